/*
 * Shows four on/off switches for chat alerts and writes every change straight into the chat option
 * object fetched from EMChatManager. initDatas copies the current options into the boxes. The
 * listeners set in clickEvents push each later toggle back into that object. updateEnabled ties
 * the sound and vibrate boxes to the notification box.
 */
package com.sx.tom.playktv.my;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.ui_view.CommonTitle;

/**
 * 聊天设置：新消息通知、声音、振动、扬声器播放语音，直接读写环信的 EMChatOptions。
 * 关闭通知时声音与振动不可设。
 */
public class ChatSettingActivity extends BaseActivity {

    private CommonTitle mTitle;
    private CheckBox mNotify;
    private CheckBox mSound;
    private CheckBox mVibrate;
    private CheckBox mSpeaker;
    /**
     * Shared object from EMChatManager.getInstance().getChatOptions(). Every listener writes into
     * it, so it has to be fetched in initDatas before any box is toggled.
     */
    private EMChatOptions mOptions;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_chat_setting);
    }

    @Override
    public void findViews() {
        mTitle = (CommonTitle) findViewById(R.id.common_title);
        mNotify = (CheckBox) findViewById(R.id.switch_notification);
        mSound = (CheckBox) findViewById(R.id.switch_sound);
        mVibrate = (CheckBox) findViewById(R.id.switch_vibrate);
        mSpeaker = (CheckBox) findViewById(R.id.switch_speaker);
    }

    @Override
    public void initDatas() {
        mOptions = EMChatManager.getInstance().getChatOptions();
        mNotify.setChecked(mOptions.getNotificationEnable());
        mSound.setChecked(mOptions.getNoticedBySound());
        mVibrate.setChecked(mOptions.getNoticedByVibrate());
        mSpeaker.setChecked(mOptions.getUseSpeaker());
        // Runs after the boxes are filled, so the enabled state matches the stored notification
        // flag as soon as the screen is set up.
        updateEnabled();
    }

    @Override
    public void clickEvents() {
        mTitle.setOnBackEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOptions.setNotificationEnable(isChecked);
                // Turning notifications off only disables the sound and vibrate boxes. Their
                // checked state and the values already in mOptions are left as they were, so
                // turning notifications back on restores them unchanged.
                updateEnabled();
            }
        });
        mSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOptions.setNoticeBySound(isChecked);
            }
        });
        mVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOptions.setNoticedByVibrate(isChecked);
            }
        });
        mSpeaker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOptions.setUseSpeaker(isChecked);
            }
        });
    }

    /**
     * Reads the notification box rather than mOptions, so it relies on the listener above keeping
     * the box and the option in step.
     */
    private void updateEnabled() {
        boolean on = mNotify.isChecked();
        mSound.setEnabled(on);
        mVibrate.setEnabled(on);
    }
}
