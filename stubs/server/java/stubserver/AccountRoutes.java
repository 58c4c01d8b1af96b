package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;

/**
 * The user's account: profile changes (nickname, sex, birthday, profession, enterprise name).
 */
class AccountRoutes extends Routes {
    AccountRoutes(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        route("/app/customer/update", this::update);
        route("/app/enterpriseCustomer/updateNickName", this::enterpriseName);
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
        if (r.has("headImgUrl")) {
            customer.addProperty("headImgUrl", r.param("headImgUrl"));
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
}
