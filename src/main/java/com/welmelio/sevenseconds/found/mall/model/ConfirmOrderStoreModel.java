/*
 * Groups confirmation-page line items under one store, with a free-text remark for that store's
 * order.
 */
package com.welmelio.sevenseconds.found.mall.model;

import java.util.List;

/**
 * 文件描述：确认订单页商品ＶＯ
 */
public class ConfirmOrderStoreModel {
    public int store_id;
    public String store_name;
    public String store_logo;
    public String remark;
    public List<ConfirmOrderGoodsModel> list;
}
