package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in server: the config server. Serves the version config (encrypted like the platform's
 * answers) and the files it lists, made from stubs/standin/config: a folder is served as a zip
 * (necessary.zip, res.zip, source.apk), a file as it is (libgame.so).
 */
public class ConfigRoutes {
    static final File FILES = new File("stubs/standin/config");
    static final String CONFIG = "{\"threshold\":0,\"necessary\":\"necessary.zip\",\"resZip\":\"res.zip\","
            + "\"sourceApk\":\"source.apk\",\"so\":\"libgame.so\"}";
    /** Paths a test's own call replaced: null answers 404, bytes are served as they are. */
    public static final Map<String, byte[]> replaced = new HashMap<>();

    static void register(StandinServer server) {
        server.raw("/config_android/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            File file = new File(FILES, name.replaceFirst("\\.(zip|apk)$", ""));
            try {
                byte[] body = replaced.containsKey(path) ? replaced.get(path)
                        : name.equals("android_game_encrypt.json") ? StandinServer.encrypt(CONFIG).getBytes("UTF-8")
                        : file.isDirectory() ? zip(file) : file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                if (body == null) {
                    StandinServer.send(exchange, 404, "not found: " + path);
                } else {
                    StandinServer.send(exchange, 200, body, "application/octet-stream");
                }
            } catch (Exception e) {
                StandinServer.send(exchange, 500, String.valueOf(e));
            }
        });
    }

    static byte[] zip(File dir) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            add(zip, dir, "");
        }
        return bytes.toByteArray();
    }

    private static void add(ZipOutputStream zip, File dir, String prefix) throws Exception {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                add(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }
}
