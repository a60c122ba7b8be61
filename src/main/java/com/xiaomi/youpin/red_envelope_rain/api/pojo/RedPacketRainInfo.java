/*
 * Carries the red packet rain configuration that YouPinRerApi.fetchRedPacketRainInfo hands to its
 * caller, read by Gson from the client_conf part of the response. Gson matches JSON keys to the
 * field names exactly as written, since no field carries a rename annotation, so renaming a field
 * silently stops it being filled. Keys missing from the JSON leave ints at 0 and strings and the
 * list at null, and only getElement_pic shields callers from that null. Being Serializable, an
 * instance can be written out only if the RedPacketInfo items in element_pic are serializable too.
 */
package com.xiaomi.youpin.red_envelope_rain.api.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动基本配置
 */
public class RedPacketRainInfo implements Serializable {

    /**
     * 版本
     */
    private int version;

    /**
     * 下坠的速度
     */
    private String android_speed;
    /**
     * Like android_speed this is a String, so any numeric use needs parsing by the caller, which
     * must also cope with null or non-numeric text.
     */
    private String ios_speed;

    /**
     * 倒计时时间
     */
    private int count_down;

    /**
     * 活动时长
     */
    private int duration;

    /**
     * 埋点统计
     */
    private int redpacket_trace;

    /**
     * 去使用按钮字体色值
     */
    private String jump_button_color;

    /**
     * 去使用按钮跳转url
     */
    private String jump_button_url;

    /**
     * 去使用按钮说明
     */
    private String jump_button_introduce;

    /**
     * 活动规则跳转url
     */
    private String active_rule_url;

    /**
     * 活动跳转url
     */
    private String active_url;

    /**
     * 活动说明
     */
    private String active_introduce;

    /**
     * 弹出活动弹窗活动图
     */
    private String start_elastic_layer_pic;

    /**
     * 领取到商品的图
     */
    private String show_award_pic;

    /**
     * view 多券展示
     */
    private String show_award_cover_pic;

    /**
     * view 单券只有一个按钮的展示
     */
    private String show_award_cover_pic_one_button;

    /**
     * 数字动画的资源
     */
    private String count_num_pic;

    /**
     * 下坠物数组
     */
    private List<RedPacketInfo> element_pic;

    /**
     * 每天可玩次数
     */
    private int game_limit_per_day;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returned as the raw string from the JSON, with no parsing and no fallback to ios_speed.
     */
    public String getAndroid_speed() {
        return android_speed;
    }

    public void setAndroid_speed(String android_speed) {
        this.android_speed = android_speed;
    }

    public String getIos_speed() {
        return ios_speed;
    }

    public void setIos_speed(String ios_speed) {
        this.ios_speed = ios_speed;
    }

    /**
     * Returns 0 when the key is absent from the JSON, and nothing here rejects negative values.
     */
    public int getCount_down() {
        return count_down;
    }

    public void setCount_down(int count_down) {
        this.count_down = count_down;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getRedpacket_trace() {
        return redpacket_trace;
    }

    public void setRedpacket_trace(int redpacket_trace) {
        this.redpacket_trace = redpacket_trace;
    }

    public String getActive_url() {
        return active_url;
    }

    public void setActive_url(String active_url) {
        this.active_url = active_url;
    }

    public String getActive_introduce() {
        return active_introduce;
    }

    public void setActive_introduce(String active_introduce) {
        this.active_introduce = active_introduce;
    }

    public String getStart_elastic_layer_pic() {
        return start_elastic_layer_pic;
    }

    public void setStart_elastic_layer_pic(String start_elastic_layer_pic) {
        this.start_elastic_layer_pic = start_elastic_layer_pic;
    }

    public String getShow_award_pic() {
        return show_award_pic;
    }

    public void setShow_award_pic(String show_award_pic) {
        this.show_award_pic = show_award_pic;
    }

    public String getCount_num_pic() {
        return count_num_pic;
    }

    public void setCount_num_pic(String count_num_pic) {
        this.count_num_pic = count_num_pic;
    }

    /**
     * Never returns null. When the JSON had no element_pic, each call builds a fresh empty
     * ArrayList that is not stored, so items added to it are lost and the next call returns
     * another empty list. When the field is set, the stored list itself is returned, so changes to
     * it change this object.
     */
    public List<RedPacketInfo> getElement_pic() {
        if (element_pic == null) {
            return new ArrayList<>();
        }
        return element_pic;
    }

    /**
     * Stores the reference as given, including null, which the getter then hides behind an empty
     * list.
     */
    public void setElement_pic(List<RedPacketInfo> element_pic) {
        this.element_pic = element_pic;
    }

    /**
     * A missing key gives 0 here, the same value as an explicit zero in the JSON, so the two
     * cannot be told apart.
     */
    public int getGame_limit_per_day() {
        return game_limit_per_day;
    }

    public void setGame_limit_per_day(int game_limit_per_day) {
        this.game_limit_per_day = game_limit_per_day;
    }

    public String getJump_button_color() {
        return jump_button_color;
    }

    public void setJump_button_color(String jump_button_color) {
        this.jump_button_color = jump_button_color;
    }

    public String getJump_button_url() {
        return jump_button_url;
    }

    public void setJump_button_url(String jump_button_url) {
        this.jump_button_url = jump_button_url;
    }

    public String getJump_button_introduce() {
        return jump_button_introduce;
    }

    public void setJump_button_introduce(String jump_button_introduce) {
        this.jump_button_introduce = jump_button_introduce;
    }

    public String getActive_rule_url() {
        return active_rule_url;
    }

    public void setActive_rule_url(String active_rule_url) {
        this.active_rule_url = active_rule_url;
    }

    public String getShow_award_cover_pic() {
        return show_award_cover_pic;
    }

    public void setShow_award_cover_pic(String show_award_cover_pic) {
        this.show_award_cover_pic = show_award_cover_pic;
    }

    public String getShow_award_cover_pic_one_button() {
        return show_award_cover_pic_one_button;
    }

    public void setShow_award_cover_pic_one_button(String show_award_cover_pic_one_button) {
        this.show_award_cover_pic_one_button = show_award_cover_pic_one_button;
    }

    /**
     * Prints all nineteen fields, with game_limit_per_day moved out of declaration order.
     * element_pic is printed raw, so it shows null rather than the getter's empty list, and its
     * items appear through their own toString.
     */
    @Override
    public String toString() {
        return "RedPacketRainInfo{" +
                "version=" + version +
                ", android_speed='" + android_speed + '\'' +
                ", ios_speed='" + ios_speed + '\'' +
                ", count_down=" + count_down +
                ", duration=" + duration +
                ", redpacket_trace=" + redpacket_trace +
                ", game_limit_per_day=" + game_limit_per_day +
                ", jump_button_color='" + jump_button_color + '\'' +
                ", jump_button_url='" + jump_button_url + '\'' +
                ", jump_button_introduce='" + jump_button_introduce + '\'' +
                ", active_rule_url='" + active_rule_url + '\'' +
                ", active_url='" + active_url + '\'' +
                ", active_introduce='" + active_introduce + '\'' +
                ", start_elastic_layer_pic='" + start_elastic_layer_pic + '\'' +
                ", show_award_pic='" + show_award_pic + '\'' +
                ", show_award_cover_pic='" + show_award_cover_pic + '\'' +
                ", show_award_cover_pic_one_button='" + show_award_cover_pic_one_button + '\'' +
                ", count_num_pic='" + count_num_pic + '\'' +
                ", element_pic=" + element_pic +
                '}';
    }
}
