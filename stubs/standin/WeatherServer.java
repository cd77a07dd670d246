// Stand-in for the Open-Meteo forecast and air-quality APIs, the warnings feed and the update feed, served on 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WeatherServer {
    private static final String PROPERTY = "dratavio.standin";
    private static final ZoneId BERLIN = ZoneId.of("Europe/Berlin");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
    private static final List<String> HOSTS = Arrays.asList(
            "api.open-meteo.com", "air-quality-api.open-meteo.com", "weather.example", "nordwind.example");
    private static final String[] PLACES = {"Lingen", "Meppen", "Papenburg", "Nordhorn", "Haren (Ems)", "Haselünne",
            "Sögel", "Emsbüren", "Freren", "Schüttorf", "Bad Bentheim", "Neuenhaus"};
    private static final double[][] COORDINATES = {{52.5215, 7.3184}, {52.6906, 7.2913}, {53.0777, 7.4037},
            {52.4322, 7.0679}, {52.7936, 7.2411}, {52.6719, 7.4842}, {52.8450, 7.5247}, {52.3925, 7.2930},
            {52.4869, 7.5411}, {52.3225, 7.2233}, {52.3031, 7.1597}, {52.5000, 6.9667}};
    private static final int[] RADII = {10, 25, 50};
    private static final String[] POLLEN = {"alder_pollen", "birch_pollen", "grass_pollen", "mugwort_pollen",
            "ragweed_pollen"};
    private static final double[][] POLLEN_SEASON = {{45, 25, 120}, {110, 18, 400}, {170, 30, 90}, {220, 15, 40},
            {250, 12, 15}};

    public static synchronized String start() {
        String base = System.getProperty(PROPERTY);
        if (base != null && alive(base)) return base;
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", WeatherServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "standin");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(PROPERTY, base);
        if (System.getProperty(PROPERTY + ".https") == null) {
            try {
                URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Redirect() : null);
            } catch (Error alreadySet) {
            }
            System.setProperty(PROPERTY + ".https", "installed");
        }
        return base;
    }

    private static boolean alive(String base) {
        URI uri = URI.create(base);
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static final class Redirect extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            String base = System.getProperty(PROPERTY);
            if (base == null) throw new IOException("Netzwerk nicht erreichbar: " + url.getHost());
            if (!HOSTS.contains(url.getHost())) throw new IOException("Unbekannter Host: " + url.getHost());
            return new URL(base + url.getFile()).openConnection();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            ZonedDateTime now = ZonedDateTime.now(BERLIN);
            switch (exchange.getRequestURI().getPath()) {
                case "/v1/forecast":
                    body = forecast(query, now).toString();
                    break;
                case "/v1/air-quality":
                    body = airQuality(query, now).toString();
                    break;
                case "/wetterdaten/warnings.json":
                    body = warnings(now).toString();
                    break;
                case "/app/version.json":
                    String version = System.getProperty(PROPERTY + ".version", "1.8.6");
                    body = new JSONObject().put("version", version)
                            .put("url", "https://nordwind.example/app/dratavio-" + version + ".apk").toString();
                    break;
                default:
                    status = 404;
                    body = "Nicht gefunden";
            }
        } catch (Exception e) {
            status = 400;
            body = "Ungültige Anfrage: " + e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (status == 200 ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String[] fields(Map<String, String> query, String name) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? new String[0] : value.split(",");
    }

    private static double coordinate(Map<String, String> query, String name, double limit) {
        String value = query.get(name);
        if (value == null) throw new IllegalArgumentException(name + " fehlt");
        double parsed = Double.parseDouble(value);
        if (Double.isNaN(parsed) || Math.abs(parsed) > limit) throw new IllegalArgumentException(name + " außerhalb");
        return parsed;
    }

    private static JSONObject forecast(Map<String, String> query, ZonedDateTime now) throws Exception {
        double lat = coordinate(query, "latitude", 90);
        double lon = coordinate(query, "longitude", 180);
        int days = Integer.parseInt(query.getOrDefault("forecast_days", "7"));
        if (days < 0 || days > 16) throw new IllegalArgumentException("forecast_days außerhalb");
        JSONObject root = new JSONObject();
        ZonedDateTime today = now.truncatedTo(ChronoUnit.DAYS);
        ZonedDateTime quarter = now.truncatedTo(ChronoUnit.HOURS).plusMinutes(now.getMinute() / 15 * 15);
        String[] current = fields(query, "current");
        if (current.length > 0) {
            JSONObject block = new JSONObject().put("time", MINUTE.format(quarter));
            for (String field : current) block.put(field, weather(field, lat, lon, quarter));
            root.put("current", block);
        }
        String[] hourly = fields(query, "hourly");
        if (hourly.length > 0) {
            root.put("hourly", series(hourly, lat, lon, today, today.plusDays(days), 60));
        }
        String[] minutely = fields(query, "minutely_15");
        if (minutely.length > 0) {
            root.put("minutely_15", series(minutely, lat, lon, quarter, quarter.plusDays(1), 15));
        }
        String[] daily = fields(query, "daily");
        if (daily.length > 0) {
            JSONObject block = new JSONObject();
            JSONArray times = new JSONArray();
            block.put("time", times);
            for (String field : daily) block.put(field, new JSONArray());
            for (int d = 0; d < days; d++) {
                ZonedDateTime day = today.plusDays(d);
                times.put(day.toLocalDate().toString());
                for (String field : daily) block.getJSONArray(field).put(daily(field, lat, lon, day));
            }
            root.put("daily", block);
        }
        return root;
    }

    private static JSONObject airQuality(Map<String, String> query, ZonedDateTime now) throws Exception {
        double lat = coordinate(query, "latitude", 90);
        double lon = coordinate(query, "longitude", 180);
        JSONObject root = new JSONObject();
        ZonedDateTime hour = now.truncatedTo(ChronoUnit.HOURS);
        String[] current = fields(query, "current");
        if (current.length > 0) {
            JSONObject block = new JSONObject().put("time", MINUTE.format(hour));
            for (String field : current) block.put(field, air(field, lat, lon, hour));
            root.put("current", block);
        }
        return root;
    }

    private static JSONObject series(String[] fields, double lat, double lon, ZonedDateTime from, ZonedDateTime to,
            int stepMinutes) throws Exception {
        JSONObject block = new JSONObject();
        JSONArray times = new JSONArray();
        block.put("time", times);
        for (String field : fields) block.put(field, new JSONArray());
        for (ZonedDateTime t = from; t.isBefore(to); t = t.plusMinutes(stepMinutes)) {
            times.put(MINUTE.format(t));
            for (String field : fields) {
                double value = weather(field, lat, lon, t);
                block.getJSONArray(field).put(stepMinutes == 15 && field.equals("precipitation")
                        ? round(value / 4, 1) : value);
            }
        }
        return block;
    }

    private static double hash(double lat, double lon) {
        double x = Math.sin(lat * 12.9898 + lon * 78.233) * 43758.5453;
        return x - Math.floor(x);
    }

    private static double wetness(double lat, double lon, ZonedDateTime t) {
        double hours = t.toEpochSecond() / 3600.0;
        double local = t.getHour() + t.getMinute() / 60.0;
        return 0.45 * Math.sin(2 * Math.PI * hours / 57 + hash(lat, lon) * 11 + lon * 0.3)
                + 0.45 * Math.sin(2 * Math.PI * (local - 16) / 24)
                + 0.08 * Math.sin(2 * Math.PI * hours / 7.3 + lat);
    }

    private static double season(ZonedDateTime t) {
        return -Math.cos(2 * Math.PI * (t.getDayOfYear() - 20) / 365.25);
    }

    private static double temperature(double lat, double lon, ZonedDateTime t) {
        double hours = t.toEpochSecond() / 3600.0;
        double local = t.getHour() + t.getMinute() / 60.0;
        double h = hash(lat, lon);
        double season = season(t);
        return 11.8 + 7.5 * season - (lat - 52.5) * 0.7 + (h - 0.5) * 3 + 1.5 * Math.sin(2 * Math.PI * hours / 97 + h * 6)
                + (4.5 + 1.5 * season) * Math.sin(2 * Math.PI * (local - 9) / 24);
    }

    private static double wind(double lat, double lon, ZonedDateTime t) {
        double hours = t.toEpochSecond() / 3600.0;
        return (6 + 8 * (1 + Math.sin(2 * Math.PI * hours / 41 + hash(lat, lon) * 5))
                + 4 * Math.max(0, wetness(lat, lon, t))) * (1 + Math.max(0, lat - 52) * 0.3);
    }

    private static double precipitation(double lat, double lon, ZonedDateTime t) {
        return Math.max(0, wetness(lat, lon, t) - 0.2) * 4;
    }

    private static int code(double lat, double lon, ZonedDateTime t) {
        double c = wetness(lat, lon, t);
        double rain = precipitation(lat, lon, t);
        if (round(rain, 1) > 0) {
            if (temperature(lat, lon, t) < 1) return rain < 1 ? 71 : rain < 2.5 ? 73 : 75;
            if (c > 0.75 && season(t) > 0) return 95;
            return rain < 1 ? 61 : rain < 2.5 ? 63 : 65;
        }
        return c < -0.35 ? 0 : c < -0.1 ? 1 : c < 0.05 ? 2 : 3;
    }

    private static double[] sun(double lat, double lon, LocalDate date) {
        double g = 2 * Math.PI / 365 * (date.getDayOfYear() - 1);
        double eq = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        double phi = Math.toRadians(lat);
        double cos = Math.cos(Math.toRadians(90.833)) / (Math.cos(phi) * Math.cos(decl))
                - Math.tan(phi) * Math.tan(decl);
        double ha = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos))));
        return new double[] {720 - 4 * (lon + ha) - eq, 720 - 4 * (lon - ha) - eq, eq, decl};
    }

    private static ZonedDateTime sunEvent(double lat, double lon, LocalDate date, int which) {
        long seconds = Math.round(sun(lat, lon, date)[which] * 60);
        return date.atStartOfDay(ZoneOffset.UTC).plusSeconds(seconds).withZoneSameInstant(BERLIN);
    }

    private static double elevationCosine(double lat, double lon, ZonedDateTime t) {
        ZonedDateTime utc = t.withZoneSameInstant(ZoneOffset.UTC);
        double[] sun = sun(lat, lon, utc.toLocalDate());
        double minutes = utc.getHour() * 60 + utc.getMinute() + sun[2] + 4 * lon;
        double ha = Math.toRadians(minutes / 4 - 180);
        double phi = Math.toRadians(lat);
        return Math.sin(phi) * Math.sin(sun[3]) + Math.cos(phi) * Math.cos(sun[3]) * Math.cos(ha);
    }

    private static double uv(double lat, double lon, ZonedDateTime t) {
        double cloud = Math.max(0, Math.min(1, wetness(lat, lon, t) + 0.6));
        double elevation = Math.max(0, elevationCosine(lat, lon, t));
        return round(11 * elevation * elevation * (1 - 0.6 * cloud), 2);
    }

    private static double weather(String field, double lat, double lon, ZonedDateTime t) {
        double temperature = temperature(lat, lon, t);
        double wind = wind(lat, lon, t);
        double humidity = Math.max(30, Math.min(100, 72 + 25 * wetness(lat, lon, t)
                - 12 * Math.sin(2 * Math.PI * (t.getHour() - 9) / 24.0)));
        switch (field) {
            case "temperature_2m": return round(temperature, 1);
            case "apparent_temperature": return round(temperature - 0.11 * wind + (humidity - 70) * 0.02, 1);
            case "relative_humidity_2m": return Math.round(humidity);
            case "dew_point_2m":
                double gamma = Math.log(humidity / 100) + 17.62 * temperature / (243.12 + temperature);
                return round(243.12 * gamma / (17.62 - gamma), 1);
            case "wind_speed_10m": return round(wind, 1);
            case "wind_gusts_10m":
                return round(wind * 1.6 + 4 + 20 * Math.max(0, wetness(lat, lon, t) - 0.5), 1);
            case "wind_direction_10m":
                return Math.round(220 + 70 * Math.sin(2 * Math.PI * t.toEpochSecond() / 3600.0 / 53 + lon));
            case "weather_code": return code(lat, lon, t);
            case "is_day": return elevationCosine(lat, lon, t) > Math.cos(Math.toRadians(90.833)) ? 1 : 0;
            case "precipitation": return round(precipitation(lat, lon, t), 1);
            case "precipitation_probability":
                return Math.max(0, Math.min(100, Math.round((wetness(lat, lon, t) + 0.2) * 70)));
            case "cloud_cover": return Math.round(Math.max(0, Math.min(1, wetness(lat, lon, t) + 0.6)) * 100);
            case "uv_index": return uv(lat, lon, t);
            default: throw new IllegalArgumentException("unbekanntes Feld " + field);
        }
    }

    private static Object daily(String field, double lat, double lon, ZonedDateTime day) {
        LocalDate date = day.toLocalDate();
        switch (field) {
            case "sunrise": return MINUTE.format(sunEvent(lat, lon, date, 0));
            case "sunset": return MINUTE.format(sunEvent(lat, lon, date, 1));
            case "daylight_duration": return round((sun(lat, lon, date)[1] - sun(lat, lon, date)[0]) * 60, 2);
            default:
        }
        double max = Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        double sum = 0;
        double sunshine = 0;
        for (ZonedDateTime t = day; t.isBefore(day.plusDays(1)); t = t.plusHours(1)) {
            double value;
            switch (field) {
                case "temperature_2m_max": case "temperature_2m_min": value = weather("temperature_2m", lat, lon, t);
                    break;
                case "precipitation_sum": value = weather("precipitation", lat, lon, t);
                    break;
                case "uv_index_max": value = weather("uv_index", lat, lon, t);
                    break;
                case "weather_code": value = code(lat, lon, t);
                    break;
                case "sunshine_duration":
                    value = weather("is_day", lat, lon, t) * (1 - weather("cloud_cover", lat, lon, t) / 100) * 3600;
                    break;
                default: throw new IllegalArgumentException("unbekanntes Feld " + field);
            }
            max = Math.max(max, value);
            min = Math.min(min, value);
            sum += value;
        }
        switch (field) {
            case "temperature_2m_min": return min;
            case "precipitation_sum": return round(sum, 1);
            case "sunshine_duration": return round(sum, 2);
            case "weather_code": return (int) max;
            default: return max;
        }
    }

    private static double air(String field, double lat, double lon, ZonedDateTime t) {
        int pollen = Arrays.asList(POLLEN).indexOf(field);
        double calm = 1 - Math.min(1, wind(lat, lon, t) / 40);
        if (pollen >= 0) {
            double[] s = POLLEN_SEASON[pollen];
            double shape = Math.exp(-Math.pow((t.getDayOfYear() - s[0]) / s[1], 2));
            double dry = precipitation(lat, lon, t) > 0 ? 0.2 : 1;
            double light = weather("is_day", lat, lon, t) == 1 ? 1 : 0.4;
            return round(s[2] * shape * dry * light * (0.6 + 0.8 * hash(lat, lon)), 1);
        }
        double pm10 = 8 + 22 * calm + 6 * hash(lon, lat);
        switch (field) {
            case "pm10": return round(pm10, 1);
            case "pm2_5": return round(pm10 * 0.62, 1);
            case "european_aqi": return Math.round(Math.max(pm10 * 0.62 * 2, pm10));
            case "uv_index": return uv(lat, lon, t);
            default: throw new IllegalArgumentException("unbekanntes Feld " + field);
        }
    }

    private static JSONObject warnings(ZonedDateTime now) throws Exception {
        ZonedDateTime stamp = now.truncatedTo(ChronoUnit.HOURS).plusMinutes(now.getMinute() / 5 * 5);
        ZonedDateTime hour = now.truncatedTo(ChronoUnit.HOURS);
        JSONArray list = new JSONArray();
        for (int p = 0; p < PLACES.length; p++) {
            double lat = COORDINATES[p][0];
            double lon = COORDINATES[p][1];
            String[][] hazards = {{"WINDBÖEN", "STURMBÖEN"}, {"FROST", "STRENGEM FROST"}, {"DAUERREGEN", "DAUERREGEN"},
                    {"GEWITTER", "STARKEM GEWITTER"}};
            double[] peak = new double[4];
            long[] first = new long[4];
            long[] last = new long[4];
            double rainSum = 0;
            for (int i = 0; i < 12; i++) {
                ZonedDateTime t = hour.plusHours(i);
                rainSum += precipitation(lat, lon, t);
                double gust = weather("wind_gusts_10m", lat, lon, t);
                double temperature = temperature(lat, lon, t);
                double[] value = {gust >= 50 ? gust : 0, temperature < -0.5 ? -temperature : 0, rainSum >= 10 ? rainSum : 0,
                        code(lat, lon, t) >= 95 ? precipitation(lat, lon, t) : 0};
                for (int k = 0; k < 4; k++) {
                    if (value[k] > 0) {
                        if (first[k] == 0) first[k] = t.toEpochSecond();
                        last[k] = t.plusHours(1).toEpochSecond();
                        peak[k] = Math.max(peak[k], value[k]);
                    }
                }
            }
            double[] severe = {65, 10, 25, 3};
            for (int k = 0; k < 4; k++) {
                if (first[k] == 0) continue;
                int level = peak[k] >= severe[k] ? 2 : 1;
                JSONArray topics = new JSONArray();
                for (int q = 0; q < PLACES.length; q++) {
                    double km = distance(lat, lon, COORDINATES[q][0], COORDINATES[q][1]);
                    for (int radius : RADII) if (km <= radius) topics.put(topic(PLACES[q], radius));
                }
                String[] texts = {"Es treten Windböen bis " + Math.round(peak[k]) + " km/h auf.",
                        "Es tritt Frost bis -" + Math.round(peak[k]) + " °C auf.",
                        "Es fällt Dauerregen bis " + Math.round(peak[k]) + " l/m² in 12 Stunden.",
                        "Es treten Gewitter mit Starkregen bis " + Math.round(peak[k]) + " l/m² pro Stunde auf."};
                list.put(new JSONObject().put("target_topics", topics).put("level", level)
                        .put("headline", "Amtliche WARNUNG vor " + hazards[k][level - 1])
                        .put("text", texts[k]).put("region", "Raum " + PLACES[p])
                        .put("start", first[k]).put("end", last[k]));
            }
        }
        return new JSONObject().put("ts", MINUTE.format(stamp)).put("warnings", list);
    }

    private static String topic(String place, int radius) {
        String slug = Normalizer.normalize(place, Normalizer.Form.NFD).replaceAll("\\p{M}+", "")
                .toLowerCase(Locale.ROOT).replace("ß", "ss").replaceAll("[^a-z0-9]+", "_")
                .replaceAll("^_+|_+$", "");
        return "warnort_" + slug + "_r" + radius;
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    private static double round(double value, int decimals) {
        double scale = Math.pow(10, decimals);
        return Math.round(value * scale) / scale;
    }
}
