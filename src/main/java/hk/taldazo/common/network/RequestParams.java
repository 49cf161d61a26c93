/*
 * Mutable description of one HTTP request: its fixed URL, its headers and the body sources
 * HttpClientUtils draws from, namely form fields, named byte arrays, a JSON object and files.
 * Callers fill it through setters and putFile, then hand it to HttpConnector or HttpClientUtils.
 * isMultipartEntity decides from the mix of sources whether a multipart body is needed. The
 * encryption and fast-mode flags steer how the JSON body is sent and which client is used.
 */
package hk.taldazo.common.network;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class RequestParams {
    public static final String APPLICATION_OCTET_STREAM = "application/octet-stream";

    /**
     * Form fields, sent URL-encoded when no multipart is needed and as string parts otherwise.
     */
    private Map<String, String> requestDataMap;
    // 可以为图片 声音等二进制流
    private Map<String, byte[]> requestByteMap;

    /**
     * Sent as the part named param in multipart bodies, or as the whole body otherwise.
     */
    private JSONObject requestJsonData;
    private Object requestExtData;
    /**
     * Fixed at construction; there is no setter.
     */
    private final String requestUrl;
    private String requestKey;
    private Header[] headers;
    private Map<String, String> headersExt;
    /**
     * When true, isMultipartEntity returns true whatever the body sources are.
     */
    private boolean forceMultipartEntity=false;
    /**
     * Applies only to the JSON body.
     */
    private boolean encryption;
    /**
     * Selects the fast-mode client for POSTs sent from these params.
     */
    private boolean fastMode;
    /**
     * Created lazily by putFile and keyed by part name.
     */
    private Map<String, FileWrapper> fileParams;

    public RequestParams(String url) {
        this.requestUrl = url;
        headers = null;
        forceMultipartEntity=false;
    }

    public RequestParams(String url, Header[] headers){
        this(url,headers, false);
    }
    
    public RequestParams(String url, Header[] headers,boolean forceMultipartEntity) {
        this.requestUrl = url;
        this.headers = headers;
        this.forceMultipartEntity=forceMultipartEntity;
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

    Map<String, FileWrapper> getFileParams() {
        return this.fileParams;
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
     * A second call with the same key replaces the earlier file. Because the map is a
     * ConcurrentHashMap, a null key makes put throw NullPointerException.
     */
    public void putFile(String key, File file, String contentType, String newFileName) throws FileNotFoundException {
        // Missing files are silently skipped
        if (file == null || !file.exists()) {
            return;
        }
        if (fileParams == null) {
            fileParams = new ConcurrentHashMap<String, FileWrapper>();
        }
        fileParams.put(key, new FileWrapper(file,contentType, newFileName));
    }

    /**
     * Multipart is needed when more than one body source is present, or when form fields come with
     * any other source. For example, two byte entries or one byte entry plus JSON give true, and
     * JSON alone gives false. JSON plus a non-empty data map gives a count of 1 and true.
     */
    public boolean isMultipartEntity() {
    	if(forceMultipartEntity)return true;
        // Counts the byte, json and file bodies together; more than one needs multipart
        int count = requestByteMap != null ? requestByteMap.size() : 0;
        if (count > 1) return true;
        if (requestJsonData != null) count++;
        if (count > 1) return true;
        count += fileParams != null ? fileParams.size() : 0;
        // Form fields alone never need multipart, and an empty data map does not count.
        return count > 1
                || count > 0 && requestDataMap != null && requestDataMap.size() > 0;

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
	
	public void setForceMultipartEntity(boolean forceMultipartEntity){
		this.forceMultipartEntity=forceMultipartEntity;
	}

    /**
     * Immutable record of one file part; customFileName is used only when the body is multipart.
     */
    static class FileWrapper {
        public final File file;

        public final String customFileName;

        public final String contentType;

        public FileWrapper(File file,String contentType, String customFileName) {
            this.file = file;
            this.contentType = contentType;
            this.customFileName = customFileName;
        }
    }
}
