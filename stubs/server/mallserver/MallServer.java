// Stands in for the mall's backend server, which can't be had: answers the app's requests from mall-data.json.
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Serves {"request":NAME,"param":{...}} posts on any path of http://127.0.0.1:PORT/ with
 * {"code":N,"result":...}. Tokens, SMS codes, changed passwords and deleted orders live until reset().
 */
public class MallServer {

	private static final String DATA_FILE = "stubs/server/mall-data.json";
	private static final int PAGE = 10;

	private static MallServer instance;
	private static String base;
	private static JsonObject data;
	private static final Map<String, JsonObject> tokens = new HashMap<String, JsonObject>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();

	private MallServer() {
	}

	/** Starts the server once, loads the data and sets System property "mall.url". */
	public static synchronized MallServer start() {
		if (instance == null) {
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
				load();
				server.createContext("/", MallServer::handle);
				server.start();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			System.setProperty("mall.url", base);
			instance = new MallServer();
		}
		return instance;
	}

	/** The last code MSGCODE sent to that phone, or null. */
	public static synchronized String sentCode(String phone) {
		return codes.get(phone);
	}

	/** Reloads the data file and forgets tokens, codes, password changes and deletions. */
	public static synchronized void reset() {
		start();
		load();
		tokens.clear();
		codes.clear();
	}

	private static void load() {
		try {
			String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
			data = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String reply;
		synchronized (MallServer.class) {
			reply = answer(body);
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String answer(String body) {
		JsonObject request;
		try {
			request = JsonParser.parseString(body).getAsJsonObject();
		} catch (RuntimeException e) {
			return reply(1001, null);
		}
		String name = str(request, "request");
		JsonObject p = request.has("param") && request.get("param").isJsonObject()
				? request.getAsJsonObject("param") : new JsonObject();
		JsonObject mall = find(data.getAsJsonArray("malls"), "mid", str(p, "mid"));
		JsonObject user = tokens.get(str(p, "token"));
		switch (name) {
		case "NEWLOGIN":
		case "ULOGIN":
		case "QMSGLOGIN": {
			JsonObject u = find(data.getAsJsonArray("users"), "phone", str(p, "phone"));
			if (u == null || !str(u, "pwd").equals(str(p, "pwd"))) {
				return reply(1001, null);
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, u);
			JsonObject result = u.deepCopy();
			result.remove("pwd");
			result.addProperty("token", token);
			return reply(1000, result);
		}
		case "SENDCODE": {
			JsonObject m = find(data.getAsJsonArray("malls"), "mid", str(p, "uid"));
			return reply(m != null && str(m, "sms").equals("1") ? 1000 : 1001, null);
		}
		case "MSGCODE": {
			String phone = str(p, "phone");
			if (find(data.getAsJsonArray("users"), "phone", phone) == null) {
				return reply(1055, null);
			}
			codes.put(phone, String.format("%06d", random.nextInt(1000000)));
			return reply(1000, null);
		}
		case "FORGETPWD": {
			JsonObject u = find(data.getAsJsonArray("users"), "phone", str(p, "phone"));
			if (u == null) {
				return reply(1055, null);
			}
			if (!str(p, "code").equals(codes.get(str(p, "phone")))) {
				return reply(1054, null);
			}
			u.addProperty("pwd", str(p, "npwd"));
			return reply(1000, null);
		}
		case "QMJF": {
			JsonObject u = find(data.getAsJsonArray("users"), "cid", str(p, "cid"));
			return u == null ? reply(1001, null) : reply(1000, pick(u, "qmjifen"));
		}
		case "ACTIVITY":
			return mall == null ? reply(1001, null) : listReply(mall.getAsJsonArray("events"));
		case "HUNTGOOD": {
			String keyword = str(p, "keyword");
			return listReply(page(goods(g -> str(g, "name").contains(keyword)), str(p, "action"), str(p, "id")));
		}
		case "SHOPCATEGORYGOODS": {
			String cid = str(p, "cid");
			List<String> cids = new ArrayList<String>();
			cids.add(cid);
			for (JsonObject c : filter(data.getAsJsonArray("categories"), c -> str(c, "fid").equals(cid))) {
				cids.add(str(c, "id"));
			}
			return listReply(page(goods(g -> cids.contains(str(g, "cid"))), str(p, "action"), str(p, "id")));
		}
		case "SHOP": {
			String shop = str(p, "name");
			return listReply(list(filter(data.getAsJsonArray("stores"), s -> str(s, "name").contains(shop))));
		}
		case "SERCHUID": {
			String wd = str(p, "wd");
			return listReply(list(goods(g -> str(g, "name").contains(wd))));
		}
		case "MTGOOD": {
			String level = str(p, "level");
			return listReply(page(goods(g -> str(g, "level").equals(level)), str(p, "action"), str(p, "gid")));
		}
		case "SHOPCATEGORY": {
			JsonArray tree = new JsonArray();
			JsonArray categories = data.getAsJsonArray("categories");
			for (JsonObject parent : filter(categories, c -> str(c, "fid").equals("0"))) {
				JsonObject row = parent.deepCopy();
				row.add("son", list(filter(categories, c -> str(c, "fid").equals(str(parent, "id")))));
				tree.add(row);
			}
			return reply(1000, tree);
		}
		case "MALLSERVICE":
			return mall == null ? reply(1001, null) : reply(1000, mall.get("service"));
		case "LOCATION": {
			String place = str(p, "string");
			return listReply(list(filter(data.getAsJsonArray("malls"),
					m -> str(m, "name").contains(place) || str(m, "address").contains(place)), "mid", "name", "address"));
		}
		case "NEWLOCATION":
			return listReply(list(filter(data.getAsJsonArray("malls"), m -> true), "mid", "name"));
		case "LOGO":
			return mall == null ? reply(1001, null) : reply(1000, obj("pic", str(mall, "logo")));
		case "WX":
			if (mall == null || !str(mall.getAsJsonObject("wx"), "pay").equals("1")) {
				return reply(1001, null);
			}
			return reply(1000, pick(mall.getAsJsonObject("wx"), "wechatshareid", "wechatsharesecret", "jpush"));
		case "POPAD":
			return mall == null || !mall.has("popad") ? reply(1001, null) : reply(1000, mall.get("popad"));
		case "HINT":
			if (user == null) {
				return reply(1002, null);
			}
			return reply(str(user, "prize").equals("1") ? 1000 : 1001, null);
		case "GETUSERDATA": {
			if (user == null) {
				return reply(1002, null);
			}
			JsonObject credit = find(data.getAsJsonArray("credit"), "uid", str(user, "uid"));
			return credit == null ? reply(1001, null) : reply(1000, pick(credit, "total", "repay"));
		}
		case "USERSTATUS": {
			if (user == null) {
				return reply(1002, null);
			}
			JsonObject credit = find(data.getAsJsonArray("credit"), "uid", str(user, "uid"));
			return reply(credit == null ? 1000 : Integer.parseInt(str(credit, "status")), null);
		}
		case "OLIST": {
			if (user == null) {
				return reply(1002, null);
			}
			String isfq = str(p, "isfq").equals("1") ? "1" : "0";
			return listReply(list(orders(user, o -> str(o, "isfq").equals(isfq)),
					"order_code", "oid", "uid", "mstatus", "gname", "goods_img", "price", "time"));
		}
		case "DELORD": {
			if (user == null) {
				return reply(1002, null);
			}
			List<JsonObject> found = orders(user, o -> str(o, "order_code").equals(str(p, "order_code")));
			if (found.isEmpty()) {
				return reply(1001, null);
			}
			data.getAsJsonArray("orders").remove(found.get(0));
			return reply(1000, null);
		}
		case "XIEYI":
			return mall == null ? reply(1001, null) : reply(1000, mall.get("xieyi"));
		case "GOREPAY": {
			if (user == null) {
				return reply(1002, null);
			}
			JsonArray info = new JsonArray();
			for (JsonObject o : orders(user, o -> str(o, "isfq").equals("1") && !str(o, "mstatus").equals("0"))) {
				JsonObject fenqi = o.getAsJsonObject("fenqi");
				int paid = Integer.parseInt(str(fenqi, "payqishu"));
				if (paid < Integer.parseInt(str(fenqi, "qishu"))) {
					JsonObject row = pick(o, "gname", "oid", "order_code", "goods_img");
					row.addProperty("nowqishu", String.valueOf(paid + 1));
					row.addProperty("eachmoney", str(fenqi, "eachmoney"));
					info.add(row);
				}
			}
			JsonObject result = new JsonObject();
			result.add("info", info);
			return reply(1000, result);
		}
		case "PAYTYPE":
			return mall == null ? reply(1001, null) : reply(1000, pick(mall, "paytype"));
		case "FQWXPAY": {
			// oid is "<oid or order_code>-<period>", several joined by "_" when paying many at once.
			String oid = str(p, "oid");
			boolean known = mall != null && str(mall.getAsJsonObject("wx"), "pay").equals("1") && !oid.isEmpty();
			for (String part : oid.split("_")) {
				String id = part.split("-")[0];
				known = known && (find(data.getAsJsonArray("orders"), "oid", id) != null
						|| find(data.getAsJsonArray("orders"), "order_code", id) != null);
			}
			if (!known) {
				return reply(1001, null);
			}
			JsonObject result = pick(mall.getAsJsonObject("wx"), "appid", "mch_id", "key");
			result.addProperty("prepay_id", String.format("wx%08x", oid.hashCode()));
			return reply(1000, result);
		}
		case "FENQIGLIST": {
			String kw = str(p, "kw");
			List<JsonObject> rows = filter(data.getAsJsonArray("fenqigoods"), g -> str(g, "name").contains(kw));
			String type = str(p, "type");
			if (type.equals("2")) {
				rows.sort(Comparator.comparing((JsonObject g) -> new BigDecimal(str(g, "price"))).reversed());
			} else if (type.equals("3")) {
				rows.sort(Comparator.comparing((JsonObject g) -> new BigDecimal(str(g, "price"))));
			} else if (type.equals("4")) {
				rows.sort(Comparator.comparing((JsonObject g) -> Integer.parseInt(str(g, "sales"))).reversed());
			}
			int from = Math.min(rows.size(), ((int) Double.parseDouble(str(p, "p")) - 1) * PAGE);
			return reply(1000, list(rows.subList(from, Math.min(rows.size(), from + PAGE))));
		}
		case "OINFO": {
			if (user == null) {
				return reply(1002, null);
			}
			List<JsonObject> found = orders(user, o -> str(o, "order_code").equals(str(p, "order_code")));
			if (found.isEmpty()) {
				return reply(1001, null);
			}
			JsonObject o = found.get(0);
			JsonObject result = new JsonObject();
			result.add("order", pick(o, "order_code", "oid", "uid", "paytype", "mstatus", "price", "time"));
			JsonArray goods = new JsonArray();
			goods.add(pick(o, "gname", "price", "num", "goods_img"));
			result.add("goods", goods);
			if (o.has("fenqi")) {
				result.add("fenqi", fenqi(o.getAsJsonObject("fenqi")));
			}
			return reply(1000, result);
		}
		default:
			return reply(1001, null);
		}
	}

	/** An order's schedule: totals, one pay date per month from "first", and the periods paid. */
	private static JsonObject fenqi(JsonObject f) {
		int periods = Integer.parseInt(str(f, "qishu"));
		BigDecimal n = new BigDecimal(periods);
		JsonObject row = pick(f, "fee", "eachmoney", "payqishu");
		row.addProperty("totalpay", new BigDecimal(str(f, "eachmoney")).multiply(n).toPlainString());
		row.addProperty("totalfee", new BigDecimal(str(f, "fee")).multiply(n).toPlainString());
		LocalDate first = LocalDate.parse(str(f, "first"));
		StringBuilder dates = new StringBuilder();
		for (int i = 0; i < periods; i++) {
			dates.append(i == 0 ? "" : ",").append(first.plusMonths(i));
		}
		row.addProperty("paytime", dates.toString());
		return row;
	}

	/** Goods matching the test, sorted by numeric id. */
	private static List<JsonObject> goods(Predicate<JsonObject> test) {
		List<JsonObject> rows = filter(data.getAsJsonArray("goods"), test);
		rows.sort(Comparator.comparing((JsonObject g) -> Long.parseLong(str(g, "id"))));
		return rows;
	}

	/** Up to PAGE rows; with action "DOWN" only those after the row whose id is the cursor. */
	private static JsonArray page(List<JsonObject> rows, String action, String cursor) {
		int from = 0;
		if (action.equals("DOWN")) {
			from = rows.size();
			for (int i = 0; i < rows.size(); i++) {
				if (str(rows.get(i), "id").equals(cursor)) {
					from = i + 1;
				}
			}
		}
		return list(rows.subList(from, Math.min(rows.size(), from + PAGE)));
	}

	private static List<JsonObject> orders(JsonObject user, Predicate<JsonObject> test) {
		return filter(data.getAsJsonArray("orders"), o -> str(o, "uid").equals(str(user, "uid")) && test.test(o));
	}

	private static List<JsonObject> filter(JsonArray array, Predicate<JsonObject> test) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			if (test.test(e.getAsJsonObject())) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	private static JsonObject find(JsonArray array, String key, String value) {
		List<JsonObject> rows = filter(array, o -> str(o, key).equals(value));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The rows as a JSON array, each cut down to the keys when keys are given. */
	private static JsonArray list(List<JsonObject> rows, String... keys) {
		JsonArray array = new JsonArray();
		for (JsonObject row : rows) {
			array.add(keys.length == 0 ? row.deepCopy() : pick(row, keys));
		}
		return array;
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject row = new JsonObject();
		for (String key : keys) {
			if (o.has(key)) {
				row.add(key, o.get(key).deepCopy());
			}
		}
		return row;
	}

	private static JsonObject obj(String key, String value) {
		JsonObject o = new JsonObject();
		o.addProperty(key, value);
		return o;
	}

	/** A member as text ("" when missing); numbers arrive as their text. */
	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static String listReply(JsonArray rows) {
		return rows.size() == 0 ? reply(1001, null) : reply(1000, rows);
	}

	private static String reply(int code, JsonElement result) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		if (result != null) {
			reply.add("result", result);
		}
		return reply.toString();
	}
}
