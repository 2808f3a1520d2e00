// Stand-in for the Umeng social SDK's SocializeEntity (com.umeng.socialize.bean): the share
// controller's content (descriptor and text), handed to share listeners with the outcome.
package com.umeng.socialize.bean;

public class SocializeEntity {

    public final String mDescriptor;
    private String mShareContent = "";

    public SocializeEntity(String descriptor) {
        mDescriptor = descriptor;
    }

    public String getShareContent() {
        return mShareContent;
    }

    public void setShareContent(String shareContent) {
        mShareContent = shareContent;
    }
}
