package org.example.webstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's web servers (the remote config and the apps list): serves a folder's
 * files over HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443, a missing file answering 404. The
 * HTTPS key is the one in the trust store that -Djavax.net.ssl.trustStore names (stubs/webserver.p12),
 * so the JVM that trusts it is served with it; -Djdk.net.hosts.file points the app's host names here.
 * TLS comes from the JVM's first provider: under Robolectric that is Conscrypt, beside which the
 * JDK's own TLS server fails to start its handshake.
 */
public class WebServerStandIn {

    private final HttpServer http;
    private final HttpsServer https;

    public WebServerStandIn(Path served) throws Exception {
        Path folder = served.toAbsolutePath().normalize();
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        http.createContext("/", exchange -> serve(folder, exchange));
        https.createContext("/", exchange -> serve(folder, exchange));
        http.start();
        https.start();
    }

    static void serve(Path folder, HttpExchange exchange) throws IOException {
        Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        byte[] body = file.startsWith(folder) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        String name = file.toString();
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /** Closes both ports at once. */
    public void stop() {
        http.stop(0);
        https.stop(0);
    }
}
