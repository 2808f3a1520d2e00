/*
 * Text view for XML layouts that fixes its color and a 14 sp size, overriding matching layout
 * attributes.
 */
package com.sx.tom.playktv.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class TxBlack2_14 extends TextView {

    public TxBlack2_14(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor("#505050"));
        setTextSize(14);
    }
}
