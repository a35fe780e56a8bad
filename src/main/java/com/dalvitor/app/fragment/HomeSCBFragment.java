/*
 * A fragment that shows a four-column grid of fixed categories and, below it, a paged
 * single-column list of pictures fetched over HTTP for the selected category. initView finds the
 * views and calls initRV, which fills the categories and requests page 0 of the first one.
 * setListener wires pull-to-refresh and pull-up loading, and both reuse the category last
 * requested. getLeftList saves that category in mType, sends the request through Retrofit and
 * parses the JSON reply. Page 0 builds a new list adapter, and later pages are appended to the
 * current one. The shared fields mType and page tie tab taps, refresh, load-more and responses
 * together.
 */
package com.dalvitor.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingewenku.abrahamcaijin.commonutil.AppToastMgr;
import com.dalvitor.app.R;
import com.dalvitor.app.activity.DownloadLIstActivity;
import com.dalvitor.app.activity.SearchActivity2;
import com.dalvitor.app.adapter.PptLeftAdapter;
import com.dalvitor.app.adapter.PptRightTjAdapter;
import com.dalvitor.app.adapter.SCbRightAdapter;
import com.dalvitor.app.data.PptMbTjBean;
import com.dalvitor.app.lly.JtbzDetailsActivity;
import com.dalvitor.app.net.APi;
import com.dalvitor.app.net.Constant;
import com.dalvitor.app.util.DownloadUtil;
import com.dalvitor.common.base.BaseFragment;
import com.dalvitor.common.base.BaseRecyclerHolder;
import com.dalvitor.common.bean.LeftListBean;
import com.dalvitor.common.bean.SCBListBean;
import com.dalvitor.common.util.C;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HomeSCBFragment extends BaseFragment {
    private View rootView;
    private SmartRefreshLayout mRefreshLayout;
    private String search = "";
    /**
     * Fixed category entries. The entry whose selected flag is true is drawn highlighted, and tap
     * handling keeps exactly one flag set.
     */
    private ArrayList<LeftListBean> mList_left = new ArrayList<>();
    private ArrayList mList_right = new ArrayList<>();
    private RecyclerView mRecyclerView_left;
    private RecyclerView mRecyclerView_right;
    PptLeftAdapter mPptLeftAdapter;
     SCbRightAdapter mPptRightAdapter;
    private PptRightTjAdapter mPptRightTjAdapter;
    private PptMbTjBean tjMbData;
    /**
     * Zero-based page index sent with each request. A tab tap and a refresh reset it to 0, a
     * pull-up raises it by one, and a failed request lowers it again.
     */
    private int page = 0;
/**
 * Category string most recently passed to getLeftList. Refresh and load-more request it again, and
 * a response for any other category is ignored. The value "0" makes both gestures stop without a
 * request.
 */
String mType="";

    @Override
    public int getLayoutId() {
        return R.layout.frgment_scb;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the attach flag has no effect, so the view comes back unattached for
        // the fragment host to add; initView then reads its children from rootView.
        rootView = inflater.inflate(getLayoutId(), null, true);
        return rootView;
    }

    @Override
    public void initView() {
        // The title bar id comes from another module's resource class, not the app's own R.
        CommonTitleBar tb = rootView.findViewById(org.devio.hi.ui.R.id.titleBar);
        mRefreshLayout = rootView.findViewById(R.id.mRefreshLayout);

        tb.setVisibility(View.VISIBLE);

        mRecyclerView_left = rootView.findViewById(R.id.mRecyclerView_left);
        mRecyclerView_right = rootView.findViewById(R.id.mRecyclerView_right);

        // initRV starts the first request, and getLeftList calls mRefreshLayout at once, so
        // mRefreshLayout must already be found above.
        initRV();
        rootView.findViewById(R.id.ll_sousuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity2.class);
                startActivity(intent);
            }
        });

    }

    private void initRV() {
        // The first entry starts selected. Its type "主题手抄报" equals its title plus "手抄报", so the
        // first load and a later tap on it ask for the same category. The other entries' second
        // values are never sent, because a tap builds title + "手抄报", for example "一年级手抄报".
        mList_left.add(new LeftListBean("主题", "主题手抄报", true));//默认选择主题
        mList_left.add(new LeftListBean("一年级", "节日手抄报", false));
        mList_left.add(new LeftListBean("二年级", "手抄报版面", false));
        mList_left.add(new LeftListBean("三年级", "手抄报图片", false));
        mList_left.add(new LeftListBean("四年级", "4", false));
        mList_left.add(new LeftListBean("五年级", "5", false));
        mList_left.add(new LeftListBean("六年级", "6", false));
        mList_left.add(new LeftListBean("春天", "7", false));
        mList_left.add(new LeftListBean("夏天", "8", false));
        mList_left.add(new LeftListBean("秋天", "9", false));
        mList_left.add(new LeftListBean("冬天", "9", false));
        mList_left.add(new LeftListBean("节日", "9", false));
        mList_left.add(new LeftListBean("英语", "9", false));
        mList_left.add(new LeftListBean("安全", "9", false));
        mList_left.add(new LeftListBean("读书", "9", false));
        mList_left.add(new LeftListBean("环保", "9", false));


        // Binds each grid cell from mList_left by position and gives every title its own tap
        // handler.
        mPptLeftAdapter = new PptLeftAdapter(getActivity()) {
            @Override
            public void onBindView(BaseRecyclerHolder holder, int position) {
                TextView tvTitle = holder.getView(R.id.tvTitle);
                LeftListBean data = mList_left.get(position);

                tvTitle.setText(data.getTitle());

                if (data.getSelected()) {
                    tvTitle.setTextColor(getResources().getColor(R.color.lightsalmon));
                } else {
                    tvTitle.setTextColor(getResources().getColor(R.color.text_color_3));
                }
                tvTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All flags are cleared before the tapped one is set, so only one entry is
                        // highlighted after the redraw.
                        for (int i = 0; i < mList_left.size(); i++) {
                            mList_left.get(i).setSelected(false);
                        }
                        mList_left.get(position).setSelected(true);
                        mPptLeftAdapter.notifyDataSetChanged();
                        // Setting page to 0 makes the response replace the right-hand list instead
                        // of appending to the previous category's items.
                        page = 0;
                        getLeftList(mList_left.get(position).getTitle()+"手抄报",page);

                    }
                });
            }
        };
        mPptLeftAdapter.updateData(mList_left);
        // Four columns, so the 16 entries form four rows.
        mRecyclerView_left.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRecyclerView_left.setAdapter(mPptLeftAdapter);
        mPptLeftAdapter.notifyDataSetChanged();
        getLeftList(mList_left.get(0).getType(), page);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void setListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The 500 ms delay runs before the connectivity check; a screen left meanwhile
                // refreshes nothing. When offline, only the spinner is closed and page is left as
                // it was.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        if (!isOnline()) {
                            AppToastMgr.shortToast(getActivity(), "网络错误");
                            mRefreshLayout.finishRefresh();
                            return;
                        }
                        // Page 0 makes the reply build a fresh adapter rather than append.
                        page=0;
                        if(mType.equals("0")){
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadMore();
                            return;
                        }
                        getLeftList(mType,page);
                    }
                }, 500);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Pull-up for type "0" closes both indicators and sends nothing, so page is not
                // raised.
                if(mType.equals("0")){
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    return;
                }
                // page is raised before the request. onFailure steps it back if the request fails.
                page++;
               getLeftList( mType,page);
            }
        });
    }

    /**
     * Builds a new Retrofit client on every call and enqueues getPics with two fixed arguments,
     * the category and the page. Both indicators are closed when the request is sent, not when it
     * answers. On Android, Retrofit runs the callbacks on the main thread, so they can touch the
     * views directly.
     */
    private void getLeftList(String type, int page) {
        mType=type;
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.API_IP_scb_home2)
                .build();
        APi retrofitApi = retrofit.create(APi.class);
        // Here page is the parameter, which shadows the field of the same name.
        Call<ResponseBody> call = retrofitApi.getPics("ajax", "result",mType, page);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit gives a null body for non-2xx responses, which leave the list as it
                // was; so does an answer for a category that is no longer selected.
                if (response != null && response.body() != null && type.equals(mType)) {
                    try {
                        // The body can be read only once, and reading it may throw the IOException
                        // caught below.
                        String data = response.body().string();
                        Log.e("HomeSCBFragment_tag", data);

                        new TypeToken<ArrayList<SCBListBean>>(){
                        }.getType();
                        Gson gson = new Gson();
                        // The reply is parsed as one SCBListBean object whose items hold the
                        // pictures.
                        SCBListBean scbListBean = gson.fromJson(data,SCBListBean.class);

                        // An empty item list keeps the current list on screen, and page stays at
                        // the number just requested.
                        if(scbListBean==null||scbListBean.getItems().size()==0){
                            return;
                        }

                        // 非首页时追加到已有数据后面
                        if (mPptRightAdapter != null && page != 0) {
                            // New items are added in place to the list the current adapter binds
                            // from, so the list keeps its place.
                            List list1 = mPptRightAdapter.getDatas();
                            List list2 = scbListBean.getItems();
                            for (int i = 0; i < list2.size(); i++) {
                                list1.add(list2.get(i));
                            }
                            // The inserted range starts at the old size. For example, with 20
                            // items shown and 10 received, list1 grows to 30 and 10 items are
                            // announced from position 20.
                            mPptRightAdapter.notifyItemRangeInserted(list1.size() - list2.size(), list2.size());
                        } else {
                            // Taken for page 0, or when no list adapter exists yet. It rebuilds
                            // the adapter from the new items.
                            setAdapter(scbListBean.getItems());
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The failed page is asked for again by the next pull-up.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The request's own page is used, not the field. For example, a pull-up raises the
                // field to 3, the request fails, and the field is set back to 2. A failed page 0
                // leaves the field unchanged.
                if (page > 0) {
                    HomeSCBFragment.this.page = page - 1;
                }
                AppToastMgr.shortToast(getActivity(), "网络错误");
            }
        });
    }


    /**
     * Shows template entries in a two-column staggered grid with a fixed download label. Tapping
     * an entry opens DownloadLIstActivity with its URL, name and thumbnail.
     */
    private void setTjAdapter(List<PptMbTjBean.DataBean> data) {

        mPptRightTjAdapter = new PptRightTjAdapter(getActivity()) {
            @Override
            public void onBindView(BaseRecyclerHolder holder, int position) {

                // Reads from the data list captured here, by adapter position.
                final PptMbTjBean.DataBean bean = data.get(position);
                TextView tvTitle = holder.getView(R.id.tvTitle);
                ImageView picUrl = holder.getView(R.id.picUrl);
                TextView clicknum = holder.getView(R.id.clicknum);

                Glide.with(getActivity()).load(bean.getThumbnail_url()).into(picUrl);
                holder.getView(R.id.clItem).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadLIstActivity.launch(getActivity(), bean.getUrl(), bean.getTemplateName(), bean.getThumbnail_url());
                    }
                });

                clicknum.setText("点击免费下载此模板");
                tvTitle.setText(bean.getTemplateName());
            }
        };
        mPptRightTjAdapter.updateData(data);
        mRecyclerView_right.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView_right.setAdapter(mPptRightTjAdapter);
        mPptRightTjAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the right-hand list with a new adapter over the given items. Each row shows a title
     * and a picture, and the count label is hidden. Tapping a row opens JtbzDetailsActivity with
     * the picture URL as the "url" extra.
     */
    private void setAdapter(List<SCBListBean.ItemsBean> list) {

        mPptRightAdapter = new SCbRightAdapter(getActivity()) {
            @Override
            public void onBindView(BaseRecyclerHolder holder, int position) {

                final SCBListBean.ItemsBean bean = list.get(position);
                TextView tvTitle = holder.getView(R.id.tvTitle);
                ImageView picUrl = holder.getView(R.id.picUrl);
                TextView clicknum = holder.getView(R.id.clicknum);

                Glide.with(getActivity()).load(bean.getPic_url_noredirect()).into(picUrl);
                holder.getView(R.id.clItem).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), JtbzDetailsActivity.class);
                        intent.putExtra("url",bean.getPic_url_noredirect());
                        startActivity(intent);
                    }
                });
                clicknum.setVisibility(View.GONE);
                tvTitle.setText(bean.getTitle());
            }
        };
        mPptRightAdapter.updateData(list);
        // A new layout manager starts at the top, so each rebuilt list is shown from its first
        // item.
        mRecyclerView_right.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView_right.setAdapter(mPptRightAdapter);
        mPptRightAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null && ni.isConnected());
    }

    /**
     * Downloads the entry's URL into the app's external "ppt" directory through DownloadUtil,
     * creating the directory first if it is absent.
     */
    private void download(PptMbTjBean.DataBean data) {
        // 下载目录
        File tempFile = getActivity().getExternalFilesDir("ppt");
        if (!tempFile.exists()) {
            tempFile.mkdir();
        }
        String url_str = data.getUrl();
        int start = url_str.lastIndexOf("/");
        File txtfile = new File(tempFile, url_str.substring(start + 1));
        DownloadUtil.get().download(url_str, tempFile.getAbsolutePath(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                // Success is switched to the main thread before the toast is shown, whichever
                // thread reports it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("注意", "下载成功");
                        C.showToast(getActivity(), "下载成功");
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
                // Progress is only logged; nothing on screen changes.
                Log.i("注意", progress + "%");
            }

            @Override
            public void onDownloadFailed() {
                // A failure is only logged, and the user sees no message.
                Log.i("注意", "下载失败");
            }
        });

    }
}
