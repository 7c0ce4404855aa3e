/*
 * Abstract FrameLayout base for indicator views that passes each of the three standard view
 * constructors straight to FrameLayout. Its setProgress does nothing, and subclasses may override
 * it to show progress.
 */
package com.taldarix.sdk.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 *
 *          提示框的基类.
 */
public abstract class BaseIndicatorView extends FrameLayout {

    public BaseIndicatorView(Context context) {
        super(context);
    }

    public BaseIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseIndicatorView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgress(int progress) { }

}
