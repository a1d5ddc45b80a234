/*
 * Holds process-wide mutable static state for the mall: point balances, goods types, the shopping
 * cart with its cached item count, and a list of open activities. It also provides builders that
 * turn cart items, an order, an order detail or a single goods detail into lists of
 * ConfirmOrderModel rows for order confirmation. Each builder copies goods fields into a new row,
 * takes store fields from the item or from its parent order, and sets isTop=1 on rows that start a
 * group. delete finishes every tracked activity and empties that list.
 */
package com.welmelio.sevenseconds.found.mall;

import android.app.Activity;

import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.found.mall.model.Car_goods_Model;
import com.welmelio.sevenseconds.found.mall.model.Car_store_Model;
import com.welmelio.sevenseconds.found.mall.model.ConfirmOrderGoodsModel;
import com.welmelio.sevenseconds.found.mall.model.ConfirmOrderModel;
import com.welmelio.sevenseconds.found.mall.model.GoodsDetailModel;
import com.welmelio.sevenseconds.found.mall.model.GoodsTypeModel;
import com.welmelio.sevenseconds.found.mall.model.MyOrderModel;
import com.welmelio.sevenseconds.found.mall.model.OrderDetailModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Constant2 {
	//财富积分
	public static int wealth_value;
	//今日宝箱积分
	public static int today_fortune;
	//珍惜最大积分
	public static final int MAX_VOUCHER_WEALTH_VALUE=2000;
	//自动取消订单时间
	public static final int AUTO_CANCEL_ORDER_TIME=172800;
	//自动退款时间
	public static final int AUTO_DRAWBACK_TIME=604800;
	
	//商品种类
	public static List<GoodsTypeModel> goodsTypeModels=new ArrayList<GoodsTypeModel>();
	//购物车列表
	public static List<Car_store_Model> buyCarList=new ArrayList<Car_store_Model>();	
	/**
	 * Only updateBuyCatCount writes this count, so code that changes buyCarList has to call it
	 * afterwards or the count goes stale.
	 */
	public static int buyCarListCount=0;

	/**
	 * Activities registered here are the ones delete() finishes together.
	 */
	public static List<BaseActivity> activityList=new LinkedList<BaseActivity>();

	//更新购物车里面数量
	public static void updateBuyCatCount(){
			// A null or empty cart gives a count of 0 instead of failing.
			if(buyCarList==null||buyCarList.size()==0){
				buyCarListCount=0;
			}else{
				buyCarListCount=0;
				// The count sums the sizes of each store's buy_car_list, skipping stores whose
				// list is null. For example, stores holding 3 and 2 entries give 5. It counts cart
				// entries, not the quantities inside them.
				for(int i=0;i<buyCarList.size();i++){
					if(buyCarList.get(i).buy_car_list!=null){
						buyCarListCount+=buyCarList.get(i).buy_car_list.size();
					}
				}
			}
	}
	
	/**
	 * 购物车结算创建订单
	 * @return
	 */
	public static ArrayList<ConfirmOrderModel> buyCarCreateOrder(List<Car_goods_Model> list){
		// The result is never null: null input or no chosen items gives an empty list.
		ArrayList<ConfirmOrderModel> confirmOrderModels=new ArrayList<ConfirmOrderModel>();
		if(list!=null){
			// goods_id starts at -1, so the first chosen item gets isTop=1 unless its goods_id is
			// also -1.
			int goods_id=-1;
			for(int i=0;i<list.size();i++){
				Car_goods_Model model=list.get(i);
				// Unchosen items are skipped entirely and do not move the goods_id tracker.
				if(model.chooseGoods){
					ConfirmOrderModel confirmOrderModel=new ConfirmOrderModel();
					confirmOrderModel.car_id=model.car_id;
					confirmOrderModel.count=model.count;
					confirmOrderModel.goods_id=model.goods_id;
					confirmOrderModel.goods_logo=model.goods_logo;
					confirmOrderModel.goods_name=model.goods_name;
					confirmOrderModel.goods_price=model.price;
					confirmOrderModel.goods_specification=model.goods_specification;
					confirmOrderModel.max_use_fortune=model.max_use_fortune;
					confirmOrderModel.store_id=model.store_id;
					confirmOrderModel.store_logo=model.store_logo;
					confirmOrderModel.store_name=model.store_name;
					// isTop is set wherever goods_id differs from the previous chosen item. For
					// chosen goods ids 7, 7 and 9, the rows get isTop 1, left unset, then 1.
					if(model.goods_id!=goods_id){
						confirmOrderModel.isTop=1;
						goods_id=model.goods_id;
					}
					confirmOrderModels.add(confirmOrderModel);
				}
			}
		}
		return confirmOrderModels;
	}
	
	
	/**
	 * 在我的订单列表结算创建订单
	 * @param myOrderModel
	 * @return
	 */
	public static ArrayList<ConfirmOrderModel> orderCreateConfirmOrder(MyOrderModel myOrderModel){
		// Returns an empty list when the order or its goods list is null.
		ArrayList<ConfirmOrderModel> confirmOrderModels=new ArrayList<ConfirmOrderModel>();
		if(myOrderModel!=null&&myOrderModel.goodsList!=null){
			for(int i=0;i<myOrderModel.goodsList.size();i++){
				ConfirmOrderGoodsModel model=myOrderModel.goodsList.get(i);
				ConfirmOrderModel confirmOrderModel=new ConfirmOrderModel();
				confirmOrderModel.count=model.count;
				confirmOrderModel.goods_id=model.goods_id;
				confirmOrderModel.goods_logo=model.goods_logo;
				confirmOrderModel.goods_name=model.goods_name;
				confirmOrderModel.goods_price=model.price;
				confirmOrderModel.goods_specification=model.goods_specification;
				confirmOrderModel.max_use_fortune=model.max_use_fortune;
				// Store id, logo and name come from the order, so every row built from one order
				// shares the same store.
				confirmOrderModel.store_id=myOrderModel.store_id;
				confirmOrderModel.store_logo=myOrderModel.store_logo;
				confirmOrderModel.store_name=myOrderModel.store_name;
				// Only the first row of the order is flagged, because the whole order forms one
				// store group.
				if(i==0){
					confirmOrderModel.isTop=1;
				}
				confirmOrderModels.add(confirmOrderModel);
			}
		}
		return confirmOrderModels;
	}
	
	/**
	 * 在我的订单详情列表结算创建订单
	 * @param myOrderModel
	 * @return
	 */
	public static ArrayList<ConfirmOrderModel> orderDetailCreateConfirmOrder2(OrderDetailModel myOrderModel){
		// Builds the same rows as orderCreateConfirmOrder, but reads from an OrderDetailModel.
		ArrayList<ConfirmOrderModel> confirmOrderModels=new ArrayList<ConfirmOrderModel>();
		if(myOrderModel!=null&&myOrderModel.goodsList!=null){
			for(int i=0;i<myOrderModel.goodsList.size();i++){
				ConfirmOrderGoodsModel model=myOrderModel.goodsList.get(i);
				ConfirmOrderModel confirmOrderModel=new ConfirmOrderModel();
				confirmOrderModel.count=model.count;
				confirmOrderModel.goods_id=model.goods_id;
				confirmOrderModel.goods_logo=model.goods_logo;
				confirmOrderModel.goods_name=model.goods_name;
				confirmOrderModel.goods_price=model.price;
				confirmOrderModel.goods_specification=model.goods_specification;
				confirmOrderModel.max_use_fortune=model.max_use_fortune;
				confirmOrderModel.store_id=myOrderModel.store_id;
				confirmOrderModel.store_logo=myOrderModel.store_logo;
				confirmOrderModel.store_name=myOrderModel.store_name;
				if(i==0){
					confirmOrderModel.isTop=1;
				}
				confirmOrderModels.add(confirmOrderModel);
			}
		}
		return confirmOrderModels;
	}
	
	
	/**
	 * 商品创建订单
	 * @return
	 */
	public static ArrayList<ConfirmOrderModel> goodsCreateOrder(GoodsDetailModel model,int count,String goods_specification,String store_logo,String store_name){
		// Yields one row, or an empty list when model is null. Count, specification, store logo
		// and store name come from the caller rather than the model.
		ArrayList<ConfirmOrderModel> confirmOrderModels=new ArrayList<ConfirmOrderModel>();
		if(model!=null){
					ConfirmOrderModel confirmOrderModel=new ConfirmOrderModel();
					confirmOrderModel.count=count;
					confirmOrderModel.goods_id=model.goods_id;
					confirmOrderModel.goods_logo=model.goods_logo;
					confirmOrderModel.goods_name=model.goods_name;
					confirmOrderModel.goods_price=model.price;
					confirmOrderModel.goods_specification=goods_specification;
					confirmOrderModel.max_use_fortune=model.max_use_fortune;
					confirmOrderModel.store_id=model.store_id;
					confirmOrderModel.store_logo=store_logo;
					confirmOrderModel.store_name=store_name;
					// A single row always starts its own group.
					confirmOrderModel.isTop=1;
					confirmOrderModels.add(confirmOrderModel);
		}
		return confirmOrderModels;
	}
	
	public static void delete(){
		if(activityList!=null){
			// Each element is used as an Activity, and null entries are skipped.
			for(Activity activity:activityList){
				if(activity!=null){
					activity.finish();
				}
			}
			// The list is cleared after the loop rather than inside it, so it is not modified
			// while it is being iterated.
			activityList.clear();
		}
	}
}
