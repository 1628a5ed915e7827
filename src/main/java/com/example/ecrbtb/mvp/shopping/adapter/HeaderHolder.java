/*
 * Holds a category header row and looks up its CheckBox once at construction, so binding code can
 * use the public categoryCheckBox field directly.
 */
package com.example.ecrbtb.mvp.shopping.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.example.ecrbtb.R;

public class HeaderHolder extends RecyclerView.ViewHolder {

    public CheckBox categoryCheckBox;

    public HeaderHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        categoryCheckBox = (CheckBox) itemView.findViewById(R.id.seller_check);
    }
}
