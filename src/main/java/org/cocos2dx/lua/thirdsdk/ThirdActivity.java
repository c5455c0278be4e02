/*
 * Bridges a Cocos2d-x Lua game to the QuickSDK library for initialisation, login, logout, account
 * switching, payment, role reporting and exit. onCreate stores the activity in static fields. On
 * Android M and later it checks phone-state and storage permissions before registering SDK
 * notifiers and calling init; older versions do both at once. Lua calls the static entry points,
 * which parse ';'-separated parameter strings and move to the UI thread before calling the SDK.
 * Results return to Lua on the GL thread through function ids stored by the set*Callback methods,
 * and logout and account switch reach Lua through a static Handler after a one-second delay.
 */
package org.cocos2dx.lua.thirdsdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.DefaultPayActivity;

/**
 * Every static entry point below dereferences mActivity, so onCreate must have run before the game
 * calls any of them.
 */
public class ThirdActivity extends DefaultPayActivity{
	/**
	 * Set in onCreate and shared by every static method, both as the context for SDK calls and for
	 * runOnUiThread.
	 */
	static Activity mActivity;   
	/**
	 * Sent with the permission request; onRequestPermissionsResult ignores results that carry any
	 * other code.
	 */
	private static final int mRequestCode = 1;
	/**
	 * Lua function ids registered by the game; -1 means none is registered, and
	 * loginCallBackForCocos2dx skips any id of zero or below.
	 */
	private static int loginCallBackId = -1;
	private static int loginOutCallBackId = -1;
	private static int payCallBackId = -1;
	private static Context mContext;
	/**
	 * Permissions from the array below that were not granted at the last check; initPermission
	 * clears and rebuilds it on each call.
	 */
	List<String> mPermissionList = new ArrayList<>();    
	/**
	 * Built on the first denial by showPermissionDialog and reused on later ones.
	 */
	AlertDialog mPermissionDialog;
	String mPackName;
	private static String app_id = "";
	private static String game_key = "";
	/**
	 * Whole-second timestamp strings written just before a login or register report; each role
	 * runnable reads its field when it runs on the UI thread.
	 */
	private static String LoginTime; 
	private static String strTime;
	/**
	 * Player id from the latest login report; the UI-thread runnable reads this static field when
	 * it executes, so a newer login call made before then is the one reported.
	 */
	private static String playerid;

	/**
	 * Both are checked on Android M and later before the SDK is initialised.
	 */
	private String[] permissions = new String[]{
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mActivity=this;
		mContext = this;
		mPackName = getPackageName();
		// Any message, whatever its contents, sends an empty string to the registered logout
		// callback; the switch-account and logout notifiers both post here.
		handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
            	if(loginOutCallBackId > 0)
            	{
            		loginCallBackForCocos2dx(loginOutCallBackId, "");
            	}
            }
        };

		// Runtime permissions exist only from M on; on that path, SDK init waits for
		// initPermission or onRequestPermissionsResult, and notifiers are registered right before
		// init on every path.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            initPermission();
        }else
        {
            initQkNotifiers();
            Sdk.getInstance().init(mActivity, "YOUR_QUICKSDK_PRODUCT_CODE", "YOUR_QUICKSDK_PRODUCT_KEY");
        }

		// Runs right after the branch above, so on M and later these calls can come before SDK
		// init while permissions are still being requested.
		QuickSDK.getInstance().setIsLandScape(true);
		Sdk.getInstance().onCreate(mActivity);
	}

	/**
	 * Registers one listener per SDK event and runs just before each Sdk init call. Only login
	 * success, switch-account success, logout success and exit success pass anything on; the other
	 * outcomes only log or do nothing.
	 */
	private void initQkNotifiers() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.e("初始化","初始化成功");
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.e("初始化","初始化失败");
            }
        });

        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Joins uid and token with the literal ">o<": uid "42" and token "abc" give
                // "42>o<abc", the single string passed to the Lua login callback.
                String uid = userInfo.getUID();
                String token = userInfo.getToken();
                String param =uid+">o<"+token;
                loginCallBackForCocos2dx(loginCallBackId, param);
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.e("登录","登录失败");
            }

            @Override
            public void onCancel() {
                Log.e("登录","取消登录");
            }
        });

        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String code, String msg, String extra) {
                Log.e("支付","支付成功");
            }

            @Override
            public void onFailed(String code, String msg, String extra) {

            }

            @Override
            public void onCancel(String msg) {

            }
        });

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
            	// Waits 1000 ms through the handler instead of calling Lua here; the handler then
            	// fires the logout callback with an empty string.
            	handler.sendMessageDelayed(handler.obtainMessage(), 1000);
            }

            @Override
            public void onFailed(String code, String msg) {

            }

            @Override
            public void onCancel() {

            }
        });

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // finish closes the activity and System.exit then ends the whole process, so
                // nothing after this runs.
                mActivity.finish();
                System.exit(0);
            }

            @Override
            public void onFailed(String code, String msg) {

            }
        });

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {//登出成功
            	// Takes the same path as a switch-account success, so Lua sees both events through
            	// the one logout callback.
            	handler.sendMessageDelayed(handler.obtainMessage(), 1000);
            }

            @Override
            public void onFailed(String code, String msg) {

            }
        });
    }


    /**
     * If any permission is missing, requests the whole array, not only the missing ones, and
     * leaves SDK init to onRequestPermissionsResult; otherwise registers the notifiers and
     * initialises at once.
     */
    private void initPermission()
    {
        mPermissionList.clear();//清空没有通过的权限
        try
        {
            for (int i = 0; i < permissions.length; i++)
            {
                if (ContextCompat.checkSelfPermission(mActivity, permissions[i]) != PackageManager.PERMISSION_GRANTED)
                {
                    mPermissionList.add(permissions[i]);
                }
            }
            //申请权限
            if (mPermissionList.size() > 0)
            {//有权限没有通过，需要申请
                ActivityCompat.requestPermissions(mActivity, permissions, mRequestCode);
            } else
            {
                //说明权限都已经通过，可以去Quick SDK并初始化
                initQkNotifiers();
                Sdk.getInstance().init(mActivity, "YOUR_QUICKSDK_PRODUCT_CODE", "YOUR_QUICKSDK_PRODUCT_KEY");

            }
        }catch (Exception e)
        {
            // If a check throws, the request is still made when a permission was already found
            // missing; otherwise this path makes no request and does no SDK init.
            Log.i("Quick","exception=="+e.getMessage());
            if (mPermissionList.size() > 0)
            {//有权限没有通过，需要申请
                ActivityCompat.requestPermissions(mActivity, permissions, mRequestCode);
            }
        }
    }
	
	/**
	 * A null params string is skipped before parsing with ';' as the separator.
	 */
	public static void initThirdSdk(String params)
	{
		if(params != null)
		{
			ParseParamString.parse(params, ";");
		}
	}
	
	/**
	 * Login runs on the UI thread, and its result comes back through the login notifier registered
	 * in initQkNotifiers.
	 */
	public static void thirdLogin(String param)
	{
		mActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	User.getInstance().login(mActivity);
	        }
	     });
	}
	
	/**
	 * Reads the keys wareId, wareName, price, playerId, orderId and tranFerData; Hashtable.get
	 * gives null for any missing key, and that null is passed on to pay. A null params string or a
	 * null table does nothing.
	 */
	public static void on_pay_third(String params)
	{
		if(params != null)
		{
			Hashtable<String, String> paramTable = ParseParamString.parse(params, ";");
			if(paramTable != null)
			{
				final String wareid = paramTable.get("wareId");
				final String wareName = paramTable.get("wareName");
				final String price = paramTable.get("price");
				final String playerId = paramTable.get("playerId");
				final String orderId = paramTable.get("orderId");
				final String tranferData = paramTable.get("tranFerData");
				
				mActivity.runOnUiThread(new Runnable() {
			        public void run() {
			            pay(playerId, orderId, wareName, price, wareid, tranferData);
			        }
			    });
			}
		}
	}
	
	
	/**
	 * Builds a role with fixed values, except that name and id are both playerid, and an order for
	 * one unit at the parsed price. Called from on_pay_third it already runs on the UI thread,
	 * where runOnUiThread runs the payment at once.
	 */
	public static void pay(String playerid, String orderId, String wareName, String price, String wareid, String tranferData)
	{
		GameRoleInfo gameRole = new GameRoleInfo();
        gameRole.setServerID("1");      //游戏区服ID
        gameRole.setServerName("1");  //游戏区服名称
        gameRole.setGameRoleName(playerid);  //角色名称
        gameRole.setGameRoleID(playerid);    //游戏角色ID
        gameRole.setGameUserLevel("1"); //游戏角色等级
        gameRole.setVipLevel("Vip1");       //游戏角色VIPID
        gameRole.setGameBalance("1");   //角色游戏币余额
        gameRole.setPartyName("1");     //工会、帮派、家族等
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(orderId);      //游戏订单号
        orderInfo.setGoodsName(wareName);        //商品名称
        orderInfo.setCount(1);                                  //购买数量
		// Integer.parseInt throws NumberFormatException for a null or non-integer price such as
		// "6.00", so no payment starts.
		orderInfo.setAmount(Integer.parseInt(price));             //价格
		orderInfo.setGoodsID(wareid);         //商品ID
		orderInfo.setExtrasParams(tranferData);   //透传参数
		
		mActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	 Payment.getInstance().pay(mActivity, orderInfo, gameRole);
	        }
	    });
	}
	
	/**
	 * The result comes back through the exit notifier, whose success ends the process.
	 */
	public static void thirdExitGame()
	{
		mActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	Sdk.getInstance().exit(mActivity);
	        }
	    });
	}
	
	/**
	 * Unlike the other entry points, calls logout on the caller's thread; a successful logout
	 * reaches Lua one second later through the logout notifier and the handler.
	 */
	public static void thirdSwitchAccount()
	{
		User.getInstance().logout(mActivity);
	}
	
	/**
	 * Turns milliseconds into whole seconds (1234567 ms becomes 1234) for LoginTime and stores
	 * playerId in the static field. It then reports a role with that create time. The false third
	 * argument to setGameRoleInfo is the main difference from thirdRegisterStatistics, besides
	 * which timestamp and player-id variable each uses.
	 */
	public static void thirdLoginStatistics(String params)
	{
		if(params != null)
		{
			Hashtable<String, String> paramTable = ParseParamString.parse(params, ";");
			if(paramTable != null)
			{			
				try {
			        long timestamp = System.currentTimeMillis() / 1000; //获取秒级的时间戳
			        LoginTime = String.valueOf(timestamp);
			    } catch (Exception ex) {
			    }

				playerid = paramTable.get("playerId");	
				
				mActivity.runOnUiThread(new Runnable() {
			        public void run() {
						GameRoleInfo gameRole = new GameRoleInfo();
				        gameRole.setServerID("1");      //游戏区服ID
				        gameRole.setServerName("1");  //游戏区服名称
				        gameRole.setGameRoleName("1");  //角色名称
				        gameRole.setGameRoleID(playerid);    //游戏角色ID
				        gameRole.setGameUserLevel("1"); //游戏角色等级
				        gameRole.setVipLevel("1");       //游戏角色VIPID
				        gameRole.setGameBalance("1");   //角色游戏币余额
				        gameRole.setGameUserLevel("1"); //游戏角色等级
				        gameRole.setPartyName("1");//工会、帮派、家族等
				        gameRole.setRoleCreateTime(LoginTime);  //游戏角色创建时间戳，单位秒
				        gameRole.setPartyId("1");                       //工会、帮派、宗族的id
				        gameRole.setGameRoleGender("男");                   //角色性别
				        gameRole.setGameRolePower("1");                     //角色战力
				        gameRole.setPartyRoleId("1");                    //角色在工会、帮派、家族等的角色id
				        gameRole.setPartyRoleName("1");                 //角色在工会、帮派、家族等的角色名称
				        gameRole.setProfessionId("1");                  //角色职业id
				        gameRole.setProfession("1");                    //角色职业
				        gameRole.setFriendlist("无");                //角色好友列表
				        User.getInstance().setGameRoleInfo(mActivity, gameRole, false);
			        }
			    });
			}
		}
	}
	
	/**
	 * Reports the same fixed role as thirdLoginStatistics, but with strTime as the create time and
	 * true as the last setGameRoleInfo argument.
	 */
	public static  void thirdRegisterStatistics(String params)
	{
		if(params != null)
		{
			Hashtable<String, String> paramTable = ParseParamString.parse(params, ";");
			if(paramTable != null)
			{	
				// This local shadows the static playerid, so registering never changes it.
				final String playerid = paramTable.get("playerId");
				try {
			        long timestamp = System.currentTimeMillis() / 1000; //获取秒级的时间戳
			        strTime = String.valueOf(timestamp);
			    } catch (Exception ex) {
			    }
				
				mActivity.runOnUiThread(new Runnable() {
			        public void run() {
			        	GameRoleInfo gameRole = new GameRoleInfo();
				        gameRole.setServerID("1");      //游戏区服ID
				        gameRole.setServerName("1");  //游戏区服名称
				        gameRole.setGameRoleName("1");  //角色名称
				        gameRole.setGameRoleID(playerid);    //游戏角色ID
				        gameRole.setGameUserLevel("1"); //游戏角色等级
				        gameRole.setVipLevel("1");       //游戏角色VIPID
				        gameRole.setGameBalance("1");   //角色游戏币余额
				        gameRole.setGameUserLevel("1"); //游戏角色等级
				        gameRole.setPartyName("1");//工会、帮派、家族等
				        gameRole.setRoleCreateTime(strTime);  //游戏角色创建时间戳，单位秒
				        gameRole.setPartyId("1");                       //工会、帮派、宗族的id
				        gameRole.setGameRoleGender("男");                   //角色性别
				        gameRole.setGameRolePower("1");                     //角色战力
				        gameRole.setPartyRoleId("1");                    //角色在工会、帮派、家族等的角色id
				        gameRole.setPartyRoleName("1");                 //角色在工会、帮派、家族等的角色名称
				        gameRole.setProfessionId("1");                  //角色职业id
				        gameRole.setProfession("1");                    //角色职业
				        gameRole.setFriendlist("无");                //角色好友列表
				        User.getInstance().setGameRoleInfo(mActivity, gameRole, true); 
			        }
			    });
			}
		}
	}
	
	public static void thirdPayStatistics(String params)
	{
		
	}
	
	/**
	 * Stores the Lua function id that login success calls; loginCallBackForCocos2dx releases that
	 * function after calling it.
	 */
	public static void setThirdLoginCallback(int callBackFunId)
	{
		loginCallBackId = callBackFunId;
	}
	
	/**
	 * Used by the handler for both logout and account switch.
	 */
	public static void setLoginOutCallBack(int callBackFunId)
	{
		loginOutCallBackId = callBackFunId;
	}
	
	public static void setPayStateCallback(int callBackFunId)
	{
		payCallBackId = callBackFunId;
	}
	
	/**
	 * Moves to the GL thread, where Lua runs, then calls the function with param and releases its
	 * reference; ids of zero or below, such as the default -1, do nothing.
	 */
	private static void loginCallBackForCocos2dx(final int funcId, final String param)
	{
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			public void run() {
				if(funcId > 0)
				{
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(funcId, param);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(funcId);
				}
			}
		});
	}
	
	/**
	 * Each lifecycle override calls the superclass first and then passes the same event to the
	 * SDK.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Sdk.getInstance().onStart(mActivity);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Sdk.getInstance().onResume(mActivity);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Sdk.getInstance().onRestart(mActivity);
	}
	
	/**
	 * Only defers to the superclass; the SDK exit flow is reached through thirdExitGame instead.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Sdk.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Sdk.getInstance().onPause(mActivity);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Sdk.getInstance().onStop(mActivity);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Sdk.getInstance().onDestroy(mActivity);
	}

    /**
     * Created in onCreate before any notifier is registered, so the logout and switch-account
     * notifiers always have it to post to.
     */
    static private Handler handler;

    /**
     * A single denied result shows the settings dialog instead of initialising the SDK; init
     * happens here only when no result is denied.
     */
    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean hasPermissionDismiss = false;//有权限没有通过
        if (mRequestCode == requestCode) {
            // An empty grantResults leaves hasPermissionDismiss false, so SDK init still runs.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if(hasPermissionDismiss){
                showPermissionDialog();
            }else {
              //全部权限通过，初始化Quick SDK
                initQkNotifiers();
                Sdk.getInstance().init(mActivity, "YOUR_QUICKSDK_PRODUCT_CODE", "YOUR_QUICKSDK_PRODUCT_KEY");
            }
        }
    }

    /**
     * Both buttons finish the activity, so after a denial the game closes; the positive button
     * first opens this app's details screen in system settings.
     */
    private void showPermissionDialog()
    {
        if (null == mPermissionDialog) {
            mPermissionDialog = new AlertDialog.Builder(mActivity)
                    .setMessage("为获得最佳的游戏体验,请前往:设置->应用管理->权限管理，开启所需权限的使用许可")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToAppSetting();
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }
                    ).create();
        }
        mPermissionDialog.show();
    }

    private void goToAppSetting() {
        // Builds "package:" followed by the name saved in onCreate; the details-settings action
        // uses it to pick this app.
        Uri packageURI = Uri.parse("package:" + mPackName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        startActivity(intent);
    }
	
}
