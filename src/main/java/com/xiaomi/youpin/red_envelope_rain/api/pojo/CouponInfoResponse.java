/*
 * Serializable holder for a game result: the remaining play and share counts plus the list of
 * awarded coupons, each with a plain getter and setter.
 */
package com.xiaomi.youpin.red_envelope_rain.api.pojo;

import java.io.Serializable;
import java.util.List;

public class CouponInfoResponse implements Serializable {
    // 剩余游戏次数
    private int playTimesLeft;

    // 剩余分享次数
    private int sharetimesLeft;

    //奖品信息
    private List<CouponInfo> awardInfos;


    public int getPlayTimesLeft() {
        return playTimesLeft;
    }

    public void setPlayTimesLeft(int playTimesLeft) {
        this.playTimesLeft = playTimesLeft;
    }

    public int getSharetimesLeft() {
        return sharetimesLeft;
    }

    public void setSharetimesLeft(int sharetimesLeft) {
        this.sharetimesLeft = sharetimesLeft;
    }

    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public List<CouponInfo> getAwardInfos() {
        return awardInfos;
    }

    public void setAwardInfos(List<CouponInfo> awardInfos) {
        this.awardInfos = awardInfos;
    }
}
