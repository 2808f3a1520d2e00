/*
 * Checks the update check against the test server. A version older than the latest must be told to
 * update, a much older one must be forced, and the current one must not. A server error must reach
 * the failure path with its message. check sets the DAO's version, starts loadData and waits until
 * the application observable notifies an observer.
 */
package com.sx.tom.playktv.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sx.tom.playktv.ServerTestBase;
import com.sx.tom.playktv.my.CheckVersionDao;
import com.sx.tom.playktv.server.KtvServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class VersionCheckTest extends ServerTestBase {

	private List<Object> check(String version) {
		final List<Object> told = new ArrayList<>();
		KtvApplication app = KtvApplication.getInstance();
		// The observer records every notification in the list this call returns, so index 0 is the
		// first one after this check; each call adds its own observer.
		app.getApplicationObservable().addObserver((o, data) -> told.add(data));
		CheckVersionDao dao = app.getCheckUpdateDAO();
		dao.version = version;
		dao.loadData();
		waitFor(() -> !told.isEmpty());
		return told;
	}

	@Test
	public void olderVersionIsToldToUpdateAndTheCurrentOneIsNot() throws Exception {
		assertEquals(KtvApplication.CHECK_UPDATE_FINISH, check("0.9").get(0));
		CheckVersionDao dao = KtvApplication.getInstance().getCheckUpdateDAO();
		assertTrue(dao.getNeedUpdate());
		assertFalse(dao.getIsForce());
		// The server's latest version is 1.0, and the download link must lie under the server's
		// /files/ path.
		assertEquals("1.0", dao.lastVersion);
		assertTrue(dao.getDownloadURL().startsWith(server.store.baseUrl + "/files/"));

		check("1.0");
		assertFalse(dao.getNeedUpdate());
		// 0.9 only needs an update, while 0.4 must be forced.
		check("0.4");
		assertTrue(dao.getIsForce());
	}

	@Test
	public void serverErrorReachesOnDataFailedWithItsMessage() {
		server.add("checkVersion", params -> {
			throw new KtvServer.ApiError("服务器维护中");
		});
		// The failure is reported as CHECK_UPDATE_FAIL, and the DAO keeps the server's error text
		// for getErrorMessage.
		assertEquals(KtvApplication.CHECK_UPDATE_FAIL, check("0.9").get(0));
		assertEquals("服务器维护中", KtvApplication.getInstance().getCheckUpdateDAO().getErrorMessage());
	}
}
