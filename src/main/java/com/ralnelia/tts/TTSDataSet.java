/*
 * Plays the spoken form of one message by streaming audio from the Google Translate speech URL
 * through a single MediaPlayer. The constructor builds the URI from the language and the
 * URL-encoded text, then sets the data source and prepares synchronously. If either step fails, it
 * releases the player and rethrows. Only after that does it register itself for player events,
 * which it forwards to its Callback together with this instance.
 */
package com.ralnelia.tts;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.net.URLEncoder;
import java.util.Locale;

class TTSDataSet implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
    /**
     * The format takes the language code first and the encoded message second; a system property
     * with the host name as its key can replace the host part.
     */
    static final String URL_FORMAT = System.getProperty("translate.google.com", "http://translate.google.com") + "/translate_tts?client=tw-ob&v=2.0&ie=UTF-8&tl=%s&q=%s";
    private Uri mDataSource;
    private MediaPlayer mMediaPlayer;
    private Callback mCallback;

    public interface Callback {
        void onError(TTSDataSet nDataSet, int what, int extra);

        void onCompletion(TTSDataSet nDataSet);

        void onPlayStarted(TTSDataSet nDataSet);
    }

    public TTSDataSet(Context context, String szMessage, String szLang,
            Callback nCallback) throws Exception {
        mCallback = nCallback;

        String szEncodedText = null;

        // UTF-8 is tried first; the fallback uses the deprecated single-argument overload, which
        // encodes with the platform default charset.
        try {
            szEncodedText = URLEncoder.encode(szMessage, "UTF-8");
        } catch (Exception e) {
            szEncodedText = URLEncoder.encode(szMessage);
        }

        // Locale.ENGLISH keeps formatting independent of the device locale, e.g. "hi there" with
        // "en" yields "...&tl=en&q=hi+there".
        mDataSource = Uri.parse(String.format(Locale.ENGLISH, URL_FORMAT,
                szLang, szEncodedText));

        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(context, mDataSource);
            // prepare() blocks until the stream source is ready, so constructing an instance waits
            // on the network on the calling thread.
            mMediaPlayer.prepare();
        } catch (Exception e) {
            // Releasing here keeps a failed construction from holding a native player; the caller
            // still receives the original exception.
            releaseAll();
            throw e;
        }
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnPreparedListener(this);
    }

    /**
     * Repeated calls do nothing after the first, because the field is set to null at the end.
     */
    public void releaseAll() {
        if (mMediaPlayer == null) {
            return;
        }

        // stop() can throw in player states where stopping is not allowed; the exception is
        // ignored so release() still runs.
        try {
            mMediaPlayer.stop();
        } catch (Exception e) {
        }

        try {
            mMediaPlayer.release();
        } catch (Exception e) {
        }

        mMediaPlayer = null;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mCallback != null) {
            mCallback.onError(this, what, extra);
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mCallback != null) {
            mCallback.onCompletion(this);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();

        mCallback.onPlayStarted(this);
    }
}
