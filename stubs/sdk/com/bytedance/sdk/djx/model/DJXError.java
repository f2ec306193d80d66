/* Stand-in for the ByteDance drama SDK (not available here): an error reported by the SDK. */
package com.bytedance.sdk.djx.model;

public class DJXError {

    private final int code;
    private final String msg;

    public DJXError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "DJXError{code=" + code + ", msg=" + msg + "}";
    }
}
