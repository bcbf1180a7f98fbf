/*
 * Checks the rules under the screens, without any SDK instance or activity: the JSON mapper that
 * fills response objects, the success test on a response, and the gateway's null when no server
 * answers. It also checks the Alipay result parser's signature check against an order signed by a
 * local SdkServer. The parse and send helpers go straight to MapperFactory and ServerGateway.
 */
package com.pelrinor.alone.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelrinor.alone.sdk.async.ServerGateway;
import com.pelrinor.alone.sdk.async.ServerRequest;
import com.pelrinor.alone.sdk.json.MapperFactory;
import com.pelrinor.sdk.api.ApiResponse;
import com.pelrinor.sdk.object.AlipayOrderInfo;
import com.pelrinor.sdk.object.InitResponse;
import com.pelrinor.sdk.object.LoginResponse;
import com.pelrinor.sdk.pay.AlipayResultParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.HashMap;

import stubs.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {

    /**
     * Takes the mapper for the class from the shared MapperFactory and maps the text with it. Text
     * that cannot be parsed gives null, as successNeedsAnAnswerWithCodeZero shows.
     */
    private static Object parse(Class<?> responseClass, String json) {
        return MapperFactory.getInstance().getMapper(responseClass).getObject(json);
    }

    @Test
    public void theMapperFillsNestedUserInfo() {
        // Upper-case keys inside "user_info" fill the nested user info, and the millisecond
        // timestamp keeps its full long value.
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
        // isSuccess takes null and answers false, so the result of a failed request can be passed
        // straight in.
        assertFalse(ApiResponse.isSuccess(null));
        assertNull(parse(ApiResponse.class, "not json"));
    }

    @Test
    public void aRequestNoServerAnswersGivesNull() throws Exception {
        // Starting a server and then stopping it leaves an address with nothing listening, so send
        // returns null instead of a response.
        SdkServer stopped = new SdkServer();
        String url = stopped.start();
        stopped.stop();
        assertNull(ServerGateway.send(new ServerRequest(url, new HashMap<String, Object>(), ApiResponse.class)));
    }

    /**
     * Reads the arguments in pairs, key then value, into the request parameters; each key must be
     * a String.
     */
    private static Object send(String url, Class<?> responseClass, Object... keysAndValues) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return ServerGateway.send(new ServerRequest(url, params, responseClass));
    }

    @Test
    public void theAlipayResultIsCheckedAgainstTheOrderItSigns() throws Exception {
        SdkServer server = new SdkServer();
        String url = server.start();
        // Three requests in order: the device id from the first goes into the second, and the user
        // id and session id from the second go into the third, which asks for a signed order of 6.
        String device = ((InitResponse) send(url, InitResponse.class, "protocol", 10000,
                "device_info", new HashMap<String, Object>())).getDeviceId();
        LoginResponse login = (LoginResponse) send(url, LoginResponse.class, "protocol", 10004, "device_id", device);
        AlipayOrderInfo order = (AlipayOrderInfo) send(url, AlipayOrderInfo.class, "protocol", 10008,
                "device_id", device, "user_id", login.getUserInfo().getId(),
                "session_id", login.getUserInfo().getSessionId(), "amount", 6, "coin_name", "金币");
        // The signature check works on the order text alone, so the server can be stopped here.
        server.stop();
        // Builds the result text the way the Alipay client returns it: the order info, then the
        // URL-encoded sign and the sign type, each quoted.
        String paid = order.getOrderInfo() + "&sign=\"" + URLEncoder.encode(order.getSign(), "UTF-8")
                + "\"&sign_type=\"" + order.getSignType() + "\"";

        assertEquals(AlipayResultParser.RESULT_CHECK_SIGN_SUCCEED,
                new AlipayResultParser("resultStatus={9000};memo={};result={" + paid + "}").checkSign());
        // Changing total_fee from 6.00 to 1.00 keeps the old sign, so the check must fail. The
        // assertTrue confirms the replacement actually changed the text.
        String tampered = paid.replace("total_fee=\"6.00\"", "total_fee=\"1.00\"");
        assertTrue(!tampered.equals(paid));
        assertEquals(AlipayResultParser.RESULT_CHECK_SIGN_FAILED,
                new AlipayResultParser("resultStatus={9000};memo={};result={" + tampered + "}").checkSign());
        // A 6001 status with an empty result gives RESULT_INVALID_PARAM, not a failed signature.
        assertEquals(AlipayResultParser.RESULT_INVALID_PARAM,
                new AlipayResultParser("resultStatus={6001};memo={};result={}").checkSign());
    }
}
