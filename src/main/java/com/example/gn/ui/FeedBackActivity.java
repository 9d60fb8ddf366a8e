/*
 * Lets a logged-in user write feedback, by typing or by holding a button to dictate, and posts it
 * to the server. The text field drives the rest of the screen: each edit, typed or filled in by
 * speech results, runs updateSubmitState, which enables submit only for non-empty text and shows
 * the character count. A hold on the voice button first rechecks permissions, then shows the wave
 * animation and starts the recognizer created in initView; releasing the button stops both.
 * Submitting sends the text with the user's id and username, closes the screen on success, and on
 * failure either logs out or shows a toast. onDestroy cancels and destroys the recognizer.
 */
package com.example.gn.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import util.ActivityHelper;
import app.location.AppUtils;
import network.ApiClient;
import network.ErrorResponse;
import network.ResponseCallback;

import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.view.WaveView;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.lanmerix.baselib.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity implements InitListener {
    public ImageView voiceButton;
    public TextView submitView;
    public TextView wordCountView;
    public TextView voiceHintView;
    public EditText contentInput;
    public WaveView waveView;
    /**
     * Scratch list of the permissions still missing; checkPermissions clears and refills it on
     * every call.
     */
    public ArrayList permissionList;
    public SpeechRecognizer speechRecognizer;

    public FeedBackActivity() {
        permissionList=new ArrayList();
    }


    /**
     * Submit is selected and clickable only while the field has text. The count is String.length
     * in UTF-16 units, so typing 你好 shows 2, and a character outside the Basic Multilingual Plane
     * counts as 2.
     */
    public final void updateSubmitState(){
        String word=contentInput.getText().toString();
        submitView.setSelected(word.length()>0);
        submitView.setClickable(word.length()>0);
        wordCountView.setText(contentInput.getText().toString().length()+"");
    }
    @Override
    public final void initData() {

    }

    /**
     * Returns true only when RECORD_AUDIO and both calendar permissions are granted. Otherwise it
     * asks for just the missing ones under request code 1000 and returns false at once. The user's
     * answer comes later, so the caller must check again, as the voice button does on its next
     * press.
     */
    public final boolean checkPermissions(){
        permissionList.clear();
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)!=PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.RECORD_AUDIO);
        }
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR)!=PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.WRITE_CALENDAR);
        }
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR)!=PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.READ_CALENDAR);
        }
        if (permissionList.isEmpty()) {
            return true;
        }else {
            String[] permissions = (String[]) permissionList.toArray(new String[permissionList.size()]);// 将List转为数组
            ActivityCompat.requestPermissions(this, permissions, 1000);
        }
        return false;
    }

    @Override
    public final void initView() {
        // Asks for the missing permissions; the recognizer is created either way (recording needs
        // the permissions, creating it does not), so a hold after granting them can listen.
        checkPermissions();
        {
            Log.d("FeedBackActivity","initXFEngine: 初始化");
            // This activity is also the InitListener, and its onInit is empty, so the init result
            // code is not examined.
            speechRecognizer=SpeechRecognizer.createRecognizer(this,FeedBackActivity.this);
            speechRecognizer.setParameter("cloud_grammar", null);
            speechRecognizer.setParameter("subject", null);
            // Results come back as JSON strings, which onResult hands to
            // ActivityHelper.parseResult.
            speechRecognizer.setParameter("result_type","json");
            speechRecognizer.setParameter("engine_type", "cloud");
            speechRecognizer.setParameter("language", "zh_cn");
            speechRecognizer.setParameter("accent", "mandarin");
            speechRecognizer.setParameter("vad_bos", "4000");
            speechRecognizer.setParameter("vad_eos", "1000");
            speechRecognizer.setParameter("asr_ptt","1");
        }

        submitView=findViewById(R.id.submit);
        voiceHintView=findViewById(R.id.voice_hint);
        wordCountView=findViewById(R.id.word_count);
        contentInput=findViewById(R.id.content);
        waveView=findViewById(R.id.wave_view);
        voiceButton=findViewById(R.id.clock_voice);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks call dismissLoading, so the spinner clears on success and on
                // failure.
                showLoading("提交中");
                // ApiClient.toRequestBody turns this map into the request body; the text is sent
                // exactly as typed, with no trimming.
                Map<String,String> params=new HashMap<>();
                params.put("content",contentInput.getText().toString());
                // Needs a logged-in session; APP.instance.user is read without a check.
                params.put("userid", APP.instance.user.getId());
                params.put("userphone",APP.instance.user.getUsername());
                ApiClient.getInstance().getService()
                        .addFeedback(ApiClient.getInstance().toRequestBody(params))
                        .enqueue(new ResponseCallback() {
                            @Override
                            public void onFailure(ErrorResponse error) {
                                dismissLoading();
                                // Error code -2 logs the user out instead of showing the failure
                                // toast. Any other code only shows the toast and leaves the screen
                                // open, so the same text can be sent again.
                                if (error.code==-2){
                                    AppUtils.logout();
                                }else {
                                    ActivityHelper.showToast(FeedBackActivity.this,"提交失败");
                                }
                            }

                            @Override
                            public void onSuccess(Object data) {
                                dismissLoading();
                                ActivityHelper.showToast(FeedBackActivity.this,"提交成功");
                                // The screen closes only on success.
                                finish();
                            }
                        });
            }
        });
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });

        voiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Returning false from ACTION_DOWN declines the gesture, so this view gets
                        // no ACTION_UP for it and nothing has been started that needs stopping.
                        // The request fired by the check lets a later hold succeed once the
                        // permissions are granted.
                        if(!checkPermissions()){
                            ActivityHelper.showToast(FeedBackActivity.this,"录音权限获取失败，不能录音");
                            return false;
                        }
                        waveView.setVisibility(View.VISIBLE);
                        waveView.setDuration(5000);
                        waveView.setStyle(Paint.Style.FILL);
                        waveView.setColor(Color.parseColor("#E50015"));
                        waveView.setInterpolator(new LinearOutSlowInInterpolator());
                        // The running flag stops a second hold from starting the wave task again
                        // while it is already running; ACTION_UP clears the flag.
                        if (!waveView.running) {
                            waveView.running = true;
                            waveView.waveTask.run();
                        }
                        voiceHintView.setText("说完后放开");
                        // A new listener is built for every hold, so pieces starts empty and the
                        // first result of a new hold replaces any earlier text. Example: results
                        // 今天 then 天气 show 今天天气; the next hold's first result 好 leaves just 好.
                        speechRecognizer.startListening(new RecognizerListener() {
                            // One phrase can come in several results; together they fill the field.
                            final StringBuilder pieces = new StringBuilder();

                            @Override
                            public void onVolumeChanged(int i, byte[] bytes) {

                            }

                            @Override
                            public void onBeginOfSpeech() {

                            }

                            @Override
                            public void onEndOfSpeech() {

                            }

                            @Override
                            public void onResult(RecognizerResult recognizerResult, boolean b) {
                                // Each phrase replaces the whole field; its pieces are joined.
                                // setText triggers afterTextChanged, which refreshes the submit
                                // state and count.
                                contentInput.setText(pieces.append(ActivityHelper.parseResult(recognizerResult.getResultString())));
                            }

                            @Override
                            public void onError(SpeechError speechError) {

                            }

                            @Override
                            public void onEvent(int i, int i1, int i2, Bundle bundle) {

                            }
                        });
                        break;
                    case MotionEvent.ACTION_UP:
                        // Ends the hold: the recognizer stops listening, the wave is hidden and
                        // its flag cleared so the next press restarts it, and the hint goes back
                        // to its idle text.
                        speechRecognizer.stopListening();
                        waveView.setVisibility(View.GONE);
                        waveView.running = false;
                        voiceHintView.setText("长按说话");
                        break;
                }
                // Consuming the events after a successful ACTION_DOWN keeps the rest of the
                // gesture, including ACTION_UP, coming to this listener.
                return true;
            }
        });

        // Sets the starting state: with the field empty, submit is off and the count reads 0.
        updateSubmitState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recognizer holds this screen and may still be listening.
        speechRecognizer.cancel();
        speechRecognizer.destroy();
    }

    @Override
    public void onInit(int i) {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_feedback;
    }
}
