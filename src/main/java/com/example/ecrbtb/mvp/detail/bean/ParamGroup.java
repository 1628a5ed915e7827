/*
 * Group-title row in the parameter list. Its item type lets ParameterAdapter tell it apart from
 * value rows, and GroupName is copied from a GroupParam when the list is built.
 */
package com.example.ecrbtb.mvp.detail.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.detail.adapter.ParameterAdapter;

/********************************************************************************************************
 * <p>详情页/规格参数 分组标题<p/><br>
 *******************************************************************************************************/

public class ParamGroup implements MultiItemEntity {

    public String GroupName;  // 分组名

    public ParamGroup() {}

    @Override
    public int getItemType() {
        return ParameterAdapter.TYPE_PARAM_GROUP;
    }
}
