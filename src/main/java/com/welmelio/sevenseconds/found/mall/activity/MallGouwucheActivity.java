/*
 * Shows the signed-in user's shopping cart as one flat list of goods rows and keeps a running
 * total of the chosen rows. buyCarList fetches the cart grouped by store and stores it in the
 * shared Constant2.buyCarList. refreshAdapter then flattens it into carList, which the adapter
 * renders. Row and store taps come back through OnUpdateUI, which adjusts allPrice, while onClick
 * handles the select-all toggle, the edit toggle and the checkout/delete button. A successful
 * delete, or a return with result code 1, resets the selection and total and then fetches the cart
 * again.
 */
package com.welmelio.sevenseconds.found.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.found.mall.Constant2;
import com.welmelio.sevenseconds.found.mall.adapter.ShoppingCartAdapter;
import com.welmelio.sevenseconds.found.mall.model.Car_goods_Model;
import com.welmelio.sevenseconds.found.mall.model.Car_store_Model;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallGouwucheActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_edit,tv_price,tv_choose;
    private ImageView iv_check;
    private Button btn_accounts;
    private ListView ws_place_add_lv;
    private ShoppingCartAdapter adapter;
    private List<Car_goods_Model> carList;
    /**
     * Sum of price times count over rows whose chooseGoods is set, rounded to two decimals after
     * each change and shown in tv_price.
     */
    private double allPrice = 0;//需要结算的总价格
    @Override
    public int getLayout() {
        return R.layout.fragment_mall_gouwuche;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The inherited tb_rl bar is hidden; the imageview click handled in onClick finishes the
        // screen instead.
        tb_rl.setVisibility(View.GONE);

        tv_edit= (TextView) findViewById(R.id.tv_edit);
        tv_price= (TextView) findViewById(R.id.tv_price);
        tv_choose= (TextView) findViewById(R.id.tv_choose);
        iv_check= (ImageView) findViewById(R.id.iv_check);
        btn_accounts= (Button) findViewById(R.id.btn_accounts);
        ws_place_add_lv= (ListView) findViewById(R.id.ws_place_add_lv);

        tv_edit.setOnClickListener(this);
        btn_accounts.setOnClickListener(this);
        findViewById(R.id.imageview).setOnClickListener(this);
        findViewById(R.id.ll_choose).setOnClickListener(this);

        // carList is created once and handed to the adapter, so refreshAdapter clears and refills
        // this same list rather than replacing it; a new list would leave the adapter showing the
        // old one.
        carList = new ArrayList<>();
        adapter = new ShoppingCartAdapter(ws_place_add_lv,carList,this);
        adapter.setUpdateUI(new OnUpdateUI());
        ws_place_add_lv.setAdapter(adapter);
        tv_price.setText("¥" + allPrice);
        // Starts the async fetch; until the response arrives the list stays empty and the total
        // reads ¥0.0.
        buyCarList();//获取购物列表
    }

    /**
     * Flattens stores into goods rows. Each row copies its store's id, name and logo, num is the
     * number of goods in that store, and isTop marks only the first row of a store. For example,
     * two stores with 2 and 1 goods give three rows with num 2, 2, 1 and isTop true, false, true.
     * Stores with a null or empty goods list add no rows, and a null storeList leaves the current
     * rows untouched.
     */
    private void refreshAdapter(List<Car_store_Model> storeList){
        if(storeList != null){
            carList.clear();
            for(int i = 0;i < storeList.size();i++){
                Car_store_Model csm = storeList.get(i);
                List<Car_goods_Model> cgms = csm.buy_car_list;
                if(cgms != null && cgms.size() != 0){
                    for(int j = 0;j < cgms.size();j++){
                        Car_goods_Model item = cgms.get(j);
                        item.store_id = csm.store_id;
                        item.store_name = csm.store_name;
                        item.store_logo = csm.store_logo;
                        item.num = csm.buy_car_list.size();
                        if(j == 0){
                            item.isTop = true;
                        }else{
                            item.isTop = false;
                        }
                        carList.add(item);
                    }
                }
            }
            // Passes the flattened row count, not the store count, to the adapter.
            adapter.setAllGoodsNum(carList.size());//设置所有商品数量
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview://返回
                finish();
                break;
            case R.id.tv_edit:// 编辑
                // The visible label is the mode flag: "编辑" means normal mode, so switching turns
                // the button into "删除", and the reverse switch restores "结算".
                if ("编辑".equals(tv_edit.getText().toString())) {
                    tv_edit.setText("完成");
                    btn_accounts.setText("删除");
                } else {
                    tv_edit.setText("编辑");
                    btn_accounts.setText("结算");
                }
                break;
            case R.id.btn_accounts:// 结算or删除
                // Checkout passes the whole carList to Constant2.buyCarCreateOrder, while the
                // delete branch acts only on rows with chooseGoods set.
                if ("结算".equals(btn_accounts.getText().toString())) {
                    ConfirmOrderActivity.intentActivity(this, Constant2.buyCarCreateOrder(carList),0,"");
                } else {//删除
                    deleteBuyCar();
                }
                break;
            case R.id.ll_choose:
                // With no rows the select-all tap does nothing, so the label and icon stay as they
                // are.
                if(carList == null || carList.size() == 0) return;
                boolean flag = true;
                // Select all sums every row, e.g. rows of 12.5 x 2 and 3 x 1 give 28.0; select
                // none simply zeroes the total.
                if("全选".equals(tv_choose.getText().toString())){
                    iv_check.setImageResource(R.drawable.ok);
                    tv_choose.setText("全不选");
                    adapter.setChooseGoodsNum(carList.size());
                    allPrice = 0;
                    for(int i = 0;i < carList.size();i++){
                        allPrice += carList.get(i).price * carList.get(i).count;
                    }
                }else{
                    iv_check.setImageResource(R.drawable.no);
                    tv_choose.setText("全选");
                    flag = false;//去掉所有选择
                    adapter.setChooseGoodsNum(0);
                    allPrice = 0;
                }
                // In both cases every row then gets the same goods and store flag, and chooseNum
                // is set to the store's row count or 0, so the adapter redraws consistent
                // checkboxes.
                for(int i = 0;i < carList.size();i++){
                    carList.get(i).chooseGoods = flag;
                    carList.get(i).chooseStore = flag;
                    carList.get(i).chooseNum = flag ? carList.get(i).num : 0;
                }
                // Rounds to cents to remove floating-point drift, e.g. 0.1 + 0.2 =
                // 0.30000000000000004 becomes 30 after Math.round(x * 100), then 0.3.
                allPrice = Math.round(allPrice * 100) / 100.0;
                tv_price.setText("¥" + allPrice);
                adapter.notifyDataSetChanged();
                break;
        }

    }
//更新UI
    public class OnUpdateUI implements ShoppingCartAdapter.UpdateUI{
        /**
         * Called after a goods row is toggled. chooseGoods already holds the new state, so the
         * row's price times count is added when it is set and subtracted when it is cleared; flag
         * only drives the select-all icon and label.
         */
        @Override
        public void onClickGoodsItem(int positon,boolean flag) {
            if(flag){
                iv_check.setImageResource(R.drawable.ok);
                tv_choose.setText("全不选");
            }else{
                iv_check.setImageResource(R.drawable.no);
                tv_choose.setText("全选");
            }

            Car_goods_Model item = carList.get(positon);
            if(item.chooseGoods){
                allPrice += (item.price * item.count);
            }else{
                allPrice -= (item.price * item.count);
            }
            allPrice = Math.round(allPrice * 100) / 100.0;
            tv_price.setText("¥" + allPrice);
        }

        @Override
        public void onClickOfAddItem(int positon, boolean isAdd) {
            Car_goods_Model item = carList.get(positon);
            if(item.chooseGoods){
                if(isAdd)
                    allPrice += item.price;
                else
                    allPrice -= item.price;
                allPrice = Math.round(allPrice * 100) / 100.0;
                tv_price.setText("¥" + allPrice);
            }
        }

        @Override
        public void onClickStoreItem(int positon, boolean flag) {
            if(flag){
                iv_check.setImageResource(R.drawable.ok);
                tv_choose.setText("全不选");
            }else{
                iv_check.setImageResource(R.drawable.no);
                tv_choose.setText("全选");
            }

            // Summed again over the chosen rows: rows of the store chosen before the click count once.
            allPrice = 0.0;
            for (Car_goods_Model item : carList) {
                if (item.chooseGoods) {
                    allPrice += (item.price * item.count);
                }
            }
            allPrice = Math.round(allPrice * 100) / 100.0;
            tv_price.setText("¥" + allPrice);
        }
    }

    /**
     * Fetches the cart with the user token in the path. On code "0" it replaces the shared
     * Constant2.buyCarList, recomputes the shared count, refreshes the main screen's badge and
     * rebuilds the rows. Any other code, a missing store_list or a failure leaves the current list
     * shown.
     */
    private void buyCarList() {
        JSONObject params = new JSONObject();
        NetUtil.getInstance().sendPost(this, "mallGoodsType/buyCarList/"+UserCache.getInstance(this).getToken(), params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response != null) {
                    String code = response.optString("code");
                    if ("0".equals(code)) {
                        JSONArray jsonArray = response.optJSONArray("store_list");
                        if(jsonArray != null){
                            Constant2.buyCarList = JSON.parseArray(jsonArray.toString(),Car_store_Model.class);
                            Constant2.updateBuyCatCount();//更新购物过的商品数量
                            // MallMainActivity.instance is null once that screen is destroyed, so
                            // the badge update is skipped then.
                            if(MallMainActivity.instance != null){
                                MallMainActivity.instance.updateTVCount();
                            }
                            if(Constant2.buyCarList != null){
                                refreshAdapter(Constant2.buyCarList);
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

    /**
     * Sends the car_id of every chosen row as one bracketed string, e.g. ids 3 and 7 build "[3,7,"
     * then "[3,7" then "[3,7]". With nothing chosen the buffer is just "[]" and the method returns
     * without a request.
     */
    private void deleteBuyCar() {
        if(carList == null || carList.size() == 0) return;
        StringBuffer sb = new StringBuffer("[");
        for(int i = 0;i < carList.size();i++){
            Car_goods_Model goods = carList.get(i);
            if(goods.chooseGoods){
                sb.append(goods.car_id + ",");
            }
        }
        // 去掉最后一个逗号
        if(sb.charAt(sb.length() - 1) == ','){
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]");
        if(sb.length() == 2)
            return;
        JSONObject params = new JSONObject();
        try {
            params.put("car_ids", sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.getInstance().sendPost(this, "mallGoodsType/deleteBuyCar/"+UserCache.getInstance(this).getToken(), params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response != null) {
                    String code = response.optString("code");
                    if ("0".equals(code)) {
                        // The adapter's chosen count, the total and the select-all control are
                        // reset before the refetch, so they match the rows parsed fresh from the
                        // response.
                        adapter.setChooseGoodsNum(0);
                        allPrice = 0;
                        tv_price.setText("¥" +allPrice);
                        iv_check.setImageResource(R.drawable.no);
                        tv_choose.setText("全选");
                        buyCarList();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled, and the request code is not checked. It resets the
        // selection, total, edit mode and button label, then refetches the cart.
        switch (resultCode) {
        case 1:
            if(adapter != null){
                adapter.setChooseGoodsNum(0);
            }
            allPrice = 0;
            tv_price.setText("¥" + allPrice);
            iv_check.setImageResource(R.drawable.no);
            tv_choose.setText("全选");
            tv_edit.setText("编辑");
            btn_accounts.setText("结算");
            buyCarList();
            break;

        default:
            break;
        }

}
}
