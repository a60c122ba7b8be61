/*
 * Holds the activate response, filled by Gson into fields whose names double as the JSON keys.
 * Absent keys leave rid null and unused_time 0.
 */
package com.xiaomi.youpin.red_envelope_rain.api.pojo;

import java.io.Serializable;

public class ActivityInfo implements Serializable {

    /**
     * 红包id
     */
    private String rid;

    /**
     * 领券截止剩余时间
     */
    private int unused_time;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getUnused_time() {
        return unused_time;
    }

    public void setUnused_time(int unused_time) {
        this.unused_time = unused_time;
    }
}
