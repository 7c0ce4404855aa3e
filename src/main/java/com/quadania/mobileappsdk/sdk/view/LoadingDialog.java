/*
 * Shows a loading dialog whose style, layout and message view are all looked up by resource name
 * through ResourceUtil. The layout is set in the constructor, which lets setTitle change the
 * message before show is called. onCreate then passes the window's decor view to GAPopupUtils.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * Description:加载框
 */

public class LoadingDialog extends Dialog {

    private TextView evvenia_gup_detail_tv;
    public LoadingDialog(Context context)
    {
        super(context, ResourceUtil.getStyleId(context,"evvenia_base_loading_main_dialog"));
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GAPopupUtils.hideBottomUIMenu(getWindow().getDecorView());
        GAPopupUtils.systemVisbleChange(getWindow().getDecorView());
    }

    private void init(Context context)
    {
        setContentView(ResourceUtil.getLayoutId(context,"evvenia_base_loading"));
        evvenia_gup_detail_tv =findViewById(ResourceUtil.getId(context,"evvenia_base_detail_tv"));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        // Null or empty text shows the evvenia_base_webview_data_loading string instead of leaving
        // the message blank.
        if (TextUtils.isEmpty(charSequence)){
            evvenia_gup_detail_tv.setText(getContext().getString(ResourceUtil.getStringId(getContext(),"evvenia_base_webview_data_loading")));
        }else{
            evvenia_gup_detail_tv.setText(charSequence);
        }
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the resource and goes through the overload above, so an empty string resource
        // also gets the default message.
        setTitle(getContext().getString(resId));
    }
}
