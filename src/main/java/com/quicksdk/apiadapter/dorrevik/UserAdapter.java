/*
 * Runs the Dorrevik login, logout and role-data reporting for QuickSDK. login() registers this
 * object both as the logout listener and as the login callback, remembers the Activity, and opens
 * the login dialog. On success, callback() builds a UserInfo from the Dorrevik login info and, one
 * second later on that Activity's UI thread, hands it to Connect with the QuickSDK login notifier.
 * The static userInfo and the uid field are shared state read by getUserInfo and by
 * PayAdapter.getPayParams, and a logout success clears userInfo before the logout notifier fires.
 * setGameRoleInfo caches role data in CheckGameRoleInfo and submits it to Dorrevik.
 */
package com.quicksdk.apiadapter.dorrevik;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.LoginInfo;
import com.dorrevik.LogoutListener;
import com.dorrevik.SubmitCallbackListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.net.Connect;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Takes the Dorrevik login and logout callbacks itself and passes results on to the QuickSDK
 * notifiers.
 */
public class UserAdapter implements CallbackListener<LoginInfo>, LogoutListener, IUserAdapter {
	/**
	 * Copied from ActivityAdapter.logTag when the singleton is built.
	 */
	private final String logTag = ActivityAdapter.logTag;

	private UserAdapter() {
	}

	private static class AdapterHolder {
		public static UserAdapter instance = new UserAdapter();
	}

	public static UserAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * Static, so it is shared across the class; it is null before a successful login and again
	 * after a successful logout.
	 */
	static UserInfo userInfo = null;

	@Override
	public void callback(int statuCode, LoginInfo info) {
		Log.d(logTag, "login callback status = " + statuCode);

		// Any other code, or null info, is dropped without notice.
		if (statuCode == Dorrevik.LOGIN_SUCCESS && info != null) {
			Log.d(logTag, "login callback success");
			userInfo = new UserInfo();
			userInfo.setUID(info.getUmid());
			userInfo.setUserName(info.getUserName());
			userInfo.setToken(info.getToken());
			// Kept separately for PayAdapter.getPayParams; onLogoutSuccess does not reset it.
			uid = info.getUmid();
			Log.e("channel.callback.uid", userInfo.getUID()+"");
			// A one-shot Timer waits 1000 ms on its own background thread and then switches to the
			// UI thread of the Activity stored by login(), so login() must have set activity
			// first. t.cancel() ends the timer thread after this single run.
			final Timer t = new Timer();
		    t.schedule(new TimerTask() {
		            @Override 
		            public void run() { // 在指定的时间之后发送消息
		            	activity.runOnUiThread(new Runnable() {
		            		@Override
		            		public void run() {
		            			// The login notifier is read at this point, one second after the
		            			// Dorrevik callback, not when the callback arrived.
		            			Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier()); 
		            			t.cancel();
		            		}
		            	});
		            }
		        }, 
		        1000
		    );
			
		} else if (statuCode == Dorrevik.LOGIN_FAILURE && info != null) {
			Log.d(logTag, "login callback fail");
			if (QuickSDK.getInstance().getLoginNotifier() != null) {
				QuickSDK.getInstance()
						.getLoginNotifier()
						.onFailed(info.getMsg(), "status = " + statuCode);
			}
		} else if (statuCode == Dorrevik.LOGIN_CANCEL && info != null) {
			Log.d(logTag, "login callback cancel");
			if (QuickSDK.getInstance().getLoginNotifier() != null) {
				QuickSDK.getInstance().getLoginNotifier().onCancel();
			}
		}
	}

	private String uid;

	public String getUid() {
		return uid;
	}

	@Override
	public UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	/**
	 * Set by login() and read by the delayed login task in callback().
	 */
	Activity activity;

	@Override
	public void login(final Activity activity) {
		Log.d(logTag, "login");
		this.activity = activity;
		try {
			// Registers this object for logout results before the login dialog opens; the login
			// result itself arrives in callback().
			Dorrevik.getInstance().setLogoutListener(this);
			Dorrevik.getInstance().openLoginDialog(activity, this);
		} catch (Exception e) {
			Log.e(logTag, "login Exception = " + e.toString());
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.LOGIN);
			if (QuickSDK.getInstance().getLoginNotifier() != null) {
				QuickSDK.getInstance()
						.getLoginNotifier()
						.onFailed(e.getMessage(),
								e.getStackTrace().toString());
			}
		}
	}

	@Override
	public void logout(Activity activity) {
		Log.d(logTag, "logout");
		try {
			// Only exceptions thrown by this call are caught here, and they are not passed to the
			// logout notifier. Logout results come back through onLogoutSuccess or onLogoutError.
			Dorrevik.getInstance().logout(activity);
		} catch (Exception e) {
			Log.e(logTag, "logout Exception = " + e.toString());
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.LOGOUT);

		}
	}

	@Override
	public void onLogoutError(String msg) {
		Log.d(logTag, "logout error");
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(msg, "");
		}
	}

	@Override
	public void onLogoutSuccess() {
		Log.d(logTag, "logout success");
		userInfo = null;
		// Delays the logout notification by 1000 ms and sends it on the timer thread rather than
		// the UI thread; userInfo is already null by then.
		final Timer t = new Timer();
	    t.schedule(new TimerTask() {
	            @Override 
	            public void run() { // 发送登出消息
	            	if (QuickSDK.getInstance().getLogoutNotifier() != null) {
	        			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
	        		}
	                t.cancel();             
	            }
	        }, 
	        1000
	    );
	}
	
	@Override
	public void setGameRoleInfo(final Activity activity, GameRoleInfo gameRoleInfo,
			boolean roleLevelUp) {
		Log.d(logTag, "setGameRoleInfo");
		// Caches the role data so the getters below and PayAdapter.pay read the same values.
		CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
		long today = System.currentTimeMillis();
		String nTime = System.currentTimeMillis() + "";
		String roleCTime = gameRoleInfo.getRoleCreateTime();
        // A missing create time falls back to the current time in milliseconds.
        if(roleCTime==null||TextUtils.isEmpty(roleCTime)){
        	roleCTime=nTime;
        }else{
        	// seconds to milliseconds
        	if(roleCTime.length()==10){
        		// Example: "1234567890" becomes "1234567890000"; strings of any other length pass
        		// through unchanged.
        		roleCTime=roleCTime+"000";
        	}
        }
        String nRoleLevelMTime = System.currentTimeMillis() + "";
        // Stays 1 unless roleLevelUp is true, in which case it becomes 2.
        int eventType =1;
        if(roleLevelUp){
        	eventType =2;
        }
        Log.e("submitResult-----ServerID==",CheckGameRoleInfo.getServerID());
        Log.e("submitResult-----ServerName==",CheckGameRoleInfo.getServerName());
        Log.e("submitResult-----GameRoleID==",CheckGameRoleInfo.getGameRoleID());
        Log.e("submitResult-----GameRoleName==",CheckGameRoleInfo.getGameRoleName());
        Log.e("submitResult-----roleCTime==",roleCTime);
        Log.e("submitResult-----roleLevelMTime==",nRoleLevelMTime);
        Log.e("submitResult-----GameRoleLevel==",CheckGameRoleInfo.getGameRoleLevel());
        Log.e("submitResult-----eventType==",eventType+"");
        
       // Any exception in this block, such as a NumberFormatException from a non-numeric create
       // time, sends control to the catch. The catch submits again with today as the create time,
       // and an exception from that second call propagates to the caller.
       try{
    	   Log.e("submitGameRoleData-----roleCTime==",roleCTime);
    	   Dorrevik.getInstance().submitGameRoleData(CheckGameRoleInfo.getServerID(), 
   				CheckGameRoleInfo.getServerName(),CheckGameRoleInfo.getGameRoleID(), 
    			CheckGameRoleInfo.getGameRoleName() , Long.parseLong(roleCTime) , Long.parseLong(nRoleLevelMTime), CheckGameRoleInfo.getGameRoleLevel(), 
			  	eventType,//角色等级变化类型
    			new SubmitCallbackListener(){
        			@Override
    				public void callback(int statuCode, String orderId,Map additionInfo) {
        				//提交角色信息回调
						if(statuCode==Dorrevik.SUBMIT_SUCCESS){
							// Submit results are only logged, and other status codes are ignored.
							Log.e("submitGameRoleData-----statuCode", "提交角色信息成功");
						}else if(statuCode==Dorrevik.SUBMIT_FAILURE){
							Log.e("submitGameRoleData-----statuCode", "提交角色信息失败");
						}
					}
    			});
       }catch(Exception e){
    	   Log.e("submitGameRoleData-----roleCTime_1==",today+"");
           Dorrevik.getInstance().submitGameRoleData(  
    				CheckGameRoleInfo.getServerID(), CheckGameRoleInfo.getServerName(),  
    				CheckGameRoleInfo.getGameRoleID(), CheckGameRoleInfo.getGameRoleName(),  
    				today, Long.parseLong(nRoleLevelMTime), CheckGameRoleInfo.getGameRoleLevel(),  
    				eventType,//角色等级变化类型
				  //角色等级变化类型注释：1.登录 2.升级 3.创建角色 4.修改角色
				  new SubmitCallbackListener() { 
					@Override  
				  public void callback(int statuCode, String orderId, Map additionInfo) { 
					  //提交角色信息回调 
					  if(statuCode==Dorrevik.SUBMIT_SUCCESS){ 
						  Log.e("submitGameRoleData-----statuCode","提交角色信息成功"); 
					  }else if(statuCode==Dorrevik.SUBMIT_FAILURE){ 
						  Log.e("submitGameRoleData-----statuCode","提交角色信息失败"); 
					  } 
				  } 
			  }); 
	    
       }
       
	}

}
