// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner.holder.Holder): the view of one
// banner page, which finds its parts once and shows one item.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public abstract class Holder<T> {

    protected final View itemView;

    public Holder(View itemView) {
        this.itemView = itemView;
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
