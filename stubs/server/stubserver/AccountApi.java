/* Part of the replacement server (see StubServer): accounts, SMS codes, password, phone and profile changes. */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class AccountApi {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        Store st = s.store;
        s.route("user/login", req -> {
            // Flag 1: telphone holds the account name; Flag 0: the phone number
            Map<String, Object> u = "1".equals(req.get("Flag")) ? st.find("users", "username", req.get("telphone"))
                    : st.find("users", "tel", req.get("telphone"));
            if (u == null) {
                return msg("0", "用户不存在");
            }
            if (!String.valueOf(req.get("password")).equals(Store.text(u, "password"))) {
                u.put("loginfailcount", String.valueOf(Store.number(u, "loginfailcount") + 1));
                return msg("0", "密码错误");
            }
            u.put("loginfailcount", "0");
            u.put("lastlogintime", now());
            u.put("channelid", req.get("ChannelId"));
            u.put("phonetype", req.get("phonetype"));
            Map<String, Object> d = new LinkedHashMap<>();
            for (String k : new String[] {"username", "nickname", "sex", "birthday", "imagepath", "roleid", "registtime",
                    "lastlogintime", "loginfailcount", "email", "age", "constellation"}) {
                d.put(k, str(u, k));
            }
            d.put("telphone", str(u, "tel"));
            d.put("sign", str(u, "gxname"));
            d.put("imuserid", str(u, "username"));
            d.put("impassword", str(u, "password"));
            d.put("isadmin", "5".equals(str(u, "roleid")) ? "1" : "0");
            d.put("nameverify", "0");
            d.put("status", "1");
            return msg("1", "登录成功", d);
        });
        s.route("user/PhoneVerify", req -> {
            String tel = decodeTel(req.get("telphone"));
            if (st.find("users", "tel", tel) != null) {
                return msg("0", "该手机号已注册");
            }
            return sendCode(st, tel);
        });
        s.route("user/PhoneVerify_checkphone", req -> {
            String tel = decodeTel(req.get("telphone"));
            if (st.find("users", "tel", tel) == null) {
                return msg("0", "该手机号未注册");
            }
            return sendCode(st, tel);
        });
        s.route("user/GetToken", req -> sendCode(st, decodeTel(req.get("telphone"))));
        s.route("user/tokenVerify", req -> codeOk(st, req.get("telphone"), req.get("VerifyNo"))
                ? msg("1", "验证成功") : msg("0", "验证码错误"));
        s.route("user/insertuser", req -> {
            String name = req.get("username"), tel = req.get("telphone");
            if (name == null || name.isEmpty() || st.find("users", "username", name) != null) {
                return msg("0", "用户名已存在");
            }
            if (st.find("users", "tel", tel) != null) {
                return msg("0", "该手机号已注册");
            }
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("username", name);
            u.put("password", req.get("password"));
            u.put("tel", tel);
            u.put("nickname", name);
            u.put("roleid", "1");
            u.put("points", 0);
            u.put("registtime", now());
            st.insert("users", u);
            return msg("1", "注册成功");
        });
        s.route("user/pwupdate", req -> {
            Map<String, Object> u = st.find("users", "tel", req.get("telphone"));
            if (u == null || req.get("password") == null || req.get("password").isEmpty()) {
                return msg("0", "修改失败");
            }
            u.put("password", req.get("password"));
            return msg("1", "修改成功");
        });
        s.route("user/updatepassword", req -> {
            Map<String, Object> u = st.find("users", "username", req.get("username"));
            if (u == null || !String.valueOf(req.get("oldpassword")).equals(Store.text(u, "password"))) {
                return msg("0", "旧密码输入错误");
            }
            u.put("password", req.get("newpassword"));
            return msg("1", "修改密码成功");
        });
        s.route("user/updatetelphoneverify", req -> {
            String tel = decodeTel(req.get("newtelphone"));
            if (st.find("users", "tel", tel) != null) {
                return msg("0", "该手机号已被绑定");
            }
            return sendCode(st, tel);
        });
        s.route("user/updatetelphone", req -> {
            String tel = req.get("newtelphone");
            Map<String, Object> u = st.find("users", "username", req.get("username"));
            if (u == null) {
                return msg("0", "用户不存在");
            }
            if (!codeOk(st, tel, req.get("token"))) {
                return msg("0", "验证码错误");
            }
            if (st.find("users", "tel", tel) != null) {
                return msg("0", "该手机号已被绑定");
            }
            u.put("tel", tel);
            return msg("1", "手机号修改成功，请重新登录");
        });
        s.route("user/newfaceupload", req -> {
            Map<String, Object> u = st.find("users", "username", req.get("username"));
            if (u == null || req.get("file") == null) {
                return msg("0", "上传失败");
            }
            byte[] jpeg = Base64.getMimeDecoder().decode(req.get("file").replace(' ', '+'));
            String url = PagesApi.putFile(st, "face_" + u.get("username") + "_" + System.currentTimeMillis() + ".jpg",
                    "image/jpeg", jpeg);
            u.put("imagepath", url);
            return msg("1", "上传成功", url);
        });
        profile(s, "user/updatenickname", "nickname");
        profile(s, "user/updategxname", "gxname");
        profile(s, "user/updatesex", "sex");
        profile(s, "user/updatebirthday", "birthday");
    }

    /** A route that stores its parameter of the same name on the user given by "username". */
    private static void profile(StubServer s, String path, String column) {
        s.route(path, req -> {
            Map<String, Object> u = s.store.find("users", "username", req.get("username"));
            if (u == null || req.get(column) == null) {
                return msg("0", "修改失败");
            }
            u.put(column, req.get(column));
            return msg("1", "修改成功");
        });
    }

    /** "Sends" a new code: prints it and adds it to table sms. */
    private static Map<String, Object> sendCode(Store st, String tel) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("tel", tel);
        row.put("code", code);
        st.insert("sms", row);
        // No SMS reaches the phone; the code can be read from this printout or from table sms.
        System.out.println("SMS to " + tel + ": 验证码 " + code);
        return msg("1", "验证码已发送");
    }

    /** Whether the code is the newest one sent to the phone. */
    private static boolean codeOk(Store st, String tel, String code) {
        List<Map<String, Object>> sent = st.where("sms", r -> String.valueOf(tel).equals(Store.text(r, "tel")));
        return !sent.isEmpty() && Store.text(sent.get(sent.size() - 1), "code").equals(code);
    }

    /** A phone number as the app encodes it (CoderBase.encodeBase64: plain Base64). */
    static String decodeTel(String b64) {
        return b64 == null ? null
                : new String(Base64.getMimeDecoder().decode(b64.replace(' ', '+')), StandardCharsets.UTF_8).trim();
    }

    static Map<String, Object> msg(String error, String message) {
        return msg(error, message, null);
    }

    static Map<String, Object> msg(String error, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", error);
        m.put("message", message);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    /** A column as text, "" when absent. */
    static String str(Map<String, Object> row, String column) {
        String t = row == null ? null : Store.text(row, column);
        return t == null ? "" : t;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
