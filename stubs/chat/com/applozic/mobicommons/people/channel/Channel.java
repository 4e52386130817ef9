// Stand-in for the chat SDK's channel (chat group) model (not available here): a group's key and name.
package com.applozic.mobicommons.people.channel;

import com.applozic.mobicommons.json.JsonMarker;

public class Channel extends JsonMarker {

    private final Integer key;
    private final String name;

    public Channel(Integer key, String name) {
        this.key = key;
        this.name = name;
    }

    /**
     * The channel's key, which identifies the group chat.
     */
    public Integer getKey() {
        return key;
    }

    /**
     * The channel's name.
     */
    public String getName() {
        return name;
    }

    /**
     * The channel's picture link. Channels here are made without a picture, so this is null and
     * callers show their own group icon.
     */
    public String getImageUrl() {
        return null;
    }

    @Override
    public String toString() {
        return "Channel{key=" + key + ", name='" + name + "'}";
    }
}
