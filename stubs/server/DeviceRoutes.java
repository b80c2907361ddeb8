/*
 * Backend stand-in (see Backend): elevator files and their devices, the SiteWhere REST paths
 * (sitewhere/api/...), camera and intercom stream times, the knowledge base (brands, tech PDFs,
 * fault codes), and the WordPress/bbPress site (wp-json/...).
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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class DeviceRoutes {
    private DeviceRoutes() { }

    static void register(Backend b) {
        Store st = b.store;

        // ---- elevator files ----
        b.on("GET", "regions/units", q -> {
            JsonObject u = q.user();
            return Backend.arr(st.where("regions", r -> (q.s("region_level").isEmpty() || s(r, "region_level").equals(q.s("region_level")))
                    && st.t("elevators").stream().anyMatch(e -> seesElevator(st, u, e) && s(e, "project_area_id").equals(s(r, "region_manage_id")))));
        });
        b.on("*", "info/infoProject", q -> {
            JsonObject u = q.user();
            JsonArray out = new JsonArray();
            for (JsonObject e : st.where("elevators", e -> seesElevator(st, u, e) && s(e, "project_area_id").equals(q.s("project_area_id")))) {
                JsonObject o = elevator(e);
                o.addProperty("elevId", s(e, "elev_id"));
                o.addProperty("elevDetailAddress", s(e, "elev_detail_address"));
                o.addProperty("projectAreaName", s(e, "project_area_name"));
                o.addProperty("address", s(e, "elev_detail_address"));
                out.add(o);
            }
            return out;
        });
        b.on("GET", "info", q -> {
            JsonObject u = q.user();
            List<JsonObject> rows = st.where("elevators", e -> seesElevator(st, u, e));
            rows.replaceAll(DeviceRoutes::elevator);
            return Backend.page(rows, q);
        });
        b.on("GET", "info/([\\w-]+)", q -> elevator(elev(st, q.g[1])));
        b.on("POST", "info/(\\d+)", q -> {
            JsonObject e = st.get("elevators", "elev_id", q.g[1]);
            if (!q.s("elev_lng").isEmpty()) e.addProperty("elev_lng", Double.parseDouble(q.s("elev_lng")));
            if (!q.s("elev_lat").isEmpty()) e.addProperty("elev_lat", Double.parseDouble(q.s("elev_lat")));
            return elevator(e);
        });
        b.on("*", "info/([\\w-]+)/bind", q -> elev(st, q.g[1]).getAsJsonObject("bind"));
        b.on("GET", "info/([\\w-]+)/threshold", q -> elev(st, q.g[1]).getAsJsonObject("threshold"));
        b.on("GET", "info/inforegister/([\\w-]+)", q -> st.get("registers", "elev_equipment_code", q.g[1]));
        b.on("GET", "info/([\\w-]+)/project", q -> {
            JsonObject e = elev(st, q.g[1]);
            JsonObject m = st.find("maintcompany", "maint_company_id", s(e, "maint_company_id"));
            JsonObject c = st.find("usecompany", "use_comp_id", s(e, "use_comp_id"));
            return obj("maint_company_info", m == null ? new JsonObject() : m, "use_company_info", c == null ? new JsonObject() : c);
        });
        // fault counts of an elevator: the fault natures chosen in its repair reports
        b.on("GET", "statistic/fault/num/([\\w-]+)", q -> {
            Map<String, Integer> n = new TreeMap<>();
            for (JsonObject t : st.where("tasks", t -> s(t, "elev_equipment_code").equals(q.g[1]) && t.has("fault_property")
                    && between(s(t, "task_time"), q.s("start_date"), q.s("end_date")))) {
                for (JsonElement p : t.getAsJsonArray("fault_property"))
                    for (JsonElement d : p.getAsJsonObject().getAsJsonArray("property_type_detail")) n.merge(d.getAsString(), 1, Integer::sum);
            }
            JsonArray out = new JsonArray();
            n.forEach((k, v) -> out.add(obj("fault_name", k, "fault_num", v)));
            return out;
        });

        // ---- devices: run statistics, SiteWhere, camera and intercom ----
        b.on("GET", "devices/([\\w-]+)", q -> device(st, q.g[1]).get("statistics"));
        b.on("GET", "sitewhere/api/devices/([\\w-]+)", q -> {
            JsonObject d = device(st, q.g[1]);
            return obj("token", s(d, "lower_code"), "assignment", obj("token", s(d, "assignment")));
        });
        b.on("GET", "sitewhere/api/assignments/([\\w-]+)/(measurements|alerts)", q -> {
            JsonObject d = st.get("devices", "assignment", q.g[1]);
            List<JsonObject> rows = Backend.sort(st.where(q.g[2], x -> s(x, "device").equals(s(d, "lower_code"))
                    && between(s(x, "eventDate"), iso(q.s("startDate")), iso(q.s("endDate")))), "-eventDate");
            JsonObject out = obj("numResults", rows.size());
            out.add("results", Backend.page(rows, q));
            return out;
        });
        b.on("GET", "camera/getByCode/([\\w-]+)", q -> {
            for (JsonObject e : st.t("elevators"))
                if (s(e, "bind.screen_code").equals(q.g[1]) || s(e, "bind.lower_code").equals(q.g[1]))
                    return obj("info", obj("vHlsUrl", st.base + "files/" + s(e, "bind.screen_code") + ".m3u8"));
            throw fail(404, "设备不存在");
        });
        // the intercom stream of a screen: when it was (re)started and now
        b.on("*", "timestamp/(\\w+)", q -> {
            long started = st.streams.computeIfAbsent(q.g[1], k -> System.currentTimeMillis());
            return obj("dateAddress", String.valueOf(started), "datePush", String.valueOf(System.currentTimeMillis()));
        });
        // the camera's access token, for the signed-in user; any other message reads as "Token过期"
        b.on("*", "getTimeStamp/(\\w+)", q -> {
            st.streams.put(q.g[1], System.currentTimeMillis());
            if (q.tokenSent() == null) return obj("message", "token expired");
            return obj("message", "success", "data", obj("accessToken", java.util.UUID.randomUUID().toString().replace("-", "")));
        });

        // ---- knowledge base ----
        b.on("*", "techdata", q -> {
            JsonArray hot = new JsonArray();
            Map<String, JsonArray> byLetter = new TreeMap<>();
            for (JsonObject br : st.t("brands")) {
                if ("1".equals(s(br, "elevHot"))) hot.add(br);
                byLetter.computeIfAbsent(s(br, "elevPinyin").substring(0, 1).toUpperCase(), k -> new JsonArray()).add(br);
            }
            JsonObject list = new JsonObject();
            byLetter.forEach(list::add);
            return obj("data", obj("hot", hot, "list", list));
        });
        b.on("*", "techfiles", q -> {
            List<JsonObject> rows = st.where("techfiles", f -> q.s("elevName").isEmpty() || s(f, "elevName").equals(q.s("elevName")));
            int limit = q.i("limit", 10), page = Math.max(q.i("page", 1), 1);
            JsonArray recs = new JsonArray();
            for (int i = (page - 1) * limit; i < rows.size() && i < page * limit; i++) recs.add(rows.get(i));
            JsonObject out = obj("total", rows.size(), "current", page, "size", limit);
            out.add("records", recs);
            return out;
        });
        b.on("*", "errorcode", q -> Backend.arr(st.where("errorcodes", c -> q.s("elevName").isEmpty() || s(c, "elevName").equals(q.s("elevName")))));

        // ---- WordPress and bbPress ----
        b.on("GET", "(?:wp-json/)?wp/v2/categories", q -> Backend.page(Backend.sort(st.where("wp_categories", c ->
                q.s("parent").isEmpty() || s(c, "parent").equals(q.s("parent"))), q.s("orderby")), q));
        // Posts always come sorted by date, newest first, in this stub, and any orderby or order
        // parameter is ignored, unlike the WordPress REST API, which accepts both for posts.
        b.on("GET", "(?:wp-json/)?wp/v2/posts", q -> Backend.page(Backend.sort(st.where("wp_posts", p ->
                q.s("categories").isEmpty() || p.getAsJsonArray("categories").toString().matches(".*\\b" + q.s("categories") + "\\b.*")), "-date"), q));
        b.on("GET", "(?:wp-json/)?wp/v2/posts/(\\d+)", q -> st.get("wp_posts", "id", q.g[1]));
        b.on("GET", "(?:wp-json/)?wp/v2/media/(\\d+)", q -> {
            JsonObject m = st.find("wp_media", "id", q.g[1]);
            if (m != null) return m;
            return new Backend.Raw(404, "application/json; charset=utf-8", Backend.GSON.toJson(obj("code", "rest_post_invalid_id", "message", "Invalid post ID.",
                    "data", obj("status", 404))).getBytes("UTF-8"));
        });
        b.on("GET", "(?:wp-json/)?bbp-api/v1/forums", q -> Backend.page(st.where("forums", f ->
                q.s("parent").isEmpty() || s(f, "parent").equals(q.s("parent"))), q));
        b.on("GET", "(?:wp-json/)?bbp-api/v1/forums/(\\d+)", q -> {
            JsonObject f = st.get("forums", "id", q.g[1]).deepCopy();
            f.add("topics", Backend.page(Backend.sort(st.where("topics", t -> s(t, "forum").equals(q.g[1])), "-post_date"), q));
            return f;
        });
    }

    /** SiteWhere dates come as ISO text or epoch milliseconds; rows keep ISO text. */
    private static String iso(String d) {
        if (d.matches("\\d{12,}")) {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return f.format(new java.util.Date(Long.parseLong(d)));
        }
        return d.replace(' ', 'T');
    }

    static JsonObject elev(Store st, String code) {
        JsonObject e = st.find("elevators", "elev_equipment_code", code);
        return e != null ? e : st.get("elevators", "elev_id", code);
    }

    private static JsonObject device(Store st, String lowerCode) { return st.get("devices", "lower_code", lowerCode); }

    /** The elevator file as the app reads it (without the device and threshold records). */
    private static JsonObject elevator(JsonObject e) {
        JsonObject o = e.deepCopy();
        o.remove("bind");
        o.remove("threshold");
        return o;
    }

    static boolean seesElevator(Store st, JsonObject u, String code) {
        JsonObject e = st.find("elevators", "elev_equipment_code", code);
        return e != null && seesElevator(st, u, e);
    }

    static boolean seesElevator(Store st, JsonObject u, JsonObject e) {
        return TaskRoutes.sees(u, s(e, "maint_company_id"), s(e, "use_comp_id"));
    }
}
