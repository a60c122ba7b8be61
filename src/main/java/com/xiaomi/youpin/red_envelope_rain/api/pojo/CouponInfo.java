/*
 * A serializable holder for one coupon's face value and name, with plain getters and setters.
 */
package com.xiaomi.youpin.red_envelope_rain.api.pojo;

import java.io.Serializable;

/**
 * One coupon won in the rain.
 */
public class CouponInfo implements Serializable {

    /**
     * 面额, 单位分
     */
    private int price;

    private String name;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
