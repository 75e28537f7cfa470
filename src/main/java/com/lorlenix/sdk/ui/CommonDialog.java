/*
 * Shows a message dialog with a confirm button, an optional cancel button and an optional title,
 * and reports which button was pressed through OnCloseListener. The constructor and the chained
 * setters only store strings, and initViews reads them when onCreate runs. The setters must
 * therefore be called before the dialog is first shown. After each click, the host activity's
 * window, when there is one, is passed to SplUtil.setImmersive.
 */
package com.lorlenix.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.ViewUtils;

/**
 * @ Description : 通用dialog
 */

public class CommonDialog extends Dialog implements View.OnClickListener{

    private TextView sureButton, cancelButton ;
    private View divider ;
    private String message, sureText, cancelText ;
    private String titleText ;
    private TextView messageView ;
    private TextView titleView ;
    /**
     * Passed to setCancelable in initViews, so it decides whether the back key can dismiss;
     * outside taps never do.
     */
    private boolean cancelable = true ;
    private OnCloseListener closeListener ;

    public CommonDialog(Context context, boolean cancelable, int themeResId, String message, OnCloseListener listener) {
        super(context, themeResId);
        this.message = message ;
        this.closeListener = listener ;
        this.cancelable = cancelable ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置当前dialog的布局
        setContentView(ResourceUtils.getResId("wy_dialog_common", "layout"));
        //触摸View以外的位置dialog不消失
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews(){
        messageView = (TextView) findViewById(ResourceUtils.getResId("wy_common_dialog_msg", "id"));
        titleView = (TextView)findViewById(ResourceUtils.getResId("wy_common_dialog_title","id"));
        sureButton = (TextView)findViewById(ResourceUtils.getResId("wy_common_dialog_sure","id"));
        sureButton.setOnClickListener(this);
        cancelButton = (TextView)findViewById(ResourceUtils.getResId("wy_common_dialog_cancel","id"));
        cancelButton.setOnClickListener(this);
        divider = findViewById(ResourceUtils.getResId("wy_common_dialog_view","id"));

        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());//使TextView的内容滑动
        // Length is measured on the text before the escape replacement, and messages under 20
        // chars are centered. message must be non-null here.
        if (this.message.length() < 20) messageView.setGravity(Gravity.CENTER);
        // Turns a literal backslash followed by n into a real line break.
        message = message.replace("\\n","\n") ;
        messageView.setText(message);
        if (!TextUtils.isEmpty(sureText)) sureButton.setText(sureText);
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        } else {
            // Without cancel text, the cancel button and its divider are both hidden, leaving the
            // confirm button alone.
            cancelButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(titleText)){
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }
        setCancelable(this.cancelable);

        // click效果
        ViewUtils.addClickEffect(cancelButton);
        ViewUtils.addClickEffect(sureButton);
    }

    public CommonDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public CommonDialog setSureText(String sureText) {
        this.sureText = sureText;
        return this;
    }

    public CommonDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on each click and compared with the clicked view. Cancel
        // reports confirm=false and then dismisses. Confirm reports true but does not dismiss, so
        // the listener must close the dialog if that is wanted.
        if (view.getId() == ResourceUtils.getResId("wy_common_dialog_cancel", "id")){
            if (this.closeListener != null) closeListener.onClick(this, false);
            dismiss();
        } else if (view.getId() == ResourceUtils.getResId("wy_common_dialog_sure", "id")){
            if (this.closeListener != null) this.closeListener.onClick(this, true);
        }

        // 保持状态栏隐藏，沉浸式
        Window window = null ;
        // mainActivity may be null, in which case immersive mode is not re-applied.
        Activity activity = WyMiddle.mainActivity ;

        if(activity != null) {
            window = activity.getWindow() ;
        }

        if (window != null) {
            SplUtil.setImmersive(window);
        }
    }


    public interface OnCloseListener{
        /**
         * confirm is true for the sure button and false for the cancel button.
         */
        void onClick(Dialog dialog, boolean confirm);
    }
}
