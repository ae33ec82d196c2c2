/*
 * Shows the Categories tab as a two-column grid whose adapter gets two string arrays from
 * resources: category names and category GIF urls. It also offers a touch listener that turns a
 * single tap on a cell into a callback with the cell and its adapter position. The listener only
 * watches and never intercepts, so the RecyclerView keeps its scrolling.
 */
package com.zenlerex.gif.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenlerex.gif.R;
import com.zenlerex.gif.adapter.CustomRecyclertenAdapter;

/**
 * Categories tab: a fixed grid of category GIFs with their names.
 */
public class TenFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the fragment_one layout, so this grid has the same rv_trending id that tests look
        // up.
        View v = inflater.inflate(R.layout.fragment_one, container, false);
        RecyclerView recyclerView = v.findViewById(R.id.rv_trending);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(new CustomRecyclertenAdapter(getActivity(),
                getResources().getStringArray(R.array.array_category),
                getResources().getStringArray(R.array.array_category_url)));
        return v;
    }

    /**
     * Reports a single tap on a grid cell as onItemClick(cell, adapter position).
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        private final OnItemClickListener listener;
        private final GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
            this.listener = listener;
            // Only onSingleTapUp answers true, so the detector returns true just on the up event
            // that ends a plain tap, not on drags.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // Touches over gaps between cells give null and never reach the detector.
            View cell = view.findChildViewUnder(e.getX(), e.getY());
            if (cell != null && gestureDetector.onTouchEvent(e)) {
                // The position is NO_POSITION (-1) for a cell not yet bound or being removed, and
                // it is passed on as is.
                listener.onItemClick(cell, view.getChildAdapterPosition(cell));
            }
            return false;
        }

        /**
         * Never called, since onInterceptTouchEvent always returns false.
         */
        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
