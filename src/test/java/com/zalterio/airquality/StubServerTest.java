/*
 * Every test runs against the process-wide shared stub server. Before each test, both the stored
 * http setting and Constant.SERVICE_HTTP are set to its address. After each test, the base waits
 * until the server has no request in flight and runs the main looper once more. The wait helpers
 * alternate running queued main-looper work with short sleeps, because replies come from
 * background threads and are posted back.
 */
package com.zalterio.airquality;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalterio.airquality.util.Constant;
import com.zalterio.airquality.util.MapApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** Base of the app's tests: the app's server-address setting points at the stub server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {
	protected StubServer server;

	@Before
	public void pointAppAtStubServer() throws Exception {
		server = StubServer.shared();
		// Both the stored setting and the static field are set, so app code reading either one
		// reaches the stub.
		MapApplication.systemSet.edit().putString("http", server.url()).commit();
		Constant.SERVICE_HTTP = server.url();
	}

	/** Lets the replies of requests still under way land in this test, not in the next one. */
	@After
	public void drainRequests() throws Exception {
		waitUntil(() -> server.inFlight() == 0);
		// The pause gives a reply that has just left the server time to be posted before the
		// looper is drained.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Points the app at a second stub server whose path answers the given body (an error path: an empty or
	 * broken reply); the other paths answer as usual. Stop it after the test.
	 */
	protected StubServer pointAppAtServerAnswering(String path, String body) throws Exception {
		StubServer other = new StubServer();
		other.on(path, r -> body);
		other.start(0);
		MapApplication.systemSet.edit().putString("http", other.url()).commit();
		Constant.SERVICE_HTTP = other.url();
		return other;
	}

	/** Runs the main looper until the condition holds: requests run on background threads and post back. */
	protected static void waitUntil(BooleanSupplier done) {
		// Gives up after 15 seconds, then checks the condition once more, so a last-moment success
		// still passes and a failure reports "timed out waiting".
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out waiting", done.getAsBoolean());
	}

	/** Waits until the stub server has answered one more request on the path than before, then lets the reply land. */
	protected void waitForRequest(String path, int before) {
		waitForRequest(server, path, before);
	}

	protected static void waitForRequest(StubServer server, String path, int before) {
		waitUntil(() -> server.hits(path) > before);
		try {
			// The pause covers the gap between the server counting the hit and the app posting its
			// parsed reply to the main looper.
			Thread.sleep(150);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
