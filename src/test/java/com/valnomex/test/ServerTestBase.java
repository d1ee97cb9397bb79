package com.valnomex.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.valnomex.datainterface.api.PapTokenUid;
import com.valnomex.standin.ApiStandInServer;
import com.valnomex.wl.global.MainActivityBase;
import com.valnomex.wl.global.stpo.Ton;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the Robolectric tests that talk to the API stand-in (stubs/server): starts it once per
 * JVM on 127.0.0.1:443 (again after stopServer()) and resets its state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	@Before
	public void startStandInServer() throws Exception {
		ApiStandInServer.start();
		ApiStandInServer.reset();
		// Each test is a fresh app process: drop the singletons an earlier test created.
		for (Field f : Ton.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
		MainActivityBase.reloadList = false;
	}

	/** Lets the queued background tasks of this test end here, not inside the next test. */
	@After
	public void finishBackgroundTasks() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds; fails after 20 s. */
	protected static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
	}

	/** A server session of a data user (as a login would open it). */
	protected static PapTokenUid loggedInToken(String username) {
		String[] t = ApiStandInServer.login(username);
		return new PapTokenUid(t[0], t[1]);
	}

	/** Whether the server records the magazine as owned by the data user. */
	protected static boolean serverOwns(String username, String magazineId) {
		return ApiStandInServer.owns(username, magazineId);
	}

	/** A request header of the last request the server received (null when absent). */
	protected static String lastRequestHeader(String name) {
		return ApiStandInServer.lastHeader(name);
	}

	/** Stops the server until the next test starts (calls then fail with I/O errors). */
	protected static void stopServer() {
		ApiStandInServer.stop();
	}
}
