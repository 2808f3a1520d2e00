// Stand-in for the Umeng social SDK's SHARE_MEDIA (com.umeng.socialize.bean): the share and
// sign-in platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE, RENREN, DOUBAN
}
