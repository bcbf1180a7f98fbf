package com.pelrinor.alone.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelrinor.alone.sdk.async.ServerGateway;
import com.pelrinor.alone.sdk.async.ServerRequest;
import com.pelrinor.alone.sdk.json.MapperFactory;
import com.pelrinor.sdk.api.ApiResponse;
import com.pelrinor.sdk.object.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubs.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {

    private static Object parse(Class<?> responseClass, String json) {
        return MapperFactory.getInstance().getMapper(responseClass).getObject(json);
    }

    @Test
    public void theMapperFillsNestedUserInfo() {
        LoginResponse login = (LoginResponse) parse(LoginResponse.class,
                "{\"code\":0,\"message\":\"ok\",\"user_info\":{\"ID\":7,\"SYSTEM_ACCOUNT\":\"zy7\","
                        + "\"SESSION_ID\":\"s1\",\"TIME_STAMP\":1700000000000}}");
        assertTrue(ApiResponse.isSuccess(login));
        assertEquals(7, login.getUserInfo().getId());
        assertEquals("zy7", login.getUserInfo().getSystemAccount());
        assertEquals("s1", login.getUserInfo().getSessionId());
        assertEquals(1700000000000L, login.getUserInfo().getTimeStamp());
    }

    @Test
    public void successNeedsAnAnswerWithCodeZero() {
        ApiResponse failed = (ApiResponse) parse(ApiResponse.class, "{\"code\":3,\"message\":\"not logged in\"}");
        assertFalse(ApiResponse.isSuccess(failed));
        assertEquals("not logged in", failed.getMessage());
        assertFalse(ApiResponse.isSuccess(null));
        assertNull(parse(ApiResponse.class, "not json"));
    }

    @Test
    public void aRequestNoServerAnswersGivesNull() throws Exception {
        SdkServer stopped = new SdkServer();
        String url = stopped.start();
        stopped.stop();
        assertNull(ServerGateway.send(new ServerRequest(url, new HashMap<String, Object>(), ApiResponse.class)));
    }
}
