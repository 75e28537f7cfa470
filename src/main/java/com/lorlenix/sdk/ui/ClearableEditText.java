/*
 * Adds a clear button to an EditText: the right compound drawable appears only while there is
 * text, and a tap inside its 15dp band empties the field. initView picks the icon and hooks a
 * TextWatcher and a layout listener. Both call setClearIconVisible, which swaps only the right
 * slot, and onTouchEvent checks that slot to decide whether a tap clears.
 */
package com.lorlenix.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.lorlenix.sdk.utils.ResourceUtils;

/**
 * @ Description : 输入框内容清除按钮
 */

public class ClearableEditText extends EditText {

    private Context context ;
    /**
     * Kept separately because the right slot is set to null while hidden; this is the drawable
     * that setClearIconVisible puts back.
     */
    private Drawable clearIcon ; // 删除按钮的引用

    public ClearableEditText(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * 单位转换
     */
    private int dp2px(float dpValue) {
        // Rounds to the nearest pixel. At density 2.0, 15dp gives 15*2+0.5=30.5, cast to 30 px; at
        // density 1.5 it gives 23 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initView(){
        // Index 2 is the right slot, so an icon set in XML is used instead of the default
        // drawable.
        clearIcon = this.getCompoundDrawables()[2];// 获取删除按钮的图片资源
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(context, ResourceUtils.getResId("wy_clear_input","drawable"));
        }

        // Bounds are needed because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws with the drawable's own bounds. The touch band in onTouchEvent assumes the same
        // 15dp width.
        clearIcon.setBounds(0, 0, dp2px(15), dp2px(15));// 设置其大小占位符
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Shown only when focused and non-empty, so setText("") from a tap hides the icon
                // again.
                setClearIconVisible(isFocused() && !TextUtils.isEmpty(s));
            }
        });
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass and, unlike the watcher, ignores focus, so prefilled
                // text that is not blank after trim shows the icon.
                if (!TextUtils.isEmpty(getText().toString().trim())) setClearIconVisible(true);
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] compoundDrawables = getCompoundDrawables();
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], right, compoundDrawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A tap clears only if the icon is showing and x lies strictly between
                // width-paddingRight-15dp and width-paddingRight. For example, width 300, padding
                // 10 and density 2 give 260<x<290. Returning true skips the EditText's own
                // handling of this ACTION_UP.
                if (getCompoundDrawables()[2] != null && event.getX() > getWidth() - getPaddingRight() - dp2px(15)) {
                    if (event.getX() > getWidth() - getPaddingRight() - dp2px(15)
                            && event.getX()<(getWidth() - getPaddingRight())) {// 点击的X坐标在 editText宽 - 按钮宽度
                        setText("");
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
