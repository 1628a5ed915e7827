/*
 * Fills a list or grid with one cell per Merchant. Each cell shows the merchant's icon and its
 * name, followed by a coloured count in brackets when the count is positive. The list comes in
 * through the constructor or setMerchantList. A listener set with setMerchantListener receives the
 * cell's position once the ripple animation on that cell completes.
 */
package com.example.ecrbtb.mvp.merchant.adpter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.bean.Merchant;
import com.example.ecrbtb.widget.RippleView;

import java.util.List;

public class MerchantContentAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Kept by reference. When it is null, getCount reports zero, so the view asks for no cells.
     */
    private List<Merchant> merchantList;

    private IMerchantClickListener mListener;

    /**
     * Implemented by the host screen, which receives the adapter position of the tapped cell, read
     * back from the ripple view's tag.
     */
    public interface IMerchantClickListener {
        void startMerchantWebActivity(int position);
    }


    public MerchantContentAdapter(Context context, List<Merchant> merchantArray) {
        super();
        this.mContext = context;
        this.merchantList = merchantArray;
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged so the view queries getCount and
     * getView again. The new list is stored by reference, not copied.
     */
    public void setMerchantList(List<Merchant> merchantList) {
        this.merchantList = merchantList;
        this.notifyDataSetChanged();
    }


    public void setMerchantListener(IMerchantClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return merchantList != null ? merchantList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return merchantList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A fresh layout is inflated on every call, so the passed convertView is not reused and a
        // new holder is built each time.
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.item_merchat_gongge, null);
        holder = new ViewHolder();
        holder.Name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.Icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        holder.ItemView = (LinearLayout) convertView.findViewById(R.id.item_view);
        holder.RippleLayout = (RippleView)convertView.findViewById(R.id.ripple_view);
        // The position is stored in the ripple view's tag so the completion callback can recover
        // it from the view it receives.
        holder.RippleLayout.setTag(position);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
//获取屏幕宽度
        int width=wm.getDefaultDisplay().getWidth();
        // Each cell is full width and one third of the screen width tall. For example, a 1080 px
        // wide display gives cells 360 px high.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, width/3);
        convertView.setLayoutParams(param);
        convertView.setTag(holder);
        // The bracketed count is appended only when Count is above zero. Name "Shop" with Count 5
        // gives "Shop[5]", and with Count 0 gives just "Shop".
        SpannableString spannableString = new SpannableString(merchantList.get(position).Name + (merchantList.get(position).Count>0?("[" + merchantList.get(position).Count + "]"):""));
        // The span runs from the end of Name to the end of the text, so only the bracketed count
        // gets the fixed RGB colour. When Count is 0, the start equals the length.
        spannableString.setSpan(new ForegroundColorSpan(Color.rgb(252, 58, 91)), merchantList.get(position).Name.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.Name.setText(spannableString);
        holder.Icon.setImageResource(merchantList.get(position).Icon);
        //点击效果
        holder.RippleLayout.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Turns the tag set above back into an int. mListener has to be set through
                // setMerchantListener before the first completed ripple.
                mListener.startMerchantWebActivity(Integer.parseInt(rippleView.getTag().toString()));
            }
        });
        return convertView;
    }

    /**
     * Holds the views found in the inflated cell. It is attached to the cell as its tag.
     */
    class ViewHolder {
        TextView Name;
        ImageView Icon;
        LinearLayout ItemView;
        RippleView RippleLayout;
    }
}
