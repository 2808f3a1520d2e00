/*
 * Text view for XML layouts with a fixed color and 14 sp size set after inflation.
 */
package com.sx.tom.playktv.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class TxWhite_14 extends TextView {

    public TxWhite_14(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor("#ffffff"));
        setTextSize(14);
    }
}
