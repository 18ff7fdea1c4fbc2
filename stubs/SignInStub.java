// Stand-in for the Microsoft sign-in service, for local runs and tests only.
// Run: java stubs/SignInStub.java PORT   (JDK only, no dependencies)
//   GET /keys               answers the JWKS holding the RSA public key made at start.
//   GET /token?email=ADDR   answers (text/plain) a JWT signed RS256 for ADDR, valid one hour;
//                           400 when email is missing.
//   GET /                   answers 200 (health).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Executors;

public class SignInStub {

    private static final String KID = "stub-key-1";
    private static final Base64.Encoder B64 = Base64.getUrlEncoder().withoutPadding();

    private static KeyPair keys;
    private static int port;

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java stubs/SignInStub.java PORT");
            System.exit(2);
        }
        port = Integer.parseInt(args[0]);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", SignInStub::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("SignInStub listening on port " + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/keys")) {
                RSAPublicKey pub = (RSAPublicKey) keys.getPublic();
                send(exchange, 200, "application/json", "{\"keys\":[{\"kty\":\"RSA\",\"use\":\"sig\",\"alg\":\"RS256\",\"kid\":\""
                        + KID + "\",\"n\":\"" + b64(pub.getModulus()) + "\",\"e\":\"" + b64(pub.getPublicExponent()) + "\"}]}");
            } else if (path.equals("/token")) {
                String email = param(exchange.getRequestURI().getRawQuery(), "email");
                if (email == null || email.isBlank()) {
                    send(exchange, 400, "application/json", "{\"error\":\"email is required\"}");
                } else {
                    send(exchange, 200, "text/plain", token(email));
                }
            } else if (path.equals("/")) {
                send(exchange, 200, "application/json", "{\"status\":\"UP\"}");
            } else {
                send(exchange, 404, "application/json", "{\"error\":\"not found\"}");
            }
        }
    }

    static String token(String email) throws IOException {
        long now = System.currentTimeMillis() / 1000L;
        String e = "\"" + email.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        String header = "{\"alg\":\"RS256\",\"typ\":\"JWT\",\"kid\":\"" + KID + "\"}";
        String claims = "{\"iss\":\"http://localhost:" + port + "\",\"sub\":" + e + ",\"aud\":\"ps-app\",\"email\":" + e
                + ",\"preferred_username\":" + e + ",\"iat\":" + now + ",\"nbf\":" + now + ",\"exp\":" + (now + 3600) + "}";
        String input = B64.encodeToString(header.getBytes(StandardCharsets.UTF_8)) + "."
                + B64.encodeToString(claims.getBytes(StandardCharsets.UTF_8));
        try {
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(keys.getPrivate());
            signer.update(input.getBytes(StandardCharsets.US_ASCII));
            return input + "." + B64.encodeToString(signer.sign());
        } catch (GeneralSecurityException ex) {
            throw new IOException(ex);
        }
    }

    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** Unsigned big-endian bytes (no leading 0x00), base64url without padding. */
    private static String b64(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return B64.encodeToString(bytes.length > 1 && bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
