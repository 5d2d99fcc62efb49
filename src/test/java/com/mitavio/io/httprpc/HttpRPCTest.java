/*
 * Starts Jetty on a free localhost port serving src/main/webapp. Before the server starts,
 * user.home is pointed at a temporary folder whose .httprpc folder holds a copy of the project's
 * httprpc.properties plus the Streams service and the Recorder listener. Each request is built by
 * hand in the wire format that processRequest reads: a 4-byte length, the serialized call array,
 * then the stream bytes. Responses are read back as serialized objects, or as raw bytes for stream
 * results. The tests share the static server, webapp and cookie, so the session test clears the
 * cookie when it is done.
 */
package com.mitavio.io.httprpc;

import static org.junit.jupiter.api.Assertions.*;

import com.mitavio.io.httprpc.server.HttpRPCServerSessionListener;
import com.mitavio.lang.Invoker;
import com.mitavio.lang.ObjectUtil;
import com.mitavio.util.NazcaFormater;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Both servlets in Jetty, loaded from the project's web.xml, with the shipped mapping file and
 * the services below.
 */
public class HttpRPCTest {

    /**
     * Nested public classes with implicit public no-arg constructors, as processRequest needs to
     * create one per call.
     */
    public static class Streams {
        public int count(String prefix, InputStream in) throws IOException {
            // For example, prefix "ab" with 1000 streamed bytes gives 2 + 1000 = 1002.
            return prefix.length() + IOUtils.toByteArray(in).length;
        }

        public InputStream echo(String text) {
            return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        }

        public String fail(String message) {
            throw new IllegalStateException(message);
        }
    }

    public static class Recorder implements HttpRPCServerSessionListener {
        /**
         * Synchronized and static because the server calls the listener on its own threads while
         * the test reads the events.
         */
        static List<String> events = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Kept so the test can find the server-side session and invalidate it.
         */
        static String lastId;

        public void onSessionCreate(String curSessionId, Map<String,Object> bindingObj) {
            lastId = curSessionId;
            events.add("create " + bindingObj);
        }

        public void onSessionChged(String curSessionId, Map<String,Object> bindingObj) {
            events.add("change " + bindingObj);
        }

        public void onSessionDestory(String curSessionId, Map<String,Object> bindingObj) {
            events.add("destroy " + bindingObj);
        }
    }

    static Server server;
    static WebAppContext webapp;
    static String cookie;

    @BeforeAll
    static void start() throws Exception {
        Path home = Files.createTempDirectory("httprpc");
        // Changed before server.start() so the copied mapping below sits under the home the server
        // sees.
        System.setProperty("user.home", home.toString());
        Path mapping = Files.createDirectories(home.resolve(".httprpc")).resolve("httprpc.properties");
        Files.copy(Paths.get("src/main/webapp/WEB-INF/httprpc.properties"), mapping);
        // The project's own entries are kept; the two test lines are appended after them.
        Files.write(mapping, ("Streams=" + Streams.class.getName() + "\nlisteners="
                + Recorder.class.getName() + "\n").getBytes(), StandardOpenOption.APPEND);
        // Port 0 lets the system choose a free port, which call reads back from the connector.
        server = new Server(new InetSocketAddress("localhost", 0));
        webapp = new WebAppContext("src/main/webapp", "/");
        // Parent-first loading makes the webapp use the test's own Streams and Recorder classes,
        // so Recorder's static fields are the ones the test asserts on.
        webapp.setParentLoaderPriority(true);
        server.setHandler(webapp);
        server.start();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /**
     * The tail bytes go after the header and become the content of any InputStream parameter. A
     * stored cookie keeps the calls in one HTTP session.
     */
    static HttpURLConnection call(String path, String service, String method, Class[] types,
            Class returnType, Object[] args, Map<String,Object> binding, byte... tail) throws IOException {
        Invoker invoker = new Invoker();
        invoker.setClazz(service);
        invoker.setMethod(method);
        byte[] header = ObjectUtil.object2ByteArray(
                new Object[] {invoker, types, returnType, args, binding});
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        con.setDoOutput(true);
        if (cookie != null) {
            con.setRequestProperty("Cookie", cookie);
        }
        try (DataOutputStream out = new DataOutputStream(con.getOutputStream())) {
            out.writeInt(header.length);
            out.write(header);
            out.write(tail);
        }
        return con;
    }

    static Object result(HttpURLConnection con, int status) throws Exception {
        assertEquals(status, con.getResponseCode());
        // HttpURLConnection throws from getInputStream on error statuses, so a 500 body is read
        // from the error stream.
        InputStream in = status == 200 ? con.getInputStream() : con.getErrorStream();
        return ObjectUtil.byteArray2Object(IOUtils.toByteArray(in), Serializable.class);
    }

    /**
     * Shortcut for one-argument calls on /rpc that send no session binding.
     */
    static Object call(String service, String method, Class type, Class returnType, Object arg,
            int status) throws Exception {
        return result(call("/rpc", service, method, new Class[] {type}, returnType,
                new Object[] {arg}, null), status);
    }

    @Test
    void callsGoThroughBothServlets() throws Exception {
        // Both the /rpc and /sample paths reach processRequest. The same ID gives male and the
        // birthday 1990-03-07.
        assertEquals(Boolean.TRUE, call("ChineseCitizenIDTool", "getSexFromID", String.class,
                boolean.class, "110105199003071239", 200));
        Object birthday = result(call("/sample", "ChineseCitizenIDTool", "getBirthdayFromID",
                new Class[] {String.class}, Date.class, new Object[] {"110105199003071239"}, null), 200);
        assertEquals(NazcaFormater.parseSimpleDate("1990-03-07"), birthday);
    }

    @Test
    void streamsGoBothWays() throws Exception {
        HttpURLConnection con = call("/rpc", "Streams", "count", new Class[] {String.class,
            InputStream.class}, int.class, new Object[] {"ab", null}, null, new byte[1000]);
        assertEquals(1002, result(con, 200));
        con = call("/rpc", "Streams", "echo", new Class[] {String.class}, InputStream.class,
                new Object[] {"streamed"}, null);
        // A stream return arrives as raw bytes, so it is read as text rather than deserialized.
        assertEquals("streamed", IOUtils.toString(con.getInputStream(), StandardCharsets.UTF_8));
    }

    @Test
    void sessionListenersHearCreateChangeAndDestroy() throws Exception {
        Map<String,Object> a = Collections.<String,Object>singletonMap("user", "a");
        Map<String,Object> b = Collections.<String,Object>singletonMap("user", "b");
        // The sequence a, a, b produces create, then no event for the repeated equal map, then
        // change.
        for (Map<String,Object> binding : Arrays.asList(a, a, b)) {
            HttpURLConnection con = call("/rpc", "Streams", "echo", new Class[] {String.class},
                    InputStream.class, new Object[] {"x"}, binding);
            assertEquals(200, con.getResponseCode());
            if (cookie == null) {
                // Only the name=value part is kept, so later calls join the session the first one
                // created.
                cookie = con.getHeaderField("Set-Cookie").split(";")[0];
            }
        }
        // Cleared so later tests do not send the cookie of the session invalidated next.
        cookie = null;
        // Invalidating unbinds the listener that bindSession attached, and the expected destroy
        // event carries the last map, {user=b}.
        webapp.getSessionHandler().getSession(Recorder.lastId).invalidate();
        assertEquals(Arrays.asList("create {user=a}", "change {user=b}", "destroy {user=b}"),
                Recorder.events);
    }

    @Test
    void failuresComeBackAs500WithTheException() throws Exception {
        // The three cases in turn: an unmapped service, a parameter type no method accepts, and an
        // exception thrown by the service and unwrapped on the server.
        Object unknown = call("NoSuchService", "run", String.class, String.class, "x", 500);
        assertTrue(unknown instanceof ClassNotFoundException);
        Object noMethod = call("Streams", "fail", Integer.class, String.class, 1, 500);
        assertTrue(noMethod instanceof NoSuchMethodException);
        Object thrown = call("Streams", "fail", String.class, String.class, "boom", 500);
        assertTrue(thrown instanceof IllegalStateException);
        assertEquals("boom", ((Exception) thrown).getMessage());
    }
}
