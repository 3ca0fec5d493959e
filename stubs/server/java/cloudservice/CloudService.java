// Stand-in for the app's backend "CloudService": a small in-memory server for runs and tests on this
// machine (127.0.0.1). It is not the real server. Data is seeded from stubs/server/seed.json; the
// pictures of the seed and the uploads are served under /CloudService/files/. Run from the project
// directory: mvn -q test-compile exec:java (tests call start(), reset() and stop()).
package cloudservice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CloudService {
	private static final String DIR = "stubs/server/";
	private static final String[] KNOWLEDGE = {"prepare", "pregnancy", "postpartum", "mombaby"};
	private static final Map<String, Handler> handlers = new HashMap<>();
	private static final Map<String, byte[]> uploads = new HashMap<>();
	private static final Random random = new Random();
	private static HttpServer server;
	private static String base = "http://127.0.0.1:8080/CloudService/";
	private static JSONObject db;
	private static int uploadCount;

	interface Handler {
		JSONObject handle(Req r) throws Exception;
	}

	static class Part {
		final String filename;
		final byte[] data;

		Part(String filename, byte[] data) {
			this.filename = filename;
			this.data = data;
		}
	}

	/** One request: query and body parameters, uploaded files and the current user. */
	static class Req {
		final Map<String, String> params = new HashMap<>();
		final List<Part> files = new ArrayList<>();
		final Map<String, List<Part>> named = new LinkedHashMap<>();
		JSONObject user;

		String get(String k) {
			String v = params.get(k);
			return v == null || v.isEmpty() || v.equals("null") ? null : v;
		}

		String get(String k, String def) {
			String v = get(k);
			return v == null ? def : v;
		}

		String uid() {
			return user == null ? null : user.getString("id");
		}
	}

	public static void main(String[] args) {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("CloudService stand-in running at " + base);
	}

	/** Starts the server once per JVM on 127.0.0.1:8080. */
	public static synchronized void start() {
		start(8080);
	}

	private static synchronized void start(int port) {
		if (server != null) {
			return;
		}
		base = "http://127.0.0.1:" + port + "/CloudService/";
		reset();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/CloudService/", CloudService::serve);
		server.start();
	}

	/** Stops the server, so that requests fail as with no network; start() brings it back, freshly seeded. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Reloads the seed data and drops the uploads. */
	public static synchronized void reset() {
		try {
			String text = new String(Files.readAllBytes(Paths.get(DIR, "seed.json")), StandardCharsets.UTF_8);
			db = JSON.parseObject(text.replace("{files}", base + "files/"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		uploads.clear();
	}

	/** The whole in-memory store: one JSONArray of rows per table (see seed.json), plus "version". */
	public static JSONObject store() {
		return db;
	}

	/** The live rows of one table; changes are seen by the server. */
	@SuppressWarnings("unchecked")
	public static List<JSONObject> rows(String table) {
		JSONArray a = db.getJSONArray(table);
		if (a == null) {
			db.put(table, a = new JSONArray());
		}
		return (List<JSONObject>) (List<?>) a;
	}

	// ---------------------------------------------------------------- endpoints

	private static void on(String path, Handler h) {
		handlers.put(path, h);
	}

	static {
		on("ad/ad!list", r -> ok(where("ads", "position", r.get("id"))));
		on("module/module!mainlist", r -> ok(rows("modules").stream().filter(o -> o.get("parent_id") == null).collect(Collectors.toList())));
		on("module/module!minlist", r -> ok(r.get("id") == null ? new ArrayList<>() : where("modules", "parent_id", r.get("id"))));
		on("public/public!city", r -> ok(rows("cities")));
		on("public/public!reserver", r -> ok(rows("durations")));
		on("forum/forum!classify", r -> ok(rows("boards")));
		on("list/list!rangeprice", r -> ok(where("ranges", "kind", r.get("type"))));

		on("recommend/recommend!month", r -> ok(out("hotels", inCity(where("hotels", "recommended", "1"), r))));
		on("recommend/recommend!sitter", r -> ok(out("matrons", inCity(where("matrons", "recommended", "1"), r))));
		on("recommend/recommend!school", r -> ok(out("schools", inCity(where("schools", "recommended", "1"), r))));
		on("recommend/recommend!merchandise", r -> ok(out("goods", where("goods", "recommended", "1"))));
		on("list/list!month", r -> serviceList("hotels", r));
		on("list/list!sitter", r -> serviceList("matrons", r));
		on("list/list!school", r -> ok(page(out("schools", inCity(where("schools", "module_id", r.get("id")), r)), r)));
		on("list/list!merchandise", r -> ok(page(out("goods", where("goods", "category_id", r.get("id"))), r)));
		on("list/list!music", r -> ok(page(where("music", "category_id", r.get("id")), r)));
		on("list/list!price", r -> {
			JSONObject o = find(kindOf(r.get("id")), r.get("id"));
			return ok(o == null ? new JSONArray() : arr(o, "packages"));
		});
		on("list/list!schoolclassify", r -> {
			JSONObject o = find("schools", r.get("id"));
			return ok(o == null ? new ArrayList<>() : arr(o, "classes").stream().map(c -> scalars((JSONObject) c)).collect(Collectors.toList()));
		});
		for (int i = 0; i < KNOWLEDGE.length; i++) {
			String type = String.valueOf(i + 1);
			on("list/list!" + KNOWLEDGE[i], r -> ok(page(newest(filter(where("articles", "type", type), "sub_id", r.get("id"))), r)));
			if (i < 3) {
				on("search/search!" + KNOWLEDGE[i], r -> ok(search(where("articles", "type", type), r.get("key"), "name", "content")));
			}
		}
		on("search/search!month", r -> ok(out("hotels", search(rows("hotels"), r.get("key"), "name", "address"))));
		on("search/search!sitter", r -> ok(out("matrons", search(rows("matrons"), r.get("key"), "name", "address"))));

		on("info/info!month", r -> detail("hotels", r));
		on("info/info!sitter", r -> detail("matrons", r));
		on("info/info!merchandise", r -> {
			JSONObject o = find("goods", r.get("id"));
			return o == null ? fail("商品不存在") : ok(o);
		});
		on("info/info!knowledge", r -> {
			JSONObject o = find("articles", r.get("id"));
			return o == null ? fail("文章不存在") : ok(o);
		});
		on("info/info!schoolinfo", r -> {
			JSONObject o = find("schools", r.get("id"));
			if (o == null) {
				return fail("学校不存在");
			}
			JSONObject c = pick(arr(o, "classes"), "id", r.get("classify_id", o.getString("classify_id")));
			return ok(c == null ? new JSONArray() : arr(c, "blocks"));
		});

		on("public/public!update", r -> {
			JSONObject v = db.getJSONObject("version");
			return newer(v.getString("version"), r.get("version", "0")) ? reply("1", "有新版本", v) : reply("-1", "当前已是最新版本", null);
		});
		on("public/public!signin", CloudService::signin);
		on("public/public!feedback", r -> {
			if (r.user == null || r.get("content") == null) {
				return fail(r.user == null ? "请先登录" : "请输入内容");
			}
			rows("feedback").add(obj("id", nextId("feedback", 1), "uid", r.uid(), "target_id", r.get("id", ""), "content", r.get("content"), "create_on", now()));
			return reply("1", "提交成功", null);
		});
		on("public/public!messagelist", r -> ok(page(newest(rows("messages").stream()
				.filter(m -> m.getString("uid") == null || m.getString("uid").isEmpty() || m.getString("uid").equals(r.uid())).collect(Collectors.toList())), r)));
		on("public/public!follow", CloudService::follow);
		on("public/public!followlist", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject f : newest(where("follows", "uid", r.uid() == null ? "" : r.uid()))) {
				String t = f.getString("kind");
				JSONObject o = find(t, f.getString("target_id"));
				if (o != null && !t.equals("schools")) {
					l.add(obj("id", o.getString("id"), "type", t.equals("hotels") ? "1" : "2", "name", o.getString("name"),
							"url", o.getString("url"), "price_id", offer(t, o, null).getString("price_id")));
				}
			}
			return ok(l);
		});
		on("public/public!collectlist", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : newest(where("collections", "uid", r.uid() == null ? "" : r.uid()))) {
				JSONObject a = find("articles", c.getString("article_id"));
				if (a != null) {
					l.add(a);
				}
			}
			return ok(l);
		});

		on("user/user!login", r -> {
			JSONObject u = pick(rows("users"), "username", r.get("username"));
			return u != null && u.getString("password").equalsIgnoreCase(r.get("password", "")) ? reply("1", "登录成功", u.getString("id")) : fail("用户名或密码错误");
		});
		on("user/user!code", r -> code(r, "register"));
		on("user/user!resetcode", r -> code(r, "reset"));
		on("user/user!register", r -> {
			String name = r.get("username");
			if (name == null || r.get("password") == null) {
				return fail("请输入手机号和密码");
			}
			if (pick(rows("users"), "username", name) != null) {
				return fail("该手机号已注册");
			}
			if (!useCode(r, "register")) {
				return fail("验证码错误");
			}
			String id = nextId("users", 1);
			rows("users").add(obj("id", id, "username", name, "password", r.get("password").toLowerCase(), "nickname", "", "head", "",
					"integral", "0", "last_signin", "", "create_on", now()));
			return reply("1", "注册成功", obj("id", id));
		});
		on("user/user!resetpassword", r -> {
			JSONObject u = pick(rows("users"), "username", r.get("username"));
			if (u == null) {
				return fail("该手机号未注册");
			}
			if (r.get("password") == null || !useCode(r, "reset")) {
				return fail("验证码错误");
			}
			u.put("password", r.get("password").toLowerCase());
			return reply("1", "修改成功", null);
		});
		on("user/user!info", r -> {
			if (r.user == null) {
				return fail("请先登录");
			}
			JSONObject info = scalars(r.user);
			info.remove("password");
			JSONObject res = ok(info);
			res.put("info", info);
			return res;
		});
		on("user/user!updatenickname", r -> {
			if (r.user == null || r.get("nickname") == null) {
				return fail(r.user == null ? "请先登录" : "请输入昵称");
			}
			r.user.put("nickname", r.get("nickname"));
			return reply("1", "修改成功", null);
		});
		on("user/user!updatehead", r -> {
			if (r.user == null || r.files.isEmpty()) {
				return fail(r.user == null ? "请先登录" : "请选择图片");
			}
			Part p = r.named.containsKey("header") ? r.named.get("header").get(0) : r.files.get(0);
			r.user.put("head", save(p));
			return reply("1", "上传成功", obj("head", r.user.getString("head")));
		});
		on("user/user!rebate", r -> {
			if (r.user == null) {
				return fail("请先登录");
			}
			if (r.get("bank") == null || r.get("card_no") == null || r.get("name") == null) {
				return fail("请填写完整信息");
			}
			String id = nextId("rebates", 1);
			rows("rebates").add(obj("id", id, "uid", r.uid(), "bank", r.get("bank"), "card_no", r.get("card_no"), "name", r.get("name"),
					"invoice", r.files.isEmpty() ? "" : save(r.files.get(0)), "status", "0", "create_on", now()));
			return reply("1", "提交成功", obj("id", id));
		});

		on("user/user!addresslist", r -> {
			List<JSONObject> l = where("addresses", "uid", r.uid() == null ? "" : r.uid());
			l.sort(Comparator.comparing((JSONObject a) -> a.getString("is_default")).reversed());
			return ok(l);
		});
		on("user/user!addaddress", r -> {
			if (r.user == null) {
				return fail("请先登录");
			}
			if (r.get("name") == null || r.get("phone") == null || r.get("address") == null) {
				return fail("请填写完整信息");
			}
			List<JSONObject> mine = where("addresses", "uid", r.uid());
			String id = nextId("addresses", 301);
			rows("addresses").add(obj("id", id, "uid", r.uid(), "name", r.get("name"), "phone", r.get("phone"), "address", r.get("address"),
					"zipcode", r.get("zipcode", ""), "is_default", "0"));
			if ("1".equals(r.get("is_default")) || mine.isEmpty()) {
				makeDefault(r.uid(), id);
			}
			return reply("1", "添加成功", obj("id", id));
		});
		on("user/user!updateaddress", r -> {
			JSONObject a = own(r, "addresses");
			if (a == null) {
				return fail("地址不存在");
			}
			for (String k : new String[]{"name", "phone", "address", "zipcode"}) {
				if (r.get(k) != null) {
					a.put(k, r.get(k));
				}
			}
			return reply("1", "修改成功", null);
		});
		on("user/user!setaddress", r -> {
			JSONObject a = own(r, "addresses");
			if (a == null) {
				return fail("地址不存在");
			}
			makeDefault(r.uid(), a.getString("id"));
			return reply("1", "设置成功", null);
		});
		on("user/user!deleteaddress", r -> {
			JSONObject a = own(r, "addresses");
			if (a == null) {
				return fail("地址不存在");
			}
			rows("addresses").remove(a);
			List<JSONObject> rest = where("addresses", "uid", r.uid());
			if ("1".equals(a.getString("is_default")) && !rest.isEmpty()) {
				makeDefault(r.uid(), rest.get(rest.size() - 1).getString("id"));
			}
			return reply("1", "删除成功", null);
		});

		on("indent/indent!month", r -> confirm("hotels", "month", r));
		on("indent/indent!sitter", r -> confirm("matrons", "sitter", r));
		on("indent/indent!school", r -> confirm("schools", "school", r));
		on("indent/indent!merchandise", r -> confirm("goods", "merchandise", r));
		on("indent/indent!monthsubmit", r -> submit("hotels", "2", r));
		on("indent/indent!sittersubmit", r -> submit("matrons", "1", r));
		on("indent/indent!schoolsubmit", r -> submit("schools", "4", r));
		on("indent/indent!merchandisesubmit", r -> submit("goods", "3", r));
		on("indent/indent!merchandiseupdateprice", CloudService::quote);
		on("indent/indent!info", r -> {
			JSONObject o = own(r, "orders");
			return o == null ? fail("订单不存在") : ok(o);
		});
		on("indent/indent!cancel", r -> {
			JSONObject o = own(r, "orders");
			String s = o == null ? "" : o.getString("status");
			if (!s.equals("0") && !s.equals("1")) {
				return fail(o == null ? "订单不存在" : "订单当前状态不可取消");
			}
			o.put("status", s.equals("0") ? "5" : "3");
			return reply("1", "订单取消成功", null);
		});
		on("indent/indent!list", r -> ok(page(newest(where("orders", "uid", r.uid() == null ? "" : r.uid())), r)));
		on("pay/pay!getsign", CloudService::sign);

		on("forum/forum!list", r -> ok(page(newest(where("posts", "classify_id", r.get("id"))), r).stream().map(CloudService::post).collect(Collectors.toList())));
		on("forum/forum!info", r -> {
			JSONObject o = find("posts", r.get("id"));
			return o == null ? fail("帖子不存在") : ok(post(o));
		});
		on("forum/forum!praise", r -> {
			JSONObject o = find("posts", r.get("id"));
			if (r.user == null || o == null) {
				return fail(r.user == null ? "请先登录" : "帖子不存在");
			}
			for (JSONObject p : rows("praises")) {
				if (p.getString("uid").equals(r.uid()) && p.getString("post_id").equals(o.getString("id"))) {
					return fail("您已经赞过了");
				}
			}
			rows("praises").add(obj("uid", r.uid(), "post_id", o.getString("id")));
			o.put("praise", String.valueOf(num(o.getString("praise")) + 1));
			return reply("1", "点赞成功", obj("praise", o.getString("praise")));
		});
		on("forum/forum!comment", r -> {
			String type = r.get("type", ""), id = r.get("id");
			String t = type.equals("1") ? "posts" : type.equals("8") ? "schools" : type.equals("6") ? kindOf(id) : null;
			if (r.user == null || r.get("content") == null) {
				return fail(r.user == null ? "请先登录" : "请输入内容");
			}
			if (t == null || find(t, id) == null) {
				return fail("评论对象不存在");
			}
			String cid = nextId("comments", 7001);
			rows("comments").add(obj("id", cid, "uid", r.uid(), "type", type, "target_id", id, "content", r.get("content"), "create_on", now()));
			return reply("1", "发表成功", obj("id", cid));
		});
		on("forum/forum!getcomment", r -> {
			List<JSONObject> l = newest(filter(where("comments", "type", r.get("type", "")), "target_id", r.get("id", "")));
			JSONObject res = ok(page(l, r).stream().map(CloudService::post).collect(Collectors.toList()));
			res.put("count", String.valueOf(l.size()));
			return res;
		});
		on("forum/forum!release", r -> {
			if (r.user == null) {
				return fail("请先登录");
			}
			if (r.get("title") == null || r.get("content") == null || find("boards", r.get("classify_id")) == null) {
				return fail("请填写标题、内容和版块");
			}
			List<String> urls = new ArrayList<>();
			for (Part p : r.files) {
				urls.add(save(p));
			}
			String id = nextId("posts", 5001);
			rows("posts").add(obj("id", id, "classify_id", r.get("classify_id"), "uid", r.uid(), "title", r.get("title"), "content", r.get("content"),
					"url", String.join(",", urls), "praise", "0", "create_on", now()));
			return reply("1", "发帖成功", obj("id", id));
		});
	}

	private static JSONObject serviceList(String t, Req r) {
		List<JSONObject> l = inCity(rows(t), r);
		JSONObject range = find("ranges", r.get("price_id"));
		if (range != null) {
			l.removeIf(o -> {
				int p = num(offer(t, o, null).getString("price"));
				return p < num(range.getString("min")) || p > num(range.getString("max"));
			});
		}
		String order = r.get("order", "create_on");
		Comparator<JSONObject> c = order.equals("create_on") ? Comparator.comparing((JSONObject o) -> o.getString("create_on"))
				: Comparator.comparingDouble((JSONObject o) -> dbl(order.equals("price") ? offer(t, o, null).getString("price") : o.getString(order)));
		c = c.thenComparingInt(o -> num(o.getString("id")));
		l.sort("1".equals(r.get("desc")) ? c.reversed() : c);
		return ok(page(out(t, l), r));
	}

	private static JSONObject detail(String t, Req r) {
		JSONObject o = find(t, r.get("id"));
		if (o == null) {
			return fail("内容不存在");
		}
		boolean follows = r.user != null && followOf(r.uid(), t, o.getString("id")) != null;
		return ok(obj("info", out(t, o, r.get("price_id")), "list", arr(o, "blocks"), "follow", follows ? "1" : "0"));
	}

	private static JSONObject follow(Req r) {
		String id = r.get("id"), t = kindOf(id);
		if (r.user == null || t == null) {
			return fail(r.user == null ? "请先登录" : "内容不存在");
		}
		JSONObject f = followOf(r.uid(), t, id);
		if (f != null) {
			rows("follows").remove(f);
		} else {
			rows("follows").add(obj("uid", r.uid(), "kind", t, "target_id", id, "create_on", now()));
		}
		JSONObject res = reply("1", f == null ? "关注成功" : "已取消关注", null);
		res.put("follow", f == null ? "1" : "0");
		return res;
	}

	private static JSONObject signin(Req r) {
		if (r.user == null) {
			return fail("请先登录");
		}
		String today = now().substring(0, 10);
		if (today.equals(r.user.getString("last_signin"))) {
			return fail("今天已经领取过了");
		}
		r.user.put("integral", String.valueOf(num(r.user.getString("integral")) + 100));
		r.user.put("last_signin", today);
		return reply("1", "签到成功", obj("integral", r.user.getString("integral")));
	}

	private static JSONObject code(Req r, String purpose) {
		String name = r.get("username");
		if (name == null) {
			return fail("请输入手机号");
		}
		boolean known = pick(rows("users"), "username", name) != null;
		if (purpose.equals("register") == known) {
			return fail(known ? "该手机号已注册" : "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		rows("codes").removeIf(c -> c.getString("username").equals(name) && c.getString("purpose").equals(purpose));
		rows("codes").add(obj("username", name, "purpose", purpose, "code", code));
		return reply("1", "验证码已发送", obj("code", code));
	}

	/** Checks the code issued to the request's username for the purpose and uses it up. */
	private static boolean useCode(Req r, String purpose) {
		return rows("codes").removeIf(c -> c.getString("username").equals(r.get("username")) && c.getString("purpose").equals(purpose)
				&& c.getString("code").equals(r.get("code")));
	}

	/** The summary of a booking screen: the item under key, with the price chosen, and the user's default address. */
	private static JSONObject confirm(String t, String key, Req r) {
		JSONObject o = find(t, r.get("id"));
		if (o == null) {
			return fail("内容不存在");
		}
		JSONObject item = out(t, o, r.get("price_id"));
		item.put("head", o.getString("url"));
		JSONObject a = r.user == null ? null : defaultAddress(r.uid());
		JSONObject user = a == null ? obj("name", "", "phone", "", "address", "")
				: obj("address_id", a.getString("id"), "name", a.getString("name"), "phone", a.getString("phone"), "address", a.getString("address"));
		if (t.equals("goods") && r.user != null) {
			rows("quotes").removeIf(q -> q.getString("uid").equals(r.uid()) && q.getString("merchandise_id").equals(o.getString("id")));
		}
		return ok(obj(key, item, "user", user));
	}

	private static JSONObject submit(String t, String type, Req r) {
		JSONObject o = find(t, r.get("id"));
		if (r.user == null || o == null) {
			return fail(r.user == null ? "请先登录" : "内容不存在");
		}
		if ("0".equals(o.getString("is_open"))) {
			return fail("暂未开通");
		}
		JSONObject a = find("addresses", r.get("address_id"));
		if (a != null && !a.getString("uid").equals(r.uid())) {
			a = null;
		}
		if (a == null && !t.equals("schools")) {
			return fail("请选择地址");
		}
		JSONObject d = find("durations", r.get("duration"));
		if (d == null && (t.equals("hotels") || t.equals("matrons"))) {
			return fail("请选择服务时长");
		}
		JSONObject offer = offer(t, o, r.get("price_id"));
		String number = "1", price, deposit;
		if (offer == null) {
			JSONObject q = null;
			number = r.get("buy_number", "1");
			for (JSONObject x : rows("quotes")) {
				if (x.getString("uid").equals(r.uid()) && x.getString("merchandise_id").equals(o.getString("id")) && x.getString("buy_number").equals(number)) {
					q = x;
				}
			}
			price = q != null ? q.getString("price") : String.valueOf(num(o.getString("price")) * num(number));
			deposit = price;
		} else {
			price = offer.getString("price");
			deposit = offer.getString("deposit");
		}
		String id = nextId("orders", 900001);
		rows("orders").add(obj("id", id, "uid", r.uid(), "type", type, "target_id", o.getString("id"), "name", o.getString("name"),
				"price_id", offer == null ? "" : offer.getString("price_id"), "duration", d == null ? "" : d.getString("duration"),
				"begin_time", r.get("begin_time", now().substring(0, 10)), "message", r.get("message", ""), "is_wantcar", r.get("is_wantcar", "0"),
				"pay_type", r.get("pay_type", "1"), "buy_number", number, "price", price, "deposit", deposit,
				"address_id", a == null ? "" : a.getString("id"), "contact", a == null ? "" : a.getString("name"),
				"phone", a == null ? "" : a.getString("phone"), "address", a == null ? "" : a.getString("address"),
				"status", "0", "create_on", now()));
		return reply("1", "下单成功", id);
	}

	/** The total of buy_number pieces, less integral/100 yuan when points are used and the user has enough. */
	private static JSONObject quote(Req r) {
		JSONObject o = find("goods", r.get("id"));
		if (o == null) {
			return fail("商品不存在");
		}
		int n = Math.max(1, num(r.get("buy_number", "1"))), total = num(o.getString("price")) * n, used = 0;
		if ("1".equals(r.get("is_integral")) && r.user != null && num(r.user.getString("integral")) >= num(o.getString("integral"))) {
			used = num(o.getString("integral"));
			total -= used / 100;
		}
		if (r.user != null) {
			rows("quotes").removeIf(q -> q.getString("uid").equals(r.uid()) && q.getString("merchandise_id").equals(o.getString("id")));
			rows("quotes").add(obj("uid", r.uid(), "merchandise_id", o.getString("id"), "buy_number", String.valueOf(n),
					"is_integral", r.get("is_integral", "0"), "price", String.valueOf(total)));
		}
		return ok(obj("price", String.valueOf(total), "buy_number", String.valueOf(n), "integral_used", String.valueOf(used)));
	}

	/** Alipay order info and a WeChat sign object for the amount due: the deposit while unpaid, the rest once booked. */
	private static JSONObject sign(Req r) throws Exception {
		JSONObject o = own(r, "orders");
		if (o == null || !o.getString("status").equals("0") && !o.getString("status").equals("1")) {
			return fail(o == null ? "订单不存在" : "订单无需支付");
		}
		boolean rest = o.getString("status").equals("1");
		int amount = rest ? num(o.getString("price")) - num(o.getString("deposit")) : num(o.getString("deposit"));
		String id = o.getString("id");
		String info = "partner=\"2088000000000000\"&seller_id=\"pay@example.com\"&out_trade_no=\"" + id + "\"&subject=\"" + o.getString("name")
				+ (rest ? "尾款" : "定金") + "\"&body=\"订单" + id + "\"&total_fee=\"" + amount + ".00\"&notify_url=\"" + base
				+ "pay/pay!notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		byte[] md5 = MessageDigest.getInstance("MD5").digest(info.getBytes(StandardCharsets.UTF_8));
		String time = String.valueOf(new Date().getTime() / 1000);
		JSONObject s = obj("sign", Base64.getEncoder().encodeToString(md5), "appid", "YOUR_WX_APP_ID", "partnerid", "1900000000",
				"prepayid", "wx" + time + id, "noncestr", String.format("%032x", new java.math.BigInteger(1, md5)), "timestamp", time, "package", "Sign=WXPay");
		return ok(obj("info", info, "sign", s, "amount", String.valueOf(amount)));
	}

	// ---------------------------------------------------------------- data helpers

	private static JSONObject reply(String status, String info, Object result) {
		JSONObject o = obj("status", status, "statusinfo", info);
		if (result != null) {
			o.put("result", result);
		}
		return o;
	}

	private static JSONObject ok(Object result) {
		return reply("1", "成功", result);
	}

	private static JSONObject fail(String info) {
		return reply("0", info, null);
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	private static boolean newer(String latest, String current) {
		String[] a = latest.split("\\."), b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? num(a[i]) : 0, y = i < b.length ? num(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static String nextId(String t, int first) {
		int max = first - 1;
		for (JSONObject o : rows(t)) {
			max = Math.max(max, num(o.getString("id")));
		}
		return String.valueOf(max + 1);
	}

	private static JSONArray arr(JSONObject o, String key) {
		JSONArray a = o.getJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	@SuppressWarnings("unchecked")
	private static JSONObject pick(List<?> rows, String key, String value) {
		for (JSONObject o : (List<JSONObject>) rows) {
			if (value != null && value.equals(o.getString(key))) {
				return o;
			}
		}
		return null;
	}

	private static JSONObject find(String t, String id) {
		return t == null || id == null ? null : pick(rows(t), "id", id);
	}

	/** The table holding a hotel, matron or school id (ids are unique across kinds). */
	private static String kindOf(String id) {
		for (String t : new String[]{"hotels", "matrons", "schools"}) {
			if (find(t, id) != null) {
				return t;
			}
		}
		return null;
	}

	private static List<JSONObject> filter(List<JSONObject> l, String key, String value) {
		return value == null ? new ArrayList<>(l) : l.stream().filter(o -> value.equals(o.getString(key))).collect(Collectors.toList());
	}

	private static List<JSONObject> where(String t, String key, String value) {
		return filter(rows(t), key, value);
	}

	private static List<JSONObject> inCity(List<JSONObject> l, Req r) {
		String city = r.get("city_id");
		return filter(l, "city_id", "0".equals(city) ? null : city);
	}

	private static List<JSONObject> search(List<JSONObject> l, String key, String... fields) {
		String k = key == null ? "" : key.toLowerCase();
		return l.stream().filter(o -> Arrays.stream(fields).anyMatch(f -> o.getString(f).toLowerCase().contains(k))).collect(Collectors.toList());
	}

	private static List<JSONObject> newest(List<JSONObject> l) {
		Collections.reverse(l);
		l.sort(Comparator.comparing((JSONObject o) -> o.getString("create_on")).reversed());
		return l;
	}

	private static <T> List<T> page(List<T> l, Req r) {
		int from = Math.min(l.size(), Math.max(0, num(r.get("start_index", "0"))));
		int max = num(r.get("max_result", String.valueOf(Integer.MAX_VALUE)));
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + Math.max(0, max))));
	}

	/** The row without its nested lists. */
	private static JSONObject scalars(JSONObject o) {
		JSONObject c = new JSONObject(true);
		for (Map.Entry<String, Object> e : o.entrySet()) {
			if (!(e.getValue() instanceof JSONArray)) {
				c.put(e.getKey(), e.getValue());
			}
		}
		return c;
	}

	/** price_id, price and deposit of a hotel's or matron's package, or of a school's course; null for goods. */
	private static JSONObject offer(String t, JSONObject o, String priceId) {
		if (t.equals("goods")) {
			return null;
		}
		JSONArray l = t.equals("schools") ? arr(o, "classes") : arr(o, "packages");
		JSONObject p = pick(l, t.equals("schools") ? "price_id" : "id", priceId);
		if (p == null) {
			p = t.equals("schools") ? pick(l, "id", o.getString("classify_id")) : l.getJSONObject(0);
		}
		String price = p.getString("price");
		return obj("price_id", p.getString(t.equals("schools") ? "price_id" : "id"), "price", price, "deposit", p.getString("deposit") == null ? price : p.getString("deposit"));
	}

	private static JSONObject out(String t, JSONObject o, String priceId) {
		JSONObject c = scalars(o);
		JSONObject p = offer(t, o, priceId);
		if (p != null) {
			c.putAll(p);
		}
		return c;
	}

	private static List<JSONObject> out(String t, List<JSONObject> l) {
		return l.stream().map(o -> out(t, o, null)).collect(Collectors.toList());
	}

	/** A post or comment with its author's nickname (or phone) and head. */
	private static JSONObject post(JSONObject o) {
		JSONObject c = scalars(o);
		JSONObject u = find("users", o.getString("uid"));
		String nick = u == null ? "" : u.getString("nickname");
		c.put("nickname", u != null && nick.isEmpty() ? u.getString("username") : nick);
		c.put("head", u == null ? "" : u.getString("head"));
		return c;
	}

	private static JSONObject followOf(String uid, String t, String id) {
		for (JSONObject f : rows("follows")) {
			if (f.getString("uid").equals(uid) && f.getString("kind").equals(t) && f.getString("target_id").equals(id)) {
				return f;
			}
		}
		return null;
	}

	/** The row of table t named by the request's id when it belongs to the current user. */
	private static JSONObject own(Req r, String t) {
		JSONObject o = find(t, r.get("id"));
		return o != null && r.user != null && r.uid().equals(o.getString("uid")) ? o : null;
	}

	private static JSONObject defaultAddress(String uid) {
		List<JSONObject> l = where("addresses", "uid", uid);
		JSONObject a = pick(l, "is_default", "1");
		return a != null || l.isEmpty() ? a : l.get(0);
	}

	private static void makeDefault(String uid, String id) {
		for (JSONObject a : where("addresses", "uid", uid)) {
			a.put("is_default", a.getString("id").equals(id) ? "1" : "0");
		}
	}

	private static String save(Part p) {
		String name = p.filename == null ? "" : p.filename;
		int dot = name.lastIndexOf('.');
		name = "up" + (++uploadCount) + (dot >= 0 ? name.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : ".jpg");
		uploads.put(name, p.data);
		return base + "files/" + name;
	}

	// ---------------------------------------------------------------- HTTP

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring("/CloudService/".length());
			if (path.startsWith("files/")) {
				serveFile(ex, path.substring(6));
				return;
			}
			Handler h = handlers.get(path);
			if (h == null) {
				send(ex, 404, "text/plain;charset=UTF-8", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Req r = parse(ex);
			JSONObject reply;
			synchronized (CloudService.class) {
				String uid = r.get("uid", r.get("user_id"));
				if (uid == null && (path.equals("indent/indent!list") || path.equals("public/public!signin"))) {
					uid = r.get("id");
				}
				r.user = find("users", uid);
				try {
					reply = h.handle(r);
				} catch (Exception e) {
					e.printStackTrace();
					reply = fail("服务器错误：" + e);
				}
			}
			send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void serveFile(HttpExchange ex, String name) throws IOException {
		byte[] b;
		synchronized (CloudService.class) {
			b = uploads.get(name);
		}
		Path f = Paths.get(DIR, "files", name);
		if (b == null && !name.contains("/") && !name.contains("..") && Files.isRegularFile(f)) {
			b = Files.readAllBytes(f);
		}
		if (b == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
		send(ex, 200, type, b);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(code, head ? -1 : body.length);
		if (!head) {
			try (OutputStream o = ex.getResponseBody()) {
				o.write(body);
			}
		}
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		form(r, ex.getRequestURI().getRawQuery());
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0; ) {
				buf.write(b, 0, n);
			}
		}
		byte[] body = buf.toByteArray();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (type != null && type.startsWith("multipart/") && m.find()) {
			multipart(r, body, m.group(1));
		} else {
			form(r, new String(body, StandardCharsets.UTF_8));
		}
		return r;
	}

	private static void form(Req r, String s) throws IOException {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) {
				r.params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
	}

	private static void multipart(Req r, byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2, next = indexOf(body, delim, start), headEnd = indexOf(body, crlf2, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = attr(head, "name"), filename = attr(head, "filename");
			if (filename == null) {
				r.params.put(name, new String(data, StandardCharsets.UTF_8));
			} else if (data.length > 0) {
				Part p = new Part(filename, data);
				r.files.add(p);
				r.named.computeIfAbsent(name, k -> new ArrayList<>()).add(p);
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
