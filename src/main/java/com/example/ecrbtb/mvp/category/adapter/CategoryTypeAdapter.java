/*
 * Renders a three-level expandable category list (Column0, Column1 and Column2 rows) with one
 * highlighted entry, tracked by id in mCheckedId. A tap expands or collapses the row. If the row's
 * id differs from the current one, the tap moves the highlight, redraws every row and reports the
 * row's Category to IOnClickColumnListener. setC0ItemCheckedById makes the selection from code: it
 * expands collapsed ancestors of the target, scrolls to it and falls back to the first row. It
 * reports even when the id was already selected. The id, name and category getters treat any row
 * that is not a Column0 or Column1 as a Column2.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Column0;
import com.example.ecrbtb.mvp.category.bean.Column1;
import com.example.ecrbtb.mvp.category.bean.Column2;

import java.util.List;

/**
 * 左侧三级分类列表（Column0/Column1/Column2）。点击一级分类时回调参数为true，点击二、三级分类以及
 * setC0ItemCheckedById选中时为false。
 */
public class CategoryTypeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_LEVEL_2 = 2;

    /**
     * Selection is compared by id alone, so rows at different levels that share an id would all be
     * highlighted.
     */
    private int mCheckedId = -1;//当前选中的分类id
    private IOnClickColumnListener mListener;

    public CategoryTypeAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_category_column0);
        addItemType(TYPE_LEVEL_1, R.layout.item_category_column1);
        addItemType(TYPE_LEVEL_2, R.layout.item_category_column2);
    }

    public void setOnClickColumnListener(IOnClickColumnListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {
        helper.setText(R.id.tv_name, getColumnName(item));
        // The highlight is worked out at bind time from mCheckedId, so notifyDataSetChanged alone
        // is enough to move it.
        boolean isChecked = getColumnId(item) == mCheckedId;
        helper.itemView.setBackgroundColor(mContext.getResources().getColor(isChecked ? R.color.white : R.color.view_bg));
        helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(isChecked ? R.color.category_select : R.color.category_unselect));

        if (helper.getItemViewType() != TYPE_LEVEL_2) {
            // Level-0 and level-1 items must extend AbstractExpandableItem, or this cast throws.
            AbstractExpandableItem expandableItem = (AbstractExpandableItem) item;
            boolean hasChild = expandableItem.getSubItems() != null && !expandableItem.getSubItems().isEmpty();
            // The arrow is hidden when the sub-item list is null or empty.
            helper.setVisible(R.id.iv_arrow, hasChild);
            helper.setImageResource(R.id.iv_arrow, expandableItem.isExpanded() ? R.mipmap.arrow_up : R.mipmap.arrow_down);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = helper.getAdapterPosition();
                // A row that is being removed or not yet laid out reports a negative position, and
                // its click is ignored.
                if (position < 0) {
                    return;
                }
                // 有下级分类的展开或收起
                if (item instanceof AbstractExpandableItem) {
                    // Expanding or collapsing happens before the selection check, so tapping the
                    // already selected parent still opens or closes it.
                    if (((AbstractExpandableItem) item).isExpanded()) {
                        collapse(position);
                    } else {
                        expand(position);
                    }
                }
                // 已选中的分类不再重复加载
                if (getColumnId(item) == mCheckedId) {
                    // Tapping a row whose id is already selected, say 5 again, only toggles it and
                    // neither redraws nor calls the listener.
                    return;
                }
                mCheckedId = getColumnId(item);
                // Redraws every row, because the previously highlighted row's position is not
                // stored.
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onClickColumnListener(getColumnCategory(item), item instanceof Column0);
                }
            }
        });
    }

    /**
     * 选中指定id的分类（必要时展开其上级并滚动到该位置）并回调监听，找不到时选中第一项
     */
    public void setC0ItemCheckedById(int id, LinearLayoutManager layoutManager) {
        // An empty list returns without selecting anything or calling the listener.
        if (mData.isEmpty()) {
            return;
        }
        int position = -1;
        // mData.size() is re-read on each pass and expand(i) inserts the children right after row
        // i, so the loop walks into them. For example, target 12 is a Column2 under collapsed
        // Column1 3 under collapsed Column0 1: row 1 expands, then row 3 does, and the next row is
        // 12.
        for (int i = 0; i < mData.size(); i++) {
            MultiItemEntity item = mData.get(i);
            if (getColumnId(item) == id) {
                position = i;
                break;
            }
            if (item instanceof AbstractExpandableItem && !((AbstractExpandableItem) item).isExpanded()
                    && containsId((AbstractExpandableItem) item, id)) {
                expand(i);
            }
        }
        if (position < 0) {
            // No match selects the first row instead, so the right side is never left without a
            // selection.
            position = 0;
        }
        MultiItemEntity checkedItem = mData.get(position);
        mCheckedId = getColumnId(checkedItem);
        notifyDataSetChanged();
        if (layoutManager != null) {
            // Offset 0 puts the selected row at the top of the list.
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
        if (mListener != null) {
            mListener.onClickColumnListener(getColumnCategory(checkedItem), false);
        }
    }

    /**
     * Searches every level depth-first, including collapsed branches, which is why it can decide
     * what to expand before the children are in mData.
     */
    private boolean containsId(AbstractExpandableItem parent, int id) {
        List subItems = parent.getSubItems();
        if (subItems == null) {
            return false;
        }
        for (Object subItem : subItems) {
            if (getColumnId((MultiItemEntity) subItem) == id) {
                return true;
            }
            if (subItem instanceof AbstractExpandableItem && containsId((AbstractExpandableItem) subItem, id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any row that is not a Column0 or Column1 is cast to Column2, so another item type here would
     * throw a ClassCastException.
     */
    private int getColumnId(MultiItemEntity item) {
        if (item instanceof Column0) {
            return ((Column0) item).id;
        } else if (item instanceof Column1) {
            return ((Column1) item).id;
        }
        return ((Column2) item).id;
    }

    private String getColumnName(MultiItemEntity item) {
        if (item instanceof Column0) {
            return ((Column0) item).name;
        } else if (item instanceof Column1) {
            return ((Column1) item).name;
        }
        return ((Column2) item).name;
    }

    private Category getColumnCategory(MultiItemEntity item) {
        if (item instanceof Column0) {
            return ((Column0) item).category;
        } else if (item instanceof Column1) {
            return ((Column1) item).category;
        }
        return ((Column2) item).category;
    }
}
