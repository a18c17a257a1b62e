/*
 * Speaks a fixed English phrase through Android's TextToSpeech as soon as the engine is ready. The
 * constructor starts the engine with this object as its listener, and onInit runs when startup
 * finishes, setting US English before speaking. shutdownTts stops speech and releases the engine.
 * Errors along the way are logged, not thrown.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class XTTS implements TextToSpeech.OnInitListener {
    private static final String TAG = XTTS.class.getSimpleName();

    private TextToSpeech tts;
    private Activity mAc;
    //----------------------------------------------------------
    //**********************************************************
    //===========================================================
    //***********************   INIT   ************************
    //===========================================================
    //**********************************************************
    //----------------------------------------------------------
    public XTTS(Activity activity) {
        try {

            mAc = activity;
            // Engine startup is asynchronous, and nothing is spoken until onInit reports SUCCESS.
            tts = new TextToSpeech(mAc, this);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    public void shutdownTts() {
        // tts stays null when the constructor failed, so this call then does nothing; the engine
        // holds its resources until shutdown is called.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    @Override
    public void onInit(int status) {
        try {

            if (status == TextToSpeech.SUCCESS) {
                // setLanguage returns a status rather than throwing, and missing data or an
                // unsupported language means nothing is spoken.
                int result = tts.setLanguage(Locale.US);
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.d(TAG, "This Language is not supported");
                } else {
                    speakOut();
                }
            } else {
                Log.d(TAG, "Initilization Failed!");
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    //----------------------------------------------------------
    //**********************************************************
    //===========================================================
    //***********************   UTILS   ************************
    //===========================================================
    //**********************************************************
    //----------------------------------------------------------
    private void speakOut() {
        // QUEUE_FLUSH drops anything still queued and speaks this text at once.
        tts.speak("speak it out speak it out speak it out", TextToSpeech.QUEUE_FLUSH, null);
    }
}
