package stubserver;

import java.util.Objects;

import static stubserver.Db.*;
import static stubserver.StubServer.*;

/** LoginApi and MainApi: SMS codes, registration, password and Facebook login, FCM token. */
final class LoginRoutes {
    static void register(StubServer s) {
        s.on("GET", "user/fcm-token", r -> { r.user().fcmToken = r.p("fcm_token"); return null; });
        s.on("GET", "user/login-background", r -> m("img_url", r.url(r.db.info("login_background"))));

        s.on("POST", "authentication/sms", r -> {
            String phone = phone(r.req("phone")), type = r.p("type", "1");
            if (!type.matches("[1-4]")) throw new ApiError(MISSING, "type 須為 1-4");
            boolean known = r.db.userByPhone(phone) != null;
            if (type.equals("1") && known) throw new ApiError(PHONE_TAKEN, "此電話號碼已註冊");
            if ((type.equals("3") || type.equals("4")) && !known) throw new ApiError(NOT_FOUND, "此電話號碼尚未註冊");
            String code = String.format("%06d", r.db.rnd.nextInt(1_000_000));
            r.db.sms.put(phone + "|" + type, code);
            r.db.lastSms.put(phone, code);
            System.out.println("[stub-sms] to " + phone + " (type " + type + "): " + code);
            return null;
        });

        s.on("POST", "user/register", r -> {
            String phone = phone(r.req("phone"));
            if (r.db.userByPhone(phone) != null) throw new ApiError(PHONE_TAKEN, "此電話號碼已註冊");
            String pwd = samePasswords(r, "password", "password_repeat");
            checkCode(r, phone, "1");
            newUser(r, phone, pwd);
            return null;
        });

        s.on("POST", "user/login", r -> {
            Db.User u = known(r, r.req("phone"));
            if (u.password == null || !u.password.equalsIgnoreCase(r.req("password"))) throw new ApiError(WRONG_PASSWORD, "電話號碼或密碼錯誤");
            return login(r, u);
        });

        s.on("POST", "user/sms-login", r -> {
            Db.User u = known(r, r.req("phone"));
            checkCode(r, u.phone, "4");
            return login(r, u);
        });

        s.on("POST", "user/forget-password", r -> {
            Db.User u = known(r, r.req("phone"));
            String pwd = samePasswords(r, "password", "password_repeat");
            checkCode(r, u.phone, "3");
            u.password = pwd;
            r.db.tokens.values().removeIf(x -> x == u);
            return null;
        });

        s.on("POST", "user/facebook-login", r -> {
            String fb = r.req("facebook_id");
            for (Db.User u : r.db.users.values())
                if (fb.equals(u.facebookId)) {
                    if (r.p("facebook_avatar") != null && u.profile.get("avatar").isEmpty()) u.profile.put("avatar", r.p("facebook_avatar"));
                    return login(r, u);
                }
            throw new ApiError(FB_UNREGISTERED, "此 Facebook 帳戶尚未註冊，請先綁定電話號碼");
        });

        s.on("POST", "user/facebook-register", r -> {
            String phone = phone(r.req("phone"));
            checkCode(r, phone, "2");
            Db.User u = r.db.userByPhone(phone);
            if (u == null) u = newUser(r, phone, null);
            if (r.p("facebook_id") != null) u.facebookId = r.p("facebook_id");
            if (r.p("facebook_email") != null && u.profile.get("email").isEmpty()) u.profile.put("email", r.p("facebook_email"));
            if (r.p("facebook_avatar") != null && u.profile.get("avatar").isEmpty()) u.profile.put("avatar", r.p("facebook_avatar"));
            return null;
        });
    }

    static Db.User known(Req r, String phone) {
        Db.User u = r.db.userByPhone(phone);
        if (u == null) throw new ApiError(NOT_FOUND, "此電話號碼尚未註冊");
        return u;
    }

    static String samePasswords(Req r, String a, String b) {
        String p = r.req(a);
        if (!p.equals(r.req(b))) throw new ApiError(MISSING, "兩次輸入的密碼不一致");
        return p.toLowerCase();
    }

    static void checkCode(Req r, String phone, String type) {
        String code = r.req("captcha");
        if (!Objects.equals(r.db.sms.get(phone + "|" + type), code)) throw new ApiError(WRONG_CODE, "驗證碼錯誤或已過期");
        r.db.sms.remove(phone + "|" + type);
    }

    static Db.User newUser(Req r, String phone, String password) {
        Db db = r.db;
        Db.User u = new Db.User();
        u.id = db.id();
        u.memberId = "M" + u.id;
        u.phone = phone;
        u.password = password;
        StringBuilder code = new StringBuilder();
        while (code.length() < 6) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(db.rnd.nextInt(32)));
        u.inviteCode = code.toString();
        for (String k : MeRoutes.PROFILE_FIELDS) u.profile.put(k, "");
        u.profile.put("email", r.p("email", ""));
        u.profile.put("register_date", today());
        u.profile.put("is_sign_remind", "0");
        db.users.put(phone, u);
        db.coins(u, i(db.info("new_user_coins")), "新用戶獎勵");
        db.message(u, db.info("welcome_message"));
        Db.User inviter = r.p("invite_code") == null ? null : db.userByInvite(r.p("invite_code"));
        if (inviter != null && inviter != u) {
            u.invitedBy = inviter.id;
            db.coins(inviter, i(db.info("invite_coins")), "邀請好友獎勵");
        }
        return u;
    }

    static Object login(Req r, Db.User u) {
        if (r.p("fcm_token") != null) u.fcmToken = r.p("fcm_token");
        var p = u.profile;
        return m("token", r.db.token(u), "level", r.db.level(u), "phone", u.phone, "real_name", p.get("real_name"),
                "id_card_region", p.get("id_card_region"), "id_card_number", p.get("id_card_number"), "email", p.get("email"),
                "gender", p.get("gender"), "birth", p.get("birth"), "register_date", p.get("register_date"), "invite_code", u.inviteCode,
                "avatar", r.url(p.get("avatar")), "is_sign_remind", p.get("is_sign_remind"), "member_id", u.memberId);
    }
}
