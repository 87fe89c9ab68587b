// A stand-in for the forum server and for WeChat's sign-in web API, NOT the real server.
// In-memory; used by the app, its tests and the README. Run: java stubs/server/ForumServer.java [PORT]
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.charset.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public class ForumServer {
    static final Charset U8 = StandardCharsets.UTF_8;
    static final String STR = "\"((?:[^\"\\\\]|\\\\.)*)\"", C = "\"\\s*:\\s*";
    static String base;
    record User(int id, String nick, String pass) {}
    static final Map<String, User> byName = m(), byOpenid = m(), bySession = m(); // bySession key: token + " " + secret
    static final Map<String, String> wxTokens = m();
    static final Map<String, byte[]> files = m();
    static final Map<String, List<String>> replies = m();
    static final Map<String, Integer> shares = m();
    static int nextUser = 3, nextAid; // handlers run one at a time on the server thread

    public static void main(String[] a) throws Exception {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 8731;
        base = "http://127.0.0.1:" + port;
        for (String n : List.of("admin", "alice", "bob")) byName.put(n, new User(byName.size() + 1, n, n + "123"));
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", ForumServer::handle);
        s.start();
        System.out.println("ForumServer listening on " + port);
    }

    static void handle(HttpExchange x) throws IOException {
        byte[] body = x.getRequestBody().readAllBytes();
        URI uri = x.getRequestURI();
        String path = uri.getPath(), ct = x.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> p = new HashMap<>();
        form(uri.getRawQuery(), p);
        if (ct != null && ct.contains("x-www-form-urlencoded") && !path.equals("/forum/upload")) form(new String(body, U8), p);
        String r = switch (path) {
            case "/user/login" -> {
                User u = byName.get(p.getOrDefault("username", ""));
                yield u != null && u.pass.equals(p.get("password")) ? login(u) : rs(0, "Wrong user name or password", null);
            }
            case "/user/platlogin" -> {
                String o = p.getOrDefault("openid", "");
                yield o.isEmpty() ? rs(0, "Missing openid", null) : login(byOpenid.computeIfAbsent(o, k -> new User(++nextUser, p.getOrDefault("nickname", ""), null)));
            }
            case "/forum/upload" -> {
                if (body.length == 0) yield rs(0, "Empty file", null);
                String n = p.getOrDefault("name", "");
                int aid = ++nextAid;
                String f = aid + "." + (n.contains(".") ? n.substring(n.lastIndexOf('.') + 1) : "bin");
                files.put(f, body);
                yield rs(1, "", "[{\"aid\":" + aid + ",\"picPath\":" + q(base + "/data/attachment/" + f) + "}]");
            }
            case "/forum/topicadmin" -> reply(p);
            case "/user/sharepoints" -> {
                String f = p.getOrDefault("form", "");
                yield rs(1, "", x.getRequestMethod().equals("POST")
                        ? shares.merge(f + ":" + p.get(f.equals("portal") ? "aid" : "tid"), 1, Integer::sum) : shares.getOrDefault(f + ":" + p.get("id"), 0));
            }
            case "/sns/oauth2/access_token" -> {
                String c = p.getOrDefault("code", "");
                // Unlike WeChat's endpoint, which also needs appid, secret and grant_type and
                // accepts only codes it issued, once each, this stub ignores those and takes any
                // non-empty code. The openid and token come from the code alone, so the same code
                // always gives the same user.
                if (c.isEmpty()) yield "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
                String o = "o" + hex(c).substring(5), t = "AT" + hex("at" + c);
                // Tokens stored here never expire, although the answer gives expires_in 7200 as
                // WeChat's does; WeChat rejects a token once that time has passed.
                wxTokens.put(t, o);
                yield "{\"access_token\":" + q(t) + ",\"expires_in\":7200,\"openid\":" + q(o) + ",\"scope\":\"snsapi_userinfo\"}";
            }
            case "/sns/userinfo" -> {
                String o = wxTokens.get(p.getOrDefault("access_token", ""));
                yield o != null && o.equals(p.get("openid")) ? "{\"openid\":" + q(o) + ",\"nickname\":" + q("wx_" + o.substring(0, 6))
                        + ",\"sex\":1,\"headimgurl\":" + q(base + "/data/avatar/wx.png") + "}" : "{\"errcode\":40001,\"errmsg\":\"invalid access_token\"}";
            }
            default -> null;
        };
        String f;
        if (r != null) send(x, 200, "application/json; charset=utf-8", r.getBytes(U8));
        else if (path.startsWith("/data/attachment/") && files.containsKey(f = path.substring(17)))
            send(x, 200, f.endsWith(".png") ? "image/png" : "application/octet-stream", files.get(f));
        else if (path.matches("/m/post/\\d+")) {
            String t = path.substring(8);
            List<String> l = replies.getOrDefault(t, List.of());
            send(x, 200, "text/html; charset=utf-8", ("<html><head><title>Topic " + t + "</title></head><body><h1>Topic "
                    + t + "</h1>" + (l.isEmpty() ? "<p>No replies yet</p>" : "<ul>" + String.join("", l) + "</ul>") + "</body></html>").getBytes(U8));
        } else send(x, 404, "text/plain", "Not found".getBytes(U8));
    }

    /** Stores a reply (act=reply) on its topic as a ready-made <li>. */
    static String reply(Map<String, String> p) {
        User u = bySession.get(p.get("access_token") + " " + p.get("access_secret"));
        if (u == null) return rs(0, "Please log in first", null);
        String j = p.getOrDefault("json", "");
        Matcher tid = re("\"tid" + C + "(\\d+)", j), loc = re("\"location" + C + STR, j), it = re("\\{\\s*\"type" + C + "(\\d+)\\s*,\\s*\"infor" + C + STR, j);
        StringBuilder li = new StringBuilder("<li><b>" + h(u.nick) + "</b>");
        int n = 0;
        for (; it.find(); n++) {
            String v = h(unesc(it.group(2)));
            li.append(it.group(1).equals("1") ? " <img src=\"" + v + "\">" : it.group(1).equals("3") ? " <audio src=\"" + v + "\" controls></audio>" : " <span>" + v + "</span>");
        }
        if (n == 0 || !tid.find()) return rs(0, "Bad reply", null);
        if (loc.find() && re("\"isShowPostion" + C + "1", j).find()) li.append(" <i>").append(h(unesc(loc.group(1)))).append("</i>");
        replies.computeIfAbsent(tid.group(1), k -> new CopyOnWriteArrayList<>()).add(li + "</li>");
        return rs(1, "Reply posted", null);
    }

    static String login(User u) {
        String t = hex(null), s = hex(null);
        bySession.put(t + " " + s, u);
        boolean adm = u.id == 1;
        return rs(1, "Login successful", "{\"userId\":" + u.id + ",\"nickName\":" + q(u.nick) + ",\"icon\":"
                + q(base + "/data/avatar/" + u.id + ".png") + ",\"token\":" + q(t) + ",\"secret\":" + q(s)
                + ",\"gender\":1,\"gold\":" + u.id * 10 + ",\"score\":" + u.id * 100 + ",\"groupId\":" + (adm ? 1 : 10)
                + ",\"levelInfo\":" + q(adm ? "Administrator" : "Member") + ",\"forumKey\":\"stubforumkey\"}");
    }

    static void form(String s, Map<String, String> p) {
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), U8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), U8));
        }
    }

    static Matcher re(String re, String s) { return Pattern.compile(re).matcher(s); }

    static <K, V> Map<K, V> m() { return new ConcurrentHashMap<>(); }

    /** 32 hex chars: random, or derived from seed. */
    static String hex(String seed) { return (seed == null ? UUID.randomUUID() : UUID.nameUUIDFromBytes(seed.getBytes(U8))).toString().replace("-", ""); }

    static String rs(int rs, String msg, Object data) { return "{\"rs\":" + rs + ",\"errorInfo\":" + q(msg) + (data == null ? "" : ",\"data\":" + data) + "}"; }

    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    static String h(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    /** Undoes JSON string escapes. */
    static String unesc(String s) {
        return re("\\\\(u(\\p{XDigit}{4})|.)", s).replaceAll(m -> Matcher.quoteReplacement(m.group(2) != null
                ? "" + (char) Integer.parseInt(m.group(2), 16) : m.group(1).equals("n") ? "\n" : m.group(1).equals("t") ? "\t" : m.group(1)));
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }
}
