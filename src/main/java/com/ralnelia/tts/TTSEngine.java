/*
 * Validates speech requests and keeps at most one TTSDataSet playing, under a lazily created
 * singleton that reports to one registered Callback. playTTS checks its arguments, the language
 * and the network state, then stops any current data set and builds a new one. The data set calls
 * back into this engine. On completion or error the engine notifies its own callback at once and
 * schedules the player's release 100 ms later through a Handler. isPlaying only reports whether a
 * data set is held.
 */
package com.ralnelia.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class TTSEngine implements TTSDataSet.Callback {
    /**
     * Failures are negative and success is zero, so a result below zero means the request was
     * refused.
     */
    public static final int ERROR_INVALID_PARAMETER = -2;
    public static final int ERROR_NETWORK_NOT_CONNECTED = -1;
    public static final int ERROR_NOT_SUPPOERTED_LANGUAGE = -3;
    public static final int ERROR_SYSTEM = -4;
    public static final int ERROR_SUCCESS = 0;

    public static final String LANG_KOREAN = "ko";
    public static final String LANG_JAPANESE = "ja";
    public static final String LANG_CHINESE_SIMPLE = "zh-CN";
    public static final String LANG_GERMANY = "de";
    public static final String LANG_ENGLISH = "en";
    public static final String LANG_SPAIN = "es";
    public static final String LANG_FRANCE = "fr";
    public static final String LANG_THAI = "th";
    public static final String LANG_INDONESIAN = "id";
    public static final String LANG_VIETNAM = "vi";

    public interface Callback {
        void onStartPlayTTS();

        void onStopPlayTTS(boolean bSuccess, int what, int extra);
    }

    /**
     * The check is unsynchronized; the Context from the first call is kept for the engine's
     * lifetime and later arguments are ignored.
     */
    public static TTSEngine getInstance(Context nContext) {
        if (singletone == null) {
            singletone = new TTSEngine(nContext);
        }
        return singletone;
    }

    private static TTSEngine singletone = null;

    /**
     * playTTS accepts only these codes; matching is exact and case-sensitive, so "EN" or "zh-cn"
     * are refused.
     */
    private static final String LANG_SUPPOERTED[] = new String[] { LANG_KOREAN,
        LANG_JAPANESE, LANG_CHINESE_SIMPLE, LANG_ENGLISH, LANG_FRANCE,
        LANG_GERMANY, LANG_SPAIN, LANG_THAI, LANG_INDONESIAN, LANG_VIETNAM };

    Context mContext;
    Callback mCallback;
    TTSDataSet mDataSet;

    private ResourceReleaseHandler mHandler;

    private TTSEngine(Context nContext) {
        mContext = nContext;
    }

    public void setCallback(Callback nCallback) {
        mCallback = nCallback;
    }

    /**
     * Checks run in order: parameters, then language, then network. For example, an empty message
     * returns -2 even with an unsupported language. ERROR_SUCCESS means the player was prepared;
     * the start of playback is signalled separately through the callback.
     */
    public int playTTS(String szMessage, String szLang, float nVolume) {
        if (szMessage == null || szMessage.length() < 1 || nVolume <= 0) {
            return ERROR_INVALID_PARAMETER;
        }

        if (szLang == null || szLang.length() < 1) {
            return ERROR_INVALID_PARAMETER;
        }

        if (!isSupportedLanguage(szLang)) {
            return ERROR_NOT_SUPPOERTED_LANGUAGE;
        }

        // Any current playback is released before the new request, so only one TTSDataSet exists
        // at a time, and a delayed release still pending for it is dropped.
        stopSound();
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }

        // status 2: network not connected
        if (NetworkUtil.checkStatus(mContext) == 2) {
            return ERROR_NETWORK_NOT_CONNECTED;
        }

        // Construction blocks while the player prepares; on failure no data set is kept, so
        // isPlaying returns false.
        try {
            mDataSet = new TTSDataSet(mContext, szMessage, szLang, this);
        } catch (Exception e) {
            e.printStackTrace();
            mDataSet = null;
            return ERROR_SYSTEM;
        }

        return ERROR_SUCCESS;
    }

    public boolean isPlaying() {
        return (mDataSet != null);
    }

    /**
     * Releases the player synchronously and drops the reference; does nothing when idle.
     */
    public void stopSound() {
        if (mDataSet != null) {
            mDataSet.releaseAll();
        }

        mDataSet = null;
    }

    /**
     * A null szLang matches no entry and yields false; the try/catch only wraps the loop.
     */
    public static boolean isSupportedLanguage(String szLang) {
        try {
            for (int i = 0; i < LANG_SUPPOERTED.length; i++) {
                if (LANG_SUPPOERTED[i].equals(szLang)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * The handler is created once and only ever sends what = 0, the code that playTTS removes.
     */
    private void releasePlayerWithDelay(int nDelay) {
        if (mHandler == null) {
            mHandler = new ResourceReleaseHandler(this);
        }

        mHandler.sendEmptyMessageDelayed(0, nDelay);
    }

    @Override
    public void onError(TTSDataSet nDataSet, int what, int extra) {
        // The null check skips notification when the data set was already dropped by stopSound or
        // a newer playTTS.
        if (mDataSet != null) {
            releasePlayerWithDelay(100);

            if (mCallback != null) {
                mCallback.onStopPlayTTS(false, what, extra);
            }
        }
    }

    @Override
    public void onCompletion(TTSDataSet nDataSet) {
        if (mDataSet != null) {
            // The client hears that playback ended before the release runs, so isPlaying stays
            // true for about 100 ms afterwards.
            releasePlayerWithDelay(100);

            if (mCallback != null) {
                mCallback.onStopPlayTTS(true, ERROR_SUCCESS, ERROR_SUCCESS);
            }
        }
    }

    @Override
    public void onPlayStarted(TTSDataSet nDataSet) {
        if (mCallback != null) {
            mCallback.onStartPlayTTS();
        }
    }

    /**
     * Holds the engine in a field and calls back into it when the delayed message arrives.
     */
    static class ResourceReleaseHandler extends Handler {
        private TTSEngine mEngine;

        public ResourceReleaseHandler(TTSEngine nEngine) {
            mEngine = nEngine;
        }

        @Override
        public void handleMessage(Message msg) {
            // Stops the data set that ended; a new playTTS drops this message first.
            mEngine.stopSound();
        }
    }
}
