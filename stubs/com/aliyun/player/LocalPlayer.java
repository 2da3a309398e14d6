// Stand-in for Aliyun's video player SDK (com.aliyun.player), not served here (native library).
// The one player the factory hands out. It keeps its source and listeners and walks the states
// (initalized, prepared, started, paused, stopped) as the real player does, telling its listeners
// on the main thread; it decodes and renders nothing, so there is no position update and no
// completion, but starting a prepared source reports its first frame rendered, as the real
// player does. Preparing with no source reports an error.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.StsInfo;
import com.aliyun.player.source.VidSts;

import java.util.LinkedHashMap;
import java.util.Map;

class LocalPlayer implements AliPlayer, AliListPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());

    private int state = idle;
    private boolean startWhenPrepared;
    private boolean released;
    private Object source;
    private final Map<String, String> urls = new LinkedHashMap<>();
    private int preloadCount;
    private boolean loop;
    private boolean fastStart;
    private boolean hardwareDecoder;
    private PlayerConfig config = new PlayerConfig();
    private CacheConfig cacheConfig;
    private SurfaceHolder display;
    private Surface surface;

    private OnPreparedListener onPreparedListener;
    private OnRenderingStartListener onRenderingStartListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnStateChangedListener onStateChangedListener;
    /**
     * Kept but never called: nothing is decoded, so no video size is ever known, whereas the real
     * player reports the size of the decoded video.
     */
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnLoadingStatusListener onLoadingStatusListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnSubtitleDisplayListener onSubtitleDisplayListener;
    private OnTrackChangedListener onTrackChangedListener;
    private OnSnapShotListener onSnapShotListener;

    private void post(Runnable runnable) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    runnable.run();
                }
            }
        });
    }

    private void setState(final int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        post(new Runnable() {
            @Override
            public void run() {
                if (onStateChangedListener != null) {
                    onStateChangedListener.onStateChanged(newState);
                }
            }
        });
    }

    @Override
    public void setDataSource(VidSts vidSts) {
        source = vidSts;
        setState(initalized);
    }

    @Override
    public void addUrl(String url, String uid) {
        urls.put(uid, url);
    }

    @Override
    public void moveTo(String uid, StsInfo stsInfo) {
        String url = urls.get(uid);
        source = url;
        state = idle;
        if (url == null) {
            reportError(ErrorInfo.CODE_NO_SOURCE, "no url added for " + uid);
            return;
        }
        setState(initalized);
        prepare();
    }

    private void reportError(final int code, final String msg) {
        setState(error);
        post(new Runnable() {
            @Override
            public void run() {
                if (onErrorListener != null) {
                    onErrorListener.onError(new ErrorInfo(code, msg));
                }
            }
        });
    }

    @Override
    public void prepare() {
        if (source == null) {
            reportError(ErrorInfo.CODE_NO_SOURCE, "no data source");
            return;
        }
        setState(prepared);
        post(new Runnable() {
            @Override
            public void run() {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                if (startWhenPrepared) {
                    startWhenPrepared = false;
                    start();
                }
            }
        });
    }

    @Override
    public void start() {
        if (state == prepared) {
            setState(started);
            post(new Runnable() {
                @Override
                public void run() {
                    if (onRenderingStartListener != null) {
                        onRenderingStartListener.onRenderingStart();
                    }
                }
            });
        } else if (state == paused || state == started) {
            setState(started);
        } else if (state == initalized) {
            startWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        if (state == started) {
            setState(paused);
        }
    }

    @Override
    public void stop() {
        startWhenPrepared = false;
        if (state != idle && state != stopped) {
            setState(stopped);
        }
    }

    @Override
    public void release() {
        released = true;
        state = idle;
        source = null;
        urls.clear();
    }

    /**
     * Reports the seek as complete at once without moving anything, since the position stays 0;
     * the real player moves playback to the given position before reporting.
     */
    @Override
    public void seekTo(long position) {
        post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    /**
     * Does nothing, as no frame is ever drawn; the real player redraws the current frame on its
     * surface.
     */
    @Override
    public void redraw() {
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Only kept: with no completion, looping never takes effect, unlike the real player, which
     * restarts at the end when looping is on.
     */
    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public void setFastStart(boolean fastStart) {
        this.fastStart = fastStart;
    }

    @Override
    public void setPreloadCount(int count) {
        preloadCount = count;
    }

    @Override
    public void enableHardwareDecoder(boolean enable) {
        hardwareDecoder = enable;
    }

    @Override
    public PlayerConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    @Override
    public void setCacheConfig(CacheConfig config) {
        cacheConfig = config;
    }

    /** Nothing is decoded, so the length is unknown: 0. */
    @Override
    public long getDuration() {
        return 0;
    }

    /**
     * Width here and height below are always 0 since nothing is decoded; the real player gives the
     * video's size once it is prepared.
     */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        onRenderingStartListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        onStateChangedListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        onLoadingStatusListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnSubtitleDisplayListener(OnSubtitleDisplayListener listener) {
        onSubtitleDisplayListener = listener;
    }

    @Override
    public void setOnTrackChangedListener(OnTrackChangedListener listener) {
        onTrackChangedListener = listener;
    }

    @Override
    public void setOnSnapShotListener(OnSnapShotListener listener) {
        onSnapShotListener = listener;
    }
}
