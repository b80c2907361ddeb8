/*
 * Calls three api classes against a MockWebServer and checks both the request sent and what the
 * shared ErrorHandlingObserver receives. Each test enqueues one response and fires the request.
 * await then polls until the observer has stored a result, idling the main looper so that results
 * posted there get delivered. A success stores the parsed body, an HTTP error stores an
 * ApiException, and a transport failure stores the thrown exception, all in the same result field.
 */
package com.zt.ztmaintenance.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zt.httplibrary.ApiException;
import com.zt.httplibrary.HttpManager;
import com.zt.httplibrary.UrlConfig;
import com.zt.httplibrary.subscriber.ErrorHandlingObserver;
import com.zt.ztmaintenance.Utils.SharePreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/** The api classes' requests through HttpManager, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    /**
     * A new server per test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Whatever the observer received. Null means nothing has arrived yet, which is await's
     * condition to keep polling.
     */
    private Object result;
    private boolean deliveredOnMain;

    /** Records what reaches the app's error-handling observer. */
    private final ErrorHandlingObserver observer = new ErrorHandlingObserver<Object>() {
        @Override
        public void onNext(Object o) {
            // Recorded so the test can check that results are switched to the main thread.
            deliveredOnMain = Looper.myLooper() == Looper.getMainLooper();
            result = o;
        }

        @Override
        public void handleApiException(ApiException ex) {
            result = ex;
        }

        @Override
        public void handleNetworkError(Throwable ex) {
            result = ex;
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        // As at app start (HttpInitTask), then again for this test's server.
        UrlConfig.Companion.getInstance().setApiUrl(server.url("/").toString());
        HttpManager.getInstance().setBaseUrl(server.url("/").toString());
        // The stored token is what puts the Authorization header, checked as Bearer t below, on
        // repository requests.
        SharePreUtils.setToken("t");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void await() throws InterruptedException {
        // Polls for up to about five seconds (500 rounds of 10 ms). Each round idles the main
        // looper, because callbacks posted there would otherwise wait under Robolectric.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void missionListIsParsedAndDeliveredOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("[{},{}]"));
        // The first argument becomes the path segment and the second the page query, as checked
        // below.
        new MaintStaffRepository().fetchMissions("0", 1, 10, observer);
        await();

        // Two empty objects in the body parse to a two-element list.
        assertEquals(2, ((List<?>) result).size());
        assertTrue(deliveredOnMain);
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertTrue(request.getPath().startsWith("/tasks/0?"));
        assertTrue(request.getPath().contains("page=1"));
        assertEquals("Bearer t", request.getHeader("Authorization"));
    }

    @Test
    public void errorStatusBecomesApiExceptionWithCodeAndBody() throws Exception {
        // A 409 with a plain-text body must reach the observer as an ApiException keeping both
        // status and body.
        server.enqueue(new MockResponse().setResponseCode(409).setBody("认证已提交"));
        new UserAuthApi().submitAuthentication(Collections.<String, Object>singletonMap("staff_id", "7"),
                Collections.singletonMap("Authorization", "Bearer t"), observer);
        await();

        ApiException e = (ApiException) result;
        assertEquals("409", e.getErrorCode());
        assertEquals("认证已提交", e.getErrBody());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/authentication/authenticationstaff", request.getPath());
        // The map is sent as a JSON body.
        assertEquals("{\"staff_id\":\"7\"}", request.getBody().readUtf8());
    }

    @Test
    public void networkFailureReachesTheErrorPath() throws Exception {
        // The server drops the connection before answering, so the call fails at the transport
        // level.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        new AppInfoApi().getMyInfo(observer);
        await();

        // A transport failure arrives as an IOException rather than as an ApiException.
        assertTrue(result instanceof java.io.IOException);
        assertFalse(result instanceof ApiException);
    }
}
