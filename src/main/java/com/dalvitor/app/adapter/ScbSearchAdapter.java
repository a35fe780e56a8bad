/*
 * Abstract recycler adapter over search result models, sharing the item_template_card row layout;
 * subclasses supply the rest.
 */
package com.dalvitor.app.adapter;

import android.content.Context;

import com.dalvitor.app.R;
import com.dalvitor.common.bean.SearchInfo;
import com.dalvitor.common.base.BaseRecyclerAdapter;

public abstract class ScbSearchAdapter extends BaseRecyclerAdapter<SearchInfo.DataBean.ModelsBean> {

    public ScbSearchAdapter(Context context) {
        super(context, R.layout.item_template_card);
    }
}
