package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The home tab's rules (home.json): the newest unread notice and the unread counts, the mall's
 * recommended wares, listings of every type, the browse-housing task, the home menu selection,
 * door opening and door codes, the estates to bind a room in, the caller's rooms, family and visitor codes.
 */
final class HomeArea implements BackendStandIn.Area {
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final Random random = new Random();

    @Override
    public String seed() {
        return "/home.json";
    }

    @Override
    public JsonObject route(BackendStandIn s, BackendStandIn.Request req) {
        Map<String, String> p = req.params;
        switch (req.route) {
            case "inform/getOneUnread": {
                JsonObject newest = null;
                for (JsonObject r : unreadInforms(s, req)) {
                    if (newest == null || BackendStandIn.str(r, "issue_time").compareTo(BackendStandIn.str(newest, "issue_time")) > 0) newest = r;
                }
                return BackendStandIn.ok(newest);
            }
            case "inform/getAndRead": {
                JsonObject inform = BackendStandIn.find(s.table("inform"), "inform_id", p.get("inform_id"));
                if (inform == null) return BackendStandIn.fail("通知不存在");
                if (!isRead(s, inform, req.userId)) s.table("informRead").add(obj("inform_id", p.get("inform_id"), "user_id", req.userId));
                return BackendStandIn.ok(inform);
            }
            case "inform/getOwnerAllMSGNum":
            case "inform/getPropertyAllMSGNum": {
                JsonObject n = new JsonObject();
                n.addProperty("inform_unRead_num", String.valueOf(unreadInforms(s, req).size()));
                n.addProperty("msgSystem_unRead_num", count(s, "msgSystem", "user_id", req.userId));
                n.addProperty("chat_unRead_num", count(s, "chat", "receive_user_id", req.userId));
                n.addProperty("msgAccount_unRead_num", count(s, "msgAccount", "user_id", req.userId));
                n.add("workOrder_unRead_num", obj("dispose_num", count(s, "workOrder", "dispose_user_id", req.userId),
                        "send_num", count(s, "workOrder", "send_user_id", req.userId)));
                return BackendStandIn.ok(n);
            }
            case "getTypeList": {
                JsonArray all = new JsonArray();
                s.table("waresType").forEach(all::add);
                return BackendStandIn.ok(all);
            }
            case "getWaresList": {
                // "-1" is the app's own 推荐商品 tab: the recommended wares of every type
                boolean recommended = "-1".equals(p.get("type"));
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject w : s.table("wares")) {
                    if (recommended ? "1".equals(BackendStandIn.str(w, "is_recommend")) : BackendStandIn.str(w, "type").equals(p.get("type"))) hits.add(w);
                }
                return BackendStandIn.ok(BackendStandIn.page(hits, p));
            }
            case "saleRent/list": {
                // sale_rent_type 0 is 全部
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject r : s.table("saleRent")) {
                    if (BackendStandIn.str(r, "estate_id").equals(p.get("estate_id"))
                            && ("0".equals(p.get("sale_rent_type")) || BackendStandIn.str(r, "sale_rent_type").equals(p.get("sale_rent_type")))) hits.add(r);
                }
                return BackendStandIn.ok(BackendStandIn.page(hits, p));
            }
            case "saleRent/raindropTaskByOwner":
            case "saleRent/raindropTaskByProperty": {
                // once a day: today's record (ctime, which the task centre reads) and the task's raindrops on the balance
                String code = req.route.endsWith("Owner") ? "HD_SALE_RENT_BROWSE_CODE" : "WK_SALE_RENT_BROWSE_CODE";
                String now = TIME.format(new Date());
                JsonObject task = null;
                for (JsonObject r : s.table("raindropRecord")) {
                    if (BackendStandIn.str(r, "user_id").equals(req.userId) && BackendStandIn.str(r, "task_code").equals(code)
                            && BackendStandIn.str(r, "ctime").startsWith(now.substring(0, 10))) task = r;
                }
                if (task == null) {
                    String raindrops = "0";
                    for (JsonObject t : s.table("raindropTask")) {
                        if (BackendStandIn.matches(t, Map.of("task_code", code, "estate_id", p.getOrDefault("estate_id", "")))) raindrops = BackendStandIn.str(t, "raindrop_val");
                    }
                    task = obj("raindrop_record_id", s.nextId(), "user_id", req.userId, "estate_id", p.get("estate_id"));
                    task.addProperty("task_code", code);
                    task.addProperty("task_name", "浏览房源");
                    task.addProperty("record_describe", "浏览房源");
                    task.addProperty("raindrop_val", raindrops);
                    task.addProperty("ctime", now);
                    s.table("raindropRecord").add(task);
                    JsonObject wallet = BackendStandIn.find(s.table("raindropUser"), "user_id", req.userId);
                    if (wallet == null) s.table("raindropUser").add(wallet = obj("user_id", req.userId, "raindrop_val", "0"));
                    wallet.addProperty("raindrop_val", String.valueOf(wallet.get("raindrop_val").getAsLong() + Long.parseLong(raindrops)));
                }
                task.addProperty("is_complete", "1");
                task.addProperty("complete_time", now);
                return BackendStandIn.ok(null);
            }
            case "estate/getUserAppGong": {
                JsonArray all = new JsonArray();
                for (JsonObject g : s.table("userAppGong")) if (BackendStandIn.matches(g, p)) all.add(g);
                return BackendStandIn.ok(all);
            }
            case "estateCommonGongApp/save": {
                // the sent gong ids replace the estate's menu selection, in their order
                List<JsonObject> menu = s.table("estateCommonGongApp");
                menu.removeIf(m -> BackendStandIn.str(m, "estate_id").equals(p.get("estate_id")));
                for (String id : p.getOrDefault("gong_ids", "").split(",")) {
                    JsonObject g = BackendStandIn.find(s.table("userAppGong"), "id", id);
                    if (g == null) continue;
                    JsonObject m = g.deepCopy();
                    m.add("icon", g.get("img"));
                    m.addProperty("estate_id", p.get("estate_id"));
                    menu.add(m);
                }
                return BackendStandIn.ok(null);
            }
            case "doorAccess/remoteDoorOpen":
            case "doorAccess/remoteDoorOpenG": {
                JsonObject device = null;
                for (JsonObject d : devices(s, req)) if (BackendStandIn.str(d, "device_id").equals(p.get("device_id"))) device = d;
                if (device == null) return BackendStandIn.fail("门禁设备不存在");
                s.table("doorOpenRecord").add(obj("user_id", req.userId, "device_id", p.get("device_id"), "open_time", TIME.format(new Date())));
                return BackendStandIn.ok(null);
            }
            case "openPassword/createOpenCode":
            case "openCode/createOpenCode": {
                // a fresh code per call, valid 24 h, over the caller's doors of the estate
                JsonArray devices = new JsonArray();
                devices(s, req).forEach(devices::add);
                if (devices.size() == 0) return BackendStandIn.fail("暂无可用门禁");
                long now = System.currentTimeMillis();
                String table = req.route.substring(0, req.route.indexOf('/'));
                JsonObject code = obj("user_id", req.userId, "estate_id", p.get("estate_id"),
                        "open_val", table.equals("openPassword") ? String.format("%06d", random.nextInt(1_000_000)) : "OPEN-" + s.nextId() + "-" + random.nextInt(10_000));
                code.addProperty("begin_time", TIME.format(new Date(now)));
                code.addProperty("expire_time", TIME.format(new Date(now + 24 * 3600_000L)));
                code.add("deviceList", devices);
                s.table(table).add(code);
                return BackendStandIn.ok(code);
            }
            case "person/setMineInfo":
                if (p.getOrDefault("person_name", "").isEmpty() || p.getOrDefault("person_id_no", "").isEmpty()) return BackendStandIn.fail("请填写姓名和身份证号");
                return null;
            case "commonSelect/getAllEstateSelectList": {
                JsonArray all = new JsonArray();
                for (JsonObject e : s.table("estate")) all.add(obj("id", BackendStandIn.str(e, "estate_id"), "label", BackendStandIn.str(e, "estate_name")));
                return BackendStandIn.ok(all);
            }
            case "household/bindingRoom": {
                String roomName = roomName(s.table("getUnitOrRoomSelectList"), p.get("room_id"), "");
                if (roomName == null) return BackendStandIn.fail("房间不存在");
                JsonObject person = BackendStandIn.find(s.table("person"), "user_id", req.userId);
                JsonObject h = new JsonObject();
                p.forEach(h::addProperty);
                h.addProperty("household_id", s.nextId());
                h.addProperty("user_id", req.userId);
                if (person != null) for (String f : new String[] {"person_id", "person_name", "person_id_no", "person_phone", "face_pic"}) h.add(f, person.get(f));
                h.addProperty("room_info", roomName);
                h.addProperty("group_id", groupOf(s, p.get("room_id")));
                h.addProperty("audit_result", "0");
                h.addProperty("room_state", "1");
                h.addProperty("data_type", "1");
                s.table("household").add(h);
                return BackendStandIn.ok(null);
            }
            case "household/getHzSelect": {
                JsonArray all = new JsonArray();
                for (JsonObject h : s.table("household")) {
                    if (BackendStandIn.str(h, "room_id").equals(p.get("room_id")) && BackendStandIn.str(h, "household_type").equals("1")) {
                        all.add(obj("id", BackendStandIn.str(h, "household_id"), "label", BackendStandIn.str(h, "person_name")));
                    }
                }
                return BackendStandIn.ok(all);
            }
            case "room/getMineRoom":
                return BackendStandIn.ok(toArray(myRooms(s, req, p.getOrDefault("audit_result", ""))));
            case "commonSelect/getRoomListByUsid":
                return BackendStandIn.ok(toArray(myRooms(s, req, "1")));
            case "room/getMineRoomSelectList": {
                JsonArray all = new JsonArray();
                for (JsonObject h : myRooms(s, req, "1")) all.add(obj("id", BackendStandIn.str(h, "room_id"), "label", BackendStandIn.str(h, "room_info")));
                return BackendStandIn.ok(all);
            }
            case "room/unbindingRoom": {
                List<JsonObject> mine = myRooms(s, req, "");
                if (!mine.removeIf(h -> BackendStandIn.str(h, "room_id").equals(p.get("room_id")))) return BackendStandIn.fail("房间不存在");
                s.table("household").removeIf(h -> BackendStandIn.str(h, "user_id").equals(req.userId)
                        && BackendStandIn.str(h, "estate_id").equals(p.get("estate_id")) && BackendStandIn.str(h, "room_id").equals(p.get("room_id")));
                s.table("checkOut").add(obj("user_id", req.userId, "room_id", p.get("room_id"), "check_out_reason", p.get("check_out_reason")));
                // the estate link goes with the caller's last room there
                if (mine.isEmpty()) s.table("estateUser").removeIf(l -> BackendStandIn.str(l, "user_id").equals(req.userId)
                        && BackendStandIn.str(l, "estate_id").equals(p.get("estate_id")) && "live".equals(BackendStandIn.str(l, "kind")));
                return BackendStandIn.ok(null);
            }
            case "household/getFamilyList": {
                // the screen reads a plain list, whatever page it asks for
                JsonArray all = new JsonArray();
                for (JsonObject h : s.table("household")) if (BackendStandIn.str(h, "group_id").equals(p.get("group_id"))) all.add(h);
                return BackendStandIn.ok(all);
            }
            case "household/addFamilyPerson": {
                JsonObject h = new JsonObject();
                p.forEach(h::addProperty);
                h.addProperty("household_id", s.nextId());
                h.addProperty("person_id", s.nextId());
                h.addProperty("group_id", groupOf(s, p.get("room_id")));
                JsonObject room = BackendStandIn.find(s.table("household"), "room_id", p.get("room_id"));
                h.addProperty("room_info", room == null ? "" : BackendStandIn.str(room, "room_info"));
                h.addProperty("household_type", "2");
                h.addProperty("audit_result", "1");
                h.addProperty("face_pic", "");
                s.table("household").add(h);
                return BackendStandIn.ok(new JsonPrimitive(BackendStandIn.str(h, "household_id")));
            }
            case "household/uploadFacePic": {
                for (JsonObject h : s.table("household")) {
                    if (BackendStandIn.str(h, "person_id").equals(p.get("person_id")) && BackendStandIn.str(h, "room_id").equals(p.get("room_id"))) {
                        h.addProperty("face_pic", p.get("face_pic"));
                        return BackendStandIn.ok(null);
                    }
                }
                return BackendStandIn.fail("成员不存在");
            }
            case "visitorInvited/add": {
                JsonObject answer = s.generic(req);
                JsonObject v = s.row("visitorInvited", Map.of("invited_id", answer.get("data").getAsString()));
                // the QR text and the password the visitor shows at the gate
                v.addProperty("invited_val", "VISIT-" + BackendStandIn.str(v, "invited_id") + "-" + Integer.toHexString(random.nextInt(0x10000)));
                v.addProperty("invited_password", String.format("%06d", random.nextInt(1_000_000)));
                return answer;
            }
            default:
                return null;
        }
    }

    /** A room's full name in the building tree ("1栋1单元101"), or null when the tree has no such row. */
    private static String roomName(Iterable<? extends JsonElement> rows, String id, String path) {
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            String name = path + BackendStandIn.str(r, "label");
            if (BackendStandIn.str(r, "id").equals(id)) return name;
            String inner = r.has("child") ? roomName(r.getAsJsonArray("child"), id, name) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        return all;
    }

    private static boolean isRead(BackendStandIn s, JsonObject inform, String userId) {
        for (JsonObject r : s.table("informRead")) {
            if (BackendStandIn.str(r, "inform_id").equals(BackendStandIn.str(inform, "inform_id")) && BackendStandIn.str(r, "user_id").equals(userId)) return true;
        }
        return false;
    }

    /** The estate's notices for the caller's side (user_type) that the caller hasn't read. */
    private static List<JsonObject> unreadInforms(BackendStandIn s, BackendStandIn.Request req) {
        String userType = req.params.getOrDefault("user_type", req.route.endsWith("getPropertyAllMSGNum") ? "1" : "2");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject r : s.table("inform")) {
            if (BackendStandIn.str(r, "estate_id").equals(req.params.get("estate_id")) && BackendStandIn.str(r, "user_type").equals(userType)
                    && !isRead(s, r, req.userId)) hits.add(r);
        }
        return hits;
    }

    /** The caller's unread rows of a message table: is_read "0" and addressed to the caller by the named field. */
    private static String count(BackendStandIn s, String table, String userField, String userId) {
        int n = 0;
        for (JsonObject r : s.table(table)) {
            if (BackendStandIn.str(r, userField).equals(userId) && BackendStandIn.str(r, "is_read").equals("0")) n++;
        }
        return String.valueOf(n);
    }

    /** The estate's door devices, for a caller who lives there. */
    private static List<JsonObject> devices(BackendStandIn s, BackendStandIn.Request req) {
        List<JsonObject> all = new ArrayList<>();
        String estate = req.params.get("estate_id");
        boolean lives = s.table("estateUser").stream().anyMatch(l -> BackendStandIn.str(l, "user_id").equals(req.userId) && BackendStandIn.str(l, "estate_id").equals(estate));
        if (!lives) return all;
        for (JsonObject d : s.table("doorAccess")) {
            if (BackendStandIn.str(d, "estate_id").equals(estate)) d.getAsJsonArray("deviceList").forEach(x -> all.add(x.getAsJsonObject()));
        }
        return all;
    }

    /** The caller's room rows in the sent estate ("" = every estate), with the audit result asked for ("" = all). */
    private static List<JsonObject> myRooms(BackendStandIn s, BackendStandIn.Request req, String audit) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject h : s.table("household")) {
            if (BackendStandIn.str(h, "user_id").equals(req.userId) && BackendStandIn.matches(h, Map.of("estate_id", req.params.getOrDefault("estate_id", "")))
                    && (audit.isEmpty() || BackendStandIn.str(h, "audit_result").equals(audit))) hits.add(h);
        }
        return hits;
    }

    /** The family group of a room: the one its households share, or a new one. */
    private static String groupOf(BackendStandIn s, String roomId) {
        JsonObject h = BackendStandIn.find(s.table("household"), "room_id", roomId);
        return h == null ? "g" + roomId : BackendStandIn.str(h, "group_id");
    }
}
