// Stand-in for the game SDK's server: a small HTTP server on 127.0.0.1 that keeps devices,
// accounts, sessions and orders in memory and answers the SDKs' JSON requests from that state.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SdkServer {

    public static final int OK = 0;
    public static final int UNKNOWN_DEVICE = 2;
    public static final int BAD_SESSION = 3;
    public static final int REFUSED = 4;
    public static final int MALFORMED = 5;
    public static final int WRONG_PASSWORD = 6;
    public static final int ACCOUNT_TAKEN = 7;
    public static final int WRONG_CODE = 8;

    /** Signs the Alipay orders; the SDK checks them with the matching public key. */
    private static final String ALIPAY_SIGNING_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAOKe3txRaF8rz2Ho7l+PUIadm7Ltb7+SmSpaA0GkhsNtKb+ERgxBS2tZCrnYHX57H4zjKCOL260A1rLgIdPNz/qzwcKOTQ8/LOKcJFaxdoohEcxt+vmEZlmmf5uOXr2Q7ZKbEl16kbOBuL+4lhqbKyw/15z8lhoPlJsT1j9awCajAgMBAAECgYAGfNOBeCfQ7av6sBSUPMHqkKbX7k8wK04M4IB5B8Y/Naf9I8LDmreXg6LjI3TjXY/6KbieR+SKj9xq84VUZG8glD6+Mi9vbtAtB4lO9LB+JyDGTn33Ib3ENHgdw1JXXLgKc5zK0F3fBQLkRPqH8bfiP3+2BLadMzCLb/Pm23WVNQJBAPpRWDoD6f99e/fo3T/t5pRVSlMtNy0SQ6YDfY+GtnExiPI216QxffVsGlkst2qd5jG84vwJ7sWf9uNq/bF7pfcCQQDnw9Ds7kzaZyCjI96wQvU+PjBKS9ISnil7W7l21gY0wsTHF9H/2ocpBcSo6peHco6dvqTuYb7W0/emg6lEaum1AkEA7iz0O895mSY3DL4/txKQMVeuLtJ5C6OzRoVPtX9CnRW67m0MZijJZvoDYBJSO1oeq/jEKXjx/oykh+NHnNbAJQJAXkfGIdv+34m8OSFKYaGbaiqaMl8Nog09CrWRiMof1C63JdaG0vHusb1q9twXsD3lzj3TkjWpEHNB9zbwEKj9UQJBAMWSVHWu/MVbatB56eEHNYzckstEFyxjjNKIJc1/KEyPdtndI7miWvDsj+TBiNHtNnnvFVDxNmukq5UNIFBfJW0=";

    private HttpServer http;
    private String url;
    private int nextId = 1000;
    private int requestsServed;

    private final Set<String> devices = new HashSet<String>();
    private final Map<Integer, Account> accounts = new HashMap<Integer, Account>();
    private final Map<String, Integer> tempAccounts = new HashMap<String, Integer>();
    private final Map<String, Order> orders = new HashMap<String, Order>();
    private final Set<Integer> refusedProtocols = new HashSet<Integer>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final List<String> serverLogins = new ArrayList<String>();

    private String payways = "alipay,bankpay,creditpay";
    private boolean otherItem;
    private boolean blocked;
    private String updateUrl;

    static class Account {
        int id;
        String systemAccount;
        String loginAccount = "";
        String password = "";
        String phone = "";
        String sessionId;
        int userType;
    }

    static class Order {
        String number;
        int userId;
        int amount;
        String payway;
        String paidTime;
    }

    /** Binds a free port on 127.0.0.1 and returns the URL the SDKs are to send to. */
    public synchronized String start() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return url;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    /** Pay ways offered at activation, comma-separated codes. */
    public synchronized void setPayways(String payways) {
        this.payways = payways;
    }

    public synchronized void setOtherItem(boolean otherItem) {
        this.otherItem = otherItem;
    }

    /** Marks every device blocked at activation. */
    public synchronized void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /** Makes activation ask for an update from appUrl; null asks for none. */
    public synchronized void setUpdate(String appUrl) {
        this.updateUrl = appUrl;
    }

    /** Answers every request of this protocol id with REFUSED. */
    public synchronized void refuse(int protocol) {
        refusedProtocols.add(protocol);
    }

    /** An account that exists before the test, as one registered earlier with a phone bound. */
    public synchronized void addAccount(String loginAccount, String password, String phone) {
        Account account = newAccount();
        account.loginAccount = loginAccount;
        account.password = password;
        account.phone = phone;
    }

    public synchronized int registeredDevices() {
        return devices.size();
    }

    public synchronized int requestsServed() {
        return requestsServed;
    }

    public synchronized int orderCount() {
        return orders.size();
    }

    /** The last verification code sent to this mobile, as its owner would read it. */
    public synchronized String codeSentTo(String mobile) {
        return codes.get(mobile);
    }

    /** "userId:serverId" for each game server entry reported, oldest first. */
    public synchronized List<String> serverLogins() {
        return new ArrayList<String>(serverLogins);
    }

    /** Whether the user holds a live session. */
    public synchronized boolean isLoggedIn(int userId) {
        Account account = accounts.get(userId);
        return account != null && account.sessionId != null;
    }

    private void serve(HttpExchange exchange) {
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/notify")) {
                notifyPaid(body.toString("UTF-8"));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            String answer;
            String type = "application/json";
            if (path.startsWith("/yeepay/")) {
                answer = yeepayPage(path.substring("/yeepay/".length()));
                type = "text/html";
            } else {
                try {
                    answer = handle(new JSONObject(body.toString("UTF-8"))).toString();
                } catch (Exception malformed) {
                    answer = error(MALFORMED, "malformed request: " + malformed.getMessage()).toString();
                }
            }
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception ex) {
            exchange.close();
        }
    }

    /** The YeePay page of an order: its amount, and a button that tells the SDK the page is done. */
    private synchronized String yeepayPage(String number) {
        Order order = orders.get(number);
        String content = order == null ? "<p>unknown order</p>"
                : "<p>易宝支付 " + order.number + "：" + order.amount + "元</p>";
        return "<html><head><meta charset=\"UTF-8\"></head><body>" + content
                + "<button onclick=\"YeePayWebView.close()\">完成</button></body></html>";
    }

    synchronized JSONObject handle(JSONObject request) throws Exception {
        requestsServed++;
        int protocol = request.getInt("protocol");
        if (refusedProtocols.contains(protocol)) {
            return error(REFUSED, "refused");
        }
        if (protocol == 10000) {
            request.getJSONObject("device_info");
            String deviceId = "dev" + (++nextId);
            devices.add(deviceId);
            return ok().put("device_id", deviceId);
        }
        String deviceId = request.optString("device_id");
        if (!devices.contains(deviceId)) {
            return error(UNKNOWN_DEVICE, "unknown device");
        }
        switch (protocol) {
            case 10019:
                return ok().put("payways", payways).put("other_item", otherItem).put("blocked", blocked)
                        .put("update", updateUrl != null).put("app_url", updateUrl == null ? "" : updateUrl);
            case 10003:
            case 10004:
                return login(tempAccount(deviceId));
            case 10001: {
                Account account = byLoginAccount(request.optString("login_account"));
                if (account == null || !account.password.equals(request.optString("password"))) {
                    return error(WRONG_PASSWORD, "帐号或密码错误");
                }
                return login(account);
            }
            case 10002: {
                String loginAccount = request.getString("login_account");
                if (byLoginAccount(loginAccount) != null) {
                    return error(ACCOUNT_TAKEN, "帐号已存在");
                }
                Account account = newAccount();
                account.loginAccount = loginAccount;
                account.password = request.getString("password");
                return login(account);
            }
            case 10014: {
                String mobile = request.getString("mobile");
                String loginAccount = request.optString("login_account");
                if (!loginAccount.isEmpty()) {
                    Account account = byLoginAccount(loginAccount);
                    if (account == null || !mobile.equals(account.phone)) {
                        return error(WRONG_CODE, "手机号与帐号不匹配");
                    }
                }
                codes.put(mobile, String.valueOf(100000 + (int) (Math.random() * 900000)));
                return ok();
            }
            case 10015: {
                Account account = byLoginAccount(request.optString("login_account"));
                if (account == null || !codeMatches(account.phone, request.optString("code"))) {
                    return error(WRONG_CODE, "验证码错误");
                }
                return ok();
            }
            case 10016: {
                Account account = byLoginAccount(request.optString("login_account"));
                String mobile = request.optString("mobile");
                if (account == null || !mobile.equals(account.phone) || !codeMatches(mobile, request.optString("code"))) {
                    return error(WRONG_CODE, "验证码错误");
                }
                account.password = request.getString("password");
                return ok();
            }
        }
        Account account = accounts.get(request.optInt("user_id", -1));
        if (account == null || account.sessionId == null
                || !account.sessionId.equals(request.optString("session_id"))) {
            return error(BAD_SESSION, "not logged in");
        }
        switch (protocol) {
            case 10005:
                account.sessionId = null;
                return ok();
            case 10006:
                serverLogins.add(account.id + ":" + request.getInt("server_id"));
                return ok();
            case 10007: {
                String loginAccount = request.getString("login_account");
                if (!account.loginAccount.isEmpty() || byLoginAccount(loginAccount) != null) {
                    return error(ACCOUNT_TAKEN, "帐号已存在");
                }
                account.loginAccount = loginAccount;
                account.password = request.getString("password");
                return login(account);
            }
            case 10012:
                if (!account.password.equals(request.optString("old_password"))) {
                    return error(WRONG_PASSWORD, "原密码错误");
                }
                account.password = request.getString("new_password");
                return ok();
            case 10013: {
                String mobile = request.getString("mobile");
                if (!codeMatches(mobile, request.optString("code"))) {
                    return error(WRONG_CODE, "验证码错误");
                }
                account.phone = "unbind".equals(request.optString("mode")) ? "" : mobile;
                return ok();
            }
            case 10008: {
                Order order = newOrder(account, request, "alipay");
                String info = "partner=\"2088000000000000\"&out_trade_no=\"" + order.number
                        + "\"&subject=\"" + request.getString("coin_name") + "\"&total_fee=\""
                        + order.amount + ".00\"&notify_url=\"" + url + "notify\"";
                return ok().put("order_info", info).put("sign", sign(info)).put("sign_type", "RSA");
            }
            case 10011:
                return ok().put("tn", newOrder(account, request, "upmp").number);
            case 10009:
                return ok().put("url", url + "yeepay/" + newOrder(account, request, "yeepay").number);
            case 10010: {
                JSONArray logs = new JSONArray();
                for (Order order : orders.values()) {
                    if (order.userId == account.id && order.paidTime != null) {
                        logs.put(new JSONObject().put("pay_time", order.paidTime)
                                .put("payway", order.payway).put("amount", order.amount));
                    }
                }
                return ok().put("payment_logs", logs);
            }
        }
        return error(MALFORMED, "unknown protocol " + protocol);
    }

    private boolean codeMatches(String mobile, String code) {
        return !code.isEmpty() && code.equals(codes.get(mobile));
    }

    private Account byLoginAccount(String loginAccount) {
        for (Account account : accounts.values()) {
            if (!loginAccount.isEmpty() && loginAccount.equals(account.loginAccount)) {
                return account;
            }
        }
        return null;
    }

    private Account newAccount() {
        Account account = new Account();
        account.id = ++nextId;
        account.systemAccount = "zy" + account.id;
        accounts.put(account.id, account);
        return account;
    }

    /** The pay platform's word that an order was paid: out_trade_no=<number>&... */
    private synchronized void notifyPaid(String form) {
        for (String pair : form.split("&")) {
            if (pair.startsWith("out_trade_no=") && orders.containsKey(pair.substring(13))) {
                orders.get(pair.substring(13)).paidTime =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            }
        }
    }

    private Account tempAccount(String deviceId) {
        Integer id = tempAccounts.get(deviceId);
        if (id != null) {
            return accounts.get(id);
        }
        Account account = newAccount();
        tempAccounts.put(deviceId, account.id);
        return account;
    }

    private JSONObject login(Account account) throws Exception {
        account.sessionId = Long.toHexString(Double.doubleToLongBits(Math.random())) + account.id;
        JSONObject user = new JSONObject().put("ID", account.id)
                .put("SYSTEM_ACCOUNT", account.systemAccount).put("LOGIN_ACCOUNT", account.loginAccount).put("PHONE", account.phone)
                .put("NICK_NAME", account.systemAccount).put("USER_TYPE", account.userType)
                .put("SESSION_ID", account.sessionId).put("TIME_STAMP", System.currentTimeMillis());
        return ok().put("user_info", user);
    }

    private Order newOrder(Account account, JSONObject request, String payway) throws Exception {
        int amount = request.getInt("amount");
        if (amount <= 0) {
            throw new IllegalArgumentException("amount " + amount);
        }
        Order order = new Order();
        order.number = String.valueOf(System.currentTimeMillis()) + (++nextId);
        order.userId = account.id;
        order.amount = amount;
        order.payway = payway;
        orders.put(order.number, order);
        return order;
    }

    private static String sign(String content) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(ALIPAY_SIGNING_KEY)));
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        signer.update(content.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", OK).put("message", "ok");
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }
}
