/*
 * Text view for XML layouts that fixes a 14 sp size, leaving color to layout attributes or theme.
 */
package com.sx.tom.playktv.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TxBlack_14 extends TextView {

    public TxBlack_14(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(14);
    }
}
