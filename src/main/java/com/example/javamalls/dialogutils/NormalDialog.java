/*
 * Builds a two-button alert entirely in code. Setters only store values, and onCreate reads them
 * once to build the views, so content, style and titleTextSize must be set before the first show.
 * Listeners and animations are read later, at click, start and dismiss time. Closing goes through
 * the overridden dismiss, which waits for dismissAnim to end before the real close.
 */
package com.example.javamalls.dialogutils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Alert with a title ("温馨提示"), a message and the buttons 取消 (left) and 确定 (right), set up by
 * chained calls before show(). style(0) puts the title on the left above a blue line; style(1)
 * centres title and message. showAnim plays when it opens; dismissAnim plays before it closes.
 */
public class NormalDialog extends Dialog {
    /**
     * Title text colour and the line under the title in style 0.
     */
    private static final int BLUE = Color.rgb(0x61, 0xae, 0xdc);
    /**
     * Grey for the line above the buttons and the divider between them.
     */
    private static final int LINE = Color.rgb(0xdc, 0xdc, 0xdc);

    /**
     * Empty rather than null, so the message shows nothing when content is never set.
     */
    private String content = "";
    /**
     * Any value other than 1 gives the style-0 layout, since onCreate tests only for 1.
     */
    private int style;
    private float titleTextSize = 22;
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;
    private OnBtnClickL leftListener;
    private OnBtnClickL rightListener;
    /**
     * Null until onCreate runs; dismiss then closes without animating, and addLine must not run
     * before it is set.
     */
    private LinearLayout root;
    /**
     * True while dismissAnim plays, so a second dismiss does not restart it; onStart clears it for
     * the next showing.
     */
    private boolean dismissing;

    public NormalDialog(Context context) {
        super(context);
        // Must run before onCreate calls setContentView, which is why it is in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    /** 0: title left-aligned over a line; 1: title and message centred. */
    public NormalDialog style(int style) {
        this.style = style;
        return this;
    }

    /** In sp. */
    public NormalDialog titleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
        return this;
    }

    public NormalDialog showAnim(BaseAnimatorSet showAnim) {
        this.showAnim = showAnim;
        return this;
    }

    public NormalDialog dismissAnim(BaseAnimatorSet dismissAnim) {
        this.dismissAnim = dismissAnim;
        return this;
    }

    /**
     * The first listener is for 取消, the second for 确定; they may be set after show(). A button
     * without a listener closes the dialog; a listener closes it itself if it wants to.
     */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        // Listeners past the second are ignored; with none given, both buttons simply close the
        // dialog.
        leftListener = listeners.length > 0 ? listeners[0] : null;
        rightListener = listeners.length > 1 ? listeners[1] : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Pixels per dp. At density 2.0, for example, the 5 dp corner radius is 10 px and the 45
        // dp button row is 90 px tall.
        float dp = context.getResources().getDisplayMetrics().density;
        boolean centred = style == 1;

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(5 * dp);
        root.setBackground(background);

        TextView title = new TextView(context);
        title.setText("温馨提示");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        title.setTextColor(centred ? Color.BLACK : BLUE);
        title.setGravity(centred ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT);
        title.setPadding((int) (15 * dp), (int) (15 * dp), (int) (15 * dp), (int) (5 * dp));
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only style 0 draws the blue line under the title.
        if (!centred) {
            addLine(BLUE, ViewGroup.LayoutParams.MATCH_PARENT, (int) dp);
        }

        TextView message = new TextView(context);
        message.setText(content);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        message.setTextColor(Color.rgb(0x38, 0x38, 0x38));
        message.setGravity(centred ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT);
        message.setMinHeight((int) (68 * dp));
        message.setPadding((int) (15 * dp), (int) (10 * dp), (int) (15 * dp), (int) (10 * dp));
        root.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addLine(LINE, ViewGroup.LayoutParams.MATCH_PARENT, (int) dp);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (45 * dp)));
        // Zero width with weight 1 on both buttons splits the space left by the 1 dp divider
        // equally.
        buttons.addView(button("取消", true), new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
        View divider = new View(context);
        divider.setBackgroundColor(LINE);
        buttons.addView(divider, new LinearLayout.LayoutParams((int) dp,
                ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(button("确定", false), new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));

        setContentView(root);
        // A transparent window background lets root's rounded white corners show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 88% of the screen width, truncated to int: 1080 px gives 950 px.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.88),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void addLine(int color, int width, int height) {
        View line = new View(getContext());
        line.setBackgroundColor(color);
        root.addView(line, new LinearLayout.LayoutParams(width, height));
    }

    private TextView button(String text, final boolean left) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(Color.rgb(0x8a, 0x8a, 0x8a));
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up on each click rather than captured when onCreate builds the button.
                OnBtnClickL listener = left ? leftListener : rightListener;
                if (listener != null) {
                    listener.onBtnClick();
                } else {
                    dismiss();
                }
            }
        });
        return button;
    }

    @Override
    protected void onStart() {
        super.onStart();
        dismissing = false;
        if (showAnim != null) {
            // Runs on every showing, not just the first, because onStart follows each show().
            showAnim.playOn(root, null);
        }
    }

    /** Plays dismissAnim first, when there is one, and closes when it ends. */
    @Override
    public void dismiss() {
        // No animation, no views yet, or not on screen: close at once.
        if (dismissAnim == null || root == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (dismissing) {
            return;
        }
        dismissing = true;
        dismissAnim.playOn(root, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Calls Dialog.dismiss directly; calling the override here would find dismissing
                // true and return without ever closing.
                NormalDialog.super.dismiss();
            }
        });
    }
}
