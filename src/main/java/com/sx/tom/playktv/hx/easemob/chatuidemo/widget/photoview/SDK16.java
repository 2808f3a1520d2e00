/*
 * Runs a Runnable on the view's next animation frame through View.postOnAnimation, an API level 16
 * call.
 */
package com.sx.tom.playktv.hx.easemob.chatuidemo.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
