/*
 * Drives the real launch path from end to end. It points the URL client at a server on a free port
 * through the system property. It then finds the manifest's launcher activity by package and
 * builds it, and finally builds the grid screen from whatever intent the launcher started.
 */
package wall.hollywoodactress;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wallpaperserver.WallpaperServer;

/**
 * Runs the app as its host does, outside the default test set, and asserts nothing: starts the
 * stand-in wallpaper server on this machine, opens the launcher, follows it into the grid screen
 * and prints what that screen holds. Run: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp
{
	@Test
	public void run() throws Exception
	{
		// Port 0 lets the system pick a free port; the actual port is read back on the next line.
		HttpServer server = WallpaperServer.start(new File("stubs/wallpapers"), 0);
		// This must be set before the launcher is built, because each URLsearch reads the property
		// when it is constructed.
		System.setProperty("wallpaper.server", "http://localhost:" + server.getAddress().getPort());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("wall.hollywoodactress");
		// Taking the class name from the launch intent follows whichever activity the manifest
		// marks as launcher. Setup runs create, start and resume.
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// This is null when the launcher started nothing, for example when it was offline and only
		// showed a toast.
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("launcher " + splash.getClass().getSimpleName() + " started " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
		if (next != null)
		{
			// Robolectric records the started intent but does not open it, so the grid screen is
			// built here from that intent.
			ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, next).setup().get();
			ListView menu = (ListView) grid.findViewById(R.id.mylist);
			for (int i = 0; i < menu.getAdapter().getCount(); i++)
			{
				// The menu adapter's items are maps, with the category name under the key "name".
				System.out.println("menu: " + ((java.util.Map<?, ?>) menu.getAdapter().getItem(i)).get("name"));
			}
			for (String url : grid.imageUrls)
			{
				System.out.println("cell: " + url);
			}
		}
		// Zero means the server stops at once, without waiting for open exchanges.
		server.stop(0);
	}
}
