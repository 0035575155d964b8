/*
 * A button that disables itself and counts down, appending the remaining seconds to its starting
 * label; it restores the label and enabled state when the timer finishes or cancel is called. XML
 * attributes set the total time, the step and auto-start. init records the label and, if
 * auto-start is on, starts the countdown right away.
 */
package com.selmelia.android.powersdk.component.ui.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.selmelia.android.powersdk.component.R;

/**
 * 倒计时按钮
 *
 */
public class PWRCountDownButton extends AppCompatButton {
    private CountDownTimer countDownTimer;
    private int totalTime = 10;                   //总时长，单位秒
    private int onceTime = 1;                     //每次减少时长，单位秒
    private final int unit = 1000;                //CountDownTimer 接收参数的单位 单位毫秒
    private String text;                          //用于倒计时完成后 显示 创建 对象后默认文字（初始文字）。
    private boolean isAutoStart = true;              //是否自动启动倒计时

    public PWRCountDownButton(Context context) {
        // Reads no attributes, so the defaults apply: 10 s total, 1 s step and auto-start.
        super(context, null);
        init();
    }

    public PWRCountDownButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public PWRCountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PWRCountDownButton, defStyleAttr, 0);
        totalTime = a.getInt(R.styleable.PWRCountDownButton_pwr_total_time, 10);
        onceTime = a.getInt(R.styleable.PWRCountDownButton_pwr_once_time, 1);
        isAutoStart = a.getBoolean(R.styleable.PWRCountDownButton_pwr_auto_countdown, true);
        // init runs after the attributes are read, so an XML auto-start uses the XML durations.
        init();
        a.recycle();
    }


    private void init() {
        // The label is captured once here. Text set later is replaced by this value whenever a
        // countdown ends or is cancelled.
        text = getText().toString();
        if (isAutoStart) {
            countDown(totalTime, onceTime);
        }
    }

    /**
     * Re-enables the button and restores the label even when no timer is running.
     */
    public void cancel() {
        if (countDownTimer != null) {
            try {
                countDownTimer.cancel();
                countDownTimer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setEnabled(true);
        setText(text);
    }

    public void countDown() {
        countDown(totalTime, onceTime);
    }

    /**
     * 倒计时
     *
     * @param totalTime 总时长(单位：秒)
     * @param onceTime  每次扣除时间（单位：秒）
     */
    private void countDown(int totalTime, int onceTime) {
        setEnabled(false);
        // Cancels any previous timer, so a restart never leaves two timers writing the label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Seconds are converted to milliseconds; for example 60 and 1 give a 60,000 ms timer with
        // a tick every 1,000 ms.
        countDownTimer = new CountDownTimer((long) totalTime * unit, (long) onceTime * unit) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds round up, e.g. 9,980 ms left shows "10", giving a label like
                // "text(10s)".
                String time = String.valueOf((int) ((millisUntilFinished + 999) / 1000));
                // 此处设置开始计时时显示的文本
                PWRCountDownButton.this.setText(String.format(text + "(%ss)", time));
            }

            @Override
            public void onFinish() {
                PWRCountDownButton.this.setText(text);
                PWRCountDownButton.this.setEnabled(true);
            }
        };
        countDownTimer.start();
    }
}
