/*
 * Lets the user type up to 140 characters of feedback and keeps a remaining-character counter in
 * step with the text. It sends the trimmed text, with the user's token, through a FeedbackDao
 * while a progress dialog shows. The reply comes back through the BaseDAOListener callbacks: on
 * success it thanks the user, hides the keyboard and closes the screen; on failure it shows the
 * server's error and keeps the text for another try. A nested static grid adapter removes a row
 * from its list when that row's clear view is tapped.
 */
package com.sx.tom.playktv.my;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.merchants.ItemPackage;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.InputKeyManager;

import java.util.ArrayList;

public class FeedbackActivity extends BaseActivity implements BaseDAOListener {

    private EditText mFeedEdit;

    private CommonTitle mTitle;

    private Button mSendImage;

    /**
     * Rebuilt on every send; the callbacks compare against it to pick out their own reply.
     */
    private FeedbackDao mFeedback;

    private ProgressDialog mDialog;

    /**
     * Maximum feedback length in characters. The counter shows maxLength minus the current length, e.g.
     * 25 typed characters show 115.
     */
    private final int maxLength = 140;

    private TextView mTextNum;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void findViews() {
        mFeedEdit = (EditText) findViewById(R.id.edit);
        mTitle = (CommonTitle) findViewById(R.id.common_title);
        mSendImage = (Button) findViewById(R.id.sendImage);
        mTextNum = (TextView) findViewById(R.id.text_num_tv);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void clickEvents() {
        mTitle.setOnBackEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputKeyManager.closeVirtualKeyB(FeedbackActivity.this);
                finish();

            }
        });

        // Keeps the counter in step with the text and trims input that goes past maxLength.
        mFeedEdit.addTextChangedListener(new TextWatcher() {
            // Set in onTextChanged, which runs before afterTextChanged, so it holds the text just
            // entered.
            private CharSequence temp;

            private int selectionStart;

            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Goes negative while the text is over the limit: 141 characters first shows -1,
                // then the setText below runs this watcher again and shows 0.
                int number = maxLength - s.length();
                mTextNum.setText(number + getResources().getString(R.string.word));
                selectionStart = mFeedEdit.getSelectionStart();
                selectionEnd = mFeedEdit.getSelectionEnd();

                if (temp.length() > maxLength) {
                    // 超出字数限制时删除光标前的字符
                    s.delete(selectionStart - 1, selectionEnd);
                    // setText runs this watcher again with the shortened text.
                    int tempSelection = selectionStart;
                    mFeedEdit.setText(s);
                    // Puts the cursor back at the offset read before the deletion.
                    mFeedEdit.setSelection(tempSelection);
                }
            }
        });

        mSendImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String feedback = mFeedEdit.getText().toString();
                // isEmpty catches an empty field and the trim check catches a field of only
                // spaces, so neither is sent to the server.
                if (TextUtils.isEmpty(feedback) || feedback.trim().equals("")) {
                    showToast(getResources().getString(R.string.empty));
                } else {
                    // The dialog is created before the request, so the callbacks always have one
                    // to dismiss.
                    showDialog();
                    sendRequest();
                }
            }
        });

    }

    void sendRequest() {
        mFeedback = new FeedbackDao();
        mFeedback.setResultListener(this);
        // The token from the inherited userinfo goes out as the member id.
        mFeedback.member_id = userinfo.token;
        // Trimmed here, so the text sent can be shorter than the text the counter measured.
        mFeedback.text = mFeedEdit.getText().toString().trim();
        mFeedback.loadData();
    }

    private void showDialog() {
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getResources().getString(R.string.send_progress));
        mDialog.show();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and returns false without passing the key to super. Unlike the
        // title's back button, it does not close the keyboard first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果返回键按下
            finish();
            return false;
            // 后退
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        // Matching the stored DAO ignores replies from any other request that reports to this
        // listener.
        if (dao.equals(mFeedback)) {
            mDialog.dismiss();
            Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.thanks_feedback), Toast.LENGTH_SHORT).show();
            InputKeyManager.closeVirtualKeyB(FeedbackActivity.this);
            finish();
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        if (dao.equals(mFeedback)) {
            mDialog.dismiss();
            // The screen stays open with the text kept, so the user can send again, and that
            // builds a fresh FeedbackDao.
            Toast.makeText(FeedbackActivity.this, mFeedback.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapter over an ItemPackage list supplied by the caller. It keeps the caller's list
     * reference, so a removal here changes the caller's list too.
     */
    public static class AdapterGridView extends BaseAdapter {

        private ArrayList<ItemPackage> mDatalist;

        private LayoutInflater mInflater;

        public AdapterGridView(Context context, ArrayList<ItemPackage> datalist) {
            mInflater = LayoutInflater.from(context);
            mDatalist = datalist;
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
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates the row and looks up its child views only when no recycled view is passed
            // in; a recycled view brings its holder in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.grid_item, null);
                holder.mclear = convertView.findViewById(R.id.clear);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Bound on every call, not only on inflation, so a recycled row's clear view deletes
            // the position it shows now.
            holder.mclear.setOnClickListener(new clearEvents(position));

            return convertView;
        }

        private class clearEvents implements View.OnClickListener {
            int currentitem = 0;

            public clearEvents(int position) {
                currentitem = position;
            }

            @Override
            public void onClick(View v) {
                // Guards against a position that an earlier removal left stale, e.g. position 3
                // after the list has shrunk to 3 items.
                if (currentitem >= 0 && currentitem < mDatalist.size()) {
                    mDatalist.remove(currentitem);
                    notifyDataSetChanged();
                }
            }

        }

        class ViewHolder {
            public View mclear;
            public TextView title;

        }
    }
}
