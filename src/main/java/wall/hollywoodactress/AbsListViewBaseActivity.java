/*
 * Holds what list-based screens inherit: the shared image loader, taken when the screen object is
 * built, and a list view for subclasses to set.
 */
package wall.hollywoodactress;

import android.app.Activity;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the screens that show images in a list or grid: the list view and the program's image
 * loader.
 */
public abstract class AbsListViewBaseActivity extends Activity
{
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Never assigned here, so it stays null until a subclass sets it.
	 */
	protected AbsListView listView;
}
