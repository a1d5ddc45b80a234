/*
 * Full order record adding payment, confirmation and logistics details, along with consignee
 * contact and address, to the store, items, fortune used and status fields of an order.
 */
package com.welmelio.sevenseconds.found.mall.model;

import java.util.List;

/**
 * 文件描述：订单详情Model
 */
public class OrderDetailModel {
    public String create_time;
    public String confirm_time;
    public String pay_time;
    public String order_no;
    public String pay_no;
    public int store_id;
    public String store_name;
    public String store_logo;
    public String logistics_name;
    public String consignee;
    public String address;
    public String logistics_no;
    public String mobile;
    public List<ConfirmOrderGoodsModel> goodsList;
    public int use_fortune;
    public int status;
}
