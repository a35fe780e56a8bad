/*
 * Registers a local user. A button click runs register, which checks the phone number and
 * password, rejects a number that already has a row, stores a new UserData keyed by the number,
 * and posts it on LiveDataBus under "register_success" before closing. initData needs
 * ThirdLibManager's greenDAO session to exist already.
 */
package com.dalvitor.common.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.crush.greendao.UserDataDao;
import com.dalvitor.common.R;
import com.dalvitor.common.data.UserData;
import com.dalvitor.common.manager.ThirdLibManager;
import com.dalvitor.common.util.LiveDataBus;
import com.jingewenku.abrahamcaijin.commonutil.AppToastMgr;
import com.jingewenku.abrahamcaijin.commonutil.AppValidationMgr;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {

    private EditText edtPhone;
    private EditText edtPassword;
    private UserDataDao mDao;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        edtPhone = findViewById(R.id.edtPhone);
        edtPassword = findViewById(R.id.edtPassword);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // This is null until ThirdLibManager.initGreenDao has run, and register would then fail on
        // its first database call.
        mDao = ThirdLibManager.INSTANCE.getGreenDaoSession().getUserDataDao();
    }

    @Override
    public void setListener() {
        findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        String phoneString = edtPhone.getText().toString();
        String password = edtPassword.getText().toString();
        if (!AppValidationMgr.isPhone(phoneString)) {
            AppToastMgr.shortToast(RegisterActivity.this, "请输入正确的手机号！");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            AppToastMgr.shortToast(RegisterActivity.this, "密码不可以为空！");
            return;
        }
        // Parsing comes after the phone check, so it only sees input that passed that check.
        Long phone = Long.parseLong(phoneString);
        // The phone number is the primary key, so this lookup is the duplicate check; without it
        // insertOrReplace would overwrite the old account.
        if (mDao.load(phone) != null) {
            AppToastMgr.shortToast(RegisterActivity.this, "该手机号已注册！");
            return;
        }
        // userName starts as the phone text, with an empty avatar and signature and gender 0.
        UserData userData = new UserData(phone, password, phoneString, "", 0, "");
        mDao.insertOrReplace(userData);
        AppToastMgr.shortToast(RegisterActivity.this, "注册成功");
        // postValue hands the new user to observers of "register_success" on the main thread.
        LiveDataBus.Companion.get().with("register_success", UserData.class).postValue(userData);
        finish();
    }
}
