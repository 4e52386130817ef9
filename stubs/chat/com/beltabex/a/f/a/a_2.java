// Stand-in for the chat SDK's channel (chat group) model (not available here): a group's key and name.
package com.beltabex.a.f.a;

import com.beltabex.commons.model.BaseModel;

public class a_2 extends BaseModel {

    private final Integer key;
    private final String name;

    public a_2(Integer key, String name) {
        this.key = key;
        this.name = name;
    }

    /**
     * The channel's key, which identifies the group chat.
     */
    public Integer a() {
        return key;
    }

    /**
     * The channel's name.
     */
    public String b() {
        return name;
    }

    /**
     * The channel's picture link. Channels here are made without a picture, so this is null and
     * callers show their own group icon.
     */
    public String g() {
        return null;
    }

    @Override
    public String toString() {
        return "Channel{key=" + key + ", name='" + name + "'}";
    }
}
