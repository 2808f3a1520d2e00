/*
 * Shows a bottom popup with three PickerView wheels for the next seven days, hours 00–23 and
 * minutes 00–59, and turns the choice into a date. Each wheel's listener stores its text in
 * datestr, hourstr or minutestr. Complete joins them with a year into text that myFmt2 parses,
 * then stores the result as "yyyy-MM-dd HH:mm" text in currentime, a Date in currentdate and epoch
 * milliseconds in selectmillis before closing. Cancel empties currentime and closes. The host
 * Activity's window is dimmed to half alpha at construction.
 */
package com.sx.tom.playktv.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sx.tom.playktv.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PopTimeDHMWheel {
    private Context context;
    private LayoutInflater inflater;
    private PopupWindow popupWindow;

    private TextView mComplete;
    private ImageView mCancel;
    private PickerView date_pv;
    private PickerView hour_pv;
    private PickerView minute_pv;

    /**
     * Captured when this object is built; Complete compares the chosen day against this moment's
     * date, not against the time of the click.
     */
    private Calendar c = Calendar.getInstance();
    private int mYear;
    private int maxMoth;
    private int cday;
    private int cyear;
    private int cmoth;
    private int chours;
    private int cDaycounts;
    private int maxYear;
    private ArrayList<String> datelist;
    private int DEFAULT_SIZE = 30;
    public String currentime="";//最终选择的时间
    private final int TIMERANGE = 6;
    public Date currentdate;
    public long selectmillis;//选择的时间毫秒
    private String datestr;//月日 星期
    private String hourstr;//时
    private String minutestr;//分


    /**
     * Day wheel labels and the year check in Complete both use this pattern, so they must match
     * exactly; the zero-padded month and day make string order follow calendar order within a
     * year.
     */
    SimpleDateFormat myFmt1=new SimpleDateFormat("MM月dd日 E");
    /**
     * Expects the year in front of the myFmt1 label and the wheel's hour and minute, for example
     * "2024年03月06日 星期三 14时05分" in a Chinese locale.
     */
    SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy年MM月dd日 E HH时mm分");
    SimpleDateFormat myFmt3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");







    public PopTimeDHMWheel(Context context, PopupWindow.OnDismissListener listener){
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.timedatehourminute, null);
        mComplete = (TextView)view.findViewById(R.id.complete);
        mCancel = (ImageView)view.findViewById(R.id.cancel);
        date_pv = (PickerView)view.findViewById(R.id.date_pv);
        // The hour wheel is the view with id muniute_pv, and the minute wheel is the one with id
        // second_pv.
        hour_pv = (PickerView)view.findViewById(R.id.muniute_pv);
        minute_pv = (PickerView)view.findViewById(R.id.second_pv);
        // Must run before Complete can work, since it fills the three wheels and presets datestr,
        // hourstr, minutestr and mYear.
        initWheel();

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dims the Activity window as soon as the popup is built, before showAtButton is called.
        backgroundAlpha(0.5f);
        // The caller's listener runs on every close, after Complete, after Cancel, or after Back.
        popupWindow.setOnDismissListener(listener);
        mComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拼接所选的时间
                // A day label before today's (a January day chosen in late December) is in the
                // next year.
                currentime = (datestr.compareTo(myFmt1.format(c.getTime())) < 0 ? mYear + 1 : mYear)
                        + "年" + datestr + " " + hourstr + "时" + minutestr + "分";
                // The assembled text follows the myFmt2 layout, with the day's year in front. If
                // parsing fails, currentdate keeps its previous value, which is null before the
                // first successful parse.
                try {
                    currentdate=myFmt2.parse(currentime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                currentime = myFmt3.format(currentdate);
                selectmillis=currentdate.getTime();
                dismiss();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                currentime = "";
                dismiss();
            }
        });
    }

    /**
     * Sets the alpha of the whole host window, from 0 (transparent) to 1 (opaque); the context
     * must be an Activity.
     */
    public void backgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity)context).getWindow().setAttributes(lp);
    }

    /**
     * Outside touches do not close this popup, so it closes through Complete, Cancel or Back.
     */
    public void showAtButton(View parent){
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    private void initWheel(){
        List<String> date = new ArrayList<String>();
        List<String> hour = new ArrayList<String>();
        List<String> mun = new ArrayList<String>();
        // Days start tomorrow: on 5 March the wheel runs from 6 March to 12 March, seven entries.
        for (int i = 0;i<7;i++){
            Calendar cl = Calendar.getInstance();
            cl.add(Calendar.DAY_OF_MONTH, i + 1);
            String dd = myFmt1.format(cl.getTime());
            // datestr is preset to the first entry, so Complete works without touching the day
            // wheel.
            if(i==0){
                datestr=dd;
            }
            date.add(""+dd);
        }

        Calendar c = Calendar.getInstance();//当时的日历
        mYear=c.get(Calendar.YEAR);//获取当前的年
        // The hour wheel opens on the current hour, and hourstr holds the same value, so Complete
        // without scrolling uses it.
        int hours = c.get(Calendar.HOUR_OF_DAY);//24小时制
        if (hours<10){
            hourstr="0"+hours;
        }else{
            hourstr=""+hours;
        }

        // Each two-digit label sits at the index equal to its value, so setSelected(hours) lands
        // on the current hour; the minute list below works the same way.
        for (int i = 0;i<24;i++){
            if (i<10){
                hour.add("0"+i);
            }else{
                hour.add(""+i);
            }

        }
        int mut = c.get(Calendar.MINUTE);
        if(mut<10){
            minutestr="0"+mut;
        }else{
            minutestr=""+mut;
        }
        for (int i = 0;i<60;i++){
            if (i<10){
                mun.add("0"+i);
            }else{
                mun.add(""+i);
            }
        }

        date_pv.setData(date);
        // The day wheel opens on tomorrow, which matches the preset datestr.
        date_pv.setSelected(0);

        hour_pv.setData(hour);
        hour_pv.setSelected(hours);

        minute_pv.setData(mun);
        minute_pv.setSelected(mut);

        // The wheel listeners only store text; nothing is parsed until Complete is tapped.
        date_pv.setOnSelectListener(new PickerView.onSelectListener()
        {
            @Override
            public void onSelect(String text) {
                datestr = text;
            }
        });

        hour_pv.setOnSelectListener(new PickerView.onSelectListener()
        {
            @Override
            public void onSelect(String text) {
                hourstr = text;
            }
        });

        minute_pv.setOnSelectListener(new PickerView.onSelectListener()
        {
            @Override
            public void onSelect(String text) {
                minutestr = text;
            }
        });
    }
}
