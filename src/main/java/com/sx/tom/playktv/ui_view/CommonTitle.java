/*
 * Title bar that inflates ui_common_title and adds it to this FrameLayout. The ui_title attributes
 * from XML set the title's color, its text and the back icon. The owning screen then attaches the
 * back click with setOnBackEvent.
 */
package com.sx.tom.playktv.ui_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sx.tom.playktv.R;

public class CommonTitle extends FrameLayout {
	private View view;
	private ImageView back;
	private TextView title;

	public CommonTitle(Context context, AttributeSet attrs) {
		super(context, attrs);

		// init must run before addView, since it creates this.view. Inflating with a null root
		// drops the layout root's params, so addView gives it FrameLayout's default match_parent
		// width and height.
		init(context, attrs);

		addView(this.view);
	}

	private void init(Context context, AttributeSet attrs) {
		this.view = LayoutInflater.from(context).inflate(
				R.layout.ui_common_title, null);
		this.back = ((ImageView) this.view.findViewById(R.id.common_back));
		this.title = ((TextView) this.view.findViewById(R.id.common_title));
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.ui_title);
		// The -1 default is never used because hasValue is checked first.
		if (typedArray.hasValue(R.styleable.ui_title_ui_text_color)) {
			int color = typedArray.getColor(R.styleable.ui_title_ui_text_color, -1);
			this.title.setTextColor(color);
		}
		if (typedArray.hasValue(R.styleable.ui_title_ui_text)) {
			String title = typedArray.getString(R.styleable.ui_title_ui_text);
			// If getString returns null, concatenation shows the text "null". setTitle(null) shows
			// an empty field instead.
			this.title.setText(""+title);
		}
		if (typedArray.hasValue(R.styleable.ui_title_ui_left_icon)) {
			Drawable drawable = typedArray.getDrawable(R.styleable.ui_title_ui_left_icon);
			this.back.setImageDrawable(drawable);
		}   else    {
			// Without ui_left_icon the back button is gone, so a listener given to setOnBackEvent
			// can never be clicked.
			this.back.setVisibility(View.GONE);
		}
		// Every attribute is read before this; the array must not be used after recycle.
		typedArray.recycle();
	}

	public void setOnBackEvent(View.OnClickListener onclick) {
		this.back.setOnClickListener(onclick);
	}
	public void setTitle(String stitle) {
		this.title.setText(stitle);
	}
}
