/* Stand-in for the QuickSDK channel SDK (not rebuilt): the callback it answers through. */
package com.quicksdk.notifier;

public interface LogoutNotifier
{
	void onSuccess();
	void onFailed(String code, String msg);
}
