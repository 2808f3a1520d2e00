// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase): a request to or from WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String openId;

    /** The command type, one of ConstantsAPI.COMMAND_*. */
    public abstract int getType();
}
