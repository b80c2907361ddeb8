package com.zt.httplibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zt.httplibrary.subscriber.ErrorHandlingObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Function;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpManagerTest {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> headers = Collections.singletonMap("Authorization", "Bearer t");
    private Object result;
    private boolean parsedOffMain;
    private boolean deliveredOnMain;

    /** Records what reaches the app's error-handling observer. */
    private final ErrorHandlingObserver<Object> observer = new ErrorHandlingObserver<Object>() {
        @Override
        public void onNext(Object o) {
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
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void replyIsParsedOffTheMainThreadAndDeliveredOnIt() throws Exception {
        server.enqueue(new MockResponse().setBody("[3,4]"));
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        HttpManager.getInstance().get(observer, new Function<String, Integer>() {
            @Override
            public Integer apply(String body) {
                parsedOffMain = Looper.myLooper() != Looper.getMainLooper();
                return body.length();
            }
        }, "tasks/0", headers, params);
        await();

        assertEquals(5, result);
        assertTrue(parsedOffMain);
        assertTrue(deliveredOnMain);
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/tasks/0?page=1", request.getPath());
        assertEquals("Bearer t", request.getHeader("Authorization"));
    }

    @Test
    public void errorStatusBecomesApiExceptionWithCodeAndBody() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(409).setBody("任务已被接单"));
        HttpManager.getInstance().post((ErrorHandlingObserver) observer, "tasks/0", headers,
                Collections.<String, Object>singletonMap("task_id", "7"), true);
        await();

        ApiException e = (ApiException) result;
        assertEquals("409", e.getErrorCode());
        assertEquals("任务已被接单", e.getErrBody());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("{\"task_id\":\"7\"}", request.getBody().readUtf8());
    }

    @Test
    public void networkFailureReachesTheErrorPath() throws Exception {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        HttpManager.getInstance().put((ErrorHandlingObserver) observer, "failures/1", headers,
                new HashMap<String, Object>(), true);
        await();

        assertTrue(result instanceof java.io.IOException);
        assertFalse(result instanceof ApiException);
    }
}
