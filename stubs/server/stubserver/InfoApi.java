/* Part of the replacement server (see StubServer): announcements, banners, push messages, app feedback. */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

class InfoApi {
    private static final String[] PUSH_KEYS = {"id", "username", "push_type", "title", "message", "url", "pushtime",
            "status", "isread", "isdelete"};

    static void register(StubServer s) throws IOException {
        Store st = s.store;
        // each banner picture under fileBase() is served as a solid-colour PNG of the banner's colour
        for (Map<String, Object> b : st.table("banners")) {
            String pic = AccountApi.str(b, "picture");
            if (pic.startsWith(StubServer.fileBase())) {
                BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.decode(AccountApi.str(b, "color")).getRGB();
                for (int i = 0; i < 64 * 32; i++) {
                    img.setRGB(i % 64, i / 64, rgb);
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                PagesApi.putFile(st, pic.substring(StubServer.fileBase().length()), "image/png", png.toByteArray());
            }
        }
        // announcements, newest first, pagesize a page from page 0
        s.route("business/selectlist", req -> {
            List<Map<String, Object>> all = new ArrayList<>(st.table("announcements"));
            all.sort(Comparator.comparing((Map<String, Object> r) -> AccountApi.str(r, "updateTime")).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : page(all, num(req.get("pagenum"), 0), num(req.get("pagesize"), 10))) {
                list.add(pick(r, "id", "title", "updateTime", "info"));
            }
            Map<String, Object> m = AccountApi.msg("1", "查询成功");
            m.put("list", list);
            return m;
        });
        s.route("business/selectshow1", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> b : st.table("banners")) {
                Map<String, Object> p = pick(b, "picture", "link", "title");
                p.put("path", p.get("link"));
                list.add(p);
            }
            Map<String, Object> m = AccountApi.msg("1", "查询成功");
            m.put("list", list);
            return m;
        });
        // the user's push messages, newest first, pagesize a page from page 1
        s.route("push/getpushdetail", req -> {
            String user = req.get("username");
            List<Map<String, Object>> mine = st.where("pushes", r -> AccountApi.str(r, "username").equals(user)
                    && !"1".equals(AccountApi.str(r, "isdelete")));
            mine.sort(Comparator.comparing((Map<String, Object> r) -> AccountApi.str(r, "pushtime")).reversed());
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> r : page(mine, num(req.get("pagenum"), 1) - 1, num(req.get("pagesize"), 10))) {
                data.add(pick(r, PUSH_KEYS));
            }
            return AccountApi.msg("1", "查询成功", data);
        });
        s.route("push/delpushdetail", req -> st.table("pushes").removeIf(r -> AccountApi.str(r, "id").equals(req.get("id")))
                ? AccountApi.msg("1", "删除成功") : AccountApi.msg("0", "没有此消息"));
        s.route("push/delall", req -> {
            st.table("pushes").removeIf(r -> AccountApi.str(r, "username").equals(req.get("username")));
            return AccountApi.msg("1", "删除成功");
        });
        s.route("user/insertuserFK", req -> {
            if (req.get("message") == null || req.get("message").trim().isEmpty()) {
                return AccountApi.msg("0", "反馈内容不能为空");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            for (String k : new String[] {"userid", "message", "phoneedition", "phonestyle", "appname", "appedition"}) {
                row.put(k, req.get(k));
            }
            row.put("time", AccountApi.now());
            st.insert("feedback", row);
            return AccountApi.msg("1", "感谢您的反馈，我们会尽快处理");
        });
    }

    /** The given columns of a row as text ("" when absent). */
    private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, AccountApi.str(row, k));
        }
        return m;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, int page, int size) {
        int from = Math.max(0, page * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static int num(String v, int dflt) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
