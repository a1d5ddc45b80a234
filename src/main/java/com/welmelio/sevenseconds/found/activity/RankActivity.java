/*
 * Shows a leaderboard screen that switches between two board kinds (flagBang), two areas
 * (flagArea) and three periods (flagTime). setContentView binds the tab views and builds two
 * drop-down popups. getContentView then creates a RankManager, a RankAdapter and a
 * ListGroupPresenter that joins them with the list view. Every tab or popup tap goes through
 * onClick to selectRankType, which changes one flag and its label, pushes all three flags into the
 * manager and adapter through initManagerAndAdapter, and asks the presenter to refresh. The three
 * flag fields are the only selection state and must stay in step with the highlighted tabs.
 */
package com.welmelio.sevenseconds.found.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.group.GroupConfig;
import com.group.ListGroupPresenter;
import com.group.loading.BaseLoadingPageHelp;
import com.welmelio.sevenseconds.BaseContentActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.adapter.RankAdapter;
import com.welmelio.sevenseconds.found.manager.RankManager;
import com.welmelio.sevenseconds.found.model.ItemRank;
import com.welmelio.sevenseconds.found.view.RankListView;
import com.welmelio.sevenseconds.weijia.activity.MicroHomeInformationActivity;

public class RankActivity extends BaseContentActivity implements View.OnClickListener {
    /**
     * Flag values passed to RankManager. The board values 1 and 2 are also the RankAdapter type,
     * where 1 picks the first value label and R.drawable.beautiful.
     */
    private static final int AREA_COUNTRY = 1;
    private static final int AREA_CITY = 2;
    private static final int BANG_BEAUTIFUL = 1;
    private static final int BANG_WEALTH = 2;
    private static final int TIME_WEEK = 1;
    private static final int TIME_MONTH = 2;
    private static final int TIME_YEAR = 3;
    private RankListView groupListView;
    private ListGroupPresenter<ItemRank> group;
    private RankManager groupManager;
    private RankAdapter groupAdapter;
    private RelativeLayout title;
    private ImageView btnBack;
    private ImageView imgBeautiful;
    private ImageView imgWealth;
    private TextView tvBeautiful;//魅力
    private TextView tvWealth;//财富
    private LinearLayout llNational;//全国排行、同城排行
    private LinearLayout llTotal;//周、月、总榜
    private PopupWindow mNational;
    private PopupWindow mTime;
    private TextView tvNationRank;
    private TextView tvCityRank;
    private TextView tvWeek;
    private TextView tvMonth;
    private TextView tvYear;
    /**
     * The starting selection is country, beautiful board and year. setContentView highlights
     * tvBeautiful to match, so changing these defaults also means changing the initial tab state.
     */
    private int flagArea = AREA_COUNTRY;
    private int flagBang = BANG_BEAUTIFUL;
    private int flagTime = TIME_YEAR;

    @Override
    public View getContentView() {
        // The layout is inflated without a parent. The next call resolves to this class's
        // setContentView(ViewGroup) overload because rootView is typed ViewGroup, so it binds
        // views inside the layout and does not replace the activity content.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_rank, null);
        setContentView(rootView);

        groupListView = new RankListView(false, true);
        BaseLoadingPageHelp groupLoadingHelp = new BaseLoadingPageHelp();
        GroupConfig groupConfig = GroupConfig.create(GroupConfig.GroupType.RANK);
        //request params need the rank flags
        groupManager = new RankManager(flagBang, flagArea, flagTime);
        groupAdapter = new RankAdapter(this);
        // Gives the adapter its board type before the presenter can draw rows. The RankAdapter
        // constructor leaves type at 0, which would render every row with the wealth text and
        // background.
        initManagerAndAdapter();
        group = ListGroupPresenter.create(this, groupListView, groupManager, groupAdapter, groupLoadingHelp, groupConfig);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The presenter's root view is appended to the inflated layout and fills the parent's
        // width and height.
        rootView.addView(group.getRootView(), lp);

        group.setOnShowViewListener(new ListGroupPresenter.OnShowViewListener() {
            @Override
            public void showView(boolean isRefresh) {
                //update the list header with the current data
                groupListView.setHeadData(flagBang, groupManager.getData());
                // After a refresh the list scrolls back to its first row, so a new board or period
                // does not open at the old scroll position.
                if (isRefresh) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            groupListView.getListView().getRefreshableView()
                                    .setSelection(0);
                        }
                    });
                }
            }

            @Override
            public void onFail(boolean isRefresh) {
            }
        });
        groupAdapter.setOnRankDetailListener(new RankAdapter.OnRankDetailListener() {
            @Override
            public void onRankDetail(int position, long id) {
                // The row's id is sent as the long extra "homeId"; the position is not used here.
                Intent intent = new Intent(RankActivity.this, MicroHomeInformationActivity.class);
                intent.putExtra("homeId", id);
                startActivity(intent);
            }
        });
        return rootView;
    }

    /**
     * Hides the base activity's title bar, which is found through the activity rather than
     * rootView. Binds the header tabs and popups and starts with the beautiful tab selected,
     * matching flagBang's default.
     */
    public void setContentView(ViewGroup rootView) {
        title = (RelativeLayout) findViewById(R.id.tb_rl);
        title.setVisibility(View.GONE);
        btnBack = (ImageView) rootView.findViewById(R.id.btn_back);
        imgBeautiful = (ImageView) rootView.findViewById(R.id.img_beautiful);
        imgWealth = (ImageView) rootView.findViewById(R.id.img_wealth);
        tvBeautiful = (TextView) rootView.findViewById(R.id.tv_beautiful);
        tvWealth = (TextView) rootView.findViewById(R.id.tv_wealth);
        llNational = (LinearLayout) rootView.findViewById(R.id.national);
        llTotal = (LinearLayout) rootView.findViewById(R.id.total);
        imgBeautiful.setVisibility(View.VISIBLE);
        imgWealth.setVisibility(View.INVISIBLE);
        tvBeautiful.setSelected(true);
        tvWealth.setSelected(false);
        btnBack.setOnClickListener(this);
        tvBeautiful.setOnClickListener(this);
        tvWealth.setOnClickListener(this);
        llNational.setOnClickListener(this);
        llTotal.setOnClickListener(this);
        initPopWindow();
    }

    private void initPopWindow() {
        View national = LayoutInflater.from(this).inflate(R.layout.popwindow_national, null);
        View time = LayoutInflater.from(this).inflate(R.layout.popwindow_time, null);
        // Both popups span the screen width, wrap their content height and are focusable; with
        // outside touch enabled, a tap outside closes them.
        mNational = new PopupWindow(national, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mTime = new PopupWindow(time, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mNational.setTouchable(true);
        mNational.setOutsideTouchable(true);
        mNational.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mTime.setTouchable(true);
        mTime.setOutsideTouchable(true);
        mTime.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        tvNationRank = (TextView) national.findViewById(R.id.national_rank);
        tvCityRank = (TextView) national.findViewById(R.id.city_rank);
        tvWeek = (TextView) time.findViewById(R.id.week);
        tvMonth = (TextView) time.findViewById(R.id.month);
        tvYear = (TextView) time.findViewById(R.id.year);
        tvNationRank.setOnClickListener(this);
        tvCityRank.setOnClickListener(this);
        tvWeek.setOnClickListener(this);
        tvMonth.setOnClickListener(this);
        tvYear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two tab layouts toggle their popup, shown under the tapped view. Every other id,
        // including the popup items and the two board tabs, goes to selectRankType.
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.national:
                if (mNational.isShowing()) {
                    mNational.dismiss();
                } else {
                    mNational.showAsDropDown(v);
                }
                break;
            case R.id.total:
                if (mTime.isShowing()) {
                    mTime.dismiss();
                } else {
                    mTime.showAsDropDown(v);
                }
                break;
            default:
                selectRankType(v.getId());
                break;
        }
    }

    /**
     * The null checks let this run before initPopWindow has built the popups.
     */
    private void popwindowDismiss() {
        if (mNational != null && mNational.isShowing()) {
            mNational.dismiss();
        }
        if (mTime != null && mTime.isShowing()) {
            mTime.dismiss();
        }
    }

    private void selectRankType(int viewId) {
        // Popups close first, so tapping the item that is already chosen still closes its popup
        // even though the early return below skips the reload.
        popwindowDismiss();
        // Each case returns without reloading when its value is already selected. Example: with
        // the defaults and flagTime at TIME_YEAR, tapping month sets the label to 月榜 and flagTime
        // to 2, then setFlag(1, 1, 2) runs and the list refreshes.
        switch (viewId) {
            case R.id.tv_beautiful:
                if (flagBang == BANG_BEAUTIFUL) return;
                setTitleType(false);
                break;
            case R.id.tv_wealth:
                if (flagBang == BANG_WEALTH) return;
                setTitleType(true);
                break;
            case R.id.year:
                if (flagTime == TIME_YEAR) return;
                setTimeTab("总榜");
                flagTime = TIME_YEAR;
                break;
            case R.id.month:
                if (flagTime == TIME_MONTH) return;
                setTimeTab("月榜");
                flagTime = TIME_MONTH;
                break;
            case R.id.national_rank:
                if (flagArea == AREA_COUNTRY) return;
                flagArea = AREA_COUNTRY;
                setAreaTab("全国排行");
                break;
            case R.id.city_rank:
                if (flagArea == AREA_CITY) return;
                setAreaTab("同城排行");
                flagArea = AREA_CITY;
                break;
            case R.id.week:
                if (flagTime == TIME_WEEK) return;
                setTimeTab("周榜");
                flagTime = TIME_WEEK;
                break;
            default:
                // Ids that are not rank choices end here without a refresh.
                return;
        }
        // The flags must reach the manager and adapter before onRefesh, so the new request and the
        // row labels both use the new selection.
        initManagerAndAdapter();
        group.onRefesh();
    }

    private void setAreaTab(String name) {
        TextView textView = (TextView) llNational.findViewById(R.id.tvAreaTab);
        textView.setText(name);
    }

    private void setTimeTab(String name) {
        TextView textView = (TextView) llTotal.findViewById(R.id.tv_time_tab);
        textView.setText(name);
    }

    /**
     * Shows the indicator under the chosen board tab, moves the selected state and records the
     * board; isWealth true gives flagBang 2.
     */
    private void setTitleType(boolean isWealth) {
        imgWealth.setVisibility(isWealth ? View.VISIBLE : View.INVISIBLE);
        imgBeautiful.setVisibility(isWealth ? View.INVISIBLE : View.VISIBLE);
        tvBeautiful.setSelected(!isWealth);
        tvWealth.setSelected(isWealth);
        flagBang = isWealth ? BANG_WEALTH : BANG_BEAUTIFUL;
    }


    /**
     * Copies all three flags into the manager's request parameters and the board kind into the
     * adapter's row styling; each refresh path calls this first.
     */
    private void initManagerAndAdapter() {
        groupManager.setFlag(flagBang, flagArea, flagTime);
        groupAdapter.setType(flagBang);
    }
}
