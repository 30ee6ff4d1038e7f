/*
 * Stand-in for the app's web service, which can't be had here: a stand-in, not the real
 * service. It answers the routes the app calls, under any host name (the Host header is ignored),
 * from the data in stubs/service/data/ (see TechpubData):
 *   POST /techpub/FO/scripts/webservice.php  action = checkAuth, listPubs, getUrlDownloadPub, sendContact
 *   GET  /hpress/en/ref/webservice_statistique.html?page=..&id_event=..   (counts the visit)
 *   GET  /hpress/en/ref/webservice_bannieredate.html?login=..&password=.. (the user's event)
 *   GET  /techpub/doc_upl/<file>                                          (a file of data/files/)
 * Logs, in the log directory: requests.log (every request, one line: method, path, ?decoded query,
 * space, decoded form body), contact.log (messages sent), visits.log (statistics visits).
 *
 * Command line (JDK 17, no dependencies):
 *   javac -d /tmp/stubcls stubs/service/java/techpub/stub/*.java
 *   java -cp /tmp/stubcls techpub.stub.TechpubService <port> <keystore.p12> <password> <data dir> <log dir>
 * e.g. java -cp /tmp/stubcls techpub.stub.TechpubService 443 /tmp/stub.p12 changeit stubs/service/data /tmp/stub-logs
 * It listens on 127.0.0.1:<port> with the PKCS12 keystore's key.
 */
package techpub.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TechpubService {

    static final String WEBSERVICE = "/techpub/FO/scripts/webservice.php";
    static final String STATISTICS = "/hpress/en/ref/webservice_statistique.html";
    static final String BANNER = "/hpress/en/ref/webservice_bannieredate.html";
    static final String FILES = "/techpub/doc_upl/";
    static final String FILES_URL = "https://www.northwind-rotorcraft.example" + FILES;
    static final int PAGE_SIZE = 10;

    static final String[] PROFILE_KEYS = {"abonNom", "abonPrenom", "abonSociete", "abonMail", "abonJob",
            "abonActivite", "abonAdresse", "abonCp", "abonVille", "abonState", "abonPays", "abonTel",
            "abonMailing", "abonPiloteLicenceID", "abonPiloteLicenceTypeID", "abonPiloteLicenceAutorite",
            "abonPiloteLicenceProduits", "abonPiloteNotification", "abonComments"};

    private final TechpubData data;
    private final Path logDir;
    private final Map<String, Integer> visits = new ConcurrentHashMap<>();

    TechpubService(TechpubData data, Path logDir) {
        this.data = data;
        this.logDir = logDir;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 5) {
            System.err.println("usage: TechpubService <port> <keystore.p12> <password> <data dir> <log dir>");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        char[] password = args[2].toCharArray();
        Path logDir = Paths.get(args[4]);
        Files.createDirectories(logDir);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(args[1]))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        TechpubService service = new TechpubService(new TechpubData(Paths.get(args[3])), logDir);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", service::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("TechpubService listening on https://127.0.0.1:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            List<String[]> query = parseForm(ex.getRequestURI().getRawQuery());
            List<String[]> body = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String line = ex.getRequestMethod() + " " + path
                    + (query.isEmpty() ? "" : "?" + join(query))
                    + (body.isEmpty() ? "" : " " + join(body));
            log("requests.log", line);

            Map<String, String> params = new LinkedHashMap<>();
            for (String[] kv : query) {
                params.put(kv[0], kv[1]);
            }
            for (String[] kv : body) {
                params.put(kv[0], kv[1]);
            }

            if (path.equals(WEBSERVICE)) {
                send(ex, 200, "application/json; charset=utf-8", webservice(params));
            } else if (path.equals(STATISTICS)) {
                send(ex, 200, "text/html; charset=utf-8", statistics(params));
            } else if (path.equals(BANNER)) {
                send(ex, 200, "text/html; charset=utf-8", banner(params));
            } else if (path.startsWith(FILES)) {
                file(ex, URLDecoder.decode(path.substring(FILES.length()), StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found\n");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "Server error\n");
        } finally {
            ex.close();
        }
    }

    // --- webservice.php ---

    private String webservice(Map<String, String> p) throws IOException {
        String action = p.getOrDefault("action", "");
        switch (action) {
            case "checkAuth":
                return checkAuth(p);
            case "listPubs":
                return listPubs(p);
            case "getUrlDownloadPub":
                return getUrlDownloadPub(p);
            case "sendContact":
                return sendContact(p);
            default:
                return status("00");
        }
    }

    /** "00" when login or password is missing, "01" when they don't match a user, else null. */
    private String authError(Map<String, String> p) {
        String login = p.get("auth_login");
        String password = p.get("auth_password");
        if (login == null || login.isEmpty() || password == null || password.isEmpty()) {
            return "00";
        }
        return data.user(login, password) == null ? "01" : null;
    }

    private String checkAuth(Map<String, String> p) {
        String error = authError(p);
        if (error != null) {
            return status(error);
        }
        Map<String, String> user = data.user(p.get("auth_login"), p.get("auth_password"));
        Json userData = new Json();
        for (String key : PROFILE_KEYS) {
            userData.put(key, user.get(key));
        }
        Json auth = new Json().put("login", user.get("login"));
        Json result = new Json()
                .put("userData", userData)
                .putRaw("rubriques", idRefList(data.rubriques))
                .putRaw("doctypes", idRefList(data.doctypes));
        return new Json().put("status", "10").put("auth", auth).put("data", result).toString();
    }

    private String listPubs(Map<String, String> p) {
        String error = authError(p);
        if (error != null) {
            return status(error);
        }
        String lang = lang(p.get("lang"));
        List<TechpubData.Pub> found = data.search(p, lang);
        int totalPages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(p.getOrDefault("o_page", "1").trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int first = (page - 1) * PAGE_SIZE;
        List<String> items = new ArrayList<>();
        for (int i = first; i < Math.min(found.size(), first + PAGE_SIZE); i++) {
            items.add(item(found.get(i), lang).toString());
        }
        Json pager = new Json()
                .put("currentPage", String.valueOf(page))
                .put("totalPages", String.valueOf(totalPages))
                .put("nbResults", String.valueOf(found.size()))
                .put("perPage", String.valueOf(PAGE_SIZE));
        Json result = new Json()
                .put("pager", pager)
                .putRaw("list", items.isEmpty() ? "false" : "[" + String.join(",", items) + "]");
        return new Json().put("status", "10").put("data", result).toString();
    }

    private Json item(TechpubData.Pub pub, String lang) {
        Json item = new Json()
                .put("news_id", pub.id)
                .put("news_date", String.valueOf(pub.unixSeconds()))
                .put("news_ref", pub.ref)
                .put("nelg_titre", pub.title(lang))
                .put("news_revision", pub.revision)
                .put("nelg_resume", pub.resume)
                .put("vignetteFileName", pub.vignette);
        return item.putRaw("rubriques", rubrRefs(pub))
                .put("nelg_fich1", pub.files[0]).put("nelg_poids1", size(pub, 0))
                .put("nelg_fich2", pub.files[1]).put("nelg_poids2", size(pub, 1))
                .put("nelg_fich3", pub.files[2]).put("nelg_poids3", size(pub, 2))
                .put("nelg_fich4", pub.files[3]).put("nelg_poids4", size(pub, 3));
    }

    private static String size(TechpubData.Pub pub, int slot) {
        return pub.files[slot] == null ? null : String.valueOf(pub.sizes[slot]);
    }

    private String rubrRefs(TechpubData.Pub pub) {
        List<String> refs = new ArrayList<>();
        for (String id : pub.rubriques) {
            refs.add(new Json().put("rubr_ref", data.rubriques.get(id)).toString());
        }
        return "[" + String.join(",", refs) + "]";
    }

    private String getUrlDownloadPub(Map<String, String> p) {
        String error = authError(p);
        if (error != null) {
            return status(error);
        }
        String fileName = p.get("o_file_name");
        String pubId = p.get("o_pub_id");
        if (fileName == null || fileName.isEmpty() || pubId == null || pubId.isEmpty()) {
            return status("00");
        }
        TechpubData.Pub pub = data.pub(pubId);
        if (pub == null) {
            return status("02");
        }
        if (!pub.hasFile(fileName)) {
            return status("03");
        }
        // o_file_id (the slot, 1 to 4, the file stands in) is not checked: the name alone finds the file.
        Json result = new Json().put("url", FILES_URL + fileName);
        return new Json().put("status", "10").put("data", result).toString();
    }

    private String sendContact(Map<String, String> p) throws IOException {
        String error = authError(p);
        if (error != null) {
            return status(error);
        }
        String message = p.get("o_message");
        if (message == null || message.trim().isEmpty()) {
            return status("02");
        }
        log("contact.log", "login=" + oneLine(p.get("auth_login"))
                + "\tcaptcha=" + oneLine(p.get("o_captcha"))
                + "\tdoctype=" + oneLine(p.get("o_doctype_id"))
                + "\trubrique=" + oneLine(p.get("o_rubr_id"))
                + "\tserial=" + oneLine(p.get("o_serial"))
                + "\trecipient=" + oneLine(p.get("o_recipient_id"))
                + "\tmessage=" + oneLine(message));
        return status("10");
    }

    // --- the two /hpress/ pages ---

    private String statistics(Map<String, String> p) throws IOException {
        String page = p.getOrDefault("page", "");
        String event = p.getOrDefault("id_event", "");
        int count = visits.merge(page, 1, Integer::sum);
        log("visits.log", "page=" + oneLine(page) + "\tid_event=" + oneLine(event) + "\tcount=" + count);
        return "ok " + count + "\n";
    }

    private String banner(Map<String, String> p) {
        Map<String, String> user = data.users.get(p.getOrDefault("login", ""));
        if (user == null) {
            return "<!-- webservice_bannieredate -->\n" + new Json().put("error", "user_non_existant") + "\n";
        }
        Map<String, String> event = data.events.get(user.get("event"));
        Json json = new Json();
        for (String key : new String[] {"nom_evenement", "date_evenement", "lieu_evenement", "date_begin", "date_end"}) {
            json.put(key, event == null ? "" : event.get(key));
        }
        return "<!-- webservice_bannieredate -->\n" + json + "\n";
    }

    // --- /techpub/doc_upl/ ---

    private void file(HttpExchange ex, String name) throws IOException {
        Path file = data.filesDir.resolve(name).normalize();
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")
                || !file.getParent().equals(data.filesDir.normalize()) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found\n");
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".pdf") ? "application/pdf"
                : lower.endsWith(".zip") ? "application/zip"
                : lower.endsWith(".txt") ? "text/plain; charset=utf-8"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    // --- helpers ---

    private static String lang(String lang) {
        if (lang != null && lang.toLowerCase().startsWith("fr")) {
            return "fr";
        }
        if (lang != null && lang.toLowerCase().startsWith("de")) {
            return "de";
        }
        return "en";
    }

    private static String status(String status) {
        return new Json().put("status", status).toString();
    }

    private static String idRefList(Map<String, String> idToRef) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, String> e : idToRef.entrySet()) {
            list.add(new Json().put("id", e.getKey()).put("ref", e.getValue()).toString());
        }
        return "[" + String.join(",", list) + "]";
    }

    /** Decodes a form-encoded text (key=value&...) into pairs, in order. */
    static List<String[]> parseForm(String text) {
        List<String[]> pairs = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return pairs;
        }
        for (String part : text.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            pairs.add(new String[] {decode(key), decode(value)});
        }
        return pairs;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String join(List<String[]> pairs) {
        List<String> parts = new ArrayList<>();
        for (String[] kv : pairs) {
            parts.add(oneLine(kv[0]) + "=" + oneLine(kv[1]));
        }
        return String.join("&", parts);
    }

    /** Keeps a value on one log line: backslash, tab, CR and LF are written as \\, \t, \r, \n. */
    private static String oneLine(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\r", "\\r").replace("\n", "\\n");
    }

    /** Appends one line to a log file, which is closed (so flushed) at once. */
    private synchronized void log(String name, String line) throws IOException {
        Files.writeString(logDir.resolve(name), line + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A JSON object written by hand: string values (null gives null), nested objects, or raw JSON. */
    static final class Json {
        private final StringBuilder sb = new StringBuilder();

        Json put(String key, String value) {
            return putRaw(key, value == null ? "null" : quote(value));
        }

        Json put(String key, Json value) {
            return putRaw(key, value.toString());
        }

        Json putRaw(String key, String json) {
            sb.append(sb.length() == 0 ? "" : ",").append(quote(key)).append(':').append(json);
            return this;
        }

        @Override
        public String toString() {
            return "{" + sb + "}";
        }

        static String quote(String s) {
            StringBuilder out = new StringBuilder("\"");
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': out.append("\\\""); break;
                    case '\\': out.append("\\\\"); break;
                    case '\n': out.append("\\n"); break;
                    case '\r': out.append("\\r"); break;
                    case '\t': out.append("\\t"); break;
                    case '\b': out.append("\\b"); break;
                    case '\f': out.append("\\f"); break;
                    default:
                        if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                            out.append(String.format("\\u%04x", (int) c));
                        } else {
                            out.append(c);
                        }
                }
            }
            return out.append('"').toString();
        }
    }
}
