// Stand-in for the WeChat SDK's ConstantsAPI (com.tencent.mm.sdk.constants): the command types of
// requests and responses (BaseReq/BaseResp.getType()).
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_PAY_BY_WX = 5;
    public static final int COMMAND_LAUNCH_BY_WX = 6;

    private ConstantsAPI() {
    }
}
