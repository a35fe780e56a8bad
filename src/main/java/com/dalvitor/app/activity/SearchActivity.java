/*
 * Searches a remote catalogue and shows the results page by page in a three-column staggered grid.
 * A query comes from the search button, which trims it and sends it even when empty, or from the
 * keyboard's search action, which leaves it untrimmed and ignores it when empty. Both reset page
 * to 1 and call getLeftList, which keeps the query in mType so pull-down refresh and pull-up
 * load-more can repeat it. A page-1 result builds a fresh adapter through setAdapter, while later
 * pages are appended to the adapter's list. Refresh waits 500 ms and checks connectivity first;
 * load-more goes straight to the request.
 */
package com.dalvitor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.jingewenku.abrahamcaijin.commonutil.AppToastMgr;
import com.dalvitor.app.R;
import com.dalvitor.app.adapter.ScbSearchAdapter;
import com.dalvitor.app.view.BannerAD;
import com.dalvitor.common.base.BaseActivity;
import com.dalvitor.common.base.BaseRecyclerHolder;
import com.dalvitor.common.bean.SearchInfo;
import com.dalvitor.common.net.http.HttpFactory;
import com.dalvitor.common.net.http.HttpObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.List;

/*
 * SCB搜索页面
 */
public class SearchActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Query of the latest request; refresh and load-more resend it, so before any search they send
     * an empty query.
     */
    String mType = "";
    /**
     * Page of the latest request, counting from 1; every new query and every refresh sets it back
     * to 1.
     */
    private int page = 1;
    private TextView tv_sousuo;
    private LinearLayout ll_zwsj;

    /**
     * Null until the first result arrives; appending to it happens only when it exists and the
     * page is above 1.
     */
    private ScbSearchAdapter mPptRightAdapter;

    /**
     * Puts id under the extra key "id", which initView reads back with the same key.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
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
                // The keyboard is hidden first; the trimmed text is then sent even when it is
                // empty, unlike the keyboard action below.
                hideInputKeyboard(tv_sousuo);
                String trim = et_sousuo.getText().toString().trim();
                page = 1;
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
                // Only the search action is consumed; other actions return false so the EditText
                // handles them as usual. The text is not trimmed here, so a query of spaces passes
                // the empty check and is sent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = etSousuo.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        return true;
                    }
                    page = 1;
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
                // on the thread that set the listener and can touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //判断当前网络如果没有网络直接提示使用网络不稳定
                        boolean online = isOnline();
                        // When offline, the indicator is closed here, because getLeftList, which
                        // normally closes it, is never reached.
                        if (!online) {
                            AppToastMgr.shortToast(SearchActivity.this, "网络错误");
                            mRefreshLayout.finishRefresh();
                            return;
                        }
                        page = 1;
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
                // The page is advanced before the request and stepped back by the error branch in
                // getLeftList. E.g. page 3 is shown and the request fails: page becomes 4, then 3
                // again, so the next pull-up asks for 4 once more.
                page = page + 1;
                getLeftList(mType, page);
            }
        });
    }

    /**
     * Stores the query in mType and closes both indicators before the request goes out, so they
     * never wait for the response. Pages hold 20 items. AutoDispose ends the subscription with the
     * activity lifecycle. A failed request says 网络错误 and leaves the list as it is; a failed
     * later page is asked for again by the next pull-up.
     */
    private void getLeftList(String text, int page) {
        mType = text;
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        HttpFactory.API_IP_SCB(this).getSCB_search(mType, "20", page + "")
                .compose(HttpObserver.<SearchInfo>schedulers(this))
                .as(AutoDispose.<SearchInfo>autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new HttpObserver<SearchInfo>(data -> {
                    // Inside both callbacks, page is the argument captured when the request was
                    // made, not the field, so a newer request does not change how this response is
                    // placed.
                    List<SearchInfo.DataBean.ModelsBean> mModels = data.getData().getModels();
                    // An empty first page shows the no-data view and hides the list; an empty later
                    // page only adds nothing to the pages already displayed.
                    if (mModels.size() == 0 && page == 1) {
                        AppToastMgr.shortToast(SearchActivity.this, "抱歉,没有搜索到！");
                        ll_zwsj.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);

                    } else {
                        ll_zwsj.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }

                    // Appending needs an existing adapter and a page above 1; any page-1 response,
                    // or a response that arrives before the first adapter exists, goes to
                    // setAdapter instead and replaces what is shown.
                    if (mPptRightAdapter != null && page != 1) {
                        //加载更多的情况，list集合拼接
                        List<SearchInfo.DataBean.ModelsBean> datas = mPptRightAdapter.getDatas();
                        List<SearchInfo.DataBean.ModelsBean> datas1 = data.getData().getModels();
                        // E.g. 20 rows are shown and 20 arrive: datas grows to 40 and rows 20
                        // through 39 are announced as inserted.
                        for (int i = 0; i < datas1.size(); i++) {
                            datas.add(datas1.get(i));
                        }
                        // The adapter binds from datas, so it only has to learn of the new rows and
                        // the grid keeps its place.
                        mPptRightAdapter.notifyItemRangeInserted(datas.size() - datas1.size(), datas1.size());
                    } else {
                        //首次进入情况
                        setAdapter(mModels);
                    }

                }, throwable -> {
                    // Only later pages step back; page 1 stays 1. The left side is the field, the
                    // right side the captured argument.
                    if (page > 1) {
                        this.page = page - 1;
                    }
                    AppToastMgr.shortToast(SearchActivity.this, "网络错误");
                }));
    }

    /**
     * Builds a new adapter each time; its binder looks rows up by position in the list passed
     * here. A fresh three-column vertical staggered grid manager is set as well, so the list
     * starts again from the top.
     */
    private void setAdapter(List<SearchInfo.DataBean.ModelsBean> datas) {
        mPptRightAdapter = new ScbSearchAdapter(this) {

            @Override
            public void onBindView(BaseRecyclerHolder holder, int pos) {
                SearchInfo.DataBean.ModelsBean dataBean = datas.get(pos);
                TextView tvTitle = holder.getView(R.id.tvTitle);
                ImageView picUrl = holder.getView(R.id.picUrl);
                TextView clicknum = holder.getView(R.id.clicknum);
                // Glide is bound to the activity, so image loads follow its lifecycle.
                Glide.with(SearchActivity.this).load(dataBean.getThumb()).into(picUrl);
                holder.getView(R.id.clItem).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The numeric id is turned into a string for the detail screen.
                        PptDetailActivity.launch(SearchActivity.this, dataBean.getId() + "");
                    }
                });
                // The click-count view is filled with the item's created_at value.
                clicknum.setText(dataBean.getCreated_at());
                tvTitle.setText(dataBean.getTitle());
            }
        };
        mPptRightAdapter.updateData(datas);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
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
