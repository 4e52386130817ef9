// Part of the stand-in for the app's server: the endpoints of the Find screens: general, events, venues, coaches, players and interests.
package com.elrilor.a100mph.backend;

import static com.elrilor.a100mph.backend.BackendServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class FindApi {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] SKILLS = {"Beginner", "Intermediate", "Expert"};

    private FindApi() {
    }

    static void install(BackendServer server) {
        server.authorized("generallisting", call -> {
            String city = call.text("cityid");
            JsonObject list = new JsonObject();
            JsonArray events = new JsonArray();
            for (JsonObject event : upcomingEvents(server, city, "")) {
                events.add(generalItem(event.get("id").getAsString(), text(event, "name"), text(event, "image"), null));
            }
            JsonArray venues = new JsonArray();
            for (JsonObject venue : inCity(server, "venues", city, "")) {
                venues.add(generalItem(text(venue, "id"), text(venue, "name"), text(venue, "image"), text(venue, "is_partner")));
            }
            JsonArray coaches = new JsonArray();
            for (JsonObject coach : inCity(server, "coaches", city, "")) {
                coaches.add(generalItem(text(coach, "id"), text(coach, "name"), text(coach, "image"), null));
            }
            JsonArray users = new JsonArray();
            for (JsonObject user : players(server, call, city, "")) {
                users.add(generalItem(text(user, "id"), text(user, "name"), text(user, "profile_picture"), null));
            }
            list.add("eventlist", events);
            list.add("venuelist", venues);
            list.add("coachlist", coaches);
            list.add("userlist", users);
            JsonObject reply = BackendServer.ok();
            reply.add("list", list);
            return reply;
        });

        server.authorized("eventlisting", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject event : upcomingEvents(server, call.text("cityid"), call.text("interestid"))) {
                JsonObject interest = interest(server, event);
                JsonObject venue = server.find("venues", "id", text(event, "venueid"));
                JsonObject item = new JsonObject();
                item.addProperty("id", Integer.parseInt(event.get("id").getAsString()));
                item.addProperty("name", text(event, "name"));
                item.addProperty("image", text(event, "image"));
                item.addProperty("date", eventDate(event).format(DATE_TIME));
                item.addProperty("interest_image", interest == null ? "" : text(interest, "image"));
                item.addProperty("interest_name", interest == null ? "" : text(interest, "name"));
                item.addProperty("location", venue == null ? text(event, "venue_name") : text(venue, "name"));
                list.add(item);
            }
            return listReply("list", list);
        });

        server.authorized("venuelistfilter", call -> {
            JsonArray venues = new JsonArray();
            for (JsonObject venue : inCity(server, "venues", call.text("cityid"), call.text("interestid"))) {
                JsonObject interest = interest(server, venue);
                JsonObject item = new JsonObject();
                item.addProperty("venue_id", text(venue, "id"));
                item.addProperty("venue_name", text(venue, "name"));
                item.addProperty("interest_name", interest == null ? "" : text(interest, "name"));
                item.addProperty("venue_pictures", text(venue, "image"));
                item.addProperty("venue_address", text(venue, "address"));
                item.addProperty("venue_request", venue.has("venue_request") ? text(venue, "venue_request") : "0");
                item.addProperty("is_partner", venue.has("is_partner") ? text(venue, "is_partner") : "0");
                item.addProperty("location_lat", text(venue, "lat"));
                item.addProperty("location_long", text(venue, "long"));
                venues.add(item);
            }
            return listReply("venues", venues);
        });

        server.authorized("coachlisting", call -> {
            JsonArray coaches = new JsonArray();
            for (JsonObject coach : inCity(server, "coaches", call.text("cityid"), call.text("interestid"))) {
                List<String> names = new ArrayList<>();
                for (String id : interestIds(coach)) {
                    JsonObject interest = server.find("interests", "id", id);
                    if (interest != null) {
                        names.add(text(interest, "name"));
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("coachid", text(coach, "id"));
                item.addProperty("coachname", text(coach, "name"));
                item.addProperty("biz_name", text(coach, "biz_name"));
                item.addProperty("imagepath", text(coach, "image"));
                item.addProperty("interestsname", String.join(", ", names));
                coaches.add(item);
            }
            return listReply("coachdetails", coaches);
        });

        server.authorized("searchuser", call -> {
            JsonArray users = new JsonArray();
            for (JsonObject user : players(server, call, call.text("cityid"), call.text("search_string"))) {
                JsonObject item = new JsonObject();
                item.addProperty("guestid", text(user, "id"));
                item.addProperty("name", text(user, "name"));
                item.addProperty("profile_picture", text(user, "profile_picture"));
                item.addProperty("username", text(user, "email").replaceAll("@.*", ""));
                users.add(item);
            }
            return listReply("userdetails", users);
        });

        server.authorized("interests", call -> {
            JsonArray data = new JsonArray();
            for (JsonElement element : server.list("interests")) {
                JsonObject interest = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("interestsid", Integer.parseInt(text(interest, "id")));
                item.addProperty("interestsname", text(interest, "name"));
                item.addProperty("interestsimage", text(interest, "image"));
                JsonArray skills = new JsonArray();
                for (int i = 0; i < SKILLS.length; i++) {
                    JsonObject skill = new JsonObject();
                    skill.addProperty("skillid", String.valueOf(i + 1));
                    skill.addProperty("skillname", SKILLS[i]);
                    skills.add(skill);
                }
                item.add("skills", skills);
                data.add(item);
            }
            JsonObject reply = BackendServer.ok();
            reply.add("data", data);
            return reply;
        });
    }

    /** "101" with the items under key, or "102" when there are none. */
    private static JsonObject listReply(String key, JsonArray items) {
        if (items.size() == 0) {
            JsonObject reply = BackendServer.status("102");
            reply.addProperty("message", "No data found");
            return reply;
        }
        JsonObject reply = BackendServer.ok();
        reply.add(key, items);
        return reply;
    }

    private static JsonObject generalItem(String id, String name, String image, String isPartner) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", name);
        item.addProperty("image", image);
        if (isPartner != null) {
            item.addProperty("is_partner", isPartner);
            // a venue's status: "1" is a concierge venue, whose booking goes through a request
            item.addProperty("status", "1".equals(isPartner) ? "0" : "1");
        }
        return item;
    }

    /** The interest ids an object is for: its "interestid" (one id or "1,3") and its "interests" array. */
    private static Set<String> interestIds(JsonObject object) {
        Set<String> ids = new LinkedHashSet<>();
        if (!text(object, "interestid").isEmpty()) {
            ids.addAll(Arrays.asList(text(object, "interestid").split("\\s*,\\s*")));
        }
        if (object.has("interests") && object.get("interests").isJsonArray()) {
            for (JsonElement element : object.getAsJsonArray("interests")) {
                ids.add(element.isJsonObject() ? text(element.getAsJsonObject(), "interestid") : element.getAsString());
            }
        }
        return ids;
    }

    private static JsonObject interest(BackendServer server, JsonObject object) {
        Set<String> ids = interestIds(object);
        return ids.isEmpty() ? null : server.find("interests", "id", ids.iterator().next());
    }

    /** Objects of a list in the city (all cities when none is sent) whose interests meet the filter ("" = any). */
    private static List<JsonObject> inCity(BackendServer server, String list, String city, String interestFilter) {
        Set<String> wanted = new LinkedHashSet<>();
        for (String id : interestFilter.split(",")) {
            if (!id.trim().isEmpty()) {
                wanted.add(id.trim());
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.list(list)) {
            JsonObject object = element.getAsJsonObject();
            if (!city.isEmpty() && !city.equals(text(object, "location"))) {
                continue;
            }
            if (!wanted.isEmpty()) {
                Set<String> ids = interestIds(object);
                ids.retainAll(wanted);
                if (ids.isEmpty()) {
                    continue;
                }
            }
            found.add(object);
        }
        return found;
    }

    /** Events of the city still to come, soonest first. */
    private static List<JsonObject> upcomingEvents(BackendServer server, String city, String interestFilter) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject event : inCity(server, "events", city, interestFilter)) {
            if (!eventDate(event).isBefore(LocalDateTime.now())) {
                events.add(event);
            }
        }
        events.sort((a, b) -> eventDate(a).compareTo(eventDate(b)));
        return events;
    }

    /** An event's start, as the event screens read it. */
    private static LocalDateTime eventDate(JsonObject event) {
        return EventApi.start(event);
    }

    /** Active players of the city other than the caller whose name holds the search text (case ignored). */
    private static List<JsonObject> players(BackendServer server, BackendServer.Call call, String city, String search) {
        List<JsonObject> found = new ArrayList<>();
        String me = call.user == null ? "" : text(call.user, "id");
        for (JsonObject user : inCity(server, "users", city, "")) {
            if (!text(user, "id").equals(me) && "active".equals(text(user, "userstatus"))
                    && text(user, "name").toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT))) {
                found.add(user);
            }
        }
        return found;
    }
}
