/*
 * Shows one picture per OneDayOnePic entry, decoding each bitmap from the entry's local file path
 * when its row is built. Taps on a picture are reported by position to the listener set with
 * setOneDayOnepicListener. The list is given only in the constructor, and a null list shows no
 * rows.
 */
package com.example.ecrbtb.mvp.merchant.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.utils.BitmapUtils;

import java.util.List;

public class OneDayOnepicAdapter extends BaseAdapter {

    private Context mContext;

    private List<OneDayOnePic> oneDayOnePicList;

    private IOneDayOnepicClickListener mListener;

    public interface IOneDayOnepicClickListener {
        void onItemClick(int position);
    }

    public OneDayOnepicAdapter(Context context, List<OneDayOnePic> oneDayOnePicArray) {
        super();
        this.mContext = context;
        this.oneDayOnePicList = oneDayOnePicArray;
    }

    public void setOneDayOnepicListener(IOneDayOnepicClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return oneDayOnePicList != null ? oneDayOnePicList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return oneDayOnePicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new layout is inflated on each call, so the bitmap is decoded again every time a row
        // is displayed.
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.item_onedayonepic, null);
        holder = new ViewHolder();
        holder.ItemImage = (ImageView) convertView.findViewById(R.id.iv_content);
        // The position goes in the image's tag so the click handler can read it back from the
        // clicked view.
        holder.ItemImage.setTag(position);
        // Reads the image from the local file path in localDayUrl, passing BitmapUtils the values
        // 100 and 200 along with it.
        Bitmap bitmap = BitmapUtils.decodeFile(oneDayOnePicList.get(position).localDayUrl, 100, 200);
        holder.ItemImage.setImageBitmap(bitmap);
        holder.ItemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener must be set through setOneDayOnepicListener before the first tap.
                mListener.onItemClick(Integer.parseInt(v.getTag().toString()));
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView ItemImage;
    }
}
