/*
 * Text view for XML layouts that fixes its color and an 18 sp size, overriding matching layout
 * attributes.
 */
package com.sx.tom.playktv.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class TxBlack2_18 extends TextView {

    public TxBlack2_18(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor("#505050"));
        setTextSize(18);

    }
}
