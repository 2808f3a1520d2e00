/*
 * Text view for XML layouts whose color and 20 sp size, set after inflation, override layout
 * attributes.
 */
package com.sx.tom.playktv.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class TxYellow_20 extends TextView {

    public TxYellow_20(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor("#F05D4E"));
        setTextSize(20);
    }
}
