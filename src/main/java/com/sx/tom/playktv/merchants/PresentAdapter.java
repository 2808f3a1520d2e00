/*
 * Backs a list of withdrawal records with a view per row. Rows are inflated once, and their four
 * text fields are cached in a holder stored as the view's tag. Each bind then rewrites those
 * fields from the record at that position: the payment channel with its account, a status label,
 * the creation time and the amount divided by 100. The list passed to the constructor is held
 * directly, so the caller must keep it and notify the adapter after changing it.
 */
package com.sx.tom.playktv.merchants;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.my.WithdrawList;

import java.util.ArrayList;

public class PresentAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<WithdrawList> withdrawLists;

    public PresentAdapter(Context context, ArrayList<WithdrawList> withdrawListArrayList){
        this.context = context;
        this.withdrawLists = withdrawListArrayList;
    }

    @Override
    public int getCount() {
        return withdrawLists.size();
    }

    /**
     * Returns the position itself, not the record; callers needing the data must index the list
     * themselves.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view already carries a holder in its tag, so findViewById runs only for newly
        // inflated rows.
        if(contentView ==null){
            holder = new ViewHolder();
            contentView= LayoutInflater.from(context).inflate(R.layout.list_item_presen,null);
            holder.text_listit=(TextView)contentView.findViewById(R.id.text_listit);
            holder.text_listlx=(TextView)contentView.findViewById(R.id.text_listlx);
            holder.text_listzt=(TextView)contentView.findViewById(R.id.text_listzt);
            holder.text_listje=(TextView)contentView.findViewById(R.id.text_listje);
            contentView.setTag(holder);
        }else{
            holder = (ViewHolder) contentView.getTag();
        }
        WithdrawList item = withdrawLists.get(position);
        // Method code 2 selects one channel label; every other code, including unknown ones, falls
        // into the second label.
        if (item.pay_method == 2) {
            holder.text_listlx.setText("微信(" + item.account + ")");
        } else {
            holder.text_listlx.setText("支付宝(" + item.account + ")");
        }

        // Status codes 1 to 6 map to pending review, approved, rejected, completed, request sent
        // awaiting reply, and request error; other codes leave the previous text of a reused row
        // untouched.
        if (item.status == 1) {
            holder.text_listzt.setText("等待审核");
        } else if (item.status == 2) {
            holder.text_listzt.setText("审核通过");
        } else if (item.status == 3) {
            holder.text_listzt.setText("审核未通过");
        } else if (item.status == 4) {
            holder.text_listzt.setText("提现完成");
            holder.text_listzt.setTextColor(Color.RED);
        } else if (item.status == 5) {
            holder.text_listzt.setText("已经发送请求，等待返回信息");
        } else if (item.status == 6) {
            holder.text_listzt.setText("请求异常");
        }
        holder.text_listit.setText(item.create_time+"");
        holder.text_listje.setText("¥" + item.amount / 100);

        return contentView;
    }
    class ViewHolder {
        TextView text_listit;
        TextView text_listlx;
        TextView text_listzt;
        TextView text_listje;
    }
}
