/*
 * TextView subclass with no added behavior, only forwarding the XML-inflation constructor.
 */
package com.sx.tom.playktv.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MineTextView extends TextView {

    public MineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
