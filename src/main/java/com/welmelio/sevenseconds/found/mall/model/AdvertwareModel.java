/*
 * Serializable holder for one advertisement entry; MyPosterView reads only advertisementImg from
 * it, to load one carousel slide per entry.
 */
package com.welmelio.sevenseconds.found.mall.model;

import java.io.Serializable;

public class AdvertwareModel implements Serializable {
    public int advertisement_id;
    public int advertisement_type;
    public int goods_type;
    public int goods_id;
    public String advertisementImg;
    public int store_id;
}
