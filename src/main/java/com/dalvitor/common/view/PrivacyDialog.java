/*
 * A dialog asking the user to accept the user agreement and privacy policy. Its two links open
 * local HTML pages in BaseWebActivity, and its agree and cancel buttons close it and then tell the
 * listener which one was pressed.
 */
package com.dalvitor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dalvitor.common.R;
import com.dalvitor.common.base.BaseWebActivity;

/**
 * 用户协议和隐私政策弹窗
 */
public class PrivacyDialog extends Dialog {

    public interface PrivacyListener {
        void onAgreed();

        void onCancel();
    }

    private final PrivacyListener mListener;

    public PrivacyDialog(Context context, PrivacyListener listener) {
        super(context);
        mListener = listener;
        // With back and outside taps both ignored, only the two buttons can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        findViewById(R.id.tv_user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWeb("file:///android_asset/user_agreement.html");
            }
        });
        findViewById(R.id.tv_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWeb("file:///android_asset/privacy_policy.html");
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener can open other
                // screens or dialogs freely.
                dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onAgreed();
                }
            }
        });
    }

    /**
     * BaseWebActivity reads the "url" extra set here in its initData.
     */
    private void openWeb(String url) {
        Intent intent = new Intent(getContext(), BaseWebActivity.class);
        intent.putExtra("url", url);
        getContext().startActivity(intent);
    }
}
