/*
 * Feeds a two-level navigation list from a list of NavListItem sections, each of which may carry
 * subitems. A group row shows the section title with an arrow that points up when the group is
 * expanded and down when it is collapsed, and the arrow is hidden when the section has no
 * subitems. A child row shows the subitem title and a tick that is visible only for enabled
 * subitems. Group and child ids are plain positions, and both kinds of view reuse the recycled
 * view when one is passed in.
 */
package com.belleria.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.R;
import com.belleria.models.NavListItem;

import java.util.ArrayList;

public class ExpandableNavListAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final ArrayList<NavListItem> sectionTitles;
	/**
	 * Every child view that getChildView inflates is appended here once; recycled ones are not
	 * added again.
	 */
	private ArrayList<View> subItems =  new ArrayList<>();

	public ExpandableNavListAdapter(Context context, ArrayList<NavListItem> sectionTitles) {
		this.context = context;
		this.sectionTitles = sectionTitles;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Assumes the section's subitems list is non-null; getChildrenCount reports 0 for a null
		// list, so the list widget has no child positions to request there.
		return sectionTitles.get(groupPosition).getSubitems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions and hasStableIds is false, so an id names a slot, not a particular
		// subitem.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view,
							 ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.expandable_list_item, null);
			subItems.add(view);
		}

		String title = sectionTitles.get(groupPosition).getSubitems().get(childPosition).getTitle();

		TextView item = view.findViewById(R.id.title);
		ImageView tick = view.findViewById(R.id.tick);

		// Both lookups are null-checked, so a child layout that lacks either view still renders
		// whatever it has.
		if (item != null)
			item.setText(title);

		if(tick != null) {
			if(sectionTitles.get(groupPosition).getSubitems().get(childPosition).isEnabled()) {
				tick.setVisibility(View.VISIBLE);
			} else {
				tick.setVisibility(View.GONE);
			}
		}

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(sectionTitles.get(groupPosition).getSubitems() == null)  return 0;
		return sectionTitles.get(groupPosition).getSubitems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return sectionTitles.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return sectionTitles.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.expandable_list_group, null);
		}

		ImageView img = view.findViewById(R.id.arrow);

		if (isExpanded) {
			img.setImageResource(R.drawable.assets_arrow_small_grey_up);
		} else {
			img.setImageResource(R.drawable.assets_arrow_small_grey_down);
		}

		// Null or empty subitems hide the arrow, so a section with no children shows only its
		// title and no expand cue.
		if (sectionTitles.get(groupPosition).getSubitems() == null || sectionTitles.get(groupPosition).getSubitems().size() <= 0) {
			img.setVisibility(View.GONE);
		} else{
			img.setVisibility(View.VISIBLE);
		}

		TextView item = view.findViewById(R.id.title);
		item.setText(sectionTitles.get(groupPosition).getTitle());

		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
