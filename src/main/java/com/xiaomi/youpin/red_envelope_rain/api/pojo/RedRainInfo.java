/*
 * Serializable settings for one red-envelope-rain activity: flat string fields with getters and
 * setters, plus two nested entry types for falling elements and ads. RedRainWebActivity reads
 * actId and fruitUrl from the instance that RedPacketRainManager holds. It also serialises the
 * whole object with Gson for the web page, so the field names here become the JSON keys the page
 * reads. Nothing is validated, and any field may be null.
 */
package com.xiaomi.youpin.red_envelope_rain.api.pojo;

import java.io.Serializable;
import java.util.List;

public class RedRainInfo implements Serializable {

    /**
     * A null or empty value stops RedRainWebActivity from opening the coupon page on checkout.
     */
    private String actId;
    private String actBgImg;
    private String actRuleLink;
    private String otherActLink;
    /**
     * Buttons come in first/sec pairs of background colour, text and text colour, all kept as raw
     * strings with no format check.
     */
    private String firstBtnColor;
    private String secBtnColor;
    private String firstBtnText;
    private String firstBtnTextColor;
    private String secBtnText;
    private String secBtnTextColor;
    private String rainType;
    /**
     * speed, eleNum, startCountdown and keeptime are Strings, not numbers; this class does no
     * parsing.
     */
    private String speed;
    private String eleNum;
    private String startCountdown;
    private String keeptime;
    /**
     * The image fields hold address strings only; nothing in this class loads or checks them.
     */
    private String startPopImg;
    private String countImg;
    private String awardBgImg;
    private String awardLongImg;
    private String awardShortImg;
    /**
     * A null or empty value makes RedRainWebActivity load its built-in game address instead.
     */
    private String fruitUrl;
    /**
     * Either list stays null when absent from the data; setters keep the caller's list reference.
     */
    private List<RainEleImgBean> rainEleImg;
    private List<AdInfoBean> adInfo;

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getActBgImg() {
        return actBgImg;
    }

    public void setActBgImg(String actBgImg) {
        this.actBgImg = actBgImg;
    }

    public String getActRuleLink() {
        return actRuleLink;
    }

    public void setActRuleLink(String actRuleLink) {
        this.actRuleLink = actRuleLink;
    }

    public String getOtherActLink() {
        return otherActLink;
    }

    public void setOtherActLink(String otherActLink) {
        this.otherActLink = otherActLink;
    }

    public String getFirstBtnColor() {
        return firstBtnColor;
    }

    public void setFirstBtnColor(String firstBtnColor) {
        this.firstBtnColor = firstBtnColor;
    }

    public String getSecBtnColor() {
        return secBtnColor;
    }

    public void setSecBtnColor(String secBtnColor) {
        this.secBtnColor = secBtnColor;
    }

    public String getFirstBtnText() {
        return firstBtnText;
    }

    public void setFirstBtnText(String firstBtnText) {
        this.firstBtnText = firstBtnText;
    }

    public String getFirstBtnTextColor() {
        return firstBtnTextColor;
    }

    public void setFirstBtnTextColor(String firstBtnTextColor) {
        this.firstBtnTextColor = firstBtnTextColor;
    }

    public String getSecBtnText() {
        return secBtnText;
    }

    public void setSecBtnText(String secBtnText) {
        this.secBtnText = secBtnText;
    }

    public String getSecBtnTextColor() {
        return secBtnTextColor;
    }

    public void setSecBtnTextColor(String secBtnTextColor) {
        this.secBtnTextColor = secBtnTextColor;
    }

    public String getRainType() {
        return rainType;
    }

    public void setRainType(String rainType) {
        this.rainType = rainType;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getEleNum() {
        return eleNum;
    }

    public void setEleNum(String eleNum) {
        this.eleNum = eleNum;
    }

    public String getStartCountdown() {
        return startCountdown;
    }

    public void setStartCountdown(String startCountdown) {
        this.startCountdown = startCountdown;
    }

    public String getKeeptime() {
        return keeptime;
    }

    public void setKeeptime(String keeptime) {
        this.keeptime = keeptime;
    }

    public String getStartPopImg() {
        return startPopImg;
    }

    public void setStartPopImg(String startPopImg) {
        this.startPopImg = startPopImg;
    }

    public String getCountImg() {
        return countImg;
    }

    public void setCountImg(String countImg) {
        this.countImg = countImg;
    }

    public String getAwardBgImg() {
        return awardBgImg;
    }

    public void setAwardBgImg(String awardBgImg) {
        this.awardBgImg = awardBgImg;
    }

    public String getAwardLongImg() {
        return awardLongImg;
    }

    public void setAwardLongImg(String awardLongImg) {
        this.awardLongImg = awardLongImg;
    }

    public String getAwardShortImg() {
        return awardShortImg;
    }

    public void setAwardShortImg(String awardShortImg) {
        this.awardShortImg = awardShortImg;
    }

    /**
     * Returns the raw value; the emptiness check is done by the caller.
     */
    public String getFruitUrl() {
        return fruitUrl;
    }

    public void setFruitUrl(String fruitUrl) {
        this.fruitUrl = fruitUrl;
    }

    public List<RainEleImgBean> getRainEleImg() {
        return rainEleImg;
    }

    /**
     * Stores the passed list directly, so later changes to it show through getRainEleImg.
     */
    public void setRainEleImg(List<RainEleImgBean> rainEleImg) {
        this.rainEleImg = rainEleImg;
    }

    public List<AdInfoBean> getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(List<AdInfoBean> adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * One entry of rainEleImg, pairing eleImg with a list of eleSelImg strings, an id and an int
     * num.
     */
    public static class RainEleImgBean implements Serializable {

        private String eleImg;
        private List<String> eleSelImg;
        private String id;
        /**
         * A primitive, so it reads 0 when the source data leaves it out.
         */
        private int num;

        public String getEleImg() {
            return eleImg;
        }

        public void setEleImg(String eleImg) {
            this.eleImg = eleImg;
        }

        public List<String> getEleSelImg() {
            return eleSelImg;
        }

        public void setEleSelImg(List<String> eleSelImg) {
            this.eleSelImg = eleSelImg;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }

    /**
     * One entry of adInfo, holding an int imgType with no named constants here, plus imgUrl and
     * url strings.
     */
    public static class AdInfoBean implements Serializable {

        /**
         * Reads 0 when never set, the same as an explicit 0.
         */
        private int imgType;
        private String imgUrl;
        private String url;

        public int getImgType() {
            return imgType;
        }

        public void setImgType(int imgType) {
            this.imgType = imgType;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
