/*
 * Text view in a fixed color with strike-through, sized in raw pixels from the density held in
 * StructureInfo instead of in sp.
 */
package com.sx.tom.playktv.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.sx.tom.playktv.data.StructureInfo;

public class TxGaryDelLine_14 extends TextView {

    public TxGaryDelLine_14(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor("#8b8ea0"));
        // tx_14 is 28, so the size is 14 × density px: density 3.0 gives 42 px, and density is 0
        // until StructureInfo is configured or read.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (StructureInfo.tx_14 * StructureInfo.getInstance().density / 2));
        // setFlags replaces the whole paint flag set with this one flag rather than adding it.
        getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
