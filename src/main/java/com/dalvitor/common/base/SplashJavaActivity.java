/*
 * Splash screen that gates startup on the privacy agreement. On first run it shows PrivacyDialog:
 * agreeing saves a flag and opens the next screen after 500 ms, and cancelling closes the app
 * screen. Once the flag is set, it checks storage and phone-state permissions after one second,
 * requests any that are missing, then downloads a config text on a background AsyncTask. The text
 * goes to SplashRequest with a callback that opens the next screen.
 */
package com.dalvitor.common.base;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import com.dalvitor.common.R;
import com.dalvitor.common.param.SPKeys;
import com.dalvitor.common.util.ARouterUtil;
import com.dalvitor.common.util.SPUtils;
import com.dalvitor.common.view.PrivacyDialog;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SplashJavaActivity extends BaseActivity {

    /**
     * apiUrl starts equal to this address and is the URL download actually fetches.
     */
    static String apiUrl_base = "http://mock-api.com/Zn5PR0gj.mock/appconfig";

    static String apiUrl = apiUrl_base;

    //启动界面iv
    private ImageView ivLogo;

    private QMUIEmptyView mQMUIEmptyView;


    /**
     * Permissions checked at startup; checkPermissions puts any that are not granted into
     * unGrantedPermissions.
     */
    private String[] PERMISSIONS = {permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE, permission.READ_PHONE_STATE};
    private List<String> unGrantedPermissions;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        long start = System.currentTimeMillis();
        long onStartTime = System.currentTimeMillis();

        ivLogo = findViewById(R.id.ivLogo);
        mQMUIEmptyView = findViewById(R.id.mQMUIEmptyView);
        // The saved privacy flag decides between going straight to the permission check and
        // showing the agreement dialog.
        if (SPUtils.INSTANCE.getBoolean(this, SPKeys.INSTANCE.getPrivacyKey(this))) {
            mQMUIEmptyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPermissions();
                }
            }, 1000);
        } else {
            new PrivacyDialog(this, new PrivacyDialog.PrivacyListener() {
                @Override
                public void onAgreed() {
                    // Saving the flag first means the dialog is skipped on every later launch.
                    SPUtils.INSTANCE.put(SplashJavaActivity.this, SPKeys.INSTANCE.getPrivacyKey(SplashJavaActivity.this), true);
                    mQMUIEmptyView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            intentToMainActivity();
                        }
                    }, 500);
                }

                @Override
                public void onCancel() {
                    finish();
                }
            }).show();
        }

    }

    @Override
    public void initData() {
        ImageView ivLogo = findViewById(R.id.ivLogo);
    }


    private void checkPermissions() {
        unGrantedPermissions = new ArrayList();
        int permissionLen = PERMISSIONS.length;
        for (int i = 0; i < permissionLen; i++) {
            // Runtime checks apply only on Android 6.0 (M) and later; on earlier versions nothing
            // is added, so the list stays empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissions.add(PERMISSIONS[i]);
            }
        }
        // With nothing missing, the config download starts at once; otherwise it starts from
        // onRequestPermissionsResult.
        if (unGrantedPermissions.size() == 0) {
            new MAsyncTask().execute();
        } else {
            String[] shouldRequestPermissions = new String[unGrantedPermissions.size()];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 0; the result callback does not check it.
                requestPermissions(unGrantedPermissions.toArray(shouldRequestPermissions), 0);
            } else {
                new MAsyncTask().execute();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Rebuilds the list from the user's answers so that it holds only denied permissions. The
        // download then runs whatever the answers were.
        unGrantedPermissions.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                //记录被拒绝的权限
                unGrantedPermissions.add(permissions[i]);
            }
        }
        new MAsyncTask().execute();
    }


    private void showResponse(final String response) {
        SplashRequest.init(SplashJavaActivity.this, response, new SplashCallback() {
                   @Override
                   public void onStartMainActivity() {
                       intentToMainActivity();
                   }
               }
        );
    }


    /**
     * 跳转到首页
     */
    private void intentToMainActivity() {
        // Opens the next screen through the router and finishes the splash so that Back does not
        // return to it.
        ARouterUtil.INSTANCE.toMineProjectActivity2();
        finish();
    }


    /**
     * Inner, non-static class, so onPostExecute can call the activity's showResponse.
     */
    public class MAsyncTask extends AsyncTask<Integer, Integer, String> {

        /**
         * Fetches apiUrl with a GET request and returns its body as one string.
         */
        private String download() {
            StringBuilder response = new StringBuilder();
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {

                URL url = new URL(apiUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");

                // Connect and read each time out after 8000 ms; a timeout ends in the catch below.
                connection.setConnectTimeout(8000);

                connection.setReadTimeout(8000);
                InputStream in = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(in));
                String line;
                // Lines are appended without separators, so line breaks in the body are dropped.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
            } catch (Exception e) {
                // Any failure is only logged. The method still returns whatever was read, which is
                // an empty string if nothing arrived.
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // The reader is closed and the connection disconnected in finally, before this value
            // is returned.
            return response.toString();
        }

        @Override
        protected String doInBackground(Integer... params) {
            return download();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String response) {
            // AsyncTask runs this on the main thread, so showResponse and the screen change it
            // leads to can touch the UI.
            showResponse(response);
        }

        @Override
        protected void onCancelled(String response) {

        }

    }

}
