/*
 * Abstract recycler adapter over DownloadBean items using the item_download row layout; subclasses
 * supply the rest.
 */
package com.dalvitor.app.adapter;

import android.content.Context;

import com.dalvitor.app.R;
import com.dalvitor.app.data.DownloadBean;
import com.dalvitor.common.base.BaseRecyclerAdapter;

public abstract class DownloadInfoAdapter extends BaseRecyclerAdapter<DownloadBean> {

    public DownloadInfoAdapter(Context context) {
        super(context, R.layout.item_download);
    }
}
