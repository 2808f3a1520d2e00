/*
 * Collects the fields of a new activity and submits them: title, start and end time, shop,
 * headcount, phone, age range, theme, fee mode, optional constellation, detail text, one cover
 * image and up to eight poster images. Each image goes through an album pick or a camera shot,
 * then a crop, and is then uploaded through QiNiuUtil. The upload callbacks post Messages to
 * mHandler, which updates the progress label of that image's slot, and they store the returned URL
 * in paths. On submit, checkCreateActivity validates the form, creatActivities copies the fields
 * into CreateActByUserDao, and onDataLoaded or onDataFailed tell the themes request apart from the
 * create request by comparing the DAO. initDatas reads views that findViews looks up, so findViews
 * has to run first.
 */
package com.sx.tom.playktv.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.data.AipayRefresh;
import com.sx.tom.playktv.my.ItemFee;
import com.sx.tom.playktv.my.ItemPhoto;
import com.sx.tom.playktv.nearly.ShopListActivity;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;
import com.sx.tom.playktv.util.DialogUtil;
import com.sx.tom.playktv.util.FileUtil;
import com.sx.tom.playktv.util.ImageDealUtil;
import com.sx.tom.playktv.util.QiNiuUtil;
import com.sx.tom.playktv.view.GridViewResize;
import com.sx.tom.playktv.view.PopAgeRangeWheel;
import com.sx.tom.playktv.view.PopTimeDHMWheel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class CreatActActivity extends BaseActivity implements BaseDAOListener {
    /**
     * Request codes for the image flow. PHOTOHRAPH is the camera shot, PHOTOZOOM the album pick,
     * PHOTORESOULT the crop result, and PHOTOUSE a direct pick or capture that is uploaded without
     * cropping. NONE equals Activity.RESULT_CANCELED (0) and is compared against resultCode.
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final int PHOTOUSE = 4;
    /**
     * Compared against resultCode, not requestCode, in onActivityResult to recognise the shop
     * picked in ShopListActivity.
     */
    public static final int SHOPID = 10;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Message.what codes for mHandler. arg1 carries the image slot and arg2 the upload percent.
     */
    static final int UPDATEPROGRESS = 20;
    static final int UPDATECOMPLETE = 21;

    /**
     * Set to "/" plus a 14-digit yyyyMMddHHmmss stamp plus ".jpg" just before the camera or album
     * starts. Joined to defaultPaht it gives the camera output file, which is read back later.
     */
    private String ImageName;
    private CommonTitle mCommonTitle;
    private ArrayList<ItemPhoto> photolist = new ArrayList<ItemPhoto>();
    private Bitmap photo = null;
    private AlertDialog mPhotoAlert = null;
    /**
     * Set when a cropped bitmap is saved. upLoadImage uses it as the upload key, and the PHOTOUSE
     * branch uses it to build the "up" file name.
     */
    private String filename = ""; // 头像名称
    /**
     * Cache directory on external storage, ending in "/". ImageName also starts with "/", and
     * java.io.File resolves the doubled separator to the same file in both places that build the
     * camera path.
     */
    private String defaultPaht = Environment.getExternalStorageDirectory() + File.separator + "cache" + "/";

    private GridViewResize mGrid;
    private GridViewResize mTypeGrid;
    private GridViewResize mFeeGrid;
    private GridViewResize mStarGrid;
    private AdapterActGridView mAdapter;
    private AdapterStarType mAdapterSt;
    private AdapterFee mAdapterFee;
    private ImageView mAddC;
    private TextView creat_act;
    private FrameLayout mLAname;
    private FrameLayout mLAtimes;
    private FrameLayout mLAtimee;
    private FrameLayout mLAaddr;
    private FrameLayout mLAcounts;
    private FrameLayout mLAmobile;
    private TextView mTimes;
    private TextView mTimee;
    private EditText mName;
    private EditText mMobile;
    private TextView mMinAge;
    private TextView mAddr;
    private EditText mCounts;
    /**
     * Image views by slot. Slot 0 is the cover view mAddC. Slots 1 to 8 are grid cells and are
     * filled when that cell is tapped, so a slot's view exists before its upload starts.
     */
    private ImageView[] imagelist = new ImageView[]{null, null, null, null, null, null, null, null, null};
    //  存放了每个图片对应的路径，默认为上传失败没有图片
    private String[] paths = new String[]{"", "", "", "", "", "", "", "", ""};
    /**
     * Upload progress labels by slot, filled the same way as imagelist. mHandler looks them up by
     * the slot index carried in each Message.
     */
    private TextView[] progresslist = new TextView[]{null, null, null, null, null, null, null, null, null};
    /**
     * Slot that the next picked image belongs to: 0 for the cover, or grid position + 1. It is
     * read when the crop result arrives and when an upload starts.
     */
    private int currentImage = 0;
    /**
     * Chosen start and end times in epoch milliseconds. 0 means not chosen yet, and
     * checkCreateActivity rejects that.
     */
    private long mStart = 0;
    private long mEnd = 0;
    private TextView mUpProgress; // 上传图片的进度
    private EditText mEdit;
    /**
     * Fee modes with ids "1" to "3". The id of the selected entry is sent as payment_method.
     */
    private ArrayList<ItemFee> feeArrayList = new ArrayList();

    PopTimeDHMWheel mPopTimeDHMWheel1;
    PopTimeDHMWheel mPopTimeDHMWheel2;
    private PopAgeRangeWheel mPopAgeRangeWheel;

    private ProgressBar mStarP;
    private TextView mStarR;
    private LinearLayout mStarRoot;

    private AipayRefresh aipayRefresh = AipayRefresh.getInstance();

    private CreateActByUserDao mCreateActByUserDao;
    private NewActThemesDao mNewActThemesDao;
    private ArrayList<ItemActivitieTheme> themeslist = new ArrayList<ItemActivitieTheme>();

    private AdapterActType mAdapterType;
    /**
     * Runs on the main thread and is the only place that touches the progress labels. The upload
     * callbacks reach the views only through Messages sent here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATEPROGRESS:
                    // The first progress update for a slot makes its label visible.
                    if (progresslist[msg.arg1].getVisibility() != View.VISIBLE) {
                        progresslist[msg.arg1].setVisibility(View.VISIBLE);
                    }
                    // arg2 is already a whole percent. A callback percent of 0.457 arrives as 45
                    // and is shown as "45%".
                    progresslist[msg.arg1].setText(String.valueOf(msg.arg2 + "%"));
                    break;
                case UPDATECOMPLETE:
                    // Clears the percent text when the upload finishes.
                    progresslist[msg.arg1].setText("");
                    // Slot 0 is the cover, which is not part of the grid adapter. Only poster
                    // slots refresh the grid, so that the cell picks up the URL written into
                    // photolist.
                    if (msg.arg1 != 0) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    /**
     * Filled by getAgeRange just before submitting. "0" is used where the chosen range has no
     * bound.
     */
    String maxage = "0";
    String minage = "0";
    /**
     * Shop id returned by ShopListActivity. An empty value blocks submission.
     */
    private String shopid = "";

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_creat_activities);
    }

    @Override
    public void findViews() {
        mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
        mStarP = (ProgressBar) findViewById(R.id.star_progress);
        mStarR = (TextView) findViewById(R.id.star_result);
        mStarRoot = (LinearLayout) findViewById(R.id.star_container_layout);
        mUpProgress = (TextView) findViewById(R.id.upprogress);
        mAddC = (ImageView) findViewById(R.id.add_cover);
        mGrid = (GridViewResize) findViewById(R.id.grid_view);
        mTypeGrid = (GridViewResize) findViewById(R.id.act_gridview);
        mFeeGrid = (GridViewResize) findViewById(R.id.fee_grid);
        mStarGrid = (GridViewResize) findViewById(R.id.star_gridview);
        mLAname = (FrameLayout) findViewById(R.id.layout_act_name);
        mLAtimes = (FrameLayout) findViewById(R.id.layout_act_time_start);
        mLAtimee = (FrameLayout) findViewById(R.id.layout_act_time_end);
        mLAaddr = (FrameLayout) findViewById(R.id.layout_act_address);
        mLAcounts = (FrameLayout) findViewById(R.id.layout_act_counts);
        mLAmobile = (FrameLayout) findViewById(R.id.layout_act_po);
        mName = (EditText) findViewById(R.id.act_name);
        mMobile = (EditText) findViewById(R.id.act_person_poth);
        mTimes = (TextView) findViewById(R.id.act_times);
        mTimee = (TextView) findViewById(R.id.act_timee);
        mMinAge = (TextView) findViewById(R.id.min_age);
        mAddr = (TextView) findViewById(R.id.act_address);
        mCounts = (EditText) findViewById(R.id.act_person_counts);
        mEdit = (EditText) findViewById(R.id.edit);
        creat_act = (TextView) findViewById(R.id.creat_act);
        aipayRefresh.isneed = true;
        aipayRefresh.from = "";
    }

    @Override
    public void initDatas() {
        // Binds slot 0 of the slot arrays to the cover image and its progress label. The grid
        // slots are bound later, on tap.
        progresslist[0] = mUpProgress;
        imagelist[0] = mAddC;
        paths[0] = "";
        // Starts loading the activity themes right away. The result fills themeslist in
        // onDataLoaded, and creatActivities submits nothing while that list is empty.
        mNewActThemesDao = new NewActThemesDao();
        mNewActThemesDao.setResultListener(this);
        mNewActThemesDao.loadData();

        mCreateActByUserDao = new CreateActByUserDao();
        mCreateActByUserDao.setResultListener(this);

        mAdapter = new AdapterActGridView(this, photolist);
        mGrid.setAdapter(mAdapter);

        // The twelve zodiac names in order. The chosen position + 1 is sent as the constellation,
        // so the order matters.
        ArrayList<String> strlist = new ArrayList();
        strlist.add("白羊座");
        strlist.add("金牛座");
        strlist.add("双子座");
        strlist.add("巨蟹座");
        strlist.add("狮子座");
        strlist.add("处女座");
        strlist.add("天秤座");
        strlist.add("天蝎座");
        strlist.add("射手座");
        strlist.add("摩羯座");
        strlist.add("水瓶座");
        strlist.add("双鱼座");
        mAdapterSt = new AdapterStarType(this, strlist);
        mStarGrid.setAdapter(mAdapterSt);

        mAdapterType = new AdapterActType(this, themeslist);
        mTypeGrid.setAdapter(mAdapterType);
        ItemFee itemfee = new ItemFee();
        itemfee.id = "1";
        itemfee.name = "我请客";
        feeArrayList.add(itemfee);
        ItemFee itemfee2 = new ItemFee();
        itemfee2.id = "2";
        itemfee2.name = "AA";
        feeArrayList.add(itemfee2);
        ItemFee itemfee3 = new ItemFee();
        itemfee3.id = "3";
        itemfee3.name = "男A女免";
        feeArrayList.add(itemfee3);
        mAdapterFee = new AdapterFee(this, feeArrayList);
        mFeeGrid.setAdapter(mAdapterFee);
        // Adds the first placeholder cell, so the poster grid starts with one "add" cell.
        updateGridview();
    }

    @Override
    public void clickEvents() {
        mCommonTitle.setOnBackEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CreatActActivity.this.finish();
            }
        });
        // Each of these views gets its own ItemClickEvents, which branches on the view id.
        mLAname.setOnClickListener(new ItemClickEvents());
        mLAaddr.setOnClickListener(new ItemClickEvents());
        mLAtimes.setOnClickListener(new ItemClickEvents());
        mLAtimee.setOnClickListener(new ItemClickEvents());
        mLAcounts.setOnClickListener(new ItemClickEvents());
        creat_act.setOnClickListener(new ItemClickEvents());
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The last cell works as an "add" cell: tapping it appends another placeholder
                // instead of picking an image. At position 7 (an 8-cell grid) no cell can be added
                // any more, so that cell opens the picker. Example: with 2 cells, tapping position
                // 1 adds a third cell, and tapping position 0 picks an image for slot 1.
                if (photolist.size() == (position + 1) && position != 7) {
                    updateGridview();
                } else {
                    // Grid position p maps to slot p + 1, because slot 0 is reserved for the
                    // cover. This cell's views are stored in that slot so later progress and image
                    // updates reach it.
                    currentImage = position + 1;
                    TextView progress = (TextView) view
                            .findViewById(R.id.pic_progress);
                    ImageView icon = (ImageView) view
                            .findViewById(R.id.pic_image);
                    progresslist[currentImage] = progress;
                    imagelist[currentImage] = icon;
                    showPhotoSelectDialog();
                }
            }
        });

        mAddC.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentImage = 0;
                showPhotoSelectDialog();
            }
        });

        mTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen theme in the adapter, where creatActivities reads it. A theme
                // whose type is "1" shows the constellation picker, and only then is the
                // constellation sent.
                mAdapterType.select_position = position;
                mAdapterType.notifyDataSetChanged();
                if (themeslist.get(position).type.equals("1")) {
                    mStarRoot.setVisibility(View.VISIBLE);
                } else {
                    mStarRoot.setVisibility(View.GONE);
                }
            }
        });
        mFeeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapterFee.select_position = position;
                mAdapterFee.notifyDataSetChanged();
            }
        });
        mStarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapterSt.select_position = position;
                mAdapterSt.notifyDataSetChanged();
            }
        });

        // Retry action: hides the error text, shows the spinner and requests the themes again.
        // onDataLoaded appends the returned themes to themeslist.
        mStarR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStarR.setVisibility(View.GONE);
                mStarP.setVisibility(View.VISIBLE);
                mNewActThemesDao.loadData();
            }
        });
        mMinAge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard before the age wheel opens. The wheel is created once and
                // reused.
                InputMethodManager imm = (InputMethodManager) getSystemService(CreatActActivity.this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (mPopAgeRangeWheel == null) {
                    mPopAgeRangeWheel = new PopAgeRangeWheel(CreatActActivity.this, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                            // The wheel's currentage becomes the label text, and getAgeRange
                            // parses that text at submit time.
                            mMinAge.setText(mPopAgeRangeWheel.currentage + "");
                        }
                    });
                }
                mPopAgeRangeWheel.showAtButton(v);
            }
        });
    }

    // 判断活动创建时的各类情况是否符合要求
    private boolean checkCreateActivity() {
        // The checks run in order, and only the first failing one shows a toast. The phone check
        // rejects empty text and anything shorter than 11 characters. A start equal to the end is
        // accepted.
        boolean okCreate = false;
        if (mStart == 0 || mEnd == 0) {
            Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
        } else if (mStart > mEnd) {
            Toast.makeText(this, "结束时间比开始时间早", Toast.LENGTH_SHORT).show();
        } else if (paths[0].equals("")) {
            Toast.makeText(this, "封面必须要有", Toast.LENGTH_SHORT).show();
        } else if (getJsonstring().length == 0) {
            Toast.makeText(this, "请上传海报", Toast.LENGTH_SHORT).show();
        } else if (mName.getText().toString().equals("")) {
            Toast.makeText(this, "请输入活动标题", Toast.LENGTH_SHORT).show();
        } else if (shopid.equals("")) {
            Toast.makeText(this, "请选择活动地点", Toast.LENGTH_SHORT).show();
        } else if (mCounts.getText().toString().equals("")) {
            Toast.makeText(this, "请输入参加的人数", Toast.LENGTH_SHORT).show();
        } else if (mMobile.getText().toString().equals("") || mMobile.length() < 11) {
            Toast.makeText(this, "请检查手机号是否真确", Toast.LENGTH_SHORT).show();
        } else {
            okCreate = true;
        }
        return okCreate;
    }

    /**
     * Returns the uploaded poster URLs of slots 1 to 8 in slot order, skipping empty slots.
     * Example: paths {cover, "", u2, u3, "", ...} gives [u2, u3]. The result both validates the
     * form (length 0 means no poster) and becomes the pics field.
     */
    private Object[] getJsonstring() {
        ArrayList list = new ArrayList();
        for (int i = 1; i < paths.length; i++) {
            if (!paths[i].equals("")) {
                list.add(paths[i]);
            }
        }
        return list.toArray();
    }

    /**
     * Maps the age label text to minage and maxage. "不限" sets both to "0", and "46以上" sets only
     * the minimum. Any other text leaves the previous values, which start as "0".
     */
    private void getAgeRange() {
        String temp = mMinAge.getText().toString().trim();
        if (temp.equals("不限")) {
            maxage = "0";
            minage = "0";
        } else if (temp.equals("18-22")) {
            maxage = "22";
            minage = "18";
        } else if (temp.equals("23-26")) {
            maxage = "26";
            minage = "23";
        } else if (temp.equals("27-35")) {
            maxage = "35";
            minage = "27";
        } else if (temp.equals("36-45")) {
            maxage = "45";
            minage = "36";
        } else if (temp.equals("46以上")) {
            maxage = "0";
            minage = "46";
        }
    }

    private void creatActivities() {
        // Submits nothing until the themes have loaded, because the selected theme is read from
        // themeslist by the adapter's select_position.
        if (checkCreateActivity() && themeslist != null && themeslist.size() != 0) {
            getAgeRange();
            mCreateActByUserDao.total_num = mCounts.getText().toString();
            mCreateActByUserDao.mem_id = userinfo.token;
            mCreateActByUserDao.mobile = mMobile.getText().toString();
            mCreateActByUserDao.min_age = minage;
            mCreateActByUserDao.max_age = maxage;
            mCreateActByUserDao.type_id = themeslist.get(mAdapterType.select_position).id + "";
            if (themeslist.get(mAdapterType.select_position).type.equals("1")) {
                // Sends the zodiac position 1-based: select_position 0 is sent as "1",
                // select_position 11 as "12".
                mCreateActByUserDao.constellation = (mAdapterSt.select_position + 1) + "";
            } else {
                mCreateActByUserDao.constellation = "";
            }
            mCreateActByUserDao.shop_id = shopid;
            // The times are sent in whole seconds. Integer division drops the milliseconds, so
            // 1500000000999 becomes "1500000000".
            mCreateActByUserDao.start_time = (mStart / 1000) + "";
            mCreateActByUserDao.end_time = (mEnd / 1000) + "";
            mCreateActByUserDao.themes = mName.getText().toString();
            mCreateActByUserDao.payment_method = feeArrayList.get(mAdapterFee.select_position).id;
            mCreateActByUserDao.detail = mEdit.getText().toString();
            mCreateActByUserDao.short_pic = paths[0];
            mCreateActByUserDao.pics = getJsonstring();
            // Locked until the answer, so a second tap sends no second activity.
            creat_act.setClickable(false);
            mCreateActByUserDao.loadData();
        }
    }

    /**
     * A single click handler for the form rows and the submit button. It hides the soft keyboard
     * first, then branches on the view id.
     */
    class ItemClickEvents implements View.OnClickListener {
        public ItemClickEvents() {
        }

        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(CreatActActivity.this.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            switch (v.getId()) {
                case R.id.creat_act:
                    creatActivities();
                    break;
                case R.id.layout_act_time_start:
                    if (mPopTimeDHMWheel1 == null) {
                        mPopTimeDHMWheel1 = new PopTimeDHMWheel(CreatActActivity.this, new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // An empty currentime means no time was picked. In that case, and
                                // when the check fails, the label and mStart keep their earlier
                                // values.
                                if (!mPopTimeDHMWheel1.currentime.equals("")) {
                                    if (checkStartTime()) {
                                        mTimes.setText("" + mPopTimeDHMWheel1.currentime);
                                        mStart = mPopTimeDHMWheel1.selectmillis;
                                    }
                                }
                                mPopTimeDHMWheel1.backgroundAlpha(1f);
                            }
                        });
                    }
                    mPopTimeDHMWheel1.showAtButton(v);
                    break;
                case R.id.layout_act_time_end:
                    if (mPopTimeDHMWheel2 == null) {
                        mPopTimeDHMWheel2 = new PopTimeDHMWheel(CreatActActivity.this, new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (!mPopTimeDHMWheel2.currentime.equals("")) {
                                    if (checkEndTime()) {
                                        mTimee.setText("" + mPopTimeDHMWheel2.currentime);
                                        mEnd = mPopTimeDHMWheel2.selectmillis;
                                    }
                                }
                                mPopTimeDHMWheel2.backgroundAlpha(1f);
                            }
                        });
                    }
                    mPopTimeDHMWheel2.showAtButton(v);
                    break;
                case R.id.layout_act_name:
                    // The typed title is copied into mName only on confirm. Cancel leaves the
                    // field unchanged.
                    final EditText editText = new EditText(CreatActActivity.this);
                    AlertDialog.Builder inputDialog1 = new AlertDialog.Builder(CreatActActivity.this);
                    inputDialog1.setTitle("请输入").setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mName.setText(editText.getText());
                                }
                            }
                    ).setNegativeButton("取消", null).show();
                    break;
                case R.id.layout_act_address:
                    // The shop comes back through onActivityResult, as a shop name and a shop id.
                    Intent intent = new Intent(CreatActActivity.this, ShopListActivity.class);
                    startActivityForResult(intent, SHOPID);
                    break;
                case R.id.layout_act_counts:
                    final EditText editact = new EditText(CreatActActivity.this);
                    AlertDialog.Builder inputDialog = new AlertDialog.Builder(CreatActActivity.this);
                    inputDialog.setTitle("请输入").setView(editact).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mCounts.setText(editact.getText());
                                }
                            }
                    ).setNegativeButton("取消", null).show();
                    break;
            }
        }
    }

    /**
     * Appends one empty placeholder cell while the list holds at most 7 items, so the grid never
     * grows past 8 cells. Together with slot = position + 1, this keeps slot indexes within 0 to 8
     * of the 9-element arrays.
     */
    void updateGridview() {
        if (photolist.size() <= 7) {
            ItemPhoto item = new ItemPhoto();
            item.path = "";
            item.isTag = true;
            photolist.add(item);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Offers album (item 0) or camera (item 1). PictureItemSelectListener branches on that index.
     */
    private void showPhotoSelectDialog() {
        String[] items = {getResources().getString(R.string.album),
                getResources().getString(R.string.camera)};
        DialogUtil.ItemsSelectDialog(this, getResources().getString(
                R.string.picture), items, new PictureItemSelectListener()).show();
    }

    public class PictureItemSelectListener implements
            DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    // The name is stamped before the pick, so the camera output written here and
                    // the file read back in onActivityResult use the same path.
                    ImageName = "/" + getStringToday() + ".jpg";
                    // 相册
                    Intent i = new Intent(Intent.ACTION_PICK, null);
                    i.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            IMAGE_UNSPECIFIED);
                    startActivityForResult(i, PHOTOZOOM);
                    break;
                case 1:
                    ImageName = "/" + getStringToday() + ".jpg";
                    // 拍照
                    Intent imagecapture = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image to the cache file instead of returning it
                    // in the result Intent. That is why the PHOTOHRAPH branch reads the file
                    // rather than data.
                    imagecapture.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(defaultPaht, ImageName)));
                    startActivityForResult(imagecapture, PHOTOHRAPH);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Rejects a start time in the past. It also rejects one later than the end time, but only if
     * an end has been picked (selectmillis > 0). On rejection the caller keeps the previous start.
     */
    private boolean checkStartTime() {
        boolean flag = false;
        if (System.currentTimeMillis() > mPopTimeDHMWheel1.selectmillis) {
            Toast.makeText(this, "不能选择以前的时间", Toast.LENGTH_SHORT).show();
        } else if (mPopTimeDHMWheel2 != null && mPopTimeDHMWheel2.selectmillis < mPopTimeDHMWheel1.selectmillis && mPopTimeDHMWheel2.selectmillis > 0) {
            Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Rejects an end time in the past, or one earlier than an already opened start wheel's time.
     * An end equal to the start passes.
     */
    private boolean checkEndTime() {
        boolean flag = false;
        if (System.currentTimeMillis() > mPopTimeDHMWheel2.selectmillis) {
            Toast.makeText(this, "不能选择以前的时间", Toast.LENGTH_SHORT).show();
        } else if (mPopTimeDHMWheel1 != null && mPopTimeDHMWheel1.selectmillis > mPopTimeDHMWheel2.selectmillis) {
            Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onDataLoaded(BaseDAO dao) {
        // The two DAOs share this listener, and the DAO instance decides which request finished.
        if (dao.equals(mNewActThemesDao)) {
            mStarP.setVisibility(View.GONE);
            mStarR.setVisibility(View.GONE);
            // Themes are appended, not replaced. A retry through mStarR adds to whatever is
            // already in themeslist.
            for (ItemActivitieTheme item : mNewActThemesDao.getThemeList()) {
                themeslist.add(item);
            }
            mAdapterType.notifyDataSetChanged();
        } else {
            // The create request succeeded: the submit button is re-enabled and the screen closes.
            creat_act.setClickable(true);
            Toast.makeText(this, "活动创建成功！", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    @Override
    public void onDataFailed(BaseDAO dao) {
        if (dao.equals(mNewActThemesDao)) {
            mStarP.setVisibility(View.GONE);
            mStarR.setVisibility(View.VISIBLE);
            mStarR.setText(dao.getErrorMessage());
        } else {
            // The create request failed: the button is unlocked so the user can resubmit after the
            // error toast.
            creat_act.setClickable(true);
            Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The shop result is matched on the returned result code. It updates the address label and
        // the shopid used for validation.
        if (resultCode == SHOPID) {
            mAddr.setText("" + data.getStringExtra("shopname"));
            shopid = data.getStringExtra("shopid");
        } else {
            // A cancelled pick, capture or crop (result code 0) stops here, so nothing is
            // uploaded.
            if (resultCode == NONE) {
                return;
            }
            // After a camera shot, the saved file is sent to cropping, which returns as
            // PHOTORESOULT. The last argument is 1 for the cover and 2 for posters.
            if (requestCode == PHOTOHRAPH) {
                File picture = new File(defaultPaht + ImageName);
                if (currentImage == 0) {
                    ImageDealUtil.startPhotoZoom(this, Uri.fromFile(picture),
                            PHOTORESOULT, 1);
                } else {
                    ImageDealUtil.startPhotoZoom(this, Uri.fromFile(picture),
                            PHOTORESOULT, 2);

                }
            }
            // Uploads without cropping. With no data the camera file is used. Otherwise the picked
            // image is reduced into cache/"up"+filename. Previews are 300x400 for the cover and
            // 800x450 for posters.
            if (requestCode == PHOTOUSE) {
                if (data == null) {
                    File picture = new File(defaultPaht + ImageName);
                    if (currentImage == 0) {
                        imagelist[currentImage].setImageBitmap(ImageDealUtil
                                .getBitmapFromFile(picture, 300, 400));
                    } else {
                        imagelist[currentImage].setImageBitmap(ImageDealUtil
                                .getBitmapFromFile(picture, 800, 450));
                    }
                    if (picture != null) {
                        upLoadImage(picture);
                    }
                } else {
                    String path = ImageDealUtil.getAbsoluteImagePath(
                            data.getData(), this);
                    File des = FileUtil.getFilePath(defaultPaht, "up" + filename);
                    String desfilepath = ImageDealUtil.getTargetPathAndReduceImage(des, path);
                    if (currentImage == 0) {
                        imagelist[currentImage].setImageBitmap(ImageDealUtil
                                .getBitmapFromFile(des, 300, 400));
                    } else {
                        imagelist[currentImage].setImageBitmap(ImageDealUtil
                                .getBitmapFromFile(des, 800, 450));
                    }
                    if (!desfilepath.equals("")) {
                        upLoadImage(des);
                    }
                }
            }
            if (data != null) {
                // The album pick returns a content Uri, which goes to the same crop step as a
                // camera shot.
                if (requestCode == PHOTOZOOM) {
                    if (currentImage == 0) {
                        ImageDealUtil.startPhotoZoom(this, data.getData(),
                                PHOTORESOULT, 1);
                    } else {
                        ImageDealUtil.startPhotoZoom(this, data.getData(),
                                PHOTORESOULT, 2);
                    }
                }
                // The crop returns a bitmap under the "data" extra. It is shown in the current
                // slot, saved as a JPEG at quality 75 under a new timestamped name, and that file
                // is uploaded.
                if (requestCode == PHOTORESOULT) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        photo = extras.getParcelable("data");
                        imagelist[currentImage].setImageBitmap(photo);
                        // 图片名
                        File photoFile = null;
                        if (photo != null) {
                            // Assigned before upLoadImage, which reads filename as the upload key.
                            filename = getStringToday() + "head.jpg";
                            photoFile = FileUtil.getFilePath(Environment.getExternalStorageDirectory() + File.separator + "cache" + "/", filename);
                            try {
                                FileOutputStream out = new FileOutputStream(
                                        photoFile);
                                if (photo.compress(Bitmap.CompressFormat.JPEG,
                                        75, out)) {

                                    out.flush();
                                    out.close();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();

                            }
                        }
                        upLoadImage(photoFile);
                    }
                }
                super.onActivityResult(requestCode, resultCode, data);
            }

        }
    }

    /**
     * Each upload captures currentImage at start time. Its progress and completion are then tied
     * to that slot even if the user switches to another slot before the upload ends.
     */
    private void upLoadImage(File file) {
        QiNiuUtil.setUploadFile(filename, file, new UpCompletionHandlerEx(currentImage),
                new UploadOptions(null, null, false, new UpProgressHandlerEx(
                        currentImage), null));
    }

    /**
     * Turns upload progress into UPDATEPROGRESS messages for its captured slot, so the UI is
     * updated on the main thread.
     */
    public class UpProgressHandlerEx implements UpProgressHandler {
        private int index;

        public UpProgressHandlerEx(int index) {
            this.index = index;
        }

        @Override
        public void progress(String key, double percent) {
            // The fraction 0 to 1 becomes a truncated percent: 0.999 gives 99.
            int per = (int) (100 * percent);
            Message message = new Message();
            message.arg2 = per;
            message.arg1 = index;
            message.what = UPDATEPROGRESS;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Reports the end of one slot's upload and records the uploaded image's URL for that slot.
     */
    public class UpCompletionHandlerEx implements UpCompletionHandler {
        private int index;

        public UpCompletionHandlerEx(int index) {
            this.index = index;
        }

        @Override
        public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
            // The completion message is sent whatever the result, so the progress text is cleared
            // even when no URL is recorded.
            Message message = new Message();
            message.arg1 = index;
            message.what = UPDATECOMPLETE;
            mHandler.sendMessage(message);
            // The slot path is set only when a response body came back. Otherwise it stays "", and
            // checkCreateActivity treats the slot as empty. Grid slot index maps to photolist
            // index - 1. The URL is built from the key this upload finished with.
            if (null != jsonObject) {
                paths[index] = QiNiuUtil.getImageUrl(key);
                if (index != 0) {
                    photolist.get(index - 1).path = QiNiuUtil.getImageUrl(key);
                }
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private static String getStringToday() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(currentTime);
    }
}
