package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The owner's bills and fees, convenience services, neighbours feed, idle items, raindrops, coupons
 * and repair reports. Named rules only where a screen needs a computed value or a change of
 * state; everything else falls through to the shared table rules.
 */
final class OwnerArea implements BackendStandIn.Area {
    private static final Set<String> BILLS = Set.of("propertyFee", "wameterRec", "ammeterRec", "gasmeterRec", "deposit", "other");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public String seed() {
        return "/owner.json";
    }

    @Override
    public JsonObject route(BackendStandIn s, BackendStandIn.Request req) {
        String[] r = req.route.split("/", 2);
        if (r.length == 2 && BILLS.contains(r[0]) && (r[1].equals("listarrears") || r[1].equals("listhistory"))) {
            return bills(s, req, r[0], r[1].equals("listhistory"));
        }
        switch (req.route) {
            case "propertyFee/paycalc": return payCalc(s, req);
            case "propertyFee/discount": return discount(s, req);
            case "busPath/list": return busPaths(s, req);
            case "setCommonPhone/list": return phones(s, req);
            case "dynamic/add": return added(s, req, "dynamic", "img_list");
            case "dynamic/addComment": return comment(s, req);
            case "leaveUnused/add": return added(s, req, "leaveUnused", "img_list");
            case "workOrder/addByOwner": return added(s, req, "workOrder", "issue_file");
            case "workOrder/getOwnerList": return ownerOrders(s, req);
            case "raindropRecord/listMyTodayTaskHD": return tasks(s, req, "HD");
            case "raindropRecord/listMyTodayTaskWK": return tasks(s, req, "WK");
            case "voucherStore/exchange": return exchange(s, req);
            default: return null;
        }
    }

    /** The caller's rooms in the sent estate, from the rooms they live in. */
    private static List<JsonObject> myRooms(BackendStandIn s, BackendStandIn.Request req) {
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonObject link : s.table("estateUser")) {
            if (BackendStandIn.str(link, "user_id").equals(req.userId) && "live".equals(BackendStandIn.str(link, "kind"))
                    && BackendStandIn.matches(link, Map.of("estate_id", req.params.getOrDefault("estate_id", "")))) rooms.add(link);
        }
        return rooms;
    }

    /** A fee type's bills for the caller's rooms: arrears are the unpaid ones, history the paid ones. */
    private static JsonObject bills(BackendStandIn s, BackendStandIn.Request req, String table, boolean paid) {
        List<String> rooms = new ArrayList<>();
        myRooms(s, req).forEach(l -> rooms.add(BackendStandIn.str(l, "room_id")));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject b : s.table(table)) {
            if (rooms.contains(BackendStandIn.str(b, "room_id")) && BackendStandIn.str(b, "pay_time").isEmpty() != paid) hits.add(b);
        }
        return BackendStandIn.ok(BackendStandIn.page(hits, req.params));
    }

    /** A room's fee setting with the months it can be paid for, each with its new expiry date. */
    private static JsonObject payCalc(BackendStandIn s, BackendStandIn.Request req) {
        JsonObject fee = BackendStandIn.find(s.table("roomPropertyFee"), "room_id", req.params.get("room_id"));
        if (fee == null) return BackendStandIn.fail("该房间暂未设置物业费");
        JsonObject data = fee.deepCopy();
        LocalDate expire = LocalDate.parse(BackendStandIn.str(fee, "property_fee_expire"));
        JsonArray months = new JsonArray();
        for (JsonObject m : feeMonths(s, req)) {
            JsonObject month = m.deepCopy();
            month.addProperty("fee_expire", expire.plusMonths(m.get("month_num").getAsLong()).toString());
            months.add(month);
        }
        data.add("listFeeMonth", months);
        return BackendStandIn.ok(data);
    }

    private static List<JsonObject> feeMonths(BackendStandIn s, BackendStandIn.Request req) {
        List<JsonObject> months = new ArrayList<>();
        for (JsonObject m : s.table("setPropertyFeeMonth")) {
            if (BackendStandIn.matches(m, Map.of("estate_id", req.params.getOrDefault("estate_id", "")))) months.add(m);
        }
        return months;
    }

    /** original = acreage × unit price × months; charge = original × the month's month_discount ÷ 10 − coupons, never below 0. */
    private static JsonObject discount(BackendStandIn s, BackendStandIn.Request req) {
        JsonObject fee = BackendStandIn.find(s.table("roomPropertyFee"), "room_id", req.params.get("room_id"));
        if (fee == null) return BackendStandIn.fail("该房间暂未设置物业费");
        String count = req.params.getOrDefault("month_count", "");
        BigDecimal rate = BigDecimal.TEN;
        for (JsonObject m : feeMonths(s, req)) {
            if (BackendStandIn.str(m, "month_num").equals(count)) {
                rate = m.get("month_discount").getAsBigDecimal();
                break;
            }
        }
        BigDecimal original = fee.get("acreage").getAsBigDecimal().multiply(fee.get("charging_label").getAsBigDecimal())
                .multiply(new BigDecimal(count.isEmpty() ? "1" : count));
        BigDecimal coupons = BigDecimal.ZERO;
        JsonObject voucher = voucherOf(s, req.userId, req.params.get("voucher_id"));
        String num = req.params.getOrDefault("voucher_num", "");
        if (voucher != null && !num.isEmpty()) coupons = voucher.get("voucher_money").getAsBigDecimal().multiply(new BigDecimal(num));
        BigDecimal charge = original.multiply(rate).divide(BigDecimal.TEN).subtract(coupons).max(BigDecimal.ZERO);
        JsonObject data = new JsonObject();
        data.addProperty("original_amount", original.stripTrailingZeros().toPlainString());
        data.addProperty("charge_cost", charge.stripTrailingZeros().toPlainString());
        data.addProperty("discount", original.subtract(charge).stripTrailingZeros().toPlainString());
        return BackendStandIn.ok(data);
    }

    private static JsonObject voucherOf(BackendStandIn s, String userId, String voucherId) {
        for (JsonObject v : s.table("voucherUser")) {
            if (BackendStandIn.str(v, "user_id").equals(userId) && BackendStandIn.str(v, "voucher_id").equals(voucherId)) return v;
        }
        return null;
    }

    /** Bus routes of the estate whose name holds the sent word. */
    private static JsonObject busPaths(BackendStandIn s, BackendStandIn.Request req) {
        String word = req.params.getOrDefault("path_name", "");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : s.table("busPath")) {
            if (BackendStandIn.matches(p, Map.of("estate_id", req.params.getOrDefault("estate_id", "")))
                    && BackendStandIn.str(p, "path_name").contains(word)) hits.add(p);
        }
        return BackendStandIn.ok(BackendStandIn.page(hits, req.params));
    }

    /** The phones under the sent pid; an empty pid is the top level. */
    private static JsonObject phones(BackendStandIn s, BackendStandIn.Request req) {
        JsonArray all = new JsonArray();
        for (JsonObject p : s.table("setCommonPhone")) {
            if (BackendStandIn.matches(p, Map.of("estate_id", req.params.getOrDefault("estate_id", "")))
                    && BackendStandIn.str(p, "pid").equals(req.params.getOrDefault("pid", ""))) all.add(p);
        }
        return BackendStandIn.ok(all);
    }

    /** Adds the row by the shared rule, then keeps the JSON-text list as an array and fills who and when. */
    private static JsonObject added(BackendStandIn s, BackendStandIn.Request req, String table, String listField) {
        JsonObject answer = s.generic(req);
        JsonObject row = s.table(table).get(s.table(table).size() - 1);
        String list = BackendStandIn.str(row, listField);
        row.add(listField, list.startsWith("[") ? JsonParser.parseString(list) : new JsonArray());
        JsonObject user = s.findUser("id", req.userId);
        row.addProperty("user_id", req.userId);
        row.addProperty("nickname", user == null ? "" : BackendStandIn.str(user, "nickname"));
        if (!row.has("head_portrait")) row.addProperty("head_portrait", user == null ? "" : BackendStandIn.str(user, "head_img"));
        row.addProperty("ctime", LocalDateTime.now().format(TIME));
        switch (table) {
            case "dynamic":
                row.add("comment_list", new JsonArray());
                row.addProperty("comment_num", "0");
                break;
            case "workOrder":
                JsonObject type = BackendStandIn.find(s.table("getSetWorkOrderTypeShowList"), "work_order_type_id", req.params.get("type_id"));
                row.addProperty("type_name", type == null ? "" : BackendStandIn.str(type, "work_order_type_name"));
                row.addProperty("issue_time", row.get("ctime").getAsString());
                row.addProperty("work_order_state", "1");
                row.addProperty("contacts", user == null ? "" : BackendStandIn.str(user, "nickname"));
                row.addProperty("contacts_phone", user == null ? "" : BackendStandIn.str(user, "phone"));
                break;
            default:
                break;
        }
        return answer;
    }

    /** A comment (or a reply, by parent_id) joins the post's comment_list and count. */
    private static JsonObject comment(BackendStandIn s, BackendStandIn.Request req) {
        JsonObject post = s.row("dynamic", req.params);
        if (post == null) return BackendStandIn.fail("动态不存在");
        JsonObject user = s.findUser("id", req.userId);
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", s.nextId());
        c.addProperty("parent_id", req.params.getOrDefault("parent_id", "0"));
        c.addProperty("comment_content", req.params.get("comment_content"));
        c.addProperty("user_id", req.userId);
        c.addProperty("nickname", user == null ? "" : BackendStandIn.str(user, "nickname"));
        c.addProperty("head_portrait", user == null ? "" : BackendStandIn.str(user, "head_img"));
        c.addProperty("ctime", LocalDateTime.now().format(TIME));
        post.getAsJsonArray("comment_list").add(c);
        post.addProperty("comment_num", String.valueOf(post.getAsJsonArray("comment_list").size()));
        return BackendStandIn.ok(null);
    }

    private static JsonObject ownerOrders(BackendStandIn s, BackendStandIn.Request req) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : s.table("workOrder")) {
            if (BackendStandIn.str(o, "user_id").equals(req.userId)
                    && BackendStandIn.matches(o, Map.of("estate_id", req.params.getOrDefault("estate_id", "")))) hits.add(0, o);
        }
        return BackendStandIn.ok(BackendStandIn.page(hits, req.params));
    }

    /** The estate's tasks of a kind, each complete when the caller has a record of it today. */
    private static JsonObject tasks(BackendStandIn s, BackendStandIn.Request req, String kind) {
        String today = LocalDate.now().toString();
        JsonArray all = new JsonArray();
        for (JsonObject t : s.table("raindropTask")) {
            if (!kind.equals(BackendStandIn.str(t, "task_type"))
                    || !BackendStandIn.matches(t, Map.of("estate_id", req.params.getOrDefault("estate_id", "")))) continue;
            boolean done = false;
            for (JsonObject rec : s.table("raindropRecord")) {
                done |= BackendStandIn.str(rec, "user_id").equals(req.userId) && BackendStandIn.str(rec, "task_code").equals(BackendStandIn.str(t, "task_code"))
                        && BackendStandIn.str(rec, "ctime").startsWith(today);
            }
            JsonObject task = t.deepCopy();
            task.addProperty("is_complete", done ? "1" : "0");
            all.add(task);
        }
        return BackendStandIn.ok(all);
    }

    /** Raindrops for coupons: refused when stock or raindrops fall short; else both fall and the coupon is the caller's. */
    private static synchronized JsonObject exchange(BackendStandIn s, BackendStandIn.Request req) {
        JsonObject store = BackendStandIn.find(s.table("voucherStore"), "voucher_id", req.params.get("voucher_id"));
        if (store == null) return BackendStandIn.fail("抵扣券不存在");
        int num = Integer.parseInt(req.params.getOrDefault("num", "1"));
        JsonObject wallet = BackendStandIn.find(s.table("raindropUser"), "user_id", req.userId);
        long before = wallet == null ? 0 : wallet.get("raindrop_val").getAsLong();
        long cost = store.get("raindrop_val").getAsLong() * num;
        if (store.get("voucher_residue_num").getAsInt() < num) return BackendStandIn.fail("抵扣券剩余数量不足");
        if (before < cost) return BackendStandIn.fail("雨量值不足，当前" + before + "L");
        wallet.addProperty("raindrop_val", String.valueOf(before - cost));
        store.addProperty("voucher_residue_num", store.get("voucher_residue_num").getAsInt() - num);
        String now = LocalDateTime.now().format(TIME);
        JsonObject mine = voucherOf(s, req.userId, BackendStandIn.str(store, "voucher_id"));
        if (mine == null) {
            mine = store.deepCopy();
            mine.addProperty("voucher_user_id", s.nextId());
            mine.addProperty("user_id", req.userId);
            mine.addProperty("voucher_residue_num", 0);
            s.table("voucherUser").add(mine);
        }
        mine.addProperty("voucher_residue_num", mine.get("voucher_residue_num").getAsInt() + num);
        mine.addProperty("convert_time", now);
        JsonObject rec = store.deepCopy();
        rec.addProperty("voucher_ct_rec_id", s.nextId());
        rec.addProperty("user_id", req.userId);
        rec.addProperty("raindrop_before_val", before);
        rec.addProperty("raindrop_later_val", before - cost);
        rec.addProperty("raindrop_val", cost);
        rec.addProperty("convert_num", num);
        rec.addProperty("convert_time", now);
        s.table("voucherCtRec").add(0, rec);
        return BackendStandIn.ok(null);
    }
}
