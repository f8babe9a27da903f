// Stand-in for Material's BottomNavigationView: a row of the items of the menu named by app:menu,
// each its icon over its title and with the item's id. A tap on an item selects it, a tap on the
// checked item reselects it.
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomNavigationView extends LinearLayout implements View.OnClickListener {

	public interface OnItemSelectedListener {
		boolean onNavigationItemSelected(MenuItem item);
	}

	public interface OnItemReselectedListener {
		void onNavigationItemReselected(MenuItem item);
	}

	private final Menu menu;
	private int checkedId;
	private OnItemSelectedListener selectedListener;
	private OnItemReselectedListener reselectedListener;

	public BottomNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		menu = new PopupMenu(context, this).getMenu();
		// attrs must not be null here, though Material's view also takes a null AttributeSet.
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if (attrs.getAttributeName(i).equals("menu"))
				new MenuInflater(context).inflate(attrs.getAttributeResourceValue(i, 0), menu);
		}
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			TextView itemView = new TextView(context);
			itemView.setId(item.getItemId());
			itemView.setText(item.getTitle());
			itemView.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
			itemView.setGravity(Gravity.CENTER);
			itemView.setPadding(0, 8, 0, 8);
			itemView.setOnClickListener(this);
			addView(itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		if (menu.size() > 0)
			check(menu.getItem(0).getItemId());
	}

	public Menu getMenu() {
		return menu;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		selectedListener = listener;
	}

	public void setOnItemReselectedListener(OnItemReselectedListener listener) {
		reselectedListener = listener;
	}

	/** Shows the item with this id as the checked one. */
	public void check(int itemId) {
		checkedId = itemId;
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			item.setChecked(item.getItemId() == itemId);
			getChildAt(i).setSelected(item.isChecked());
			getChildAt(i).setAlpha(item.isChecked() ? 1.0f : 0.5f);
		}
	}

	@Override
	public void onClick(View itemView) {
		MenuItem item = menu.findItem(itemView.getId());
		// With no reselected listener, a tap on the checked item does nothing here, whereas
		// Material hands it to the selected listener.
		if (item.getItemId() == checkedId) {
			if (reselectedListener != null)
				reselectedListener.onNavigationItemReselected(item);
		} else if (selectedListener == null || selectedListener.onNavigationItemSelected(item)) {
			check(item.getItemId());
		}
	}
}
