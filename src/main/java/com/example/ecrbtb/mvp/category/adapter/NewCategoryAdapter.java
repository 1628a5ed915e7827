/*
 * Shows a list of columns in which one is highlighted as the selection. convert colors each row
 * from its isChecked flag. A tap on a row that differs from mCurrentPosition marks only the
 * columns with the tapped name as checked, redraws every row, stores the new position and then
 * notifies the listener.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.NewColumn;

import java.util.List;

public class NewCategoryAdapter extends BaseQuickAdapter<NewColumn, BaseViewHolder> {

    /**
     * Starts at 1 and is reset to 1 when new data arrives, so a tap on adapter position 1 is
     * ignored until another row has been tapped.
     */
    private int mCurrentPosition = 1;
    private ICategoryItemClickListener mListener;

    public NewCategoryAdapter(Context context, int layoutResId, List<NewColumn> data) {
        super(layoutResId, data);
    }

    public void setNewCategories(List<NewColumn> newCategories) {
        this.mCurrentPosition = 1;
        setNewData(newCategories);
    }

    public void setCategoryItemClickListener(ICategoryItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final NewColumn item) {
        helper.setText(R.id.tv_name, item.name);

        if (item.isChecked) {
            helper.setBackgroundColor(R.id.rl_root, mContext.getResources().getColor(R.color.white));
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.category_select));
        } else {
            helper.setBackgroundColor(R.id.rl_root, mContext.getResources().getColor(R.color.view_bg));
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.category_unselect));
        }

        // 点击不同的分类
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row already recorded does nothing, and the listener is not called.
                if (mCurrentPosition == helper.getAdapterPosition()) {
                    return;
                }

                // 分类切换
                switchCategoryType(item);

                notifyDataSetChanged();

                mCurrentPosition = helper.getAdapterPosition();

                if (mListener == null) {
                    return;
                }

                mListener.onItemClickListener(item);

            }
        });
    }

    private void switchCategoryType(NewColumn item) {
        List<NewColumn> columns = getData();
        for (NewColumn column : columns) {
            // Matching is by name, so every column sharing the tapped name becomes checked and all
            // the others are cleared.
            column.isChecked = column.name.equals(item.name);
        }
    }
}
