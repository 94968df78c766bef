/*
 * A stand-alone console program. main calls shuffleSalt, which builds a 16-digit hex seed from the
 * first eight characters of two fixed hex strings, parses it, and prints the seed, the salt as
 * hex, and the salt after the same seeded shuffle loop that AdUtils.generateToken uses. sha1, md5
 * and toHex repeat the AdUtils versions.
 */
package com.evvivan.u3d.plugins.google.admob;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class HashUtil {
    private static final byte[] salt = {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
    };

	static String shuffleSalt () {
		String seedHex = "762a47683b5f6c0e1f39172a0706110d4e29773a";
		String seedHex1 = seedHex.substring(0, 8);
		String seedHex2 = "0e3911683a3b294e765f2a771f47060d2a07176c".substring(0, 8);
		seedHex = seedHex1 + seedHex2;
		System.out.println("seedHex: " + seedHex);
    	long seed = 0;
    	try {
    		// Long.parseLong rejects 16-digit values above Long.MAX_VALUE, leaving seed at 0,
    		// whereas AdUtils.generateToken uses BigInteger.longValue, which wraps them; the two
    		// agree only for values that fit.
    		seed = Long.parseLong(seedHex, 16);
    		System.out.println("seed: " + seed);
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	String originalSalt = toHex(salt);
		System.out.println("originalSalt: " + originalSalt);
		
		byte[] suffledSalt = salt.clone();
    	int n = suffledSalt.length;
        Random random = new Random(seed);
        // With equal seeds, Random gives the same sequence, so this prints the same permutation
        // generateToken would apply.
        for (int i = 0; i < n; i++) {
            int change = i + random.nextInt(n - i);
            byte temp = suffledSalt[i];
            suffledSalt[i] = suffledSalt[change];
            suffledSalt[change] = temp;
        }
        System.out.println("suffledSalt: " + toHex(suffledSalt));
        return null;
    }
	
	/**
	 * Returns 40 lowercase hex digits, or null for null input or a missing algorithm or charset.
	 */
	static String sha1 (String source) {
        String result = null;
        if (source != null) {
            MessageDigest sha1 = null;
            try {
                sha1 = MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            if (sha1 != null) {
                sha1.reset();
                byte[] bytes = null;
                try {
                    bytes = sha1.digest(source.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (bytes != null) {
                	result = toHex(bytes);
                }
            }
        }
        return result;
    }
	
	/**
	 * Writes two hex digits per byte, high nibble first, and masks so negative bytes don't
	 * sign-extend.
	 */
	static String toHex(byte[] bytes) {
        String result = null;
        if (bytes != null) {
            final char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            char[] chars = new char[2 * bytes.length];
            for (int i = 0; i < bytes.length; ++i) {
                chars[2 * i] = digits[(bytes[i] & 0xF0) >>> 4];
                chars[2 * i + 1] = digits[bytes[i] & 0x0F];
            }
            result = new String(chars);
            result = result.toLowerCase();
        }
        return result;
    }
	
	public static void main (String[] args) {
		shuffleSalt();
	}
	
	/**
	 * Returns 32 lowercase hex digits, or null under the same conditions as sha1.
	 */
	static String md5 (String source) {
        String result = null;
        if (source != null) {
            MessageDigest md5 = null;
            try {
                md5 = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            if (md5 != null) {
                md5.reset();
                byte[] bytes = null;
                try {
                    bytes = md5.digest(source.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (bytes != null) {
                	result = toHex(bytes);
                }
            }
        }
        return result;
    }
}
