package com.example.ecrbtb.mvp.order_retreat.adapter;

import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;

/**
 * Callbacks OrderRetreatListAdapter makes on the screen that hosts it.
 */
public interface IRetreatListListener {

    public void onStartDetail(Retreat retreatDetail);
}
