// Part of the stand-in for the app's server: the endpoints of connections, friend requests, spending and history.
package com.elrilor.a100mph.backend;

import static com.elrilor.a100mph.backend.BackendServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * friendrequests {id, from, to, status "pending"|"accepted"|"rejected"}: accepted ones are the
 * friends. transactions {id, userid, amount, what "event"|"venue"|"coach", typeid, date or
 * days_from_today; optional name, pic, interestid}. subscriptions {id, userid, coachid, planid,
 * date or days_from_today; optional plan_name, plan_cost, type}. bookings {id, userid, venueid,
 * courtid, date or days_from_today, slot}. Dates are "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss".
 */
final class SocialApi {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private SocialApi() {
    }

    static void install(BackendServer server) {
        server.authorized("friendlist", call -> {
            String me = text(call.user, "id");
            JsonArray friends = new JsonArray();
            for (JsonElement element : server.list("friendrequests")) {
                JsonObject request = element.getAsJsonObject();
                if (!"accepted".equals(text(request, "status"))) {
                    continue;
                }
                String other = me.equals(text(request, "from")) ? text(request, "to")
                        : me.equals(text(request, "to")) ? text(request, "from") : null;
                JsonObject user = other == null ? null : server.find("users", "id", other);
                if (user == null || "deleted".equals(text(user, "userstatus"))) {
                    continue;
                }
                JsonObject friend = new JsonObject();
                friend.addProperty("id", other);
                friend.addProperty("name", text(user, "name"));
                friend.addProperty("profilepic", text(user, "profile_picture").isEmpty() ? "null" : text(user, "profile_picture"));
                friend.addProperty("location", text(user, "location"));
                friends.add(friend);
            }
            return listReply("friendlist", friends);
        });

        server.authorized("friendpendinglist", call -> {
            String me = text(call.user, "id");
            JsonArray pending = new JsonArray();
            for (JsonElement element : server.list("friendrequests")) {
                JsonObject request = element.getAsJsonObject();
                JsonObject user = server.find("users", "id", text(request, "from"));
                if (!"pending".equals(text(request, "status")) || !me.equals(text(request, "to"))
                        || user == null || "deleted".equals(text(user, "userstatus"))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", text(user, "id"));
                item.addProperty("friendstatusid", text(request, "id"));
                item.addProperty("name", text(user, "name"));
                item.addProperty("location", text(user, "location"));
                item.addProperty("gender", text(user, "gender"));
                item.addProperty("age", ProfileApi.age(text(user, "dob")));
                item.addProperty("profilepic", text(user, "profile_picture"));
                JsonArray interests = new JsonArray();
                if (user.has("interests")) {
                    for (JsonElement chosen : user.getAsJsonArray("interests")) {
                        JsonObject interest = server.find("interests", "id", text(chosen.getAsJsonObject(), "interestid"));
                        if (interest != null) {
                            JsonObject shown = new JsonObject();
                            shown.addProperty("interest", text(interest, "name"));
                            shown.addProperty("interest_image", text(interest, "image"));
                            interests.add(shown);
                        }
                    }
                }
                item.add("interest_list", interests);
                pending.add(item);
            }
            return listReply("pendinglist", pending);
        });

        server.authorized("mytransactions", call -> {
            String me = text(call.user, "id");
            List<JsonObject> paid = new ArrayList<>();
            for (JsonElement element : server.list("transactions")) {
                JsonObject transaction = element.getAsJsonObject();
                if (!me.equals(text(transaction, "userid"))) {
                    continue;
                }
                JsonObject paidFor = server.find(listOf(text(transaction, "what")), "id", text(transaction, "typeid"));
                JsonObject interest = server.find("interests", "id",
                        first(text(transaction, "interestid"), paidFor == null ? "" : text(paidFor, "interestid")));
                JsonObject item = new JsonObject();
                item.addProperty("id", text(transaction, "id"));
                item.addProperty("name", first(text(transaction, "name"), paidFor == null ? "" : text(paidFor, "name")));
                item.addProperty("pic", first(text(transaction, "pic"), paidFor == null ? "" : text(paidFor, "image")));
                item.addProperty("interest_name", interest == null ? "" : text(interest, "name"));
                item.addProperty("type", first(text(transaction, "type"), text(transaction, "what")));
                item.addProperty("amount", text(transaction, "amount"));
                item.addProperty("created_at", when(transaction).format(DATE_TIME));
                paid.add(item);
            }
            return listReply("payment_history", newestFirst(paid, "created_at"));
        });

        server.authorized("mysubscriptions", call -> {
            String me = text(call.user, "id");
            List<JsonObject> subscribed = new ArrayList<>();
            for (JsonElement element : server.list("subscriptions")) {
                JsonObject subscription = element.getAsJsonObject();
                if (!me.equals(text(subscription, "userid"))) {
                    continue;
                }
                JsonObject coach = server.find("coaches", "id", text(subscription, "coachid"));
                JsonObject plan = coach == null ? null : plan(coach, text(subscription, "planid"));
                JsonObject item = new JsonObject();
                item.addProperty("name", first(text(subscription, "name"), coach == null ? "" : text(coach, "name")));
                item.addProperty("plan_name", first(text(subscription, "plan_name"), plan == null ? "" : first(text(plan, "planname"), text(plan, "name"))));
                item.addProperty("type", first(text(subscription, "type"), "Coaching"));
                item.addProperty("joined_date", when(subscription).format(DATE_TIME));
                String cost = first(text(subscription, "plan_cost"), plan == null ? "" : first(text(plan, "plancost"), text(plan, "cost")));
                item.addProperty("plan_cost", cost.isEmpty() ? 0 : (int) Double.parseDouble(cost));
                subscribed.add(item);
            }
            return listReply("subscriptions", newestFirst(subscribed, "joined_date"));
        });

        server.authorized("myvenues", call -> {
            String me = text(call.user, "id");
            LocalDateTime now = LocalDateTime.now();
            List<JsonObject> past = new ArrayList<>();
            List<JsonObject> upcoming = new ArrayList<>();
            for (JsonElement element : server.list("events")) {
                JsonObject event = element.getAsJsonObject();
                JsonObject venue = server.find("venues", "id", text(event, "venueid"));
                if (venue == null || !(me.equals(text(event, "hostid")) || contains(event.get("participants"), me))) {
                    continue;
                }
                LocalDateTime date = when(event);
                (date.isBefore(now) ? past : upcoming).add(venueItem(venue, text(event, "id"), text(event, "name"), date));
            }
            for (JsonElement element : server.list("bookings")) {
                JsonObject booking = element.getAsJsonObject();
                JsonObject venue = server.find("venues", "id", text(booking, "venueid"));
                // a booking made by joining an event is listed with that event above
                if (venue == null || !me.equals(text(booking, "userid")) || server.find("events", "id", text(booking, "eventid")) != null) {
                    continue;
                }
                LocalDateTime date = when(booking);
                String slot = text(booking, "slot");
                if (slot.matches("\\d\\d:\\d\\d.*")) {
                    date = date.toLocalDate().atTime(Integer.parseInt(slot.substring(0, 2)), Integer.parseInt(slot.substring(3, 5)));
                }
                JsonObject interest = server.find("interests", "id", courtInterest(venue, text(booking, "courtid")));
                String name = first(text(booking, "event_name"), interest == null ? "" : text(interest, "name") + " booking");
                (date.isBefore(now) ? past : upcoming).add(venueItem(venue, text(booking, "eventid"), first(name, "Booking"), date));
            }
            JsonObject list = new JsonObject();
            list.add("upcoming_venues", newestFirst(upcoming, "event_date"));
            list.add("past_venues", newestFirst(past, "event_date"));
            if (past.isEmpty() && upcoming.isEmpty()) {
                return BackendServer.status("102");
            }
            JsonObject reply = BackendServer.ok();
            reply.add("venue_list", list);
            return reply;
        });
    }

    private static JsonObject venueItem(JsonObject venue, String eventId, String eventName, LocalDateTime date) {
        JsonObject item = new JsonObject();
        item.addProperty("venue_id", text(venue, "id"));
        item.addProperty("venue_name", text(venue, "name"));
        item.addProperty("venue_picture", text(venue, "image"));
        item.addProperty("event_id", eventId);
        item.addProperty("event_name", eventName);
        item.addProperty("event_date", date.format(DATE_TIME));
        return item;
    }

    /** The interest of the venue's court with this id, else the venue's own. */
    private static String courtInterest(JsonObject venue, String courtId) {
        if (venue.has("courts")) {
            for (JsonElement court : venue.getAsJsonArray("courts")) {
                if (courtId.equals(text(court.getAsJsonObject(), "courtid"))) {
                    return text(court.getAsJsonObject(), "interest_id");
                }
            }
        }
        return text(venue, "interestid");
    }

    /** The plan of the coach with this id (its "subid", "planid" or "id"), anywhere in the coach. */
    private static JsonObject plan(JsonElement element, String planId) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                JsonObject found = plan(item, planId);
                if (found != null) {
                    return found;
                }
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (!planId.isEmpty() && (planId.equals(text(object, "subid")) || planId.equals(text(object, "planid")))) {
                return object;
            }
            for (String key : object.keySet()) {
                JsonObject found = plan(object.get(key), planId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** When it happened: "date" ("yyyy-MM-dd" or with the time), else "days_from_today" from now at "time". */
    private static LocalDateTime when(JsonObject object) {
        String date = text(object, "date");
        if (date.length() >= 19) {
            return LocalDateTime.parse(date.substring(0, 19), DATE_TIME);
        }
        if (date.length() >= 10) {
            return LocalDate.parse(date.substring(0, 10)).atTime(10, 0);
        }
        long days = object.has("days_from_today") ? object.get("days_from_today").getAsLong() : 0;
        String time = text(object, "time");
        return LocalDate.now().plusDays(days).atTime(time.matches("\\d\\d:\\d\\d.*")
                ? LocalTime.parse(time.substring(0, 5)) : LocalTime.of(10, 0));
    }

    private static String listOf(String what) {
        return "coach".equals(what) ? "coaches" : what + "s";
    }

    private static boolean contains(JsonElement array, String value) {
        if (array != null && array.isJsonArray()) {
            for (JsonElement item : array.getAsJsonArray()) {
                if (!item.isJsonNull() && value.equals(item.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonArray newestFirst(List<JsonObject> items, String dateKey) {
        items.sort(Comparator.comparing((JsonObject item) -> text(item, dateKey)).reversed());
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    /** "101" with the list under key, or "102" when it is empty. */
    private static JsonObject listReply(String key, JsonArray list) {
        if (list.size() == 0) {
            return BackendServer.status("102");
        }
        JsonObject reply = BackendServer.ok();
        reply.add(key, list);
        return reply;
    }

    private static String first(String value, String otherwise) {
        return value == null || value.isEmpty() ? otherwise : value;
    }
}
