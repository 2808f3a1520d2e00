/*
 * Inflates the three guide pages up front and hands them to a ViewPager through a PagerAdapter
 * that adds and removes the same View objects. Only the last page's start button leaves this
 * screen, through gotoMain.
 */
package com.sx.tom.playktv.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.fragment.TabMainAcitivity;

import java.util.ArrayList;

/**
 * 首次启动的引导页：三页，最后一页有"立即体验"按钮。离开时记下 first_pref/isFirstIn = false，
 * 进入首页并关闭本界面。
 */
public class GuidePageActivity extends Activity {

	private ViewPager mPager;
	/**
	 * Page views kept for the activity's life; the adapter indexes into this list.
	 */
	private ArrayList<View> mPages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		mPager = (ViewPager) findViewById(R.id.guide_pager);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflating with a null root drops the layout params declared on each page's root; the
		// ViewPager lays the pages out itself.
		mPages.add(inflater.inflate(R.layout.guide_page_one, null));
		mPages.add(inflater.inflate(R.layout.guide_page_two, null));
		View last = inflater.inflate(R.layout.guide_page_three, null);
		mPages.add(last);

		TextView start = (TextView) last.findViewById(R.id.guide_start);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoMain();
			}
		});

		mPager.setAdapter(new GuideAdapter());
	}

	/**
	 * 引导只出现一次
	 */
	private void gotoMain() {
		SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before the next screen starts.
		preferences.edit().putBoolean("isFirstIn", false).commit();

		Intent intent = new Intent(this, TabMainAcitivity.class);
		startActivity(intent);
		// Finishing removes the guide from the back stack, so Back from the home screen does not
		// return here.
		finish();
	}

	private class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page View is its own key, so an identity check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same View instance is added again when a page returns. This works because
			// destroyItem removed it from the container first.
			container.addView(mPages.get(position));
			return mPages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
