// Stand-in for the Easemob chat SDK (com.easemob.EMCallBack): the result callback of the
// in-process chat service in com.easemob.chat.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
