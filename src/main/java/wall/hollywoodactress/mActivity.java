/*
 * Shows the mactivity layout, then creates an ad controller tied to this activity and asks it to
 * load a start ad.
 */
package wall.hollywoodactress;

import android.app.Activity;
import android.os.Bundle;

import com.uyutalmzngxfcux.AdController;

public class mActivity extends Activity{
	private AdController appwall;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mactivity);
		
		appwall = new AdController(this, "YOUR_AD_APP_ID");
		appwall.loadStartAd("YOUR_AD_APP_ID", "YOUR_AD_APP_ID");
	}

}
