package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The message tab's routes: notices read per user (informRead rows), system/account messages and
 * to-dos marked read when opened, chat between two users (both directions, newest first) and the
 * conversation list, friend search, requests and their answer, the check-in review (a room's
 * checkInRoom row with its pending householdAf applies) and crowd care.
 * A user sees the published notices (inform_state "1" where the manager's screens set it).
 * The unread counts of the badge come from these tables: inform without an informRead row of the
 * caller, and msgSystem, msgAccount, msgBacklog (user_id) and chat (receive_user_id) with is_read "0".
 */
final class MessageArea implements BackendStandIn.Area {

    @Override
    public String seed() {
        return "/message.json";
    }

    @Override
    public JsonObject route(BackendStandIn s, BackendStandIn.Request req) {
        Map<String, String> p = req.params;
        switch (req.route) {
            case "inform/getMineInformList": {
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject r : s.table("inform")) {
                    JsonObject row = informFor(s, r, req.userId);
                    if (BackendStandIn.matches(row, Map.of("estate_id", p.getOrDefault("estate_id", ""),
                            "is_read", p.getOrDefault("is_read", ""), "inform_state", "1"))) hits.add(row);
                }
                return BackendStandIn.ok(BackendStandIn.page(hits, p));
            }
            case "inform/getAndRead": {
                JsonObject r = s.row("inform", p);
                if (r == null) return BackendStandIn.fail("通知不存在");
                markInformRead(s, r, req.userId);
                return BackendStandIn.ok(informFor(s, r, req.userId));
            }
            case "inform/stamp":
                for (JsonObject r : s.table("inform")) {
                    if (BackendStandIn.matches(r, Map.of("estate_id", p.getOrDefault("estate_id", ""), "inform_state", "1"))) markInformRead(s, r, req.userId);
                }
                return BackendStandIn.ok(null);
            case "msgSystem/get": case "msgAccount/get": case "msgBacklog/get": {
                JsonObject r = s.row(req.route.substring(0, req.route.indexOf('/')), p);
                if (r == null) return BackendStandIn.fail("消息不存在");
                r.addProperty("is_read", "1");
                return BackendStandIn.ok(r);
            }
            case "msgSystem/updateClearRead": case "msgAccount/updateClearRead": case "msgBacklog/updateClearRead": {
                Map<String, String> filter = new LinkedHashMap<>(p);
                filter.put("user_id", req.userId);
                for (JsonObject r : s.table(req.route.substring(0, req.route.indexOf('/')))) {
                    if (BackendStandIn.matches(r, filter)) r.addProperty("is_read", "1");
                }
                return BackendStandIn.ok(null);
            }
            case "chat/friendMessageList": {
                String other = p.getOrDefault("receive_user_id", "");
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject r : s.table("chat")) {
                    String from = BackendStandIn.str(r, "send_user_id"), to = BackendStandIn.str(r, "receive_user_id");
                    if (from.equals(req.userId) && to.equals(other) || from.equals(other) && to.equals(req.userId)) hits.add(r);
                }
                hits.sort(Comparator.comparing((JsonObject r) -> BackendStandIn.str(r, "send_time")).reversed());
                for (JsonObject r : hits) if (BackendStandIn.str(r, "receive_user_id").equals(req.userId)) r.addProperty("is_read", "1");
                return BackendStandIn.ok(BackendStandIn.page(hits, p));
            }
            case "chat/sendMessage": {
                JsonObject row = new JsonObject();
                row.addProperty("chat_id", s.nextId());
                row.addProperty("estate_id", p.get("estate_id"));
                row.addProperty("send_user_id", req.userId);
                row.addProperty("receive_user_id", p.get("receive_user_id"));
                row.addProperty("send_type", p.get("send_type"));
                row.addProperty("send_content", p.get("send_content"));
                row.addProperty("send_time", now());
                row.addProperty("is_read", "0");
                s.table("chat").add(row);
                return BackendStandIn.ok(row);
            }
            case "chat/myMessageGroupList": {
                Map<String, JsonObject> groups = new LinkedHashMap<>();
                List<JsonObject> chats = new ArrayList<>(s.table("chat"));
                chats.sort(Comparator.comparing((JsonObject r) -> BackendStandIn.str(r, "send_time")).reversed());
                for (JsonObject r : chats) {
                    boolean mine = BackendStandIn.str(r, "send_user_id").equals(req.userId);
                    if (!mine && !BackendStandIn.str(r, "receive_user_id").equals(req.userId)) continue;
                    String other = BackendStandIn.str(r, mine ? "receive_user_id" : "send_user_id");
                    JsonObject g = groups.get(other);
                    if (g == null) {
                        JsonObject user = s.findUser("id", other);
                        g = r.deepCopy();
                        g.addProperty("friend_user_id", other);
                        g.addProperty("friend_nickname", user == null ? "" : BackendStandIn.str(user, "nickname"));
                        g.addProperty("friend_head_portrait", user == null ? "" : BackendStandIn.str(user, "head_img"));
                        g.addProperty("is_read", "1");
                        groups.put(other, g);
                    }
                    if (!mine && "0".equals(BackendStandIn.str(r, "is_read"))) g.addProperty("is_read", "0");
                }
                return BackendStandIn.ok(BackendStandIn.page(new ArrayList<>(groups.values()), p));
            }
            case "commonSelect/searchFriend": {
                JsonArray found = new JsonArray();
                JsonObject user = s.findUser("phone", p.get("search_value"));
                if (user != null && !BackendStandIn.str(user, "id").equals(req.userId)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("usid", BackendStandIn.str(user, "id"));
                    row.addProperty("nickname", BackendStandIn.str(user, "nickname"));
                    row.addProperty("avatar", BackendStandIn.str(user, "head_img"));
                    found.add(row);
                }
                return BackendStandIn.ok(found);
            }
            case "friendApply/add": {
                JsonObject me = s.findUser("id", req.userId);
                JsonObject row = new JsonObject();
                p.forEach(row::addProperty);
                row.addProperty("apply_id", s.nextId());
                row.addProperty("apply_user_id", req.userId);
                row.addProperty("apply_nickname", me == null ? "" : BackendStandIn.str(me, "nickname"));
                row.addProperty("apply_head_portrait", me == null ? "" : BackendStandIn.str(me, "head_img"));
                row.addProperty("apply_state", "0");
                row.addProperty("apply_time", now());
                s.table("friendApply").add(row);
                return BackendStandIn.ok(row.get("apply_id"));
            }
            case "friendApply/list": {
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject r : s.table("friendApply")) if (BackendStandIn.str(r, "receive_user_id").equals(req.userId)) hits.add(r);
                return BackendStandIn.ok(BackendStandIn.page(hits, p));
            }
            case "friendApply/agreeOrRefuse": {
                JsonObject r = s.row("friendApply", p);
                if (r == null) return BackendStandIn.fail("申请不存在");
                r.addProperty("apply_state", p.get("apply_state"));
                if ("1".equals(p.get("apply_state"))) {
                    String from = BackendStandIn.str(r, "apply_user_id"), to = BackendStandIn.str(r, "receive_user_id");
                    addFriend(s, BackendStandIn.str(r, "estate_id"), to, from, p.getOrDefault("friend_remark", ""));
                    addFriend(s, BackendStandIn.str(r, "estate_id"), from, to, "");
                }
                return BackendStandIn.ok(null);
            }
            case "householdAf/getCheckPendingList": {
                JsonObject data = new JsonObject();
                for (JsonObject room : s.table("checkInRoom")) {
                    if (BackendStandIn.str(room, "room_id").equals(p.get("room_id"))) room.entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
                }
                JsonArray list = new JsonArray();
                for (JsonObject a : s.table("householdAf")) {
                    if (BackendStandIn.str(a, "room_id").equals(p.get("room_id")) && "0".equals(BackendStandIn.str(a, "audit_state"))) list.add(a);
                }
                data.add("list", list);
                return BackendStandIn.ok(data);
            }
            case "householdAf/examine": {
                for (var id : JsonParser.parseString(p.getOrDefault("apply_id_json", "[]")).getAsJsonArray()) {
                    JsonObject a = s.row("householdAf", Map.of("apply_id", id.getAsString()));
                    if (a == null) return BackendStandIn.fail("申请不存在");
                    a.addProperty("audit_state", p.get("audit_result"));
                    a.addProperty("audit_explain", p.get("audit_explain"));
                    for (JsonObject todo : s.table("msgBacklog")) {
                        if (BackendStandIn.matches(todo, Map.of("msg_state", "3", "msg_type_assist_id", BackendStandIn.str(a, "room_id")))) {
                            todo.addProperty("handle_state", "1");
                        }
                    }
                }
                return BackendStandIn.ok(null);
            }
            case "careRecord/handle": {
                JsonObject r = s.row("careRecord", p);
                if (r == null) return BackendStandIn.fail("记录不存在");
                JsonArray imgs = new JsonArray();
                for (String img : p.getOrDefault("handle_img_url", "").split(",")) if (!img.isEmpty()) imgs.add(img);
                r.addProperty("record_state", "2");
                r.addProperty("handle_explain", p.get("handle_explain"));
                r.add("handle_img_url", imgs);
                return BackendStandIn.ok(null);
            }
            default:
                return null;
        }
    }

    /** A notice as the caller sees it: is_read "1" once the caller has an informRead row for it. */
    private static JsonObject informFor(BackendStandIn s, JsonObject inform, String userId) {
        JsonObject row = inform.deepCopy();
        row.addProperty("is_read", "0");
        for (JsonObject r : s.table("informRead")) {
            if (BackendStandIn.str(r, "user_id").equals(userId) && BackendStandIn.str(r, "inform_id").equals(BackendStandIn.str(inform, "inform_id"))) row.addProperty("is_read", "1");
        }
        return row;
    }

    private static void markInformRead(BackendStandIn s, JsonObject inform, String userId) {
        if (userId == null || "1".equals(BackendStandIn.str(informFor(s, inform, userId), "is_read"))) return;
        JsonObject read = new JsonObject();
        read.addProperty("inform_id", BackendStandIn.str(inform, "inform_id"));
        read.addProperty("user_id", userId);
        s.table("informRead").add(read);
    }

    /** The friend row the owner lists: the other user's id, nickname and head portrait. */
    private static void addFriend(BackendStandIn s, String estateId, String owner, String other, String remark) {
        JsonObject user = s.findUser("id", other);
        JsonObject row = new JsonObject();
        row.addProperty("friend_id", s.nextId());
        row.addProperty("estate_id", estateId);
        row.addProperty("user_id", owner);
        row.addProperty("friend_user_id", other);
        row.addProperty("friend_nickname", user == null ? "" : BackendStandIn.str(user, "nickname"));
        row.addProperty("friend_head_portrait", user == null ? "" : BackendStandIn.str(user, "head_img"));
        row.addProperty("friend_remark", remark);
        s.table("friend").add(row);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
