package com.nornelor.adm;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Computes the checksum ADM adds to a message as "adm_message_md5": the Base64 of
 * the MD5 of the pairs sorted by key, written "key:value,key:value" in UTF-8.
 */
public class AmazonMD5ChecksumCalculator {

	public String calculateChecksum(Map<String, String> input) {
		StringBuilder pairs = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(input).entrySet()) {
			if (pairs.length() > 0) {
				pairs.append(',');
			}
			pairs.append(entry.getKey()).append(':').append(entry.getValue());
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(pairs.toString().getBytes("UTF-8"));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
