/*
 * Collects text, byte and file parts in an httpmime builder, builds the real entity lazily in
 * entity(), and forwards every HttpEntity call to that entity. When a progress handler is given,
 * writeTo wraps the output stream so that each write reports the running byte count against the
 * content length.
 */
package hk.taldazo.common.network;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * A multipart/form-data body (built by httpmime) that tells the progress handler, when there is
 * one, how many of its bytes have been written. Parts are added before the body is first used.
 */
public class SimpleMultipartEntity implements HttpEntity {

    private final HttpFileProgressHandler progressHandler;
    private final MultipartEntityBuilder builder = MultipartEntityBuilder.create();
    /**
     * Null until entity() first builds it; after that every call uses this same instance.
     */
    private HttpEntity entity;

    public SimpleMultipartEntity(HttpFileProgressHandler progressHandler) {
        this.progressHandler = progressHandler;
    }

    public void addPart(String key, String value) {
        builder.addTextBody(key, value, ContentType.create("text/plain", StandardCharsets.UTF_8));
    }

    public void addPart(String key, byte[] data) {
        // The key also serves as the file name that the part declares.
        builder.addBinaryBody(key, data, ContentType.APPLICATION_OCTET_STREAM, key);
    }

    public void addPart(String key, File file) {
        builder.addBinaryBody(key, file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
    }

    public void addPart(String key, File file, String contentType, String fileName) {
        // A null content type falls back to application/octet-stream, and a null file name falls
        // back to the file's own name.
        builder.addBinaryBody(key, file,
                contentType == null ? ContentType.APPLICATION_OCTET_STREAM : ContentType.parse(contentType),
                fileName == null ? file.getName() : fileName);
    }

    private HttpEntity entity() {
        if (entity == null) {
            entity = builder.build();
        }
        return entity;
    }

    @Override
    public boolean isRepeatable() {
        return entity().isRepeatable();
    }

    @Override
    public boolean isChunked() {
        return entity().isChunked();
    }

    @Override
    public long getContentLength() {
        return entity().getContentLength();
    }

    @Override
    public Header getContentType() {
        return entity().getContentType();
    }

    @Override
    public Header getContentEncoding() {
        return entity().getContentEncoding();
    }

    @Override
    public InputStream getContent() throws IOException {
        return entity().getContent();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (progressHandler == null) {
            entity().writeTo(out);
            return;
        }
        // Read once before writing, so every progress call reports against the same total.
        final long total = getContentLength();
        entity().writeTo(new FilterOutputStream(out) {
            private long written;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Overriding this replaces FilterOutputStream's default, which sends each byte
                // through write(int) and would report progress once per byte.
                out.write(b, off, len);
                // If the entity writes 1024, 1024 and 952 bytes of a 3000-byte body, the handler
                // sees 1024, 2048 and 3000, each against 3000.
                written += len;
                progressHandler.onProgressChanged(written, total);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                written++;
                progressHandler.onProgressChanged(written, total);
            }
        });
    }

    @Override
    public boolean isStreaming() {
        return entity().isStreaming();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void consumeContent() throws IOException {
        entity().consumeContent();
    }
}
