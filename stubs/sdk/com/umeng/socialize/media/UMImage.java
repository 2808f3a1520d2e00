// Stand-in for the Umeng social SDK's UMImage (com.umeng.socialize.media): a picture to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    /** The stand-in shares no picture, so it keeps none. */
    public UMImage(Context context, int resourceId) {
    }
}
