// Stand-in for the host app's SDK (not rebuilt here): a failed host request, with its code and message.
package com.xiaomi.plugin;

public class Error {

    private final int code;
    private final String detail;

    public Error(int code, String detail) {
        this.code = code;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", detail='" + detail + "'}";
    }
}
