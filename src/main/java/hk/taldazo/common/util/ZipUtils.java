/*
 * Decompresses gzip data from a stream into a file, copying 8 KB at a time.
 */
package hk.taldazo.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class ZipUtils {

    /**
     * Inflates a gzip stream into the file, replacing what it held. The stream is closed.
     */
    public static void uncompressGZipFile(InputStream in, File file) throws IOException {
        GZIPInputStream gzip;
        try {
            gzip = new GZIPInputStream(in);
        } catch (IOException e) {
            // The constructor throws before gzip owns the stream, for example on a bad gzip
            // header, so in is closed here to keep the promise that the stream is closed.
            in.close();
            throw e;
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = gzip.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            // Closing gzip also closes the underlying stream in.
            gzip.close();
        }
    }
}
