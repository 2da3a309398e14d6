// Stand-in for the Tianmu ad SDK (com.tianmu), not served here: it initialises, and every ad
// request reports "no ad" to its listener on the main thread.
package com.tianmu.ad.error;

public class TianmuError {
    private final int code;
    private final String error;

    public TianmuError(int code, String error) {
        this.code = code;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "TianmuError{code=" + code + ", error=" + error + "}";
    }
}
