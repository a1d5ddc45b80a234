/*
 * Groups the cart items of one store, with buy_car_list holding that store's Car_goods_Model rows.
 */
package com.welmelio.sevenseconds.found.mall.model;

import java.util.List;

/**
 * 文件描述：购物车店铺列表Model
 */
public class Car_store_Model {
    public int store_id;
    public String store_logo;
    public String store_name;
    public List<Car_goods_Model> buy_car_list;
}
