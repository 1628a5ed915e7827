/*
 * Fresco SimpleDraweeView that is measured square. Every constructor just forwards to the parent,
 * and onMeasure passes the width spec for both dimensions.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class SquareDraweeView extends SimpleDraweeView {

    public SquareDraweeView(Context context) {
        super(context);
    }

    public SquareDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Lets callers supply a prebuilt drawee hierarchy instead of one built from XML attributes.
     */
    public SquareDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure height with the width spec to keep the view square
        super.onMeasure( widthMeasureSpec,widthMeasureSpec);
    }
}
