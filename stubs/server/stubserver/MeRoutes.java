package stubserver;

import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Db.*;
import static stubserver.StubServer.*;

/** MeApi: profile, password, avatar/uploads, iCoin, medicines, medical records, favourites, footprints, FAQ, messages, shop orders. */
final class MeRoutes {
    static final List<String> PROFILE_FIELDS = List.of("real_name", "email", "gender", "birth", "id_card_region", "id_card_number", "id_card_photo",
            "avatar", "emergency_contact", "emergency_contact_area_code", "emergency_contact_mobile_number", "residential_address", "residential_area",
            "residential_district", "residential_region", "residential_region_id", "residential_district_id", "residential_area_id",
            "consignee_region_id", "consignee_district_id", "consignee_area_id", "consignee", "consignee_area_code", "consignee_mobile_number",
            "consignee_address", "consignee_area", "consignee_district", "consignee_region", "is_allergy", "allergy_remark", "register_date", "is_sign_remind");

    static void register(StubServer s) {
        s.on("GET", "home/service-info", r -> m("phone", r.db.info("service_phone"), "email", r.db.info("service_email"), "note", r.db.info("service_note")));

        s.on("GET", "mine/profile", r -> {
            Db.User u = r.user();
            Map<String, Object> out = m("m_id", u.memberId, "level", r.db.level(u), "phone", u.phone, "invite_code", u.inviteCode);
            out.putAll(u.profile);
            out.put("avatar", r.url(u.profile.get("avatar")));
            out.put("id_card_photo", r.url(u.profile.get("id_card_photo")));
            return out;
        });
        s.on("PUT", "mine/profile", r -> {
            Db.User u = r.user();
            for (String k : PROFILE_FIELDS) if (!k.equals("register_date") && r.q.containsKey(k)) u.profile.put(k, r.p(k, ""));
            return m("level", r.db.level(u));
        });
        s.on("PUT", "mine/change-password", r -> {
            Db.User u = r.user();
            if (u.password != null && !u.password.equalsIgnoreCase(r.req("old_password"))) throw new ApiError(WRONG_PASSWORD, "舊密碼錯誤");
            u.password = LoginRoutes.samePasswords(r, "new_password", "new_password_repeat");
            return null;
        });
        s.on("PUT", "mine/change-avatar", r -> {
            Db.User u = r.user();
            u.profile.put("avatar", HomeRoutes.store(r, r.bytesFromDataUrl("avatar"), mime(r.p("avatar"))));
            return m("avatar_path", r.url(u.profile.get("avatar")), "level", r.db.level(u));
        });
        s.on("POST", "file/upload-image-base64", r -> { r.user(); return HomeRoutes.upload(r, r.bytesFromDataUrl("file"), mime(r.p("file"))); });
        s.on("POST", "ocr/id-card", r -> {
            Db.User u = r.user();
            r.req("image_url");
            Map<String, Object> card = new LinkedHashMap<>(map(r.db.seed.get("ocr_default")));
            String name = u.profile.get("real_name"), birth = u.profile.get("birth"), id = u.profile.get("id_card_number");
            if (!name.isEmpty()) { card.put("Name", name); card.put("CnName", name); }
            if (birth.matches("\\d{4}-\\d{2}-\\d{2}")) card.put("Birth", birth.replace('-', ' '));
            if (!id.isEmpty()) card.put("IdNum", id);
            if (u.profile.get("gender").equals("2")) card.put("Sex", "F");
            String[] b = s(card, "Birth").split(" ");
            card.put("Birthday", b[2] + " " + b[1] + " " + b[0]);
            return card;
        });
        s.on("GET", "base/area", r -> r.page(r.db.areas.stream().filter(a -> s(a, "parent_id").equals(r.f("parent_id").isEmpty() ? "0" : r.f("parent_id"))).toList(), 188));

        s.on("GET", "mine/icoin/asset", r -> r.page(r.user().assets.stream().filter(a -> !Boolean.TRUE.equals(a.get("used")) && i(a.get("date")) > now())
                .map(a -> m("coupon_id", s(a, "coupon_id"), "type", s(a, "type"), "name", s(a, "name"), "image", r.url(s(a, "image")),
                        "target", s(a, "target"), "term", s(a, "term"), "web", r.url(s(a, "web")), "date", s(a, "date"))).toList(), 20));
        s.on("PUT", "mine/icoin/asset/{coupon_id}", r -> {
            var a = need(r.user().assets, "coupon_id", r.p("coupon_id"), "優惠券");
            if (Boolean.TRUE.equals(a.get("used"))) throw new ApiError(REFUSED, "此優惠券已使用");
            if (!arr(r.db.seed.get("merchants")).contains(r.req("merchant_code").toUpperCase())) throw new ApiError(REFUSED, "商戶編號錯誤");
            a.put("used", true);
            return null;
        });
        s.on("POST", "mine/icoin/coupon/function", r -> {
            Db.User u = r.user();
            String code = r.req("coupon_code").toUpperCase();
            var c = find(r.db.redeemCodes, "code", code);
            if (c == null) throw new ApiError(REFUSED, "兌換碼無效");
            if (!u.usedCodes.add(code)) throw new ApiError(REFUSED, "此兌換碼已使用");
            r.db.coins(u, i(c.get("coins")), s(c, "name"));
            return null;
        });
        s.on("GET", "mine/icoin/earn", r -> {
            Db.User u = r.user();
            List<Object> missions = new ArrayList<>();
            for (var ms : r.db.missions) {
                boolean done = switch (s(ms, "key")) {
                    case "sign" -> u.signDays.contains(today());
                    case "share" -> u.sharedDays.contains(today());
                    case "profile" -> !u.profile.get("real_name").isEmpty() && !u.profile.get("birth").isEmpty();
                    case "evaluate" -> !DoctorRoutes.evaluable(r, u, "2").isEmpty();
                    default -> false;
                };
                missions.add(m("title", s(ms, "title"), "coins", s(ms, "coins"), "is_finish", done ? "1" : "0"));
            }
            long invited = r.db.users.values().stream().filter(x -> u.id.equals(x.invitedBy)).count();
            return m("missions", missions, "invite", List.of(m("times", String.valueOf(invited), "coins", r.db.info("invite_coins"), "invite_code", u.inviteCode)));
        });
        s.on("GET", "mine/icoin/record", r -> r.page(r.user().tx, 20));
        s.on("POST", "mine/logout", r -> { r.user(); r.db.tokens.remove(r.q.get("token")); return null; });

        s.on("GET", "mine/evaluate", r -> {
            Db.User u = r.user();
            List<Object> out = new ArrayList<>();
            for (var rec : DoctorRoutes.evaluable(r, u, r.f("status"))) {
                var d = find(r.db.doctors, "doctor_id", s(rec, "doctor_id"));
                out.add(m("record_id", s(rec, "record_id"), "record_type", rec.containsKey("type") ? "1" : "2", "doctor_id", s(d, "doctor_id"),
                        "avatar", r.url(s(d, "avatar")), "cn_name", s(d, "cn_name"), "en_name", s(d, "en_name"), "gender", s(d, "gender"),
                        "medical_class", s(d, "medical_class"), "subject", r.db.subjectName(s(d, "subject_id")), "is_video_consulting", s(d, "is_video_consulting"),
                        "date", String.valueOf(dayStart(s(rec, "date"))), "is_evaluate", Boolean.TRUE.equals(rec.get("evaluated")) ? "1" : "0"));
            }
            return r.page(out, 20);
        });

        s.on("GET", "mine/pill-record", r -> r.user().pills.stream().map(p -> pill(r, p)).toList());
        s.on("POST", "mine/pill-record", r -> {
            Map<String, Object> p = m("record_id", r.db.id());
            fillPill(r, p);
            r.user().pills.add(p);
            return null;
        });
        s.on("PUT", "mine/pill-record/{id}", r -> { fillPill(r, need(r.user().pills, "record_id", r.p("id"), "藥物記錄")); return null; });
        s.on("DELETE", "mine/pill-record/{id}", r -> { r.user().pills.remove(need(r.user().pills, "record_id", r.p("id"), "藥物記錄")); return null; });

        s.on("GET", "mine/medical-record", r -> {
            Set<String> checked = r.user().emr.getOrDefault(recordType(r), Set.of());
            List<Object> out = new ArrayList<>();
            for (Object o : arr(map(r.db.seed.get("medical_record_items")).get(recordType(r))))
                out.add(m("item_id", s(map(o), "item_id"), "name", s(map(o), "name"), "is_checked", checked.contains(s(map(o), "item_id")) ? "1" : "0"));
            return out;
        });
        s.on("POST", "mine/medical-record", r -> {
            Db.User u = r.user();
            String type = recordType(r);
            List<Object> valid = arr(map(r.db.seed.get("medical_record_items")).get(type)).stream().map(o -> s(map(o), "item_id")).map(Object.class::cast).toList();
            Set<String> checked = new LinkedHashSet<>();
            try {
                for (Object o : arr(GSON.fromJson(r.p("record", "[]"), List.class)))
                    if (s(map(o), "is_checked").replace(".0", "").equals("1") && valid.contains(s(map(o), "item_id"))) checked.add(s(map(o), "item_id"));
            } catch (JsonParseException | ClassCastException e) {
                throw new ApiError(MISSING, "record 須為 JSON 陣列");
            }
            u.emr.put(type, checked);
            return null;
        });

        s.on("GET", "mine/favorite/news", r -> {
            Db.User u = r.user();
            return r.page(HomeRoutes.sortedNews(r.db).stream().filter(n -> u.favNews.contains(s(n, "news_id"))
                    && (r.f("category_id").isEmpty() || s(n, "category_id").equals(r.f("category_id")))).map(n -> HomeRoutes.newsItem(r, n)).toList(), 20);
        });
        s.on("GET", "foot/print_news", r -> r.page(recent(r.user().newsHistory).stream()
                .map(id -> (Object) HomeRoutes.newsItem(r, find(r.db.news, "news_id", id))).toList(), 20));
        s.on("GET", "mine/history/doctor", r -> {
            Db.User u = r.user();
            return r.page(recent(u.doctorHistory).stream().map(id -> {
                var d = find(r.db.doctors, "doctor_id", id);
                return (Object) m("doctor_id", id, "avatar", r.url(s(d, "avatar")), "cn_name", s(d, "cn_name"), "en_name", s(d, "en_name"),
                        "gender", s(d, "gender"), "date", String.valueOf(u.doctorHistory.get(id)), "medical_class", s(d, "medical_class"),
                        "subject", r.db.subjectName(s(d, "subject_id")));
            }).toList(), 20);
        });
        s.on("GET", "foot/print_shopping", r -> {
            r.user();
            return r.page(r.db.goods.stream().map(g -> (Object) m("goodsId", i(g.get("goodsId")), "url", r.url(s(g, "url")), "name", s(g, "name"),
                    "originPrice", s(g, "originPrice"), "price", s(g, "price"))).toList(), 20);
        });

        s.on("GET", "mine/contact-us", r -> m("url", r.url("/web/contact-us")));
        s.on("GET", "mine/policy", r -> m("url", r.url("/web/policy")));
        s.on("GET", "mine/technical-support", r -> m("url", r.url("/web/technical-support")));
        s.on("GET", "mine/faq", r -> r.page(r.db.faqs.stream().map(f -> (Object) m("faq_id", s(f, "faq_id"), "faq_title", s(f, "faq_title"))).toList(), 20));
        s.on("GET", "mine/faq/{id}", r -> need(r.db.faqs, "faq_id", r.p("id"), "問題"));

        s.on("GET", "mine/message", r -> {
            Db.User u = r.user();
            Page p = r.page(u.messages.stream().map(x -> { Map<String, Object> c = new LinkedHashMap<>(x); c.put("icon", r.url(s(x, "icon"))); return (Object) c; }).toList(), 20);
            u.messages.forEach(x -> x.put("status", "1"));
            return p;
        });

        s.on("GET", "shopping_history", r -> {
            r.user();
            Page p = r.page(r.db.orders, 20);
            List<Object> rows = new ArrayList<>();
            String month = null;
            for (Object o : p.items()) {
                var order = map(o);
                String mth = s(order, "bookDate").substring(0, 7);
                if (!mth.equals(month)) rows.add(m("isHead", true, "header", month = mth));
                rows.add(m("id", i(order.get("id")), "billNumber", s(order, "billNumber"), "deliveryDate", s(order, "deliveryDate"),
                        "total", total(r, order), "status", i(order.get("status")), "orderStatus", i(order.get("orderStatus")), "isHead", false, "header", null));
            }
            return new Page(rows, p.page(), p.size(), p.total());
        });
        s.on("GET", "shopping_history/detail", MeRoutes::order);
        s.on("GET", "shopping_order/detail", MeRoutes::order);
    }

    private static String mime(String dataUrl) {
        return dataUrl != null && dataUrl.startsWith("data:") && dataUrl.contains(";") ? dataUrl.substring(5, dataUrl.indexOf(';')) : "image/jpeg";
    }

    private static String recordType(Req r) {
        String t = r.req("record_type");
        if (!t.matches("[123]")) throw new ApiError(MISSING, "record_type 須為 1-3");
        return t;
    }

    private static void fillPill(Req r, Map<String, Object> p) {
        String interval = r.req("interval");
        if (!map(r.db.seed.get("pill_intervals")).containsKey(interval)) throw new ApiError(MISSING, "interval 須為 1-4");
        p.put("name", r.req("pill_name"));
        p.put("interval", interval);
    }

    private static Map<String, Object> pill(Req r, Map<String, Object> p) {
        return m("record_id", s(p, "record_id"), "name", s(p, "name"), "interval", s(p, "interval"),
                "interval_description", s(map(r.db.seed.get("pill_intervals")), s(p, "interval")));
    }

    private static List<String> recent(Map<String, Long> history) {
        List<String> ids = new ArrayList<>(history.keySet());
        java.util.Collections.reverse(ids);
        return ids;
    }

    private static String total(Req r, Map<String, Object> order) {
        double sum = 0;
        for (Object o : arr(order.get("goods"))) sum += d(s(find(r.db.goods, "goodsId", s(map(o), "goodsId")), "price")) * i(map(o).get("qty"));
        return String.format("%.2f", sum);
    }

    private static Object order(Req r) {
        Db.User u = r.user();
        String id = r.p("id", r.p("order_id", s(r.db.orders.get(0), "id")));
        var order = need(r.db.orders, "id", id, "訂單");
        List<Object> goods = new ArrayList<>();
        for (Object o : arr(order.get("goods"))) {
            var g = find(r.db.goods, "goodsId", s(map(o), "goodsId"));
            goods.add(m("imgUrl", r.url(s(g, "url")), "name", s(g, "name") + " x" + s(map(o), "qty"), "price", d(g.get("price")) * i(map(o).get("qty")),
                    "originPrice", d(g.get("originPrice")) * i(map(o).get("qty")), "statusText", s(map(o), "statusText"), "status", i(map(o).get("status"))));
        }
        var p = u.profile;
        String name = p.get("consignee").isEmpty() ? (p.get("real_name").isEmpty() ? u.phone : p.get("real_name")) : p.get("consignee");
        String address = p.get("consignee_address").isEmpty() ? p.get("residential_address") : p.get("consignee_address");
        double total = d(total(r, order));
        return m("goods", goods, "userInfo", m("name", name, "tel", p.get("consignee_mobile_number").isEmpty() ? u.phone : p.get("consignee_mobile_number"),
                        "address", address, "billNumber", s(order, "billNumber"), "deliveryDate", s(order, "deliveryDate"), "bookDate", s(order, "bookDate")),
                "money", String.format("%.2f", total - d(order.get("icoin")) / d(r.db.info("icoins_per_dollar"))), "icoin", s(order, "icoin"), "total", String.format("%.2f", total));
    }
}
