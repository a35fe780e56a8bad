/*
 * Login screen that checks a phone number and password against accounts stored locally through
 * GreenDAO. There is no network call here. initData writes one fixed account, and login validates
 * the input, waits 1.5 seconds, then looks up the row by phone. On success it saves the phone to
 * preferences, fills the static fields and posts login_success on the LiveDataBus. The screen also
 * links to the policy pages, registration and a route into the main screen, and it fills in the
 * phone field when a register_success event arrives.
 */
package com.dalvitor.common.base;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crush.greendao.UserDataDao;
import com.jingewenku.abrahamcaijin.commonutil.AppToastMgr;
import com.jingewenku.abrahamcaijin.commonutil.AppValidationMgr;
import com.luck.picture.lib.tools.DoubleUtils;
import com.dalvitor.common.R;
import com.dalvitor.common.data.UserData;
import com.dalvitor.common.manager.ThirdLibManager;
import com.dalvitor.common.param.SPKeys;
import com.dalvitor.common.util.ARouterUtil;
import com.dalvitor.common.util.LiveDataBus;
import com.dalvitor.common.util.SPUtils;
import com.dalvitor.common.view.CustomClearEditText;

public class ScrollLoginActivity extends BaseActivity {

    /**
     * Static fields that hold the current user after a successful login: phone is the matched
     * row's id and name is its user name. They stay unset until then.
     */
    public static long phone;
    public static String name;

    RecyclerView mContentRv;
    private UserDataDao mDao;
    private EditText edtPassword;
    private CustomClearEditText edtPhone;
    private CheckBox isCheckBox;
    private View tv_cover;

    @Override
    public int getLayoutId() {
        return R.layout.layout_new_login;
    }

    @Override
    public void initView() {
        mContentRv = findViewById(R.id.content_rv);
        tv_cover = findViewById(R.id.tv_cover);
        // An empty listener still makes the cover clickable, so taps on it are consumed instead of
        // passing to views underneath.
        tv_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        edtPhone = findViewById(R.id.edtPhone);
        edtPassword = findViewById(R.id.edtPassword);
        isCheckBox = findViewById(R.id.isCheckBox);
        ScrollLinearLayoutManager mLayoutManager = new ScrollLinearLayoutManager(ScrollLoginActivity.this,
                LinearLayoutManager.HORIZONTAL);
        mContentRv.setLayoutManager(mLayoutManager);
        // Starts a smooth horizontal scroll toward position 1073741823 (Integer.MAX_VALUE / 2).
        mContentRv.smoothScrollToPosition(Integer.MAX_VALUE / 2);
        // initData and login both use this DAO; initData skips its insert if it is null.
        mDao = ThirdLibManager.INSTANCE.getGreenDaoSession().getUserDataDao();
        findViewById(R.id.tvPolicy1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScrollLoginActivity.this, BaseWebActivity.class);
                intent.putExtra("url", "file:///android_asset/user_agreement.html");
                startActivity(intent);
            }
        });
        findViewById(R.id.tvPolicy2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScrollLoginActivity.this, BaseWebActivity.class);
                intent.putExtra("url", "file:///android_asset/privacy_policy.html");
                startActivity(intent);
            }
        });
        // Leaves this screen for the main activity without logging in.
        findViewById(R.id.tvEntrance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouterUtil.INSTANCE.toMainActivity();
                finish();
            }
        });

    }

    @Override
    public void initData() {
        // insertOrReplace keys on the id, so repeated launches keep a single row for this account
        // instead of adding duplicates.
        UserData userData = new UserData(18012345678L, "123456", "测试", "", 0, "");
        if (mDao != null) {
            mDao.insertOrReplace(userData);
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.tvRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap that comes too quickly, so registration is not opened
                // twice.
                if (DoubleUtils.isFastDoubleClick()) {
                    return;
                }
                ARouterUtil.INSTANCE.toRegisterActivity();
            }
        });
    }

    private void login() {
        // Checks run in this order: agreement ticked, phone format valid, password not empty. Each
        // failure shows a toast and stops.
        if (!isCheckBox.isChecked()) {
            AppToastMgr.shortToast(ScrollLoginActivity.this, "请同意《手抄报模板-用户协议》和《手抄报模板-隐私政策》！");
            return;
        }
        if (!AppValidationMgr.isPhone(edtPhone.getText().toString())) {
            AppToastMgr.shortToast(ScrollLoginActivity.this, "请输入正确的手机号！");
            return;
        }
        if (TextUtils.isEmpty(edtPassword.getText().toString())) {
            AppToastMgr.shortToast(ScrollLoginActivity.this, "密码不可以为空！");
            return;
        }
        showDialogLoading();
        // The lookup runs 1500 ms later on the main thread, while the loading dialog is showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showDialogLoading();
                // The text is parsed to a long because account ids are stored as long keys. For
                // example, 18012345678 finds the seeded row.
                phone = Long.parseLong(edtPhone.getText().toString());
                UserData userData = mDao.queryBuilder().where(UserDataDao.Properties.Id.eq(phone)).unique();
                if (userData == null) {
                    AppToastMgr.shortToast(ScrollLoginActivity.this, "该手机号未注册！");
                    hideDialogLoading();
                    return;
                }
                // Plain string equality against the stored password; case and whitespace count.
                if (!edtPassword.getText().toString().equals(userData.getPassword())) {
                    AppToastMgr.shortToast(ScrollLoginActivity.this, "密码错误，请重试！");
                    hideDialogLoading();
                    return;
                }
                AppToastMgr.shortToast(ScrollLoginActivity.this, "登录成功");
                // Persists the phone under the per-context user info key so later code can tell
                // that a user is logged in.
                SPUtils.INSTANCE.put(ScrollLoginActivity.this, SPKeys.INSTANCE.getUserInfoKey(ScrollLoginActivity.this), phone);
                name = userData.getUserName();
                // Posting, rather than setting, lets any observers of login_success learn of the
                // login after this screen finishes.
                LiveDataBus.Companion.get().with("login_success", Boolean.class).postValue(true);
                hideDialogLoading();
                finish();
            }
        }, 1500);

    }

    @Override
    public void initLiveDataBus() {
        // Bound to this activity's lifecycle, so the phone field is filled only while the screen
        // is alive.
        LiveDataBus.Companion.get().with("register_success", UserData.class).observe(this, new Observer<UserData>() {
            @Override
            public void onChanged(UserData userData) {
                edtPhone.setText(userData.getId().toString());
            }
        });
    }

}
