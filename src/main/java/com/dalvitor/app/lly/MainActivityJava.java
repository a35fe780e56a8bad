/*
 * Home screen that switches between two fragment tabs in fl_content, opens the download list and
 * the login screen, and shows the logged-in name. initView looks up the tab views and shows tab 0.
 * setListener uses the tabs from initView, so it must run after it. initLiveDataBus listens on the
 * login_success channel. The fragments are created once with the activity and are then only hidden
 * or shown, so each keeps its state across switches.
 */
package com.dalvitor.app.lly;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.dalvitor.app.R;
import com.dalvitor.app.activity.DownloadLIstActivity;
import com.dalvitor.app.fragment.HomeSCBFragment;
import com.dalvitor.app.fragment.TemplateFragment;
import com.dalvitor.common.base.BaseActivity;
import com.dalvitor.common.base.ScrollLoginActivity;
import com.dalvitor.common.util.LiveDataBus;

/**
 * 首页：手抄报、模板两个标签页，下载列表与登录入口
 */
public class MainActivityJava extends BaseActivity {

    /**
     * The array index is the tab index, and tabs must list its TextViews in the same order.
     */
    private final Fragment[] fragments = {new HomeSCBFragment(), new TemplateFragment()};
    private TextView[] tabs;
    /**
     * -1 means no tab is shown yet, so the first showTab hides nothing.
     */
    private int current = -1;
    private TextView tvLogin;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        tabs = new TextView[]{findViewById(R.id.tv_tab_scb), findViewById(R.id.tv_tab_template)};
        tvLogin = findViewById(R.id.tv_login);
        showTab(0);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each listener keeps its own index.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        findViewById(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadLIstActivity.launch(MainActivityJava.this);
            }
        });
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivityJava.this, ScrollLoginActivity.class));
            }
        });
    }

    @Override
    public void initLiveDataBus() {
        LiveDataBus.Companion.get().with("login_success", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                // Only a true value changes the label, and ScrollLoginActivity.name is read at
                // that moment.
                if (success) {
                    tvLogin.setText(ScrollLoginActivity.name);
                }
            }
        });
    }

    /**
     * 一次只显示一个标签页，标签页第一次显示时才加入
     */
    private void showTab(int index) {
        // Tapping the tab that is already shown does nothing.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        // Adding on first show and hiding afterwards keeps each fragment alive; taps 0, 1, 0 add
        // 0, then add 1 and hide 0, then show 0 and hide 1.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.fl_content, fragments[index]);
        }
        transaction.commit();
        for (int i = 0; i < tabs.length; i++) {
            // Recolors every tab so only the chosen one uses theme_color.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.theme_color : R.color.text_color_3));
        }
        // Set after the commit so the next call hides this tab.
        current = index;
    }
}
