// Stand-in for Aliyun Log Service's Android producer (com.aliyun.sls.android.producer): the remote
// log store cannot be had, so addLog keeps nothing remote; each entry goes to the device log
// (logcat, tag "SLS") with the config's topic and tags.
package com.aliyun.sls.android.producer;

import java.util.Map;

public class LogProducerClient {
    private final LogProducerConfig config;

    public LogProducerClient(LogProducerConfig config) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
    }

    public LogProducerResult addLog(Log log) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        StringBuilder line = new StringBuilder();
        line.append(config.project).append('/').append(config.logstore);
        if (config.topic != null) {
            line.append(" topic=").append(config.topic);
        }
        for (Map.Entry<String, String> tag : config.tags.entrySet()) {
            line.append(" tag.").append(tag.getKey()).append('=').append(tag.getValue());
        }
        for (Map.Entry<String, String> field : log.getContent().entrySet()) {
            line.append(' ').append(field.getKey()).append('=').append(field.getValue());
        }
        android.util.Log.d("SLS", line.toString());
        return LogProducerResult.LOG_PRODUCER_OK;
    }
}
