/*
 * Lets the user edit their profile (head image, gender, birthday, nickname, signature and up to
 * twelve grid photos) and then submits it all in one request. The views are filled from userinfo
 * at start. Dialogs and a date picker then change the text views in place, and on submit the
 * getters turn placeholder text back into empty values. Picked or captured images go through a
 * crop step, are written to a cache folder and uploaded with the Qiniu SDK, and upload callbacks
 * post progress through mHandler and store the returned URL in paths. complete() sends everything
 * through ChangeMemberDao, whose outcome returns to onDataLoaded or onDataFailed.
 */
package com.sx.tom.playktv.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.data.AipayRefresh;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.DoubleIconTitle;
import com.sx.tom.playktv.util.DensityUtil;
import com.sx.tom.playktv.util.DialogUtil;
import com.sx.tom.playktv.util.FileUtil;
import com.sx.tom.playktv.util.ImageDealUtil;
import com.sx.tom.playktv.util.ImageLoaderOptions;
import com.sx.tom.playktv.util.L;
import com.sx.tom.playktv.util.QiNiuUtil;
import com.sx.tom.playktv.util.StringArrayListChange;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class MyDataActivity extends BaseActivity implements BaseDAOListener{
 
	/*******************************组件*****************************/
	private DoubleIconTitle mTitle;
	private FrameLayout mIcon;
	private FrameLayout mGender;
	private FrameLayout mBirthday;
	private FrameLayout mNickname;
	private FrameLayout mSign;  
	private ImageView mHead; 
	private TextView mSex;
	private TextView mNick;
	private TextView mSigns;
	private TextView mSTime;
	private TextView mUpProgress;
	/**选择图片时对应上传头像用的是哪个格子用的索引 0 是头像 其余为照片格子***/
	private int currentImage = 0;
	/************************适配器**********************************/
	private GridView mGrid;
	private AdapterGridView mAdapter;
	 
	/*****************************数据**********************************/
	/**EditText 控件**/
	EditText et;
	AlertDialog.Builder mBuilder;
	/**异步请求对象**/
	private ChangeMemberDao mChangeMember;
	private String upload_path = "";
	/**照片那些的***/
	/** 相册***/
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/** 无相片***/
	public final static int NONE = 0;
	/** 相机**/ 
	public final static int PHOTOHRAPH = 1;	
	/**相册**/
	public final static int PHOTOZOOM = 2; 
	/**剪辑修像**/
	public final static int PHOTORESOULT = 3;  
	/** 使用像片*/   
	public final static int PHOTOUSE = 4;   
	/**********/
	private String[] paths = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
	/**
	 * Filled lazily: slot 0 in findViews, grid slots when their cell is clicked, so a slot's views
	 * exist only after that.
	 */
	private ImageView[] imagelist = {null,null,null,null,null,null,null,null,null,null,null,null,null};
	private TextView[]progresslist = {null,null,null,null,null,null,null,null,null,null,null,null,null};
	/** 用户性别索引**/
	private int mSexIndex = 1; 
	/** GRIDVIEW 的数据链表*/
	private ArrayList<ItemPhoto> photolist = new ArrayList<ItemPhoto>();
	/**
	 * Grid size cap: position 11 is the twelfth and last cell that updateGridview allows.
	 */
	private boolean isShowDelete = false;
	static final int PICTURELIMIT =11;
	static final int UPDATEPROGRESS =10;
	static final int UPDATECOMPLETE =11;
	
	private AipayRefresh mAipayRefresh =AipayRefresh.getInstance();
	private Bitmap photo = null;
	private AlertDialog mPhotoAlert = null;
	private String filename = "";
	private String ImageName;
	private String defaultPaht =Environment.getExternalStorageDirectory()+File.separator+ "cache/";
	/**
	 * Created with the activity, so handleMessage runs on the thread that created it and upload
	 * callbacks change views only through messages; arg1 is the slot index and arg2 the percent.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message inputMessage) 
		{
			switch (inputMessage.what) 
			{
				case UPDATEPROGRESS:
				{
					if(progresslist[inputMessage.arg1].getVisibility()!=TextView.VISIBLE ){
						progresslist[inputMessage.arg1].setVisibility(TextView.VISIBLE); 
					}
					progresslist[inputMessage.arg1].setText(inputMessage.arg2+"%"); 
					
					break;
				}
				case UPDATECOMPLETE:
				{
					// Slot 0 also hides the header progress view; for grid slots the adapter is
					// refreshed so the cell redraws from photolist.
					progresslist[inputMessage.arg1].setText(""); 
					mUpProgress.setVisibility(TextView.GONE);
					 if(inputMessage.arg1 != 0){
						 mAdapter.notifyDataSetChanged();
					 }
					break;
				}
			}
		}
	};
	/*******************************************************************************/
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_user_center);
	} 

	@Override
	public void findViews() {
		mTitle=(DoubleIconTitle) findViewById(R.id.common_title);  
		mIcon = (FrameLayout) findViewById(R.id.layout_user_icon);
		mGender = (FrameLayout) findViewById(R.id.layout_user_gender);
		mBirthday = (FrameLayout) findViewById(R.id.layout_user_birthday);
		mNickname = (FrameLayout) findViewById(R.id.layout_user_nickname);
		mSign = (FrameLayout) findViewById(R.id.layout_user_sign);  
		mHead=(ImageView)findViewById(R.id.head);
		imagelist[0]=mHead;
		mSex=(TextView)findViewById(R.id.my_sex);
		mNick=(TextView)findViewById(R.id.my_nick); 
		mSigns=(TextView)findViewById(R.id.my_sign);
		mSTime=(TextView)findViewById(R.id.my_birthday);
		mUpProgress=(TextView)findViewById(R.id.upprogress);
		progresslist[0]=mUpProgress;

		mGrid=(GridView)findViewById(R.id.gridview);
		
	}

	@Override
	public void initDatas() {
		// Runs before the adapter exists so photolist already holds the stored pictures;
		// updateGridview then appends the trailing add cell after them.
		initUidatas();
		mChangeMember = new ChangeMemberDao();
		mChangeMember.setResultListener(this); 
		mAdapter = new AdapterGridView(this, photolist);
		mGrid.setAdapter(mAdapter);
		updateGridview();
	}
	void updateGridview()
	{
		// Appends an empty add cell (isTag true) while the list has at most 11 items, so the grid
		// never grows past 12 cells.
		if (photolist.size() <=11) {
			ItemPhoto item = new ItemPhoto();
			item.path = "";
			item.isTag = true;
			photolist.add(item);
			mAdapter.notifyDataSetChanged();
		}
	}
	/**初始化 属性**/
	private void initUidatas() {
		imageLoader.displayImage(userinfo.icon, mHead, ImageLoaderOptions.getUserIconOptions());
		paths[0] = userinfo.icon;
		// Empty stored values leave the layout's default text, which the getters later treat as
		// "no value".
		if(!userinfo.birthday.equals("")){
			mSTime.setText(""+userinfo.birthday);
		}
		
		if (userinfo.gender.equals("0")) {
			mSex.setText("女");
			mSexIndex = 0;
		}else if(userinfo.gender.equals("1")){
			mSex.setText("男");
		}
		if(!userinfo.nick.equals("")){
			mNick.setText(""+ userinfo.nick);
		}
		if(!userinfo.sign.equals("")){
			mSigns.setText(""+ userinfo.sign);
		}

		// Each stored picture fills both a grid item and paths[i + 1], keeping grid position i
		// aligned with slot i + 1.
		if (userinfo.pictures != null && !userinfo.pictures.equals("")) {
			ArrayList<String> pics = StringArrayListChange.changeStringToArrayList(userinfo.pictures);
			for (int i = 0; i < pics.size(); i++) {
				ItemPhoto item = new ItemPhoto();
				item.path = pics.get(i);
				item.isTag = false;
				paths[i + 1] = pics.get(i);
				photolist.add(item);
			}
		}
	}
	private void setBirthday(){
		Calendar c = Calendar.getInstance();
		// These locals shadow the fields, so the picker always opens on year 1990 with today's
		// month and day, not on the birthday shown.
		int mYear = 1990;
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay).show();
	}
	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth; 
				updateDisplay();
		}
	};
	private int mYear, mMonth, mDay;
	private void updateDisplay() {
		// No zero padding: year 1995, monthOfYear 0 and day 7 show as "1995-1-7", which
		// getBirthDay still parses because it is separated by dashes.
		mSTime.setText(
				new StringBuilder()
				// Month is 0 based so add 1
				.append(mYear).append("-")
				.append(mMonth + 1).append("-") 
				.append(mDay));

	}
	private void complete(){
		for(String i:paths){
			L.d("paths"+paths.length+i);
		}
		// Copies every edited value onto the DAO and starts the request; the outcome arrives in
		// onDataLoaded or onDataFailed because initDatas registered this activity as the listener.
		mChangeMember.member_id=userinfo.token;
		mChangeMember.name="";
		mChangeMember.gender=""+mSexIndex;
		mChangeMember.nickname = getNickName();
		mChangeMember.birthday = getBirthDay();
		mChangeMember.city="C2";
		mChangeMember.sign= getSignName();
		mChangeMember.headportrait = paths[0];
		mChangeMember.urls = getNewStringArray();
		mChangeMember.loadData();
	} 
	/**
	 * Packs the non-empty photo slots 1 to 12 in slot order, skipping the head slot. For example
	 * paths[1] = "a" and paths[3] = "b" give {"a", "b"}; with no photos it returns null instead of
	 * an empty array.
	 */
	private String[] getNewStringArray(){
		String[] urls = null;
		int counts = 0;
		for(int i = 1;i<paths.length;i++){
			if(!paths[i].equals("")){
				counts ++;
			}
		}
		if(counts ==0){
			urls = null;
		}else{
			urls = new String[counts];
			int n = 0;
			for(int i = 1;i<paths.length;i++){
				if(!paths[i].equals("")){
					urls[n] = paths[i];
					n++;
				}
			}
		}

		return urls;
	}
	private String getNickName()
	{
		// If the field still shows the R.string.input_nickname_please placeholder, an empty nickname is sent.
		return mNick.getText().toString().equals(getResources().getString(R.string.input_nickname_please)) ? "" :mNick.getText().toString();
	}
	private String getSignName()
	{
		return mSigns.getText().toString().equals(getResources().getString(R.string.input_your_sign)) ? "" :mSigns.getText().toString();
	}
	/**
	 * Returns seconds since the epoch as text, parsed in the default time zone, or "" when the
	 * field shows the placeholder or nothing. With a UTC default zone, "2000-01-01" gives
	 * 946684800.
	 */
	private  String getBirthDay()
	{
		String s ="";
		if(!mSTime.getText().toString().equals(getResources().getString(R.string.select_time)) && !mSTime.getText().toString().equals("")){
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
			String time = mSTime.getText().toString();
			Date date = null;
			try {
				date = format.parse(time);
			} catch (ParseException e) {

				e.printStackTrace();
			}
			s = (date.getTime() / 1000)+"";
		}
		return s;
	}
	@Override
	public void clickEvents() {
		mTitle.setOnLeftEvent(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				finish();
			}
		});
		mTitle.setOnRightEvent(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				complete();
			}
		});
		mIcon.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {  
				// Slot 0 routes the chosen image to mHead and paths[0].
				currentImage = 0;
				showPhotoSelectDialog();
			}
		});
		mGender.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				showGenerSelectDialog();
			}
		});
		mBirthday.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				setBirthday();
			}
		});
		mNickname.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {  
				// creatDialog only builds mBuilder; showing it here and forcing the keyboard
				// visible must happen after it returns.
				creatDialog(getResources().getString(R.string.input_nickname_please),mNick.getText().toString());
				AlertDialog alertDialog = mBuilder.show();
				alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});  
		mSign.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				creatDialog(getResources().getString(R.string.input_your_sign),mSigns.getText().toString());
				AlertDialog alertDialog = mBuilder.show();
				alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});  

		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click on any cell but the last, or on the twelfth cell, selects that slot. A
				// click on the trailing add cell below the cap only appends another add cell. With
				// 3 items, position 0 picks slot 1 and position 2 adds a fourth cell.
				if (photolist.size() != position + 1 || position == PICTURELIMIT) {
					currentImage = position+1;
					TextView progress=(TextView)view.findViewById(R.id.pic_progress);
					ImageView icon=(ImageView)view.findViewById(R.id.pic_image);
					// Stores this cell's views so the upload callbacks and the crop result can
					// reach them through the slot index.
					progresslist[currentImage]=progress;
					imagelist[currentImage]=icon;
					showPhotoSelectDialog();
				} else {
					updateGridview();
				}
			}
		});
		mGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) { 
				return false;
			}

		});
	}
	String mTitles = "";
	/**
	 * et and mTitles are fields read later by the button listener, so only one edit dialog can be
	 * pending at a time. The title also decides which text view gets the result: the nickname
	 * placeholder title updates mNick and any other title updates mSigns.
	 */
	private void creatDialog(String title,String edte){
		et =  new EditText(this);
		et.setHeight(DensityUtil.dip2px(this, 100));
		et.setFocusable(true); 
		et.setFocusableInTouchMode(true);  
		et.requestFocus();
		et.setText(edte);
		mTitles = title; 
        mBuilder = DialogUtil.CustomDialog(this, mTitles,et, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(mTitles.equals(getResources().getString(R.string.input_nickname_please))){
							// Empty input restores the placeholder, which getNickName or
							// getSignName turn back into "" on submit.
							if(et.getText().toString().equals("")){
								mNick.setText(getResources().getString(R.string.input_nickname_please));
							}else{
								mNick.setText(""+ et.getText().toString()); 
							}
						}else {
							if(et.getText().toString().equals("")){
								mSigns.setText(getResources().getString(R.string.input_your_sign)); 
							}else{
								mSigns.setText(""+ et.getText().toString());  
							}
						}

					}
				});
	}
	private void upLoadImage(File file){  
		// currentImage is copied into both handlers now, so a later slot selection can't redirect
		// this upload's callbacks; filename is the upload key.
		QiNiuUtil.setUploadFile(filename, file, new UpCompletionHandlerEx(currentImage), new UploadOptions(null, null, false, new UpProgressHandlerEx(currentImage), null));  
	}
	private void showGenerSelectDialog() {  
		String[] items = { (getResources().getString(R.string.female)), (getResources().getString(R.string.man)) };
		AlertDialog.Builder builder = DialogUtil.ItemsSelectDialog(this, (getResources().getString(R.string.select_sex)), items, 
				new GenderItemSelectListener(items));
		builder.show();
	}
	private void showPhotoSelectDialog() {  
		String[] items = { (getResources().getString(R.string.album)), (getResources().getString(R.string.camera)) };
		AlertDialog.Builder builder = DialogUtil.ItemsSelectDialog(this, (getResources().getString(R.string.picture)), items, 
				new PictureItemSelectListener());
		builder.show();
	}
	/**
	 * Item order follows showGenerSelectDialog: female first (index 0), then male (index 1), which
	 * matches the stored gender codes read in initUidatas.
	 */
	public class GenderItemSelectListener implements DialogInterface.OnClickListener { 
		private String[] items = new String[] {};

		public GenderItemSelectListener(String[] itme) {
			items = itme;
		}

		public void onClick(DialogInterface dialog, int which) { 
			switch (which) {
			case 0: 
				mSex.setText(items[0]);
				mSexIndex = 0; 
				break;
			case 1:
				mSex.setText(items[1]);
				mSexIndex = 1;  
				break;
			default:
				break;
			}
		}
	}
	public class PictureItemSelectListener implements DialogInterface.OnClickListener { 
		public PictureItemSelectListener() {
		}
		public void onClick(DialogInterface dialog, int which) { 
			switch (which) {
			case 0:
				// 系统常量, 启动相册的Action
				ImageName = "/"+getStringToday()+".jpg";
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null); 		
				// 下面这句还是老样子,调用startActivityForResult,找那个类的onActivityResult() 
				pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);
				startActivityForResult(pickIntent, PHOTOZOOM);
				break;
			case 1:
				// 点击照相图标
				ImageName = "/"+getStringToday()+".jpg";
				Intent intentFromCapture  = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes straight into the cache folder under ImageName, which
				// onActivityResult rebuilds for PHOTOHRAPH.
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(defaultPaht,ImageName)));
				startActivityForResult(intentFromCapture, PHOTOHRAPH);
				break; 
			default:
				break;
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// NONE is 0, the same value as Activity.RESULT_CANCELED, so a cancelled camera, album or
		// crop step stops here.
		if (resultCode == NONE) {
			return;
		}
		// 拍照
		if(requestCode == PHOTOHRAPH){
			// The camera wrote its picture to this path through EXTRA_OUTPUT, so ImageName must
			// not change between the capture and this result.
			File picture = new File(defaultPaht+ImageName);
			ImageDealUtil.startPhotoZoom(this,Uri.fromFile(picture), PHOTORESOULT);                          		
		}
		 // Uses the camera file when no data comes back; otherwise it shrinks the chosen image
		 // into "up" plus filename and uploads only if that produced a path.
		 if(requestCode == PHOTOUSE){
			 
			 if(data == null){
				 File picture;
				 picture = new File(defaultPaht+ImageName);
				 imagelist[currentImage].setImageBitmap(ImageDealUtil.getBitmapFromFile(picture, 200, 200));
					 if(picture != null){
						 upLoadImage(picture); 
					 }
				 
			 }else{
				 String path = ImageDealUtil.getAbsoluteImagePath(data.getData(), this);
				 File des=FileUtil.getFilePath(defaultPaht,"up"+filename);
				 String desfilepath=ImageDealUtil.getTargetPathAndReduceImage(des, path);
				 imagelist[currentImage].setImageBitmap(ImageDealUtil.getBitmapFromFile(des, 200, 200));
				 if(!desfilepath.equals("")){
					 upLoadImage(des); 
				 }
			 }
		 }
		// Album picks and camera shots both end in the crop screen under PHOTORESOULT, and this
		// branch saves and uploads what the crop returns.
		if (data != null) {
			if (requestCode == PHOTOZOOM) {
				ImageDealUtil.startPhotoZoom(this,data.getData(), PHOTORESOULT);
			}
			if (requestCode == PHOTORESOULT) {
				Bundle extras = data.getExtras();
				if (extras != null) { 
					// The crop returns the bitmap itself in the "data" extra; it is saved as JPEG
					// at quality 75 under the cache folder before upload.
					photo= extras.getParcelable("data");
					imagelist[currentImage].setImageBitmap(photo);
					File photoFile = null;
					if (photo != null) { 
						// filename is shared state. It is the upload key, which
						// UpCompletionHandlerEx gets back to build the stored URL.
						filename = getStringToday() + "head.jpg";
						photoFile=FileUtil.getFilePath(Environment.getExternalStorageDirectory()+File.separator+ "cache/",filename);
						try {
							FileOutputStream out=new FileOutputStream(photoFile);
							if(photo.compress(Bitmap.CompressFormat.JPEG, 75, out))    
							{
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
			// The result reaches the superclass only when intent data came back.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	 @SuppressLint("SimpleDateFormat")
		private static String getStringToday() {  
			Date currentTime = new Date();  
			SimpleDateFormat formatter =new SimpleDateFormat("yyyyMMddHHmmss");  
			return formatter.format(currentTime);
		}
	//***********************　** 上传成功之后返回 path
	public class UpCompletionHandlerEx implements UpCompletionHandler{
		private int index;

		public UpCompletionHandlerEx(int index) {
			this.index = index;
		}

		@Override
		public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) { 
			// Completion is posted whether or not the upload succeeded, so the progress text is
			// cleared either way.
			Message message=new Message();
			message.arg1 = index;
			message.what = UPDATECOMPLETE;
			mHandler.sendMessage(message);
			// A non-null response counts as success; the key s becomes the URL in paths and, for
			// grid slots, in the matching photolist item at index - 1.
			if(jsonObject != null){
				paths[index] = QiNiuUtil.getImageUrl(s); 
				if(index != 0)
					photolist.get(index-1).path = QiNiuUtil.getImageUrl(s); 
			}
		}
	};
	//************************** 进度
	public class UpProgressHandlerEx implements UpProgressHandler{
		private int index;

		public UpProgressHandlerEx(int index) {
			this.index = index;
		}

		@Override
		public void progress(String s, double v) {
			// v is a fraction, truncated to a whole percent: 0.456 becomes 45.
			int percent = (int) (100*v);
			Message message=new Message();
			message.arg2 = percent;
			message.arg1=index;
			message.what=UPDATEPROGRESS;
			mHandler.sendMessage(message);
		}
	};
	@Override
	public void onDataLoaded(BaseDAO dao) {
		if (dao.equals(mChangeMember)) {
			Toast.makeText(this,getResources().getString(R.string.change_ok), Toast.LENGTH_SHORT).show();
			// Sets the shared refresh flag and saves the token before closing, so the next screen
			// reading that flag knows the profile changed.
			mAipayRefresh.user_refresh = true;
			UserInfo.saveToken(this);
			this.finish();
		}
	}
	@Override
	public void onDataFailed(BaseDAO dao) {
		if (dao.equals(mChangeMember)) {
			// The screen stays open so the user can retry; the message comes from the DAO.
			Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
