/*
 * Abstract recycler adapter over SCBinfo.DataBean items using the item_template_card row layout;
 * subclasses supply the rest.
 */
package com.dalvitor.app.adapter;

import android.content.Context;

import com.dalvitor.app.R;
import com.dalvitor.common.bean.SCBinfo;
import com.dalvitor.common.base.BaseRecyclerAdapter;

public abstract class PptRightAdapter extends BaseRecyclerAdapter<SCBinfo.DataBean> {

    public PptRightAdapter(Context context) {
        super(context, R.layout.item_template_card);
    }
}
