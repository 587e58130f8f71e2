package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The manager's estate setup menus: the place selects (region, building, unit, floor,
 * room) served from the place tables, and the rules that compute a value or change a state.
 */
final class EstateArea implements BackendStandIn.Area {
    /** commonSelect/x answered from a place table, filtered by the ids sent. */
    private static final Map<String, String> PLACES = Map.of(
            "commonSelect/getRegionSelect", "region", "commonSelect/getBuildingSelect", "building",
            "commonSelect/getUnitSelect", "unit", "commonSelect/getFloorSelect", "floor",
            "commonSelect/getRoomSelect", "room");

    @Override
    public String seed() {
        return "/estate.json";
    }

    @Override
    public JsonObject route(BackendStandIn s, BackendStandIn.Request req) {
        if (PLACES.containsKey(req.route)) return BackendStandIn.ok(BackendStandIn.page(s.table(PLACES.get(req.route)).stream()
                .filter(r -> BackendStandIn.matches(r, req.params)).collect(Collectors.toList()), Map.of()));
        switch (req.route) {
            case "commonSelect/getRoomCount":
                return BackendStandIn.ok(new JsonPrimitive(s.table("room").stream().filter(r -> BackendStandIn.matches(r, req.params)).count()));
            case "household/getPersonList": {
                // the room's householders (household_type_identity 1) and its other members
                JsonArray hz = new JsonArray(), cy = new JsonArray();
                for (JsonObject r : s.table("household")) if (BackendStandIn.matches(r, req.params)) ("1".equals(BackendStandIn.str(r, "household_type_identity")) ? hz : cy).add(r);
                JsonObject persons = new JsonObject();
                persons.add("hzList", hz);
                persons.add("cyList", cy);
                JsonArray data = new JsonArray();
                data.add(persons);
                return BackendStandIn.ok(data);
            }
            case "doorAccessUser/list":
            case "doorAccessUser/get": {
                List<JsonObject> hits = new java.util.ArrayList<>();
                for (JsonObject r : s.table("doorAccessUser")) {
                    JsonObject user = doorUser(s, r);
                    if (BackendStandIn.matches(user, req.params)) hits.add(user);
                }
                if (req.route.endsWith("get")) return hits.isEmpty() ? BackendStandIn.fail("记录不存在") : BackendStandIn.ok(hits.get(0));
                return BackendStandIn.ok(BackendStandIn.page(hits, req.params));
            }
            case "workOrderType/sort": {
                // sort_type 1 swaps the type with the one above it in the estate's list, else with the one below
                List<JsonObject> rows = s.table("workOrderType");
                JsonObject row = s.row("workOrderType", req.params);
                if (row == null) return BackendStandIn.fail("记录不存在");
                List<JsonObject> own = rows.stream().filter(r -> BackendStandIn.str(r, "estate_id").equals(BackendStandIn.str(row, "estate_id"))).collect(Collectors.toList());
                int at = own.indexOf(row) + ("1".equals(req.params.get("sort_type")) ? -1 : 1);
                if (at < 0 || at >= own.size()) return BackendStandIn.fail("无法移动");
                java.util.Collections.swap(rows, rows.indexOf(row), rows.indexOf(own.get(at)));
                return BackendStandIn.ok(null);
            }
            case "commonSelect/getSetWorkOrderTypeSelectList": {
                // the estate's work-order types as {id, label}
                JsonArray types = new JsonArray();
                for (JsonObject r : s.table("workOrderType")) if (BackendStandIn.matches(r, req.params)) {
                    JsonObject t = r.deepCopy();
                    t.addProperty("id", BackendStandIn.str(r, "work_order_type_id"));
                    t.addProperty("label", BackendStandIn.str(r, "work_order_type_name"));
                    types.add(t);
                }
                return BackendStandIn.ok(types);
            }
            case "workOrderLevel/add":
            case "workOrderLevel/update": {
                // hours and the end flag are numbers; a new level is the next level of its type
                JsonObject answer = s.generic(req);
                if (!"200".equals(BackendStandIn.str(answer, "result"))) return answer;
                JsonObject row = req.route.endsWith("add") ? BackendStandIn.find(s.table("workOrderLevel"), "id", BackendStandIn.str(answer, "data")) : s.row("workOrderLevel", req.params);
                for (String f : new String[] {"exceed_hour", "within_hour", "is_end_level"}) {
                    String v = BackendStandIn.str(row, f);
                    row.addProperty(f, v.isEmpty() ? 0 : Integer.parseInt(v));
                }
                if (req.route.endsWith("add")) row.addProperty("work_order_level_level", s.table("workOrderLevel").stream()
                        .filter(r -> BackendStandIn.str(r, "work_order_type_id").equals(BackendStandIn.str(row, "work_order_type_id"))).count());
                return answer;
            }
            case "commonSelect/taskConfigList": {
                // the raindrop tasks staff (wk) and owners (hd) can be given
                JsonObject lists = new JsonObject();
                for (String kind : new String[] {"wk", "hd"}) {
                    JsonArray tasks = new JsonArray();
                    for (JsonObject r : s.table("raindropTask")) if (kind.equals(BackendStandIn.str(r, "kind"))) tasks.add(r);
                    lists.add(kind + "_list", tasks);
                }
                return BackendStandIn.ok(lists);
            }
            case "commonSelect/listRaindropTaskEstate":
                return BackendStandIn.ok(BackendStandIn.page(s.table("raindropTaskEstate").stream()
                        .filter(r -> BackendStandIn.matches(r, req.params)).collect(Collectors.toList()), Map.of()));
            case "raindropTaskEstate/saveWK":
            case "raindropTaskEstate/saveHD": {
                // the sent tasks replace the estate's staff (WK) or owner (HD) tasks
                String kind = req.route.endsWith("WK") ? "wk" : "hd", estate = req.params.get("estate_id");
                List<JsonObject> rows = s.table("raindropTaskEstate");
                rows.removeIf(r -> estate.equals(BackendStandIn.str(r, "estate_id")) && kind.equals(BackendStandIn.str(r, "kind")));
                for (JsonElement e : JsonParser.parseString(req.params.get(kind + "_task_json")).getAsJsonArray()) {
                    JsonObject task = e.getAsJsonObject();
                    task.addProperty("estate_id", estate);
                    task.addProperty("kind", kind);
                    rows.add(task);
                }
                return BackendStandIn.ok(null);
            }
            case "estate/getMakeCollections":
                // the estate's collection account; no payee ("0") until one is saved
            {
                JsonObject account = fields(s.row("estate", req.params), "0", "property_fee_payee");
                account.add("property_fee_account", fields(s.row("estate", req.params), "", "property_fee_account").get("property_fee_account"));
                return BackendStandIn.ok(account);
            }
            case "estate/saveMakeCollections":
                return update(s, "estate", req);
            case "propertyFeeScheme/list": {
                // the units and rooms a scheme charges, with their names
                List<JsonObject> hits = new java.util.ArrayList<>();
                for (JsonObject r : s.table("propertyFeeScheme")) if (BackendStandIn.matches(r, req.params)) {
                    JsonObject scheme = r.deepCopy();
                    scheme.add("unit_id_json", named(s, parsed(r, "unit_id_json"), "unit", "unit_name", "label"));
                    scheme.add("room_id_json", named(s, parsed(r, "room_id_json"), "room", "room_info", "room_allname"));
                    hits.add(scheme);
                }
                return BackendStandIn.ok(BackendStandIn.page(hits, req.params));
            }
            case "setPropertyFeeMonth/enableCustomMonthQuery":
            case "setMonthCarMonth/enableCustomMonthQuery":
                // whether the estate lets payers choose their own months ("1"), off ("2") until set
                return BackendStandIn.ok(fields(s.row("estate", req.params), "2", "is_property_fee_custom_month", "is_month_car_custom_month"));
            case "setPropertyFeeMonth/enableCloseCustomMonth":
            case "setMonthCarMonth/enableCloseCustomMonth":
                return update(s, "estate", req);
            case "identityType/list": {
                // each type with its relations
                List<JsonObject> hits = new java.util.ArrayList<>();
                for (JsonObject r : s.table("identityType")) if (BackendStandIn.matches(r, req.params)) {
                    JsonObject type = r.deepCopy();
                    JsonArray relations = new JsonArray();
                    for (JsonObject rel : s.table("householderRelation")) if (BackendStandIn.str(rel, "identity_id").equals(BackendStandIn.str(r, "identity_id"))) relations.add(rel);
                    type.add("relationList", relations);
                    hits.add(type);
                }
                return BackendStandIn.ok(BackendStandIn.page(hits, req.params));
            }
            case "identityType/add":
            case "identityType/update": {
                // relation_json, when sent, becomes the type's relations (rows sent with an empty relation_id are new)
                JsonObject answer = s.generic(req);
                if (!"200".equals(BackendStandIn.str(answer, "result")) || !req.params.containsKey("relation_json")) return answer;
                String identity = req.route.endsWith("add") ? BackendStandIn.str(answer, "data") : req.params.get("identity_id");
                List<JsonObject> relations = s.table("householderRelation");
                relations.removeIf(r -> identity.equals(BackendStandIn.str(r, "identity_id")));
                for (JsonElement e : JsonParser.parseString(req.params.get("relation_json")).getAsJsonArray()) {
                    JsonObject rel = new JsonObject();
                    String id = BackendStandIn.str(e.getAsJsonObject(), "relation_id");
                    rel.addProperty("relation_id", id.isEmpty() ? s.nextId() : id);
                    rel.addProperty("identity_id", identity);
                    rel.addProperty("estate_id", req.params.get("estate_id"));
                    rel.addProperty("relation_name", BackendStandIn.str(e.getAsJsonObject(), "relation_name"));
                    relations.add(rel);
                }
                return answer;
            }
            case "department/list": {
                // each department with its permissions' names and its staff
                List<JsonObject> hits = new java.util.ArrayList<>();
                for (JsonObject r : s.table("department")) if (BackendStandIn.matches(r, req.params)) {
                    JsonObject dept = r.deepCopy();
                    List<String> names = new java.util.ArrayList<>();
                    for (JsonObject p : permissions(s, r)) names.add(BackendStandIn.str(p, "department_permission_name"));
                    dept.addProperty("department_permission", String.join(",", names));
                    JsonArray staff = new JsonArray();
                    for (JsonObject st : s.table("departmentStaff")) if (BackendStandIn.str(st, "department_id").equals(BackendStandIn.str(r, "department_id"))) staff.add(st);
                    dept.add("stafflist", staff);
                    hits.add(dept);
                }
                return BackendStandIn.ok(BackendStandIn.page(hits, req.params));
            }
            case "department/authPnList": {
                // the department's permissions, each with the urgency levels of its work-order type
                JsonArray out = new JsonArray();
                JsonObject dept = s.row("department", req.params);
                if (dept != null) for (JsonObject p : permissions(s, dept)) {
                    JsonObject pn = p.deepCopy();
                    JsonArray levels = new JsonArray();
                    for (JsonObject l : s.table("workOrderLevel")) if (!BackendStandIn.str(p, "work_order_type_id").isEmpty()
                            && BackendStandIn.str(l, "work_order_type_id").equals(BackendStandIn.str(p, "work_order_type_id"))) {
                        JsonObject level = l.deepCopy();
                        level.addProperty("label", BackendStandIn.str(l, "work_order_level_level") + "级");
                        levels.add(level);
                    }
                    pn.add("listLevel", levels);
                    out.add(pn);
                }
                return BackendStandIn.ok(out);
            }
            case "departmentStaff/get": {
                // the staff member with the permissions saved for him (listPn)
                JsonObject row = s.row("departmentStaff", req.params);
                if (row == null) return BackendStandIn.fail("记录不存在");
                JsonObject staff = row.deepCopy();
                staff.add("listPn", parsed(row, "permission_id_json"));
                return BackendStandIn.ok(staff);
            }
            default:
                return null;
        }
    }

    /** A door user as the screens read it: the person's or staff member's name, room or department, devices and cards. */
    private static JsonObject doorUser(BackendStandIn s, JsonObject stored) {
        JsonObject u = stored.deepCopy();
        JsonObject person = BackendStandIn.find(s.table("household"), "household_id", BackendStandIn.str(u, "person_id"));
        JsonObject staff = BackendStandIn.find(s.table("departmentStaff"), "staff_id", BackendStandIn.str(u, "staff_id"));
        JsonObject room = BackendStandIn.find(s.table("room"), "room_id", BackendStandIn.str(u, "room_id"));
        if ("1".equals(BackendStandIn.str(u, "personnel_type"))) {
            u.addProperty("personnel_name", person == null ? "" : BackendStandIn.str(person, "person_name"));
            u.addProperty("room_info", room == null ? "" : BackendStandIn.str(room, "room_allname"));
        } else if (staff != null) {
            JsonObject dept = BackendStandIn.find(s.table("department"), "department_id", BackendStandIn.str(staff, "department_id"));
            u.addProperty("personnel_name", BackendStandIn.str(staff, "staff_name"));
            u.addProperty("department_name", dept == null ? "" : BackendStandIn.str(dept, "department_name"));
        }
        JsonArray devices = new JsonArray();
        for (JsonElement id : parsed(u, "device_id_json")) {
            for (JsonObject group : s.table("getDoorAccessSelectTree")) for (JsonElement d : group.getAsJsonArray("children")) {
                if (BackendStandIn.str(d.getAsJsonObject(), "id").equals(id.getAsString())) {
                    JsonObject device = new JsonObject();
                    device.addProperty("device_id", id.getAsString());
                    device.addProperty("device_name", BackendStandIn.str(d.getAsJsonObject(), "label"));
                    devices.add(device);
                }
            }
        }
        u.add("device_id_json", devices);
        u.add("device_json", devices);
        u.add("card_json", parsed(u, "card_json"));
        return u;
    }

    /** A field sent as JSON text (or seeded as an array), as an array. */
    static JsonArray parsed(JsonObject row, String field) {
        JsonElement e = row.get(field);
        if (e == null || e.isJsonNull() || e.isJsonPrimitive() && e.getAsString().isEmpty()) return new JsonArray();
        return e.isJsonArray() ? e.getAsJsonArray() : JsonParser.parseString(e.getAsString()).getAsJsonArray();
    }

    /** Sets the sent fields on the row of [table] that the sent key names. */
    static JsonObject update(BackendStandIn s, String table, BackendStandIn.Request req) {
        JsonObject row = s.row(table, req.params);
        if (row == null) return BackendStandIn.fail("记录不存在");
        req.params.forEach(row::addProperty);
        return BackendStandIn.ok(null);
    }

    /** Place ids as [{<table>_id, [name]: the place's [field]}]. */
    private static JsonArray named(BackendStandIn s, JsonArray ids, String table, String name, String field) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject place = s.row(table, Map.of(s.key(table), id.getAsString()));
            JsonObject o = new JsonObject();
            o.addProperty(s.key(table), id.getAsString());
            o.addProperty(name, place == null ? "" : BackendStandIn.str(place, field));
            out.add(o);
        }
        return out;
    }

    /** The permission rows a department's permission_id_json names. */
    private static List<JsonObject> permissions(BackendStandIn s, JsonObject dept) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement id : parsed(dept, "permission_id_json")) {
            JsonObject p = BackendStandIn.find(s.table("getDepartmentPermissionSelectList"), "department_permission_id", id.getAsString());
            if (p != null) out.add(p);
        }
        return out;
    }

    /** The named fields of a row, [unset] where it has none. */
    private static JsonObject fields(JsonObject row, String unset, String... names) {
        JsonObject out = new JsonObject();
        for (String n : names) out.addProperty(n, row == null || BackendStandIn.str(row, n).isEmpty() ? unset : BackendStandIn.str(row, n));
        return out;
    }
}
