/*
 * Shows the signed-in user's friends as an alphabetical list with letter header rows, loaded from
 * the server through NetUtil. getAttentionList posts a keyword and user id and appends the results
 * to attentionList. It derives a first letter per friend into AttentionLetter, then builds three
 * parallel lists, letterToCity, urlList and idList, that MyAdapter and the click handlers index by
 * list position. The search, broadcast, delete and emptied-search-box paths clear all five lists
 * before reloading, because getAttentionList only appends. Tapping a friend fetches profile
 * details and opens a dialog whose buttons route back through onClick; long-pressing asks to
 * delete.
 */
package com.welmelio.sevenseconds.me.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PersonalActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.me.activity.AddFriendActivity;
import com.welmelio.sevenseconds.me.activity.ChatActivity;
import com.welmelio.sevenseconds.me.activity.FriendApplyActivity;
import com.welmelio.sevenseconds.me.model.AttentionListModel;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.utils.StrUtil;
import com.welmelio.sevenseconds.utils.ToastUtil;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.weijia.model.Model_about;
import com.welmelio.sevenseconds.widgets.ExitDialog;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友列表界面
 */
@SuppressLint("ValidFragment")
public class FragmentFriend extends Fragment implements OnItemClickListener, OnClickListener, OnItemLongClickListener {

    private ListView lv;
    private RelativeLayout rl_application, rl_add_friend;
    private Button btn_send_message, btn_visit_user;
    private EditText et_attention_search;
    private ImageView iv_search, riv_select_head;
    private TextView tv_point01, tv_user_sign, tv_user_nick, tv_user_about;
    private MyAdapter adapter;

    /**
     * Kept in a field so the confirm and cancel listeners built in confirmDelete can dismiss the
     * same dialog instance.
     */
    private ExitDialog exitDialog;

    int count;
    /**
     * Incremented on each list request; a response is applied only if the number it captured still
     * equals this field, so only the latest request fills the lists.
     */
    private int attentionRequest;
    /**
     * friendId, friendName and avatarUrl are set by onItemClick from the tapped row, then read by
     * getUserAbout, dialog and the dialog buttons in onClick.
     */
    private long friendId;
    private String friendName, avatarUrl;
    /**
     * Registered at most once in onCreateView and unregistered in onDestroy.
     */
    UpdateFriendList broadcastReceiver;
    /**
     * Friend models in server order; getAttentionList appends to this, so a caller must clear it
     * first or friends repeat.
     */
    List<AttentionListModel> attentionList = new ArrayList<AttentionListModel>();
    /**
     * The 26 header labels; they fix the order of groups and are also compared by exact match to
     * tell header rows from friend rows.
     */
    String[] letter = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * One entry per attentionList index: the friend's first spelled letter, or "" when the
     * nickname is null, so index j here always matches index j there.
     */
    List<String> AttentionLetter = new ArrayList<String>();
    /**
     * Display rows: a letter header followed by that letter's nicknames; urlList and idList run in
     * parallel with the same length and indices.
     */
    List<String> letterToCity = new ArrayList<String>();
    List<String> urlList = new ArrayList<String>();
    /**
     * Header rows hold "" in urlList and 0L here, as placeholders that keep the three lists
     * aligned.
     */
    List<Long> idList = new ArrayList<>();
    /**
     * The profile dialog built in dialog(); the send-message and visit buttons dismiss it through
     * onClick.
     */
    private Dialog builder = null;

    /**
     * Read once from UserCache when the view is created and sent as user_id with every list
     * request.
     */
    Long userId;

    private Model_about aboutModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root parameters are not applied against the
        // container.
        View view = inflater.inflate(R.layout.fragment_attention, null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.applyfriend");
        // The null check avoids a second registration if the view is recreated on the same
        // fragment instance.
        if (broadcastReceiver == null) {
            broadcastReceiver = new UpdateFriendList();
            getActivity().registerReceiver(broadcastReceiver, filter);
        }
        // The cached id is cast to a primitive long, then boxed into the Long field.
        userId = (long) UserCache.getInstance(getActivity()).getUserId();
        // The adapter must exist before initUI attaches it to the list, and before
        // getAttentionList calls notifyDataSetChanged on it.
        adapter = new MyAdapter();
        initUI(view);
        // Runs after initUI because the responses write to tv_point01 and the adapter found there.
        initData(view);
        initListener(view);
        return view;
    }

    private void initUI(View view) {
        lv = (ListView) view.findViewById(R.id.listView);
        lv.setAdapter(adapter);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        et_attention_search = (EditText) view.findViewById(R.id.et_attention_search);
        rl_application = (RelativeLayout) view.findViewById(R.id.rl_application);
        rl_add_friend = (RelativeLayout) view.findViewById(R.id.rl_add_friend);
        tv_point01 = (TextView) view.findViewById(R.id.tv_point01);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initData(View view) {
        // Type 1 with an empty keyword loads the full list; the lists start empty on first
        // creation, so no clearing is needed here.
        getAttentionList(1, "", userId);
        applicationNum();
    }

    private void initListener(View view) {
        lv.setOnItemClickListener(this);
        lv.setOnItemLongClickListener(this);
        iv_search.setOnClickListener(this);
        rl_application.setOnClickListener(this);
        rl_add_friend.setOnClickListener(this);
        et_attention_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only an emptied box triggers work: it clears everything and reloads the full
                // list with keyword "". Typing text does nothing until the search icon is tapped.
                if (TextUtils.isEmpty(s)) {
                    attentionList.clear();
                    letterToCity.clear();
                    urlList.clear();
                    idList.clear();
                    AttentionLetter.clear();
                    getAttentionList(1, s.toString().trim(), userId);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //申请人数
    private void applicationNum() {

        // Posts with the token in the path. On code "0", a count above zero makes the badge
        // visible; the number is always written. For example, count 3 shows "3". Count 0 writes
        // "0" but leaves the visibility unchanged.
        NetUtil.getInstance().sendPost(getActivity(), "usercenter/getUnreadFriendApplyCount/"
                + UserCache.getInstance(getActivity()).getToken(), null, new MyJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response != null) {
                    String code = response.optString("code");
                    if ("0".equals(code)) {
                        if (response.optInt("count") > 0) {
                            tv_point01.setVisibility(View.VISIBLE);
                        }
                        tv_point01.setText(response.optInt("count") + "");
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
            }
        });
    }


    private void getAttentionList(int type, String keyword, Long userId) {
        // The request number is captured in a final local so the callback can compare it with
        // attentionRequest when the response arrives.
        final int request = ++attentionRequest;
        // Refreshes the list right away so rows the caller just cleared disappear before the
        // network reply.
        adapter.notifyDataSetChanged();
        JSONObject params = new JSONObject();
        try {
            params.put("keyword", keyword);
            params.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The path carries the token and the type; the keyword and user_id go in the JSON body.
        NetUtil.getInstance().sendPost(getActivity(), "usercenter/"
                        + "getAttentionList/" + UserCache.getInstance(getActivity()).getToken() + "/" + type, params,
                new MyJsonHttpResponseHandler(getActivity()) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // A stale reply is dropped here, for example when a search is sent while
                        // the full-list request is still pending.
                        if (response != null && request == attentionRequest) {
                            String code = response.optString("code");
                            if (code.equals("0")) {
                                JSONArray jsonArray = response.optJSONArray("data");
                                if (jsonArray != null) {
                                    // fastjson maps each element of "data" to an
                                    // AttentionListModel; an empty array leaves every list
                                    // unchanged.
                                    List<AttentionListModel> temps = JSON.parseArray(jsonArray.toString(),
                                            AttentionListModel.class);
                                    if (temps.size() > 0) {
                                        attentionList.addAll(temps);
                                        // Walks the whole attentionList, not only the new batch,
                                        // so AttentionLetter must be empty beforehand or its
                                        // indices drift from attentionList.
                                        for (int i = 0; i < attentionList.size(); i++) {
                                            String nickname = attentionList.get(i).getNickname();
                                            if (nickname != null) {
                                                String spell = StrUtil.getInstance().getFirstSpell(nickname);
                                                // Takes only the first character of the spelling,
                                                // e.g. "ZS" gives "Z"; a one-character or empty
                                                // spelling is added as is.
                                                if (spell.length() > 1) {
                                                    char firstletter = spell.charAt(0);
                                                    AttentionLetter.add(String.valueOf(firstletter));
                                                } else {
                                                    AttentionLetter.add(spell);
                                                }
                                            } else {
                                                // keep indexes aligned with attentionList
                                                AttentionLetter.add("");
                                            }
                                        }
                                        // For each letter A to Z, scans every friend
                                        // case-insensitively. The first match inserts the header
                                        // row, then each matching friend is added in server order.
                                        // For example, with letters "B","A","B" for Bob, Amy, Ben,
                                        // the rows are A, Amy, B, Bob, Ben. Friends whose letter
                                        // is outside A to Z, or "", get no row.
                                        for (int i = 0; i < letter.length; i++) {
                                            String tag = letter[i];
                                            boolean isAddLetter = false;
                                            for (int j = 0; j < AttentionLetter.size(); j++) {
                                                String str1 = AttentionLetter.get(j);
                                                if (tag.equalsIgnoreCase(str1)) {
                                                    if (!isAddLetter) {
                                                        letterToCity.add(tag);
                                                        urlList.add("");
                                                        idList.add(0L);
                                                        isAddLetter = true;
                                                    }
                                                    letterToCity.add(attentionList.get(j).getNickname());
                                                    urlList.add(attentionList.get(j).getAvatar_url());
                                                    idList.add(attentionList.get(j).getId());
                                                }
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // Hides the soft keyboard before searching so the results are not covered.
                InputMethodManager imm = (InputMethodManager) getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_attention_search.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // The trimmed text becomes the keyword; every list is cleared first because
                // getAttentionList appends.
                String search = et_attention_search.getText().toString().trim();
                attentionList.clear();
                letterToCity.clear();
                urlList.clear();
                idList.clear();
                AttentionLetter.clear();
                getAttentionList(1, search, userId);
                break;
            case R.id.rl_application:
                // Hides the unread badge locally. The count is refreshed only when applicationNum
                // runs again on view creation.
                if (tv_point01.getVisibility() == View.VISIBLE) {
                    tv_point01.setVisibility(View.INVISIBLE);
                }
                Intent intent = new Intent(getActivity(), FriendApplyActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_add_friend:
                startActivity(new Intent(getActivity(), AddFriendActivity.class));
                break;
            // Both button ids live in the profile dialog; dialog() attaches this fragment as their
            // listener, and they act on friendId from the last tapped row.
            case R.id.btn_send_message:
                Intent intent1 = new Intent(getActivity(), ChatActivity.class);
                intent1.putExtra("fromId", friendId);
                intent1.putExtra("userName", friendName);
                getActivity().startActivity(intent1);
                builder.dismiss();
                break;
            case R.id.btn_visit_user:
                Intent intent2 = new Intent(getActivity(), PersonalActivity.class);
                intent2.putExtra("userId", friendId);
                getActivity().startActivity(intent2);
                builder.dismiss();
                break;
        }
    }

    // 删除好友
    private void deleteFriend(long friendId) {
        // Sends the token and friend id in the path with no body. On code "0" it clears the lists
        // and reloads the full list with keyword "", which drops any active search. A failure
        // shows a toast.
        NetUtil.getInstance().sendPost(getActivity(), "usercenter/deleteFriend/"
                        + UserCache.getInstance(getActivity()).getToken() + "/" + friendId,
                null, new MyJsonHttpResponseHandler(getActivity()) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        if (response != null) {
                            String code = response.optString("code");
                            if ("0".equals(code)) {
                                attentionList.clear();
                                letterToCity.clear();
                                urlList.clear();
                                idList.clear();
                                AttentionLetter.clear();
                                getAttentionList(1, "", userId);
                            }
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        ToastUtil.show(getActivity(), "删除失败！");
                    }
                });
    }

    private void getUserAbout() {
        // With no cached token it opens the login screen instead of requesting profile data.
        if (UserCache.getInstance(getActivity()).getToken() != null) {
            NetUtil.getInstance().sendPost(getActivity(), "usercenter/getUserAbout/"
                            + UserCache.getInstance(getActivity()).getToken() + "/" + friendId,
                    null, new MyJsonHttpResponseHandler(getActivity()) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            if (response != null) {
                                String code = response.optString("code");
                                if (code.equals("0")) {
                                    try {
                                        // getJSONObject throws JSONException when "data" is
                                        // missing; the catch then prints the trace and no dialog
                                        // appears. A code other than "0" also shows no dialog.
                                        aboutModel = JSON.parseObject(response.getJSONObject("data").toString(), Model_about.class);
                                        dialog(aboutModel.getSlogan(), aboutModel.getReg_time(), aboutModel.getDynamic_num());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFaile(String error) {
                            super.onFaile(error);
                            // Null time and zero count make dialog() show its failure text, so a
                            // tap still gets a dialog when the request fails.
                            dialog(null, null, 0);
                        }
                    });
        } else {
            startActivity(new Intent(getActivity(), Activity_login.class));
        }
    }

    /**
     * Receives "action.applyfriend" and rebuilds the full unfiltered list from an empty state.
     */
    private class UpdateFriendList extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            attentionList.clear();
            letterToCity.clear();
            urlList.clear();
            idList.clear();
            AttentionLetter.clear();
            getAttentionList(1, "", userId);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (parent.getId()) {
            case R.id.listView:
                boolean isLetter = false;
                for (int i = 0; i < letter.length; i++) {
                    // A row whose text equals a letter is a header; only friend rows read the
                    // parallel lists and fetch profile details.
                    if (letter[i].equals(letterToCity.get(position))) {
                        isLetter = true;
                        break;
                    }
                }
                if (!isLetter) {
                    friendId = idList.get(position);
                    friendName = letterToCity.get(position);
                    avatarUrl = urlList.get(position);
                    getUserAbout();
                }
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
        switch (parent.getId()) {
            case R.id.listView:
                boolean isLetter = false;
                for (int i = 0; i < letter.length; i++) {
                    // Same header test as onItemClick; header rows cannot be deleted.
                    if (letter[i].equals(letterToCity.get(pos))) {
                        isLetter = true;
                        break;
                    }
                }
                if (!isLetter) {
                    confirmDelete(pos);
                }
                break;
        }
        return true;
    }

    /**
     * Builds a fresh Dialog on each call, replacing the field, so builder always refers to the
     * most recently shown profile.
     */
    private void dialog(String sloagan, String time, int dynamicNum) {
        builder = new Dialog(getActivity());
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
        builder.getWindow().setWindowAnimations(R.style.popupAnimation2);
        builder.show();
        View viewDialog = LayoutInflater.from(getActivity()).inflate(
                R.layout.popwindow_head, null);
        riv_select_head = (ImageView) viewDialog.findViewById(R.id.riv_select_head);
        tv_user_sign = (TextView) viewDialog.findViewById(R.id.tv_user_sign);
        tv_user_nick = (TextView) viewDialog.findViewById(R.id.tv_user_nick);
        tv_user_about = (TextView) viewDialog.findViewById(R.id.tv_user_about);
        btn_send_message = (Button) viewDialog.findViewById(R.id.btn_send_message);
        btn_visit_user = (Button) viewDialog.findViewById(R.id.btn_visit_user);
        tv_user_nick.setText(friendName);
        // An empty or null time marks a failed lookup. Otherwise the about line joins
        // DateUtil.getWeekInterval(time) with the moment count, e.g. dynamicNum 5 gives "... ,
        // 5个瞬间".
        if (TextUtils.isEmpty(time)) {
            tv_user_sign.setText("获取信息失败");
            tv_user_about.setText("");
        } else {
            tv_user_about.setText(DateUtil.getWeekInterval(time) + " , " + dynamicNum + "个瞬间");
            tv_user_sign.setText(sloagan);
        }
        UiUtil.setImage(riv_select_head, avatarUrl);
        // The buttons route to the fragment's onClick, which matches them by view id.
        btn_send_message.setOnClickListener(this);
        btn_visit_user.setOnClickListener(this);
        // Tapping the dialog content outside the buttons closes it.
        viewDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.setContentView(viewDialog);
    }

    /**
     * pos is captured at long-press time, and the id is read from idList at that time too.
     */
    private void confirmDelete(final int pos) {
        final long deleteId = idList.get(pos);

        // 自定义对话框
        exitDialog = new ExitDialog(getActivity());
        exitDialog.setMessage("确定删除该好友吗？");
        // Confirm dismisses first, then deletes the id captured above; cancel only dismisses.
        exitDialog.setOnPositiveListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                deleteFriend(deleteId);
            }
        });
        exitDialog.setOnNegativeListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreateView; it is unregistered before super.onDestroy.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Renders the parallel lists as two row kinds: TYPE_1 letter headers and TYPE_2 friend rows
     * with name and avatar.
     */
    class MyAdapter extends BaseAdapter {
        final static int TYPE_1 = 1;
        final static int TYPE_2 = 2;

        @Override
        public int getCount() {
            return letterToCity.size();
        }

        @Override
        public Object getItem(int position) {
            return letterToCity.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the id; the item click handlers use position, not this
            // value.
            return position;
        }

        // 重写getItemViewType()这个方法，判断这个position上的子项是属于哪一个类型
        public int getItemViewType(int position) {
            // A row is a header only if its text exactly equals one of the 26 letters.
            for (int i = 0; i < letter.length; i++) {
                if (letterToCity.get(position).equals(letter[i])) {
                    return TYPE_1;
                }
            }
            return TYPE_2;
        }

        // 重写getViewTypeCount()这个方法，这表示ListView需要多少种不同类型
        public int getViewTypeCount() {
            // Returning 3 keeps the type values 1 and 2 inside the range 0 to count minus 1 that
            // ListView requires for view types.
            return 3;
        }

        // 重写getView方法
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ViewHolder1 vh1 = null;
            ViewHolder2 vh2 = null;
            // A new view is inflated with the holder for its type. ListView recycles views per
            // type, so a reused view's tag is the holder matching that type.
            if (convertView == null) {
                // 使用case来判断创建的布局
                switch (type) {
                    case TYPE_1:
                        // LayoutInflater把XML中的view转化为实际的view
                        convertView = LayoutInflater.from(getActivity()).inflate(
                                R.layout.letter, null);
                        vh1 = new ViewHolder1();
                        vh1.tv = (TextView) convertView
                                .findViewById(R.id.letterTextView);
                        convertView.setTag(vh1);
                        break;
                    case TYPE_2:
                        convertView = LayoutInflater.from(getActivity()).inflate(
                                R.layout.city, null);
                        vh2 = new ViewHolder2();

                        vh2.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                        vh2.iv_photo = (RoundedImageView) convertView.findViewById(R.id.iv_photo);
                        vh2.iv_delete_friend = (ImageView) convertView.findViewById(R.id.iv_delete_friend);
                        convertView.setTag(vh2);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_1:
                        vh1 = (ViewHolder1) convertView.getTag();
                        break;
                    case TYPE_2:
                        vh2 = (ViewHolder2) convertView.getTag();
                        break;
                }
            }
            // 把数据展示出来
            switch (type) {
                case TYPE_1:
                    String city2 = (String) letterToCity.get(position);
                    vh1.tv.setText(city2);
                    break;
                case TYPE_2:
                    vh2.tv_name.setText((String) letterToCity.get(position));
                    // Friend rows show the avatar from the parallel urlList, with the default
                    // avatar as fallback.
                    UiUtil.setImage(vh2.iv_photo, urlList.get(position), R.drawable.ic_default_avatar);
                    // A new Click is bound on each call so it captures the row's current position.
                    vh2.iv_delete_friend.setOnClickListener(new Click(position));
                    break;
            }
            return convertView;
        }

        public class Click implements OnClickListener {
            private int position;

            public Click(int position) {
                this.position = position;
            }

            /**
             * Only shows a toast with the friend's name; deletion happens through the long-press
             * confirmation.
             */
            public void onClick(View arg0) {
                Toast.makeText(getActivity(), "删除好友" + letterToCity.get(position),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    class ViewHolder {
        TextView tv;
        LinearLayout ll;
    }

    /**
     * Holder for header rows: the letter text view.
     */
    class ViewHolder1 {
        TextView tv;
    }

    /**
     * Holder for friend rows: the name, the rounded avatar and the delete icon.
     */
    class ViewHolder2 {
        TextView tv_name;
        RoundedImageView iv_photo;
        ImageView iv_delete_friend;
    }
}
