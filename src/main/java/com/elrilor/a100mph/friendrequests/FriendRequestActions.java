/*
 * Callback through which a friend-request row reports accept or reject.
 */
package com.elrilor.a100mph.friendrequests;

interface FriendRequestActions {

    void respond(int position, boolean accepted);
}
