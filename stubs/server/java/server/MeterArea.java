package server;

import static server.BackendStandIn.find;
import static server.BackendStandIn.matches;
import static server.BackendStandIn.ok;
import static server.BackendStandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The manager's meter reading (wameter/*), engineering inspections (eginIt/*, eginMn/*) and device
 * upkeep (deviceMaintain/*), with the manager's authority codes. Meters are rows of "wameter"
 * (meter_type 1 water, 2 electric, 3 gas; is_public 1 public, 2 a room's); readings are rows of
 * "wameterReading", one per meter and month.
 */
final class MeterArea implements BackendStandIn.Area {
    /** Per meter_type: the id field a list row names the meter by, and the key of its reading in a detail. */
    private static final String[] ID = {"wameter_id", "ammeter_id", "gasmeter_id"};
    private static final String[] REC = {"wameterRec", "ammeterRec", "gasmeter"};

    @Override
    public String seed() {
        return "/meter.json";
    }

    @Override
    public JsonObject route(BackendStandIn s, BackendStandIn.Request req) {
        switch (req.route) {
            case "commonSelect/getAppPropertyAuthority": return codes(s, req);
            case "wameter/list": return meterList(s, req);
            case "wameter/detail": return meterDetail(s, req);
            case "wameter/recRoom":
            case "wameter/recPublic": return record(s, req);
            case "eginIt/add":
            case "eginMn/add":
            case "deviceMaintain/add": return add(s, req);
            case "eginIt/list":
            case "eginMn/list": return ok(BackendStandIn.page(newestFirst(ofPeriod(s, req)), req.params));
            case "eginIt/statistics":
            case "eginMn/statistics": return statistics(s, req);
            default: return null;
        }
    }

    /** The caller's authority codes in the estate, as plain texts. */
    private static JsonObject codes(BackendStandIn s, BackendStandIn.Request req) {
        JsonArray codes = new JsonArray();
        for (JsonObject r : s.table("getAppPropertyAuthority")) {
            if (str(r, "user_id").equals(req.userId) && matches(r, req.params)) codes.add(str(r, "code"));
        }
        return ok(codes);
    }

    /** Public meters: one row per meter of the place and type. Rooms' meters: one row per room of the place. */
    private static JsonObject meterList(BackendStandIn s, BackendStandIn.Request req) {
        int[] ym = yearMonth(req.params.get("yearMonth"));
        JsonArray rows = new JsonArray();
        if ("1".equals(req.params.get("is_public"))) {
            for (JsonObject m : s.table("wameter")) {
                if (!"1".equals(str(m, "is_public")) || !matches(m, req.params)) continue;
                JsonObject read = reading(s, str(m, "meter_id"), ym[0], ym[1]);
                JsonObject row = new JsonObject();
                row.addProperty("meter_id", str(m, "meter_id"));
                row.addProperty("meter_num", str(m, "meter_num"));
                row.addProperty(ID[type(m)], str(m, "meter_id"));
                row.addProperty("record_id", read == null ? "" : str(read, "record_id"));
                row.addProperty("rec_count", read == null ? 0 : 1);
                row.addProperty("all_count", 1);
                rows.add(row);
            }
        } else {
            for (JsonObject room : s.table("room")) {
                if (!matches(room, req.params)) continue;
                JsonObject row = new JsonObject();
                int all = 0;
                int read = 0;
                for (JsonObject m : s.table("wameter")) {
                    if (!str(m, "room_id").equals(str(room, "room_id"))) continue;
                    row.addProperty(ID[type(m)], str(m, "meter_id"));
                    all++;
                    if (reading(s, str(m, "meter_id"), ym[0], ym[1]) != null) read++;
                }
                if (all == 0) continue;
                row.addProperty("room_id", str(room, "room_id"));
                row.addProperty("room_info", str(room, "room_name"));
                row.addProperty("all_count", all);
                row.addProperty("rec_count", read);
                rows.add(row);
            }
        }
        return ok(rows);
    }

    /** The month's readings of a public meter, or of all a room's meters: an unread one as an empty record. */
    private static JsonObject meterDetail(BackendStandIn s, BackendStandIn.Request req) {
        int[] ym = yearMonth(req.params.get("yearMonth"));
        boolean isPublic = "1".equals(req.params.get("is_public"));
        JsonObject data = new JsonObject();
        if (!isPublic) for (String k : REC) data.add(k, new JsonObject());
        for (JsonObject m : s.table("wameter")) {
            if (isPublic ? !str(m, "meter_id").equals(req.params.get("meter_id"))
                    : !str(m, "room_id").equals(req.params.get("room_id"))) continue;
            JsonObject read = reading(s, str(m, "meter_id"), ym[0], ym[1]);
            data.add(REC[type(m)], read == null ? new JsonObject() : read);
        }
        return ok(data);
    }

    /** Stores the reading of a meter for a month, or replaces the one it has. */
    private static JsonObject record(BackendStandIn s, BackendStandIn.Request req) {
        if (find(s.table("wameter"), "meter_id", req.params.get("meter_id")) == null) return BackendStandIn.fail("表不存在");
        JsonObject read = reading(s, req.params.get("meter_id"), num(req.params.get("year_val")), num(req.params.get("month_val")));
        if (read == null) {
            read = new JsonObject();
            read.addProperty("record_id", s.nextId());
            s.table("wameterReading").add(read);
        }
        req.params.forEach(read::addProperty);
        return ok(new JsonPrimitive(str(read, "record_id")));
    }

    private static JsonObject reading(BackendStandIn s, String meterId, int year, int month) {
        for (JsonObject r : s.table("wameterReading")) {
            if (str(r, "meter_id").equals(meterId) && num(str(r, "year_val")) == year && num(str(r, "month_val")) == month) return r;
        }
        return null;
    }

    /**
     * Adds the row by the shared rule, then stamps what the lists read back: ctime, the caller's
     * nickname as cusname, the year and month, and the sent *_json texts as arrays (device_json
     * also as deviceList, img_url_json also as imgList).
     */
    private static JsonObject add(BackendStandIn s, BackendStandIn.Request req) {
        String table = req.route.substring(0, req.route.indexOf('/'));
        JsonObject answer = s.generic(req);
        JsonObject row = s.row(table, Map.of(s.key(table), answer.get("data").getAsString()));
        Date now = new Date();
        JsonObject user = s.findUser("id", req.userId);
        row.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        row.addProperty("cusname", user == null ? "" : str(user, "nickname"));
        row.addProperty("inspect_year", new SimpleDateFormat("yyyy").format(now));
        row.addProperty("inspect_month", String.valueOf(num(new SimpleDateFormat("MM").format(now))));
        for (String k : new String[] {"device_json", "img_url_json"}) {
            String text = req.params.getOrDefault(k, "");
            row.add(k, text.startsWith("[") ? JsonParser.parseString(text) : new JsonArray());
        }
        row.add("deviceList", row.get("device_json"));
        row.add("imgList", row.get("img_url_json"));
        return answer;
    }

    /** The table's rows of the estate in the year, and in the month unless it is "" or "-1". */
    private static List<JsonObject> ofPeriod(BackendStandIn s, BackendStandIn.Request req) {
        String table = req.route.substring(0, req.route.indexOf('/'));
        int month = num(req.params.get("inspect_month"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject r : s.table(table)) {
            if (str(r, "estate_id").equals(req.params.get("estate_id"))
                    && str(r, "inspect_year").equals(req.params.get("inspect_year"))
                    && (month <= 0 || num(str(r, "inspect_month")) == month)) hits.add(r);
        }
        return hits;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        Collections.reverse(rows);
        return rows;
    }

    /**
     * Per device type, the sums over the period's rows: inspections give device_num and fault_num;
     * maintenance gives maintain_num, with device_num from the inspections they were reported for.
     */
    private static JsonObject statistics(BackendStandIn s, BackendStandIn.Request req) {
        Map<String, JsonObject> types = new LinkedHashMap<>();
        for (JsonObject r : ofPeriod(s, req)) {
            JsonObject inspect = find(s.table("eginIt"), "inspect_id", str(r, "inspect_id"));
            for (JsonElement e : r.getAsJsonArray("deviceList")) {
                JsonObject d = e.getAsJsonObject();
                JsonObject sum = types.computeIfAbsent(str(d, "device_type_name"), name -> {
                    JsonObject t = new JsonObject();
                    t.addProperty("device_type_id", str(d, "device_type_id"));
                    t.addProperty("device_type_name", name);
                    for (String k : new String[] {"device_num", "fault_num", "maintain_num"}) t.addProperty(k, 0);
                    return t;
                });
                JsonObject counted = req.route.startsWith("eginMn") && inspect != null ? sameType(inspect, d) : d;
                plus(sum, "device_num", counted);
                plus(sum, "fault_num", d);
                plus(sum, "maintain_num", d);
            }
        }
        JsonArray all = new JsonArray();
        types.values().forEach(all::add);
        return ok(all);
    }

    private static JsonObject sameType(JsonObject inspect, JsonObject d) {
        for (JsonElement e : inspect.getAsJsonArray("deviceList")) {
            if (str(e.getAsJsonObject(), "device_type_name").equals(str(d, "device_type_name"))) return e.getAsJsonObject();
        }
        return new JsonObject();
    }

    private static void plus(JsonObject sum, String key, JsonObject from) {
        if (from != null) sum.addProperty(key, sum.get(key).getAsInt() + num(str(from, key)));
    }

    private static int type(JsonObject meter) {
        return num(str(meter, "meter_type")) - 1;
    }

    /** "2026-6" and "2026-06" alike: {year, month}. */
    private static int[] yearMonth(String text) {
        String[] parts = String.valueOf(text).split("-");
        return new int[] {num(parts[0]), parts.length > 1 ? num(parts[1]) : 0};
    }

    private static int num(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
