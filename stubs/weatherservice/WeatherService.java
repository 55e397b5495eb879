/*
 * Stand-in for the weather service that the app calls, which can't be had here: a small HTTP
 * server on this machine's loopback over a data set it ships (a few cities with their position,
 * region, UTC offset and weather). It looks cities up by name and by position, gives a city's
 * weather (now, 24 hours, 5 days, with times computed from now and the city's offset), its life
 * indices, the current weather of several cities, and the weather scenes as zips (config.json and
 * plain placeholder images) with ranges. Replies are {"data": ...} in the JSON names of the app's
 * models; unknown keys and empty searches give empty data.
 */
package weatherservice;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * start builds the first scene zips, then one handler serves every path under /api/ and closes
 * each exchange after serve dispatches on the path: scene zips come from memory with single
 * byte-range support, and other known paths return nested LinkedHashMaps built by map and unit, as
 * JSON under data. Handler threads and renewScenes share the scene bytes and MD5 sums under this
 * object's lock. Each renewScenes call raises the revision written into config.json, changing
 * every zip and its MD5, which weather reports as Dymd5 (empty for an icon without a scene). stop
 * needs start first, which alone sets mServer.
 */
public class WeatherService {
    /**
     * The data set: key, name, region, latitude, longitude, UTC offset in hours, weather icon,
     * weather text, temperature in °C.
     */
    private static final Object[][] CITIES = {
            {"1001", "Lisbon", "Lisbon", 38.72, -9.14, 0, 1, "Sunny", 21.4},
            {"1002", "Oslo", "Oslo", 59.91, 10.75, 1, 22, "Snow", -3.2},
            {"1003", "Singapore", "Central", 1.29, 103.85, 8, 18, "Rain", 29.6},
            {"1004", "Denver", "Colorado", 39.74, -104.99, -7, 7, "Cloudy", 12.0},
            {"1005", "Portland", "Oregon", 45.52, -122.68, -8, 12, "Showers", 9.5},
            {"1006", "Portland", "Maine", 43.66, -70.26, -5, 3, "Partly sunny", 6.8},
    };
    /**
     * Weather icons that have a scene.
     */
    private static final int[] SCENES = {1, 18};
    /**
     * Local sunrise and sunset, in minutes after midnight, for every city.
     */
    public static final int SUNRISE_MINUTE = 6 * 60 + 30;
    public static final int SUNSET_MINUTE = 18 * 60;

    private final Gson mGson = new Gson();
    private final Map<Integer, byte[]> mScenes = new HashMap<>();
    private final Map<Integer, String> mSceneMd5 = new HashMap<>();
    private HttpServer mServer;
    private int mRevision;

    /**
     * Starts on a free port of 127.0.0.1 and returns the base address of the API.
     */
    public String start() throws IOException {
        renewScenes();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/api/";
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Publishes a new revision of every scene, so each scene's MD5 changes.
     */
    public synchronized void renewScenes() throws IOException {
        mRevision++;
        for (int type : SCENES) {
            byte[] zip = sceneZip(type, mRevision);
            mScenes.put(type, zip);
            mSceneMd5.put(type, md5(zip));
        }
    }

    public synchronized String sceneMd5(int weatherType) {
        String md5 = mSceneMd5.get(weatherType);
        return md5 == null ? "" : md5;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        String query = query(exchange);
        Matcher scene = Pattern.compile("image/dy/(\\d+)\\.zip").matcher(path);
        if (scene.matches()) {
            byte[] zip;
            synchronized (this) {
                zip = mScenes.get(Integer.parseInt(scene.group(1)));
            }
            if (zip == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                sendRange(exchange, zip);
            }
            return;
        }
        Object data;
        if (path.equals("locations/search")) {
            data = search(query);
        } else if (path.equals("locations/geoposition")) {
            String[] position = query.split(",");
            data = nearest(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
        } else if (path.equals("weather/current")) {
            data = currentOfCities(query);
        } else if (path.startsWith("weather/")) {
            Object[] city = city(path.substring("weather/".length()));
            data = city == null ? null : weather(city);
        } else if (path.startsWith("indices/")) {
            Object[] city = city(path.substring("indices/".length()));
            data = city == null ? Collections.emptyList() : indices(city);
        } else {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("data", data);
        byte[] body = mGson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
    }

    private static String query(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return "";
        }
        String value = raw.substring(raw.indexOf('=') + 1);
        return URLDecoder.decode(value, "UTF-8").trim();
    }

    /**
     * The whole body, or the one range "bytes=first-last" that the request asks for.
     */
    private static void sendRange(HttpExchange exchange, byte[] body) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int first = 0;
        int last = body.length - 1;
        int status = 200;
        if (range != null) {
            Matcher matcher = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
            if (!matcher.matches() || Integer.parseInt(matcher.group(1)) >= body.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            first = Integer.parseInt(matcher.group(1));
            if (!matcher.group(2).isEmpty()) {
                last = Math.min(last, Integer.parseInt(matcher.group(2)));
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + body.length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(status, last - first + 1);
        exchange.getResponseBody().write(body, first, last - first + 1);
    }

    private static Object[] city(String key) {
        for (Object[] city : CITIES) {
            if (city[0].equals(key)) {
                return city;
            }
        }
        return null;
    }

    private static List<Object> search(String keyword) {
        List<Object> result = new ArrayList<>();
        if (keyword.isEmpty()) {
            return result;
        }
        for (Object[] city : CITIES) {
            if (((String) city[1]).toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                Map<String, Object> item = map("Key", city[0], "LocalizedName", city[1]);
                item.put("AdministrativeArea", map("LocalizedName", city[2]));
                result.add(item);
            }
        }
        return result;
    }

    private static Map<String, Object> nearest(double latitude, double longitude) {
        Object[] nearest = null;
        double best = Double.MAX_VALUE;
        for (Object[] city : CITIES) {
            double distance = distance(latitude, longitude, (Double) city[3], (Double) city[4]);
            if (distance < best) {
                best = distance;
                nearest = city;
            }
        }
        Map<String, Object> item = map("Key", nearest[0], "LocalizedName", nearest[1]);
        item.put("AdministrativeArea", map("LocalizedName", nearest[2]));
        item.put("SupplementalAdminAreas", Collections.singletonList(map("LocalizedName", nearest[1])));
        item.put("Details", map("CanonicalLocationKey", nearest[0]));
        return item;
    }

    /**
     * The great-circle distance in km.
     */
    private static double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        double a = Math.pow(Math.sin(dLatitude / 2), 2) + Math.cos(Math.toRadians(latitude1))
                * Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(dLongitude / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static List<Object> currentOfCities(String keys) {
        List<Object> result = new ArrayList<>();
        for (String key : keys.split(",")) {
            Object[] city = city(key);
            if (city != null) {
                Map<String, Object> item = map("Key", city[0], "WeatherIcon", city[6]);
                item.put("Temperature", map("Metric", unit(city[8], "C")));
                result.add(item);
            }
        }
        return result;
    }

    private Map<String, Object> weather(Object[] city) {
        double temperature = (Double) city[8];
        int icon = (Integer) city[6];
        boolean wet = icon >= 12;
        int offset = (Integer) city[5];
        long now = System.currentTimeMillis();

        Map<String, Object> current = map("WeatherText", city[7], "WeatherIcon", icon);
        current.put("Dymd5", sceneMd5(icon));
        current.put("Temperature", map("Metric", unit(temperature, "C")));
        current.put("RealFeelTemperature", map("Metric", unit(temperature - 1.5, "C")));
        current.put("Wind", map("Speed", map("Metric", unit(wet ? 18.5 : 9.3, "km/h"))));
        current.put("UVIndex", String.valueOf(icon == 1 ? 7 : wet ? 1 : 3));
        current.put("DewPoint", map("Metric", unit(temperature - 6.2, "C")));
        current.put("Visibility", map("Metric", unit(wet ? 6.4 : 16.1, "km")));
        current.put("Pressure", map("Metric", unit(1012.6, "mb")));
        current.put("RelativeHumidity", String.valueOf(wet ? 88 : 54));

        List<Object> hourly = new ArrayList<>();
        long hour = (now / 3600000 + 1) * 3600;
        for (int i = 0; i < 24; i++) {
            long epoch = hour + i * 3600L;
            Map<String, Object> item = map("DateTime", isoTime(epoch, offset), "EpochDateTime", epoch);
            item.put("Temperature", unit(temperature + 3 * Math.sin(i * Math.PI / 12), "C"));
            item.put("WeatherIcon", icon);
            item.put("RainProbability", String.valueOf(wet ? 60 + i : i % 3 == 0 ? 0 : 10));
            hourly.add(item);
        }

        List<Object> daily = new ArrayList<>();
        long midnight = localMidnight(now, offset);
        for (int i = 0; i < 5; i++) {
            long day = midnight + i * 86400L;
            long rise = day + SUNRISE_MINUTE * 60L;
            long set = day + SUNSET_MINUTE * 60L;
            Map<String, Object> item = map("EpochDate", rise);
            item.put("Temperature", map("Maximum", unit(temperature + 3 + i, "C"), "Minimum", unit(temperature - 4 + i, "C")));
            item.put("RealFeelTemperature", map("Maximum", unit(temperature + 2 + i, "C"), "Minimum", unit(temperature - 6 + i, "C")));
            Map<String, Object> dayPart = map("Icon", icon, "RainProbability", String.valueOf(wet ? 70 : 5 * i));
            dayPart.put("Wind", map("Speed", unit(wet ? 20 + i : 8 + i, "km/h")));
            dayPart.put("Rain", unit(wet ? 4.5 : 0.0, "mm"));
            item.put("Day", dayPart);
            Map<String, Object> sun = map("EpochRise", rise, "Rise", isoTime(rise, offset));
            sun.put("EpochSet", set);
            item.put("Sun", sun);
            daily.add(item);
        }

        Map<String, Object> weather = map("current", Collections.singletonList(current), "hourly", hourly);
        weather.put("daily", daily);
        return weather;
    }

    /**
     * Outdoor activity (29) and shopping (39) are rated 0 to 10; common cold (25) and mosquito
     * (17) come as a category.
     */
    private static List<Object> indices(Object[] city) {
        double temperature = (Double) city[8];
        int icon = (Integer) city[6];
        double outdoor = icon >= 12 ? 2.0 : icon == 1 ? 8.5 : 5.5;
        return Arrays.<Object>asList(
                map("ID", "17", "Category", temperature > 20 ? "High" : "Low"),
                map("ID", "25", "Category", temperature < 10 ? "High" : "Low"),
                map("ID", "29", "Value", String.valueOf(outdoor)),
                map("ID", "39", "Value", String.valueOf(icon >= 12 ? 4.0 : 6.5)));
    }

    private static Map<String, Object> unit(Object value, String unit) {
        Object shown = value instanceof Double ? Math.round((Double) value * 10) / 10.0 : value;
        return map("Value", String.valueOf(shown), "Unit", unit);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static TimeZone zone(int offset) {
        return TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", offset));
    }

    private static String isoTime(long epochSeconds, int offset) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
        format.setTimeZone(zone(offset));
        return format.format(new Date(epochSeconds * 1000)) + String.format(Locale.ROOT, "%+03d:00", offset);
    }

    /**
     * Today's local midnight of a city, in epoch seconds.
     */
    private static long localMidnight(long nowMillis, int offset) {
        Calendar calendar = Calendar.getInstance(zone(offset), Locale.ROOT);
        calendar.setTimeInMillis(nowMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * A scene: config.json with a day and a night variant, each a background, a foreground, a frame
     * animation and a moving object, all plain solid shapes.
     */
    private byte[] sceneZip(int type, int revision) throws IOException {
        int sky = type == 1 ? 0xFF4FC3F7 : 0xFF607D8B;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        String[] variants = {"day", "night"};
        Map<String, Object> config = map("revision", revision);
        for (String variant : variants) {
            boolean day = variant.equals("day");
            put(zip, "scene/bg_" + variant + ".png", png(90, 160, 0, day ? sky : 0xFF0D1B3D));
            put(zip, "scene/fg_" + variant + ".png", png(90, 160, 1, day ? 0xFF2E7D32 : 0xFF1B3A1B));
            put(zip, "scene/frames_" + variant + "/1.png", png(40, 40, 2, day ? 0xFFFFEB3B : 0xFFE0E0E0));
            put(zip, "scene/frames_" + variant + "/2.png", png(40, 40, 2, day ? 0xFFFFC107 : 0xFFBDBDBD));
            put(zip, "scene/object_" + variant + ".png", png(60, 30, 2, day ? 0xFFFFFFFF : 0xFF9E9E9E));
            Map<String, Object> frame = map("src", "frames_" + variant, "width", 60, "height", 60, "top", 24,
                    "left", 16, "right", 284, "startDuration", 300, "middleDuration", 300, "endDuration", 300);
            Map<String, Object> move = map("obj", "translationX", "start", 0, "end", 120, "duration", 6000,
                    "repeatCount", -1, "repeatMode", 2);
            Map<String, Object> object = map("src", "object_" + variant + ".png", "width", 120, "height", 60,
                    "top", 96, "left", 200, "right", 40, "anim", Collections.singletonList(move));
            config.put(variant, map("background", "bg_" + variant + ".png", "foreground", "fg_" + variant + ".png",
                    "frameAnim", Collections.singletonList(frame), "objAnim", Collections.singletonList(object)));
        }
        put(zip, "scene/config.json", mGson.toJson(config).getBytes(StandardCharsets.UTF_8));
        zip.close();
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
    }

    /**
     * A PNG of one solid shape in one colour on a clear ground: 0 fills it, 1 fills its lower
     * third, 2 is an ellipse.
     */
    private static byte[] png(int width, int height, int shape, int argb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            pixels.write(0);
            for (int x = 0; x < width; x++) {
                double dx = (x + 0.5) / width - 0.5;
                double dy = (y + 0.5) / height - 0.5;
                boolean inside = shape == 0 || (shape == 1 ? y >= height * 2 / 3 : dx * dx + dy * dy <= 0.25);
                int color = inside ? argb : 0;
                pixels.write(new byte[]{(byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >>> 24)});
            }
        }
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(compressed);
        deflater.write(pixels.toByteArray());
        deflater.close();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 6, 0, 0, 0}).array());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(typeBytes);
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
