/*
 * Lets the user create one reminder: initData wires every view, and the confirm button turns the
 * typed content, the time held in timeMillis and the repeat tag on repeatDaysView into a calendar
 * event and then a stored Tip. Holding the voice button runs the speech recognizer. On the final
 * result the text is rewritten from Chinese numerals to digits and split into time segments, and
 * the first segment with a real date replaces timeMillis and the shown time. The recognizer exists
 * only after initSpeechEngine, which runs once RECORD_AUDIO, WRITE_CALENDAR and READ_CALENDAR are
 * all granted or a RECORD_AUDIO grant arrives. Permission requests are throttled by a stored
 * timestamp, and onDestroy releases the recognizer.
 */
package com.example.gn.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.example.gn.R;
import com.example.gn.model.Tip;
import com.example.gn.view.WaveView;
import com.github.gzuliyujiang.wheelview.widget.NumberWheelView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.lanmerix.baselib.base.BaseActivity;

import app.prefs.ApiFactory;
import handler.MainHandler;
import callbacks.Confirm;
import callbacks.DayOption;
import callbacks.HourFormatter;
import callbacks.MinuteFormatter;
import callbacks.MonthOption;
import callbacks.NoRepeatOption;
import callbacks.TimeConfirm;
import callbacks.WeekOption;
import callbacks.WorkDayOption;
import callbacks.WorkWeekOption;
import callbacks.YearOption;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import app.prefs.PrefsStore;
import calendar.CalendarReminder;
import reminder.ReminderOptions;
import reminder.WheelUnits;
import speech.ParsedTime;
import speech.SpeechData;
import speech.TimePoint;
import util.ActivityHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen for adding one reminder. The content can be typed or spoken, the time is picked on wheels
 * or read from speech, and the repeat option comes from a bottom sheet. A Tip is saved only after
 * CalendarReminder.addReminder returns at least one event.
 */
public class AddTipActivity extends BaseActivity implements InitListener {

    /**
     * 提醒时间
     */
    public long timeMillis;

    /**
     * Shows the reminder time as HH:mm. It starts at the current time, is rewritten from a speech
     * result, and a tap on it opens the hour and minute wheels.
     */
    public TextView timeText;
    /**
     * Visible and animating only while the voice button is held down.
     */
    public WaveView waveView;
    public ImageView voiceButton;
    public TextView repeatTab;
    public TextView singleTab;
    public EditText contentInput;
    public TextView voiceHintText;
    /**
     * Its tag, when set, becomes the Tip's repeat string on confirm; with no tag the repeat is the
     * empty string.
     */
    public TextView repeatDaysView;
    /**
     * Null until initSpeechEngine runs, so code that uses it must first make sure it was created.
     */
    public SpeechRecognizer recognizer;

    /**
     * Created once when the Activity is built. The time wheels take their default hour and minute
     * from it, not from timeMillis.
     */
    public Calendar calendar = Calendar.getInstance(Locale.CHINA);

    /**
     * Holds the cleaned recognized text and the capture-time strings, and is handed to every
     * ParsedTime built from one result.
     */
    public SpeechData speechData;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_add_tip;
    }

    @Override
    public final void initListener() {

    }
    /**
     * Filled by checkAudioPermissions with the permissions still missing.
     * onRequestPermissionsResult compares its size with the grant array, so it must still hold the
     * list from the matching request.
     */
    public ArrayList permissionsToRequest = new ArrayList<String>();

    /**
     * 读取重复选项布局上保存的选中状态
     */
    public static boolean isOptionChecked(AddTipActivity activity, LinearLayout layout) {
        // A layout with no tag under R.id.tag_checked counts as unchecked; otherwise the stored
        // Boolean is returned.
        return layout.getTag(R.id.tag_checked) == null ? false : ((Boolean) layout.getTag(R.id.tag_checked)).booleanValue();
    }

    /**
     * Creates the cloud recognizer for Mandarin Chinese with JSON results, and onInit on this
     * Activity reports failures. It is called from initData when all permissions are already
     * granted, after a RECORD_AUDIO grant, and on a voice press that finds none yet.
     */
    public final void initSpeechEngine() {
        Log.d("AddTipActivity", "initXFEngine: 初始化");
        // This Activity is both the context and the InitListener, so the engine's init status
        // arrives in onInit.
        recognizer = SpeechRecognizer.createRecognizer(AddTipActivity.this, this);
        //设置听写参数
        recognizer.setParameter(SpeechConstant.CLOUD_GRAMMAR, null);
        recognizer.setParameter(SpeechConstant.SUBJECT, null);
        //设置返回结果格式
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");

        //设置引擎类型
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        //设置语音语种
        recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        //设置口音
        recognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        // Listening ends if no speech begins within 4000 ms. After speech, 1000 ms of silence ends
        // the input.
        recognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
        //设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入
        recognizer.setParameter(SpeechConstant.VAD_EOS, "1000");
        recognizer.setParameter(SpeechConstant.ASR_PTT, "1");
    }
    /**
     * 检查录音及日历权限，缺少时申请（两天内最多申请一次）
     *
     * @return 权限是否已全部授予
     */
    public final boolean checkAudioPermissions() {
        // The index order matters: the three checks below test entries 0, 1 and 2 separately.
        final String[] permissions = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR};
        // Clearing first means the list reflects only this call, which the permission callback
        // later counts against.
        permissionsToRequest.clear();//清空没有通过的权限
        //收集未授予的权限
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(permissions[0]);
        }
        if (ContextCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(permissions[1]);
        }
        if (ContextCompat.checkSelfPermission(this, permissions[2]) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(permissions[2]);
        }

        // Any missing permission, calendar ones included, makes the method return false, so voice
        // input needs all three.
        if (!permissionsToRequest.isEmpty()) {
            //两天内已申请过则不再申请
            long lastRequestTime = PrefsStore.getInstance(context).getLong("write_cal");
            // 172800000 ms is 2 × 24 × 60 × 60 × 1000. For example, a last request 100,000,000 ms
            // ago is still inside the window, so only the toast is shown and nothing is asked.
            if (System.currentTimeMillis() - lastRequestTime <= 172800000L) {
                ActivityHelper.showToast(AddTipActivity.this, "功能暂未开放，请稍后再试");
                return false;
            }
            // The timestamp is written before the request, so a denial also starts a new two-day
            // wait.
            PrefsStore.getInstance(context).putLong("write_cal", System.currentTimeMillis());
            // Request code 1000 is the value onRequestPermissionsResult checks before it handles
            // the answer.
            ActivityCompat.requestPermissions(AddTipActivity.this, (String[]) permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                    1000);
            // Returns false even though a request was made; the engine is created later, from the
            // callback, if RECORD_AUDIO is granted.
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final void initData() {
        // Defaults the reminder to now, matching the HH:mm text set further down, so confirming
        // without touching time or voice schedules for the current moment.
        timeMillis = System.currentTimeMillis();
        //检查权限
        if (checkAudioPermissions()) {
            // Creating the engine here covers the case where all permissions were granted on an
            // earlier visit.
            initSpeechEngine();
        }
        // Created before any listener is attached, so a speech result always has an object to
        // fill.
        speechData = new SpeechData();
        //返回事件
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        repeatTab = findViewById(R.id.tv_repeat);
        voiceHintText = findViewById(R.id.tv_voice_hint);
        waveView = findViewById(R.id.wave_view);
        voiceButton = findViewById(R.id.iv_voice);
        singleTab = findViewById(R.id.tv_single);
        timeText = findViewById(R.id.tv_init);
        contentInput = findViewById(R.id.et_tip);
        repeatDaysView = findViewById(R.id.tv_days);
        //选择tab
        repeatTab.setSelected(true);
        // The two tabs stay exclusive: every path that selects one clears the other.
        singleTab.setSelected(false);

        repeatTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeatTab.setSelected(true);
                singleTab.setSelected(false);
            }
        });

        singleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeatTab.setSelected(false);
                singleTab.setSelected(true);
            }
        });
        /**
         * 确认提交
         */
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text is required; time and repeat always have values.
                String tip = contentInput.getText().toString();
                if (TextUtils.isEmpty(tip)) {
                    ActivityHelper.showToast(AddTipActivity.this, "请输入提醒内容");
                    return;
                }
                Tip tipData = new Tip();
                tipData.setContent(tip);
                //执行一次提醒表查询，结果未使用
                SQLite.select().from(Tip.class).queryList();
                // The time comes from timeMillis as last set by initData, speech or the time
                // dialog path.
                tipData.setTime(timeMillis);
                if (repeatDaysView.getTag() == null)
                    tipData.setRepeat("");
                else
                    tipData.setRepeat(repeatDaysView.getTag().toString());
                // The calendar call takes seconds. For timeMillis 600000, time is 600 and the
                // event starts at 600 − 300 = 300, five minutes before the reminder.
                long time = timeMillis / 1000;
                // ReminderOptions.Mode.ALARM.value selects the reminder mode, and the content is
                // passed both as the title and as the description.
                CalendarReminder.Result calendarResult = CalendarReminder.addReminder(context, tipData.getContent(), ReminderOptions.Mode.ALARM.value, time - 60 * 5, time, tipData.getContent(), tipData.getRepeat());
                // A null or empty event list is treated as failure, and nothing is written to the
                // database.
                if (calendarResult.events != null && !calendarResult.events.isEmpty()) {
                    tipData.setStatus(1);
                    // Only the id of the first returned event is kept on the Tip.
                    tipData.setCalendarId(calendarResult.events.get(0).id);
                    ActivityHelper.showToast(AddTipActivity.this, "添加成功");
                    // The Tip is saved only after its status and calendar id are set, so a stored
                    // row always has both.
                    tipData.save();
                    // The screen closes 500 ms later on the main handler instead of at once.
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                } else {

                    // On failure the screen stays open with its inputs intact so the user can try
                    // again.
                    ActivityHelper.showToast(AddTipActivity.this, "提醒添加失败，请重新添加");
                }

            }

        });

        // Opens a fresh bottom sheet each time, so the option rows start from the layout's default
        // state.
        findViewById(R.id.date_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(AddTipActivity.this,
                        R.style.MaterialDialogSheet);
                bottomSheetDialog.setContentView(R.layout.dialog_repeat);

                // Each of the seven repeat rows gets its own listener, built from the row layout
                // and its indicator image.
                final LinearLayout dayLayout = bottomSheetDialog.findViewById(R.id.included_day);
                final ImageView dayImage = bottomSheetDialog.findViewById(R.id.iv_day_control);
                dayLayout.setOnClickListener(new DayOption(
                        dayLayout, dayImage));

                final LinearLayout weekLayout = bottomSheetDialog.findViewById(R.id.included_week);
                final ImageView weekImage = bottomSheetDialog.findViewById(R.id.iv_week_control);
                weekLayout.setOnClickListener(new WeekOption(
                        weekLayout, weekImage));

                final LinearLayout monthLayout = bottomSheetDialog.findViewById(R.id.included_month);
                final ImageView monthImage = bottomSheetDialog.findViewById(R.id.iv_month_control);
                monthLayout.setOnClickListener(new MonthOption(
                        monthLayout, monthImage));

                final LinearLayout workDayLayout = bottomSheetDialog.findViewById(R.id.included_work_day);
                final ImageView workDayImage = bottomSheetDialog.findViewById(R.id.iv_work_day_control);
                workDayLayout.setOnClickListener(new WorkDayOption(
                        workDayLayout, workDayImage));

                final LinearLayout workWeekLayout = bottomSheetDialog.findViewById(R.id.included_work_week);
                final ImageView workWeekImage = bottomSheetDialog.findViewById(R.id.iv_work_week_control);
                workWeekLayout.setOnClickListener(new WorkWeekOption(
                        workWeekLayout, workWeekImage));

                final LinearLayout yearLayout = bottomSheetDialog.findViewById(R.id.included_year);
                final ImageView yearImage = bottomSheetDialog.findViewById(R.id.iv_year_control);
                yearLayout.setOnClickListener(new YearOption(
                        yearLayout, yearImage));

                final LinearLayout noRepeatLayout = bottomSheetDialog.findViewById(R.id.included_no_repeat);
                final ImageView noRepeatImage = bottomSheetDialog.findViewById(R.id.iv_no_repeat_control);
                noRepeatLayout.setOnClickListener(new NoRepeatOption(
                        noRepeatLayout, noRepeatImage));

                View confirmView = bottomSheetDialog.findViewById(R.id.tv_repeat_confirm);
                // Confirm receives the sheet and all seven row layouts, which isOptionChecked can
                // read through their checked tags.
                confirmView.setOnClickListener(new Confirm(
                        AddTipActivity.this, bottomSheetDialog,
                        noRepeatLayout, yearLayout, workWeekLayout, workDayLayout,
                        monthLayout, weekLayout, dayLayout));
                // The window is widened only after show; the width is the full screen width from
                // ApiFactory.
                bottomSheetDialog.show();//显示Dialog
                Window window = bottomSheetDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ApiFactory.getScreenWidth(AddTipActivity.this);
                window.setAttributes(lp);
            }
        });

        // Uses the current clock, which matches the timeMillis value set at the start of initData.
        timeText.setText(new SimpleDateFormat("HH:mm").format(new Date()));
        // Press-and-hold control: ACTION_DOWN starts listening and ACTION_UP stops it.
        voiceButton.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //开始识别，并设置监听器
                        if (!checkAudioPermissions()) {
                            // Permission is checked again on every press, because it may have been
                            // refused or revoked since the screen opened.
                            ActivityHelper.showToast(AddTipActivity.this,
                                    "录音权限获取失败，不能录音");
                            // Returning false on ACTION_DOWN means the view gets no further events
                            // for this gesture, so the ACTION_UP branch does not run for a press
                            // that never started listening.
                            return false;
                        }
                        // The wave runs a 5000 ms cycle with a filled style and the given color
                        // for as long as the button is held.
                        waveView.setVisibility(View.VISIBLE);
                        waveView.setDuration(5000);
                        waveView.setStyle(Paint.Style.FILL);
                        waveView.setColor(Color.parseColor("#E50015"));
                        waveView.setInterpolator(new LinearOutSlowInInterpolator());
                        waveView.start();
                        voiceHintText.setText("说完后放开");
                        // Permissions granted after the screen opened (or in settings) leave no engine yet.
                        if (recognizer == null) {
                            initSpeechEngine();
                        }
                        //设置听写监听器，并处理返回内容
                        recognizer.startListening(new RecognizerListener() {
                            // One phrase can come in several results; only the last one is parsed.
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
                            public void onResult(final RecognizerResult recognizerResult, boolean b) {
                                // Each partial result is passed through ActivityHelper.parseResult
                                // and appended; b is true only for the last one.
                                pieces.append(ActivityHelper.parseResult(recognizerResult.getResultString()));
                                if (!b) {
                                    return;
                                }
                                // name keeps the raw joined text, and it is what fills the content
                                // box, not the normalized copy.
                                String name = pieces.toString();
                                speechData.text = name;
                                /**
                                 * 识别到的语音翻译为时间
                                 */
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                                // Both time and raw are set to the capture moment in the form
                                // yyyy-MM-dd-HH-mm-ss, which gives ParsedTime its reference point.
                                speechData.time = speechData.raw = simpleDateFormat.format(Calendar.getInstance().getTime());
                                // Two ActivityHelper.replaceAll passes run on the text, one with a
                                // whitespace pattern and one with a pattern for runs of 的.
                                speechData.text = ActivityHelper.replaceAll(speechData.text, "\\s+");
                                speechData.text = ActivityHelper.replaceAll(speechData.text, "[的]+");

                                //匹配 X万Y 的简写 例如：三万五
                                Pattern pattern = Pattern.compile("[一二两三四五六七八九123456789]万[一二两三四五六七八九123456789](?!(千|百|十))");
                                // The lookahead rejects a trailing digit followed by 千, 百 or 十, so
                                // a full number such as 三万五千 is left for the later steps.
                                Matcher matcher = pattern.matcher(speechData.text);
                                StringBuffer sb = new StringBuffer();

                                while (matcher.find()) {
                                    String group = matcher.group();
                                    int date = 0;
                                    String[] res = group.split("万");
                                    if (res.length == 2) {
                                        // The trailing digit counts in thousands. If toInt maps 三
                                        // to 3 and 五 to 5, 三万五 becomes 3 × 10000 + 5 × 1000 =
                                        // 35000.
                                        date = ActivityHelper.toInt(res[0]) * 10000 + ActivityHelper.toInt(res[1]) * 1000;
                                    }
                                    // appendReplacement and appendTail rebuild the string with
                                    // each match swapped for its number, keeping the text between
                                    // matches.
                                    matcher.appendReplacement(sb, Integer.toString(date));
                                }
                                matcher.appendTail(sb);
                                String pstr = sb.toString();
                                //匹配 X千Y 的简写 例如：三千五
                                pattern = Pattern.compile("[一二两三四五六七八九123456789]千[一二两三四五六七八九123456789](?!(百|十))");
                                // This shorthand pass runs on the output of the 万 pass, so each
                                // stage sees the previous stage's digits.
                                matcher = pattern.matcher(pstr);
                                sb = new StringBuffer();
                                while (matcher.find()) {
                                    String group = matcher.group();
                                    int date = 0;
                                    String[] res = group.split("千");
                                    if (res.length == 2) {
                                        // Same rule one level down: if toInt gives 3 and 5, 三千五
                                        // becomes 3 × 1000 + 5 × 100 = 3500.
                                        date = ActivityHelper.toInt(res[0]) * 1000 + ActivityHelper.toInt(res[1]) * 100;
                                    }
                                    matcher.appendReplacement(sb, Integer.toString(date));
                                }
                                matcher.appendTail(sb);
                                pstr = sb.toString();

                                //匹配 X百Y 的简写 例如：三百五
                                pattern = Pattern.compile("[一二两三四五六七八九123456789]百[一二两三四五六七八九123456789](?!十)");
                                // The lookahead keeps 三百五十 whole, so it is handled after single
                                // digits and tens are converted.
                                matcher = pattern.matcher(pstr);
                                sb = new StringBuffer();
                                while (matcher.find()) {
                                    String group = matcher.group();
                                    int date = 0;
                                    String[] res = group.split("百");
                                    if (res.length == 2) {
                                        date = ActivityHelper.toInt(res[0]) * 100 + ActivityHelper.toInt(res[1]) * 10;
                                    }
                                    matcher.appendReplacement(sb, Integer.toString(date));
                                }
                                matcher.appendTail(sb);
                                pstr = sb.toString();

                                //将单个中文数字转为阿拉伯数字
                                pattern = Pattern.compile("[零一二两三四五六七八九]");
                                // Converts each remaining single Chinese digit, including 零 and 两,
                                // into its number through ActivityHelper.toInt. The place-value
                                // words 十, 百, 千 and 万 are left in place.
                                matcher = pattern.matcher(pstr);
                                sb = new StringBuffer();
                                while (matcher.find()) {
                                    matcher.appendReplacement(sb, Integer.toString(ActivityHelper.toInt(matcher.group())));
                                }
                                matcher.appendTail(sb);
                                pstr = sb.toString();
                                //匹配星期中的周日,避免被下一步的正则解析
                                pattern = Pattern.compile("(?<=(周|星期))[末天日]");
                                // The lookbehind only touches 末, 天 or 日 right after 周 or 星期, so
                                // that day name becomes a number before the tens pass runs.
                                matcher = pattern.matcher(pstr);
                                sb = new StringBuffer();
                                while (matcher.find()) {
                                    matcher.appendReplacement(sb, Integer.toString(ActivityHelper.toInt(matcher.group())));
                                }
                                matcher.appendTail(sb);
                                pstr = sb.toString();
                                //匹配十级别 例如: 十五 二十 三十五
                                pattern = Pattern.compile("(?<!(周|星期))0?[0-9]?十[0-9]?");
                                // Matches an optional leading digit, 十 and an optional trailing
                                // digit, unless the match directly follows 周 or 星期.
                                matcher = pattern.matcher(pstr);
                                sb = new StringBuffer();
                                while (matcher.find()) {
                                    String group = matcher.group();
                                    int date = 0;
                                    // String.split drops trailing empty strings, so a bare 十 gives
                                    // an empty array and 3十 gives one element.
                                    String[] res = group.split("十");
                                    // The cases: 十 → 10, 0十 → 10, 3十 → 30, 十5 → 15 (empty first
                                    // part), 2十5 → 25.
                                    if (res.length == 0) {
                                        date = 10;
                                    } else if (res.length == 1) {
                                        if (Integer.parseInt(res[0]) == 0) {
                                            date = 10;
                                        } else {
                                            date = Integer.parseInt(res[0]) * 10;
                                        }
                                    } else if (res.length == 2) {
                                        // An empty or zero tens digit means the tens value is 10,
                                        // so 十5 becomes 5 + 10 = 15.
                                        if (res[0].equals("") || Integer.parseInt(res[0]) == 0) {
                                            date = Integer.parseInt(res[1]) + 10;
                                        } else {
                                            date = Integer.parseInt(res[0]) * 10 + Integer.parseInt(res[1]);
                                        }
                                    }
                                    matcher.appendReplacement(sb, Integer.toString(date));
                                }
                                matcher.appendTail(sb);
                                pstr = sb.toString();

                                //匹配百级别 例如: 两百五十 五百二十 五百
                                pattern = Pattern.compile("0?[1-9]百[0-9]?[0-9]?");
                                // Runs after the tens pass, so 三百五十 has become 3百50 and now gives
                                // 3 × 100 + 50 = 350; a bare 5百 gives 500.
                                matcher = pattern.matcher(pstr);
                                sb = new StringBuffer();
                                while (matcher.find()) {
                                    String group = matcher.group();
                                    int date = 0;
                                    String[] res = group.split("百");
                                    if (res.length == 1) {
                                        date = Integer.parseInt(res[0]) * 100;
                                    } else if (res.length == 2) {
                                        date = Integer.parseInt(res[0]) * 100 + Integer.parseInt(res[1]);
                                    }
                                    matcher.appendReplacement(sb, Integer.toString(date));
                                }
                                matcher.appendTail(sb);
                                pstr = sb.toString();

                                //匹配1000级别 例如: 两千五百 五千二百 五千
                                pattern = Pattern.compile("0?[1-9]千[0-9]?[0-9]?[0-9]?");
                                matcher = pattern.matcher(pstr);
                                sb = new StringBuffer();
                                while (matcher.find()) {
                                    String group = matcher.group();
                                    int date = 0;
                                    // Same split as the hundreds pass. For 两千五百, the hundreds pass
                                    // first turns 5百 into 500, and then 2千500 gives 2 × 1000 + 500
                                    // = 2500.
                                    String[] res = group.split("千");
                                    if (res.length == 1) {
                                        date = Integer.parseInt(res[0]) * 1000;
                                    } else if (res.length == 2) {
                                        date = Integer.parseInt(res[0]) * 1000 + Integer.parseInt(res[1]);
                                    }
                                    matcher.appendReplacement(sb, Integer.toString(date));
                                }
                                matcher.appendTail(sb);
                                pstr = sb.toString();

                                //匹配10000级别 例如: 三万一千五百
                                pattern = Pattern.compile("[0-9]+万[0-9]?[0-9]?[0-9]?[0-9]?");
                                // Runs last, so 三万一千五百 has become 3万1500 and gives 3 × 10000 +
                                // 1500 = 31500. The leading part can have any number of digits.
                                matcher = pattern.matcher(pstr);
                                sb = new StringBuffer();
                                while (matcher.find()) {
                                    String group = matcher.group();
                                    int date = 0;
                                    String[] res = group.split("万");
                                    if (res.length == 1) {
                                        date = Integer.parseInt(res[0]) * 10000;
                                    } else if (res.length == 2) {
                                        date = Integer.parseInt(res[0]) * 10000 + Integer.parseInt(res[1]);
                                    }
                                    matcher.appendReplacement(sb, Integer.toString(date));
                                }
                                matcher.appendTail(sb);
                                pstr = sb.toString();
                                // The fully normalized text replaces speechData.text before
                                // segmentation.
                                speechData.text = pstr;

                                // Holds the segments found by timeExpression, at most 99 of them.
                                String[] items = new String[99];
                                // SpeechData.timeExpression finds the time-like pieces of the
                                // normalized text.
                                Matcher spaceMatcher = SpeechData.timeExpression.matcher(pstr);

                                //上一次匹配的结束位置
                                int pre = -1;
                                //有效分割的次数
                                int count = 0;
                                // Matches that touch each other are merged into one segment, so an
                                // expression split into several adjacent matches is parsed as one
                                // piece.
                                while (spaceMatcher.find()) {
                                    // pre starts at -1 and a match start is never negative, so the
                                    // first match always opens a new segment and count - 1 is
                                    // never read below zero.
                                    if (pre == spaceMatcher.start()) {
                                        //与上一段紧邻，拼接到上一段
                                        items[count - 1] = items[count - 1] + spaceMatcher.group();
                                    } else {
                                        // Each new, non-touching match takes the next slot in
                                        // items.
                                        items[count++] = spaceMatcher.group();
                                    }
                                    // Storing the end lets the next match tell whether it starts
                                    // exactly where this one ended.
                                    pre = spaceMatcher.end();
                                }
                                // One ParsedTime is built per merged segment, in text order.
                                ParsedTime[] dates = new ParsedTime[count];
                                // Each ParsedTime gets the previous segment's timePoint, starting
                                // from new TimePoint(0), so later segments are read in the context
                                // of earlier ones.
                                TimePoint point = new TimePoint(0);
                                for (int i = 0; i < count; i++) {
                                    dates[i] = new ParsedTime(items[i], speechData, point);
                                    point = dates[i].timePoint;
                                }
                                // Only segments that produced a real date are kept; the rest are
                                // dropped before the first one is picked.
                                if (count >= 1) {
                                    //过滤掉未解析出时间的结果（东八区 1970-01-01 00:00）
                                    ArrayList<ParsedTime> list = new ArrayList<>();
                                    for (int i = 0; i < count; i++) {
                                        ParsedTime parsedTime = dates[i];
                                        // -28800000 ms is midnight 1970-01-01 at UTC+8, the value
                                        // a segment yields when no time was found.
                                        if (parsedTime.date.getTime() != -28800000L) {
                                            list.add(parsedTime);
                                        }
                                    }
                                    dates = list.toArray(new ParsedTime[list.size()]);
                                }
                                // With no usable date, only the content box is filled and the
                                // earlier time stays.
                                if (dates != null && dates.length > 0) {
                                    final StringBuilder stringBuilder = new StringBuilder();
                                    // The first surviving segment, in text order, is the one that
                                    // sets the time.
                                    final Date time = dates[0].date;
                                    Log.d("printResult", stringBuilder.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time == null ? new Date() : time))
                                            .append('-').append(dates[0].text).toString());
                                    // The raw recognized text becomes the reminder content, so
                                    // numbers appear as they were spoken.
                                    contentInput.setText(name);
                                    // This overwrites any time picked earlier; the HH:mm text is
                                    // then refreshed from the new value.
                                    timeMillis = dates[0].date.getTime();
                                    timeText.setText(new SimpleDateFormat("HH:mm").format(new Date(timeMillis)));
                                } else {
                                    contentInput.setText(name);
                                }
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
                        //停止录音
                        recognizer.stopListening();
                        // Hides and stops the wave and restores the hint once the finger lifts.
                        waveView.setVisibility(View.GONE);
                        waveView.stop();
                        voiceHintText.setText("长按说话");
                        break;
                }
                // Returning true consumes the gesture, so ACTION_UP reaches this listener after a
                // successful ACTION_DOWN.
                return true;
            }
        });

        //选择提醒时间
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and new wheels are built on every tap.
                final Dialog dialog = new Dialog(AddTipActivity.this, R.style.MaterialDialogSheet);
                dialog.setContentView(R.layout.dialog_time);
                NumberWheelView hourWheel = dialog.findViewById(R.id.wv_hh);
                NumberWheelView minuteWheel = dialog.findViewById(R.id.wv_mm);
                // A single WheelUnits object is shared by both formatters.
                WheelUnits holder = new WheelUnits();
                hourWheel.setFormatter(new HourFormatter(holder));
                minuteWheel.setFormatter(new MinuteFormatter(holder));
                // Minutes range from 0 to 59 and hours from 0 to 23, one step each.
                minuteWheel.setRange(0, 59, 1);
                hourWheel.setRange(0, 23, 1);
                // The defaults come from the calendar field, fixed when the Activity was created,
                // not from timeMillis.
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                hourWheel.setDefaultValue(hour);
                minuteWheel.setDefaultValue(minute);
                // TimeConfirm receives this Activity, both wheels and the dialog.
                dialog.findViewById(R.id.tv_time_confirm).setOnClickListener(new TimeConfirm(AddTipActivity.this, hourWheel, minuteWheel, dialog));
                dialog.show();//显示Dialog
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Full screen width with bottom gravity, so the dialog sits like a sheet along the
                // bottom edge.
                lp.width = (int) (1.0f * ApiFactory.getScreenWidth(AddTipActivity.this));
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recognizer holds this screen and may still be listening.
        if (recognizer != null) {
            recognizer.cancel();
            // cancel runs before destroy to end any session that is still open.
            recognizer.destroy();
        }
    }

    /**
     * 初始化回调
     */
    @Override
    public final void onInit(int i) {
        // Any code other than ErrorCode.SUCCESS is shown to the user together with its value.
        if (i != ErrorCode.SUCCESS) {
            ActivityHelper.showToast(AddTipActivity.this, "初始化失败，错误码：" + i);
        }
    }

    /**
     * 权限申请回调
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to the request with code 1000 from checkAudioPermissions are handled here.
        if (requestCode == 1000) {
            // A cancelled dialog gives an empty grant array, which fails the size check and shows
            // the failure toast.
            if (grantResults != null && grantResults.length == permissionsToRequest.size()) {
                for (int index = 0; index < permissions.length; index++) {
                    String permission = permissions[index];
                    // Only the RECORD_AUDIO answer matters here; calendar answers are ignored in
                    // this loop.
                    if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                        //同意的时候在处理
                        if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                            //权限开启初始化识别引擎
                            initSpeechEngine();
                        }
                    }
                }
            } else {
                // Shown whenever the number of grant results differs from the number of
                // permissions in the last list built.
                ActivityHelper.showToast(AddTipActivity.this, "录音权限获取失败，不能使用语音识别服务");
            }
        }

    }
}
