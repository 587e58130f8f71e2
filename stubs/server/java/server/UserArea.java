package server;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user tab's routes (我的): the caller's own account (nickname, phone, avatar, password, log out), push
 * settings, clearing account messages, one theme per user, the FAQ title search, the estate a
 * scanned code names and the state of a PC login code. The rest (faces, customer service, FAQ
 * types, settings that answer their defaults) is left to the shared table rules.
 */
final class UserArea implements BackendStandIn.Area {

    @Override
    public String seed() {
        return "/user.json";
    }

    @Override
    public JsonObject route(BackendStandIn s, BackendStandIn.Request req) {
        Map<String, String> p = req.params;
        JsonObject me = req.userId == null ? null : s.findUser("id", req.userId);
        switch (req.route) {
            case "user/updateNickname":
                return me == null ? null : set(me, "nickname", p.get("nickname"));
            case "user/updateHeadPortraite":
                return me == null ? null : set(me, "head_img", p.get("head_portraite_url"));
            case "user/updatePhoneUsname": {
                if (me == null) return null;
                JsonObject other = s.findUser("phone", p.get("phone"));
                if (other != null && other != me) return BackendStandIn.fail("该手机号已被使用");
                me.addProperty("usname", p.get("phone"));
                return set(me, "phone", p.get("phone"));
            }
            case "estate/updatePwd":
                if (me == null) return null;
                if (!BackendStandIn.str(me, "password").equals(p.get("oldPassword"))) return BackendStandIn.fail("原密码错误");
                return set(me, "password", p.get("newPassword"));
            case "login/out":
                // every token of the caller ends (the shared rule drops one of them, maybe another device's)
                if (req.userId != null) s.tokens.values().removeIf(req.userId::equals);
                return BackendStandIn.ok(null);
            case "estateUserBs/setIsPushMsgSet":
                // set_type 1 is the interaction messages' switch, 2 the other messages'
                p.put("1".equals(p.get("set_type")) ? "is_push_interaction_msg" : "is_push_other_msg", p.get("set_state"));
                return null;
            case "msgAccount/clearAllMsg":
                s.table("msgAccount").removeIf(r -> BackendStandIn.str(r, "user_id").equals(req.userId)
                        && BackendStandIn.matches(r, Map.of("estate_id", p.getOrDefault("estate_id", ""))));
                return BackendStandIn.ok(null);
            case "userTheme/add":
                // a user has one theme: the new one takes the place of the old
                s.table("userTheme").removeIf(r -> BackendStandIn.str(r, "user_id").equals(req.userId));
                return null;
            case "commonProblem/list": {
                Map<String, String> filter = new HashMap<>(p);
                filter.keySet().removeAll(List.of("pageNum", "pageSize", "problem_title"));
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject r : s.table("commonProblem")) {
                    if (BackendStandIn.matches(r, filter)
                            && BackendStandIn.str(r, "problem_title").contains(p.getOrDefault("problem_title", ""))) hits.add(r);
                }
                return BackendStandIn.ok(BackendStandIn.page(hits, p));
            }
            case "estate/scanCodeGetInfo": {
                JsonObject estate = BackendStandIn.find(s.table("estate"), "estate_id", p.get("estate_id"));
                if (estate == null) return BackendStandIn.fail("未找到该小区");
                // the estate with its property company; the estate's own fields win
                JsonObject company = BackendStandIn.find(s.table("propertyCompany"), "estate_id", p.get("estate_id"));
                JsonObject data = company == null ? new JsonObject() : company.deepCopy();
                estate.entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
                if (!data.has("address")) data.addProperty("address", BackendStandIn.str(estate, "estate_address"));
                return BackendStandIn.ok(data);
            }
            case "login/scanCodeSendMsg": return scan(s, req, "scanned");
            case "login/scanCodeCurrent": return scan(s, req, "confirmed");
            case "login/scanCodeCurrentCancel": return scan(s, req, "cancelled");
            default: return null;
        }
    }

    private static JsonObject set(JsonObject row, String field, String value) {
        row.addProperty(field, value);
        return BackendStandIn.ok(null);
    }

    /** A PC login code, named by its web_socket_code (and scanCode when sent), moves to the state. */
    private static JsonObject scan(BackendStandIn s, BackendStandIn.Request req, String state) {
        JsonObject code = s.row("scanLogin", req.params);
        if (code == null || req.params.containsKey("scanCode") && !req.params.get("scanCode").equals(BackendStandIn.str(code, "scanCode"))) {
            return BackendStandIn.fail("二维码已失效，请刷新后重新扫码");
        }
        code.addProperty("state", state);
        code.addProperty("user_id", req.userId);
        return BackendStandIn.ok(null);
    }
}
