/*
 * Shows a list of image paths as 90 dp square pictures and sends taps on a cell to a
 * MyItemClickListener along with the cell's current adapter position. getAllPhotoUrl turns the
 * same list into absolute URLs, for example to hand to a viewer.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;

public class GoodsPhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private MyItemClickListener mListener;

    public GoodsPhotoAdapter(Context mContext, int layoutResId, int dragView, List<String> data) {
        super(layoutResId, dragView, data);
        this.mContext = mContext;
    }

    public void setMyItemClickListener(MyItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, String item) {
        SquareDraweeView picture_view = (SquareDraweeView) helper.getView(R.id.picture_view);
        CommonUtils.setDraweeViewImage(picture_view, item, CommonUtils.dip2px(mContext, 90)
                , CommonUtils.dip2px(mContext, 90));

        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row binds, so it still
                // matches the cell after items move.
                mListener.onItemClick(v, helper.getAdapterPosition());
            }
        });
    }

    /**
     * Paths that do not start with "http" get Constants.IMAGE_URL prepended, while http and https
     * URLs are kept as they are. For example, "img/a.jpg" becomes IMAGE_URL plus "img/a.jpg". A
     * null data list gives an empty result.
     */
    public ArrayList<String> getAllPhotoUrl() {
        ArrayList<String> photoUrls = new ArrayList<>();
        List<String> datas = getData();
        if (datas != null) {
            for (String item : datas) {
                if (!item.startsWith("http")) {
                    item = Constants.IMAGE_URL + item;
                }
                photoUrls.add(item);
            }
        }
        return photoUrls;
    }
}
