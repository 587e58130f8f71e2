package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Manager work orders and notices: a work order's states (2 awaiting dispatch, 3 dispatched,
 * 4 handled, 5 evaluated) with its issuer, handlers and files, the manager's lists of them (by his
 * authority codes, served by MeterArea), and notices with their targets named from the select tables.
 */
final class WorkArea implements BackendStandIn.Area {

    @Override
    public String seed() {
        return "/work.json";
    }

    @Override
    public JsonObject route(BackendStandIn s, BackendStandIn.Request req) {
        switch (req.route) {
            case "workOrder/getPropertyList": return propertyList(s, req);
            case "workOrder/getAllInfo": {
                JsonObject row = s.row("workOrder", req.params);
                if (row == null) return BackendStandIn.fail("工单不存在");
                JsonObject full = row.deepCopy();
                for (String list : new String[] {"issueFileList", "userList", "disposeFileList", "costFileList"}) {
                    if (!full.has(list)) full.add(list, new JsonArray());
                }
                if (!full.has("evaluate_level")) full.addProperty("evaluate_level", "");
                return BackendStandIn.ok(full);
            }
            case "workOrder/addByProperty": return saveOrder(s, req, null);
            case "workOrder/editWorkOrder": {
                JsonObject row = s.row("workOrder", req.params);
                return row == null ? BackendStandIn.fail("工单不存在") : saveOrder(s, req, row);
            }
            case "workOrder/dispatch": return dispatch(s, req);
            case "workOrder/handle": return handle(s, req);
            case "workOrder/evaluate": return change(s, req, "5", "evaluate_level", "evaluate_info");
            case "departmentStaff/getInfoFromWorkOrder": {
                JsonObject staff = staffOf(s, req);
                return staff == null ? BackendStandIn.fail("您不是本小区工作人员") : BackendStandIn.ok(staff);
            }
            case "inform/createdList": {
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject r : s.table("inform")) {
                    if (BackendStandIn.str(r, "create_user_id").equals(req.userId)
                            && BackendStandIn.str(r, "estate_id").equals(req.params.get("estate_id"))) hits.add(r);
                }
                return BackendStandIn.ok(BackendStandIn.page(hits, req.params));
            }
            case "inform/add":
            case "inform/update": return saveInform(s, req);
            case "inform/batchPublish": return publish(s, req, "1");
            case "inform/batchUnPublish": return publish(s, req, "2");
            default: return null;
        }
    }

    /** type 1: issued by the caller; 2: awaiting a dispatch he holds the type's authority for, or dispatched by him; 3: dispatched to him. */
    private JsonObject propertyList(BackendStandIn s, BackendStandIn.Request req) {
        String type = req.params.get("type");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject r : s.table("workOrder")) {
            if (!BackendStandIn.str(r, "estate_id").equals(req.params.get("estate_id"))) continue;
            boolean hit;
            if ("1".equals(type)) {
                hit = BackendStandIn.str(r, "issue_user_id").equals(req.userId);
            } else if ("2".equals(type)) {
                hit = "2".equals(BackendStandIn.str(r, "work_order_state")) && holds(s, req, BackendStandIn.str(r, "type_id") + ":1:2")
                        || BackendStandIn.str(r, "dispatch_user_id").equals(req.userId);
            } else {
                hit = BackendStandIn.find(list(r, "userList"), "dispose_user_id", req.userId) != null;
            }
            if (hit) hits.add(r);
        }
        return BackendStandIn.ok(BackendStandIn.page(hits, req.params));
    }

    private boolean holds(BackendStandIn s, BackendStandIn.Request req, String code) {
        for (JsonObject a : s.table("getAppPropertyAuthority")) {
            if (BackendStandIn.str(a, "user_id").equals(req.userId) && BackendStandIn.str(a, "code").equals(code)) return true;
        }
        return false;
    }

    private JsonObject staffOf(BackendStandIn s, BackendStandIn.Request req) {
        for (JsonObject st : s.table("departmentStaff")) {
            if (BackendStandIn.str(st, "user_id").equals(req.userId)
                    && BackendStandIn.str(st, "estate_id").equals(req.params.get("estate_id"))) return st;
        }
        return null;
    }

    /** A new order (row null) filed by the caller's staff record, or the edit of a row; both keep the sent files. */
    private JsonObject saveOrder(BackendStandIn s, BackendStandIn.Request req, JsonObject row) {
        if (row == null) {
            JsonObject staff = staffOf(s, req);
            if (staff == null) return BackendStandIn.fail("您不是本小区工作人员");
            row = new JsonObject();
            String id = s.nextId();
            row.addProperty("work_order_id", id);
            row.addProperty("estate_id", req.params.get("estate_id"));
            row.addProperty("work_order_state", "2");
            row.addProperty("issue_user_id", req.userId);
            row.addProperty("issue_user_name", BackendStandIn.str(staff, "staff_name"));
            row.addProperty("contacts", BackendStandIn.str(staff, "staff_name"));
            row.addProperty("contacts_phone", BackendStandIn.str(staff, "staff_phone"));
            row.addProperty("contacts_department", BackendStandIn.str(staff, "department_name"));
            row.addProperty("contacts_position", BackendStandIn.str(staff, "staff_post"));
            row.addProperty("issue_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            s.table("workOrder").add(row);
        }
        for (String k : new String[] {"type_id", "position", "content", "appointment_begin_time", "appointment_end_time"}) {
            row.addProperty(k, req.params.getOrDefault(k, ""));
        }
        JsonObject type = BackendStandIn.find(s.table("workOrderType"), "work_order_type_id", req.params.get("type_id"));
        row.addProperty("type_name", type == null ? "" : BackendStandIn.str(type, "work_order_type_name"));
        row.add("issueFileList", json(req.params.get("issue_file")));
        return BackendStandIn.ok(row.get("work_order_id"));
    }

    /** State 3: the sent handlers (type 1 the main one, with the dispose info; 2 collaborators, with the reason). */
    private JsonObject dispatch(BackendStandIn s, BackendStandIn.Request req) {
        JsonObject row = s.row("workOrder", req.params);
        if (row == null) return BackendStandIn.fail("工单不存在");
        JsonArray users = json(req.params.get("dispatch_userid_json"));
        for (JsonElement u : users) {
            boolean main = "1".equals(BackendStandIn.str(u.getAsJsonObject(), "dispose_user_type"));
            u.getAsJsonObject().addProperty("dispose_reason", req.params.getOrDefault(main ? "dispose_info" : "dispose_reason", ""));
        }
        row.add("userList", users);
        row.addProperty("dispatch_user_id", req.userId);
        return change(s, req, "3", "dispose_info", "dispose_reason");
    }

    /** State 4: the result, its cost and both sets of files. */
    private JsonObject handle(BackendStandIn s, BackendStandIn.Request req) {
        JsonObject row = s.row("workOrder", req.params);
        if (row == null) return BackendStandIn.fail("工单不存在");
        row.add("disposeFileList", json(req.params.get("dispose_file_json")));
        JsonArray costs = new JsonArray();
        for (JsonElement path : json(req.params.get("cost_file_json"))) {
            JsonObject c = new JsonObject();
            c.add("cost_file_url", path);
            costs.add(c);
        }
        row.add("costFileList", costs);
        return change(s, req, "4", "dispose_result", "dispose_cost", "dispose_cost_cause");
    }

    private JsonObject change(BackendStandIn s, BackendStandIn.Request req, String state, String... fields) {
        JsonObject row = s.row("workOrder", req.params);
        if (row == null) return BackendStandIn.fail("工单不存在");
        for (String f : fields) row.addProperty(f, req.params.getOrDefault(f, ""));
        row.addProperty("work_order_state", state);
        return BackendStandIn.ok(null);
    }

    /** Add or update a notice: the JSON texts kept as arrays, each target with its name from its select table. */
    private JsonObject saveInform(BackendStandIn s, BackendStandIn.Request req) {
        JsonObject row;
        if (req.route.endsWith("add")) {
            row = new JsonObject();
            row.addProperty("inform_id", s.nextId());
            row.addProperty("create_user_id", req.userId);
            row.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            s.table("inform").add(row);
        } else if ((row = s.row("inform", req.params)) == null) {
            return BackendStandIn.fail("公告不存在");
        }
        for (String k : new String[] {"estate_id", "inform_composing", "inform_title", "inform_content", "inform_state", "is_advertising", "is_sms"}) {
            row.addProperty(k, req.params.getOrDefault(k, ""));
        }
        row.add("inform_file_json", json(req.params.get("inform_file_json")));
        JsonArray dts = new JsonArray();
        for (JsonElement id : json(req.params.get("inform_dt_json"))) {
            JsonObject d = new JsonObject();
            d.add("department_id", id);
            d.addProperty("department_name", label(s.table("getDepartmentSelectList"), id.getAsString()));
            dts.add(d);
        }
        row.add("dtList", dts);
        JsonArray devices = new JsonArray();
        for (JsonElement id : json(req.params.get("inform_device_json"))) {
            JsonObject d = new JsonObject();
            d.add("device_id", id);
            d.addProperty("device_name", label(s.table("getGGPDeviceSelectList"), id.getAsString()));
            devices.add(d);
        }
        row.add("deviceList", devices);
        JsonArray units = json(req.params.get("inform_unit_json"));
        for (JsonElement u : units) {
            u.getAsJsonObject().addProperty("unit_name", label(s.table("getUnitOrRoomSelectList"), BackendStandIn.str(u.getAsJsonObject(), "id")));
        }
        row.add("unitList", units);
        return BackendStandIn.ok(row.get("inform_id"));
    }

    private JsonObject publish(BackendStandIn s, BackendStandIn.Request req, String state) {
        for (JsonElement id : json(req.params.get("inform_id_json"))) {
            JsonObject row = BackendStandIn.find(s.table("inform"), "inform_id", id.getAsString());
            if (row != null) row.addProperty("inform_state", state);
        }
        return BackendStandIn.ok(null);
    }

    /** The label of the select row with this id, searched through the rows' children. */
    private static String label(List<JsonObject> rows, String id) {
        for (JsonObject r : rows) {
            if (id.equals(BackendStandIn.str(r, "id"))) return BackendStandIn.str(r, "label");
            String child = label(list(r, "child"), id);
            if (!child.isEmpty()) return child;
        }
        return "";
    }

    private static List<JsonObject> list(JsonObject row, String name) {
        List<JsonObject> rows = new ArrayList<>();
        if (row.has(name) && row.get(name).isJsonArray()) row.getAsJsonArray(name).forEach(e -> rows.add(e.getAsJsonObject()));
        return rows;
    }

    /** A sent JSON text as an array; none sent is an empty one. */
    private static JsonArray json(String text) {
        return text == null || text.isEmpty() ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
    }
}
