/*
 * Title bar built like CommonTitle, with a left and a right control that each take their own click
 * listener. It also has resizeLayoutParams to scale its height to the screen. The title's color,
 * text and both icons come from the ui_title attributes in XML. Each icon is read once, in init.
 */
package com.sx.tom.playktv.ui_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.data.StructureInfo;

/**
 * Title bar with a left and a right icon. Each icon is hidden unless its attribute is set:
 * ui_left_icon for left, ui_right_icon for right.
 */
public class DoubleIconTitle extends FrameLayout {
	private View view;
	private ImageView mleft;
	/**
	 * mright is a plain View, so its icon is set as a background and stretched to the view's size.
	 * mleft is an ImageView and shows its icon as the image source.
	 */
	private View mright;
	private TextView title;

	public DoubleIconTitle(Context context, AttributeSet attrs) {
		super(context, attrs);

		// init creates this.view, so it must run before addView. With the null inflate root, the
		// child gets FrameLayout's default match_parent size.
		init(context, attrs);
		addView(this.view);
	}
	/** 初始化布局 **/
	private void init(Context context, AttributeSet attrs) {
		this.view = LayoutInflater.from(context).inflate(
				R.layout.ui_double_events_title, null);
		this.mleft = ((ImageView) this.view.findViewById(R.id.common_left));
		this.mright = this.view.findViewById(R.id.common_right);
		this.title = ((TextView) this.view.findViewById(R.id.common_title));
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.ui_title);
		
		/** title的颜色**/
		if (typedArray.hasValue(R.styleable.ui_title_ui_text_color)) {
			int color = typedArray.getColor(R.styleable.ui_title_ui_text_color, -1);
			this.title.setTextColor(color);
		}
		/** title 文字**/
		if (typedArray.hasValue(R.styleable.ui_title_ui_text)) {
			String title = typedArray.getString(R.styleable.ui_title_ui_text);
			// A null from getString would show as "null" here, while setTitle(null) shows nothing.
			this.title.setText(""+title);
		}
		/** 左边 icon**/
		if (typedArray.hasValue(R.styleable.ui_title_ui_left_icon)) {
			Drawable drawable = typedArray.getDrawable(R.styleable.ui_title_ui_left_icon);
			this.mleft.setImageDrawable(drawable);
		}   else    {
			this.mleft.setVisibility(View.GONE);
		} // 隐藏
		
		
		/** 右边 icon**/
		if (typedArray.hasValue(R.styleable.ui_title_ui_right_icon)) {
			Drawable drawable = typedArray.getDrawable(R.styleable.ui_title_ui_right_icon);
			this.mright.setBackgroundDrawable(drawable);
		}   else    {
			this.mright.setVisibility(View.GONE);
		} // 隐藏
		// All reads are done; the array must not be touched after recycle.
		typedArray.recycle();
	}

	/** 设置左边 icon 的点击事件**/
	public void setOnLeftEvent(View.OnClickListener onclick) {
		this.mleft.setOnClickListener(onclick);
	}
	/** 设置右边 icon 的点击事件**/
	public void setOnRightEvent(View.OnClickListener onclick) {
		this.mright.setOnClickListener(onclick);
	}
	/** 设置标题**/
	public void setTitle(String stitle) {
		this.title.setText(stitle);
	}
	@SuppressWarnings("deprecation")
	public void resizeLayoutParams()  {
		// Does nothing unless StructureInfo's resize flag is set. Otherwise the current height is
		// scaled in place by density / 3.0. For example, 150 px at density 2.0 becomes (int)(150 *
		// 2.0 / 3.0) = 100, and at density 3.0 it is unchanged. It needs layout params already
		// set, since getLayoutParams returns null before that, and an exact pixel height. Each
		// call scales again, so two calls at density 2.0 turn 150 into 66.
		if (StructureInfo.getInstance().resize)  {
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			layoutParams.height = ((int)(layoutParams.height * StructureInfo.getInstance().density / 3.0));
		}
	}
}
