package com.example.ecrbtb.mvp.retreat_list.adapter;

import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;

/**
 * Callbacks RetreatListAdapter makes on the screen that hosts it.
 */
public interface IRetreatListListener {

    public void onStartDetail(Retreat retreat);
}
