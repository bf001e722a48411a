package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Db.*;
import static stubserver.StubServer.*;

/** HomeApi, InformationApi, WebViewNoTitleApi: home page, iCoin coupons, sign-in, chat, news. */
final class HomeRoutes {
    static void register(StubServer s) {
        s.on("GET", "home/index", r -> {
            Db.User u = r.userOpt();
            List<Object> banners = new ArrayList<>();
            for (var b : r.db.banners) banners.add(m("banner_id", s(b, "banner_id"), "image_url", r.url(s(b, "image_url")), "web_url", r.url(s(b, "web_url"))));
            List<Object> evaluate = new ArrayList<>();
            if (u != null) for (var rec : DoctorRoutes.evaluable(r, u, "1")) {
                var d = find(r.db.doctors, "doctor_id", s(rec, "doctor_id"));
                evaluate.add(m("doctor_id", s(d, "doctor_id"), "doctor_avatar", r.url(s(d, "avatar")), "doctor_name", s(d, "cn_name") + " " + s(d, "en_name"), "record_id", s(rec, "record_id")));
            }
            boolean unread = u != null && u.messages.stream().anyMatch(x -> s(x, "status").equals("0"));
            return m("is_sign", u != null && u.signDays.contains(today()) ? "1" : "0", "sign_date", String.valueOf(now()),
                    "is_evaluate", evaluate.isEmpty() ? "0" : "1", "is_message", unread ? "1" : "0",
                    "icoin_balance", u == null ? "0" : String.valueOf(u.coins), "banner", banners, "evaluate", evaluate,
                    "whats_app_phone", r.db.info("whats_app_phone"), "video_consulting_url", r.url("/web/video-consulting"),
                    "booking_url", r.url("/web/booking"), "scan_url", r.url("/web/scan"));
        });

        s.on("GET", "mine/icoin/balance", r -> m("balance", String.valueOf(r.user().coins)));

        s.on("GET", "mine/icoin/coupon/function", r -> {
            r.user();
            List<Object> out = new ArrayList<>();
            for (var a : r.db.activities) out.add(m("id", s(a, "id"), "web", r.url(s(a, "web")), "image", r.url(s(a, "image"))));
            return r.page(out, 20);
        });

        s.on("GET", "mine/icoin/coupon/daily", r -> {
            r.user();
            List<Object> out = new ArrayList<>();
            for (var c : r.db.coupons) out.add(coupon(r, c));
            return r.page(out, 20);
        });

        s.on("POST", "mine/icoin/coupon/{coupon_id}", r -> {
            Db.User u = r.user();
            var c = need(r.db.coupons, "coupon_id", r.req("coupon_id"), "優惠券");
            String id = s(c, "coupon_id");
            if (i(coupon(r, c).get("remain")) <= 0) throw new ApiError(REFUSED, "此優惠券已兌換完");
            if (u.assets.stream().filter(a -> s(a, "source_id").equals(id)).count() >= i(c.get("limit"))) throw new ApiError(REFUSED, "已達兌換上限");
            r.db.coins(u, -i(c.get("cost")), "兌換 " + s(c, "name"));
            r.db.exchanged.merge(id, 1, Integer::sum);
            u.assets.add(0, m("coupon_id", r.db.id(), "source_id", id, "type", s(c, "type"), "name", s(c, "name"), "image", s(c, "image"),
                    "target", s(c, "target"), "term", s(c, "term"), "web", "", "date", String.valueOf(now() + 86400L * i(c.get("valid_days"))), "used", false));
            return null;
        });

        s.on("GET", "home/daily-sign-history", r -> {
            Db.User u = r.user();
            int streak = 0;
            java.time.LocalDate day = java.time.LocalDate.now(HK);
            if (!u.signDays.contains(day.toString())) day = day.minusDays(1);
            while (u.signDays.contains(day.toString())) { streak++; day = day.minusDays(1); }
            return m("date", String.valueOf(now()), "days", new ArrayList<>(u.signDays), "is_remind", u.profile.get("is_sign_remind"), "continuous_days", String.valueOf(streak));
        });

        s.on("POST", "home/add-daily-sign", r -> {
            Db.User u = r.user();
            String day = r.p("date") == null || r.p("date").isEmpty() ? today() : ymd(Long.parseLong(r.p("date").replaceAll("\\D", "")));
            if (day.compareTo(today()) > 0) throw new ApiError(REFUSED, "不能為未來日期簽到");
            if (!u.signDays.add(day)) throw new ApiError(REFUSED, "此日期已簽到");
            r.db.coins(u, i(r.db.mission("sign")), "每日簽到");
            return null;
        });

        s.on("GET", "chat/channel", r -> {
            Db.User u = r.userOpt();
            String owner = u != null ? "u" + u.id : r.p("device_token");
            if (owner == null || owner.isEmpty()) r.user();
            String channel = "ch-" + r.p("type", "1") + "-" + owner;
            r.db.chats.computeIfAbsent(channel, k -> new ArrayList<>());
            return m("channel", channel);
        });

        s.on("GET", "chat", r -> {
            List<Map<String, Object>> msgs = channel(r);
            List<Object> newestFirst = new ArrayList<>(msgs);
            java.util.Collections.reverse(newestFirst);
            return r.page(newestFirst, 20);
        });

        s.on("POST", "chat/online", r -> { r.user(); return chatPost(r); });
        s.on("POST", "chat/service", HomeRoutes::chatPost);

        s.on("POST", "chat-upload/image", r -> {
            byte[] f = r.files.get("file");
            if (f == null) throw new ApiError(MISSING, "缺少必填欄位：file");
            return upload(r, f, r.fileTypes.get("file"));
        });

        s.on("POST", "mine/vital-sign/check", r -> m("is_scan", r.user().scanned ? "1" : "0"));

        s.on("POST", "mine/evaluate/{record_id}", r -> {
            Db.User u = r.user();
            int star = i(r.req("star"));
            if (star < 1 || star > 5) throw new ApiError(MISSING, "star 須為 1-5");
            var rec = DoctorRoutes.evaluable(r, u, "").stream().filter(x -> s(x, "record_id").equals(r.p("record_id"))).findFirst()
                    .orElseThrow(() -> new ApiError(NOT_FOUND, "沒有可評分的記錄：" + r.p("record_id")));
            if (Boolean.TRUE.equals(rec.get("evaluated"))) throw new ApiError(REFUSED, "已評分");
            rec.put("evaluated", true);
            r.db.ratings.add(m("doctor_id", s(rec, "doctor_id"), "record_id", s(rec, "record_id"), "star", String.valueOf(star)));
            return null;
        });

        s.on("GET", "news/categories", r -> r.db.categories);

        s.on("GET", "news", r -> {
            Db.User u = r.userOpt();
            boolean favOnly = r.f("is_favorite").equals("1");
            if (favOnly) u = r.user();
            String kw = r.p("filter[key_word]", r.p("key_word", ""));
            List<Object> out = new ArrayList<>();
            for (var n : sortedNews(r.db))
                if ((r.f("category_id").isEmpty() || s(n, "category_id").equals(r.f("category_id"))) && has(s(n, "title"), kw)
                        && (!favOnly || u.favNews.contains(s(n, "news_id")))) out.add(newsItem(r, n));
            return r.page(out, 20);
        });

        s.on("POST", "news/favorite", r -> {
            Db.User u = r.user();
            String id = r.p("news_id", r.p("id", ""));
            if (id.isEmpty()) r.req("news_id");
            need(r.db.news, "news_id", id, "資訊");
            u.favNews.add(id);
            return null;
        });

        s.on("DELETE", "news/favorite/{id}", r -> {
            if (!r.user().favNews.remove(r.p("id"))) throw new ApiError(NOT_FOUND, "未收藏此資訊：" + r.p("id"));
            return null;
        });

        s.on("GET", "news/{id}", r -> {
            var n = need(r.db.news, "news_id", r.p("id"), "資訊");
            Db.User u = r.userOpt();
            if (u != null) { u.newsHistory.remove(s(n, "news_id")); u.newsHistory.put(s(n, "news_id"), now()); }
            Map<String, Object> out = newsItem(r, n);
            out.put("is_favorite", u != null && u.favNews.contains(s(n, "news_id")) ? "1" : "0");
            out.put("content", s(n, "content"));
            return out;
        });
    }

    static Map<String, Object> coupon(Req r, Map<String, Object> c) {
        return m("coupon_id", s(c, "coupon_id"), "type", s(c, "type"), "image", r.url(s(c, "image")), "name", s(c, "name"),
                "target", s(c, "target"), "limit", s(c, "limit"), "remain", String.valueOf(i(c.get("stock")) - r.db.exchanged.getOrDefault(s(c, "coupon_id"), 0)),
                "term", s(c, "term"), "cost", s(c, "cost"), "date", String.valueOf(now() + 86400L * i(c.get("valid_days"))));
    }

    static List<Map<String, Object>> sortedNews(Db db) {
        List<Map<String, Object>> l = new ArrayList<>(db.news);
        l.sort(Comparator.comparing((Map<String, Object> n) -> s(n, "date")).reversed());
        return l;
    }

    static Map<String, Object> newsItem(Req r, Map<String, Object> n) {
        return m("news_id", s(n, "news_id"), "news_url", r.url("/web/news/" + s(n, "news_id")), "image_url", r.url(s(n, "image_url")),
                "date", String.valueOf(dayStart(s(n, "date"))), "category_id", s(n, "category_id"), "title", s(n, "title"),
                "ext_in_hospital", s(n, "ext_in_hospital"), "ext_surgery", s(n, "ext_surgery"), "ext_other_fees", s(n, "ext_other_fees"));
    }

    static List<Map<String, Object>> channel(Req r) {
        List<Map<String, Object>> msgs = r.db.chats.get(r.req("channel_id"));
        if (msgs == null) throw new ApiError(NOT_FOUND, "聊天通道不存在：" + r.p("channel_id"));
        return msgs;
    }

    static Object chatPost(Req r) {
        List<Map<String, Object>> msgs = channel(r);
        String type = r.p("message_type", "1");
        msgs.add(m("message", r.req("message"), "created", String.valueOf(now()), "type", type, "from", "1"));
        if (type.equals("1")) msgs.add(m("message", r.db.info("auto_reply"), "created", String.valueOf(now()), "type", "1", "from", "2"));
        return null;
    }

    static Object upload(Req r, byte[] bytes, String type) {
        String url = r.url(store(r, bytes, type));
        return m("path", url, "fileUrl", url);
    }

    /** Keeps the bytes (at most 8 MB, else HTTP 413) and returns their path on this server. */
    static String store(Req r, byte[] bytes, String type) {
        if (bytes.length > i(r.db.info("upload_limit_bytes"))) throw new ApiError("413", "不可大於8MB", 413);
        return r.db.store(bytes, type == null ? "image/jpeg" : type);
    }
}
