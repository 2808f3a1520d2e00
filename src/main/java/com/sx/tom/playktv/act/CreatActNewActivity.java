/*
 * Builds the create-activity form and submits it through CreateActByUserDao. Pictures come from
 * the album or the camera. They are cropped, saved as JPEG under the external cache folder and
 * uploaded with QiNiuUtil, and the upload callbacks post to mHandler, which shows a percentage per
 * slot while each resulting URL lands in paths. Slot 0 of imagelist, paths and progresslist is the
 * cover and slots 1 to 8 are the banner tiles, so currentImage must point at the right slot before
 * the picture dialog opens. Time, age and constellation come from popup wheels and a list dialog;
 * creating checks time, cover and shop, then locks the button until the DAO answers.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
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

/**
 * Description : 创建一个活动1-封面,2-开始-结束时间，3-地点，4-主题, 5-内容
 */
public class CreatActNewActivity extends BaseActivity implements BaseDAOListener {
    /**
     * Request code for the shop picker; onActivityResult compares the result code, not the request
     * code, against it.
     */
    public static final int SHOPID = 10;
    private CommonTitle mCommonTitle;
    private TextView mUpProgress;
    private ImageView mAddC;//添加封面
    private GridViewResize mTypeGrid;//活动类型
    private GridViewResize mGrid;//添加banner
    private EditText mEditTheme;//输入主题
    private EditText mCounts;//输入人数限制
    private RelativeLayout mAge;//选择年龄段
    private RelativeLayout mStar;//选择星座
    private RelativeLayout mAdress;//地点地址
    private RelativeLayout mTime;//时间
    private EditText mEditShort;//内容摘要
    private AdapterActType mAdapterType;
    private AdapterFee mAdapterFee;
    private TextView mTimes;//显示活动时间
    private TextView mAddr;//显示活动地址
    private TextView creat_act;//创建活动
    private TextView mAgestr;//显示年龄段
    private TextView mStarstr;//显示星座
    private AdapterActGridView mAdapter;
    private CreateActByUserDao mCreateActByUserDao;
    /**
     * Backing list of the banner grid; the tile at position p uses slot p+1 of the three slot
     * arrays, and updateGridview stops it at eight tiles.
     */
    private ArrayList<ItemPhoto> photolist = new ArrayList<ItemPhoto>();
    /**
     * 0 is also the platform's cancelled result code, so a result equal to NONE goes into neither
     * branch of onActivityResult.
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    private Bitmap photo = null;
    private AlertDialog mPhotoAlert = null;
    /**
     * Name of the next upload: set when a cropped picture is saved, then passed as the upload key
     * in upLoadImage.
     */
    private String filename = "";
    public static final int PHOTOUSE = 4;// 使用图片
    /**
     * Folder for camera output and reduced copies; it ends in a slash, so file names are appended
     * directly.
     */
    private String defaultPaht = Environment.getExternalStorageDirectory() + File.separator + "cache" + "/";
    private EditText mEdit;//内容编辑输入
    /**
     * Nine slots, 0 for the cover and 1 to 8 for banners, matching the eight-tile limit of
     * photolist.
     */
    private ImageView[] imagelist = {null, null, null, null, null, null, null, null, null};
    private String[] paths = {"", "", "", "", "", "", "", "", ""};
    private TextView[] progresslist = {null, null, null, null, null, null, null, null, null};
    PopTimeDHMWheel mPopTimeDHMWheel1;
    PopTimeDHMWheel mPopTimeDHMWheel2;
    private PopAgeRangeWheel mPopAgeRangeWheel;
    /**
     * Slot the current picture flow writes to; each upload handler copies it when created, so a
     * later change does not move that upload's progress.
     */
    private int currentImage = 0;
    /**
     * Times picked on the wheels, in milliseconds; 0 means not yet chosen.
     */
    private long mStart = 0;
    private long mEnd = 0;
    private EditText mName;
    /**
     * Message codes for mHandler, where arg1 carries the slot and arg2 the percent.
     */
    static final int UPDATEPROGRESS = 20;//更新图片加载进度
    static final int UPDATECOMPLETE = 21;//图片加载完成

    /*
     * (non-Javadoc)
	 * 
	 * @see com.sx.tom.playktv.base.BaseActivity#setContentView()
	 */
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_creat_new_activities);
    }

    /*
     * (non-Javadoc)
	 * 
	 * @see com.sx.tom.playktv.base.BaseActivity#findViews()
	 */
    @Override
    public void findViews() {
        mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
        mUpProgress = (TextView) findViewById(R.id.upprogress);
        mAddC = (ImageView) findViewById(R.id.add_cover);
        mTypeGrid = (GridViewResize) findViewById(R.id.act_gridview);
        mGrid = (GridViewResize) findViewById(R.id.banner_grid_view);
        mEditTheme = (EditText) findViewById(R.id.input_theme);
        mCounts = (EditText) findViewById(R.id.act_person_counts);
        mAge = (RelativeLayout) findViewById(R.id.age_container);
        mStar = (RelativeLayout) findViewById(R.id.star_container);
        mAdress = (RelativeLayout) findViewById(R.id.address_container);
        mTime = (RelativeLayout) findViewById(R.id.time_range_container);
        mTimes = (TextView) findViewById(R.id.act_times);
        mAddr = (TextView) findViewById(R.id.act_address);
        mAgestr = (TextView) findViewById(R.id.age_range);
        mStarstr = (TextView) findViewById(R.id.star_range);
        mEditShort = (EditText) findViewById(R.id.edit_short);
        mName = mEditTheme;
        mEdit = (EditText) findViewById(R.id.edit);
        creat_act = (TextView) findViewById(R.id.goto_next);
    }

    /*
     * (non-Javadoc)
	 * 
	 * @see com.sx.tom.playktv.base.BaseActivity#initDatas()
	 */
    @Override
    public void initDatas() {
        // Cover views go into slot 0 here; banner slots get their views only when a tile is
        // clicked.
        progresslist[0] = mUpProgress;
        imagelist[0] = mAddC;
        paths[0] = "";
        mCreateActByUserDao = new CreateActByUserDao();
        mCreateActByUserDao.setResultListener(this);

        // The adapter is given photolist itself, so adding an item and notifying refreshes the
        // grid.
        mAdapter = new AdapterActGridView(this, photolist);
        mGrid.setAdapter(mAdapter);
        ArrayList<String> strlist = new ArrayList<String>();
        strlist.add("星座派对");
        strlist.add("演员派对");
        strlist.add("生日派对");
        strlist.add("公司聚会");
        ArrayList<ItemActivitieTheme> typelist = new ArrayList<ItemActivitieTheme>();
        for (String name : strlist) {
            ItemActivitieTheme type = new ItemActivitieTheme();
            type.theme = name;
            typelist.add(type);
        }
        mAdapterType = new AdapterActType(this, typelist);
        mTypeGrid.setAdapter(mAdapterType);
        // Adds the first empty tile so the banner grid starts with one entry.
        updateGridview();
    }

    /*
     * (non-Javadoc)
	 * 
	 * @see com.sx.tom.playktv.base.BaseActivity#clickEvents()
	 */
    @Override
    public void clickEvents() {
        mCommonTitle.setOnBackEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAge.setOnClickListener(new ItemClickEvents());
        mStar.setOnClickListener(new ItemClickEvents());
        mAdress.setOnClickListener(new ItemClickEvents());
        mTime.setOnClickListener(new ItemClickEvents());
        creat_act.setOnClickListener(new ItemClickEvents());
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the last tile appends another empty tile, except at position 7, the
                // eighth tile, which opens the picture dialog like the others. Example: with three
                // tiles, position 2 adds a fourth, while position 1 picks a picture for slot 2.
                if (photolist.size() == position + 1 && position != 7) // 点击加号按钮
                    updateGridview();
                else {
                    currentImage = position + 1;
                    TextView progress = (TextView) view.findViewById(R.id.pic_progress);
                    ImageView icon = (ImageView) view.findViewById(R.id.pic_image);
                    // Keeps this tile's views so onActivityResult and mHandler can show the image
                    // and progress in its slot.
                    progresslist[currentImage] = progress;
                    imagelist[currentImage] = icon;
                    showPhotoSelectDialog();
                }
            }
        });
        mTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen position later becomes type_id in creatActivities.
                mAdapterType.select_position = position;
                mAdapterType.notifyDataSetChanged();
            }
        });
        mAddC.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Slot 0 is the cover.
                currentImage = 0;
                showPhotoSelectDialog();
            }
        });

    }

    //点击创建活动，返回成功或失败
    private boolean checkCreateActivity() {

        // Checks run in this order and stop at the first failure, so one toast shows. Example: no
        // times and no cover gives only the time message.
        if (mStart == 0 || mEnd == 0) {
            Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (mStart > mEnd) {
            Toast.makeText(this, "结束时间比开始时间早", Toast.LENGTH_SHORT).show();
            return false;
        }
        // paths[0] gets the cover URL only when its upload completes with a response, so a cover
        // still uploading fails here.
        if (paths[0].equals("")) {
            Toast.makeText(this, "封面必须要有", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (shopid.equals("")) {
            Toast.makeText(this, "请选择活动地点", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private Object[] getJsonstring() {
        ArrayList<Object> list = new ArrayList<Object>();
        // Starts at 1 to leave out the cover and skips empty slots. Example: banners in slots 1
        // and 3 give a two-element array, in slot order.
        for (int i = 1; i < paths.length; i++) {
            if (!paths[i].equals("")) {
                list.add(paths[i]);
            }
        }
        return list.toArray();
    }

    /*
    点击创建活动时，，跑接口
     */
    private void creatActivities() {
        if (checkCreateActivity()) {
            // Text fields are sent as typed; mem_id carries the user's token.
            mCreateActByUserDao.total_num = mCounts.getText().toString();
            mCreateActByUserDao.mem_id = userinfo.token;
            mCreateActByUserDao.themes = mName.getText().toString();
            mCreateActByUserDao.abstracts = mEditShort.getText().toString();
            mCreateActByUserDao.detail = mEdit.getText().toString();
            mCreateActByUserDao.shop_id = shopid;
            mCreateActByUserDao.short_pic = paths[0];
            // The type id is the 1-based position in the type list.
            mCreateActByUserDao.type_id = (mAdapterType.select_position + 1) + "";
            // "18-22" gives 18 and 22, "46以上" gives 46 and 0 (no bound), "不限" or no choice 0 and 0.
            String[] ages = mAgestr.getText().toString().replace("以上", "-0").split("-");
            mCreateActByUserDao.min_age = ages.length == 2 ? ages[0] : "0";
            mCreateActByUserDao.max_age = ages.length == 2 ? ages[1] : "0";
            mCreateActByUserDao.pics = getJsonstring();
            // Times leave as whole seconds; for example 1234567 ms becomes "1234".
            mCreateActByUserDao.start_time = "" + mStart / 1000;
            mCreateActByUserDao.end_time = "" + mEnd / 1000;
            // Locked until the answer, so a second tap sends no second activity.
            creat_act.setClickable(false);
            mCreateActByUserDao.loadData();
        }

    }

    void updateGridview() {
        // Sizes 0 to 7 get one more tile, so the list stops at eight.
        if (photolist.size() <= 7) {
            ItemPhoto item = new ItemPhoto();
            // A new tile starts with an empty path; the upload completion fills it in.
            item.path = "";
            item.isTag = true;
            photolist.add(item);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showPhotoSelectDialog() {
        // Position 0 is the album and 1 the camera, matching the switch in
        // PictureItemSelectListener.
        String[] items = {getResources().getString(R.string.album), getResources().getString(R.string.camera)};
        DialogUtil.ItemsSelectDialog(CreatActNewActivity.this,
                getResources().getString(R.string.picture), items, new PictureItemSelectListener()).show();
    }

    /**
     * One listener for the form rows and the create button; it branches on the clicked view's id.
     */
    class ItemClickEvents implements View.OnClickListener {

        public ItemClickEvents() {
            super();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.address_container:
                    // 去选择地点
                    Intent intent = new Intent(CreatActNewActivity.this, ShopListActivity.class);
                    // The answer is read in onActivityResult's first branch, which takes the
                    // shopname and shopid extras.
                    startActivityForResult(intent, SHOPID);
                    break;
                case R.id.goto_next:
                    creatActivities();
                    break;
                case R.id.time_range_container:
                    // The start is picked, then the end. The end wheel is made anew each time, so
                    // checkStartTime does not hold a new start against an old end.
                    mPopTimeDHMWheel2 = null;
                    // The start wheel is built once and reused; its dismiss listener decides
                    // whether the end wheel follows.
                    if (mPopTimeDHMWheel1 == null) {
                        mPopTimeDHMWheel1 = new PopTimeDHMWheel(CreatActNewActivity.this, new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                mPopTimeDHMWheel1.backgroundAlpha(1f);
                                // An empty currentime means nothing was picked, so mStart and the
                                // text stay as they were.
                                if (!mPopTimeDHMWheel1.currentime.equals("") && checkStartTime()) {
                                    mStart = mPopTimeDHMWheel1.selectmillis;
                                    mTimes.setText(mPopTimeDHMWheel1.currentime);
                                    mPopTimeDHMWheel2 = new PopTimeDHMWheel(CreatActNewActivity.this, new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            mPopTimeDHMWheel2.backgroundAlpha(1f);
                                            if (!mPopTimeDHMWheel2.currentime.equals("") && checkEndTime()) {
                                                mEnd = mPopTimeDHMWheel2.selectmillis;
                                                mTimes.setText(mPopTimeDHMWheel1.currentime + " ~ " + mPopTimeDHMWheel2.currentime);
                                            }
                                        }
                                    });
                                    // Anchored at the time row, because v belongs to the outer
                                    // click.
                                    mPopTimeDHMWheel2.showAtButton(mTime);
                                }
                            }
                        });
                    }
                    mPopTimeDHMWheel1.showAtButton(v);
                    break;
                case R.id.age_container:
                    // Built once; each dismiss copies the current choice into mAgestr, even if it
                    // did not change.
                    if (mPopAgeRangeWheel == null) {
                        mPopAgeRangeWheel = new PopAgeRangeWheel(CreatActNewActivity.this, new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                mPopAgeRangeWheel.backgroundAlpha(1f);
                                // creatActivities reads the age bounds from this text.
                                mAgestr.setText(mPopAgeRangeWheel.currentage);
                            }
                        });
                    }
                    mPopAgeRangeWheel.showAtButton(v);
                    break;
                case R.id.star_container:
                    final String[] stars = {"不限", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
                            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
                    DialogUtil.ItemsSelectDialog(CreatActNewActivity.this, "星座要求", stars, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sent as the position in the star list, 白羊座 1 to 双鱼座 12; 不限 sends none.
                            mStarstr.setText(stars[which]);
                            mCreateActByUserDao.constellation = which == 0 ? "" : which + "";
                        }
                    }).show();
                    break;
            }
        }
    }

    private boolean checkStartTime() {

        long now = System.currentTimeMillis();
        // A start before now fails, as does a start later than an end wheel that still exists; the
        // toast is the only feedback, and the caller keeps the old values.
        if (now > mPopTimeDHMWheel1.selectmillis) {
            Toast.makeText(this, "不能选择以前的时间", Toast.LENGTH_SHORT).show();
        } else if (mPopTimeDHMWheel2 != null
                && mPopTimeDHMWheel2.selectmillis < mPopTimeDHMWheel1.selectmillis) {
            Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    private boolean checkEndTime() {
        long now = System.currentTimeMillis();
        // The same checks from the end side: an end in the past or before the picked start fails.
        if (now > mPopTimeDHMWheel2.selectmillis) {
            Toast.makeText(this, "不能选择以前的时间", Toast.LENGTH_SHORT).show();
        } else if (mPopTimeDHMWheel1 != null
                && mPopTimeDHMWheel1.selectmillis > mPopTimeDHMWheel2.selectmillis) {
            Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    /*
    创建活动成功
     */
    @Override
    public void onDataLoaded(BaseDAO dao) {
        // Finishing closes the form, so the button is not unlocked here.
        Toast.makeText(this, "活动创建成功！", Toast.LENGTH_SHORT).show();
        finish();
    }

    /*
    创建活动失败
     */
    @Override
    public void onDataFailed(BaseDAO dao) {
        // Unlocks the button so the user can retry after the error toast.
        creat_act.setClickable(true);
        Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Branches first on the result code for the shop picker, then handles any non-cancelled
        // picture result by request code.
        if (resultCode == SHOPID) {//选择活动地点返回
            mAddr.setText("" + data.getStringExtra("shopname"));
            shopid = data.getStringExtra("shopid");
        } else if (resultCode != NONE) {
            if (requestCode == PHOTOHRAPH) {
                // 裁剪拍摄的照片
                File picture = new File(defaultPaht + ImageName);
                // Cover crops pass 1 and banner crops pass 2 as the last argument of
                // startPhotoZoom.
                if (currentImage == 0)
                    ImageDealUtil.startPhotoZoom(CreatActNewActivity.this, Uri.fromFile(picture),
                            PHOTORESOULT, 1);
                else
                    ImageDealUtil.startPhotoZoom(CreatActNewActivity.this, Uri.fromFile(picture),
                            PHOTORESOULT, 2);
            }

            if (requestCode == PHOTOUSE) {
                // Without data the picture is the camera file named by ImageName; otherwise the
                // picked image is reduced into "up" plus filename and uploaded when a target path
                // comes back. Cover previews decode at 300 by 400, banners at 800 by 450.
                if (data == null) {
                    File picture = new File(defaultPaht + ImageName);
                    if (currentImage == 0)
                        imagelist[currentImage].setImageBitmap(ImageDealUtil.getBitmapFromFile(picture, 300, 400));
                    else
                        imagelist[currentImage].setImageBitmap(ImageDealUtil.getBitmapFromFile(picture, 800, 450));
                    if (null != picture)
                        upLoadImage(picture);
                } else {
                    String path = ImageDealUtil.getAbsoluteImagePath(data.getData(), CreatActNewActivity.this);
                    File des = FileUtil.getFilePath(defaultPaht, "up" + filename);
                    String desfilepath = ImageDealUtil.getTargetPathAndReduceImage(des, path);
                    if (currentImage == 0)
                        imagelist[currentImage].setImageBitmap(ImageDealUtil.getBitmapFromFile(des, 300, 400));
                    else
                        imagelist[currentImage].setImageBitmap(ImageDealUtil.getBitmapFromFile(des, 800, 450));
                    if (!desfilepath.equals(""))
                        upLoadImage(des);
                }
            }

            // PHOTOZOOM and PHOTORESOULT read the returned intent, so a result without data stops
            // here.
            if (data == null) {
                return;
            }
            if (requestCode == PHOTOZOOM) {
                // 读取相册缩放图片
                if (currentImage == 0)
                    ImageDealUtil.startPhotoZoom(CreatActNewActivity.this, data.getData(),
                            PHOTORESOULT, 1);
                else
                    ImageDealUtil.startPhotoZoom(CreatActNewActivity.this, data.getData(),
                            PHOTORESOULT, 2);
            }
            if (requestCode == PHOTORESOULT) {
                // 处理结果
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The crop returns the bitmap in the "data" extra, and it is shown before the
                    // upload starts.
                    photo = extras.getParcelable("data");
                    imagelist[currentImage].setImageBitmap(photo);

                    File photoFile = null;
                    if (photo != null) {
                        // Example: a crop saved at 14-digit timestamp T is named T plus
                        // "head.jpg", which also becomes the upload key.
                        filename = getStringToday() + "head.jpg";
                        photoFile = FileUtil.getFilePath(Environment.getExternalStorageDirectory()
                                + File.separator + "cache" + "/", filename);
                        try {
                            FileOutputStream out = new FileOutputStream(photoFile);
                            // JPEG at quality 75; the stream is flushed and closed after a
                            // successful compress.
                            if (photo.compress(Bitmap.CompressFormat.JPEG, 75, out)) {
                                out.flush();
                                out.close();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    // Uploads into the slot held in currentImage.
                    upLoadImage(photoFile);// 上传图片

                }

            }
            // Reached for non-cancelled picture results that carried data.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void upLoadImage(File photoFile) {

        // Both handlers capture currentImage now, and filename becomes the upload key.
        QiNiuUtil.setUploadFile(filename, photoFile,new UpCompletionHandlerEx(currentImage),
                new UploadOptions(null, null, false, new UpProgressHandlerEx(currentImage), null));
    }


    /**
     * Fourteen-digit timestamp to the second, so two calls within one second give the same string.
     */
    @SuppressLint("SimpleDateFormat")
    private static String getStringToday() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(currentTime);
    }

    /*
        选择图片来源：相册或拍照
    */
    public class PictureItemSelectListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:// 照片

                    // ImageName is kept so onActivityResult can rebuild the camera file path.
                    ImageName = "/" + getStringToday() + ".jpg";
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                    startActivityForResult(intent, PHOTOZOOM);
                    break;

                case 1:// 拍照
                    ImageName = "/" + getStringToday() + ".jpg";
                    Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its picture into defaultPaht plus ImageName, which is the
                    // file the PHOTOHRAPH branch crops.
                    getImageByCamera.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                            defaultPaht, ImageName)));
                    startActivityForResult(getImageByCamera, PHOTOHRAPH);
                    break;

                default:
                    break;
            }
        }
    }

    static final private String IMAGE_UNSPECIFIED = "image/*";
    private String ImageName;
    private String shopid = "";

    public class UpProgressHandlerEx implements UpProgressHandler {
        private int index;

        public UpProgressHandlerEx(int index) {
            this.index = index;
        }

        @Override
        public void progress(String key, double percent) {
            // percent is a fraction from 0 to 1. For example, 0.456 becomes 45, truncated.
            int per = (int) (100 * percent);
            // arg1 carries the slot and arg2 the percent; mHandler applies them to the views.
            Message message = new Message();
            message.arg2 = per;
            message.arg1 = index;
            message.what = UPDATEPROGRESS;
            mHandler.sendMessage(message);
        }
    }

    public class UpCompletionHandlerEx implements UpCompletionHandler {
        private int index;

        public UpCompletionHandlerEx(int index) {
            this.index = index;
        }

        @Override
        public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
            // The completion message goes out before paths is written; mHandler clears the label
            // and refreshes the grid when it handles it.
            Message message = new Message();
            message.arg1 = index;
            message.what = UPDATECOMPLETE;
            mHandler.sendMessage(message);
            // With no response the slot keeps its old path; the URL comes from the upload's key.
            if (jsonObject != null) {
                paths[index] = QiNiuUtil.getImageUrl(key);
                if (index != 0) {
                    // Banner slot i maps back to tile i-1, so the grid entry gets the uploaded
                    // URL.
                    photolist.get(index - 1).path = QiNiuUtil.getImageUrl(key);
                }
            }

        }
    }

    /**
     * Created as a field of the activity, so it runs handleMessage on the thread that built the
     * activity.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATEPROGRESS:
                    // Shows the percent label on the first progress update for that slot.
                    if (progresslist[msg.arg1].getVisibility() != View.VISIBLE)
                        progresslist[msg.arg1].setVisibility(View.VISIBLE);
                    progresslist[msg.arg1].setText(msg.arg2 + "%");
                    break;
                case UPDATECOMPLETE:
                    // Clears the label; the adapter refresh is for banner tiles, since the cover
                    // image was set before the upload.
                    progresslist[msg.arg1].setText("");
                    if (msg.arg1 != 0)
                        mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
