/* Part of the replacement server (see StubServer): each user's friends (table friends {userid, friendsid, remarks}) and SMS invitations. */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FriendsApi {
    static void register(StubServer s) {
        Store st = s.store;
        // The friends of userid become those named in friendsid (a JSON array); the reply lists their profiles in that order.
        s.route("friends/newupdatefriends", req -> {
            String me = req.get("userid");
            List<String> names = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(req.get("friendsid")).getAsJsonArray()) {
                names.add(e.getAsString());
            }
            st.table("friends").removeIf(r -> me.equals(r.get("userid")) && !names.contains(r.get("friendsid")));
            List<Map<String, Object>> data = new ArrayList<>();
            for (String name : names) {
                Map<String, Object> u = st.find("users", "username", name);
                Map<String, Object> f = u == null ? null : friend(st, me, name, true);
                data.add(u == null ? null : profile(u, f));
            }
            return AccountApi.msg("1", "同步成功", data);
        });
        s.route("friends/updateremarks", req -> {
            if (st.find("users", "username", req.get("friendsid")) == null || req.get("remarks") == null) {
                return AccountApi.msg("0", "备注失败");
            }
            friend(st, req.get("userid"), req.get("friendsid"), true).put("remarks", req.get("remarks"));
            return AccountApi.msg("1", "备注成功");
        });
        // jsonparm {userid, data:[{name, telphone}]}: which of the phone book's people are registered, and friends of userid
        s.route("friends/selectfriendmail", req -> {
            JsonObject p = JsonParser.parseString(req.get("jsonparm")).getAsJsonObject();
            String me = p.has("userid") ? p.get("userid").getAsString() : "";
            List<Map<String, Object>> data = new ArrayList<>();
            for (JsonElement e : p.getAsJsonArray("data")) {
                JsonObject c = e.getAsJsonObject();
                String tel = c.has("telphone") ? c.get("telphone").getAsString() : "";
                Map<String, Object> u = st.first("users", r -> samePhone(AccountApi.str(r, "tel"), tel));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("name", c.has("name") ? c.get("name").getAsString() : "");
                row.put("telphone", tel);
                row.put("isregistered", u == null ? "0" : "1");
                row.put("isfriend", u != null && friend(st, me, (String) u.get("username"), false) != null ? "1" : "0");
                row.put("userid", AccountApi.str(u, "username"));
                row.put("imagepath", AccountApi.str(u, "imagepath"));
                data.add(row);
            }
            return AccountApi.msg("1", "查询成功", data);
        });
        // jsonparm {telphone: Base64 of the number, message}
        s.route("friends/invitefriend", req -> {
            JsonObject p = JsonParser.parseString(req.get("jsonparm")).getAsJsonObject();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("telphone", AccountApi.decodeTel(p.get("telphone").getAsString()));
            row.put("message", p.has("message") ? p.get("message").getAsString() : "");
            row.put("time", AccountApi.now());
            st.insert("invitations", row);
            System.out.println("SMS to " + row.get("telphone") + ": " + row.get("message"));
            return AccountApi.msg("1", "邀请已发送");
        });
    }

    /** The friend row of userid for friendsid; made (with no remarks) when asked to and absent. */
    private static Map<String, Object> friend(Store st, String me, String other, boolean make) {
        Map<String, Object> f = st.first("friends", r -> String.valueOf(me).equals(r.get("userid")) && other.equals(r.get("friendsid")));
        if (f == null && make) {
            f = new LinkedHashMap<>();
            f.put("userid", me);
            f.put("friendsid", other);
            f.put("remarks", "");
            st.insert("friends", f);
        }
        return f;
    }

    private static Map<String, Object> profile(Map<String, Object> u, Map<String, Object> f) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[] {"username", "imagepath", "birthday", "nickname", "roleid", "sex"}) {
            d.put(k, AccountApi.str(u, k));
        }
        d.put("sign", AccountApi.str(u, "gxname"));
        d.put("remarks", AccountApi.str(f, "remarks"));
        d.put("isfriend", "1");
        return d;
    }

    /** Phone-book numbers may carry spaces, dashes or +86. */
    private static boolean samePhone(String tel, String book) {
        String d = book.replaceAll("\\D", "");
        return !tel.isEmpty() && (d.equals(tel) || d.equals("86" + tel));
    }
}
