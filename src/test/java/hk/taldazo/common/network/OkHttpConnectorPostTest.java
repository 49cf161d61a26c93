package hk.taldazo.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the dialer's connector puts on the wire, as a loopback server receives it, and how it reads the reply. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpConnectorPostTest {

    private HttpServer server;
    private String url;
    private String method;
    private String contentType;
    private String body;
    private int status = 200;
    private String reply = "{\"result\":\"success\",\"text\":\"ok\"}";

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(in);
            body = in.toString(StandardCharsets.UTF_8);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Auth/account/confirmInfo.do";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void encryptedJsonGoesAsOneFormDataPart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RequestParams params = new RequestParams(url);
        params.setRequestJsonData(new JSONObject().put("telnumber", "13800000000"));
        params.setEncryption(true);
        params.setForceMultipartEntity(true);

        ResponseResult result = OkHttpConnector.post(context, params, null);

        assertEquals("POST", method);
        assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
        String boundary = contentType.substring(contentType.indexOf('=') + 1);
        assertEquals("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"param\"; filename=\"param\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n"
                + "{\"telnumber\":\"13800000000\"}\r\n"
                + "--" + boundary + "--\r\n", body);
        assertTrue(result.isSuccess());
        assertEquals("ok", result.getText());
    }

    @Test
    public void postWithoutBodySendsAnEmptyOneAndReadsAnErrorReply() throws Exception {
        status = 500;
        reply = "{\"result\":\"failed\",\"text\":\"busy\"}";

        ResponseResult result = OkHttpConnector.post(RuntimeEnvironment.getApplication(), url, null, null, null);

        assertEquals("POST", method);
        assertEquals("", body);
        assertFalse(result.isSuccess());
        assertEquals("busy", result.getText());
    }
}
