/*
 * Builds MD5 request signatures from fixed-format strings and returns fixed key strings by number.
 * getString returns null for any number other than 5 and 6.
 */
package cn.pelvora.xy.util;

/**
 * 请求签名与密钥
 */
public final class CoreTool {

	/**
	 * 接口请求签名
	 */
	public static String a(String uid, String timestamp, String apiUrl, String appSecret) {
		// Any change to this template changes every signature it produces.
		return Md5Util.md5(String.format("Im|uid=%s|timestamp=%s|api=%s|appsecret=%s|end",
				uid, timestamp, apiUrl, appSecret));
	}

	/**
	 * 注册请求签名
	 */
	public static String a(String password) {
		return Md5Util.md5(String.format("Im|password=%s|end", password));
	}

	/**
	 * 密钥：5 服务器用户信息，6 本地密码
	 */
	public static String getString(int n) {
		switch (n) {
		case 5:
			return "pelvora.userinfo.key";
		case 6:
			return "pelvora.local.pwd";
		default:
			return null;
		}
	}
}
