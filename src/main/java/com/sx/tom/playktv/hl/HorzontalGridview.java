/*
 * Makes a GridView report the full height of its content instead of scrolling, by replacing the
 * height spec in onMeasure.
 */
package com.sx.tom.playktv.hl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 横向一行的图片 GridView，放在 HorizontalScrollView 里：宽度和列数由页面按图片数设置，
 * 高度量出全部内容。
 */
public class HorzontalGridview extends GridView {

    public HorzontalGridview(Context context) {
        super(context);
    }

    public HorzontalGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorzontalGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets GridView measure every row. The shift keeps the size
        // within the 30 bits a MeasureSpec can hold, because the top two bits store the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
