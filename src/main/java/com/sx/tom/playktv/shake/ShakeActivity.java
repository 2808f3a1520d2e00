/*
 * Runs one shake-to-win round at a time. When ShakeListener reports a shake, startAnim moves the
 * panels mImgUp and mImgDn in opposite directions, and startVibrato plays a sound and vibrates.
 * Two seconds later the reslut_layout panel is shown and ShakeDao sends a request carrying the
 * user's token. The answer arrives in onDataLoaded or onDataFailed, which hide that panel and
 * start the listener again. So detection stays off from the shake until the answer is handled.
 * onDataLoaded picks the toast from the bingo flag in the parsed DicShake.
 */
package com.sx.tom.playktv.shake;

import android.app.Activity;
import android.app.Service;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.data.UserInfo;
import com.sx.tom.playktv.net.BaseDAO;
import com.sx.tom.playktv.net.BaseDAOListener;
import com.sx.tom.playktv.ui_view.CommonTitle;

public class ShakeActivity extends Activity implements
		BaseDAOListener {
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	private RelativeLayout mReslut;
	private TextView mShakehint;
	private CommonTitle mTitle;
	Vibrator mVibrator;
	ShakeListener mShakeListener = null;
	private ShakeDao mShakeDao;
	/**
	 * A Handler with no arguments is tied to the thread that builds the activity, so the delayed
	 * request runs on the main thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);

		this.mTitle = ((CommonTitle) findViewById(R.id.common_title));
		this.mTitle.setOnBackEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShakeActivity.this.finish();
			}
		});
		
		mShakeDao = new ShakeDao();
		mShakeDao.setResultListener(this);
		mVibrator = (Vibrator) getApplication().getSystemService(
				Service.VIBRATOR_SERVICE);
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		mReslut = (RelativeLayout) findViewById(R.id.reslut_layout);
		mShakehint = (TextView) findViewById(R.id.shake_hint);
		mShakehint.setVisibility(View.VISIBLE);
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				startAnim(); // 开始 摇一摇手掌动画
				// Stopped here and started again only once the answer is handled, in onDataLoaded
				// or onDataFailed.
				mShakeListener.stop();
				startVibrato(); // 开始 震动
				// The 2000 ms wait matches startAnim's length (1000 ms out, then 1000 ms back), so
				// the panel appears and the request goes out as the panels come to rest.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mReslut.setVisibility(View.VISIBLE);
						// The token is read from UserInfo when the round runs, not in onCreate, so
						// the request uses whatever token is current then.
						mShakeDao.mem_id = UserInfo.getInstance().token;
						mShakeDao.loadData();

					}
				}, 2000); // 2秒后请求摇一摇结果
			}

		});
	}

	public void startAnim() { // 定义摇一摇动画动画

		mShakehint.setVisibility(View.GONE);
		// Both sets share one interpolator (true). mImgUp moves by -0.5 of its own height (upward)
		// during 0–1000 ms, then by +0.5 during 1000–2000 ms because of the start offset. mImgDn
		// below does the mirror image.
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f);

		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-0.5f);

		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);

	}

	public void startVibrato() { // 定义震动
		MediaPlayer mMediaPlayer = MediaPlayer.create(this, R.raw.awe);
		mMediaPlayer.setLooping(false);
		// Each shake makes its own player, released once its sound has played.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mMediaPlayer.start();
		// 震动模式：等待500ms，震动200ms，等待500ms，震动200ms；-1 表示不重复
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
	}

	/**
	 * Plays only the animation, with no sound, vibration or request. The hint it hides is shown
	 * again only by onDataLoaded.
	 */
	public void linshi(View v) {
		startAnim();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops shake detection when the screen goes away, so no shake can fire callbacks after it
		// is destroyed. A pending request is dropped, and an answer still on its way is not
		// delivered, so neither starts detection again.
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		mHandler.removeCallbacksAndMessages(null);
		mShakeDao.setResultListener(null);
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		// On a win (bingo not 0), desc is shown in the layout ShakeToast picks from the server's
		// type: 1, 2 or 4, 3, or else plain text. On a miss, msg is shown in the type 3 layout,
		// which uses its own text when msg is null.
		mReslut.setVisibility(View.GONE);
		mShakehint.setVisibility(View.VISIBLE);
		// Detection restarts only for answers from this activity's own ShakeDao.
		if(dao.equals(mShakeDao)){
			if(mShakeDao.mDicShake.bingo!=0){
				ShakeToast toast = new ShakeToast(this, mShakeDao.mDicShake.desc, mShakeDao.mDicShake.type);
				toast.show();
			}
			else{
				ShakeToast toast = new ShakeToast(this, mShakeDao.mDicShake.msg, 3);
				toast.show();
			}
			
			mShakeListener.start();
		}
		
		
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		mReslut.setVisibility(View.GONE);
		// Lets the user shake again after a failed request. mShakeDao keeps the DicShake it
		// already held.
		mShakeListener.start();
	}
}
