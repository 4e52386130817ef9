// Part of the stand-in for the app's server: the endpoints of profiles, interests, other players, coaches and plan subscriptions.
package com.elrilor.a100mph.backend;

import static com.elrilor.a100mph.backend.BackendServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

/**
 * Users gain "pictures" (five slots {pic_id "1".."5", url}, made from profile_picture until the
 * first edit), "freeslots" [{slotid, days, from_time, to_time, status}] and "ratings" {raterid:
 * "4.0"}; a user's interests [{interestid, skill}] are shown with slot_id = the interest id.
 * Coaches carry "images", "interests", "tags", "chatid", "ratings" and "plangroups" [{interest,
 * subscription, data: [{subid, planname, plandescription, plancost}]}]. Friend requests,
 * subscriptions, transactions and notifications (a friend request; a subscription's class
 * question) follow the shared conventions.
 */
final class ProfileApi {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] SKILLS = {"Beginner", "Intermediate", "Expert"};
    private static final int PICTURE_SLOTS = 5;

    private ProfileApi() {
    }

    static void install(BackendServer server) {
        server.authorized("viewprofile", call -> {
            String me = text(call.user, "id");
            String guestId = call.text("guestid");
            JsonObject user = guestId.isEmpty() ? call.user : server.find("users", "id", guestId);
            if (user == null || "deleted".equals(text(user, "userstatus"))) {
                JsonObject reply = BackendServer.status("102");
                reply.addProperty("message", "No such user");
                return reply;
            }
            String userId = text(user, "id");
            boolean guest = !userId.equals(me);
            JsonObject request = guest ? friendRequest(server, me, userId) : null;
            String friendStatus = !guest ? "" : request == null ? "new" : text(request, "status");

            JsonObject details = new JsonObject();
            details.addProperty("name", text(user, "name"));
            details.addProperty("username", text(user, "email").replaceAll("@.*", ""));
            details.addProperty("email", text(user, "email"));
            details.addProperty("phone", text(user, "phone"));
            details.addProperty("dob", text(user, "dob"));
            details.addProperty("gender", text(user, "gender"));
            details.addProperty("age", age(text(user, "dob")));
            details.addProperty("location", text(user, "location"));
            details.addProperty("about_user", text(user, "about"));
            details.addProperty("profile_picture", text(user, "profile_picture"));
            details.addProperty("friend_count", String.valueOf(friendCount(server, userId)));
            details.addProperty("friend_status", friendStatus);
            details.addProperty("friend_status_id", request == null ? "" : text(request, "id"));
            details.addProperty("rating", average(object(user, "ratings")));
            // the server asks a friend to rate a player they have not rated yet
            details.addProperty("is_rating", guest && "accepted".equals(friendStatus)
                    && !object(user, "ratings").has(me) ? "1" : "0");

            JsonArray ratings = new JsonArray();
            for (Map.Entry<String, JsonElement> entry : object(user, "ratings").entrySet()) {
                JsonObject rater = server.find("users", "id", entry.getKey());
                if (rater == null) {
                    continue;
                }
                JsonObject rating = new JsonObject();
                rating.addProperty("id", entry.getKey());
                rating.addProperty("rating", entry.getValue().getAsString());
                rating.addProperty("name", text(rater, "name"));
                rating.addProperty("picture_url", text(rater, "profile_picture"));
                rating.addProperty("friends_count", String.valueOf(friendCount(server, entry.getKey())));
                ratings.add(rating);
            }
            JsonObject reply = BackendServer.ok();
            reply.add("profile_details", details);
            reply.add("interest", interests(server, array(user, "interests")));
            reply.add("userfreeslot", array(user, "freeslots").deepCopy());
            reply.add("userrating", ratings);
            reply.add("pictures", pictures(user).deepCopy());
            return reply;
        });

        server.authorized("updateprofile", call -> {
            JsonObject user = call.user;
            user.addProperty("about", call.text("about_user"));
            JsonArray pictures = pictures(user);
            for (String id : call.text("deletepicid").split(",")) {
                JsonObject picture = picture(pictures, id.trim());
                if (picture != null) {
                    picture.addProperty("url", "");
                }
            }
            for (Map.Entry<String, byte[]> file : call.files.entrySet()) {
                // part "user_image_N" fills picture slot N
                JsonObject picture = picture(pictures, file.getKey().replace("user_image_", ""));
                if (picture != null) {
                    picture.addProperty("url", server.storeImage(file.getValue()));
                }
            }
            user.add("pictures", pictures);
            user.addProperty("profile_picture", "");
            for (JsonElement element : pictures) {
                if (!text(element.getAsJsonObject(), "url").isEmpty()) {
                    user.addProperty("profile_picture", text(element.getAsJsonObject(), "url"));
                    break;
                }
            }
            if (!call.text("interest").isEmpty()) {
                // the whole list comes back: status "1" entries are kept, "0" ones were removed
                JsonArray kept = new JsonArray();
                for (JsonElement element : JsonParser.parseString(call.text("interest")).getAsJsonArray()) {
                    JsonObject sent = element.getAsJsonObject();
                    if ("1".equals(text(sent, "status"))) {
                        JsonObject interest = new JsonObject();
                        interest.addProperty("interestid", text(sent, "interest"));
                        interest.addProperty("skill", text(sent, "skill_level"));
                        kept.add(interest);
                    }
                }
                user.add("interests", kept);
            }
            if (!call.text("timeslot").isEmpty()) {
                JsonArray slots = new JsonArray();
                for (JsonElement element : JsonParser.parseString(call.text("timeslot")).getAsJsonArray()) {
                    JsonObject slot = element.getAsJsonObject().deepCopy();
                    if ("0".equals(text(slot, "status"))) {
                        continue;
                    }
                    if (text(slot, "slotid").isEmpty() || "0".equals(text(slot, "slotid"))) {
                        slot.addProperty("slotid", Integer.parseInt(server.newId()));
                    }
                    slot.addProperty("status", "1");
                    slots.add(slot);
                }
                user.add("freeslots", slots);
            }
            JsonObject reply = BackendServer.ok();
            reply.addProperty("message", "Profile updated");
            return reply;
        });

        server.authorized("addinterest", call -> {
            JsonArray chosen = new JsonArray();
            for (JsonElement element : JsonParser.parseString(call.text("interest")).getAsJsonArray()) {
                JsonObject sent = element.getAsJsonObject();
                JsonObject interest = new JsonObject();
                interest.addProperty("interestid", text(sent, "interestsid"));
                interest.addProperty("skill", text(sent, "skillid"));
                chosen.add(interest);
            }
            if (chosen.size() == 0) {
                JsonObject reply = BackendServer.status("102");
                reply.addProperty("message", "Please select atleast one interest");
                return reply;
            }
            call.user.add("interests", chosen);
            call.user.addProperty("profile_status", "1");
            JsonObject reply = BackendServer.ok();
            reply.addProperty("message", "Interests added");
            return reply;
        });

        server.authorized("rateuser", call -> {
            JsonObject rated = server.find("users", "id", call.text("rated_userid"));
            if (rated == null || rated == call.user) {
                return BackendServer.status("102");
            }
            ratingsOf(rated).addProperty(text(call.user, "id"), rating(call.text("rating")));
            JsonObject reply = BackendServer.ok();
            reply.addProperty("message", "Rating saved");
            return reply;
        });

        server.authorized("sendfriendrequest", call -> {
            String me = text(call.user, "id");
            JsonObject recipient = server.find("users", "id", call.text("recipientid"));
            if (recipient == null || me.equals(text(recipient, "id")) || "deleted".equals(text(recipient, "userstatus"))) {
                return BackendServer.status("102");
            }
            String to = text(recipient, "id");
            JsonObject request = friendRequest(server, me, to);
            if (request != null && !"rejected".equals(text(request, "status"))) {
                JsonObject reply = BackendServer.status("102");
                reply.addProperty("message", "Already " + text(request, "status"));
                return reply;
            }
            if (request == null) {
                request = new JsonObject();
                request.addProperty("id", server.newId());
                server.list("friendrequests").add(request);
            }
            request.addProperty("from", me);
            request.addProperty("to", to);
            request.addProperty("status", "pending");
            JsonObject notification = new JsonObject();
            notification.addProperty("id", server.newId());
            notification.addProperty("userid", to);
            notification.addProperty("type", "friendrequest");
            notification.addProperty("typeid", me);
            notification.addProperty("text", text(call.user, "name") + " sent you a friend request");
            notification.addProperty("date", LocalDateTime.now().format(DATE_TIME));
            server.list("notifications").add(notification);
            JsonObject reply = BackendServer.ok();
            reply.addProperty("message", "Friend Request sent");
            return reply;
        });

        server.authorized("coachdetails", call -> {
            String me = text(call.user, "id");
            JsonObject coach = server.find("coaches", "id", call.text("coachid"));
            if (coach == null) {
                JsonObject reply = BackendServer.status("102");
                reply.addProperty("message", "No such coach");
                return reply;
            }
            String coachId = text(coach, "id");
            boolean subscribed = subscribed(server, me, coachId);
            JsonArray images = array(coach, "images").deepCopy();
            if (images.size() == 0 && !text(coach, "image").isEmpty()) {
                images.add(text(coach, "image"));
            }
            JsonObject details = new JsonObject();
            details.addProperty("coachid", coachId);
            details.addProperty("coachname", text(coach, "name"));
            details.addProperty("email", text(coach, "email"));
            details.addProperty("website", text(coach, "website"));
            details.addProperty("rating", average(object(coach, "ratings")));
            // a subscriber who has not rated the coach yet is asked to
            details.addProperty("is_rating", subscribed && !object(coach, "ratings").has(me) ? "1" : "0");
            details.addProperty("is_subscribed", subscribed ? "1" : "0");
            details.addProperty("subscibed", subscribed ? "1" : "0");
            details.addProperty("tags", text(coach, "tags").isEmpty() ? "0" : text(coach, "tags"));
            details.addProperty("chatid", text(coach, "chatid"));
            details.addProperty("share_url", "a100mph://open?name=coach&id=" + coachId + "&is_concierge=0");
            details.add("coachimages", images);
            JsonObject reply = BackendServer.ok();
            reply.add("coachdetails", details);
            reply.add("coachinterest", interests(server, array(coach, "interests")));
            reply.add("coachsubscription", array(coach, "plangroups").deepCopy());
            return reply;
        });

        server.authorized("coachrating", call -> {
            JsonObject coach = server.find("coaches", "id", call.text("coachid"));
            if (coach == null) {
                return BackendServer.status("102");
            }
            ratingsOf(coach).addProperty(text(call.user, "id"), rating(call.text("rating")));
            JsonObject reply = BackendServer.ok();
            reply.addProperty("message", "Thanks for the rating");
            return reply;
        });

        server.authorized("subscribetocoach", call -> {
            String me = text(call.user, "id");
            JsonObject coach = server.find("coaches", "id", call.text("coachid"));
            JsonObject plan = null;
            for (JsonElement group : coach == null ? new JsonArray() : array(coach, "plangroups")) {
                for (JsonElement item : array(group.getAsJsonObject(), "data")) {
                    if (text(item.getAsJsonObject(), "subid").equals(call.text("subid"))) {
                        plan = item.getAsJsonObject();
                    }
                }
            }
            if (plan == null || call.text("paymentid").isEmpty()) {
                JsonObject reply = BackendServer.status("102");
                reply.addProperty("message", "No such plan or payment");
                return reply;
            }
            String now = LocalDateTime.now().format(DATE_TIME);
            JsonObject subscription = new JsonObject();
            subscription.addProperty("id", server.newId());
            subscription.addProperty("userid", me);
            subscription.addProperty("coachid", text(coach, "id"));
            subscription.addProperty("planid", text(plan, "subid"));
            subscription.addProperty("plan_name", text(plan, "planname"));
            subscription.addProperty("plan_cost", text(plan, "plancost"));
            subscription.addProperty("paymentid", call.text("paymentid"));
            subscription.addProperty("date", now);
            server.list("subscriptions").add(subscription);
            JsonObject transaction = new JsonObject();
            transaction.addProperty("id", server.newId());
            transaction.addProperty("userid", me);
            transaction.addProperty("amount", call.text("amount").isEmpty() ? text(plan, "plancost") : call.text("amount"));
            transaction.addProperty("what", "coach");
            transaction.addProperty("typeid", text(coach, "id"));
            transaction.addProperty("paymentid", call.text("paymentid"));
            transaction.addProperty("date", now);
            server.list("transactions").add(transaction);
            // the coach's class question that Notifications answers through attendclass
            JsonObject notification = new JsonObject();
            notification.addProperty("id", server.newId());
            notification.addProperty("userid", me);
            notification.addProperty("type", "coachsubscription");
            notification.addProperty("typeid", text(subscription, "id"));
            notification.addProperty("text", "Welcome to " + text(plan, "planname") + "! Will you attend "
                    + text(coach, "name") + "'s next class?");
            notification.addProperty("date", now);
            server.list("notifications").add(notification);
            JsonObject reply = BackendServer.ok();
            reply.addProperty("message", "You have successfully subscribed to the coach");
            return reply;
        });
    }

    /** The request between two users, either way round (the newest), or null. */
    static JsonObject friendRequest(BackendServer server, String one, String other) {
        JsonObject found = null;
        for (JsonElement element : server.list("friendrequests")) {
            JsonObject request = element.getAsJsonObject();
            String from = text(request, "from");
            String to = text(request, "to");
            if (from.equals(one) && to.equals(other) || from.equals(other) && to.equals(one)) {
                found = request;
            }
        }
        return found;
    }

    private static int friendCount(BackendServer server, String userId) {
        int count = 0;
        for (JsonElement element : server.list("friendrequests")) {
            JsonObject request = element.getAsJsonObject();
            if ("accepted".equals(text(request, "status"))
                    && (userId.equals(text(request, "from")) || userId.equals(text(request, "to")))) {
                count++;
            }
        }
        return count;
    }

    private static boolean subscribed(BackendServer server, String userId, String coachId) {
        for (JsonElement element : server.list("subscriptions")) {
            JsonObject subscription = element.getAsJsonObject();
            if (userId.equals(text(subscription, "userid")) && coachId.equals(text(subscription, "coachid"))) {
                return true;
            }
        }
        return false;
    }

    /** Chosen interests [{interestid, skill}] as the app's SelectedInterestModel objects. */
    private static JsonArray interests(BackendServer server, JsonArray chosen) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : chosen) {
            String id = text(element.getAsJsonObject(), "interestid");
            String skill = text(element.getAsJsonObject(), "skill");
            JsonObject interest = server.find("interests", "id", id);
            if (interest == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("interest_id", Integer.parseInt(id));
            item.addProperty("interest", text(interest, "name"));
            item.addProperty("interest_image", text(interest, "image"));
            item.addProperty("skill_id", skill);
            item.addProperty("skill_name", skill.matches("[1-3]") ? SKILLS[Integer.parseInt(skill) - 1] : skill);
            item.addProperty("slot_id", id);
            item.addProperty("status", "1");
            shown.add(item);
        }
        return shown;
    }

    /** The user's five picture slots, made from profile_picture when the user has none yet. */
    private static JsonArray pictures(JsonObject user) {
        if (user.has("pictures")) {
            return user.getAsJsonArray("pictures");
        }
        JsonArray pictures = new JsonArray();
        for (int i = 1; i <= PICTURE_SLOTS; i++) {
            JsonObject picture = new JsonObject();
            picture.addProperty("pic_id", String.valueOf(i));
            picture.addProperty("url", i == 1 ? text(user, "profile_picture") : "");
            pictures.add(picture);
        }
        return pictures;
    }

    private static JsonObject picture(JsonArray pictures, String id) {
        for (JsonElement element : pictures) {
            if (id.equals(text(element.getAsJsonObject(), "pic_id"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject ratingsOf(JsonObject object) {
        if (!object.has("ratings") || !object.get("ratings").isJsonObject()) {
            object.add("ratings", new JsonObject());
        }
        return object.getAsJsonObject("ratings");
    }

    /** A rating sent as "3.0" or "3", kept as "3.0" (1 to 5). */
    private static String rating(String sent) {
        double value = Math.max(1, Math.min(5, Double.parseDouble(sent)));
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /** The average of the ratings, "" when there are none. */
    private static String average(JsonObject ratings) {
        if (ratings.size() == 0) {
            return "";
        }
        double sum = 0;
        for (Map.Entry<String, JsonElement> entry : ratings.entrySet()) {
            sum += entry.getValue().getAsDouble();
        }
        return String.format(Locale.ROOT, "%.1f", sum / ratings.size());
    }

    /** Years since a date of birth, "" when it can't be read. */
    static String age(String dob) {
        try {
            // dates of birth come as "1994-05-02" or, from registration, "1996-8-21"
            return String.valueOf(Period.between(LocalDate.parse(dob, DateTimeFormatter.ofPattern("y-M-d")), LocalDate.now()).getYears());
        } catch (Exception e) {
            return "";
        }
    }

    private static JsonArray array(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject object(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }
}
