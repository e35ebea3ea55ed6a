package cn.galvovan.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import com.androidnetworking.internal.Http;

import stubserver.StubServer;

/** Base of the screen tests: the server stand-in runs in-process and the app's requests go to it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.startForApp();
    }

    @After
    public void stopServer() {
        // every reply reaches its listener before the next test, so the count of requests in flight starts at 0
        long end = System.currentTimeMillis() + 10000;
        while (Http.inFlight() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        server.stop();
        System.clearProperty(StubServer.SERVER_PROPERTY);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in as a user the server knows, the way login stores it. */
    protected static void signIn(String userGuid) {
        context().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("userGuid", userGuid).commit();
    }

    /** Runs the main looper until the condition holds (replies arrive from the server's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the server has had n requests with this code and the replies have been handled. */
    protected void waitForRequests(String code, int n) {
        waitFor(() -> server.store().requests(code).size() >= n);
        settle();
    }

    /** Lets replies in flight reach their listeners on the main looper, then lets the screens settle. */
    protected static void settle() {
        waitFor(() -> Http.inFlight() == 0);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
