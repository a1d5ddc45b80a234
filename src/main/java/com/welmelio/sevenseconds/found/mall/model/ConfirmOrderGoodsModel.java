/*
 * Parcelable line item used on the confirmation page and reused as the goods list of
 * ConfirmOrderStoreModel, MyOrderModel and OrderDetailModel. The Parcel constructor and
 * writeToParcel must handle the eight fields in the same order and with the same types, so a new
 * field has to go in at the same position in both.
 */
package com.welmelio.sevenseconds.found.mall.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件描述：确认订单页商品列表Model
 */
public class ConfirmOrderGoodsModel implements Parcelable {
    public int goods_id;
    public String goods_name;
    public String goods_logo;
    public String goods_specification;
    public double price;
    public int count;
    public double total_price;
    public int max_use_fortune;

    /**
     * Leaves numbers at zero and strings null, for instances filled by direct field assignment.
     */
    public ConfirmOrderGoodsModel() {
    }

    /**
     * Reads in write order: goods_id, goods_name, goods_logo, goods_specification, price, count,
     * total_price, max_use_fortune.
     */
    public ConfirmOrderGoodsModel(Parcel in) {
        goods_id = in.readInt();
        goods_name = in.readString();
        goods_logo = in.readString();
        goods_specification = in.readString();
        price = in.readDouble();
        count = in.readInt();
        total_price = in.readDouble();
        max_use_fortune = in.readInt();
    }

    /**
     * Zero because only primitives and strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(goods_id);
        out.writeString(goods_name);
        out.writeString(goods_logo);
        out.writeString(goods_specification);
        out.writeDouble(price);
        out.writeInt(count);
        out.writeDouble(total_price);
        out.writeInt(max_use_fortune);
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances from a Parcel, so it must
     * stay public static final.
     */
    public static final Parcelable.Creator<ConfirmOrderGoodsModel> CREATOR = new Parcelable.Creator<ConfirmOrderGoodsModel>() {
        @Override
        public ConfirmOrderGoodsModel createFromParcel(Parcel in) {
            return new ConfirmOrderGoodsModel(in);
        }

        @Override
        public ConfirmOrderGoodsModel[] newArray(int size) {
            return new ConfirmOrderGoodsModel[size];
        }
    };

}
