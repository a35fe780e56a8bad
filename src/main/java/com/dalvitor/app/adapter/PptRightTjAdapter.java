/*
 * Abstract recycler adapter over PptMbTjBean.DataBean items, sharing the item_template_card row
 * layout; subclasses supply the rest.
 */
package com.dalvitor.app.adapter;

import android.content.Context;

import com.dalvitor.app.R;
import com.dalvitor.app.data.PptMbTjBean;
import com.dalvitor.common.base.BaseRecyclerAdapter;

public abstract class PptRightTjAdapter extends BaseRecyclerAdapter<PptMbTjBean.DataBean> {

    public PptRightTjAdapter(Context context) {
        super(context, R.layout.item_template_card);
    }
}
