/*
 * Acts as the launcher. When the device is online it fetches the category list and the first
 * category's thumbnails, hands both to the grid screen and finishes itself. When offline it stays
 * on the splash layout and shows a toast.
 */
package wall.hollywoodactress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * The launcher: asks the server for the categories and the first category's thumbnails, and opens
 * the grid screen with them.
 */
public class SplashScreen extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		if (AppStatus.getInstance(this).isOnline(this))
		{
			URLsearch ourlsearch = new URLsearch();
			String[] menu = ourlsearch.get_list_as_asked("Actress");
			Intent i = new Intent(this, ImageGridActivity.class);
			i.putExtra("menulist", menu);
			// With no categories, which includes a failed request since that gives an empty array,
			// the empty menu array is reused as the image list and no second request is made.
			i.putExtra("imageslist", menu.length > 0 ? ourlsearch.get_url_as_asked("Actress", menu[0]) : menu);
			startActivity(i);
			// Finishing keeps the splash off the back stack.
			finish();
		}
		else
		{
			Toast.makeText(this, "Please Connect to Internet!!!!", Toast.LENGTH_LONG).show();
		}
	}
}
