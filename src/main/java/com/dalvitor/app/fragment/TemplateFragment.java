/*
 * Shows a two-pane template browser: a fixed category list on the left drives a two-column
 * staggered grid on the right, whose items open a detail or download screen. Selecting a category
 * resets paging and calls getLeftList. Type "0" fills the grid from a bundled JSON file parsed
 * once in initRV; any other type requests pages of 20 items from the server. The fields page and
 * mType hold the current page and category, which pull-to-refresh and load-more read and update.
 * Page 1 builds a fresh grid adapter, and later pages append to the existing one.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jingewenku.abrahamcaijin.commonutil.AppToastMgr;
import com.dalvitor.app.R;
import com.dalvitor.app.activity.DownloadLIstActivity;
import com.dalvitor.app.activity.PptDetailActivity;
import com.dalvitor.app.activity.SearchActivity;
import com.dalvitor.app.adapter.PptLeftAdapter;
import com.dalvitor.app.adapter.PptRightAdapter;
import com.dalvitor.app.adapter.PptRightTjAdapter;
import com.dalvitor.app.data.PptMbTjBean;
import com.dalvitor.app.util.DownloadUtil;
import com.dalvitor.app.util.JsonGetUtil;
import com.dalvitor.common.base.BaseFragment;
import com.dalvitor.common.base.BaseRecyclerHolder;
import com.dalvitor.common.bean.LeftListBean;
import com.dalvitor.common.bean.SCBinfo;
import com.dalvitor.common.net.http.HttpFactory;
import com.dalvitor.common.net.http.HttpObserver;
import com.dalvitor.common.util.C;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * All views are looked up through rootView, so onCreateView must have run before initView.
 */
public class TemplateFragment extends BaseFragment {
    private String search = "";
    private View rootView;
    private RecyclerView mRecyclerView_left;
    private RecyclerView mRecyclerView_right;
    private SmartRefreshLayout mRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the attach flag has no effect, so the inflated layout itself is
        // returned and kept for every later findViewById.
        rootView = inflater.inflate(R.layout.frgment_template, null,true);
        return rootView;
    }


    @Override
    public void initView() {
        // The title bar id comes from another library's R class rather than this app's.
        CommonTitleBar titleBar = rootView.findViewById(org.devio.hi.ui.R.id.titleBar);
        // The refresh layout must be found before initRV runs, because the first getLeftList call
        // stops its indicators.
        mRefreshLayout = rootView.findViewById(R.id.mRefreshLayout);
        titleBar.setVisibility(View.VISIBLE);
        mRecyclerView_left = rootView.findViewById(R.id.mRecyclerView_left);
        mRecyclerView_right = rootView.findViewById(R.id.mRecyclerView_right);
        initRV();
        rootView.findViewById(R.id.ll_sousuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.frgment_template;
    }

    /**
     * Category entries in display order; the click handler keeps exactly one of them selected.
     */
    private ArrayList<LeftListBean> mList_left= new ArrayList<>();
    private ArrayList mList_right = new ArrayList<>();
    PptLeftAdapter mPptLeftAdapter;

    /**
     * Parsed once in initRV and reused each time the type "0" category is chosen, with no network
     * call.
     */
    private PptMbTjBean tjMbData;

    private void initRV() {
        // The JSON text is read through JsonGetUtil by file name and mapped by Gson onto
        // PptMbTjBean.
        String json = JsonGetUtil.get().getJson(getActivity(), "100套模板.json");
        Gson gson = new Gson();
         tjMbData = gson.fromJson(json, PptMbTjBean.class);
        // Each entry holds a title, a server type code and a selected flag; the first is
        // preselected and is the one loaded at start.
        mList_left.add(new LeftListBean("手抄报",   "271", true));
        mList_left.add(new LeftListBean("动物",     "1", false));
        mList_left.add(new LeftListBean("节日",     "69", false));
        mList_left.add(new LeftListBean("人物",     "148", false));
        mList_left.add(new LeftListBean("风景",     "110", false));
        mList_left.add(new LeftListBean("交通工具", "183", false));
        mList_left.add(new LeftListBean("生活",     "201", false));
        mList_left.add(new LeftListBean("认知",     "321", false));
        mList_left.add(new LeftListBean("创意",     "273", false));
        // This last entry has type "0", which getLeftList serves from tjMbData instead of the
        // server.
        mList_left.add(new LeftListBean("推荐",     "0", false));


        mPptLeftAdapter = new PptLeftAdapter(getActivity()) {

            @Override
            public void onBindView(BaseRecyclerHolder holder, int position) {
                TextView tvTitle = holder.getView(R.id.tvTitle);


                // Rows bind straight from mList_left by position, so this list and the adapter's
                // data must stay in the same order.
                LeftListBean pptLeftListBean = mList_left.get(position);
                tvTitle.setText(pptLeftListBean.getTitle());
                // The selected row gets a wheat background and all others white; both branches set
                // it because recycled rows keep their old background.
                if (pptLeftListBean.getSelected()){
                    tvTitle.setBackground(getResources().getDrawable(R.color.wheat));
                }else {
                    tvTitle.setBackground(getResources().getDrawable(R.color.white));
                }
                tvTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing every flag before setting the clicked one keeps a single
                        // selection; the full redraw is needed because two rows change.
                        for (int i = 0; i <mList_left.size() ; i++) {
                            mList_left.get(i).setSelected(false);
                        }
                        mList_left.get(position).setSelected(true);
                        mPptLeftAdapter.notifyDataSetChanged();
                        // Resetting to page 1 makes getLeftList replace the grid instead of
                        // appending to the previous category's items.
                        page=1;
                        getLeftList(mList_left.get(position).getType(),page);
                    }
                });
            }
        };

        mPptLeftAdapter.updateData(mList_left);
        mRecyclerView_left.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView_left.setAdapter(mPptLeftAdapter);
        mPptLeftAdapter.notifyDataSetChanged();
        // The first load uses the preselected entry's type with page 1.
        getLeftList(mList_left.get(0).getType(),page);
    }


    /**
     * Current server page: raised by load-more, reset to 1 by a category click or refresh, lowered
     * again when a page request fails.
     */
    private int page = 1;
    PptRightAdapter mPptRightAdapter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Current category type, empty until the first getLeftList call; refresh, load-more and
     * stale-response checks all read it.
     */
    String mType="";
    @Override
    public void setListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // The refresh runs 500 ms after the pull, unless the screen was left meanwhile.
                // When offline, only a toast is shown and the refresh indicator is stopped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        if (isOnline()) {
                            page = 1;
                            // The local list has no paging, so a refresh only stops the
                            // indicators.
                            if (mType.equals("0")){
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadMore();
                            }else {
                                getLeftList(mType,page);
                            }
                        } else {
                            AppToastMgr.shortToast(getActivity(), "网络错误");
                            mRefreshLayout.finishRefresh();
                        }
                    }
                }, 500);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // For a server category the page is raised before the request, for example from 2
                // to 3, so the next 20 items are asked for.
                if (mType.equals("0")){
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                }else {
                    page++;
                    getLeftList(mType,page);
                }
            }
        });
    }

    private void getLeftList(String type,int mPage) {
        if (!type.equals("0")){
            // mType is set before the request goes out, so a later answer can tell whether its
            // category is still current.
            mType = type;
            // Both indicators stop as soon as the request is issued, not when its answer arrives.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            // Sends the type, a page size of 20 and the page number as strings; AutoDispose ties
            // the subscription to the activity's lifecycle.
            HttpFactory.API_IP_SCB(getActivity())
                    .getSCB_list(type, "20", mPage + "")
                    .compose(HttpObserver.schedulers(getActivity()))
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getActivity())))
                    .subscribe(new HttpObserver<SCBinfo>(data -> {
                        // An answer for a category that is no longer selected is dropped.
                        if (!type.equals(mType)) {
                            return;
                        }
                        List<SCBinfo.DataBean> mlist = data.getData();

                        // An empty later page returns early and leaves the shown list unchanged;
                        // an empty page 1 empties it.
                        if (data == null || (data.getData().size() == 0 && mPage != 1)) {
                            return;
                        }

                        // Append the next page to the existing list; page 1 replaces it
                        if ((mPptRightAdapter != null)&&mPage!=1) {
                            List<SCBinfo.DataBean> mlist_d = mPptRightAdapter.getDatas();
                            List<SCBinfo.DataBean> mlist_rt = data.getData();
                            for (int i = 0; i < mlist_rt.size(); i++) {

                                mlist_d.add(mlist_rt.get(i));
                            }
                            // Later pages are added to the adapter's own list, which its rows bind
                            // from, so the grid keeps its place. Page 1, or a first load with no
                            // adapter yet, replaces the whole list.
                            mPptRightAdapter.notifyItemRangeInserted(mlist_d.size() - mlist_rt.size(), mlist_rt.size());
                        } else {
                            // A new adapter is built around this page's list.
                            setAdapter(mlist);
                        }

                    }, e -> {
                        // The failed page is asked for again by the next pull-up.
                        if (mPage > 1) {
                            // For example, when load-more raised page to 3 and the request fails,
                            // page goes back to 2, so the next pull-up asks for page 3 again.
                            page = mPage - 1;
                        }
                        AppToastMgr.shortToast(getActivity(), "网络错误");
                    }));
        }else {
            if (type.equals("0")){
                mType = type;
                // The bundled list replaces whatever the grid showed.
                setTjAdapter(tjMbData.getData());
            }
        }

    }

    private PptRightTjAdapter mPptRightTjAdapter;

    /**
     * Builds a fresh adapter whose rows bind from the given list by position and installs it with
     * a two-column vertical staggered grid.
     */
    private void setTjAdapter( List<PptMbTjBean.DataBean> data) {
        mPptRightTjAdapter = new PptRightTjAdapter(getActivity()) {

            @Override
            public void onBindView(BaseRecyclerHolder holder, int position) {
                PptMbTjBean.DataBean pptMbTjBean = data.get(position);
                TextView tvTitle = holder.getView(R.id.tvTitle);
                ImageView mImageView = holder.getView(R.id.picUrl);
                TextView clicknum = holder.getView(R.id.clicknum);
                // Glide loads the thumbnail into the row's image view.
                Glide.with(getActivity()).load(pptMbTjBean.getThumbnail_url()).into(mImageView);

                holder.getView(R.id.clItem).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping opens DownloadLIstActivity with the template's URL, name and
                        // thumbnail.
                        DownloadLIstActivity.launch(getActivity(),pptMbTjBean.getUrl(),pptMbTjBean.getTemplateName(),pptMbTjBean.getThumbnail_url());
                    }
                });
                // Bundled templates show fixed text in place of a date.
                clicknum.setText("点击免费下载此模板");
                tvTitle.setText(pptMbTjBean.getTemplateName());
            }
        };
        mPptRightTjAdapter.updateData(data);
        mRecyclerView_right.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView_right.setAdapter(mPptRightTjAdapter);
        mPptRightTjAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a fresh adapter for a first server page; rows bind from the given list by position,
     * showing the thumbnail, title and creation time.
     */
    private void setAdapter(List<SCBinfo.DataBean> list) {
        mPptRightAdapter = new PptRightAdapter(getActivity()) {
            @Override
            public void onBindView(BaseRecyclerHolder holder, int position) {
                SCBinfo.DataBean sCBinfoBean = list.get(position);
                TextView tvTitle = holder.getView(R.id.tvTitle);
                ImageView mImageView = holder.getView(R.id.picUrl);
                TextView clicknum = holder.getView(R.id.clicknum);
                Glide.with(getActivity()).load(sCBinfoBean.getThumb()).into(mImageView);
                holder.getView(R.id.clItem).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping opens PptDetailActivity with the item's id converted to a
                        // string.
                        PptDetailActivity.launch(getActivity(),sCBinfoBean.getId()+"");
                    }
                });
                clicknum.setText(sCBinfoBean.getCreated_at());
                tvTitle.setText(sCBinfoBean.getTitle());
            }
        };
        mPptRightAdapter.updateData(list);
        mRecyclerView_right.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView_right.setAdapter(mPptRightAdapter);
        mPptRightAdapter.notifyDataSetChanged();
    }

    /**
     * Reports whether an active network exists and is connected; with no active network it returns
     * false.
     */
    private boolean isOnline() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Downloads a template into the "ppt" folder under the app's external files directory,
     * creating that folder if it is absent.
     */
    private void download(PptMbTjBean.DataBean data) {



        //存储路径
        File file = this.getActivity().getExternalFilesDir("ppt");
        if (!file.exists()){
            file.mkdir();
        }
        String url = data.getUrl();
        //获取文件名称
        String title = url.substring(url.lastIndexOf("/") + 1);
        File file2 = new File(file, title);
        // The download utility receives the folder path, not the full file path.
        DownloadUtil.get().download(url, file.getAbsolutePath(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {//下载完成时回调

                // The success toast is posted through runOnUiThread, so it reaches the UI thread
                // whichever thread calls back.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // UI更换，显示一个Toast弹出框
                        Log.i("注意", "下载成功");
                        C.showToast(getActivity(),"下载成功");

                    }
                });
            }

            @Override
            public void onDownloading(int progress) {//下载中时回调

                // Progress and failure are only logged; the screen does not change for them.
                Log.i("注意", progress + "%");
            }

            @Override
            public void onDownloadFailed() {//下载异常时回调


                Log.i("注意", "下载失败");
            }
        });

    }
}
