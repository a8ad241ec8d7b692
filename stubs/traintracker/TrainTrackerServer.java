/*
 * Stand-in for the rail operator's train-tracker site, which can't be had here: a small HTTP server
 * that answers the two paths AlertsDelegate calls, from the data files beside it (timetable.txt,
 * delays.txt, announcements.txt). Every answer is computed from the request's parameters. Times are
 * the local times of the JVM's default time zone.
 */
package traintracker;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrainTrackerServer {
    /**
     * The trains that a train-times answer holds, from TRAIN_TIMES_BEFORE minutes before the
     * moment on.
     */
    private static final int TRAIN_TIMES_COUNT = 4;
    private static final int TRAIN_TIMES_BEFORE = 30;
    /**
     * Train keys run from train0 to train24.
     */
    private static final int MAX_TRAINS = 25;

    private final List<Train> mTrains = new ArrayList<Train>();
    private final Map<String, Integer> mDelays = new ConcurrentHashMap<String, Integer>();
    private final Map<String, List<String[]>> mAnnouncements = new HashMap<String, List<String[]>>();
    private final HttpServer mServer;

    /**
     * A run of a line: its number, flags, and its stops in travel order with their minute of day
     * (past 1440 after midnight).
     */
    private static class Train {
        String line;
        String number;
        boolean express;
        boolean bikes;
        List<String> stops = new ArrayList<String>();
        List<Integer> minutes = new ArrayList<Integer>();
    }

    /**
     * Starts serving on 127.0.0.1 at the given port (0 for any free one), with the data files of
     * dataDir.
     */
    public TrainTrackerServer(int port, File dataDir) throws IOException {
        readTimetable(new File(dataDir, "timetable.txt"));
        for (String[] fields : read(new File(dataDir, "delays.txt"), " +")) {
            mDelays.put(fields[0] + " " + fields[1], Integer.valueOf(fields[2]));
        }
        for (String[] fields : read(new File(dataDir, "announcements.txt"), "\\|")) {
            if (!mAnnouncements.containsKey(fields[0])) {
                mAnnouncements.put(fields[0], new ArrayList<String[]>());
            }
            mAnnouncements.get(fields[0]).add(fields);
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * The base address to give the app, e.g. http://127.0.0.1:8080.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * Makes a train of a line run late by the given minutes; 0 puts it back on time.
     */
    public void setDelay(String line, String trainNumber, int minutes) {
        mDelays.put(line + " " + trainNumber, minutes);
    }

    public void stop() {
        mServer.stop(0);
    }

    private static List<String[]> read(File file, String separator) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.trim().split(separator));
            }
        }
        return rows;
    }

    private void readTimetable(File file) throws IOException {
        for (String[] f : read(file, " +")) {
            int first = minuteOfDay(f[3]);
            int every = Integer.parseInt(f[5]);
            for (int k = 0; first + k * every <= minuteOfDay(f[4]); k++) {
                Train train = new Train();
                train.line = f[0];
                train.number = String.valueOf(Integer.parseInt(f[2]) + 2 * k);
                train.express = f[6].equals("yes");
                train.bikes = f[7].equals("yes");
                for (int i = 8; i < f.length; i++) {
                    String[] stop = f[i].split(":");
                    train.stops.add(stop[0]);
                    train.minutes.add(first + k * every + Integer.parseInt(stop[1]));
                }
                mTrains.add(train);
            }
        }
    }

    private static int minuteOfDay(String hoursMinutes) {
        String[] parts = hoursMinutes.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        String body;
        String type;
        if (path.endsWith(".get_train_data.json")) {
            body = trainData(params);
            type = "application/json";
        } else if (path.endsWith(".serviceannouncements.html")) {
            body = announcements(params.get("trainLineId"));
            type = "text/html";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    /**
     * A schedule (date and time given) lists the trains leaving at or after that time; train
     * times (timestamp given) list the next few trains around that moment.
     */
    private String trainData(Map<String, String> params) {
        final String origin = params.get("origin");
        String destination = params.get("destination");
        int from;
        int count;
        int now;
        if (params.containsKey("timestamp")) {
            Calendar moment = Calendar.getInstance();
            moment.setTimeInMillis(Long.parseLong(params.get("timestamp")));
            now = moment.get(Calendar.HOUR_OF_DAY) * 60 + moment.get(Calendar.MINUTE);
            from = now - TRAIN_TIMES_BEFORE;
            count = TRAIN_TIMES_COUNT;
        } else {
            now = minuteOfDay(params.get("time"));
            from = now;
            count = MAX_TRAINS;
        }
        List<Train> trains = new ArrayList<Train>();
        for (Train train : mTrains) {
            int dep = train.stops.indexOf(origin);
            int arr = train.stops.indexOf(destination);
            if (train.line.equals(params.get("line")) && dep >= 0 && dep < arr
                    && train.minutes.get(dep) >= from) {
                trains.add(train);
            }
        }
        Collections.sort(trains, new Comparator<Train>() {
            @Override
            public int compare(Train a, Train b) {
                return a.minutes.get(a.stops.indexOf(origin)) - b.minutes.get(b.stops.indexOf(origin));
            }
        });
        JsonObject answer = new JsonObject();
        for (int i = 0; i < trains.size() && i < count; i++) {
            Train train = trains.get(i);
            int dep = train.minutes.get(train.stops.indexOf(origin));
            int arr = train.minutes.get(train.stops.indexOf(destination));
            Integer delay = mDelays.get(train.line + " " + train.number);
            int late = delay == null ? 0 : delay;
            JsonObject json = new JsonObject();
            json.addProperty("train_num", train.number);
            json.addProperty("bikesText", train.bikes ? "Yes" : "No");
            json.addProperty("notDeparted", dep + late > now);
            addTime(json, "scheduled_dpt_time", "schDepartInTheAM", dep);
            json.addProperty("scheduled_dpt_time_note", train.express ? "x" : "");
            addTime(json, "scheduled_arv_time", "schArriveInTheAM", arr);
            if (late > 0) {
                addTime(json, "estimated_dpt_time", "estDepartInTheAM", dep + late);
                addTime(json, "estimated_arv_time", "estArriveInTheAM", arr + late);
            }
            answer.add("train" + i, json);
        }
        return answer.toString();
    }

    /**
     * Writes the minute of day as "h:mm" under timeKey, and "AM" or "PM" under amPmKey.
     */
    private static void addTime(JsonObject json, String timeKey, String amPmKey, int minutes) {
        int hour = minutes / 60 % 24;
        int hour12 = hour % 12 == 0 ? 12 : hour % 12;
        json.addProperty(timeKey, String.format("%d:%02d", hour12, minutes % 60));
        json.addProperty(amPmKey, hour < 12 ? "AM" : "PM");
    }

    private String announcements(String line) {
        StringBuilder html = new StringBuilder("<html><body>");
        List<String[]> lineAnnouncements = mAnnouncements.get(line);
        if (lineAnnouncements != null) {
            for (String[] announcement : lineAnnouncements) {
                html.append("<div class=\"delay\">").append(escape(announcement[1]))
                        .append("</div><div class=\"delayDetails\">").append(escape(announcement[2]))
                        .append("</div>");
            }
        }
        return html.append("</body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
