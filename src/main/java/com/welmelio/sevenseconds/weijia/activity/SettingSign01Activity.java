/*
 * Fetches the home's member list and turns it into a tabbed ViewPager. The first page is titled
 * "家庭", followed by one page per member nickname. memberList posts to the server with the user's
 * token and home id in the path. Its success callback builds MemberListAdapter from the titles and
 * members, then binds the PagerSlidingTabStrip to the pager. The activity registers itself as the
 * page-change listener, but its three callbacks do nothing.
 */
package com.welmelio.sevenseconds.weijia.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.SelectPicPopupWindow;
import com.welmelio.sevenseconds.weijia.adapter.Adapter_label;
import com.welmelio.sevenseconds.weijia.adapter.ChangeSiteAdapter;
import com.welmelio.sevenseconds.weijia.adapter.MemberListAdapter;
import com.welmelio.sevenseconds.weijia.adapter.TagListAdapter;
import com.welmelio.sevenseconds.weijia.model.Model_TagList;
import com.welmelio.sevenseconds.weijia.model.Model_member;
import com.welmelio.sevenseconds.widgets.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingSign01Activity extends BaseActivity implements ViewPager.OnPageChangeListener {


    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    @ViewInject(R.id.viewpager)
    private ViewPager view_pager;

    /**
     * Created only after a successful member response; null until then.
     */
    MemberListAdapter memberListAdapter = null;
    private TagListAdapter tagListAdapter;
    List<Model_TagList> tagList = new ArrayList<>();
    private JSONArray jsonArray = new JSONArray();
    private SelectPicPopupWindow popupWindowSite;
    private ChangeSiteAdapter changeSiteAdapter;
    private ListView listViewSite;
    private int id;
    private Adapter_label adapter_label;

    /**
     * Tab titles, index-aligned with the pager: index 0 is the home tab and index i+1 belongs to
     * memberList entry i. It is not cleared here, so a second successful call would append another
     * set of titles.
     */
    List<String> models = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_setting_sign01;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        tb_tv.setText("标签设置");
        // The pager has no adapter until this request succeeds, so there are no tabs while the
        // load dialog is shown.
        memberList();

    }

    @Override
    public void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void memberList() {
        showLoadDialog();
        // No body is sent; the token and home id travel as path segments.
        NetUtil.getInstance().sendPost(this, "weihome/memberList/" + UserCache.getInstance(this).getToken() + "/" + UserCache.getInstance(this).getHome_id(), null, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissLoadDialog();
                if (response != null && response.optString("code").equals("0")) {
                    JSONArray jsonArray = response.optJSONArray("data");
                    List<Model_member> memberList = JSON.parseArray(jsonArray.toString(), Model_member.class);
                    models.add("家庭");
                    for (int i = 0; i < memberList.size(); i++) {
                        models.add(memberList.get(i).getNickName());
                    }
                    FragmentManager fm = getSupportFragmentManager();

                    memberListAdapter = new MemberListAdapter(fm, SettingSign01Activity.this, models,memberList);
                    view_pager.setAdapter(memberListAdapter);
                    // Converts 2 dp to pixels for the current screen; at a density of 3.0 that
                    // gives 6 px, with any fraction dropped by the int cast.
                    int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
                            .getDisplayMetrics());
                    view_pager.setPageMargin(pageMargin);

                    // The strip is bound only once the pager holds an adapter built from models.
                    tabs.setViewPager(view_pager);

                    view_pager.setOnPageChangeListener(SettingSign01Activity.this);


                    tabs.setViewPager(view_pager);
                    tabs.setAllCaps(true);
                    // Both the pager and the strip report page changes to this activity.
                    tabs.setOnPageChangeListener(SettingSign01Activity.this);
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
