// Stand-in for Aliyun Log Service's Android producer (com.aliyun.sls.android.producer): holds the
// settings; nothing is sent anywhere.
package com.aliyun.sls.android.producer;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogProducerConfig {
    public final String endpoint;
    public final String project;
    public final String logstore;
    public String topic;
    public final Map<String, String> tags = new LinkedHashMap<>();
    public int packetLogBytes;
    public int packetLogCount;
    public int packetTimeout;
    public int maxBufferLimit;
    public int sendThreadCount;
    public int persistent;
    public String persistentFilePath;
    public int persistentForceFlush;
    public int persistentMaxFileCount;
    public int persistentMaxFileSize;
    public int persistentMaxLogCount;

    /**
     * Context and both keys are ignored, unlike the real config, which keeps the keys to sign its
     * requests.
     */
    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret) throws LogProducerException {
        if (endpoint == null || project == null || logstore == null) {
            throw new LogProducerException("endpoint, project and logstore are required");
        }
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    /**
     * This and the later setters only store values, which the real producer uses to batch, send
     * and persist logs.
     */
    public void setPacketLogBytes(int bytes) {
        packetLogBytes = bytes;
    }

    public void setPacketLogCount(int count) {
        packetLogCount = count;
    }

    public void setPacketTimeout(int millis) {
        packetTimeout = millis;
    }

    public void setMaxBufferLimit(int bytes) {
        maxBufferLimit = bytes;
    }

    public void setSendThreadCount(int count) {
        sendThreadCount = count;
    }

    public void setPersistent(int persistent) {
        this.persistent = persistent;
    }

    public void setPersistentFilePath(String path) {
        persistentFilePath = path;
    }

    public void setPersistentForceFlush(int forceFlush) {
        persistentForceFlush = forceFlush;
    }

    public void setPersistentMaxFileCount(int count) {
        persistentMaxFileCount = count;
    }

    public void setPersistentMaxFileSize(int bytes) {
        persistentMaxFileSize = bytes;
    }

    public void setPersistentMaxLogCount(int count) {
        persistentMaxLogCount = count;
    }
}
