/*
 * Centered dialog with three rows, each of whose clicks is forwarded to one CallBack method:
 * rl_suoping to suo_ping, rl_zuomian to zhuo_mian and rl_all to all. Only the constructor taking a
 * CallBack sets mCallBack, so with the other constructors the public field must be assigned before
 * a row is tapped. Row clicks do not dismiss the dialog, so a callback has to do that if it is
 * wanted.
 */
package com.dalvitor.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalvitor.app.R;

public class SuoPingBiZhiDialog extends Dialog {
    private String content;
    private Context mContext;
    private String title;
    public CallBack mCallBack;

    public interface CallBack {
        void suo_ping();

        void zhuo_mian();

        void all();
    }

    public SuoPingBiZhiDialog(Context context) {
        super(context);
        mContext = context;
    }

    public SuoPingBiZhiDialog(Context context, int themeResId, CallBack callBack) {
        super(context, themeResId);
        mContext = context;
        mCallBack = callBack;
    }

    protected SuoPingBiZhiDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_dialog_suoping_info);

        setCanceledOnTouchOutside(true); // 外部点击取消

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // getWidth() is in pixels, so 60 px are taken off in total, 30 on each side once centered,
        // whatever the screen density.
        lp.width = display.getWidth() - 60;
        this.getWindow().setAttributes(lp);

        // Runs after setContentView, because the rows are looked up in that layout.
        initView();
    }

    private void initView() {
        RelativeLayout rl_suoping = findViewById(R.id.rl_suoping);
        RelativeLayout rl_zuomian = findViewById(R.id.rl_zuomian);
        RelativeLayout rl_all = findViewById(R.id.rl_all);
        rl_suoping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.suo_ping();
            }
        });
        rl_zuomian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.zhuo_mian();
            }
        });
        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.all();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

}
