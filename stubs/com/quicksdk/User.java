/* Stand-in for the QuickSDK channel SDK's sign-in (not rebuilt): signs in a user it makes up,
   switches account on a second login, signs out, and logs the role reports. */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User
{
	private static final User instance = new User();
	private static int lastUid = 0;
	private UserInfo user;

	public static User getInstance()
	{
		return instance;
	}

	/**
	 * Signs in at once without the real SDK's channel login screen.
	 */
	public void login(Activity activity)
	{
		boolean switching = user != null;
		lastUid++;
		user = new UserInfo(String.valueOf(lastUid), UUID.randomUUID().toString());
		Log.i(QuickSDK.TAG, "login uid=" + user.getUID() + " token=" + user.getToken());
		QuickSDK sdk = QuickSDK.getInstance();
		if (switching && sdk.switchAccountNotifier != null)
		{
			sdk.switchAccountNotifier.onSuccess(user);
		}
		else if (!switching && sdk.loginNotifier != null)
		{
			sdk.loginNotifier.onSuccess(user);
		}
	}

	public void logout(Activity activity)
	{
		Log.i(QuickSDK.TAG, "logout");
		user = null;
		if (QuickSDK.getInstance().logoutNotifier != null)
		{
			QuickSDK.getInstance().logoutNotifier.onSuccess();
		}
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreateRole)
	{
		Log.i(QuickSDK.TAG, "role id=" + role.getGameRoleID() + " name=" + role.getGameRoleName()
				+ " createTime=" + role.getRoleCreateTime() + " newRole=" + isCreateRole);
	}
}
