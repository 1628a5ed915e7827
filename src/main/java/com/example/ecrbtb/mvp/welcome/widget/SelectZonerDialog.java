/*
 * Shows a modal list of Zoner entries from which the user picks one. The dialog cannot be
 * cancelled by touching outside or by back, and it takes 80 percent of the screen width.
 * onCreateView builds a RecyclerView with a quick adapter. Clicking a row checks that zoner's URLs
 * before reporting it to the listener given through setOnSelectorListener and closing.
 */
package com.example.ecrbtb.mvp.welcome.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.bean.Zoner;
import com.example.ecrbtb.utils.DensityUtil;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 选择运营商弹窗
 */

public class SelectZonerDialog extends BaseDialog<SelectZonerDialog> {

    private RecyclerView mRecyclerView;
    /**
     * Replaced by the list given to the constructor, before onCreateView reads it.
     */
    private List<Zoner> mZoners=new ArrayList<>();
    private TextView mTvTitle;
    private OnSelectorListener mListener;
    private BaseQuickAdapter mAdapter;


    public SelectZonerDialog(Context context, List<Zoner> mZoners) {
        super(context);
        this.mZoners = mZoners;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        widthScale(0.8f);
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_select_user, null);
        mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        mTvTitle.setText("请选择所属运营商");
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycler);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 20, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflate.getContext()));
        mAdapter = new BaseQuickAdapter<Zoner, BaseViewHolder>(R.layout.item_select_user, mZoners) {
            @Override
            protected void convert(final BaseViewHolder baseViewHolder, final Zoner item) {
                baseViewHolder.setText(R.id.tv_name, item.Name);
                baseViewHolder.setOnClickListener(R.id.linear_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A zoner missing either its PC or H5 URL is refused with a message, and
                        // the dialog stays open; only a zoner with both is passed on, and then the
                        // dialog is dismissed.
                        if(TextUtils.isEmpty(item.PC_Url)||TextUtils.isEmpty(item.H5_Url))
                        {
                            mListener.ShowMessage("运营商url信息无效");
                            return;
                        }
                        if (mListener != null) {
                            mListener.OnSelectedZoner(item);
                        }
                        dismiss();
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        // Caps the list at 240dp, four rows of 60dp, so longer lists scroll; for example 3 zoners
        // give 180dp, and an empty list gives 0.
        if(mZoners.size()>4){
            layoutParams.height = DensityUtil.dip2px(mContext,240);
        }else{
            layoutParams.height= DensityUtil.dip2px(mContext,mZoners.size()*60);
        }
        mRecyclerView.setLayoutParams(layoutParams);
        return inflate;
    }

    public void setOnSelectorListener(OnSelectorListener listener) {
        mListener = listener;
    }

    /**
     * Receives the chosen zoner and any message the dialog wants shown, such as the invalid URL
     * notice.
     */
    public interface OnSelectorListener {
        void OnSelectedZoner(Zoner entity);

        void ShowMessage(String message);
    }
}
