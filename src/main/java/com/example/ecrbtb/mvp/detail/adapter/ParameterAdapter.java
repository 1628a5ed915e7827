/*
 * Shows a product's specification parameters as one flat list that mixes group header rows with
 * name/value rows. Each entity's item type picks one of the two layouts registered in the
 * constructor, and convert casts the entity to the matching bean before it fills that layout's
 * text views.
 */
package com.example.ecrbtb.mvp.detail.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.bean.ParamGroup;
import com.example.ecrbtb.mvp.detail.bean.ParamValue;

import java.util.List;

/********************************************************************************************************
 * <p>详情页/规格参数 适配器<p/><br>
 *******************************************************************************************************/

public class ParameterAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_PARAM_GROUP = 0;  // 分组提示
    public static final int TYPE_PARAM_VALUE = 1;  // 规格参数值
    private Context mContext;

    /**
     * Both types must be registered here before any binding happens, because the base adapter
     * inflates a row by looking up its entity's item type in this mapping.
     */
    public ParameterAdapter(Context context, List<MultiItemEntity> list) {
        super(list);
        mContext = context;
        this.addItemType(TYPE_PARAM_GROUP, R.layout.item_paramgroup);
        this.addItemType(TYPE_PARAM_VALUE, R.layout.item_parameter);
    }


    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Type 0 rows must hold ParamGroup objects and type 1 rows ParamValue objects, or the cast
        // throws ClassCastException; any other type matches no case and gets no text set.
        switch (helper.getItemViewType()) {
            case TYPE_PARAM_GROUP: {
                ParamGroup paramGroup = (ParamGroup) item;
                helper.setText(R.id.tv_group, paramGroup.GroupName);
                break;
            }
            case TYPE_PARAM_VALUE: {
                ParamValue param = (ParamValue) item;
                helper.setText(R.id.tv_type, param.Name);
                helper.setText(R.id.tv_value, param.Value);
                break;
            }
        }
    }
}
