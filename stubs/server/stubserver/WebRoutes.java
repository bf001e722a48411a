package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import static stubserver.Db.*;
import static stubserver.StubServer.*;

/** Plain web content the app opens or loads: placeholder images, uploaded files, small HTML pages. */
final class WebRoutes {
    static void register(StubServer s) {
        s.on("GET", "img/{name}", r -> new Raw(png(r.p("name")), "image/png"));
        s.on("GET", "uploads/{name}", r -> {
            byte[] b = r.db.uploads.get(r.p("name"));
            if (b == null) throw new ApiError("404", "Not found", 404);
            return new Raw(b, r.db.uploadTypes.get(r.p("name")));
        });
        s.on("GET", "web/news/{id}", r -> {
            var n = need(r.db.news, "news_id", r.p("id"), "資訊");
            return Raw.html(s(n, "title"), "<p>" + s(n, "date") + "</p><img src=\"" + r.url(s(n, "image_url")) + "\" width=\"100%\"><p>" + s(n, "content") + "</p>");
        });
        s.on("GET", "web/{page}", r -> {
            List<Object> page = arr(map(r.db.seed.get("pages")).get(r.p("page")));
            if (page.isEmpty()) throw new ApiError("404", "Not found", 404);
            Db.User u = r.userOpt();
            if (r.p("page").equals("scan") && u != null) u.scanned = true;
            String doctor = r.p("doctor_id") == null ? "" : "<p>" + s(find(r.db.doctors, "doctor_id", r.p("doctor_id")), "cn_name") + "</p>";
            return Raw.html(String.valueOf(page.get(0)), doctor + page.get(1));
        });
    }

    /** A 96x96 placeholder PNG whose colour follows the name. */
    static byte[] png(String name) throws java.io.IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
