/* Part of the replacement server (see StubServer): the pages the app opens in its WebView, and the files it keeps (table files {name, type, data}). */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

class PagesApi {
    static void register(StubServer s) {
        Store st = s.store;
        s.route("files/", req -> {
            Map<String, Object> f = st.find("files", "name", req.path.substring("files/".length()));
            return f == null ? AccountApi.msg("0", "没有此文件") : new StubServer.Reply((String) f.get("type"), (byte[]) f.get("data"));
        });
        s.route("jsp/agreement/index.html", req -> page("软件服务许可协议",
                "<p>欢迎使用社区1号。在使用本软件前，请您仔细阅读本协议。您注册、登录或使用本软件，即表示您已同意本协议的全部条款。</p>"
                + "<p>一、用户应妥善保管账号和密码，因用户保管不善造成的损失由用户自行承担。</p>"
                + "<p>二、用户不得利用本软件发布违法、虚假或侵犯他人权益的信息。</p>"
                + "<p>三、本软件提供的社区服务、积分和奖券以实际公布的规则为准。</p>"
                + "<p>四、我们依法保护用户的个人信息，未经用户同意不会向第三方提供。</p>"));
        s.route("jsp/contact/index.html", req -> page("联系我们",
                "<p>客服电话：400-000-0000</p><p>客服邮箱：service@example.com</p><p>服务时间：每天 8:00-20:00</p>"));
        s.route("jsp/bindcommunityguide/index.html", req -> page("绑定社区说明",
                "<p>1. 在“我的社区”中点击添加，地图会列出您附近的社区。</p>"
                + "<p>2. 选择您所在的社区并确认，即完成绑定。第一个绑定的社区为默认社区。</p>"
                + "<p>3. 长按已绑定的社区，可以设为默认或删除。</p>"
                + "<p>绑定社区后，才能提交社区服务和兑换积分礼品。</p>"));
        s.route("MyJsp.jsp", req -> {
            Map<String, Object> a = st.find("announcements", "id", req.get("id"));
            if (a == null) {
                return page("公告", "<p>该公告不存在</p>");
            }
            return page(AccountApi.str(a, "title"), "<p style=\"color:#888\">" + esc(AccountApi.str(a, "updateTime")) + "</p>"
                    + "<p>" + esc(AccountApi.str(a, "body")).replace("\n", "</p><p>") + "</p>");
        });
        // the home page's news items (file server 192.168.1.81: FileServer/News/n2..n5), in the order the app lists them
        String[] news = {"中共最高层部署翻沉客船救援应急 态度坚定绝不含糊", "习近平：把想改革的干部用起来 争当改革促进派",
                "习近平：防止一味以生产总值排名论英雄", "习近平杭州考察:公共资源不能为少数人垄断享用"};
        for (int i = 0; i < news.length; i++) {
            String title = news[i];
            s.route("FileServer/News/n" + (i + 2) + "/index.html", req -> page("时事新闻", "<h4>" + esc(title) + "</h4>"));
        }
    }

    /** Keeps a file in the store and answers the URL under which files/ serves it. */
    static String putFile(Store st, String name, String type, byte[] data) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("name", name);
        f.put("type", type);
        f.put("data", data);
        st.table("files").removeIf(r -> name.equals(r.get("name")));
        st.insert("files", f);
        return StubServer.fileBase() + name;
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
