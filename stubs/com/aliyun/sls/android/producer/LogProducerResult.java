// Stand-in for Aliyun Log Service's Android producer (com.aliyun.sls.android.producer).
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK,
    LOG_PRODUCER_INVALID
}
