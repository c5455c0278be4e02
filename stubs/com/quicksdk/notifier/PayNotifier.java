/* Stand-in for the QuickSDK channel SDK (not rebuilt): the callback it answers through. */
package com.quicksdk.notifier;

public interface PayNotifier
{
	void onSuccess(String code, String msg, String extra);
	void onFailed(String code, String msg, String extra);
	void onCancel(String msg);
}
