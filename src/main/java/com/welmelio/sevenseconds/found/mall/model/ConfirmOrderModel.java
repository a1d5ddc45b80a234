/*
 * Parcelable purchase entry passed to the confirmation page, combining cart id, store, goods and
 * quantity fields. The Parcel constructor and writeToParcel pair must keep the twelve fields in
 * the same order and with the same read/write types, otherwise later fields get shifted values.
 */
package com.welmelio.sevenseconds.found.mall.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件描述：确认订单页提交购买信息Model
 */
public class ConfirmOrderModel implements Parcelable {
    public int car_id;
    public int store_id;
    public String store_name;
    public String store_logo;
    public String goods_name;
    public String goods_logo;
    public double goods_price;
    public int max_use_fortune;
    public int goods_id;
    public String goods_specification;
    public int count;
    /**
     * An int here, while Car_goods_Model keeps isTop as a boolean, so it has to be converted when
     * copied across.
     */
    public int isTop;

    public ConfirmOrderModel() {
    }

    /**
     * Reads in write order: car_id, store_id, store_name, store_logo, goods_name, goods_logo,
     * goods_price, max_use_fortune, goods_id, goods_specification, count, isTop.
     */
    public ConfirmOrderModel(Parcel in) {
        car_id = in.readInt();
        store_id = in.readInt();
        store_name = in.readString();
        store_logo = in.readString();
        goods_name = in.readString();
        goods_logo = in.readString();
        goods_price = in.readDouble();
        max_use_fortune = in.readInt();
        goods_id = in.readInt();
        goods_specification = in.readString();
        count = in.readInt();
        isTop = in.readInt();
    }

    /**
     * Zero since no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(car_id);
        out.writeInt(store_id);
        out.writeString(store_name);
        out.writeString(store_logo);
        out.writeString(goods_name);
        out.writeString(goods_logo);
        out.writeDouble(goods_price);
        out.writeInt(max_use_fortune);
        out.writeInt(goods_id);
        out.writeString(goods_specification);
        out.writeInt(count);
        out.writeInt(isTop);
    }

    /**
     * Looked up by name by the Android framework when unparcelling.
     */
    public static final Parcelable.Creator<ConfirmOrderModel> CREATOR = new Parcelable.Creator<ConfirmOrderModel>() {
        @Override
        public ConfirmOrderModel createFromParcel(Parcel in) {
            return new ConfirmOrderModel(in);
        }

        @Override
        public ConfirmOrderModel[] newArray(int size) {
            return new ConfirmOrderModel[size];
        }
    };

}
