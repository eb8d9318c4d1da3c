/*
 * Backend stand-in (stubs/, not part of the app): the files the stand-in server hands out besides its
 * JSON: /files/img/<name>.png (a plain solid PNG drawn from the seed's "images"), /files/apk/<file> (a
 * small placeholder APK of the seed's update, downloadable with Range and Content-Length) and /m/...
 * (plain HTML pages from the seed's "pages": advert links, terms, share page).
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Content {

    static final String IMG = "/files/img/";
    static final String APK = "/files/apk/";
    static final String PAGES = "/m/";

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private Content() {
    }

    static boolean serves(String path) {
        return path.startsWith(IMG) || path.startsWith(APK) || path.startsWith(PAGES) || Sport.serves(path);
    }

    static String imageUrl(Call c, String name) {
        return name == null ? null : c.url(IMG + name + ".png");
    }

    static void serve(Backend backend, HttpExchange ex, String path) throws IOException {
        if (Sport.serves(path)) {
            Sport.serve(backend, ex, path);
            return;
        }
        JsonObject data = backend.store().data();
        if (path.startsWith(IMG) && path.endsWith(".png")) {
            String name = path.substring(IMG.length(), path.length() - 4);
            JsonObject img = data.getAsJsonObject("images").getAsJsonObject(name);
            if (img != null) {
                Backend.send(ex, 200, "image/png", png(img.get("width").getAsInt(), img.get("height").getAsInt(),
                        Integer.parseInt(img.get("color").getAsString().substring(1), 16)));
                return;
            }
        } else if (path.startsWith(APK)) {
            JsonObject update = data.getAsJsonObject("app").getAsJsonObject("update");
            if (path.substring(APK.length()).equals(update.get("apk").getAsString())) {
                sendRanged(ex, "application/vnd.android.package-archive", apk(update));
                return;
            }
        } else {
            JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(path);
            if (page != null) {
                String title = html(page.get("title").getAsString());
                String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>"
                        + "<body><h1>" + title + "</h1><p>" + html(page.get("body").getAsString()) + "</p></body></html>";
                Backend.send(ex, 200, "text/html;charset=UTF-8", doc.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        Backend.send(ex, 404, "text/plain;charset=UTF-8", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
    }

    /** Whole file, or the one byte range the Range header asks for (206), with Content-Length. */
    static void sendRanged(HttpExchange ex, String type, byte[] file) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            Backend.send(ex, 200, type, file);
            return;
        }
        long start;
        long end;
        if (m.group(1).isEmpty()) {
            start = Math.max(0, file.length - Long.parseLong(m.group(2)));
            end = file.length - 1;
        } else {
            start = Long.parseLong(m.group(1));
            end = m.group(2).isEmpty() ? file.length - 1 : Math.min(Long.parseLong(m.group(2)), file.length - 1);
        }
        if (start >= file.length || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
            Backend.send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(file, (int) start, part, 0, part.length);
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
        Backend.send(ex, 206, type, part);
    }

    private static final Map<String, byte[]> APKS = new HashMap<>();

    /** The placeholder APK of an update: a zip naming the version, padded to apkSizeKb. */
    static byte[] apk(JsonObject update) {
        String version = update.get("appVersion").getAsString();
        String key = version + "/" + update.get("apkSizeKb").getAsInt();
        byte[] apk = APKS.get(key);
        if (apk == null) {
            try {
                apk = buildApk(version, update.get("apkSizeKb").getAsInt());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            APKS.put(key, apk);
        }
        return apk;
    }

    private static byte[] buildApk(String version, int sizeKb) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("placeholder.txt"));
            zip.write(("Placeholder package of the backend stand-in, version " + version + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            byte[] padding = new byte[sizeKb * 1024];
            new Random(version.hashCode()).nextBytes(padding);
            ZipEntry pad = new ZipEntry("assets/padding.bin");
            pad.setMethod(ZipEntry.STORED);
            pad.setSize(padding.length);
            CRC32 crc = new CRC32();
            crc.update(padding);
            pad.setCrc(crc.getValue());
            zip.putNextEntry(pad);
            zip.write(padding);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9))) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }
}
