/*
 * Turns each comment group into one ChatItem row. The group's first entry is the comment shown,
 * the remaining entries become a nested AdapterCommentList of replies, and the shared
 * RevertListener is attached to every row. The list is read directly, so changes by the caller
 * need notifyDataSetChanged.
 */
package com.sx.tom.playktv.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 评论列表：每组一行，组内第一条为评论本身（ChatItem），其后的为回复，列在其下。
 * 点回复时通过 RevertListener 通知界面。列表由调用者持有并更新。
 */
public class AdapterComment extends BaseAdapter {
    private Context mContext;
    private ArrayList<ItemSigleCommentList> mDatalist;
    private RevertListener mRevertListener;

    public AdapterComment(Context context, ArrayList<ItemSigleCommentList> list, RevertListener listener) {
        mContext = context;
        mDatalist = list;
        mRevertListener = listener;
    }

    @Override
    public int getCount() {
        return mDatalist.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each group must hold at least one entry, since group.get(0) is read below.
        ArrayList<ItemComment> group = mDatalist.get(position).comment;
        // 第一条之后的为回复
        AdapterCommentList replies = null;
        if (group.size() > 1) {
            // The subList view is copied into a new list for the nested adapter. With a single
            // entry, replies stays null.
            replies = new AdapterCommentList(mContext, new ArrayList<ItemComment>(group.subList(1, group.size())));
        }
        // convertView is not reused; every call builds a new row.
        ChatItem item = new ChatItem(mContext, replies, group.get(0));
        item.setCallBackListener(mRevertListener);
        return item;
    }
}
