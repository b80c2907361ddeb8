/*
 * Backend stand-in (see Backend): approvals (join/quit, leave, return order, device unbinding,
 * property binding), notices, complaints, fault reports, patrol checks, annual inspections,
 * parts, projects and companies.
 */
package server;

import static server.Backend.between;
import static server.Backend.fail;
import static server.Backend.in;
import static server.Backend.obj;
import static server.Backend.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

final class OfficeRoutes {
    private OfficeRoutes() { }

    private static final List<String> PAGING = Arrays.asList("page", "limit", "fileds", "sort", "token", "requester", "data_status");

    static void register(Backend b) {
        Store st = b.store;

        // ---- approvals: each list filters on handle_type, a date range and the applicant ----
        approvals(b, "approval/personnels", "personnels", "personnel_application_id", "application_time", "start_date", "end_date", (u, a) -> {
            JsonObject who = AccountRoutes.userById(st, s(a, "application_user_id"));
            boolean join = "0".equals(s(a, "application_type"));
            who.addProperty("maint_company_id", join ? s(a, "maint_company_id") : "");
            who.addProperty("maint_company_name", join ? s(a, "maint_company_name") : "");
            if (!join) { who.addProperty("team_id", ""); who.addProperty("team_name", ""); }
        });
        b.on("POST", "approval/personnels", q -> {
            JsonObject u = q.user();
            if (st.where("personnels", a -> s(a, "application_user_id").equals(Store.uid(u)) && "0".equals(s(a, "handle_type"))).size() > 0)
                throw fail(400, "已有待审批的申请");
            return create(st, q, "personnels", "personnel_application_id", "application_time");
        });
        // the applicant's GET on one application withdraws it while it waits
        b.on("GET", "approval/personnels/(\\w+)", q -> {
            JsonObject a = st.get("personnels", "personnel_application_id", q.g[1]);
            if (!"0".equals(s(a, "handle_type"))) throw fail(400, "申请已处理，不能撤回");
            st.t("personnels").remove(a);
            return obj("message", "撤回申请成功");
        });

        approvals(b, "approval/leaves", "leaves", "leave_id", "leave_time", "start_date", "end_date", null);
        b.on("POST", "approval/leaves", q -> create(st, q, "leaves", "leave_id", "leave_time"));

        approvals(b, "approval/secedes", "secedes", "secede_id", "secede_time", "start_date", "end_date", (u, a) -> {
            JsonObject t = st.find("tasks", "task_id", s(a, "task_id"));
            if (t == null) return;
            JsonArray keep = new JsonArray();
            for (JsonElement h : t.getAsJsonArray("maint_handler_info"))
                if (!s(h.getAsJsonObject(), "maint_staff_id").equals(s(a, "application_user_id"))) keep.add(h);
            t.add("maint_handler_info", keep);
            if (keep.size() == 0) t.addProperty("task_status", "0");
            TaskRoutes.progress(t, "退单", s(a, "application_user_name"));
        });
        b.on("PUT", "approval/secedes", q -> {
            JsonObject t = st.get("tasks", "task_id", q.s("task_id"));
            if (TaskRoutes.DONE.contains(s(t, "task_status"))) throw fail(400, "任务已结束，不能退单");
            if (!TaskRoutes.handler(t, q.s("application_user_id").isEmpty() ? Store.uid(q.user()) : q.s("application_user_id")))
                throw fail(400, "不是该任务的处理人");
            JsonObject a = create(st, q, "secedes", "secede_id", "secede_time");
            a.addProperty("secede_type", "0");
            return a;
        });

        approvals(b, "applicationUniteManage", "untie", "untie_id", "secede_time", "secede_time", "secede_timeend", (u, a) -> {
            for (JsonObject e : st.t("elevators")) {
                JsonObject bind = e.getAsJsonObject("bind");
                for (String k : new String[]{"lower_code", "screen_code", "comfort_code"})
                    if (bind != null && !s(a, "device_id").isEmpty() && s(bind, k).equals(s(a, "device_id"))) bind.addProperty(k, "");
            }
        });
        approvals(b, "applicationUseCompany", "propertybind", "pinless_id", "apply_time", "start_date", "end_date", (u, a) -> {
            JsonObject c = st.find("usecompany", "use_comp_id", s(a, "apply_company_id"));
            if (c != null) c.addProperty("maint_company_id", s(a, "maint_company_id"));
        });

        // ---- notices ----
        b.on("GET", "publicnotice", q -> {
            JsonObject u = q.user();
            boolean onlyRunning = "running".equals(q.s("data_status"));
            return Backend.page(Backend.sort(st.where("notices", n -> noticeFor(st, u, n) && (!onlyRunning || running(n))
                    && between(s(n, "create_time"), q.s("start_time"), q.s("end_time"))), "-create_time"), q);
        });
        b.on("POST", "publicnotice", q -> {
            JsonObject u = q.user();
            JsonObject n = create(st, q, "notices", "public_notice_id", "create_time");
            if (s(n, "source_type").isEmpty()) n.addProperty("source_type", Store.maint(u) ? "2" : "3");
            n.addProperty("source_company_id", s(u, "maint_company_id"));
            n.addProperty("source_company_name", Store.maint(u) ? "内部公告" : s(u, "supervision_name"));
            n.addProperty("source_staff_id", Store.uid(u));
            n.addProperty("update_time", s(n, "create_time"));
            n.addProperty("project_area_name", areaName(st, s(n, "project_area_id")));
            return n;
        });
        b.on("*", "publicnotice/(\\w+)", q -> {
            JsonObject n = st.get("notices", "public_notice_id", q.g[1]);
            if (q.p.has("title") && merge(q, n) > 0) {
                n.addProperty("update_time", Store.now());
                n.addProperty("project_area_name", areaName(st, s(n, "project_area_id")));
            }
            return n;
        });
        // the old message list (MessageFragment2) shows the notices
        b.on("POST", "login", q -> {
            JsonObject u = q.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : Backend.sort(st.where("notices", n -> noticeFor(st, u, n)), "-create_time"))
                rows.add(obj("messageId", s(n, "public_notice_id"), "messageTime", s(n, "create_time"), "messageTitle", s(n, "title"), "messageContent", s(n, "content")));
            int size = q.i("pageNum", 20), from = Math.max(q.i("index", 0), 0);
            return Backend.arr(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
        });

        // ---- complaints and fault reports ----
        b.on("GET", "complaints", q -> {
            JsonObject u = q.user();
            return Backend.page(Backend.sort(st.where("complaints", c -> in(q.s("handle_status"), s(c, "complain_handle_status"))
                    && TaskRoutes.sees(u, s(c, "maint_company_id"), s(c, "user_company_id"))), q.s("sort")), q);
        });
        b.on("*", "complaints/(\\w+)", q -> {
            JsonObject c = st.get("complaints", "complain_id", q.g[1]);
            if (q.p.has("complain_handle_status") && merge(q, c) > 0) {
                JsonObject u = q.user();
                c.addProperty("complain_handle_time", Store.now());
                c.addProperty("complain_handle_name", Store.uname(u));
                c.addProperty("complain_handle_id", Store.uid(u));
                linkTask(st, s(c, "task_id"), s(c, "complain_describe"), s(c, "complain_image_url"), "", s(c, "complain_start_time"), "投诉");
            }
            return c;
        });
        b.on("GET", "failures", q -> {
            JsonObject u = q.user();
            return Backend.page(Backend.sort(st.where("failures", f -> in(q.s("hendle_status"), s(f, "failure_hendle_status"))
                    && TaskRoutes.sees(u, s(f, "maint_company_id"), s(f, "user_company_id"))), q.s("sort")), q);
        });
        b.on("POST", "failures", q -> report(st, q.user(), q.p));
        b.on("PUT", "failures/(\\w+)", q -> {
            JsonObject f = st.get("failures", "failure_report_id", q.g[1]);
            if (!"0".equals(s(f, "failure_hendle_status"))) throw fail(400, "该故障已处理");
            merge(q, f);
            JsonObject u = q.user();
            f.addProperty("report_handle_time", Store.now());
            f.addProperty("report_handle_name", Store.uname(u));
            f.addProperty("report_handle_id", Store.uid(u));
            linkTask(st, s(f, "task_id"), s(f, "failure_report_detail"), s(f, "failuer_image_url"), s(f, "failure_report_id"), s(f, "report_time"), "故障上报");
            return f;
        });

        // ---- patrol checks and annual inspections ----
        b.on("GET", "patrolchecktemplate", q -> {
            JsonObject u = q.user();
            List<JsonObject> own = st.where("patrol_templates", x -> s(x, "template_company_id").equals(s(u, "use_comp_id")));
            return Backend.page(own.isEmpty() ? st.t("patrol_templates") : own, q);
        });
        b.on("PUT", "patrolcheck", q -> {
            JsonObject u = q.user();
            JsonObject e = st.get("elevators", "elev_equipment_code", q.s("elev_equipment_code"));
            JsonObject c = create(st, q, "patrolchecks", "patrolcheck_id", "patrolcheck_date");
            if (s(c, "security_id").isEmpty()) { c.addProperty("security_id", Store.uid(u)); c.addProperty("security_name", Store.uname(u)); }
            for (String k : new String[]{"elev_unit_code", "elev_code", "elev_province", "elev_city", "elev_county", "elev_township", "elev_house_name", "project_area_id", "project_area_name"})
                c.addProperty(k, s(e, k));
            c.addProperty("template_company_id", s(e, "use_comp_id"));
            if ("1".equals(s(c, "patrolcheck_status"))) {
                JsonObject p = obj("failure_report_detail", s(c, "patrolcheck_describe"), "failuer_image_url", s(c, "patrolcheck_url"),
                        "elev_equipment_code", s(e, "elev_equipment_code"), "repair_urgent_type", "1");
                report(st, u, p);
            }
            return c;
        });
        b.on("GET", "patrolcheck", q -> Backend.page(Backend.sort(st.where("patrolchecks", c ->
                (q.s("elev_equipment_code").isEmpty() || s(c, "elev_equipment_code").equals(q.s("elev_equipment_code")))
                        && s(c, "patrolcheck_date").startsWith(q.s("patrolcheckdate"))), "patrolcheck_date"), q));
        b.on("GET", "inspection/elev", q -> {
            JsonObject u = q.user();
            return Backend.page(Backend.sort(st.where("inspections", i -> DeviceRoutes.seesElevator(st, u, s(i, "elev_equipment_code"))
                    && (q.s("inspection_type").isEmpty() || q.s("inspection_type").equals(s(i, "inspection_type")))), "next_inspection_date"), q);
        });

        // ---- parts ----
        b.on("GET", "elevpart", q -> Backend.page(st.where("parts", p ->
                (q.s("part_type").isEmpty() || s(p, "part_type").equals(q.s("part_type")))
                        && s(p, "part_name").contains(q.s("part_name"))
                        && (q.s("accessories_categories_id").isEmpty() || s(p, "accessories_categories_id").equals(q.s("accessories_categories_id")))), q));
        b.on("GET", "elevpart/type", q -> {
            Set<String> types = new LinkedHashSet<>();
            st.t("parts").forEach(p -> types.add(s(p, "part_type")));
            JsonArray a = new JsonArray();
            types.forEach(a::add);
            return a;
        });
        b.on("GET", "elevpart/accessories", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : st.where("part_categories", c -> s(c, "accessoriesCategoriesParentCode").isEmpty())) out.add(tree(st, c));
            return out;
        });
        // replaced parts come from the repair reports of the elevator's tasks
        b.on("GET", "elevpart/replace", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : st.where("tasks", t -> s(t, "elev_equipment_code").equals(q.s("elev_equipment_code")) && t.has("part_replace"))) {
                JsonArray parts = t.get("part_replace").isJsonArray() ? t.getAsJsonArray("part_replace") : new JsonArray();
                for (int i = 0; i < parts.size(); i++) {
                    JsonObject r = parts.get(i).getAsJsonObject().deepCopy();
                    r.addProperty("part_replace_id", s(t, "task_id") + "-" + (i + 1));
                    r.addProperty("part_replace_time", s(t, "heandle_time").isEmpty() ? s(t, "task_time") : s(t, "heandle_time"));
                    r.addProperty("task_id", s(t, "task_id"));
                    r.addProperty("elev_equipment_code", s(t, "elev_equipment_code"));
                    rows.add(r);
                }
            }
            return Backend.page(Backend.sort(rows, q.s("sort").isEmpty() ? "-part_replace_time" : q.s("sort")), q);
        });

        // ---- projects and companies ----
        b.on("GET", "projectinfo/project", q -> {
            JsonObject u = q.user();
            return Backend.page(st.where("projects", p -> TaskRoutes.sees(u, s(p, "maint_company_id"), s(p, "user_company_id"))), q);
        });
        b.on("GET", "maintcompany", q -> Backend.page(st.where("maintcompany", c -> s(c, "maint_company_name").contains(q.s("maint_company_name"))), q));
        b.on("GET", "usecompany", q -> Backend.page(st.t("usecompany"), q));
        b.on("GET", "manufacturer", q -> Backend.page(st.t("manufacturer"), q));
    }

    // ---- helpers ----

    private static void approvals(Backend b, String path, String table, String idKey, String timeKey, String fromKey, String toKey,
                                  BiConsumer<JsonObject, JsonObject> onApprove) {
        Store st = b.store;
        b.on("GET", path, q -> {
            JsonObject u = q.user();
            boolean own = !q.s("application_user_id").isEmpty();
            return Backend.page(Backend.sort(st.where(table, a -> (own ? s(a, "application_user_id").equals(q.s("application_user_id"))
                    : Store.role(u).equals("3001") || s(a, "maint_company_id").equals(s(u, "maint_company_id")))
                    && in(q.s("handle_type"), s(a, "handle_type")) && between(s(a, timeKey), q.s(fromKey), q.s(toKey))), "-" + timeKey), q);
        });
        Backend.Handler decide = q -> {
            String id = q.g.length > 1 && q.g[1] != null ? q.g[1] : q.s(idKey);
            JsonObject a = st.get(table, idKey, id);
            String h = q.s("handle_type");
            if (!in("1,2,3", h) || h.isEmpty()) throw fail(400, "handle_type 应为 1、2 或 3");
            if (!"0".equals(s(a, "handle_type"))) throw fail(400, "该申请已处理");
            if (a.get("handle_type").getAsJsonPrimitive().isNumber()) a.addProperty("handle_type", Integer.parseInt(h));
            else a.addProperty("handle_type", h);
            a.addProperty("handle_time", Store.now());
            if (!q.s("reason").isEmpty()) a.addProperty("reason", q.s("reason"));
            if ("1".equals(h) && onApprove != null) onApprove.accept(q.user(), a);
            if ("2".equals(h) && "secedes".equals(table)) {
                JsonObject t = st.find("tasks", "task_id", s(a, "task_id"));
                if (t != null) for (JsonElement x : t.getAsJsonArray("maint_handler_info"))
                    if (s(x.getAsJsonObject(), "maint_staff_id").equals(s(a, "application_user_id"))) x.getAsJsonObject().addProperty("receipt_status", "");
            }
            return a;
        };
        b.on("PUT,POST", path + "/(\\w+)", decide);
        if (!path.startsWith("approval/")) b.on("POST", path, decide);
    }

    /** A new row from the request's fields, with a new id, the time and "pending" (handle_type 0) where the table has one. */
    private static JsonObject create(Store st, Backend.Req q, String table, String idKey, String timeKey) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> p : q.p.entrySet()) if (!PAGING.contains(p.getKey())) r.add(p.getKey(), p.getValue());
        r.addProperty(idKey, st.id());
        r.addProperty(timeKey, Store.now());
        if (!table.equals("notices") && !table.equals("patrolchecks")) {
            JsonObject u = q.user();
            r.addProperty("handle_type", "0");
            r.addProperty("handle_time", "");
            if (s(r, "application_user_id").isEmpty()) r.addProperty("application_user_id", Store.uid(u));
            if (s(r, "application_user_name").isEmpty()) r.addProperty("application_user_name", Store.uname(u));
            if (s(r, "maint_company_id").isEmpty()) r.addProperty("maint_company_id", s(u, "maint_company_id"));
        }
        st.t(table).add(r);
        return r;
    }

    /** Copies the request's fields onto the row; returns how many. */
    private static int merge(Backend.Req q, JsonObject row) {
        int n = 0;
        for (Map.Entry<String, JsonElement> p : q.p.entrySet()) if (!PAGING.contains(p.getKey())) { row.add(p.getKey(), p.getValue()); n++; }
        return n;
    }

    /** A fault report by this user (also made by patrol checks that report a fault). */
    private static JsonObject report(Store st, JsonObject u, JsonObject p) {
        JsonObject e = st.get("elevators", "elev_equipment_code", s(p, "elev_equipment_code"));
        JsonObject f = p.deepCopy();
        for (String k : PAGING) f.remove(k);
        String id = st.id();
        f.addProperty("failure_report_id", id);
        f.addProperty("failure_no", "GZ" + Store.today().replace("-", "") + id);
        f.addProperty("report_time", Store.now());
        f.addProperty("failure_hendle_status", "0");
        f.addProperty("failure_source_type", Store.maint(u) ? "1" : Store.property(u) ? "2" : "3");
        f.addProperty("report_user_id", Store.uid(u));
        if (s(f, "report_user_name").isEmpty()) f.addProperty("report_user_name", Store.uname(u));
        if (s(f, "report_user_phone").isEmpty()) f.addProperty("report_user_phone", s(u, "phone"));
        f.addProperty("report_user_head_photo", s(u, Store.maint(u) ? "maint_staff_photo_url" : "security_photo_url"));
        if (s(f, "elev_failure_address").isEmpty()) f.addProperty("elev_failure_address", s(e, "elev_detail_address"));
        for (String k : new String[]{"elev_unit_code", "maint_company_id", "maint_company_name", "use_comp_name"}) f.addProperty(k, s(e, k));
        f.addProperty("user_company_id", s(e, "use_comp_id"));
        f.addProperty("use_company_name", s(e, "use_comp_name"));
        st.t("failures").add(f);
        return f;
    }

    /** A repair task made from a complaint or fault report carries its description and photos. */
    private static void linkTask(Store st, String taskId, String detail, String photos, String failureId, String reportTime, String type) {
        JsonObject t = taskId.isEmpty() ? null : st.find("tasks", "task_id", taskId);
        if (t == null) return;
        t.add("fault_describe", obj("describe_detail", detail, "describe_photo_url", photos, "failure_report_id", failureId));
        t.add("fault_report_info", obj("fault_report_time", reportTime, "fault_report_type", type));
        t.addProperty("task_describe_image", photos);
    }

    static boolean running(JsonObject n) {
        String now = Store.now();
        String start = s(n, "notice_start_time");
        return start.substring(0, Math.min(19, start.length())).compareTo(now) <= 0 && (s(n, "notice_end_time").isEmpty() || s(n, "notice_end_time").compareTo(now) >= 0);
    }

    /** Maintenance staff read their company's and the supervisor's notices; property staff those of their elevators' projects (the app sends elev_project_id as the area). */
    static boolean noticeFor(Store st, JsonObject u, JsonObject n) {
        if (Store.maint(u)) return s(n, "source_company_id").equals(s(u, "maint_company_id")) || "3".equals(s(n, "source_type"));
        if (Store.property(u)) return s(n, "project_area_id").isEmpty() || st.t("elevators").stream().anyMatch(e ->
                s(e, "use_comp_id").equals(s(u, "use_comp_id")) && in(s(n, "project_area_id"), s(e, "elev_project_id")));
        return true;
    }

    private static String areaName(Store st, String ids) {
        return st.t("projects").stream().filter(p -> in(ids, s(p, "project_id")) && !ids.isEmpty())
                .map(p -> s(p, "project_name")).collect(Collectors.joining(","));
    }

    private static JsonObject tree(Store st, JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonArray child = new JsonArray();
        for (JsonObject k : st.where("part_categories", x -> s(x, "accessoriesCategoriesParentCode").equals(s(c, "accessoriesCategoriesId"))))
            child.add(tree(st, k));
        o.add("child", child);
        return o;
    }
}
