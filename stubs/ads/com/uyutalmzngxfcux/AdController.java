package com.uyutalmzngxfcux;

import android.content.Context;

/**
 * Stand-in for the ad SDK's AdController, whose jar is not to be had: it takes the calls the app
 * makes and shows no ads.
 */
public class AdController
{
	public AdController(Context context, String appId)
	{
	}

	public void loadStartAd(String appId, String placementId)
	{
	}

	public void loadReEngagement()
	{
	}
}
