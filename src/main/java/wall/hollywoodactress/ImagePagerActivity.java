/*
 * Shows a swipeable pager of images. The launching intent carries the URL array and the start
 * index, and the adapter builds one page per URL when the pager asks for it. On each page the
 * shared image loader fills the image while a spinner shows, and the spinner is hidden when the
 * load ends, whether it succeeded or failed.
 */
package wall.hollywoodactress;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Pager of the full-size images, opened at the tapped position.
 */
public class ImagePagerActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		Bundle bundle = getIntent().getExtras();
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// The caller must pass the URL array under this exact key, because getCount reads its
		// length directly.
		pager.setAdapter(new ImagePagerAdapter(bundle.getStringArray("com.nostra13.example.universalimageloader.IMAGES")));
		// A missing index gives 0, the first page, and ViewPager clamps an index past the end to
		// the last page; e.g. index 2 of three URLs opens the third page.
		pager.setCurrentItem(bundle.getInt("com.nostra13.example.universalimageloader.IMAGE_POSITION"));
	}

	private class ImagePagerAdapter extends PagerAdapter
	{
		private final String[] images;

		ImagePagerAdapter(String[] images)
		{
			this.images = images;
		}

		@Override
		public int getCount()
		{
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// The page is inflated unattached (false) because it is added to the container
			// explicitly below, after its load has been started.
			View page = getLayoutInflater().inflate(R.layout.item_pager_image, container, false);
			final View spinner = page.findViewById(R.id.loading);
			// The listener hides the spinner on both outcomes, so a failed URL does not leave the
			// page spinning forever.
			ImageLoader.getInstance().displayImage(images[position], (ImageView) page.findViewById(R.id.image), new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					spinner.setVisibility(View.GONE);
				}
			});
			// The pager expects instantiateItem to add the page itself and return a key. The page
			// view is its own key, which isViewFromObject and destroyItem rely on.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// This is an identity check, true only for the exact view returned by instantiateItem.
			return view == object;
		}
	}
}
