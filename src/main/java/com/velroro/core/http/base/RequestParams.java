/*
 * Carries everything needed to send one request: a fixed URL, optional form fields, byte parts, a
 * JSON body, file parts, headers and an extra header map, plus flags for multipart, encryption and
 * fast mode. Callers fill it through setters and the put methods. HttpCoreUtil then adds headers
 * and flags before OkHttpConnector reads it. isMultipartEntity works out the body type from which
 * parts are present, unless multipart is forced.
 */
package com.velroro.core.http.base;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class RequestParams {
	/**
	 * Final, so the URL is fixed at construction while every other field stays mutable.
	 */
	private final String requestUrl;

	private Map<String, String> requestDataMap;

	private Map<String, byte[]> requestByteMap;

	private JSONObject requestJsonData;
	private Header[] headers;
	private boolean forceMultipartEntity = false;
	private String requestKey;
	private Object requestExtData;
	private boolean encryption;
	private boolean fastMode;

	public static final String APPLICATION_OCTET_STREAM = "application/octet-stream";

	/**
	 * Created lazily by the first put that has something to add, so it is null until then; each
	 * key maps to its own list.
	 */
	private Map<String, List<FileWrapper>> fileParams;

	private Map<String, String> headersExt;

	/**
	 * Headers stay null here; HttpCoreUtil fills them before sending.
	 */
	public RequestParams(String url) {
		this.requestUrl = url;
		headers = null;
		forceMultipartEntity = false;
	}

	public RequestParams(String url, Header[] headers, boolean force) {
		this.requestUrl = url;
		this.headers = headers;
		this.forceMultipartEntity = force;
	}

	public RequestParams(String url, Header[] headers) {
		this(url, headers, false);
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public Map<String, String> getRequestDataMap() {
		return requestDataMap;
	}

	public void setRequestDataMap(Map<String, String> requestDataMap) {
		this.requestDataMap = requestDataMap;
	}

	public Map<String, byte[]> getRequestByteMap() {
		return requestByteMap;
	}

	public void setRequestByteMap(Map<String, byte[]> requestByteMap) {
		this.requestByteMap = requestByteMap;
	}

	public JSONObject getRequestJsonData() {
		return requestJsonData;
	}

	public void setRequestJsonData(JSONObject requestJsonData) {
		this.requestJsonData = requestJsonData;
	}

	public Map<String, List<FileWrapper>> getFileParams() {
		return fileParams;
	}

	public String getRequestKey() {
		return requestKey;
	}

	public void setRequestKey(String requestKey) {
		this.requestKey = requestKey;
	}

	public Object getRequestExtData() {
		return requestExtData;
	}

	public void setRequestExtData(Object requestExtData) {
		this.requestExtData = requestExtData;
	}

	/**
	 * Does nothing when the file is null or does not exist. Otherwise it replaces any earlier list
	 * under the same param with a one-element list; a null param throws, because ConcurrentHashMap
	 * rejects null keys.
	 */
	public void putFile(String param, File file, String contentType,
			String customFileName) throws FileNotFoundException {
		if ((file != null) && (file.exists())) {
			if (this.fileParams == null) {
				this.fileParams = new ConcurrentHashMap<String, List<FileWrapper>>();
			}

			List<FileWrapper> list = new ArrayList<FileWrapper>();
			list.add(new FileWrapper(file, contentType, customFileName));
			this.fileParams.put(param, list);
		}
	}

	/**
	 * Null or missing files are skipped, but the list is stored even if that leaves it empty. As
	 * with putFile, it replaces any earlier list for param, and every file shares the one
	 * contentType and customFileName.
	 */
	public void putFileList(String param, List<File> files, String contentType,
			String customFileName) throws FileNotFoundException {
		if ((files != null) && (!files.isEmpty())) {
			if (this.fileParams == null) {
				this.fileParams = new ConcurrentHashMap<String, List<FileWrapper>>();
			}

			List<FileWrapper> list = new ArrayList<FileWrapper>();
			for (File file : files) {
				if ((file != null) && (file.exists())) {
					list.add(new FileWrapper(file, contentType, customFileName));
				}
			}
			this.fileParams.put(param, list);
		}
	}

	/**
	 * Counts body parts in stages and returns true as soon as more than one is found. Two byte
	 * entries give size 2, so true. One byte entry plus JSON also gives 2, so true. A lone JSON
	 * body with form fields gives size 1 and reaches the final check, which returns true. Form
	 * fields alone leave size 0 and return false.
	 */
	public boolean isMultipartEntity() {
		if (forceMultipartEntity) {
			return true;
		}
		int size = 0;
		if (requestByteMap != null) {
			size += requestByteMap.size();
		}
		if (size > 1) {
			return true;
		}
		if (requestJsonData != null) {
			size += 1;
		}
		if (size > 1) {
			return true;
		}

		if (fileParams != null) {
			size += fileParams.size();
		}
		if (size > 1) {
			return true;
		}

		// Form fields count toward multipart only alongside at least one other part.
		if ((size > 0) && (requestDataMap != null)
				&& (requestDataMap.size() > 0)) {
			return true;
		}

		return false;
	}

	public boolean isEncryption() {
		return encryption;
	}

	public void setEncryption(boolean encryption) {
		this.encryption = encryption;
	}

	public boolean isFastMode() {
		return fastMode;
	}

	public void setFastMode(boolean fastMode) {
		this.fastMode = fastMode;
	}

	public Header[] getHeaders() {
		return headers;
	}

	public Map<String, String> getExtHeaders() {
		return headersExt;
	}

	public void setExtHeaders(Map<String, String> headersExt) {
		this.headersExt = headersExt;
	}

	public void setHeaders(Header[] headers) {
		this.headers = headers;
	}

	public void setForceMultipartEntity(boolean forceMultipartEntity) {
		this.forceMultipartEntity = forceMultipartEntity;
	}

	/**
	 * Immutable record of one file part and the content type and file name to label it with.
	 */
	public static class FileWrapper {
		public final File file;
		public final String contentType;
		public final String customFileName;

		public FileWrapper(File file, String contentType, String customFileName) {
			this.file = file;
			this.contentType = contentType;
			this.customFileName = customFileName;
		}
	}
}
