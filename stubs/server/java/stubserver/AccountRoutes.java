package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The user's account: profile changes (avatar, nickname, sex, birthday, profession, enterprise name), and
 * binding or changing the phone or e-mail: a code to the old one first (its check hands out an
 * unbindCode), then a code to the new one, which must be free (the codes go to the log, as in
 * LoginRoutes).
 */
class AccountRoutes extends Routes {
    /** setPasswordCode handed out by validatePassword, to the customer id; each is good once. */
    private final Map<String, String> passwordCodes = new HashMap<>();
    /** preCertificateCode handed out for a checked phone code, to the customer id. */
    private final Map<String, String> preCertificates = new HashMap<>();
    /** unbindCode to "customerId:telOrEmail" (1 phone, 2 e-mail); each is good once. */
    private final Map<String, String> unbindCodes = new HashMap<>();
    AccountRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/app/customer/update", this::update);
        route("/app/enterpriseCustomer/updateNickName", this::enterpriseName);
        route("/app/customer/sendBindVerifyCode", this::sendToOld);
        route("/app/customer/validateUnbindVerifyCode", this::checkOld);
        route("/app/customer/sendNewBindVerifyCode", this::sendToNew);
        route("/app/customer/bind", this::bind);
        route("/app/customer/isPasswordSet", r -> {
            JsonObject info = new JsonObject();
            info.addProperty("passwordSet", str(customer(r), "password").isEmpty() ? 0 : 1);
            return info;
        });
        route("/app/customer/validatePassword", this::checkPassword);
        route("/app/customer/updatePassword", this::updatePassword);
        route("/app/customer/unbindOauth2", this::unbindSocial);
        route("/app/customer/bindOauth2", this::bindWechat);
        route("/app/customer/setNewPassword", this::setPassword);
        route("/app/feedback/add", this::feedback);
        route("/app/customer/logoutUrl", r -> "/pages/zxxy.html");
        route(BackendServer.MS + "/user/app/customer/revoke/info", this::revokeInfo);
        route(BackendServer.MS + "/user/app/customer/revoke", this::revoke);
        route(BackendServer.MS + "/user/app/customer/revoke/again", this::revoke);
        String cert = BackendServer.MS + "/user/app/customerCertificateInfo/";
        route(cert + "getCheckStatus", this::checkStatus);
        route(cert + "sendIdCode", r -> {
            sendCode(LoginRoutes.key(customer(r), false));
            return null;
        });
        route(cert + "getPreCertificateCode", this::preCertificate);
        route(cert + "isCertificate", r -> "PASSED".equals(str(find("certificates", "customerId", str(customer(r), "id")), "checkStatus")));
        route(cert + "uploadIdentifierInfo", this::uploadIdentity);
        route(BackendServer.MS + "/ambassador/app/agent/cash/preWithdraw", this::preWithdraw);
        route(BackendServer.MS + "/ambassador/app/agent/cash/withdraw", r -> {
            // the payout goes through WeChat Pay, a billing service that can't be had here
            throw new BackendServer.Refusal("wechatPay.unavailable", msg(r, "微信支付暂不可用，提现未完成", "WeChat Pay is not available, the withdrawal was not made"));
        });
    }

    /** Changes only the fields sent; an empty birthday clears it, a date is kept as Shanghai midnight. */
    private Object update(BackendServer.Request r) {
        JsonObject customer = customer(r);
        if (r.has("nickname")) {
            if (r.param("nickname").trim().length() > 20) {
                throw new BackendServer.Refusal("error.param", msg(r, "昵称最多20个字", "The nickname has at most 20 characters"));
            }
            customer.addProperty("nickname", r.param("nickname").trim());
        }
        if (r.has("sex")) {
            customer.addProperty("sex", (int) r.number("sex", 0));
        }
        if (r.params.containsKey("birthday")) {
            try {
                customer.addProperty("birthday", r.has("birthday") ? LocalDate.parse(r.param("birthday"))
                        .atStartOfDay(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli() : 0);
            } catch (DateTimeParseException e) {
                throw new BackendServer.Refusal("error.param", msg(r, "生日格式错误", "Wrong birthday format"));
            }
        }
        if (r.has("profession")) {
            customer.addProperty("tagName", r.param("profession"));
        }
        if (r.files.containsKey("headImg")) {
            customer.addProperty("headImgUrl", upload(r.files.get("headImg")));
        }
        return null;
    }

    /** Renames the customer's own enterprise identity. */
    private Object enterpriseName(BackendServer.Request r) {
        JsonObject member = mine("enterpriseMembers", customer(r)).stream()
                .filter(m -> str(m, "id").equals(r.param("enterpriseCustomerId"))).findFirst().orElse(null);
        if (member == null || r.param("nickName").trim().isEmpty()) {
            throw new BackendServer.Refusal("error.param", msg(r, "名称不能为空", "The name can't be empty"));
        }
        member.addProperty("name", r.param("nickName").trim());
        return null;
    }

    private static void checkCode(BackendServer server, BackendServer.Request r, String key) {
        String code = key == null ? null : server.codes.get(key);
        if (code == null || !code.equals(r.param("verifyCode"))) {
            throw new BackendServer.Refusal("error.verify.code", msg(r, "验证码错误", "Wrong verification code"));
        }
        server.codes.remove(key);
    }

    private Object sendCode(String key) {
        // Four digits, zero-padded (a draw of 42 gives 0042); the code is only printed below and
        // kept in server.codes, so no text message or e-mail leaves this server.
        String code = String.format("%04d", new java.util.Random().nextInt(10000));
        server.codes.put(key, code);
        System.out.println("[backend] verification code for " + key + ": " + code);
        JsonObject info = new JsonObject();
        info.addProperty("messageInterval", 60);
        return info;
    }

    /** A code to the phone (telOrEmail 1) or e-mail (2) now bound. */
    private Object sendToOld(BackendServer.Request r) {
        JsonObject customer = customer(r);
        boolean email = "2".equals(r.param("telOrEmail"));
        if (str(customer, email ? "email" : "telephone").isEmpty()) {
            throw new BackendServer.Refusal("error.param", msg(r, "尚未绑定", "Nothing is bound yet"));
        }
        server.codes.put("unbind:" + str(customer, "id"), email ? "2" : "1");
        return sendCode(LoginRoutes.key(customer, email));
    }

    private Object checkOld(BackendServer.Request r) {
        JsonObject customer = customer(r);
        String kind = server.codes.getOrDefault("unbind:" + str(customer, "id"), "1");
        checkCode(server, r, LoginRoutes.key(customer, "2".equals(kind)));
        String unbindCode = UUID.randomUUID().toString();
        unbindCodes.put(unbindCode, str(customer, "id") + ":" + kind);
        JsonObject info = new JsonObject();
        info.addProperty("unbindCode", unbindCode);
        return info;
    }

    /** With a checked unbindCode, a code to the new phone or e-mail, which no account may use. */
    private Object sendToNew(BackendServer.Request r) {
        JsonObject customer = customer(r);
        String checked = unbindCodes.get(r.param("unbindCode"));
        if (checked == null || !checked.startsWith(str(customer, "id") + ":")) {
            throw new BackendServer.Refusal("error.verify.code", msg(r, "验证已过期，请重新获取验证码", "The check has expired, please get a new code"));
        }
        String key = LoginRoutes.key(r);
        boolean taken = all("customers").stream().anyMatch(c -> key.equals(LoginRoutes.key(c, false)) || key.equals(LoginRoutes.key(c, true)));
        if (taken) {
            boolean email = key.contains("@");
            throw new BackendServer.Refusal(email ? "1003" : "1002", email ? msg(r, "该邮箱已被使用", "This e-mail is already in use")
                    : msg(r, "该手机号已被使用", "This phone number is already in use"));
        }
        unbindCodes.remove(r.param("unbindCode"));
        server.codes.put("bind:" + str(customer, "id"), key);
        return sendCode(key);
    }

    /** Binds the phone or e-mail the last code went to (validateTelOrEmail or sendNewBindVerifyCode). */
    private Object bind(BackendServer.Request r) {
        JsonObject customer = customer(r);
        String key = server.codes.get("bind:" + str(customer, "id"));
        checkCode(server, r, key);
        server.codes.remove("bind:" + str(customer, "id"));
        if (key.contains("@")) {
            customer.addProperty("email", key);
        } else {
            String iso = key.substring(0, key.indexOf(':'));
            customer.addProperty("countryIsoCode", iso);
            customer.addProperty("telephone", key.substring(key.indexOf(':') + 1));
            customer.addProperty("phoneCode", "CN".equals(iso) ? "86" : str(customer, "phoneCode"));
        }
        return null;
    }

    /** The old password checked hands out a setPasswordCode for updatePassword. */
    private Object checkPassword(BackendServer.Request r) {
        JsonObject customer = customer(r);
        if (!LoginRoutes.hash(r.param("password")).equals(str(customer, "password"))) {
            throw new BackendServer.Refusal("error.password", msg(r, "原密码错误", "The old password is wrong"));
        }
        String code = UUID.randomUUID().toString();
        passwordCodes.put(code, str(customer, "id"));
        JsonObject info = new JsonObject();
        info.addProperty("setPasswordCode", code);
        return info;
    }

    private Object updatePassword(BackendServer.Request r) {
        JsonObject customer = customer(r);
        if (!str(customer, "id").equals(passwordCodes.remove(r.param("setPasswordCode")))) {
            throw new BackendServer.Refusal("error.verify.code", msg(r, "验证已过期，请重新验证", "The check has expired, please verify again"));
        }
        customer.addProperty("password", LoginRoutes.hash(r.param("password")));
        return null;
    }

    /** A first password, for an account made without one (a code sign-up). */
    private Object setPassword(BackendServer.Request r) {
        JsonObject customer = customer(r);
        if (!str(customer, "password").isEmpty()) {
            throw new BackendServer.Refusal("error.password", msg(r, "已设置过密码", "A password is already set"));
        }
        customer.addProperty("password", LoginRoutes.hash(r.param("password")));
        return null;
    }

    /** Unlinks WeChat (oauth2Type 1) or QQ (2). */
    private Object unbindSocial(BackendServer.Request r) {
        JsonObject customer = customer(r);
        String flag = "1".equals(r.param("oauth2Type")) ? "isWechatBinded" : "2".equals(r.param("oauth2Type")) ? "isQqBinded" : null;
        if (flag == null || num(customer, flag) != 1) {
            throw new BackendServer.Refusal("error.param", msg(r, "未绑定该账号", "This account is not linked"));
        }
        customer.addProperty(flag, 0);
        if (flag.equals("isWechatBinded")) {
            customer.remove("wechatOpenid");
        }
        return null;
    }

    /** Links the WeChat whose auth code (its openid here, as in LoginRoutes) the request carries; QQ's sign-in has no stand-in that succeeds. */
    private Object bindWechat(BackendServer.Request r) {
        JsonObject customer = customer(r);
        if (!"1".equals(r.param("oauth2Type")) || r.param("code").isEmpty()) {
            throw new BackendServer.Refusal("error.param", msg(r, "授权失败", "Authorization failed"));
        }
        if (find("customers", "wechatOpenid", r.param("code")) != null) {
            throw new BackendServer.Refusal("error.oauth2.binded", msg(r, "该微信已绑定其他账号", "This WeChat is linked to another account"));
        }
        customer.addProperty("wechatOpenid", r.param("code"));
        customer.addProperty("isWechatBinded", 1);
        return null;
    }

    /** Keeps a feedback with its pictures (imgs[0], imgs[1] ..) in the store's "feedbacks". */
    private Object feedback(BackendServer.Request r) {
        JsonObject customer = customer(r);
        if (r.param("content").trim().isEmpty()) {
            throw new BackendServer.Refusal("error.param", msg(r, "请输入反馈内容", "Please describe your feedback"));
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("customerId", str(customer, "id"));
        feedback.addProperty("content", r.param("content").trim());
        com.google.gson.JsonArray imgs = new com.google.gson.JsonArray();
        r.files.entrySet().stream().filter(f -> f.getKey().startsWith("imgs[")).sorted(Map.Entry.comparingByKey())
                .forEach(f -> imgs.add(upload(f.getValue())));
        feedback.add("imgs", imgs);
        feedback.addProperty("created", System.currentTimeMillis());
        list("feedbacks").add(feedback);
        return null;
    }

    /** The customer's account deletion: appliedStatus 10 once applied, the application's status 0 pending, 20 refused. */
    private Object revokeInfo(BackendServer.Request r) {
        JsonObject revoke = find("revokes", "customerId", str(customer(r), "id"));
        JsonObject info = new JsonObject();
        info.addProperty("appliedStatus", revoke == null ? 0 : 10);
        if (revoke != null) {
            info.add("customerRevoke", pick(revoke, r, "reason", "status", "rejectReason"));
        }
        return info;
    }

    /** Applies for the deletion (again after a refusal); the service reviews it. */
    private Object revoke(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject revoke = find("revokes", "customerId", str(customer, "id"));
        boolean again = r.path.endsWith("/again");
        if (again != (revoke != null && num(revoke, "status") == 20) || r.param("reason").trim().isEmpty()) {
            throw new BackendServer.Refusal("error.param", msg(r, "无法提交注销申请", "The deletion can't be applied for"));
        }
        if (revoke == null) {
            revoke = new JsonObject();
            revoke.addProperty("customerId", str(customer, "id"));
            list("revokes").add(revoke);
        }
        revoke.addProperty("reason", r.param("reason").trim());
        revoke.addProperty("status", 0);
        revoke.remove("rejectReason");
        return null;
    }

    /** The real-name check of the customer's ID card: EMPTY before any upload, then PENDING, PASSED or FAILED (with failedReason). */
    private Object checkStatus(BackendServer.Request r) {
        JsonObject certificate = find("certificates", "customerId", str(customer(r), "id"));
        JsonObject info = new JsonObject();
        info.addProperty("checkStatus", certificate == null ? "EMPTY" : str(certificate, "checkStatus"));
        info.addProperty("failedReason", str(certificate, "failedReason"));
        return info;
    }

    /** The code sent to the customer's phone, checked, hands out a preCertificateCode for the withdrawal or the upload. */
    private Object preCertificate(BackendServer.Request r) {
        JsonObject customer = customer(r);
        String key = LoginRoutes.key(customer, false);
        if (!r.param("code").equals(server.codes.get(key))) {
            throw new BackendServer.Refusal("error.verify.code", msg(r, "验证码错误", "Wrong verification code"));
        }
        server.codes.remove(key);
        String code = UUID.randomUUID().toString();
        preCertificates.put(code, str(customer, "id"));
        return code;
    }

    /** Name, ID number and both sides of the ID card; the check then waits for the service's review. */
    private Object uploadIdentity(BackendServer.Request r) {
        JsonObject customer = customer(r);
        if (!str(customer, "id").equals(preCertificates.get(r.param("preCertificateCode")))) {
            throw new BackendServer.Refusal("error.verify.code", msg(r, "验证已过期，请重新验证", "The check has expired, please verify again"));
        }
        if (r.param("name").trim().isEmpty() || !r.param("idCardNumber").matches("\\d{17}[\\dXx]")
                || !r.files.containsKey("frontIdCardPic") || !r.files.containsKey("backIdCardPic")) {
            throw new BackendServer.Refusal("error.param", msg(r, "请填写正确的姓名、身份证号并上传身份证正反面", "Enter your name and ID number and upload both sides of the ID card"));
        }
        JsonObject certificate = find("certificates", "customerId", str(customer, "id"));
        if (certificate == null) {
            certificate = new JsonObject();
            certificate.addProperty("customerId", str(customer, "id"));
            list("certificates").add(certificate);
        }
        certificate.addProperty("name", r.param("name").trim());
        certificate.addProperty("idCardNumber", r.param("idCardNumber"));
        certificate.addProperty("frontIdCardPic", upload(r.files.get("frontIdCardPic")));
        certificate.addProperty("backIdCardPic", upload(r.files.get("backIdCardPic")));
        certificate.addProperty("checkStatus", "PENDING");
        certificate.remove("failedReason");
        return null;
    }

    /** With the phone's preCertificateCode, the whole withdrawable cash as a pending withdrawal, taxed 20% above 800 yuan in all. */
    private Object preWithdraw(BackendServer.Request r) {
        JsonObject customer = customer(r);
        JsonObject agent = find("ambassadorAgents", "customerId", str(customer, "id"));
        if (agent == null || !str(customer, "id").equals(preCertificates.get(r.param("code")))) {
            throw new BackendServer.Refusal("error.verify.code", msg(r, "验证已过期，请重新验证", "The check has expired, please verify again"));
        }
        double amount = num(agent.getAsJsonObject("cashSummary"), "amountWithdrawable");
        double before = num(agent, "withdrawnBefore");
        double tax = Math.round((Math.max(0, before + amount - 800) - Math.max(0, before - 800)) * 20) / 100.0;
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("id", "W" + (list("withdrawals").size() + 15001));
        withdrawal.addProperty("orderNum", str(withdrawal, "id"));
        withdrawal.addProperty("customerId", str(customer, "id"));
        withdrawal.addProperty("amount", amount);
        withdrawal.addProperty("withdrawAmount", amount);
        withdrawal.addProperty("tax", tax);
        withdrawal.addProperty("amountAfterTax", amount - tax);
        withdrawal.addProperty("withdrawnBefore", before);
        withdrawal.addProperty("withdrawnToday", num(agent, "withdrawnToday"));
        withdrawal.addProperty("blocking", false);
        list("withdrawals").add(withdrawal);
        return withdrawal;
    }
}
