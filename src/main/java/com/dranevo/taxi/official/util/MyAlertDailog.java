/*
 * A two-button alert dialog on a custom layout, with a single button that can replace the pair.
 * The constructor binds the views once. Callers then set the title, content and button texts and
 * attach one listener per button before showing the dialog. A click only forwards to its listener:
 * nothing here dismisses the dialog, so closing it is the listener's job.
 */
package com.dranevo.taxi.official.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dranevo.taxi.official.R;

public class MyAlertDailog extends Dialog {

    private TextView title;
    private TextView content1;
    private View buttons;
    private Button left;
    private Button right;
    private Button single;

    public interface onClickLeftListener {
        void onClickLeft();
    }

    public interface onClickRightListener {
        void onClickRight();
    }

    public interface onClickSingleListener {
        void onClickSingle();
    }

    public MyAlertDailog(Context context) {
        super(context);
        // This must run before setContentView, because Android rejects window features requested
        // after content is set. It removes the platform title, which is why setTitle writes into
        // tv_title instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        title = findViewById(R.id.tv_title);
        content1 = findViewById(R.id.tv_content);
        buttons = findViewById(R.id.ll_buttons);
        left = findViewById(R.id.btn_left);
        right = findViewById(R.id.btn_right);
        single = findViewById(R.id.btn_single);
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /**
     * @param text 为 null 时隐藏内容
     */
    public void setContent1(String text) {
        content1.setText(text);
        // An empty string still shows an empty line; only null collapses the view, and GONE frees
        // its space.
        content1.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public void setLeftButtonText(String text) {
        left.setText(text);
    }

    public void setRightButtonText(String text) {
        right.setText(text);
    }

    /**
     * 只显示一个按钮，代替左右两个按钮
     */
    public void setSingle(String text) {
        single.setText(text);
        single.setVisibility(View.VISIBLE);
        // This change is one-way: no method here shows the two-button row again or hides the
        // single button.
        buttons.setVisibility(View.GONE);
    }

    /**
     * The listener is only called at click time and is not checked here, so it must be non-null.
     * Setting a new one replaces the previous one.
     */
    public void setOnClickLeftListener(final onClickLeftListener listener) {
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickLeft();
            }
        });
    }

    public void setOnClickRightListener(final onClickRightListener listener) {
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickRight();
            }
        });
    }

    public void setOnClickSingleListener(final onClickSingleListener listener) {
        single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickSingle();
            }
        });
    }
}
