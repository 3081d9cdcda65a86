package backend;

import com.dradetra.istudy.util.MD5;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The calls of the backend stand-in (see BackendServer). Every answer is computed from the seed
 * data and the writes made since start; the data lives in the seed's JSON objects, changed in
 * place. Calls are serialised on this object.
 */
class Services {

	private final JSONObject db;
	private final String base;
	/** The uploaded files (avatars and Qiniu uploads), by their path below the base URL. */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** The Qiniu upload tokens issued by getUpToken, with the keys issued with them. */
	private final Map<String, List<String>> tokens = new HashMap<String, List<String>>();
	private final String secret = Long.toHexString(new Random().nextLong());
	private int seq = 1000;

	Services(JSONObject seed, String base) throws JSONException {
		this.db = seed;
		this.base = base;
	}

	synchronized JSONObject call(String serviceName, JSONObject req, Multipart.Part file) throws JSONException {
		String name = serviceName + "/" + req.optString("serviceFunction");
		if ("userServices/login".equals(name)) return login(req);
		if ("userServices/updatePwd".equals(name)) return updatePwd(req);
		if ("userServices/updateUserInfo".equals(name)) return updateUserInfo(req);
		if ("userServices/updateUserPortrait".equals(name)) return updateUserPortrait(req, file);
		if ("userServices/getImByPhone".equals(name)) return userInfo(find("users", "loginId", str(req, "phoneNumb")));
		if ("userServices/getUserInfoByChoice".equals(name)) return userInfo(userByIm(str(req, "im")));
		if ("userServices/updateUserLongAndLat".equals(name)) return updateUserLongAndLat(req);
		if ("itunService/getHomePageInfo".equals(name)) return homePage(req);
		if ("itunService/getNearBySchool".equals(name)) return nearBySchools(req);
		if ("itunService/getSchoolDetail".equals(name)) return schoolDetail(req);
		if ("itunService/getClassInfoByChoice".equals(name)) return classes(req);
		if ("itunService/getCurrList".equals(name)) return currList();
		if ("collectServeice/optPraiseNumb".equals(name)) return praise(req);
		if ("itunSchoolNewsService/getSchoolNewsList".equals(name)) return news(req);
		if ("itunTeacherService/getTeacherListBySchool".equals(name)) return teachers(req);
		if ("itunTeacherService/getTeacherDetail".equals(name)) return teacherDetail(req);
		if ("ieamService/getNotifyListByClassId".equals(name)) return notices(req);
		if ("ieamService/getHomeworkListByClassId".equals(name)) return homework(req);
		if ("ishowPreServices/getUpToken".equals(name)) return upToken(req);
		if ("ishowPreServices/saveDynamic".equals(name)) return saveDynamic(req);
		if ("ishowPreServices/saveLove".equals(name)) return saveLove(req);
		if ("ishowPreServices/getDynamicList".equals(name)) return dynamicList(req);
		if ("ishowPreServices/saveComment".equals(name)) return saveComment(req);
		if ("ishowPreServices/deleteDynamic".equals(name)) return deleteDynamic(req);
		return fail("未知的服务：" + name);
	}

	// ---- userServices

	private JSONObject login(JSONObject req) throws JSONException {
		JSONObject u = find("users", "loginId", str(req, "userName"));
		if (u == null || !u.getString("password").equals(str(req, "password"))) {
			return fail("用户名或密码错误");
		}
		JSONObject r = pick(u, "longitude", "latitude", "imUserName", "imPassword", "nickName", "address", "userType");
		r.put("userId", u.getString("id"));
		r.put("portrait", url(u.getString("portrait")));
		r.put("userClass", u.getJSONObject("kids"));
		return ok(r);
	}

	private JSONObject updatePwd(JSONObject req) throws JSONException {
		JSONObject u = find("users", "id", str(req, "id"));
		if (u == null || str(req, "newPwd") == null) {
			return fail("用户不存在");
		}
		JSONObject r = new JSONObject();
		if (!u.getString("password").equals(str(req, "oldPwd"))) {
			r.put("status", "fail");
			r.put("message", "原密码错误");
		} else {
			u.put("password", str(req, "newPwd"));
			r.put("status", "success");
		}
		return ok(r);
	}

	private JSONObject updateUserInfo(JSONObject req) throws JSONException {
		JSONObject u = find("users", "id", str(req, "id"));
		if (u == null || str(req, "nickName") == null) {
			return fail("用户不存在");
		}
		u.put("nickName", str(req, "nickName"));
		return ok(new JSONObject());
	}

	private JSONObject updateUserPortrait(JSONObject req, Multipart.Part file) throws JSONException {
		JSONObject u = find("users", "id", str(req, "id"));
		if (u == null || file == null || file.data.length == 0) {
			return fail("头像上传失败");
		}
		String name = file.filename == null ? "" : file.filename;
		String key = "upload/portrait/" + u.getString("id") + "-" + (++seq)
				+ (name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".png");
		uploads.put(key, file.data);
		u.put("portrait", key);
		return ok(new JSONObject().put("portrait", url(key)));
	}

	private JSONObject userByIm(String im) throws JSONException {
		JSONObject u = find("users", "id", im);
		return u != null ? u : find("users", "imUserName", im);
	}

	/** getImByPhone and getUserInfoByChoice: what the app shows of another user. */
	private JSONObject userInfo(JSONObject u) throws JSONException {
		if (u == null) {
			return fail("用户不存在");
		}
		JSONObject r = pick(u, "imUserName", "nickName", "userType");
		r.put("userName", u.getString("loginId"));
		r.put("portrait", url(u.getString("portrait")));
		return ok(r);
	}

	private JSONObject updateUserLongAndLat(JSONObject req) throws JSONException {
		JSONObject u = find("users", "id", str(req, "userId"));
		if (u == null || point(req) == null) {
			return fail("用户不存在或位置无效");
		}
		u.put("longitude", str(req, "longitude"));
		u.put("latitude", str(req, "latitude"));
		u.put("address", req.optString("address"));
		return ok(new JSONObject());
	}

	// ---- itunService, collectServeice, itunSchoolNewsService, itunTeacherService

	private JSONObject homePage(JSONObject req) throws JSONException {
		JSONObject r = new JSONObject();
		JSONArray adverts = new JSONArray();
		for (JSONObject a : rows("adverts")) {
			adverts.put(urls(pick(a, "id", "title", "content", "createTime", "homePageIconUrl", "url"), "homePageIconUrl", "url"));
		}
		r.put("advertiseList", adverts);
		// the seven most clicked course types are the home tiles
		List<JSONObject> types = new ArrayList<JSONObject>();
		for (JSONObject top : rows("currTypes")) {
			types.addAll(list(top.getJSONArray("child")));
		}
		Collections.sort(types, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optInt("clickNumb") - a.optInt("clickNumb");
			}
		});
		JSONArray tiles = new JSONArray();
		for (JSONObject t : types.subList(0, Math.min(7, types.size()))) {
			tiles.put(urls(pick(t, "id", "currName", "clickNumb", "url"), "url"));
		}
		r.put("currTypeList", tiles);
		// one row per school, at its address nearest to the point sent
		double[] p = point(req);
		List<JSONObject> nearest = new ArrayList<JSONObject>();
		for (JSONObject s : rows("schools")) {
			List<JSONObject> addrs = select("addresses", "schoolId", s.getString("id"));
			nearest.add(byDistance(addrs, p).get(0));
		}
		JSONArray recommended = new JSONArray();
		for (JSONObject a : page(byDistance(nearest, p), req)) {
			recommended.put(schoolRow(a).put("id", a.getString("schoolId")));
		}
		r.put("recommendSchoolList", recommended);
		return ok(r);
	}

	private JSONObject nearBySchools(JSONObject req) throws JSONException {
		double[] p = point(req);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : byDistance(rows("addresses"), p)) {
			out.add(schoolRow(a).put("distance", distance(p, a)));
		}
		return paged(out, req);
	}

	private JSONObject schoolRow(JSONObject addr) throws JSONException {
		JSONObject s = find("schools", "id", addr.getString("schoolId"));
		JSONObject r = urls(pick(s, "schoolName", "schoolLog", "curr"), "schoolLog");
		r.put("schoolId", s.getString("id"));
		r.put("schoolAddrId", addr.getString("id"));
		return copy(addr, r, "schoolAddr", "latitude", "longitude");
	}

	private JSONObject schoolDetail(JSONObject req) throws JSONException {
		JSONObject addr = find("addresses", "id", str(req, "schoolAddrId"));
		String schoolId = str(req, "schoolId") == null && addr != null ? addr.getString("schoolId") : str(req, "schoolId");
		JSONObject s = find("schools", "id", schoolId);
		if (s == null) {
			return fail("机构不存在");
		}
		if (addr == null || !schoolId.equals(addr.getString("schoolId"))) {
			addr = select("addresses", "schoolId", schoolId).get(0);
		}
		JSONObject r = pick(s, "schoolName", "schoolLog", "authInfo", "schoolDesc", "achieve", "feature", "praiseNumb", "curr");
		copy(addr, r, "contactName", "contactTel", "schoolAddr", "guide", "latitude", "longitude");
		JSONArray pictures = new JSONArray();
		for (int i = 0; i < s.getJSONArray("picturesList").length(); i++) {
			pictures.put(url(s.getJSONArray("picturesList").getString(i)));
		}
		r.put("picturesList", pictures);
		return ok(urls(r, "schoolLog"));
	}

	private JSONObject classes(JSONObject req) throws JSONException {
		final double[] p = point(req);
		List<JSONObject> matching = new ArrayList<JSONObject>();
		for (JSONObject c : rows("classes")) {
			JSONObject type = parentType(c.getString("currId"));
			if (matches(req, "schoolId", c.getString("schoolId")) && matches(req, "teacherId", c.getString("teacherId"))
					&& matches(req, "schoolAddrId", c.getString("schoolAddrId"))
					&& (matches(req, "currId", c.getString("currId")) || matches(req, "currId", type.getString("id")))) {
				matching.add(c);
			}
		}
		if (p != null) {
			Collections.sort(matching, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(metres(p, addressOf(a)), metres(p, addressOf(b)));
				}
			});
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : matching) {
			JSONObject t = find("teachers", "id", c.getString("teacherId"));
			JSONObject r = pick(c, "className", "teacherId", "schoolId", "schoolAddrId", "classPeriod", "currDesc", "currTime",
					"objName", "alrRecruitStudNumb", "recruitStudNumb", "tuition");
			r.put("classId", c.getString("id"));
			r.put("teacherName", t.getString("teacherName"));
			r.put("portrail", url(t.getString("portrait")));
			r.put("schoolName", find("schools", "id", c.getString("schoolId")).getString("schoolName"));
			r.put("schoolAddrName", addressOf(c).getString("schoolAddr"));
			r.put("distance", distance(p, addressOf(c)));
			out.add(r);
		}
		return paged(out, req);
	}

	private JSONObject currList() throws JSONException {
		JSONArray r = new JSONArray();
		for (JSONObject top : rows("currTypes")) {
			JSONArray child = new JSONArray();
			for (JSONObject c : list(top.getJSONArray("child"))) {
				child.put(urls(pick(c, "id", "currName", "url"), "url"));
			}
			r.put(urls(pick(top, "id", "currName", "url"), "url").put("child", child));
		}
		return new JSONObject().put("success", true).put("result", r);
	}

	/** optPraiseNumb: its schoolId names a school or a teacher (their ids are disjoint). */
	private JSONObject praise(JSONObject req) throws JSONException {
		JSONObject row = find("schools", "id", str(req, "schoolId"));
		if (row == null) {
			row = find("teachers", "id", str(req, "schoolId"));
		}
		if (row == null) {
			return fail("机构或老师不存在");
		}
		row.put("praiseNumb", String.valueOf(row.optInt("praiseNumb") + 1));
		return ok(pick(row, "praiseNumb"));
	}

	private JSONObject news(JSONObject req) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject n : newestFirst(rows("news"), "createTime")) {
			if (matches(req, "schoolId", n.getString("schoolId"))) {
				out.add(urls(pick(n, "id", "newIcon", "title", "createTime", "url"), "newIcon", "url"));
			}
		}
		return paged(out, req);
	}

	private JSONObject teachers(JSONObject req) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : rows("teachers")) {
			boolean atAddress = str(req, "schoolAddrId") == null;
			for (JSONObject c : select("classes", "teacherId", t.getString("id"))) {
				atAddress |= matches(req, "schoolAddrId", c.getString("schoolAddrId"));
			}
			if (matches(req, "schoolId", t.getString("schoolId")) && atAddress) {
				out.add(teacherItem(t));
			}
		}
		return paged(out, req);
	}

	private JSONObject teacherDetail(JSONObject req) throws JSONException {
		JSONObject t = find("teachers", "id", str(req, "teacherId"));
		return t == null ? fail("老师不存在") : ok(teacherItem(t));
	}

	private JSONObject teacherItem(JSONObject t) throws JSONException {
		JSONObject r = pick(t, "teacherName", "workTime", "specialty", "graduateSchool", "nationality", "praiseNumb",
				"teacherDesc", "authInfo");
		r.put("teacherId", t.getString("id"));
		r.put("portrait", url(t.getString("portrait")));
		r.put("classCount", String.valueOf(select("classes", "teacherId", t.getString("id")).size()));
		r.put("schoolName", find("schools", "id", t.getString("schoolId")).getString("schoolName"));
		return r;
	}

	// ---- ieamService

	private JSONObject notices(JSONObject req) throws JSONException {
		Set<String> schoolIds = idSet(str(req, "schoolId"));
		Set<String> classIds = idSet(str(req, "classId"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject n : newestFirst(rows("notices"), "time")) {
			JSONObject c = find("classes", "id", n.getString("classId"));
			boolean school = "ITUN".equals(n.getString("createType")) && schoolIds.contains(n.getString("schoolId"));
			boolean clazz = "TCH".equals(n.getString("createType")) && classIds.contains(n.getString("classId"));
			if (school || clazz) {
				JSONObject s = find("schools", "id", c != null ? c.getString("schoolId") : n.getString("schoolId"));
				JSONObject r = urls(pick(n, "notifyId", "createType", "notifyRmtType", "title", "notifyRemark", "noticeUrl", "time"), "noticeUrl");
				r.put("schoolName", s.getString("schoolName"));
				r.put("schoolIconUrl", url(s.getString("schoolLog")));
				r.put("className", c != null ? c.getString("className") : "");
				out.add(r);
			}
		}
		return paged(out, req);
	}

	private JSONObject homework(JSONObject req) throws JSONException {
		Set<String> classIds = idSet(str(req, "classId"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject h : newestFirst(rows("homework"), "createTime")) {
			if (classIds.contains(h.getString("classId"))) {
				JSONObject c = find("classes", "id", h.getString("classId"));
				JSONObject t = find("teachers", "id", c.getString("teacherId"));
				JSONObject r = urls(pick(h, "taskRmtType", "taskRemark", "weViewbUrl", "createTime", "state"), "weViewbUrl");
				r.put("className", c.getString("className"));
				r.put("teacherName", t.getString("teacherName"));
				r.put("teacherPortrait", url(t.getString("portrait")));
				out.add(r);
			}
		}
		return paged(out, req);
	}

	// ---- ishowPreServices

	/** Issues a Qiniu-style upload token ("AK:sign:urlsafe-base64(policy)") and fileNum keys. */
	private JSONObject upToken(JSONObject req) throws JSONException {
		JSONObject u = find("users", "id", str(req, "userId"));
		int fileNum = req.optInt("fileNum");
		if (u == null || fileNum < 1) {
			return fail("无法上传：用户不存在或没有文件");
		}
		String primaryKey = "P" + (++seq);
		JSONArray files = new JSONArray();
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < fileNum; i++) {
			String key = "ishow/" + u.getString("id") + "/" + primaryKey + "/" + i + ".jpg";
			keys.add(key);
			files.put(new JSONObject().put("fileId", "F" + (++seq)).put("key", key));
		}
		JSONObject policy = new JSONObject().put("scope", "istudy").put("deadline", System.currentTimeMillis() / 1000 + 3600);
		String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
		// In a Qiniu token the middle part is the URL-safe Base64 HMAC-SHA1 of the encoded policy
		// under the secret key. In this stub it is an MD5 hex digest with a secret drawn at start,
		// and nothing ever checks it.
		String token = "stand-in:" + MD5.get32MD5(encoded + secret) + ":" + encoded;
		tokens.put(token, keys);
		return ok(new JSONObject().put("token", token).put("primaryKey", primaryKey).put("files", files));
	}

	/** The Qiniu form upload: false when the token was not issued here. */
	synchronized boolean storeUpload(String token, String key, byte[] data) {
		// Qiniu verifies the token's signature and rejects it once the policy's deadline has
		// passed. This stub only looks the token up among those issued, so the deadline set in
		// upToken is never enforced.
		if (!tokens.containsKey(token) || key == null) {
			return false;
		}
		uploads.put(key, data);
		return true;
	}

	synchronized byte[] upload(String path) {
		return uploads.get(path);
	}

	private JSONObject saveDynamic(JSONObject req) throws JSONException {
		JSONObject u = find("users", "id", str(req, "ownId"));
		if (u == null) {
			return fail("用户不存在");
		}
		JSONObject show = new JSONObject();
		show.put("dynamicId", "D" + (++seq));
		show.put("ownId", u.getString("id"));
		show.put("address", req.optString("address"));
		show.put("occurrenceTime", req.optString("occurrenceTime"));
		show.put("createTime", String.valueOf(System.currentTimeMillis()));
		show.put("content", req.optString("content"));
		show.put("dymcType", req.optString("dymcType", "TXT"));
		show.put("privacyLevel", req.optString("privacyLevel", "public"));
		JSONArray files = new JSONArray();
		if ("IMG".equals(req.optString("dymcType")) && req.optString("filesUrl").length() > 0) {
			for (String key : req.optString("filesUrl").split(",")) {
				files.put(key);
			}
		}
		show.put("files", files);
		show.put("lovers", new JSONArray());
		show.put("comments", new JSONArray());
		db.getJSONArray("shows").put(show);
		return ok(pick(show, "dynamicId"));
	}

	/** saveLove toggles the operator's love of a show. */
	private JSONObject saveLove(JSONObject req) throws JSONException {
		JSONObject show = find("shows", "dynamicId", str(req, "dynamicId"));
		String operator = str(req, "operatorId");
		if (show == null || find("users", "id", operator) == null) {
			return fail("动态或用户不存在");
		}
		JSONArray lovers = show.getJSONArray("lovers");
		int at = indexOf(lovers, operator);
		if (at >= 0) {
			lovers.remove(at);
		} else {
			lovers.put(operator);
		}
		return ok(new JSONObject().put("loveNumb", String.valueOf(lovers.length())).put("loveInd", at >= 0 ? "N" : "Y"));
	}

	private JSONObject dynamicList(JSONObject req) throws JSONException {
		String viewer = str(req, "operatorId");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject show : newestFirst(rows("shows"), "createTime")) {
			if ("private".equals(show.getString("privacyLevel")) && !show.getString("ownId").equals(viewer)) {
				continue;
			}
			JSONObject owner = find("users", "id", show.getString("ownId"));
			JSONObject r = pick(show, "dynamicId", "ownId", "address", "occurrenceTime", "createTime", "content", "dymcType");
			r.put("ownNickName", owner.getString("nickName"));
			r.put("ownHeadPortraitUrl", url(owner.getString("portrait")));
			JSONArray lovers = show.getJSONArray("lovers");
			r.put("loveNumb", String.valueOf(lovers.length()));
			r.put("loveInd", indexOf(lovers, viewer) >= 0 ? "Y" : "N");
			JSONArray files = new JSONArray();
			for (int i = 0; i < show.getJSONArray("files").length(); i++) {
				files.put(new JSONObject().put("fileUrl", url(show.getJSONArray("files").getString(i))));
			}
			r.put("files", files);
			JSONArray comments = new JSONArray();
			for (JSONObject c : list(show.getJSONArray("comments"))) {
				comments.put(pick(c, "commentId", "ownNickName", "toNickName", "content"));
			}
			r.put("comments", comments);
			out.add(r);
		}
		return paged(out, req);
	}

	private JSONObject saveComment(JSONObject req) throws JSONException {
		JSONObject show = find("shows", "dynamicId", str(req, "dynamicId"));
		JSONObject u = find("users", "id", str(req, "operatorId"));
		if (show == null || u == null) {
			return fail("动态或用户不存在");
		}
		JSONObject c = new JSONObject();
		c.put("commentId", "K" + (++seq));
		c.put("ownId", u.getString("id"));
		c.put("ownNickName", req.optString("operatorNickName", u.getString("nickName")));
		c.put("toNickName", req.optString("toNickName"));
		c.put("content", req.optString("content"));
		show.getJSONArray("comments").put(c);
		return ok(pick(c, "commentId"));
	}

	private JSONObject deleteDynamic(JSONObject req) throws JSONException {
		JSONArray shows = db.getJSONArray("shows");
		for (int i = 0; i < shows.length(); i++) {
			JSONObject show = shows.getJSONObject(i);
			if (show.getString("dynamicId").equals(str(req, "dynamicId"))) {
				if (!show.getString("ownId").equals(str(req, "operatorId"))) {
					return fail("只能删除自己发布的动态");
				}
				shows.remove(i);
				return ok(pick(show, "dynamicId"));
			}
		}
		return fail("动态不存在");
	}

	// ---- version update

	synchronized String updateXml() throws JSONException {
		JSONObject update = db.getJSONObject("update");
		String apk = url(update.getString("apk"));
		String latestVersion = update.getString("version");
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n  <version>" + latestVersion + "</version>\n  <url>" + apk
				+ "</url>\n  <updatecheck version=\"" + latestVersion + "\" codebase=\"" + apk + "\" updateMsg=\""
				+ update.getString("updateMsg") + "\" isForce=\"0\"/>\n</update>\n";
	}

	// ---- helpers

	static JSONObject ok(Object result) throws JSONException {
		return new JSONObject().put("success", true).put("result", result);
	}

	static JSONObject fail(String errorInfo) {
		try {
			return new JSONObject().put("success", false).put("errorInfo", errorInfo);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A page of rows by the request's start and limit (strings), in the paged envelope. */
	private JSONObject paged(List<JSONObject> rows, JSONObject req) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject r : page(rows, req)) {
			list.put(r);
		}
		return ok(new JSONObject().put("total", rows.size()).put("start", number(req, "start", 0))
				.put("limit", number(req, "limit", rows.size())).put("list", list));
	}

	private static List<JSONObject> page(List<JSONObject> rows, JSONObject req) {
		int start = Math.min(Math.max(0, number(req, "start", 0)), rows.size());
		int limit = Math.max(0, number(req, "limit", rows.size()));
		return rows.subList(start, Math.min(rows.size(), start + limit));
	}

	private static int number(JSONObject req, String key, int fallback) {
		try {
			return Integer.parseInt(req.getString(key).trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	/** A request value, or null when it is absent or empty. */
	private static String str(JSONObject req, String key) {
		String value = req.optString(key, null);
		return value == null || value.length() == 0 ? null : value;
	}

	/** True when the request has no such filter, or the filter equals the value. */
	private static boolean matches(JSONObject req, String key, String value) {
		return str(req, key) == null || str(req, key).equals(value);
	}

	private static Set<String> idSet(String commaList) {
		return new HashSet<String>(Arrays.asList(commaList == null ? new String[0] : commaList.split(",")));
	}

	private JSONObject find(String table, String key, String value) throws JSONException {
		for (JSONObject row : rows(table)) {
			if (value != null && value.equals(row.optString(key))) {
				return row;
			}
		}
		return null;
	}

	private List<JSONObject> select(String table, String key, String value) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows(table)) {
			if (row.optString(key).equals(value)) {
				out.add(row);
			}
		}
		return out;
	}

	private List<JSONObject> rows(String table) throws JSONException {
		return list(db.getJSONArray(table));
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			out.add(array.getJSONObject(i));
		}
		return out;
	}

	private static int indexOf(JSONArray strings, String value) throws JSONException {
		for (int i = 0; i < strings.length(); i++) {
			if (strings.getString(i).equals(value)) {
				return i;
			}
		}
		return -1;
	}

	private JSONObject parentType(String childId) throws JSONException {
		for (JSONObject top : rows("currTypes")) {
			for (JSONObject c : list(top.getJSONArray("child"))) {
				if (c.getString("id").equals(childId)) {
					return top;
				}
			}
		}
		return new JSONObject().put("id", "");
	}

	private JSONObject addressOf(JSONObject clazz) {
		try {
			return find("addresses", "id", clazz.getString("schoolAddrId"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows, final String timeKey) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong(timeKey), a.optLong(timeKey));
			}
		});
		return rows;
	}

	/** A new object holding the given keys of the row as strings. */
	private static JSONObject pick(JSONObject row, String... keys) throws JSONException {
		return copy(row, new JSONObject(), keys);
	}

	private static JSONObject copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
		for (String key : keys) {
			to.put(key, from.optString(key));
		}
		return to;
	}

	/** Makes the given keys of the object absolute URLs. */
	private JSONObject urls(JSONObject obj, String... keys) throws JSONException {
		for (String key : keys) {
			obj.put(key, url(obj.optString(key)));
		}
		return obj;
	}

	private String url(String path) {
		return path.length() == 0 || path.startsWith("http") ? path : base + path;
	}

	// ---- distances

	/** The request's longitude and latitude, or null when either is absent or no number. */
	private static double[] point(JSONObject req) {
		try {
			return new double[] { Double.parseDouble(req.getString("longitude")), Double.parseDouble(req.getString("latitude")) };
		} catch (Exception e) {
			return null;
		}
	}

	private static double metres(double[] p, JSONObject addr) {
		double lat1 = Math.toRadians(p[1]), lat2 = Math.toRadians(addr.optDouble("latitude"));
		double dLat = lat2 - lat1, dLon = Math.toRadians(addr.optDouble("longitude") - p[0]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** "350m" below a kilometre, else "1.2km"; "" without a point. */
	private static String distance(double[] p, JSONObject addr) {
		if (p == null) {
			return "";
		}
		double m = metres(p, addr);
		return m < 1000 ? Math.round(m) + "m" : String.format(Locale.US, "%.1fkm", m / 1000);
	}

	/** The addresses nearest first (in seed order without a point). */
	private static List<JSONObject> byDistance(List<JSONObject> addrs, final double[] p) {
		if (p != null) {
			Collections.sort(addrs, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(metres(p, a), metres(p, b));
				}
			});
		}
		return addrs;
	}
}
