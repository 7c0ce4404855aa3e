/*
 * Abstract fragment base that builds its view from whatever the subclass returns from setLayout,
 * which is either a layout resource id to inflate or a ready View. The finished view is then
 * passed to onBindView. A fresh PayWebView is created on every onCreateView and dropped in
 * onDestroyView, so subclasses can rely on it only while the view exists.
 */
package com.evvenia.gup.payment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evvenia.gup.payment.ui.web.PayWebView;

/**
 * <pre>
 *     desc   : base基类
 * </pre>
 */
public abstract class BaseFragment extends Fragment {

    protected PayWebView mPayWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Created before setLayout is called, so subclasses may use mPayWebView to build their
        // layout.
        mPayWebView = new PayWebView(getContext());
        Object layout = setLayout();
        View inflaterView = null;
        if (layout instanceof Integer) {
            inflaterView = inflater.inflate((Integer) layout, container, false);
        } else if (layout instanceof View) {
            inflaterView = (View) layout;
        }
        // If setLayout returns neither an Integer nor a View (for example null), onBindView is
        // skipped and null is returned, so the fragment has no view.
        if (inflaterView != null) {
            onBindView(savedInstanceState, inflaterView);
        }
        return inflaterView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 获取设置的布局
     */
    public abstract Object setLayout();

    public abstract void onBindView(Bundle savedInstanceState, View view);

    @Override
    public void onDestroyView() {
        // After this, listeners that check mPayWebView for null stop touching the old view.
        if (mPayWebView != null) {
            mPayWebView = null;
        }
        super.onDestroyView();
    }
}
