package stubserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;

/**
 * Sign-in and registration: accounts by phone (with its country) or e-mail and a password kept as
 * a SHA-256 hash, verification codes, sign-in sessions, enterprise identities and professions.
 * Codes "sent" by SMS or e-mail, and the answers of image captchas, are written to this server's
 * log (the sign-in services themselves can't be had). The captcha headers of the web check must be
 * present. Two wrong passwords in a row make the account ask for an image code.
 * WeChat sign-in: WeChat's own exchange of an auth code can't be had, so the code a run hands the
 * app (the `wechat login` step) stands for the WeChat user's openid (a customer's "wechatOpenid").
 */
class LoginRoutes extends Routes {
    private static final String MS = BackendServer.MS;
    private static final String NEED_IMAGE_CODE = "warn.login.over.two.err.count";
    private final SecureRandom random = new SecureRandom();
    /** setPasswordCode handed out after a code check, to the account key it was checked for. */
    private final Map<String, String> passwordCodes = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    /** Token to the enterprise id the session acts for ("personal" when none). */
    private final Map<String, String> identities = new HashMap<>();
    /** Token of a WeChat sign-in that no account has yet, to its openid; to the account its bind code went to; to that account once the code is checked. */
    private final Map<String, String> wechatSignIns = new HashMap<>();
    private final Map<String, String> bindAccounts = new HashMap<>();
    private final Map<String, String> bindsChecked = new HashMap<>();

    LoginRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/app/customer/isRegistered", r -> {
            account(r);
            return null;
        });
        route("/app/customer/validateTelOrEmail", this::validateFree);
        route("/app/customer/login", this::login);
        route("/app/customer/sendLoginVerifyCode", r -> send(r, account(r)));
        route("/app/customer/sendReset", r -> send(r, r.has("username") ? account(r) : customer(r)));
        route("/app/customer/sendRegisterVerifyCode", r -> {
            free(r);
            return send(r, null);
        });
        route("/app/customer/validateVerifyCode", this::validateCode);
        route("/app/customer/savePassword", this::register);
        route("/app/customer/resetPassword", this::resetPassword);
        route("/app/customer/logout", r -> {
            identities.remove(r.headers.getOrDefault("token", ""));
            server.sessions.remove(r.headers.getOrDefault("token", ""));
            return null;
        });
        route("/app/enterpriseCustomer/identity", r -> array(mine("enterpriseMembers", customer(r)).stream()
                .map(this::identity).collect(java.util.stream.Collectors.toList())));
        route("/app/enterpriseCustomer/changeIdentity", this::changeIdentity);
        route("/app/tag/findAll", r -> {
            JsonObject info = new JsonObject();
            info.add("tags", localize(list("professions"), r));
            return info;
        });
        route("/app/customer/setTag", this::setTag);
        route("/app/wx/activityConfig/bindActivity", r -> {
            customer(r).addProperty("registerActivityId", r.param("activityId"));
            return "ok";
        });
        route(MS + "/security/verifyBehaviorImageCode", this::verifyImageCode);
        route("/app/oauth2/wx/getToken", this::wechatLogin);
        route("/app/customer/isBindByOtherOauth2", this::linkable);
        route("/app/customer/sendOauth2BindCode", r -> {
            account(r);
            bindAccounts.put(wechatToken(r), key(r));
            return send(r, null);
        });
        route("/app/customer/validateOauth2BindCode", r -> {
            String key = bindAccounts.get(wechatToken(r));
            if (key == null || !r.param("verifyCode").equals(server.codes.get(key))) {
                throw new BackendServer.Refusal("error.verify.code", msg(r, "验证码错误", "Wrong verification code"));
            }
            server.codes.remove(key);
            bindsChecked.put(wechatToken(r), key);
            return null;
        });
        route("/app/customer/oauth2Bind", r -> {
            String key = bindsChecked.remove(wechatToken(r));
            if (key == null) {
                throw new BackendServer.Refusal("error.verify.code", msg(r, "验证已过期，请重新获取验证码", "The check has expired, please get a new code"));
            }
            JsonObject customer = byKey(key);
            linkWechat(customer, r);
            return session(customer, r);
        });
        server.raw(MS + "/security/getImageCode", this::imageCode);
    }

    /** The account a phone number (with its country) or e-mail names. */
    static String key(BackendServer.Request r) {
        String user = r.param("username").trim().toLowerCase();
        return user.contains("@") ? user : r.param("countryIsoCode").toUpperCase() + ":" + user;
    }

    static String key(JsonObject customer, boolean email) {
        return email ? str(customer, "email").toLowerCase()
                : str(customer, "countryIsoCode").toUpperCase() + ":" + str(customer, "telephone");
    }

    private JsonObject byKey(String key) {
        return all("customers").stream().filter(c -> key.equals(key(c, false)) || key.equals(key(c, true)))
                .findFirst().orElse(null);
    }

    /** The account the request names, or the refusal of an unknown one. */
    private JsonObject account(BackendServer.Request r) {
        JsonObject customer = byKey(key(r));
        if (customer == null) {
            throw new BackendServer.Refusal("error.customer.not.exist", msg(r, "该账号未注册", "This account is not registered"));
        }
        return customer;
    }

    /** Refuses a phone (1002) or e-mail (1003) that an account already uses. */
    private void free(BackendServer.Request r) {
        if (byKey(key(r)) != null) {
            boolean email = key(r).contains("@");
            throw new BackendServer.Refusal(email ? "1003" : "1002", email ? msg(r, "该邮箱已被使用", "This e-mail is already in use")
                    : msg(r, "该手机号已被使用", "This phone number is already in use"));
        }
    }

    private Object validateFree(BackendServer.Request r) {
        free(r);
        if (customerOrNull(r) != null) {
            // Signed in: the code goes to the phone or e-mail to be bound (AccountRoutes binds it).
            server.codes.put("bind:" + str(customerOrNull(r), "id"), key(r));
        }
        return customerOrNull(r) == null ? null : send(r, null);
    }

    /** Sends a code to the request's account (or the given customer's phone, else e-mail), after the web check. */
    private Object send(BackendServer.Request r, JsonObject to) {
        if (r.headers.containsKey("captcha-ticket") && r.headers.get("captcha-ticket").isEmpty()) {
            throw new BackendServer.Refusal("error.captcha", msg(r, "请先完成安全验证", "Please pass the security check first"));
        }
        String key = to == null ? key(r) : r.has("username") ? key(r) : key(to, str(to, "telephone").isEmpty());
        String code = String.format("%04d", random.nextInt(10000));
        server.codes.put(key, code);
        System.out.println("[backend] verification code for " + key + ": " + code);
        JsonObject info = new JsonObject();
        info.addProperty("messageInterval", 60);
        return info;
    }

    private Object validateCode(BackendServer.Request r) {
        JsonObject me = customerOrNull(r);
        String key = r.has("username") || me == null ? key(r)
                : server.codes.containsKey(key(me, false)) ? key(me, false) : key(me, true);
        String code = server.codes.get(key);
        if (code == null || !code.equals(r.param("verifyCode"))) {
            throw new BackendServer.Refusal("error.verify.code", msg(r, "验证码错误", "Wrong verification code"));
        }
        server.codes.remove(key);
        String setPasswordCode = UUID.randomUUID().toString();
        passwordCodes.put(setPasswordCode, key);
        JsonObject info = new JsonObject();
        info.addProperty("setPasswordCode", setPasswordCode);
        return info;
    }

    /** The account key a setPasswordCode was handed out for; each is good once. */
    private String checked(BackendServer.Request r) {
        String key = passwordCodes.remove(r.param("setPasswordCode"));
        if (key == null) {
            throw new BackendServer.Refusal("error.verify.code", msg(r, "验证已过期，请重新获取验证码", "The check has expired, please get a new code"));
        }
        return key;
    }

    private Object login(BackendServer.Request r) {
        String key = key(r);
        JsonObject customer = account(r);
        if ("3".equals(r.param("authWay"))) {
            if (!r.param("verifyCode").equals(server.codes.get(key))) {
                throw new BackendServer.Refusal("error.verify.code", msg(r, "验证码错误", "Wrong verification code"));
            }
            server.codes.remove(key);
        } else {
            if (failures.getOrDefault(key, 0) >= 2) {
                throw new BackendServer.Refusal(NEED_IMAGE_CODE, msg(r, "请输入图形验证码", "Please enter the image code"));
            }
            if (!hash(r.param("password")).equals(str(customer, "password"))) {
                failures.merge(key, 1, Integer::sum);
                throw new BackendServer.Refusal("error.password", msg(r, "账号或密码错误", "Wrong account or password"));
            }
        }
        failures.remove(key);
        return session(customer, r);
    }

    /** Registration: a checked phone or e-mail becomes a new account, signed in (LoginBean). */
    private Object register(BackendServer.Request r) {
        String key = checked(r);
        if (byKey(key) != null) {
            throw new BackendServer.Refusal(key.contains("@") ? "1003" : "1002", msg(r, "该账号已注册", "This account is already registered"));
        }
        JsonObject customer = new JsonObject();
        String id = String.valueOf(10001 + list("customers").size());
        customer.addProperty("id", id);
        customer.addProperty("customerCode", "CS" + id);
        if (key.contains("@")) {
            customer.addProperty("email", key);
        }
        String phone = key.contains("@") ? r.param("telephone") : key.substring(key.indexOf(':') + 1);
        if (!phone.isEmpty()) {
            customer.addProperty("telephone", phone);
            customer.addProperty("countryIsoCode", r.param("countryIsoCode").toUpperCase());
            customer.addProperty("phoneCode", "CN".equalsIgnoreCase(r.param("countryIsoCode")) ? "86" : "");
        }
        customer.addProperty("nickname", (key.contains("@") ? key.substring(0, key.indexOf('@')) : "user" + id));
        customer.addProperty("status", 1);
        customer.addProperty("created", System.currentTimeMillis());
        customer.addProperty("registerWay", r.param("registerWay"));
        customer.addProperty("latitude", r.number("lat", 0));
        customer.addProperty("longitude", r.number("lng", 0));
        customer.addProperty("lang", zh(r) ? "zh_CN" : "en_US");
        if (r.has("password")) {
            customer.addProperty("password", hash(r.param("password")));
        }
        linkWechat(customer, r);
        list("customers").add(customer);
        return session(customer, r);
    }

    private Object resetPassword(BackendServer.Request r) {
        JsonObject customer = byKey(checked(r));
        customer.addProperty("password", hash(r.param("password")));
        failures.remove(key(customer, false));
        failures.remove(key(customer, true));
        return null;
    }

    /** A linked WeChat signs its customer in (status 1); an unknown one gets a token for binding a phone (status 0). */
    private Object wechatLogin(BackendServer.Request r) {
        if (r.param("code").isEmpty()) {
            throw new BackendServer.Refusal("error.param", msg(r, "微信授权失败", "WeChat authorization failed"));
        }
        JsonObject customer = find("customers", "wechatOpenid", r.param("code"));
        if (customer != null) {
            JsonObject info = session(customer, r);
            info.addProperty("status", 1);
            return info;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        wechatSignIns.put(token, r.param("code"));
        JsonObject info = new JsonObject();
        info.addProperty("status", 0);
        info.addProperty("token", token);
        return info;
    }

    /** The token of the request's pending WeChat sign-in. */
    private String wechatToken(BackendServer.Request r) {
        String token = r.headers.getOrDefault("token", "");
        if (!wechatSignIns.containsKey(token)) {
            throw new BackendServer.Refusal(TOKEN_INVALID, msg(r, "请重新使用微信登录", "Please sign in with WeChat again"));
        }
        return token;
    }

    /** Whether the phone or e-mail has an account (isRegister 1), refused when that account has another WeChat (1002). */
    private Object linkable(BackendServer.Request r) {
        wechatToken(r);
        JsonObject customer = byKey(key(r));
        if (customer != null && num(customer, "isWechatBinded") == 1) {
            throw new BackendServer.Refusal("1002", msg(r, "该账号已绑定其他微信", "This account is linked to another WeChat"));
        }
        JsonObject info = new JsonObject();
        info.addProperty("isRegister", customer == null ? 0 : 1);
        return info;
    }

    /** Links the request's pending WeChat sign-in, if any, to the customer. */
    private void linkWechat(JsonObject customer, BackendServer.Request r) {
        String openid = wechatSignIns.remove(r.headers.getOrDefault("token", ""));
        if (openid != null) {
            customer.addProperty("wechatOpenid", openid);
            customer.addProperty("isWechatBinded", 1);
        }
    }

    /** A new session for the customer: LoginBean {status, token, registerWay, customerInfo}. */
    private JsonObject session(JsonObject customer, BackendServer.Request r) {
        String token = UUID.randomUUID().toString().replace("-", "");
        server.sessions.put(token, str(customer, "id"));
        identities.put(token, "personal");
        customer.addProperty("lastLogin", System.currentTimeMillis());
        JsonObject info = new JsonObject();
        info.addProperty("status", str(customer, "status").equals("2") ? 1 : 0);
        info.addProperty("token", token);
        info.addProperty("registerWay", str(customer, "registerWay").isEmpty() ? "NORMAL" : str(customer, "registerWay"));
        info.add("customerInfo", pick(customer, r, "id", "telephone", "phoneCode", "email", "customerCode", "nickname",
                "headImgUrl", "tagName", "sex", "status", "created", "lastLogin", "birthday", "credit",
                "isWechatBinded", "isQqBinded"));
        return info;
    }

    /** One enterprise membership as IdentityBean {model, includes.Enterprise}. */
    private JsonObject identity(JsonObject member) {
        JsonObject model = new JsonObject();
        model.addProperty("id", str(member, "id"));
        model.addProperty("name", str(member, "name"));
        model.addProperty("enterpriseCustomerCode", str(member, "enterpriseCustomerCode"));
        model.addProperty("status", (int) num(member, "status"));
        model.addProperty("created", (long) num(member, "created"));
        JsonObject includes = new JsonObject();
        includes.add("Enterprise", find("enterprises", "id", str(member, "enterpriseId")));
        JsonObject identity = new JsonObject();
        identity.add("model", model);
        identity.add("includes", includes);
        return identity;
    }

    /** Acting for an enterprise needs an approved membership (status 10; 0 is under review, 20 no service); no enterpriseId acts personally. */
    private Object changeIdentity(BackendServer.Request r) {
        JsonObject customer = customer(r);
        if (r.has("enterpriseId")) {
            JsonObject member = mine("enterpriseMembers", customer).stream()
                    .filter(m -> str(m, "enterpriseId").equals(r.param("enterpriseId"))).findFirst().orElse(null);
            if (member == null) {
                throw new BackendServer.Refusal("4014", msg(r, "您已不是该企业成员", "You are no longer a member of this enterprise"));
            }
            if (num(member, "status") != 10) {
                throw new BackendServer.Refusal("4015", msg(r, "企业认证尚未通过", "The enterprise is not verified yet"));
            }
        }
        identities.put(r.headers.get("token"), r.has("enterpriseId") ? r.param("enterpriseId") : "personal");
        return null;
    }

    private Object setTag(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject tag = find("professions", "id", r.param("tagId"));
        if (tag == null) {
            throw new BackendServer.Refusal("error.param", msg(r, "职业不存在", "No such profession"));
        }
        customer.add("tagName", tag.get("tagName"));
        return null;
    }

    /** The image captcha: its answer goes to the log, the picture shows it as seven-segment digits. */
    private byte[] imageCode(BackendServer.Request r) throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        server.codes.put("image:" + r.param("username").trim().toLowerCase(), code);
        System.out.println("[backend] image code for " + r.param("username") + ": " + code);
        int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        int[][] bars = {{4, 0, 16, 3}, {20, 3, 3, 14}, {20, 20, 3, 14}, {4, 34, 16, 3}, {1, 20, 3, 14}, {1, 3, 3, 14}, {4, 17, 16, 3}};
        BufferedImage image = new BufferedImage(159, 60, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF0F7));
        g.fillRect(0, 0, 159, 60);
        g.setColor(new Color(0x2A2F6B));
        for (int d = 0; d < 4; d++) {
            int bits = segments[code.charAt(d) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((bits >> s & 1) != 0) {
                    g.fillRect(22 + d * 32 + bars[s][0], 11 + bars[s][1], bars[s][2], bars[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private Object verifyImageCode(BackendServer.Request r) {
        String user = r.param("username").trim().toLowerCase();
        String code = server.codes.remove("image:" + user);
        if (code == null || !code.equals(r.param("imageCode"))) {
            throw new BackendServer.Refusal("error.image.code", msg(r, "图形验证码错误", "Wrong image code"));
        }
        failures.keySet().removeIf(k -> k.equals(user) || k.endsWith(":" + user));
        return null;
    }

    static String hash(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
