/*
 * Banner page holder that loads an image from a String address into the ImageView found once in
 * initView, using Universal Image Loader.
 */
package com.example.ecrbtb.mvp.detail.holder;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.example.ecrbtb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NetworkImageHolderView extends Holder<String> {
    private ImageView ivPost;

    public NetworkImageHolderView(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        ivPost= (ImageView) itemView.findViewById(R.id.ivPost);
    }

    @Override
    public void updateUI(String data) {
        // The placeholder is set first, so a reused page shows it rather than its old image while
        // the new one loads.
        ivPost.setImageResource(R.drawable.ic_empty);

        ImageLoader.getInstance().displayImage(data,ivPost);
    }
}
