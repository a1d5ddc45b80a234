/*
 * Backs the settings screen: a new-message notification switch kept in sync with the server, cache
 * size display and clearing, links to about, help and change-password screens, and logout.
 * initViews binds the views and listeners and shows the cache size. init then fetches the stored
 * notification flag, which sets the checkbox. Any checked-state change, including one made by that
 * fetch, posts the new flag back through httpNewMsgNotice. Row taps are dispatched by the single
 * onClick.
 */
package com.welmelio.sevenseconds.me.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.group.cache.Disker;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_change_password;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.StrUtil;
import com.welmelio.sevenseconds.utils.Util;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONObject;

/**
 * 设置
 */

public class MySettingActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The value posted for the notification switch: 1 means checked and 0 means unchecked.
	 */
	private int open=0;
	private String version1="1.0";
	 CheckBox me_cb_newMsgNotice;// 新消息提醒
	LinearLayout me_ll_newMsgNotice,me_ll_aboutwjxx,me_ll_help,me_ll_changepassword
			,me_ll_clearcache;
	private Button me_btn_exit;// 退出账号
	TextView  tv_cache_size;

	//清理缓存
	Disker disker;

	@Override
	public int getLayout() {
		return R.layout.activity_me_setting;
	}
	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		TextView tv_version=(TextView)findViewById(R.id.tv_version);
		tv_version.setText("当前版本："+ StrUtil.getInstance().getVersionName(this));
		me_cb_newMsgNotice= (CheckBox) findViewById(R.id.me_cb_newMsgNotice);
		me_ll_newMsgNotice = (LinearLayout) findViewById(R.id.me_ll_newMsgNotice);
		me_ll_aboutwjxx=  (LinearLayout) findViewById(R.id.me_ll_aboutwjxx);
		me_ll_help = (LinearLayout) findViewById(R.id.me_ll_help);
		me_btn_exit=  (Button) findViewById(R.id.me_btn_exit);
		me_ll_clearcache=(LinearLayout)findViewById(R.id.me_ll_clearcache);
		me_ll_changepassword=(LinearLayout)findViewById(R.id.me_ll_changepassword);
		tv_cache_size=(TextView)findViewById(R.id.tv_cache_size);
		// Fires on user toggles and on setChecked calls that change the state, so loading the
		// server flag can post it back once.
		me_cb_newMsgNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (me_cb_newMsgNotice.isChecked()) {
					open=1;
				} else {
					open=0;
				}
                httpNewMsgNotice(open);
			}
		});

		me_ll_newMsgNotice.setOnClickListener(this);
		me_ll_aboutwjxx.setOnClickListener(this);
		me_ll_help.setOnClickListener(this);
		me_btn_exit.setOnClickListener(this);
		me_ll_clearcache.setOnClickListener(this);
		me_ll_changepassword.setOnClickListener(this);
		tb_tv.setText("设置");

		//获取缓存大小
		disker=new Disker(this);
		// The size is read once here. Clearing the cache blanks the label instead of reading the
		// size again.
		tv_cache_size.setText(Util.FormetFileSize(disker.getSize()));

	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// Fetching the server flag here is what sets the checkbox to its stored state.
		getnewMsgNotice();
	}
	/**
	 * The flag goes in the URL path after the token. Only onSuccess dismisses the loading dialog
	 * here.
	 */
	private void httpNewMsgNotice(int open){
		showLoadDialog();
		if (UserCache.getInstance(this) != null) {
			NetUtil.getInstance().sendPost(this, "usercenter/newMsgNotice/" + UserCache.getInstance(this).getToken() + "/" + open, new MyJsonHttpResponseHandler(MySettingActivity.this) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					dismissLoadDialog();

				}

				@Override
				public void onFaile(String error) {
					super.onFaile(error);
				}
			});
		}
	}

	//检测更新
	private void httpCheckNew(int sysytem, String version){
		showLoadDialog();
		if (UserCache.getInstance(this) != null) {
			NetUtil.getInstance().sendPost(this, "usercenter/checkNew/" + UserCache.getInstance(this).getToken() + "/" + sysytem + "/" + version, new MyJsonHttpResponseHandler(MySettingActivity.this) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					dismissLoadDialog();
					// The Umeng update check runs only after the server call succeeds and a
					// connection is reported. The listener toasts only when Umeng reports no
					// update.
					if (getConnectNetState()) {
						UmengUpdateAgent.forceUpdate(MySettingActivity.this);
						UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
							@Override
							public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
								if (!updateResponse.hasUpdate) {
									showToast("当前版本已经是最新版本");
								}
							}
						});

					} else {
						showToast("当前网络连接失败，请检查网络");
					}
				}

				@Override
				public void onFaile(String error) {
					super.onFaile(error);
				}
			});
		}
	}
	@Override
    public void onClick(View v){
		switch (v.getId()){
			case R.id.me_ll_newMsgNotice:
				// Toggling the checkbox from the row triggers the same listener and request as
				// tapping the box itself.
				me_cb_newMsgNotice.toggle();
				break;
			case R.id.me_ll_aboutwjxx:
				Intent AboutUsIntent=new Intent(this,AboutUsActivity.class);
				startActivity(AboutUsIntent);
				break;
			case R.id.me_ll_help:
				Intent helpIntent=new Intent(this,HelpActivity.class);
				startActivity(helpIntent);
				break;
			case R.id.me_ll_clearcache:
				// deleteCache runs on this thread between showing and dismissing the dialog.
				showLoadDialog();
				disker.deleteCache();
				showToast("缓存清理完成");
				tv_cache_size.setText("");
                dismissLoadDialog();
				break;
			case R.id.me_ll_changepassword:
				Intent changePwdIntent=new Intent(this,Activity_change_password.class);
				startActivity(changePwdIntent);
				break;
			case R.id.me_btn_exit:
				new AlertDialog.Builder(this).setTitle("提示").setMessage("是否注销当前用户？").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Marks the next start as a first login and drops the session before
								// the login screen opens.
								UserCache.getInstance(MySettingActivity.this).setIsFirstLogin(true);
								UserCache.getInstance(MySettingActivity.this).loginout();
								Intent intent=new Intent(MySettingActivity.this, Activity_login.class);
								// CLEAR_TASK with NEW_TASK starts the login screen in a fresh task
								// with the existing activities removed, so Back cannot return to
								// the logged-out settings.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								finish();

							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
				break;
		}
	}
	/**
	 * 判断新消息状态
	 */
	private void getnewMsgNotice() {
		// code and open are read with optInt, so a missing field counts as 0. Code 0 is success,
		// open 0 unchecks the box, and any other open value checks it.
		showLoadDialog();
		if (UserCache.getInstance(this) != null) {
			NetUtil.getInstance().sendPost(this, "usercenter/getNewMsgNotice/" + UserCache.getInstance(this).getToken(), new MyJsonHttpResponseHandler(MySettingActivity.this) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					dismissLoadDialog();
					if (response.optInt("code") == 0) {
						if(response.optInt("open")==0){
							me_cb_newMsgNotice.setChecked(false);
						}
						else{
							me_cb_newMsgNotice.setChecked(true);
						}
					}

				}

				@Override
				public void onFaile(String error) {
					super.onFaile(error);
				}
			});
		}
	}



}
