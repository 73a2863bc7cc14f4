/*
 * Checks two things in CoreTool. PasswordCipher must round-trip JSON text under the keys
 * CoreTool.getString(5) and getString(6), give different ciphertexts for each key, and never
 * reveal the plaintext under the wrong key. Both CoreTool.a overloads must give repeatable
 * 32-character lowercase hex digests that change whenever any one input changes.
 */
package cn.pelvora.xy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CoreToolTest {

	@Test
	public void passwordCipherRoundTripsAndDiffersPerKey() throws Exception {
		String json = "{\"uid\":42,\"userid\":\"10001\",\"appsecret\":\"s3cret\",\"nickname\":\"小明\"}";
		PasswordCipher server = new PasswordCipher(CoreTool.getString(5));
		PasswordCipher local = new PasswordCipher(CoreTool.getString(6));

		String forServer = server.encrypt(json);
		String forLocal = local.encrypt(json);
		assertNotEquals(json, forServer);
		assertNotEquals(forServer, forLocal);
		// A new cipher built from the same key decrypts the text, so no state kept in the
		// encrypting instance is needed.
		assertEquals(json, new PasswordCipher(CoreTool.getString(5)).decrypt(forServer));
		assertEquals(json, local.decrypt(forLocal));
		assertEquals("", local.decrypt(local.encrypt("")));

		boolean wrongKeyReadsIt;
		// With the wrong key, decrypt may either throw or return other text; both count as not
		// reading the plaintext.
		try {
			wrongKeyReadsIt = json.equals(local.decrypt(forServer));
		} catch (Exception e) {
			wrongKeyReadsIt = false;
		}
		assertFalse(wrongKeyReadsIt);
	}

	@Test
	public void signaturesAreStableHexDigestsOfTheirInput() {
		String sign = CoreTool.a("42", "1400000000000", "/user/profile/view/v21", "s3cret");
		assertEquals(sign, CoreTool.a("42", "1400000000000", "/user/profile/view/v21", "s3cret"));
		// 32 lowercase hex digits, that is 128 bits written two digits per byte.
		assertTrue(sign.matches("[0-9a-f]{32}"));
		assertNotEquals(sign, CoreTool.a("42", "1400000000001", "/user/profile/view/v21", "s3cret"));
		assertNotEquals(sign, CoreTool.a("42", "1400000000000", "/user/profile/view/v21", "other"));

		String register = CoreTool.a("pass123");
		assertEquals(register, CoreTool.a("pass123"));
		assertTrue(register.matches("[0-9a-f]{32}"));
		assertNotEquals(register, CoreTool.a("pass124"));
	}
}
