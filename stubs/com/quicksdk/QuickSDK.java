/* Stand-in for the QuickSDK channel SDK (not rebuilt): keeps the notifiers that Sdk, User and
   Payment answer through. */
package com.quicksdk;

import android.util.Log;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/**
 * Keeps one shared instance storing each notifier passed to its setters; nothing here invokes
 * them, and the landscape flag is only logged.
 */
public class QuickSDK
{
	static final String TAG = "QuickSDK";
	private static final QuickSDK instance = new QuickSDK();
	InitNotifier initNotifier;
	LoginNotifier loginNotifier;
	LogoutNotifier logoutNotifier;
	SwitchAccountNotifier switchAccountNotifier;
	PayNotifier payNotifier;
	ExitNotifier exitNotifier;

	public static QuickSDK getInstance()
	{
		return instance;
	}

	public void setIsLandScape(boolean isLandScape)
	{
		Log.i(TAG, "landscape=" + isLandScape);
	}

	public void setInitNotifier(InitNotifier notifier)
	{
		initNotifier = notifier;
	}

	public void setLoginNotifier(LoginNotifier notifier)
	{
		loginNotifier = notifier;
	}

	public void setLogoutNotifier(LogoutNotifier notifier)
	{
		logoutNotifier = notifier;
	}

	public void setSwitchAccountNotifier(SwitchAccountNotifier notifier)
	{
		switchAccountNotifier = notifier;
	}

	public void setPayNotifier(PayNotifier notifier)
	{
		payNotifier = notifier;
	}

	public void setExitNotifier(ExitNotifier notifier)
	{
		exitNotifier = notifier;
	}
}
