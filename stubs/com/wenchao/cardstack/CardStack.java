// Stand-in for AndroidSwipeableCardStack's CardStack (com.wenchao.cardstack, not served): shows the adapter's cards stacked (each inflated from the content
// resource and filled by the adapter), the top card being the current index; a drag that swipeEnd accepts, or discardTop, discards it; a tap calls topCardTapped.
// Sections: 0 up-left, 1 up-right, 2 down-left, 3 down-right. discarded() gets the index after a drag's discard, the discarded card's index for discardTop.
package com.wenchao.cardstack;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

public class CardStack extends FrameLayout {
	private static final int SHOWN = 3;

	private ArrayAdapter adapter;
	private int contentResource;
	private CardEventListener listener;
	private int index;
	private float downX, downY;
	private boolean dragging;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			index = 0;
			load();
		}
	};

	public interface CardEventListener {
		boolean swipeEnd(int section, float distance);

		boolean swipeStart(int section, float distance);

		boolean swipeContinue(int section, float distanceX, float distanceY);

		void discarded(int mIndex, int direction);

		void topCardTapped();
	}

	public CardStack(Context context) {
		super(context);
	}

	public CardStack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContentResource(int contentResource) {
		this.contentResource = contentResource;
	}

	public void setAdapter(ArrayAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		index = 0;
		load();
	}

	public ArrayAdapter getAdapter() {
		return adapter;
	}

	public void setListener(CardEventListener listener) {
		this.listener = listener;
	}

	public void discardTop(int direction) {
		if (index >= adapter.getCount())
			return;
		// The top card goes at once and the stack is rebuilt, with no discard animation like the
		// one the library plays.
		int discarded = index++;
		load();
		if (listener != null)
			listener.discarded(discarded, direction);
	}

	private void load() {
		removeAllViews();
		for (int i = Math.min(adapter.getCount(), index + SHOWN) - 1; i >= index; i--) {
			View card = adapter.getView(i, LayoutInflater.from(getContext()).inflate(contentResource, this, false), this);
			card.setScaleX(1 - 0.05f * (i - index));
			card.setScaleY(1 - 0.05f * (i - index));
			addView(card);
		}
	}

	private View top() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	private static int section(float dx, float dy) {
		return (dx > 0 ? 1 : 0) + (dy > 0 ? 2 : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			dragging = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging && top() != null
				&& Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			startDrag(event);
		}
		return dragging;
	}

	private void startDrag(MotionEvent event) {
		dragging = true;
		if (listener != null)
			listener.swipeStart(section(event.getX() - downX, event.getY() - downY), (float) Math.hypot(event.getX() - downX, event.getY() - downY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View top = top();
		if (top == null)
			return false;
		float dx = event.getX() - downX;
		float dy = event.getY() - downY;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
					startDrag(event);
				if (dragging) {
					top.setTranslationX(dx);
					top.setTranslationY(dy);
					if (listener != null)
						listener.swipeContinue(section(dx, dy), dx, dy);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragging) {
					if (listener != null)
						listener.topCardTapped();
				} else if (listener != null && listener.swipeEnd(section(dx, dy), (float) Math.hypot(dx, dy))) {
					index++;
					// An accepted drag also drops the card at once, where the library animates it
					// off the stack.
					load();
					listener.discarded(index, section(dx, dy));
				} else {
					top.setTranslationX(0);
					top.setTranslationY(0);
				}
				dragging = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				top.setTranslationX(0);
				top.setTranslationY(0);
				dragging = false;
				return true;
		}
		return false;
	}
}
