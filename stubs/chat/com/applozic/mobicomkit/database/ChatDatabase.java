// Stand-in for the chat SDK's local message store (not available here): one SQLite database on the device holding chat groups (channels) with their members, the messages of every chat, and the display names of chat users.
package com.applozic.mobicomkit.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.LocalBroadcastManager;

import com.applozic.mobicommons.people.channel.Channel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * There is no chat server: every chat lives in this database. A one-to-one message has a sender
 * and a receiver; a group message has a sender and a channel key, and is seen by the channel's
 * members. Users who sign in on the same device share it, each seeing only their own chats.
 */
public class ChatDatabase extends SQLiteOpenHelper {

    /**
     * Sent through LocalBroadcastManager whenever messages are stored, so open chat screens reload.
     */
    public static final String ACTION_MESSAGES_CHANGED = "com.applozic.mobicomkit.MESSAGES_CHANGED";

    private static final String NAME = "applozic_chat.db";
    private static final int VERSION = 1;

    private static ChatDatabase instance;

    private final Context context;

    /**
     * One stored message. channelKey is null for a one-to-one message, receiver is null for a
     * group message.
     */
    public static class Message {
        public long id;
        public String sender;
        public String receiver;
        public Integer channelKey;
        public String body;
        public long createdAt;
    }

    private ChatDatabase(Context context) {
        super(context, NAME, null, VERSION);
        this.context = context;
    }

    public static synchronized ChatDatabase getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new ChatDatabase(appContext != null ? appContext : context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE channels (channel_key INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, created_by TEXT, created_at INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE channel_members (channel_key INTEGER NOT NULL, user_id TEXT NOT NULL, PRIMARY KEY (channel_key, user_id))");
        db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, sender TEXT NOT NULL, receiver TEXT, channel_key INTEGER, body TEXT NOT NULL, created_at INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE contacts (user_id TEXT PRIMARY KEY, display_name TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- channels

    /**
     * Creates a channel whose members are the creator and the given users; returns its key.
     */
    public int createChannel(String name, String creator, List<String> members) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("created_by", creator);
            values.put("created_at", System.currentTimeMillis());
            int key = (int) db.insertOrThrow("channels", null, values);
            insertMember(db, key, creator);
            if (members != null) {
                for (String member : members) {
                    if (member != null && member.length() > 0) {
                        insertMember(db, key, member);
                    }
                }
            }
            db.setTransactionSuccessful();
            return key;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Records a channel made elsewhere (known from a message) under its key, if it is not known yet.
     */
    public void ensureChannel(int key, String name) {
        ContentValues values = new ContentValues();
        values.put("channel_key", key);
        values.put("name", name != null ? name : "");
        values.put("created_at", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("channels", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public Channel getChannel(int key) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT channel_key, name FROM channels WHERE channel_key = ?", new String[]{String.valueOf(key)});
        try {
            return cursor.moveToFirst() ? new Channel(cursor.getInt(0), cursor.getString(1)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The channels the user is a member of, oldest first.
     */
    public List<Channel> getChannelsOf(String userId) {
        List<Channel> channels = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT c.channel_key, c.name FROM channels c JOIN channel_members m ON m.channel_key = c.channel_key WHERE m.user_id = ? ORDER BY c.channel_key", new String[]{userId});
        try {
            while (cursor.moveToNext()) {
                channels.add(new Channel(cursor.getInt(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return channels;
    }

    /**
     * Adds the user to the channel; false when no channel has that key.
     */
    public boolean addMember(int key, String userId) {
        if (getChannel(key) == null) {
            return false;
        }
        insertMember(getWritableDatabase(), key, userId);
        return true;
    }

    /**
     * Takes the user out of the channel; false when the user was not a member of it.
     */
    public boolean removeMember(int key, String userId) {
        return getWritableDatabase().delete("channel_members", "channel_key = ? AND user_id = ?", new String[]{String.valueOf(key), userId}) > 0;
    }

    private void insertMember(SQLiteDatabase db, int key, String userId) {
        ContentValues values = new ContentValues();
        values.put("channel_key", key);
        values.put("user_id", userId);
        db.insertWithOnConflict("channel_members", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    // ---- messages

    public long addMessage(Message message) {
        ContentValues values = new ContentValues();
        values.put("sender", message.sender);
        values.put("receiver", message.receiver);
        values.put("channel_key", message.channelKey);
        values.put("body", message.body);
        values.put("created_at", message.createdAt);
        message.id = getWritableDatabase().insertOrThrow("messages", null, values);
        return message.id;
    }

    /**
     * The one-to-one chat between the two users, oldest first.
     */
    public List<Message> getUserChat(String userId, String otherUserId) {
        return readMessages("SELECT * FROM messages WHERE channel_key IS NULL AND ((sender = ? AND receiver = ?) OR (sender = ? AND receiver = ?)) ORDER BY created_at, id",
                new String[]{userId, otherUserId, otherUserId, userId});
    }

    /**
     * The chat of the channel, oldest first.
     */
    public List<Message> getChannelChat(int key) {
        return readMessages("SELECT * FROM messages WHERE channel_key = ? ORDER BY created_at, id", new String[]{String.valueOf(key)});
    }

    /**
     * The latest message of each chat the user takes part in, newest chat first.
     */
    public List<Message> getLatestMessages(String userId) {
        List<Message> all = readMessages("SELECT * FROM messages WHERE (channel_key IS NULL AND (sender = ? OR receiver = ?))"
                        + " OR channel_key IN (SELECT channel_key FROM channel_members WHERE user_id = ?) ORDER BY created_at DESC, id DESC",
                new String[]{userId, userId, userId});
        Map<String, Message> latest = new LinkedHashMap<>();
        for (Message message : all) {
            String chat = message.channelKey != null ? "channel:" + message.channelKey
                    : "user:" + (userId.equals(message.sender) ? message.receiver : message.sender);
            if (!latest.containsKey(chat)) {
                latest.put(chat, message);
            }
        }
        return new ArrayList<>(latest.values());
    }

    private List<Message> readMessages(String sql, String[] args) {
        List<Message> messages = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                Message message = new Message();
                message.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                message.sender = cursor.getString(cursor.getColumnIndexOrThrow("sender"));
                message.receiver = cursor.getString(cursor.getColumnIndexOrThrow("receiver"));
                int channelColumn = cursor.getColumnIndexOrThrow("channel_key");
                message.channelKey = cursor.isNull(channelColumn) ? null : cursor.getInt(channelColumn);
                message.body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                message.createdAt = cursor.getLong(cursor.getColumnIndexOrThrow("created_at"));
                messages.add(message);
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    /**
     * Tells open chat screens that messages changed.
     */
    public void notifyMessagesChanged() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_MESSAGES_CHANGED));
    }

    // ---- contacts

    public void saveContactName(String userId, String displayName) {
        if (userId == null || userId.length() == 0 || displayName == null || displayName.length() == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("display_name", displayName);
        getWritableDatabase().insertWithOnConflict("contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The name last given for the user, or the user id when none was given.
     */
    public String getContactName(String userId) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT display_name FROM contacts WHERE user_id = ?", new String[]{userId});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : userId;
        } finally {
            cursor.close();
        }
    }
}
