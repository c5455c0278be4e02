/*
 * Checks ThirdActivity under Robolectric by reading log messages per tag: "QuickSDK" shows what
 * reached the SDK, "Cocos2dxLuaJavaBridge" shows what reached Lua, and "初始化" shows the init
 * result. Every test starts from launch(), which builds the activity from the manifest's launcher
 * intent. started() grants both permissions first and clears the log afterwards, while denyOne()
 * drives the refusal path. Delayed callbacks are checked by advancing the main looper by set
 * durations.
 */
package org.cocos2dx.lua.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ThirdActivityTest
{
	/**
	 * The grant-result arrays in these tests line up with this order, so {0, -1} grants
	 * READ_PHONE_STATE and denies WRITE_EXTERNAL_STORAGE.
	 */
	private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/** Starts ThirdActivity from the launcher's intent, as the manifest names it. */
	static ActivityController<ThirdActivity> launch()
	{
		// The assert fails the test if the launcher entry names another activity, and setup()
		// takes the activity through create, start and resume before it is returned.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("org.cocos2dx.lua");
		assertEquals(ThirdActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ThirdActivity.class, intent).setup();
	}

	static List<String> logs(String tag)
	{
		// Only the message text is kept, so tests compare exact strings in logging order; entries
		// stay until ShadowLog.clear().
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	/** Starts ThirdActivity with both permissions granted, so the SDK is initialised at once. */
	static ThirdActivity started()
	{
		// The grant has to come before launch() for the single init success line to appear, and
		// the clear leaves callers with only the log of their own calls.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		ThirdActivity activity = launch().get();
		assertEquals(Arrays.asList("初始化成功"), logs("初始化"));
		ShadowLog.clear();
		return activity;
	}

	private ThirdActivity denyOne()
	{
		ThirdActivity activity = launch().get();
		// Takes off the queue any activity started during launch, so a later
		// getNextStartedActivity returns only what the dialog starts.
		shadowOf(activity).getNextStartedActivity();
		// A result of -1 for the second permission is enough to show the dialog instead of
		// initialising.
		activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, -1});
		return activity;
	}

	/**
	 * With nothing granted, the SDK logs only orientation and the first lifecycle steps, and never
	 * init.
	 */
	@Test
	public void startWithoutPermissionsAsksForBothAndWaits()
	{
		ShadowActivity.PermissionsRequest request = shadowOf(launch().get()).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
		assertEquals(Arrays.asList("landscape=true", "onCreate", "onStart", "onResume"), logs("QuickSDK"));
		assertTrue(logs("初始化").isEmpty());
	}

	@Test
	public void allGrantedInitsTheSdk()
	{
		launch().get().onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0});
		assertTrue(logs("QuickSDK").contains("init YOUR_QUICKSDK_PRODUCT_CODE"));
		assertEquals(Arrays.asList("初始化成功"), logs("初始化"));
	}

	@Test
	public void deniedThenSettingsOpensAppDetailsAndFinishes()
	{
		ThirdActivity activity = denyOne();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(logs("初始化").isEmpty());
		// AlertDialog delivers button clicks through a main-looper message, so idle() must run
		// before the started intent or the finishing state is read.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		assertEquals("package:org.cocos2dx.lua", started.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deniedThenCancelFinishes()
	{
		ThirdActivity activity = denyOne();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycleReachesTheSdk()
	{
		ActivityController<ThirdActivity> controller = launch();
		// Drops the launch's own entries so the list starts at onNewIntent; restart() adds
		// onRestart and then onStart, and destroying must not trigger the SDK's exit.
		ShadowLog.clear();
		controller.newIntent(new Intent()).pause().stop().restart().resume().pause().stop().destroy();
		assertEquals(Arrays.asList("onNewIntent", "onPause", "onStop", "onRestart", "onStart", "onResume", "onPause", "onStop", "onDestroy"), logs("QuickSDK"));
		assertFalse(logs("QuickSDK").contains("exit"));
	}

	@Test
	public void loginGivesLuaUidAndTokenOnce()
	{
		started();
		ThirdActivity.thirdSwitchAccount();
		ShadowLog.clear();
		ThirdActivity.setThirdLoginCallback(7);
		ThirdActivity.thirdLogin("");
		// The uid and token come from the logged sign-in; Lua must get them joined by ">o<", e.g.
		// uid 3 and token t give "3>o<t", followed by a release of the same callback id.
		Matcher user = Pattern.compile("login uid=(.+) token=(.+)").matcher(logs("QuickSDK").get(0));
		assertTrue(user.matches());
		assertEquals(Arrays.asList("call 7 \"" + user.group(1) + ">o<" + user.group(2) + "\"", "release 7"), logs("Cocos2dxLuaJavaBridge"));

		// With callback id 0, a later login reaches the bridge not at all.
		ThirdActivity.setThirdLoginCallback(0);
		ThirdActivity.thirdSwitchAccount();
		ShadowLog.clear();
		ThirdActivity.thirdLogin("");
		assertTrue(logs("Cocos2dxLuaJavaBridge").isEmpty());
	}

	@Test
	public void switchAndLogoutReachLuaAfter1000ms()
	{
		started();
		ThirdActivity.setLoginOutCallBack(9);
		ThirdActivity.setThirdLoginCallback(0);
		ThirdActivity.thirdSwitchAccount();
		// The logout call to Lua is delayed by exactly 1000 ms: nothing at 999 ms, then the call
		// and its release at 1000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertTrue(logs("Cocos2dxLuaJavaBridge").isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(Arrays.asList("call 9 \"\"", "release 9"), logs("Cocos2dxLuaJavaBridge"));

		// Of two back-to-back logins, only one delayed call to callback 9 reaches the bridge
		// within the next second.
		ThirdActivity.thirdLogin("");
		ThirdActivity.thirdLogin("");
		ShadowLog.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(Arrays.asList("call 9 \"\"", "release 9"), logs("Cocos2dxLuaJavaBridge"));
	}

	@Test
	public void roleReportsGiveIdSecondsAndNewRole()
	{
		started();
		// Epoch seconds read before and after the calls bound createTime, so each report must
		// carry a whole-second time taken during its call; name is always 1, and newRole is true
		// only for the register report.
		long before = System.currentTimeMillis() / 1000;
		ThirdActivity.thirdLoginStatistics("playerId=p1");
		ThirdActivity.thirdRegisterStatistics("playerId=p2");
		long after = System.currentTimeMillis() / 1000;
		List<String> roles = logs("QuickSDK");
		assertEquals(2, roles.size());
		String[] ids = {"p1", "p2"};
		for (int i = 0; i < 2; i++)
		{
			Matcher role = Pattern.compile("role id=" + ids[i] + " name=1 createTime=(\\d+) newRole=" + (i == 1)).matcher(roles.get(i));
			assertTrue(roles.get(i), role.matches());
			long seconds = Long.parseLong(role.group(1));
			assertTrue(before <= seconds && seconds <= after);
		}
	}

	@Test
	public void payGivesTheSdkTheOrderAndPlayer()
	{
		started();
		// A null params string must return before anything reaches the SDK.
		ThirdActivity.on_pay_third(null);
		assertTrue(logs("QuickSDK").isEmpty());
		// price=6 arrives as amount 6.0 with count fixed at 1, and tranFerData keeps its inner "="
		// as extras "k=v"; "pay unpaid o1" is the SDK's own answer.
		ThirdActivity.on_pay_third("wareId=w1;wareName=Gem;price=6;playerId=p9;orderId=o1;tranFerData=k=v;notifyUrl=http://pay/?a=1");
		assertEquals(Arrays.asList("pay cpOrderId=o1 goodsId=w1 goodsName=Gem count=1 amount=6.0 extras=k=v roleId=p9", "pay unpaid o1"), logs("QuickSDK"));
	}

	@Test
	public void exitFinishesAndEndsTheProcessWithZero()
	{
		ThirdActivity activity = started();
		// A SecurityManager turns System.exit into a SecurityException that carries the status, so
		// the test JVM survives. checkPermission is empty so that installing the manager and every
		// other check are allowed.
		SecurityManager exitCatcher = new SecurityManager()
		{
			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission permission)
			{
			}
		};
		System.setSecurityManager(exitCatcher);
		try
		{
			ThirdActivity.thirdExitGame();
			fail("no exit");
		}
		catch (SecurityException e)
		{
			assertEquals("exit 0", e.getMessage());
		}
		finally
		{
			// Removed in finally so later code runs without it, even when the assertion fails.
			System.setSecurityManager(null);
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void parseSplitsPairsAtTheFirstEquals()
	{
		// "junk" has no "=" and is dropped, url keeps the "=" and "&" of its query, and "empty"
		// maps to an empty string, which gives three entries.
		Hashtable<String, String> table = ParseParamString.parse("a=1;url=http://x/?q=1&r=2;junk;empty=", ";");
		assertEquals(3, table.size());
		assertEquals("1", table.get("a"));
		assertEquals("http://x/?q=1&r=2", table.get("url"));
		assertEquals("", table.get("empty"));
	}
}
