/*
 * Answers learning routes from in-memory JSON tables seeded from /learn.json: route picks a branch
 * by the route string and returns an ok or fail object, or null for a route it does not handle. A
 * course shows is_charge 3 once the caller has bought it, and purchase takes the price from the
 * caller's raindrop balance before it records the purchase. getNode creates or refreshes the watch
 * record that saveWatchRecord and the history routes later read. A practice train keeps its sheet
 * in subject_json, which submitSubject and restart change in place. Exam sheets are appended to
 * etExamAnswer, and result scores any sheet through judge: 0 for no answer, 1 for wrong, 2 when
 * the given set equals the right one.
 */
package server;

import static server.BackendStandIn.fail;
import static server.BackendStandIn.find;
import static server.BackendStandIn.ok;
import static server.BackendStandIn.page;
import static server.BackendStandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Learning: courseware bought with raindrops and studied node by node with watch records,
 * practice trains and exams scored from what the caller submitted. Tables: trainCai (courses),
 * trainNode (their chapters' nodes), trainCaiPurchase, trainWatchRecord, raindropUser (balances),
 * etSubjectClassify, etSubject (options in olist, right option names in subject_answer), etTrain
 * (a caller's practice: subject_json [{subject_id, answer_option}] in order), etExam (subject_ids,
 * begin_time, end_time) and etExamAnswer.
 */
final class LearnArea implements BackendStandIn.Area {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public String seed() {
        return "/learn.json";
    }

    @Override
    public JsonObject route(BackendStandIn s, BackendStandIn.Request req) {
        Map<String, String> p = req.params;
        switch (req.route) {
            case "commonSelect/getNotEstateIdList": {
                List<String> ids = new ArrayList<>();
                for (JsonObject e : s.table("estate")) if (!str(e, "estate_id").equals(p.get("estate_id"))) ids.add(str(e, "estate_id"));
                return ok(new JsonPrimitive(String.join(",", ids)));
            }
            case "trainCai/getTwoList": {
                List<JsonObject> hits = courses(s, req);
                hits.sort((a, b) -> str(b, "etime").compareTo(str(a, "etime")));
                return ok(page(hits.subList(0, Math.min(2, hits.size())), Map.of()));
            }
            case "trainCai/list": return ok(page(courses(s, req), p));
            case "trainCai/get": {
                JsonObject course = lookup(s, "trainCai", "train_cai_id", p.get("train_cai_id"));
                if (course == null) return fail("课件不存在");
                JsonObject row = shown(s, course, req.userId);
                Map<String, JsonObject> chapters = new LinkedHashMap<>();
                for (JsonObject n : s.table("trainNode")) {
                    if (!str(n, "train_cai_id").equals(p.get("train_cai_id"))) continue;
                    JsonObject ch = chapters.computeIfAbsent(str(n, "chapter_title"), t -> {
                        JsonObject c = new JsonObject();
                        c.addProperty("chapter_title", t);
                        c.add("node_json", new JsonArray());
                        return c;
                    });
                    ch.getAsJsonArray("node_json").add(n);
                }
                JsonArray json = new JsonArray();
                chapters.values().forEach(json::add);
                row.add("chapter_json", json);
                return ok(row);
            }
            case "trainCai/purchase": return purchase(s, req);
            case "trainCai/getNode": return node(s, req);
            case "trainCai/saveWatchRecord": {
                JsonObject rec = lookup(s, "trainWatchRecord", "record_id", p.get("record_id"));
                if (rec == null || !str(rec, "user_id").equals(req.userId)) return fail("记录不存在");
                rec.addProperty("already_cai_duration", Integer.parseInt(p.getOrDefault("already_cai_duration", "0")));
                rec.addProperty("last_time", LocalDateTime.now().format(TIME));
                return ok(null);
            }
            case "trainCai/getUserRecordOne": {
                List<JsonObject> mine = records(s, req.userId);
                if (mine.isEmpty()) return ok(null);
                int total = 0;
                for (JsonObject r : mine) total += r.get("already_cai_duration").getAsInt();
                JsonObject row = record(s, mine.get(0));
                row.addProperty("readingDuration", duration(total));
                return ok(row);
            }
            case "trainCai/getWatchRecordList": {
                Map<String, JsonObject> days = new LinkedHashMap<>();
                for (JsonObject r : records(s, req.userId)) {
                    String date = str(r, "last_time").substring(0, 10);
                    JsonObject day = days.computeIfAbsent(date, d -> {
                        JsonObject g = new JsonObject();
                        g.addProperty("date", d);
                        g.add("detail", new JsonArray());
                        return g;
                    });
                    day.getAsJsonArray("detail").add(record(s, r));
                }
                return ok(page(new ArrayList<>(days.values()), p));
            }
            case "etTrain/checkInCompleteTrain": {
                JsonObject t = openTrain(s, req);
                return ok(new JsonPrimitive(t == null ? "" : str(t, "train_id")));
            }
            case "etTrain/start": return startTrain(s, req);
            case "etTrain/restart": {
                JsonObject t = train(s, req);
                if (t == null) return fail("练习不存在");
                for (JsonElement a : t.getAsJsonArray("subject_json")) a.getAsJsonObject().add("answer_option", JsonNull.INSTANCE);
                t.addProperty("train_state", "1");
                JsonObject first = question(s, t, 1);
                first.addProperty("subject_total_num", t.getAsJsonArray("subject_json").size());
                return ok(first);
            }
            case "etTrain/getSubjectByTrainId": {
                JsonObject t = train(s, req);
                int sort = Integer.parseInt(p.getOrDefault("subject_sort", "1"));
                if (t == null || sort < 1 || sort > t.getAsJsonArray("subject_json").size()) return fail("题目不存在");
                return ok(question(s, t, sort));
            }
            case "etTrain/submitSubject": {
                JsonObject t = train(s, req);
                int sort = Integer.parseInt(p.getOrDefault("subject_sort", "0"));
                JsonArray list = t == null ? new JsonArray() : t.getAsJsonArray("subject_json");
                if (sort < 1 || sort > list.size()) return fail("题目不存在");
                list.set(sort - 1, answer(str(list.get(sort - 1).getAsJsonObject(), "subject_id"),
                        JsonParser.parseString(p.getOrDefault("answer_option_json", "[]"))));
                if (sort == list.size()) t.addProperty("train_state", "2");
                return ok(null);
            }
            case "etTrain/getResult": {
                JsonObject t = train(s, req);
                if (t == null) return fail("练习不存在");
                JsonObject result = result(s, t.getAsJsonArray("subject_json"));
                result.addProperty("subject_classify_name", str(t, "subject_classify_name"));
                return ok(result);
            }
            case "etTrain/listSubjectDetail": {
                JsonObject t = train(s, req);
                return t == null ? fail("练习不存在") : ok(details(s, t.getAsJsonArray("subject_json"), true));
            }
            case "etExam/list": {
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject e : s.table("etExam")) {
                    if (!str(e, "estate_id").equals(p.get("estate_id"))) continue;
                    JsonObject row = e.deepCopy();
                    row.addProperty("exam_state", String.valueOf(examState(s, e, req.userId)));
                    hits.add(row);
                }
                return ok(page(hits, p));
            }
            case "etExam/listSubjectByExamId": {
                JsonObject exam = lookup(s, "etExam", "exam_id", p.get("exam_id"));
                return exam == null ? fail("考试不存在") : ok(details(s, examSheet(exam, null), false));
            }
            case "etExam/submitExam": {
                JsonObject exam = lookup(s, "etExam", "exam_id", p.get("exam_id"));
                if (exam == null) return fail("考试不存在");
                int state = examState(s, exam, req.userId);
                if (state != 1) return fail(state == 0 ? "考试未开始" : state == 2 ? "已完成考试" : "考试已结束");
                JsonObject sheet = new JsonObject();
                sheet.addProperty("exam_id", p.get("exam_id"));
                sheet.addProperty("user_id", req.userId);
                sheet.addProperty("answer_time", LocalDateTime.now().format(TIME));
                sheet.add("subject_json", examSheet(exam, JsonParser.parseString(p.getOrDefault("subject_json", "[]")).getAsJsonArray()));
                s.table("etExamAnswer").add(sheet);
                return ok(null);
            }
            case "etExam/getResult":
            case "etExam/getSubjectAnalysis": {
                JsonObject sheet = null;
                for (JsonObject a : s.table("etExamAnswer")) {
                    if (str(a, "exam_id").equals(p.get("exam_id")) && str(a, "user_id").equals(req.userId)) sheet = a;
                }
                if (sheet == null) return fail("尚未参加考试");
                if (req.route.endsWith("getSubjectAnalysis")) return ok(details(s, sheet.getAsJsonArray("subject_json"), true));
                JsonObject result = result(s, sheet.getAsJsonArray("subject_json"));
                result.add("stlist", result.get("subject_list"));
                return ok(result);
            }
            default: return null;
        }
    }

    // ---- courseware ----

    /** The courses of the sent estates (comma-separated ids); only public ones when is_public is "1". */
    private static List<JsonObject> courses(BackendStandIn s, BackendStandIn.Request req) {
        List<String> estates = Arrays.asList(req.params.getOrDefault("estate_id", "").split(","));
        boolean publicOnly = "1".equals(req.params.get("is_public"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject c : s.table("trainCai")) {
            if (!estates.contains(str(c, "estate_id"))) continue;
            if (publicOnly && !"1".equals(str(c, "is_public"))) continue;
            hits.add(shown(s, c, req.userId));
        }
        return hits;
    }

    /** A course as the caller sees it: a paid one (is_charge 1) that the caller bought reads 3. */
    private static JsonObject shown(BackendStandIn s, JsonObject course, String userId) {
        JsonObject row = course.deepCopy();
        if (bought(s, str(course, "train_cai_id"), userId)) row.addProperty("is_charge", "3");
        return row;
    }

    private static boolean bought(BackendStandIn s, String courseId, String userId) {
        for (JsonObject b : s.table("trainCaiPurchase")) {
            if (str(b, "train_cai_id").equals(courseId) && str(b, "user_id").equals(userId)) return true;
        }
        return false;
    }

    /** Buys a paid course only when the caller's raindrop balance covers its charge_val, and deducts it. */
    private static JsonObject purchase(BackendStandIn s, BackendStandIn.Request req) {
        String id = req.params.get("train_cai_id");
        JsonObject course = lookup(s, "trainCai", "train_cai_id", id);
        if (course == null || !"1".equals(str(course, "is_charge"))) return fail("该课程无需兑换");
        if (bought(s, id, req.userId)) return fail("已兑换该课程");
        JsonObject balance = lookup(s, "raindropUser", "user_id", req.userId);
        int have = balance == null ? 0 : balance.get("raindrop_val").getAsInt();
        int price = course.get("charge_val").getAsInt();
        if (have < price) return fail("雨量值不足，无法兑换该课程");
        balance.addProperty("raindrop_val", have - price);
        JsonObject row = new JsonObject();
        row.addProperty("train_cai_id", id);
        row.addProperty("user_id", req.userId);
        row.addProperty("charge_val", price);
        row.addProperty("ctime", LocalDateTime.now().format(TIME));
        s.table("trainCaiPurchase").add(row);
        return ok(null);
    }

    /** A node to study; creates or touches the caller's watch record of it. Unbought paid courses refuse. */
    private static JsonObject node(BackendStandIn s, BackendStandIn.Request req) {
        JsonObject node = lookup(s, "trainNode", "node_id", req.params.get("node_id"));
        if (node == null) return fail("小节不存在");
        JsonObject course = lookup(s, "trainCai", "train_cai_id", str(node, "train_cai_id"));
        if ("1".equals(str(course, "is_charge")) && !bought(s, str(course, "train_cai_id"), req.userId)) {
            return fail("请先兑换该课程");
        }
        JsonObject rec = null;
        for (JsonObject r : s.table("trainWatchRecord")) {
            if (str(r, "node_id").equals(str(node, "node_id")) && str(r, "user_id").equals(req.userId)) rec = r;
        }
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("record_id", s.nextId());
            rec.addProperty("user_id", req.userId);
            rec.addProperty("node_id", str(node, "node_id"));
            rec.addProperty("already_cai_duration", 0);
            s.table("trainWatchRecord").add(rec);
        }
        rec.addProperty("last_time", LocalDateTime.now().format(TIME));
        JsonObject row = node.deepCopy();
        row.addProperty("record_id", str(rec, "record_id"));
        row.addProperty("estate_id", str(course, "estate_id"));
        row.addProperty("train_cai_title", str(course, "train_cai_title"));
        return ok(row);
    }

    /** The caller's watch records, the latest first. */
    private static List<JsonObject> records(BackendStandIn s, String userId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : s.table("trainWatchRecord")) if (str(r, "user_id").equals(userId)) mine.add(0, r);
        mine.sort((a, b) -> str(b, "last_time").compareTo(str(a, "last_time")));
        return mine;
    }

    /** A watch record with its node and course: what the record card and the history rows show. */
    private static JsonObject record(BackendStandIn s, JsonObject rec) {
        JsonObject node = lookup(s, "trainNode", "node_id", str(rec, "node_id"));
        JsonObject course = lookup(s, "trainCai", "train_cai_id", str(node, "train_cai_id"));
        int watched = rec.get("already_cai_duration").getAsInt();
        int length = node.has("cai_duration") ? node.get("cai_duration").getAsInt() : 0;
        JsonObject row = new JsonObject();
        row.addProperty("id", str(node, "node_id"));
        row.addProperty("record_id", str(rec, "record_id"));
        row.addProperty("train_cai_id", str(course, "train_cai_id"));
        row.addProperty("estate_id", str(course, "estate_id"));
        row.addProperty("title", str(course, "train_cai_title"));
        row.addProperty("chapterName", str(node, "node_title"));
        row.addProperty("chapterNum", str(course, "chapter_num"));
        row.addProperty("nodeNum", str(course, "node_num"));
        row.addProperty("frontCover", str(course, "train_cai_cover"));
        row.addProperty("duration", duration(watched));
        row.addProperty("lastViewed", str(rec, "last_time"));
        row.addProperty("percentRead", String.valueOf(length == 0 ? 100 : Math.min(100, watched * 100 / length)));
        return row;
    }

    private static String duration(int seconds) {
        return seconds / 60 + "分" + seconds % 60 + "秒";
    }

    // ---- practice and exams ----

    /** The caller's train named by train_id. */
    private static JsonObject train(BackendStandIn s, BackendStandIn.Request req) {
        JsonObject t = lookup(s, "etTrain", "train_id", req.params.get("train_id"));
        return t != null && str(t, "user_id").equals(req.userId) ? t : null;
    }

    /** The caller's unfinished train of the sent kind (综合 1, or 单项 2 of subject_classify_id). */
    private static JsonObject openTrain(BackendStandIn s, BackendStandIn.Request req) {
        String synthesis = req.params.getOrDefault("is_synthesis", "1");
        for (JsonObject t : s.table("etTrain")) {
            if (str(t, "user_id").equals(req.userId) && "1".equals(str(t, "train_state"))
                    && str(t, "estate_id").equals(req.params.get("estate_id"))
                    && str(t, "is_synthesis").equals(synthesis)
                    && ("1".equals(synthesis) || str(t, "subject_classify_id").equals(req.params.get("subject_classify_id")))) return t;
        }
        return null;
    }

    /**
     * Goes on with the caller's open train of the sent kind at its first unanswered subject, else
     * starts a new one; a sent train_id (the screen keeps the last one it was offered) doesn't count.
     */
    private static JsonObject startTrain(BackendStandIn s, BackendStandIn.Request req) {
        Map<String, String> p = req.params;
        JsonObject t = openTrain(s, req);
        if (t == null) {
            String synthesis = p.getOrDefault("is_synthesis", "1");
            JsonArray sheet = new JsonArray();
            for (JsonObject sub : s.table("etSubject")) {
                if (!str(sub, "estate_id").equals(p.get("estate_id"))) continue;
                if (!"1".equals(synthesis) && !str(sub, "subject_classify_id").equals(p.get("subject_classify_id"))) continue;
                sheet.add(answer(str(sub, "subject_id"), JsonNull.INSTANCE));
            }
            if (sheet.size() == 0) return fail("暂无题目");
            JsonObject classify = lookup(s, "etSubjectClassify", "subject_classify_id", p.get("subject_classify_id"));
            t = new JsonObject();
            t.addProperty("train_id", s.nextId());
            t.addProperty("user_id", req.userId);
            t.addProperty("estate_id", p.get("estate_id"));
            t.addProperty("is_synthesis", synthesis);
            t.addProperty("subject_classify_id", "1".equals(synthesis) ? "" : p.get("subject_classify_id"));
            t.addProperty("subject_classify_name", "1".equals(synthesis) || classify == null ? "综合练习" : str(classify, "subject_classify_name"));
            t.addProperty("train_state", "1");
            t.addProperty("answer_time", LocalDateTime.now().format(TIME));
            t.add("subject_json", sheet);
            s.table("etTrain").add(t);
        }
        JsonArray sheet = t.getAsJsonArray("subject_json");
        int sort = 1;
        while (sort < sheet.size() && !sheet.get(sort - 1).getAsJsonObject().get("answer_option").isJsonNull()) sort++;
        JsonObject row = new JsonObject();
        row.addProperty("train_id", str(t, "train_id"));
        row.addProperty("subject_sort", sort);
        row.addProperty("subject_total_num", sheet.size());
        return ok(row);
    }

    /** Subject number sort of a train, with the caller's answer (null while unanswered). */
    private static JsonObject question(BackendStandIn s, JsonObject train, int sort) {
        return details(s, train.getAsJsonArray("subject_json"), true).get(sort - 1).getAsJsonObject();
    }

    /** An answer of a sheet: the option names given, null when none. */
    private static JsonObject answer(String subjectId, JsonElement options) {
        JsonObject a = new JsonObject();
        a.addProperty("subject_id", subjectId);
        a.add("answer_option", options.isJsonArray() && options.getAsJsonArray().size() == 0 ? JsonNull.INSTANCE : options);
        return a;
    }

    /** An exam's subjects in order, each with the answer sent for it in submitted (or null). */
    private static JsonArray examSheet(JsonObject exam, JsonArray submitted) {
        Map<String, JsonElement> sent = new HashMap<>();
        if (submitted != null) for (JsonElement e : submitted) sent.put(str(e.getAsJsonObject(), "subject_id"), e.getAsJsonObject().get("answer_option"));
        JsonArray sheet = new JsonArray();
        for (JsonElement id : exam.getAsJsonArray("subject_ids")) sheet.add(answer(id.getAsString(), sent.getOrDefault(id.getAsString(), JsonNull.INSTANCE)));
        return sheet;
    }

    /** 0 not begun, 1 open, 2 done by the caller, 3 expired. */
    private static int examState(BackendStandIn s, JsonObject exam, String userId) {
        for (JsonObject a : s.table("etExamAnswer")) {
            if (str(a, "exam_id").equals(str(exam, "exam_id")) && str(a, "user_id").equals(userId)) return 2;
        }
        String now = LocalDateTime.now().format(TIME);
        return now.compareTo(str(exam, "begin_time")) < 0 ? 0 : now.compareTo(str(exam, "end_time")) > 0 ? 3 : 1;
    }

    /**
     * The subjects of an answer sheet, numbered: content, score and options, and with withAnswers the
     * right options (subject_answer, is_answer 1 right / 2 wrong), the analysis, the caller's
     * answer_option and answer_result.
     */
    private static JsonArray details(BackendStandIn s, JsonArray sheet, boolean withAnswers) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < sheet.size(); i++) {
            JsonObject a = sheet.get(i).getAsJsonObject();
            JsonObject sub = lookup(s, "etSubject", "subject_id", str(a, "subject_id"));
            JsonObject row = new JsonObject();
            row.addProperty("subject_id", str(sub, "subject_id"));
            row.addProperty("subject_sort", String.valueOf(i + 1));
            row.addProperty("subject_score", str(sub, "subject_score"));
            row.addProperty("subject_content", str(sub, "subject_content"));
            JsonArray olist = new JsonArray();
            for (JsonElement o : sub.getAsJsonArray("olist")) {
                JsonObject opt = o.getAsJsonObject().deepCopy();
                if (withAnswers) opt.addProperty("is_answer", sub.getAsJsonArray("subject_answer").contains(opt.get("option_name")) ? 1 : 2);
                olist.add(opt);
            }
            row.add("olist", olist);
            if (withAnswers) {
                row.add("subject_answer", sub.get("subject_answer"));
                row.addProperty("subject_analysis", str(sub, "subject_analysis"));
                row.add("answer_option", a.get("answer_option"));
                row.addProperty("answer_result", judge(sub, a.get("answer_option")));
            }
            list.add(row);
        }
        return list;
    }

    /** No answer 0, the answer set equal to the right set 2, else 1. */
    private static int judge(JsonObject subject, JsonElement options) {
        if (options == null || options.isJsonNull()) return 0;
        HashSet<JsonElement> given = new HashSet<>();
        options.getAsJsonArray().forEach(given::add);
        HashSet<JsonElement> right = new HashSet<>();
        subject.getAsJsonArray("subject_answer").forEach(right::add);
        return given.equals(right) ? 2 : 1;
    }

    /** Score, counts and the per-subject results of an answer sheet. */
    private static JsonObject result(BackendStandIn s, JsonArray sheet) {
        int[] counts = new int[3];
        float score = 0, total = 0;
        JsonArray list = new JsonArray();
        for (JsonElement e : details(s, sheet, true)) {
            JsonObject d = e.getAsJsonObject();
            int r = d.get("answer_result").getAsInt();
            counts[r]++;
            float points = Float.parseFloat(str(d, "subject_score"));
            total += points;
            if (r == 2) score += points;
            JsonObject item = new JsonObject();
            item.add("subject_sort", d.get("subject_sort"));
            item.addProperty("answer_result", r);
            list.add(item);
        }
        JsonObject row = new JsonObject();
        row.addProperty("score_val", score);
        row.addProperty("total_score", total);
        row.addProperty("subject_total_num", sheet.size());
        row.addProperty("no_answer_num", String.valueOf(counts[0]));
        row.addProperty("error_num", String.valueOf(counts[1]));
        row.addProperty("correct_num", String.valueOf(counts[2]));
        row.add("subject_list", list);
        return row;
    }

    private static JsonObject lookup(BackendStandIn s, String table, String key, String value) {
        return find(s.table(table), key, value);
    }
}
