// Stand-in for com.jaiky.imagespickers.ImageLoader: how the image selector shows a picture file.
package com.jaiky.imagespickers;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Context context, String path, ImageView imageView);
}
