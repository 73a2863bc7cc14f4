/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or null if hashing throws,
 * including on null input.
 */
package cn.pelvora.xy.util;

import java.security.MessageDigest;

public final class Md5Util {
	public static final String md5(String s) { 
        char hexDigits[] = {
        		'0','1','2','3','4','5','6','7','8','9',
        		'a','b','c','d','e','f'
        };        // 用来将字节转换成 16 进制表示的字符
        try { 

            // Uses the platform default charset, so non-ASCII input can hash differently under
            // different charsets.
            byte[] strTemp = s.getBytes(); 

            MessageDigest mdTemp = MessageDigest.getInstance("MD5"); 

            mdTemp.update(strTemp); 

            byte[] md = mdTemp.digest(); 

            int j = md.length; 

            char str[] = new char[j*2]; 

            int k = 0; 

            for (int i = 0; i < j; i++) {       // 遍历每个字节
  

                byte b = md[i];  // 取第i个字节

                // The byte is widened to int first. 0xA7 (-89) becomes 0xFFFFFFA7; >>> 4 then &
                // 0xf gives 0xA, which maps to 'a', and the low nibble gives '7'.
                str[k++] = hexDigits[b >>> 4 & 0xf];    // 取字节中高4位的数字转换,

                                                      // >>>:逻辑右移，将符号位一起右移

                str[k++] = hexDigits[b & 0xf];        // 取字节中低4位的数字转换

            } 

            return new String(str);                                    // 转换后的结果为32位十六进制字符串

        } catch (Exception e) { 
            return null; 

        } 

    }
}
