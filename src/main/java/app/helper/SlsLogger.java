/*
 * Sends key/value log records to a remote log store through the producer client. initProducer, or
 * its alias init, must run first: it builds the batching and persistence config and stores the
 * client in the public producer field, which every send method uses. Each send method builds a
 * record with its matching build method and queues it with addLog. The alias methods at the end
 * forward their arguments unchanged to sendMethodLog or sendRegisterLog.
 */
package app.helper;

import android.content.Context;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;

/**
 * 阿里云日志服务
 **/
public class SlsLogger {

    /**
     * Null until initProducer runs, so any send before then throws NullPointerException.
     */
    public LogProducerClient producer = null;

    /**
     * Each call builds a new config and client and overwrites the field, so call it once per
     * logger instance.
     */
    public void initProducer(Context ctx) throws LogProducerException {
        String endpoint = "https://cn-beijing.log.aliyuncs.com";
        String project = "measure-api20220621";
        String logstore = "measure-logstore20220621";
        String accessKeyId = "YOUR_ACCESS_KEY_ID";
        String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
        String topic = "measure";
        String source = "measure";

        int packageLogBytes = 1024 * 1024;  // 1MB
        int packageLogCount = 1024;
        int packageTimeoutMilliSec = 3000;
        int maxBufferLimitBytes = 64 * 1024 * 1024;  // 64MB
        int sendThreadCount = 1;
        // The value 0 leaves disk persistence off, so the file path, count, size and flush
        // settings below take effect only if this is set to 1. With 10 files of 1 MB each, disk
        // use would then stay near 10 MB.
        int persistent = 0;
        int persistentMaxFileCount = 10;
        int persistentMaxFileSize = 1024 * 1024;  // 1MB
        int persistentMaxLogCount = 64 * 1024;  // 64K
        int persistentForceFlush = 1;  // true

        LogProducerConfig config = new LogProducerConfig(ctx, endpoint, project, logstore, accessKeyId, accessKeySecret);
        config.setTopic(topic);  // 每条日志可以单独设置 topic。不设置，则使用该默认值。
        // The topic and the trace tag both carry the same fixed value.
        config.addTag("trace", source);  // 每条日志可以单独添加 tag。不声明，则使用该默认值。
        // 设置发送日志的大小上限。达到该上限，会触发发送日志。
        config.setPacketLogBytes(packageLogBytes);
        // 设置发送日志的条数上限。达到该上限，会触发发送日志。
        config.setPacketLogCount(packageLogCount);
        // 设置发送日志的超时时间。达到该上限，会触发发送日志。
        config.setPacketTimeout(packageTimeoutMilliSec);
        // 设置缓存区日志上限。超过会写入失败。
        config.setMaxBufferLimit(maxBufferLimitBytes);
        // 设置发送线程数量
        config.setSendThreadCount(sendThreadCount);

        // 数据持久化，防止丢失
        config.setPersistent(persistent);
        // 设置持久化文件路径。请放置在已存在的目录
        config.setPersistentFilePath(ctx.getFilesDir() + "/log.dat");
        // 设置是否每次写入都会落盘。做了是可靠性更高，但写入性能会下降。
        config.setPersistentForceFlush(persistentForceFlush);
        // 持久化文件，会循环使用多个文件。这里设置文件数量。
        config.setPersistentMaxFileCount(persistentMaxFileCount);
        // 单个文件的大小。
        config.setPersistentMaxFileSize(persistentMaxFileSize);
        // 持久化文件存储日志条数的上限。
        config.setPersistentMaxLogCount(persistentMaxLogCount);

        producer = new LogProducerClient(config);
    }

    /**
     * Only builds the record; sendEventLog is the method that queues it.
     */
    public final Log buildEventLog(
        String channel, // 渠道
        String action, // 用户行为
        String type, // 异常类型
        String code, // 代码
        String message // 异常信息
    ) {
        Log log = new Log();
        log.putContent("channel", channel);
        log.putContent("action", action);
        log.putContent("type", type);
        log.putContent("code", code);
        log.putContent("message", message);
        return log;
    }

    /**
     * Requires initProducer to have run, since it calls addLog on producer.
     */
    public void sendEventLog(String channel, String action, String type, String code, String message) {
        Log log = buildEventLog(channel, action, type, code, message);
        producer.addLog(log);
    }

    /**
     * Has the same fields as buildMethodLog plus num. num comes first in the parameter list but is
     * added last.
     */
    public final Log buildRegisterLog(
            String num, //次数
            String regId,
            String userId,
            String method, // 方法
            String location, // 维度的经纬度
            String channel // 渠道
    ) {
        Log log = new Log();
        log.putContent("reg_id", regId);
        log.putContent("user_id", userId);
        log.putContent("method", method);
        log.putContent("location", location);
        log.putContent("channel", channel);
        log.putContent("num", num);
        return log;
    }

    public final Log buildMethodLog(
            String regId,
            String userId,
            String method, // 方法
            String location, // 维度的经纬度
            String channel // 渠道
    ) {
        Log log = new Log();
        log.putContent("reg_id", regId);
        log.putContent("user_id", userId);
        log.putContent("method", method);
        log.putContent("location", location);
        log.putContent("channel", channel);
        return log;
    }

    public void sendMethodLog(
            String regId,
            String userId,
            String method,
            String location,
            String channel
    ){
        Log log = buildMethodLog(regId,userId,method,location,channel);
        producer.addLog(log);
    }

    public void sendRegisterLog(
            String num,
            String regId,
            String userId,
            String method,
            String location,
            String channel
    ){
        Log log = buildRegisterLog(num,regId,userId,method,location,channel);
        producer.addLog(log);
    }

    /*
     * The same calls under the names some screens use.
     */

    public void init(Context ctx) throws LogProducerException {
        initProducer(ctx);
    }

    /**
     * Despite its name, this records a method-style entry (reg_id, user_id, method, location,
     * channel) and does not go through buildEventLog. sendLog and sendEvent do the same.
     */
    public void logEvent(String regId, String userId, String method, String location, String channel) {
        sendMethodLog(regId, userId, method, location, channel);
    }

    public void sendLog(String regId, String userId, String method, String location, String channel) {
        sendMethodLog(regId, userId, method, location, channel);
    }

    public void sendEvent(String regId, String userId, String method, String location, String channel) {
        sendMethodLog(regId, userId, method, location, channel);
    }

    /**
     * logCount and logCountEvent both record a register entry, which adds num to the method
     * fields.
     */
    public void logCount(String num, String regId, String userId, String method, String location, String channel) {
        sendRegisterLog(num, regId, userId, method, location, channel);
    }

    public void logCountEvent(String num, String regId, String userId, String method, String location, String channel) {
        sendRegisterLog(num, regId, userId, method, location, channel);
    }

}
