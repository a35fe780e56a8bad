/*
 * Abstract recycler adapter over SCBListBean.ItemsBean items, sharing the item_template_card row
 * layout; subclasses supply the rest.
 */
package com.dalvitor.app.adapter;

import android.content.Context;

import com.dalvitor.app.R;
import com.dalvitor.common.bean.SCBListBean;
import com.dalvitor.common.base.BaseRecyclerAdapter;

public abstract class SCbRightAdapter extends BaseRecyclerAdapter<SCBListBean.ItemsBean> {

    public SCbRightAdapter(Context context) {
        super(context, R.layout.item_template_card);
    }
}
