/*
 * Starts the shared image loader with default settings when the process starts, before any
 * activity, so that screens can use getInstance straight away.
 */
package wall.hollywoodactress;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader once, before any screen draws.
 */
public class UILApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
