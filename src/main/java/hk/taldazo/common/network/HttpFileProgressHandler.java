package hk.taldazo.common.network;

/**
 * Passing one to HttpClientUtils.doHttpPost forces a multipart body, even for a single part.
 */
public interface HttpFileProgressHandler {
    /**
     * 当http上传/下载文件的时候会在某个时机自动调用
     * 
     * @param bytesWritten 已经上传/下载的字节数
     * @param totalSize 文件大小
     */
    void onProgressChanged(long bytesWritten, long totalSize);
}
