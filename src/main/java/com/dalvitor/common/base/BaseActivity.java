/*
 * Gives every screen one startup sequence and one shared loading dialog. onCreate sets the layout
 * from getLayoutId, then runs initView, initData, setListener and initLiveDataBus in that order,
 * so each step can use what earlier steps set up. showDialogLoading and hideDialogLoading share
 * one lazily built dialog, and onDestroy hides it before the activity goes away.
 */
package com.dalvitor.common.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.dalvitor.common.R;

/**
 * 页面基类：按 initView、initData、setListener、initLiveDataBus 的顺序初始化，并管理加载框
 */
public abstract class BaseActivity extends FragmentActivity {

    //加载框，每个页面只创建一个
    private Dialog mLoadingDialog;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public void setListener() {
    }

    public void initLiveDataBus() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initView, because subclasses look up their views
        // there.
        setContentView(getLayoutId());
        initView();
        initData();
        setListener();
        initLiveDataBus();
    }

    public void showDialogLoading() {
        // A finishing activity gets no dialog, since its window is about to go away.
        if (isFinishing()) {
            return;
        }
        // The dialog is built on first use and then reused, so repeated calls never stack dialogs.
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this);
            mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mLoadingDialog.setContentView(R.layout.dialog_loading);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void hideDialogLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here, before super.onDestroy, keeps a showing dialog from outliving its
        // window.
        hideDialogLoading();
        super.onDestroy();
    }
}
