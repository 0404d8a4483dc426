/*
 * Part of the replacement server (see StubServer): communities and the user's bound ones, the community workers
 * (社网员), the service catalogue and the service reports (社区服务) with their status history.
 * Tables: communities, workers, service_types (seeded), user_communities {userid, communityid, address, isdefault,
 * channelid}, reports {communityfeedbackid, communityuserid, communityid, serviceid, styleid (service name),
 * communityinfo, communityinfotime, username (contact name), communitystatus "0"-"5", info (staff reply or absent),
 * historyone [{toValue, changetime}]}.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.AccountApi.msg;
import static stubserver.AccountApi.now;
import static stubserver.Store.text;

class CommunityApi {
    /** Communities farther than this from the given point are not offered by bindcommunity. */
    static final double NEAR_KM = 20;

    static void register(StubServer s) {
        Store st = s.store;
        s.route("user/selectAddress", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> uc : bound(st, req.get("userid"))) {
                Map<String, Object> c = st.find("communities", "communityid", text(uc, "communityid"));
                out.add(map("communityid", text(c, "communityid"), "communityname", text(c, "communityname"),
                        "communityplace", text(c, "communityplace"), "isdefault", text(uc, "isdefault"),
                        "latitude", c.get("latitude"), "longitude", c.get("longitude")));
            }
            return out.isEmpty() ? msg("2", "您还没有绑定社区，请先绑定社区", null) : msg("1", "查询成功", out);
        });
        s.route("user/bindcommunity", req -> {
            double lon = Double.parseDouble(req.get("longitude")), la = Double.parseDouble(req.get("latitude"));
            List<Map<String, Object>> near = st.where("communities", c -> km(c, la, lon) <= NEAR_KM);
            near.sort(Comparator.comparingDouble(c -> km(c, la, lon)));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : near) {
                out.add(map("communityid", text(c, "communityid"), "communityname", text(c, "communityname"),
                        "communityplace", text(c, "communityplace"), "latitude", c.get("latitude"), "longitude", c.get("longitude")));
            }
            return out.isEmpty() ? msg("0", "您附近暂无可绑定的社区", out) : msg("1", "为您找到" + out.size() + "个社区", out);
        });
        s.route("user/insertuserAddress", req -> {
            String user = req.get("userid"), cid = req.get("communityid");
            if (st.find("communities", "communityid", cid) == null) {
                return msg("0", "没有此社区", null);
            }
            if (boundOne(st, user, cid) != null) {
                return msg("0", "您已绑定过该社区", null);
            }
            st.insert("user_communities", map("userid", user, "communityid", cid, "address", req.get("address"),
                    "isdefault", bound(st, user).isEmpty() ? "1" : "0", "channelid", req.get("channelid")));
            return msg("1", "绑定社区成功", null);
        });
        s.route("user/updatedefault", req -> {
            Map<String, Object> uc = boundOne(st, req.get("userid"), req.get("Communityid"));
            if (uc == null) {
                return msg("0", "您没有绑定该社区", null);
            }
            for (Map<String, Object> o : bound(st, req.get("userid"))) {
                o.put("isdefault", o == uc ? "1" : "0");
            }
            return msg("1", "已设为默认社区", null);
        });
        s.route("user/deleteuserAddress", req -> {
            Map<String, Object> uc = boundOne(st, req.get("userid"), req.get("communityid"));
            if (uc == null) {
                return msg("0", "您没有绑定该社区", null);
            }
            if ("1".equals(text(uc, "isdefault"))) {
                return msg("0", "默认社区不能删除", null);
            }
            st.table("user_communities").remove(uc);
            return msg("1", "删除社区成功", null);
        });
        s.route("user/selectcommunitySWY", req -> {
            Map<?, ?> p = StubServer.GSON.fromJson(req.get("jsonparm"), Map.class);
            String user = String.valueOf(p.get("userid")), cid = String.valueOf(p.get("communityid"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> w : st.where("workers", w -> cid.equals(text(w, "communityid")))) {
                List<Map<String, Object>> ranges = new ArrayList<>();
                for (Object r : (List<?>) w.get("address_range")) {
                    ranges.add(map("address_range", r));
                }
                boolean friend = st.first("friends", f -> user.equals(text(f, "userid"))
                        && text(w, "username").equals(text(f, "friendsid"))) != null;
                out.add(map("username", text(w, "username"), "nickname", text(w, "nickname"), "telphone", text(w, "telphone"),
                        "imagepath", text(w, "imagepath"), "isfriend", friend ? "1" : "0", "club_members_info", ranges));
            }
            return msg("1", "查询成功", out);
        });
        s.route("community/selectBycommon", req -> msg("1", "查询成功", st.table("service_types")));
        s.route("community/insertFeedback", req -> {
            String info = req.get("communityinfo");
            if (info == null || info.trim().isEmpty()) {
                return msg("0", "提交失败", "问题内容不能为空");
            }
            if (st.find("communities", "communityid", req.get("communityid")) == null) {
                return msg("0", "提交失败", "没有此社区");
            }
            Map<String, Object> r = map("communityuserid", nz(req.get("communityuserid")), "communityid", req.get("communityid"),
                    "serviceid", nz(req.get("id")), "styleid", nz(req.get("styleid")), "communityinfo", info,
                    "communityinfotime", now(), "username", nz(req.get("username")), "communitystatus", "0",
                    "historyone", new ArrayList<>(List.of(map("toValue", "0", "changetime", now()))));
            st.insert("reports", r).put("communityfeedbackid", text(r, "id"));
            return msg("1", "提交成功", "您的问题已提交到社区，请耐心等待受理");
        });
        s.route("community/selectByCommunityUserId", req -> {
            String user = req.get("communityuserid");
            List<Map<String, Object>> mine = st.where("reports", r -> user != null && user.equals(text(r, "communityuserid")));
            List<Map<String, Object>> out = new ArrayList<>();
            if (mine.isEmpty() && page(req.get("pagenum")) == 1) {
                out.add(map("communityfeedbackid", "", "communityuserid", nz(user), "communityinfo", "", "communityinfotime", "",
                        "communitystatus", "", "username", "", "styleid", ""));
            }
            for (Map<String, Object> r : slice(reversed(mine), req.get("pagenum"), req.get("pagesize"))) {
                out.add(map("communityfeedbackid", text(r, "communityfeedbackid"), "communityuserid", text(r, "communityuserid"),
                        "communityinfo", text(r, "communityinfo"), "communityinfotime", text(r, "communityinfotime"),
                        "communitystatus", text(r, "communitystatus"), "username", text(r, "username"), "styleid", text(r, "styleid")));
            }
            return msg("1", "查询成功", out);
        });
        s.route("community/selectHistoryByTwo", req -> {
            Map<String, Object> r = st.find("reports", "communityfeedbackid", req.get("communityfeedbackid"));
            if (r == null) {
                return msg("0", "没有此反馈", null);
            }
            return msg("1", "查询成功", map("servicename", text(r, "styleid"), "communityinfo", text(r, "communityinfo"),
                    "info", text(r, "info"), "communitystatus", text(r, "communitystatus"), "historyone", r.get("historyone")));
        });
        s.route("community/updateCommunityService", req -> change(st, req.get("communityfeedbackid"), "4",
                List.of("2", "5"), "感谢您的确认，此事件已完成", "问题尚未解决，暂不能确认"));
        s.route("community/updateCommunityService1", req -> change(st, req.get("communityfeedbackid"), "5",
                List.of("2"), "已提交二次申诉，社区将重新处理", "当前状态不能二次申诉"));
    }

    /** Moves a report to a new status when its present one allows it, appending the change to its history. */
    @SuppressWarnings("unchecked")
    static Object change(Store st, String id, String to, List<String> from, String done, String refused) {
        Map<String, Object> r = st.find("reports", "communityfeedbackid", id);
        if (r == null) {
            return msg("0", "没有此反馈", null);
        }
        if (!from.contains(text(r, "communitystatus"))) {
            return msg("0", refused, null);
        }
        r.put("communitystatus", to);
        ((List<Object>) r.get("historyone")).add(map("toValue", to, "changetime", now()));
        return msg("1", done, null);
    }

    static List<Map<String, Object>> bound(Store st, String user) {
        return st.where("user_communities", uc -> user != null && user.equals(text(uc, "userid")));
    }

    static Map<String, Object> boundOne(Store st, String user, String cid) {
        for (Map<String, Object> uc : bound(st, user)) {
            if (text(uc, "communityid").equals(cid)) {
                return uc;
            }
        }
        return null;
    }

    /** Distance in km between a community and a point (equirectangular; fine within a city). */
    static double km(Map<String, Object> c, double la, double lon) {
        double cla = Double.parseDouble(text(c, "latitude")), clon = Double.parseDouble(text(c, "longitude"));
        double x = Math.toRadians(clon - lon) * Math.cos(Math.toRadians((cla + la) / 2)), y = Math.toRadians(cla - la);
        return Math.sqrt(x * x + y * y) * 6371;
    }

    // ---- small helpers shared by the community, points and Juhe areas ----

    /** An ordered map from key, value pairs; null values are left out. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    static String nz(String v) {
        return v == null ? "" : v;
    }

    static int page(String n) {
        return n == null || n.isEmpty() ? 1 : Integer.parseInt(n);
    }

    /** One page (1-based number) of a list. */
    static <T> List<T> slice(List<T> all, String pagenum, String pagesize) {
        int size = pagesize == null || pagesize.isEmpty() ? all.size() : Integer.parseInt(pagesize);
        int from = Math.max(0, (page(pagenum) - 1) * size);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    static <T> List<T> reversed(List<T> l) {
        List<T> r = new ArrayList<>(l);
        java.util.Collections.reverse(r);
        return r;
    }
}
