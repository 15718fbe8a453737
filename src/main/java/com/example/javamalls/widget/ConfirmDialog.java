/*
 * Shows a confirm dialog with a title, a message and two clickable button areas, and hands clicks
 * to a registered listener. Every constructor calls the superclass first and then init, which
 * inflates the layout and looks up all the views, so setInfo and setBtnName can be called on any
 * constructed dialog. A click on either area calls the matching listener method and then dismisses
 * the dialog. show widens the window to a share of the screen width.
 */
package com.example.javamalls.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.javamalls.R;

public class ConfirmDialog extends Dialog implements android.view.View.OnClickListener {
    private Context mContext;
    private TextView tvtitle,tvmsg,okTv,cancleTv;

    private LinearLayout oklayout,cancellayout;

    /**
     * The listener is only read when a click arrives, so it may be set before or after show.
     */
    public void setonConfirmClickListener(onConfirmClickListener listener) {
        this.clickListener = listener;

    }

    private onConfirmClickListener clickListener;

    public ConfirmDialog(Context context) {
        super(context);
        mContext = context;
        init();


    }

    public ConfirmDialog(Context context, int theme) {
        super(context,theme);
        mContext = context;
        init();
    }

    public ConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelo) {
        super(context, cancelable, cancelo);
        mContext = context;
        init();
    }

    private void init() {
        // The layout is inflated with no parent, so its size is given here as WRAP_CONTENT when it
        // is added as content.
        View view = LayoutInflater.from(mContext).inflate(R.layout.confirmdialog, null);
        addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        tvtitle = (TextView) view.findViewById(R.id.tvtitle);
        tvmsg = (TextView) view.findViewById(R.id.tvmsg);
        oklayout = (LinearLayout) view.findViewById(R.id.oklayout);
        oklayout.setOnClickListener(this);
        cancellayout = (LinearLayout) view.findViewById(R.id.cancellayout);
        cancellayout.setOnClickListener(this);

        okTv = (TextView) view.findViewById(R.id.tvok);
        cancleTv = (TextView) view.findViewById(R.id.tvcancel);

    }


    public void setInfo(String title, String msg) {
        tvtitle.setText(title);
        tvmsg.setText(msg);
    }

    public void setBtnName(String okname,String cancelname){
        okTv.setText(okname);
        cancleTv.setText(cancelname);
    }


    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id, and only the two layouts registered in init can reach
        // a branch.
        switch (v.getId()) {
            case R.id.cancellayout:
                // With no listener set, a click neither notifies anyone nor dismisses the dialog.
                if(clickListener!=null){
                    clickListener.onCancelClick();
                    this.dismiss();
                }
                break;
            case R.id.oklayout:
                if(clickListener!=null){
                    clickListener.onOkClick();
                    this.dismiss();
                }

                break;
        }
    }

    public interface onConfirmClickListener{
        public void onOkClick();
        public void onCancelClick();
    }

    @SuppressWarnings("deprecation")
	@Override
    public void show() {
        super.show();
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // The width is set after super.show() from the display width; for example, a display 1080
        // pixels wide gives a dialog 864 pixels wide.
        p.width = (int) (d.getWidth() * 0.8);
        getWindow().setAttributes(p);
    }


}
