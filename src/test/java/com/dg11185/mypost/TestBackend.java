package com.dg11185.mypost;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import backend.BackendServer;
import com.dg11185.mypost.util.AppStorage;
import java.util.concurrent.Callable;
import org.robolectric.shadows.ShadowEnvironment;

/** What every test of a job needs: the backend stand-in behind the proxy setting, storage, and a way to wait for answers. */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    /** Starts the stand-in once per class loader, points the proxy setting at it and mounts external storage. */
    public static synchronized BackendServer start() {
        if (server == null) {
            server = BackendServer.start();
        }
        BackendServer.setProxy(server);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppStorage.createInstance();
        return server;
    }

    /** Runs the main looper until the condition holds (async-http answers on it), for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in 10 s");
    }
}
