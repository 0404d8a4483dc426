/*
 * Part of the replacement server (see StubServer): points, the shake game, the daily web draw and sign-in,
 * exchanging points for tickets, the tickets users hold, redeeming them, and the referrer.
 * Tables: tickets (seeded definitions; ticketstyle "1" bought with points, "2" the daily web draw, "3" the shake
 * game; probability 0..1; sum = stock, usenum = given out), user_tickets {id (the coupon code), userid, ticketid,
 * status "1" unused / "2" used, receipttime, usetime}. On user rows: points, shakes_left + last_shake_day,
 * last_signin_day, last_draw_day (yyyy-MM-dd), referrer.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;

import static stubserver.AccountApi.msg;
import static stubserver.CommunityApi.map;
import static stubserver.CommunityApi.nz;
import static stubserver.Store.number;
import static stubserver.Store.text;

class PointsApi {
    static final int SHAKES_PER_DAY = 3;
    static final int SIGNIN_POINTS = 5;
    static final Random RANDOM = new Random();
    static final String[] TICKET_KEYS = {"ticketid", "ticketname", "picture", "ticketplace", "standard", "ticketstyle",
            "ticketuse", "point", "probability", "sum", "usenum", "receivestarttime", "receiveendtime", "ticketstart", "ticketend"};

    static void register(StubServer s) throws IOException {
        Store st = s.store;
        // each ticket picture under fileBase() is served as a coupon-shaped PNG in a colour of its use
        for (Map<String, Object> t : st.table("tickets")) {
            String pic = nz(text(t, "picture"));
            if (pic.startsWith(StubServer.fileBase())) {
                BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(new Color(0xf0f0f0));
                g.fillRect(0, 0, 120, 80);
                g.setColor(new Color(new int[] {0xe8743b, 0xdd4145, 0x3b9e5a}[Math.floorMod(nz(text(t, "ticketuse")).hashCode(), 3)]));
                g.fillRoundRect(4, 8, 112, 64, 12, 12);
                g.setColor(Color.WHITE);
                g.fillOval(-8, 32, 16, 16);
                g.fillOval(112, 32, 16, 16);
                g.fillRect(84, 14, 2, 52);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                PagesApi.putFile(st, pic.substring(StubServer.fileBase().length()), "image/png", png.toByteArray());
            }
        }
        s.route("luckDraw/point", req -> {
            Map<String, Object> u = user(st, req.get("userid"));
            return map("point", String.valueOf(u == null ? 0 : number(u, "points")), "num", String.valueOf(u == null ? 0 : shakes(u)));
        });
        s.route("probability/luckdraw", req -> {
            Map<String, Object> u = user(st, req.get("userid"));
            if (u == null) {
                return msg("0", "没有此用户", null);
            }
            int left = shakes(u);
            if (left <= 0) {
                return msg("0", "今天的摇蛋次数已用完，明天再来吧", null);
            }
            u.put("shakes_left", left - 1);
            u.put("last_shake_day", today());
            Map<String, Object> t = draw(st, req.get("ticketstyle"));
            if (t == null) {
                return msg("1", "未中奖", null);
            }
            give(st, u, t);
            return msg("1", "恭喜您中奖了", ticket(t));
        });
        s.route("business/selectallcredit", req -> {
            Map<String, Object> u = user(st, req.get("userid"));
            return u == null ? msg("0", "没有此用户", "0") : msg("1", "查询成功", String.valueOf(number(u, "points")));
        });
        s.route("creditticket/selectTicketByCreditLast", req -> {
            String use = req.get("ticketuse");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : CommunityApi.slice(st.where("tickets", t -> "1".equals(text(t, "ticketstyle"))
                    && (use == null || use.equals(text(t, "ticketuse")))), req.get("pagenum"), req.get("pagesize"))) {
                out.add(ticket(t));
            }
            return msg("1", "查询成功", out);
        });
        s.route("creditticket/selectByduihuanjifen", req -> {
            Map<String, Object> u = user(st, req.get("userid"));
            Map<String, Object> t = st.find("tickets", "ticketid", req.get("ticketid"));
            if (u == null) {
                return msg("0", "没有此用户", null);
            }
            if (CommunityApi.bound(st, text(u, "username")).isEmpty()) {
                return msg("2", "请先绑定社区再兑换奖券", null);
            }
            if (t == null || !"1".equals(text(t, "ticketstyle"))) {
                return msg("0", "没有此奖券", null);
            }
            if (number(t, "usenum") >= number(t, "sum")) {
                return msg("0", "该奖券已兑换完", null);
            }
            int points = number(u, "points"), price = number(t, "point");
            if (points < price) {
                return msg("0", "您的积分不足，兑换需要" + price + "积分", null);
            }
            u.put("points", points - price);
            give(st, u, t);
            return msg("1", "兑换成功", String.valueOf(points - price));
        });
        s.route("jiangquan/selectTicketByPrimaryKey", req -> {
            String user = req.get("userid");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> ut : CommunityApi.reversed(st.where("user_tickets", ut -> text(ut, "userid").equals(user)))) {
                out.add(held(st, ut));
            }
            return out.isEmpty() ? msg("0", "您还没有奖券", out) : msg("1", "查询成功", out);
        });
        s.route("jiangquan/updatestatus", req -> {
            Map<String, Object> ut = st.find("user_tickets", "id", req.get("id"));
            if (ut == null) {
                return msg("1", "没有此奖券", null);
            }
            if ("2".equals(text(ut, "status"))) {
                return msg("0", "该奖券已使用", null);
            }
            ut.put("status", "2");
            ut.put("usetime", AccountApi.now());
            Map<String, Object> u = user(st, text(ut, "userid")), t = st.find("tickets", "ticketid", text(ut, "ticketid"));
            return msg("1", "兑奖成功", map("username", text(ut, "userid"), "nickname", nz(u == null ? null : text(u, "nickname")),
                    "telphone", nz(u == null ? null : text(u, "tel")), "headimagepath", nz(u == null ? null : text(u, "imagepath")),
                    "ticketuse", nz(text(t, "ticketuse")), "picture", nz(text(t, "picture"))));
        });
        s.route("luckDraw/List", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : st.where("tickets", t -> text(t, "ticketstyle").equals(req.get("style")))) {
                out.add(ticket(t));
            }
            return out.isEmpty() ? msg("0", "奖品池暂无奖品", out) : msg("1", "查询成功", out);
        });
        s.route("creditticket/tuijianfriend", req -> {
            Map<String, Object> u = user(st, req.get("username"));
            String who = req.get("telphone");
            Map<String, Object> ref = who == null || who.isEmpty() ? null
                    : st.first("users", r -> who.equals(text(r, "tel")) || who.equals(text(r, "username")));
            if (u == null) {
                return msg("0", "没有此用户", null);
            }
            if (text(u, "referrer") != null && !text(u, "referrer").isEmpty()) {
                return msg("0", "您已填写过推荐人", null);
            }
            if (ref == null) {
                return msg("0", "推荐人不存在，请检查手机号或账号", null);
            }
            if (ref == u) {
                return msg("0", "不能推荐自己", null);
            }
            u.put("referrer", text(ref, "username"));
            return msg("1", "提交成功，您的推荐人是" + text(ref, "username"), null);
        });

        s.route("qiandao11.html", req -> {
            Map<String, Object> u = user(st, req.get("userid"));
            if (u == null) {
                return page("每日签到", "没有此用户");
            }
            if (today().equals(text(u, "last_signin_day"))) {
                return page("每日签到", "您今天已经签到过了，明天再来吧。<br>当前积分：" + number(u, "points") + "分");
            }
            u.put("last_signin_day", today());
            u.put("points", number(u, "points") + SIGNIN_POINTS);
            return page("每日签到", "签到成功，获得" + SIGNIN_POINTS + "积分！<br>当前积分：" + number(u, "points") + "分");
        });
        s.route("jsp/luckDraw/index.jsp", req -> {
            Map<String, Object> u = user(st, req.get("userid"));
            if (u == null) {
                return page("每日一送", "没有此用户");
            }
            if (today().equals(text(u, "last_draw_day"))) {
                return page("每日一送", "您今天已经抽过奖了，明天再来吧。");
            }
            u.put("last_draw_day", today());
            Map<String, Object> t = draw(st, req.get("ticketstyle"));
            if (t == null) {
                return page("每日一送", "很遗憾，您未中奖，明天再来吧。");
            }
            give(st, u, t);
            return page("每日一送", "恭喜您获得：" + text(t, "ticketname") + "<br><img src=\"" + text(t, "picture")
                    + "\" width=\"200\"><br>请在“优惠奖券”中查看。");
        });
        s.route("zxt.html", req -> {
            Map<String, Object> u = user(st, req.get("userid"));
            return page("我的积分", u == null ? "没有此用户" : "您当前的积分：" + number(u, "points") + "分");
        });
        s.route("jsp/jiangchiguize/index.html", req -> {
            StringBuilder b = new StringBuilder("1. 每位用户每天可摇蛋" + SHAKES_PER_DAY + "次，次数当天有效。<br>"
                    + "2. 摇动手机即可砸蛋，中奖的奖券放入“优惠奖券”，凭券到门店兑奖。<br>3. 奖品池：<br>");
            for (Map<String, Object> t : st.where("tickets", t -> "3".equals(text(t, "ticketstyle")))) {
                b.append("· ").append(text(t, "ticketname")).append("（").append(text(t, "ticketplace")).append("）<br>");
            }
            return page("活动规则", b.toString());
        });
    }

    static Map<String, Object> user(Store st, String name) {
        return name == null ? null : st.find("users", "username", name);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static int shakes(Map<String, Object> u) {
        return today().equals(text(u, "last_shake_day")) ? number(u, "shakes_left") : SHAKES_PER_DAY;
    }

    /** Draws among the tickets of a style that are still in stock, each won with its probability; null = no win. */
    static Map<String, Object> draw(Store st, String style) {
        double r = RANDOM.nextDouble(), sum = 0;
        for (Map<String, Object> t : st.where("tickets", t -> text(t, "ticketstyle").equals(style)
                && number(t, "usenum") < number(t, "sum"))) {
            sum += Double.parseDouble(text(t, "probability"));
            if (r < sum) {
                return t;
            }
        }
        return null;
    }

    /** Gives the user one ticket of a definition, taking it from the stock. */
    static Map<String, Object> give(Store st, Map<String, Object> u, Map<String, Object> t) {
        t.put("usenum", String.valueOf(number(t, "usenum") + 1));
        return st.insert("user_tickets", map("userid", text(u, "username"), "ticketid", text(t, "ticketid"),
                "status", "1", "receipttime", AccountApi.now()));
    }

    /** A ticket definition with every field as text. */
    static Map<String, Object> ticket(Map<String, Object> t) {
        Map<String, Object> m = map();
        for (String k : TICKET_KEYS) {
            m.put(k, nz(text(t, k)));
        }
        return m;
    }

    /** A ticket a user holds: its definition plus id (the code), userid, status and receipttime. */
    static Map<String, Object> held(Store st, Map<String, Object> ut) {
        Map<String, Object> m = ticket(st.find("tickets", "ticketid", text(ut, "ticketid")));
        m.put("id", text(ut, "id"));
        m.put("userid", text(ut, "userid"));
        m.put("status", text(ut, "status"));
        m.put("receipttime", text(ut, "receipttime"));
        return m;
    }

    static String page(String title, String body) {
        return PagesApi.page(title, "<p>" + body + "</p>");
    }
}
