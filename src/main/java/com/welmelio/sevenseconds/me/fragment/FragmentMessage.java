package com.welmelio.sevenseconds.me.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.me.activity.ChatActivity;
import com.welmelio.sevenseconds.me.activity.PostsMessageActivity;
import com.welmelio.sevenseconds.me.activity.SystemMessageActivity;
import com.welmelio.sevenseconds.me.model.PrivateMessageModel;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.utils.ImageManager;
import com.welmelio.sevenseconds.weijia.model.MessageModel;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMessage extends Fragment implements View.OnClickListener {

    private RelativeLayout rlyt_notification;
    private RelativeLayout rlyt_tzxx;

    private PullToRefreshListView listview;

    private TextView tv_point01;
    private TextView tv_point03;

    private RelativeLayout tb_rl;
    private TextView tv_user_sign;

    public ProgressDialog loadDialog;
    private final int page_size = 10;
    private int page = 1;
    private int max_page = -1;
    private boolean isUp = false;

    List<PrivateMessageModel> privateMessageList = new ArrayList<PrivateMessageModel>();

    PrivateMessageAdapter praiseListAdapter = null;

    private Dialog builder = null;

    public FragmentMessage() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, null);
        createLoadDialog(getActivity());

        //绑定布局
        tb_rl = (RelativeLayout) view.findViewById(R.id.tb_rl);

        tv_point01 = (TextView) view.findViewById(R.id.tv_point01);
        tv_point03 = (TextView) view.findViewById(R.id.tv_point03);

        rlyt_notification = (RelativeLayout) view.findViewById(R.id.rlyt_notification);
        rlyt_tzxx = (RelativeLayout) view.findViewById(R.id.rlyt_tzxx);

        listview = (PullToRefreshListView) view.findViewById(R.id.listview);
        listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");
        listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");


        //初始化数据
        praiseListAdapter = new PrivateMessageAdapter();
        listview.setAdapter(praiseListAdapter);

        getNewMessageNum();
        getPrivateMessage();

        setListeners();
        return view;
    }

    public void setListeners() {
        rlyt_notification.setOnClickListener(this);
        rlyt_tzxx.setOnClickListener(this);


        //下拉刷新设置，上拉不做操作
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isUp = false;
                page = 1;
                getPrivateMessage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rlyt_notification://通知消息
                if (tv_point01.getVisibility() == View.VISIBLE) {
                    tv_point01.setVisibility(View.INVISIBLE);
                }
                startActivity(new Intent(getActivity(), SystemMessageActivity.class));
                break;
            case R.id.rlyt_tzxx:
                if (tv_point03.getVisibility() == View.VISIBLE) {
                    tv_point03.setVisibility(View.INVISIBLE);
                }
                Intent intent = new Intent(getActivity(), PostsMessageActivity.class); //贴子消息
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void getNewMessageNum() {
        showLoadDialog();
        NetUtil.getInstance().sendPost(getActivity(), "usercenter/getNewMessageNum/" + UserCache.getInstance(getActivity()).getToken(), null, new MyJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                listview.onRefreshComplete();
                dismissLoadDialog();
                if (response != null && response.optString("code").equals("0")) {
                    JSONArray jsonArray = response.optJSONArray("data");
                    if (jsonArray != null) {
                        List<MessageModel> temps = JSON.parseArray(jsonArray.toString(), MessageModel.class);
                        if (temps != null) {
                            for (int i = 0; i < temps.size(); i++) {
                                MessageModel messageModel = temps.get(i);
                                if (messageModel != null) {
                                    if (messageModel.getType() == 1) {//通知消息
                                        if (messageModel.getNums() > 0) {
                                            tv_point01.setVisibility(View.VISIBLE);
                                            tv_point01.setText("" + messageModel.getNums());
                                        }

                                    } else if (messageModel.getType() == 3) {//贴子消息
                                        if (messageModel.getNums() > 0) {
                                            tv_point03.setVisibility(View.VISIBLE);
                                            tv_point03.setText("" + messageModel.getNums());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFaile(String result) {
                super.onFaile(result);
                dismissLoadDialog();
                listview.onRefreshComplete();
            }
        });
    }

    private void getPrivateMessage() {
        showLoadDialog();

        JSONObject object = new JSONObject();
        try {
            object.put("page_size", page_size);
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(getActivity(), "usercenter/getPrivateMessage/" + UserCache.getInstance(getActivity()).getToken(), object, new MyJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                listview.onRefreshComplete();
                dismissLoadDialog();
                if (response != null && response.optString("code").equals("0")) {


                    if (isUp == false) {
                        listview.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                    } else {
                        listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
                    }

                    JSONArray jsonArray = response.optJSONArray("data");
                    if (jsonArray != null) {
                        List<PrivateMessageModel> temps = JSON.parseArray(jsonArray.toString(), PrivateMessageModel.class);
                        if (page == 1) {
                            privateMessageList.clear();
                        }
                        privateMessageList.addAll(temps);
                        page = response.optInt("current_page") + 1;
                        max_page = response.optInt("max_page");
                        praiseListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFaile(String result) {
                super.onFaile(result);
                dismissLoadDialog();
                listview.onRefreshComplete();
            }
        });
    }

    private void dialog(final int position, final long id) {
        builder = new Dialog(getActivity());
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawableResource(R.drawable.btn_bg_normal01);
        builder.show();
        View viewDialog = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_delete, null);

        tv_user_sign = (TextView) viewDialog.findViewById(R.id.tv_user_sign);
        tv_user_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMessage(position, id);
            }
        });
        builder.setContentView(viewDialog);
    }

    private void deleteMessage(final int position, final long id) {
        final PrivateMessageModel message = privateMessageList.get(position);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        JSONObject object = new JSONObject();
        try {
            object.put("start_time", df.format(new Date()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtil.getInstance().sendPost(getActivity(), "usercenter/deletePrivateMsgList/" + UserCache.getInstance(getActivity()).getToken() + "/" + id, object, new MyJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response != null && response.optString("code").equals("0")) {
                    privateMessageList.remove(message);
                    praiseListAdapter.notifyDataSetChanged();
                    builder.dismiss();
                } else {
                    builder.dismiss();
                }
            }

            @Override
            public void onFaile(String result) {
                super.onFaile(result);
                builder.dismiss();
                Toast.makeText(getActivity(), "删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void createLoadDialog(Context context) {
        loadDialog = new ProgressDialog(context);
        loadDialog.setMessage("正在加载中，请稍候...");
        loadDialog.setCancelable(true);
    }

    public void showLoadDialog() {
        if (!loadDialog.isShowing())
            loadDialog.show();
    }

    public void showLoadDialog(boolean iscancel) {
        loadDialog.setCancelable(iscancel);
        if (!loadDialog.isShowing())
            loadDialog.show();
    }

    public void dismissLoadDialog() {
        if (loadDialog.isShowing())
            loadDialog.dismiss();
    }

    class ViewHolder {
        RoundedImageView iv_photo;
        TextView tv_name;
        TextView tv_message;
        TextView tv_time;
        TextView tv_point;
    }

    class PrivateMessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return privateMessageList == null ? 0 : privateMessageList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_private_message, null);
                holder = new ViewHolder();
                holder.iv_photo = (RoundedImageView) convertView.findViewById(R.id.iv_photo);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final PrivateMessageModel privateMessageModel = privateMessageList.get(position);
            holder.tv_name.setText(privateMessageModel.getNick_name());
            holder.tv_message.setText(privateMessageModel.getContent());
            holder.tv_time.setText(privateMessageModel.getSend_time());

            int num = privateMessageModel.getNum();
            if (num > 0) {
                holder.tv_point.setVisibility(View.VISIBLE);
                holder.tv_point.setText("" + num);
            } else {
                holder.tv_point.setVisibility(View.INVISIBLE);

            }

            ImageManager.getInstance().show(holder.iv_photo, privateMessageModel.getAvatar_url());

            final ViewHolder finalHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到聊天详细页面
                    if (privateMessageModel != null) {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        Long user_id = (long) privateMessageModel.getUser_id();
                        intent.putExtra("fromId", user_id);
                        intent.putExtra("userName", privateMessageModel.getNick_name());
                        getActivity().startActivity(intent);
                        finalHolder.tv_point.setVisibility(View.INVISIBLE);
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    dialog(position, privateMessageModel.getUser_id());
                    return true;
                }
            });


            return convertView;
        }
    }
}
