// Part of the stand-in for the app's server: the endpoints of the home screen: upcoming bookings, connect, notifications and settings.
package com.elrilor.a100mph.backend;

import static com.elrilor.a100mph.backend.BackendServer.message;
import static com.elrilor.a100mph.backend.BackendServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * notifications {id, userid (to whom), type "friendrequest"|"friendrequeststatus"|
 * "coachsubscription"|"eventcancel", typeid (the other user's id for the friend kinds, the
 * subscription id for coachsubscription, the event id for eventcancel), text, date
 * ("yyyy-MM-dd HH:mm:ss") or days_from_today, seen}: getmynotifications marks them seen,
 * pendingrequestcount counts the unseen. A user's "ignored" array holds the players they passed
 * over in Connect.
 */
final class HomeApi {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private HomeApi() {
    }

    static void install(BackendServer server) {
        // The user's events (as host or participant) in "partners" and their concierge requests in
        // "coincerge", either still to come ("future") or over ("past"), soonest or latest first.
        server.authorized("userevents", call -> {
            String me = text(call.user, "id");
            boolean future = !"past".equals(call.text("type"));
            JsonArray partners = new JsonArray();
            for (JsonElement element : server.list("events")) {
                JsonObject event = element.getAsJsonObject();
                if (event.has("participants") && event.getAsJsonArray("participants").contains(new JsonPrimitive(me))
                        && EventApi.start(event).isAfter(LocalDateTime.now()) == future) {
                    partners.add(booked(server, event, "0", future ? "Open" : "Event over"));
                }
            }
            JsonArray concierge = new JsonArray();
            for (JsonElement element : server.list("conciergerequests")) {
                JsonObject request = element.getAsJsonObject();
                if (me.equals(text(request, "userid"))
                        && EventApi.start(request).isAfter(LocalDateTime.now()) == future) {
                    concierge.add(booked(server, request, "1", text(request, "status_message")));
                }
            }
            if (partners.size() + concierge.size() == 0) {
                return message("102", "No events");
            }
            JsonObject reply = BackendServer.ok();
            reply.add("partners", sorted(partners, future));
            reply.add("coincerge", sorted(concierge, future));
            return reply;
        });

        // Active players of the city other than the caller, not yet asked, connected or passed over.
        server.authorized("connect", call -> {
            String me = text(call.user, "id");
            JsonArray users = new JsonArray();
            for (JsonElement element : server.list("users")) {
                JsonObject user = element.getAsJsonObject();
                String id = text(user, "id");
                if (id.equals(me) || !"active".equals(text(user, "userstatus"))
                        || !call.text("city").equals(text(user, "location"))
                        || ProfileApi.friendRequest(server, me, id) != null || ignored(call.user).contains(new JsonPrimitive(id))) {
                    continue;
                }
                JsonObject card = new JsonObject();
                card.addProperty("id", id);
                card.addProperty("name", text(user, "name"));
                card.addProperty("age", ProfileApi.age(text(user, "dob")));
                card.addProperty("gender", text(user, "gender"));
                card.addProperty("profile_picture", text(user, "profile_picture"));
                card.addProperty("location", cityName(server, text(user, "location")));
                card.addProperty("about_user", text(user, "about"));
                card.addProperty("occupation", text(user, "occupation"));
                card.addProperty("interest", interestNames(server, user));
                users.add(card);
            }
            if (users.size() == 0) {
                return message("102", "No suggestions");
            }
            JsonObject reply = BackendServer.ok();
            reply.add("users", users);
            return reply;
        });

        // "1" like: a pending friend request the other player sees (or, when they already asked,
        // the connection); "0" ignore: the player is not suggested again.
        server.authorized("connectaction", call -> {
            String me = text(call.user, "id");
            JsonObject other = server.find("users", "id", call.text("connectuserid"));
            if (other == null || me.equals(text(other, "id"))) {
                return message("102", "No such player");
            }
            String id = text(other, "id");
            if ("0".equals(call.text("action"))) {
                if (!ignored(call.user).contains(new JsonPrimitive(id))) {
                    ignored(call.user).add(id);
                }
                return message("101", "Ignored");
            }
            JsonObject request = ProfileApi.friendRequest(server, me, id);
            if (request != null && "pending".equals(text(request, "status")) && me.equals(text(request, "to"))) {
                answer(server, request, true);
                return message("101", "You are now connected");
            }
            if (request != null && !"rejected".equals(text(request, "status"))) {
                return message("102", "Already " + text(request, "status"));
            }
            if (request == null) {
                request = new JsonObject();
                request.addProperty("id", server.newId());
                server.list("friendrequests").add(request);
            }
            request.addProperty("from", me);
            request.addProperty("to", id);
            request.addProperty("status", "pending");
            notify(server, id, "friendrequest", me, text(call.user, "name") + " wants to connect with you");
            return message("101", "Request sent");
        });

        server.authorized("pendingrequestcount", call -> {
            String me = text(call.user, "id");
            int requests = 0;
            for (JsonElement element : server.list("friendrequests")) {
                JsonObject request = element.getAsJsonObject();
                if (me.equals(text(request, "to")) && "pending".equals(text(request, "status"))) {
                    requests++;
                }
            }
            int unseen = 0;
            for (JsonElement element : server.list("notifications")) {
                JsonObject notification = element.getAsJsonObject();
                if (me.equals(text(notification, "userid")) && !"1".equals(text(notification, "seen"))) {
                    unseen++;
                }
            }
            JsonObject reply = BackendServer.ok();
            reply.addProperty("usercount", String.valueOf(requests));
            reply.addProperty("notificationcount", String.valueOf(unseen));
            return reply;
        });

        // The user's notifications, newest first; they count as seen from now on.
        server.authorized("getmynotifications", call -> {
            String me = text(call.user, "id");
            JsonArray notify = new JsonArray();
            for (JsonElement element : server.list("notifications")) {
                JsonObject notification = element.getAsJsonObject();
                if (!me.equals(text(notification, "userid"))) {
                    continue;
                }
                notification.addProperty("seen", "1");
                JsonObject item = new JsonObject();
                item.addProperty("message", text(notification, "text"));
                item.addProperty("type", text(notification, "type"));
                item.addProperty("date", date(notification));
                item.addProperty("typeid", text(notification, "typeid"));
                notify.add(item);
            }
            if (notify.size() == 0) {
                return message("102", "No notifications");
            }
            JsonObject reply = BackendServer.ok();
            reply.add("notify", sorted(notify, false));
            return reply;
        });

        // The answer to a coach's "will you attend" question about a subscription's class.
        server.authorized("attendclass", call -> {
            String me = text(call.user, "id");
            JsonObject subscription = server.find("subscriptions", "id", call.text("typeid"));
            String answer = call.text("userresponse");
            if (subscription == null || !me.equals(text(subscription, "userid"))
                    || !("1".equals(answer) || "0".equals(answer))) {
                return message("102", "No such class");
            }
            subscription.addProperty("attend", answer);
            drop(server, me, "coachsubscription", text(subscription, "id"));
            return message("101", "1".equals(answer) ? "See you at the class" : "The coach is told");
        });

        // friendstatus "1" accepts, "2" rejects the pending request to the user; friendstatusid is
        // the request's id (friend requests list) or the asking user's id (their notification).
        server.authorized("acceptfriendrequest", call -> {
            String me = text(call.user, "id");
            String given = call.text("friendstatusid");
            JsonObject request = null;
            for (JsonElement element : server.list("friendrequests")) {
                JsonObject candidate = element.getAsJsonObject();
                if (me.equals(text(candidate, "to")) && "pending".equals(text(candidate, "status"))
                        && (request == null || !given.equals(text(request, "id")))
                        && (given.equals(text(candidate, "id")) || given.equals(text(candidate, "from")))) {
                    request = candidate;
                }
            }
            String status = call.text("friendstatus");
            if (request == null || !("1".equals(status) || "2".equals(status))) {
                return message("102", "No such request");
            }
            answer(server, request, "1".equals(status));
            return message("101", "1".equals(status) ? "Request accepted" : "Request rejected");
        });

        // location: a city name of the list; notification: "0" push on, "1" off.
        server.authorized("settings", call -> {
            JsonObject city = null;
            for (JsonElement element : server.list("cities")) {
                if (text(element.getAsJsonObject(), "city").equalsIgnoreCase(call.text("location").trim())) {
                    city = element.getAsJsonObject();
                }
            }
            String notification = call.text("notification");
            if (city == null || !("0".equals(notification) || "1".equals(notification))) {
                return message("102", "Select a proper city name");
            }
            call.user.addProperty("location", text(city, "id"));
            call.user.addProperty("notification", notification);
            call.user.addProperty("connection", call.text("connection"));
            JsonObject reply = message("101", "Settings Saved");
            reply.addProperty("location", text(city, "id"));
            return reply;
        });
    }

    /** An event or concierge request as the user's bookings list it (MyEventModel.VenueType). */
    private static JsonObject booked(BackendServer server, JsonObject event, String concierge, String status) {
        JsonObject venue = server.find("venues", "id", text(event, "venueid"));
        JsonObject interest = server.find("interests", "id", text(event, "interestid"));
        JsonObject item = new JsonObject();
        item.addProperty("id", text(event, "id"));
        item.addProperty("name", text(event, "name"));
        item.addProperty("image", !text(event, "image").isEmpty() ? text(event, "image")
                : venue == null ? "" : text(venue, "image"));
        item.addProperty("interest_image", interest == null ? "" : text(interest, "image"));
        item.addProperty("interest_name", interest == null ? "" : text(interest, "name"));
        item.addProperty("location", venue != null ? text(venue, "name")
                : !text(event, "venue_name").isEmpty() ? text(event, "venue_name") : cityName(server, text(event, "location")));
        item.addProperty("date", EventApi.start(event).format(DATE_TIME));
        item.addProperty("is_concierge", concierge);
        item.addProperty("booking_id", text(event, "booking_id"));
        item.addProperty("event_status", status);
        return item;
    }

    /** Orders items by their "date", soonest first (or latest first). */
    private static JsonArray sorted(JsonArray items, boolean soonestFirst) {
        java.util.List<JsonElement> list = new java.util.ArrayList<>();
        items.forEach(list::add);
        list.sort((a, b) -> text(a.getAsJsonObject(), "date").compareTo(text(b.getAsJsonObject(), "date")));
        if (!soonestFirst) {
            java.util.Collections.reverse(list);
        }
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** Accepts (a connection, told to the asker) or rejects a request; its notification is answered. */
    private static void answer(BackendServer server, JsonObject request, boolean accept) {
        String from = text(request, "from");
        String to = text(request, "to");
        request.addProperty("status", accept ? "accepted" : "rejected");
        drop(server, to, "friendrequest", from);
        if (accept) {
            JsonObject user = server.find("users", "id", to);
            notify(server, from, "friendrequeststatus", to, text(user, "name") + " accepted your friend request");
        }
    }

    private static void notify(BackendServer server, String to, String type, String typeId, String text) {
        JsonObject notification = new JsonObject();
        notification.addProperty("id", server.newId());
        notification.addProperty("userid", to);
        notification.addProperty("type", type);
        notification.addProperty("typeid", typeId);
        notification.addProperty("text", text);
        notification.addProperty("date", LocalDateTime.now().format(DATE_TIME));
        server.list("notifications").add(notification);
    }

    /** Removes the user's notifications of this type about this id (they are answered). */
    private static void drop(BackendServer server, String userId, String type, String typeId) {
        JsonArray notifications = server.list("notifications");
        for (int i = notifications.size() - 1; i >= 0; i--) {
            JsonObject notification = notifications.get(i).getAsJsonObject();
            if (userId.equals(text(notification, "userid")) && type.equals(text(notification, "type"))
                    && typeId.equals(text(notification, "typeid"))) {
                notifications.remove(i);
            }
        }
    }

    private static JsonArray ignored(JsonObject user) {
        if (!user.has("ignored")) {
            user.add("ignored", new JsonArray());
        }
        return user.getAsJsonArray("ignored");
    }

    private static String interestNames(BackendServer server, JsonObject user) {
        StringBuilder names = new StringBuilder();
        if (user.has("interests")) {
            for (JsonElement chosen : user.getAsJsonArray("interests")) {
                JsonObject interest = server.find("interests", "id", text(chosen.getAsJsonObject(), "interestid"));
                if (interest != null) {
                    names.append(names.length() == 0 ? "" : ",").append(text(interest, "name"));
                }
            }
        }
        return names.toString();
    }

    private static String cityName(BackendServer server, String id) {
        JsonObject city = server.find("cities", "id", id);
        return city == null ? "" : text(city, "city");
    }

    /** A notification's "date", or today plus "days_from_today" at the same time of day. */
    private static String date(JsonObject notification) {
        if (notification.has("days_from_today")) {
            return LocalDateTime.now().plusDays(notification.get("days_from_today").getAsLong()).format(DATE_TIME);
        }
        return text(notification, "date");
    }
}
