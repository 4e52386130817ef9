// Part of the stand-in for the app's server: the endpoints of sign-in, session, registration, push token and sign-out.
package com.elrilor.a100mph.backend;

import static com.elrilor.a100mph.backend.BackendServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class AccountApi {

    private static final String[] SKILLS = {"Beginner", "Intermediate", "Expert"};

    private AccountApi() {
    }

    static void install(BackendServer server) {
        // Splash's check of a stored session (open, so an unknown session answers "102", which the
        // app signs out on, rather than "400").
        server.open("sessionauthenticate", call -> call.user != null
                && call.text("userid").equals(text(call.user, "id"))
                && !"deleted".equals(text(call.user, "userstatus"))
                ? BackendServer.ok() : BackendServer.status("102"));

        // Google or Facebook sign-in (RegisterModel): finds the user by social id or creates an
        // inactive one, and issues a session, except for a disabled account.
        server.open("socialmedialogin", call -> {
            String socialId = call.text("socialmediaid");
            if (socialId.isEmpty()) {
                return BackendServer.status("102");
            }
            JsonObject user = server.find("users", "socialmediaid", socialId);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", server.newId());
                user.addProperty("socialmediaid", socialId);
                user.addProperty("socialmedia", call.text("socialmedia"));
                for (String key : new String[]{"name", "phone", "dob", "gender", "about", "occupation", "profile_picture"}) {
                    user.addProperty(key, "");
                }
                user.addProperty("email", call.text("email"));
                user.addProperty("location", "0");
                user.addProperty("userstatus", "inactive");
                user.addProperty("profile_status", "0");
                user.addProperty("fcmkey", "");
                user.addProperty("notification", "0");
                user.add("interests", new JsonArray());
                server.list("users").add(user);
            }
            boolean deleted = "deleted".equals(text(user, "userstatus"));
            if (!deleted && !call.text("device_token").isEmpty()) {
                user.addProperty("fcmkey", call.text("device_token"));
            }
            JsonObject reply = BackendServer.ok();
            reply.addProperty("userid", text(user, "id"));
            reply.addProperty("session_id", deleted ? "" : server.newSession(text(user, "id")));
            reply.addProperty("userstatus", text(user, "userstatus"));
            reply.addProperty("profile_status", text(user, "profile_status"));
            reply.addProperty("location", text(user, "location").isEmpty() ? "0" : text(user, "location"));
            reply.addProperty("name", text(user, "name"));
            reply.addProperty("profile_picture", text(user, "profile_picture"));
            reply.addProperty("details", text(user, "email"));
            reply.addProperty("citystatus", "0".equals(text(user, "location")) ? "0" : "1");
            reply.add("interest", interests(server, user));
            return reply;
        });

        // Registration (multipart): "data" holds the profile as JSON text, "profile_picture" the
        // photo, which is stored and served.
        server.authorized("createprofile", call -> {
            JsonObject data = JsonParser.parseString(call.text("data")).getAsJsonObject();
            byte[] picture = call.files.get("profile_picture");
            if (picture == null || text(data, "name").isEmpty()) {
                return BackendServer.status("102");
            }
            JsonObject user = call.user;
            for (String key : new String[]{"name", "phone", "dob", "gender", "email", "location", "location_lat", "location_long"}) {
                if (data.has(key)) {
                    user.addProperty(key, text(data, key));
                }
            }
            user.addProperty("profile_picture", server.storeImage(picture));
            user.addProperty("userstatus", "active");
            JsonObject reply = BackendServer.ok();
            reply.addProperty("profilepic", text(user, "profile_picture"));
            return reply;
        });

        server.authorized("updatefcmkey", call -> {
            call.user.addProperty("fcmkey", call.text("token"));
            return BackendServer.ok();
        });

        // Sign-out: ends the user's sessions. Open, so that signing out with a session the server
        // no longer knows still succeeds (a "400" would make the app sign out again, endlessly).
        server.open("logout", call -> {
            if (call.user != null) {
                server.sessions.values().removeIf(id -> id.equals(text(call.user, "id")));
            }
            return BackendServer.ok();
        });
    }

    /** The user's interests as the app's SelectedInterestModel list reads them. */
    private static JsonArray interests(BackendServer server, JsonObject user) {
        JsonArray list = new JsonArray();
        if (!user.has("interests")) {
            return list;
        }
        for (JsonElement element : user.getAsJsonArray("interests")) {
            JsonObject chosen = element.getAsJsonObject();
            JsonObject interest = server.find("interests", "id", text(chosen, "interestid"));
            if (interest == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("interest_id", Integer.parseInt(text(interest, "id")));
            item.addProperty("interest", text(interest, "name"));
            item.addProperty("interest_image", text(interest, "image"));
            item.addProperty("skill_id", text(chosen, "skill"));
            int skill = Integer.parseInt(text(chosen, "skill").isEmpty() ? "1" : text(chosen, "skill"));
            item.addProperty("skill_name", SKILLS[Math.max(0, Math.min(SKILLS.length, skill) - 1)]);
            list.add(item);
        }
        return list;
    }
}
