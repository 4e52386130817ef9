// Part of the stand-in for the app's server: the endpoints of My Events: event creation with its pictures and cost.
package com.elrilor.a100mph.backend;

import static com.elrilor.a100mph.backend.BackendServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class MyEventsApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private MyEventsApi() {
    }

    static void install(BackendServer server) {
        // The share each of the minimum number of players pays for the venue, rounded up.
        server.authorized("participantcost", call -> {
            int players = number(call.text("min_participant"));
            double fee = call.text("venue_fee").isEmpty() ? 0 : Double.parseDouble(call.text("venue_fee"));
            if (players <= 0) {
                return failed("102", "Add the minimum participants first");
            }
            JsonObject reply = BackendServer.ok();
            reply.addProperty("participant_cost", (int) Math.ceil(fee / players));
            return reply;
        });

        // The interests a venue's courts are for.
        server.authorized("getvenueinterest", call -> {
            JsonObject venue = server.find("venues", "id", call.text("venueid"));
            if (venue == null) {
                return failed("102", "No venue found");
            }
            Set<String> ids = new LinkedHashSet<>();
            for (JsonElement court : array(venue, "courts")) {
                ids.add(text(court.getAsJsonObject(), "interest_id"));
            }
            JsonArray interests = new JsonArray();
            for (String id : ids) {
                JsonObject interest = server.find("interests", "id", id);
                if (interest != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("interest_id", Integer.parseInt(id));
                    item.addProperty("interest", text(interest, "name"));
                    item.addProperty("interest_image", text(interest, "image"));
                    interests.add(item);
                }
            }
            JsonObject reply = BackendServer.ok();
            reply.add("interest", interests);
            return reply;
        });

        // Multipart: "data" (the event as JSON text), "userid", pictures event_image_1..N.
        server.authorized("createevent", call -> {
            JsonObject data = JsonParser.parseString(call.text("data")).getAsJsonObject();
            String user = text(call.user, "id");
            String name = text(data, "event_name").trim();
            LocalDateTime from = dateTime(text(data, "event_from"));
            LocalDateTime to = dateTime(text(data, "event_to"));
            int min = number(text(data, "player_min_limit"));
            int max = number(text(data, "player_max_limit"));
            if (name.isEmpty() || from == null || to == null || min <= 0 || max < min) {
                return failed("102", "The event is incomplete");
            }
            if (!from.isAfter(LocalDateTime.now()) || !to.isAfter(from)) {
                return failed("102", "Pick a later date and time");
            }
            String venueId = text(data, "event_venue").isEmpty() ? "0" : text(data, "event_venue");
            long days = ChronoUnit.DAYS.between(LocalDate.now(), from.toLocalDate());
            String slot = text(data, "slot_id");
            JsonObject venue = server.find("venues", "id", venueId);
            if (venue != null && !slot.isEmpty() && !slot.equals("0")) {
                for (JsonElement element : server.list("events")) {
                    JsonObject other = element.getAsJsonObject();
                    if (venueId.equals(text(other, "venueid")) && slot.equals(text(other, "slotid"))
                            && EventApi.start(other).toLocalDate().equals(from.toLocalDate())) {
                        return failed("102", "This slot is already taken");
                    }
                }
                for (JsonElement element : server.list("bookings")) {
                    JsonObject booking = element.getAsJsonObject();
                    if (venueId.equals(text(booking, "venueid")) && slot.equals(text(booking, "slot"))
                            && from.toLocalDate().toString().equals(text(booking, "date"))) {
                        return failed("102", "This slot is already taken");
                    }
                }
            }

            // event_image_1, event_image_2 ... in their order
            Map<Integer, byte[]> ordered = new TreeMap<>();
            for (Map.Entry<String, byte[]> file : call.files.entrySet()) {
                if (file.getKey().startsWith("event_image_")) {
                    ordered.put(number(file.getKey().substring("event_image_".length())), file.getValue());
                }
            }
            JsonArray pictures = new JsonArray();
            for (byte[] picture : ordered.values()) {
                pictures.add(server.storeImage(picture));
            }
            JsonObject interest = server.find("interests", "id", text(data, "interest_id"));
            int fee = number(text(data, "participant_fee"));

            JsonObject event = new JsonObject();
            event.addProperty("id", server.newId());
            event.addProperty("name", name);
            event.addProperty("location", text(data, "event_location"));
            event.addProperty("interestid", text(data, "interest_id"));
            event.addProperty("venueid", venueId);
            event.addProperty("hostid", user);
            event.addProperty("image", pictures.size() > 0 ? pictures.get(0).getAsString()
                    : interest == null ? "" : text(interest, "image"));
            event.addProperty("days_from_today", days);
            event.addProperty("time", from.format(TIME));
            event.addProperty("end_time", to.format(TIME));
            event.addProperty("courtid", venue == null ? "" : text(data, "court_id"));
            event.addProperty("slotid", venue == null ? "" : slot);
            event.addProperty("fee", fee);
            event.addProperty("free", fee == 0 ? "1" : "0");
            event.addProperty("min", min);
            event.addProperty("max", max);
            event.addProperty("is_private", "1".equals(text(data, "is_private")) ? "1" : "0");
            JsonArray participants = new JsonArray();
            participants.add(user);
            event.add("participants", participants);
            event.addProperty("group_id", text(data, "group_id"));
            event.add("pictures", pictures);
            event.add("ratings", new JsonObject());
            if (venue == null) {
                // a place picked on the map
                event.addProperty("venue_name", text(data, "custom_location_name"));
                event.addProperty("address", text(data, "custom_location_address"));
                event.addProperty("lat", text(data, "custom_location_lat"));
                event.addProperty("long", text(data, "custom_location_long"));
            } else {
                // the host's booking of the slot
                JsonObject booking = new JsonObject();
                booking.addProperty("id", server.newId());
                booking.addProperty("userid", user);
                booking.addProperty("venueid", venueId);
                booking.addProperty("courtid", text(data, "court_id"));
                booking.addProperty("date", from.toLocalDate().toString());
                booking.addProperty("slot", slot);
                booking.addProperty("eventid", event.get("id").getAsString());
                server.list("bookings").add(booking);
            }
            server.list("events").add(event);

            String amount = text(data, "amount");
            if (!amount.isEmpty() && !amount.equals("0")) {
                JsonObject transaction = new JsonObject();
                transaction.addProperty("id", server.newId());
                transaction.addProperty("userid", user);
                transaction.addProperty("amount", amount);
                transaction.addProperty("what", "Created " + name);
                transaction.addProperty("date", LocalDate.now().toString());
                transaction.addProperty("type", "payment");
                transaction.addProperty("eventid", event.get("id").getAsString());
                transaction.addProperty("payment_id", text(data, "payment_id"));
                server.list("transactions").add(transaction);
            }

            JsonObject reply = BackendServer.ok();
            reply.addProperty("message", "Event created");
            reply.addProperty("eventid", event.get("id").getAsString());
            return reply;
        });
    }

    private static JsonObject failed(String status, String message) {
        JsonObject reply = BackendServer.status(status);
        reply.addProperty("message", message);
        return reply;
    }

    /** "yyyy-M-d H:m[:s]" as the app sends it, or null. */
    private static LocalDateTime dateTime(String text) {
        try {
            String[] parts = text.trim().split("\\s+");
            String[] date = parts[0].split("-");
            String[] time = parts[1].split(":");
            return LocalDateTime.of(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]),
                    Integer.parseInt(time[0]), Integer.parseInt(time[1]), time.length > 2 ? Integer.parseInt(time[2]) : 0);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int number(String text) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonArray array(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : new JsonArray();
    }
}
