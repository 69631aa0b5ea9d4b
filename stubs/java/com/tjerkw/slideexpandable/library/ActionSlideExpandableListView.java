/*
 * Stand-in for SlideExpandableListView's ActionSlideExpandableListView: a ListView whose rows
 * each have a toggle view and an expandable view. Clicking a row's toggle expands or collapses
 * that row's expandable view (one row open at a time); the action buttons named in
 * setItemActionListener call the listener with the row's position.
 */
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class ActionSlideExpandableListView extends ListView {
	/** Length of the expand and collapse animations, in ms. */
	private static final int ANIMATION_DURATION = 330;

	private int mToggleId;
	private int mExpandableId;
	/** Position of the expanded row, or -1. */
	private int mOpenPosition = -1;
	private OnActionClickListener mActionListener;
	private int[] mActionIds = new int[0];

	public interface OnActionClickListener {
		void onClick(View itemView, View clickedView, int position);
	}

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Rows use the app's ids expandable_toggle_button and expandable. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		String pkg = getContext().getPackageName();
		setAdapter(adapter, getResources().getIdentifier("expandable_toggle_button", "id", pkg),
				getResources().getIdentifier("expandable", "id", pkg));
	}

	public void setAdapter(ListAdapter adapter, int toggleButtonId, int expandableViewId) {
		mToggleId = toggleButtonId;
		mExpandableId = expandableViewId;
		mOpenPosition = -1;
		super.setAdapter(new ExpandableAdapter(adapter));
	}

	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		mActionListener = listener;
		mActionIds = buttonIds;
	}

	/** Gives a row its open or closed state and its click handlers. */
	private void bindRow(final View row, final int position) {
		View toggle = row.findViewById(mToggleId);
		final View target = row.findViewById(mExpandableId);
		if (toggle != null && target != null) {
			target.clearAnimation();
			target.setVisibility(position == mOpenPosition ? View.VISIBLE : View.GONE);
			toggle.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (mOpenPosition == position) {
						mOpenPosition = -1;
						animate(target, ExpandCollapseAnimation.COLLAPSE);
						return;
					}
					int first = getFirstVisiblePosition();
					if (mOpenPosition >= first && mOpenPosition <= getLastVisiblePosition()) {
						View other = getChildAt(mOpenPosition - first).findViewById(mExpandableId);
						if (other != null && other.getVisibility() == View.VISIBLE) {
							animate(other, ExpandCollapseAnimation.COLLAPSE);
						}
					}
					mOpenPosition = position;
					animate(target, ExpandCollapseAnimation.EXPAND);
				}
			});
		}
		if (mActionListener == null) {
			return;
		}
		for (int id : mActionIds) {
			View button = row.findViewById(id);
			if (button != null) {
				button.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						mActionListener.onClick(row, v, position);
					}
				});
			}
		}
	}

	private static void animate(View target, int type) {
		ExpandCollapseAnimation anim = new ExpandCollapseAnimation(target, type);
		anim.setDuration(ANIMATION_DURATION);
		target.startAnimation(anim);
	}

	/** Hands out the given adapter's rows after binding them. */
	private class ExpandableAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		ExpandableAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView != null) {
				// A reused row shows its new position's state while the adapter fills it.
				View target = convertView.findViewById(mExpandableId);
				if (target != null) {
					target.clearAnimation();
					target.setVisibility(position == mOpenPosition ? View.VISIBLE : View.GONE);
				}
			}
			View row = mAdapter.getView(position, convertView, parent);
			bindRow(row, position);
			return row;
		}

		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		public int getCount() {
			return mAdapter.getCount();
		}

		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
