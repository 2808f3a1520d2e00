/*
 * Shows a bottom popup with a single wheel of times 15 minutes apart, from hour start up to but
 * not including hour end; hour 25, for example, is labelled 01. When istoday is set and the
 * current hour is at or past start, the list begins at the current time rounded up to a multiple
 * of 5 minutes. Complete stores the chosen label in currentime, and Cancel clears it. Both then
 * dismiss the popup, so the caller's OnDismissListener can read currentime or getSelectPosition.
 * The constructor also dims the Activity window and writes the screen metrics into StructureInfo.
 */
package com.sx.tom.playktv.view.timewheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.data.StructureInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class PopTimeHourWheel {
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private WheelView mHour;
	private Context context;
	private TextView mComplete;
	public String currentime = "";
	private ImageView mCancel;
	private ArrayList<String> datelist;
	/**
	 * Holds hour*100+minute for the datelist entry at the same index, e.g. 1845 for 18:45. Hours
	 * past midnight keep values like 2515 here, while datelist shows 01:15.
	 */
	public ArrayList<Integer> intlist; 
	private int mStart = 0;
	private int mEnd = 0;
	public static final int range = 15;
	/**
	 * Read once, when the popup is built, so initWheel measures "now" from construction time.
	 */
	private Calendar calendar = Calendar.getInstance();
	private boolean istoday = false;

	public PopTimeHourWheel(Context context,int start,int end,PopupWindow.OnDismissListener listener,boolean istoday) {
		this.context = context;
		this.istoday = istoday;

		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);

		// Screen size and density go into the shared StructureInfo singleton before the wheel is
		// sized from that density.
		StructureInfo.getInstance().sc_width = metric.widthPixels;
		StructureInfo.getInstance().sc_height = metric.heightPixels;
		StructureInfo.getInstance().density = metric.density;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.timedatewheel, null);

		mComplete = (TextView) view.findViewById(R.id.complete);
		mCancel = (ImageView) view.findViewById(R.id.cancel);
		
		mHour = (WheelView) view.findViewById(R.id.date);
		// mStart and mEnd must be set before initWheel, which builds both lists from them.
		this.mStart = start;
		this.mEnd = end;

		mHour.setWheelSize(StructureInfo.getInstance().density);

		initWheel();

		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		backgroundAlpha(0.5f);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		popupWindow.setOnDismissListener(listener);

		mComplete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// currentime is set before dismiss so the dismiss listener sees the chosen label.
				// Cancel sets it to empty instead.
				currentime = getCurrentTimeStr();
				dismiss();
			}
		});

		mCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentime = "";
				dismiss();
			}
		});
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Context must be an Activity. An alpha below 1, such as the 0.5 passed by the
		// constructor, makes the Activity window partly transparent.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity) context).getWindow().setAttributes(lp);
	}
	/**
	 * 小时
	 * @param length
	 * @return
	 */
	private String getHourLength2Str(int length){
		// Subtracts 24 once, so 25 becomes "01". A single digit gets a leading zero.
		int num = length;
		if(length >= 24)
			num = length - 24;
		String numstr = "" + num;
		
		if (numstr.length() != 2) {
			numstr = "0" +num;
		}
		return numstr;
	}
/**
 * 分钟
 * @param length
 * @return
 */
	private String getLength2Str(int length){
		// Adds a leading zero when the text is not two characters long, so 5 gives "05".
		String numstr = "" + length;
		
		if (numstr.length() != 2) {
			numstr = "0" +numstr;
		}
		return numstr;
	}
	/**
	 * 显示
	 * @param parent
	 */
	public void showAtButton(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Focusable is changed after the popup is shown, and update applies that change to the
		// popup already on screen.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();
	}

	/**
	 * 消失
	 */
	public void dismiss() {
		popupWindow.dismiss();
	}

	private void initWheel() {
		datelist = new ArrayList<String>();
		intlist = new ArrayList<Integer>();
		
		int now = calendar.get(Calendar.HOUR_OF_DAY);
		
		int mins = calendar.get(Calendar.MINUTE);
		// Rounds the minute up to a multiple of 5: 47 gives 50, 30 stays 30, and 58 gives 60.
		int last = mins % 5;
		int biaozhun = (mins / 5);
		
		// current minute rounded up to a multiple of 5
		if(last ==0){
			biaozhun = mins;
		}else{
			biaozhun = (biaozhun + 1) * 5;
		}
		int start = biaozhun;
		int hour = 0;
		if(mStart < now){
			hour = now;
		}else{
			hour = mStart;
		}
		
		// When it is not today, or today is still before start, the full range is built from
		// mStart at minute 0.
		if ( now < mStart || !istoday) {
		
			biaozhun =0;
			for (int i = mStart; i < mEnd; i++) {
				// Each hour takes 15-minute steps while below 60. Subtracting 60 then carries any
				// overflow into the next hour, so the spacing stays 15 minutes.
				while(biaozhun<60){
					intlist.add(i * 100 + biaozhun);
					biaozhun += range;
				}
				biaozhun-=60;
			}
			biaozhun=0;
			for (int i = mStart; i < mEnd; i++) {
				while(biaozhun<60){
					datelist.add(	getHourLength2Str( i) + ":" + getLength2Str(biaozhun));
					biaozhun += range;
				}
				biaozhun-=60;
			}
		} else if (now >= mStart) {
			// Reached only when istoday holds and now is at least mStart. Start 50 at hour 18
			// gives 18:50, 19:05, 19:20. Start 60 adds nothing for the current hour, so the list
			// begins at the next full hour. If now is at least mEnd, both lists stay empty.
			biaozhun = start;
			for(int i=now;i<mEnd;i++){
				while(biaozhun < 60){
					intlist.add(i*100+biaozhun);
					biaozhun += range;
				}
				biaozhun -= 60;
			}
			
			// When the range passes midnight, it is split so later hours restart at 00. The minute
			// carry runs on from the loop before.
			if(mEnd <= 24 ){
				biaozhun = start;
				for(int i=now;i<mEnd;i++){
					while(biaozhun < 60){
						datelist.add(getLength2Str( i) + ":" + getLength2Str(biaozhun));
						biaozhun += range;
					}
					biaozhun -= 60;
				}
				
			}else{
				biaozhun = start;
				for(int i=now;i<24;i++){
					while(biaozhun < 60){
						datelist.add(getLength2Str( i) + ":" + getLength2Str(biaozhun));
						biaozhun += range;
					}
					biaozhun -= 60;
				}
				// hours past midnight, up to, not including, mEnd as above
				int jinyi = mEnd - 24;
				for(int i=0;i<jinyi;i++){
					while(biaozhun < 60){
						datelist.add(getLength2Str( i) + ":" + getLength2Str(biaozhun));
						biaozhun += range;
					}
					biaozhun -= 60;
				}
			}
		}

		
		// The wheel shows the datelist labels, and item 0 is selected first.
		mHour.setAdapter(new ArrayWheelAdapter<Object>(
				datelist.toArray(), datelist.size()));
		addChangingListener(mHour, "时");
		mHour.setCurrentItem(0);

		mHour.addScrollingListener(scrollListener);
		mHour.addChangingListener(wheelListener);
	}

	/**
	 * Adds a changing listener to the wheel
	 * 
	 * @param wheel
	 * @param label
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (oldValue != newValue) {
					if (wheel.equals(mHour)) {
					}
				}
			}
		});
	}

	private String getCurrentTimeStr() {

		// Returns the label at the wheel's current index, e.g. "18:45".
		return mHour.getAdapter().getItem(mHour.getCurrentItem());
	}

	OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
		}
	};
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {

		}

		public void onScrollingFinished(WheelView wheel) {
		}
	};

	public int getSelectPosition() {

		// This index also reads the matching hour*100+minute value from intlist.
		return mHour.getCurrentItem();
	}

}
