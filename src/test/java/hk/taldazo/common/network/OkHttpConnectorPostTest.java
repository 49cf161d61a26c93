/*
 * Sends a request through OkHttpConnector.post to a loopback HttpServer and checks what arrived
 * there and how the reply is read. The handler records the method and body of each request and
 * answers with the status and reply fields, which a test may change before posting. The server
 * starts before each test and stops after it.
 */
package hk.taldazo.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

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
    private String body;
    /**
     * Defaults to 200 with a success reply; tests may change both before the request is sent.
     */
    private int status = 200;
    private String reply = "{\"result\":\"success\",\"text\":\"ok\"}";

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is then read back into the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Handles every path under "/": it records the method and the UTF-8 body, then answers
        // with the current status and reply.
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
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
        // The handler ignores the path, so this URL only needs to look like a real endpoint.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Auth/account/confirmInfo.do";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postWithoutBodySendsAnEmptyOneAndReadsAnErrorReply() throws Exception {
        status = 500;
        reply = "{\"result\":\"failed\",\"text\":\"busy\"}";

        // With no body given, the server still receives a POST whose body is empty.
        ResponseResult result = OkHttpConnector.post(RuntimeEnvironment.getApplication(), url, null, null, null);

        assertEquals("POST", method);
        assertEquals("", body);
        // A 500 status with result "failed" reads as not successful, and the reply's text is still
        // taken from the body.
        assertFalse(result.isSuccess());
        assertEquals("busy", result.getText());
    }
}
