package com.example.ecrbtb.mvp.detail.adapter;

import android.view.View;

/**
 * A row click that a list adapter hands on to its screen.
 */
public interface MyItemClickListener {

    public void onItemClick(View view, int position);
}
