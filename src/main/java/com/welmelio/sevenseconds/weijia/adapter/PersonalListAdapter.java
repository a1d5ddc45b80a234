/*
 * Binds a list of Model_dynamic posts into timeline rows that show the author, text, an image
 * grid, like, forward and comment counts, up to two preview comments and a date header. getView
 * reuses a ViewHolder03 cached on each row and parses the post's record date. It hides the date
 * header when the previous post has the same day. It also calls getDataInterVal, which fills the
 * shared days and hours fields used to pick the "昨天", "今天", "刚刚" or month/day label. Tapping the
 * praise count opens a popup. Its like button toggles a per-row liked flag and the shown count
 * while calling praiseDynamic. Its comment button, like a tap on the row, goes through intoDetail
 * to open DetailsActivity with the ids of all loaded posts.
 */
package com.welmelio.sevenseconds.weijia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.utils.Debug;
import com.welmelio.sevenseconds.utils.LaunchUtil;
import com.welmelio.sevenseconds.utils.TimeUtil;
import com.welmelio.sevenseconds.utils.ToastUtil;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.utils.Util;
import com.welmelio.sevenseconds.utils.VoidNetUtils;
import com.welmelio.sevenseconds.weijia.activity.DetailsActivity;
import com.welmelio.sevenseconds.weijia.model.Model_dynamic;
import com.welmelio.sevenseconds.widgets.NoScrollGridView;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every row uses the same item_personal_list layout, so no view-type handling is needed when rows
 * are recycled.
 */
public class PersonalListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Held by reference as passed in. getCount treats null as empty, but getItem, getView and
     * intoDetail index it directly.
     */
    private List<Model_dynamic> dynamicList;
    private String fromActivity;
    /**
     * Rebuilt on each intoDetail call as the distinct non-zero post ids, as strings, in list
     * order.
     */
    private ArrayList<String> listID;

    public PersonalListAdapter(Context context,
                               List<Model_dynamic> dynamicList, String fromActivity) {

        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.dynamicList = dynamicList;
        this.fromActivity = fromActivity;

    }

    @Override
    public int getCount() {

        // A null list yields zero rows, so getView is never asked for a position.
        return dynamicList == null ? 0 : dynamicList.size();
    }

    @Override
    public Model_dynamic getItem(int position) {
        return dynamicList.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        // item and dynamic are the same list element; the listeners below capture both.
        final Model_dynamic item = getItem(position);
        final Model_dynamic dynamic = dynamicList.get(position);
        // Zero is drawn as not liked and any other value as liked, both here and in the popup
        // logic.
        final int isLiked = dynamic.getIsLiked();
        ViewHolder03 holder03 = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_list, null);
            holder03 = new ViewHolder03();
            holder03.riv = (ImageView) convertView.findViewById(R.id.riv);
            holder03.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder03.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
            holder03.tv_date_count = (TextView) convertView.findViewById(R.id.tv_date_count);
            holder03.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
            holder03.tv_forward = (TextView) convertView.findViewById(R.id.tv_forward);
            holder03.comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder03.tv_all_comment = (TextView) convertView.findViewById(R.id.tv_all_comment);
            holder03.tv_comment_name01 = (TextView) convertView.findViewById(R.id.tv_comment_name01);
            holder03.tv_comment01 = (TextView) convertView.findViewById(R.id.tv_comment01);
            holder03.tv_comment_name02 = (TextView) convertView.findViewById(R.id.tv_comment_name02);
            holder03.tv_comment02 = (TextView) convertView.findViewById(R.id.tv_comment02);
            holder03.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
            holder03.tv_date = (TextView) convertView.findViewById(R.id.tv_recode_date);
            holder03.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
            holder03.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
            holder03.tv_create_date = (TextView) convertView.findViewById(R.id.tv_create_date);
            holder03.llyt01 = (LinearLayout) convertView.findViewById(R.id.llyt01);
            holder03.llyt02 = (LinearLayout) convertView.findViewById(R.id.llyt02);
            holder03.rl_comment02 = (RelativeLayout) convertView.findViewById(R.id.rl_comment02);
            holder03.noScrollGridView = (NoScrollGridView) convertView.findViewById(R.id.noScrollgridview);
            holder03.iv_comment_photo01 = (RoundedImageView) convertView.findViewById(R.id.iv_comment_photo01);
            holder03.iv_comment_photo02 = (RoundedImageView) convertView.findViewById(R.id.iv_comment_photo02);
            holder03.rl_date = (LinearLayout) convertView.findViewById(R.id.rl_date);

            // Caching the holder on the view lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder03);
        } else {
            holder03 = (ViewHolder03) convertView.getTag();
        }

        // Bound on every call so recycled rows open the gallery of their current item
        holder03.noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                LaunchUtil.jumpImageGallery(mContext, arg2, item.getImage(), item.getSmall_img());
            }
        });

        UserCache userCache = UserCache.getInstance(mContext);

        String gender = userCache.getGender();
        // 日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date red = null;

        Date dates = null;

        String date = "";
        // SimpleDateFormat.parse reads from the start of the string and ignores trailing text, so
        // a date-time string reduces to its yyyy-MM-dd day. date ends up as that normalized day
        // string.
        try {
            red = sdf.parse(dynamic.getCreate_date());

            dates = sdf.parse(dynamic.getRecord_date());
            java.util.Date date2 = sdf.parse(dynamic.getRecord_date());
            java.sql.Date date3 = new java.sql.Date(date2.getTime());
            date = sdf.format(date3);
            date = sdf.format(date2);
        } catch (Exception e) {
            e.printStackTrace();

        }

        // The header is hidden when the previous post's record date contains this post's day, so
        // consecutive posts from one day share a single header. An empty date is contained in any
        // string, so it also hides the header for every row after the first.
        if (position > 0 && dynamicList.get(position - 1).getRecord_date().contains(date)) {
            holder03.riv.setVisibility(View.VISIBLE);
            holder03.tv_week.setVisibility(View.GONE);
            holder03.rl_date.setVisibility(View.GONE);
        } else {
            holder03.riv.setVisibility(View.GONE);
            holder03.tv_week.setVisibility(View.VISIBLE);
            holder03.rl_date.setVisibility(View.VISIBLE);
        }
        holder03.tv_create_date.setText(TimeUtil.getTime(dynamic.getCreate_date()));
        Debug.e(dynamic.getCreate_date());
        // substring(0, 16) throws if the create date is shorter than 16 characters, so this
        // logging needs a full date-time string.
        Debug.e(dynamic.getCreate_date().substring(0, 16));
        // The interval is split by getDataInterVal as a count of seconds.
        int signTime = DateUtil.getTimeInterval(dynamic.getRecord_date());


        if (isLiked == 0) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.gc_like);

            // setCompoundDrawables draws nothing without bounds, so each drawable gets its
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder03.tv_praise.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_dianzan01);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder03.tv_praise.setCompoundDrawables(drawable, null, null, null);
        }

        // 姓名

        holder03.tv_name.setText(dynamic.getName());

        // The "N天" badge appears only for a positive family count and is hidden otherwise.
        if (dynamic.getFamily_count() > 0) {
            holder03.tv_date_count.setVisibility(View.VISIBLE);
            holder03.tv_date_count.setText(dynamic.getFamily_count() + "天");
        } else {
            holder03.tv_date_count.setVisibility(View.GONE);
        }
        // 转发量

        holder03.tv_forward.setText(dynamic.getForward_num() + "");

        // 点赞数
        holder03.tv_praise.setText(dynamic.getPraise_num() + " ");
        holder03.comment.setText(dynamic.getComment_num() + "");

        // isZan is reset from the item's flag on each bind. Afterwards only the popup's like
        // button changes it, and the model is not updated.
        holder03.isZan = item.getIsLiked() == 0 ? false : true;
        // A final copy lets the anonymous listener reach this row's holder.
        final ViewHolder03 finalHolder0 = holder03;
        holder03.tv_praise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //点击弹出：点赞，评论。
                View contentView = inflater
                        .inflate(R.layout.item_popup_comment, null);
                // The popup views go into adapter fields, which each new popup overwrites, so they
                // always refer to the most recently opened popup.
                popLike = (LinearLayout) contentView.findViewById(R.id.ll_like);
                like = (ImageView) contentView.findViewById(R.id.iv_like);
                tLike = (TextView) contentView.findViewById(R.id.tv_like);
                popComment = (LinearLayout) contentView.findViewById(R.id.ll_comment);
                popLike.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // The request goes out on every tap, for both liking and unliking. The
                        // count and icon below are changed locally from the item's original
                        // values, not from a reply.
                        VoidNetUtils.praiseDynamic(mContext, item.getId());
                        Drawable drawableOne = mContext.getResources().getDrawable(R.drawable.gc_like);
                        Drawable drawableTwo = mContext.getResources().getDrawable(R.drawable.ic_dianzan01);
                        drawableOne.setBounds(0, 0, drawableOne.getMinimumWidth(), drawableOne.getMinimumHeight());
                        drawableTwo.setBounds(0, 0, drawableTwo.getMinimumWidth(), drawableTwo.getMinimumHeight());
                        // The shown count stays within one of praise_num. For example, with
                        // praise_num 5 and isLiked 0, the first tap shows 6 and the liked icon and
                        // the next tap shows 5 again. With isLiked 1 the first tap shows 4 and the
                        // next shows 5.
                        if (item.getIsLiked() == 0) {
                            if (!finalHolder0.isZan) {
                                finalHolder0.isZan = true;
                                ToastUtil.show(mContext, "点赞成功！");
                                finalHolder0.tv_praise.setText(dynamic.getPraise_num() + 1 + " ");
                                finalHolder0.tv_praise.setCompoundDrawables(drawableTwo, null, null, null);
                            } else {
                                finalHolder0.isZan = false;
                                ToastUtil.show(mContext, "取消赞！");
                                finalHolder0.tv_praise.setText(dynamic.getPraise_num() + " ");
                                finalHolder0.tv_praise.setCompoundDrawables(drawableOne, null, null, null);
                            }
                        } else {
                            if (finalHolder0.isZan) {
                                finalHolder0.isZan = false;
                                ToastUtil.show(mContext, "取消赞！");
                                finalHolder0.tv_praise.setText(dynamic.getPraise_num() - 1 + " ");
                                finalHolder0.tv_praise.setCompoundDrawables(drawableOne, null, null, null);
                            } else {
                                finalHolder0.isZan = true;
                                ToastUtil.show(mContext, "点赞成功！");
                                finalHolder0.tv_praise.setText(dynamic.getPraise_num() + " ");
                                finalHolder0.tv_praise.setCompoundDrawables(drawableTwo, null, null, null);
                            }
                        }
                    }
                });
                // The comment button opens the detail screen with input set to true.
                popComment.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //进入评论详情
                        popupWindow.dismiss();
                        intoDetail(item, true);
                    }
                });

                // 创建PopupWindow实例
                popupWindow = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // A transparent background together with focusability lets the popup take focus
                // and be dismissed by an outside touch or the back key.
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.setFocusable(true);

                // 获取需要在其上方显示的控件的位置信息
                int[] location = new int[2];
                // 获取在当前窗口内的绝对坐标
                view.getLocationInWindow(location);

                // 让popupwindow显示在按钮左边
                int offsetX = Util.dipTopx(mContext, 150);// 左右偏移
                // The negative offsets below move the popup 150dp left and 30dp up from its usual
                // spot under the praise view, so it sits to the view's left.
                int offsetY = Util.dipTopx(mContext, 30);// 上下偏移

                // 显示PopupWindow
                popupWindow.showAsDropDown(view, -offsetX, -offsetY);
            }

        });

        // With a null comment list, none of the comment views are touched for this bind. Only
        // sizes 0, 1 and 2 have cases.
        if (dynamic.getComment() != null) {
            switch (dynamic.getComment().size()) {
                case 0:// 当没有评论时
                    holder03.llyt02.setVisibility(View.GONE);
                    break;
                case 1:// 当只有一条评论时
                    holder03.llyt02.setVisibility(View.VISIBLE);
                    // The label uses the server's comment_num, not the size of the preview list,
                    // so it can report more comments than are shown.
                    holder03.tv_all_comment.setText("阅读全部" + dynamic.getComment_num()
                            + "条评论");
                    UiUtil.setAvatar(holder03.iv_comment_photo01, dynamic.getComment().get(0).getUser_avatar());
                    holder03.tv_comment_name01
                            .setText(dynamic.getComment().get(0).getUser_name() + ":");
                    holder03.tv_comment01.setText(dynamic.getComment().get(0)
                            .getContent());
                    // With a single comment the second preview line is hidden; the two-comment
                    // case shows it again on recycled rows.
                    holder03.rl_comment02.setVisibility(View.GONE);
                    break;
                case 2:// 当有两条评论时
                    holder03.llyt02.setVisibility(View.VISIBLE);
                    holder03.rl_comment02.setVisibility(View.VISIBLE);
                    holder03.tv_all_comment.setText("查看所有" + dynamic.getComment_num()
                            + "条评论");
                    UiUtil.setAvatar(holder03.iv_comment_photo01, dynamic.getComment().get(0).getUser_avatar());
                    UiUtil.setAvatar(holder03.iv_comment_photo02, dynamic.getComment().get(1).getUser_avatar());
                    holder03.tv_comment_name01
                            .setText(dynamic.getComment().get(0).getUser_name() + ":");
                    holder03.tv_comment01.setText(dynamic.getComment().get(0)
                            .getContent());

                    holder03.tv_comment_name02
                            .setText(dynamic.getComment().get(1).getUser_name() + ":");
                    holder03.tv_comment02.setText(dynamic.getComment().get(1)
                            .getContent());
                    break;
            }
        }


        // The city line is hidden when adname is null or empty.
        if (TextUtils.isEmpty(dynamic.getAdname())) {
            holder03.tv_city.setVisibility(View.GONE);

        } else {
            holder03.tv_city.setVisibility(View.VISIBLE);
            holder03.tv_city.setText(dynamic.getAdname());
        }


        // getDataInterVal writes the shared days and hours fields, so it must run before they are
        // read below.
        getDataInterVal(signTime);
        // The month label is hidden by default and shown only on the older-date branch.
        holder03.tv_month.setVisibility(View.GONE);
        // More than a day old: a yyyy-MM-dd string gives the month digits through substring(5, 7)
        // and the day through substring(8). An empty date would make these substrings throw.
        if (days > 0) {
            if (days < 1) {
                holder03.tv_date.setText("昨天");
                holder03.tv_month.setVisibility(View.GONE);
            } else {
                holder03.tv_month.setVisibility(View.VISIBLE);
                holder03.tv_month.setText(date.substring(5, 7) + "月");
                holder03.tv_date.setText(date.substring(8));
            }
            // A date in the current year gets a weekday label; any other year shows its first four
            // characters followed by "年".
            if (date.contains(DateUtil.getInstance().getYear() + "")) {

                // The weekday number minus one is mapped so that 1 to 7 give Monday to Sunday. Any
                // other result leaves tv_week as it was.
                switch (DateUtil.getInstance().getWeedDay(dates) - 1) {
                    case 1:
                        holder03.tv_week.setText("星期一");
                        break;
                    case 2:
                        holder03.tv_week.setText("星期二");
                        break;
                    case 3:
                        holder03.tv_week.setText("星期三");
                        break;
                    case 4:
                        holder03.tv_week.setText("星期四");
                        break;
                    case 5:
                        holder03.tv_week.setText("星期五");
                        break;
                    case 6:
                        holder03.tv_week.setText("星期六");
                        break;
                    case 7:
                        holder03.tv_week.setText("星期日");
                        break;
                }
            } else {
                holder03.tv_week.setText(date.substring(0, 4) + "年");
            }

        } else {

            // Less than a day old: one or more whole hours gives "今天", anything under an hour
            // gives "刚刚". A negative interval also truncates to zero days and hours, so it shows
            // "刚刚".
            if (hours > 0) {
                holder03.tv_date.setText("今天");
            } else {
                holder03.tv_date.setText("刚刚");
            }
            switch (DateUtil.getInstance().getWeedDay(dates) - 1) {
                case 1:
                    holder03.tv_week.setText("星期一");
                    break;
                case 2:
                    holder03.tv_week.setText("星期二");
                    break;
                case 3:
                    holder03.tv_week.setText("星期三");
                    break;
                case 4:
                    holder03.tv_week.setText("星期四");
                    break;
                case 5:
                    holder03.tv_week.setText("星期五");
                    break;
                case 6:
                    holder03.tv_week.setText("星期六");
                    break;
                case 7:
                    holder03.tv_week.setText("星期日");
                    break;
            }
        }

        TextView view = holder03.tv_praise;
        if (!TextUtils.isEmpty(dynamic.getText())) {
            holder03.tv_describe.setVisibility(View.VISIBLE);
            holder03.tv_describe.setText(dynamic.getText());
        } else {
            holder03.tv_describe.setVisibility(View.GONE);
        }

        // The grid is always visible, even when the post has no images.
        holder03.noScrollGridView.setVisibility(View.VISIBLE);

        // Column count follows the image count. One image gives 1 column, 2 or 4 give a 2-wide
        // grid (4 becomes 2×2), and any other count, including 0 and 3, gives 3 columns. getImage
        // must not be null here.
        switch (item.getImage().size()) {
            case 1:
                holder03.noScrollGridView.setNumColumns(1);
                break;
            case 2:
            case 4:
                holder03.noScrollGridView.setNumColumns(2);
                break;
            default:
                holder03.noScrollGridView.setNumColumns(3);
                break;
        }

        // A single image is loaded from the full-size list. Any other count uses the small_img
        // thumbnails.
        if (item.getImage().size() == 1) {
            holder03.noScrollGridView.setAdapter(new RoundGridviewAdapter(
                    mContext, dynamic.getImage()));
        } else {
            holder03.noScrollGridView.setAdapter(new RoundGridviewAdapter(
                    mContext, dynamic.getSmall_img()));
        }

        // Tapping anywhere on the row opens the detail screen with input set to false.
        convertView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                intoDetail(item, false);
            }
        });
        return convertView;
    }


    /**
     * The flag b is passed as the "input" extra. It is true from the popup's comment button and
     * false from a row tap, and type is always 1. The id list lets the detail screen know about
     * every loaded post, not just the tapped one.
     */
    private void intoDetail(Model_dynamic item, boolean b) {
        //进入评论详情
        Intent intent = new Intent(mContext, DetailsActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("type", 1);
        intent.putExtra("input", b);
        listID = new ArrayList<String>();
        for (int i = 0; i < dynamicList.size(); i++) {
            // The contains check drops duplicates and the non-zero test drops id 0. For example,
            // ids 12, 0, 12, 7 become "12", "7". Each contains scans the list, so the cost grows
            // with the square of the list size.
            if (!listID.contains(dynamicList.get(i).getId() + "") && dynamicList.get(i).getId() != 0) {
                listID.add(dynamicList.get(i).getId() + "");
            }
        }
        intent.putExtra("listID", listID);
        mContext.startActivity(intent);
    }

    /**
     * Holds one row's child views. isZan is that row's local liked state, and each bind resets it.
     */
    class ViewHolder03 {
        private ImageView riv;
        private TextView tv_city, tv_name, tv_describe, tv_praise, tv_forward,
                comment, tv_all_comment, tv_comment_name01, tv_comment01,
                tv_comment_name02, tv_comment02, tv_week, tv_date, tv_date_count, tv_month,
                tv_create_date;

        private RoundedImageView iv_comment_photo01, iv_comment_photo02;
        private NoScrollGridView noScrollGridView;
        private LinearLayout llyt01, llyt02, rl_date;
        private RelativeLayout rl_comment02;
        private boolean isZan;
    }

    /**
     * Shared across all rows. getDataInterVal writes them and getView reads them straight
     * afterwards, so they only hold meaning for the row being bound.
     */
    private long days;
    private long hours;
    private long min;
    private long second;
    private ImageView like;
    private TextView tLike;
    private LinearLayout popLike;
    private PopupWindow popupWindow;
    private LinearLayout popComment;


    /**
     * Splits a second count into whole days, hours and minutes. For example, 90061 gives days 1
     * (86400), hours 1 (3600) and min 1 from the remaining 61 seconds.
     */
    public void getDataInterVal(int time) {

        days = time / (60 * 60 * 24);
        hours = (time % (60 * 60 * 24)) / 3600;
        min = (time % (60 * 60 * 24)) % 3600 / 60;
        second = ((time % (60 * 60 * 24)) % 3600) % 60 / 60;

    }

    /**
     * Decodes the file at path url with inSampleSize 8, so width and height are an eighth of the
     * original. Returns null when the file is missing, and also when decodeStream cannot decode
     * it. The stream is closed after decoding.
     */
    public Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            bitmap = BitmapFactory.decodeStream(fis, null, options);  ///把流转化为Bitmap图片
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

}
