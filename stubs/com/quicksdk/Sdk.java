/* Stand-in for the QuickSDK channel SDK (not rebuilt): init, exit and the activity's lifecycle
   calls, logged and answered through the notifiers set on QuickSDK. */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Sdk
{
	private static final Sdk instance = new Sdk();

	public static Sdk getInstance()
	{
		return instance;
	}

	/**
	 * Ignores productKey and always answers onSuccess; real init can end in onFailed.
	 */
	public void init(Activity activity, String productCode, String productKey)
	{
		Log.i(QuickSDK.TAG, "init " + productCode);
		if (QuickSDK.getInstance().initNotifier != null)
		{
			QuickSDK.getInstance().initNotifier.onSuccess();
		}
	}

	public void exit(Activity activity)
	{
		Log.i(QuickSDK.TAG, "exit");
		if (QuickSDK.getInstance().exitNotifier != null)
		{
			QuickSDK.getInstance().exitNotifier.onSuccess();
		}
	}

	public void onCreate(Activity activity)
	{
		Log.i(QuickSDK.TAG, "onCreate");
	}

	public void onStart(Activity activity)
	{
		Log.i(QuickSDK.TAG, "onStart");
	}

	public void onResume(Activity activity)
	{
		Log.i(QuickSDK.TAG, "onResume");
	}

	public void onRestart(Activity activity)
	{
		Log.i(QuickSDK.TAG, "onRestart");
	}

	public void onNewIntent(Intent intent)
	{
		Log.i(QuickSDK.TAG, "onNewIntent");
	}

	public void onPause(Activity activity)
	{
		Log.i(QuickSDK.TAG, "onPause");
	}

	public void onStop(Activity activity)
	{
		Log.i(QuickSDK.TAG, "onStop");
	}

	public void onDestroy(Activity activity)
	{
		Log.i(QuickSDK.TAG, "onDestroy");
	}
}
