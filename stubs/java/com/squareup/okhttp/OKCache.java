// Stand-in for com.squareup.okhttp.OKCache of the modified okhttp 2 API that both OkHttpConnectors call
// (hk.taldazo.common.network and com.velroro.core.http.custom). Written from those callers and the
// project's InternalOKCache / OkCacheReponse.
package com.squareup.okhttp;

import com.squareup.okhttp.internal.InternalOKCache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * Reply texts kept as files in a folder, each with the time it was saved, under the request's save
 * key (its URL when it has none). When the entries pass maxSize bytes the oldest go first.
 */
public class OKCache implements InternalOKCache {

	private static final String SUFFIX = ".okcache";

	private final File directory;
	private final long maxSize;

	public OKCache(File directory, long maxSize) throws IOException {
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("cannot create " + directory);
		}
		this.directory = directory;
		this.maxSize = maxSize;
	}

	@Override
	public synchronized void putReponse(Request request, String content, String saveCacheKey) throws IOException {
		File file = entry(saveCacheKey != null ? saveCacheKey : keyOf(request));
		Files.write(file.toPath(), (System.currentTimeMillis() + "\n" + content).getBytes(StandardCharsets.UTF_8));
		trim();
	}

	@Override
	public synchronized OkCacheReponse getReponse(Request request) throws IOException {
		File file = entry(keyOf(request));
		if (!file.isFile()) {
			return null;
		}
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		int newline = text.indexOf('\n');
		OkCacheReponse response = new OkCacheReponse();
		try {
			response.setCacheTime(new Date(Long.parseLong(text.substring(0, newline))));
		} catch (RuntimeException e) {
			throw new IOException("bad cache entry " + file, e);
		}
		response.setContent(text.substring(newline + 1));
		return response;
	}

	@Override
	public synchronized void remove(Request request) throws IOException {
		File file = entry(keyOf(request));
		if (file.exists() && !file.delete()) {
			throw new IOException("cannot delete " + file);
		}
	}

	private static String keyOf(Request request) {
		return request.saveCacheKey() != null ? request.saveCacheKey() : request.urlString();
	}

	private File entry(String key) {
		try {
			StringBuilder name = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8))) {
				name.append(String.format("%02x", b));
			}
			return new File(directory, name.append(SUFFIX).toString());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private void trim() {
		File[] files = directory.listFiles((dir, name) -> name.endsWith(SUFFIX));
		if (files == null) {
			return;
		}
		long size = 0;
		for (File file : files) {
			size += file.length();
		}
		Arrays.sort(files, Comparator.comparingLong(File::lastModified));
		for (int i = 0; i < files.length && size > maxSize; i++) {
			size -= files[i].length();
			files[i].delete();
		}
	}
}
