/*
 * Registers the doctor, booking and video-consultation endpoints; each handler reads the caller
 * through r.user() and edits that user's record lists in Db. A record's status is never stored but
 * is recomputed from its date, its cancelled flag and today's Hong Kong date, so a booking moves
 * from applying to confirmed to closed as the days pass.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import static stubserver.Db.*;
import static stubserver.StubServer.*;

/** DoctorApi: favourites, sharing, video consultations, clinic bookings and queue tickets. */
final class DoctorRoutes {
    static void register(StubServer s) {
        s.on("POST", "doctor/favorite/{doctor_id}", DoctorRoutes::like);
        s.on("POST", "doctor/favorite", DoctorRoutes::like);
        s.on("DELETE", "doctor/favorite/{doctor_id}", r -> {
            if (!r.user().favDoctors.remove(r.p("doctor_id"))) throw new ApiError(NOT_FOUND, "未收藏此醫生：" + r.p("doctor_id"));
            return null;
        });

        s.on("POST", "mine/icoin/share", r -> {
            Db.User u = r.user();
            // sharedDays.add returns false on a repeat, so the reward is paid at most once per
            // Hong Kong day.
            if (u.sharedDays.add(today())) r.db.coins(u, i(r.db.mission("share")), "分享給朋友");
            return null;
        });

        s.on("POST", "doctor/video-consulting", r -> {
            Db.User u = r.user();
            Map<String, Object> v = m("record_id", r.db.id(), "created", String.valueOf(now()), "cancelled", false);
            fillVideo(r, v);
            u.videos.add(v);
            r.db.message(u, "視像問診申請已提交：" + s(v, "date") + " " + videoTime(r, v));
            return video(r, v);
        });
        s.on("PUT", "doctor/video-consulting/{record_id}", r -> {
            Map<String, Object> v = open(r, r.user().videos, videoStatus(mine(r, r.user().videos)), "1", "2");
            fillVideo(r, v);
            return video(r, v);
        });
        s.on("DELETE", "doctor/video-consulting/{record_id}", r -> {
            open(r, r.user().videos, videoStatus(mine(r, r.user().videos)), "1", "2").put("cancelled", true);
            return null;
        });
        s.on("GET", "doctor/video-consulting", r -> {
            List<Integer> wanted = statuses(r.p("status", r.f("status")));
            return r.page(newest(r.user().videos).filter(v -> wanted.isEmpty() || wanted.contains(i(videoStatus(v)))).map(v -> video(r, v)).toList(), 20);
        });
        s.on("GET", "doctor/video-consulting/{record_id}", r -> video(r, mine(r, r.user().videos)));

        s.on("POST", "mine/booking", r -> {
            Db.User u = r.user();
            String type = r.p("type", "1");
            var d = need(r.db.doctors, "doctor_id", r.req("doctor_id"), "醫生");
            Map<String, Object> b = m("record_id", r.db.id(), "type", type, "doctor_id", s(d, "doctor_id"), "created", String.valueOf(now()), "cancelled", false);
            if (type.equals("2")) {
                if (!s(d, "is_queue").equals("1")) throw new ApiError(REFUSED, "此醫生暫不接受排隊");
                if (r.db.queueToday(s(d, "doctor_id")).stream().anyMatch(x -> u.bookings.contains(x))) throw new ApiError(REFUSED, "你今日已在此醫生排隊");
                String addr = r.p("address_id", s(r.db.clinicsOf(d).get(0), "c_id"));
                if (r.db.clinicsOf(d).stream().noneMatch(c -> s(c, "c_id").equals(addr))) throw new ApiError(NOT_FOUND, "醫生沒有此地址：" + addr);
                b.putAll(m("address_id", addr, "date", today(), "time", ""));
            } else {
                if (!s(d, "is_booking").equals("1")) throw new ApiError(REFUSED, "此醫生暫不接受預約");
                b.put("address_id", r.p("address_id", s(r.db.clinicsOf(d).get(0), "c_id")));
            }
            fillBooking(r, b);
            // Cancelled records are counted too, so numbers keep rising: a booking made after two
            // others of the same type, doctor and day becomes "B003".
            long same = r.db.users.values().stream().flatMap(x -> x.bookings.stream())
                    .filter(x -> s(x, "doctor_id").equals(s(b, "doctor_id")) && s(x, "date").equals(s(b, "date")) && s(x, "type").equals(type)).count();
            b.put("number", (type.equals("2") ? "Q" : "B") + String.format("%03d", same + 1));
            u.bookings.add(b);
            r.db.message(u, (type.equals("2") ? "已成功排隊，籌號 " : "預約已提交，編號 ") + s(b, "number"));
            return booking(r, b);
        });
        s.on("PUT", "mine/booking/{record_id}", r -> {
            Map<String, Object> b = open(r, r.user().bookings, bookingStatus(mine(r, r.user().bookings)), "3", "4");
            fillBooking(r, b);
            return booking(r, b);
        });
        s.on("DELETE", "mine/booking/{record_id}", r -> {
            open(r, r.user().bookings, bookingStatus(mine(r, r.user().bookings)), "3", "4").put("cancelled", true);
            return null;
        });
        s.on("GET", "mine/booking", r -> {
            List<Integer> wanted = statuses(r.f("status"));
            return r.page(newest(r.user().bookings).filter(b -> wanted.isEmpty() || wanted.contains(i(bookingStatus(b)))).map(b -> booking(r, b)).toList(), 20);
        });
        s.on("GET", "mine/booking/{record_id}", r -> booking(r, mine(r, r.user().bookings)));
        s.on("GET", "mine/booking/listurl", r -> m("queue_url", r.url("/web/queue"), "booking_url", r.url("/web/booking")));

        s.on("GET", "doctor/addresses", r -> {
            String id = r.p("doctor_id");
            return id == null ? r.db.clinics.stream().map(MapRoutes::address).toList()
                    : MapRoutes.addresses(r, need(r.db.doctors, "doctor_id", id, "醫生"));
        });

        s.on("GET", "doctor/book-update-detail", r -> {
            Db.User u = r.user();
            String id = r.p("record_id", r.p("id", ""));
            var b = id.isEmpty() ? newest(u.bookings).findFirst().orElseThrow(() -> new ApiError(NOT_FOUND, "沒有預約記錄"))
                    : need(u.bookings, "record_id", id, "預約記錄");
            var d = find(r.db.doctors, "doctor_id", s(b, "doctor_id"));
            return m("id", s(b, "record_id"), "doctorId", s(d, "doctor_id"), "doctorAvatar", r.url(s(d, "avatar")),
                    "doctorName", s(d, "cn_name") + " " + s(d, "en_name"), "address", MapRoutes.address(find(r.db.clinics, "c_id", s(b, "address_id"))),
                    "realName", s(b, "real_name"), "sex", i(b.get("gender")), "idNumber", s(b, "id_card"), "phoneNumber", s(b, "phone"),
                    "bookDate", s(b, "date"), "bookTime", s(b, "time"), "addressList", MapRoutes.addresses(r, d));
        });
    }

    static Object like(Req r) {
        Db.User u = r.user();
        u.favDoctors.add(s(need(r.db.doctors, "doctor_id", r.req("doctor_id"), "醫生"), "doctor_id"));
        return null;
    }

    /** The caller's own record named by {record_id}. */
    static Map<String, Object> mine(Req r, List<Map<String, Object>> records) {
        return need(records, "record_id", r.p("record_id"), "記錄");
    }

    /** The record, unless its status is one that can no longer change. */
    static Map<String, Object> open(Req r, List<Map<String, Object>> records, String status, String... closed) {
        for (String c : closed) if (c.equals(status)) throw new ApiError(REFUSED, "此記錄已結束或已取消");
        return mine(r, records);
    }

    static Stream<Map<String, Object>> newest(List<Map<String, Object>> l) {
        // Sorts newest first by creation second, and ties go to the larger record_id.
        return l.stream().sorted(Comparator.comparingLong((Map<String, Object> x) -> i(x.get("created"))).thenComparing(x -> i(x.get("record_id"))).reversed());
    }

    /** "[1,3]", "[0, 2]", "1,2" → the numbers; "[]" → empty (no filter). */
    static List<Integer> statuses(String v) {
        List<Integer> out = new ArrayList<>();
        if (v != null) for (String p : v.replaceAll("[^0-9]+", " ").trim().split(" ")) if (!p.isEmpty()) out.add(Integer.parseInt(p));
        return out;
    }

    private static void fillVideo(Req r, Map<String, Object> v) {
        String docId = r.p("doctor_id", s(v, "doctor_id"));
        var d = need(r.db.doctors, "doctor_id", docId.isEmpty() ? r.req("doctor_id") : docId, "醫生");
        if (!s(d, "is_video_consulting").equals("1")) throw new ApiError(REFUSED, "此醫生暫不提供視像問診");
        String date = date(r.req("date"), "date"), time = r.req("time");
        // time is an index into the seed's video_times, not a clock time.
        if (!time.matches("\\d+") || i(time) >= arr(r.db.seed.get("video_times")).size()) throw new ApiError(MISSING, "time 須為時段序號");
        // The record itself is skipped, so editing it without changing its slot is not refused.
        boolean taken = r.db.users.values().stream().flatMap(x -> x.videos.stream()).anyMatch(x -> x != v && !Boolean.TRUE.equals(x.get("cancelled"))
                && s(x, "doctor_id").equals(s(d, "doctor_id")) && s(x, "date").equals(date) && s(x, "time").equals(time));
        if (taken) throw new ApiError(REFUSED, "此時段已被預約");
        // The number is kept unless the doctor or the date changes.
        if (s(v, "number").isEmpty() || !s(v, "doctor_id").equals(s(d, "doctor_id")) || !s(v, "date").equals(date)) {
            long same = r.db.users.values().stream().flatMap(x -> x.videos.stream()).filter(x -> s(x, "doctor_id").equals(s(d, "doctor_id")) && s(x, "date").equals(date)).count();
            v.put("number", "V" + String.format("%03d", same + 1));
        }
        v.putAll(m("doctor_id", s(d, "doctor_id"), "date", date, "time", time, "payment", r.p("payment", s(v, "payment"))));
    }

    private static void fillBooking(Req r, Map<String, Object> b) {
        // On create, real_name and phone are required; on update, an absent value keeps the stored
        // one.
        for (String k : new String[]{"real_name", "phone"}) b.put(k, b.containsKey(k) ? r.p(k, s(b, k)) : r.req(k));
        b.put("gender", r.p("gender", s(b, "gender")));
        b.put("id_card", r.p("id_card", s(b, "id_card")));
        b.put("address_id", r.p("address_id", s(b, "address_id")));
        if (!s(b, "type").equals("2")) {
            b.put("date", date(b.containsKey("date") ? r.p("date", s(b, "date")) : r.req("date"), "date"));
            String time = b.containsKey("time") ? r.p("time", s(b, "time")) : r.req("time");
            if (!time.matches("[1-4]")) throw new ApiError(MISSING, "time 須為 1-4");
            b.put("time", time);
        }
    }

    /** 0 applying (today or a later day; the room opens on the day), 1 held (a past day), 2 closed (cancelled). */
    static String videoStatus(Map<String, Object> v) {
        if (Boolean.TRUE.equals(v.get("cancelled"))) return "2";
        // yyyy-MM-dd strings sort in date order, so a plain string comparison works.
        return s(v, "date").compareTo(today()) < 0 ? "1" : "0";
    }

    /** 1 applying (a later day), 2 confirmed (today), 3 closed (past), 4 cancelled. */
    static String bookingStatus(Map<String, Object> b) {
        int c = s(b, "date").compareTo(today());
        return Boolean.TRUE.equals(b.get("cancelled")) ? "4" : c < 0 ? "3" : c == 0 ? "2" : "1";
    }

    static String videoTime(Req r, Map<String, Object> v) {
        List<Object> times = arr(r.db.seed.get("video_times"));
        return String.valueOf(times.get(Math.min(i(v.get("time")), times.size() - 1)));
    }

    static Map<String, Object> video(Req r, Map<String, Object> v) {
        var d = find(r.db.doctors, "doctor_id", s(v, "doctor_id"));
        String status = videoStatus(v);
        boolean ready = status.equals("0") && s(v, "date").equals(today());
        return m("record_id", s(v, "record_id"), "status", status, "number", s(v, "number"), "doctor_id", s(d, "doctor_id"),
                "avatar", r.url(s(d, "avatar")), "cn_name", s(d, "cn_name"), "en_name", s(d, "en_name"), "doctor_name", s(d, "cn_name") + " " + s(d, "en_name"),
                "gender", s(d, "gender"), "subject", r.db.subjectName(s(d, "subject_id")), "date", s(v, "date"), "time", s(v, "time"),
                "is_ready", ready ? "1" : "0", "video_room_no", ready ? "R" + s(v, "record_id") : null,
                "video_room_password", ready ? String.format("%04d", Math.abs(s(v, "number").hashCode()) % 10000) : null);
    }

    static Map<String, Object> booking(Req r, Map<String, Object> b) {
        var d = find(r.db.doctors, "doctor_id", s(b, "doctor_id"));
        var c = find(r.db.clinics, "c_id", s(b, "address_id"));
        String status = bookingStatus(b);
        String position = null;
        // Zero-based place among today's active tickets for the doctor.
        if (s(b, "type").equals("2") && status.equals("2")) position = String.valueOf(r.db.queueToday(s(d, "doctor_id")).indexOf(b));
        return m("record_id", s(b, "record_id"), "number", s(b, "number"), "status", status, "position", position, "type", s(b, "type"),
                "doctor_id", s(d, "doctor_id"), "avatar", r.url(s(d, "avatar")), "cn_name", s(d, "cn_name"), "en_name", s(d, "en_name"),
                "doctor_name", s(d, "cn_name") + " " + s(d, "en_name"), "doctor_address", s(c, "address"), "address_id", s(c, "c_id"),
                "address", s(c, "address"), "address_des", s(c, "address_des"), "user_real_name", s(b, "real_name"), "user_gender", s(b, "gender"),
                "user_id_card", s(b, "id_card"), "user_phone", s(b, "phone"), "date", String.valueOf(dayStart(s(b, "date"))), "time", s(b, "time"));
    }

    /** Finished, not-cancelled bookings and videos; filter "1" = not rated yet, "2" = rated, "" = all. */
    static List<Map<String, Object>> evaluable(Req r, Db.User u, String filter) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (var b : u.bookings) if (bookingStatus(b).equals("3")) out.add(b);
        for (var v : u.videos) if (!Boolean.TRUE.equals(v.get("cancelled")) && s(v, "date").compareTo(today()) < 0) out.add(v);
        // && binds before ||, so filter "1" drops rated records and filter "2" drops unrated ones.
        out.removeIf(x -> filter.equals("1") && Boolean.TRUE.equals(x.get("evaluated")) || filter.equals("2") && !Boolean.TRUE.equals(x.get("evaluated")));
        out.sort(Comparator.comparing((Map<String, Object> x) -> s(x, "date")).reversed());
        return out;
    }
}
