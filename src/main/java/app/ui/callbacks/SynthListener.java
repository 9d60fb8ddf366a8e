package app.ui.callbacks;

import android.os.Bundle;

import com.example.gn.ui.CourseItemActivity;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

import util.ActivityHelper;

/**
 * Listens to the reading of a course page; a reading that ends in an error is shown as a toast.
 */
public final class SynthListener implements SynthesizerListener {
    public final CourseItemActivity activity;

    public SynthListener(CourseItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSpeakBegin() {
    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
    }

    @Override
    public void onSpeakPaused() {
    }

    @Override
    public void onSpeakResumed() {
    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {
    }

    @Override
    public void onCompleted(SpeechError error) {
        if (error != null) {
            ActivityHelper.showToast(activity, error.getPlainDescription(true));
        }
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }
}
