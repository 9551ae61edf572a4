/*
 * Lays out a RelativeLayout whose height follows its width, by passing the width measure spec as
 * both specs to the parent's onMeasure.
 */
package com.prinenor.loveplaza;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // to make the height the same length of width
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
