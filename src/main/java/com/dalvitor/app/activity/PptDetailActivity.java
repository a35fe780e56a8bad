/*
 * Shows one item's detail. initView looks up the layout views, hands mFrameLayout to BannerAD and
 * calls getDetailInfo. getDetailInfo requests the item for the "id" extra through Retrofit and
 * parses the raw body with Gson into ScbDetalsInfo. The title goes into tv_title, and the HTML
 * body is rendered by RichText into tv_content after its image paths are prefixed and its href
 * attributes renamed. setContentString is a separate renderer that fills ll_add from
 * semicolon-separated pieces.
 */
package com.dalvitor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.crush.greendao.UserDataDao;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jingewenku.abrahamcaijin.commonutil.HtmlHttpImageGetter;
import com.dalvitor.app.R;
import com.dalvitor.app.net.APi;
import com.dalvitor.app.net.Constant;
import com.dalvitor.app.view.BannerAD;
import com.dalvitor.common.base.BaseActivity;
import com.dalvitor.common.bean.ScbDetalsInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.zzhoujay.richtext.RichText;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PptDetailActivity extends BaseActivity {

   private LinearLayout ll_add;
   private UserDataDao mDao;
   private SmartRefreshLayout mRefreshLayout;
   private TextView tvDescribe;
   private TextView tvDianzan;
   private RelativeLayout rlAdd;
   private TextView tv_title;
   private TextView tv_content;
   private String objectId;
   private RecyclerView mRecyclerView;
   private RelativeLayout rl_add;



    /**
     * The id extra is the only one set here; getDetailInfo reads it when building the request.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, PptDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_list_detail;
    }

    @Override
    public void initView() {
        getIntent().getStringExtra("id");
        getIntent().getStringExtra("content");
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        rl_add = findViewById(R.id.rl_add);
        ll_add = findViewById(R.id.ll_add);
        tv_content = findViewById(R.id.tv_content);
        tv_title = findViewById(R.id.tv_title);
        FrameLayout mFrameLayout = findViewById(R.id.mFrameLayout);
        new BannerAD(this, mFrameLayout);
        CommonTitleBar titleBar = findViewById(org.devio.hi.ui.R.id.titleBar);

        titleBar.getLeftImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getDetailInfo();
    }

    private void getDetailInfo() {
        // The cache directory is set up before any RichText.from call below, and onDestroy clears
        // it.
        RichText.initCacheDir(this);

        // No converter factory is added, so the call returns a raw ResponseBody that is parsed by
        // hand.
        Retrofit build = new Retrofit.Builder()
                .baseUrl(Constant.API_IP_scb_home)
                .build();

        Call<ResponseBody> SCB_List_id = build.create(APi.class).getSCB_List_id(getIntent().getStringExtra("id"));
        // On Android, Retrofit delivers enqueue callbacks on the main thread, so views are set
        // directly in onResponse.
        SCB_List_id.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A null body, as Retrofit gives for an error status, is skipped and the screen
                // stays as laid out.
                if(response!=null && response.body()!=null){
                    try {
                        // string() reads the whole body and closes it, so the text is kept in s
                        // for parsing.
                        String s = response.body().string();
                        ScbDetalsInfo scbDetalsInfo = new Gson().fromJson(s, ScbDetalsInfo.class);
                      tv_title.setText(scbDetalsInfo.getTitle());
                      String newstext = scbDetalsInfo.getNewstext();
                        Log.e("tag11",newstext);

                        // relative image paths are turned into absolute URLs, links are disabled
                        if (!newstext.contains("src='")) {
                            // A body without images is shown as it is.
                            RichText.from(newstext.replace("href", "ahref1")).autoPlay(false).into(tv_content);
                        } else if(newstext.contains("uploadfile")) {
                            // Only single-quoted src attributes get the prefix.
                            if (newstext.contains("src='")) {
                                // Example: src='/a/b.jpg' becomes src='<prefix>/a/b.jpg'. This
                                // branch's shorter prefix is used when the body already mentions
                                // uploadfile.
                                String replace = newstext.replace("src='", "src='https://www.media-host.example/xiaochengxu_api/uploadfile");
                                // Every occurrence of href is renamed, including the word in plain
                                // text. For example, <a href="x"> becomes <a ahref1="x">.
                                String replace1 = replace.replace("href", "ahref1");
                                Log.e("tag11",replace);
                            // autoPlay(false) keeps animated images from playing when they are
                            // rendered.
                            RichText.from(replace1).autoPlay(false).into(tv_content);

                            }
                        }else{
                            if (newstext.contains("src='")) {
                                // Bodies that don't mention uploadfile get this prefix, which has
                                // one more uploadfile segment than the branch above.
                                String replace = newstext.replace("src='", "src='https://www.media-host.example/xiaochengxu_api/uploadfile/uploadfile");
                                String replace1 = replace.replace("href", "ahref1");
                                Log.e("tag11",replace);
                                RichText.from(replace1).autoPlay(false).into(tv_content);

                            }

                        }
                    } catch (IOException | JsonParseException e) {
                        // A body that can't be read or isn't JSON (such as an error page) leaves
                        // the screen as it is.
                        e.printStackTrace();
                    }
                }
            }

            // A failed request leaves the title and content as laid out.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public void initData() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases RichText resources tied to this activity, pairing with initCacheDir and the
        // renders in getDetailInfo.
        RichText.clear(this);

    }

    /**
     * Clears ll_add first, so a second call replaces its views rather than appending, and null or
     * empty content leaves it empty. Each ';'-separated piece becomes one view, checked in this
     * order: "<img" gives an HTML text view, otherwise "http" gives an image view, otherwise plain
     * text. Example: "Intro", then an image URL, then an <img> tag gives a text view, an ImageView
     * and an HTML text view.
     */
    private void setContentString(String content) {
        ll_add.removeAllViews();
        if (null == content || content.equals("")) return;
        String[] contentSplitArray = content.split(";");
        for (int i = 0; i < contentSplitArray.length; i++) {
            String contentSplitOne = contentSplitArray[i];
            if (contentSplitOne.contains("<img")) {
                TextView textView = new TextView(this);
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.LEFT);
                textView.setTextSize(14);
                textView.setTextColor(getResources().getColor(R.color.text_color_3));
                textView.setLineSpacing(1f, 1.5f);
                textView.setPadding(0, 10, 0, 10);
                // HtmlHttpImageGetter fetches the img sources for Html.fromHtml into this text
                // view.
                HtmlHttpImageGetter imgGetter = new HtmlHttpImageGetter(textView);

                textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                // The second setMovementMethod replaces the first. LinkMovementMethod extends
                // ScrollingMovementMethod, so links are clickable and scrolling still works.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(Html.fromHtml(contentSplitOne, imgGetter, null));
                ll_add.addView(textView);

            } else if (contentSplitOne.contains("http")) {
                // A piece holding "http" but no "<img" is taken as a bare image URL, so a text
                // piece that contains a link is also shown as an image.
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(0, 30, 0, 30);

                // The view is added before Glide loads into it, and the image arrives
                // asynchronously.
                ll_add.addView(imageView);

                Glide.with(this).load(contentSplitOne).into(imageView);

            } else {
                TextView textView = new TextView(this);
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.LEFT);
                textView.setTextSize(14);
                textView.setTextColor(getResources().getColor(R.color.text_color_3));
                textView.setLineSpacing(1f, 1.5f);
                textView.setPadding(0, 10, 0, 10);
                textView.setText(contentSplitOne);
                ll_add.addView(textView);
            }
        }
    }

    /**
     * Same check as in the download list: false when there is no active network.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }


}
