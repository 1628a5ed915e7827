/*
 * Shows a picture grid where the cell at position 0 is always an add slot, displaying a camera
 * icon on a dotted background without a remove button. Every other cell shows its GoodsPicture as
 * a server image or a local file, depending on FileType. Taps on any cell go to a
 * MyItemClickListener with the current position. The remove button deletes its own cell from the
 * adapter.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class GoodsPictureAdapter extends BaseQuickAdapter<GoodsPicture, BaseViewHolder> {

    private MyItemClickListener mListener;

    public GoodsPictureAdapter(Context mContext, int layoutResId, int dragView, List<GoodsPicture> data) {
        super(layoutResId, dragView, data);
        this.mContext = mContext;
    }

    public void setMyItemClickListener(MyItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, GoodsPicture item) {
        SquareDraweeView picture_view = helper.getView(R.id.picture_view);
        // Slot 0 ignores its GoodsPicture entirely, so the first item in the data only reserves
        // the add slot.
        if (helper.getAdapterPosition() == 0) {
            picture_view.setActualImageResource(R.mipmap.ic_camera);
            helper.setVisible(R.id.btn_remove, false);
            helper.setBackgroundRes(R.id.layout_picture, R.drawable.dotted_bg);
        } else {
            // Only a FileType of exactly "ServerFile" loads as a remote image at 90 dp. An empty
            // or different type is treated as a local path and loaded at 60 dp.
            if (StringUtils.isEmpty(item.FileType) || !item.FileType.equals("ServerFile")) {
                CommonUtils.setDraweeViewLocalImage(picture_view, item.VirtualPath, CommonUtils.dip2px(mContext, 60)
                        , CommonUtils.dip2px(mContext, 60));
            } else {
                CommonUtils.setDraweeViewImage(picture_view, item.VirtualPath, CommonUtils.dip2px(mContext, 90)
                        , CommonUtils.dip2px(mContext, 90));
            }
            // The remove button is shown only on picture cells, which keeps the add slot from
            // being removed through it.
            helper.setVisible(R.id.btn_remove, true);
            helper.setBackgroundRes(R.id.layout_picture, R.drawable.box_gray_bg);
        }

        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(v, helper.getAdapterPosition());
            }
        });

        helper.setOnClickListener(R.id.btn_remove, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken at tap time. A negative value means the row is no longer
                // bound, and then nothing is removed.
                int position = helper.getAdapterPosition();
                if (position < 0) {
                    return;
                }
                remove(position);
            }
        });
    }

}
