/*
 * Shows a list of downloadable files, led by the one passed in the launch extras and followed by
 * records saved as JSON in SPUtils under the key "DownloadLIstActivity". initView builds
 * mDownloadBean, binds it through an anonymous DownloadInfoAdapter and puts a clear-all action in
 * the title bar. Each row's start label calls down(), which fetches that row's url into the app's
 * external "ppt" folder. On success, down() marks the row and writes the whole list back to
 * SPUtils. The open label later resolves the stored file name in that folder and hands the file to
 * AppExtKt.openFile. Jzvd is used only in back handling and onPause.
 */
package com.dalvitor.app.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.crush.greendao.UserDataDao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvitor.app.R;
import com.dalvitor.app.adapter.DownloadInfoAdapter;
import com.dalvitor.app.data.DownloadBean;
import com.dalvitor.app.util.DownloadUtil;
import com.dalvitor.common.base.BaseActivity;
import com.dalvitor.common.base.BaseRecyclerHolder;
import com.dalvitor.common.ext.AppExtKt;
import com.dalvitor.common.util.C;
import com.dalvitor.common.util.SPUtils;
import com.dalvitor.common.view.RoundCornerImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadLIstActivity extends BaseActivity{

   private LinearLayout ll_add;
   private UserDataDao mDao;
   private JzvdStd mJzVideoPlayer;
   private SmartRefreshLayout mRefreshLayout;
   private TextView tvDescribe;
   private TextView tvDianzan;
   private RelativeLayout rlAdd;
   private RelativeLayout rl_add;
   private TextView tv_title;
   private String objectId;
   private RecyclerView mRecyclerView;
   DownloadInfoAdapter mDownloadInfoAdapter;
   /**
    * Rows shown by the adapter, and the exact list serialized after a successful download. While
    * url is non-null its entry sits at index 0, which initView relies on when it replaces that
    * entry with a saved copy.
    */
   ArrayList<DownloadBean> mDownloadBean = new ArrayList<>();
   /**
    * Launch extras. All three stay null when the no-argument launch is used, and then the list
    * holds saved records only.
    */
   String url;
   String title;
   String headUrl;


    /**
     * Starts the screen with no extras, so url is null and only stored records are listed.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context, DownloadLIstActivity.class);
        context.startActivity(intent);
    }

    /**
     * Puts this file at the top of the list. The extra keys must match the ones initView reads.
     */
    public static void launch(Context context,String url , String title,String headUrl){
        Intent intent = new Intent(context, DownloadLIstActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title", title);
        intent.putExtra("headUrl",headUrl);
        context.startActivity(intent);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_ppt_download;
    }

    @Override
    public void initView() {
        url= getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        headUrl = getIntent().getStringExtra("headUrl");
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        mRecyclerView = findViewById(org.devio.hi.ui.R.id.mRecyclerView);

        CommonTitleBar titleBar = findViewById(org.devio.hi.ui.R.id.titleBar);

        titleBar.getLeftImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right side of the title bar is this text view. Tapping it asks for confirmation
        // before the list and the stored JSON are cleared.
        TextView textView = new TextView(this);
        textView.setText("清空下载  ");
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DownloadLIstActivity.this);
                builder.setTitle("温馨提示");
                builder.setMessage("是否清空所有历史下载记录？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // After clearing, the entry for the current url (if any) is put back at
                            // index 0. The stored JSON becomes an empty string, which the null or
                            // empty check in initView treats as no saved records.
                            mDownloadBean.clear();
                            if (url != null) {
                                mDownloadBean.add(new DownloadBean(url,title,headUrl,false,""));
                            }
                            SPUtils.INSTANCE.put(DownloadLIstActivity.this,"DownloadLIstActivity","");
                            if(mDownloadInfoAdapter != null){
                                mDownloadInfoAdapter.updateData(mDownloadBean);
                                mDownloadInfoAdapter.notifyDataSetChanged();
                            }
                        }catch (Throwable e){}
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });
        titleBar.setRightView(textView);
        // Exceptions thrown anywhere in this block are caught below and ignored, and initRv runs
        // either way.
        try {
            // The current url's entry comes first. A successful download marks its row as done
            // and gives it the file name.
            if(url!=null ){
                mDownloadBean.add(new DownloadBean(url, title, headUrl, false,""));
            }

                // previously saved download records
                String downloadResult = SPUtils.INSTANCE.getString(DownloadLIstActivity.this, "DownloadLIstActivity");
                Gson gson = new Gson();
                // The TypeToken keeps the element type, so each entry is parsed back into a
                // DownloadBean rather than a generic map.
                List<DownloadBean> savedDownloadBeans = gson.fromJson(downloadResult, new TypeToken<List<DownloadBean>>() {
                }.getType());
                if (savedDownloadBeans != null && savedDownloadBeans.size() != 0) {
                    // Example: url is A and saved records are [B, A, C]. The list starts as [new
                    // A], A's saved copy replaces index 0, and the result is [saved A, B, C].
                    for (int i = 0; i < savedDownloadBeans.size(); i++) {
                        DownloadBean downloadBean = savedDownloadBeans.get(i);
                        // A saved record of the current url takes its leading entry's place, so
                        // the list holds it once.
                        if (url != null && url.equals(downloadBean.url)) {
                            mDownloadBean.set(0, downloadBean);
                            continue;
                        }
                        mDownloadBean.add(downloadBean);
                    }

                }


            // Binding reads rows from mDownloadBean by position, so it must be the same list that
            // is handed to updateData below.
            mDownloadInfoAdapter = new DownloadInfoAdapter(DownloadLIstActivity.this) {
                @Override
                public void onBindView(BaseRecyclerHolder holder, final int position) {
                    DownloadBean downloadBean = mDownloadBean.get(position);
                    RoundCornerImageView roundCornerImageView = holder.getView(R.id.iv_video);
                    ProgressBar download_progress = holder.getView(R.id.download_progress);
                    Glide.with(DownloadLIstActivity.this).load(downloadBean.headUrl).into(roundCornerImageView);
                    TextView tv_video_title = holder.getView(R.id.tv_title);
                    TextView tv_videoOpen = holder.getView(R.id.tv_open);
                    tv_video_title.setText(downloadBean.title);
                    TextView tv_videoStart = holder.getView(R.id.tv_start);
                    // isSelced marks a row as downloaded. Such rows show a full bar and the "打开"
                    // label; others show "开始下载" and "未下载", the label the open handler checks for.
                    if(downloadBean.isSelced){
                        tv_videoStart.setText("重新下载");
                        download_progress.setProgress(100);
                        tv_videoOpen.setText("打开");
                    } else{
                        tv_videoStart.setText("开始下载");
                        tv_videoOpen.setText("未下载");
                    }
                    // position is captured by the listeners below, so a tap acts on the row index
                    // the view was bound with.
                    tv_videoStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The label text decides the path. "重新下载" (saved as done) and "下载成功"
                            // (done in this session) ask for confirmation first. Any other label,
                            // including "开始下载" and "下载失败，重新下载", starts the download at once.
                            if(tv_videoStart.getText().toString().equals("重新下载")||tv_videoStart.getText().toString().equals("下载成功")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(DownloadLIstActivity.this);
                                builder.setTitle("温馨提示");
                                builder.setMessage("是否重新下载？");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // down() downloads the tapped row's url.
                                        down(tv_videoStart, download_progress,tv_videoOpen, position);

                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }else {
                                down(tv_videoStart, download_progress,tv_videoOpen, position);
                            }
                        }
                    });


                    tv_videoOpen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rows never marked as downloaded keep the "未下载" label, so they stop
                            // here with a toast.
                            if(tv_videoOpen.getText().toString().equals("未下载")){
                                C.showToast(DownloadLIstActivity.this,"未下载");
                                return;
                            }

                            // sdURL is the bare file name stored by down(). openFolder resolves it
                            // against the "ppt" folder.
                            if (mDownloadBean.get(position).getSdURL()==null||mDownloadBean.get(position).getSdURL().equals("")) {
                                C.showToast(DownloadLIstActivity.this,"没有文件");
                            }else {
                                openFolder(mDownloadBean.get(position).getSdURL());
                            }


                        }
                    });


                }

            };
            // The adapter gets the list before it is attached, and then a full refresh draws every
            // row.
            mDownloadInfoAdapter.updateData(mDownloadBean);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mDownloadInfoAdapter);
            mDownloadInfoAdapter.notifyDataSetChanged();

        }catch (Throwable e){}
        initRv();
    }

    @Override
    public void initData() {

    }

    /**
     * Looks up the file by name in the same external "ppt" folder that down() writes to. If the
     * file no longer exists, it shows a toast instead of opening it.
     */
    private void openFolder(String sdURL) {
        File appDir = getExternalFilesDir("ppt");
        File file = new File(appDir, sdURL);
        if (!file.exists()){
            Toast.makeText(this, "找不到文件", Toast.LENGTH_SHORT).show();
            return;
        }
        AppExtKt.openFile(DownloadLIstActivity.this, file);
    }

    /**
     * Returns true only when an active network exists and reports a connection; with no active
     * network it returns false.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }

    @Override
    public void onBackPressed() {
        // When the player takes the back press (Jzvd.backPress returns true), the activity stays
        // open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases every player when the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }
    /**
     * Builds a picker intent that asks for any openable content of any type. The param only feeds
     * the File built here and does not reach the intent.
     */
    public static Intent getPPTFileIntent(String param) {
        File file = new File(param);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//任意类型，任意后缀
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    private void openAssignFolder(String path) {
        File file = new File(path);
        if(!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "file/*");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initRv() {

    }

    /**
     * Downloads the url of the row at position into the app's external "ppt" folder. The success
     * callback is posted to the UI thread before it touches views or the list.
     */
    void down(TextView tv_videoStart,ProgressBar download_progress,TextView tv_videoOpen, int position){
        // The url is read from the row at position, so the download follows the list entry and not
        // the text of the tapped view.
        String url = mDownloadBean.get(position).url;
        File appDir = getExternalFilesDir("ppt");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            // f's name is the url's last path segment; for example, a url ending in
            // "/files/deck.pptx" gives "deck.pptx". With no slash, lastIndexOf gives -1 and the
            // whole url is used. Only this name is kept, as sdURL.
            File f = new File(appDir, url.substring(url.lastIndexOf("/") + 1));
            // Passes the folder path, not f. The listener's callbacks update the row's views and,
            // on success, its list entry.
            DownloadUtil.get().download(url, appDir.getAbsolutePath(), new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("注意", "下载成功");
                            C.showToast(DownloadLIstActivity.this,"下载成功");
                            tv_videoStart.setText("下载成功");
                            tv_videoOpen.setText("打开");
                            // Marks the downloaded row, then stores the whole list so it is shown as
                            // saved on the next open.
                            DownloadBean downloadBean = mDownloadBean.get(position);
                            downloadBean.isSelced = true;
                            downloadBean.setSdURL(f.getName());
                            SPUtils.INSTANCE.put(DownloadLIstActivity.this, "DownloadLIstActivity", new Gson().toJson(mDownloadBean));
                        }
                    });
                }

                @Override
                public void onDownloading(int progress) {
                    Log.i("注意", progress+"%");
                    // progress goes straight to the bar; a value of 100 fills it, the same state
                    // that binding gives saved downloads.
                    download_progress.setProgress(progress);
                }

                @Override
                public void onDownloadFailed() {
                    Log.i("注意", "下载失败");
                    // This label matches neither confirmation label, so the next tap retries
                    // without a dialog.
                    tv_videoStart.setText("下载失败，重新下载");
                }
            });
        }



}
