package com.sx.tom.playktv.ui_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sx.tom.playktv.R;

/**
 * Title bar with one right icon. The icon is hidden unless ui_right_icon is set.
 */
public class RightIconTitle extends FrameLayout {
	private View view;
	private View right;
	private TextView title;
	public RightIconTitle(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);

		addView(this.view);
	}
	/** 初始化布局 **/
	private void init(Context context, AttributeSet attrs) {
		this.view = LayoutInflater.from(context).inflate(
				R.layout.ui_right_title, null);
		this.right = this.view.findViewById(R.id.right);
		this.title = ((TextView) this.view.findViewById(R.id.common_title));
		// Uses the same attributes as the other title bars: text, color and the right icon.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ui_title);

		/** title的颜色 **/
		if (typedArray.hasValue(R.styleable.ui_title_ui_text_color)) {
			int color = typedArray.getColor(R.styleable.ui_title_ui_text_color, -1);
			this.title.setTextColor(color);
		}
		/** title 文字 **/
		if (typedArray.hasValue(R.styleable.ui_title_ui_text)) {
			String title = typedArray.getString(R.styleable.ui_title_ui_text);
			this.title.setText("" + title);
		}

		/** 右边 icon **/
		if (typedArray.hasValue(R.styleable.ui_title_ui_right_icon)) {
			Drawable drawable = typedArray
					.getDrawable(R.styleable.ui_title_ui_right_icon);
			// Set as a background because right is a plain View, so the drawable fills the view's
			// bounds.
			this.right.setBackgroundDrawable(drawable);
		} else {
			this.right.setVisibility(View.GONE);
		} // 隐藏

		typedArray.recycle();
	}

	/** 设置右边 icon 的点击事件 **/
	public void setOnRightEvent(View.OnClickListener onclick) {
		this.right.setOnClickListener(onclick);
	}

	/** 设置标题 **/
	public void setTitle(String stitle) {
		this.title.setText(stitle);
	}
}
