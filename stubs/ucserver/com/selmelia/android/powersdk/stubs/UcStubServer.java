/*
 * Stand-in for the UC user-centre sign-in server: a small loopback HTTP server (the JDK's built-in
 * com.sun.net.httpserver) with its own user table, real token issue and renewal, RSA password
 * decryption, captchas (real PNGs) and SMS codes that it prints instead of sending.
 *
 * Every answer is HTTP 200 with JSON {"code":int,"message":string,"data":any}: code 200 success, 401
 * expired access token, 500 failure (a login failure's data may be {"errorCode","mobileCookie","phoneNumber","errMsg"}).
 * Parameters are read from the query string and from the body (form fields or a JSON object) alike.
 * A token goes in the "Authorization" header ("Bearer " prefix allowed).
 *
 * Endpoints (all under the base URL):
 *  GET  /api/idaas/front/ucuser/common/loginConfig        regionId -> PwrLoginConfig {loginMode, forgot{url},
 *       protocolUrl, privacy{url}, thirdLogin[{type,name,icon}], registerUrl, publicKey (Base64 X.509, RSA)}
 *  GET  /api/idaas/front/ucuser/common/getImgVerifyCode   uid | phoneNumber | userName (the key the code is kept
 *       under, in that order), loginMode, isLanding -> {verifyCodeWay, abscissa, ordinate, bigImage, smallImage}
 *       for the slide (way 1, VerifyCodeEnums.IMAGE) or {verifyCodeWay, image} for digits (way 2, CODE).
 *       A request with uid (dual factor) always gets digits; others get the way set by setVerifyCodeWay (1).
 *  POST /api/idaas/front/ucuser/common/login              d1 (account, phone, email or id card), d2 (password,
 *       RSA/ECB/PKCS1Padding with publicKey, Base64), loginMode, way (1 = a code goes with it), code, isLanding;
 *       dual factor (loginMode 9) also smsCode and uid -> the logged-in user
 *       {userId, userName, realName, phoneNumber, mobileCookie, refreshCookie, login}
 *  POST /api/idaas/front/ucuser/common/getVcode           dual factor: d1, d2, loginMode 9, code (digits), uid;
 *       code login: phoneNumber, isChecked, type "login", code (abscissa or digits) -> sends an SMS code, data "发送成功"
 *  POST /api/idaas/front/ucuser/common/sendVerificationCode  header Authorization = the mobileCookie of an
 *       errorCode 1/3 answer -> SMS code to that user's phone
 *  POST /api/idaas/front/ucuser/common/thirdLogin         type, code (the third party's auth code) -> logged-in user
 *  POST /api/idaas/front/ucuser/common/refreshToken       isLanding; header Authorization = refreshCookie -> the
 *       user with a new mobileCookie (the old one stops working)
 *  POST /api/idaas/front/ucuser/ucUser/accountInfo        header Authorization = mobileCookie, userIds "1001,1002"
 *       -> [{userId, userName, realName, phoneNumber}]; 401 when the token has expired
 *  POST /api/idaas/front/ucuser/common/sendCodeSetPhone   phoneNumber, prePhone, code -> SMS to the new phone
 *       (refused when another user has it or it equals prePhone)
 *  POST /api/idaas/front/ucuser/common/sendCodeByModifyPwd  phoneNumber, code -> SMS to a registered phone
 *  GET  /h5/{name} a plain HTML page; GET /img/{name}.png a solid PNG (the config's links and icons point here)
 *
 * Users (password in brackets) and what a password login answers:
 *  admin [Admin@123] 13800000001, admin@example.com, 110101199001011234: success; also dual factor, third login
 *  first [First@123] 13800000002: errorCode "1" with its phone      nophone [Nophone@123]: "1" without a phone
 *  stale [Stale@123] 13800000003: errorCode "3" with its phone      stalenp [Stalenp@123]: "3" without a phone
 *  weak  [123456]    13800000004: errorCode "2" (weak password)
 *  guard [Guard@123] 13800000005: errorCode "4" unless the login brings a right captcha code (way 1): success
 * Any user: the third wrong password in a row, and every later try without a right code, gets errorCode "4".
 * A wrong password otherwise, or an unknown account, answers 500 "用户名或密码错误".
 */
package com.selmelia.android.powersdk.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;

public class UcStubServer {
    public static final String UC = "/api/idaas/front/ucuser/";
    public static final int WAY_SLIDE = 1;
    public static final int WAY_DIGITS = 2;

    private static final class User {
        final String id, name, pwd, phone, email, idCard, realName, errorCode;

        User(String id, String name, String pwd, String phone, String email, String idCard, String realName, String errorCode) {
            this.id = id; this.name = name; this.pwd = pwd; this.phone = phone; this.email = email;
            this.idCard = idCard; this.realName = realName; this.errorCode = errorCode;
        }
    }

    private final List<User> users = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Object[]> captchas = new ConcurrentHashMap<>(); // key -> {way, answer}
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();   // uid or phone -> code
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();  // userName -> wrong passwords
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();  // token -> userName
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>(); // token -> userName
    private final Map<String, String> accessOfRefresh = new ConcurrentHashMap<>();
    private final Map<String, String> tempTokens = new ConcurrentHashMap<>();    // errorCode 1/2/3 mobileCookie
    private final Set<String> expired = ConcurrentHashMap.newKeySet();
    private final Map<String, String> loginModes = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile int verifyCodeWay = WAY_SLIDE;
    private volatile boolean failNextConfig;
    private volatile String lastSmsCode, lastImageCode;
    private KeyPair keyPair;
    private HttpServer server;
    private ExecutorService executor;

    public UcStubServer() {
        users.add(new User("1001", "admin", "Admin@123", "13800000001", "admin@example.com", "110101199001011234", "管理员", null));
        users.add(new User("1002", "first", "First@123", "13800000002", null, null, "首次登录", "1"));
        users.add(new User("1003", "nophone", "Nophone@123", null, null, null, "未绑手机", "1"));
        users.add(new User("1004", "stale", "Stale@123", "13800000003", null, null, "密码过期", "3"));
        users.add(new User("1005", "stalenp", "Stalenp@123", null, null, null, "密码过期无手机", "3"));
        users.add(new User("1006", "weak", "123456", "13800000004", null, null, "弱密码", "2"));
        users.add(new User("1007", "guard", "Guard@123", "13800000005", null, null, "需验证码", null));
    }

    public synchronized UcStubServer start() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "UcStubServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** http://127.0.0.1:port/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ---- hooks for tests ----

    /** The last SMS code "sent" (also printed). */
    public String getLastSmsCode() {
        return lastSmsCode;
    }

    /** The digits of the last digit captcha drawn. */
    public String getLastImageCode() {
        return lastImageCode;
    }

    /** The next login-config request fails (500). */
    public void failNextConfig() {
        failNextConfig = true;
    }

    /** The access token answers 401 from now on; its refresh token still renews it. */
    public void expireToken(String accessToken) {
        expired.add(accessToken);
    }

    /** WAY_SLIDE or WAY_DIGITS for the captchas not keyed by uid. */
    public void setVerifyCodeWay(int way) {
        verifyCodeWay = way;
    }

    /** The loginMode string the config of a region carries (default "123459"). */
    public void setLoginMode(String regionId, String loginMode) {
        loginModes.put(regionId, loginMode);
    }

    /** "METHOD path params" of each request so far. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            JSONObject p = params(ex);
            requests.add(ex.getRequestMethod() + " " + path + " " + p.toJSONString());
            if (path.startsWith("/h5/")) {
                send(ex, "text/html;charset=UTF-8", ("<html><body><h1>" + path.substring(4) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/img/")) {
                send(ex, "image/png", Base64.getDecoder().decode(png(36, 36, solid(36, 36, 0x3C7CF0))));
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            auth = auth == null ? "" : auth.replaceFirst("^Bearer ", "").trim();
            if (!path.startsWith(UC)) {
                reply(ex, 404, "没有此接口：" + path, null);
                return;
            }
            switch (path.substring(UC.length())) {
                case "common/loginConfig": loginConfig(ex, p); break;
                case "common/getImgVerifyCode": imgVerifyCode(ex, p); break;
                case "common/login": login(ex, p); break;
                case "common/getVcode": getVcode(ex, p); break;
                case "common/sendVerificationCode": sendVerificationCode(ex, auth); break;
                case "common/thirdLogin": thirdLogin(ex, p); break;
                case "common/refreshToken": refreshToken(ex, auth); break;
                case "ucUser/accountInfo": accountInfo(ex, p, auth); break;
                case "common/sendCodeSetPhone": sendCodeSetPhone(ex, p); break;
                case "common/sendCodeByModifyPwd": sendCodeByModifyPwd(ex, p); break;
                default: reply(ex, 404, "没有此接口：" + path, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "服务器错误：" + e, null);
        } finally {
            ex.close();
        }
    }

    private void loginConfig(HttpExchange ex, JSONObject p) throws IOException {
        if (failNextConfig) {
            failNextConfig = false;
            reply(ex, 500, "配置获取失败", null);
            return;
        }
        String base = getBaseUrl();
        JSONObject c = new JSONObject();
        c.put("loginMode", loginModes.getOrDefault(p.getString("regionId"), "123459"));
        c.put("forgot", obj("url", base + "h5/forgot"));
        c.put("protocolUrl", base + "h5/protocol");
        c.put("privacy", obj("url", base + "h5/privacy"));
        c.put("registerUrl", base + "h5/register");
        JSONArray third = new JSONArray();
        third.add(obj("type", 1, "name", "企业账号", "icon", base + "img/third1.png"));
        third.add(obj("type", 2, "name", "其他账号", "icon", base + "img/third2.png"));
        c.put("thirdLogin", third);
        c.put("publicKey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
        reply(ex, 200, "成功", c);
    }

    private void imgVerifyCode(HttpExchange ex, JSONObject p) throws IOException {
        String key = captchaKey(p);
        if (key == null) {
            reply(ex, 500, "缺少uid、phoneNumber或userName", null);
            return;
        }
        boolean digits = !blank(p.getString("uid")) || verifyCodeWay == WAY_DIGITS;
        JSONObject d = new JSONObject();
        if (digits) {
            String code = String.format("%04d", random.nextInt(10000));
            lastImageCode = code;
            captchas.put(key, new Object[]{WAY_DIGITS, code});
            d.put("verifyCodeWay", WAY_DIGITS);
            d.put("image", digitsPng(code));
        } else {
            int x = 60 + random.nextInt(160), y = 10 + random.nextInt(100);
            captchas.put(key, new Object[]{WAY_SLIDE, x});
            d.put("verifyCodeWay", WAY_SLIDE);
            // The client's slide dialog judges the drop itself, so it gets the abscissa too.
            d.put("abscissa", x);
            d.put("ordinate", y);
            int[] big = solid(280, 160, 0x8FB8DE);
            for (int j = 0; j < 160; j++) {
                for (int i = 0; i < 280; i++) {
                    if (i >= x && i < x + 50 && j >= y && j < y + 50) {
                        big[j * 280 + i] = 0x2F4F6F;
                    } else if ((i / 20 + j / 20) % 2 == 0) {
                        big[j * 280 + i] = 0xA8C8E8;
                    }
                }
            }
            d.put("bigImage", png(280, 160, big));
            d.put("smallImage", png(50, 50, solid(50, 50, 0xF0A030)));
        }
        reply(ex, 200, "成功", d);
    }

    private void login(HttpExchange ex, JSONObject p) throws Exception {
        String account = p.getString("d1");
        User u = find(account);
        String pwd = decrypt(p.getString("d2"));
        if (u == null || pwd == null) {
            reply(ex, 500, pwd == null ? "密码解密失败" : "用户名或密码错误", null);
            return;
        }
        int mode = p.getIntValue("loginMode");
        if (mode == 9) {
            String uid = p.getString("uid");
            Object[] c = captchas.get(key(uid));
            String sms = smsCodes.get(key(uid));
            if (c == null || !String.valueOf(c[1]).equalsIgnoreCase(p.getString("code"))) {
                reply(ex, 500, "图形验证码错误", null);
                return;
            }
            if (sms == null || !sms.equals(p.getString("smsCode"))) {
                reply(ex, 500, "短信验证码错误", null);
                return;
            }
            captchas.remove(key(uid));
            smsCodes.remove(key(uid));
        }
        boolean codeOk = p.getIntValue("way") == 1 && checkCaptcha(account, p.getString("code"));
        boolean needCode = failures.getOrDefault(u.name, 0) >= 3 || "guard".equals(u.name);
        if (needCode && !codeOk && mode != 9) {
            reply(ex, 500, "请输入验证码", obj("errorCode", "4", "errMsg", "请输入验证码"));
            return;
        }
        if (!u.pwd.equals(pwd)) {
            int n = failures.merge(u.name, 1, Integer::sum);
            if (n >= 3 && !codeOk) {
                reply(ex, 500, "密码错误次数过多，请输入验证码", obj("errorCode", "4", "errMsg", "密码错误次数过多，请输入验证码"));
            } else {
                reply(ex, 500, "用户名或密码错误", null);
            }
            return;
        }
        failures.remove(u.name);
        if (u.errorCode != null) {
            String temp = token();
            tempTokens.put(temp, u.name);
            String msg = "1".equals(u.errorCode) ? "首次登录，请验证手机号"
                    : "2".equals(u.errorCode) ? "密码过于简单，请修改密码" : "密码已过期，请验证手机号";
            reply(ex, 500, msg, obj("errorCode", u.errorCode, "mobileCookie", temp,
                    "phoneNumber", u.phone == null ? "" : u.phone, "errMsg", msg));
            return;
        }
        reply(ex, 200, "登录成功", issue(u));
    }

    private void getVcode(HttpExchange ex, JSONObject p) throws Exception {
        if (p.getIntValue("loginMode") == 9) {
            User u = find(p.getString("d1"));
            String pwd = decrypt(p.getString("d2"));
            Object[] c = captchas.get(key(p.getString("uid")));
            if (c == null || !String.valueOf(c[1]).equalsIgnoreCase(p.getString("code"))) {
                reply(ex, 500, "图形验证码错误", null);
            } else if (u == null || !u.pwd.equals(pwd)) {
                reply(ex, 500, "用户名或密码错误", null);
            } else if (u.phone == null) {
                reply(ex, 500, "该账号未绑定手机号", null);
            } else {
                // The image code stays: the dual-factor login sends it again with the same uid.
                sendSms(key(p.getString("uid")), u.phone);
                reply(ex, 200, "发送成功", "发送成功");
            }
            return;
        }
        sendCodeByModifyPwd(ex, p);
    }

    private void sendVerificationCode(HttpExchange ex, String auth) throws IOException {
        User u = byName(tempTokens.get(auth));
        if (u == null || u.phone == null) {
            reply(ex, 500, u == null ? "凭证无效" : "该账号未绑定手机号", null);
            return;
        }
        sendSms(key(u.phone), u.phone);
        reply(ex, 200, "发送成功", "发送成功");
    }

    private void thirdLogin(HttpExchange ex, JSONObject p) throws IOException {
        if (p.getIntValue("type") != 1) {
            reply(ex, 500, "暂不支持该登录方式", null);
        } else if (blank(p.getString("code"))) {
            reply(ex, 500, "授权失败", null);
        } else {
            reply(ex, 200, "登录成功", issue(byName("admin")));
        }
    }

    private void refreshToken(HttpExchange ex, String auth) throws IOException {
        User u = byName(refreshTokens.get(auth));
        if (u == null) {
            reply(ex, 500, "登录已失效，请重新登录", null);
            return;
        }
        String old = accessOfRefresh.get(auth);
        if (old != null) {
            accessTokens.remove(old);
        }
        String access = token();
        accessTokens.put(access, u.name);
        accessOfRefresh.put(auth, access);
        JSONObject d = userJson(u);
        d.put("mobileCookie", access);
        d.put("refreshCookie", auth);
        d.put("login", true);
        reply(ex, 200, "成功", d);
    }

    private void accountInfo(HttpExchange ex, JSONObject p, String auth) throws IOException {
        if (expired.contains(auth)) {
            reply(ex, 401, "token已过期", null);
            return;
        }
        if (!accessTokens.containsKey(auth)) {
            reply(ex, 500, "未登录", null);
            return;
        }
        JSONArray a = new JSONArray();
        for (String id : String.valueOf(p.getString("userIds")).split(",")) {
            for (User u : users) {
                if (u.id.equals(id.trim())) {
                    a.add(userJson(u));
                }
            }
        }
        reply(ex, 200, "成功", a);
    }

    private void sendCodeSetPhone(HttpExchange ex, JSONObject p) throws IOException {
        String phone = p.getString("phoneNumber");
        if (!checkCaptcha(phone, p.getString("code"))) {
            reply(ex, 500, "验证码错误", null);
        } else if (phone.equals(p.getString("prePhone"))) {
            reply(ex, 500, "新手机号不能与原手机号相同", null);
        } else if (find(phone) != null) {
            reply(ex, 500, "该手机号已被绑定", null);
        } else {
            sendSms(key(phone), phone);
            reply(ex, 200, "发送成功", "发送成功");
        }
    }

    private void sendCodeByModifyPwd(HttpExchange ex, JSONObject p) throws IOException {
        String phone = p.getString("phoneNumber");
        if (!checkCaptcha(phone, p.getString("code"))) {
            reply(ex, 500, "验证码错误", null);
        } else if (find(phone) == null) {
            reply(ex, 500, "该手机号未注册", null);
        } else {
            sendSms(key(phone), phone);
            reply(ex, 200, "发送成功", "发送成功");
        }
    }

    // ---- helpers ----

    private static String key(String s) {
        return s == null ? "" : s;
    }

    private static String captchaKey(JSONObject p) {
        for (String name : new String[]{"uid", "phoneNumber", "userName"}) {
            if (!blank(p.getString(name))) {
                return p.getString(name);
            }
        }
        return null;
    }

    /** A slide passes within 5 px of the kept abscissa, digits when equal; either way the code is used up. */
    private boolean checkCaptcha(String key, String code) {
        Object[] c = captchas.remove(key(key));
        if (c == null || blank(code)) {
            return false;
        }
        if ((int) c[0] == WAY_DIGITS) {
            return c[1].toString().equalsIgnoreCase(code.trim());
        }
        try {
            return Math.abs(Math.round(Float.parseFloat(code.trim())) - (int) c[1]) <= 5;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void sendSms(String key, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(key, code);
        lastSmsCode = code;
        System.out.println("[UcStubServer] SMS to " + phone + ": " + code);
    }

    private User find(String account) {
        for (User u : users) {
            if (account != null && (account.equals(u.name) || account.equals(u.phone) || account.equals(u.email)
                    || account.equalsIgnoreCase(u.idCard))) {
                return u;
            }
        }
        return null;
    }

    private User byName(String name) {
        return name == null ? null : find(name);
    }

    private JSONObject issue(User u) {
        String access = token(), refresh = token();
        accessTokens.put(access, u.name);
        refreshTokens.put(refresh, u.name);
        accessOfRefresh.put(refresh, access);
        JSONObject d = userJson(u);
        d.put("mobileCookie", access);
        d.put("refreshCookie", refresh);
        d.put("login", true);
        return d;
    }

    private static JSONObject userJson(User u) {
        return obj("userId", u.id, "userName", u.name, "realName", u.realName, "phoneNumber", u.phone == null ? "" : u.phone);
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String decrypt(String d2) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(d2)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONObject params(HttpExchange ex) throws IOException {
        JSONObject p = new JSONObject();
        form(p, ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") && body.trim().startsWith("{")) {
            p.putAll(JSON.parseObject(body));
        } else {
            form(p, body);
        }
        return p;
    }

    private static void form(JSONObject p, String s) {
        if (blank(s)) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int code, String message, Object data) throws IOException {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("message", message);
        o.put("data", data);
        send(ex, "application/json;charset=UTF-8", JSON.toJSONString(o, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- PNG drawing (no AWT): solid fills and seven-segment digits ----

    private static int[] solid(int w, int h, int rgb) {
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, rgb);
        return px;
    }

    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    // a, b, c, d, e, f, g as {x, y, w, h} in a 16 x 27 cell
    private static final int[][] SEG_RECTS = {{0, 0, 16, 3}, {13, 0, 3, 14}, {13, 13, 3, 14}, {0, 24, 16, 3},
            {0, 13, 3, 14}, {0, 0, 3, 14}, {0, 12, 16, 3}};

    private static String digitsPng(String code) {
        int w = 24 * code.length() + 8, h = 37;
        int[] px = solid(w, h, 0xEEEEEE);
        for (int n = 0; n < code.length(); n++) {
            int mask = SEGMENTS[code.charAt(n) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((mask >> s & 1) == 0) {
                    continue;
                }
                int[] r = SEG_RECTS[s];
                for (int y = 0; y < r[3]; y++) {
                    for (int x = 0; x < r[2]; x++) {
                        px[(5 + r[1] + y) * w + 8 + n * 24 + r[0] + x] = 0x1F3F8F;
                    }
                }
            }
        }
        return png(w, h, px);
    }

    /** An 8-bit RGB PNG, Base64. */
    private static String png(int w, int h, int[] px) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int c = px[y * w + x];
                        z.write(c >> 16);
                        z.write(c >> 8);
                        z.write(c);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
