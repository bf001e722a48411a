/*
 * Holds all stub-server state in memory: the seed JSON, read once and split into lists, plus
 * mutable users, tokens, codes, chats, uploads and ratings that route handlers edit directly.
 * Static helpers coerce loose JSON values (a missing value gives "" or 0), find records by key,
 * and handle Hong Kong dates and distances.
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import static stubserver.StubServer.ApiError;

/** All server state: the seed (read-only) plus users, tokens, codes, chats, uploads. */
final class Db {
    static final ZoneId HK = ZoneId.of("Asia/Hong_Kong");
    final Map<String, Object> seed, info;
    final List<Map<String, Object>> subjects, districts, areas, clinics, doctors, categories, news, banners, activities,
            coupons, redeemCodes, missions, goods, orders, faqs;
    final Map<String, User> users = new LinkedHashMap<>(), tokens = new HashMap<>();
    final Map<String, String> sms = new HashMap<>(), lastSms = new HashMap<>(), uploadTypes = new HashMap<>();
    final Map<String, List<Map<String, Object>>> chats = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, Integer> exchanged = new HashMap<>();
    final List<Map<String, Object>> ratings = new ArrayList<>();
    final SecureRandom rnd = new SecureRandom();
    private int seq = 1000;

    static final class User {
        String id, memberId, phone, password, facebookId, fcmToken, inviteCode, invitedBy;
        final Map<String, String> profile = new LinkedHashMap<>();
        int coins;
        boolean scanned;
        final List<Map<String, Object>> tx = new ArrayList<>(), pills = new ArrayList<>(), assets = new ArrayList<>(),
                messages = new ArrayList<>(), bookings = new ArrayList<>(), videos = new ArrayList<>();
        final Set<String> signDays = new TreeSet<>(), favDoctors = new LinkedHashSet<>(), favNews = new LinkedHashSet<>(),
                sharedDays = new TreeSet<>(), usedCodes = new LinkedHashSet<>();
        final Map<String, Long> doctorHistory = new LinkedHashMap<>(), newsHistory = new LinkedHashMap<>();
        final Map<String, Set<String>> emr = new HashMap<>();
    }

    Db() {
        seed = load();
        info = map(seed.get("info"));
        subjects = list("subjects"); districts = list("districts"); areas = list("areas"); clinics = list("clinics");
        doctors = list("doctors"); categories = list("news_categories"); news = list("news"); banners = list("banners");
        activities = list("activities"); coupons = list("coupons"); redeemCodes = list("redeem_codes");
        missions = list("missions"); goods = list("goods"); orders = list("orders"); faqs = list("faqs");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> load() {
        String prop = System.getProperty("stub.seed");
        // The seed is read from the path in the stub.seed system property if set, else from the
        // class-path resource, else from a path relative to the working directory.
        try (InputStream in = prop != null ? Files.newInputStream(Path.of(prop))
                : Db.class.getResourceAsStream("/stubserver/seed.json") != null ? Db.class.getResourceAsStream("/stubserver/seed.json")
                : Files.newInputStream(Path.of("stubs/server/stubserver/seed.json"))) {
            return StubServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
        } catch (IOException e) {
            throw new UncheckedIOException("seed.json not found on the class path nor at stubs/server/stubserver/seed.json", e);
        }
    }

    // ---- small helpers ----
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    static List<Object> arr(Object o) { return o == null ? new ArrayList<>() : (List<Object>) o; }

    static String s(Map<String, ?> m, String k) { Object v = m == null ? null : m.get(k); return v == null ? "" : String.valueOf(v); }

    /**
     * Gson parses JSON numbers as doubles, so the value is parsed as a double and truncated: "4.7"
     * gives 4, and null or text gives 0.
     */
    static int i(Object v) { try { return (int) Double.parseDouble(String.valueOf(v)); } catch (RuntimeException e) { return 0; } }

    static double d(Object v) { try { return Double.parseDouble(String.valueOf(v)); } catch (RuntimeException e) { return 0; } }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : arr(seed.get(key))) out.add((Map<String, Object>) o);
        return out;
    }

    String info(String k) { return s(info, k); }

    String id() { return String.valueOf(++seq); }

    static String phone(String p) { return p == null ? "" : p.replaceAll("[\\s-]", ""); }

    static Map<String, Object> find(List<Map<String, Object>> l, String key, String id) {
        for (Map<String, Object> m : l) if (Objects.equals(s(m, key), id)) return m;
        return null;
    }

    static Map<String, Object> need(List<Map<String, Object>> l, String key, String id, String what) {
        Map<String, Object> m = find(l, key, id);
        if (m == null) throw new ApiError(StubServer.NOT_FOUND, what + "不存在：" + id);
        return m;
    }

    static boolean has(String text, String kw) { return kw == null || kw.isEmpty() || (text != null && text.toLowerCase().contains(kw.toLowerCase())); }

    // ---- time (Hong Kong) ----
    static long now() { return Instant.now().getEpochSecond(); }

    static String today() { return LocalDate.now(HK).toString(); }

    static String ymd(long secs) { return Instant.ofEpochSecond(secs).atZone(HK).toLocalDate().toString(); }

    static long dayStart(String ymd) { return LocalDate.parse(ymd).atStartOfDay(HK).toEpochSecond(); }

    static String date(String v, String field) {
        try { return LocalDate.parse(v).toString(); } catch (RuntimeException e) { throw new ApiError(StubServer.MISSING, field + " 須為 yyyy-MM-dd：" + v); }
    }

    // ---- geography ----
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static double km(Map<String, Object> place, Double lat, Double lng) {
        return lat == null || lng == null ? 0 : km(lat, lng, d(place.get("latitude")), d(place.get("longitude")));
    }

    // ---- doctors, clinics, subjects ----
    List<Map<String, Object>> clinicsOf(Map<String, Object> doctor) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object id : arr(doctor.get("clinic_ids"))) out.add(find(clinics, "c_id", String.valueOf(id)));
        return out;
    }

    /** The doctor's clinic nearest to lat/lng, or the main (first) one. */
    Map<String, Object> clinicFor(Map<String, Object> doctor, Double lat, Double lng) {
        Map<String, Object> best = null;
        for (Map<String, Object> c : clinicsOf(doctor)) if (best == null || km(c, lat, lng) < km(best, lat, lng)) best = c;
        return best;
    }

    String subjectName(String id) { return s(find(subjects, "subject_id", id), "subject_name"); }

    String parentOf(List<Map<String, Object>> l, String key, String parentKey, String id) { return s(find(l, key, id), parentKey); }

    String score(Map<String, Object> doctor) {
        // Folds local ratings into the seed average: a score of 4.5 over 2 ratings plus one local
        // 3 gives (9+3)/3, so "4.0".
        double sum = d(doctor.get("score")) * i(doctor.get("rating_count"));
        int n = i(doctor.get("rating_count"));
        for (Map<String, Object> r : ratings) if (s(r, "doctor_id").equals(s(doctor, "doctor_id"))) { sum += i(r.get("star")); n++; }
        return n == 0 ? "0.0" : String.format("%.1f", sum / n);
    }

    static boolean openAt(Map<String, Object> clinic, ZonedDateTime t) {
        String dow = String.valueOf(t.getDayOfWeek().getValue());
        for (Object o : arr(clinic.get("opening_time"))) {
            Map<String, Object> slot = map(o);
            if (!arr(slot.get("days")).contains(dow)) continue;
            for (Object range : arr(slot.get("time"))) {
                String[] p = String.valueOf(range).split("-");
                LocalTime now = t.toLocalTime();
                // Ranges are half-open: "09:00-13:00" matches 09:00 but not 13:00.
                if (!now.isBefore(LocalTime.parse(p[0])) && now.isBefore(LocalTime.parse(p[1]))) return true;
            }
        }
        return false;
    }

    /** period 1 = morning (before 12:00), 2 = afternoon (12-18), 3 = evening (after 18:00); others = any. */
    static boolean inPeriod(Map<String, Object> clinic, String period) {
        int from = switch (period) { case "1" -> 0; case "2" -> 12; case "3" -> 18; default -> -1; };
        if (from < 0) return true;
        int to = switch (period) { case "1" -> 12; case "2" -> 18; default -> 24; };
        for (Object o : arr(clinic.get("opening_time")))
            for (Object range : arr(map(o).get("time"))) {
                String[] p = String.valueOf(range).split("-");
                // End hours round up when the minutes are non-zero, so "09:00-12:30" overlaps the
                // afternoon (9 < 18 and 13 > 12) while "09:00-12:00" does not.
                if (LocalTime.parse(p[0]).getHour() < to && LocalTime.parse(p[1]).getHour() + (p[1].endsWith(":00") ? 0 : 1) > from) return true;
            }
        return false;
    }

    /** Active queue tickets for a doctor today, across all users. */
    List<Map<String, Object>> queueToday(String doctorId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (User u : users.values())
            for (Map<String, Object> b : u.bookings)
                if (s(b, "type").equals("2") && s(b, "doctor_id").equals(doctorId) && s(b, "date").equals(today()) && !Boolean.TRUE.equals(b.get("cancelled")))
                    out.add(b);
        // Oldest first, so a ticket's index in this list is its place in the queue.
        out.sort((a, b) -> Long.compare(i(a.get("created")), i(b.get("created"))));
        return out;
    }

    // ---- users ----
    User userByPhone(String phone) { return users.get(phone(phone)); }

    User userByInvite(String code) {
        for (User u : users.values()) if (u.inviteCode.equalsIgnoreCase(code)) return u;
        return null;
    }

    String token(User u) {
        String t = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
        tokens.put(t, u);
        return t;
    }

    void coins(User u, int amount, String name) {
        if (amount == 0) return;
        if (u.coins + amount < 0) throw new ApiError(StubServer.REFUSED, "iCoin 不足");
        u.coins += amount;
        // Newest entry goes first; type "1" is a credit and "2" a debit, and coins are stored
        // unsigned.
        u.tx.add(0, m("record_id", id(), "record_name", name, "type", amount > 0 ? "1" : "2", "coins", String.valueOf(Math.abs(amount)), "date", String.valueOf(now())));
    }

    void message(User u, String content) {
        u.messages.add(0, m("message_id", id(), "icon", "/img/message.png", "content", content, "datetime", String.valueOf(now()), "status", "0"));
    }

    String level(User u) { return u.coins >= i(info("vip_coins")) ? "2" : "1"; }

    String mission(String key) { return s(find(missions, "key", key), "coins"); }

    String store(byte[] bytes, String type) {
        String name = id() + (type.contains("png") ? ".png" : type.contains("pdf") ? ".pdf" : type.contains("gif") ? ".gif" : ".jpg");
        uploads.put(name, bytes);
        uploadTypes.put(name, type);
        return "/uploads/" + name;
    }

    static String guessType(String filename) {
        String f = filename.toLowerCase();
        return f.endsWith(".png") ? "image/png" : f.endsWith(".pdf") ? "application/pdf" : f.endsWith(".gif") ? "image/gif" : "image/jpeg";
    }
}
