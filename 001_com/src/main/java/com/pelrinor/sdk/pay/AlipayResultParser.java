package com.pelrinor.sdk.pay;

import android.util.Base64;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the Alipay client's result string, resultStatus={..};memo={..};result={..}, where the
 * result echoes the order it paid: order&sign="(url-encoded)"&sign_type="RSA".
 */
public class AlipayResultParser {

    public static final int RESULT_INVALID_PARAM = 0;
    public static final int RESULT_CHECK_SIGN_FAILED = 1;
    public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

    /** The SDK server's public key, which the orders it hands out are signed with. */
    private static final String SERVER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDint7cUWhfK89h6O5fj1CGnZuy7W+/kpkqWgNBpIbDbSm/hEYMQUtrWQq52B1+ex+M4ygji9utANay4CHTzc/6s8HCjk0PPyzinCRWsXaKIRHMbfr5hGZZpn+bjl69kO2SmxJdepGzgbi/uJYamyssP9ec/JYaD5SbE9Y/WsAmowIDAQAB";

    private final String result;

    public AlipayResultParser(String result) {
        this.result = result;
    }

    /**
     * RESULT_CHECK_SIGN_FAILED when the result holds a signed order whose signature does not check
     * out, RESULT_INVALID_PARAM when it holds no signed order (a cancel, for one).
     */
    public int checkSign() {
        int start = result.indexOf("result={");
        int end = result.lastIndexOf("}");
        if (start < 0 || end < start + 8) return RESULT_INVALID_PARAM;
        String paid = result.substring(start + 8, end);
        int signAt = paid.indexOf("&sign=\"");
        if (signAt < 0) return RESULT_INVALID_PARAM;
        String content = paid.substring(0, signAt);
        String sign = paid.substring(signAt + 7, paid.indexOf('"', signAt + 7));
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(SERVER_PUBLIC_KEY, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(content.getBytes("UTF-8"));
            boolean valid = verifier.verify(Base64.decode(URLDecoder.decode(sign, "UTF-8"), Base64.DEFAULT));
            return valid ? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
        } catch (Exception e) {
            return RESULT_CHECK_SIGN_FAILED;
        }
    }

}
