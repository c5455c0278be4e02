/*
 * Drives one launch, the permission answer and then each Lua-facing static call once, in a game
 * session's order, so the printed log shows how the SDK and the Lua bridge answer each call.
 */
package org.cocos2dx.lua.thirdsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: the README runs it in a JVM of its own, since thirdExitGame ends the process. It
 * plays Android, whose launcher starts ThirdActivity and grants its permission request, then the game's Lua
 * scripts, which call its static methods; the log goes to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaScriptsExample
{
	@Test
	public void run()
	{
		ShadowLog.stream = System.out;
		ThirdActivity activity = ThirdActivityTest.launch().get();
		// The request made at launch supplies the exact permission names to grant and to echo
		// back.
		String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
		// Two results of 0 mean both permissions are granted, so the SDK is initialised before the
		// Lua calls below.
		activity.onRequestPermissionsResult(1, permissions, new int[]{0, 0});

		ThirdActivity.setThirdLoginCallback(1);
		ThirdActivity.setLoginOutCallBack(2);
		ThirdActivity.thirdLogin("");
		ThirdActivity.thirdRegisterStatistics("playerId=1001");
		ThirdActivity.thirdLoginStatistics("playerId=1001");
		ThirdActivity.on_pay_third("wareId=gem60;wareName=60 gems;price=6;playerId=1001;orderId=order-1;tranFerData=server=1;notifyUrl=http://localhost/notify");
		ThirdActivity.thirdSwitchAccount();
		// Runs the main looper one second ahead so the delayed logout callback from the account
		// switch reaches Lua before exit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		ThirdActivity.thirdExitGame();
	}
}
