/*
 * Stand-in for the tone analysis service that GetToneByWebServiceTask posts to, which these
 * machines cannot reach. A small HTTP server on loopback: it takes the posted plain text and
 * answers the JSON the task reads (document_tone.tone_categories: emotion, language, social; each
 * tone with score and tone_name), with scores computed from the words of the text.
 * Start: java -cp target/test-classes stubs.ToneServer <port>
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ToneServer {

    // per tone: its name, then the words that raise it; a social tone also has a list, headed "less",
    // of the words that lower it
    static final String[][] EMOTION = {
            {"Anger", "anger", "angry", "rage", "fury", "hate", "fight", "burn", "storm"},
            {"Disgust", "disgust", "foul", "rotten", "vile", "sick", "filth", "stench"},
            {"Fear", "fear", "afraid", "dread", "terror", "dark", "shadow", "tremble", "scream"},
            {"Joy", "joy", "happy", "love", "laugh", "bright", "sun", "delight", "sweet", "sings", "warm", "hope"},
            {"Sadness", "sad", "grief", "tears", "alone", "death", "lost", "sorrow", "cold", "weep", "grave"}};
    static final String[][] LANGUAGE = {
            {"Analytical", "because", "therefore", "reason", "think", "thus", "since", "cause", "measure"},
            {"Confident", "will", "must", "certainly", "sure", "know", "always", "never", "shall"},
            {"Tentative", "maybe", "perhaps", "might", "could", "seem", "possibly", "wonder", "if"}};
    static final String[][][] SOCIAL = {
            {{"Openness", "imagine", "dream", "wonder", "strange", "new", "art", "curious", "wild"},
                    {"less", "usual", "same", "plain", "habit", "old"}},
            {{"Conscientiousness", "work", "plan", "duty", "careful", "order", "kept", "task"},
                    {"less", "idle", "careless", "wander", "drift", "lazy"}},
            {{"Extraversion", "we", "friends", "party", "laugh", "sings", "dance", "together", "loud"},
                    {"less", "alone", "quiet", "silent", "lonely", "apart"}},
            {{"Agreeableness", "love", "kind", "gentle", "warm", "sweet", "share", "help", "friends"},
                    {"less", "hate", "cruel", "cold", "fight", "rage", "bitter"}},
            {{"Emotional Range", "tears", "rage", "fear", "trembling", "storm", "grief", "scream"},
                    {"less", "calm", "still", "peace", "gentle", "quiet", "rest"}}};

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] answer = analyze(read(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Tone server on http://127.0.0.1:" + server.getAddress().getPort() + "/tone");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }

    static String analyze(String text) {
        String[] words = text.toLowerCase(Locale.ROOT).split("[^\\p{L}']+");
        int count = Math.max(1, words.length);
        StringBuilder json = new StringBuilder("{\"document_tone\":{\"tone_categories\":[");
        category(json, "emotion_tone", EMOTION, words, count);
        json.append(',');
        category(json, "language_tone", LANGUAGE, words, count);
        json.append(",{\"category_id\":\"social_tone\",\"tones\":[");
        for (int i = 0; i < SOCIAL.length; i++) {
            // a trait starts at 0.5 and moves with its words
            double score = 0.5 + 2.0 * (hits(words, SOCIAL[i][0]) - hits(words, SOCIAL[i][1])) / count;
            tone(json.append(i > 0 ? "," : ""), SOCIAL[i][0][0], score);
        }
        return json.append("]}]}}").toString();
    }

    private static void category(StringBuilder json, String id, String[][] tones, String[] words, int count) {
        json.append("{\"category_id\":\"").append(id).append("\",\"tones\":[");
        for (int i = 0; i < tones.length; i++) {
            // a quarter of the words in a tone's list is the full score
            tone(json.append(i > 0 ? "," : ""), tones[i][0], 4.0 * hits(words, tones[i]) / count);
        }
        json.append("]}");
    }

    private static void tone(StringBuilder json, String name, double score) {
        score = Math.max(0, Math.min(1, score));
        json.append(String.format(Locale.ROOT, "{\"score\":%.3f,\"tone_id\":\"%s\",\"tone_name\":\"%s\"}",
                score, name.toLowerCase(Locale.ROOT).replace(' ', '_'), name));
    }

    // the words of the text in the list, the list's first entry (the tone's name) left out
    private static int hits(String[] words, String[] list) {
        Set<String> wanted = new HashSet<>(Arrays.asList(list).subList(1, list.length));
        int hits = 0;
        for (String word : words)
            if (wanted.contains(word))
                hits++;
        return hits;
    }
}
