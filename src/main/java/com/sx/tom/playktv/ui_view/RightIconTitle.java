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
 * Title bar with one right icon. The icon is hidden unless ui_title index 5 is set.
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
		// Uses the same index layout as the other title bars: 0 is text, 1 is color, 5 is the
		// right icon.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ui_title);

		/** title的颜色 **/
		if (typedArray.hasValue(1)) {
			int color = typedArray.getColor(1, -1);
			this.title.setTextColor(color);
		}
		/** title 文字 **/
		if (typedArray.hasValue(0)) {
			String title = typedArray.getString(0);
			this.title.setText("" + title);
		}

		/** 右边 icon **/
		if (typedArray.hasValue(5)) {
			Drawable drawable = typedArray
					.getDrawable(5);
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
