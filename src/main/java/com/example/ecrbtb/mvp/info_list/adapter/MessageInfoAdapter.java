/*
 * Binds MessageInfo rows for BaseQuickAdapter: each row shows title, time, content and a read or
 * unread label. Row clicks go to an optional MyItemClickListener with the row position.
 * readAllMessageInfo marks every loaded item read locally and redraws.
 */
package com.example.ecrbtb.mvp.info_list.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;

import java.util.List;

/**
 *  功能描述: 消息列表适配器
 */
public class MessageInfoAdapter extends BaseQuickAdapter<MessageInfo, BaseViewHolder> {
    private MyItemClickListener mListener;

    public MessageInfoAdapter(Context mContext, int mLayoutResId, List<MessageInfo> data) {
        super(mLayoutResId, data);

        this.mContext = mContext;
    }

    public void setMyItemClickListener(MyItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MessageInfo item) {
        helper.setText(R.id.tv_title, item.Title);
        // Only IsRead == 1 counts as read; any other value shows the red unread label and the
        // reminder marker.
        if (item.IsRead == 1) {
            helper.setText(R.id.tv_status, "已读");
            helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.follow_text_color));
            helper.setVisible(R.id.tv_remind, false);
        } else {
            helper.setText(R.id.tv_status, "未读");
            helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
            helper.setVisible(R.id.tv_remind, true);
        }
        helper.setText(R.id.tv_addTime, item.AddTime);
        helper.setText(R.id.tv_content, item.Content);

        helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at click time, so it stays right after rows are
                    // inserted or removed.
                    mListener.onItemClick(v , helper.getAdapterPosition());
                }
            }
        });
    }

    /**
     * 更改所有消息为已读状态
     */
    public void readAllMessageInfo() {
        // Changes only the local list, not the server; an empty list skips the redraw.
        if (getItemCount() > 0) {
            for (MessageInfo item : getData()) {
                item.IsRead = 1;
            }

            notifyDataSetChanged();
        }
    }
}
