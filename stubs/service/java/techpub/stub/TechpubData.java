/*
 * Stand-in data for the test web service (see TechpubService): it stands in for the real
 * service's subscriber and publication database, which can't be had here. It reads the small
 * tab-separated files in stubs/service/data/ and answers the searches listPubs makes.
 */
package techpub.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TechpubData {

    /** One publication of pubs.tsv. A file slot without a file holds null. */
    static final class Pub {
        String id;
        int ageDays;
        String ref;
        String doctype;
        List<String> rubriques;
        String audience;
        String ata;
        String revision;
        String vignette;
        Map<String, String> titles = new LinkedHashMap<>();
        String resume;
        String[] files = new String[4];
        long[] sizes = new long[4];

        LocalDate date() {
            return LocalDate.now(ZoneOffset.UTC).minusDays(ageDays);
        }

        /** Unix seconds of 12:00 UTC on the publication day. */
        long unixSeconds() {
            return date().atTime(12, 0).toEpochSecond(ZoneOffset.UTC);
        }

        String title(String lang) {
            String t = titles.get(lang);
            return t == null || t.isEmpty() ? titles.get("en") : t;
        }

        boolean hasFile(String name) {
            return Arrays.asList(files).contains(name);
        }
    }

    final Path filesDir;
    final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    final Map<String, Map<String, String>> events = new LinkedHashMap<>();
    final Map<String, String> doctypes = new LinkedHashMap<>();
    final Map<String, String> rubriques = new LinkedHashMap<>();
    final List<Pub> pubs = new ArrayList<>();

    TechpubData(Path dataDir) throws IOException {
        filesDir = dataDir.resolve("files");
        for (Map<String, String> row : readTable(dataDir.resolve("users.tsv"))) {
            users.put(row.get("login"), row);
        }
        for (Map<String, String> row : readTable(dataDir.resolve("events.tsv"))) {
            events.put(row.get("id"), row);
        }
        for (Map<String, String> row : readTable(dataDir.resolve("doctypes.tsv"))) {
            doctypes.put(row.get("id"), row.get("ref"));
        }
        for (Map<String, String> row : readTable(dataDir.resolve("rubriques.tsv"))) {
            rubriques.put(row.get("id"), row.get("ref"));
        }
        for (Map<String, String> row : readTable(dataDir.resolve("pubs.tsv"))) {
            Pub p = new Pub();
            p.id = row.get("id");
            p.ageDays = Integer.parseInt(row.get("age_days"));
            p.ref = row.get("ref");
            p.doctype = row.get("doctype");
            p.rubriques = Arrays.asList(row.get("rubriques").split(","));
            p.audience = row.get("audience");
            p.ata = row.get("ata");
            p.revision = row.get("revision");
            p.vignette = row.get("vignette");
            p.titles.put("en", row.get("title_en"));
            p.titles.put("fr", row.get("title_fr"));
            p.titles.put("de", row.get("title_de"));
            p.resume = row.get("resume").isEmpty() ? null : row.get("resume");
            for (int i = 0; i < 4; i++) {
                String f = row.get("file" + (i + 1));
                if (!f.isEmpty()) {
                    p.files[i] = f;
                    p.sizes[i] = Files.size(filesDir.resolve(f));
                }
            }
            for (String r : p.rubriques) {
                if (!rubriques.containsKey(r)) {
                    throw new IOException("pubs.tsv: publication " + p.id + " names no known product " + r);
                }
            }
            if (!doctypes.containsKey(p.doctype)) {
                throw new IOException("pubs.tsv: publication " + p.id + " names no known doctype " + p.doctype);
            }
            pubs.add(p);
        }
    }

    /** The user whose login and password match, or null. */
    Map<String, String> user(String login, String password) {
        Map<String, String> u = users.get(login);
        return u != null && u.get("password").equals(password) ? u : null;
    }

    Pub pub(String id) {
        for (Pub p : pubs) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /**
     * The publications that pass every filter, newest first. An empty filter (or the text
     * "null", or a date that is not YYYY-MM-DD) lets everything through.
     */
    List<Pub> search(Map<String, String> q, String lang) {
        String doctype = filter(q.get("o_f_doctype"));
        String rubrique = filter(q.get("o_f_rubrique"));
        String audience = filter(q.get("o_f_destinataire"));
        String keywords = filter(q.get("o_f_keywords"));
        String ata = filter(q.get("o_f_codeata"));
        LocalDate from = day(q.get("o_f_dateFrom"));
        LocalDate to = day(q.get("o_f_dateTo"));
        List<Pub> found = new ArrayList<>();
        for (Pub p : pubs) {
            if (doctype != null && !p.doctype.equals(doctype)) {
                continue;
            }
            if (rubrique != null && !p.rubriques.contains(rubrique)) {
                continue;
            }
            if (("crew".equals(audience) || "maintenance".equals(audience))
                    && !p.audience.equals(audience) && !p.audience.equals("both")) {
                continue;
            }
            if (ata != null && !p.ata.equals(ata) && !p.ata.startsWith(ata + "-")) {
                continue;
            }
            if (from != null && p.date().isBefore(from) || to != null && p.date().isAfter(to)) {
                continue;
            }
            if (keywords != null && !matches(p, keywords, lang)) {
                continue;
            }
            found.add(p);
        }
        found.sort(Comparator.comparingInt((Pub p) -> p.ageDays).thenComparing(p -> p.id, Comparator.reverseOrder()));
        return found;
    }

    /** Every word of the keywords occurs, ignoring case, in the reference, title or summary. */
    private static boolean matches(Pub p, String keywords, String lang) {
        String text = (p.ref + " " + p.title(lang) + " " + (p.resume == null ? "" : p.resume)).toLowerCase(Locale.ROOT);
        for (String word : keywords.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!word.isEmpty() && !text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static String filter(String v) {
        return v == null || v.trim().isEmpty() || v.trim().equals("null") ? null : v.trim();
    }

    private static LocalDate day(String v) {
        if (v == null || !v.trim().matches("\\d{4}-\\d{2}-\\d{2}")) {
            return null;
        }
        try {
            return LocalDate.parse(v.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Reads a tab-separated file: lines starting with '#' and blank lines are skipped, the first
     * other line names the columns. Missing trailing fields read as "".
     */
    static List<Map<String, String>> readTable(Path file) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] header = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t", -1);
            if (header == null) {
                header = fields;
                continue;
            }
            if (fields.length > header.length) {
                throw new IOException(file + ": too many fields in: " + line);
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i], i < fields.length ? fields[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }
}
