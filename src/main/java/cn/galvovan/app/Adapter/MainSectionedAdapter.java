/*
 * Flattens the sections into list positions: each section takes one header row and, if it has
 * circles, one grid row. The position helpers walk the sections from the start on every call, so
 * they cost time in the number of sections and must stay consistent with getCount. Two view types
 * let the list recycle header and grid layouts separately.
 */
package cn.galvovan.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Bean.CircleGroupsBean;
import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.MyGridView;
import cn.galvovan.app.view_utils.PinnedHeaderListView;

import java.util.List;

/**
 * Right column of the more-circles screen, for PinnedHeaderListView. Each section is a
 * CircleGroupsBean: a header row with its title, then one row with a grid of its circles
 * (GridAdapter, a tap opens the circle). A section without circles has only its header.
 */
public class MainSectionedAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    /**
     * View types returned by getItemViewType. getViewTypeCount returns 2 to match.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GRID = 1;

    private Context context;
    private List<CircleGroupsBean> dataSource;
    private LayoutInflater inflater;

    public MainSectionedAdapter(Context context, List<CircleGroupsBean> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Rows of the section below its header: 1 (the grid), or 0 when it has no circles.
     */
    public int getCountForSection(int section) {
        List<CircleBean> circles = dataSource.get(section).getGroups();
        // A null list and an empty list both count as no circles.
        return circles == null || circles.isEmpty() ? 0 : 1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // start ends up just past the rows of the current section. Example: three sections with,
        // without and with circles take rows 0-1, 2 and 3-4. So position 2 is section 1, and
        // position 4 is section 2.
        int start = 0;
        for (int section = 0; section < dataSource.size(); section++) {
            start += 1 + getCountForSection(section);
            if (position < start) {
                return section;
            }
        }
        // Positions past the end map to the last section. With no sections this gives -1.
        return dataSource.size() - 1;
    }

    @Override
    public boolean isSectionHeader(int position) {
        // A position is a header when it equals the first row of some section. The early false
        // stops the walk once the position falls inside a section. In the example above, 0, 2 and
        // 3 are headers.
        int start = 0;
        for (int section = 0; section < dataSource.size(); section++) {
            if (position == start) {
                return true;
            }
            start += 1 + getCountForSection(section);
            if (position < start) {
                return false;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        // Sums 1 + getCountForSection for each section, giving 5 for the example.
        int count = 0;
        for (int section = 0; section < dataSource.size(); section++) {
            count += 1 + getCountForSection(section);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // The header and grid rows of one section both return that section's bean.
        return dataSource.get(getSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_GRID;
    }

    @Override
    public boolean isEnabled(int position) {
        // Taps are taken by the grid cells.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The section is found first because both header and grid rows need it.
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_main_section_grid, parent, false);
        }
        MyGridView grid = (MyGridView) convertView.findViewById(R.id.sectionGrid);
        // A new GridAdapter is made on every bind, so a recycled grid row always shows the circles
        // of its current section.
        grid.setAdapter(new GridAdapter(context, dataSource.get(section).getGroups()));
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // Reached from getView with a view of the header type, so a recycled view already holds
        // the title TextView.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_main_section_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.sectionTitleTxt)).setText(dataSource.get(section).getTitle());
        return convertView;
    }
}
