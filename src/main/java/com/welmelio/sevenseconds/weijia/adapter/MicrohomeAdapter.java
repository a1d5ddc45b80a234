/*
 * Feeds a ListView with posts held in a caller-owned list of Model_dynamic and picks one of four
 * row layouts for each post. Original posts (sourceId 0) get one of three grid layouts by image
 * count, and reposts get a layout that quotes the forwarded post. On first use getView inflates a
 * row and caches its views in a per-layout holder; on reuse it fetches that holder and points the
 * holder's image-tap listeners at the current post. It then fills every view from the post: images
 * load through UiUtil when the post id is above 0 and from local file paths through
 * getLoacalBitmap otherwise. Image taps open a gallery through LaunchUtil, avatar taps open
 * PersonalActivity, and like taps go to the OnLikeClick the caller registers. getDataInterVal
 * writes days, hours and minutes into fields that getView reads straight after each call.
 */
package com.welmelio.sevenseconds.weijia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.activity.PersonalActivity;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.utils.DateUtil;
import com.welmelio.sevenseconds.utils.LaunchUtil;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.weijia.model.Model_dynamic;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows come from dynamicList exactly as passed in. The adapter keeps that reference, so the caller
 * edits the list and then calls notifyDataSetChanged so the ListView asks for rows again. Each row
 * view carries its holder as its tag, and the holder lives as long as the row view does.
 */
public class MicrohomeAdapter extends BaseAdapter {

    /**
     * Shared with the caller and may be null, which getCount treats as empty. getItem and getView
     * index it directly, so every position they receive must be below the list size.
     */
    private List<Model_dynamic> dynamicList;
    private LayoutInflater inflater;
    /**
     * Used for inflation, resources and the user cache, and passed to every MyOnClickListener,
     * which starts activities from it.
     */
    private Context mContext;
    /**
     * Compared with "Fragment_microhome" in getView. Only with that exact value do row avatars get
     * a click listener that opens the profile screen.
     */
    private String fromActivity;
    /**
     * days, hours, min and second are scratch output of getDataInterVal. They are overwritten for
     * each row right before getView reads them and carry no meaning between binds.
     */
    private long days;
    private long hours;
    private long min;
    private long second;

    /**
     * The four view-type ids returned by getItemViewType. ListView requires every id to lie in
     * 0..getViewTypeCount()-1, so these must stay 0 to 3 while VIEW_TYPE is 4.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
    final int TYPE_4 = 3;
    /**
     * Returned by getViewTypeCount. It must stay equal to the number of distinct type ids above,
     * or the ListView recycler can index out of range or hand a row of one layout to another type.
     */
    int VIEW_TYPE = 4;
    private OnItemClick onItemClickListener;
    /**
     * Null until setOnLikeClick is called. The like handlers check for null, so taps before
     * registration do nothing.
     */
    private OnLikeClick onLikeClickListener;

    /**
     * Stores the list by reference without copying it. The activity string only decides whether
     * avatar taps are wired up.
     */
    public MicrohomeAdapter(Context context, List<Model_dynamic> dynamicList, String activity) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.dynamicList = dynamicList;
        this.fromActivity = activity;
    }

    /**
     * A null list counts as zero rows, so the ListView shows nothing rather than failing.
     */
    @Override
    public int getCount() {
        return dynamicList == null ? 0 : dynamicList.size();
    }

    /**
     * Any nonzero sourceId marks a repost and gives TYPE_4 whatever its images. An original post
     * (sourceId 0) gets TYPE_1 for 0 to 3 images, TYPE_2 for 4 to 6 and TYPE_3 for 7 or more. For
     * example, 5 images with sourceId 0 gives TYPE_2, and 2 images with sourceId 12 gives TYPE_4.
     */
    @Override
    public int getItemViewType(int position) {
        // With a null list the answer is TYPE_1, but getCount is then 0, so there are no positions
        // to ask about.
        int type = 0;
        int size;
        if (dynamicList != null) {
            // sourceId is a boxed Long compared with the int 0, so it is unboxed first; a null
            // sourceId throws NullPointerException here, so every post must carry one.
            Long sourceId = dynamicList.get(position).getSourceId();
            if (sourceId == 0) {
                // getImage() must be non-null for original posts. Its size chooses the layout, but
                // getView later reads thumbnails from getSmall_img() by index, so that list needs
                // at least as many entries.
                size = dynamicList.get(position).getImage().size();
                // The bounds are inclusive: 3 images still use TYPE_1 and 4 move to TYPE_2, while
                // 6 stays TYPE_2 and 7 moves to TYPE_3.
                if (size >= 0 && size <= 3) {
                    type = TYPE_1;
                } else if (size >= 4 && size <= 6) {
                    type = TYPE_2;
                } else if (size > 6) {
                    type = TYPE_3;
                } else {
                    type = TYPE_1;
                }
            } else {
                // A repost's own image count plays no part here; its layout has no grid for the
                // repost's own pictures.
                type = TYPE_4;
            }
        }
        return type;
    }

    /**
     * ListView keeps one scrap pool per view type. That lets getView cast a recycled convertView
     * straight to the holder class of its type.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    /**
     * Returns the live list element. A position at or past the list size makes the list throw
     * IndexOutOfBoundsException.
     */
    @Override
    public Model_dynamic getItem(int i) {
        return dynamicList.get(i);
    }

    /**
     * The position doubles as the id, so ids shift when items are inserted or removed;
     * hasStableIds is not overridden and keeps BaseAdapter's false.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Binds one row in two phases. First it obtains a holder, either by inflating and wiring a new
     * one or by fetching the tagged one and retargeting its image listeners. Then it fills every
     * view for this type from the post. A recycled row keeps the visibility, text and listeners
     * left by the post it showed before, so each bind must reset anything that post could have
     * changed. The annotation only silences the lint warning about a SimpleDateFormat built
     * without an explicit Locale.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Computed once so that inflation, holder lookup and binding all agree on the layout.
        int type = getItemViewType(position);
        Model_dynamic item = getItem(position);

        // Only the holder matching type gets assigned below. Each later switch branch uses only
        // the holder of its own type, so the other three nulls are never dereferenced.
        ViewHolder01 holder01 = null;
        ViewHolder02 holder02 = null;
        ViewHolder03 holder03 = null;
        ViewHolder04 holder04 = null;

        // With no row to recycle, this inflates the layout for this type, looks up its views once,
        // creates the image-tap listeners and tags the holder onto the row.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    // item_microhome_02 backs TYPE_1 rows. llyt01 holds both the large
                    // single-image view spec01 and the three small slots.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_microhome_02, null);

                    holder01 = new ViewHolder01();

                    holder01.riv = (RoundedImageView) convertView.findViewById(R.id.riv);
                    holder01.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder01.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
                    holder01.tv_date_count = (TextView) convertView.findViewById(R.id.tv_date_count);
                    holder01.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
                    holder01.tv_forward = (TextView) convertView.findViewById(R.id.tv_forward);
                    holder01.comment = (TextView) convertView.findViewById(R.id.tv_comment);
                    holder01.tv_all_comment = (TextView) convertView.findViewById(R.id.tv_all_comment);
                    holder01.tv_comment_name01 = (TextView) convertView.findViewById(R.id.tv_comment_name01);
                    holder01.tv_comment01 = (TextView) convertView.findViewById(R.id.tv_comment01);
                    holder01.tv_comment_name02 = (TextView) convertView.findViewById(R.id.tv_comment_name02);
                    holder01.tv_comment02 = (TextView) convertView.findViewById(R.id.tv_comment02);
                    holder01.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
                    holder01.tv_date = (TextView) convertView.findViewById(R.id.tv_create_date);
                    holder01.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
                    // In this layout llyt01 is a RelativeLayout, but in the others it is a
                    // LinearLayout, so the holder field types differ; each cast must match its
                    // layout file or it throws ClassCastException.
                    holder01.llyt01 = (RelativeLayout) convertView.findViewById(R.id.llyt01);
                    holder01.llyt02 = (LinearLayout) convertView.findViewById(R.id.llyt02);
                    holder01.iv_dynamic_photo01 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo01);
                    holder01.iv_dynamic_photo02 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo02);
                    holder01.iv_dynamic_photo03 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo03);
                    holder01.iv_comment_photo01 = (RoundedImageView) convertView.findViewById(R.id.iv_comment_photo01);
                    holder01.iv_comment_photo02 = (RoundedImageView) convertView.findViewById(R.id.iv_comment_photo02);
                    holder01.llyt_wzf = (LinearLayout) convertView.findViewById(R.id.llyt_wzf);

                    // Creates one listener per image slot, once per row view, and listener i opens
                    // the gallery at picture i. Each listener starts with the item shown now and
                    // is retargeted through setItem when the row is reused, so the listener
                    // objects outlive any single post.
                    holder01.listeners = new MyOnClickListener[3];
                    holder01.listeners[0] = new MyOnClickListener(mContext, 0, false, item);
                    holder01.listeners[1] = new MyOnClickListener(mContext, 1, false, item);
                    holder01.listeners[2] = new MyOnClickListener(mContext, 2, false, item);
                    holder01.iv_dynamic_photo01.setOnClickListener(holder01.listeners[0]);
                    holder01.iv_dynamic_photo02.setOnClickListener(holder01.listeners[1]);
                    holder01.iv_dynamic_photo03.setOnClickListener(holder01.listeners[2]);

                    // The large single-image view shares listeners[0] with the first small slot,
                    // since either way the tapped picture is image 0.
                    holder01.iv_dynamic_spec01 = (ImageView) convertView.findViewById(R.id.iv_dynamic_spec01);
                    holder01.iv_dynamic_spec01.setOnClickListener(holder01.listeners[0]);

                    // The tag is how the reuse path finds these views again without calling
                    // findViewById.
                    convertView.setTag(holder01);
                    break;
                case TYPE_2:
                    // item_microhome_03 backs TYPE_2 and has two rows of three slots. The second
                    // row, photo07 to photo09, sits inside llyt_wzf02.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_microhome_03, null);

                    holder02 = new ViewHolder02();

                    holder02.riv = (RoundedImageView) convertView.findViewById(R.id.riv);
                    holder02.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder02.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
                    holder02.tv_date_count = (TextView) convertView.findViewById(R.id.tv_date_count);
                    holder02.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
                    holder02.tv_forward = (TextView) convertView.findViewById(R.id.tv_forward);
                    holder02.comment = (TextView) convertView.findViewById(R.id.tv_comment);
                    holder02.tv_all_comment = (TextView) convertView.findViewById(R.id.tv_all_comment);
                    holder02.tv_comment_name01 = (TextView) convertView.findViewById(R.id.tv_comment_name01);
                    holder02.tv_comment01 = (TextView) convertView.findViewById(R.id.tv_comment01);
                    holder02.tv_comment_name02 = (TextView) convertView.findViewById(R.id.tv_comment_name02);
                    holder02.tv_comment02 = (TextView) convertView.findViewById(R.id.tv_comment02);
                    holder02.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
                    holder02.tv_date = (TextView) convertView.findViewById(R.id.tv_create_date);
                    holder02.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
                    // Here llyt01 is a LinearLayout, unlike in the TYPE_1 layout.
                    holder02.llyt01 = (LinearLayout) convertView.findViewById(R.id.llyt01);
                    holder02.llyt02 = (LinearLayout) convertView.findViewById(R.id.llyt02);
                    holder02.iv_dynamic_photo01 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo01);
                    holder02.iv_dynamic_photo02 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo02);
                    holder02.iv_dynamic_photo03 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo03);
                    holder02.iv_dynamic_photo07 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo07);
                    holder02.iv_dynamic_photo08 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo08);
                    holder02.iv_dynamic_photo09 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo09);
                    holder02.iv_comment_photo01 = (RoundedImageView) convertView.findViewById(R.id.iv_comment_photo01);
                    holder02.iv_comment_photo02 = (RoundedImageView) convertView.findViewById(R.id.iv_comment_photo02);
                    holder02.llyt_wzf = (LinearLayout) convertView.findViewById(R.id.llyt_wzf);
                    // Container of the second image row. The bind shows it only for four or more
                    // images.
                    holder02.llyt_wzf02 = (LinearLayout) convertView.findViewById(R.id.llyt_wzf02);

                    // Six listeners for six slots. Slots photo07, photo08 and photo09 map to
                    // gallery indexes 3, 4 and 5, continuing after the first row.
                    holder02.listeners = new MyOnClickListener[6];
                    holder02.listeners[0] = new MyOnClickListener(mContext, 0, false, item);
                    holder02.listeners[1] = new MyOnClickListener(mContext, 1, false, item);
                    holder02.listeners[2] = new MyOnClickListener(mContext, 2, false, item);
                    holder02.listeners[3] = new MyOnClickListener(mContext, 3, false, item);
                    holder02.listeners[4] = new MyOnClickListener(mContext, 4, false, item);
                    holder02.listeners[5] = new MyOnClickListener(mContext, 5, false, item);
                    holder02.iv_dynamic_photo01.setOnClickListener(holder02.listeners[0]);
                    holder02.iv_dynamic_photo02.setOnClickListener(holder02.listeners[1]);
                    holder02.iv_dynamic_photo03.setOnClickListener(holder02.listeners[2]);
                    holder02.iv_dynamic_photo07.setOnClickListener(holder02.listeners[3]);
                    holder02.iv_dynamic_photo08.setOnClickListener(holder02.listeners[4]);
                    holder02.iv_dynamic_photo09.setOnClickListener(holder02.listeners[5]);

                    convertView.setTag(holder02);
                    break;
                case TYPE_3:
                    // item_microhome_04 backs TYPE_3 and has three rows of three slots, with
                    // photo10 to photo12 inside llyt_wzf03.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_microhome_04, null);

                    holder03 = new ViewHolder03();

                    holder03.riv = (RoundedImageView) convertView.findViewById(R.id.riv);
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
                    holder03.tv_date = (TextView) convertView.findViewById(R.id.tv_create_date);
                    holder03.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
                    holder03.llyt01 = (LinearLayout) convertView.findViewById(R.id.llyt01);
                    holder03.llyt02 = (LinearLayout) convertView.findViewById(R.id.llyt02);
                    holder03.iv_dynamic_photo01 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo01);
                    holder03.iv_dynamic_photo02 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo02);
                    holder03.iv_dynamic_photo03 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo03);
                    holder03.iv_dynamic_photo07 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo07);
                    holder03.iv_dynamic_photo08 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo08);
                    holder03.iv_dynamic_photo09 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo09);
                    // Third-row slots, shown only for seven or more images.
                    holder03.iv_dynamic_photo10 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo10);
                    holder03.iv_dynamic_photo11 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo11);
                    holder03.iv_dynamic_photo12 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo12);
                    holder03.iv_comment_photo01 = (RoundedImageView) convertView.findViewById(R.id.iv_comment_photo01);
                    holder03.iv_comment_photo02 = (RoundedImageView) convertView.findViewById(R.id.iv_comment_photo02);
                    holder03.llyt_wzf = (LinearLayout) convertView.findViewById(R.id.llyt_wzf);
                    holder03.llyt_wzf02 = (LinearLayout) convertView.findViewById(R.id.llyt_wzf02);
                    // Container of the third image row, which is collapsed for six images or
                    // fewer.
                    holder03.llyt_wzf03 = (LinearLayout) convertView.findViewById(R.id.llyt_wzf03);

                    // Nine listeners. The third row, photo10 to photo12, opens the gallery at
                    // indexes 6 to 8.
                    holder03.listeners = new MyOnClickListener[9];
                    holder03.listeners[0] = new MyOnClickListener(mContext, 0, false, item);
                    holder03.listeners[1] = new MyOnClickListener(mContext, 1, false, item);
                    holder03.listeners[2] = new MyOnClickListener(mContext, 2, false, item);
                    holder03.listeners[3] = new MyOnClickListener(mContext, 3, false, item);
                    holder03.listeners[4] = new MyOnClickListener(mContext, 4, false, item);
                    holder03.listeners[5] = new MyOnClickListener(mContext, 5, false, item);
                    holder03.listeners[6] = new MyOnClickListener(mContext, 6, false, item);
                    holder03.listeners[7] = new MyOnClickListener(mContext, 7, false, item);
                    holder03.listeners[8] = new MyOnClickListener(mContext, 8, false, item);
                    holder03.iv_dynamic_photo01.setOnClickListener(holder03.listeners[0]);
                    holder03.iv_dynamic_photo02.setOnClickListener(holder03.listeners[1]);
                    holder03.iv_dynamic_photo03.setOnClickListener(holder03.listeners[2]);
                    holder03.iv_dynamic_photo07.setOnClickListener(holder03.listeners[3]);
                    holder03.iv_dynamic_photo08.setOnClickListener(holder03.listeners[4]);
                    holder03.iv_dynamic_photo09.setOnClickListener(holder03.listeners[5]);
                    holder03.iv_dynamic_photo10.setOnClickListener(holder03.listeners[6]);
                    holder03.iv_dynamic_photo11.setOnClickListener(holder03.listeners[7]);
                    holder03.iv_dynamic_photo12.setOnClickListener(holder03.listeners[8]);

                    convertView.setTag(holder03);
                    break;
                case TYPE_4:
                    // item_microhome_05 backs reposts. It has no grid for the repost's own images,
                    // only a quoted block with up to three thumbnails of the forwarded post.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_microhome_05, null);

                    holder04 = new ViewHolder04();

                    holder04.riv = (RoundedImageView) convertView.findViewById(R.id.riv);
                    holder04.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder04.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
                    holder04.tv_date_count = (TextView) convertView.findViewById(R.id.tv_date_count);
                    holder04.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
                    holder04.tv_forward = (TextView) convertView.findViewById(R.id.tv_forward);
                    holder04.comment = (TextView) convertView.findViewById(R.id.tv_comment);
                    holder04.tv_all_comment = (TextView) convertView.findViewById(R.id.tv_all_comment);
                    holder04.tv_comment_name01 = (TextView) convertView.findViewById(R.id.tv_comment_name01);
                    holder04.tv_comment01 = (TextView) convertView.findViewById(R.id.tv_comment01);
                    holder04.tv_comment_name02 = (TextView) convertView.findViewById(R.id.tv_comment_name02);
                    holder04.tv_comment02 = (TextView) convertView.findViewById(R.id.tv_comment02);
                    holder04.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
                    holder04.tv_date = (TextView) convertView.findViewById(R.id.tv_create_date);
                    holder04.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
                    holder04.llyt01 = (LinearLayout) convertView.findViewById(R.id.llyt01);
                    holder04.llyt02 = (LinearLayout) convertView.findViewById(R.id.llyt02);
                    holder04.iv_comment_photo01 = (RoundedImageView) convertView.findViewById(R.id.iv_comment_photo01);
                    holder04.iv_comment_photo02 = (RoundedImageView) convertView.findViewById(R.id.iv_comment_photo02);
                    // llyt_zf01 holds the three forwarded thumbnails, while rlyt_zf is the whole
                    // quoted block.
                    holder04.llyt_zf01 = (LinearLayout) convertView.findViewById(R.id.llyt_zf01);
                    // rlyt_zf is cast to RelativeLayout, unlike the other containers, so the cast
                    // must match the layout file.
                    holder04.rlyt_zf = (RelativeLayout) convertView.findViewById(R.id.rlyt_zf);
                    holder04.tv_zf_name = (TextView) convertView.findViewById(R.id.tv_zf_name);
                    holder04.tv_zf_des = (TextView) convertView.findViewById(R.id.tv_zf_des);
                    holder04.iv_dynamic_photo04 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo04);
                    holder04.iv_dynamic_photo05 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo05);
                    holder04.iv_dynamic_photo06 = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo06);
                    holder04.listeners = new MyOnClickListener[3];
                    // Built with isForward true, so a tap opens the gallery over the forwarded
                    // post's image lists instead of the repost's own.
                    holder04.listeners[0] = new MyOnClickListener(mContext, 0, true, item);
                    holder04.listeners[1] = new MyOnClickListener(mContext, 1, true, item);
                    holder04.listeners[2] = new MyOnClickListener(mContext, 2, true, item);
                    holder04.iv_dynamic_photo04.setOnClickListener(holder04.listeners[0]);
                    holder04.iv_dynamic_photo05.setOnClickListener(holder04.listeners[1]);
                    holder04.iv_dynamic_photo06.setOnClickListener(holder04.listeners[2]);

                    // Tagging happens only after every listener is wired, so the reuse path always
                    // finds a complete holder.
                    convertView.setTag(holder04);
                    break;
            }
        } else {
            // On reuse, convertView came from the scrap pool of this same type, so its tag is the
            // matching holder class.
            switch (type) {
                case TYPE_1:
                    // Only the listeners need updating at this point, because every view is
                    // rebound further down.
                    holder01 = (ViewHolder01) convertView.getTag();
                    // The loop bound equals the length of the listeners array built for this type:
                    // 3, 6, 9 and 3. Changing one without the other either skips slots or overruns
                    // the array. Without this loop, a tap on a recycled row would open the images
                    // of the post the row first showed.
                    for (int i = 0; i < 3; i++) {
                        holder01.listeners[i].setItem(item);
                    }
                    break;
                case TYPE_2:
                    holder02 = (ViewHolder02) convertView.getTag();
                    for (int i = 0; i < 6; i++) {
                        holder02.listeners[i].setItem(item);
                    }
                    break;
                case TYPE_3:
                    holder03 = (ViewHolder03) convertView.getTag();
                    for (int i = 0; i < 9; i++) {
                        holder03.listeners[i].setItem(item);
                    }
                    break;
                case TYPE_4:
                    holder04 = (ViewHolder04) convertView.getTag();
                    for (int i = 0; i < 3; i++) {
                        holder04.listeners[i].setItem(item);
                    }
                    break;
            }
        }

        // Read from UserCache once per bind, not from the post, so every row gets the same choice
        // of default-avatar background.
        String gender = UserCache.getInstance(mContext).getGender();

        // The same object as item. It is declared final so the anonymous like listener can capture
        // it.
        final Model_dynamic dynamic = dynamicList.get(position);
        // Captured at bind time and passed unchanged to the like callback. It reflects the model
        // only as of this bind, so the row must be bound again before a tap passes a new value.
        final int isLiked = dynamic.getIsLiked();

        // A new formatter is created per bind. parse reads from the start of the text and ignores
        // anything after the day, so a value with a time after the date still parses, and format
        // then yields only the yyyy-MM-dd part.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        Date d2 = null;
        String str = "";
        try {
            // If create_date fails to parse, control jumps to the catch before the record-date
            // lines run, so d2 stays null and str stays empty.
            d = sdf.parse(dynamic.getCreate_date());
            // d2 feeds the weekday lookup and stays null when either date fails to parse.
            d2 = sdf.parse(dynamic.getRecord_date());
            // str ends up as the record date reformatted from utilDate. It is the text that rows
            // older than a day show in tv_date.
            java.util.Date utilDate = sdf.parse(dynamic.getRecord_date());
            java.sql.Date sqlDate = new java.sql.Date(utilDate.getTime());
            str = sdf.format(sqlDate);
            str = sdf.format(utilDate);
        } catch (Exception e) {
            // A parse failure only prints a stack trace, and binding continues with whatever was
            // set before the failure.
            e.printStackTrace();
        }

        // getDataInterVal splits this value as a number of seconds.
        int timeInterval = DateUtil.getTimeInterval(dynamic.getCreate_date());
        // 根据type显示布局的内容
        switch (type) {
            // TYPE_1 is an original post with at most three images.
            case TYPE_1:
                // Only the background is set here. UiUtil.setAvatar below loads the actual avatar
                // into the same view, and a background is drawn behind image content, so it shows
                // only where no avatar covers it.
                if ("M".equals(gender)) {
                    //显示默认头像，男头像
                    holder01.riv.setBackgroundResource(R.drawable.ic_default_avatar_man);
                } else if ("F".equals(gender)) {
                    holder01.riv.setBackgroundResource(R.drawable.ic_default_avatar_woman);
                } else {
                    holder01.riv.setBackgroundResource(R.drawable.ic_default_avatar);
                }
                // isLiked 0 picks the gc_like icon, and any other value picks ic_dianzan01.
                if (isLiked == 0) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.gc_like);
                    // setCompoundDrawables draws with the drawable's current bounds, so they are
                    // set from its minimum size first. Without this the icon would have empty
                    // bounds and would not show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder01.tv_praise.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_dianzan01);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder01.tv_praise.setCompoundDrawables(drawable, null, null, null);
                }
                holder01.tv_name.setText(dynamic.getName());
                // getFamily_count returns a Long that the comparison unboxes, so it must not be
                // null. A value of 12 shows "12天", and 0 or a negative value hides the view.
                Long date_count = dynamic.getFamily_count();
                if (date_count > 0) {
                    holder01.tv_date_count.setVisibility(View.VISIBLE);
                    holder01.tv_date_count.setText(date_count + "天");
                } else {
                    holder01.tv_date_count.setVisibility(View.GONE);
                }
                // Loads the poster's avatar into the view whose default background was chosen
                // above.
                UiUtil.setAvatar(holder01.riv, dynamic.getAvatar_url()); //头像
                // Prefixing "" turns the count into a String, so setText takes the text overload.
                // An int passed alone would select the resource-id overload instead.
                holder01.tv_forward.setText("" + dynamic.getForward_num());
                holder01.tv_praise.setText("" + dynamic.getPraise_num());
                holder01.comment.setText("" + dynamic.getComment_num());
                // A null comment list leaves the preview section as the recycled row had it. Sizes
                // above 2 match no case and also leave it unchanged, so at most two comments are
                // ever previewed.
                if (dynamic.getComment() != null) {
                    switch (dynamic.getComment().size()) {
                        // With no comments, the whole preview block is hidden, including the
                        // all-comments line.
                        case 0:
                            holder01.llyt02.setVisibility(View.GONE);
                            break;
                        // The all-comments line uses getComment_num, the total, rather than the
                        // preview size, so a single preview can say there are 15 comments. The
                        // second slot is hidden because a reused row may still show it.
                        case 1:
                            holder01.llyt02.setVisibility(View.VISIBLE);
                            holder01.tv_all_comment.setText("查看所有" + dynamic.getComment_num() + "条评论");
                            UiUtil.setAvatar(holder01.iv_comment_photo01, dynamic.getComment().get(0).getUser_avatar());
                            holder01.tv_comment_name01.setText(dynamic.getComment().get(0).getUser_name());
                            holder01.tv_comment01.setText(dynamic.getComment().get(0).getContent());
                            holder01.tv_comment_name02.setVisibility(View.GONE);
                            holder01.tv_comment02.setVisibility(View.GONE);
                            holder01.iv_comment_photo02.setVisibility(View.GONE);
                            break;
                        // The second slot is shown again first, because a row last bound with one
                        // comment left it GONE.
                        case 2:
                            holder01.llyt02.setVisibility(View.VISIBLE);
                            holder01.tv_comment_name02.setVisibility(View.VISIBLE);
                            holder01.tv_comment02.setVisibility(View.VISIBLE);
                            holder01.iv_comment_photo02.setVisibility(View.VISIBLE);
                            // The layout has only two preview slots, so the total count comes from
                            // getComment_num.
                            holder01.tv_all_comment.setText("查看所有" + dynamic.getComment_num() + "条评论");
                            UiUtil.setAvatar(holder01.iv_comment_photo01, dynamic.getComment().get(0).getUser_avatar());
                            UiUtil.setAvatar(holder01.iv_comment_photo02, dynamic.getComment().get(1).getUser_avatar());
                            holder01.tv_comment_name01.setText(dynamic.getComment().get(0).getUser_name());
                            holder01.tv_comment01.setText(dynamic.getComment().get(0).getContent());
                            holder01.tv_comment_name02.setText(dynamic.getComment().get(1).getUser_name());
                            holder01.tv_comment02.setText(dynamic.getComment().get(1).getContent());
                            break;
                    }
                }
                //地点显示
                holder01.tv_city.setText(dynamic.getAdname());
                //时间显示
                getDataInterVal(timeInterval);
                // With days above 0, the date text is the formatted record date. Within a day, a
                // relative time is shown. Either way the weekday comes from the record date d2.
                // Hours win over minutes. For example, 7200 seconds shows "2小时前", 150 seconds
                // shows "2分钟前", and anything under 60 seconds shows "刚刚".
                if (days > 0) {
                    holder01.tv_date.setText(str);
                    // Subtracts 1 from getWeedDay and maps 1 to 7 onto labels running Monday to
                    // Sunday. Any other value matches no case and leaves tv_week holding the
                    // recycled row's previous text.
                    switch (DateUtil.getInstance().getWeedDay(d2) - 1) {
                        case 1:
                            holder01.tv_week.setText("星期一");
                            break;
                        case 2:
                            holder01.tv_week.setText("星期二");
                            break;
                        case 3:
                            holder01.tv_week.setText("星期三");
                            break;
                        case 4:
                            holder01.tv_week.setText("星期四");
                            break;
                        case 5:
                            holder01.tv_week.setText("星期五");
                            break;
                        case 6:
                            holder01.tv_week.setText("星期六");
                            break;
                        case 7:
                            holder01.tv_week.setText("星期日");
                            break;
                    }
                } else {
                    if (hours > 0) {
                        holder01.tv_date.setText(hours + "小时前");
                    } else if (min > 0) {
                        holder01.tv_date.setText(min + "分钟前");
                    } else {
                        holder01.tv_date.setText("刚刚");
                    }
                    switch (DateUtil.getInstance().getWeedDay(d2) - 1) {
                        case 1:
                            holder01.tv_week.setText("星期一");
                            break;
                        case 2:
                            holder01.tv_week.setText("星期二");
                            break;
                        case 3:
                            holder01.tv_week.setText("星期三");
                            break;
                        case 4:
                            holder01.tv_week.setText("星期四");
                            break;
                        case 5:
                            holder01.tv_week.setText("星期五");
                            break;
                        case 6:
                            holder01.tv_week.setText("星期六");
                            break;
                        case 7:
                            holder01.tv_week.setText("星期日");
                            break;
                    }
                }
                // Copied into a final local so the anonymous listener can pass this exact TextView
                // to the callback, which can then update its text and icon directly.
                final TextView praise01 = holder01.tv_praise;
                // A new listener replaces the previous one on every bind, so a recycled row never
                // reports the old post's position or id.
                holder01.tv_praise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onLikeClickListener != null) {
                            // Passes the row position, the post id, the praise view and the
                            // isLiked value from which the icon above was chosen.
                            onLikeClickListener.onLikeClick(position, dynamic.getId(), praise01, isLiked);
                        }
                    }
                });

                //点击头像跳转个人信息界面
                if ("Fragment_microhome".equals(fromActivity)) {
                    // The listener gets imageId 0 and isForward false. Because the tapped view's
                    // id is R.id.riv, onClick takes the profile branch and ignores both values.
                    holder01.riv.setOnClickListener(new MyOnClickListener(mContext, 0, false, dynamic));
                }

                // Every slot gets the placeholder background before any image is set, so the
                // placeholder sits behind whatever image ends up in the slot.
                holder01.iv_dynamic_spec01.setBackgroundResource(R.drawable.ic_default_img);
                holder01.iv_dynamic_photo01.setBackgroundResource(R.drawable.ic_default_img);
                holder01.iv_dynamic_photo02.setBackgroundResource(R.drawable.ic_default_img);
                holder01.iv_dynamic_photo03.setBackgroundResource(R.drawable.ic_default_img);

                // The text is set for every TYPE_1 row, so a reused row never keeps an old post's
                // text.
                holder01.tv_describe.setText(dynamic.getText());
                // The image count decides which slots show. INVISIBLE keeps a slot's space so the
                // remaining pictures keep their grid positions, and GONE removes the large view
                // when the small slots are used.
                switch (dynamic.getImage().size()) {
                    // With no images, the block is made INVISIBLE rather than GONE, so it still
                    // takes its space in the row.
                    case 0:
                        holder01.llyt01.setVisibility(View.INVISIBLE);
                        break;
                    // A single image shows in the large spec01 view, and the three small slots are
                    // hidden.
                    case 1:
                        // llyt01 is made visible again because a reused row may have had it
                        // INVISIBLE from a post with no images.
                        holder01.llyt01.setVisibility(View.VISIBLE);
                        holder01.iv_dynamic_spec01.setVisibility(View.VISIBLE);
                        holder01.iv_dynamic_photo01.setVisibility(View.INVISIBLE);
                        holder01.iv_dynamic_photo02.setVisibility(View.INVISIBLE);
                        holder01.iv_dynamic_photo03.setVisibility(View.INVISIBLE);
                        // Posts with an id above 0 load by address through UiUtil. Otherwise the
                        // string is a local file path decoded by getLoacalBitmap, which may return
                        // null, and setImageBitmap(null) clears the view.
                        if (dynamic.getId() > 0) {
                            // The single image uses the full getImage entry, whereas the
                            // multi-image cases use getSmall_img thumbnails.
                            UiUtil.setImage(holder01.iv_dynamic_spec01, dynamic.getImage().get(0));
                        } else {
                            Bitmap bitmap = getLoacalBitmap(dynamic.getImage().get(0));
                            holder01.iv_dynamic_spec01.setImageBitmap(bitmap);
                        }
                        break;
                    // With two images, spec01 is collapsed and the third slot stays INVISIBLE, so
                    // the two shown keep the first two positions.
                    case 2:
                        holder01.llyt01.setVisibility(View.VISIBLE);
                        // GONE rather than INVISIBLE, so the large view takes no space in the
                        // block.
                        holder01.iv_dynamic_spec01.setVisibility(View.GONE);
                        holder01.iv_dynamic_photo01.setVisibility(View.VISIBLE);
                        holder01.iv_dynamic_photo02.setVisibility(View.VISIBLE);
                        holder01.iv_dynamic_photo03.setVisibility(View.INVISIBLE);
                        if (dynamic.getId() > 0) {
                            // These thumbnails come from getSmall_img, not from the getImage list
                            // that chose the layout.
                            UiUtil.setImage(holder01.iv_dynamic_photo01, dynamic.getSmall_img().get(0));
                            UiUtil.setImage(holder01.iv_dynamic_photo02, dynamic.getSmall_img().get(1));
                        } else {
                            // Both local paths are decoded at 1/8 scale inside this bind before
                            // the row is returned.
                            holder01.iv_dynamic_photo01.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(0)));
                            holder01.iv_dynamic_photo02.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(1)));
                        }
                        break;
                    // Three images fill all three small slots. small_img must hold at least three
                    // entries, or get(2) throws.
                    case 3:
                        holder01.llyt01.setVisibility(View.VISIBLE);
                        holder01.iv_dynamic_spec01.setVisibility(View.GONE);
                        holder01.iv_dynamic_photo01.setVisibility(View.VISIBLE);
                        holder01.iv_dynamic_photo02.setVisibility(View.VISIBLE);
                        holder01.iv_dynamic_photo03.setVisibility(View.VISIBLE);
                        if (dynamic.getId() > 0) {
                            UiUtil.setImage(holder01.iv_dynamic_photo01, dynamic.getSmall_img().get(0));
                            UiUtil.setImage(holder01.iv_dynamic_photo02, dynamic.getSmall_img().get(1));
                            UiUtil.setImage(holder01.iv_dynamic_photo03, dynamic.getSmall_img().get(2));
                        } else {
                            holder01.iv_dynamic_photo01.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(0)));
                            holder01.iv_dynamic_photo02.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(1)));
                            holder01.iv_dynamic_photo03.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(2)));

                        }
                        break;
                }
                break;
            case TYPE_2:
                // TYPE_2 is an original post with four to six images. The default avatar follows
                // the cached gender: "M", "F", or anything else including null.
                if ("M".equals(gender)) {
                    //显示默认头像，男头像
                    holder02.riv.setBackgroundResource(R.drawable.ic_default_avatar_man);
                } else if ("F".equals(gender)) {
                    holder02.riv.setBackgroundResource(R.drawable.ic_default_avatar_woman);
                } else {
                    holder02.riv.setBackgroundResource(R.drawable.ic_default_avatar);
                }
                // The same icon choice as TYPE_1: 0 gives gc_like and any other value gives
                // ic_dianzan01, each sized by setBounds before use.
                if (isLiked == 0) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.gc_like);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder02.tv_praise.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_dianzan01);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder02.tv_praise.setCompoundDrawables(drawable, null, null, null);
                }
                holder02.tv_name.setText(dynamic.getName());
                // An unboxed Long. A positive count shows with the 天 suffix, and anything else
                // hides the view.
                Long date_count02 = dynamic.getFamily_count();
                if (date_count02 > 0) {
                    holder02.tv_date_count.setVisibility(View.VISIBLE);
                    holder02.tv_date_count.setText(date_count02 + "天");
                } else {
                    holder02.tv_date_count.setVisibility(View.GONE);
                }

                UiUtil.setAvatar(holder02.riv, dynamic.getAvatar_url()); //头像
                holder02.tv_forward.setText("" + dynamic.getForward_num());
                holder02.tv_praise.setText("" + dynamic.getPraise_num());
                holder02.comment.setText("" + dynamic.getComment_num());
                // Preview handling matches TYPE_1: a null list or more than two comments leaves
                // the block untouched.
                if (dynamic.getComment() != null) {
                    switch (dynamic.getComment().size()) {
                        case 0:
                            holder02.llyt02.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder02.llyt02.setVisibility(View.VISIBLE);
                            holder02.tv_all_comment.setText("查看所有" + dynamic.getComment_num() + "条评论");
                            UiUtil.setAvatar(holder02.iv_comment_photo01, dynamic.getComment().get(0).getUser_avatar());
                            holder02.tv_comment_name01.setText(dynamic.getComment().get(0).getUser_name());
                            holder02.tv_comment01.setText(dynamic.getComment().get(0).getContent());
                            holder02.tv_comment_name02.setVisibility(View.GONE);
                            holder02.tv_comment02.setVisibility(View.GONE);
                            holder02.iv_comment_photo02.setVisibility(View.GONE);
                            break;
                        case 2:
                            holder02.llyt02.setVisibility(View.VISIBLE);
                            holder02.tv_comment_name02.setVisibility(View.VISIBLE);
                            holder02.tv_comment02.setVisibility(View.VISIBLE);
                            holder02.iv_comment_photo02.setVisibility(View.VISIBLE);
                            holder02.tv_all_comment.setText("查看所有" + dynamic.getComment_num() + "条评论");
                            UiUtil.setAvatar(holder02.iv_comment_photo01, dynamic.getComment().get(0).getUser_avatar());
                            UiUtil.setAvatar(holder02.iv_comment_photo02, dynamic.getComment().get(1).getUser_avatar());
                            holder02.tv_comment_name01.setText(dynamic.getComment().get(0).getUser_name());
                            holder02.tv_comment01.setText(dynamic.getComment().get(0).getContent());
                            holder02.tv_comment_name02.setText(dynamic.getComment().get(1).getUser_name());
                            holder02.tv_comment02.setText(dynamic.getComment().get(1).getContent());
                            break;
                    }
                }
                //地点显示
                holder02.tv_city.setText(dynamic.getAdname());
                //时间显示
                getDataInterVal(timeInterval);
                // The same split as TYPE_1: with days above 0, tv_date shows str, which is empty
                // if the dates failed to parse.
                if (days > 0) {
                    holder02.tv_date.setText(str);
                    switch (DateUtil.getInstance().getWeedDay(d2) - 1) {
                        case 1:
                            holder02.tv_week.setText("星期一");
                            break;
                        case 2:
                            holder02.tv_week.setText("星期二");
                            break;
                        case 3:
                            holder02.tv_week.setText("星期三");
                            break;
                        case 4:
                            holder02.tv_week.setText("星期四");
                            break;
                        case 5:
                            holder02.tv_week.setText("星期五");
                            break;
                        case 6:
                            holder02.tv_week.setText("星期六");
                            break;
                        case 7:
                            holder02.tv_week.setText("星期日");
                            break;
                    }
                } else {
                    // Hours are checked first, so 5400 seconds gives hours 1 and min 30, and the
                    // row shows hours only.
                    if (hours > 0) {
                        holder02.tv_date.setText(hours + "小时前");
                    } else if (min > 0) {
                        holder02.tv_date.setText(min + "分钟前");
                    } else {
                        holder02.tv_date.setText("刚刚");
                    }
                    switch (DateUtil.getInstance().getWeedDay(d2) - 1) {
                        case 1:
                            holder02.tv_week.setText("星期一");
                            break;
                        case 2:
                            holder02.tv_week.setText("星期二");
                            break;
                        case 3:
                            holder02.tv_week.setText("星期三");
                            break;
                        case 4:
                            holder02.tv_week.setText("星期四");
                            break;
                        case 5:
                            holder02.tv_week.setText("星期五");
                            break;
                        case 6:
                            holder02.tv_week.setText("星期六");
                            break;
                        case 7:
                            holder02.tv_week.setText("星期日");
                            break;
                    }
                }
                // A final copy of the praise view for the callback. The listener itself is
                // replaced on each bind.
                final TextView praise02 = holder02.tv_praise;
                holder02.tv_praise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onLikeClickListener != null) {
                            onLikeClickListener.onLikeClick(position, dynamic.getId(), praise02, isLiked);
                        }
                    }
                });
                //点击头像跳转个人信息界面
                if ("Fragment_microhome".equals(fromActivity)) {
                    holder02.riv.setOnClickListener(new MyOnClickListener(mContext, 0, false, dynamic));
                }

                // This always holds here, because getItemViewType returns TYPE_2 only for posts
                // with sourceId 0, so the grid is always bound for these rows.
                if (dynamic.getSourceId() == 0) {
                    holder02.llyt_wzf.setVisibility(View.VISIBLE);
                    //动态配图
                    holder02.iv_dynamic_photo01.setBackgroundResource(R.drawable.ic_default_img);
                    holder02.iv_dynamic_photo02.setBackgroundResource(R.drawable.ic_default_img);
                    holder02.iv_dynamic_photo03.setBackgroundResource(R.drawable.ic_default_img);

                    holder02.tv_describe.setText(dynamic.getText());
                    // Each case shows exactly as many slots as there are images. It collapses the
                    // second row with GONE for three or fewer and pads a partly filled row with
                    // INVISIBLE slots so the columns stay aligned.
                    switch (dynamic.getImage().size()) {
                        // With no images, the grid block stays INVISIBLE and keeps its space.
                        case 0:
                            holder02.llyt01.setVisibility(View.INVISIBLE);
                            break;
                        case 1:
                            holder02.llyt01.setVisibility(View.VISIBLE);
                            // The second row is collapsed, so it takes no height when there are
                            // three or fewer images.
                            holder02.llyt_wzf02.setVisibility(View.GONE);
                            holder02.iv_dynamic_photo01.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo02.setVisibility(View.INVISIBLE);
                            holder02.iv_dynamic_photo03.setVisibility(View.INVISIBLE);
                            if (dynamic.getId() > 0) {
                                // This layout has no large single-image view, so one image shows
                                // as a thumbnail in photo01.
                                UiUtil.setImage(holder02.iv_dynamic_photo01, dynamic.getSmall_img().get(0));
                            } else {
                                Bitmap bitmap = getLoacalBitmap(dynamic.getSmall_img().get(0));
                                holder02.iv_dynamic_photo01.setImageBitmap(bitmap);
                            }
                            break;
                        case 2:
                            holder02.llyt01.setVisibility(View.VISIBLE);
                            holder02.llyt_wzf02.setVisibility(View.GONE);
                            holder02.iv_dynamic_photo01.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo02.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo03.setVisibility(View.INVISIBLE);
                            if (dynamic.getId() > 0) {
                                UiUtil.setImage(holder02.iv_dynamic_photo01, dynamic.getSmall_img().get(0));
                                UiUtil.setImage(holder02.iv_dynamic_photo02, dynamic.getSmall_img().get(1));
                            } else {
                                holder02.iv_dynamic_photo01.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(0)));
                                holder02.iv_dynamic_photo02.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(1)));
                            }
                            break;
                        case 3:
                            holder02.llyt01.setVisibility(View.VISIBLE);
                            holder02.llyt_wzf02.setVisibility(View.GONE);
                            holder02.iv_dynamic_photo01.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo02.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo03.setVisibility(View.VISIBLE);
                            if (dynamic.getId() > 0) {
                                UiUtil.setImage(holder02.iv_dynamic_photo01, dynamic.getSmall_img().get(0));
                                UiUtil.setImage(holder02.iv_dynamic_photo02, dynamic.getSmall_img().get(1));
                                UiUtil.setImage(holder02.iv_dynamic_photo03, dynamic.getSmall_img().get(2));
                            } else {
                                holder02.iv_dynamic_photo01.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(0)));
                                holder02.iv_dynamic_photo02.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(1)));
                                holder02.iv_dynamic_photo03.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(2)));
                            }
                            break;
                        // Four images fill the first row, and the second row shows photo07 only.
                        // small_img index 3 goes to photo07, matching listeners[3], so a tap opens
                        // the gallery at the same picture.
                        case 4:
                            holder02.llyt01.setVisibility(View.VISIBLE);
                            holder02.llyt_wzf02.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo01.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo02.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo03.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo07.setVisibility(View.VISIBLE);
                            // photo08 and photo09 are INVISIBLE rather than GONE, so photo07 keeps
                            // its position in the row.
                            holder02.iv_dynamic_photo08.setVisibility(View.INVISIBLE);
                            holder02.iv_dynamic_photo09.setVisibility(View.INVISIBLE);
                            if (dynamic.getId() > 0) {
                                UiUtil.setImage(holder02.iv_dynamic_photo01, dynamic.getSmall_img().get(0));
                                UiUtil.setImage(holder02.iv_dynamic_photo02, dynamic.getSmall_img().get(1));
                                UiUtil.setImage(holder02.iv_dynamic_photo03, dynamic.getSmall_img().get(2));
                                UiUtil.setImage(holder02.iv_dynamic_photo07, dynamic.getSmall_img().get(3));
                            } else {
                                holder02.iv_dynamic_photo01.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(0)));
                                holder02.iv_dynamic_photo02.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(1)));
                                holder02.iv_dynamic_photo03.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(2)));
                                holder02.iv_dynamic_photo07.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(3)));
                            }
                            break;
                        // With five images, only photo09 is hidden.
                        case 5:
                            holder02.llyt01.setVisibility(View.VISIBLE);
                            holder02.llyt_wzf02.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo01.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo02.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo03.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo07.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo08.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo09.setVisibility(View.INVISIBLE);
                            if (dynamic.getId() > 0) {
                                UiUtil.setImage(holder02.iv_dynamic_photo01, dynamic.getSmall_img().get(0));
                                UiUtil.setImage(holder02.iv_dynamic_photo02, dynamic.getSmall_img().get(1));
                                UiUtil.setImage(holder02.iv_dynamic_photo03, dynamic.getSmall_img().get(2));
                                UiUtil.setImage(holder02.iv_dynamic_photo07, dynamic.getSmall_img().get(3));
                                UiUtil.setImage(holder02.iv_dynamic_photo08, dynamic.getSmall_img().get(4));
                            } else {
                                holder02.iv_dynamic_photo01.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(0)));
                                holder02.iv_dynamic_photo02.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(1)));
                                holder02.iv_dynamic_photo03.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(2)));
                                holder02.iv_dynamic_photo07.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(3)));
                                holder02.iv_dynamic_photo08.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(4)));
                            }
                            break;
                        // Six images fill both rows, so small_img needs six entries, indexes 0 to
                        // 5.
                        case 6:
                            holder02.llyt01.setVisibility(View.VISIBLE);
                            holder02.llyt_wzf02.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo01.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo02.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo03.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo07.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo08.setVisibility(View.VISIBLE);
                            holder02.iv_dynamic_photo09.setVisibility(View.VISIBLE);
                            if (dynamic.getId() > 0) {
                                UiUtil.setImage(holder02.iv_dynamic_photo01, dynamic.getSmall_img().get(0));
                                UiUtil.setImage(holder02.iv_dynamic_photo02, dynamic.getSmall_img().get(1));
                                UiUtil.setImage(holder02.iv_dynamic_photo03, dynamic.getSmall_img().get(2));
                                UiUtil.setImage(holder02.iv_dynamic_photo07, dynamic.getSmall_img().get(3));
                                UiUtil.setImage(holder02.iv_dynamic_photo08, dynamic.getSmall_img().get(4));
                                UiUtil.setImage(holder02.iv_dynamic_photo09, dynamic.getSmall_img().get(5));
                            } else {
                                holder02.iv_dynamic_photo01.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(0)));
                                holder02.iv_dynamic_photo02.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(1)));
                                holder02.iv_dynamic_photo03.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(2)));
                                holder02.iv_dynamic_photo07.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(3)));
                                holder02.iv_dynamic_photo08.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(4)));
                                holder02.iv_dynamic_photo09.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(5)));
                            }
                            break;
                    }
                }
                break;
            // TYPE_3 is an original post with seven or more images, shown in a three-row grid.
            case TYPE_3:
                if ("M".equals(gender)) {
                    //显示默认头像，男头像
                    holder03.riv.setBackgroundResource(R.drawable.ic_default_avatar_man);
                } else if ("F".equals(gender)) {
                    holder03.riv.setBackgroundResource(R.drawable.ic_default_avatar_woman);
                } else {
                    holder03.riv.setBackgroundResource(R.drawable.ic_default_avatar);
                }
                if (isLiked == 0) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.gc_like);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder03.tv_praise.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_dianzan01);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder03.tv_praise.setCompoundDrawables(drawable, null, null, null);
                }
                holder03.tv_name.setText(dynamic.getName());
                Long date_count03 = dynamic.getFamily_count();
                if (date_count03 > 0) {
                    holder03.tv_date_count.setVisibility(View.VISIBLE);
                    holder03.tv_date_count.setText(date_count03 + "天");
                } else {
                    holder03.tv_date_count.setVisibility(View.GONE);
                }

                UiUtil.setAvatar(holder03.riv, dynamic.getAvatar_url()); //头像
                holder03.tv_forward.setText("" + dynamic.getForward_num());
                holder03.tv_praise.setText("" + dynamic.getPraise_num());
                holder03.comment.setText("" + dynamic.getComment_num());
                // At most two comments are previewed, as in the other types.
                if (dynamic.getComment() != null) {
                    switch (dynamic.getComment().size()) {
                        case 0:
                            holder03.llyt02.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder03.llyt02.setVisibility(View.VISIBLE);
                            holder03.tv_all_comment.setText("查看所有" + dynamic.getComment_num() + "条评论");
                            UiUtil.setAvatar(holder03.iv_comment_photo01, dynamic.getComment().get(0).getUser_avatar());
                            holder03.tv_comment_name01.setText(dynamic.getComment().get(0).getUser_name());
                            holder03.tv_comment01.setText(dynamic.getComment().get(0).getContent());
                            holder03.tv_comment_name02.setVisibility(View.GONE);
                            holder03.tv_comment02.setVisibility(View.GONE);
                            holder03.iv_comment_photo02.setVisibility(View.GONE);
                            break;
                        case 2:
                            holder03.llyt02.setVisibility(View.VISIBLE);
                            holder03.tv_comment_name02.setVisibility(View.VISIBLE);
                            holder03.tv_comment02.setVisibility(View.VISIBLE);
                            holder03.iv_comment_photo02.setVisibility(View.VISIBLE);
                            holder03.tv_all_comment.setText("查看所有" + dynamic.getComment_num() + "条评论");
                            UiUtil.setAvatar(holder03.iv_comment_photo01, dynamic.getComment().get(0).getUser_avatar());
                            UiUtil.setAvatar(holder03.iv_comment_photo02, dynamic.getComment().get(1).getUser_avatar());
                            holder03.tv_comment_name01.setText(dynamic.getComment().get(0).getUser_name());
                            holder03.tv_comment01.setText(dynamic.getComment().get(0).getContent());
                            holder03.tv_comment_name02.setText(dynamic.getComment().get(1).getUser_name());
                            holder03.tv_comment02.setText(dynamic.getComment().get(1).getContent());
                            break;
                    }
                }
                //地点显示
                holder03.tv_city.setText(dynamic.getAdname());
                //时间显示
                getDataInterVal(timeInterval);
                // Rows older than a day show str, the record date as yyyy-MM-dd, and newer rows
                // show relative text.
                if (days > 0) {
                    holder03.tv_date.setText(str);
                    switch (DateUtil.getInstance().getWeedDay(d2) - 1) {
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
                    // For 3599 seconds hours is 0 and min is 59, so the minutes text shows 59. At
                    // 3600 hours becomes 1 and the hours text takes over.
                    if (hours > 0) {
                        holder03.tv_date.setText(hours + "小时前");
                    } else if (min > 0) {
                        holder03.tv_date.setText(min + "分钟前");
                    } else {
                        holder03.tv_date.setText("刚刚");
                    }
                    switch (DateUtil.getInstance().getWeedDay(d2) - 1) {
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
                final TextView praise03 = holder03.tv_praise;
                holder03.tv_praise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onLikeClickListener != null) {
                            onLikeClickListener.onLikeClick(position, dynamic.getId(), praise03, isLiked);
                        }
                    }
                });

                //点击头像跳转个人信息界面
                if ("Fragment_microhome".equals(fromActivity)) {
                    holder03.riv.setOnClickListener(new MyOnClickListener(mContext, 0, false, dynamic));
                }

                // Unlike TYPE_2 there is no sourceId check here; TYPE_3 is chosen only for
                // sourceId 0 anyway.
                holder03.llyt_wzf.setVisibility(View.VISIBLE);
                //动态配图
                holder03.iv_dynamic_photo01.setBackgroundResource(R.drawable.ic_default_img);
                holder03.iv_dynamic_photo02.setBackgroundResource(R.drawable.ic_default_img);
                holder03.iv_dynamic_photo03.setBackgroundResource(R.drawable.ic_default_img);

                holder03.tv_describe.setText(dynamic.getText());
                // Only counts 0 to 9 match a case. A post with more than nine images matches none,
                // and the grid keeps what the recycled row showed, although the listeners already
                // point at this post.
                switch (dynamic.getImage().size()) {
                    // INVISIBLE keeps the empty grid's space in the row.
                    case 0:
                        holder03.llyt01.setVisibility(View.INVISIBLE);
                        break;
                    // Both lower rows are collapsed with GONE when there are three or fewer
                    // images.
                    case 1:
                        holder03.llyt01.setVisibility(View.VISIBLE);
                        holder03.llyt_wzf02.setVisibility(View.GONE);
                        holder03.llyt_wzf03.setVisibility(View.GONE);
                        holder03.iv_dynamic_photo01.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo02.setVisibility(View.INVISIBLE);
                        holder03.iv_dynamic_photo03.setVisibility(View.INVISIBLE);
                        if (dynamic.getId() > 0) {
                            UiUtil.setImage(holder03.iv_dynamic_photo01, dynamic.getSmall_img().get(0));
                        } else {
                            holder03.iv_dynamic_photo01.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(0)));
                        }
                        break;
                    case 2:
                        holder03.llyt01.setVisibility(View.VISIBLE);
                        holder03.llyt_wzf02.setVisibility(View.GONE);
                        holder03.llyt_wzf03.setVisibility(View.GONE);
                        holder03.iv_dynamic_photo01.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo02.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo03.setVisibility(View.INVISIBLE);
                        if (dynamic.getId() > 0) {
                            UiUtil.setImage(holder03.iv_dynamic_photo01, dynamic.getSmall_img().get(0));
                            UiUtil.setImage(holder03.iv_dynamic_photo02, dynamic.getSmall_img().get(1));
                        } else {
                            holder03.iv_dynamic_photo01.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(0)));
                            holder03.iv_dynamic_photo02.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(1)));
                        }
                        break;
                    case 3:
                        holder03.llyt01.setVisibility(View.VISIBLE);
                        holder03.llyt_wzf02.setVisibility(View.GONE);
                        holder03.llyt_wzf03.setVisibility(View.GONE);
                        holder03.iv_dynamic_photo01.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo02.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo03.setVisibility(View.VISIBLE);
                        if (dynamic.getId() > 0) {
                            UiUtil.setImage(holder03.iv_dynamic_photo01, dynamic.getSmall_img().get(0));
                            UiUtil.setImage(holder03.iv_dynamic_photo02, dynamic.getSmall_img().get(1));
                            UiUtil.setImage(holder03.iv_dynamic_photo03, dynamic.getSmall_img().get(2));
                        } else {
                            holder03.iv_dynamic_photo01.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(0)));
                            holder03.iv_dynamic_photo02.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(1)));
                            holder03.iv_dynamic_photo03.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(2)));
                        }
                        break;
                    // Four to six images show the second row and collapse the third.
                    case 4:
                        holder03.llyt01.setVisibility(View.VISIBLE);
                        holder03.llyt_wzf02.setVisibility(View.VISIBLE);
                        // Collapsing llyt_wzf03 here matters on reused rows that last showed seven
                        // or more images.
                        holder03.llyt_wzf03.setVisibility(View.GONE);
                        holder03.iv_dynamic_photo01.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo02.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo03.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo07.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo08.setVisibility(View.INVISIBLE);
                        holder03.iv_dynamic_photo09.setVisibility(View.INVISIBLE);
                        if (dynamic.getId() > 0) {
                            UiUtil.setImage(holder03.iv_dynamic_photo01, dynamic.getSmall_img().get(0));
                            UiUtil.setImage(holder03.iv_dynamic_photo02, dynamic.getSmall_img().get(1));
                            UiUtil.setImage(holder03.iv_dynamic_photo03, dynamic.getSmall_img().get(2));
                            UiUtil.setImage(holder03.iv_dynamic_photo07, dynamic.getSmall_img().get(3));
                        } else {
                            holder03.iv_dynamic_photo01.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(0)));
                            holder03.iv_dynamic_photo02.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(1)));
                            holder03.iv_dynamic_photo03.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(2)));
                            holder03.iv_dynamic_photo07.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(3)));
                        }
                        break;
                    case 5:
                        holder03.llyt01.setVisibility(View.VISIBLE);
                        holder03.llyt_wzf02.setVisibility(View.VISIBLE);
                        holder03.llyt_wzf03.setVisibility(View.GONE);
                        holder03.iv_dynamic_photo01.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo02.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo03.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo07.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo08.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo09.setVisibility(View.INVISIBLE);
                        if (dynamic.getId() > 0) {
                            UiUtil.setImage(holder03.iv_dynamic_photo01, dynamic.getSmall_img().get(0));
                            UiUtil.setImage(holder03.iv_dynamic_photo02, dynamic.getSmall_img().get(1));
                            UiUtil.setImage(holder03.iv_dynamic_photo03, dynamic.getSmall_img().get(2));
                            UiUtil.setImage(holder03.iv_dynamic_photo07, dynamic.getSmall_img().get(3));
                            UiUtil.setImage(holder03.iv_dynamic_photo08, dynamic.getSmall_img().get(4));
                        } else {
                            holder03.iv_dynamic_photo01.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(0)));
                            holder03.iv_dynamic_photo02.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(1)));
                            holder03.iv_dynamic_photo03.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(2)));
                            holder03.iv_dynamic_photo07.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(3)));
                            holder03.iv_dynamic_photo08.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(4)));
                        }
                        break;
                    case 6:
                        holder03.llyt01.setVisibility(View.VISIBLE);
                        holder03.llyt_wzf02.setVisibility(View.VISIBLE);
                        holder03.llyt_wzf03.setVisibility(View.GONE);
                        holder03.iv_dynamic_photo01.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo02.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo03.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo07.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo08.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo09.setVisibility(View.VISIBLE);
                        if (dynamic.getId() > 0) {
                            UiUtil.setImage(holder03.iv_dynamic_photo01, dynamic.getSmall_img().get(0));
                            UiUtil.setImage(holder03.iv_dynamic_photo02, dynamic.getSmall_img().get(1));
                            UiUtil.setImage(holder03.iv_dynamic_photo03, dynamic.getSmall_img().get(2));
                            UiUtil.setImage(holder03.iv_dynamic_photo07, dynamic.getSmall_img().get(3));
                            UiUtil.setImage(holder03.iv_dynamic_photo08, dynamic.getSmall_img().get(4));
                            UiUtil.setImage(holder03.iv_dynamic_photo09, dynamic.getSmall_img().get(5));
                        } else {
                            holder03.iv_dynamic_photo01.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(0)));
                            holder03.iv_dynamic_photo02.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(1)));
                            holder03.iv_dynamic_photo03.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(2)));
                            holder03.iv_dynamic_photo07.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(3)));
                            holder03.iv_dynamic_photo08.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(4)));
                            holder03.iv_dynamic_photo09.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(5)));
                        }
                        break;
                    // With seven images, all three rows are visible and the third shows photo10
                    // only. It takes small_img index 6 and opens the gallery at index 6.
                    case 7:
                        holder03.llyt01.setVisibility(View.VISIBLE);
                        holder03.llyt_wzf02.setVisibility(View.VISIBLE);
                        // The third row is shown from seven images up; every case below seven
                        // collapses it.
                        holder03.llyt_wzf03.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo01.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo02.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo03.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo07.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo08.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo09.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo10.setVisibility(View.VISIBLE);
                        // photo11 and photo12 are INVISIBLE, so photo10 keeps its place in the
                        // third row.
                        holder03.iv_dynamic_photo11.setVisibility(View.INVISIBLE);
                        holder03.iv_dynamic_photo12.setVisibility(View.INVISIBLE);
                        if (dynamic.getId() > 0) {
                            UiUtil.setImage(holder03.iv_dynamic_photo01, dynamic.getSmall_img().get(0));
                            UiUtil.setImage(holder03.iv_dynamic_photo02, dynamic.getSmall_img().get(1));
                            UiUtil.setImage(holder03.iv_dynamic_photo03, dynamic.getSmall_img().get(2));
                            UiUtil.setImage(holder03.iv_dynamic_photo07, dynamic.getSmall_img().get(3));
                            UiUtil.setImage(holder03.iv_dynamic_photo08, dynamic.getSmall_img().get(4));
                            UiUtil.setImage(holder03.iv_dynamic_photo09, dynamic.getSmall_img().get(5));
                            UiUtil.setImage(holder03.iv_dynamic_photo10, dynamic.getSmall_img().get(6));
                        } else {
                            holder03.iv_dynamic_photo01.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(0)));
                            holder03.iv_dynamic_photo02.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(1)));
                            holder03.iv_dynamic_photo03.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(2)));
                            holder03.iv_dynamic_photo07.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(3)));
                            holder03.iv_dynamic_photo08.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(4)));
                            holder03.iv_dynamic_photo09.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(5)));
                            holder03.iv_dynamic_photo10.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(6)));
                        }
                        break;
                    // With eight images, only photo12 is hidden.
                    case 8:
                        holder03.llyt01.setVisibility(View.VISIBLE);
                        holder03.llyt_wzf02.setVisibility(View.VISIBLE);
                        holder03.llyt_wzf03.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo01.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo02.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo03.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo07.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo08.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo09.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo10.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo11.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo12.setVisibility(View.INVISIBLE);
                        if (dynamic.getId() > 0) {
                            UiUtil.setImage(holder03.iv_dynamic_photo01, dynamic.getSmall_img().get(0));
                            UiUtil.setImage(holder03.iv_dynamic_photo02, dynamic.getSmall_img().get(1));
                            UiUtil.setImage(holder03.iv_dynamic_photo03, dynamic.getSmall_img().get(2));
                            UiUtil.setImage(holder03.iv_dynamic_photo07, dynamic.getSmall_img().get(3));
                            UiUtil.setImage(holder03.iv_dynamic_photo08, dynamic.getSmall_img().get(4));
                            UiUtil.setImage(holder03.iv_dynamic_photo09, dynamic.getSmall_img().get(5));
                            UiUtil.setImage(holder03.iv_dynamic_photo10, dynamic.getSmall_img().get(6));
                            UiUtil.setImage(holder03.iv_dynamic_photo11, dynamic.getSmall_img().get(7));
                        } else {
                            holder03.iv_dynamic_photo01.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(0)));
                            holder03.iv_dynamic_photo02.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(1)));
                            holder03.iv_dynamic_photo03.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(2)));
                            holder03.iv_dynamic_photo07.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(3)));
                            holder03.iv_dynamic_photo08.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(4)));
                            holder03.iv_dynamic_photo09.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(5)));
                            holder03.iv_dynamic_photo10.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(6)));
                            holder03.iv_dynamic_photo11.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(7)));
                        }
                        break;
                    // Nine images fill every slot, so small_img needs nine entries, indexes 0 to
                    // 8.
                    case 9:
                        holder03.llyt01.setVisibility(View.VISIBLE);
                        holder03.llyt_wzf02.setVisibility(View.VISIBLE);
                        holder03.llyt_wzf03.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo01.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo02.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo03.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo07.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo08.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo09.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo10.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo11.setVisibility(View.VISIBLE);
                        holder03.iv_dynamic_photo12.setVisibility(View.VISIBLE);
                        if (dynamic.getId() > 0) {
                            UiUtil.setImage(holder03.iv_dynamic_photo01, dynamic.getSmall_img().get(0));
                            UiUtil.setImage(holder03.iv_dynamic_photo02, dynamic.getSmall_img().get(1));
                            UiUtil.setImage(holder03.iv_dynamic_photo03, dynamic.getSmall_img().get(2));
                            UiUtil.setImage(holder03.iv_dynamic_photo07, dynamic.getSmall_img().get(3));
                            UiUtil.setImage(holder03.iv_dynamic_photo08, dynamic.getSmall_img().get(4));
                            UiUtil.setImage(holder03.iv_dynamic_photo09, dynamic.getSmall_img().get(5));
                            UiUtil.setImage(holder03.iv_dynamic_photo10, dynamic.getSmall_img().get(6));
                            UiUtil.setImage(holder03.iv_dynamic_photo11, dynamic.getSmall_img().get(7));
                            UiUtil.setImage(holder03.iv_dynamic_photo12, dynamic.getSmall_img().get(8));
                        } else {
                            holder03.iv_dynamic_photo01.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(0)));
                            holder03.iv_dynamic_photo02.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(1)));
                            holder03.iv_dynamic_photo03.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(2)));
                            holder03.iv_dynamic_photo07.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(3)));
                            holder03.iv_dynamic_photo08.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(4)));
                            holder03.iv_dynamic_photo09.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(5)));
                            holder03.iv_dynamic_photo10.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(6)));
                            holder03.iv_dynamic_photo11.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(7)));
                            holder03.iv_dynamic_photo12.setImageBitmap(getLoacalBitmap(dynamic.getSmall_img().get(8)));
                        }
                        break;
                }
                break;
            // TYPE_4 is a repost. The header, counts, comments and date are bound as in the other
            // types, and the body is the repost's text plus a quote of the forwarded post.
            case TYPE_4:
                if ("M".equals(gender)) {
                    //显示默认头像，男头像
                    holder04.riv.setBackgroundResource(R.drawable.ic_default_avatar_man);
                } else if ("F".equals(gender)) {
                    holder04.riv.setBackgroundResource(R.drawable.ic_default_avatar_woman);
                } else {
                    holder04.riv.setBackgroundResource(R.drawable.ic_default_avatar);
                }
                if (isLiked == 0) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.gc_like);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder04.tv_praise.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_dianzan01);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder04.tv_praise.setCompoundDrawables(drawable, null, null, null);
                }
                holder04.tv_name.setText(dynamic.getName());
                Long date_count04 = dynamic.getFamily_count();
                if (date_count04 > 0) {
                    holder04.tv_date_count.setVisibility(View.VISIBLE);
                    holder04.tv_date_count.setText(date_count04 + "天");
                } else {
                    holder04.tv_date_count.setVisibility(View.GONE);
                }

                UiUtil.setAvatar(holder04.riv, dynamic.getAvatar_url()); //头像
                holder04.tv_forward.setText("" + dynamic.getForward_num());
                holder04.tv_praise.setText("" + dynamic.getPraise_num());
                holder04.comment.setText("" + dynamic.getComment_num());
                if (dynamic.getComment() != null) {
                    switch (dynamic.getComment().size()) {
                        case 0:
                            holder04.llyt02.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder04.llyt02.setVisibility(View.VISIBLE);
                            holder04.tv_all_comment.setText("查看所有" + dynamic.getComment_num() + "条评论");
                            UiUtil.setAvatar(holder04.iv_comment_photo01, dynamic.getComment().get(0).getUser_avatar());
                            holder04.tv_comment_name01.setText(dynamic.getComment().get(0).getUser_name());
                            holder04.tv_comment01.setText(dynamic.getComment().get(0).getContent());
                            holder04.tv_comment_name02.setVisibility(View.GONE);
                            holder04.tv_comment02.setVisibility(View.GONE);
                            holder04.iv_comment_photo02.setVisibility(View.GONE);
                            break;
                        case 2:
                            holder04.llyt02.setVisibility(View.VISIBLE);
                            holder04.tv_comment_name02.setVisibility(View.VISIBLE);
                            holder04.tv_comment02.setVisibility(View.VISIBLE);
                            holder04.iv_comment_photo02.setVisibility(View.VISIBLE);
                            holder04.tv_all_comment.setText("查看所有" + dynamic.getComment_num() + "条评论");
                            UiUtil.setAvatar(holder04.iv_comment_photo01, dynamic.getComment().get(0).getUser_avatar());
                            UiUtil.setAvatar(holder04.iv_comment_photo02, dynamic.getComment().get(1).getUser_avatar());
                            holder04.tv_comment_name01.setText(dynamic.getComment().get(0).getUser_name());
                            holder04.tv_comment01.setText(dynamic.getComment().get(0).getContent());
                            holder04.tv_comment_name02.setText(dynamic.getComment().get(1).getUser_name());
                            holder04.tv_comment02.setText(dynamic.getComment().get(1).getContent());
                            break;
                    }
                }
                //地点显示
                holder04.tv_city.setText(dynamic.getAdname());
                //时间显示
                getDataInterVal(timeInterval);
                // Date text and weekday follow the same rules as for original posts.
                if (days > 0) {
                    holder04.tv_date.setText(str);
                    switch (DateUtil.getInstance().getWeedDay(d2) - 1) {
                        case 1:
                            holder04.tv_week.setText("星期一");
                            break;
                        case 2:
                            holder04.tv_week.setText("星期二");
                            break;
                        case 3:
                            holder04.tv_week.setText("星期三");
                            break;
                        case 4:
                            holder04.tv_week.setText("星期四");
                            break;
                        case 5:
                            holder04.tv_week.setText("星期五");
                            break;
                        case 6:
                            holder04.tv_week.setText("星期六");
                            break;
                        case 7:
                            holder04.tv_week.setText("星期日");
                            break;
                    }
                } else {
                    if (hours > 0) {
                        holder04.tv_date.setText(hours + "小时前");
                    } else if (min > 0) {
                        holder04.tv_date.setText(min + "分钟前");
                    } else {
                        holder04.tv_date.setText("刚刚");
                    }
                    switch (DateUtil.getInstance().getWeedDay(d2) - 1) {
                        case 1:
                            holder04.tv_week.setText("星期一");
                            break;
                        case 2:
                            holder04.tv_week.setText("星期二");
                            break;
                        case 3:
                            holder04.tv_week.setText("星期三");
                            break;
                        case 4:
                            holder04.tv_week.setText("星期四");
                            break;
                        case 5:
                            holder04.tv_week.setText("星期五");
                            break;
                        case 6:
                            holder04.tv_week.setText("星期六");
                            break;
                        case 7:
                            holder04.tv_week.setText("星期日");
                            break;
                    }
                }
                // The same like callback, passed the repost's own id rather than the forwarded
                // post's.
                final TextView praise04 = holder04.tv_praise;
                holder04.tv_praise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onLikeClickListener != null) {
                            onLikeClickListener.onLikeClick(position, dynamic.getId(), praise04, isLiked);
                        }
                    }
                });

                //点击头像跳转个人信息界面
                if ("Fragment_microhome".equals(fromActivity)) {
                    // An avatar tap opens the profile of the user who made the repost, read
                    // through getUser_id on the repost.
                    holder04.riv.setOnClickListener(new MyOnClickListener(mContext, 0, false, dynamic));
                }

                // With no forward_data, the quoted block, its thumbnails and tv_describe keep
                // whatever a recycled row last showed.
                if (dynamic.getForward_data() != null) {
                    // Any nonzero fdelete takes the else branch below.
                    if (dynamic.getForward_data().getFdelete() == 0) {//fdeletd为0代表转发的贴子没有被删除
                        // The quoted block is made visible for every forward whose post still
                        // exists.
                        holder04.rlyt_zf.setVisibility(View.VISIBLE);
                        // An empty repost text shows the fixed label "转发" instead of a blank line.
                        if ("".equals(dynamic.getText()) || dynamic.getText().length() <= 0) {
                            holder04.tv_describe.setText("转发");
                        } else {
                            holder04.tv_describe.setText(dynamic.getText());
                        }
                        // Name, text and thumbnails come from the forwarded post's data, not from
                        // the repost.
                        String zf_name = dynamic.getForward_data().getFname();
                        String zf_des = dynamic.getForward_data().getFtext();
                        List<String> zf_small_img = dynamic.getForward_data().getFsmall_img();
                        // A null name or text is skipped and leaves a recycled row's previous
                        // text. A non-null name gets ": " appended, so it reads as a prefix to the
                        // quoted text.
                        if (zf_name != null) {
                            holder04.tv_zf_name.setText(zf_name + ": ");
                        }
                        if (zf_des != null) {
                            holder04.tv_zf_des.setText(zf_des);
                        }
                        // A null thumbnail list leaves the strip unchanged.
                        if (zf_small_img != null) {
                            // Shows up to three thumbnails. Size 0 hides the strip, sizes 1 and 2
                            // hide the unused slots, and default covers three or more by showing
                            // only the first three. A forward with 5 thumbnails therefore shows
                            // indexes 0 to 2.
                            switch (zf_small_img.size()) {
                                // INVISIBLE keeps the strip's space even when the forward has no
                                // thumbnails.
                                case 0:
                                    holder04.llyt_zf01.setVisibility(View.INVISIBLE);
                                    break;
                                // With one thumbnail, slots 05 and 06 are INVISIBLE, so slot 04
                                // stays in place.
                                case 1:
                                    holder04.llyt_zf01.setVisibility(View.VISIBLE);
                                    holder04.iv_dynamic_photo04.setVisibility(View.VISIBLE);
                                    holder04.iv_dynamic_photo05.setVisibility(View.INVISIBLE);
                                    holder04.iv_dynamic_photo06.setVisibility(View.INVISIBLE);
                                    // Forwarded thumbnails always load through UiUtil.setImage;
                                    // unlike the repost's own images, there is no local-file
                                    // branch.
                                    UiUtil.setImage(holder04.iv_dynamic_photo04, zf_small_img.get(0));
                                    break;
                                case 2:
                                    holder04.llyt_zf01.setVisibility(View.VISIBLE);
                                    holder04.iv_dynamic_photo04.setVisibility(View.VISIBLE);
                                    holder04.iv_dynamic_photo05.setVisibility(View.VISIBLE);
                                    holder04.iv_dynamic_photo06.setVisibility(View.INVISIBLE);
                                    UiUtil.setImage(holder04.iv_dynamic_photo04, zf_small_img.get(0));
                                    UiUtil.setImage(holder04.iv_dynamic_photo05, zf_small_img.get(1));
                                    break;
                                // default covers every size from three up.
                                default:
                                    holder04.llyt_zf01.setVisibility(View.VISIBLE);
                                    holder04.iv_dynamic_photo04.setVisibility(View.VISIBLE);
                                    holder04.iv_dynamic_photo05.setVisibility(View.VISIBLE);
                                    holder04.iv_dynamic_photo06.setVisibility(View.VISIBLE);
                                    // Index 2 is the third thumbnail, which listeners[2] opens at
                                    // gallery index 2.
                                    UiUtil.setImage(holder04.iv_dynamic_photo04, zf_small_img.get(0));
                                    UiUtil.setImage(holder04.iv_dynamic_photo05, zf_small_img.get(1));
                                    UiUtil.setImage(holder04.iv_dynamic_photo06, zf_small_img.get(2));
                                    break;
                            }
                        }
                    } else {
                        // The name and text are replaced and the image strip is hidden. The quote
                        // block's visibility keeps its previous state.
                        holder04.llyt_zf01.setVisibility(View.INVISIBLE);
                        holder04.tv_zf_name.setText("系统");
                        holder04.tv_zf_des.setText("该帖已被删除");
                    }
                }
                break;
        }
        // Returns the inflated or recycled row for the ListView to display.
        return convertView;
    }

    /**
     * Splits a number of seconds into whole days, the hours left within the last day and the
     * minutes left within the last hour. It stores them in fields instead of returning them, so
     * callers must read the fields right after calling. For s = 90061 it gives days 1, hours 1 and
     * min 1.
     */
    public void getDataInterVal(int s) {
        // Integer division truncates toward zero, so a negative s gives days and hours of 0 and a
        // min of 0 or below, and getView then shows the "刚刚" text. For s = -500, min is -8.
        days = s / (60 * 60 * 24);
        // Takes the remainder after whole days, then counts whole hours in it: 90061 leaves 3661,
        // which gives 1.
        hours = (s % (60 * 60 * 24)) / (60 * 60);
        // Minutes come from the remainder after whole hours, independent of days: 90061 % 3600 is
        // 61, which gives 1.
        min = (s % (60 * 60)) / (60);
        second = (s % (60)) / 60;
    }

    /**
     * Views of item_microhome_02. It is filled once per row view and kept as that row's tag.
     */
    class ViewHolder01 {
        public RoundedImageView riv;
        public TextView tv_name;
        public TextView tv_describe;
        public TextView tv_date_count;
        public TextView tv_praise;
        public TextView tv_forward;
        public TextView comment;
        public TextView tv_all_comment;
        public TextView tv_comment_name01;
        public TextView tv_comment01;
        public TextView tv_comment_name02;
        public TextView tv_comment02;
        public TextView tv_week;
        public TextView tv_date;
        public TextView tv_city;
        /**
         * A RelativeLayout here because the TYPE_1 layout declares llyt01 that way.
         */
        public RelativeLayout llyt01;
        public LinearLayout llyt02;
        public ImageView iv_dynamic_photo01;
        public ImageView iv_dynamic_photo02;
        public ImageView iv_dynamic_photo03;
        public ImageView iv_dynamic_spec01;
        public RoundedImageView iv_comment_photo01;
        public RoundedImageView iv_comment_photo02;
        public LinearLayout llyt_wzf;

        /**
         * Three listeners, one per small slot; listeners[0] also serves the large view spec01.
         */
        public MyOnClickListener[] listeners;
    }

    /**
     * Views of item_microhome_03 with its two-row grid.
     */
    class ViewHolder02 {
        public RoundedImageView riv;
        public TextView tv_name;
        public TextView tv_describe;
        public TextView tv_date_count;
        public TextView tv_praise;
        public TextView tv_forward;
        public TextView comment;
        public TextView tv_all_comment;
        public TextView tv_comment_name01;
        public TextView tv_comment01;
        public TextView tv_comment_name02;
        public TextView tv_comment02;
        public TextView tv_week;
        public TextView tv_date;
        public TextView tv_city;
        public LinearLayout llyt01;
        public LinearLayout llyt02;
        public ImageView iv_dynamic_photo01;
        public ImageView iv_dynamic_photo02;
        public ImageView iv_dynamic_photo03;
        /**
         * Second-row slots. Their numbering skips 04 to 06, which the repost holder uses for
         * forwarded thumbnails.
         */
        public ImageView iv_dynamic_photo07;
        public ImageView iv_dynamic_photo08;
        public ImageView iv_dynamic_photo09;
        public RoundedImageView iv_comment_photo01;
        public RoundedImageView iv_comment_photo02;
        public LinearLayout llyt_wzf;
        /**
         * Container of the second row, switched between GONE and VISIBLE by image count.
         */
        public LinearLayout llyt_wzf02;

        public MyOnClickListener[] listeners;
    }

    /**
     * Views of item_microhome_04 with its three-row grid.
     */
    class ViewHolder03 {
        public RoundedImageView riv;
        public TextView tv_name;
        public TextView tv_describe;
        public TextView tv_date_count;
        public TextView tv_praise;
        public TextView tv_forward;
        public TextView comment;
        public TextView tv_all_comment;
        public TextView tv_comment_name01;
        public TextView tv_comment01;
        public TextView tv_comment_name02;
        public TextView tv_comment02;
        public TextView tv_week;
        public TextView tv_date;
        public TextView tv_city;
        public LinearLayout llyt01;
        public LinearLayout llyt02;
        public ImageView iv_dynamic_photo01;
        public ImageView iv_dynamic_photo02;
        public ImageView iv_dynamic_photo03;
        public ImageView iv_dynamic_photo07;
        public ImageView iv_dynamic_photo08;
        public ImageView iv_dynamic_photo09;
        public ImageView iv_dynamic_photo10;
        public ImageView iv_dynamic_photo11;
        public ImageView iv_dynamic_photo12;
        public RoundedImageView iv_comment_photo01;
        public RoundedImageView iv_comment_photo02;
        public LinearLayout llyt_wzf;
        public LinearLayout llyt_wzf02;
        /**
         * Container of the third row, visible only for seven or more images.
         */
        public LinearLayout llyt_wzf03;

        /**
         * Nine listeners in slot order 01, 02, 03, then 07 to 12.
         */
        public MyOnClickListener[] listeners;
    }

    /**
     * Views of item_microhome_05: header, comment previews and the quoted forwarded post.
     */
    class ViewHolder04 {
        public RoundedImageView riv;
        public TextView tv_name;
        public TextView tv_describe;
        public TextView tv_date_count;
        public TextView tv_praise;
        public TextView tv_forward;
        public TextView comment;
        public TextView tv_all_comment;
        public TextView tv_comment_name01;
        public TextView tv_comment01;
        public TextView tv_comment_name02;
        public TextView tv_comment02;
        public TextView tv_week;
        public TextView tv_date;
        public TextView tv_city;
        public LinearLayout llyt01;
        public LinearLayout llyt02;
        public RoundedImageView iv_comment_photo01;
        public RoundedImageView iv_comment_photo02;
        public LinearLayout llyt_zf01;
        /**
         * The whole quoted block, shown for forwards whose post still exists.
         */
        public RelativeLayout rlyt_zf;
        public TextView tv_zf_name;
        public TextView tv_zf_des;
        /**
         * Forwarded thumbnails, whose listeners read the forwarded post's image lists.
         */
        public ImageView iv_dynamic_photo04;
        public ImageView iv_dynamic_photo05;
        public ImageView iv_dynamic_photo06;

        public MyOnClickListener[] listeners;
    }

    /**
     * Stores the row-click listener, which may be null.
     */
    public void setOnItemClick(OnItemClick onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A callback that takes a row position and a source id.
     */
    public interface OnItemClick {
        void onClick(int position, Long sourceId);
    }

    /**
     * Registers the like handler. Passing null turns like taps into no-ops because the handlers
     * check for null.
     */
    public void setOnLikeClick(OnLikeClick onLikeClickListener) {
        this.onLikeClickListener = onLikeClickListener;
    }

    /**
     * Receives the row position, the post id, the praise TextView to update in place, and the
     * isLiked value from which the row's icon was chosen.
     */
    public interface OnLikeClick {
        void onLikeClick(int position, Long dynamicId, TextView likeView, int isLiked);
    }


    /**
     * Decodes a local image file at reduced size. It returns null when the file cannot be opened,
     * which is only logged, or when BitmapFactory cannot decode the stream; callers pass the
     * result straight to setImageBitmap.
     */
    public Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            // The string is opened as a filesystem path.
            fis = new FileInputStream(url);
            //按1/8采样解码，减少内存占用
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 8 keeps one pixel in eight along each side. A 4000 by 3000 picture
            // decodes to about 500 by 375 and needs roughly 1/64 of the memory.
            options.inSampleSize = 8;
            bitmap = BitmapFactory.decodeStream(fis, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether or not decoding succeeded, and close errors
            // are only logged.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;

    }

    /**
     * Static, so it holds no reference to the adapter, only its own Context and the post it
     * currently serves. One instance per image slot lives in a holder and is retargeted with
     * setItem, and avatar taps use a new instance per bind.
     */
    private static class MyOnClickListener implements View.OnClickListener {
        private Model_dynamic item;
        /**
         * The gallery start index: the slot's 0-based position among the post's images.
         */
        private int imageId;
        /**
         * When true, the image lists come from getForward_data(); only the repost thumbnails set
         * it.
         */
        private boolean isForward;
        private Context mContext;

        /**
         * imageId sets where the gallery opens, isForward picks whose images it shows, and item is
         * the post at creation time.
         */
        public MyOnClickListener(Context mContext, int imageId, boolean isForward, Model_dynamic item) {
            this.item = item;
            this.imageId = imageId;
            this.isForward = isForward;
            this.mContext = mContext;
        }

        /**
         * Called on row reuse so that the next tap reads the post the row now shows.
         */
        public void setItem(Model_dynamic item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the tapped view's id. The avatar view opens the profile, and any other
            // view is treated as an image slot.
            switch (v.getId()) {
                //跳转个人信息界面
                case R.id.riv:
                    // Starts PersonalActivity from the stored context and passes the post author's
                    // id under the extra key "userId".
                    Intent intent = new Intent(mContext, PersonalActivity.class);
                    intent.putExtra("userId", item.getUser_id());
                    mContext.startActivity(intent);
                    break;
                //图片点击的情况
                default:
                    List<String> originImageList;
                    // Forward listeners read from getForward_data(), which must be non-null at tap
                    // time; other listeners read the post's own lists.
                    if (isForward) {
                        originImageList = item.getForward_data().getFimage();
                    } else {
                        originImageList = item.getImage();
                    }
                    // Full-size and thumbnail lists are passed together with the start index, so
                    // both must list the pictures in the same order.
                    List<String> smallImageList = isForward ? item.getForward_data().getFsmall_img() : item.getSmall_img();
                    jumpImageGallery(imageId, originImageList, smallImageList);
                    break;
            }
        }

        /**
         * Hands off to LaunchUtil with the stored context, the start index and both image lists.
         */
        private void jumpImageGallery(int currentPos, List<String> origin_img, List<String> small_img) {
            LaunchUtil.jumpImageGallery(mContext, currentPos, origin_img, small_img);
        }
    }

}
