/*
 * Shows loading, empty and error placeholders for an AbsListView. The constructor inflates the
 * placeholder, inserts it into the list's parent right after the list and registers it as the
 * list's empty view. After that, each show method only calls setState, which sets the progress
 * bar, message and retry button together. The list must already have a parent, or the placeholder
 * is never added.
 */
package com.sx.tom.playktv.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sx.tom.playktv.R;

/**
 * 列表的空白状态：加载中、没有数据、加载失败（可带“重新加载”按钮）。
 * 它的视图（res/layout/view_empty_layout.xml）放在列表的父布局里，并设为列表的
 * EmptyView：列表没有数据时代替列表显示，有数据时自动隐藏，所以加载完成后不必再调用什么。
 * 列表的父布局须是普通的 ViewGroup（不能是只容许一个子视图的 ScrollView）。
 */
public class EmptyLayout {

	/**
	 * Only one state shows at a time; STATE_NONE hides every child and leaves a blank placeholder.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_EMPTY = 2;
	private static final int STATE_ERROR = 3;

	private final View mRoot;
	private final ProgressBar mProgress;
	private final TextView mMessage;
	private final Button mRetry;
	private boolean mShowErrorButton;
	private View.OnClickListener mErrorClickListener;

	public EmptyLayout(Context context, AbsListView listView) {
		mRoot = LayoutInflater.from(context).inflate(R.layout.view_empty_layout, null);
		mProgress = (ProgressBar) mRoot.findViewById(R.id.empty_layout_progress);
		mMessage = (TextView) mRoot.findViewById(R.id.empty_layout_message);
		mRetry = (Button) mRoot.findViewById(R.id.empty_layout_retry);
		// The button forwards to whatever listener is set when it is clicked, so the listener may
		// be set after construction.
		mRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mErrorClickListener != null) {
					mErrorClickListener.onClick(v);
				}
			}
		});
		ViewGroup parent = (ViewGroup) listView.getParent();
		if (parent != null) {
			// Index plus one puts the placeholder right after the list, sized to match the parent.
			parent.addView(mRoot, parent.indexOfChild(listView) + 1,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Starts in STATE_NONE so nothing shows until a show method runs.
		setState(STATE_NONE);
		listView.setEmptyView(mRoot);
	}

	/** 加载中：转圈和“正在加载…”。 */
	public void showLoading() {
		setState(STATE_LOADING);
	}

	/** 没有数据。 */
	public void showEmpty() {
		setState(STATE_EMPTY);
	}

	/** 加载失败；setShowErrorButton(true) 时带“重新加载”按钮。 */
	public void showError() {
		setState(STATE_ERROR);
	}

	/** 什么都不显示（如下拉刷新时）。 */
	public void hindeEmptyLayout() {
		setState(STATE_NONE);
	}

	/**
	 * Takes effect at the next showError; it does not change the button of an error already on
	 * screen.
	 */
	public void setShowErrorButton(boolean show) {
		mShowErrorButton = show;
	}

	/** 点“重新加载”时调用。 */
	public void setErrorButtonClickListener(View.OnClickListener listener) {
		mErrorClickListener = listener;
	}

	private void setState(int state) {
		mProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_LOADING:
			mMessage.setText("正在加载…");
			break;
		case STATE_EMPTY:
			mMessage.setText("暂无数据");
			break;
		case STATE_ERROR:
			mMessage.setText("加载失败");
			break;
		default:
			break;
		}
		mMessage.setVisibility(state == STATE_NONE ? View.GONE : View.VISIBLE);
		mRetry.setVisibility(state == STATE_ERROR && mShowErrorButton ? View.VISIBLE : View.GONE);
	}
}
