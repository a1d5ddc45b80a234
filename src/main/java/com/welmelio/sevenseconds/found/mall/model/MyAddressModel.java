/*
 * Serializable shipping address, with is_default as an int flag and province, city and region kept
 * apart from the free-text address.
 */
package com.welmelio.sevenseconds.found.mall.model;

import java.io.Serializable;

public class MyAddressModel implements Serializable {
    public int address_id;
    public String consignee;
    public String mobile;
    public String address;
    public int is_default;
    public String postcode;
    public String region;
    public String city;
    public String province;
}
