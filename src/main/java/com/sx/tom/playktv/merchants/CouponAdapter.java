/*
 * Binds a list of Coupon objects to rows inflated from list_cop_item, reusing recycled rows
 * through a ViewHolder kept in each row's tag. Each row gets an image chosen by the coupon's money
 * value, a start-end date range formatted by TimeUtil, and the text_ev label shown or hidden by
 * effective.
 */
package com.sx.tom.playktv.merchants;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.util.TimeUtil;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, and getCount reads its current size on every call.
     */
    private List<Coupon> couponList;
    private int cop10,cop3,cop5;
    private int gcop10,gcop3,gcop5;

    public CouponAdapter(Context context,List<Coupon> couponList){
        this.context=context;
        this.couponList=couponList;

    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Coupon; callers read couponList directly, as
        // CouponOrder does.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new row is inflated and its child views looked up once; later reuses read them back
        // from the tag instead of calling findViewById again.
        if(convertView==null){
            vh=new ViewHolder();
            convertView = FrameLayout.inflate(context,R.layout.list_cop_item,null);
            vh.img_coup =(ImageView) convertView.findViewById(R.id.img_coup);
            vh.colup_item =(TextView) convertView.findViewById(R.id.colup_item);
            vh.text_sum =(TextView) convertView.findViewById(R.id.text_sum);
            vh.text_coup =(TextView) convertView.findViewById(R.id.text_coup);
            vh.text_ev =(TextView) convertView.findViewById(R.id.text_ev);

            convertView.setTag(vh);
        }else {
            vh =(ViewHolder) convertView.getTag();
        }
        Coupon cp = couponList.get(position);
        // The cast drops any fraction, so 1000.0 and 1000.5 both select coup10; an amount other
        // than 1000, 500 or 300 sets no background, and a recycled row then keeps the image of the
        // coupon it showed before.
        if((int)cp.money == 1000){
            vh.img_coup.setBackgroundResource(R.drawable.coup10);
        }else if((int)cp.money == 500){
            vh.img_coup.setBackgroundResource(R.drawable.coup5);
        }else if((int)cp.money == 300){
            vh.img_coup.setBackgroundResource(R.drawable.coup3);
        }

        vh.colup_item.setText(TimeUtil.getActivitiesTimeNoE(cp.start_time)+"-"
                +TimeUtil.getActivitiesTimeNoE(cp.end_time));

        // A coupon with effective 0 shows the text_ev label; a recycled row hides it again.
        if(cp.effective == 0){
            vh.text_ev.setVisibility(View.VISIBLE);
        }else {
            vh.text_ev.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the child views of one row so getView can reach them without searching the layout
     * again.
     */
    class ViewHolder{
        ImageView img_coup;
        TextView colup_item;
        TextView text_sum;
        TextView text_coup;
        TextView text_ev;
    }
}
