/*
 * Shows one mall goods item for the "goods_id" extra: a POST fetches the detail JSON, whose
 * response fills the goods, store, recommendation and specification sections, while a WebView
 * loads the server's description page for the same id. That response and the user's taps write the
 * shared fields goods, store, specification_list, speMap, buyNum and kucun. A bottom popup reads
 * them to collect one value per specification and a quantity, then either adds the goods to the
 * cart or goes to order confirmation. Tapping a recommended item resets the selection state and
 * reruns the same request inside this screen. The static cart counter in Constant2 drives the
 * badge here and on MallMainActivity.
 */
package com.welmelio.sevenseconds.found.mall.activity;

import com.welmelio.sevenseconds.common.Constant;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.Constant2;
import com.welmelio.sevenseconds.found.mall.adapter.GoodsSpeAdapter;
import com.welmelio.sevenseconds.found.mall.model.AdvertwareModel;
import com.welmelio.sevenseconds.found.mall.model.GoodsDetailModel;
import com.welmelio.sevenseconds.found.mall.model.GoodsSpecificationModel;
import com.welmelio.sevenseconds.found.mall.model.StoreModel;
import com.welmelio.sevenseconds.found.mall.view.MyPosterView;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.ImageManager;
import com.welmelio.sevenseconds.utils.SelectPicPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class MallGoodsDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ScrollView scrollview;
    private MyPosterView task_posterView;
    private TextView goods_intro;//简介
    private TextView goods_discount;//折扣
    private TextView goods_price;//价格
    private TextView goods_price_old;//原价
    private TextView caifuzhi_diyong;
    private TextView sale_num;
    private TextView stock_num;
    private TextView yunfei;
    private ImageView shop_photo;
    private TextView shop_name;
    private TextView shop_des;
    private TextView shop_all_sale_num;
    private TextView shop_all_goods_num;
    private TextView shop_new_goods_num;
    private ViewGroup container;
    private SelectPicPopupWindow myPopupWindow;
    private TextView shop_specis;
    private LinearLayout ll_left;
    private LinearLayout ll_right;
    private ImageView iv_tuijian_left;
    private ImageView iv_tuijian_right;
    private TextView tv_tuijian_left_name;
    private TextView tv_tuijian_right_name;
    private TextView tv_tuijian_leftprice;
    private TextView tv_tuijian_right_price;
    private WebView webview;
    private GoodsDetailModel goods;
    private StoreModel store;
    private TextView tv_count;
    private List<GoodsSpecificationModel> specification_list;
    /**
     * Holds the chosen value for each specification_id. The detail response seeds an empty string
     * for every specification that has options, and buyNow refuses to continue while any value is
     * still empty.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, String> speMap = new HashMap<>();
    /**
     * Quantity shown in the popup. It starts at 1, the minus button never takes it below 1, and
     * the plus button stops at kucun.
     */
    private int buyNum = 1;
    /**
     * Chosen values joined with spaces by buyNow and sent as goods_specification. It keeps its
     * previous value when the goods has no specifications, and a recommended-item click resets it
     * to empty.
     */
    String speStr = "";
    /**
     * Stock of the current goods. It stays 0 until setGoodsData runs, so before the detail arrives
     * the plus button cannot raise buyNum.
     */
    private int kucun;
    // 每个TextView的外边距
    final int itemMargins = 5;
    // 行距
    final int lineMargins = 10;

    /**
     * Opens this screen for one goods. initViews reads the same "goods_id" extra with -1 as the
     * missing value, and goodsList rejects -1 with a toast.
     */
    public static void startIntent(Context context, int goods_id) {
        Intent intent = new Intent(context, MallGoodsDetailsActivity.class);
        intent.putExtra("goods_id", goods_id);
        context.startActivity(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_mall_goods_details;
    }

    /**
     * Binds every view this class updates and registers the activity as the click handler that
     * onClick dispatches on. It then starts two independent loads for the goods id: the JSON
     * detail request and the WebView page.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        tb_ib_left.setVisibility(View.VISIBLE);
        tb_tv_left.setVisibility(View.GONE);
        tb_tv.setVisibility(View.VISIBLE);
        tb_tv.setText("商品详情");
        tb_btn_right.setText("分享");
        tb_ib_left.setOnClickListener(this);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        task_posterView = (MyPosterView) findViewById(R.id.task_posterView);
        goods_intro = (TextView) findViewById(R.id.goods_intro);
        goods_discount = (TextView) findViewById(R.id.goods_discount);
        goods_price = (TextView) findViewById(R.id.goods_price);
        goods_price_old = (TextView) findViewById(R.id.goods_price_old);
        caifuzhi_diyong = (TextView) findViewById(R.id.caifuzhi_diyong);
        sale_num = (TextView) findViewById(R.id.sale_num);
        stock_num = (TextView) findViewById(R.id.stock_num);
        yunfei = (TextView) findViewById(R.id.yunfei);
        tv_count = (TextView) findViewById(R.id.tv_count);
        // setFlags replaces the paint's flags with the strike-through flag, so the original price
        // is drawn crossed out.
        goods_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        shop_photo = (ImageView) findViewById(R.id.shop_photo);
        shop_name = (TextView) findViewById(R.id.shop_name);
        shop_des = (TextView) findViewById(R.id.shop_des);
        shop_all_sale_num = (TextView) findViewById(R.id.shop_all_sale_num);
        shop_all_goods_num = (TextView) findViewById(R.id.shop_all_goods_num);
        shop_new_goods_num = (TextView) findViewById(R.id.shop_new_goods_num);
        container = (ViewGroup) findViewById(R.id.container);
        shop_specis = (TextView) findViewById(R.id.shop_specis);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        iv_tuijian_left = (ImageView) findViewById(R.id.iv_tuijian_left);
        iv_tuijian_right = (ImageView) findViewById(R.id.iv_tuijian_right);
        tv_tuijian_left_name = (TextView) findViewById(R.id.tv_tuijian_left_name);
        tv_tuijian_right_name = (TextView) findViewById(R.id.tv_tuijian_right_name);
        tv_tuijian_leftprice = (TextView) findViewById(R.id.tv_tuijian_leftprice);
        tv_tuijian_right_price = (TextView) findViewById(R.id.tv_tuijian_right_price);
        webview = (WebView) findViewById(R.id.webview);
        findViewById(R.id.ll_shop).setOnClickListener(this);
        findViewById(R.id.ll_guige).setOnClickListener(this);
        findViewById(R.id.add_to_gwc).setOnClickListener(this);
        findViewById(R.id.buy_now).setOnClickListener(this);
        findViewById(R.id.rl_gouwuche).setOnClickListener(this);
        //商品详情
        goodsList(getIntent().getIntExtra("goods_id", -1));
        // The page path matches the JSON request path but has no token segment.
        webview.loadUrl(Constant.server("http://203.0.113.10:8080/weihomeApi/")+"mallGoodsType/goodsDetail/"
                + getIntent().getIntExtra("goods_id", -1));
    }

    @Override
    protected void onResume() {
        // Refreshes the badge each time the screen comes back, because the counter is a static
        // field that other code can change while this screen is hidden.
        super.onResume();
        updateTVCount();
    }

    //更新购物车数量
    private void updateTVCount() {
        // Example: 0 hides the badge but keeps its space (INVISIBLE), 7 shows "7", and 150 is
        // clipped to "99".
        int count = Constant2.buyCarListCount;
        if (count <= 0) {
            tv_count.setVisibility(View.INVISIBLE);
        } else {
            tv_count.setVisibility(View.VISIBLE);
            if (count > 99) {
                tv_count.setText("99");
            } else {
                tv_count.setText(count + "");
            }
        }
    }

    /**
     * Quantity label inside the popup. It is assigned only when the popup is built, and the plus
     * and minus clicks that rewrite it come from that popup.
     */
    TextView tv_number;

    private void showPopWindow() {
        // The popup is built once and then reused. It is not built before the detail response has
        // set goods, so the specification grids and the +/- listeners are always attached.
        if (goods == null) {
            return;
        }
        // A click on a recommended goods sets myPopupWindow to null, so this branch rebuilds the
        // view with the new goods' image, prices and specification grids.
        if (myPopupWindow == null) {
            // 引入窗口配置文件
            View view = LayoutInflater.from(this).inflate(R.layout.activity_speci, null);
            ImageView pop_iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
            TextView pop_goods_price_old = (TextView) view.findViewById(R.id.pop_goods_price_old);
            TextView pop_goods_price = (TextView) view.findViewById(R.id.goods_price);
            TextView pop_goods_discount = (TextView) view.findViewById(R.id.goods_discount);

            ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
            ImageView iv_of = (ImageView) view.findViewById(R.id.iv_of);
            tv_number = (TextView) view.findViewById(R.id.tv_number);
            //监听
            view.findViewById(R.id.pop_add_to_gwc).setOnClickListener(this);
            view.findViewById(R.id.pop_buy_now).setOnClickListener(this);

            if (goods != null) {
                ImageManager.getInstance().show(pop_iv_goods, goods.goods_logo);
                pop_goods_discount.setText(goods.getDiscount() + "折");
                pop_goods_price_old.setText("¥" + goods.original_price);
                pop_goods_price.setText("¥" + goods.price);
                //规格
                setSpecificationData(view);
                //份数
                tv_number.setText(buyNum + "");
                iv_of.setOnClickListener(this);
                iv_add.setOnClickListener(this);
            }
            // A tap on the blank pop_view area reaches onClick, which dismisses the popup.
            view.findViewById(R.id.pop_view).setOnClickListener(this);
            pop_goods_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            myPopupWindow = new SelectPicPopupWindow(this, view);
            myPopupWindow.setTouchable(true);
            // 点击外面的控件也可以使得PopUpWindow dimiss
            Drawable dw = new ColorDrawable(0x55000000);
            myPopupWindow.setBackgroundDrawable(dw);
        }
        // Runs on every call, whether the popup was just built or reused, so the quantity label
        // keeps the value from the previous opening.
        myPopupWindow.showAtLocation(tb_img_right, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Records the chosen value for one specification and overwrites any earlier choice for the
     * same id. It is public so code outside this class that holds this activity can report a
     * selection.
     */
    public void setSpeMapNewDate(int specification_id, String ID) {
        speMap.put(specification_id, ID);
    }

    /**
     * Supports at most four specification groups, each tied to a fixed row, label and grid in the
     * popup layout. Groups beyond the fourth are not shown, and rows for absent groups keep their
     * layout visibility. Each grid gets a GoodsSpeAdapter built from this activity, the group's
     * specification_id and its option list.
     */
    private void setSpecificationData(View view) {
        LinearLayout speci_ll01 = (LinearLayout) view.findViewById(R.id.speci_ll01);
        LinearLayout speci_ll02 = (LinearLayout) view.findViewById(R.id.speci_ll02);
        LinearLayout speci_ll03 = (LinearLayout) view.findViewById(R.id.speci_ll03);
        LinearLayout speci_ll04 = (LinearLayout) view.findViewById(R.id.speci_ll04);
        if (specification_list != null) {
            if (specification_list.size() > 0) {
                speci_ll01.setVisibility(View.VISIBLE);
                GoodsSpecificationModel model = specification_list.get(0);
                TextView textview01 = (TextView) view.findViewById(R.id.textview01);
                GridView gridview01 = (GridView) view.findViewById(R.id.gridview01);
                textview01.setText(model.specification_name);
                GoodsSpeAdapter adapter = new GoodsSpeAdapter(this, model.specification_id, model.list);
                gridview01.setAdapter(adapter);
            }
            if (specification_list.size() > 1) {
                speci_ll02.setVisibility(View.VISIBLE);
                GoodsSpecificationModel model = specification_list.get(1);
                TextView textview02 = (TextView) view.findViewById(R.id.textview02);
                GridView gridview02 = (GridView) view.findViewById(R.id.gridview02);
                textview02.setText(model.specification_name);
                GoodsSpeAdapter adapter = new GoodsSpeAdapter(this, model.specification_id, model.list);
                gridview02.setAdapter(adapter);
            }
            if (specification_list.size() > 2) {
                speci_ll03.setVisibility(View.VISIBLE);
                GoodsSpecificationModel model = specification_list.get(2);
                TextView textview03 = (TextView) view.findViewById(R.id.textview03);
                GridView gridview03 = (GridView) view.findViewById(R.id.gridview03);
                textview03.setText(model.specification_name);
                GoodsSpeAdapter adapter = new GoodsSpeAdapter(this, model.specification_id, model.list);
                gridview03.setAdapter(adapter);
            }
            if (specification_list.size() > 3) {
                speci_ll04.setVisibility(View.VISIBLE);
                GoodsSpecificationModel model = specification_list.get(3);
                TextView textview04 = (TextView) view.findViewById(R.id.textview04);
                GridView gridview04 = (GridView) view.findViewById(R.id.gridview04);
                textview04.setText(model.specification_name);
                GoodsSpeAdapter adapter = new GoodsSpeAdapter(this, model.specification_id, model.list);
                gridview04.setAdapter(adapter);
            }
        }
    }

    /**
     * One dispatcher serves the page's buttons and the popup's buttons. The specification row,
     * add-to-cart and buy-now buttons on the page only open the popup; the actual cart or order
     * action runs from the popup's own buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_shop:
                // store stays null until the detail response arrives with a store object, so an
                // early tap does nothing.
                if (store != null) {
                    MallShopDetailsActivity.startIntentActivity(this, store.store_id);
                }
                break;
            case R.id.ll_guige:
            case R.id.add_to_gwc:
            case R.id.buy_now:
                showPopWindow();
                break;
            case R.id.iv_add://加
                // The cap is the stock that setGoodsData stores in kucun.
                if (buyNum < kucun) {
                    buyNum++;
                }
                // The label is rewritten even when the limit blocks the change, so it matches
                // buyNum in both branches.
                tv_number.setText(buyNum + "");
                break;
            case R.id.iv_of:
                // Example with kucun 3: plus taps give 2, 3, 3; minus taps then give 2, 1, 1.
                if (buyNum > 1) {
                    buyNum--;
                }
                tv_number.setText(buyNum + "");
                break;
            case R.id.pop_view://空白窗口
                myPopupWindow.dismiss();
                break;
            case R.id.tb_ib_left:
                finish();
                break;
            case R.id.rl_gouwuche:
                startActivity(new Intent(this, MallGouwucheActivity.class));
                break;
            case R.id.pop_add_to_gwc://弹窗 加入购物车
                // buyNow validates the selection and fills speStr first. goods is non-null here
                // because buyNow only returns true when goods is set. The popup closes before the
                // request is sent.
                if (buyNow()) {
                    myPopupWindow.dismiss();
                    addBuyCar(goods.goods_id);
                }
                break;
            case R.id.pop_buy_now://弹窗商品购买
                // Also needs store, whose logo and name go into the order built by
                // Constant2.goodsCreateOrder. Without store the tap does nothing and the popup
                // stays open.
                if (buyNow() && store != null) {
                    myPopupWindow.dismiss();
                    ConfirmOrderActivity.intentActivity(this, Constant2.goodsCreateOrder(goods, buyNum, speStr, store.store_logo, store.store_name), 1, "");
                }
                break;
        }
    }

    /**
     * Reports whether the current selection can be submitted, showing a toast for the first
     * problem in this order: quantity, missing goods, then any specification still empty in
     * speMap. When all are chosen, it joins them into speStr in the map's iteration order, each
     * followed by a space. Example: {3:"L", 8:"red"} gives "L red " if iterated in that order,
     * while {3:"L", 8:""} shows the prompt and returns false.
     */
    private boolean buyNow() {
        if (buyNum <= 0) {
            showToast("请选择商品数量");
        } else if (goods == null) {
            showToast("商品不存在");
        } else {
            // Goods without specifications pass at once and leave speStr unchanged.
            if (specification_list == null || specification_list.size() == 0) {
                return true;
            }
            StringBuffer sb = new StringBuffer();
            for (String v : speMap.values()) {
                if (TextUtils.isEmpty(v)) {
                    showToast("请选择规格");
                    return false;
                } else {
                    sb.append(v + " ");
                }
            }
            speStr = sb.toString();
            return true;
        }
        return false;
    }


    /**
     * 加入购物车
     *
     * @param goods_id
     */
    private void addBuyCar(int goods_id) {
        // -1 is the missing-id value. Any other id is posted with the token in the path, together
        // with speStr and buyNum, so buyNow must run before this method.
        if (goods_id == -1) {
            showToast("商品不存在");
        } else {
            JSONObject params = new JSONObject();
            try {
                params.put("goods_id", goods_id);
                params.put("goods_specification", speStr);
                params.put("count", buyNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetUtil.getInstance().sendPost(this, "mallGoodsType/addBuyCar/" + UserCache.getInstance(this).getToken(), params,
                    new MyJsonHttpResponseHandler(this) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            if (response != null) {
                                // Only code "0" counts as success. Other codes and network
                                // failures reach only the base handler, so the counter and badge
                                // stay unchanged.
                                String code = response.optString("code");
                                if ("0".equals(code)) {
                                    showToast("加入购物车");
                                    // The static counter grows by one per successful request, not
                                    // by buyNum. Both this screen's badge and the main mall
                                    // screen's badge are refreshed from it.
                                    Constant2.buyCarListCount += 1;
                                    if (MallMainActivity.instance != null)
                                        MallMainActivity.instance.updateTVCount();
                                    updateTVCount();
                                    if (myPopupWindow != null) {
                                        myPopupWindow.dismiss();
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
    }


    /**
     * 商品详情
     */
    private void goodsList(int goods_id) {
        // Posts the detail request with token and id in the path. On code "0" it fills four
        // sections in this order from one response: goods, store, recommended items,
        // specifications. Each section is handled only when its key is present, so an absent key
        // leaves the earlier field value and views untouched.
        if (goods_id == -1) {
            showToast("商品不存在");
        } else {
            JSONObject params = new JSONObject();
            try {
                params.put("goods_id", goods_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetUtil.getInstance().sendPost(this, "mallGoodsType/goodsDetail/"
                            + UserCache.getInstance(this).getToken() + "/" + goods_id, params,
                    new MyJsonHttpResponseHandler(this) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            if (response != null) {
                                String code = response.optString("code");
                                if ("0".equals(code)) {
                                    //获取商品信息
                                    JSONObject jsonObject = response.optJSONObject("goods");
                                    if (jsonObject != null) {
                                        // goods is assigned before setGoodsData because that
                                        // method, the popup and buyNow all read the field.
                                        goods = JSON.parseObject(jsonObject.toString(), GoodsDetailModel.class);
                                        setGoodsData();
                                    }
                                    //商铺
                                    jsonObject = response.optJSONObject("store");
                                    if (jsonObject != null) {
                                        store = JSON.parseObject(jsonObject.toString(), StoreModel.class);
                                        setStoreData();
                                    }
                                    //推荐商品
                                    JSONArray jsonArray = response.optJSONArray("recommended_list");
                                    if (jsonArray != null) {
                                        recommended_list = JSON.parseArray(jsonArray.toString(), GoodsDetailModel.class);
                                        recommendData();
                                    }
                                    //规格
                                    jsonArray = response.optJSONArray("specification_list");
                                    if (jsonArray != null) {
                                        // Besides filling the summary label, the loop gives each
                                        // specification whose option list is non-empty after
                                        // setList an empty placeholder in speMap. That placeholder
                                        // is what makes buyNow demand a choice for it. Example: a
                                        // size group with options and a colour group with none
                                        // yields one placeholder, for the size id.
                                        specification_list = JSON.parseArray(jsonArray.toString(), GoodsSpecificationModel.class);
                                        StringBuffer sb = new StringBuffer();
                                        if (specification_list != null) {
                                            for (int i = 0; i < specification_list.size(); i++) {
                                                GoodsSpecificationModel item = specification_list.get(i);
                                                if (!TextUtils.isEmpty(item.specification_name)) {
                                                    // Names are joined with a trailing space, for
                                                    // example "Size Colour ".
                                                    sb.append(item.specification_name + " ");
                                                }
                                                item.setList();
                                                if (item.list != null && item.list.size() > 0) {
                                                    speMap.put(item.specification_id, "");
                                                }
                                            }
                                        }
                                        shop_specis.setText(sb.toString());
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
    }

    private void setGoodsData() {
        // Wraps each photo URL in an AdvertwareModel because the poster view takes that type. With
        // no photos it gets an empty list.
        if (goods != null) {
            List<AdvertwareModel> advertwareModels = new ArrayList<AdvertwareModel>();
            if (goods.goods_photo != null) {
                for (int i = 0; i < goods.goods_photo.size(); i++) {
                    AdvertwareModel model = new AdvertwareModel();
                    model.advertisementImg = goods.goods_photo.get(i);
                    advertwareModels.add(model);
                }
            }
            task_posterView.setData(advertwareModels, null, true, 2, 0, this);
            goods_intro.setText(goods.goods_name);
            goods_discount.setText(goods.getDiscount() + "折");
            goods_price.setText("¥" + goods.price);
            goods_price_old.setText("¥" + goods.original_price);
            caifuzhi_diyong.setText("财富值抵用率" + goods.max_use_fortune + "%");
            sale_num.setText("销量：" + goods.total_sales_count);
            // kucun caps the quantity that the + button reaches.
            kucun = goods.stock;
            stock_num.setText("库存：" + goods.stock);
            yunfei.setText("运费：无");
        }
    }

    /**
     * Fills the store header and turns the comma-separated store_main into tag chips. Empty pieces
     * are dropped, so "a,,b," yields two tags. Old chips are removed only when store_main has
     * text.
     */
    private void setStoreData() {
        if (store != null) {
            ImageManager.getInstance().show(shop_photo, store.store_logo);
            shop_name.setText(store.store_name);
            shop_des.setText(store.store_intro);
            //商品标签
            if (!TextUtils.isEmpty(store.store_main)) {
                String[] tmpHistory = store.store_main.split(",");
                List<String> tags = new ArrayList<>();
                for (int i = 0; i < tmpHistory.length; i++) {
                    if (!TextUtils.isEmpty(tmpHistory[i])) {
                        tags.add(tmpHistory[i]);
                    }
                }
                container.removeAllViews();
                refreshHisotryLayout(tags);
            }
            shop_all_sale_num.setText("" + store.total_sales);
            shop_all_goods_num.setText("" + store.goods_number);
            shop_new_goods_num.setText("" + store.new_goods_number);
        }
    }


    /**
     * 按容器宽度分行排列标签
     *
     * @param tags
     */
    private void refreshHisotryLayout(List<String> tags) {
        // 该容器的宽度
        final int containerWidth = container.getMeasuredWidth() - container.getPaddingRight() - container.getPaddingLeft();

        // Lays the tags out as a hand-built flow layout. Each tag's width is its text measured by
        // a Paint with the chip's text size, plus the chip's horizontal padding. A tag goes on the
        // current row only while the remaining width is strictly larger. The container width comes
        // from getMeasuredWidth, so it reflects the container's most recent measure pass.
        final LayoutInflater inflater = getLayoutInflater();

        // 画笔，用于计算textview中字符串的长度
        final Paint paint = new Paint();
        // This chip is inflated only to read its padding and text size; it is never added to the
        // container.
        final TextView textView = (TextView) inflater.inflate(R.layout.item_goods_search_history, null);

        // textview左右内边距的长度
        final int itemPadding = textView.getCompoundPaddingLeft() + textView.getCompoundPaddingRight();
        // 初始右外边距
        final LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every chip shares tvParams. resetTextViewMarginsRight gives the last chip of a row its
        // own new params, so the shared object is never changed.
        tvParams.setMargins(0, 0, itemMargins, 0);
        // 每行剩下的长度，动态变化
        int remainWidth = containerWidth;

        // 单行的Y方向外边距
        LinearLayout.LayoutParams perRowParams;

        // 设置textview字体和画笔字体大小一样
        paint.setTextSize(textView.getTextSize());

        // The first row has no top margin; every later row shares perRowParams, which has
        // lineMargins on top.
        LinearLayout currentRowLayout = new LinearLayout(this);
        currentRowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        currentRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(currentRowLayout);

        perRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        perRowParams.setMargins(0, lineMargins, 0, 0);

        for (int i = 0; i < tags.size(); i++) {
            String text = tags.get(i);
            //paint.measureText(text)：计算指定文本的总宽度
            float itemWidth = paint.measureText(text) + itemPadding;
            // Example with containerWidth 300 and tags 120.4 wide: the first fits and 300 becomes
            // 180 minus 5 = 175; the second fits and 175 becomes 55 minus 5 = 50; the third does
            // not fit, so a new row starts and 300 drops to 175 again.
            if (remainWidth > itemWidth) {
                addItemView(inflater, currentRowLayout, tvParams, text);
            } else {
                // 如果计算出添加控件后剩余空间不足，就将最后一个textview的右外边距置为0
                // 防止有的时候计算出来不够数，会换行
                resetTextViewMarginsRight(currentRowLayout);

                // 剩余宽度不足，另起一行
                currentRowLayout = new LinearLayout(this);
                // A tag wider than a whole row still gets a row of its own. If that happens for
                // the very first tag, the initial row is left empty.
                currentRowLayout.setLayoutParams(perRowParams);
                currentRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                addItemView(inflater, currentRowLayout, tvParams, text);
                container.addView(currentRowLayout);
                remainWidth = containerWidth;
            }
            // 扣除本项宽度及其右外边距
            remainWidth = (int) (remainWidth - itemWidth + 0.5f) - itemMargins;
        }
        // 修正最后一个textview的右边距
        resetTextViewMarginsRight(currentRowLayout);
    }

    /**
     * Gives the row's last child new WRAP_CONTENT params with zero margins, which drops its right
     * margin. getChildAt returns null for an empty row, so an empty row is left as it is.
     */
    private void resetTextViewMarginsRight(ViewGroup viewGroup) {
        final TextView tempTextView = (TextView) viewGroup.getChildAt(viewGroup.getChildCount() - 1);
        if (tempTextView != null) {
            tempTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 给layout容器中插入一个标签
     *
     * @param inflater   layout加载器
     * @param viewGroup  插入的容器
     * @param params     插入的TextView的LayoutParams
     * @param itemString 插入的值
     */
    private void addItemView(LayoutInflater inflater,
                             ViewGroup viewGroup,
                             ViewGroup.LayoutParams params,
                             String itemString) {
        // Inflated without a parent, so the params passed in decide how the chip is laid out in
        // its row.
        final TextView tvItem = (TextView) inflater.inflate(
                R.layout.item_goods_search_history, null);
        tvItem.setText(itemString);
        viewGroup.addView(tvItem, params);
    }

    /**
     * 推荐商品数据
     */
    private List<GoodsDetailModel> recommended_list;

    /**
     * Shows at most two recommendations. None hides both cells; one fills the left cell and keeps
     * the right cell INVISIBLE so the left keeps its place; two fill both cells.
     */
    private void recommendData() {
        if (recommended_list == null || recommended_list.size() == 0) {
            ll_left.setVisibility(View.GONE);
            ll_right.setVisibility(View.GONE);
        } else {
            ll_right.setVisibility(View.INVISIBLE);
            if (recommended_list.size() > 0) {
                final GoodsDetailModel model = recommended_list.get(0);
                ImageManager.getInstance().show(iv_tuijian_left, model.goods_logo);
                tv_tuijian_left_name.setText(model.goods_name);
                tv_tuijian_leftprice.setText("¥" + model.price);
                ll_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dropping the popup forces showPopWindow to rebuild it with the next
                        // goods' price and specifications. speMap, speStr and buyNum are reset so
                        // choices from the previous goods do not carry over to the new request.
                        myPopupWindow = null;
                        speMap.clear();
                        speStr = "";
                        buyNum = 1;
                        goodsList(model.goods_id);
                        webview.loadUrl(Constant.server("http://203.0.113.10:8080/weihomeApi/")+"mallGoodsType/goodsDetail/"
                                + model.goods_id);
                        // Returns to the top so the newly loaded goods is seen from its header.
                        scrollview.scrollTo(0, 0);
                    }
                });
            }
            if (recommended_list.size() > 1) {
                ll_right.setVisibility(View.VISIBLE);
                final GoodsDetailModel model = recommended_list.get(1);
                ImageManager.getInstance().show(iv_tuijian_right, model.goods_logo);
                tv_tuijian_right_name.setText(model.goods_name);
                tv_tuijian_right_price.setText("¥" + model.price);
                ll_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same reset and reload as the left cell, applied to the second
                        // recommended goods.
                        myPopupWindow = null;
                        speMap.clear();
                        speStr = "";
                        buyNum = 1;
                        goodsList(model.goods_id);
                        webview.loadUrl(Constant.server("http://203.0.113.10:8080/weihomeApi/")+"mallGoodsType/goodsDetail/"
                                + model.goods_id);
                        scrollview.scrollTo(0, 0);
                    }
                });
            }
        }
    }

}
