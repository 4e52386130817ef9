/*
 * Supplies the swipe stack's cards from the list of suggested users given to setSuggestions.
 * getView inflates a card, or reuses a recycled one through its tagged SuggestionViewHolder, and
 * fills it from the user at that position. Taps on the picture and the connect and ignore buttons
 * go to the listener as onSwipeAction calls. getSuggestion lets the listener find the user behind
 * a position.
 */
package com.elrilor.a100mph.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.ConnectSwipeStackModel;
import com.elrilor.a100mph.ui.CircleTransform;

import java.util.ArrayList;

class SuggestionsAdapter extends BaseAdapter {
    private ArrayList<ConnectSwipeStackModel.ConnectUser> suggestions;
    private SwipeActionListener listener;
    private Context context;
    /**
     * No bounds or null check: a null list or an index past the end throws.
     */
    public ConnectSwipeStackModel.ConnectUser getSuggestion(int position){
        return suggestions.get(position);
    }

    SuggestionsAdapter(SwipeActionListener listener,Context context){
        this.listener=listener;
        this.context=context;
    }

    public void setSuggestions(ArrayList<ConnectSwipeStackModel.ConnectUser> suggestions){
        // The list is stored as given, not copied, so later changes made by its owner show in the
        // cards.
        this.suggestions=suggestions;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return suggestions!=null?suggestions.size():0;
    }

    @Override
    public Object getItem(int position) {
        return getSuggestion(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SuggestionViewHolder viewHolder;
        if (convertView == null) {
            convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_suggestion_details,parent,false);
            viewHolder = new SuggestionViewHolder(convertView);
            // The holder is stored as the view's tag, so a recycled view skips the lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SuggestionViewHolder) convertView.getTag();
        }
        if(suggestions!=null) {
            // An empty or null name is shown as it is.
            String name = suggestions.get(position).getName();
            viewHolder.getNameText().setText(TextUtils.isEmpty(name) ? name : name.substring(0, 1).toUpperCase() + name.substring(1));
            // Joins age and occupation; for example, 28 and "Designer" give "28 years | Designer".
            viewHolder.getDetailsText().setText(suggestions.get(position).getAge() + " years | " + suggestions.get(position).getOccupation());
            viewHolder.getLocationText().setText(suggestions.get(position).getLocation());
            if(suggestions.get(position).getInterest()!=null){
                // More than three comma-separated interests are cut to the first three and
                // rejoined with ", ". Three or fewer keep the original string. For example,
                // "a,b,c,d" shows "a, b, c", while "a,b" stays "a,b".
                String[] parts = suggestions.get(position).getInterest().split(",");
                if (parts.length > 3) {
                    viewHolder.getDescriptionText().setText(parts[0] + ", " + parts[1] + ", " + parts[2]);
                } else
                    viewHolder.getDescriptionText().setText(suggestions.get(position).getInterest());
            } else
                viewHolder.getDescriptionText().setText("");
            // The placeholder shows while the picture loads, and the picture is drawn through
            // CircleTransform.
            Glide.with(this.context)
                    .load(suggestions.get(position).getProfile_picture())
                    .placeholder(R.drawable.ic_face_black)
                    .transform(new CircleTransform(this.context))
                    .into(viewHolder.getUserPic());
            // Listeners are set again on every bind. This replaces those from a recycled card's
            // earlier position, so taps report the current position.
            viewHolder.getUserPic().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSwipeAction(R.string.swipe_action_viewprofile, position);
                }
            });
            viewHolder.getConnectButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSwipeAction(R.string.swipe_action_like, position);
                }
            });
            viewHolder.getIgnoreButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSwipeAction(R.string.swipe_action_ignore, position);
                }
            });
        }
        return convertView;
    }

}
