/*
 * Backend stand-in (see Backend): accounts, login, profile, contacts, positions, service config,
 * the app update and uploads.
 */
package server;

import static server.Backend.arr;
import static server.Backend.fail;
import static server.Backend.obj;
import static server.Backend.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

final class AccountRoutes {
    private AccountRoutes() { }

    static void register(Backend b) {
        Store st = b.store;

        b.on("POST", "user/login", q -> {
            String[] basic = q.basic();
            JsonObject u;
            String token;
            if (basic != null) {
                u = st.userByPhone(basic[0]);
                if (u == null || !s(u, "password").equals(basic[1])) throw fail(401, "账号或密码错误");
                boolean hadSession = st.tokens.containsValue(u);
                token = st.login(u);
                // a login elsewhere ends the other session: the app re-checks its token on this message
                if (hadSession) b.publish(Store.topic(u), "{\"type\":\"token_status\",\"request\":\"\"}");
            } else {
                token = q.tokenSent();
                if (token == null) throw fail(401, "用户信息失效，请重新登录");
                u = st.userByToken(token);
                st.lastLogin = u;
            }
            Backend.Raw r = new Backend.Raw(200, "application/json; charset=utf-8", Backend.GSON.toJson(
                    obj("code", "0", "msg", "ok", "data", obj("role_id", Store.role(u)))).getBytes("UTF-8"));
            r.headers.put("X-Sitewhere-JWT", token);
            return r;
        });

        b.on("GET", "sys/getPhoneSmsCode", q -> {
            String phone = q.s("userPhone");
            if (!phone.matches("\\d{6,15}")) throw fail(400, "手机号格式错误");
            boolean known = st.userByPhone(phone) != null;
            if ("2".equals(q.s("type")) && known) throw fail(400, "该手机号已注册");
            if ("3".equals(q.s("type")) && !known) throw fail(400, "该手机号未注册");
            st.sendSms(phone);
            return obj("message", "验证码已发送");
        });

        b.on("POST", "maintstaff/register", q -> {
            String phone = q.s("maintStaffPhonenum"), pwd = q.s("maintStaffAppPassword"), name = q.s("maintStaffName");
            if (phone.isEmpty() || pwd.isEmpty() || name.isEmpty()) throw fail(400, "请填写完整信息");
            if (st.userByPhone(phone) != null) throw fail(400, "该手机号已注册");
            st.checkSms(phone, q.s("smsCode"));
            String id = st.id();
            JsonObject u = obj("phone", phone, "password", pwd, "role", "1001", "maint_staff_id", id, "maint_staff_name", name,
                    "maint_staff_phonenum", phone, "maint_company_id", "", "maint_company_name", "", "team_id", "", "team_name", "",
                    "duty_name", "技工", "staff_state", "1", "staff_sign", "", "maint_staff_photo_url", "",
                    "sip_id", String.valueOf(1 + st.t("users").stream().mapToLong(x -> {
                        try { return Long.parseLong(s(x, "sip_id")); } catch (NumberFormatException e) { return 8000; }
                    }).max().orElse(8000)), "sip_password", id);
            st.t("users").add(u);
            return obj("message", "注册成功");
        });

        b.on("PUT", "maintstaff/changepassword", q -> {
            String phone = q.s("maintStaffPhonenum");
            JsonObject u = st.userByPhone(phone);
            if (u == null) throw fail(400, "该手机号未注册");
            st.checkSms(phone, q.s("verifyCode"));
            u.addProperty("password", q.s("maintStaffAppPassword"));
            st.tokens.values().removeIf(x -> x == u);
            return obj("message", "密码已重置");
        });

        b.on("POST", "maintstaff/updatepassword", q -> {
            JsonObject u = q.user();
            if (!q.s("maintStaffPhonenum").isEmpty() && !q.s("maintStaffPhonenum").equals(s(u, "phone"))) throw fail(400, "手机号不符");
            if (!s(u, "password").equals(q.s("oldmaintStaffAppPassword"))) throw fail(400, "原密码错误");
            u.addProperty("password", q.s("maintStaffAppPassword"));
            return obj("message", "密码已修改");
        });

        b.on("GET", "rights/app", q -> {
            JsonObject u = q.s("user_id").isEmpty() ? q.user() : userById(st, q.s("user_id"));
            return obj("role_code", Store.role(u));
        });

        b.on("GET", "maintstaff/my", q -> Store.profile(q.user()));

        b.on("GET", "serviceconfig", q -> {
            if (!q.s("sip_config_id").isEmpty())
                return obj("sip_server_address", "127.0.0.1", "sip_server_port", s(st.config, "sip_port"),
                        "mqtt_server_address", "127.0.0.1", "mqtt_server_port", String.valueOf(b.mqttPort()));
            return serviceConfig(st, q.user());
        });

        b.on("GET", "softwareUpdate", q -> st.config.getAsJsonObject("softwareUpdate"));
        // the publisher's side: a new release replaces the fields it names
        b.on("POST", "softwareUpdate", q -> {
            JsonObject u = st.config.getAsJsonObject("softwareUpdate");
            for (String k : q.p.keySet()) u.add(k, q.p.get(k));
            return u;
        });

        b.on("POST", "app/push", q -> {
            q.user().addProperty("app_regid", q.s("app_regid"));
            return obj("message", "ok");
        });

        // profile edits: avatar, signature, certificate
        b.on("POST", "maintstaff/(\\d+)", q -> {
            JsonObject u = userById(st, q.g[1]);
            copy(q, u, "maintStaffPhotoUrl", "maint_staff_photo_url");
            copy(q, u, "staff_sign", "staff_sign");
            return Store.profile(u);
        });
        b.on("POST", "elevsecurityuser/(\\d+)", q -> {
            JsonObject u = userById(st, q.g[1]);
            copy(q, u, "securityPhotoUrl", "security_photo_url");
            copy(q, u, "securityCertificateUrl", "security_certificate_url");
            return Store.profile(u);
        });
        b.on("POST", "supervisorypersonnel", q -> {
            JsonObject u = q.s("supervisoryPersonnelId").isEmpty() ? q.user() : userById(st, q.s("supervisoryPersonnelId"));
            copy(q, u, "supervisoryPersonnelPhotoUrl", "supervisory_personnel_photo_url");
            return Store.profile(u);
        });

        // technician certification
        b.on("POST", "authentication/authenticationstaff", q -> {
            JsonObject u = q.user();
            JsonObject a = st.find("authentications", "maint_staff_id", Store.uid(u));
            if (a == null) {
                a = obj("authentication_id", st.id(), "maint_staff_id", Store.uid(u));
                st.t("authentications").add(a);
            }
            for (String k : new String[]{"staff_name", "staff_cardno", "staff_certificate_number", "staff_certificate_type",
                    "staff_certificate_url", "staff_certificate_verso_url"}) a.addProperty(k, q.s(k));
            a.addProperty("handle_type", "0");
            a.addProperty("reason", "");
            a.addProperty("apply_time", Store.now());
            a.addProperty("handle_time", "");
            return a;
        });
        b.on("GET", "authentication/(\\d+)", q -> {
            JsonObject a = st.find("authentications", "maint_staff_id", q.g[1]);
            return a == null ? new JsonObject() : a;
        });

        // positions
        b.on("POST", "maintstaff/position", q -> {
            JsonObject u = q.user();
            if (!u.has("positions")) u.add("positions", new JsonArray());
            JsonArray ps = u.getAsJsonArray("positions");
            ps.add(obj("time", Store.now(), "positionMap", obj("latitude", q.s("latitude"), "longitude", q.s("longitude"), "address", q.s("address"))));
            while (ps.size() > 50) ps.remove(0);
            return obj("message", "ok");
        });
        b.on("GET", "maintstaff/position", q -> {
            JsonObject u = q.s("user_id").isEmpty() ? q.user() : userById(st, q.s("user_id"));
            return obj("positionList", u.has("positions") ? u.getAsJsonArray("positions") : new JsonArray());
        });

        // contacts
        b.on("GET", "maintstaff/maint_company_id", q -> {
            JsonObject me = q.user();
            JsonArray out = new JsonArray();
            for (JsonObject c : st.t("maintcompany")) {
                if (!s(me, "maint_company_id").isEmpty() && !s(c, "maint_company_id").equals(s(me, "maint_company_id"))) continue;
                List<JsonObject> staff = st.where("users", u -> Store.maint(u) && s(u, "maint_company_id").equals(s(c, "maint_company_id")));
                JsonObject g = obj("maint_company_id", s(c, "maint_company_id"), "maint_company_name", s(c, "maint_company_name"), "numb", staff.size());
                g.add("saff", arr(staff.stream().map(AccountRoutes::staffRow).collect(Collectors.toList())));
                out.add(g);
            }
            return out;
        });
        b.on("GET", "maintstaff", q -> {
            JsonObject me = q.user();
            String comp = q.s("maint_company_id").isEmpty() ? s(me, "maint_company_id") : q.s("maint_company_id");
            List<JsonObject> rows = st.where("users", u -> Store.maint(u) && s(u, "maint_company_id").equals(comp)
                    && (q.s("team_id").isEmpty() || s(u, "team_id").equals(q.s("team_id"))));
            return Backend.page(rows.stream().map(u -> staffRow(st, u)).collect(Collectors.toList()), q);
        });
        b.on("GET", "elevsecurityuser", q -> {
            JsonObject me = q.user();
            return Backend.page(st.where("users", u -> Store.property(u)
                    && (!Store.property(me) || s(u, "use_comp_id").equals(s(me, "use_comp_id")))).stream()
                    .map(AccountRoutes::person).collect(Collectors.toList()), q);
        });
        b.on("GET", "supervisorypersonnel", q -> Backend.page(st.where("users", u -> Store.role(u).equals("3001")).stream()
                .map(AccountRoutes::person).collect(Collectors.toList()), q));

        // teams
        b.on("GET", "team", q -> {
            JsonObject me = q.user();
            String comp = q.s("maint_company_id").isEmpty() ? s(me, "maint_company_id") : q.s("maint_company_id");
            return Backend.page(st.where("teams", t -> comp.isEmpty() || s(t, "maint_company_id").equals(comp)), q);
        });
        b.on("GET", "team/teamsaff/(\\w+)", q -> Backend.page(st.where("users", u -> Store.maint(u) && s(u, "team_id").equals(q.g[1]))
                .stream().map(u -> staffRow(st, u)).collect(Collectors.toList()), q));

        // uploads and files
        b.on("POST", "uploadgoodsimg", q -> {
            if (q.files.isEmpty()) throw fail(400, "没有文件");
            List<String[]> fs = new ArrayList<>(q.files);
            fs.sort((x, y) -> Integer.compare(num(x[0]), num(y[0])));
            JsonArray urls = new JsonArray();
            for (String[] f : fs) urls.add(f[1]);
            return urls;
        });
        b.on("GET", "files/([^/]+)", q -> {
            InputStream in = st.open(q.g[1]);
            if (in == null) throw fail(404, "文件不存在");
            try (InputStream i = in) {
                String n = q.g[1];
                return new Backend.Raw(200, n.endsWith(".pdf") ? "application/pdf" : n.endsWith(".png") ? "image/png"
                        : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", Backend.readAll(i));
            }
        });
    }

    private static int num(String partName) {
        String d = partName.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    private static void copy(Backend.Req q, JsonObject u, String param, String field) {
        if (q.p.has(param)) u.addProperty(field, q.s(param));
    }

    static JsonObject userById(Store st, String id) {
        for (JsonObject u : st.t("users")) if (Store.uid(u).equals(id)) return u;
        throw fail(404, "用户不存在");
    }

    static JsonObject serviceConfig(Store st, JsonObject u) {
        JsonObject c = st.find("serviceconfig", "maint_company_id", s(u, "maint_company_id"));
        return c != null ? c : st.t("serviceconfig").get(0);
    }

    private static JsonObject staffRow(JsonObject u) {
        JsonObject o = Store.profile(u);
        o.addProperty("staff_state", !s(u, "staff_state").isEmpty() ? s(u, "staff_state") : "1002".equals(s(u, "role")) ? "0" : "1");
        return o;
    }

    /** A technician as the staff lists show them, with the last known position. */
    static JsonObject staffRow(Store st, JsonObject u) {
        JsonObject o = staffRow(u);
        o.add("position", st.lastPosition(u));
        return o;
    }

    private static JsonObject person(JsonObject u) {
        JsonObject o = Store.profile(u);
        o.add("saff", new JsonArray());
        return o;
    }
}
