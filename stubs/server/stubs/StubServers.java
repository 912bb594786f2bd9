// Stand-ins for the servers the app talks to, on this machine (the hosts file given to the JVM sends
// maps.googleapis.com and ads-host.example to 127.0.0.1; the build makes the certificate):
// - a small replacement of the Places web service (https, port 443): place autocomplete and geocode
//   by place_id, answered from places.tsv beside this file (place_id, description, lat, lng);
// - a plain stand-in of the promotion (ad) server (http, port 80): one promotion and its image.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {
    static final String DIR = "stubs/server/";
    static final String PROMOTED_PACKAGE = "com.example.promoted.app";
    private static HttpsServer places;
    private static HttpServer promotions;

    /**
     * Starts both servers unless they already run (in this class loader or another one).
     */
    public static synchronized void start() throws Exception {
        if (places != null) {
            return;
        }
        try {
            places = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            promotions = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException e) {
            stop();
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        places.setHttpsConfigurator(new HttpsConfigurator(ssl));
        places.createContext("/maps/api/place/autocomplete/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String input = param(exchange, "input").toLowerCase(Locale.ROOT);
                StringBuilder json = new StringBuilder("{\"predictions\":[");
                for (String[] place : readPlaces()) {
                    // An empty or absent input matches every place here, whereas the real Places
                    // service answers a request without input with INVALID_REQUEST.
                    if (place[1].toLowerCase(Locale.ROOT).contains(input)) {
                        json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                                .append("{\"description\":\"").append(place[1])
                                .append("\",\"place_id\":\"").append(place[0]).append("\"}");
                    }
                }
                // The status is OK even with no predictions, where the real service says
                // ZERO_RESULTS, and no key is required, unlike the real service, which answers
                // REQUEST_DENIED without one.
                send(exchange, "application/json", json.append("],\"status\":\"OK\"}").toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        places.createContext("/maps/api/geocode/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The service is asked with GET only.
                if (!exchange.getRequestMethod().equals("GET")) {
                    exchange.sendResponseHeaders(405, -1);
                    exchange.close();
                    return;
                }
                String placeId = param(exchange, "place_id");
                String results = "";
                for (String[] place : readPlaces()) {
                    if (place[0].equals(placeId)) {
                        // Each result holds only formatted_address, geometry.location and
                        // place_id, while the real geocoder also returns fields such as
                        // address_components and types.
                        results = "{\"formatted_address\":\"" + place[1] + "\",\"geometry\":{\"location\":{\"lat\":"
                                + place[2] + ",\"lng\":" + place[3] + "}},\"place_id\":\"" + place[0] + "\"}";
                    }
                }
                String status = results.isEmpty() ? "ZERO_RESULTS" : "OK";
                send(exchange, "application/json",
                        ("{\"results\":[" + results + "],\"status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8));
            }
        });
        promotions.createContext("/promotions/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (exchange.getRequestURI().getPath().endsWith(".png")) {
                    send(exchange, "image/png", Files.readAllBytes(Paths.get(DIR + "promotion.png")));
                } else {
                    send(exchange, "application/json", ("{\"data\":{\"image\":\"promotion.png\",\"url\":\""
                            + PROMOTED_PACKAGE + "\"}}").getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        places.start();
        promotions.start();
    }

    public static synchronized void stop() {
        if (places != null) {
            places.stop(0);
        }
        if (promotions != null) {
            promotions.stop(0);
        }
        places = null;
        promotions = null;
    }

    static List<String[]> readPlaces() throws IOException {
        List<String[]> places = new java.util.ArrayList<String[]>();
        for (String line : Files.readAllLines(Paths.get(DIR + "places.tsv"), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                places.add(line.split("\t"));
            }
        }
        return places;
    }

    static String param(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
