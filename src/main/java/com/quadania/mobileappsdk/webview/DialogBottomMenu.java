/*
 * Shows a bottom sheet with two image buttons and reports the outcome through
 * BottomDialogCallBack: the camera image calls onClickLeft, the photo image calls onClickRight,
 * and any other way of closing calls dismiss. The isCheckBtn flag, reset in show and set in
 * onClick, stops a button press from also firing the dismiss callback. Clicks that come less than
 * 800 ms apart are dropped by a static throttle shared by every instance.
 */
package com.quadania.mobileappsdk.webview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;

public class DialogBottomMenu extends Dialog implements View.OnClickListener {
    private BottomDialogCallBack tipsDialogCallBack;
    private ImageView evvenia_base_id_image_camera;
    private ImageView evvenia_base_id_image_photo;
    // 标记弹窗是否由按钮点击关闭，是则关闭时不再回调dismiss
    private boolean isCheckBtn = false;
    private Context context;

    public DialogBottomMenu(Context context, BottomDialogCallBack tipsDialogCallBack) {
        super(context, ResourceUtil.getStyleId(context,"evvenia_base_main_dialog"));
        this.context = context;
        this.tipsDialogCallBack = tipsDialogCallBack;
        Window window = this.getWindow();
        // Anchors the window at the bottom-left with zero offset; with the screen-wide minimum
        // width set in onCreate, the sheet spans the bottom edge.
        window.setGravity(Gravity.BOTTOM|Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private int getResourceId(String type,String border){
        return context.getResources().getIdentifier(border,type,context.getPackageName());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view  = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "evvenia_base_layout_dialog_bottommenu"), null);
        // 弹窗内容最小宽度设为屏幕宽度
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outPoint = new Point();
        manager.getDefaultDisplay().getSize(outPoint);
        // Uses the display width in pixels for the current orientation, so the content is at least
        // as wide as the screen.
        view.setMinimumWidth(outPoint.x);
        setContentView(view);


        evvenia_base_id_image_camera = (ImageView) findViewById(ResourceUtil.getId(context, "evvenia_base_id_image_camera"));
        evvenia_base_id_image_photo = (ImageView) findViewById(ResourceUtil.getId(context, "evvenia_base_id_image_photo"));

        evvenia_base_id_image_photo.setOnClickListener(this);
        evvenia_base_id_image_camera.setOnClickListener(this);
    }

    @Override
    public void show() {
        // 每次弹出重置isCheckBtn
        isCheckBtn = false;
        super.show();
    }

    @Override
    public void dismiss() {
        // 非按钮点击的关闭，统一回调dismiss
        if(!isCheckBtn && tipsDialogCallBack != null) {
            tipsDialogCallBack.dismiss();
        }
        super.dismiss();
    }

    /**
     * Static, so one timestamp throttles clicks across all dialogs in the process.
     */
    private static long lastClickTime = 0;

    public static boolean isFastDoubleClick() {

        long time = System.currentTimeMillis();

        long timeD = time - lastClickTime;
        // Example: a click at 1000 ms stores 1000. A click at 1500 ms gives 500 and is rejected
        // without updating the time. A click at 1900 ms gives 900, passes, and stores 1900. Two
        // clicks in the same millisecond give 0, so the second also passes.
        if (0 < timeD && timeD < 800) {

            ZTGiantCommonUtils.ZTLog.d("主人，慢点儿敲......");
            return true;
        }

        lastClickTime = time;
        return false;
    }


    @Override
    public void onClick(View v) {
        // A throttled click returns before the flag is set and before dismiss, so the dialog stays
        // open.
        if(isFastDoubleClick()) return;
        if(v.getId() == ResourceUtil.getId(context, "evvenia_base_id_image_camera")){
            if(tipsDialogCallBack != null){
                tipsDialogCallBack.onClickLeft();
            }
        }else if(v.getId() == ResourceUtil.getId(context, "evvenia_base_id_image_photo")){
            if(tipsDialogCallBack != null){
                tipsDialogCallBack.onClickRight();
            }
        }

        // 改为真标志位
        isCheckBtn = true;
        // With the flag already true, this dismiss skips the dismiss callback, so a button press
        // yields at most one callback.
        dismiss();
    }

    public interface BottomDialogCallBack {
        void onClickLeft();
        void onClickRight();
        void dismiss();
    }
}
