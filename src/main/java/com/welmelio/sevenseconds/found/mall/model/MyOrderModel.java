/*
 * One order in the order list: its store, its items as ConfirmOrderGoodsModel entries, the fortune
 * used, and a numeric status code.
 */
package com.welmelio.sevenseconds.found.mall.model;

import java.util.List;

public class MyOrderModel {
    public String order_no;
    public String create_time;
    public int store_id;
    public String store_name;
    public String store_logo;
    public String apply_refund_time;
    public List<ConfirmOrderGoodsModel> goodsList;
    public int use_fortune;
    public int status;
}
