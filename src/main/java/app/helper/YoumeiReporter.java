/*
 * Logs a click on a youmei ad through its own SlsLogger, then gathers profile fields from MMKV and
 * hands them to sendReport. The constructor creates and initialises the logger, then calls init.
 * If initialisation throws, the stack trace is printed and the object is still built.
 */
package app.helper;

import android.content.Context;

import com.aliyun.sls.android.producer.LogProducerException;
import com.tencent.mmkv.MMKV;

public class YoumeiReporter {
    public MMKV store;
    public SlsLogger SLSLogger;

    public YoumeiReporter(Context context) {
        this.SLSLogger = new SlsLogger();
        try {
            this.SLSLogger.initProducer(context);
        } catch (LogProducerException e) {
            e.printStackTrace();
        }
        this.init();
    }

    public void reportYoumeiClick(String city, int dspId) {
        // The store is fetched again on each click.
        store = MMKV.mmkvWithID("measurement");
        String registrationId = this.store.decodeString("registrationId_not", "");
        String userId = this.store.decodeString("user_id", "0");
        String channelName = this.store.decodeString("channel_name", "normal");
        // The event type is "youmei_click", and dspId goes in as text.
        this.SLSLogger.sendMethodLog(registrationId, userId, "youmei_click", "" + dspId, channelName);

        String mobile = store.decodeString("mobile", "");
        String name = store.decodeString("name", "");
        String avatar = store.decodeString("avatar", "");
        // The stored avatar path is appended to the fixed backend base. An empty path leaves only
        // the base.
        avatar = "https://api.example" + avatar;

        this.sendReport(mobile, mobile, name, avatar, city);
    }

    public final void sendReport(String email, String mobile, String name, String avatar, String city) {
    }

    public final void init() {
    }
}
