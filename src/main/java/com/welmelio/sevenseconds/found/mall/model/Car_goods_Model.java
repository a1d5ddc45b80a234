/*
 * Cart line record. It holds the item's price, quantity and store fields, plus flags and counters
 * that keep the item's selection state next to its data.
 */
package com.welmelio.sevenseconds.found.mall.model;

/**
 * 文件描述：购物车商品列表Model
 */
public class Car_goods_Model {
    public int car_id;
    public int goods_id;
    public String goods_logo;
    public String goods_name;
    public String goods_specification;
    public double original_price;
    public double price;
    public int num;
    public int max_use_fortune;
    public String store_logo;
    public String store_name;
    public int store_id;
    public String create_time;

    // True表示子条目选中
    public boolean chooseGoods;

    // True表示首条目选中
    public boolean isTop;

    // 已选数量
    public int chooseNum;

    // 商品数量
    public int count;

    // True表示父条目选中
    public boolean chooseStore;

}
