package com.xiaomi.youpin.red_envelope_rain.api.pojo;

import java.io.Serializable;

/**
 * One kind of falling packet: its closed and open images and how many fall in one rain.
 */
public class RedPacketInfo implements Serializable {

    /**
     * The class is Serializable, so adding, renaming or retyping a field changes its serialized
     * form.
     */
    private String id;

    /**
     * 红包图
     */
    private String pic;

    /**
     * 打开后的红包图
     */
    private String open_pic;

    /**
     * 下落个数
     */
    private int num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getOpen_pic() {
        return open_pic;
    }

    public void setOpen_pic(String open_pic) {
        this.open_pic = open_pic;
    }

    /**
     * num is the count of this kind that falls in one rain.
     */
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
