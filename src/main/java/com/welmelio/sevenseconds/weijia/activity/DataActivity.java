/*
 * Shows another user's profile, read-only. getData reads the "userId" extra (0 if absent) and
 * calls userDetail. userDetail posts to a path built from the cached token and that id and, on
 * code "0", fills each text view from the "data" object. Several raw values become display text:
 * the birthday is cut to month and day, the identity code becomes a label, an empty slogan gets a
 * default line, and level and day count get a prefix or suffix.
 */
package com.welmelio.sevenseconds.weijia.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class DataActivity extends BaseActivity{
@ViewInject(R.id.tv_nickname)
private TextView tv_nickname;
@ViewInject(R.id.tv_birthday)
private TextView tv_birthday;
@ViewInject(R.id.tv_identity)
private TextView tv_identity;
@ViewInject(R.id.tv_age)
private TextView tv_age;
@ViewInject(R.id.tv_signed)
private TextView tv_signed;
@ViewInject(R.id.tv_charisma)
private TextView tv_charisma;
@ViewInject(R.id.tv_level)
private TextView tv_level;
@ViewInject(R.id.tv_register_time)
private TextView tv_register_time;
@ViewInject(R.id.tv_checkin_microhome)
private TextView tv_checkin_microhome;
private long userID;

	@Override
	public int getLayout() {
		return R.layout.activity_data;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		tb_tv.setText("TA的资料");
	}

	public void getData( Bundle savedInstanceState) {
		userID = getIntent().getLongExtra("userId", 0l);
		userDetail();
	};
	
  private void userDetail() {
		showLoadDialog();
		// No body is sent, because the token and the user id in the path are all the request
		// needs.
		NetUtil.getInstance().sendPost(this, "weihome/userDetail/"+UserCache.getInstance(DataActivity.this).getToken()+"/"+userID, null,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissLoadDialog();
						if(response!=null){
							String code=response.optString("code");
							if("0".equals(code)){
								JSONObject data=response.optJSONObject("data");
								tv_nickname.setText(data.optString("name"));
								
								SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
						        String date = "";
						        try {
						            // The birthday must be in yyyy-MM-dd form, and for example
						            // "2010-03-05" displays as "03-05". If parsing fails, the
						            // exception is printed and the field is set to an empty
						            // string.
						            Date date_util = new SimpleDateFormat("yyyy-MM-dd").parse(data.optString("birthday"));
						            java.sql.Date date_sql = new java.sql.Date(date_util.getTime());
						            date = sdf.format(date_sql);
						            date = sdf.format(date_util);
						        } catch (ParseException e) {
						            e.printStackTrace();
						        }
						        tv_birthday.setText(date);
								
								String identity=data.optString("home_identity");
								// Codes 1, 2 and 3 map to fixed labels. Any other value leaves
								// tv_identity as the layout set it.
								if("1".equals(identity)){
								   tv_identity.setText("男主人");
								}else if("2".equals(identity)){
									tv_identity.setText("女主人");
								}else if("3".equals(identity)){
									tv_identity.setText("宝宝");
								}
								
								tv_age.setText(data.optString("age"));
								String slogan=data.optString("slogan");
								// optString returns "" for a missing key, so a missing slogan and
								// an empty one both show the default line.
								if(slogan==null||"".equals(slogan)){
									tv_signed.setText("留住家庭最美时光");
								}else{
									tv_signed.setText(slogan);
								}
								// For example, glamour_level "3" shows as "Lv3", and in_day "12"
								// shows as "12天".
								tv_level.setText("Lv"+data.optString("glamour_level"));
								tv_charisma.setText(data.optString("glamour"));
								tv_register_time.setText(data.optString("create_time"));
								tv_checkin_microhome.setText(data.optString("in_day")+"天");
							}
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dismissLoadDialog();
					}
				});
	}

}
