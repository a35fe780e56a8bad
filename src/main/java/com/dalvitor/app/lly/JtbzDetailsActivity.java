/*
 * Shows a remote image, passed in the "url" intent extra, and lets the user save it or apply it as
 * the lock-screen wallpaper, the home-screen wallpaper, or both. Every action goes through
 * download(). The field type records which action asked for the download (3 save only, 1 lock, 2
 * home, 4 both), and onDownloadSuccess reads it to decide what to apply. When progress reaches
 * 100, the downloaded file is copied into the fixed file mFile1 and isXiaZai is set; after that,
 * wallpaper choices apply mFile1 directly without downloading again. Storage permission is checked
 * before each download, and when ads are enabled an interstitial is shown or reloaded after each
 * successful download.
 */
package com.dalvitor.app.lly;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.bumptech.glide.Glide;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.dalvitor.app.activity.C;
import com.dalvitor.app.activity.SuoPingBiZhiDialog;
import com.dalvitor.app.data.PptResouBean;
import com.dalvitor.app.util.DownloadUtil;
import com.dalvitor.app.view.DialogUtils;
import com.dalvitor.common.base.BaseActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.devio.hi.ui.R;

public class JtbzDetailsActivity extends BaseActivity {
    private CommonTitleBar titleBar;
    private ImageView mImageView;

    private VideoWallpaper mVideoWallpaper;
    private ATRewardVideoAd mATRewardVideoAd;

    private RecyclerView mRecyclerView;
    /**
     * The pending action for the next download completion: 1 lock screen, 2 home screen, 3 save
     * only, 4 both. Each button path sets it just before download(), and onDownloadSuccess reads
     * it.
     */
    private int type = 1;
    private File myCaptureFile1;
    /**
     * The fixed copy of the last downloaded image, which both wallpaper setters read; initFile
     * creates it empty and onDownloading fills it.
     */
    private File mFile1;
    /**
     * True once the image has been copied into mFile1, or once a save-only download has succeeded;
     * it blocks repeated downloads and lets the wallpaper dialog apply mFile1 at once.
     */
    private boolean isXiaZai = false;

    boolean isOnOFF = true;
    ImageView iv_yl_on_off;
    public PptResouBean.VideosBean beanData = new PptResouBean.VideosBean();

    @Override
    public int getLayoutId() {
        return com.dalvitor.app.R.layout.layout_jtbz_dtails;
    }


    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mVideoWallpaper = new VideoWallpaper();
        // atInterstitialUtils is created only when ads are enabled, so it stays null otherwise and
        // is null-checked where it is used.
        if (C.isStartAD)
            initAD();

        titleBar = findViewById(R.id.titleBar);
        mImageView = findViewById(com.dalvitor.app.R.id.mImageView);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        iv_yl_on_off = findViewById(com.dalvitor.app.R.id.iv_yl_on_off);

        titleBar.getLeftImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The image URL comes from the "url" extra; download() reads the same extra again to fetch
        // the file.
        String intentData = getIntent().getStringExtra("url");
        Glide.with(JtbzDetailsActivity.this).load(intentData).into(mImageView);
        findViewById(com.dalvitor.app.R.id.ll_xiazai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//立即下载
                // Both branches request permission and then download; the only difference is the
                // extra toast shown when ads are enabled.
                if (C.isStartAD) {
                    Toast.makeText(JtbzDetailsActivity.this, "观看广告后," + "立即下载", Toast.LENGTH_SHORT).show();
                    requestPermission();
                } else {
                    requestPermission();
                }
            }
        });

        // This must be assigned before any wallpaper is set, because SetWallPaper and
        // SetLockWallPaper use it without a null check.
        wallpaperManager = WallpaperManager.getInstance(this);
        // Prepares mFile1 up front so the later copy and the wallpaper calls have a path to use.
        initFile();
        findViewById(com.dalvitor.app.R.id.ll_wenjian).setOnClickListener(new View.OnClickListener() {//文件
            @Override
            public void onClick(View v) {
                // Hands off, through the system chooser, to whichever installed apps handle
                // ACTION_SET_WALLPAPER, instead of using the downloaded image.
                final Intent pickWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
                Intent chooser = Intent.createChooser(pickWallpaper, "chooser_wallpaper");
                startActivity(chooser);
            }
        });

        findViewById(com.dalvitor.app.R.id.ll_bizhi_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//设置壁纸
                // Each dialog choice sets type and then does one of two things. If isXiaZai is
                // true, it applies mFile1 at once. Otherwise it starts the same permission-checked
                // download, whose success handler applies the wallpaper that matches type.
                mSuoPingBiZhiDialog = new SuoPingBiZhiDialog(JtbzDetailsActivity.this, com.dalvitor.app.R.style.BottomDialogStyle, new SuoPingBiZhiDialog.CallBack() {
                    @Override
                    public void suo_ping() {
                        type = 1;
                        mSuoPingBiZhiDialog.dismiss();
                        if (isXiaZai) {
                            SetLockWallPaper(mFile1.getAbsolutePath());
                        } else {//先下载
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //判断手机实际sdk版本(是否大于===android 6.0)
                                if (ActivityCompat.checkSelfPermission(JtbzDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                        && ContextCompat.checkSelfPermission(JtbzDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    download();
                                } else {
                                    // Request code 1 is handled in onRequestPermissionsResult,
                                    // which resets type to 3; after a grant, this choice therefore
                                    // ends as a plain save rather than a wallpaper change.
                                    ActivityCompat.requestPermissions(JtbzDetailsActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                }
                            } else {
                                download();
                            }
                        }
                    }

                    @Override
                    public void zhuo_mian() {
                        type = 2;
                        mSuoPingBiZhiDialog.dismiss();
                        if (isXiaZai) {
                            SetWallPaper(mFile1.getAbsolutePath());
                        } else {//先下载
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //判断手机实际sdk版本(是否大于===android 6.0)
                                if (ActivityCompat.checkSelfPermission(JtbzDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                        && ContextCompat.checkSelfPermission(JtbzDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    download();
                                } else {
                                    // 没有存储权限，会弹出对话框去允许权限
                                    ActivityCompat.requestPermissions(JtbzDetailsActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                }
                            } else {
                                download();
                            }
                        }
                    }

                    @Override
                    public void all() {
                        // 4 means both screens: the home wallpaper is set first, then the lock
                        // wallpaper, the same order the success handler uses after a download.
                        type = 4;
                        mSuoPingBiZhiDialog.dismiss();
                        if (isXiaZai) {
                            SetWallPaper(mFile1.getAbsolutePath());
                            SetLockWallPaper(mFile1.getAbsolutePath());
                        } else {//先下载
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //判断手机实际sdk版本(是否大于===android 6.0)
                                if (ActivityCompat.checkSelfPermission(JtbzDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                        && ContextCompat.checkSelfPermission(JtbzDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    download();
                                } else {
                                    ActivityCompat.requestPermissions(JtbzDetailsActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                }
                            } else {
                                download();
                            }
                        }
                    }
                });
                mSuoPingBiZhiDialog.show();
            }
        });


    }

    private void initFile() {
        // The file has a fixed name at the external storage root, so each copy overwrites the
        // previous one rather than keeping one file per image.
        mFile1 = new File(Environment.getExternalStorageDirectory() + "/" + "wallpapaer.jpg");
        // The file is created empty when missing. An IOException here is only printed, which
        // leaves mFile1 pointing at a file that may not exist.
        if (!mFile1.exists()) {
            try {
                mFile1.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies inputStream into file in 1024-byte chunks. FileOutputStream truncates any existing
     * content, so the file ends up holding only the new bytes. On IOException the trace is printed
     * and the caller is not told.
     */
    private void writeStreamToFile(File file, InputStream inputStream) {
        try {
            // 1.根据目标文件创建一个FileOutputStream的对象
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // 2.定义一个读数据的大小
            byte[] bytes = new byte[1024];
            int len;
            // 3.而真实的读取文件
            while ((len = inputStream.read(bytes)) != -1) {
                // 把每次读到的数据写入FileOutputStream里面
                fileOutputStream.write(bytes, 0, len);
            }
            // 4.刷新数据
            fileOutputStream.flush();
            // 5.关闭流
            fileOutputStream.close();
            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    SuoPingBiZhiDialog mSuoPingBiZhiDialog;

    WallpaperManager wallpaperManager;

    /**
     * Fetches the URL into subFolder, then reacts through the listener: it copies the file at 100%
     * progress, applies or reports the result on success, and shows a toast on failure.
     */
    private void download() {

        Toast.makeText(JtbzDetailsActivity.this, "正在下载中,请耐心等待..", Toast.LENGTH_LONG).show();

        // This loading dialog is hidden at the end of onDownloadSuccess, or when the download fails.
        showDialogLoading();
        final String intentData = getIntent().getStringExtra("url");
        // The last path segment becomes the file name, e.g. .../img/a1.jpg gives a1.jpg. With no
        // slash, lastIndexOf returns -1, so the index becomes 0 and the whole URL is used.
        String proName = intentData.substring(intentData.lastIndexOf("/") + 1);
        // This path is read back as the downloaded file, both for the copy into mFile1 and for the
        // media scan.
        final File myCaptureFile = new File(subFolder, proName);
        myCaptureFile1 = new File(subFolder);
        // mkdir creates only the last folder, so DCIM must already exist for this call to succeed.
        if (!myCaptureFile1.exists()) {
            myCaptureFile1.mkdir();
        }

        DownloadUtil.get().download(intentData, myCaptureFile1.getAbsolutePath(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                // runOnUiThread runs the body on the UI thread whatever thread the callback
                // arrives on, which the toasts, dialogs and wallpaper calls below need.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("注意", "下载成功");
                        Log.i("注意", myCaptureFile.getAbsolutePath());
                        // Tells the media scanner about the new file so it shows up in the
                        // gallery.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(myCaptureFile);
                        intent.setData(uri);
                        JtbzDetailsActivity.this.sendBroadcast(intent);

                        // Only a save-only download shows the saved path and sets isXiaZai here.
                        // The wallpaper types read mFile1, which onDownloading filled when
                        // progress reached 100; for example, type 2 applies it to the home screen
                        // only.
                        if (type == 3) {
                            DialogUtils dialogUtils = new DialogUtils();
                            String jg = "下载成功,存放在手机相册" + "\n详细路径：" + "\n" + myCaptureFile.getAbsolutePath();
                            dialogUtils.showPptMaterialInfo(JtbzDetailsActivity.this, jg);
                            isXiaZai = true;
                        }

                        if (type == 1) {
                            SetLockWallPaper(mFile1.getAbsolutePath());
                        }
                        if (type == 2) {
                            SetWallPaper(mFile1.getAbsolutePath());
                        }
                        if (type == 4) {
                            SetWallPaper(mFile1.getAbsolutePath());
                            SetLockWallPaper(mFile1.getAbsolutePath());
                        }
                        // This is null when ads are off. A ready ad is shown; otherwise a load is
                        // started, so one may be ready after the next download.
                        if (atInterstitialUtils != null) {
                            if (atInterstitialUtils.mInterstitialAd.isAdReady()) {
                                atInterstitialUtils.mInterstitialAd.show(JtbzDetailsActivity.this);
                            } else {
                                atInterstitialUtils.mInterstitialAd.load();
                            }
                        }

                        hideDialogLoading();
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
                Log.i("注意", progress + "%");
                // The copy happens when progress reaches 100 and is guarded by isXiaZai, so
                // repeated 100 reports copy only once. If the file is missing, the error is only
                // printed and isXiaZai stays true.
                if (progress == 100) {
                    if (!isXiaZai) {
                        isXiaZai = true;
                        try {
                            FileInputStream fileInputStream = new FileInputStream(myCaptureFile);
                            writeStreamToFile(mFile1, fileInputStream);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onDownloadFailed() {
                Log.i("注意", "下载失败");
                hideDialogLoading();
                Toast.makeText(JtbzDetailsActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The download folder: download() uses it both as the parent of the expected file and as the
     * folder path given to DownloadUtil.
     */
    String subFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Jzvd.backPress()) {

            return;
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    ATInterstitialUtils atInterstitialUtils;

    private void initAD() {
        // Constructing the helper already starts loading the first interstitial, so one may be
        // ready by the first successful download.
        atInterstitialUtils = new ATInterstitialUtils(this);
    }

    /**
     * 申请存储权限
     */
    private void requestPermission() {
        // Marks the request as save-only before any branch runs, so even the permission-request
        // path leaves type at 3.
        type = 3;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //判断手机实际sdk版本(是否大于===android 6.0)
            // Both the read and write grants are required; without them, both are requested under
            // code 1 and the flow continues in onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {   //判断SD读写权限
                // Once isXiaZai is set, this path only shows a toast instead of downloading again.
                if (!isXiaZai) {
                    download();
                } else {
                    ToastUtils.showShortToast(JtbzDetailsActivity.this, "已经下载过了，请打开文件位置查看");
                }
            } else {
                // 没有存储权限，会弹出对话框去允许权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            if (!isXiaZai) {
                download();
            } else {
                ToastUtils.showShortToast(JtbzDetailsActivity.this, "已经下载过了，请打开文件位置查看");
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // This rechecks the real grant state rather than reading grantResults, so a partial
            // grant (for example read but not write) still counts as a failure.
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                //同意读写权限
                if (!isXiaZai) {
                    // This always switches to save-only, whatever action triggered the permission
                    // request.
                    type = 3;
                    download();
                } else {
                    ToastUtils.showShortToast(JtbzDetailsActivity.this, "已经下载过了，请打开文件位置查看");
                }
            } else {
                Toast.makeText(this, "存储权限获取失败", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Decodes the file and sets it as the lock-screen wallpaper. The flagged setBitmap exists only
     * from API 24, so on older versions nothing is applied, though the success toast is still
     * shown.
     */
    private void SetLockWallPaper(String filePath) {
        try {

            Bitmap bitmap = BitmapFactory.decodeFile(filePath);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
            }
            Toast.makeText(this, "锁屏壁纸设置成功", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Scales the image to the screen width and the wallpaper's desired minimum height, then sets
     * it as the home-screen wallpaper. If the desired size is not positive, the scaled bitmap is
     * set as it is. Otherwise it goes through BitmapHelper.createNewBitmap(w, h) and
     * overlayIntoCentre before being set. The outer catch of Throwable also covers a null from
     * decodeFile failing inside imageCropper, so such errors are only printed.
     */
    public void SetWallPaper(String filePath) {

        // These values are only logged here; height is then passed to imageCropper as its target
        // height.
        int width = wallpaperManager.getDesiredMinimumWidth();
        int height = wallpaperManager.getDesiredMinimumHeight();
        Log.e("2123", "imageCropper() width:" + width);
        Log.e("2123", "imageCropper() height:" + height);


        try {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            bitmap = imageCropper(bitmap, height);

            try {
                if (wallpaperManager.getDesiredMinimumWidth() <= 0
                        || wallpaperManager.getDesiredMinimumHeight() <= 0) { // If invalid...
                    wallpaperManager.setBitmap(bitmap); // Use the most meaningful method.
                } else { // Use the accurate sizes...
                    int w = wallpaperManager.getDesiredMinimumWidth();
                    int h = wallpaperManager.getDesiredMinimumHeight();
                    final Bitmap newBitmap = BitmapHelper.createNewBitmap(w, h);

                    final Bitmap overlapBitmap = BitmapHelper.overlayIntoCentre(newBitmap, bitmap);
                    // FLAG_SYSTEM limits this call to the home screen, leaving the lock screen to
                    // SetLockWallPaper.
                    wallpaperManager.setBitmap(overlapBitmap, null, true, WallpaperManager.FLAG_SYSTEM);


                }
                Toast.makeText(this, "桌面壁纸设置成功", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Stretches the whole bitmap to exactly the screen width by newHeight, using independent x and
     * y scales, so nothing is cut off and the aspect ratio is not kept. Example: a 1000x2000
     * image, a 1080-pixel-wide screen and newHeight 2400 give scales 1.08 and 1.2, so the result
     * is 1080x2400.
     */
    private Bitmap imageCropper(Bitmap bitmap, int newHeight) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 得到图片的宽，高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Log.e("2123", "imageCropper() width:" + width);
        Log.e("2123", "imageCropper() height:" + height);

        int newWidth = dm.widthPixels;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Log.e("2123", "imageCropper() newWidth" + newWidth);
        Log.e("2123", "imageCropper() newHeight" + newHeight);
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        Log.e("2123", "imageCropper() newWidth" + bitmap1.getWidth());
        Log.e("2123", "imageCropper() newHeight" + bitmap1.getHeight());
        return bitmap1;
    }

}
