package com.quadania.mobileappsdk.sdk.report;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * SMS resend countdown: the TextView shows the seconds left and cannot be tapped until the time is
 * over; then it shows the end text and the notify callback runs.
 */
public class GupCountTimer extends CountDownTimer {
    private static final long DEFAULT_MILLIS = 60 * 1000L;
    private final TextView textView;
    private final TimeOverNotify notify;
    private String endStr = "";
    private String startStr = "";

    public GupCountTimer(long millisInFuture, TextView textView, TimeOverNotify notify) {
        super(millisInFuture, 1000);
        this.textView = textView;
        this.notify = notify;
    }

    public GupCountTimer(TextView textView, TimeOverNotify notify) {
        this(DEFAULT_MILLIS, textView, notify);
    }

    /** Text shown when the countdown is over. */
    public void setEndStrRid(String endStr) {
        this.endStr = endStr;
    }

    /** Text shown after the seconds left while counting. */
    public void setStartRid(String startStr) {
        this.startStr = startStr;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        textView.setText((millisUntilFinished + 999) / 1000 + startStr);
    }

    @Override
    public void onFinish() {
        textView.setClickable(true);
        textView.setText(endStr);
        if (notify != null) {
            notify.notify(0);
        }
    }

    public void cancelTime() {
        cancel();
    }

    public interface TimeOverNotify {
        void notify(long time);
    }
}
