/*
 * Part of the replacement server (see StubServer): the Juhe data service (v.juhe.cn; routes "juhe/...") for express
 * parcels, lottery draws, traffic fines with their city list, and weather, answered from the seeded tables
 * express_companies, waybills, lottery_kinds, lottery_draws, fine_cities, fines (cars with their records) and
 * weather; plus the app server's lists of express companies and lottery kinds.
 */
package stubserver;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.AccountApi.msg;
import static stubserver.CommunityApi.map;
import static stubserver.CommunityApi.nz;
import static stubserver.Store.number;
import static stubserver.Store.text;

class JuheApi {
    static final String WEEK = "一二三四五六日";

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        Store st = s.store;
        s.route("express/getjson", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : st.table("express_companies")) {
                out.add(map("com", text(c, "com"), "no", text(c, "no")));
            }
            return msg("1", "查询成功", juhe("200", "查询成功", out, 0));
        });
        s.route("lottery/getjson", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> k : kinds(st)) {
                out.add(map("lottery", text(k, "lottery"), "lotteryId", text(k, "lotteryId"), "lotp", text(k, "lotp")));
            }
            return msg("1", "查询成功", juhe("200", "查询成功", out, 0));
        });
        s.route("juhe/exp/index", req -> {
            Map<String, Object> c = st.find("express_companies", "no", req.get("com"));
            if (c == null) {
                return juhe("201", "快递公司编号错误", null, 204301);
            }
            Map<String, Object> w = st.first("waybills", b -> text(b, "com").equals(req.get("com"))
                    && text(b, "no").equalsIgnoreCase(nz(req.get("no")).trim()));
            if (w == null) {
                return juhe("204", "查询不到该运单的物流信息", null, 204304);
            }
            return juhe("200", "查询物流信息成功", map("company", text(c, "com"), "com", text(w, "com"), "no", text(w, "no"),
                    "status", text(w, "status"), "list", w.get("list")), 0);
        });
        s.route("juhe/lottery/query", req -> {
            String id = req.get("lotteryid") != null ? req.get("lotteryid") : req.get("lottery_id"), date = req.get("date");
            Map<String, Object> k = st.find("lottery_kinds", "lotteryId", id);
            if (k == null) {
                return juhe("201", "彩票种类不存在", null, 205001);
            }
            List<Map<String, Object>> draws = st.where("lottery_draws", d -> text(d, "lotteryId").equals(id)
                    && (date == null || date.isEmpty() || date.equals(text(d, "lottery_time"))));
            draws.sort(Comparator.comparing((Map<String, Object> d) -> text(d, "lottery_time")).reversed());
            if (draws.isEmpty()) {
                return juhe("202", "该日期没有开奖信息", null, 205002);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : date == null || date.isEmpty() ? draws.subList(0, 1) : draws) {
                out.add(map("lottery", text(k, "lottery"), "lottery_no", text(d, "lottery_no"), "lottery_time", text(d, "lottery_time"),
                        "lottery_nums", text(d, "lottery_nums"), "lottery_sales", text(d, "lottery_sales")));
            }
            return juhe("200", "成功返回", out, 0);
        });
        s.route("juhe/wz/citys", req -> {
            Map<String, Object> letters = new LinkedHashMap<>();
            for (char l = 'A'; l <= 'Z'; l++) {
                letters.put(String.valueOf(l), new ArrayList<>());
            }
            for (Map<String, Object> c : st.table("fine_cities")) {
                Map<String, Object> m = map();
                for (String key : List.of("city_name", "city_code", "abbr", "engine", "engineno", "classa", "classno", "regist", "registno")) {
                    m.put(key, nz(text(c, key)));
                }
                ((List<Object>) letters.get(text(c, "letter"))).add(m);
            }
            return juhe("200", "查询成功", map("error", "1", "Message", "查询成功", "data", letters), 0);
        });
        s.route("juhe/wz/query", req -> {
            Map<String, Object> city = st.find("fine_cities", "city_code", req.get("city"));
            if (city == null) {
                return juhe("201", "城市代码错误", null, 203601);
            }
            Map<String, Object> car = st.first("fines", c -> text(c, "hphm").equalsIgnoreCase(nz(req.get("hphm")).trim()));
            if (car == null || !digits(city, "engine", "engineno", text(car, "engine_number"), req.get("engineno"))
                    || !digits(city, "classa", "classno", text(car, "vin"), req.get("classno"))) {
                return juhe("206", "车辆信息有误", null, 203606);
            }
            List<Map<String, Object>> lists = new ArrayList<>();
            for (Map<String, Object> r : (List<Map<String, Object>>) car.get("records")) {
                if (text(r, "city").equals(text(city, "city_code"))) {
                    lists.add(map("date", text(r, "date"), "area", text(r, "area"), "act", text(r, "act"), "code", text(r, "code"),
                            "fen", text(r, "fen"), "money", text(r, "money"), "handled", text(r, "handled")));
                }
            }
            return juhe("200", "查询成功", map("province", text(city, "province_code"), "city", text(city, "city_code"),
                    "hphm", text(car, "hphm"), "hpzl", text(car, "hpzl"), "lists", lists), 0);
        });
        s.route("juhe/weather/index", req -> {
            String name = nz(req.get("cityname")).trim().replaceFirst("市$", "");
            Map<String, Object> w = st.find("weather", "city", name);
            if (w == null) {
                return juhe("202", "查询不到该城市的天气", null, 203902);
            }
            LocalDate day = LocalDate.now();
            List<Map<String, Object>> days = (List<Map<String, Object>>) w.get("days");
            Map<String, Object> sk = new LinkedHashMap<>((Map<String, Object>) w.get("sk"));
            sk.put("time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
            Map<String, Object> today = map("city", name, "date_y", day.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")),
                    "week", week(day));
            today.putAll(weatherOf(days.get(0)));
            today.putAll((Map<String, Object>) w.get("indices"));
            List<Map<String, Object>> future = new ArrayList<>();
            for (int i = 0; i < days.size(); i++) {
                Map<String, Object> f = weatherOf(days.get(i));
                f.put("week", week(day.plusDays(i)));
                f.put("date", day.plusDays(i).format(DateTimeFormatter.BASIC_ISO_DATE));
                future.add(f);
            }
            return juhe("200", "successed!", map("sk", sk, "today", today, "future", future), 0);
        });
    }

    /** Juhe's reply shape; result is left out when null. */
    static Map<String, Object> juhe(String resultcode, String reason, Object result, int errorCode) {
        return map("resultcode", resultcode, "reason", reason, "result", result, "error_code", errorCode);
    }

    static List<Map<String, Object>> kinds(Store st) {
        List<Map<String, Object>> k = new ArrayList<>(st.table("lottery_kinds"));
        k.sort(Comparator.comparingInt(r -> number(r, "lotteryId")));
        return k;
    }

    /** Whether the digits given match the car's number, when the city asks for them (flag "1"; 0 digits = all). */
    static boolean digits(Map<String, Object> city, String flag, String count, String full, String given) {
        if (!"1".equals(text(city, flag))) {
            return true;
        }
        int n = number(city, count);
        String want = n <= 0 || n >= full.length() ? full : full.substring(full.length() - n);
        return want.equalsIgnoreCase(nz(given).trim());
    }

    static Map<String, Object> weatherOf(Map<String, Object> d) {
        return map("temperature", text(d, "temperature"), "weather", text(d, "weather"),
                "weather_id", map("fa", text(d, "fa"), "fb", text(d, "fb")), "wind", text(d, "wind"));
    }

    static String week(LocalDate d) {
        return "星期" + WEEK.charAt(d.getDayOfWeek().getValue() - 1);
    }
}
