// Stand-in for the chat SDK's channel request (not available here): the name and member user ids of a group to create.
package com.applozic.mobicomkit.api.people;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfo {

    private final String groupName;
    private final List<String> groupMemberList;

    public ChannelInfo(String groupName, List<String> groupMemberList) {
        this.groupName = groupName;
        this.groupMemberList = groupMemberList != null ? new ArrayList<>(groupMemberList) : new ArrayList<String>();
    }

    public String getGroupName() {
        return groupName;
    }

    public List<String> getGroupMemberList() {
        return groupMemberList;
    }
}
