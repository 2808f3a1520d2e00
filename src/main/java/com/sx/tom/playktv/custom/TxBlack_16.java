/*
 * Text view for XML layouts with a fixed color and 16 sp size set after inflation.
 */
package com.sx.tom.playktv.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class TxBlack_16 extends TextView {

    public TxBlack_16(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor("#000000"));
        setTextSize(16);
    }
}
