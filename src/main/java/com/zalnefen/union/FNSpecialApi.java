/*
 * Exposes extra per-channel SDK calls, grouped by method name prefix, through a lazily created
 * singleton that forwards to SsjjFNSpecial. init must supply the Activity first, because each
 * method passes the stored mActivity to the SDK or to its dialogs and toasts. The methods that
 * wait on a listener show a non-cancelable progress dialog and dismiss it in every callback.
 * Toasts and dialogs report each outcome. The friend-list call also stores a friend id in
 * momoOtherUid.
 */
package com.zalnefen.union;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;

import java.io.File;
import java.util.ArrayList;

public class FNSpecialApi {
	private static FNSpecialApi mSpecialApi = null;
	/**
	 * Creates the instance on the first call; later calls return the same object.
	 */
	public static FNSpecialApi getInstance(){
		if(mSpecialApi == null)
			mSpecialApi = new FNSpecialApi();
		return mSpecialApi;
	}

	private Activity mActivity = null;
	/**
	 * Each call replaces the stored Activity; every method reads it at call time.
	 */
	public void init(Activity activity){
		mActivity = activity;
	}
	private FNSpecialApi(){}	
	/*************************************360魔域函数********************************************/	
	public void qihooRegRealName()
	{
		// The completion result is received but not used.
		SsjjFNSpecial.getInstance().qihooRegRealName(mActivity,new SsjjFNSpecialAdapter.QihooRegRealNameListener(){
			@Override
			public void onCompleted(String result) {
			}	
		});
		
	}
	
	public void qihooQueryAntiAddiction()
	{
		SsjjFNSpecial.getInstance().qihooQueryAntiAddiction(mActivity,new SsjjFNSpecialAdapter.QihooQueryAntiAddictionListener(){
			@Override
			public void onCompleted(String result) {
				if("0".equals(result)) {
				} else if ("1".equals(result)) {
				} else if ("2".equals(result)) {
				}
			}
			
		});
			
	}
	/*************************************UC魔域函数********************************************/
    public void ucShowVipPage(){
	    	SsjjFNSpecial.getInstance().ucShowVipPage(mActivity,new SsjjFNSpecialAdapter.UCShowVipPageListener() {			
				@Override
				public void onFailed() { // 可忽略		
					
				}
				
				@Override
				public void onExitPage() { // 可忽略
									
				}
			});
    }
	/*************************************MOMO魔域函数********************************************/
    private String momoOtherUid;
    /**
     * ProgressDialog.show with indeterminate true and cancelable false cannot be dismissed by the
     * user, so each listener branch must dismiss it.
     */
    public void momoGetFriendList(){
    	final ProgressDialog dialog = ProgressDialog.show(mActivity, "朋友信息", "正在获取朋友信息，请稍后...", true, false);
    	int authType = 0;
    	SsjjFNSpecial.getInstance().momoGetFriendList(authType,new SsjjFNSpecialAdapter.MomoFriendListListener(){

			 @Override
			 public void onFriendListSuccess(ArrayList<SsjjFNSpecialAdapter.MomoUserInfo> friendList) {
				 StringBuffer stringBuffer = new StringBuffer();
				 // Each friend adds one name line, and momoOtherUid is overwritten on each pass,
				 // so it ends with the last friend's id; e.g. friends A then B give "A\nB\n" and
				 // B's id. An empty list gives an empty message and leaves the field unchanged.
				 for(SsjjFNSpecialAdapter.MomoUserInfo info : friendList){
					 stringBuffer.append(info.name + "\n");
					 momoOtherUid = info.userId;
				 }
				
				 new AlertDialog.Builder(mActivity)
				 .setTitle("朋友资料")
				 .setMessage(stringBuffer.toString())
				 .show();
				 
				 dialog.dismiss();
			 }
			
			 @Override
			 public void onFriendListFailed() {
				 dialog.dismiss();
			 }
		});	
    }
    
    public void momoGetUserInfo(){
	    // The listener captures dialog, so it must remain effectively final; reassigning it would
	    // not compile.
	    ProgressDialog dialog = ProgressDialog.show(mActivity, "信息", "正在获取信息，请稍后...", true, false);
	    SsjjFNSpecial.getInstance().momoGetUserInfo(new SsjjFNSpecialAdapter.MomoGetUserInfoListener(){     
			
			@Override
			public void onGetInfoSuccess(SsjjFNSpecialAdapter.MomoUserInfo userInfo) {
				new AlertDialog.Builder(mActivity)
				.setTitle("个人资料")
				.setMessage(userInfo.toString())
				.show();
				
				dialog.dismiss();
			}
			
			@Override
			public void onGetInfoFailed() {
				Toast.makeText(mActivity, "获取用户信息失败", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});	
    }

    /**
     * A null id returns with a toast before any progress dialog opens, so none is left showing; an
     * empty string passes this check.
     */
    public void momoGetUserInfo(String otherUserId){
    	
    	if (otherUserId == null) {
    		Toast.makeText(mActivity, "请先获取好友列表资料。", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	ProgressDialog dialog = ProgressDialog.show(mActivity, "信息", "正在获取信息，请稍后...", true, false);
		SsjjFNSpecial.getInstance().momoGetUserInfo(otherUserId,new SsjjFNSpecialAdapter.MomoGetUserInfoListener(){
			
			@Override
			public void onGetInfoSuccess(SsjjFNSpecialAdapter.MomoUserInfo userInfo) {
				new AlertDialog.Builder(mActivity)
				.setTitle("他人资料")
				.setMessage(userInfo.toString())
				.show();
				
				dialog.dismiss();
			}
			
			@Override
			public void onGetInfoFailed() {
				Toast.makeText(mActivity, "获取用户信息失败", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});	
    }	
    
    /**
     * Sends a fixed type, text, image path and flag as given; the same toast-then-dismiss listener
     * shape is used by the two share methods below.
     */
    public void momoGetShareWithUiItent(){
	    ProgressDialog dialog = ProgressDialog.show(mActivity, "分享", "正在分享，请稍后...", true, false);
	
		int type = 2;
		String description = "分享内容";
		String image = "/mnt/sdcard/test.png";
		String flag = "U678";
		SsjjFNSpecial.getInstance().momoGetShareWithUiItent(mActivity,type,description,image,flag,new SsjjFNSpecialAdapter.MomoShareListener() {
			
			@Override
			public void onShareSuccess() {
				Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
			
			@Override
			public void onShareFailed() {
				Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
			
			@Override
			public void onShareCancel() {
				Toast.makeText(mActivity, "分享取消", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
    }
    
    public void momoShareToFeed(){
	    ProgressDialog dialog = ProgressDialog.show(mActivity, "分享到留言板", "正在分享，请稍后...", true, false);

		
		String description = "分享内容";
		// A null file is passed on to the SDK as given.
		File image = null;
		String flag = "U678";
		SsjjFNSpecial.getInstance().momoShareToFeed(mActivity, description, image, flag,new SsjjFNSpecialAdapter.MomoShareListener() {
			
			@Override
			public void onShareSuccess() {
				Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
			
			@Override
			public void onShareFailed() {
				Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
			
			@Override
			public void onShareCancel() {
				Toast.makeText(mActivity, "分享取消", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
    }
    
    public void momoShareToFriend(){
		ProgressDialog dialog = ProgressDialog.show(mActivity, "分享到好友", "正在分享，请稍后...", true, false);

		String friendId = "";
		String description = "分享内容";
		String flag = "U678";
		SsjjFNSpecial.getInstance().momoShareToFriend(mActivity, friendId, description, flag, new SsjjFNSpecialAdapter.MomoShareListener() {
			@Override
			public void onShareSuccess() {
				Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}

			@Override
			public void onShareFailed() {
				Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}

			@Override
			public void onShareCancel() {
				Toast.makeText(mActivity, "分享取消", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
    }
    
    /**
     * This method and the ones below forward directly with no listener, so no progress dialog or
     * result handling is involved.
     */
    public void momoFeedback(){
    	SsjjFNSpecial.getInstance().momoFeedback(mActivity);
    }
    
    public void momoShowUserCenterLogo(){
    	int position = 2;
    	SsjjFNSpecial.getInstance().momoShowUserCenterLogo(mActivity,position);
    }
    
    public void momoHideUserCenterLogo(){
    	SsjjFNSpecial.getInstance().momoHideUserCenterLogo(mActivity);
    }
    
    public void momoShowUserCenter(){
    	SsjjFNSpecial.getInstance().momoShowUserCenter(mActivity);
    }
    
    /*************************************腾讯魔域函数********************************************/
    public void tengxunWxLogin(){
 	 	SsjjFNSpecial.getInstance().wxLogin(mActivity);
    }
    
    /*************************************移动魔域函数********************************************/
     public void cwNearbyUser(){
    	SsjjFNSpecial.getInstance().cwEntryThirdNearbyUser(mActivity);
     }
 
}
