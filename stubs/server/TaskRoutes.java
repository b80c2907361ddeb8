/*
 * Backend stand-in (see Backend): work orders (maintenance, repair, other, rescue) and their
 * alarm/alert records, templates, the dashboard counts, badges and workload statistics.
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
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class TaskRoutes {
    private TaskRoutes() { }

    static final List<String> DONE = Arrays.asList("3", "5", "6", "7", "10");
    private static final List<String> PAGING = Arrays.asList("page", "limit", "fileds", "sort", "token");

    static void register(Backend b) {
        Store st = b.store;

        b.on("GET", "tasks/record/(alarm|alert)", q -> list(st, q, t -> q.g[1].equals(s(t, "task_record"))));
        b.on("GET", "tasks/([\\d,]+)", q -> list(st, q, t -> in(q.g[1], s(t, "task_type"))));
        b.on("GET", "tasks/([\\d,]+)/(\\w+)", q -> decorate(st, task(st, q.g[1], q.g[2])));
        b.on("POST", "tasks/(\\d)", q -> create(b, q));
        b.on("PUT,POST", "tasks/([\\d,]+)/(\\w+)", q -> update(st, q, task(st, q.g[1], q.g[2])));
        b.on("GET", "maintstaff/getStaffNum", q -> obj("maintStaffId", st.id()));

        b.on("GET", "template/weibao/(\\w+)", q -> st.get("maint_templates", "template_code", q.g[1]).get("pages"));
        b.on("GET", "template/weixiu/(\\w+)", q -> st.get("repair_templates", "template_code", q.g[1]).get("pages"));

        b.on("GET", "statistic/([\\d,]+)/tasknums", q -> {
            JsonObject u = q.user();
            String[] names = {"maint_plan", "repair_record", "other_task", "rescue_record"};
            JsonObject out = new JsonObject();
            for (int type = 0; type < 4; type++) {
                JsonObject counts = new JsonObject();
                if (in(q.g[1], String.valueOf(type))) for (JsonObject t : st.t("tasks")) {
                    if (!s(t, "task_type").equals(String.valueOf(type)) || !s(t, "task_record").isEmpty() || !sees(u, t)
                            || !between(date(t), q.s("start_date"), q.s("end_date"))) continue;
                    String k = s(t, "task_status");
                    counts.addProperty(k, counts.has(k) ? counts.get(k).getAsInt() + 1 : 1);
                }
                out.add(names[type], counts);
            }
            return out;
        });

        b.on("GET", "messages", q -> {
            JsonObject u = q.user();
            JsonObject cfg = AccountRoutes.serviceConfig(st, u);
            String soon = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 30L * 86400000));
            boolean approver = Store.role(u).equals("1002") || Store.role(u).equals("1003");
            String comp = s(u, "maint_company_id");
            int approvals = 0;
            if (approver) for (String table : new String[]{"secedes", "leaves", "personnels", "untie", "propertybind"})
                approvals += st.where(table, a -> "0".equals(s(a, "handle_type")) && s(a, "maint_company_id").equals(comp)).size();
            return obj(
                    "task_num", count(st, "tasks", t -> s(t, "task_record").isEmpty() && "0".equals(s(t, "task_status")) && sees(u, t)),
                    "alarm_num", count(st, "tasks", t -> !s(t, "task_record").isEmpty() && "0".equals(s(t, "task_status")) && sees(u, t)),
                    "notice_num", count(st, "notices", n -> OfficeRoutes.running(n) && OfficeRoutes.noticeFor(st, u, n)),
                    "approval_num", String.valueOf(approvals),
                    "complaint_num", count(st, "complaints", c -> "0".equals(s(c, "complain_handle_status")) && sees(u, s(c, "maint_company_id"), s(c, "user_company_id"))),
                    "failure_report_num", count(st, "failures", f -> "0".equals(s(f, "failure_hendle_status")) && sees(u, s(f, "maint_company_id"), s(f, "user_company_id"))),
                    "inspection_num", count(st, "inspections", i -> "0".equals(s(i, "inspection_type")) && s(i, "next_inspection_date").compareTo(soon) <= 0 && DeviceRoutes.seesElevator(st, u, s(i, "elev_equipment_code"))),
                    "speed_inspection_num", count(st, "inspections", i -> "1".equals(s(i, "inspection_type")) && s(i, "next_inspection_date").compareTo(soon) <= 0 && DeviceRoutes.seesElevator(st, u, s(i, "elev_equipment_code"))),
                    "rescue_overtime_num", count(st, "tasks", t -> s(t, "task_record").isEmpty() && "3".equals(s(t, "task_type")) && overdue(t, s(cfg, "repair_overtime")) && sees(u, t)),
                    "repair_overdue_num", count(st, "tasks", t -> s(t, "task_record").isEmpty() && "1".equals(s(t, "task_type")) && overdue(t, s(cfg, "repair_overdue")) && sees(u, t)),
                    "maint_onverdue_num", count(st, "tasks", t -> s(t, "task_record").isEmpty() && "0".equals(s(t, "task_type")) && overdue(t, s(cfg, "maint_error")) && sees(u, t)));
        });

        // workload: finished tasks (status 3 or 5) per team, per technician, per month
        b.on("GET", "statistic/workloadbyteam", q -> {
            JsonObject u = q.user();
            JsonArray out = new JsonArray();
            for (JsonObject team : st.where("teams", t -> s(t, "maint_company_id").equals(s(u, "maint_company_id")))) {
                JsonObject row = obj("team_id", s(team, "team_id"), "team_name", s(team, "team_name"));
                tally(row, st, t -> s(t, "team_id").equals(s(team, "team_id")) || handledByTeam(st, t, s(team, "team_id")), q.s("start_time"), q.s("end_time"));
                out.add(row);
            }
            return Backend.page(asList(out), q);
        });
        b.on("GET", "statistic/workloadinteam", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : st.where("users", x -> Store.maint(x) && s(x, "team_id").equals(q.s("team_id")))) {
                JsonObject row = staffRow(st, m, q.s("start_time").isEmpty() ? "" : q.s("start_time") + "~" + q.s("end_time"));
                tally(row, st, t -> handler(t, Store.uid(m)), q.s("start_time"), q.s("end_time"));
                out.add(row);
            }
            return Backend.page(asList(out), q);
        });
        b.on("GET", "statistic/workloadstaffgroupbymonth", q -> {
            JsonObject m = AccountRoutes.userById(st, q.s("staff_id"));
            String year = q.s("year").isEmpty() ? Store.today().substring(0, 4) : q.s("year");
            JsonArray out = new JsonArray();
            for (int month = 1; month <= 12; month++) {
                String ym = year + "-" + (month < 10 ? "0" : "") + month;
                JsonObject row = staffRow(st, m, ym);
                tally(row, st, t -> handler(t, Store.uid(m)), ym, ym);
                out.add(row);
            }
            return Backend.page(asList(out), q);
        });
    }

    // ---- tasks ----

    static JsonObject task(Store st, String types, String id) {
        JsonObject t = st.find("tasks", "task_id", id);
        if (t == null || !(in(types, s(t, "task_type")) || !s(t, "task_record").isEmpty())) throw fail(404, "未找到数据");
        return t;
    }

    private static JsonArray list(Store st, Backend.Req q, Predicate<JsonObject> kind) {
        JsonObject u = q.user();
        String over = q.s("arrival_time").isEmpty() ? q.s("completion_time") : q.s("arrival_time");
        List<JsonObject> rows = st.where("tasks", t -> kind.test(t) && sees(u, t)
                && (q.g[0].startsWith("tasks/record") || s(t, "task_record").isEmpty())
                && in(q.s("task_status"), s(t, "task_status"))
                && (q.s("team_id").isEmpty() || q.s("team_id").equals(s(t, "team_id")))
                && (q.s("elev_equipment_code").isEmpty() || q.s("elev_equipment_code").equals(s(t, "elev_equipment_code")))
                && between(date(t), q.s("start_time"), q.s("end_time"))
                && (over.isEmpty() || overdue(t, over)));
        JsonArray page = Backend.page(Backend.sort(rows, q.s("sort").isEmpty() ? "-task_time" : q.s("sort")), q);
        JsonArray out = new JsonArray();
        for (JsonElement e : page) out.add(decorate(st, e.getAsJsonObject()));
        return out;
    }

    /** The task as sent: with isOverdue from the company's configured limits. */
    private static JsonObject decorate(Store st, JsonObject t) {
        JsonObject o = t.deepCopy();
        JsonObject cfg = st.find("serviceconfig", "maint_company_id", s(t, "maint_company_id"));
        if (cfg == null) cfg = st.t("serviceconfig").get(0);
        String type = s(t, "task_type");
        String limit = s(cfg, "3".equals(type) ? "repair_overtime" : "1".equals(type) ? "repair_overdue" : "maint_error");
        o.addProperty("isOverdue", overdue(t, limit));
        return o;
    }

    /** The date a task is listed under: its plan date when it has one, else its creation time. */
    static String date(JsonObject t) {
        return s(t, "task_plan_date").isEmpty() ? s(t, "task_time") : s(t, "task_plan_date");
    }

    /** Unfinished and older than the limit (minutes). */
    static boolean overdue(JsonObject t, String minutes) {
        long m;
        try { m = Long.parseLong(minutes.trim()); } catch (NumberFormatException e) { return false; }
        long since = Store.millis(date(t));
        return !DONE.contains(s(t, "task_status")) && since > 0 && System.currentTimeMillis() - since > m * 60000;
    }

    static boolean handler(JsonObject t, String staffId) {
        if (!t.has("maint_handler_info") || !t.get("maint_handler_info").isJsonArray()) return false;
        for (JsonElement h : t.getAsJsonArray("maint_handler_info"))
            if (h.isJsonObject() && s(h.getAsJsonObject(), "maint_staff_id").equals(staffId)) return true;
        return false;
    }

    private static boolean handledByTeam(Store st, JsonObject t, String teamId) {
        for (JsonObject m : st.where("users", x -> Store.maint(x) && s(x, "team_id").equals(teamId)))
            if (handler(t, Store.uid(m))) return true;
        return false;
    }

    /** Who sees a task in lists and counts (role scope; technicians see waiting ones and their own). */
    static boolean sees(JsonObject u, JsonObject t) {
        switch (Store.role(u)) {
            case "1001": return s(t, "maint_company_id").equals(s(u, "maint_company_id")) && ("0".equals(s(t, "task_status")) || handler(t, Store.uid(u)));
            case "1002": return s(t, "maint_company_id").equals(s(u, "maint_company_id")) && ("0".equals(s(t, "task_status"))
                    || handler(t, Store.uid(u)) || s(t, "team_id").equals(s(u, "team_id")));
            default: return sees(u, s(t, "maint_company_id"), s(t, "use_comp_id"));
        }
    }

    /** Company scope: maintenance staff see their company's rows, property staff their property company's, the supervisor all. */
    static boolean sees(JsonObject u, String maintCompanyId, String useCompanyId) {
        if (Store.maint(u)) return maintCompanyId.equals(s(u, "maint_company_id"));
        if (Store.property(u)) return useCompanyId.equals(s(u, "use_comp_id"));
        return true;
    }

    private static Object create(Backend b, Backend.Req q) {
        Store st = b.store;
        JsonObject u = q.user();
        JsonObject e = st.get("elevators", "elev_equipment_code", q.s("elev_equipment_code"));
        String id = q.s("task_id").isEmpty() ? st.id() : q.s("task_id");
        if (st.find("tasks", "task_id", id) != null) throw fail(400, "任务已存在");
        JsonObject t = new JsonObject();
        for (Map.Entry<String, JsonElement> p : q.p.entrySet()) if (!PAGING.contains(p.getKey())) t.add(p.getKey(), p.getValue());
        t.addProperty("task_id", id);
        t.addProperty("task_type", q.g[1]);
        t.addProperty("task_status", "0");
        t.addProperty("task_time", Store.now());
        if (s(t, "task_source").isEmpty()) t.addProperty("task_source", Store.maint(u) ? "2" : Store.property(u) ? "1" : "3");
        if (s(t, "task_level").isEmpty()) t.addProperty("task_level", "0");
        t.addProperty("elev_address", s(e, "elev_detail_address"));
        t.add("elev_info", obj("elev_lng", e.get("elev_lng"), "elev_lat", e.get("elev_lat"), "elev_unit_code", s(e, "elev_unit_code")));
        for (String k : new String[]{"elev_unit_code", "project_id", "project_name", "use_comp_id", "use_comp_name", "maint_company_id", "maint_company_name", "team_id"})
            t.addProperty(k, s(e, k.equals("project_id") ? "elev_project_id" : k));
        t.add("elev_lng", e.get("elev_lng"));
        t.add("elev_lat", e.get("elev_lat"));
        t.add("project_info", obj("project_id", s(e, "elev_project_id"), "project_name", s(e, "project_name")));
        t.add("use_comp_info", obj("use_comp_id", s(e, "use_comp_id"), "use_comp_name", s(e, "use_comp_name")));
        t.add("maint_company_info", obj("maint_company_id", s(e, "maint_company_id"), "maint_company_name", s(e, "maint_company_name")));
        t.add("maint_info", obj("task_describe_code", s(t, "task_describe_code"), "maint_number", String.valueOf(
                st.where("tasks", x -> "0".equals(s(x, "task_type")) && s(x, "elev_equipment_code").equals(s(e, "elev_equipment_code"))).size() + 1),
                "last_maint_date", s(e, "last_maint_date")));
        t.addProperty("template_code", s(e, "1".equals(q.g[1]) ? "repair_template_code" : "template_code"));
        JsonArray sec = new JsonArray();
        for (JsonObject x : st.where("users", x -> Store.property(x) && s(x, "use_comp_id").equals(s(e, "use_comp_id"))))
            sec.add(obj("security_user_id", s(x, "security_id"), "security_user_name", s(x, "security_name"),
                    "security_user_phone", s(x, "security_phonenum"), "sip_id", s(x, "sip_id"), "security_user_photo_url", s(x, "security_photo_url")));
        t.add("security_user_info", sec);
        if (!t.has("maint_handler_info")) t.add("maint_handler_info", new JsonArray());
        t.add("proces", new JsonArray());
        progress(t, "任务下达", Store.uname(u) + " " + s(t, "task_describe"));
        st.t("tasks").add(t);
        if ("3".equals(q.g[1])) alarm(b, t);
        return t;
    }

    /** A rescue task rings the company's staff and the supervisors (accept/refuse) and alerts the property's staff. */
    static void alarm(Backend b, JsonObject t) {
        for (JsonObject u : b.store.t("users")) {
            JsonObject req;
            if (Store.property(u)) {
                if (!s(u, "use_comp_id").equals(s(t, "use_comp_id"))) continue;
                req = obj("elev_equipment_code", s(t, "elev_equipment_code"), "elev_address", s(t, "elev_address"),
                        "task_describe", s(t, "task_describe"), "task_time", s(t, "task_time"), "floor", s(t, "floor"));
            } else {
                if (Store.maint(u) && !s(u, "maint_company_id").equals(s(t, "maint_company_id"))) continue;
                req = obj("elev_equipment_code", s(t, "elev_equipment_code"), "elev_address", s(t, "elev_address"),
                        "task_id", s(t, "task_id"), "task_level", s(t, "task_level"));
            }
            b.publish(Store.topic(u), Backend.GSON.toJson(obj("type", "Error", "request", req)));
        }
    }

    private static final String[][] LABELS = {{"0", "待接单"}, {"1", "已接单"}, {"9", "已出发"}, {"2", "开始作业"}, {"4", "暂停"},
            {"8", "待签字"}, {"3", "已签字，待确认"}, {"5", "已确认"}, {"6", "误报"}, {"7", "已拒绝"}, {"10", "任务撤销"}};

    private static Object update(Store st, Backend.Req q, JsonObject t) {
        JsonObject u = q.user();
        String old = s(t, "task_status"), ns = q.s("task_status");
        if ("10".equals(ns) && ("2".equals(old) || "9".equals(old))) throw fail(400, "任务进行中，不能撤销");
        if (!ns.isEmpty() && in("1,9,2,4", ns) && in("5,6,7,10", old)) throw fail(400, "任务已结束");
        for (Map.Entry<String, JsonElement> p : q.p.entrySet()) if (!PAGING.contains(p.getKey())) t.add(p.getKey(), p.getValue());
        if (!ns.isEmpty() && !ns.equals(old)) {
            String label = ns;
            for (String[] l : LABELS) if (l[0].equals(ns)) label = l[1];
            progress(t, label, Store.uname(u));
            if ("5".equals(ns) && "0".equals(s(t, "task_type"))) {
                JsonObject e = st.find("elevators", "elev_equipment_code", s(t, "elev_equipment_code"));
                if (e != null) e.addProperty("last_maint_date", Store.today());
            }
        }
        if (q.p.has("evaluation_info")) progress(t, "已评价", Store.uname(u));
        if (q.p.has("maint_item") && ns.isEmpty()) progress(t, "提交维保项", Store.uname(u));
        return t;
    }

    static void progress(JsonObject t, String action, String detail) {
        if (!t.has("proces") || !t.get("proces").isJsonArray()) t.add("proces", new JsonArray());
        t.getAsJsonArray("proces").add(obj("date", Store.now(), "action", action, "detail", detail));
    }

    // ---- counting ----

    private static String count(Store st, String table, Predicate<JsonObject> p) {
        return String.valueOf(st.where(table, p).size());
    }

    private static void tally(JsonObject row, Store st, Predicate<JsonObject> p, String from, String to) {
        int[] n = new int[4];
        for (JsonObject t : st.t("tasks")) {
            String when = s(t, "heandle_time").isEmpty() ? s(t, "task_time") : s(t, "heandle_time");
            if (!s(t, "task_record").isEmpty() || !("3".equals(s(t, "task_status")) || "5".equals(s(t, "task_status")))
                    || !between(when, from, to) || !p.test(t)) continue;
            int type = s(t, "task_type").isEmpty() ? 2 : Integer.parseInt(s(t, "task_type"));
            if (type < 4) n[type]++;
        }
        row.addProperty("maintnum", n[0]);
        row.addProperty("repairnum", n[1]);
        row.addProperty("othernum", n[2]);
        row.addProperty("rescuenum", n[3]);
    }

    private static JsonObject staffRow(Store st, JsonObject m, String date) {
        long busy = st.t("tasks").stream().filter(t -> handler(t, Store.uid(m)) && in("1,2,4,9", s(t, "task_status"))).count();
        JsonObject row = obj("maint_staff_id", Store.uid(m), "maint_staff_name", s(m, "maint_staff_name"), "maint_staff_phonenum", s(m, "maint_staff_phonenum"),
                "maint_staff_photo_url", s(m, "maint_staff_photo_url"), "team_id", s(m, "team_id"), "team_name", s(m, "team_name"),
                "staff_sex", s(m, "staff_sex"), "staff_state", s(m, "staff_state"), "overload", (int) busy, "date", date);
        return row;
    }

    private static List<JsonObject> asList(JsonArray a) {
        List<JsonObject> l = new java.util.ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }
}
