package org.cocos2dx.lua.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.util.Arrays;
import java.util.List;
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
	private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/** Starts ThirdActivity from the launcher's intent, as the manifest names it. */
	static ActivityController<ThirdActivity> launch()
	{
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("org.cocos2dx.lua");
		assertEquals(ThirdActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ThirdActivity.class, intent).setup();
	}

	static List<String> logs(String tag)
	{
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	private ThirdActivity denyOne()
	{
		ThirdActivity activity = launch().get();
		shadowOf(activity).getNextStartedActivity();
		activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, -1});
		return activity;
	}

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
		ShadowLog.clear();
		controller.newIntent(new Intent()).pause().stop().restart().resume().pause().stop().destroy();
		assertEquals(Arrays.asList("onNewIntent", "onPause", "onStop", "onRestart", "onStart", "onResume", "onPause", "onStop", "onDestroy"), logs("QuickSDK"));
		assertFalse(logs("QuickSDK").contains("exit"));
	}
}
