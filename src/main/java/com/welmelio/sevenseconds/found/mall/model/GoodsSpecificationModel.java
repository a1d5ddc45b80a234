/*
 * Specification record (for example a size or colour) holding its raw values, plus a list of Spe
 * entries that pairs each value with a selected flag.
 */
package com.welmelio.sevenseconds.found.mall.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：商品属性ＶＯ
 */
public class GoodsSpecificationModel {
    public int specification_id;
    public String specification_name;
    public List<String> specification_value;
    public int goods_id;

    public List<Spe> list;

    /**
     * Rebuilds list with one unselected Spe per specification_value entry, in the same order; a
     * null value list gives an empty list. list stays null until this is called, and each call
     * drops any earlier selection.
     */
    public void setList() {
        list = new ArrayList<Spe>();
        if (specification_value != null) {
            for (int i = 0; i < specification_value.size(); i++) {
                Spe spe = new Spe();
                spe.item = specification_value.get(i);
                spe.isChoose = false;
                list.add(spe);
            }
        }
    }

    /**
     * A non-static inner class, so each Spe is created through and keeps a reference to its
     * GoodsSpecificationModel.
     */
    public class Spe {
        public String item;
        public boolean isChoose;
    }
}
