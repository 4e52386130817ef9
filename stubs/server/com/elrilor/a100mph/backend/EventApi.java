// Part of the stand-in for the app's server: the endpoints of venues and events: details, slots, bookings, concierge requests, join, quit, ratings and creation.
package com.elrilor.a100mph.backend;

import static com.elrilor.a100mph.backend.BackendServer.message;
import static com.elrilor.a100mph.backend.BackendServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

final class EventApi {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Share of a paid fee kept when a participant quits. */
    private static final int CANCEL_FEE_PERCENT = 20;

    private EventApi() {
    }

    static void install(BackendServer server) {
        server.authorized("venuedetails", call -> venueDetails(server, call));
        server.authorized("geteventtimeslot", call -> timeSlots(server, call));
        server.authorized("checkeventslot", call -> checkSlot(server, call));
        server.authorized("makecoincergerequest", call -> conciergeRequest(server, call));
        server.authorized("displayeventdetails", call -> eventDetails(server, call));
        server.authorized("getconciergeeventdetails", call -> conciergeDetails(server, call));
        server.authorized("joinevent", call -> join(server, call));
        server.authorized("checkcancelfee", call -> cancelFee(server, call));
        server.authorized("quitevent", call -> quit(server, call));
        server.authorized("venuerating", call -> rate(server, "venues", "venueid", call));
        server.authorized("eventrating", call -> rate(server, "events", "eventid", call));
    }

    // ---- venues

    private static JsonObject venueDetails(BackendServer server, BackendServer.Call call) {
        JsonObject venue = server.find("venues", "id", call.text("venueid"));
        if (venue == null) {
            JsonObject reply = BackendServer.status("102");
            reply.add("venues", new JsonObject());
            return reply;
        }
        String userId = call.user.get("id").getAsString();
        JsonObject details = new JsonObject();
        details.addProperty("id", text(venue, "id"));
        details.addProperty("venue_name", text(venue, "name"));
        details.addProperty("address", text(venue, "address"));
        details.addProperty("location_lat", text(venue, "lat"));
        details.addProperty("location_long", text(venue, "long"));
        details.addProperty("plan", text(venue, "plan"));
        details.addProperty("chatid", text(venue, "chatid"));
        details.addProperty("rating", rating(venue));
        details.addProperty("is_rating", playedAt(server, userId, text(venue, "id"))
                && !ratings(venue).has(userId) ? "1" : "0");
        details.addProperty("share_url", shareUrl("venue", text(venue, "id"), "0"));
        JsonArray courts = new JsonArray();
        for (JsonElement element : array(venue, "courts")) {
            JsonObject court = element.getAsJsonObject();
            JsonObject interest = server.find("interests", "id", text(court, "interest_id"));
            JsonObject item = new JsonObject();
            item.addProperty("courtid", text(court, "courtid"));
            item.addProperty("interest_id", text(court, "interest_id"));
            item.addProperty("interest", interest == null ? "" : text(interest, "name"));
            item.addProperty("interest_image", interest == null ? "" : text(interest, "image"));
            item.addProperty("courtprice", text(court, "courtprice"));
            courts.add(item);
        }
        details.add("courtlist", courts);
        details.add("venuepictures", venue.has("pictures") ? venue.get("pictures").deepCopy() : new JsonArray());
        JsonObject reply = BackendServer.ok();
        reply.add("venues", details);
        return reply;
    }

    /** The court's slots on a day: taken by a booking or a private event, or holding a public event. */
    private static JsonObject timeSlots(BackendServer server, BackendServer.Call call) {
        JsonObject venue = server.find("venues", "id", call.text("venueid"));
        LocalDate day = LocalDate.parse(call.text("eventdate"), DAY);
        JsonObject court = venue == null ? null : findIn(array(venue, "courts"), "courtid", call.text("courtid"));
        if (court == null || array(court, "slots").size() == 0 || day.isBefore(LocalDate.now())) {
            return BackendServer.status("102");
        }
        JsonArray slots = new JsonArray();
        for (JsonElement start : array(court, "slots")) {
            LocalTime from = LocalTime.parse(start.getAsString());
            String slotId = text(court, "courtid") + "-" + from.toString().replace(":", "");
            JsonObject slot = new JsonObject();
            slot.addProperty("slotid", slotId);
            slot.addProperty("from_time", from + ":00");
            slot.addProperty("to_time", from.plusHours(1) + ":00");
            String isFree = "1";
            String eventId = "0";
            for (JsonElement element : server.list("events")) {
                JsonObject event = element.getAsJsonObject();
                if (text(event, "venueid").equals(text(venue, "id")) && slotId.equals(text(event, "slotid"))
                        && start(event).toLocalDate().equals(day)) {
                    if ("1".equals(text(event, "is_private"))) {
                        isFree = "0";
                    } else {
                        eventId = text(event, "id");
                    }
                }
            }
            for (JsonElement element : server.list("bookings")) {
                JsonObject booking = element.getAsJsonObject();
                String held = text(booking, "slot");
                if (text(booking, "venueid").equals(text(venue, "id")) && (slotId.equals(held) || from.toString().equals(held))
                        && day(booking).equals(day) && eventId.equals("0")) {
                    isFree = "0";
                }
            }
            slot.addProperty("is_free", isFree);
            slot.addProperty("eventid", eventId);
            slots.add(slot);
        }
        JsonObject reply = BackendServer.ok();
        reply.add("slotlisting", slots);
        return reply;
    }

    private static JsonObject conciergeRequest(BackendServer server, BackendServer.Call call) {
        JsonObject venue = server.find("venues", "id", call.text("venueid"));
        DateTimeFormatter form = DateTimeFormatter.ofPattern("yyyy-M-d HHmmss");
        LocalDateTime from;
        LocalDateTime to;
        try {
            from = LocalDateTime.parse(call.text("event_from"), form);
            to = LocalDateTime.parse(call.text("event_to"), form);
        } catch (RuntimeException e) {
            return message("102", "Pick a date and the from and to times");
        }
        if (venue == null || call.text("event_name").isEmpty() || call.text("interest_id").isEmpty()
                || !to.isAfter(from) || !from.isAfter(LocalDateTime.now())) {
            return message("102", "The request is incomplete");
        }
        JsonObject request = new JsonObject();
        String id = server.newId();
        request.addProperty("id", id);
        request.addProperty("userid", call.user.get("id").getAsString());
        request.addProperty("venueid", text(venue, "id"));
        request.addProperty("interestid", call.text("interest_id"));
        request.addProperty("name", call.text("event_name"));
        request.addProperty("date", from.toLocalDate().toString());
        request.addProperty("time", from.toLocalTime() + ":00");
        request.addProperty("end_time", to.toLocalTime() + ":00");
        request.addProperty("participants", call.text("participants"));
        request.addProperty("status", "401");
        request.addProperty("status_message", "Pending");
        request.addProperty("notes", "");
        request.addProperty("booking_id", "C-" + id);
        server.list("conciergerequests").add(request);
        venue.addProperty("venue_request", "1");
        return message("101", "Request sent");
    }

    // ---- events

    private static JsonObject eventDetails(BackendServer server, BackendServer.Call call) {
        JsonObject event = server.find("events", "id", call.text("eventid"));
        if (event == null) {
            return BackendServer.status("102");
        }
        String userId = call.user.get("id").getAsString();
        JsonArray participants = array(event, "participants");
        boolean joined = participants.contains(new JsonPrimitive(userId));
        boolean future = start(event).isAfter(LocalDateTime.now());
        boolean host = text(event, "hostid").equals(userId);
        JsonObject booking = booking(server, userId, text(event, "id"));
        JsonObject data = eventData(server, event, text(event, "hostid"));
        data.addProperty("event_participants", String.valueOf(participants.size()));
        data.addProperty("already_joined", joined ? "1" : "0");
        data.addProperty("can_join", !joined && future && participants.size() < number(event, "max") ? "1" : "0");
        data.addProperty("is_cancel", joined && future && !host ? "1" : "0");
        data.addProperty("is_rating", joined && !future && !ratings(event).has(userId) ? "1" : "0");
        data.addProperty("booking_id", booking == null ? "" : text(booking, "id"));
        data.addProperty("status", future ? "open" : "over");
        data.addProperty("status_message", future ? "Open" : "Event over");
        data.addProperty("event_rating", rating(event));
        data.addProperty("share_url", shareUrl("event", text(event, "id"), "0"));
        JsonObject reply = BackendServer.ok();
        reply.add("eventdata", data);
        reply.add("venuedata", venueData(server, event));
        reply.add("eventimages", event.has("pictures") ? event.get("pictures").deepCopy() : images(event));
        JsonArray people = new JsonArray();
        for (JsonElement id : participants) {
            JsonObject user = server.find("users", "id", id.getAsString());
            if (user != null) {
                JsonObject person = new JsonObject();
                person.addProperty("id", text(user, "id"));
                person.addProperty("name", text(user, "name"));
                person.addProperty("profile_picture", text(user, "profile_picture"));
                people.add(person);
            }
        }
        reply.add("eventparticipant", people);
        return reply;
    }

    private static JsonObject conciergeDetails(BackendServer server, BackendServer.Call call) {
        JsonObject request = server.find("conciergerequests", "id", call.text("eventid"));
        String userId = call.user.get("id").getAsString();
        if (request == null || !text(request, "userid").equals(userId)) {
            return BackendServer.status("102");
        }
        JsonObject data = eventData(server, request, userId);
        data.addProperty("event_participants", text(request, "participants"));
        data.addProperty("already_joined", "1");
        data.addProperty("can_join", "0");
        data.addProperty("is_cancel", "0");
        data.addProperty("is_rating", "0");
        data.addProperty("booking_id", text(request, "booking_id"));
        data.addProperty("status", text(request, "status"));
        data.addProperty("status_message", text(request, "status_message"));
        data.addProperty("notes", text(request, "notes"));
        data.addProperty("event_rating", "0");
        data.addProperty("share_url", shareUrl("event", text(request, "id"), "1"));
        JsonObject reply = BackendServer.ok();
        reply.add("eventdata", data);
        reply.add("venuedata", venueData(server, request));
        reply.add("eventimages", images(server.find("venues", "id", text(request, "venueid"))));
        reply.add("eventparticipant", new JsonArray());
        return reply;
    }

    /** Open to join: a future event with a free place that the user has not joined. */
    private static JsonObject checkSlot(BackendServer server, BackendServer.Call call) {
        JsonObject event = server.find("events", "id", call.text("eventid"));
        String refusal = refusal(event, call.user.get("id").getAsString());
        return refusal == null ? message("101", "A place is free") : message("102", refusal);
    }

    private static JsonObject join(BackendServer server, BackendServer.Call call) {
        JsonObject event = server.find("events", "id", call.text("eventid"));
        String userId = call.user.get("id").getAsString();
        String refusal = refusal(event, userId);
        if (refusal != null) {
            return message("102", refusal);
        }
        boolean paid = "0".equals(text(event, "free"));
        String paymentId = call.text("payment_id");
        if (paid && (paymentId.isEmpty() || paymentId.equals("0"))) {
            return message("102", "This event has to be paid for");
        }
        array(event, "participants").add(userId);
        JsonObject booking = new JsonObject();
        booking.addProperty("id", server.newId());
        booking.addProperty("userid", userId);
        booking.addProperty("venueid", text(event, "venueid"));
        booking.addProperty("courtid", text(event, "courtid"));
        booking.addProperty("date", start(event).toLocalDate().toString());
        booking.addProperty("slot", text(event, "slotid"));
        booking.addProperty("eventid", text(event, "id"));
        server.list("bookings").add(booking);
        if (paid) {
            transaction(server, userId, event, String.valueOf(number(event, "fee")), "payment", paymentId);
        }
        JsonObject reply = message("101", "You have joined the event");
        reply.addProperty("group_id", text(event, "group_id"));
        reply.addProperty("booking_id", text(booking, "id"));
        return reply;
    }

    /** The fee kept on quitting a paid event; the refund of the rest is held under a refund id. */
    private static JsonObject cancelFee(BackendServer server, BackendServer.Call call) {
        JsonObject event = server.find("events", "id", call.text("eventid"));
        String userId = call.user.get("id").getAsString();
        if (event == null || !array(event, "participants").contains(new JsonPrimitive(userId))) {
            return message("102", "You have not joined this event");
        }
        int paidAmount = 0;
        for (JsonElement element : server.list("transactions")) {
            JsonObject transaction = element.getAsJsonObject();
            if (text(transaction, "userid").equals(userId) && text(transaction, "what").equals("event")
                    && text(transaction, "typeid").equals(text(event, "id"))) {
                paidAmount += (int) Double.parseDouble(text(transaction, "amount"));
            }
        }
        if (paidAmount == 0 && !"1".equals(text(event, "free"))) {
            paidAmount = number(event, "fee");
        }
        int fee = paidAmount * CANCEL_FEE_PERCENT / 100;
        JsonObject refund = new JsonObject();
        String refundId = server.newId();
        refund.addProperty("id", refundId);
        refund.addProperty("userid", userId);
        refund.addProperty("eventid", text(event, "id"));
        refund.addProperty("amount", paidAmount - fee);
        server.list("refunds").add(refund);
        JsonObject reply = message("101", "A cancellation fee of \u20b9 " + fee + " applies; \u20b9 "
                + (paidAmount - fee) + " will be refunded to you. Quit the event?");
        reply.addProperty("refundid", refundId);
        return reply;
    }

    private static JsonObject quit(BackendServer server, BackendServer.Call call) {
        JsonObject event = server.find("events", "id", call.text("eventid"));
        String userId = call.user.get("id").getAsString();
        if (event == null || !array(event, "participants").remove(new JsonPrimitive(userId))) {
            return message("102", "You have not joined this event");
        }
        JsonObject booking = booking(server, userId, text(event, "id"));
        if (booking != null) {
            server.list("bookings").remove(booking);
        }
        JsonObject refund = server.find("refunds", "id", call.text("refundid"));
        if (refund != null && text(refund, "userid").equals(userId) && text(refund, "eventid").equals(text(event, "id"))) {
            server.list("refunds").remove(refund);
            transaction(server, userId, event, "-" + text(refund, "amount"), "refund", "0");
        }
        JsonObject reply = message("101", "You have left the event");
        reply.addProperty("group_id", text(event, "group_id"));
        return reply;
    }

    /** A user's stars for a venue or an event (one rating each, a new one replaces it). */
    private static JsonObject rate(BackendServer server, String list, String key, BackendServer.Call call) {
        JsonObject item = server.find(list, "id", call.text(key));
        int stars;
        try {
            stars = Math.round(Float.parseFloat(call.text("rating")));
        } catch (NumberFormatException e) {
            stars = 0;
        }
        if (item == null || stars < 1 || stars > 5) {
            return message("102", "Give one to five stars");
        }
        if (!item.has("ratings")) {
            item.add("ratings", new JsonObject());
        }
        ratings(item).addProperty(call.user.get("id").getAsString(), stars);
        return message("101", "Thank you for rating");
    }

    // ---- helpers

    private static String refusal(JsonObject event, String userId) {
        if (event == null) {
            return "No such event";
        }
        JsonArray participants = array(event, "participants");
        if (participants.contains(new JsonPrimitive(userId))) {
            return "You have already joined this event";
        }
        if (!start(event).isAfter(LocalDateTime.now())) {
            return "This event is over";
        }
        if (participants.size() >= number(event, "max")) {
            return "This event is full";
        }
        return null;
    }

    /** The fields an event and a concierge request share, with the host's name and picture. */
    private static JsonObject eventData(BackendServer server, JsonObject event, String hostId) {
        JsonObject host = server.find("users", "id", hostId);
        String interestId = event.has("interestid") ? text(event, "interestid") : text(event, "interest_id");
        JsonObject interest = server.find("interests", "id", interestId);
        LocalDateTime start = start(event);
        JsonObject data = new JsonObject();
        data.addProperty("event_name", text(event, "name"));
        data.addProperty("event_from", start.format(STAMP));
        data.addProperty("event_to", start.toLocalDate().atTime(LocalTime.parse(text(event, "end_time"))).format(STAMP));
        data.addProperty("hostid", hostId);
        data.addProperty("host", host == null ? "" : text(host, "name"));
        data.addProperty("hostimage", host == null ? "" : text(host, "profile_picture"));
        data.addProperty("interest_id", interestId);
        data.addProperty("interest_name", interest == null ? "" : text(interest, "name"));
        data.addProperty("interest_image", interest == null ? "" : text(interest, "image"));
        data.addProperty("is_private", event.has("is_private") ? text(event, "is_private") : "1");
        data.addProperty("freeevent", event.has("free") ? text(event, "free") : "1");
        data.addProperty("participant_fee", number(event, "fee"));
        data.addProperty("event_fee", number(event, "fee") * Math.max(1, number(event, "max")));
        data.addProperty("player_min_limit", number(event, "min"));
        data.addProperty("player_max_limit", number(event, "max"));
        data.addProperty("notes", "");
        return data;
    }

    private static JsonObject venueData(BackendServer server, JsonObject event) {
        JsonObject venue = server.find("venues", "id", text(event, "venueid"));
        JsonObject data = new JsonObject();
        JsonObject from = venue != null ? venue : event;
        data.addProperty("venueid", venue != null ? text(venue, "id") : "0");
        data.addProperty("name", venue != null ? text(venue, "name") : text(event, "venue_name"));
        data.addProperty("address", text(from, "address"));
        data.addProperty("location_lat", text(from, "lat"));
        data.addProperty("location_long", text(from, "long"));
        return data;
    }

    /** When an event starts: its "date" (yyyy-MM-dd) or today plus "days_from_today", at "time". */
    static LocalDateTime start(JsonObject event) {
        LocalDate day = event.has("date") ? LocalDate.parse(text(event, "date"), DateTimeFormatter.ofPattern("yyyy-M-d"))
                : LocalDate.now().plusDays(event.get("days_from_today").getAsLong());
        return day.atTime(LocalTime.parse(text(event, "time")));
    }

    /** A booking's day: its "date" (yyyy-MM-dd), or today plus "days_from_today". */
    private static LocalDate day(JsonObject booking) {
        return booking.has("date") ? LocalDate.parse(text(booking, "date").substring(0, 10))
                : LocalDate.now().plusDays(booking.get("days_from_today").getAsLong());
    }

    /** Whether the user joined a past event or holds a past booking at the venue. */
    private static boolean playedAt(BackendServer server, String userId, String venueId) {
        for (JsonElement element : server.list("events")) {
            JsonObject event = element.getAsJsonObject();
            if (text(event, "venueid").equals(venueId) && array(event, "participants").contains(new JsonPrimitive(userId))
                    && start(event).isBefore(LocalDateTime.now())) {
                return true;
            }
        }
        for (JsonElement element : server.list("bookings")) {
            JsonObject booking = element.getAsJsonObject();
            if (text(booking, "userid").equals(userId) && text(booking, "venueid").equals(venueId)
                    && day(booking).isBefore(LocalDate.now())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject booking(BackendServer server, String userId, String eventId) {
        for (JsonElement element : server.list("bookings")) {
            JsonObject booking = element.getAsJsonObject();
            if (text(booking, "userid").equals(userId) && text(booking, "eventid").equals(eventId)) {
                return booking;
            }
        }
        return null;
    }

    private static void transaction(BackendServer server, String userId, JsonObject event, String amount,
                                    String type, String paymentId) {
        JsonObject transaction = new JsonObject();
        transaction.addProperty("id", server.newId());
        transaction.addProperty("userid", userId);
        transaction.addProperty("amount", amount);
        transaction.addProperty("what", "event");
        transaction.addProperty("typeid", text(event, "id"));
        transaction.addProperty("date", LocalDate.now().toString());
        transaction.addProperty("type", type);
        transaction.addProperty("payment_id", paymentId);
        server.list("transactions").add(transaction);
    }

    /** The average of the stars given, one decimal ("0" when none). */
    private static String rating(JsonObject item) {
        int sum = 0;
        int count = 0;
        for (Map.Entry<String, JsonElement> entry : ratings(item).entrySet()) {
            sum += entry.getValue().getAsInt();
            count++;
        }
        return count == 0 ? "0" : String.format(Locale.ROOT, "%.1f", (float) sum / count);
    }

    private static JsonObject ratings(JsonObject item) {
        return item.has("ratings") ? item.getAsJsonObject("ratings") : new JsonObject();
    }

    private static JsonArray images(JsonObject item) {
        JsonArray images = new JsonArray();
        if (item != null && item.has("image")) {
            images.add(text(item, "image"));
        }
        return images;
    }

    private static String shareUrl(String name, String id, String concierge) {
        return "a100mph://open?name=" + name + "&id=" + id + "&is_concierge=" + concierge;
    }

    private static JsonObject findIn(JsonArray list, String field, String value) {
        for (JsonElement element : list) {
            JsonObject object = element.getAsJsonObject();
            if (value.equals(text(object, field))) {
                return object;
            }
        }
        return null;
    }

    private static JsonArray array(JsonObject object, String key) {
        if (!object.has(key)) {
            object.add(key, new JsonArray());
        }
        return object.getAsJsonArray(key);
    }

    private static int number(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? 0 : (int) value.getAsDouble();
    }
}
