/*
 * Checks two core paths under Robolectric. The first is a merchant-type request sent through
 * RequestSender to the test backend, both when the backend answers and when the connection fails.
 * The second is AppSession restoring a saved login from preferences at init.
 */
package com.dg11185.mypost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dg11185.mypost.merchant.request.MerchantTypeListRequest;
import com.dg11185.mypost.merchant.request.MerchantTypeListResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void requestReachesTheServerOrReportsTheTransportFailure() throws Exception {
        TestBackend.start();
        // Holds whichever callback fires: the response object on success, or the error text on
        // failure.
        final AtomicReference<Object> answer = new AtomicReference<>();
        send(answer);
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof MerchantTypeListResponse);
        assertTrue(((MerchantTypeListResponse) answer.get()).getMerchantTypes().size() > 0);

        // Binding to port 0 takes a free port. Closing it leaves nothing listening there, so a
        // proxy set to that port refuses the connection.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        answer.set(null);
        send(answer);
        assertEquals("网络连接失败，请稍后重试", answer.get());
        // Starting again points the proxy setting back at the running backend for the tests that
        // follow.
        TestBackend.start();
    }

    @Test
    public void sessionRestoresTheSavedLoginAtInit() {
        // The keys are written before init, so that init has a saved login to read.
        AppSession.getInstance().getPreferences().edit().putString("PRE_KEY_USER_ID", "7")
                .putString("PRE_KEY_USER_NAME", "小明").commit();
        AppSession.getInstance().init(0);
        assertTrue(AppSession.getInstance().isLoggedIn());
        assertEquals("7", AppSession.getInstance().getUser().getUserId());
        assertEquals("小明", AppSession.getInstance().getUser().getUserName());

        AppSession.getInstance().getPreferences().edit().clear().commit();
        AppSession.getInstance().init(0);
        assertTrue(!AppSession.getInstance().isLoggedIn());
    }

    private static void send(final AtomicReference<Object> answer) {
        MerchantTypeListRequest request = new MerchantTypeListRequest();
        request.setListener(new ResponseListener<MerchantTypeListResponse>() {
            public void onSuccess(MerchantTypeListResponse response) {
                answer.set(response);
            }

            public void onError(String info) {
                answer.set(info);
            }
        });
        RequestSender.send(request);
        // waitFor runs the main looper, where the answer arrives, until a callback has set the
        // reference; it fails after 10 s.
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answer.get() != null;
            }
        });
    }
}
