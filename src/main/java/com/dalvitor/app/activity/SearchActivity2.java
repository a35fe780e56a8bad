/*
 * Searches picture results from a separate web endpoint and shows them page by page in a
 * single-column list. Queries come from the search button or the keyboard's search action, and
 * both reset page to 0. getLeftList drops empty queries, appends 手抄报 unless the text already
 * contains 手抄, stores the result in mType, and sends a Retrofit call whose raw JSON body is parsed
 * with Gson. A page-0 result replaces the adapter through setAdapter, and later pages are appended
 * to it. Refresh waits 500 ms and checks connectivity; load-more advances the page, and a network
 * failure steps it back.
 */
package com.dalvitor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingewenku.abrahamcaijin.commonutil.AppToastMgr;
import com.dalvitor.app.R;
import com.dalvitor.app.adapter.SCbRightAdapter;
import com.dalvitor.app.lly.JtbzDetailsActivity;
import com.dalvitor.app.net.APi;
import com.dalvitor.app.net.Constant;
import com.dalvitor.app.view.BannerAD;
import com.dalvitor.common.base.BaseActivity;
import com.dalvitor.common.base.BaseRecyclerHolder;
import com.dalvitor.common.bean.SCBListBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/*
 * SCB搜索页面
 */
public class SearchActivity2 extends BaseActivity {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Suffixed query of the latest request; it already contains 手抄, so refresh and load-more
     * resend it without a second suffix. It is empty until the first search, so an early refresh
     * only closes the indicator.
     */
    String mType = "";
    /**
     * Page of the latest request, counting from 0; every new query and every refresh sets it back
     * to 0.
     */
    private int page = 0;
    private TextView tv_sousuo;
    private LinearLayout ll_zwsj;

    /**
     * Null until the first non-empty result; later pages are appended to it only when it exists.
     */
    private SCbRightAdapter mPptRightAdapter;

    /**
     * Puts id under the extra key "id", which initView reads back with the same key.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, SearchActivity2.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search2;
    }

    @Override
    public void initView() {
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        mRecyclerView = findViewById(org.devio.hi.ui.R.id.mRecyclerView);
        tv_sousuo = findViewById(R.id.tv_sousuo);
        FrameLayout mFrameLayout = findViewById(R.id.mFrameLayout);
        //广告商
        BannerAD bannerAD = new BannerAD(this,mFrameLayout);
        EditText et_sousuo = findViewById(R.id.et_sousuo);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_sousuo.setText("");
            }
        });
        findViewById(R.id.tv_sousuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first and the trimmed text is sent; an empty one is
                // dropped by getLeftList.
                hideInputKeyboard(tv_sousuo);
                String trim = et_sousuo.getText().toString().trim();
                page = 0;
                getLeftList(trim, page);
            }
        });
        ll_zwsj = findViewById(R.id.ll_zwsj);
        //获取标题
        String pptNameId = getIntent().getStringExtra("id");
        CommonTitleBar titleBar = findViewById(org.devio.hi.ui.R.id.titleBar);
        EditText etSousuo = findViewById(R.id.et_sousuo);
        etSousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false. A query of
                // spaces passes the empty check here and goes on untrimmed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = etSousuo.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        return true;
                    }
                    page = 0;
                    getLeftList(text, page);
                    return true;
                }
                return false;
            }
        });


    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // new Handler() binds to the calling thread's looper, so the delayed run happens
                // on that thread and can touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //判断当前网络如果没有网络直接提示使用网络不稳定
                        boolean online = isOnline();
                        // When offline, the indicator is closed here, since getLeftList, which
                        // normally closes it, is never reached.
                        if (!online) {
                            AppToastMgr.shortToast(SearchActivity2.this, "网络错误");
                            mRefreshLayout.finishRefresh();
                            return;
                        }
                        page = 0;
                        getLeftList(mType, page);

                    }
                }, 500);

                /*
                 * 这里执行下拉刷新的逻辑
                 *
                 * */
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, and onFailure steps it back. So after
                // page 2 fails, the next pull-up asks for page 2 again.
                page = page + 1;
                getLeftList(mType, page);
            }
        });
    }

    private void getLeftList(String text, int page) {
        // Empty text closes both indicators and returns, so mType keeps its previous value.
        if (text.equals("")) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            return;
        }
        // The second check also covers the first, since any text containing 手抄报 contains 手抄. E.g.
        // "abc" becomes "abc手抄报", while "手抄" and "手抄报" are sent as typed.
        if (!text.contains("手抄报") && !text.contains("手抄")) {
            mType = text + "手抄报";
        } else {
            mType = text;
        }
        // Both indicators close before the request goes out, so neither waits for the response.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        // No converter is added, so the service returns the raw ResponseBody and the JSON is
        // parsed by hand below. A new Retrofit instance is built for every request.
        Retrofit build = new Retrofit.Builder().baseUrl(Constant.API_IP_scb_home2).build();
        APi api = build.create(APi.class);
        // The page goes out as an int counting from 0.
        Call<ResponseBody> pics = api.getPics("ajax", "result", mType, page);
        // enqueue runs the call in the background and, on Android, delivers both callbacks on the
        // main thread, so they update views directly.
        pics.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit gives a null body for non-2xx responses, which change nothing on screen.
                if (response != null && response.body() != null) {
                    try {
                        // string() reads the whole body and closes it, so it can be read only
                        // once.
                        String json = response.body().string();
                        Log.e("HomeSCBFragment_tag", json);
                        new TypeToken<ArrayList<SCBListBean>>() {
                        }.getType();
                        // The whole body is parsed as one SCBListBean.
                        SCBListBean scbListBean = new Gson().fromJson(json, SCBListBean.class);
                        // A null parse result or an empty item list returns without changing the
                        // list. On a new search (page 0) the no-data view takes the list's place.
                        if (scbListBean == null || scbListBean.getItems().size() == 0) {
                            if (page == 0) {
                                ll_zwsj.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                            return;
                        }
                        ll_zwsj.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // Appending needs an existing adapter and a page above 0; a page-0 result,
                        // or one arriving before any adapter exists, replaces the list through
                        // setAdapter. E.g. 10 rows are shown and 10 arrive: rows 10 through 19 are
                        // announced as inserted.
                        if (mPptRightAdapter != null && page != 0) {
                            //加载更多的情况，list集合拼接
                            List<SCBListBean.ItemsBean> datas = mPptRightAdapter.getDatas();
                            List<SCBListBean.ItemsBean> datas1 = scbListBean.getItems();
                            for (int i = 0; i < datas1.size(); i++) {
                                datas.add(datas1.get(i));
                            }
                            // The adapter binds from datas, so the list keeps its place.
                            mPptRightAdapter.notifyItemRangeInserted(datas.size() - datas1.size(), datas1.size());
                        } else {
                            //首次进入情况
                            setAdapter(scbListBean.getItems());
                        }
                    } catch (IOException e) {
                        // A failed body read is only printed; the list and the page stay as they
                        // were.
                        e.printStackTrace();
                    }
                }
            }

            // Network failures say 网络错误 and leave the list as it is; a failed later page is
            // asked for again by the next pull-up.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Here page is the argument captured at request time, and the field is set from
                // it, so page 0 is never stepped below 0.
                if (page > 0) {
                    SearchActivity2.this.page = page - 1;
                }
                AppToastMgr.shortToast(SearchActivity2.this, "网络错误");
            }
        });
    }

    private void setAdapter(List<SCBListBean.ItemsBean> datas) {
        // Builds a new adapter whose binder looks rows up by position in the list passed here. A
        // fresh single-column LinearLayoutManager is set as well, so the list starts again from
        // the top.
        mPptRightAdapter = new SCbRightAdapter(this) {

            @Override
            public void onBindView(BaseRecyclerHolder holder, int pos) {
                SCBListBean.ItemsBean dataBean = datas.get(pos);
                TextView tvTitle = holder.getView(R.id.tvTitle);
                ImageView picUrl = holder.getView(R.id.picUrl);
                TextView clicknum = holder.getView(R.id.clicknum);
                // The thumbnail loads from pic_url; Glide ties the load to the activity's
                // lifecycle.
                Glide.with(SearchActivity2.this).load(dataBean.getPic_url()).into(picUrl);
                holder.getView(R.id.clItem).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SearchActivity2.this, JtbzDetailsActivity.class);
                        // The detail screen receives the non-redirect URL under the "url" key, not
                        // the URL shown in the row.
                        intent.putExtra("url", dataBean.getPic_url_noredirect());
                        startActivity(intent);
                    }
                });
                // The count view is hidden for every row in this list.
                clicknum.setVisibility(View.GONE);
                tvTitle.setText(dataBean.getTitle());
            }
        };
        mPptRightAdapter.updateData(datas);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mPptRightAdapter);
        mPptRightAdapter.notifyDataSetChanged();
    }

    /**
     * 隐藏键盘
     */
    protected void hideInputKeyboard(View v) {
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the token of the window v is attached to, so v must be attached for the keyboard to
        // be hidden.
        m.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    protected void showInputKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    /**
     * 检测网络
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means an active network exists and reports itself connected; with no active
        // network the result is false.
        NetworkInfo nwInfo = cm.getActiveNetworkInfo();
        if (nwInfo != null && nwInfo.isConnected()) {
            return true;
        }
        return false;
    }
}
