/*
 * Builds a dialog with a title, content and up to three buttons, with the count chosen by
 * buttonMode. The constructor only stores texts and listeners. onCreate inflates the layout and
 * fills each TextView whose string is non-empty; the mode switch then hides the views that mode
 * does not use and attaches click handlers. A button given a null listener gets one that only
 * dismisses the dialog. blockBackKey can be called separately to stop the back key from closing
 * it.
 */
package com.lorlenix.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.sdk.utils.ResourceUtils;

/**
 * Mode values other than 1, 2 or 3 match no case, so every view stays visible and no click
 * handlers are attached.
 */
public class CustomMyDialog extends Dialog {

    private String title;
    private String content;
    private String button1Text;
    private String button2Text;
    /**
     * Copy of button2Text for a second middle-button view. Mode 2 shows button2_tx and mode 3
     * shows this view instead, and both carry button2Listener.
     */
    private String button2BackText;
    private String button3Text;
    private View.OnClickListener button1Listener;
    private View.OnClickListener button2Listener;
    private View.OnClickListener button3Listener;
    //按钮模式 1一个按钮 2两个按钮 3三个按钮
    private  int buttonMode=2;

    /*
     * 自定义button样式
     * 1、mode1 一个button 可以取代无button样式
     * 2、mode2 俩个button 可以取代一个或俩个 button样式
     * 3、mode3 三个button 可以取代一个或俩个或三个button样式
     * */
    public CustomMyDialog(int buttonMode, Context context, String title, String content, View.OnClickListener button1Listener, View.OnClickListener button2Listener,View.OnClickListener button3Listener, String button1Text, String button2Text, String button3Text) {
        // The dialog style is looked up by name through ResourceUtils, as are all views and
        // drawables in this class.
        super(context, ResourceUtils.getResId("wy_my_dialog", "style"));
        this.title=title;
        this.content=content;
        this.button1Text=button1Text;
        this.button2Text=button2Text;
        // Both middle-button views get the same label, since at most one of them is shown in any
        // mode.
        this.button2BackText=button2Text;
        this.button3Text=button3Text;
        this.button1Listener=button1Listener;
        this.button2Listener=button2Listener;
        this.button3Listener=button3Listener;
        this.buttonMode=buttonMode;
    }


    /*
    *  返回屏蔽按钮
     * */

    public void blockBackKey(){
        // Returning true on ACTION_UP consumes the back key before the dialog's own key handling
        // can cancel it; ACTION_DOWN and all other keys fall through. This replaces any
        // OnKeyListener set earlier.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()== KeyEvent.ACTION_UP){
                 return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResId("wy_fragment_my_dialog", "layout"));
        // The button*_view views looked up below are hidden or kept per mode in the switch.
        TextView title_tv=(TextView)findViewById(ResourceUtils.getResId("wy_my_dialog_title_tv", "id"));
        TextView content_tv=(TextView)findViewById(ResourceUtils.getResId("wy_my_dialog_content_tv", "id"));
        TextView button1_tx=(TextView)findViewById(ResourceUtils.getResId("wy_my_dialog_button1_tx", "id"));
        TextView button2_tx=(TextView)findViewById(ResourceUtils.getResId("wy_my_dialog_button2_tx", "id"));
        TextView button2_back_tx=(TextView)findViewById(ResourceUtils.getResId("wy_my_dialog_button2_back_tx", "id"));
        TextView button3_tx=(TextView)findViewById(ResourceUtils.getResId("wy_my_dialog_button3_tx", "id"));
        View button1_view=findViewById(ResourceUtils.getResId("wy_my_dialog_button1_view", "id"));
        View button2_view=findViewById(ResourceUtils.getResId("wy_my_dialog_button2_view", "id"));
        View button3_view=findViewById(ResourceUtils.getResId("wy_my_dialog_button3_view", "id"));

        if(!TextUtils.isEmpty(title)){
            title_tv.setText(title);
        }else {
            title_tv.setVisibility(View.GONE);
        }
            if(!TextUtils.isEmpty(content)){
            content_tv.setText(content);
        }else {
            content_tv.setVisibility(View.GONE);
        }
            // An empty text leaves whatever label the layout defines for that button.
            if(!TextUtils.isEmpty(button1Text)){
            button1_tx.setText(button1Text);
        }
            if(!TextUtils.isEmpty(button2Text)){
            button2_tx.setText(button2Text);
        }
        if(!TextUtils.isEmpty(button2BackText)){
            button2_back_tx.setText(button2BackText);
        }
            if(!TextUtils.isEmpty(button3Text)){
            button3_tx.setText(button3Text);
        }

        // Mode 1 hides all three button*_view views and every button except button1.
        switch (buttonMode){
            case 1:
                //只需要显示 button1 其余不显示
                button1_view.setVisibility(View.GONE);
                button2_view.setVisibility(View.GONE);
                button3_view.setVisibility(View.GONE);

                button2_tx.setVisibility(View.GONE);
                button2_back_tx.setVisibility(View.GONE);
                button3_tx.setVisibility(View.GONE);

                    // A null listener is replaced by one that only dismisses; a supplied listener
                    // must dismiss the dialog itself if closing is wanted.
                    button1_tx.setOnClickListener(button1Listener==null?new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 关闭
                            dismiss();
                        }
                    }:button1Listener);
                // Every visible button in each mode gets the same square background drawable.
                button1_tx.setBackgroundResource(ResourceUtils.getResId("wy_shape_btn_square", "drawable"));
                break;
            case 2:
                //只需要显示 button1,button2 其余不显示
                button2_view.setVisibility(View.GONE);
                button3_view.setVisibility(View.GONE);
                button2_back_tx.setVisibility(View.GONE);
                button3_tx.setVisibility(View.GONE);
                button1_tx.setOnClickListener(button1Listener==null?new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 关闭
                        dismiss();
                    }
                }:button1Listener);
                button2_tx.setOnClickListener(button2Listener==null?new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 关闭
                        dismiss();
                    }
                }:button2Listener);
                button1_tx.setBackgroundResource(ResourceUtils.getResId("wy_shape_btn_square", "drawable"));
                button2_tx.setBackgroundResource(ResourceUtils.getResId("wy_shape_btn_square", "drawable"));
                break;
            case 3:
                //只需要显示 button1,button2,button3 其余不显示
                button1_view.setVisibility(View.GONE);
                button2_tx.setVisibility(View.GONE);
                button1_tx.setOnClickListener(button1Listener==null?new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 关闭
                        dismiss();
                    }
                }:button1Listener);
                button2_back_tx.setOnClickListener(button2Listener==null?new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 关闭
                        dismiss();
                    }
                }:button2Listener);
                button3_tx.setOnClickListener(button3Listener==null?new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 关闭
                        dismiss();
                    }
                }:button3Listener);
                button1_tx.setBackgroundResource(ResourceUtils.getResId("wy_shape_btn_square", "drawable"));
                button2_back_tx.setBackgroundResource(ResourceUtils.getResId("wy_shape_btn_square", "drawable"));
                button3_tx.setBackgroundResource(ResourceUtils.getResId("wy_shape_btn_square", "drawable"));
                break;
        }

    }
}
