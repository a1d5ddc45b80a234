/*
 * Hosts the main tab screen. Without a login token it sends the user to the login screen. With
 * one, it starts loading the home's members and tags into MyApp, starts SendService, asks once for
 * unread messages, and stores profile details and the background URL in UserCache. It then shows
 * one of six fragments in the R.id.fl container. A tab click runs onClick, then setTabSelect, then
 * setTabSelection, which hides every created fragment and adds or shows the chosen one, picking
 * the slide direction by comparing its index with lastIndex. An SMS-sent receiver reports invite
 * results, and onDestroy removes it and stops the service.
 */
package com.welmelio.sevenseconds.weijia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.SelectActivity;
import com.welmelio.sevenseconds.app.MyApp;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.found.fragment.FragmentFound;
import com.welmelio.sevenseconds.pretty.fragment.FragmentXiuXiu;
import com.welmelio.sevenseconds.me.fragment.FragmentFriend;
import com.welmelio.sevenseconds.me.fragment.FragmentMessage;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.pretty.fragment.FragmentTimeLine;
import com.welmelio.sevenseconds.service.SendService;
import com.welmelio.sevenseconds.utils.ToastUtil;
import com.welmelio.sevenseconds.weijia.fragment.FragmentMine;
import com.welmelio.sevenseconds.weijia.model.Model_TagList;
import com.welmelio.sevenseconds.weijia.model.Model_about;
import com.welmelio.sevenseconds.weijia.model.Model_member;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* *
 * 微家:主界面
 * TimeLine(微家) Message(秀秀)  FragmentFriend(发现) FragmentMine(我的) 
 */
public class MainActivity extends BaseActivity implements OnClickListener {

	/**
	 * Index of the fragment shown last. Because it starts at 0, the first setTabSelection(0) takes
	 * the left-side animation branch.
	 */
	private int lastIndex = 0;
	private FragmentManager fragmentManager;
	private FragmentTimeLine fragmentTimeLine;
	private FragmentMine fragmentMine;
	private FragmentFriend fragmentFriend;
	private FragmentMessage fragmentMessage;
	private FragmentFound fragmentFound;
	private FragmentXiuXiu fragmentXiuXiu;
	private TextView btnWeiJia;
	private TextView btnXiuXiu;
	private TextView btnFound;
	public TextView btnMine;
	private TextView tv_point01;
	/**
	 * View id of the current tab. onClick ignores a second click on it, and the tag-list reply
	 * checks it.
	 */
	private int tabId;// 按钮ID
	private MyApp myApp;
	/**
	 * Kept so that onDestroy stops the same service that initViews started.
	 */
	private Intent SendserviceIntent;// 定时器
	private SmsReceiver smsReceiver;
	private Model_about aboutModel;// 获取用户相关信息
	@Override
	public int getLayout() {
		return R.layout.activity_main;
	}

	@SuppressLint("NewApi")
	@Override
	public void initViews(Bundle savedInstanceState) {
		// Push registration runs before the token check, so it happens even when the user is sent
		// to login. initWithApiKey repeats the same call later.
		PushManager.startWork(getApplicationContext(),
		PushConstants.LOGIN_TYPE_API_KEY, "YOUR_BAIDU_PUSH_API_KEY");
		tb_rl.setVisibility(View.GONE);
		myApp = (MyApp) getApplicationContext();
			// With no token the login screen is started and this screen closes without further
			// setup.
			if(UserCache.getInstance(this).getToken()!=null){
				memberList();//成员列表
				// Both requests are asynchronous, so setup continues before they reply. The tag
				// reply can later redisplay tab 0.
				getTagList(1, UserCache.getInstance(this).getHome_id());//标签列表
			}else{
				startActivity(new Intent(this, Activity_login.class));
				finish();
				return;
			}
		// Only reached with a token, since the else branch above returns.
		SendserviceIntent = new Intent(this, SendService.class);
		// 启动定时服务
		startService(SendserviceIntent);
		// 是否有推送消息

		message();
		//获取用户相关信息
		getUserAbout();
		btnWeiJia = (TextView) this.findViewById(R.id.tv_timeline);
		btnXiuXiu = (TextView) this.findViewById(R.id.tv_message);
		btnFound = (TextView) this.findViewById(R.id.tv_friend);
		btnMine = (TextView) this.findViewById(R.id.tv_mine);
		tv_point01 = (TextView) this.findViewById(R.id.tv_point01);
		fragmentManager = getSupportFragmentManager();
		// Looking fragments up by tag picks up any the manager restored after recreation, so
		// setTabSelection shows them instead of adding duplicates. On a fresh start all six are
		// null.
		fragmentTimeLine = (FragmentTimeLine) fragmentManager.findFragmentByTag("fragmentTimeLine");
		fragmentFriend = (FragmentFriend) fragmentManager.findFragmentByTag("fragmentFriend");
		fragmentMessage = (FragmentMessage) fragmentManager.findFragmentByTag("fragmentMessage");
		fragmentMine = (FragmentMine) fragmentManager.findFragmentByTag("fragmentMine");
		fragmentFound = (FragmentFound) fragmentManager.findFragmentByTag("fragmentFound");
		fragmentXiuXiu = (FragmentXiuXiu) fragmentManager.findFragmentByTag("fragmentXiuXiu");
		btnWeiJia.setOnClickListener(this);
		btnXiuXiu.setOnClickListener(this);
		btnFound.setOnClickListener(this);
		btnMine.setOnClickListener(this);
		findViewById(R.id.tv_01).setOnClickListener(this);
		findViewById(R.id.tv_02).setOnClickListener(this);
		// tabId must match the timeline button before setTabSelection(0), so that tapping timeline
		// again is ignored.
		tabId = R.id.tv_timeline;
		btnWeiJia.setSelected(true);
		btnXiuXiu.setSelected(false);
		btnFound.setSelected(false);
		btnMine.setSelected(false);
		setTabSelection(0);
		initWithApiKey();// 消息推送
		personIndex();//获取自己的信息，头像丶
		smsReceiver = new SmsReceiver();
		// Catches broadcasts with action "SENT_SMS_ACTION". SmsReceiver maps their result code to
		// a toast, and onDestroy unregisters it.
		registerReceiver(smsReceiver, new IntentFilter("SENT_SMS_ACTION"));
	}
	/**
	 * 消息推送
	 */
	private void initWithApiKey() {
		// 现在来初始化它吧~
		PushManager.startWork(getApplicationContext(),
		PushConstants.LOGIN_TYPE_API_KEY, "YOUR_BAIDU_PUSH_API_KEY");
	}

	@Override
	public void getData(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		// Re-tapping the current tab does nothing. tv_01 and tv_02 also become tabId even though
		// no bottom button is highlighted for them.
		if (v.getId() == tabId)
			return;
		tabId = v.getId();

		setTabSelect(v);

	}


	/***
	 * 按钮切换
	 * @param view
	 
	 */
	private void setTabSelect(View view) {
		// All four bottom buttons are cleared first, so the tv_01 and tv_02 cases leave none of
		// them selected.
		btnWeiJia.setSelected(false);
		btnXiuXiu.setSelected(false);
		btnFound.setSelected(false);
		btnMine.setSelected(false);

		// Tab indexes are timeline 0, friend 1, message 2, mine 3, 发现 hub 4, 秀秀 square 5. The slide direction follows
		// these numbers, not the order of the buttons.
		switch (view.getId()) {
		case R.id.tv_timeline: // 主界面
			btnWeiJia.setSelected(true);
			setTabSelection(0);
			break;
		case R.id.tv_friend: // 发现
			btnFound.setSelected(true);
			setTabSelection(1);
			break;
		case R.id.tv_message: // 秀秀
			btnXiuXiu.setSelected(true);
			setTabSelection(2);
			break;
		case R.id.tv_mine: // 我的
			btnMine.setSelected(true);
			setTabSelection(3);
			break;
		case R.id.tv_01: // 发现 hub
			setTabSelection(4);
			break;
		case R.id.tv_02: // 秀秀 square
			setTabSelection(5);
			break;
		default:
			break;
		}
	}
	@OnClick({R.id.iv_release})
	private void myOnClick(View v){
		switch (v.getId()) {
		case R.id.iv_release:
			startActivity(new Intent(this, SelectActivity.class));
			break;

		default:
			break;
		}
	}

	/***
	 * 选择要显示第几个fragment
	 * @param index
	 */
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Example: going from mine (3) to the hub (4) slides in from the right, while mine (3) to
		// timeline (0) slides in from the left. An equal index, as in the tag-list reload, takes
		// the else branch.
		if (index > lastIndex) { // 当前被点击的按钮比上一次的序号大，就是向右滑动
			transaction.setCustomAnimations(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
		} else {
			transaction.setCustomAnimations(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
		}
		// lastIndex changes before the switch, so an index outside 0..5 still updates it while
		// only hiding fragments.
		lastIndex = index;
		// Hiding every created fragment first leaves only the chosen one visible after commit.
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (fragmentTimeLine == null) {
				fragmentTimeLine = new FragmentTimeLine();
				// The tag matches the findFragmentByTag lookup in initViews, so a restored
				// instance is found again.
				transaction.add(R.id.fl, fragmentTimeLine, "fragmentTimeLine");
			} else {
				transaction.show(fragmentTimeLine);
			}
			break;
		case 1:
			if (fragmentFriend == null) {
				fragmentFriend = new FragmentFriend();
				transaction.add(R.id.fl, fragmentFriend, "fragmentFriend");
			} else {
				transaction.show(fragmentFriend);
			}
			break;
		case 2:
			// Opening the message tab clears the unread dot that message() may have shown.
			tv_point01.setVisibility(View.INVISIBLE);
			if (fragmentMessage == null) {
				fragmentMessage = new FragmentMessage();
				transaction.add(R.id.fl, fragmentMessage, "fragmentMessage");
			} else {
				transaction.show(fragmentMessage);
			}
			break;
		case 3:
			if (fragmentMine == null) {
				fragmentMine = new FragmentMine();
				transaction.add(R.id.fl, fragmentMine, "fragmentMine");
			} else {
				transaction.show(fragmentMine);
			}
			break;
		case 4:
			if (fragmentFound == null) {
				fragmentFound = new FragmentFound();
				transaction.add(R.id.fl, fragmentFound, "fragmentFound");
			} else {
				transaction.show(fragmentFound);
			}
			break;
		case 5:
			if (fragmentXiuXiu == null) {
				fragmentXiuXiu = new FragmentXiuXiu();
				transaction.add(R.id.fl, fragmentXiuXiu, "fragmentXiuXiu");
			} else {
				transaction.show(fragmentXiuXiu);
			}
			break;
		default:
			break;
		}
		// commit must run before the activity saves its state, or the support library throws
		// IllegalStateException. The asynchronous tag-list reply also reaches this call.
		transaction.commit();
	}

	/***
	 * 将四个Fragment置为hide
	 * @param transaction
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		// Each null check skips fragments that have not been created yet. With none created, the
		// transaction only adds the new one.
		if (fragmentMine != null)
			transaction.hide(fragmentMine);
		if (fragmentTimeLine != null)
			transaction.hide(fragmentTimeLine);
		if (fragmentFriend != null)
			transaction.hide(fragmentFriend);
		if (fragmentMessage != null)
			transaction.hide(fragmentMessage);
		if (fragmentFound != null)
			transaction.hide(fragmentFound);
		if (fragmentXiuXiu != null)
			transaction.hide(fragmentXiuXiu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so the default finish never runs; exit decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private long exitTime = 0;

	public void exit() {
		// Example: with exitTime 0, a press at 10000 ms gives a difference over 2000, shows the
		// toast and sets exitTime to 10000. A second press at 11500 ms gives 1500, so the screen
		// finishes and System.exit(0) ends the process.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(
					getApplicationContext(),
					"再按一次返回键退出"
							+ getResources().getString(R.string.app_name),
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	/**
	 * 成员列表
	 */
	private void memberList() {
		showLoadDialog();
		NetUtil.getInstance().sendPost(this,
				"weihome/memberList/"+UserCache.getInstance(this).getToken()+"/"+UserCache.getInstance(this).getHome_id(), null,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissLoadDialog();
						// A null reply or any code other than "0" leaves MyApp's member list
						// unchanged and shows no message.
						if (response == null || !response.optString("code").equals("0")) {
						} else {
							JSONArray jsonArray = response.optJSONArray("data");
							List<Model_member> memberList =JSON.parseArray(jsonArray.toString(), Model_member.class);
							// Stored on the application object, so the list outlives this
							// activity's fields.
							myApp.setMemberList(memberList);
						}
					}

					@Override
					public void onFaile(String failContent) {
						super.onFaile(failContent);
						dismissLoadDialog();
					}
				});

	}

	/**
	 * 标签列表
	 */
	private void getTagList(int reletionstype,int home_id) {
		showLoadDialog();
		NetUtil.getInstance().sendPost(this,
				"weihome/getTagList/" + UserCache.getInstance(this).getToken()+"/"+reletionstype+"/"+home_id, null,
				new MyJsonHttpResponseHandler(this) {
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissLoadDialog();
						if (response == null || !response.optString("code").equals("0")) {
						} else {
							JSONArray jsonArray = response.optJSONArray("data");
							List<Model_TagList> tagList =JSON.parseArray(jsonArray.toString(), Model_TagList.class);
							myApp.setTagList(tagList);
							// Once tags are stored, tab 0 is shown again if it is the visible tab.
							fragmentManager = getSupportFragmentManager();
							if (tabId == R.id.tv_timeline) {
								setTabSelection(0);
							}
						}
					}

					@Override
					public void onFaile(String failContent) {
						super.onFaile(failContent);
						dismissLoadDialog();
					}
				});

	}
	/**
	 * 检测是否有推送消息
	 */
	private void message() {
		NetUtil.getInstance().sendPost(this,
				"usercenter/message/" + UserCache.getInstance(this).getToken(),
				null, new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response == null) {
							return;
						}
						String code = response.optString("code");
						if ("0".equals(code)) {
							// optInt returns 0 when msg_num is absent, which hides the dot.
							int msg_num = response.optInt("msg_num");// 消息条数
							if (msg_num > 0) {
								tv_point01.setVisibility(View.VISIBLE);
							} else {
								tv_point01.setVisibility(View.INVISIBLE);
							}

						}
					}

					@Override
					public void onFaile(String failContent) {
						super.onFaile(failContent);
						// On failure the dot keeps its current visibility and only a toast is
						// shown.
						ToastUtil.show(MainActivity.this, "获取失败！");
					}

				});
	}
	/**
	 * 获取用户相关信息
	 */
	private void getUserAbout() {
		// Without a token the login screen starts, but unlike initViews this method does not
		// finish the activity.
		if(UserCache.getInstance(this).getToken()!=null){
			NetUtil.getInstance().sendPost(
					this,
					"usercenter/getUserAbout/"
							+ UserCache.getInstance(this).getToken() + "/"
							+ UserCache.getInstance(this).getUserId(), null,
					new MyJsonHttpResponseHandler(this) {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							if (response == null) {
								return;
							}
							if (!response.optString("code").equals("0")) {
								return;
							}
							try {
								// getJSONObject throws JSONException when "data" is missing or not
								// an object. The catch below then leaves UserCache untouched.
								aboutModel = JSON.parseObject(response
										.getJSONObject("data").toString(),
										Model_about.class);
								//动态数量
								UserCache.getInstance(MainActivity.this).setDynamicNum(aboutModel.getDynamic_num());
								//注册时间
								UserCache.getInstance(MainActivity.this).setRegTime(aboutModel.getReg_time());
								//个性签名
								UserCache.getInstance(MainActivity.this).setSlogan(aboutModel.getSlogan());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFaile(String failContent) {
							super.onFaile(failContent);
							showToast("获取用户消息失败");
						}
					});
		}else{
			startActivity(new Intent(this, Activity_login.class));
		}
		
	}
	/**
	 * 固定接口获取自己的信息，头像背景
	 */
	private void personIndex() {
		NetUtil.getInstance().sendPost(this,
				"weihome/personIndex/" + UserCache.getInstance(this).getToken()+"/" + UserCache.getInstance(this).getUserId(), null,
				new MyJsonHttpResponseHandler(this) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response == null) {
							return;
						}
						String code = response.optString("code");
						if ("0".equals(code)) {
							JSONObject data = response.optJSONObject("data");
							// Only the background URL is kept from this reply. A missing key gets
							// optString's default.
							UserCache.getInstance(MainActivity.this).setBackground_url(data.optString("background"));
						}
						
					}

					@Override
					public void onFaile(String failContent) {
						super.onFaile(failContent);
					}

				});
	}

	@Override
	protected void onDestroy() {
		// smsReceiver is null when initViews returned early for a missing token. In that case
		// SendserviceIntent was never set either, so both calls share this guard.
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
			//退出后停止服务
			stopService(SendserviceIntent);
		}
		super.onDestroy();
	}
	private class SmsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getResultCode is the result the sender attached to the broadcast. Codes not listed,
			// such as RESULT_ERROR_NO_SERVICE, fall to default and show nothing.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(MainActivity.this, "邀请成功", Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			case SmsManager.RESULT_ERROR_RADIO_OFF:
			case SmsManager.RESULT_ERROR_NULL_PDU:
				ToastUtil.show(MainActivity.this, "邀请失败，请稍后重试！");
				break;
			default:
				break;
			}
		}
	}
}
