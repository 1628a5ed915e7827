/*
 * Adapts the image picker library's ImageLoader to the app's Glide API. It loads a URL
 * center-cropped into an ImageView and shows load_default_img while loading, on error and when the
 * URL is null.
 */
package com.example.ecrbtb.utils;

import android.content.Context;
import android.widget.ImageView;

import com.example.ecrbtb.R;
import com.jaiky.imagespickers.ImageLoader;

public class GlideLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String url, ImageView imageView) {
        GlideApp.with(context)
                .load(url)
                .error(R.mipmap.load_default_img)
                .placeholder(R.mipmap.load_default_img)
                .fallback(R.mipmap.load_default_img)
                .centerCrop()
                .into(imageView);
    }
}
