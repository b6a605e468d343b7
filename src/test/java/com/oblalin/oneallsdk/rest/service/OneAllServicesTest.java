/*
 * Starts a JDK HttpServer on a loopback port with three contexts that answer fixed JSON, points a
 * Retrofit RestAdapter at it, then calls ProviderService, ConnectionService and UserService
 * through call(). Each call is checked twice: once through the model Gson filled, and once through
 * what answer() recorded about the request. The map seen is shared between the two threads, and
 * each exchange overwrites its request, auth and body keys, so each check on seen must come after
 * its own call and before the next one. The last answer is also written out and read back with
 * Java serialization.
 */
package com.oblalin.oneallsdk.rest.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.oblalin.oneallsdk.rest.models.NativeLoginRequest;
import com.oblalin.oneallsdk.rest.models.ResponseConnection;
import com.oblalin.oneallsdk.rest.models.ResponseProvidersList;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.talmevia.gameinformer.AppRunner;

/**
 * J31: the oneall services called through a Retrofit 1.9 RestAdapter against a local HTTP server
 * answering in the JSON shape the models describe; the answers come back as filled models.
 */
@RunWith(RobolectricTestRunner.class)
public class OneAllServicesTest {

    /**
     * Served for both /connection/ and /users.json, so assertConnection expects the same values
     * from both calls. Its top level holds status and data, unlike the providers answer, which
     * nests everything under response.
     */
    private static final String CONNECTION = "{\"status\":{\"code\":200,\"flag\":\"success\",\"info\":\"ok\"},"
            + "\"data\":{\"connection\":{\"plugin\":\"social_login\",\"date\":\"Mon, 02 Jan 2017\",\"connectionToken\":\"ct-1\"},"
            + "\"user\":{\"uuid\":\"u-1\",\"userToken\":\"ut-1\",\"identity\":{\"identityToken\":\"it-1\",\"provider\":\"facebook\","
            + "\"id\":\"42\",\"displayName\":\"Игрок\",\"thumbnailUrl\":\"http://127.0.0.1/t.png\","
            + "\"emails\":[{\"value\":\"player@example.com\"}]}}}}";

    private HttpServer server;
    /**
     * A concurrent map, because answer() writes it on the server's thread while the test thread
     * reads it.
     */
    private final Map<String, String> seen = new ConcurrentHashMap<>();
    private RestAdapter adapter;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; getAddress().getPort() then reads the chosen
        // port into the endpoint.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/providers.json", ex -> answer(ex, "{\"response\":{\"request\":{\"resource\":\"/providers.json\","
                + "\"status\":{\"code\":200,\"flag\":\"success\",\"info\":\"ok\"},\"date\":\"2017-01-02T10:00:00Z\"},"
                + "\"result\":{\"data\":{\"providers\":{\"entries\":[{\"name\":\"Facebook\",\"key\":\"facebook\"},"
                + "{\"name\":\"Google\",\"key\":\"google\"}]}}}}}"));
        // HttpServer contexts match by path prefix, so this one answers /connection/ct-1.json and
        // any other token.
        server.createContext("/connection/", ex -> answer(ex, CONNECTION));
        server.createContext("/users.json", ex -> answer(ex, CONNECTION));
        server.start();
        adapter = new RestAdapter.Builder()
                .setEndpoint("http://127.0.0.1:" + server.getAddress().getPort()).build();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once; startServer makes a new server before every
        // test.
        server.stop(0);
    }

    @Test
    public void servicesReturnFilledModels() throws Exception {
        ResponseProvidersList providers = call(cb -> adapter.create(ProviderService.class).listProviders(cb));
        // Entries keep the order of the JSON array: index 0 is facebook, index 1 is Google.
        assertEquals("GET /providers.json", seen.get("request"));
        assertEquals(Integer.valueOf(200), providers.response.request.status.code);
        assertNotNull(providers.response.request.date);
        assertEquals(2, providers.response.result.data.providers.entries.size());
        assertEquals("facebook", providers.response.result.data.providers.entries.get(0).key);
        assertEquals("Google", providers.response.result.data.providers.entries.get(1).name);

        ResponseConnection connection = call(cb -> adapter.create(ConnectionService.class).info("Basic a2V5", "ct-1", cb));
        assertEquals("GET /connection/ct-1.json", seen.get("request"));
        // answer() stores the Authorization header, or "" when it is absent, so this shows that
        // the first argument of info is sent as that header.
        assertEquals("Basic a2V5", seen.get("auth"));
        assertConnection(connection);

        ResponseConnection user = call(cb -> adapter.create(UserService.class)
                .info(new NativeLoginRequest("facebook", "fb-token", "fb-secret"), cb));
        assertEquals("PUT /users.json", seen.get("request"));
        // Checks the PUT body Gson built from NativeLoginRequest. The three constructor arguments
        // become the source key, the access token key and the secret.
        assertTrue(seen.get("body"), seen.get("body").contains("{\"request\":{\"user\":{\"action\":\"import_from_access_token\","
                + "\"identity\":{\"source\":{\"key\":\"facebook\",\"accessToken\":{\"key\":\"fb-token\",\"secret\":\"fb-secret\"}}}}}}"));
        assertConnection(user);

        // the answer goes into an Intent or Bundle as Serializable, and comes back whole
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Throws NotSerializableException if any object reachable from the answer is not
        // Serializable. Non-static inner models such as User.Identity also write their enclosing
        // instance.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(user);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertConnection((ResponseConnection) in.readObject());
        }
    }

    private static void assertConnection(ResponseConnection r) {
        assertEquals("success", r.status.flag);
        assertEquals("ct-1", r.data.connection.connectionToken);
        assertEquals("ut-1", r.data.user.userToken);
        assertEquals("Игрок", r.data.user.identity.displayName);
        assertEquals("player@example.com", r.data.user.identity.emails.get(0).value);
    }

    /**
     * Records the request first, then sends headers with the exact body length, and only then
     * writes the body; the response body must not be written before sendResponseHeaders.
     */
    private void answer(HttpExchange ex, String json) throws java.io.IOException {
        seen.put("request", ex.getRequestMethod() + " " + ex.getRequestURI());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        seen.put("auth", auth == null ? "" : auth);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            // InputStream.transferTo needs Java 9 or later.
            in.transferTo(body);
        }
        seen.put("body", body.toString("UTF-8"));
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Makes an asynchronous call, as the app would, and waits on the main looper for its answer. */
    @SuppressWarnings("unchecked")
    private static <T> T call(java.util.function.Consumer<Callback<T>> request) {
        // A one-element array lets the anonymous callback store a value that this method reads. It
        // stays null until success or failure runs.
        Object[] result = new Object[1];
        request.accept(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                result[0] = t;
            }

            @Override
            public void failure(RetrofitError error) {
                result[0] = error;
            }
        });
        // Fails the test if neither callback has run within the limit of 10000 given to
        // AppRunner.waitFor.
        assertTrue(AppRunner.waitFor(() -> result[0] != null, 10000));
        // A failure is rethrown here, so the test reports the RetrofitError itself rather than a
        // ClassCastException in the caller.
        if (result[0] instanceof RetrofitError) {
            throw (RetrofitError) result[0];
        }
        return (T) result[0];
    }
}
