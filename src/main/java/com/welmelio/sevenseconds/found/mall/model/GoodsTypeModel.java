/*
 * Goods category entry with an id, a numeric goods_type, a display name and an icon.
 */
package com.welmelio.sevenseconds.found.mall.model;

// 文件描述：商品分类Model
public class GoodsTypeModel {
    public int id;
    public int goods_type;
    public String type_name;
    public String type_icon;
}
