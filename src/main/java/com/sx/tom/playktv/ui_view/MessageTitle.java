/*
 * Title bar with two right-hand controls, right1 and right2, from ui_double_righticon_title. Of
 * the ui_title attributes it reads only the title's color and text. Both controls keep the look
 * the layout gives them and are never hidden here. The owning screen attaches their clicks and may
 * replace the title later with setTitle.
 */
package com.sx.tom.playktv.ui_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sx.tom.playktv.R;

public class MessageTitle extends FrameLayout {
	private View view;
	private View right1;
	private View right2;
	private TextView title;

	public MessageTitle(Context context,  AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
		// init creates this.view, so it must come first. Because the inflate root is null, addView
		// gives the layout FrameLayout's default match_parent size.
		addView(this.view);
	}
	/** 初始化布局 **/
	private void init(Context context, AttributeSet attrs) {
		this.view = LayoutInflater.from(context).inflate(
				R.layout.ui_double_righticon_title, null);
		this.right1 = this.view.findViewById(R.id.right1);
		this.right2 = this.view.findViewById(R.id.right2);
		this.title = ((TextView) this.view.findViewById(R.id.common_title));
		// Uses the same ui_title attributes as the other title bars: text and color.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ui_title);
		
		/** title的颜色**/
		if (typedArray.hasValue(R.styleable.ui_title_ui_text_color)) {
			int color = typedArray.getColor(R.styleable.ui_title_ui_text_color, -1);
			this.title.setTextColor(color);
		}
		/** title 文字**/
		if (typedArray.hasValue(R.styleable.ui_title_ui_text)) {
			String title = typedArray.getString(R.styleable.ui_title_ui_text);
			// Concatenation turns a null string into the text "null".
			this.title.setText(""+title);
		}
		
		// The array is released after its last read and must not be used afterwards.
		typedArray.recycle();
	}

	/** 设置右边第一个 icon 的点击事件**/
	public void setOnRight1Event(View.OnClickListener onclick) {
		// Each setter puts the listener straight on the view found in init, and a later call
		// replaces the earlier listener.
		this.right1.setOnClickListener(onclick);
	}
	/** 设置右边第二个 icon 的点击事件**/
	public void setOnRight2Event(View.OnClickListener onclick) {
		this.right2.setOnClickListener(onclick);
	}
	/** 设置标题**/
	public void setTitle(String stitle) {
		// Unlike the ui_text attribute path, a null here shows an empty title rather than "null".
		this.title.setText(stitle);
	}
}
