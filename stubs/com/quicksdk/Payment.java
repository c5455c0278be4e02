/* Stand-in for the QuickSDK channel SDK's billing (not rebuilt): logs the order and always
   answers unpaid. */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment
{
	private static final Payment instance = new Payment();

	public static Payment getInstance()
	{
		return instance;
	}

	public void pay(Activity activity, OrderInfo order, GameRoleInfo role)
	{
		Log.i(QuickSDK.TAG, "pay cpOrderId=" + order.getCpOrderID() + " goodsId=" + order.getGoodsID()
				+ " goodsName=" + order.getGoodsName() + " count=" + order.getCount()
				+ " amount=" + order.getAmount() + " extras=" + order.getExtrasParams()
				+ " roleId=" + role.getGameRoleID());
		// Answers within the call via onFailed, code -1, unlike the real SDK's payment screen.
		Log.i(QuickSDK.TAG, "pay unpaid " + order.getCpOrderID());
		if (QuickSDK.getInstance().payNotifier != null)
		{
			QuickSDK.getInstance().payNotifier.onFailed("-1", "unpaid", order.getExtrasParams());
		}
	}
}
