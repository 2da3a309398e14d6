/*
 * Speaks text in Chinese through Android TextToSpeech and registers itself as the utterance
 * listener, whose callbacks do nothing. Engine start-up is asynchronous, so the first init speaks
 * its text only once onInit has set the language. Later init calls speak at once. If Chinese is
 * missing or unsupported, ready becomes false, and speak and stop do nothing from then on. release
 * shuts the engine down so that the next init builds a new one.
 */
package app.helper;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

public class SpeechHelper extends UtteranceProgressListener {
    /**
     * Starts true and is set false only when the language check fails.
     */
    public boolean ready = true;
    public TextToSpeech tts;
    public Context mContext;

    @Override
    public void onStart(String utteranceId) {

    }

    @Override
    public void onDone(String utteranceId) {
    }

    @Override
    public void onError(String utteranceId) {

    }

    public void init(Context mActivity, String speak) {
        // The application context is used, so the engine keeps no reference to the calling screen.
        mContext = mActivity.getApplicationContext();
        if (tts == null) {
            tts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // If the engine fails to start, ready is left unchanged and the first text is
                    // not spoken.
                    if (status == TextToSpeech.SUCCESS) {
                        int result = tts.setLanguage(Locale.CHINA);
                        // 设置音调，值越大声音越尖（女生），值越小则变成男声,1.0是常规
                        tts.setPitch(1.0f);
                        tts.setOnUtteranceProgressListener(SpeechHelper.this);
                        // 检查TTS数据已经安装并且可用
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            // 说明所需的语言（中文普通话）数据丢失或不受支持
                            ready = false;
                        } else {
                            // 可以用中文合成
                            speak(speak);
                        }
                    }
                }
            });
        } else {
            speak(speak);
        }
    }

    public void speak(String speak) {
        if (!ready) {
            return;
        }
        if (tts != null) {
            // QUEUE_FLUSH drops whatever is playing or queued and speaks only the new text.
            tts.speak(speak, TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }

    public void stop() {
        if (!ready) {
            return;
        }
        if (tts != null) {
            tts.stop();
        }
    }

    /** Shuts the engine down; a later init builds a new one. */
    public void release() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }
}
