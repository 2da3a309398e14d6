// Stand-in for Aliyun's video player SDK (com.aliyun.player), not served here (native library).
package com.aliyun.player.bean;

public class ErrorInfo {
    public static final int CODE_NO_SOURCE = 0x20010001;

    private final int code;
    private final String msg;

    public ErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
