/*
 * Hosts the mall's four tabs as fragments in one container and shows a cart-count badge on the
 * cart tab. initViews fetches the cart and the wealth data, restores fragments by tag after a
 * recreate, and opens tab 0. Tab clicks go through onClick, setTabSelect and setTabSelection,
 * which hides every existing fragment and then adds or shows one in a single transaction. The
 * static instance lets other screens reach updateTVCount while this activity is alive, and
 * onDestroy clears it.
 */
package com.welmelio.sevenseconds.found.mall.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.common.Constant;
import com.welmelio.sevenseconds.found.mall.Constant2;
import com.welmelio.sevenseconds.found.mall.fragment.MallFenleiFragment;
import com.welmelio.sevenseconds.found.mall.fragment.MallGouwucheFragment;
import com.welmelio.sevenseconds.found.mall.fragment.MallShouyeFragment;
import com.welmelio.sevenseconds.found.mall.fragment.MallWoFragment;
import com.welmelio.sevenseconds.found.mall.model.Car_store_Model;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in initViews and cleared in onDestroy; MallGouwucheActivity tests it for null before
     * calling updateTVCount.
     */
    public static MallMainActivity instance;
    private FragmentManager fragmentManager;
    private TextView tv_shouye, tv_fenlei, tv_gouwuche, tv_wo,tv_count;
    private RelativeLayout rl_gouwuche;
    /**
     * Id of the view whose click opened the current tab; for the cart it holds rl_gouwuche, the
     * clicked container, not tv_gouwuche.
     */
    private int tabId;
    private MallShouyeFragment mallShouyeFragment;
    private MallFenleiFragment mallFenleiFragment;
    private MallGouwucheFragment mallGouwucheFragment;
    private MallWoFragment mallWoFragment;

    @Override
    public int getLayout() {
        return R.layout.activity_mall_main;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference drops this destroyed activity from it, and later badge
        // updates are skipped.
        instance = null;
    }
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        tv_shouye = (TextView) findViewById(R.id.tv_shouye);
        tv_fenlei = (TextView) findViewById(R.id.tv_fenlei);
        tv_gouwuche = (TextView) findViewById(R.id.tv_gouwuche);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_wo = (TextView) findViewById(R.id.tv_wo);
        rl_gouwuche = (RelativeLayout) findViewById(R.id.rl_gouwuche);

        findViewById(R.id.tb_rl).setVisibility(View.GONE);
        // instance is set before buyCarList sends its request, so updateTVCount in the response
        // finds it.
        instance = this;
        buyCarList();
        getMallMyHome();
        fragmentManager = getFragmentManager();
        // After a recreate the fragment manager already holds the old fragments. Looking them up
        // by the tags used in setTabSelection keeps them from being added a second time.
        if (savedInstanceState != null) {
            mallShouyeFragment = (MallShouyeFragment) fragmentManager.findFragmentByTag("shouye");
            mallFenleiFragment = (MallFenleiFragment) fragmentManager.findFragmentByTag("fenlei");
            mallGouwucheFragment = (MallGouwucheFragment) fragmentManager.findFragmentByTag("gouwuche");
            mallWoFragment = (MallWoFragment) fragmentManager.findFragmentByTag("wo");
        }
        tv_shouye.setOnClickListener(this);
        tv_fenlei.setOnClickListener(this);
        rl_gouwuche.setOnClickListener(this);
        tv_wo.setOnClickListener(this);

        // tabId starts on tv_shouye, so a first tap on that tab is ignored in onClick.
        tabId = R.id.tv_shouye;
        tv_shouye.setSelected(true);
        tv_fenlei.setSelected(false);
        tv_gouwuche.setSelected(false);
        tv_wo.setSelected(false);
        setTabSelection(0);//首次启动由第一个fragment进入
        
    }

    @Override
    public void onClick(View v) {
        // 把点击的view获取到
        if (v.getId() != tabId) {
            // Re-tapping the current tab does nothing; only a different id is recorded and passed
            // on.
            tabId = v.getId();
            setTabSelect(v);
        }

    }

    /**
     * Clears the selected state of all four labels, then selects the one for the clicked view and
     * opens its index: rl_gouwuche maps to 2, tv_shouye to 0, tv_fenlei to 1 and tv_wo to 3.
     */
    private void setTabSelect(View view) {
        // 把上一个选择的txt_view设置成默认的背景
        tv_shouye.setSelected(false);
        tv_fenlei.setSelected(false);
        tv_gouwuche.setSelected(false);
        tv_wo.setSelected(false);
        switch (view.getId()) {
            case R.id.rl_gouwuche://购物车
                tv_gouwuche.setSelected(true);
                setTabSelection(2);
                break;
            case R.id.tv_shouye:
                tv_shouye.setSelected(true);
                setTabSelection(0);
                break;
            case R.id.tv_fenlei:
                tv_fenlei.setSelected(true);
                setTabSelection(1);
                break;
            case R.id.tv_wo:
                tv_wo.setSelected(true);
                setTabSelection(3);
                break;
        }
    }

    /**
     * Builds one transaction per switch: hideFragments hides every created fragment, then the
     * chosen one is created and added under its tag on first use, or shown again. A cart or wo
     * fragment that is shown again is first asked to refresh, through UpdateUI or getMallMyHome.
     */
    @SuppressLint("NewApi")
    private void setTabSelection(int index) {
        // 每次选中之前先隐藏所有fragment
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (mallShouyeFragment == null) {
                    mallShouyeFragment = new MallShouyeFragment();
                    transaction.add(R.id.fl, mallShouyeFragment, "shouye");
                } else {
                    transaction.show(mallShouyeFragment);
                }
                break;
            case 1:
                if (mallFenleiFragment == null) {
                    mallFenleiFragment = new MallFenleiFragment();
                    transaction.add(R.id.fl, mallFenleiFragment, "fenlei");
                } else {
                    transaction.show(mallFenleiFragment);
                }
                break;
            case 2:
                if (mallGouwucheFragment == null) {
                    mallGouwucheFragment = new MallGouwucheFragment();
                    transaction.add(R.id.fl, mallGouwucheFragment, "gouwuche");
                } else {
                    mallGouwucheFragment.UpdateUI();
                    transaction.show(mallGouwucheFragment);
                }
                break;
            case 3:
                if (mallWoFragment == null) {
                    mallWoFragment = new MallWoFragment();
                    transaction.add(R.id.fl, mallWoFragment, "wo");
                } else {
                    mallWoFragment.getMallMyHome();
                    transaction.show(mallWoFragment);
                }
                break;
        }
        // The commit applies the hides and the add or show together, so only the chosen tab stays
        // visible.
        transaction.commit();
    }

    @SuppressLint("NewApi")
    private void hideFragments(FragmentTransaction transaction) {
        if (mallShouyeFragment != null)
            transaction.hide(mallShouyeFragment);
        if (mallFenleiFragment != null)
            transaction.hide(mallFenleiFragment);
        if (mallGouwucheFragment != null)
            transaction.hide(mallGouwucheFragment);
        if (mallWoFragment != null)
            transaction.hide(mallWoFragment);
    }

    /**
     * 获取购物列表
     */
    private void buyCarList() {
        // Fetches the cart only to refresh the shared Constant2.buyCarList, its count and the
        // badge; the list itself is not shown on this screen.
        JSONObject params = new JSONObject();
        NetUtil.getInstance().sendPost(this, "mallGoodsType/buyCarList/" + UserCache.getInstance(this).getToken(), params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response != null) {
                    String code = response.optString("code");
                    if ("0".equals(code)) {
                        JSONArray jsonArray = response.optJSONArray("store_list");
                        if (jsonArray != null) {
                            Constant2.buyCarList = JSON.parseArray(jsonArray.toString(), Car_store_Model.class);
                            Constant2.updateBuyCatCount();//更新购物过的商品数量
                            updateTVCount();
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

    /**
     * 我的财富信息
     */
    private void getMallMyHome(){
        // On code "0" stores fortune in Constant2.wealth_value and photo in Constant.my_photo,
        // shared fields that other screens read.
        JSONObject params = new JSONObject();
        NetUtil.getInstance().sendPost(this, "mallMy/getMallMyHome/" + UserCache.getInstance(this).getToken(), params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response != null) {
                    String code = response.optString("code");
                    if ("0".equals(code)) {
                        JSONObject jsonObject = response.optJSONObject("mallMyHomeMap");
                        Constant2.wealth_value = jsonObject.optInt("fortune");//财富
                        Constant.my_photo = jsonObject.optString("photo");
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
            }
        });

    }

    /**
     * 更新购物车数量
     */
    public void updateTVCount(){
        // Works on instance rather than this, and returns when this screen is gone. A count of 0
        // or less hides the badge but keeps its space. A count above 99 shows as "99", e.g. 150
        // shows "99" and 42 shows "42".
        if (instance == null) return;
        int count = Constant2.buyCarListCount;
        if(count <= 0){
            instance.tv_count.setVisibility(View.INVISIBLE);
        }else{
            instance.tv_count.setVisibility(View.VISIBLE);
            if(count > 99) {
                instance.tv_count.setText("99");
            }
            else
                instance.tv_count.setText(""+count);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 refreshes the cart fragment; other codes are ignored.
        switch (resultCode) {
            case 1:
                mallGouwucheFragment.UpdateUI();
                break;
            default:
                break;
        }

    }
}
