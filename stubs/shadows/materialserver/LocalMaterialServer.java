/*
 * Stands for the outside servers the app talks to: the material centre (theme lists, article
 * info), the app server (app/unlock config, update check, switches) and the file hosts of the
 * material zips. Answers from the data files in stubs/materialserver (real paging and type/group
 * filtering). Loopback only. start() makes this JVM reach it: the app server through
 * ApiConfig.init (done by the caller), the named hosts through the JVM's proxy setting (https
 * hosts through a CONNECT tunnel with a certificate made at start and trusted by this JVM only).
 */
package materialserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.*;

public class LocalMaterialServer {
    public static final File DATA = new File(System.getProperty("materialserver.data", "stubs/materialserver"));
    private static LocalMaterialServer instance;
    private final ServerSocket socket;
    private final SSLSocketFactory tls;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public static synchronized LocalMaterialServer start() throws Exception {
        if (instance == null) instance = new LocalMaterialServer();
        String port = String.valueOf(instance.socket.getLocalPort());
        for (String p : new String[]{"http", "https"}) {
            System.setProperty(p + ".proxyHost", "127.0.0.1");
            System.setProperty(p + ".proxyPort", port);
            System.setProperty(p + ".nonProxyHosts", "");
        }
        return instance;
    }

    /** Base URL of the app server here (for ApiConfig.init). */
    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    private LocalMaterialServer() throws Exception {
        File ks = File.createTempFile("materialserver", ".p12");
        ks.delete();
        ks.deleteOnExit();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-alias", "local", "-dname", "CN=materialserver", "-validity", "2", "-storetype", "PKCS12",
                "-ext", "SAN=dns:tw.materialhub.example,dns:open.materialhub.example", "-keystore", ks.getPath(),
                "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        p.waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) { store.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        tls = ctx.getSocketFactory();
        System.setProperty("javax.net.ssl.trustStore", ks.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    new Thread(() -> serve(s, null)).start();
                } catch (IOException ignored) {
                }
            }
        }, "materialserver");
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket s, String tunnelHost) {
        try (Socket sock = s) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            String[] parts = line.split(" ");
            int length = 0;
            // Only a Content-Length body is read. A chunked request body, which an HTTP/1.1 server
            // must accept, is left unread and its bytes are never handled.
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                if (h.toLowerCase(Locale.ROOT).startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
            }
            byte[] body = in.readNBytes(length);
            OutputStream out = sock.getOutputStream();
            // CONNECT is not relayed to its destination; it is answered here for any host. Every
            // https host reached through the proxy therefore gets this certificate, which names
            // only the two SAN hosts.
            if ("CONNECT".equals(parts[0])) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls.createSocket(sock, "127.0.0.1", sock.getPort(), true);
                ssl.setUseClientMode(false);
                serve(ssl, parts[1]);
                return;
            }
            URI uri = URI.create(parts[1]);
            requests.add(parts[0] + " " + (tunnelHost != null ? "https://" + tunnelHost : "") + URLDecoder.decode(parts[1], "UTF-8"));
            Map<String, String> q = params(uri.getRawQuery());
            if ("POST".equals(parts[0])) q.putAll(params(new String(body, StandardCharsets.UTF_8)));
            byte[] reply;
            String type = "application/json; charset=utf-8";
            int code = 200;
            try {
                if (uri.getPath().startsWith("/zips/")) {
                    reply = zip(new File(DATA, uri.getPath().substring(1, uri.getPath().length() - 4)));
                    type = "application/zip";
                } else if (uri.getPath().startsWith("/files/")) {
                    reply = Files.readAllBytes(new File(DATA, uri.getPath().substring(1)).toPath());
                    type = "application/octet-stream";
                } else {
                    reply = answer(q.get("r"), q).getBytes(StandardCharsets.UTF_8);
                }
            } catch (FileNotFoundException | NoSuchFileException e) {
                code = 404;
                reply = new byte[0];
            }
            out.write(("HTTP/1.1 " + code + " X\r\nContent-Type: " + type + "\r\nContent-Length: " + reply.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The reply of one API route, in the {code,message,ver,data:{ret_code,ret_msg,ret_notice,ret_data}} envelope. */
    String answer(String route, Map<String, String> q) throws Exception {
        Object retData;
        if ("Template/GetTemplateList".equals(route) || "Article/GetArticleInfo".equals(route)) {
            JSONObject param = new JSONObject(new String(Base64.getDecoder().decode(q.get("req")), StandardCharsets.UTF_8)).getJSONObject("param");
            retData = new JSONObject().put("list", "Template/GetTemplateList".equals(route) ? templateList(param) : articleInfo(param));
        } else if ("Init/AppConfig".equals(route)) {
            retData = read("app_config.json");
        } else if ("Init/UpdateApp".equals(route)) {
            retData = read("update_app.json");
        } else if ("switch/init/getdata".equals(route)) {
            retData = read("switch.json");
        } else {
            return new JSONObject().put("code", 404).put("message", "no route " + route).put("ver", "").toString();
        }
        JSONObject data = new JSONObject().put("ret_code", 0).put("ret_msg", "").put("ret_notice", "").put("ret_data", retData);
        return new JSONObject().put("code", 200).put("message", "").put("ver", "").put("data", data).toString();
    }

    private static final String[] PAGE_TYPES = {"", "filter", "light", "attitude"};

    /** Themes of the page type (1 filter, 2 light, 3 text, 4 teach lines) whose group is listed, one page of them. */
    static JSONArray templateList(JSONObject param) throws Exception {
        int type = param.getInt("page_type");
        List<String> groups = param.has("group") ? Arrays.asList(param.getString("group").split(",")) : null;
        JSONArray all = (JSONArray) read(type == 4 ? "teach_line.json" : "themes.json");
        List<Object> hits = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (type != 4 && !PAGE_TYPES[type].equals(t.optString("theme_type"))) continue;
            if (type != 4 && groups != null && !groups.contains(t.optString("group"))) continue;
            hits.add(t);
        }
        int size = param.optInt("page_size", 0);
        int from = size > 0 ? (param.optInt("page", 1) - 1) * size : 0;
        int to = size > 0 ? Math.min(hits.size(), from + size) : hits.size();
        return new JSONArray(from < to ? hits.subList(from, to) : Collections.emptyList());
    }

    /** The theme with the art_id or search_key asked for. */
    static JSONArray articleInfo(JSONObject param) throws Exception {
        JSONArray all = (JSONArray) read("themes.json"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (t.optString("art_id").equals(param.optString("art_id", "-")) || t.optString("search_key").equals(param.optString("search_key", "-"))) {
                out.put(t);
            }
        }
        return out;
    }

    static Object read(String name) throws Exception {
        String s = new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8).trim();
        return s.startsWith("[") ? new JSONArray(s) : new JSONObject(s);
    }

    /** A material zip made from its folder: the folder's name is the zip's top entry. */
    static byte[] zip(File dir) throws IOException {
        if (!dir.isDirectory()) throw new FileNotFoundException(dir.getPath());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); java.util.stream.Stream<Path> files = Files.walk(dir.toPath())) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(dir.getName() + "/" + dir.toPath().relativize(f).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(f));
            }
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> params(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) map.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') sb.append((char) c);
        return sb.toString();
    }
}
