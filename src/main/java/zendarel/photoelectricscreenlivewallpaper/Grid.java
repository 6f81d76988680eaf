/*
 * Adapter over two index-aligned lists, names and drawable resource ids. Each position is bound
 * into a grid cell, which is inflated once and reused when the grid recycles it.
 */
package zendarel.photoelectricscreenlivewallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Grid adapter for the start page: item i shows icon i and name i.
 */
public class Grid extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> appName;
	private ArrayList<Integer> appIcon;

	/**
	 * Both lists are kept by reference. The count comes from appName alone, so appIcon must be at
	 * least as long, or getView throws.
	 */
	public Grid(Context c, ArrayList<String> appName, ArrayList<Integer> appIcon) {
		mContext = c;
		this.appName = appName;
		this.appIcon = appIcon;
	}

	@Override
	public int getCount() {
		return appName.size();
	}

	@Override
	public Object getItem(int position) {
		return appName.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so a click's id and position are equal.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View grid = convertView;
		if (grid == null) {
			// Passing the parent with attachToRoot false applies the grid's layout params without
			// adding the view; the GridView adds the view itself.
			grid = LayoutInflater.from(mContext).inflate(R.layout.grid_single, parent, false);
		}
		// Both views are set on every call, because a recycled cell still shows the item it held
		// before.
		TextView textView = grid.findViewById(R.id.grid_text);
		ImageView imageView = grid.findViewById(R.id.grid_image);
		textView.setText(appName.get(position));
		imageView.setImageResource(appIcon.get(position));
		return grid;
	}
}
