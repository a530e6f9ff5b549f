/*
 * Exercises the app's screens against a local HTTP server that is started once for the class on a
 * free port. The server's address goes into the system property that every new URLsearch reads,
 * and the helpers build the grid screen from fixed intents. The main looper is advanced by hand so
 * that timed UI steps and finished image loads run. The tests expect thumbnails to decode 40
 * pixels wide and the pager's images 120.
 */
package wall.hollywoodactress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wallpaperserver.WallpaperServer;

/** The app's jobs, run against the stand-in wallpaper server on a free port of this machine. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperAppTest
{
	/**
	 * Shared by every test: started before the first and stopped after the last.
	 */
	private static HttpServer server;
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = WallpaperServer.start(new File("stubs/wallpapers"), 0);
		base = "http://localhost:" + server.getAddress().getPort();
		// Set before any test runs, so every URLsearch built during the class reaches this server.
		System.setProperty("wallpaper.server", base);
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop(0);
		// Cleared so that later test classes fall back to the client's default address.
		System.clearProperty("wallpaper.server");
	}

	@After
	public void forgetImageLoaderSetup()
	{
		// The loader is a singleton that outlives each test's application. Destroying it lets the
		// next test's application set it up again with a fresh configuration and cache.
		ImageLoader.getInstance().destroy();
	}

	private static String thumb(String name, String file)
	{
		// Mirrors the server's thumbnail layout; e.g. thumb("Coral", "coral1.png") gives base +
		// "/Actress/Coral/Thumb/coral1.png".
		return base + "/Actress/" + name + "/Thumb/" + file;
	}

	private static ImageGridActivity openGrid(String... images)
	{
		// The menu holds only Amber and Coral, so menu position 1 is always Coral in these tests.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGridActivity.class)
			.putExtra("menulist", new String[] {"Amber", "Coral"})
			.putExtra("imageslist", images);
		// Setup runs create, start and resume and makes the window visible, so the grid lays out
		// its cells.
		return Robolectric.buildActivity(ImageGridActivity.class, intent).setup().get();
	}

	private static ImageGridActivity openAmberAndCoralGrid()
	{
		return openGrid(thumb("Amber", "amber1.png"), thumb("Amber", "amber2.png"), thumb("Coral", "coral1.png"));
	}

	/** Runs the main looper until the image view shows a loaded bitmap, and gives that bitmap's width. */
	private static int loadedWidth(ImageView image) throws InterruptedException
	{
		// 250 rounds of a 20 ms sleep give the background load about five seconds before the test
		// fails.
		for (int round = 0; round < 250; round++)
		{
			// This is null once the loader is done with the view, so the drawable read next is the
			// delivered bitmap.
			if (ImageLoader.getInstance().getLoadingUriForView(image) == null)
			{
				return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
			}
			Thread.sleep(20);
			// Loads run on the loader's own threads. The sleep gives them time, and idling the
			// main looper then runs the display step they posted to it.
			shadowOf(Looper.getMainLooper()).idle();
		}
		throw new AssertionError("no image arrived");
	}

	private static void idleFor(long millis)
	{
		// Moves the main looper's clock forward, running every task posted with a delay up to that
		// time; the grid's timed steps are only reached this way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static int contentMargin(ImageGridActivity grid)
	{
		// The content's left margin tracks the sliding menu: minus the menu width when the menu is
		// shut and 0 when it is open, as asserted below.
		return ((LinearLayout.LayoutParams) grid.findViewById(R.id.content).getLayoutParams()).leftMargin;
	}

	private static void search(ImageGridActivity grid, String words)
	{
		((TextView) grid.findViewById(R.id.txtsearch)).setText(words);
		grid.findViewById(R.id.imgbtnsearch).performClick();
	}

	private static void setOffline()
	{
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, AppStatus.isOnline gives false for the rest of the test.
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	@Test
	public void startOpensGridWithServerCategoriesAndFirstCategoryThumbnails()
	{
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);

		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(ImageGridActivity.class.getName(), started.getComponent().getClassName());
		// The server lists folder names sorted, so Amber comes first, and only its thumbnails are
		// expected on the next line.
		assertArrayEquals(new String[] {"Amber", "Coral", "Jade"}, started.getStringArrayExtra("menulist"));
		assertArrayEquals(new String[] {thumb("Amber", "amber1.png"), thumb("Amber", "amber2.png")}, started.getStringArrayExtra("imageslist"));
		// The splash finishes itself once it has started the grid.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void gridShowsEachThumbnailFromServerInThreeColumns() throws Exception
	{
		String[] images = {thumb("Amber", "amber1.png"), thumb("Amber", "amber2.png"), thumb("Coral", "coral1.png")};
		ImageGridActivity grid = openGrid(images);

		GridView gridView = (GridView) grid.findViewById(R.id.gridview);
		assertEquals(3, gridView.getNumColumns());
		// Three URLs give three cells, all in one row of three columns.
		assertEquals(3, gridView.getChildCount());
		for (int i = 0; i < images.length; i++)
		{
			ImageView image = (ImageView) gridView.getChildAt(i);
			// Each cell must show a 40-pixel bitmap that is also in the loader's memory cache
			// under that cell's URL, which proves it came through the loader.
			assertEquals(40, loadedWidth(image));
			assertTrue(MemoryCacheUtils.findCachedBitmapsForImageUri(images[i], ImageLoader.getInstance().getMemoryCache())
				.contains(((BitmapDrawable) image.getDrawable()).getBitmap()));
		}
	}

	@Test
	public void menuButtonSlidesMenuOpenThenShut()
	{
		ImageGridActivity grid = openAmberAndCoralGrid();
		int menuWidth = grid.findViewById(R.id.menu).getLayoutParams().width;
		// The menu starts shut, with the content pushed left by the menu's full width.
		assertEquals(-menuWidth, contentMargin(grid));

		grid.findViewById(R.id.menu_button).performClick();
		// 400 ms is enough for the slide to finish.
		idleFor(400);
		assertEquals(0, contentMargin(grid));

		grid.findViewById(R.id.menu_button).performClick();
		idleFor(400);
		assertEquals(-menuWidth, contentMargin(grid));
	}

	@Test
	public void categoryTapClosesMenuAndLoadsItsThumbnailsOnSecondTick()
	{
		ImageGridActivity grid = openAmberAndCoralGrid();
		View menuButton = grid.findViewById(R.id.menu_button);
		ListView menu = (ListView) grid.findViewById(R.id.mylist);
		GridView gridView = (GridView) grid.findViewById(R.id.gridview);
		menuButton.performClick();
		idleFor(400);

		menu.performItemClick(menu.getChildAt(1), 1, 1);
		idleFor(400);
		assertEquals(-grid.findViewById(R.id.menu).getLayoutParams().width, contentMargin(grid));
		assertTrue(grid.findViewById(R.id.ll2).isShown());
		// Straight after the tap the menu slides shut and the controls are disabled, while the
		// grid still holds the old three cells.
		assertFalse(menuButton.isEnabled() || gridView.isEnabled() || menu.isEnabled());
		assertEquals(3, gridView.getAdapter().getCount());

		// By 4.4 s in all, the Coral thumbnails have replaced the grid, but the menu button is
		// still disabled.
		idleFor(4000);
		assertArrayEquals(new String[] {thumb("Coral", "coral1.png"), thumb("Coral", "coral2.png")}, grid.imageUrls);
		assertEquals(2, gridView.getAdapter().getCount());
		assertFalse(menuButton.isEnabled());

		// Only by about 9.4 s in all are the menu button, the grid and the menu enabled again.
		idleFor(5000);
		assertTrue(menuButton.isEnabled() && gridView.isEnabled() && menu.isEnabled());
	}

	@Test
	public void searchFillsGridWithMatchesAndClearsBox()
	{
		ImageGridActivity grid = openAmberAndCoralGrid();

		// Surrounding spaces and upper case still match, giving both Jade thumbnails.
		search(grid, " JADE ");

		assertArrayEquals(new String[] {thumb("Jade", "jade1.png"), thumb("Jade", "jade2.png")}, grid.imageUrls);
		assertEquals(2, ((GridView) grid.findViewById(R.id.gridview)).getAdapter().getCount());
		// A search that succeeds empties the box.
		assertEquals("", ((TextView) grid.findViewById(R.id.txtsearch)).getText().toString());
	}

	@Test
	public void searchRefusesShortWordsAndKeepsGridWhenNothingMatches()
	{
		ImageGridActivity grid = openAmberAndCoralGrid();
		String[] shown = grid.imageUrls;

		// " ab " is four characters yet is refused, so the length is counted after trimming. A
		// refused search keeps the box's text.
		search(grid, " ab ");
		assertEquals("Please Enter Atleast 3 Charactor for Search", ShadowToast.getTextOfLatestToast());
		assertEquals(" ab ", ((TextView) grid.findViewById(R.id.txtsearch)).getText().toString());

		search(grid, "nobody");
		assertEquals("Wallpapers Not Found with this keyword, Please try other kwywords", ShadowToast.getTextOfLatestToast());
		// When nothing matches, the URL array and the three cells are left as they were.
		assertArrayEquals(shown, grid.imageUrls);
		assertEquals(3, ((GridView) grid.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	@Test
	public void tappingThirdCellOpensPagerOnItsFullSizeImage() throws Exception
	{
		ImageGridActivity grid = openAmberAndCoralGrid();
		GridView gridView = (GridView) grid.findViewById(R.id.gridview);
		// Position 2 is the third URL, the Coral thumbnail.
		gridView.performItemClick(gridView.getChildAt(2), 2, 2);

		Intent started = shadowOf(grid).getNextStartedActivity();
		ImagePagerActivity pagerScreen = Robolectric.buildActivity(ImagePagerActivity.class, started).setup().get();
		ViewPager pager = (ViewPager) pagerScreen.findViewById(R.id.pager);
		// Lets the pager lay out its pages before they are looked up by position.
		idleFor(100);
		assertEquals(2, pager.getCurrentItem());
		// 120 pixels, against 40 for the thumbnail, shows that the pager loads a larger image for
		// the tapped cell.
		assertEquals(120, loadedWidth(pageImage(pager, 2)));
		assertEquals(View.GONE, ((View) pageImage(pager, 2).getParent()).findViewById(R.id.loading).getVisibility());

		pager.setCurrentItem(1);
		idleFor(1000);
		// The pager built the neighbouring page ahead of time, so after the swipe its image loads
		// as well.
		assertEquals(120, loadedWidth(pageImage(pager, 1)));
	}

	/** The image view of the pager's page at a position, found by where the page is laid out. */
	private static ImageView pageImage(ViewPager pager, int position)
	{
		for (int i = 0; i < pager.getChildCount(); i++)
		{
			View page = pager.getChildAt(i);
			// Pages sit side by side at position times the pager's width, e.g. page 2 at a left
			// edge of twice the width. This finds a page whatever the child order.
			if (page.getLeft() == position * pager.getWidth())
			{
				return (ImageView) page.findViewById(R.id.image);
			}
		}
		throw new AssertionError("no page at " + position);
	}

	@Test
	public void backAsksBeforeClosing()
	{
		ImageGridActivity grid = openAmberAndCoralGrid();

		grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A full press, down then up, is sent; the grid answers it with a popup and does not
		// close.
		grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertFalse(grid.isFinishing());

		// "No" dismisses the popup and keeps the screen open.
		popup.getContentView().findViewById(R.id.button2No).performClick();
		assertFalse(popup.isShowing());
		assertFalse(grid.isFinishing());

		grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// A second back press opens a new popup, and its "Yes" finishes the screen.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.button1Yes).performClick();
		assertTrue(grid.isFinishing());
	}

	@Test
	public void offlineGridScreenAsksForInternetInsteadOfLoading()
	{
		// Set before the screen opens, so the check made while the screen is being created sees
		// the device as offline.
		setOffline();

		ImageGridActivity grid = openAmberAndCoralGrid();

		assertEquals("Please Connect to Internet!!!!", ShadowToast.getTextOfLatestToast());
		// No adapter at all means the grid never loaded.
		assertNull(((GridView) grid.findViewById(R.id.gridview)).getAdapter());
	}

	@Test
	public void offlineCategoryAndSearchAskForInternetAndKeepGrid()
	{
		ImageGridActivity grid = openAmberAndCoralGrid();
		String[] shown = grid.imageUrls;
		setOffline();

		search(grid, "coral");
		assertEquals("Please Connect to Internet!!!!", ShadowToast.getTextOfLatestToast());
		// Reset so that the next assertion cannot pass on the search's toast.
		ShadowToast.reset();
		ListView menu = (ListView) grid.findViewById(R.id.mylist);
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		assertEquals("Please Connect to Internet!!!!", ShadowToast.getTextOfLatestToast());
		// Unlike the online category tap, the offline tap leaves the menu button enabled.
		assertTrue(grid.findViewById(R.id.menu_button).isEnabled());
		// Waits past the 9.4 s of the online flow to show that no late load replaces the grid.
		idleFor(9000);
		assertArrayEquals(shown, grid.imageUrls);
	}

	@Test
	public void adScreenOpensOnItsLayout()
	{
		mActivity ads = Robolectric.setupActivity(mActivity.class);

		// The ad screen's root view must be a LinearLayout, and the screen must stay open.
		assertTrue(((ViewGroup) ads.findViewById(android.R.id.content)).getChildAt(0) instanceof LinearLayout);
		assertFalse(ads.isFinishing());
	}

	@Test
	public void serverDownGivesEmptyAnswers() throws Exception
	{
		HttpServer closed = WallpaperServer.start(new File("stubs/wallpapers"), 0);
		// Starting and then stopping a server gives a port that is now closed, so requests to it
		// are refused.
		closed.stop(0);
		System.setProperty("wallpaper.server", "http://localhost:" + closed.getAddress().getPort());
		try
		{
			URLsearch ourlsearch = new URLsearch();
			assertEquals(0, ourlsearch.get_list_as_asked("Actress").length);
			assertEquals(0, ourlsearch.get_url_as_asked("Actress", "Amber").length);
			assertEquals(0, ourlsearch.get_url_as_search("amber").length);
		}
		finally
		{
			// Restored even when an assertion fails, so that later tests still reach the shared
			// server.
			System.setProperty("wallpaper.server", base);
		}
	}
}
