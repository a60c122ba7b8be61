package com.xiaomi.youpin.red_envelope_rain.api.pojo;

import java.io.Serializable;

/**
 * Answer of the list request; the rain's configuration is its client_conf.
 */
public class RedPacketRainResponse implements Serializable {

    private RedPacketRainInfo client_conf;

    /**
     * This is null until set.
     */
    public RedPacketRainInfo getClient_conf() {
        return client_conf;
    }

    public void setClient_conf(RedPacketRainInfo client_conf) {
        this.client_conf = client_conf;
    }
}
