/*
 * The data store of the backend stand-in (see Backend): tables of JSON rows seeded from
 * stubs/server/seed.json, users and their tokens, SMS codes, and uploaded files.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class Store {
    final Backend b;
    final String base;
    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    final JsonObject config;
    final Map<String, JsonObject> tokens = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, Long> streams = new HashMap<>(); // intercom stream start per SIP id
    final Path seedDir, files;
    JsonObject lastLogin;
    private long nextId = 500000;
    private final SecureRandom rnd = new SecureRandom();
    private final List<String[]> accounts = new ArrayList<>();

    Store(Backend b, String base) throws IOException {
        this.b = b;
        this.base = base;
        seedDir = Paths.get(System.getProperty("backend.seed", "stubs/server"));
        String text = new String(Files.readAllBytes(seedDir.resolve("seed.json")), StandardCharsets.UTF_8);
        JsonObject seed = JsonParser.parseString(times(text.replace("{base}", base))).getAsJsonObject();
        config = seed.remove("config").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement r : e.getValue().getAsJsonArray()) rows.add(r.getAsJsonObject());
            tables.put(e.getKey(), rows);
        }
        for (JsonObject u : t("users")) {
            accounts.add(new String[]{Backend.s(u, "phone"), Backend.s(u, "password"), Backend.s(u, "role")});
            u.addProperty("password", encode(Backend.s(u, "password")));
        }
        files = Files.createTempDirectory("backend-files");
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 32 * 32; i++) img.setRGB(i % 32, i / 32, (i % 32) < 16 ? 0x3f7fbf : 0xdfdfdf);
        ImageIO.write(img, "png", files.resolve("seed.png").toFile());
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(files.resolve("app-update.apk")))) {
            z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            z.write(("Manifest-Version: 1.0\nVersion: " + Backend.s(config, "softwareUpdate.soft_version") + "\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
    }

    /** Seed times relative to the start: {now-90m}, {now+2h}, {day-3} (a date), {iso-10m} (SiteWhere's ISO form). */
    private static String times(String text) {
        Matcher m = Pattern.compile("\\{(now|day|iso)([-+]\\d+)([mhd]?)}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long n = Long.parseLong(m.group(2).replace("+", ""));
            long unit = "day".equals(m.group(1)) || "d".equals(m.group(3)) ? 86400000L : "h".equals(m.group(3)) ? 3600000L : 60000L;
            Date d = new Date(System.currentTimeMillis() + n * unit);
            String f = "now".equals(m.group(1)) ? "yyyy-MM-dd HH:mm:ss" : "day".equals(m.group(1)) ? "yyyy-MM-dd" : "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            SimpleDateFormat sdf = new SimpleDateFormat(f);
            if ("iso".equals(m.group(1))) sdf.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            m.appendReplacement(sb, sdf.format(d));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** The app's own PasswordEncoder, so seeded passwords compare in the form the app sends. */
    private static boolean warned;

    private static String encode(String plain) {
        for (String name : new String[]{"com.zt.ztlibrary.network.PasswordEncoder", "com.zt.ztlibrary.util.PasswordEncoder"}) try {
            Class<?> c = Class.forName(name);
            Object self = null;
            Method m;
            try {
                m = c.getMethod("encode", String.class);
                if (!java.lang.reflect.Modifier.isStatic(m.getModifiers())) self = c.getField("INSTANCE").get(null);
            } catch (NoSuchMethodException e) { // a Kotlin companion object
                self = c.getField("Companion").get(null);
                m = self.getClass().getMethod("encode", String.class);
            }
            return (String) m.invoke(self, plain);
        } catch (ReflectiveOperationException | LinkageError e) {
            if (!warned && name.contains("util")) System.out.println("Backend: the app's PasswordEncoder is not available (" + e + "); seeded passwords are kept as given");
            warned |= name.contains("util");
        }
        return plain;
    }

    String accounts() {
        return accounts.stream().map(a -> a[0] + " / " + a[1] + " / " + a[2]).collect(Collectors.joining(", "));
    }

    void close() {
        try (java.util.stream.Stream<Path> s = Files.walk(files)) {
            s.sorted((x, y) -> y.compareTo(x)).map(Path::toFile).forEach(File::delete);
        } catch (IOException ignored) { }
    }

    List<JsonObject> t(String table) { return tables.computeIfAbsent(table, k -> new ArrayList<>()); }

    JsonObject find(String table, String key, String value) {
        for (JsonObject o : t(table)) if (Backend.s(o, key).equals(value)) return o;
        return null;
    }

    JsonObject get(String table, String key, String value) {
        JsonObject o = find(table, key, value);
        if (o == null) throw Backend.fail(404, "未找到数据: " + table + " " + value);
        return o;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return t(table).stream().filter(p).collect(Collectors.toList());
    }

    String id() { return String.valueOf(nextId++); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
    static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

    static long millis(String time) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.length() == 10 ? time + " 00:00:00" : time).getTime(); }
        catch (java.text.ParseException e) { return 0; }
    }

    // ---- users ----

    JsonObject userByPhone(String phone) { return find("users", "phone", phone); }

    JsonObject userByToken(String token) { return token == null || token.isEmpty() ? null : tokens.get(token); }

    /** A new session token for u (SiteWhere-style JWT text); earlier tokens of u stop working. */
    String login(JsonObject u) {
        tokens.values().removeIf(x -> x == u);
        String token = "eyJhbGciOiJIUzI1NiJ9." + java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("{\"sub\":\"" + Backend.s(u, "phone") + "\",\"iat\":" + System.currentTimeMillis() / 1000 + "}").getBytes(StandardCharsets.UTF_8))
                + "." + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        lastLogin = u;
        return token;
    }

    /** A 6-digit code for the phone, printed on the console as the SMS would carry it. */
    String sendSms(String phone) {
        String code = String.format("%06d", rnd.nextInt(1000000));
        sms.put(phone, code);
        System.out.println("Backend SMS to " + phone + ": code " + code);
        return code;
    }

    /** Checks and uses up the SMS code of the phone. */
    void checkSms(String phone, String code) {
        String c = sms.get(phone);
        if (c == null || !c.equals(code)) throw Backend.fail(400, "验证码错误");
        sms.remove(phone);
    }

    static String role(JsonObject u) { return Backend.s(u, "role"); }
    static boolean maint(JsonObject u) { return role(u).startsWith("1"); }
    static boolean property(JsonObject u) { return role(u).startsWith("2"); }

    /** The user's id as the app reads it for the role. */
    static String uid(JsonObject u) {
        return Backend.s(u, maint(u) ? "maint_staff_id" : property(u) ? "security_id" : "supervisory_personnel_id");
    }

    static String uname(JsonObject u) {
        return Backend.s(u, maint(u) ? "maint_staff_name" : property(u) ? "security_name" : "supervisory_personnel_name");
    }

    static String topic(JsonObject u) {
        return "zhongti/" + (maint(u) ? "weibao" : property(u) ? "wuguan" : "jianguan") + "/" + Backend.s(u, "phone");
    }

    /** The user as the app reads it (the profile without the password). */
    static JsonObject profile(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.remove("positions");
        return o;
    }

    JsonObject lastPosition(JsonObject u) {
        JsonArray ps = u.has("positions") ? u.getAsJsonArray("positions") : new JsonArray();
        return ps.size() == 0 ? Backend.obj("time", "", "positionMap", new JsonObject()) : ps.get(ps.size() - 1).getAsJsonObject();
    }

    // ---- files ----

    /** Stores an upload and returns its public URL. */
    String saveUpload(String name, byte[] data) throws IOException {
        String safe = UUID.randomUUID().toString().substring(0, 8) + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(files.resolve(safe), data);
        return base + "files/" + safe;
    }

    /** A stored file: an upload or generated file, or a seed file such as the tech PDF. */
    InputStream open(String name) throws IOException {
        if (name.contains("/") || name.contains("..")) return null;
        Path p = files.resolve(name);
        if (!Files.exists(p)) p = seedDir.resolve(name);
        if (!Files.exists(p) || name.endsWith(".java") || name.endsWith(".json")) return null;
        return Files.newInputStream(p);
    }
}
