/*
 * Stand-in for the account SDK's sign-in server (com.tortatix.pwrdsdk_lib ApiService): a sign-in
 * service, not rebuilt. HTTPS on 127.0.0.1 with the same test certificate as GatewayServer; the SDK
 * reaches it through -Dpwrdsdk.api.url (NetConfigFactory). Every request must carry the app id it
 * was set up with and a sign (MD5 of the values sorted by key, then the game key). Config and
 * privacy answers come from its settings below; the account answers from what it stored: accounts
 * (numeric uids; guests by device, third-party ones by type and id), their tokens, the devices they
 * logged in on, orders and push registrations.
 */
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;

public class AccountServer {
    /** Codes of the answers that the server refuses. */
    public static final int CODE_BAD_SIGN = 10001;
    public static final int CODE_BAD_TOKEN = 20001;
    public static final int CODE_NOT_GUEST = 20002;
    public static final int CODE_ALREADY_BOUND = 20003;
    public static final int CODE_BAD_THIRD_AUTH = 20004;
    public static final int CODE_NO_ORDER = 30001;
    public static final int CODE_BAD_SMS = 40001;
    public static final int CODE_PHONE_BOUND = 40002;
    /** Phone accounts are login type 7. */
    private static final int PHONE = 7;

    /** An account as the server keeps it. */
    private static final class Account {
        final String uid;
        long createTime = System.currentTimeMillis() / 1000;
        int loginType;
        String username = "";
        String avatar = "";
        int loginCount;
        long lastLoginTime;

        Account(String uid, int loginType) {
            this.uid = uid;
            this.loginType = loginType;
        }
    }

    private int nextUid = 10001;
    private int nextOrder = 1;
    private final Map<String, Account> accounts = new HashMap<>();
    /** token -> uid */
    private final Map<String, String> tokens = new HashMap<>();
    /** "thirdType:thirdId" -> uid */
    private final Map<String, String> thirdAccounts = new HashMap<>();
    /** ndid -> the device's guest uid */
    private final Map<String, String> guests = new HashMap<>();
    /** uid -> ndid -> [device name, os type, last login] */
    private final Map<String, Map<String, String[]>> devices = new HashMap<>();
    /** gatewayOrderId -> the create form, and the confirmed ones */
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Set<String> confirmed = new HashSet<>();
    private final List<Map<String, String>> pushRegistrations = new ArrayList<>();
    /** "countryCode phone" -> the SMS code last sent to it */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final java.util.Random random = new java.util.Random();
    /** Country codes it lists, "area name" -> "code". */
    public final Map<String, String> countryCodes = new LinkedHashMap<>();

    private final HttpsServer server;
    private final String appId;
    private final String gameKey;
    private final List<String> paths = new ArrayList<>();

    // Settings that the config and privacy answers are made from.
    public volatile String facebookAppId = "";
    public volatile String afDevKey = "";
    public volatile String loginTypes = "[1,2,5,7]";
    public volatile String languages = "[\"en\",\"zh\"]";
    public volatile String urlHelp = "";
    public volatile String urlProtocol = "";
    public volatile int privacyAgree = 1;
    public volatile String privacyContent = "";
    public volatile String privacyContentDisagree = "";
    /** The help desk's settings (JSON: appId, appSecret, domain, showVip), or null. */
    public volatile String aiHelpConfig = "null";

    public AccountServer(String appId, String gameKey) throws Exception {
        this.appId = appId;
        this.gameKey = gameKey;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(GatewayServer.tlsContext()));
        handle("/c/api/config/get", form -> ok("{\"adidFacebook\":" + quote(facebookAppId)
                + ",\"appsFlyerConfig\":{\"devKey\":" + quote(afDevKey) + "}"
                + ",\"loginTypes\":" + loginTypes + ",\"languages\":" + languages + ",\"languageDefault\":\"en\""
                + ",\"urlHelp\":" + quote(urlHelp) + ",\"urlProtocol\":" + quote(urlProtocol) + ",\"aiHelpConfig\":" + aiHelpConfig
                + ",\"timestamp\":" + System.currentTimeMillis() / 1000 + "}"));
        handle("/c/api/device/privacy/state", form -> ok("{\"agree\":" + privacyAgree
                + ",\"privacyContent\":" + quote(privacyContent)
                + ",\"privacyContentDisagree\":" + quote(privacyContentDisagree) + "}"));
        handle("/c/api/user/guest/login", form -> {
            String uid = guests.get(form.get("_ndid"));
            Account account = uid == null ? null : accounts.get(uid);
            if (account == null) {
                account = newAccount(0);
                guests.put(form.get("_ndid"), account.uid);
            }
            return login(account, form, uid == null);
        });
        handle("/c/api/user/guest/new", form -> {
            if (user(form, "uid", "token") == null) {
                return error(CODE_BAD_TOKEN, "token invalid");
            }
            Account account = newAccount(0);
            guests.put(form.get("_ndid"), account.uid);
            return login(account, form, true);
        });
        handle("/c/api/user/token/login", form -> {
            Account account = user(form, "uid", "token");
            if (account == null) {
                return error(CODE_BAD_TOKEN, "token invalid");
            }
            tokens.remove(form.get("token"));
            return login(account, form, false);
        });
        handle("/c/api/user/token/delete", form -> {
            if (user(form, "uid", "token") == null) {
                return error(CODE_BAD_TOKEN, "token invalid");
            }
            tokens.remove(form.get("token"));
            return ok("{}");
        });
        handle("/c/api/user/token/list", form -> {
            StringBuilder list = new StringBuilder();
            for (Map.Entry<String, String> token : tokens.entrySet()) {
                Account account = accounts.get(token.getValue());
                Map<String, String[]> seen = devices.get(account.uid);
                if (seen != null && seen.containsKey(form.get("ndid"))) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"token\":").append(quote(token.getKey()))
                            .append(",\"loginType\":").append(account.loginType).append(",\"username\":").append(quote(account.username))
                            .append(",\"uid\":").append(account.uid).append(",\"avatar\":").append(quote(account.avatar))
                            .append(",\"lastLoginTime\":").append(account.lastLoginTime).append(",\"loginCount\":").append(account.loginCount).append('}');
                }
            }
            return ok("{\"tokens\":[" + list + "]}");
        });
        handle("/c/api/user/third/login", form -> {
            if (empty(form.get("thirdId")) || empty(form.get("thirdAuthToken"))) {
                return error(CODE_BAD_THIRD_AUTH, "third auth invalid");
            }
            String key = form.get("thirdType") + ":" + form.get("thirdId");
            Account account = accounts.get(thirdAccounts.get(key));
            boolean created = account == null;
            if (created) {
                account = newAccount(Integer.parseInt(form.get("thirdType")));
                thirdAccounts.put(key, account.uid);
            }
            account.username = form.get("thirdUsername");
            account.avatar = form.get("thirdAvatar");
            return login(account, form, created);
        });
        handle("/c/api/user/guest/bind/third", form -> {
            Account account = user(form, "uidGuest", "tokenGuest");
            if (account == null) {
                return error(CODE_BAD_TOKEN, "token invalid");
            }
            if (account.loginType != 0) {
                return error(CODE_NOT_GUEST, "not a guest");
            }
            if (empty(form.get("thirdId")) || empty(form.get("thirdAuthToken"))) {
                return error(CODE_BAD_THIRD_AUTH, "third auth invalid");
            }
            String key = form.get("thirdType") + ":" + form.get("thirdId");
            if (thirdAccounts.containsKey(key)) {
                return error(CODE_ALREADY_BOUND, "third account already bound");
            }
            account.avatar = form.get("thirdAvatar");
            return bind(account, key, Integer.parseInt(form.get("thirdType")), form.get("thirdUsername"), form);
        });
        handle("/c/api/user/third/getUserInfo", form -> {
            if (!tokens.containsKey(form.get("token"))) {
                return error(CODE_BAD_TOKEN, "token invalid");
            }
            Account account = accounts.get(thirdAccounts.get(form.get("thirdType") + ":" + form.get("thirdId")));
            return ok(account == null ? "{\"exist\":0}" : bean(account, null, false).replace("}", ",\"exist\":1}"));
        });
        handle("/c/api/device/privacy/read", form -> {
            privacyAgree = "1".equals(form.get("agree")) ? 1 : 0;
            return ok("{}");
        });
        handle("/c/api/phone/countryCode/list", form -> {
            StringBuilder list = new StringBuilder();
            for (Map.Entry<String, String> code : countryCodes.entrySet()) {
                list.append(list.length() == 0 ? "" : ",").append("{\"areaName\":").append(quote(code.getKey()))
                        .append(",\"countryCode\":").append(quote(code.getValue())).append('}');
            }
            return ok("{\"codes\":[" + list + "]}");
        });
        handle("/c/api/phone/get/sms/captcha", form -> {
            if (empty(form.get("phoneNumber")) || empty(form.get("countryCode"))) {
                return error(CODE_BAD_SMS, "phone number missing");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(form.get("countryCode") + " " + form.get("phoneNumber"), code);
            return ok("{}");
        });
        handle("/c/api/phone/login", form -> {
            if (!smsAccepted(form)) {
                return error(CODE_BAD_SMS, "wrong sms code");
            }
            String key = PHONE + ":" + form.get("countryCode") + form.get("phoneNumber");
            Account account = accounts.get(thirdAccounts.get(key));
            boolean created = account == null;
            if (created) {
                account = newAccount(PHONE);
                account.username = form.get("phoneNumber");
                thirdAccounts.put(key, account.uid);
            }
            return login(account, form, created);
        });
        handle("/c/api/phone/bind/user", form -> {
            Account account = user(form, "uid", "token");
            if (account == null) {
                return error(CODE_BAD_TOKEN, "token invalid");
            }
            if (!smsAccepted(form)) {
                return error(CODE_BAD_SMS, "wrong sms code");
            }
            String key = PHONE + ":" + form.get("countryCode") + form.get("phoneNumber");
            if (thirdAccounts.containsKey(key)) {
                return error(CODE_PHONE_BOUND, "phone already bound");
            }
            return bind(account, key, PHONE, form.get("phoneNumber"), form);
        });
        handle("/c/api/device/list", form -> {
            Account account = user(form, "uid", "token");
            if (account == null) {
                return error(CODE_BAD_TOKEN, "token invalid");
            }
            StringBuilder list = new StringBuilder();
            for (Map.Entry<String, String[]> device : devices.get(account.uid).entrySet()) {
                list.append(list.length() == 0 ? "" : ",").append("{\"ndid\":").append(quote(device.getKey()))
                        .append(",\"deviceName\":").append(quote(device.getValue()[0])).append(",\"osType\":").append(device.getValue()[1])
                        .append(",\"lastLoginTime\":").append(device.getValue()[2])
                        .append(",\"isSelf\":").append(device.getKey().equals(form.get("_ndid")) ? 1 : 0).append('}');
            }
            return ok("{\"devices\":[" + list + "]}");
        });
        handle("/c/api/device/delete", form -> {
            Account account = user(form, "uid", "token");
            if (account == null) {
                return error(CODE_BAD_TOKEN, "token invalid");
            }
            devices.get(account.uid).remove(form.get("ndid"));
            return ok("{}");
        });
        handle("/c/api/device/update/role", form -> {
            if (!accounts.containsKey(form.get("uid")) || empty(form.get("pushToken"))) {
                return error(CODE_BAD_TOKEN, "unknown user");
            }
            pushRegistrations.add(form);
            return ok("{}");
        });
        handle("/c/api/order/android/create", form -> {
            if (user(form, "uid", "token") == null) {
                return error(CODE_BAD_TOKEN, "token invalid");
            }
            String order = "GW" + nextOrder++;
            orders.put(order, form);
            return ok("{\"gatewayOrderId\":" + quote(order) + "}");
        });
        handle("/c/api/order/confirmV2/", form -> {
            Map<String, String> order = orders.get(form.get("gatewayOrderId"));
            if (order == null || !order.get("uid").equals(form.get("uid"))) {
                return error(CODE_NO_ORDER, "no such order");
            }
            boolean first = confirmed.add(form.get("gatewayOrderId"));
            return ok("{\"firstConfirm\":" + (first ? 1 : 0) + ",\"productId\":" + quote(order.get("productId"))
                    + ",\"adLogAmount\":" + quote(order.get("orderAmount")) + ",\"adLogCurrency\":" + quote(order.get("orderCurrency"))
                    + ",\"addAdLog\":" + (first ? 1 : 0) + "}");
        });
        server.start();
    }

    /**
     * Answers a path with what the handler makes of the signed form; an unsigned or wrongly
     * signed request, or one for another app, is refused with a toast.
     */
    public void handle(String path, Function<Map<String, String>, String> handler) {
        server.createContext(path, exchange -> {
            Map<String, String> form = GatewayServer.form(LogServer.read(exchange.getRequestBody()));
            synchronized (this) {
                paths.add(path);
            }
            String answer;
            if (!appId.equals(form.get("appId")) || !sign(form).equals(form.get("sign"))) {
                answer = error(CODE_BAD_SIGN, "sign error");
            } else {
                // the device the request came from, in the SDK's "header" header
                String header = exchange.getRequestHeaders().getFirst("header");
                if (header != null) {
                    JsonObject device = JsonParser.parseString(URLDecoder.decode(header, "UTF-8")).getAsJsonObject();
                    for (String key : new String[]{"ndid", "deviceName", "osType"}) {
                        form.put("_" + key, device.has(key) && !device.get(key).isJsonNull() ? device.get(key).getAsString() : "");
                    }
                }
                synchronized (this) {
                    answer = handler.apply(form);
                }
            }
            GatewayServer.reply(exchange, answer);
        });
    }

    private Account newAccount(int loginType) {
        Account account = new Account(String.valueOf(nextUid++), loginType);
        accounts.put(account.uid, account);
        return account;
    }

    /** The account whose uid and token the form names under these keys, or null. */
    private Account user(Map<String, String> form, String uidKey, String tokenKey) {
        String uid = form.get(uidKey);
        return uid != null && uid.equals(tokens.get(form.get(tokenKey))) ? accounts.get(uid) : null;
    }

    /** A login: a new token for the account, the device it came from noted. */
    private String login(Account account, Map<String, String> form, boolean created) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.uid);
        account.loginCount++;
        account.lastLoginTime = System.currentTimeMillis() / 1000;
        devices.computeIfAbsent(account.uid, uid -> new LinkedHashMap<>()).put(form.get("_ndid"),
                new String[]{form.get("_deviceName"), form.get("_osType"), String.valueOf(account.lastLoginTime)});
        return ok(bean(account, token, created));
    }

    /** A guest bound to a third-party or phone login (its key): no longer the device's guest, then logged in. */
    private String bind(Account account, String key, int loginType, String username, Map<String, String> form) {
        thirdAccounts.put(key, account.uid);
        account.loginType = loginType;
        account.username = username;
        guests.values().remove(account.uid);
        return login(account, form, false);
    }

    private static String bean(Account account, String token, boolean created) {
        return "{\"uid\":" + quote(account.uid) + ",\"token\":" + quote(token) + ",\"loginType\":" + account.loginType
                + ",\"username\":" + quote(account.username) + ",\"avatar\":" + quote(account.avatar)
                + ",\"bindType\":" + account.loginType + ",\"createTime\":" + account.createTime
                + ",\"isNewCreate\":" + (created ? 1 : 0) + "}";
    }

    /** Whether the form carries the SMS code last sent to its phone; a code is used once. */
    private boolean smsAccepted(Map<String, String> form) {
        String key = form.get("countryCode") + " " + form.get("phoneNumber");
        String code = smsCodes.get(key);
        if (code == null || !code.equals(form.get("smsCode"))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    /** The SMS code last sent to the phone (what the user reads on it), or null. */
    public synchronized String smsCode(String countryCode, String phone) {
        return smsCodes.get(countryCode + " " + phone);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    /** The push registrations received (each its form). */
    public synchronized List<Map<String, String>> pushRegistrations() {
        return new ArrayList<>(pushRegistrations);
    }

    /** The order's form as the client created it, or null. */
    public synchronized Map<String, String> order(String gatewayOrderId) {
        return orders.get(gatewayOrderId);
    }

    /** Whether the order was confirmed. */
    public synchronized boolean confirmed(String gatewayOrderId) {
        return confirmed.contains(gatewayOrderId);
    }

    /** Makes the account as old as if it had been created that many hours ago. */
    public synchronized void age(String uid, int hours) {
        accounts.get(uid).createTime -= hours * 3600L;
    }

    /** Ends every session of the account, as an expiry would: its tokens no longer log in. */
    public synchronized void expireTokens(String uid) {
        tokens.values().removeIf(uid::equals);
    }

    private String sign(Map<String, String> form) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(form).entrySet()) {
            // like the client, the text "null" signs as empty
            if (!entry.getKey().equals("sign") && !"null".equalsIgnoreCase(entry.getValue())) {
                text.append(entry.getValue());
            }
        }
        text.append(gameKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String ok(String resultJson) {
        return "{\"code\":0,\"result\":" + resultJson + "}";
    }

    public static String error(int code, String message) {
        return "{\"code\":" + code + ",\"message\":" + quote(message) + ",\"messageType\":\"TOAST\"}";
    }

    public static String quote(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The paths asked for so far, in order. */
    public synchronized List<String> paths() {
        return new ArrayList<>(paths);
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
