/*
 * Shows one post with its author, text, images, likes and comments, and lets the user comment or
 * reply, like, delete the post or their own comments, share an image of the post, and pull to move
 * to a neighbouring post. initViews reads the post id, source type and paging list from the
 * intent, then starts three independent requests (likes, detail, comments); each writes its own
 * part of the screen when its response arrives. getDynamicDetail fills detailsModel, user_id and
 * the share fields that onClick, the profile dialog and deletion read later, so those actions
 * depend on the detail response having arrived. Moving to another post never reuses this screen:
 * it finishes this activity and starts a new one with the neighbour's id, the same listID and the
 * same type.
 */
package com.welmelio.sevenseconds.weijia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.group.util.KeyboardUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PersonalActivity;
import com.welmelio.sevenseconds.common.UmengShareUtils;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.me.activity.ChatActivity;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.utils.Debug;
import com.welmelio.sevenseconds.utils.ImageManager;
import com.welmelio.sevenseconds.utils.InputMethodUtil;
import com.welmelio.sevenseconds.utils.LaunchUtil;
import com.welmelio.sevenseconds.utils.ScreenshotUtil;
import com.welmelio.sevenseconds.utils.SelectPicPopupWindow;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.utils.Util;
import com.welmelio.sevenseconds.weijia.adapter.DetailsCommentAdapter;
import com.welmelio.sevenseconds.weijia.adapter.RoundGridviewAdapter;
import com.welmelio.sevenseconds.weijia.model.Model_about;
import com.welmelio.sevenseconds.weijia.model.Model_detailcomment;
import com.welmelio.sevenseconds.weijia.model.Model_details;
import com.welmelio.sevenseconds.weijia.model.Model_dynamic;
import com.welmelio.sevenseconds.weijia.model.Model_praise;
import com.welmelio.sevenseconds.widgets.ClickHeadPopupWindow;
import com.welmelio.sevenseconds.widgets.MyGridView;
import com.welmelio.sevenseconds.widgets.MyListView;
import com.welmelio.sevenseconds.widgets.RoundImageView;
import com.welmelio.sevenseconds.widgets.RoundedImageView;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	@ViewInject(R.id.tv_like) private TextView tv_like;// 点赞
	@ViewInject(R.id.tv_comment) private TextView tv_comment;// 评论
	@ViewInject(R.id.tv_describe) private TextView tv_describe;// 描述
	private TextView tv_collect;// 收藏
	@ViewInject(R.id.rlyt_praise) private RelativeLayout rlyt_praise;// 赞的布局
	@ViewInject(R.id.rlyt_wzf) private RelativeLayout rlyt_wzf;
	private RoundImageView iv_photo01;// 头像01
	private RoundImageView iv_photo02;// 头像02
	private RoundImageView iv_photo03;// 头像03
	private RoundImageView iv_photo04;// 头像04
	private RoundImageView iv_photo05;// 头像05
	@ViewInject(R.id.tv_name) private TextView tv_name;// 名字
	@ViewInject(R.id.tv_slogan) private TextView tv_slogan;// 口号
	@ViewInject(R.id.gridview) private MyGridView gridview;// 图片
	@ViewInject(R.id.listview) private MyListView listview;// 评论列表
	@ViewInject(R.id.scv_shopping_address) private PullToRefreshScrollView scv_shopping_address;
	@ViewInject(R.id.riv) private RoundedImageView riv;// 头像
	@ViewInject(R.id.tv_create_date) private TextView tv_date;// 发布日期
	@ViewInject(R.id.tv_city) private TextView tv_city;
	@ViewInject(R.id.tv_issue) private TextView tv_issue;
	@ViewInject(R.id.et_issue) private EditText et_issue;
	@ViewInject(R.id.iv_add_expression) private ImageView iv_add_expression;
	@ViewInject(R.id.fl_emojicons) private FrameLayout fl_emojicons;// 表情
	private TextView tv_update;
	private TextView tv_detele;// 删除
	/**
	 * Read from the intent extra "id", 0 if absent, and sent with every post-level request, either
	 * in the JSON body or in the URL path.
	 */
	private long id;// 所评论的动态的ID值
	/**
	 * Page size for both the comment request and the like request.
	 */
	private final int page_size = 100;
	/**
	 * Next comment page to request. It is reset to 1 before a full reload and set to current_page
	 * + 1 after each successful load, so a response with current_page 1 leaves it at 2.
	 */
	private int page = 1;
	/**
	 * Holds -1 until the first successful comment response stores the server's max_page.
	 */
	private int max_page = -1;
	private boolean input;// 是否弹出输入框
	private Model_details detailsModel;
	/**
	 * days and hours are written only by getDataInterVal and read right after it to choose the
	 * date label.
	 */
	private long days;
	private long hours;
	private ClickHeadPopupWindow headPopwindow;
	private SelectPicPopupWindow sharePopupWindow;
	private TextView tv_user_nick;
	private TextView tv_user_sign;
	private TextView tv_user_about;
	private ImageView riv_select_head;
	private boolean fromMsg;
	/**
	 * Set when a comment row is tapped and cleared after a comment posts successfully; decides
	 * whether tv_issue sends replyId or 0.
	 */
	private boolean isReply;
	private Long replyId;// 回复的人的ID
	private Button btn_send_message;
	private Button btn_visit_user;
	private Model_about aboutModel;
	private long commentId;// 评论的ID
	/**
	 * Null until the detail response sets it, which is why the long-click check tests it for null
	 * before comparing.
	 */
	private Long user_id;// 发帖人的ID
	/**
	 * 0 turns pull paging off; 1 makes loadMore fetch the author's post list; any other non-zero
	 * value fetches the square list.
	 */
	private int type;
	/**
	 * Shared by the profile dialog and the delete-comment dialog. Each call to either one replaces
	 * it, and the profile buttons dismiss whatever dialog it holds.
	 */
	private Dialog builder;
	List<Model_detailcomment> commentList = new ArrayList<Model_detailcomment>();
	DetailsCommentAdapter detailsCommentAdapter = null;
	RoundGridviewAdapter detailsPhotoAdapter = null;
	/**
	 * Thumbnail and full-size image URLs, replaced by the model's lists in getDynamicDetail and
	 * passed together to the gallery with matching indexes.
	 */
	List<String> smallUrlList = new ArrayList<String>();
	List<String> urlList = new ArrayList<String>();
	/**
	 * Share fields filled by getDynamicDetail; a share started before the detail arrives uses
	 * these empty strings.
	 */
	private String home_url = "";
	private String home_icon = "";
	private String nick_name = "";
	private String slogan = "";
	/**
	 * True when the last refresh was a pull-up. It picks which loading-layout proxy gets the new
	 * "last updated" label.
	 */
	private boolean isUp = false;
	final SHARE_MEDIA[] displaylist = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE };

	@Override
	public int getLayout() {
		return R.layout.activity_details;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		// The right toolbar icon opens the share sheet through myOnClick.
		tb_img_right.setVisibility(View.VISIBLE);
		tb_img_right.setImageResource(R.drawable.ic_more);
		Intent intent = getIntent();
		// These extras drive the whole screen: the post id, the kind of list it came from, whether
		// to focus the input, and whether it was opened from a message.
		id = intent.getLongExtra("id", 0);
		type = intent.getIntExtra("type", 0);
		input = intent.getBooleanExtra("input", false);
		fromMsg = intent.getBooleanExtra("fromMsg", false);
		// Pull paging in both directions is enabled only when the screen is opened from a list
		// (non-zero type) and not from a message. Callers in that case must supply the listID
		// extra, because addAll rejects a null collection.
		if (!fromMsg && type != 0) {
			scv_shopping_address.setMode(PullToRefreshBase.Mode.BOTH);
			listID.addAll(intent.getStringArrayListExtra("listID"));
			// pos becomes the index of this post's id in listID. If the id is absent it keeps its
			// default 0, so pull-down reports that there is nothing more. With duplicate ids the
			// last match wins, because the loop does not stop at the first.
			for (int i = 0; i < listID.size(); i++) {
				if (listID.get(i).equals("" + id)) {
					pos = i;
				}
			}
		} else {
			scv_shopping_address.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		tb_tv.setText("帖子详情");
		// The adapter is given commentList itself, so later loads and deletions change that list
		// and then call notifyDataSetChanged rather than making a new adapter.
		detailsCommentAdapter = new DetailsCommentAdapter(this, commentList);
		listview.setAdapter(detailsCommentAdapter);
		iv_photo01 = (RoundImageView) findViewById(R.id.iv_photo01);
		iv_photo02 = (RoundImageView) findViewById(R.id.iv_photo02);
		iv_photo03 = (RoundImageView) findViewById(R.id.iv_photo03);
		iv_photo04 = (RoundImageView) findViewById(R.id.iv_photo04);
		iv_photo05 = (RoundImageView) findViewById(R.id.iv_photo05);
		// The emoji grid is attached once here; its taps come back through onEmojiconClicked and
		// onEmojiconBackspaceClicked.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_emojicons, EmojiconsFragment.newInstance(false)).commit();
		// The three requests run at the same time and their responses can arrive in any order;
		// only the detail response sets detailsModel, which later clicks read.
		getDynamicPraiseList();
		getDynamicDetail();
		getDynamicCommentList();
		// 分享弹出框
		View shareView = LayoutInflater.from(this).inflate(R.layout.activity_share, null);
		sharePopupWindow = new SelectPicPopupWindow(this, shareView);
		sharePopupWindow.setTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x55000000);
		sharePopupWindow.setBackgroundDrawable(dw);
		tv_update = (TextView) shareView.findViewById(R.id.tv_update);
		tv_detele = (TextView) shareView.findViewById(R.id.tv_detele);
		// Whether the delete entry can be seen is decided later in getDynamicDetail, by comparing
		// the post owner with the cached user.
		tv_detele.setOnClickListener(this);
		shareView.findViewById(R.id.tv_collect).setVisibility(View.GONE);
		shareView.findViewById(R.id.rlyt_share_microhome).setVisibility(View.GONE);
		shareView.findViewById(R.id.tv_update).setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_wechat).setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_pengyouquan).setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_QQ).setOnClickListener(this);
		shareView.findViewById(R.id.rlyt_share_Q_ZONE).setOnClickListener(this);
		shareView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		View headView = LayoutInflater.from(this).inflate(R.layout.popwindow_head, null);
		headPopwindow = new ClickHeadPopupWindow(this, headView);
		sharePopupWindow.setTouchable(true);
		headPopwindow.setBackgroundDrawable(dw);
		scv_shopping_address.setShowHead(false);
		// When opened with input set to true, the comment box takes focus straight away.
		if (input) {
			et_issue.requestFocus();
		}
		// mShareAPI is created only here, so onActivityResult and the share branches in onClick
		// depend on initViews having run first.
		mShareAPI = UMShareAPI.get(this);
	}

	@Override
	public void setListeners(Bundle savedInstanceState) {
		super.setListeners(savedInstanceState);
		scv_shopping_address.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down opens the previous post in listID. At index 0 it only shows a toast
				// that there is nothing more.
				isUp = false;
				page = 1;
				if (pos > 0) {
					// finish is called before startActivity, so the current screen is replaced
					// rather than stacked; the animation slides the earlier post in from the top.
					finish();
					overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
					Intent intent = new Intent(DetailsActivity.this, DetailsActivity.class);
					intent.putExtra("id", Long.parseLong(listID.get(pos - 1)));
					intent.putExtra("listID", listID);
					intent.putExtra("type", type);
					startActivity(intent);
				} else {
					showToast("没有更多内容了");
					// onRefreshComplete is posted through a Handler instead of being called
					// directly, so the pull indicator is reset after this refresh callback has
					// returned.
					new Handler() {
						@Override public void handleMessage(Message msg) {
							scv_shopping_address.onRefreshComplete();
						}
					}.sendEmptyMessage(0);
				}
			}

			@Override public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				isUp = true;
				// Pull-up opens the next post while pos is before the end of listID. At the last
				// index, loadMore fetches more ids. The final else is reached only when listID is
				// empty: pos 0 is then neither below nor equal to size - 1, which is -1.
				if (pos < listID.size() - 1) {
					finish();
					overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
					Intent intent = new Intent(DetailsActivity.this, DetailsActivity.class);
					intent.putExtra("id", Long.parseLong(listID.get(pos + 1)));
					intent.putExtra("listID", listID);
					intent.putExtra("type", type);
					startActivity(intent);
				} else if (pos == listID.size() - 1) {
					loadMore();
				} else {
					showToast("没有更多内容了");
					new Handler() {
						@Override public void handleMessage(Message msg) {
							scv_shopping_address.onRefreshComplete();
						}
					}.sendEmptyMessage(0);
				}
			}
		});
		// Tapping a comment puts the input into reply mode for that comment's author: the hint
		// shows their name, and replyId is sent with the next comment.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isReply = true;
				Util.popupSoftKeyboard(et_issue);
				et_issue.setHint("回复: " + commentList.get(position).getComment_user().getName() + " ");
				replyId = commentList.get(position).getComment_user().getId();
			}
		});
		// Only the post's author or the comment's author gets the delete dialog. commentId and
		// comemntPos are stored before any check because deleteComment reads them later. Returning
		// true stops the long press from also firing the item click.
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				commentId = commentList.get(position).getId();
				comemntPos = position;
				long myId = UserCache.getInstance(DetailsActivity.this).getUserId();
				// user_id is tested for null before it is unboxed, since it stays null until the
				// detail response arrives.
				if ((user_id != null && user_id == myId) || commentList.get(comemntPos).getComment_user().getId() == myId) {
					dialog2();
				}
				return true;
			}
		});
		// A grid position is the same index in urlList and smallUrlList, and both lists go to the
		// gallery.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LaunchUtil.jumpImageGallery(DetailsActivity.this, position, urlList, smallUrlList);
			}
		});
	}

	/**
	 * Handles the views bound through the OnClick annotation; items in the share sheet and in the
	 * dialogs go through onClick(View) instead.
	 */
	@OnClick({ R.id.tv_issue, R.id.tb_img_right, R.id.rlyt_praise, R.id.tv_like, R.id.et_issue,
			R.id.iv_add_expression }) void myOnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_expression:
			// The emoji panel is toggled by height as well as visibility: collapsed to 1 px and
			// invisible, or opened at 400 px and visible. The same collapse is repeated in the
			// et_issue case and in onKeyDown, so all three must be changed together.
			if (fl_emojicons.isShown()) {
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) fl_emojicons.getLayoutParams();
				linearParams.height = 1;
				fl_emojicons.setLayoutParams(linearParams);
				fl_emojicons.setVisibility(View.INVISIBLE);
			} else {
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) fl_emojicons.getLayoutParams();
				linearParams.height = 400;
				fl_emojicons.setLayoutParams(linearParams);
				fl_emojicons.setVisibility(View.VISIBLE);
				// 关闭手机默认的键盘显示
				InputMethodUtil.closeInputMethod(this);
			}
			break;
		case R.id.tv_issue:
			// The text is trimmed first, so input made only of whitespace gets the empty-comment
			// toast instead of being posted.
			String comment = et_issue.getText().toString().trim();
			if (comment == null || "".equalsIgnoreCase(comment)) {
				showToast("评论内容不能为空！");
			} else {
				// replyId is sent only in reply mode; 0L marks a comment on the post itself.
				if (isReply) {
					commentDynamic(comment, replyId);
				} else {
					commentDynamic(comment, 0L);
				}
			}
			break;
		case R.id.tv_like:
			praiseDynamic();
			break;
		case R.id.rlyt_praise:
			// Opens the full list of likes for this post id.
			startActivity(new Intent(this, PraiseListActivity.class).putExtra("id", id));
			break;
		case R.id.et_issue:
			// Tapping the input closes the emoji panel, so typing goes back to the soft keyboard.
			if (fl_emojicons.isShown()) {
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) fl_emojicons.getLayoutParams();
				linearParams.height = 1;
				fl_emojicons.setLayoutParams(linearParams);
				fl_emojicons.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.tb_img_right:
			// The keyboard is closed before the share sheet is shown at the bottom of the screen.
			InputMethodUtil.closeInputMethod(this);
			sharePopupWindow.showAtLocation(tb_img_right, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取评论列表
	 */
	private void getDynamicCommentList() {
		showLoadDialog();
		JSONObject params = new JSONObject();
		try {
			params.put("id", id);
			params.put("page_size", page_size);
			params.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Without a cached token no request is made and the login screen opens instead; the other
		// token-checked requests do the same.
		if (UserCache.getInstance(this).getToken() != null) {
			NetUtil.getInstance().sendPost(this, "weihome/getDynamicCommentList/" + UserCache.getInstance(this).getToken(), params,
					new MyJsonHttpResponseHandler(this) {
						@Override public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							// The refresh state and the loading dialog are cleared on every
							// success callback, before the response code is checked.
							scv_shopping_address.onRefreshComplete();
							dismissLoadDialog();
							if (response != null && response.optString("code").equals("0")) {
								// isUp decides which end's loading layout gets the update time,
								// matching the direction the user pulled.
								if (!isUp) {
									scv_shopping_address.getLoadingLayoutProxy(false, false)
											.setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
								} else {
									scv_shopping_address.getLoadingLayoutProxy(false, true)
											.setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
								}
								JSONArray jsonArray = response.optJSONArray("data");
								if (jsonArray != null) {
									List<Model_detailcomment> temps = JSON.parseArray(jsonArray.toString(), Model_detailcomment.class);
									// Page 1 replaces the list and any later page appends to it;
									// page then moves past the server's current_page, so
									// current_page 1 gives page 2.
									if (page == 1) {
										commentList.clear();
									}
									commentList.addAll(temps);
									page = response.optInt("current_page") + 1;
									max_page = response.optInt("max_page");
									detailsCommentAdapter.notifyDataSetChanged();
								}
							}
						}

						@Override public void onFaile(String error) {
							super.onFaile(error);
							scv_shopping_address.onRefreshComplete();
							dismissLoadDialog();
						}
					});
		} else {
			startActivity(new Intent(this, Activity_login.class));
		}
	}

	private void getDynamicDetail() {
		showLoadDialog();
		if (UserCache.getInstance(this).getToken() != null) {
			NetUtil.getInstance().sendPost(this, "weihome/getDynamicDetail/" + UserCache.getInstance(this).getToken() + "/" + id, null,
					new MyJsonHttpResponseHandler(this) {
						@Override public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							dismissLoadDialog();
							if (response != null) {
								String code = response.optString("code");
								if (code.equals("0")) {
									try {
										// getJSONObject throws JSONException when "data" is
										// missing or is not an object; the catch below absorbs it
										// and leaves the screen unfilled.
										detailsModel = JSON.parseObject(response.getJSONObject("data").toString(), Model_details.class);
										// For sharing, the first post image is the icon, falling
										// back to the author's photo when the post has no images;
										// the post content becomes the share text.
										home_url = detailsModel.getShare_url();
										if (detailsModel.getImages().size() > 0) {
											home_icon = detailsModel.getImages().get(0);
										} else {
											home_icon = detailsModel.getPhoto();
										}
										nick_name = detailsModel.getNick_name();
										slogan = detailsModel.getContent();
										detailsModel.getSourceId();
										user_id = detailsModel.getUser_id();
										// The cached user id is boxed as a Long so that equals
										// compares values with user_id; delete is shown only on
										// the user's own post.
										Long userId = (long) UserCache.getInstance(DetailsActivity.this).getUserId();
										if (userId.equals(user_id)) {
											tv_detele.setVisibility(View.VISIBLE);
										} else {
											tv_detele.setVisibility(View.GONE);
										}
										// rlyt_wzf is revealed here, and it is also the view
										// captured as the share image in onClick.
										rlyt_wzf.setVisibility(View.VISIBLE);
										UiUtil.setImage(riv, detailsModel.getPhoto());
										Debug.e("IMGURL:" + detailsModel.getPhoto());
										tv_name.setText(detailsModel.getNick_name());
										tv_slogan.setText(detailsModel.getSlogan());
										if (TextUtils.isEmpty(detailsModel.getContent())) {
											tv_describe.setVisibility(View.GONE);
										} else {
											tv_describe.setVisibility(View.VISIBLE);
											tv_describe.setText(detailsModel.getContent());
										}
										// record_date is parsed as yyyy-MM-dd and formatted again
										// in the same pattern. If parsing fails, date stays empty,
										// so a post older than a day shows a blank date.
										String record_date = detailsModel.getRecord_date();
										SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
										String date = "";
										try {
											Date date_util = sdf.parse(detailsModel.getRecord_date());
											java.sql.Date date_sql = new java.sql.Date(date_util.getTime());
											date = sdf.format(date_sql);
											date = sdf.format(date_util);
										} catch (ParseException e) {
											e.printStackTrace();
										}
										// The interval from getTimeInterval goes to
										// getDataInterVal, which sets days and hours for the label
										// choice below.
										int timeInterval = DateUtil.getTimeInterval(record_date);
										smallUrlList = detailsModel.getSmall_img();
										urlList = detailsModel.getImages();
										getDataInterVal(timeInterval);
										// A full day or more shows the date. Otherwise two or more
										// hours shows "N小时前", and anything under two hours shows
										// "刚刚", because an hours value of 1 fails the > 1 test.
										if (days > 0) {
											tv_date.setText(date);
										} else {
											if (hours > 1) {
												tv_date.setText(hours + "小时前");
											} else {
												tv_date.setText("刚刚");
											}
										}
										if (TextUtils.isEmpty(detailsModel.getAdname())) {
											tv_city.setVisibility(View.GONE);
										} else {
											tv_city.setVisibility(View.VISIBLE);
											tv_city.setText(detailsModel.getAdname());
										}
										tv_comment.setText("" + detailsModel.getComment_num());
										// isLiked 0 means not liked; any other value sets
										// isDianzan to true, which praiseDynamic later flips.
										int isLiked = detailsModel.getIsLiked();
										if (isLiked == 0) {
											isDianzan = false;
											Drawable drawable = getResources().getDrawable(R.drawable.gc_like);
											// setBounds is needed because setCompoundDrawables
											// draws the drawable with the bounds it already has,
											// unlike the variant that uses intrinsic bounds.
											drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
											tv_like.setCompoundDrawables(drawable, null, null, null);
										} else {
											isDianzan = true;
											Drawable drawable = getResources().getDrawable(R.drawable.ic_dianzan01);
											drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
											tv_like.setCompoundDrawables(drawable, null, null, null);
										}
										tv_like.setText("" + detailsModel.getPraise_num());
										if (user_id != userId) {
											tv_update.setVisibility(View.GONE);
										} else {
											tv_update.setVisibility(View.GONE);
										}
										// Column count by number of thumbnails: 1 gives 1, 2 gives
										// 2, 4 gives 2 (a 2x2 block), and 0, 3 or 5 and more give
										// 3.
										switch (smallUrlList.size()) {
										case 1:
											gridview.setNumColumns(1);
											break;
										case 2:
											gridview.setNumColumns(2);
											break;
										case 4:
											gridview.setNumColumns(2);
											break;
										default:
											gridview.setNumColumns(3);
											break;
										}
										// A single image is shown from the full-size URL list,
										// while several images use the thumbnail list.
										if (smallUrlList.size() == 1) {
											detailsPhotoAdapter = new RoundGridviewAdapter(DetailsActivity.this, urlList);
										} else {
											detailsPhotoAdapter = new RoundGridviewAdapter(DetailsActivity.this, smallUrlList);
										}
										gridview.setAdapter(detailsPhotoAdapter);
										// The avatar opens the author's profile dialog through
										// getUserAbout, which uses the user_id set above.
										riv.setOnClickListener(new View.OnClickListener() {
											@Override public void onClick(View v) {
												getUserAbout();
											}
										});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else if (code.equals("111")) {
									showToast("帖子已被删除");
									finish();
								}
							}
						}

						@Override public void onFaile(String error) {
							super.onFaile(error);
							dismissLoadDialog();
						}
					});
		} else {
			startActivity(new Intent(this, Activity_login.class));
		}
	}

	/**
	 * Splits a count of seconds into whole days and leftover whole hours, dropping the minutes.
	 * For example, 90000 gives days 1 and hours (90000 - 86400) / 3600 = 1, while 7300 gives days
	 * 0 and hours 2.
	 */
	public void getDataInterVal(int time) {
		days = time / (24 * 3600);
		hours = (time - days * 24 * 3600) / 3600;// 小时
	}

	/**
	 * 评论动态
	 */
	private void commentDynamic(String comment, Long replyId) {
		// Posts the text for this post id. to_reply carries the replied user's id, or 0 for a
		// top-level comment.
		showLoadDialog();
		JSONObject params = new JSONObject();
		try {
			params.put("id", id);
			params.put("content", comment);
			params.put("to_reply", replyId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (UserCache.getInstance(this).getToken() != null) {
			NetUtil.getInstance().sendPost(this, "weihome/commentDynamic/" + UserCache.getInstance(this).getToken(), params,
					new MyJsonHttpResponseHandler(this) {
						@Override public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							dismissLoadDialog();
							if (response != null && response.optString("code").equals("0")) {
								// On success, reply mode and the input are reset. Then the detail
								// is reloaded (for the new comment count) and the comments are
								// reloaded from page 1. page must be set to 1 before
								// getDynamicCommentList so that the response replaces the list
								// instead of being appended.
								isReply = false;
								showToast("发表成功！");
								et_issue.setText("");
								et_issue.setHint("请输入内容");
								KeyboardUtil.hideKeyboard(et_issue);
								isUp = false;
								page = 1;
								getDynamicDetail();
								getDynamicCommentList();
							}
						}

						@Override public void onFaile(String error) {
							super.onFaile(error);
							dismissLoadDialog();
						}
					});
		} else {
			startActivity(new Intent(this, Activity_login.class));
		}
	}

	private void praiseDynamic() {
		// The same endpoint both likes and unlikes. On success, isDianzan flips and the count
		// moves by one in the new direction without reloading the detail: liked with 5 becomes
		// unliked with 4.
		if (UserCache.getInstance(this).getToken() != null) {
			NetUtil.getInstance().sendPost(this, "weihome/praiseDynamic/" + UserCache.getInstance(this).getToken() + "/" + id, null,
					new MyJsonHttpResponseHandler(this) {
						@Override public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							if (response != null) {
								if (response.optString("code").equals("0")) {
									isDianzan = !isDianzan;
									if (isDianzan) {
										// Reads the count from detailsModel, so the detail must
										// already be loaded before the like button is used.
										detailsModel.setPraise_num(detailsModel.getPraise_num() + 1);
										tv_like.setText("" + detailsModel.getPraise_num());
										// The avatar row is fetched again so it reflects the
										// change.
										getDynamicPraiseList();
										Drawable drawable = getResources().getDrawable(R.drawable.ic_dianzan01);
										drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
										tv_like.setCompoundDrawables(drawable, null, null, null);
									} else {
										detailsModel.setPraise_num(detailsModel.getPraise_num() - 1);
										tv_like.setText("" + detailsModel.getPraise_num());
										Drawable drawable = getResources().getDrawable(R.drawable.gc_like);
										getDynamicPraiseList();
										drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
										tv_like.setCompoundDrawables(drawable, null, null, null);
									}
								} else {
									showToast("点赞失败！");
								}
							}
						}

						@Override public void onFaile(String error) {
							super.onFaile(error);
							dismissLoadDialog();
						}
					});
		} else {
			startActivity(new Intent(this, Activity_login.class));
		}
	}

	/**
	 * 获取赞列表
	 */
	private void getDynamicPraiseList() {
		showLoadDialog();
		// This local page hides the field of the same name, so likes are always fetched as page 1
		// of 100, independent of comment paging.
		int page = 1;
		JSONObject params = new JSONObject();
		try {
			params.put("id", id);
			params.put("page_size", page_size);
			params.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetUtil.getInstance().sendPost(this, "weihome/getDynamicPraiseList/" + UserCache.getInstance(this).getToken(), params,
				new MyJsonHttpResponseHandler(this) {
					@Override public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissLoadDialog();
						if (response != null && response.optString("code").equals("0")) {
							JSONArray jsonArray = response.optJSONArray("data");
							if (jsonArray != null) {
								List<Model_praise> temps = JSON.parseArray(jsonArray.toString(), Model_praise.class);
								// 设置赞的人数
								switch (temps.size()) {
								case 0:
									rlyt_praise.setVisibility(View.GONE);
									break;
								case 1:
									rlyt_praise.setVisibility(View.VISIBLE);
									iv_photo01.setVisibility(View.VISIBLE);
									iv_photo02.setVisibility(View.GONE);
									iv_photo03.setVisibility(View.GONE);
									iv_photo04.setVisibility(View.GONE);
									iv_photo05.setVisibility(View.GONE);
									ImageManager.getInstance().show(iv_photo01, temps.get(0).getPhoto());
									break;
								case 2:
									rlyt_praise.setVisibility(View.VISIBLE);
									iv_photo01.setVisibility(View.VISIBLE);
									iv_photo02.setVisibility(View.VISIBLE);
									iv_photo03.setVisibility(View.GONE);
									iv_photo04.setVisibility(View.GONE);
									iv_photo05.setVisibility(View.GONE);
									ImageManager.getInstance().show(iv_photo01, temps.get(0).getPhoto());
									ImageManager.getInstance().show(iv_photo02, temps.get(1).getPhoto());
									break;
								case 3:
									rlyt_praise.setVisibility(View.VISIBLE);
									iv_photo01.setVisibility(View.VISIBLE);
									iv_photo02.setVisibility(View.VISIBLE);
									iv_photo03.setVisibility(View.VISIBLE);
									iv_photo04.setVisibility(View.GONE);
									iv_photo05.setVisibility(View.GONE);
									ImageManager.getInstance().show(iv_photo01, temps.get(0).getPhoto());
									ImageManager.getInstance().show(iv_photo02, temps.get(1).getPhoto());
									ImageManager.getInstance().show(iv_photo03, temps.get(2).getPhoto());
									break;
								case 4:
									rlyt_praise.setVisibility(View.VISIBLE);
									iv_photo01.setVisibility(View.VISIBLE);
									iv_photo02.setVisibility(View.VISIBLE);
									iv_photo03.setVisibility(View.VISIBLE);
									iv_photo04.setVisibility(View.VISIBLE);
									iv_photo05.setVisibility(View.GONE);
									ImageManager.getInstance().show(iv_photo01, temps.get(0).getPhoto());
									ImageManager.getInstance().show(iv_photo02, temps.get(1).getPhoto());
									ImageManager.getInstance().show(iv_photo03, temps.get(2).getPhoto());
									ImageManager.getInstance().show(iv_photo04, temps.get(3).getPhoto());
									break;
								default:
									rlyt_praise.setVisibility(View.VISIBLE);
									iv_photo01.setVisibility(View.VISIBLE);
									iv_photo02.setVisibility(View.VISIBLE);
									iv_photo03.setVisibility(View.VISIBLE);
									iv_photo04.setVisibility(View.VISIBLE);
									iv_photo05.setVisibility(View.VISIBLE);
									ImageManager.getInstance().show(iv_photo01, temps.get(0).getPhoto());
									ImageManager.getInstance().show(iv_photo02, temps.get(1).getPhoto());
									ImageManager.getInstance().show(iv_photo03, temps.get(2).getPhoto());
									ImageManager.getInstance().show(iv_photo04, temps.get(3).getPhoto());
									ImageManager.getInstance().show(iv_photo05, temps.get(4).getPhoto());
									break;
								}
							}
						}
					}

					@Override public void onFaile(String error) {
						super.onFaile(error);
						dismissLoadDialog();
					}
				});
	}

	/**
	 * Handles the share-sheet items and the profile-dialog buttons. The screenshot image and the
	 * generic image-share intent are built before the switch on every click, whichever item was
	 * tapped.
	 */
	@Override public void onClick(View v) {
		// UMImage wraps a bitmap taken from rlyt_wzf for the share-SDK path, while shareIntent
		// streams the fixed file ScreenshotUtil.jpg in the public DCIM directory for the
		// direct-app path.
		final UMImage image = new UMImage(this, ScreenshotUtil.getBitmapByView(this, rlyt_wzf));
		Uri imageUri = Uri.fromFile(
				new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ScreenshotUtil.jpg"));
		final Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		shareIntent.setType("image/*");
		switch (v.getId()) {
		case R.id.tv_detele:// 删除
			sharePopupWindow.dismiss();
			// Ownership is checked again against the detail's user_id before the confirm dialog
			// appears; the negative button only closes the dialog.
			user_id = detailsModel.getUser_id();
			Long userId = (long) UserCache.getInstance(DetailsActivity.this).getUserId();
			if (userId.equals(user_id)) {
				new AlertDialog.Builder(this).setTitle("提示").setMessage("是否删除当前帖子？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialogInterface, int which) {
								deleteDynamic();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialogInterface, int which) {
					}
				}).show();
			}
			break;
		case R.id.tv_update:
			// This entry only dismisses the sheet, and only once the detail has loaded;
			// getDynamicDetail keeps it hidden.
			if (detailsModel != null) {
				sharePopupWindow.dismiss();
			}
			break;
		case R.id.rlyt_share_wechat:// 分享到微信
			sharePopupWindow.dismiss();
			// When the platform's app is installed, the image goes straight to its share component
			// through a chooser. Otherwise the share SDK posts the text, screenshot and target
			// URL, reporting through umShareListener.
			if (mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
				shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
				startActivity(Intent.createChooser(shareIntent, "分享到"));
			} else {
				new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withText(slogan)
						.withMedia(image).withTargetUrl(home_url).share();
			}
			break;
		case R.id.rlyt_share_pengyouquan:// 分享到朋友圈
			sharePopupWindow.dismiss();
			if (mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
				shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
				startActivity(Intent.createChooser(shareIntent, "分享到"));
			} else {
				new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withText(slogan)
						.withMedia(image).withTargetUrl(home_url).share();
			}
			break;
		case R.id.rlyt_share_QQ:// 分享到QQ
			sharePopupWindow.dismiss();
			if (mShareAPI.isInstall(this, SHARE_MEDIA.QQ)) {
				shareIntent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
				startActivity(Intent.createChooser(shareIntent, "分享到"));
			} else {
				// The SHARE_MEDIA.QQ fallback also sets the author's nick name as the title, which
				// the other SDK branches do not.
				new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withText(slogan).withMedia(image)
						.withTitle(nick_name).withTargetUrl(home_url).share();
			}
			break;
		case R.id.rlyt_share_Q_ZONE:// 分享到QQ空间
			sharePopupWindow.dismiss();
			// The Q_ZONE item checks the package with isAvilible instead of mShareAPI.isInstall.
			// Its SDK fallback sends the fixed text "来自" + nick_name + "的分享" rather than the post
			// content.
			if (isAvilible(this, "com.qzone")) {
				shareIntent.setComponent(new ComponentName("com.qzone", "com.qzone.ui.operation.QZonePublishMoodActivity"));
				startActivity(Intent.createChooser(shareIntent, "分享到"));
			} else {
				new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).withText("来自" + nick_name + "的分享")
						.withMedia(image).withTargetUrl(home_url).share();
			}
			break;
		case R.id.tv_cancel:// 取消
			InputMethodUtil.closeInputMethod(this);
			sharePopupWindow.dismiss();
			break;
		// Both buttons belong to the profile dialog built by dialog(); each starts its screen for
		// the post's author and then dismisses builder.
		case R.id.btn_send_message:// 发私信
			Intent messageIntent = new Intent(this, ChatActivity.class);
			messageIntent.putExtra("fromId", detailsModel.getUser_id());
			messageIntent.putExtra("userName", detailsModel.getNick_name());
			startActivity(messageIntent);
			builder.dismiss();
			break;
		case R.id.btn_visit_user:// 访问用户信息
			Intent visitIntent = new Intent(this, PersonalActivity.class);
			visitIntent.putExtra("userId", detailsModel.getUser_id());
			startActivity(visitIntent);
			builder.dismiss();
			break;
		}
	}

	/**
	 * 判断是否安装了xxx应用
	 */
	private boolean isAvilible(Context context, String packageName) {
		// Goes through every installed package and compares names without regard to case; it
		// returns false when none matches, including when the list is empty.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

	/**
	 * Set in initViews and used for the install checks and for passing activity results back to
	 * the share SDK.
	 */
	private UMShareAPI mShareAPI = null;
	/**
	 * Built while the activity object is constructed, with this as its context, and shared by
	 * every SDK share call.
	 */
	private UMShareListener umShareListener = UmengShareUtils.listener(this);

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on to the share SDK, whose own callbacks depend on them.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 删除动态
	 */
	private void deleteDynamic() {
		showLoadDialog();
		if (UserCache.getInstance(this).getToken() != null) {
			// On success, sends the "action.updateUI" broadcast and then closes this screen; a
			// failure only dismisses the loading dialog.
			NetUtil.getInstance().sendPost(this, "weihome/deleteDynamic/" + UserCache.getInstance(this).getToken() + "/" + id, null,
					new MyJsonHttpResponseHandler(this) {
						@Override public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							dismissLoadDialog();
							if (response != null && response.optString("code").equals("0")) {
								showToast("删除成功！");
								// 全局广播
								Intent intent = new Intent();
								// 发送一个广播到BroadcastReceiver
								intent.setAction("action.updateUI");
								sendBroadcast(intent);
								finish();
							}
						}

						@Override public void onFaile(String error) {
							super.onFaile(error);
							dismissLoadDialog();
						}
					});
		} else {
			startActivity(new Intent(this, Activity_login.class));
		}
	}

	/**
	 * 删除评论
	 */
	private void deleteComment() {
		showLoadDialog();
		if (UserCache.getInstance(this).getToken() != null) {
			// The URL carries this post's id and the commentId stored by the long-click handler.
			NetUtil.getInstance().sendPost(this,
					"weihome/delDynamicComment/" + UserCache.getInstance(this).getToken() + "/" + id + "/" + commentId, null,
					new MyJsonHttpResponseHandler(this) {
						@Override public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							dismissLoadDialog();
							if (response != null && response.optString("code").equals("0")) {
								showToast("删除成功！");
								dismissLoadDialog();
								// The list is updated locally by removing comemntPos instead of
								// reloading it, which depends on commentList not having changed
								// since the long press that set the index.
								commentList.remove(comemntPos);
								detailsCommentAdapter.notifyDataSetChanged();
								// 全局广播
								Intent intent = new Intent();
								// 发送一个广播到BroadcastReceiver
								intent.setAction("action.updateUI");
								sendBroadcast(intent);
							}
						}

						@Override public void onFaile(String error) {
							super.onFaile(error);
							dismissLoadDialog();
						}
					});
		} else {
			startActivity(new Intent(this, Activity_login.class));
		}
	}

	/**
	 * 获取用户简介
	 */
	private void getUserAbout() {
		if (UserCache.getInstance(this).getToken() != null) {
			// Fetches a profile summary for user_id, the post's author, so it can only run after
			// the detail response has set it.
			NetUtil.getInstance().sendPost(this, "usercenter/getUserAbout/" + UserCache.getInstance(this).getToken() + "/" + user_id,
					null, new MyJsonHttpResponseHandler(this) {
						@Override public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							if (response != null && response.optString("code").equals("0")) {
								try {
									aboutModel = JSON.parseObject(response.getJSONObject("data").toString(), Model_about.class);
									// Works as a toggle: if a builder dialog is already showing it
									// is dismissed instead of opening a second one.
									if (builder != null && builder.isShowing()) {
										builder.dismiss();
									} else {
										dialog(aboutModel.getSlogan(), aboutModel.getReg_time(), aboutModel.getDynamic_num());
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override public void onFaile(String error) {
							super.onFaile(error);
							showToast("获取用户消息失败");
							if (builder != null && builder.isShowing()) {
								builder.dismiss();
							} else {
								// On failure the profile dialog still opens, with null data, which
								// dialog() turns into the failure text.
								dialog(null, null, 0);
							}
						}
					});
		} else {
			startActivity(new Intent(this, Activity_login.class));
		}
	}

	/**
	 * Found in initViews by matching id against listID; it stays 0 when the id is not found.
	 */
	private int pos;// 当前页面所处的位置
	/**
	 * Set from isLiked in the detail response and flipped by each successful praiseDynamic call.
	 */
	private boolean isDianzan;// 是否点了赞
	/**
	 * The ids, as strings, of the posts the user can page through. The list is handed to each new
	 * instance, and loadMore appends ids it has not seen.
	 */
	private ArrayList<String> listID = new ArrayList<String>();
	private int comemntPos;// 所要删除的评论的Position

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// Fetches the next page of the source list when pull-up reaches the last known id. The
		// page number comes from the position, with 10 per page, as (pos + 1) / 10 + 1: pos 9 (ten
		// ids known) asks for page 2 and pos 19 for page 3, while pos 4 asks for page 1 again.
		if (UserCache.getInstance(this).getToken() != null) {
			JSONObject params = new JSONObject();
			String url;
			// Type 1 pages through the author's own posts, using user_id from the detail; other
			// types page through the square list filtered by the cached city code.
			if (type == 1) {// 个人帖子列表
				try {
					params.put("page_size", 10);
					params.put("page", (pos + 1) / 10 + 1);
					params.put("tag", "");
					params.put("keyword", "");
					params.put("recordTime", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				url = "weihome/userDynamic/" + UserCache.getInstance(this).getToken() + "/" + user_id;
			} else {
				try {
					params.put("page_size", 10);
					params.put("page", (pos + 1) / 10 + 1);
					params.put("type_detail", 0);
					params.put("adcode", UserCache.getInstance(this).getCity_code());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				url = "xiuxiu/square/" + UserCache.getInstance(this).getToken();
			}
			NetUtil.getInstance().sendPost(this, url, params, new MyJsonHttpResponseHandler(this) {
				@Override public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					if (response != null && response.optString("code").equals("0")) {
						JSONArray jsonArray = response.optJSONArray("data");
						List<Model_dynamic> temp = JSON.parseArray(jsonArray.toString(), Model_dynamic.class);
						if (temp.size() > 0) {
							for (int i = 0; i < temp.size(); i++) {
								// An id is appended only if it is not already present, so a
								// repeated page adds nothing.
								if (!listID.contains("" + temp.get(i).getId())) {
									listID.add("" + temp.get(i).getId());
								}
							}
							// If no new id arrived, pos is still the last index and the user is
							// told there is nothing more. Otherwise the next id is opened as a new
							// screen with the grown listID.
							if (pos == listID.size() - 1) {
								showToast("没有更多内容了");
								new Handler() {
									@Override public void handleMessage(Message msg) {
										scv_shopping_address.onRefreshComplete();
									}
								}.sendEmptyMessage(0);
							} else {
								finish();
								overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
								Intent intent = new Intent(DetailsActivity.this, DetailsActivity.class);
								intent.putExtra("id", Long.parseLong(listID.get(pos + 1)));
								intent.putExtra("listID", listID);
								intent.putExtra("type", type);
								startActivity(intent);
							}
						} else {
							showToast("没有更多内容了");
							new Handler() {
								@Override public void handleMessage(Message msg) {
									scv_shopping_address.onRefreshComplete();
								}
							}.sendEmptyMessage(0);
						}
					} else {
						scv_shopping_address.onRefreshComplete();
					}
				}

				@Override public void onFaile(String error) {
					super.onFaile(error);
					scv_shopping_address.onRefreshComplete();
				}
			});
		} else {
			startActivity(new Intent(this, Activity_login.class));
		}
	}

	@Override public void onPageScrollStateChanged(int position) {
	}

	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override public void onPageSelected(int position) {
	}

	/**
	 * The emoji panel's callbacks delete from or insert into the comment box.
	 */
	@Override public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(et_issue);
	}

	@Override public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(et_issue, emojicon);
	}

	/**
	 * Back first collapses an open emoji panel and consumes the key; only when the panel is closed
	 * does the key go to the default handling.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && fl_emojicons.isShown()) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) fl_emojicons.getLayoutParams();
			linearParams.height = 1;
			fl_emojicons.setLayoutParams(linearParams);
			fl_emojicons.setVisibility(View.INVISIBLE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	// 弹出框
	private void dialog(String slogan, String reg_time, int count) {
		// Makes a new Dialog on each call and stores it in builder, so the send-message and visit
		// buttons in onClick can dismiss it.
		builder = new Dialog(this);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.getWindow().setWindowAnimations(R.style.popupAnimation2);
		builder.show();
		View viewDialog = LayoutInflater.from(this).inflate(R.layout.popwindow_head, null);
		riv_select_head = (ImageView) viewDialog.findViewById(R.id.riv_select_head);
		tv_user_sign = (TextView) viewDialog.findViewById(R.id.tv_user_sign);
		tv_user_nick = (TextView) viewDialog.findViewById(R.id.tv_user_nick);
		tv_user_about = (TextView) viewDialog.findViewById(R.id.tv_user_about);
		btn_send_message = (Button) viewDialog.findViewById(R.id.btn_send_message);
		btn_visit_user = (Button) viewDialog.findViewById(R.id.btn_visit_user);
		tv_user_nick.setText(detailsModel.getNick_name());
		// An empty reg_time, as after a failed profile request, shows the failure text instead of
		// the join interval and post count.
		if (TextUtils.isEmpty(reg_time)) {
			tv_user_sign.setText("获取信息失败");
			tv_user_about.setText("");
		} else {
			// The line is the week interval from reg_time followed by the post count; count 3 ends
			// it with " , 3个瞬间".
			tv_user_about.setText(DateUtil.getWeekInterval(reg_time) + " , " + count + "个瞬间");
			tv_user_sign.setText(slogan);
		}
		// The name and photo come from detailsModel rather than aboutModel, so the dialog needs
		// the detail to be loaded.
		UiUtil.setImage(riv_select_head, detailsModel.getPhoto());
		btn_send_message.setOnClickListener(this);
		btn_visit_user.setOnClickListener(this);
		builder.setContentView(viewDialog);
	}

	// 弹出框
	private void dialog2() {
		// Delete dialog for the comment chosen by long press; its single label calls deleteComment
		// and then closes the dialog.
		builder = new Dialog(this);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.getWindow().setBackgroundDrawableResource(R.drawable.btn_bg_normal01);
		builder.show();
		View viewDialog = LayoutInflater.from(this).inflate(R.layout.popwindow_delete, null);
		// tv_user_sign is reused as this dialog's label, replacing any reference the profile
		// dialog left there.
		tv_user_sign = (TextView) viewDialog.findViewById(R.id.tv_user_sign);
		tv_user_sign.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				deleteComment();
				builder.dismiss();
			}
		});
		tv_user_sign.setText("删除这条评论");
		builder.setContentView(viewDialog);
	}
}
