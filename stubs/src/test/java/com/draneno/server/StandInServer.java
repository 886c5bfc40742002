/*
 * Stand-in for the app's server, which cannot be had: a small working replacement for the tests
 * and the start command. It listens on 127.0.0.1, decrypts the "php" and "vars" fields with the
 * app's AES, keeps its state in memory (seeded from server/seed.json and the files beside it) and
 * answers every endpoint the app calls with a reply computed from that state, encrypted the same
 * way. It also serves the image files and the attachments, seeded and uploaded.
 */
package com.draneno.server;

import com.draneno.api.AES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    private final HttpServer server;
    private final AES aes = new AES();
    final JSONObject state;
    /** Image and attachment files by name. */
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** Every e-mail the server would have sent: {to, subject}. */
    public final List<String> mails = new ArrayList<String>();
    /** The name of every request, in order. */
    public final List<String> calls = new ArrayList<String>();
    private int nextId = 100;

    public StandInServer(int port) throws IOException, JSONException {
        state = new JSONObject(new String(read("seed.json"), StandardCharsets.UTF_8));
        JSONArray names = state.getJSONArray("files");
        for (int i = 0; i < names.length(); i++)
            files.put(names.getString(i), read("files/" + names.getString(i)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/server/" + name)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public String serverLink() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php";
    }

    public String imagePath() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/image/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The newest version, and the oldest that may still run; the app is "1.0". */
    public synchronized void setVersions(String latest, String minimum) throws JSONException {
        state.put("latest_version", latest);
        state.put("min_version", minimum);
    }

    // ---------- HTTP ----------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/image/")) {
                byte[] body = files.get(path.substring(7));
                send(ex, body == null ? 404 : 200, body == null ? new byte[0] : body);
                return;
            }
            Map<String, String> form = new HashMap<String, String>();
            Map<String, List<Upload>> uploads = new HashMap<String, List<Upload>>();
            if (ex.getRequestMethod().equals("POST")) {
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data"))
                    multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0], form, uploads);
                else
                    query(new String(body, StandardCharsets.UTF_8), form);
            } else {
                query(ex.getRequestURI().getRawQuery(), form);
            }
            String api = aes.decrypt(form.get("php"));
            Map<String, String> vars = new HashMap<String, String>();
            query(URLDecoder.decode(aes.decrypt(form.get("vars")), "UTF-8"), vars);
            if (api.equals("getAttachmentById.php")) {
                attachment(ex, vars);
                return;
            }
            JSONObject reply;
            synchronized (this) {
                calls.add(api);
                reply = answer(api, vars, uploads);
            }
            send(ex, 200, aes.encrypt(reply.toString().getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head)
            ex.getResponseBody().write(body);
        ex.close();
    }

    private static void query(String text, Map<String, String> into) throws IOException {
        if (text == null)
            return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static class Upload {
        final String name;
        final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    /** Text parts go into form, file parts into uploads by field name. */
    private static void multipart(byte[] body, String boundary, Map<String, String> form, Map<String, List<Upload>> uploads) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0)
                continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            String name = between(headers, "name=\"");
            String file = between(headers, "filename=\"");
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file == null) {
                form.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                if (!uploads.containsKey(name))
                    uploads.put(name, new ArrayList<Upload>());
                uploads.get(name).add(new Upload(new String(file.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), data));
            }
        }
    }

    private static String between(String text, String start) {
        int i = text.indexOf(start);
        return i < 0 ? null : text.substring(i + start.length(), text.indexOf('"', i + start.length()));
    }

    private void attachment(HttpExchange ex, Map<String, String> vars) throws Exception {
        JSONObject att = null;
        JSONArray messages = state.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++)
            for (JSONObject a : items(messages.getJSONObject(i), "attachment"))
                if (a.getString("message_attachment_id").equals(vars.get("message_attachment_id")))
                    att = a;
        if (att == null) {
            send(ex, 404, new byte[0]);
            return;
        }
        String name = att.getString("file_name");
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        send(ex, 200, files.get(name));
    }

    // ---------- the endpoints ----------

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", 0);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("result", 1).put("display_message", message);
    }

    private JSONObject answer(String api, Map<String, String> v, Map<String, List<Upload>> uploads) throws Exception {
        JSONObject me = userByToken(v.get("token"));
        if (v.containsKey("token") && !v.get("token").equals("") && me == null)
            return error("Please log in again");
        switch (api) {
        case "appchecking.php":
            return lists(startUp(v.get("version")));
        case "doLoginByToken.php":
            return me == null ? ok() : ok().put("user", publicUser(me));
        case "doLogin.php": {
            JSONObject u = userBy("email", v.get("username"));
            if (u == null)
                return error("This e-mail is not registered");
            if (!u.getString("password").equals(v.get("password")))
                return error("Wrong password");
            u.put("token", UUID.randomUUID().toString());
            return ok().put("user", publicUser(u));
        }
        case "doForgotPassword.php": {
            if (userBy("email", v.get("email")) == null)
                return error("This e-mail is not registered");
            mails.add(v.get("email") + ": password reset");
            return ok();
        }
        case "doMemberRegistration.php": {
            if (userBy("email", v.get("email")) != null)
                return error("This e-mail is already registered");
            JSONObject u = new JSONObject().put("user_info_id", id()).put("membership_type_id", "2").put("member_type", "Member")
                    .put("status", "active").put("profile_pic", "").put("token", "").put("join_dt", now())
                    .put("groups", new JSONArray().put("1"));
            for (String k : new String[] { "display_name", "division_code", "agent_code", "staff_type_id", "email", "password" })
                u.put(k, v.get(k));
            state.getJSONArray("users").put(u);
            return ok();
        }
        case "getMessageList.php": {
            JSONArray list = new JSONArray();
            for (JSONObject m : items(state, "messages"))
                if (canSee(me, m))
                    list.put(news(me, m));
            return lists(ok().put("message_list", list));
        }
        case "getMessageDetail.php":
            return ok().put("news", news(me, message(v.get("message_type"), v.get("id"))));
        case "recordReadMessage.php": {
            JSONObject reads = message(v.get("message_type"), v.get("id")).getJSONObject("reads");
            if (me != null)
                reads.put(me.getString("user_info_id"), reads.optInt(me.getString("user_info_id")) + 1);
            return ok();
        }
        case "deleteMessage.php": {
            JSONObject m = message(v.get("message_type"), v.get("id"));
            if (!canEdit(me, m))
                return error("You can not delete this message");
            remove(state.getJSONArray("messages"), m);
            return ok();
        }
        case "composeMessage.php":
        case "editMessage.php":
            return compose(me, api.equals("editMessage.php") ? message(v.get("message_type"), v.get("id")) : null, v, uploads);
        case "answerEventStatus.php": {
            JSONObject m = event(v.get("event_id"));
            JSONObject p = new JSONObject().put("user_info_id", me.getString("user_info_id")).put("status", v.get("status")).put("answer_dt", now());
            for (JSONObject old : items(m, "participants"))
                if (old.getString("user_info_id").equals(me.getString("user_info_id")))
                    remove(m.getJSONArray("participants"), old);
            m.getJSONArray("participants").put(p);
            return ok().put("event_member", eventMembers(m));
        }
        case "addGuestToEvent.php": {
            if (v.get("guest_name") == null || v.get("guest_name").equals(""))
                return error("Please enter the guest's name");
            JSONObject m = event(v.get("event_id"));
            m.getJSONArray("guests").put(new JSONObject().put("event_guest_id", id()).put("name", v.get("guest_name"))
                    .put("industry", v.get("industry")).put("company", v.get("company")).put("contact", v.get("contact"))
                    .put("status", "invited").put("referral_name", me.getString("display_name"))
                    .put("referral_id", me.getString("user_info_id")).put("attended_dt", JSONObject.NULL));
            return ok().put("event_guest", guests(me, m));
        }
        case "markAttendanceToEventGuest.php": {
            JSONObject m = event(v.get("event_id"));
            for (JSONObject g : items(m, "guests"))
                if (g.getString("event_guest_id").equals(v.get("event_guest_id")))
                    g.put("attended_dt", "attend".equals(v.get("action")) ? now() : JSONObject.NULL);
            return ok().put("event_guest", guests(me, m));
        }
        case "deleteGuestFromExternalEvent.php": {
            JSONObject m = event(v.get("event_id"));
            for (JSONObject g : items(m, "guests"))
                if (g.getString("event_guest_id").equals(v.get("event_guest_id")))
                    remove(m.getJSONArray("guests"), g);
            return ok().put("event_guest", guests(me, m));
        }
        case "exportEventGuestToEmail.php":
            mails.add(me.getString("email") + ": guest list of " + event(v.get("event_id")).getString("title"));
            return ok();
        case "getEventMemberAttendanceList.php":
            return ok().put("member_list", attendance(event(v.get("event_id"))));
        case "markAttendanceToEventMember.php": {
            JSONObject m = event(v.get("event_id"));
            JSONObject u = userBy("user_info_id", v.get("affected_user_info_id"));
            // A scanned code gives the time it was made; a swipe, now.
            String when = v.containsKey("qrcode_create_dt") ? v.get("qrcode_create_dt") : now();
            attendanceOf(m, u).put("attended_dt", "attend".equals(v.get("action")) ? when : JSONObject.NULL);
            return ok().put("member_list", attendance(m)).put("guest_name", u.getString("display_name"));
        }
        case "assignEventDoorHost.php": {
            JSONObject m = event(v.get("event_id"));
            attendanceOf(m, userBy("user_info_id", v.get("affected_user_info_id"))).put("is_doorhost", v.get("is_doorhost"));
            return ok().put("member_list", attendance(m));
        }
        case "markSubstituteToEventMember.php": {
            JSONObject m = event(v.get("event_id"));
            attendanceOf(m, userBy("user_info_id", v.get("affected_user_info_id")))
                    .put("is_substitute", v.get("is_substitute")).put("substitute_name", v.get("substitute_name"));
            return ok().put("member_list", attendance(m));
        }
        case "markAttendanceRemarkToEventMember.php": {
            JSONObject m = event(v.get("event_id"));
            attendanceOf(m, userBy("user_info_id", v.get("affected_user_info_id"))).put("remark", v.get("remark"));
            return ok().put("member_list", attendance(m));
        }
        case "getMemberFullList.php":
            return ok().put("member_list", members());
        case "doManageMemberAction.php": {
            if (!isAdmin(me))
                return error("Only an admin can manage members");
            JSONObject u = userBy("user_info_id", v.get("affected_user_info_id"));
            String value = v.get("value");
            if (v.get("action").equals("change_role")) {
                u.put("member_type", state.getJSONObject("roles").getString(value));
                u.put("membership_type_id", value.equals("admin") ? "1" : "2");
            } else {
                u.put(v.get("action").equals("staff_type") ? "staff_type_id" : "status", value);
            }
            return ok().put("member_list", members());
        }
        case "exportMemberList.php":
            mails.add(me.getString("email") + ": member list");
            return ok();
        case "editMemberInfo.php":
        case "editUserInfo.php": {
            JSONObject u = api.equals("editUserInfo.php") ? me : userBy("user_info_id", v.get("affected_user_info_id"));
            JSONObject other = userBy("email", v.get("email"));
            if (other != null && other != u)
                return error("This e-mail is already registered");
            for (String k : new String[] { "display_name", "division_code", "agent_code", "staff_type_id", "email" })
                u.put(k, v.get(k));
            if (uploads.containsKey("file[]"))
                u.put("profile_pic", store(uploads.get("file[]").get(0)));
            return api.equals("editUserInfo.php") ? ok().put("user", publicUser(u)) : ok();
        }
        case "changePassword.php":
            if (!me.getString("password").equals(v.get("password")))
                return error("The current password is not correct");
            me.put("password", v.get("newpassword"));
            return ok();
        default:
            return error("Unknown request " + api);
        }
    }

    private JSONObject startUp(String version) throws JSONException {
        String must = "";
        if (version.compareTo(state.getString("min_version")) < 0)
            must = "yes";
        else if (version.compareTo(state.getString("latest_version")) < 0)
            must = "no";
        return ok().put("must_update", must).put("go_to_link", state.getString("update_link"))
                .put("message", must.equals("") ? "" : "Version " + state.getString("latest_version") + " is out");
    }

    private JSONObject lists(JSONObject reply) throws JSONException {
        return reply.put("message_tag", state.getJSONArray("message_tag")).put("group", state.getJSONArray("group"))
                .put("staff_type", state.getJSONArray("staff_type"));
    }

    private JSONObject compose(JSONObject me, JSONObject m, Map<String, String> v, Map<String, List<Upload>> uploads) throws Exception {
        if (me == null || !isAdmin(me) && (m == null || !canEdit(me, m)))
            return error("You can not send messages");
        if (m == null) {
            String id = id();
            m = new JSONObject().put("id", id).put("news_id", id).put("message_type", "news").put("user_info_id", me.getString("user_info_id"))
                    .put("author", me.getString("display_name")).put("create_date", now().substring(0, 10)).put("create_dt", now())
                    .put("images", new JSONArray()).put("attachment", new JSONArray()).put("reads", new JSONObject())
                    .put("video", "").put("show_event_detail", "no").put("show_join_button", "no").put("can_join", "no").put("can_invite_guest", "no");
            JSONArray captions = new JSONArray(v.containsKey("image_caption") ? v.get("image_caption") : "[]");
            List<Upload> photos = uploads.containsKey("file[]") ? uploads.get("file[]") : new ArrayList<Upload>();
            for (int i = 0; i < photos.size(); i++)
                m.getJSONArray("images").put(new JSONObject().put("message_image_id", Integer.parseInt(id()))
                        .put("image", store(photos.get(i))).put("caption", captions.optString(i)));
            if (uploads.containsKey("attachment[]"))
                for (Upload a : uploads.get("attachment[]"))
                    m.getJSONArray("attachment").put(new JSONObject().put("message_attachment_id", id())
                            .put("file_name", store(a)).put("file_size", String.valueOf(a.data.length)));
            state.getJSONArray("messages").put(m);
        }
        for (String k : new String[] { "message_tag_id", "send_to", "title", "content" })
            m.put(k, v.get(k));
        return ok();
    }

    /** A stored upload keeps its name unless another file has it. */
    private String store(Upload upload) {
        String name = upload.name;
        if (files.containsKey(name))
            name = id() + "_" + name;
        files.put(name, upload.data);
        return name;
    }

    // ---------- state ----------

    private String id() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static List<JSONObject> items(JSONObject o, String key) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray a = o.getJSONArray(key);
        for (int i = 0; i < a.length(); i++)
            list.add(a.getJSONObject(i));
        return list;
    }

    private static void remove(JSONArray a, JSONObject o) throws JSONException {
        for (int i = 0; i < a.length(); i++)
            if (a.get(i) == o)
                a.remove(i);
    }

    private JSONObject userBy(String key, String value) throws JSONException {
        for (JSONObject u : items(state, "users"))
            if (u.getString(key).equalsIgnoreCase(String.valueOf(value)))
                return u;
        return null;
    }

    private JSONObject userByToken(String token) throws JSONException {
        return token == null || token.equals("") ? null : userBy("token", token);
    }

    private static boolean isAdmin(JSONObject u) throws JSONException {
        return u != null && u.getString("membership_type_id").equals("1");
    }

    private static JSONObject publicUser(JSONObject u) throws JSONException {
        JSONObject copy = new JSONObject(u.toString());
        copy.remove("password");
        copy.remove("groups");
        return copy;
    }

    private JSONObject message(String type, String id) throws JSONException {
        for (JSONObject m : items(state, "messages"))
            if (m.getString("message_type").equals(type) && m.getString("id").equals(id))
                return m;
        throw new JSONException("no message " + type + " " + id);
    }

    private JSONObject event(String id) throws JSONException {
        return message("event", id);
    }

    /** Group "1" is public; the others reach their members. */
    private static boolean canSee(JSONObject me, JSONObject m) throws JSONException {
        String group = m.getString("send_to");
        if (group.equals("1") || isAdmin(me))
            return true;
        if (me == null)
            return false;
        JSONArray groups = me.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++)
            if (groups.getString(i).equals(group))
                return true;
        return false;
    }

    private static boolean canEdit(JSONObject me, JSONObject m) throws JSONException {
        return isAdmin(me) || me != null && me.getString("user_info_id").equals(m.getString("user_info_id"));
    }

    /** The message as this user sees it. */
    private JSONObject news(JSONObject me, JSONObject m) throws JSONException {
        JSONObject n = new JSONObject(m.toString());
        n.remove("reads");
        n.remove("participants");
        n.remove("guests");
        n.remove("attendance");
        n.put("can_edit", canEdit(me, m) ? "yes" : "no");
        n.put("is_doorhost", "no");
        JSONArray reads = new JSONArray();
        JSONObject counts = m.getJSONObject("reads");
        for (JSONObject u : items(state, "users"))
            if (counts.has(u.getString("user_info_id")))
                reads.put(new JSONObject().put("readcount", counts.getString(u.getString("user_info_id")))
                        .put("display_name", u.getString("display_name")).put("profile_pic", u.getString("profile_pic"))
                        .put("profile_pic_org", u.getString("profile_pic")).put("staff_type_name", staffTypeName(u)));
        n.put("read_record", reads);
        if (m.getString("message_type").equals("event")) {
            n.put("event_member", eventMembers(m));
            n.put("event_guest", guests(me, m));
            if (me != null && attendanceOf(m, me).optString("is_doorhost").equals("yes"))
                n.put("is_doorhost", "yes");
        }
        return n;
    }

    private JSONArray eventMembers(JSONObject m) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject p : items(m, "participants")) {
            JSONObject u = userBy("user_info_id", p.getString("user_info_id"));
            list.put(new JSONObject(p.toString()).put("event_id", m.getString("event_id")).put("member_name", u.getString("display_name"))
                    .put("division_code", u.getString("division_code")));
        }
        return list;
    }

    private static JSONArray guests(JSONObject me, JSONObject m) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject g : items(m, "guests"))
            list.put(new JSONObject(g.toString()).put("can_edit",
                    me != null && g.getString("referral_id").equals(me.getString("user_info_id")) ? "yes" : "no"));
        return list;
    }

    private String staffTypeName(JSONObject u) throws JSONException {
        for (JSONObject t : items(state, "staff_type"))
            if (t.getString("staff_type_id").equals(u.getString("staff_type_id")))
                return t.getString("staff_type_name");
        return "";
    }

    /** A user as a member row: the fields of the app's Member. */
    private JSONObject member(JSONObject u) throws JSONException {
        JSONObject row = new JSONObject();
        for (String k : new String[] { "user_info_id", "display_name", "profile_pic", "member_type", "status", "email", "agent_code",
                "division_code", "staff_type_id", "join_dt" })
            row.put(k, u.getString(k));
        return row.put("staff_type_name", staffTypeName(u)).put("company_name", u.optString("company_name"));
    }

    private JSONArray members() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject u : items(state, "users"))
            if (!u.getString("status").equals("suspend"))
                list.put(member(u));
        return list;
    }

    private JSONObject attendanceOf(JSONObject m, JSONObject u) throws JSONException {
        JSONObject all = m.getJSONObject("attendance");
        String id = u.getString("user_info_id");
        if (!all.has(id))
            all.put(id, new JSONObject().put("attended_dt", JSONObject.NULL).put("is_doorhost", "no").put("is_substitute", "no")
                    .put("substitute_name", "").put("remark", ""));
        return all.getJSONObject(id);
    }

    private JSONArray attendance(JSONObject m) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject u : items(state, "users")) {
            if (u.getString("status").equals("suspend"))
                continue;
            JSONObject row = member(u);
            JSONObject a = attendanceOf(m, u);
            for (String k : new String[] { "attended_dt", "is_doorhost", "is_substitute", "substitute_name", "remark" })
                row.put(k, a.get(k));
            list.put(row);
        }
        return list;
    }
}
