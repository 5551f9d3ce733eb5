// Stand-in for the app's web API (Constvalue.BASE_URL), which can't be had here. It answers the
// Mandir/... calls of RetrofitInterface on 127.0.0.1 from users.txt and schools.txt beside it, and
// keeps the punches, school locations and uploaded photos in memory for the run.
// Start, from the project's root: java stubs/server/ApiServer.java PORT [isGoogleAd] [appid]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Each request goes through handle, which is synchronized, so the shared maps, the punch list and
 * the row arrays it edits in place are only touched by one exchange at a time. Paths under
 * /photos/ store or return raw bytes. Every other path is routed by its last segment, with query
 * and form fields merged into one map, and is answered with a flat JSON object built by answer and
 * object. GetS3Details hands out a fresh /photos/ URL that a client can PUT to, and
 * SetEmployeeLocation records a punch that GetEmployeeLocationList_V1 later lists newest first.
 */
public class ApiServer {
    /**
     * Rows are keyed by their first column; index 4 is sent as canRegisterSchool and index 5 as
     * FullUrl.
     */
    static final Map<String, String[]> users = read("users.txt");     // id, password, name, email, may register, update link
    static final Map<String, String[]> schools = read("schools.txt"); // id, user id, name, lat, lon
    /**
     * A punch's index plus one is the RowId it is listed under; nothing removes punches.
     */
    static final List<String[]> punches = new ArrayList<>();          // user id, photo, lat, lon, seconds
    /**
     * Keyed by the last path segment, so a PUT to /photos/abc.jpg is stored under "abc.jpg".
     */
    static final Map<String, byte[]> photos = new HashMap<>();
    static String isGoogleAd, appid;

    public static void main(String[] args) throws IOException {
        // The port in args[0] has no default, but a missing second or third argument does.
        isGoogleAd = args.length > 1 ? args[1] : "1";
        appid = args.length > 2 ? args[2] : "stand-in-placement";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        // One context at "/" catches every path, and handle does its own routing.
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("API stand-in on http://127.0.0.1:" + args[0] + "/api/");
    }

    static Map<String, String[]> read(String file) {
        Map<String, String[]> rows = new LinkedHashMap<>();
        try {
            // The path is relative to the working directory, which is why the server must start
            // from the project's root.
            for (String line : Files.readAllLines(Paths.get("stubs", "server", file))) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    // Limit -1 keeps trailing empty fields, so "7|pw|Ann|a@b||" still gives six
                    // columns, with empty values at index 4 and 5.
                    String[] row = line.split("\\|", -1);
                    rows.put(row[0], row);
                }
            }
        } catch (IOException e) {
            // Thrown while the static fields are being set up, this keeps ApiServer from loading
            // at all.
            throw new IllegalStateException(e);
        }
        return rows;
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // For /api/Mandir/VerifyPassword the call is "VerifyPassword"; everything before the last
        // slash is ignored.
        String call = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/photos/")) {
            if (exchange.getRequestMethod().equals("PUT")) {
                photos.put(call, exchange.getRequestBody().readAllBytes());
            }
            // A PUT gets its stored bytes echoed back with 200; a GET for an unknown name gets 404
            // with no body.
            send(exchange, photos.containsKey(call) ? 200 : 404, photos.getOrDefault(call, new byte[0]), "image/jpeg");
            return;
        }
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8); // a POST's form fields
        // Body fields are put after query fields, so a body field wins over a query field with the
        // same name.
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            // Limit 2 keeps any '=' inside a value, and a key with no '=' maps to "".
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String json;
        switch (call) {
            case "VerifyPassword": {
                String[] user = users.get(q.get("user_name"));
                // An unknown id and a wrong password get the same message.
                json = user == null || !user[1].equals(q.get("pwd"))
                        ? answer("0", "Invalid user id or password.")
                        : answer("1", "Login successful.", "UserID", user[0], "FName", user[2], "Emailid", user[3], "FullUrl", user[5]);
                break;
            }
            case "GetEmployeeLocationList_V1": {
                String[] user = users.get(q.get("userId"));
                List<String> rows = new ArrayList<>();
                // The time is shown in the server's own time zone, and the Date field ends with
                // "#lat, lon".
                DateTimeFormatter format = DateTimeFormatter.ofPattern("dd MMM yyyy'#'hh:mm a").withZone(ZoneId.systemDefault());
                // Walking backwards lists the newest punches first.
                for (int i = punches.size() - 1; i >= 0; i--) {
                    String[] p = punches.get(i);
                    if (p[0].equals(q.get("userId"))) {
                        String date = format.format(Instant.ofEpochSecond(Long.parseLong(p[4]))) + "#" + p[2] + ", " + p[3];
                        rows.add(object("RowId", String.valueOf(i + 1), "Photo", p[1], "Lat", p[2], "Lon", p[3], "Date", date));
                    }
                }
                // A known user with no punches gets the same failure as an unknown one, so
                // canRegisterSchool, appid and isGoogleAd are only sent with at least one punch.
                json = rows.isEmpty() || user == null
                        ? answer("0", "No punch found.")
                        : answer("1", "", "canRegisterSchool", user[4], "appid", appid, "isGoogleAd", isGoogleAd).replaceFirst("}$", ",\"EmployeeLocation\":" + rows + "}");
                break;
            }
            case "GetSchoolList": {
                List<String> rows = new ArrayList<>();
                for (String[] s : schools.values()) {
                    if (s[1].equals(q.get("userId"))) {
                        // The school's name is sent under the Photo key.
                        rows.add(object("RowId", s[0], "Photo", s[2], "Lat", s[3], "Lon", s[4]));
                    }
                }
                json = rows.isEmpty() ? answer("0", "No school found.") : answer("1", "").replaceFirst("}$", ",\"EmployeeLocation\":" + rows + "}");
                break;
            }
            case "SetSchoolLocation": {
                String[] school = schools.get(q.get("schoolId"));
                if (school == null) {
                    json = answer("0", "School not found.");
                } else {
                    // A missing lat or lon becomes empty, so a call with neither clears the
                    // location; the change is kept in memory and not written back to schools.txt.
                    school[3] = q.getOrDefault("lat", "");
                    school[4] = q.getOrDefault("lon", "");
                    json = answer("1", school[3].isEmpty() && school[4].isEmpty() ? "Location removed." : "Location saved.");
                }
                break;
            }
            case "GetS3Details":
                // Built from the request's Host header, so the URL points back at whatever address
                // the client used.
                json = answer("1", "", "Url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/photos/" + UUID.randomUUID() + ".jpg");
                break;
            case "SetEmployeeLocation":
                punches.add(new String[]{q.get("User_Id"), q.get("photo"), q.get("lat"), q.get("lon"), q.get("TimeForAttendanceApp")});
                json = answer("1", "Attendance marked successfully.");
                break;
            default:
                send(exchange, 404, new byte[0], "text/plain");
                return;
        }
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /**
     * Response and Message always come first, followed by the extra name/value pairs in their
     * given order.
     */
    static String answer(String response, String message, String... more) {
        String[] pairs = new String[more.length + 4];
        pairs[0] = "Response";
        pairs[1] = response;
        pairs[2] = "Message";
        pairs[3] = message;
        System.arraycopy(more, 0, pairs, 4, more.length);
        return object(pairs);
    }

    /**
     * Pairs alternate name and value; a null value is written as "", and quotes and backslashes in
     * values are escaped, so object("A", "x\"y") gives {"A":"x\"y"}.
     */
    static String object(String... pairs) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            String value = pairs[i + 1] == null ? "" : pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"");
            json.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":\"").append(value).append('"');
        }
        return json.append('}').toString();
    }

    static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer the response has no body.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
