// Stand-in for the app's own HTTP backend (AppConfig.serverUrl + /client<path>/v21): the state it keeps (users and
// their profiles, friends and remarks, group rooms and members, trends, likes, comments, recommendations, uploads,
// shake times and positions) and the answer of every endpoint UserApi calls, read from what earlier writes stored.
// The caller is the sign parameter uid; the sign itself is not checked.
package cn.pelvora.stub.server;

import cn.pelvora.xy.util.CoreTool;
import cn.pelvora.xy.util.PasswordCipher;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Backend {

	static final class User {
		long uid;
		String userid;
		String password;
		String appsecret;
		String nickname;
		String avatar = "";
		int gender;
		int age;
		int marriage;
		String signature = "";
		int addr1, addr2, addr3;
		int home1, home2, home3;
		double lat, lon;
		long lastShakeAt;
		long createtime;
		final Map<String, String> device = new HashMap<String, String>();
	}

	static final class Friend {
		String owner;
		String userid;
		String markname;
		long createtime;
	}

	static final class Trend {
		long id;
		String userid;
		String content;
		String imgurl = "";
		long createtime;
	}

	static final class Favorite {
		long trendId;
		String userid;
		long createtime;
	}

	static final class Comment {
		long id;
		String objtype;
		long objid;
		String userid;
		String content;
		long createtime;
	}

	static final class Room {
		String mucid;
		String name;
		String description;
		String avatar = "";
		String owner;
		String password;
		String category;
		String location;
		int maxusers;
		int isprivate;
		int type = 1;
		int level = 1;
		double lat, lon;
		long createtime;
	}

	static final class Member {
		long id;
		String mucid;
		String userid;
		long uid;
		long createtime;
	}

	private static final int TREND_PAGE = 20;
	private static final int USER_PAGE = 20;
	private static final int FRIEND_PAGE = 20;
	private static final int COMMENT_PAGE = 10;
	private static final int ROOM_PAGE = 20;
	private static final int MEMBER_PAGE = 20;
	private static final int RESOURCE_PAGE = 18;
	/** Users who shook within this time before a shake search are found by it. */
	private static final long SHAKE_WINDOW_MS = 2 * 60 * 1000L;
	private static final Pattern NICKNAME = Pattern.compile("^[a-zA-Z0-9\u4E00-\u9FA5]{2,20}$");

	private final StaticData data;
	private final XmppAccounts xmpp;
	private final Map<String, byte[]> files;
	private final String baseUrl;
	private final SecureRandom random = new SecureRandom();

	private final Map<Long, User> usersByUid = new LinkedHashMap<Long, User>();
	private final Map<String, User> usersById = new HashMap<String, User>();
	private final List<Friend> friends = new ArrayList<Friend>();
	private final Map<Long, Trend> trends = new LinkedHashMap<Long, Trend>();
	private final List<Favorite> favorites = new ArrayList<Favorite>();
	private final Map<Long, Comment> comments = new LinkedHashMap<Long, Comment>();
	private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
	private final List<Member> members = new ArrayList<Member>();
	private final List<Map<String, String>> recommends = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> signIns = new ArrayList<Map<String, String>>();

	private long nextUid = 1;
	/** Login ids (also the XMPP user names) count up from a clock-based start, so that accounts left on prosody by an
	 *  earlier run are not met again; a name prosody already has is skipped. */
	private long nextUserid = 10000000L + (System.currentTimeMillis() / 10) % 80000000L;
	private long nextTrendId = 1;
	private long nextCommentId = 1;
	/** Room ids count up from a clock-based start too: prosody keeps the persistent rooms of earlier runs. */
	private long nextMucid = 100000000L + (System.currentTimeMillis() / 10) % 800000000L;
	private long nextMemberId = 1;
	private long nextFileId = 1;

	Backend(StaticData data, XmppAccounts xmpp, Map<String, byte[]> files, String baseUrl) {
		this.data = data;
		this.xmpp = xmpp;
		this.files = files;
		this.baseUrl = baseUrl;
		User system = new User(); // a profile only: no uid, password or XMPP account, so nobody logs in as it
		system.userid = data.systemAccount.optString("userid");
		system.nickname = data.systemAccount.optString("nickname");
		usersById.put(system.userid, system);
		for (JSONObject moderator : data.moderators) {
			User user = new User();
			user.uid = nextUid++;
			user.userid = moderator.optString("userid");
			user.password = moderator.optString("password");
			user.appsecret = randomHex(16);
			user.nickname = moderator.optString("nickname");
			user.createtime = System.currentTimeMillis();
			usersByUid.put(user.uid, user);
			usersById.put(user.userid, user);
			if (xmpp != null) {
				xmpp.createAccount(user.userid, user.password); // already there from an earlier run: the same password
			}
		}
	}

	synchronized List<Map<String, String>> recommends() {
		return new ArrayList<Map<String, String>>(recommends);
	}

	/** Answers one endpoint; path is the part between "/client" and "/v21". */
	JSONObject handle(String path, Request r) throws Exception {
		if ("/user/regedit".equals(path)) {
			return register(r);
		}
		if ("/user/changepwd".equals(path)) {
			return changePassword(r);
		}
		synchronized (this) {
			switch (path) {
			case "/user/login":
				return login(r);
			case "/sign":
				return signIn(r);
			case "/checkupdate":
				return ok().put("version", data.version).put("updateurl", url(data.updatePath));
			}
			User me = usersByUid.get(r.getLong("uid", 0));
			if (me == null) {
				return fail("请先登录");
			}
			switch (path) {
			case "/user/getmsg":
				return ok().put("version", data.version);
			case "/user/find/profile/view/byuserid":
				return viewProfile(r);
			case "/user/find/list/friends":
			case "/user/find/list/byhome":
			case "/user/find/list/bylocation":
			case "/user/find/list/byhand":
				return findUsers(path.substring(path.lastIndexOf('/') + 1), me, r);
			case "/user/shake/update":
				me.lastShakeAt = System.currentTimeMillis();
				return ok();
			case "/user/friend/add":
				return addFriend(me, r);
			case "/user/friend/delete":
				return deleteFriend(me, r);
			case "/user/friend/modifyremark":
				return modifyRemark(me, r);
			case "/user/friend/list/user":
				return listFriends(me, r);
			case "/user/trends/add":
				return addTrend(me, r, false);
			case "/user/trends/addbyimg":
				return addTrend(me, r, true);
			case "/user/trends/list":
				return listTrends(null, r);
			case "/user/trends/list/user":
				return listTrends(r.get("userid"), r);
			case "/user/trends/detail":
				return trendDetail(r);
			case "/user/trends/delete":
				return deleteTrend(me, r);
			case "/user/trends/fav/add":
				return addFavorite(me, r);
			case "/user/comments/add":
				return addComment(me, r);
			case "/user/comments/list":
				return listComments(r);
			case "/user/mucroom/add":
				return addRoom(me, r);
			case "/user/mucroom/list":
				return listRooms(r);
			case "/user/mucroom/detail":
				return roomDetail(me, r);
			case "/user/mucroom/joinroom":
				return joinRoom(me, r);
			case "/user/mucroom/quitroom":
				return quitRoom(me, r);
			case "/user/mucroom/delete":
				return deleteRoom(me, r);
			case "/user/mucroom/profile/modify":
				return modifyRoom(me, r);
			case "/user/mucroom/avatar/update":
				return updateRoomAvatar(me, r);
			case "/user/mucroom/list/members":
				return listMembers(r);
			case "/user/mucroom/list/joinroom":
				return listJoinedRooms(me, r);
			case "/user/nickname/modify":
				return modifyNickname(me, r);
			case "/user/profile/modify":
				return modifyProfile(me, r);
			case "/user/avatar/update":
				return updateAvatar(me, r);
			case "/user/profile/addr/modify":
				return modifyRegion(me, r, false);
			case "/user/profile/home/modify":
				return modifyRegion(me, r, true);
			case "/user/recommend/add":
				return addRecommend(me, r);
			case "/res/query":
				return queryResources(r);
			case "/res/view":
				return viewResource(r);
			case "/user/chat/upload/image":
				return uploadChatFile(r, "jpg");
			case "/user/chat/upload/file":
				return uploadChatFile(r, "zip");
			default:
				return fail("接口不存在");
			}
		}
	}

	// ---------------------------------------------------------------- account

	private JSONObject register(Request r) throws Exception {
		String nickname = r.get("nickname");
		String password = r.raw("password");
		if (nickname.isEmpty()) {
			return fail("请输入昵称");
		}
		if (nickname.startsWith("admin") || nickname.startsWith("sys") || nickname.startsWith("root")) {
			return fail("昵称不可用，换一个吧");
		}
		if (!NICKNAME.matcher(nickname).matches()) {
			return fail("昵称可使用英文、数字或中文，2~20个字");
		}
		if (password.length() < 6 || password.length() > 20) {
			return fail("密码长度应为6~20位");
		}
		String userid = null;
		for (int tries = 0; userid == null && tries < 100; tries++) {
			String candidate;
			synchronized (this) {
				candidate = String.valueOf(nextUserid++);
			}
			String error = xmpp == null ? null : xmpp.createAccount(candidate, password);
			if (error == null) {
				userid = candidate;
			} else if (error != XmppAccounts.CONFLICT) {
				return fail("注册失败，" + error);
			}
		}
		if (userid == null) {
			return fail("注册失败，请稍后再试");
		}
		synchronized (this) {
			User user = new User();
			user.uid = nextUid++;
			user.userid = userid;
			user.password = password;
			user.appsecret = randomHex(16);
			user.nickname = nickname;
			user.createtime = System.currentTimeMillis();
			for (String key : new String[] { "market", "imsi", "imei", "mobile" }) {
				user.device.put(key, r.get(key));
			}
			usersByUid.put(user.uid, user);
			usersById.put(user.userid, user);
			JSONObject info = userInfo(user);
			if (!data.welcomeMessage.isEmpty()) {
				info.put("welcomemsg", data.welcomeMessage);
			}
			return ok().put("userinfo", encrypt(info));
		}
	}

	private JSONObject login(Request r) throws Exception {
		User user = usersById.get(r.get("userid"));
		if (user == null || !r.raw("password").equals(user.password)) {
			return fail("账号或密码错误");
		}
		return ok().put("userinfo", encrypt(userInfo(user)));
	}

	private JSONObject changePassword(Request r) throws Exception {
		String oldPassword = r.raw("oldpassword");
		String newPassword = r.raw("newpassword");
		User me;
		synchronized (this) {
			me = usersByUid.get(r.getLong("uid", 0));
			if (me == null) {
				return fail("请先登录");
			}
			if (!me.password.equals(oldPassword)) {
				return fail("原密码错误");
			}
		}
		if (newPassword.length() < 6 || newPassword.length() > 20) {
			return fail("新密码长度应为6~20位");
		}
		String error = xmpp == null ? null : xmpp.changePassword(me.userid, oldPassword, newPassword);
		if (error != null) {
			return fail("修改密码失败，" + error);
		}
		synchronized (this) {
			me.password = newPassword;
		}
		return ok();
	}

	private JSONObject signIn(Request r) throws JSONException {
		signIns.add(new LinkedHashMap<String, String>(r.params));
		User user = usersByUid.get(r.getLong("uid", 0));
		if (user != null) {
			user.device.putAll(r.params);
		}
		return ok();
	}

	private JSONObject userInfo(User user) throws JSONException {
		JSONObject info = new JSONObject();
		info.put("uid", user.uid);
		info.put("userid", user.userid);
		info.put("appsecret", user.appsecret);
		info.put("nickname", user.nickname);
		info.put("avatar", user.avatar);
		info.put("gender", user.gender);
		info.put("age", user.age > 0 ? String.valueOf(user.age) : "");
		info.put("marriage", user.marriage);
		info.put("signature", user.signature);
		putRegions(info, user);
		return info;
	}

	private static String encrypt(JSONObject info) throws Exception {
		return new PasswordCipher(CoreTool.getString(5)).encrypt(info.toString());
	}

	// ---------------------------------------------------------------- profile

	private JSONObject viewProfile(Request r) throws JSONException {
		User user = usersById.get(r.get("userid"));
		if (user == null) {
			return fail("用户不存在");
		}
		JSONObject result = ok();
		result.put("id", user.uid);
		result.put("userid", user.userid);
		result.put("nickname", user.nickname);
		result.put("avatar", user.avatar);
		result.put("gender", user.gender);
		if (user.age > 0) {
			result.put("age", user.age);
		}
		result.put("marriage", user.marriage);
		result.put("signature", user.signature);
		putRegions(result, user);
		if (user.lat != 0 && user.lon != 0) {
			result.put("lat", user.lat);
			result.put("lon", user.lon);
		}
		Trend latest = null;
		for (Trend trend : trends.values()) {
			if (trend.userid.equals(user.userid)) {
				latest = trend;
			}
		}
		if (latest != null) {
			JSONObject usertrend = new JSONObject();
			usertrend.put("id", latest.id);
			usertrend.put("content", latest.content);
			usertrend.put("hasimg", latest.imgurl.isEmpty() ? 0 : 1);
			usertrend.put("imgurl", latest.imgurl);
			usertrend.put("createtime", time(latest.createtime));
			result.put("usertrend", usertrend);
		}
		return result;
	}

	private JSONObject modifyNickname(User me, Request r) throws JSONException {
		String nickname = r.get("nickname");
		if (nickname.startsWith("admin") || nickname.startsWith("sys") || nickname.startsWith("root")) {
			return fail("昵称不可用，换一个吧");
		}
		if (!NICKNAME.matcher(nickname).matches()) {
			return fail("昵称可使用英文、数字或中文，2~20个字");
		}
		me.nickname = nickname;
		return ok();
	}

	private JSONObject modifyProfile(User me, Request r) throws JSONException {
		String field = r.get("field");
		String value = r.get("value");
		if ("age".equals(field)) {
			int age = parseInt(value, -1);
			if (age < 1 || age > 150) {
				return fail("请输入正确的年龄");
			}
			me.age = age;
		} else if ("sign".equals(field)) {
			if (value.length() > 100) {
				return fail("签名最多100个字");
			}
			me.signature = value;
		} else if ("gender".equals(field)) {
			int gender = parseInt(value, 0);
			if (gender != 1 && gender != 2) {
				return fail("请选择性别");
			}
			me.gender = gender;
		} else if ("marriage".equals(field)) {
			int marriage = parseInt(value, 0);
			if (marriage != 1 && marriage != 2) {
				return fail("请选择婚否");
			}
			me.marriage = marriage;
		} else {
			return fail("不支持修改该资料");
		}
		return ok();
	}

	private JSONObject updateAvatar(User me, Request r) throws JSONException {
		Request.Upload file = r.files.get("file");
		if (file == null || file.data.length == 0) {
			return fail("请选择头像图片");
		}
		me.avatar = store(file, "jpg");
		return ok().put("avatar", me.avatar);
	}

	private JSONObject modifyRegion(User me, Request r, boolean home) throws JSONException {
		String prefix = home ? "home" : "addr";
		int[] ids = new int[3];
		for (int i = 0; i < 3; i++) {
			ids[i] = r.getInt(prefix + (i + 1), 0);
			if (ids[i] != 0 && !data.regionNames.containsKey(ids[i])) {
				return fail("地区不存在");
			}
		}
		if (ids[0] == 0) {
			return fail("请选择地区");
		}
		if (home) {
			me.home1 = ids[0];
			me.home2 = ids[1];
			me.home3 = ids[2];
		} else {
			me.addr1 = ids[0];
			me.addr2 = ids[1];
			me.addr3 = ids[2];
		}
		StringBuilder text = new StringBuilder();
		for (int id : ids) {
			String name = regionName(id);
			if (!name.isEmpty()) {
				if (text.length() > 0) {
					text.append(' ');
				}
				text.append(name);
			}
		}
		return ok().put("addr", text.toString());
	}

	private void putRegions(JSONObject json, User user) throws JSONException {
		json.put("addr1", regionName(user.addr1));
		json.put("addr2", regionName(user.addr2));
		json.put("addr3", regionName(user.addr3));
		json.put("home1", regionName(user.home1));
		json.put("home2", regionName(user.home2));
		json.put("home3", regionName(user.home3));
	}

	private String regionName(int id) {
		String name = id == 0 ? null : data.regionNames.get(id);
		return name == null ? "" : name;
	}

	// ---------------------------------------------------------------- finding users

	private JSONObject findUsers(String kind, final User me, Request r) throws JSONException {
		double lat = r.getDouble("lat");
		double lon = r.getDouble("lon");
		if (lat != 0 && lon != 0) {
			me.lat = lat;
			me.lon = lon;
		}
		int gender = r.getInt("gender", 0);
		long now = System.currentTimeMillis();
		List<User> found = new ArrayList<User>();
		for (User user : usersByUid.values()) {
			if (user == me || (gender != 0 && user.gender != gender)) {
				continue;
			}
			if ("byhome".equals(kind) && (me.home1 == 0 || user.home1 != me.home1)) {
				continue;
			}
			if ("bylocation".equals(kind) && (user.lat == 0 || user.lon == 0)) {
				continue;
			}
			if ("byhand".equals(kind) && (user.lastShakeAt == 0 || now - user.lastShakeAt > SHAKE_WINDOW_MS)) {
				continue;
			}
			found.add(user);
		}
		Collections.reverse(found);
		if ("byhome".equals(kind)) {
			Collections.sort(found, new Comparator<User>() {
				@Override
				public int compare(User a, User b) {
					return homeMatch(me, b) - homeMatch(me, a);
				}
			});
		} else if ("bylocation".equals(kind) && me.lat != 0 && me.lon != 0) {
			Collections.sort(found, new Comparator<User>() {
				@Override
				public int compare(User a, User b) {
					return Double.compare(distanceKm(me, a), distanceKm(me, b));
				}
			});
		} else if ("byhand".equals(kind)) {
			Collections.sort(found, new Comparator<User>() {
				@Override
				public int compare(User a, User b) {
					return Long.compare(b.lastShakeAt, a.lastShakeAt);
				}
			});
		}
		JSONArray users = new JSONArray();
		for (User user : page(found, r.page(), USER_PAGE)) {
			JSONObject item = new JSONObject();
			item.put("id", user.uid);
			item.put("userid", user.userid);
			item.put("nickname", user.nickname);
			item.put("gender", user.gender);
			item.put("avatar", user.avatar);
			putRegions(item, user);
			item.put("lat", user.lat);
			item.put("lon", user.lon);
			if ("bylocation".equals(kind) && me.lat != 0 && me.lon != 0) {
				item.put("distance", Math.round(distanceKm(me, user) * 100) / 100.0);
			}
			users.put(item);
		}
		return ok().put("users", users);
	}

	private static int homeMatch(User me, User other) {
		if (me.home2 == 0 || other.home2 != me.home2) {
			return 0;
		}
		return me.home3 != 0 && other.home3 == me.home3 ? 2 : 1;
	}

	private static double distanceKm(User a, User b) {
		double dLat = Math.toRadians(b.lat - a.lat);
		double dLon = Math.toRadians(b.lon - a.lon);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.lat))
				* Math.cos(Math.toRadians(b.lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	// ---------------------------------------------------------------- friends

	private Friend findFriend(String owner, String userid) {
		for (Friend friend : friends) {
			if (friend.owner.equals(owner) && friend.userid.equals(userid)) {
				return friend;
			}
		}
		return null;
	}

	private JSONObject addFriend(User me, Request r) throws JSONException {
		User target = usersById.get(r.get("userid"));
		if (target == null) {
			return fail("用户不存在");
		}
		if (target == me) {
			return fail("不能添加自己为好友");
		}
		if (findFriend(me.userid, target.userid) == null) {
			Friend friend = new Friend();
			friend.owner = me.userid;
			friend.userid = target.userid;
			friend.markname = r.get("remark").isEmpty() ? target.nickname : r.get("remark");
			friend.createtime = System.currentTimeMillis();
			friends.add(friend);
		}
		return ok();
	}

	private JSONObject deleteFriend(User me, Request r) throws JSONException {
		Friend friend = findFriend(me.userid, r.get("userid"));
		if (friend == null) {
			return fail("对方不是您的好友");
		}
		friends.remove(friend);
		return ok();
	}

	private JSONObject modifyRemark(User me, Request r) throws JSONException {
		Friend friend = findFriend(me.userid, r.get("userid"));
		if (friend == null) {
			return fail("对方不是您的好友");
		}
		if (r.get("remark").length() > 20) {
			return fail("备注最多20个字");
		}
		friend.markname = r.get("remark");
		return ok();
	}

	private JSONObject listFriends(User me, Request r) throws JSONException {
		List<Friend> mine = new ArrayList<Friend>();
		for (Friend friend : friends) {
			if (friend.owner.equals(me.userid)) {
				mine.add(friend);
			}
		}
		JSONArray list = new JSONArray();
		for (Friend friend : page(mine, r.page(), FRIEND_PAGE)) {
			User user = usersById.get(friend.userid);
			JSONObject item = new JSONObject();
			item.put("userid", friend.userid);
			item.put("createtime", time(friend.createtime));
			item.put("avatar", user == null ? "" : user.avatar);
			item.put("markname", friend.markname);
			item.put("nickname", user == null ? "" : user.nickname);
			list.put(item);
		}
		return ok().put("friends", list);
	}

	// ---------------------------------------------------------------- trends, likes, comments

	private JSONObject addTrend(User me, Request r, boolean withImage) throws JSONException {
		String content = r.get("content");
		if (content.isEmpty()) {
			return fail("请输入动态内容");
		}
		if (content.length() > 500) {
			return fail("动态内容最多500个字");
		}
		Request.Upload file = r.files.get("file");
		if (withImage && (file == null || file.data.length == 0)) {
			return fail("请选择图片");
		}
		Trend trend = new Trend();
		trend.id = nextTrendId++;
		trend.userid = me.userid;
		trend.content = content;
		if (file != null && file.data.length > 0) {
			trend.imgurl = store(file, "jpg");
		}
		trend.createtime = System.currentTimeMillis();
		trends.put(trend.id, trend);
		return ok().put("message", "发布成功").put("id", trend.id).put("trend", trendJson(trend));
	}

	private JSONObject listTrends(String userid, Request r) throws JSONException {
		List<Trend> list = new ArrayList<Trend>();
		for (Trend trend : trends.values()) {
			if (userid == null || trend.userid.equals(userid)) {
				list.add(trend);
			}
		}
		Collections.reverse(list);
		JSONArray array = new JSONArray();
		for (Trend trend : page(list, r.page(), TREND_PAGE)) {
			array.put(trendJson(trend));
		}
		JSONObject result = ok().put("trends", array);
		if (userid == null && r.page() == 1 && !data.adverts.isEmpty()) {
			JSONObject advert = data.adverts.get(0);
			JSONObject advinfo = new JSONObject();
			advinfo.put("id", advert.opt("id"));
			advinfo.put("type", advert.optString("type"));
			advinfo.put("imgurl", url(advert.optString("imgurl")));
			advinfo.put("width", advert.optInt("width"));
			advinfo.put("height", advert.optInt("height"));
			result.put("advinfo", advinfo);
		}
		return result;
	}

	private JSONObject trendDetail(Request r) throws JSONException {
		Trend trend = trends.get(r.getLong("objid", 0));
		if (trend == null) {
			return fail("动态不存在或已删除");
		}
		JSONArray list = new JSONArray();
		for (Comment comment : commentsOf(trend.id)) {
			list.put(commentJson(comment));
		}
		return ok().put("trend", trendJson(trend)).put("comments", list);
	}

	private JSONObject deleteTrend(User me, Request r) throws JSONException {
		Trend trend = trends.get(r.getLong("id", 0));
		if (trend == null) {
			return fail("动态不存在或已删除");
		}
		if (!trend.userid.equals(me.userid) && !isModerator(me)) {
			return fail("只能删除自己的动态");
		}
		trends.remove(trend.id);
		for (Comment comment : commentsOf(trend.id)) {
			comments.remove(comment.id);
		}
		for (int i = favorites.size() - 1; i >= 0; i--) {
			if (favorites.get(i).trendId == trend.id) {
				favorites.remove(i);
			}
		}
		return ok();
	}

	private boolean isModerator(User user) {
		for (JSONObject moderator : data.moderators) {
			if (user.userid.equals(moderator.optString("userid"))) {
				return true;
			}
		}
		return false;
	}

	private JSONObject addFavorite(User me, Request r) throws JSONException {
		Trend trend = trends.get(r.getLong("objid", 0));
		if (trend == null) {
			return fail("动态不存在或已删除");
		}
		for (Favorite favorite : favorites) {
			if (favorite.trendId == trend.id && favorite.userid.equals(me.userid)) {
				return fail("您已经赞过了");
			}
		}
		Favorite favorite = new Favorite();
		favorite.trendId = trend.id;
		favorite.userid = me.userid;
		favorite.createtime = System.currentTimeMillis();
		favorites.add(favorite);
		return ok();
	}

	private JSONObject addComment(User me, Request r) throws JSONException {
		Trend trend = trends.get(r.getLong("objid", 0));
		if (trend == null) {
			return fail("动态不存在或已删除");
		}
		String content = r.get("content");
		if (content.isEmpty()) {
			return fail("请输入评论内容");
		}
		Comment comment = new Comment();
		comment.id = nextCommentId++;
		comment.objtype = r.get("objtype").isEmpty() ? "1" : r.get("objtype");
		comment.objid = trend.id;
		comment.userid = me.userid;
		comment.content = content;
		comment.createtime = System.currentTimeMillis();
		comments.put(comment.id, comment);
		return ok().put("comment", commentJson(comment));
	}

	private JSONObject listComments(Request r) throws JSONException {
		JSONArray list = new JSONArray();
		for (Comment comment : page(commentsOf(r.getLong("objid", 0)), r.page(), COMMENT_PAGE)) {
			list.put(commentJson(comment));
		}
		return ok().put("comments", list);
	}

	/** The comments of a trend, newest first. */
	private List<Comment> commentsOf(long trendId) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment comment : comments.values()) {
			if (comment.objid == trendId) {
				list.add(comment);
			}
		}
		Collections.reverse(list);
		return list;
	}

	private JSONObject trendJson(Trend trend) throws JSONException {
		User author = usersById.get(trend.userid);
		int favs = 0;
		for (Favorite favorite : favorites) {
			if (favorite.trendId == trend.id) {
				favs++;
			}
		}
		JSONObject json = new JSONObject();
		json.put("id", trend.id);
		json.put("userid", trend.userid);
		json.put("nickname", author == null ? "" : author.nickname);
		json.put("avatar", author == null ? "" : author.avatar);
		json.put("content", trend.content);
		json.put("hasimg", trend.imgurl.isEmpty() ? 0 : 1);
		json.put("imgurl", trend.imgurl);
		json.put("comments", commentsOf(trend.id).size());
		json.put("favs", favs);
		json.put("createtime", time(trend.createtime));
		return json;
	}

	private JSONObject commentJson(Comment comment) throws JSONException {
		User author = usersById.get(comment.userid);
		JSONObject json = new JSONObject();
		json.put("id", comment.id);
		json.put("objtype", comment.objtype);
		json.put("objid", comment.objid);
		json.put("userid", comment.userid);
		json.put("nickname", author == null ? "" : author.nickname);
		json.put("avatar", author == null ? "" : author.avatar);
		json.put("content", comment.content);
		json.put("createtime", time(comment.createtime));
		return json;
	}

	// ---------------------------------------------------------------- group rooms

	private Member findMember(String mucid, String userid) {
		for (Member member : members) {
			if (member.mucid.equals(mucid) && member.userid.equals(userid)) {
				return member;
			}
		}
		return null;
	}

	private Member addMember(Room room, User user) {
		Member member = new Member();
		member.id = nextMemberId++;
		member.mucid = room.mucid;
		member.userid = user.userid;
		member.uid = user.uid;
		member.createtime = System.currentTimeMillis();
		members.add(member);
		return member;
	}

	private int userCount(Room room) {
		int count = 0;
		for (Member member : members) {
			if (member.mucid.equals(room.mucid)) {
				count++;
			}
		}
		return count;
	}

	private JSONObject addRoom(User me, Request r) throws JSONException {
		String name = r.get("name");
		if (name.isEmpty()) {
			return fail("请输入群组名称");
		}
		if (name.length() > 20) {
			return fail("群组名称最多20个字");
		}
		if (r.get("description").length() > 100) {
			return fail("群组介绍最多100个字");
		}
		Room room = new Room();
		room.mucid = String.valueOf(nextMucid++);
		room.name = name;
		room.description = r.get("description");
		room.owner = me.userid;
		room.password = randomHex(4);
		room.category = r.get("category");
		room.location = r.get("location");
		room.maxusers = r.getInt("maxusers", 200) > 0 ? r.getInt("maxusers", 200) : 200;
		room.lat = r.getDouble("lat");
		room.lon = r.getDouble("lon");
		room.createtime = System.currentTimeMillis();
		rooms.put(room.mucid, room);
		addMember(room, me);
		return roomJson(room, true, ok());
	}

	private JSONObject listRooms(Request r) throws JSONException {
		List<Room> list = new ArrayList<Room>(rooms.values());
		Collections.reverse(list);
		JSONArray array = new JSONArray();
		for (Room room : page(list, r.page(), ROOM_PAGE)) {
			array.put(roomJson(room, false, new JSONObject()));
		}
		return ok().put("mucrooms", array);
	}

	private JSONObject roomDetail(User me, Request r) throws JSONException {
		Room room = rooms.get(r.get("mucid"));
		if (room == null) {
			return fail("群组不存在或已解散");
		}
		boolean member = findMember(room.mucid, me.userid) != null;
		return ok().put("mucroom", roomJson(room, member, ok()));
	}

	private JSONObject joinRoom(User me, Request r) throws JSONException {
		Room room = rooms.get(r.get("mucid"));
		if (room == null) {
			return fail("群组不存在或已解散");
		}
		Member member = findMember(room.mucid, me.userid);
		if (member == null) {
			if (userCount(room) >= room.maxusers) {
				return fail("群组人数已满");
			}
			member = addMember(room, me);
		}
		return ok().put("createtime", time(member.createtime)).put("mucroom", roomJson(room, true, ok()));
	}

	private JSONObject quitRoom(User me, Request r) throws JSONException {
		Room room = rooms.get(r.get("mucid"));
		if (room == null) {
			return fail("群组不存在或已解散");
		}
		if (room.owner.equals(me.userid)) {
			return fail("群主不能退出群组，请解散群组");
		}
		Member member = findMember(room.mucid, me.userid);
		if (member == null) {
			return fail("您不在该群组中");
		}
		members.remove(member);
		return ok();
	}

	private JSONObject deleteRoom(User me, Request r) throws JSONException {
		Room room = rooms.get(r.get("mucid"));
		if (room == null) {
			return fail("群组不存在或已解散");
		}
		if (!room.owner.equals(me.userid)) {
			return fail("只有群主可以解散群组");
		}
		rooms.remove(room.mucid);
		for (int i = members.size() - 1; i >= 0; i--) {
			if (members.get(i).mucid.equals(room.mucid)) {
				members.remove(i);
			}
		}
		return ok();
	}

	private JSONObject modifyRoom(User me, Request r) throws JSONException {
		Room room = rooms.get(r.get("mucid"));
		if (room == null) {
			return fail("群组不存在或已解散");
		}
		if (!room.owner.equals(me.userid)) {
			return fail("只有群主可以修改群组资料");
		}
		if (r.params.containsKey("name")) {
			if (r.get("name").isEmpty()) {
				return fail("请输入群组名称");
			}
			if (r.get("name").length() > 20) {
				return fail("群组名称最多20个字");
			}
		}
		if (r.params.containsKey("description") && r.get("description").length() > 100) {
			return fail("群组介绍最多100个字");
		}
		if (r.params.containsKey("name")) {
			room.name = r.get("name");
		}
		if (r.params.containsKey("description")) {
			room.description = r.get("description");
		}
		return ok();
	}

	private JSONObject updateRoomAvatar(User me, Request r) throws JSONException {
		Room room = rooms.get(r.get("mucid"));
		if (room == null) {
			return fail("群组不存在或已解散");
		}
		if (!room.owner.equals(me.userid)) {
			return fail("只有群主可以修改群组头像");
		}
		Request.Upload file = r.files.get("file");
		if (file == null || file.data.length == 0) {
			return fail("请选择头像图片");
		}
		room.avatar = store(file, "jpg");
		return ok().put("avatar", room.avatar);
	}

	private JSONObject listMembers(Request r) throws JSONException {
		List<Member> list = new ArrayList<Member>();
		for (Member member : members) {
			if (member.mucid.equals(r.get("mucid"))) {
				list.add(member);
			}
		}
		JSONArray array = new JSONArray();
		for (Member member : page(list, r.page(), MEMBER_PAGE)) {
			User user = usersById.get(member.userid);
			JSONObject item = new JSONObject();
			item.put("id", member.id);
			item.put("mucid", member.mucid);
			item.put("userid", member.userid);
			item.put("uid", member.uid);
			item.put("nickname", user == null ? "" : user.nickname);
			item.put("avatar", user == null ? "" : user.avatar);
			item.put("createtime", time(member.createtime));
			array.put(item);
		}
		return ok().put("members", array);
	}

	private JSONObject listJoinedRooms(User me, Request r) throws JSONException {
		List<Room> list = new ArrayList<Room>();
		for (Member member : members) {
			if (member.userid.equals(me.userid) && rooms.containsKey(member.mucid)) {
				list.add(rooms.get(member.mucid));
			}
		}
		JSONArray array = new JSONArray();
		for (Room room : page(list, r.page(), ROOM_PAGE)) {
			array.put(roomJson(room, true, new JSONObject()));
		}
		return ok().put("mucrooms", array);
	}

	/** Puts the room's fields into json; the room password only for its members. */
	private JSONObject roomJson(Room room, boolean withPassword, JSONObject json) throws JSONException {
		json.put("mucid", room.mucid);
		json.put("name", room.name);
		json.put("description", room.description);
		json.put("avatar", room.avatar);
		json.put("mucowner", room.owner);
		if (withPassword) {
			json.put("roompassword", room.password);
		}
		json.put("maxusers", room.maxusers);
		json.put("usercount", userCount(room));
		json.put("isprivate", room.isprivate);
		json.put("type", room.type);
		json.put("status", 1);
		json.put("level", room.level);
		json.put("category", room.category);
		json.put("location", room.location);
		json.put("locationlabel", room.location);
		json.put("lat", room.lat);
		json.put("lon", room.lon);
		json.put("createtime", time(room.createtime));
		return json;
	}

	// ---------------------------------------------------------------- recommendations, resources, uploads

	private JSONObject addRecommend(User me, Request r) throws JSONException {
		String content = r.get("content");
		if (content.isEmpty()) {
			return fail("请输入推荐内容");
		}
		if (content.length() > 100) {
			return fail("推荐内容最多100个字");
		}
		Map<String, String> recommend = new LinkedHashMap<String, String>();
		recommend.put("userid", me.userid);
		recommend.put("content", content);
		recommend.put("createtime", time(System.currentTimeMillis()));
		recommends.add(recommend);
		return ok();
	}

	private JSONObject queryResources(Request r) throws JSONException {
		int type = r.getInt("type", 10);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject resource : data.resources) {
			if (resource.optInt("type") == type) {
				list.add(resource);
			}
		}
		JSONArray array = new JSONArray();
		for (JSONObject resource : page(list, r.page(), RESOURCE_PAGE)) {
			JSONObject item = new JSONObject();
			item.put("uuid", resource.getLong("uuid"));
			item.put("name", resource.optString("name"));
			item.put("info", resource.optString("info"));
			item.put("iconurl", url(resource.optString("iconurl")));
			item.put("resurl", url(resource.optString("resurl")));
			item.put("opentype", resource.optInt("opentype", 1));
			item.put("linkurl", url(resource.optString("linkurl")));
			item.put("type", resource.optInt("type"));
			array.put(item);
		}
		return ok().put("data", array);
	}

	private JSONObject viewResource(Request r) throws JSONException {
		JSONObject resource = data.findResource(r.getLong("id", 0));
		if (resource == null) {
			return fail("资源不存在");
		}
		byte[] file = files.get(resource.optString("resurl"));
		JSONObject result = ok();
		result.put("uuid", resource.getLong("uuid"));
		result.put("title", resource.optString("name"));
		result.put("desc", resource.optString("desc", resource.optString("info")));
		result.put("iconurl", url(resource.optString("iconurl")));
		result.put("resurl", url(resource.optString("resurl")));
		result.put("type", resource.optInt("type"));
		result.put("size", file == null ? 0 : file.length);
		return result;
	}

	private JSONObject uploadChatFile(Request r, String defaultExt) throws JSONException {
		Request.Upload file = r.files.get("file");
		if (file == null || file.data.length == 0) {
			return fail("请选择文件");
		}
		return ok().put("file", store(file, defaultExt));
	}

	/** Stores an uploaded file and returns its absolute URL, whose last path segment ends in ".ext". */
	private String store(Request.Upload file, String defaultExt) {
		String ext = defaultExt;
		int dot = file.fileName.lastIndexOf('.');
		if (dot >= 0) {
			String candidate = file.fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
			if (candidate.matches("[a-z0-9]{1,5}")) {
				ext = candidate;
			}
		}
		String path = "/files/" + (nextFileId++) + "_" + randomHex(4) + "." + ext;
		files.put(path, file.data);
		return url(path);
	}

	// ---------------------------------------------------------------- helpers

	/** An absolute URL on the stand-in for a path that starts with "/"; anything else as it is. */
	private String url(String path) {
		return path.startsWith("/") ? baseUrl + path : path;
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = (page - 1) * size;
		if (from >= all.size()) {
			return Collections.emptyList();
		}
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static int parseInt(String text, int defaultValue) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder text = new StringBuilder();
		for (byte x : b) {
			text.append(String.format("%02x", x & 0xff));
		}
		return text.toString();
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
	}

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("success", true);
	}

	static JSONObject fail(String message) throws JSONException {
		return new JSONObject().put("success", false).put("message", message);
	}
}
