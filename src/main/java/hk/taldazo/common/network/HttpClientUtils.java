/*
 * Static facade over two shared SyncHttpClient instances, one built with defaults and one built
 * with the arguments 1000 and 3000 for fast mode. The plain GET, file and POST helpers go through
 * the default client. Only getHttpClient(true) and a RequestParams POST with fast mode set use the
 * fast one. The RequestParams path turns the params into an HttpEntity in buildHttpEntity,
 * choosing between multipart, URL-encoded form, raw bytes, JSON text or a single file, and then
 * hands it to the chosen client's doHttpPost. Encoding failures while building a body are printed,
 * not thrown.
 */
package hk.taldazo.common.network;

import hk.taldazo.common.tool.EncryptTool;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpClientUtils {

    /**
     * Used by every call here that does not ask for fast mode; created once in the static block
     * below.
     */
    private static final SyncHttpClient httpClient;
    private static final SyncHttpClient httpClientFastMode;
    static {
        httpClient = new SyncHttpClient();
        httpClientFastMode = new SyncHttpClient(1000, 3000);
    }

    /**
     * Exposes the underlying DefaultHttpClient so callers can use or configure it directly, which
     * affects every later call made through the same mode.
     */
    public static DefaultHttpClient getHttpClient(boolean fastMode) {
        if (fastMode) {
            return httpClientFastMode.getHttpClient();
        } else {
            return httpClient.getHttpClient();
        }
    }

    public static byte[] get(String url, Header[] headers) {
        return httpClient.get(url, headers);
    }

    public static String doHttpGet(String url, Header[] headers) {
        return httpClient.doHttpGet(url, headers);
    }

    public static InputStream doHttpGetStream(String url) {
        return httpClient.doHttpGetStream(url);
    }

    public static int getFile(String url, String fileName) {
        return httpClient.getFile(url, fileName);
    }

    /**
     * The content string is wrapped in a StringEntity; if that constructor throws
     * UnsupportedEncodingException, the trace is printed and null is returned without sending
     * anything.
     */
    public static String doHttpPost(String url, Header[] headers, String content) {
        try {
            return httpClient.doHttpPost(url, headers, new StringEntity(content));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always uses the default client and sends the file as the whole body with the given content
     * type.
     */
    public static String doHttpPostFile(String url, Header[] headers, File file, String contentType) {
        return httpClient.doHttpPost(url, headers, new FileEntity(file, contentType));
    }

    /**
     * Passes no progress listener, so multipart is used only when the params themselves need it.
     */
    public static String doHttpPost(RequestParams requestParams) {
        return doHttpPost(requestParams, null);
    }

    public static String doHttpPost(RequestParams requestParams, HttpFileProgressHandler progressListener) {

        // Picks the fast or default client by the fast-mode flag; buildHttpEntity runs once, in
        // whichever branch is taken.
        return requestParams.isFastMode() ? httpClientFastMode.doHttpPost(requestParams.getRequestUrl(), requestParams.getHeaders(), buildHttpEntity(requestParams, progressListener)) : httpClient.doHttpPost(requestParams.getRequestUrl(), requestParams.getHeaders(), buildHttpEntity(requestParams, progressListener));
    }

    /**
     * The result can be null when the params hold no body source at all or when form encoding
     * fails.
     */
    private static HttpEntity buildHttpEntity(RequestParams requestParams, HttpFileProgressHandler progressListener) {
        HttpEntity httpEntity = null;
        // A progress listener forces multipart, because progress is reported only through
        // SimpleMultipartEntity. Otherwise isMultipartEntity decides, for example two byte
        // entries, or one byte entry plus JSON.
        if (progressListener != null || requestParams.isMultipartEntity()) {
            httpEntity = new SimpleMultipartEntity(progressListener);
            if (requestParams.getRequestDataMap() != null) {
                for (Map.Entry<String, String> mapEntry : requestParams.getRequestDataMap().entrySet()) {
                    ((SimpleMultipartEntity) httpEntity).addPart(mapEntry.getKey(), mapEntry.getValue());
                }
            }
            if (requestParams.getRequestByteMap() != null) {
                for (Map.Entry<String, byte[]> mapEntry : requestParams.getRequestByteMap().entrySet()) {
                    ((SimpleMultipartEntity) httpEntity).addPart(mapEntry.getKey(), mapEntry.getValue());
                }
            }
            // 处理json参数
            if (requestParams.getRequestJsonData() != null) {

                // The JSON text is turned into bytes with the platform default charset and added
                // as the part named param. When encryption is set, the bytes are first passed to
                // EncryptTool.encrypt.
                byte[] involved = requestParams.getRequestJsonData().toString().getBytes();
                if (requestParams.isEncryption()) {
                    EncryptTool.encrypt(involved);
                }
                ((SimpleMultipartEntity) httpEntity).addPart("param", involved);
            }
            // File parts carry their content type and the custom file name given to putFile.
            if (requestParams.getFileParams() != null) {
                for (Map.Entry<String, RequestParams.FileWrapper> mapEntry : requestParams.getFileParams().entrySet()) {
                    RequestParams.FileWrapper fileWrapper = mapEntry.getValue();
                    ((SimpleMultipartEntity) httpEntity).addPart(mapEntry.getKey(), fileWrapper.file, fileWrapper.contentType, fileWrapper.customFileName);
                }
            }

        } else {
            // On this path a non-null data map is always sent as a UTF-8 form body, even when it
            // is empty, and the other body kinds are not consulted.
            if (requestParams.getRequestDataMap() != null) {
                Map<String, String> kv = requestParams.getRequestDataMap();
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                for (Map.Entry<String, String> entry : kv.entrySet()) {
                    BasicNameValuePair paramPair = new BasicNameValuePair(entry.getKey(), entry.getValue());
                    params.add(paramPair);
                }
                try {
                    // If UTF-8 is rejected, the trace is printed and control skips to the final
                    // return with a null entity.
                    return new UrlEncodedFormEntity(params, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                }

            } else {
                // Empty maps or a failed entity fall through to the next kind of body
                if (requestParams.getRequestByteMap() != null) {
                    // Only the first entry the map's iterator yields becomes the body, and its key
                    // is not sent.
                    for (Map.Entry<String, byte[]> mapEntry : requestParams.getRequestByteMap().entrySet()) {
                        return new ByteArrayEntity(mapEntry.getValue());
                    }
                }
                if (requestParams.getRequestJsonData() != null) {
                    String params = requestParams.getRequestJsonData().toString();

                    // Encrypted JSON is sent as raw bytes. Plain JSON is sent as a StringEntity,
                    // and if that constructor fails, the file params are tried next.
                    if (requestParams.isEncryption()) {
                        byte[] data = params.getBytes();
                        EncryptTool.encrypt(data);
                        return new ByteArrayEntity(data);
                    } else {
                        try {
                            return new StringEntity(params);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                }
                // As with bytes, only the first file entry is sent, and its custom file name is
                // not used.
                if (requestParams.getFileParams() != null) {
                    for (Map.Entry<String, RequestParams.FileWrapper> mapEntry : requestParams.getFileParams().entrySet()) {
                        RequestParams.FileWrapper fileWrapper = mapEntry.getValue();
                        return new FileEntity(fileWrapper.file, fileWrapper.contentType);
                    }
                }
            }
        }
        // Reached with the multipart entity, or with null when no branch above returned.
        return httpEntity;
    }

    public static String doHttpPostMultipart(String url, Header[] headers, Map<String, Object> params) {
        return doHttpPostMultipart(url, headers, params, null);
    }

    /**
     * Builds the multipart body by value type: String, byte[] and File values become parts, and
     * any other value, including null, is skipped. A null params map throws NullPointerException.
     * Always posts through the default client.
     */
    public static String doHttpPostMultipart(String url, Header[] headers, Map<String, Object> params, HttpFileProgressHandler progressListener) {
        SimpleMultipartEntity se = new SimpleMultipartEntity(progressListener);
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value instanceof String) {
                se.addPart(key, (String) value);
            } else if (value instanceof byte[]) {
                se.addPart(key, (byte[]) value);
            } else if (value instanceof File) {
                se.addPart(key, (File) value);
            }
        }
        return httpClient.doHttpPost(url, headers, se);
    }
}
