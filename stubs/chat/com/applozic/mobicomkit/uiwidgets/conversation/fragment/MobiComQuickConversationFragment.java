// Stand-in for the chat SDK's conversation list (not available here): lists the signed-in chat user's chats that have messages, newest first, from the device's chat store; a tap opens the chat. Its views are built in code.
package com.applozic.mobicomkit.uiwidgets.conversation.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.applozic.mobicommons.people.channel.Channel;
import com.applozic.mobicomkit.database.ChatDatabase;
import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;

import java.util.ArrayList;
import java.util.List;
import com.applozic.mobicomkit.api.account.user.MobiComUserPreference;

public class MobiComQuickConversationFragment extends Fragment {

    private final ConversationAdapter adapter = new ConversationAdapter();

    private final BroadcastReceiver messagesChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadConversations();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.WHITE);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openConversation(adapter.getItem(position));
            }
        });
        TextView emptyText = new TextView(context);
        emptyText.setText("No conversations yet");
        emptyText.setTextColor(Color.GRAY);
        emptyText.setGravity(Gravity.CENTER);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(emptyText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setEmptyView(emptyText);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(messagesChanged, new IntentFilter(ChatDatabase.ACTION_MESSAGES_CHANGED));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadConversations();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(messagesChanged);
        super.onStop();
    }

    private void loadConversations() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        String me = MobiComUserPreference.getInstance(context).getUserId();
        adapter.setConversations(TextUtils.isEmpty(me) ? new ArrayList<ChatDatabase.Message>() : ChatDatabase.getInstance(context).getLatestMessages(me));
    }

    /**
     * The other user of a one-to-one chat, as seen by the signed-in chat user.
     */
    private String peerOf(ChatDatabase.Message message) {
        String me = MobiComUserPreference.getInstance(getContext()).getUserId();
        return message.sender.equals(me) ? message.receiver : message.sender;
    }

    private String titleOf(ChatDatabase.Message message) {
        ChatDatabase database = ChatDatabase.getInstance(getContext());
        if (message.channelKey != null) {
            Channel channel = database.getChannel(message.channelKey);
            return channel != null && !TextUtils.isEmpty(channel.getName()) ? channel.getName() : "Group " + message.channelKey;
        }
        return database.getContactName(peerOf(message));
    }

    private void openConversation(ChatDatabase.Message message) {
        Intent intent = new Intent(getContext(), ConversationActivity.class);
        if (message.channelKey != null) {
            intent.putExtra(ConversationActivity.GROUP_ID, message.channelKey.intValue());
            intent.putExtra(ConversationActivity.GROUP_NAME, titleOf(message));
        } else {
            intent.putExtra(ConversationActivity.USER_ID, peerOf(message));
            intent.putExtra(ConversationActivity.DISPLAY_NAME, titleOf(message));
        }
        intent.putExtra("takeOrder", true);
        startActivity(intent);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * One row per chat: its name, the latest message (with the sender's name, or "You"), and when
     * it was sent.
     */
    private class ConversationAdapter extends BaseAdapter {

        private List<ChatDatabase.Message> conversations = new ArrayList<>();

        void setConversations(List<ChatDatabase.Message> conversations) {
            this.conversations = conversations;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public ChatDatabase.Message getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return conversations.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            ChatDatabase.Message message = getItem(position);
            String me = MobiComUserPreference.getInstance(context).getUserId();

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(dp(16), dp(10), dp(16), dp(10));

            LinearLayout top = new LinearLayout(context);
            top.setOrientation(LinearLayout.HORIZONTAL);
            TextView titleView = new TextView(context);
            titleView.setText(titleOf(message));
            titleView.setTextColor(Color.BLACK);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            top.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView timeView = new TextView(context);
            timeView.setText(DateUtils.formatDateTime(context, message.createdAt,
                    DateUtils.isToday(message.createdAt) ? DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH));
            timeView.setTextColor(Color.GRAY);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            top.addView(timeView);
            row.addView(top);

            TextView lastView = new TextView(context);
            String from = message.sender.equals(me) ? "You: "
                    : message.channelKey != null ? ChatDatabase.getInstance(context).getContactName(message.sender) + ": " : "";
            lastView.setText(from + message.body);
            lastView.setTextColor(Color.DKGRAY);
            lastView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            lastView.setSingleLine(true);
            lastView.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(lastView);
            return row;
        }
    }
}
