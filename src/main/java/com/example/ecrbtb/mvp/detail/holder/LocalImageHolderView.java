/*
 * Banner page holder that shows a drawable resource. initView finds the ImageView once, and
 * updateUI then sets the Integer data as its image.
 */
package com.example.ecrbtb.mvp.detail.holder;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.example.ecrbtb.R;

public class LocalImageHolderView extends Holder<Integer> {
    private ImageView imageView;

    public LocalImageHolderView(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        imageView = (ImageView) itemView.findViewById(R.id.ivPost);
    }

    @Override
    public void updateUI(Integer data) {
        // The data must be a valid drawable resource id.
        imageView.setImageResource(data);
    }
}
