/*
 * Stand-in for the online translation and speech services, on this machine. The app names its
 * hosts (http://translate.google.com/...); point the JVM's http.proxyHost/http.proxyPort here.
 * /translate_a/single translates with the word list stubs/words.txt, longest match first;
 * /translate_tts hands the text to Debian's espeak-ng and answers the WAV it writes.
 * By hand, from the project folder: java stubs/server/standin/ServiceStandIn.java PORT
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Loads the tab-separated word list into one map per direction, with English keys lower-cased,
 * then answers two HTTP paths on the loopback address until stop is called; port 0 lets the system
 * pick a free port, which port() then reports.
 */
public class ServiceStandIn {

    private final Map<String, String> zhEn = new HashMap<>(), enZh = new HashMap<>();
    private final HttpServer server;

    public ServiceStandIn(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/words.txt"), UTF_8)) {
            String[] pair = line.split("\t");
            zhEn.put(pair[0], pair[1]);
            enZh.put(pair[1].toLowerCase(Locale.ROOT), pair[0]);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/translate_a/single", this::translate);
        server.createContext("/translate_tts", this::speak);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Stand-in on port " + new ServiceStandIn(Integer.parseInt(args[0])).port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    /** Answers [[[piece], ...], null, sl]: one segment a known word; none when no word is known. */
    private void translate(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        boolean fromChinese = params.get("sl").startsWith("zh");
        Map<String, String> words = fromChinese ? zhEn : enZh;
        String text = params.get("q");
        StringBuilder segments = new StringBuilder();
        // Each position takes the longest listed word found there (whole words only for English)
        // and skips characters that match none, so unknown words vanish from the answer, whereas
        // Google Translate translates the whole text, unknown words included.
        for (int i = 0; i < text.length(); ) {
            String hit = null;
            for (String word : words.keySet()) {
                if ((hit == null || word.length() > hit.length())
                        && text.regionMatches(true, i, word, 0, word.length())
                        && (fromChinese || standsAlone(text, i, i + word.length()))) {
                    hit = word;
                }
            }
            if (hit == null) {
                i++;
                continue;
            }
            String piece = (fromChinese && segments.length() > 0 ? " " : "") + words.get(hit);
            segments.append(segments.length() > 0 ? "," : "").append("[\"").append(piece).append("\"]");
            i += hit.length();
        }
        reply(exchange, 200, "application/json",
                ("[[" + segments + "],null,\"" + params.get("sl") + "\"]").getBytes(UTF_8));
    }

    private static boolean standsAlone(String text, int start, int end) {
        return (start == 0 || !Character.isLetter(text.charAt(start - 1)))
                && (end == text.length() || !Character.isLetter(text.charAt(end)));
    }

    /** Answers the WAV that espeak-ng speaks; empty text or a language it lacks is a 400. */
    private void speak(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        String lang = params.get("tl").toLowerCase(Locale.ROOT);
        File wav = File.createTempFile("tts", ".wav");
        try {
            Process espeak = new ProcessBuilder("espeak-ng", "-v", lang.startsWith("zh") ? "cmn" : lang,
                    "-w", wav.getPath(), "--stdin").redirectErrorStream(true).start();
            try (OutputStream in = espeak.getOutputStream()) {
                in.write(params.get("q").getBytes(UTF_8));
            }
            while (espeak.getInputStream().read() != -1) {
                // espeak-ng's own messages are not needed
            }
            if (params.get("q").trim().isEmpty() || espeak.waitFor() != 0) {
                reply(exchange, 400, "text/plain", "no speech".getBytes(UTF_8));
            } else {
                reply(exchange, 200, "audio/wav", Files.readAllBytes(wav.toPath()));
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            wav.delete();
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
