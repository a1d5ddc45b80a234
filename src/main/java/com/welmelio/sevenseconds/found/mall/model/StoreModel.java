package com.welmelio.sevenseconds.found.mall.model;

import java.io.Serializable;

// 文件描述：定义店铺ＶＯ
public class StoreModel implements Serializable {

    // 店铺ID
    public int store_id;

    // 店铺名称
    public String store_name;

    // 店铺主营(经营范围)
    public String store_main;

    // 店铺简介
    public String store_intro;

    // LOGO
    public String store_logo;

    // 推荐
    public int is_recommended;

    // 商品数量
    public int goods_number;

    // 总销量
    public int total_sales;

    // 新品数量
    public int new_goods_number;

    // 创建时间
    public String create_time;

}
