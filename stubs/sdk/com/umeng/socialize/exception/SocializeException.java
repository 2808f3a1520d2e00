// Stand-in for the Umeng social SDK's SocializeException (com.umeng.socialize.exception): why a
// sign-in failed, handed to UMAuthListener.onError.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    private final int mErrorCode;

    public SocializeException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }
}
