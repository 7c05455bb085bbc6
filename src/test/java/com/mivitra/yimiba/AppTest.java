package com.mivitra.yimiba;

import static org.junit.Assert.assertTrue;

import com.mivitra.yimiba.common.bean.LoginUser;

import org.junit.After;
import org.junit.Before;

import stub.server.BackendServer;

/** Test support: each test gets a clean server stand-in and app state. */
public abstract class AppTest {
	protected BackendServer server;

	@Before
	public void startWithACleanServer() throws Exception {
		server = Backend.fresh();
	}

	@After
	public void closeTheApp() {
		Backend.close();
	}

	/** Logs in through the app's own service, as the login screen does, and waits until the app holds the user. */
	protected static LoginUser login(String account, String password) {
		Backend.Answer answer = new Backend.Answer();
		Backend.controller().getServiceManager().getAasService().login(account, password, answer);
		assertTrue(answer.await().success);
		// The app stores the user just after it answers, on its request thread.
		Backend.waitFor(() -> Backend.controller().getLoginUser() == answer.result);
		return (LoginUser) answer.result;
	}
}
