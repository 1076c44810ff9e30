/*
 * Stand-in for TvRecyclerView (not served): a RecyclerView whose items take focus and clicks,
 * with the called members only. The layout's android:orientation picks the list direction.
 */
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose items are made focusable and clickable as they attach. Focus or a click
 * goes through select, which stores the new position. When a listener is set and the position
 * changed, select first reports the old item as pre-selected, then the new one as selected.
 */
public class TvRecyclerView extends RecyclerView {
    public interface OnItemListener {
        void onItemPreSelected(TvRecyclerView parent, View itemView, int position);

        void onItemSelected(TvRecyclerView parent, View itemView, int position);

        void onItemClick(TvRecyclerView parent, View itemView, int position);
    }

    private OnItemListener listener;
    private int selectedPosition = NO_POSITION;

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, attrs, 0, 0));
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                child.setFocusable(true);
                child.setOnClickListener(v -> {
                    // On a TV the clicked item is the focused one.
                    select(getChildAdapterPosition(v));
                    if (listener != null) {
                        listener.onItemClick(TvRecyclerView.this, v, getChildAdapterPosition(v));
                    }
                });
                child.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        select(getChildAdapterPosition(v));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
    }

    private void select(int position) {
        if (position == selectedPosition || listener == null) {
            selectedPosition = position;
            return;
        }
        ViewHolder old = findViewHolderForAdapterPosition(selectedPosition);
        if (old != null) {
            listener.onItemPreSelected(this, old.itemView, selectedPosition);
        }
        selectedPosition = position;
        ViewHolder now = findViewHolderForAdapterPosition(position);
        if (now != null) {
            listener.onItemSelected(this, now.itemView, position);
        }
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelection(int position) {
        scrollToPosition(position);
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.requestFocus();
        }
        select(position);
    }

    public void setSelectionWithSmooth(int position) {
        smoothScrollToPosition(position);
        setSelection(position);
    }
}
