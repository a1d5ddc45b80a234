/*
 * Product detail record with price, stock and sales figures, and getDiscount to derive a one-digit
 * markdown value.
 */
package com.welmelio.sevenseconds.found.mall.model;

import java.util.List;

/**
 * 文件描述：商品详情Model
 */
public class GoodsDetailModel {
    public int goods_id;
    public int store_id;
    public String goods_name;
    public String goods_intro;
    public String goods_logo;
    public List<String> goods_photo;
    public int sales_count;
    public double original_price;
    public double price;
    public int virtual_sales_count;
    public int total_sales_count;
    public int stock;
    public int max_use_fortune;
    public int is_recommended;
    public String create_time;

    /**
     * Gives price as a tenths-of-original figure, truncated toward zero, and 0 when there is no
     * markdown. Example: price 68 and original_price 100 give 0.68 * 10 = 6.8, cast to 6.
     */
    public int getDiscount() {
        int discount = 0;

        // Equal prices, a higher current price, and both prices zero all land here and give 0.
        if (price >= original_price) {
            discount = 0;

        } else {
            try {
                double ds = price / original_price;
                // The int cast truncates instead of rounding, so 0.99 gives 9 and 0.05 gives 0.
                discount = (int) (ds * 10);

            } catch (Exception ex) {
                discount = 0;
            }
        }

        return discount;
    }
}
