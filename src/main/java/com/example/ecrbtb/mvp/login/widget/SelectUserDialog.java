/*
 * Modal list dialog that shows each User by name and reports the tapped one to an
 * OnSelectorListener before closing. The user list is handed in at construction. Rows are built in
 * onCreateView with a BaseQuickAdapter, and the list height is worked out from the number of
 * users.
 */
package com.example.ecrbtb.mvp.login.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.utils.DensityUtil;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SelectUserDialog
 * @Description: 选择商家店铺
 */
public class SelectUserDialog extends BaseDialog<SelectUserDialog> {

    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    /**
     * Replaced by the constructor argument, so a null list would fail at the size() calls in
     * onCreateView.
     */
    private List<User> mUsers = new ArrayList<>();
    private OnSelectorListener mListener;

    public SelectUserDialog(Context context, List<User> users) {
        super(context);
        this.mUsers = users;
        // Touches outside the dialog do not close it, and it takes 80% of the available width.
        setCanceledOnTouchOutside(false);
        widthScale(0.80f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_select_user, null);
        mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        mTvTitle.setText("请选择进货商家");
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycler);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 20, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflate.getContext()));
        mAdapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.item_select_user, mUsers) {
            @Override
            protected void convert(BaseViewHolder helper, final User item) {
                helper.setText(R.id.tv_name, item.Name);
                helper.setOnClickListener(R.id.linear_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.OnSelectedUser(item);
                        }
                        dismiss();
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
        // Rows are sized at 60dp each with a cap of four rows. For example, 3 users give 180dp,
        // while 5 or more stay at 240dp and the RecyclerView scrolls; an empty list gets zero
        // height.
        if (mUsers.size() > 4) {
            lp.height = DensityUtil.dip2px(mContext, 240);
        } else {
            lp.height = DensityUtil.dip2px(mContext, mUsers.size() * 60);
        }
        mRecyclerView.setLayoutParams(lp);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }

    /**
     * 选择商家店铺监听器
     */
    public interface OnSelectorListener {
        void OnSelectedUser(User user);
    }

    /**
     * The listener field is read at click time, so setting it after the dialog is shown still
     * takes effect for later clicks.
     */
    public void setOnSelectorListener(OnSelectorListener mListener) {
        this.mListener = mListener;
    }
    
}
