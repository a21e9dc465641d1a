/*
 * Stand-in, on this machine, for the outside servers that the app reaches through its settings
 * (res/values/strings.xml). JDK only: start it alone with
 *   java stubs/server/stubserver/StubServer.java [port] [data folder]
 * or in-process with new StubServer(dataFolder, port). It serves:
 *   /api/...              the app's API behind API Gateway: the radios of radios.json, and the
 *                         listeners, likes and music requests it receives, kept in memory
 *   /cognito-identity     Cognito identity pool: anonymous identities and credentials
 *   /cognito-idp          Cognito user pool: sign-up (the confirmation code is printed), confirm
 *                         sign-up and USER_PASSWORD_AUTH sign-in, users kept in memory
 *   /rds/{radio}          now playing: the song of playlist.txt that the clock points at
 *   /rss/{radio}          the news feed, feed.xml
 *   /media/.../{file}     the images, stream and pages named in the data, from media/
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.LongSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {

    public static final long SONG_MILLIS = 180_000;

    public static class User {
        public String password;
        public String phone;
        public String code;
        public boolean confirmed;
    }

    public final Map<String, String> listeners = new ConcurrentHashMap<>();
    public final List<String> likes = new CopyOnWriteArrayList<>();
    public final List<String> musicRequests = new CopyOnWriteArrayList<>();
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public volatile String radios;
    /**
     * The status that likes and music requests are answered with.
     */
    public volatile String status = "success";
    public volatile LongSupplier clock = System::currentTimeMillis;

    private final Path data;
    private final List<String[]> playlist;
    private final HttpServer server;
    private final Random random = new Random();

    public StubServer(Path data, int port) throws IOException {
        this.data = data;
        radios = Files.readString(data.resolve("radios.json"));
        playlist = Files.readAllLines(data.resolve("playlist.txt")).stream()
                .filter(line -> !line.isBlank()).map(line -> line.split(";")).collect(Collectors.toList());
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new StubServer(Paths.get(args.length > 1 ? args[1] : "stubs/data"), port);
        System.out.println("Stub server on http://localhost:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String target = String.valueOf(exchange.getRequestHeaders().getFirst("X-Amz-Target"));
        String section = path.length > 1 ? path[1] : "";
        // Nothing here reads the request's signature or its x-api-key header, so calls that API
        // Gateway would refuse when it is set to require them still get answers.
        if (section.equals("api")) {
            api(exchange, method, path, body);
        } else if (section.equals("cognito-identity")) {
            identity(exchange, target, body);
        } else if (section.equals("cognito-idp")) {
            userPool(exchange, target, body);
        } else if (section.equals("rds")) {
            String[] song = playlist.get((int) (clock.getAsLong() / SONG_MILLIS % playlist.size()));
            send(exchange, 200, "{\"musicaPlay\":{\"titulo\":\"" + song[0] + "\",\"interprete\":\"" + song[1] + "\"}}");
        } else if (section.equals("rss")) {
            sendFile(exchange, data.resolve("feed.xml"));
        } else if (section.equals("media")) {
            sendFile(exchange, data.resolve("media").resolve(path[path.length - 1]));
        } else {
            send(exchange, 404, "{\"message\":\"not found\"}");
        }
    }

    private void api(HttpExchange exchange, String method, String[] path, String body) throws IOException {
        String route = method + " " + String.join("/", java.util.Arrays.copyOfRange(path, 2, path.length));
        if (route.equals("GET radios")) {
            send(exchange, 200, radios);
        } else if (route.equals("PUT listeners") || route.equals("POST listeners")) {
            String id = field(body, "id");
            if (id == null) {
                send(exchange, 400, "{\"message\":\"id is required\"}");
                return;
            }
            listeners.put(id, body);
            send(exchange, 200, "{}");
        } else if (route.startsWith("GET listeners/")) {
            String listener = listeners.get(path[path.length - 1]);
            send(exchange, listener == null ? 404 : 200, listener == null ? "{\"message\":\"not found\"}" : listener);
        } else if (route.endsWith("/favorite-song") || route.endsWith("/music-request")) {
            if (field(body, "nameMusic") == null || field(body, "id") == null) {
                send(exchange, 400, "{\"status\":\"error\"}");
                return;
            }
            (route.endsWith("/favorite-song") ? likes : musicRequests).add(body);
            send(exchange, 200, "{\"status\":\"" + status + "\"}");
        } else {
            send(exchange, 404, "{\"message\":\"not found\"}");
        }
    }

    private void identity(HttpExchange exchange, String target, String body) throws IOException {
        if (target.endsWith(".GetId")) {
            // The body and any Logins in it are ignored, so every GetId gives a new identity;
            // Cognito gives back the same identity for the same linked login.
            send(exchange, 200, "{\"IdentityId\":\"us-east-1:" + UUID.randomUUID() + "\"}");
        } else {
            // Every target other than GetId gets these credentials, including targets Cognito does
            // not have, which Cognito answers with an error. The keys are random UUIDs that no AWS
            // service would accept.
            send(exchange, 200, "{\"IdentityId\":\"" + field(body, "IdentityId") + "\",\"Credentials\":{"
                    + "\"AccessKeyId\":\"" + UUID.randomUUID() + "\",\"SecretKey\":\"" + UUID.randomUUID()
                    + "\",\"SessionToken\":\"" + UUID.randomUUID() + "\",\"Expiration\":"
                    + (System.currentTimeMillis() / 1000 + 3600) + "}}");
        }
    }

    private void userPool(HttpExchange exchange, String target, String body) throws IOException {
        // No ClientId is read, whereas a Cognito user pool rejects an unknown app client.
        String username = field(body, target.endsWith(".InitiateAuth") ? "USERNAME" : "Username");
        User user = username == null ? null : users.get(username);
        if (target.endsWith(".SignUp")) {
            if (user != null) {
                awsError(exchange, "UsernameExistsException", "User already exists");
                return;
            }
            user = new User();
            // The password is stored as sent and never checked against a password policy, whereas
            // Cognito rejects a weak password with InvalidPasswordException.
            user.password = field(body, "Password");
            Matcher phone = Pattern.compile("\"Name\":\"phone_number\",\"Value\":\"([^\"]*)\"").matcher(body);
            user.phone = phone.find() ? phone.group(1) : null;
            user.code = String.format("%06d", random.nextInt(1_000_000));
            users.put(username, user);
            System.out.println("Confirmation code for " + username + ": " + user.code);
            send(exchange, 200, "{\"UserConfirmed\":false,\"UserSub\":\"" + UUID.randomUUID()
                    + "\",\"CodeDeliveryDetails\":{\"Destination\":\"" + username + "\",\"DeliveryMedium\":\"EMAIL\",\"AttributeName\":\"email\"}}");
        } else if (user == null) {
            awsError(exchange, "UserNotFoundException", "User does not exist.");
        } else if (target.endsWith(".ConfirmSignUp")) {
            // A user who is already confirmed can confirm again with the same code, whereas
            // Cognito refuses that with NotAuthorizedException.
            if (!user.code.equals(field(body, "ConfirmationCode"))) {
                awsError(exchange, "CodeMismatchException", "Invalid verification code provided, please try again.");
                return;
            }
            user.confirmed = true;
            send(exchange, 200, "{}");
        } else if (target.endsWith(".InitiateAuth") && user.password.equals(field(body, "PASSWORD"))) {
            if (!user.confirmed) {
                awsError(exchange, "UserNotConfirmedException", "User is not confirmed.");
                return;
            }
            send(exchange, 200, "{\"ChallengeParameters\":{},\"AuthenticationResult\":{\"AccessToken\":\"" + token(username, "access")
                    + "\",\"IdToken\":\"" + token(username, "id") + "\",\"RefreshToken\":\"" + UUID.randomUUID()
                    + "\",\"ExpiresIn\":3600,\"TokenType\":\"Bearer\"}}");
        } else {
            awsError(exchange, "NotAuthorizedException", "Incorrect username or password.");
        }
    }

    /**
     * A JWT as Cognito's are shaped (header, claims, signature); its signature is not checked.
     */
    private static String token(String username, String use) {
        long now = System.currentTimeMillis() / 1000;
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        return base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(("{\"sub\":\"" + username + "\",\"username\":\"" + username + "\",\"email\":\"" + username
                + "\",\"token_use\":\"" + use + "\",\"iat\":" + now + ",\"exp\":" + (now + 3600) + "}").getBytes(StandardCharsets.UTF_8))
                + "." + base64.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The first string value of this field in a JSON text, or null.
     */
    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static void awsError(HttpExchange exchange, String type, String message) throws IOException {
        exchange.getResponseHeaders().add("x-amzn-ErrorType", type);
        send(exchange, 400, "{\"__type\":\"" + type + "\",\"message\":\"" + message + "\"}");
    }

    private static void sendFile(HttpExchange exchange, Path file) throws IOException {
        if (Files.isRegularFile(file)) {
            send(exchange, 200, Files.readAllBytes(file));
        } else {
            send(exchange, 404, "{\"message\":\"not found\"}");
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
