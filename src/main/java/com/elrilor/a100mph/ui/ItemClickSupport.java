/*
 * Adds item click and long-click callbacks to a RecyclerView. One instance is stored as a view tag
 * on the RecyclerView. As each child view attaches, it receives shared click listeners that find
 * the child's adapter position and pass it on with the RecyclerView and the view.
 */
package com.elrilor.a100mph.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrilor.a100mph.R;

public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Because the listener is checked here and not only at attach time, setting it to null
            // makes children that are already wired do nothing.
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while adapter
                // changes are pending, so listeners should check for it.
                onItemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), view);
            }
        }
    };
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {

            // Returns false when no listener is set, which leaves the long press unconsumed.
            boolean result = false;
            if (onItemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                result = onItemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), view);
            }
            return result;
        }
    };
    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {

            // Listeners are wired only as children attach, so a listener set after children are on
            // screen reaches them only once they reattach.
            if (onItemClickListener != null) {
                view.setOnClickListener(clickListener);
            }
            if (onItemLongClickListener != null) {
                view.setOnLongClickListener(longClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {

        this.recyclerView = recyclerView;
        // Storing itself under this tag is what lets get return the same instance on later calls.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport get(RecyclerView view) {

        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {

        onItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {

        void onItemClick(RecyclerView recyclerView, int position, View view);
    }

    public interface OnItemLongClickListener {

        boolean onItemLongClick(RecyclerView recyclerView, int position, View view);
    }
}
