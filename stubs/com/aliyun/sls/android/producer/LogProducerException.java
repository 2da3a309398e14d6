// Stand-in for Aliyun Log Service's Android producer (com.aliyun.sls.android.producer), not served
// here (native library, remote service).
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
