/*
 * One of these runs per finished request, and the DAO passes itself so one listener can tell
 * several apart.
 */
package com.sx.tom.playktv.net;

/**
 * 接口数据回调：请求成功或失败时在主线程通知
 */
public interface BaseDAOListener {
	public void onDataLoaded(BaseDAO dao);

	public void onDataFailed(BaseDAO dao);
}
