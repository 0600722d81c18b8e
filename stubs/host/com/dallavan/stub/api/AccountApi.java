/*
 * STAND-IN for the hospital's web service (not the real one): accounts — login by password or by SMS
 * code (login/sendsms, login/codelogin), register with an SMS code, password reset by SMS code,
 * password change, profile completion, logout. SMS codes are not sent: they are printed to stdout
 * and kept for {@link #lastCode(String)}.
 */
package com.dallavan.stub.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.stub.HospitalServer;
import com.dallavan.stub.HospitalServer.ApiError;
import com.dallavan.stub.HospitalServer.Req;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** "login:", "register:" or "findpsw:" + mobile -> code */
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Map<String, String> LAST_CODES = new HashMap<>();
    /** mobiles whose reset code was verified and may set a new password */
    private static final Set<String> VERIFIED = new HashSet<>();

    private AccountApi() {
    }

    public static void register() {
        HospitalServer.route("login", AccountApi::login);
        HospitalServer.route("login/sendsms", req -> sendCodeToAccount(req, "login:"));
        HospitalServer.route("login/codelogin", req -> {
            String mobile = req.get("mobile").trim();
            checkCode("login:", mobile, req.get("code"));
            return session(req, account(mobile));
        });
        HospitalServer.route("register/verifyMobileSendSms", req -> {
            String mobile = mobile(req);
            if (account(mobile) != null) {
                throw new ApiError(0, "该手机号已注册");
            }
            sendCode("register:", mobile);
            return null;
        });
        HospitalServer.route("register", AccountApi::registerAccount);
        HospitalServer.route("findpsw/mobileisexists", req -> sendCodeToAccount(req, "findpsw:"));
        HospitalServer.route("findpsw/verifycode", req -> {
            String mobile = req.get("mobile");
            checkCode("findpsw:", mobile, req.get("code"));
            synchronized (CODES) {
                VERIFIED.add(mobile);
            }
            return null;
        });
        HospitalServer.route("findpsw/modifypwd", req -> {
            String mobile = req.get("mobile");
            synchronized (CODES) {
                if (!VERIFIED.contains(mobile)) {
                    throw new ApiError(0, "请先验证手机号");
                }
            }
            JSONObject account = account(mobile);
            if (account == null) {
                throw new ApiError(0, "该手机号未注册");
            }
            if (req.get("password").isEmpty()) {
                throw new ApiError(0, "请输入新密码");
            }
            account.put("password", HospitalServer.md5Hex(req.get("password")));
            synchronized (CODES) {
                VERIFIED.remove(mobile);
            }
            return null;
        });
        HospitalServer.route("auth/ainfo/modifypassword", req -> {
            JSONObject user = req.user();
            if (!user.getString("id").equals(req.get("uid"))) {
                throw new ApiError(0, "用户信息不匹配");
            }
            if (!HospitalServer.md5Hex(req.get("oldpwd")).equals(user.getString("password"))) {
                throw new ApiError(0, "原密码错误");
            }
            if (req.get("newpwd").isEmpty()) {
                throw new ApiError(0, "请输入新密码");
            }
            user.put("password", HospitalServer.md5Hex(req.get("newpwd")));
            return null;
        });
        HospitalServer.route("auth/ainfo/completeinfo", req -> {
            JSONObject user = req.user();
            for (String key : new String[]{"docJobNumber", "realname", "sexcode", "idcard"}) {
                if (req.get(key).trim().isEmpty()) {
                    throw new ApiError(0, "请填写完整信息");
                }
            }
            user.put("docJobNumber", req.get("docJobNumber").trim());
            user.put("realname", req.get("realname").trim());
            user.put("sexcode", req.getInt("sexcode", 0));
            user.put("idcard", req.get("idcard").trim());
            return null;
        });
        HospitalServer.route("auth/ainfo/logout", req -> {
            HospitalServer.closeSession(req);
            return null;
        });
    }

    /** The last SMS code issued to this mobile (login, register or password reset), or null. */
    public static String lastCode(String mobile) {
        synchronized (CODES) {
            return LAST_CODES.get(mobile);
        }
    }

    /** username = mobile or job number, password as typed; data = the account with token and sn. */
    private static Object login(Req req) {
        String username = req.get("username").trim();
        if (username.isEmpty() || req.get("password").isEmpty()) {
            throw new ApiError(0, "请输入账号和密码");
        }
        JSONObject account = null;
        for (Object o : accounts()) {
            JSONObject a = (JSONObject) o;
            if (username.equals(a.getString("mobile")) || username.equals(a.getString("docJobNumber"))) {
                account = a;
            }
        }
        if (account == null || !HospitalServer.md5Hex(req.get("password")).equals(account.getString("password"))) {
            throw new ApiError(0, "账号或密码错误");
        }
        return session(req, account);
    }

    /** The account with a new session: token and sn. */
    private static Object session(Req req, JSONObject account) {
        String[] session = HospitalServer.openSession(account);
        JSONObject user = publicRecord(account);
        user.put("token", session[0]);
        user.put("sn", session[1]);
        req.msg("登录成功");
        return user;
    }

    /** mobile, password (md5 hex from the app), code; data = the new account. */
    private static Object registerAccount(Req req) {
        String mobile = mobile(req);
        if (req.get("password").isEmpty()) {
            throw new ApiError(0, "请输入密码");
        }
        if (account(mobile) != null) {
            throw new ApiError(0, "该手机号已注册");
        }
        checkCode("register:", mobile, req.get("code"));
        int id = 0;
        for (Object o : accounts()) {
            id = Math.max(id, ((JSONObject) o).getIntValue("id"));
        }
        JSONObject account = new JSONObject(true);
        account.put("id", id + 1);
        account.put("doctorId", UUID.randomUUID().toString());
        account.put("mobile", mobile);
        account.put("password", req.get("password").toLowerCase());
        account.put("realname", "");
        account.put("header", "");
        account.put("departments", new JSONArray());
        accounts().add(account);
        return publicRecord(account);
    }

    private static String mobile(Req req) {
        String mobile = req.get("mobile").trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(0, "请输入正确的手机号");
        }
        return mobile;
    }

    /** Sends a code under this purpose to the request's mobile, which must be registered. */
    private static Object sendCodeToAccount(Req req, String purpose) {
        String mobile = mobile(req);
        if (account(mobile) == null) {
            throw new ApiError(0, "该手机号未注册");
        }
        sendCode(purpose, mobile);
        return null;
    }

    private static void sendCode(String purpose, String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (CODES) {
            CODES.put(purpose + mobile, code);
            LAST_CODES.put(mobile, code);
        }
        System.out.println("[hospital stand-in] SMS to " + mobile + ": 验证码 " + code);
    }

    private static void checkCode(String purpose, String mobile, String code) {
        synchronized (CODES) {
            if (code.isEmpty() || !code.equals(CODES.get(purpose + mobile))) {
                throw new ApiError(0, "验证码错误");
            }
            CODES.remove(purpose + mobile);
        }
    }

    private static JSONArray accounts() {
        return HospitalServer.data("core").getJSONArray("accounts");
    }

    private static JSONObject account(String mobile) {
        for (Object o : accounts()) {
            if (mobile.equals(((JSONObject) o).getString("mobile"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject publicRecord(JSONObject account) {
        JSONObject user = new JSONObject(true);
        user.putAll(account);
        user.remove("password");
        return user;
    }
}
