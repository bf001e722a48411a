package stubserver;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Db.*;
import static stubserver.StubServer.*;

/** MapApi plus the doctor/clinic/filter calls shared with DoctorApi and MeApi: search, detail, districts, subjects. */
final class MapRoutes {
    static void register(StubServer s) {
        s.on("GET", "doctor", r -> r.page(items(r, search(r, false)), 20));

        s.on("GET", "map/doctors", r -> {
            List<Map<String, Object>> found = search(r, true);
            return m("total_amount", String.valueOf(found.size()), "items", r.page(items(r, found), 200).items());
        });

        s.on("GET", "map/best-history", r -> {
            List<Map<String, Object>> found = search(r, true);
            found.sort(Comparator.comparingDouble((Map<String, Object> d) -> -d(r.db.score(d))));
            return items(r, found.subList(0, Math.min(found.size(), i(r.p("page_size", "3")))));
        });

        s.on("GET", "doctor/{doctor_id}", r -> {
            String id = r.p("doctor_id").equals("{doctor_id}") ? r.q.getOrDefault("doctor_id", "") : r.p("doctor_id");
            var d = need(r.db.doctors, "doctor_id", id, "醫生");
            Db.User u = r.userOpt();
            if (u != null) { u.doctorHistory.remove(id); u.doctorHistory.put(id, now()); }
            return detail(r, d);
        });

        s.on("GET", "clinic", r -> r.page(clinics(r).stream().map(c -> clinic(r, c)).toList(), 20));
        s.on("GET", "clinic/{clinic_id}", r -> clinic(r, need(r.db.clinics, "c_id", r.p("clinic_id"), "診所")));
        s.on("GET", "map/clinics", r -> m("items", clinics(r).stream()
                .map(c -> m("clinic_id", s(c, "c_id"), "latitude", s(c, "latitude"), "longitude", s(c, "longitude"))).toList()));

        s.on("GET", "map/search-address", r -> {
            String kw = r.p("filter[key_word]", r.p("key_word", ""));
            List<Map<String, Object>> out = new ArrayList<>();
            for (var d : r.db.doctors)
                for (var c : r.db.clinicsOf(d))
                    if (has(s(c, "address"), kw) || has(s(c, "c_name") + " " + s(c, "en_name"), kw) || has(s(d, "cn_name") + " " + s(d, "en_name"), kw))
                        out.add(m("address_id", s(c, "c_id"), "doctor_id", s(d, "doctor_id"), "address", s(c, "address"),
                                "latitude", s(c, "latitude"), "longitude", s(c, "longitude"), "distance", km(c, r.num("latitude"), r.num("longitude"))));
            out.sort(Comparator.comparingDouble(a -> d(a.get("distance"))));
            return r.page(out, 20).items();
        });

        s.on("GET", "base/districts", r -> {
            String parent = r.f("district_id").isEmpty() ? "0" : r.f("district_id");
            return r.db.districts.stream().filter(x -> s(x, "p_id").equals(parent)).toList();
        });

        s.on("GET", "base/subjects", r -> {
            boolean preset = r.f("default").equals("1");
            List<Object> out = new ArrayList<>();
            for (var sub : r.db.subjects)
                if (preset ? s(sub, "default").equals("1") : s(sub, "parent_id").equals("0")) out.add(subject(r, sub));
            return out;
        });
    }

    static Map<String, Object> subject(Req r, Map<String, Object> sub) {
        List<Object> children = new ArrayList<>();
        for (var c : r.db.subjects) if (s(c, "parent_id").equals(s(sub, "subject_id"))) children.add(subject(r, c));
        return m("subject_id", s(sub, "subject_id"), "subject_name", s(sub, "subject_name"), "subject_icon", r.url(s(sub, "subject_icon")),
                "parent_id", s(sub, "parent_id"), "children", children);
    }

    /** Doctors matching the request's keyword and filter[...] params; nearest first when lat/lng are sent. */
    static List<Map<String, Object>> search(Req r, boolean nearbyOnly) {
        Db db = r.db;
        Db.User u = r.f("is_favorite").equals("1") ? r.user() : r.userOpt();
        String kw = r.p("filter[key_word]", r.p("key_word", ""));
        Double lat = r.num("latitude"), lng = r.num("longitude");
        ZonedDateTime now = ZonedDateTime.now(HK);
        List<Map<String, Object>> out = new ArrayList<>();
        for (var d : db.doctors) {
            String id = s(d, "doctor_id"), subj = s(d, "subject_id");
            List<Map<String, Object>> cs = db.clinicsOf(d);
            String text = s(d, "cn_name") + " " + s(d, "en_name") + " " + db.subjectName(subj) + " "
                    + cs.stream().map(c -> s(c, "c_name") + " " + s(c, "en_name") + " " + s(c, "address")).toList();
            if (!has(text, kw)) continue;
            if (u != null && r.f("is_favorite").equals("1") && !u.favDoctors.contains(id)) continue;
            if (!r.f("c_id").isEmpty() && cs.stream().noneMatch(c -> s(c, "c_id").equals(r.f("c_id")))) continue;
            if (!r.f("district_id").isEmpty() && cs.stream().noneMatch(c -> s(c, "district_id").equals(r.f("district_id"))
                    || db.parentOf(db.districts, "d_id", "p_id", s(c, "district_id")).equals(r.f("district_id")))) continue;
            if (!r.f("subject_id").isEmpty() && !subj.equals(r.f("subject_id")) && !db.parentOf(db.subjects, "subject_id", "parent_id", subj).equals(r.f("subject_id"))) continue;
            if (r.f("is_opening").equals("1") && cs.stream().noneMatch(c -> openAt(c, now))) continue;
            if (!r.f("period").isEmpty() && cs.stream().noneMatch(c -> inPeriod(c, r.f("period")))) continue;
            if (!flag(r, d, "is_queue") || !flag(r, d, "is_video_consulting") || !flag(r, d, "is_coupon")
                    || !flag(r, d, "is_colorectal_cancer") || !flag(r, d, "is_health_system")) continue;
            if (r.f("medical_class").matches("[12]") && !s(d, "medical_class").equals(r.f("medical_class"))) continue;
            if (r.f("gender").matches("[12]") && !s(d, "gender").equals(r.f("gender"))) continue;
            if (nearbyOnly && lat != null && lng != null && km(db.clinicFor(d, lat, lng), lat, lng) > d(db.info("nearby_km"))) continue;
            out.add(d);
        }
        if (lat != null && lng != null) out.sort(Comparator.comparingDouble(d -> km(db.clinicFor(d, lat, lng), lat, lng)));
        return out;
    }

    /** A "1" filter keeps only doctors with that flag; "0" or absent means no filter. */
    private static boolean flag(Req r, Map<String, Object> d, String key) { return !r.f(key).equals("1") || s(d, key).equals("1"); }

    static List<Object> items(Req r, List<Map<String, Object>> doctors) {
        List<Object> out = new ArrayList<>();
        for (var d : doctors) out.add(item(r, d));
        return out;
    }

    /** DoctorListItemEntity (also read as SelectDoctorEntity). */
    static Map<String, Object> item(Req r, Map<String, Object> d) {
        Db db = r.db;
        String id = s(d, "doctor_id");
        Double lat = r.num("latitude"), lng = r.num("longitude");
        var c = db.clinicFor(d, lat, lng);
        Db.User u = r.userOpt();
        return m("doctor_id", id, "avatar", r.url(s(d, "avatar")), "cn_name", s(d, "cn_name"), "en_name", s(d, "en_name"), "gender", s(d, "gender"),
                "subject", db.subjectName(s(d, "subject_id")), "medical_class", s(d, "medical_class"), "address", s(c, "address"),
                "address_desc", s(c, "c_name"), "latitude", s(c, "latitude"), "longitude", s(c, "longitude"), "score", db.score(d),
                "queue", String.valueOf(db.queueToday(id).size()), "is_favorite", u != null && u.favDoctors.contains(id) ? "1" : "0",
                "is_video_consulting", s(d, "is_video_consulting"),
                "booking", m("is_booking", s(d, "is_booking"), "booking_url", r.url("/web/booking?doctor_id=" + id)),
                "queue_data", m("is_queue", s(d, "is_queue"), "queue_url", r.url("/web/queue?doctor_id=" + id)),
                "is_health_system", s(d, "is_health_system"), "is_colorectal_cancer", s(d, "is_colorectal_cancer"), "is_coupon", s(d, "is_coupon"),
                "distance", lat == null || lng == null ? null : String.format("%.2f", km(c, lat, lng)));
    }

    /** DoctorDetailEntity (also read as BooKDoctorDetailEntity). */
    static Map<String, Object> detail(Req r, Map<String, Object> d) {
        Db db = r.db;
        Map<String, Object> out = item(r, d);
        var main = db.clinicFor(d, r.num("latitude"), r.num("longitude"));
        List<Object> interest = new ArrayList<>();
        for (var o : db.doctors)
            if (o != d && group(db, o).equals(group(db, d)) && interest.size() < 3)
                interest.add(m("interest_doctor_id", s(o, "doctor_id"), "cn_name", s(o, "cn_name"), "avatar", r.url(s(o, "avatar")),
                        "medical_class", s(o, "medical_class"), "subject", db.subjectName(s(o, "subject_id")), "score", db.score(o)));
        List<Object> opening = new ArrayList<>();
        for (Object o : arr(main.get("opening_time"))) opening.add(m("day", s(map(o), "day"), "time", map(o).get("time")));
        out.putAll(m("clinic_id", s(main, "c_id"), "is_opening", db.clinicsOf(d).stream().anyMatch(c -> openAt(c, ZonedDateTime.now(HK))) ? "1" : "0",
                "opening_time", opening, "is_coloretal_cancer", s(d, "is_colorectal_cancer"), "address_list", addresses(r, d),
                "is_queue", s(d, "is_queue"), "photos", arr(d.get("photos")).stream().map(p -> r.url(String.valueOf(p))).toList(),
                "medical_service", arr(d.get("medical_service")), "professional", arr(d.get("professional")), "interest", interest,
                "video_consulting_url", r.url("/web/video-consulting?doctor_id=" + s(d, "doctor_id"))));
        return out;
    }

    /** The top-level subject a doctor belongs to. */
    private static String group(Db db, Map<String, Object> d) {
        String parent = db.parentOf(db.subjects, "subject_id", "parent_id", s(d, "subject_id"));
        return parent.equals("0") ? s(d, "subject_id") : parent;
    }

    static List<Object> addresses(Req r, Map<String, Object> d) {
        List<Object> out = new ArrayList<>();
        for (var c : r.db.clinicsOf(d)) out.add(address(c));
        return out;
    }

    static Map<String, Object> address(Map<String, Object> c) {
        return m("address_id", s(c, "c_id"), "address", s(c, "address"), "address_des", s(c, "address_des"), "phone", s(c, "phone"),
                "latitude", s(c, "latitude"), "longitude", s(c, "longitude"));
    }

    static List<Map<String, Object>> clinics(Req r) {
        String kw = r.p("filter[key_word]", r.p("key_word", ""));
        Double lat = r.num("latitude"), lng = r.num("longitude");
        List<Map<String, Object>> out = new ArrayList<>();
        for (var c : r.db.clinics)
            if ((has(s(c, "c_name"), kw) || has(s(c, "en_name"), kw) || has(s(c, "address"), kw))
                    && (r.f("district_id").isEmpty() || s(c, "district_id").equals(r.f("district_id"))
                    || r.db.parentOf(r.db.districts, "d_id", "p_id", s(c, "district_id")).equals(r.f("district_id")))) out.add(c);
        out.sort(Comparator.comparingDouble(c -> km(c, lat, lng)));
        return out;
    }

    static Map<String, Object> clinic(Req r, Map<String, Object> c) {
        return m("c_id", s(c, "c_id"), "c_name", s(c, "c_name"), "en_name", s(c, "en_name"), "address", s(c, "address"),
                "latitude", s(c, "latitude"), "longitude", s(c, "longitude"), "logo", r.url(s(c, "logo")),
                "distance", r.num("latitude") == null ? null : String.format("%.2f", km(c, r.num("latitude"), r.num("longitude"))));
    }
}
