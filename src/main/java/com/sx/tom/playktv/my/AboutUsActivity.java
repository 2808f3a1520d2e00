/*
 * Shows a static about screen: setContentView inflates the layout, findViews looks up the title
 * bar, clickEvents makes its back button close the activity, and initDatas does nothing.
 */
package com.sx.tom.playktv.my;

import android.view.View;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.ui_view.CommonTitle;

/**
 *  关于我们
 */
public class AboutUsActivity extends BaseActivity{
    private CommonTitle mTitle;
    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_about);
    }

    @Override
    public void findViews() {
        mTitle = (CommonTitle)findViewById(R.id.common_title);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void clickEvents() {
        mTitle.setOnBackEvent(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                AboutUsActivity.this.finish();
            }
        });
    }
}
