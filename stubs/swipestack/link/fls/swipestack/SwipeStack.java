// Stand-in for SwipeStack (link.fls.swipestack): a view that shows the cards of an Adapter as a stack,
// the top card first. The top card is swiped off by dragging it sideways past a quarter of the width
// (or by swipeTopViewToRight()/swipeTopViewToLeft()), which tells the listener the card's adapter
// position; when no card is left the listener hears that the stack is empty. A change of the adapter's data starts again at its first
// card. Dragging is ignored while the view is disabled.
package link.fls.swipestack;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class SwipeStack extends FrameLayout {

    public interface SwipeStackListener {
        void onStackEmpty();

        void onViewSwipedToLeft(int position);

        void onViewSwipedToRight(int position);
    }

    private static final int STACK_SIZE = 3;

    private Adapter adapter;
    private SwipeStackListener listener;
    private int topPosition;
    private View topView;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            topPosition = 0;
            fillStack();
        }

        @Override
        public void onInvalidated() {
            topPosition = 0;
            fillStack();
        }
    };

    private final int touchSlop;
    private float downX, downY;
    private boolean dragging;

    public SwipeStack(Context context) {
        this(context, null);
    }

    public SwipeStack(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeStack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipChildren(false);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        topPosition = 0;
        fillStack();
    }

    public void setListener(SwipeStackListener listener) {
        this.listener = listener;
    }

    /** The adapter position of the card on top (the adapter's count once the stack is empty). */
    public int getCurrentPosition() {
        return topPosition;
    }

    public void swipeTopViewToRight() {
        swipeTop(true);
    }

    public void swipeTopViewToLeft() {
        swipeTop(false);
    }

    private int count() {
        return adapter != null ? adapter.getCount() : 0;
    }

    /** Shows up to STACK_SIZE cards from topPosition, the top card added last so it is drawn on top. */
    private void fillStack() {
        removeAllViews();
        topView = null;
        int shown = Math.min(STACK_SIZE, count() - topPosition);
        float density = getResources().getDisplayMetrics().density;
        for (int i = shown - 1; i >= 0; i--) {
            View card = adapter.getView(topPosition + i, null, this);
            ViewGroup.LayoutParams params = card.getLayoutParams();
            if (params == null)
                params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(card, params);
            card.setTranslationX(0f);
            card.setRotation(0f);
            card.setTranslationY(i * 8 * density);
            card.setScaleX(1f - i * 0.04f);
            card.setScaleY(1f - i * 0.04f);
            if (i == 0)
                topView = card;
        }
    }

    private void swipeTop(boolean right) {
        if (topView == null)
            return;
        final View gone = topView;
        int position = topPosition;
        topPosition++;
        // The departing card flies out in the overlay while the stack below it is already refilled.
        getOverlay().add(gone);
        gone.animate().translationX((right ? 1.5f : -1.5f) * Math.max(getWidth(), gone.getWidth()))
                .setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        getOverlay().remove(gone);
                    }
                }).start();
        fillStack();
        if (listener != null) {
            if (right)
                listener.onViewSwipedToRight(position);
            else
                listener.onViewSwipedToLeft(position);
        }
        if (topPosition >= count() && listener != null)
            listener.onStackEmpty();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || topView == null)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || topView == null)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float dx = event.getX() - downX;
                    topView.setTranslationX(dx);
                    topView.setRotation(dx / Math.max(1, getWidth()) * 20f);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float dx = event.getX() - downX;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(dx) > getWidth() / 4f) {
                        swipeTop(dx > 0);
                    } else {
                        topView.animate().translationX(0f).rotation(0f).setDuration(150).start();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
