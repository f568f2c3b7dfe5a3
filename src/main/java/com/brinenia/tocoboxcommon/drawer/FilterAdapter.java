/*
 * Supplies a list adapter of filter tiles, each showing a square thumbnail of one source bitmap
 * rendered through that filter. The constructor builds the filter list once. When the app is
 * unpaid and in standalone-marker mode it leaves out paid filters, and it records each tile's
 * filter number in a parallel array. getView renders thumbnails lazily and caches them until
 * recycle frees them. A static set of paid filter titles, filled on first use by isPaidFilter, is
 * shared by every adapter; it decides which filters are hidden and whether an extra get-more tile
 * is appended.
 */
package com.brinenia.tocoboxcommon.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.drawer.filters.Filter;
import com.brinenia.tocoboxcommon.utils.FontManager;
import com.brinenia.tocoboxcommon.utils.ImageUtils;

import java.util.HashSet;
import java.util.Set;

public class FilterAdapter extends BaseAdapter {
    private Filter[] mFilters;
    /**
     * Maps adapter position to the number passed to Filter.create, so positions stay valid after
     * paid filters are removed; e.g. if filter 3 is hidden, position 3 holds filter 4.
     */
    private int[] mFilterIndex;
    /**
     * Thumbnail cache indexed by position, sized to the full filter count so it covers every
     * position.
     */
    private Bitmap[] mBitmaps;
    private Context mContext;
    /**
     * Thumbnail size in pixels; always square.
     */
    private int w, h;
    /**
     * Scaled and cropped copy of the source; thumbnails are drawn from copies of it, so filters
     * are never handed it directly.
     */
    private Bitmap mBmp;
    /**
     * Titles of paid filters, null until isPaidFilter first runs for an unpaid app.
     */
    private static Set<String> sPaidFilters = null;

    private static class ViewHolder {
        public TextView    text;
        public ImageView   img;
        public View        paidMarker;
    }

    public FilterAdapter(Context context, Bitmap bmp) {
        mContext = context;

        // Tile side is the avatar height minus a half-border margin on each side, truncated to
        // int.
        h = (int) (mContext.getResources().getDimension(R.dimen.avatar_height) -
                mContext.getResources().getDimension(R.dimen.half_border_margin) * 2 );
        w = h;
        // scaleBitmapCrop receives a mutable copy rather than the caller's bitmap.
        mBmp = ImageUtils.scaleBitmapCrop(bmp.copy(bmp.getConfig(), true), w, h);

        // In this mode paid filters are hidden; the call below only forces the paid-title set to
        // be built so its size is known.
        if (TheApp.getInstance().isPaidMarkerStandalone() && !TheApp.getInstance().isPaid()) {
            //init paid filters' list
            FilterAdapter.isPaidFilter("dummy");
            // Sizes assume each paid title matches exactly one filter title.
            mFilters = new Filter[Filter.getFilterCount() - sPaidFilters.size()];
            mFilterIndex = new int[Filter.getFilterCount() - sPaidFilters.size()];
            int ii = 0;
            for(int i = 0; i < Filter.getFilterCount(); i++){
                // Each filter is created at its default strength to read its title; ii counts the
                // kept filters.
                Filter filter = Filter.create(i, -1);
                if (!isPaidFilter(filter.getTitle())) {
                    mFilters[ii] = filter;
                    mFilterIndex[ii] = i;
                    ii++;
                }
            }
        } else {
            mFilters = new Filter[Filter.getFilterCount()];
            mFilterIndex = new int[Filter.getFilterCount()];
            for(int i = 0; i < Filter.getFilterCount(); i++){
                mFilters[i] = Filter.create(i, -1);
                mFilterIndex[i] = i;
            }
        }

        mBitmaps = new Bitmap[Filter.getFilterCount()];
    }

    public int getFilterIndex(int position) {
        // Positions past the filter list, such as the get-more tile, map to -1.
        return position >= mFilterIndex.length ? -1 : mFilterIndex[position];
    }

    /**
     * Frees every cached thumbnail and clears its slot, so later getView calls render them again;
     * mBmp is kept.
     */
    public void recycle() {
        for(int i = 0; i < Filter.getFilterCount(); i++){
            if (mBitmaps[i] != null) {
                mBitmaps[i].recycle();
            }
            mBitmaps[i] = null;
        }
    }

    @Override
    public int getCount() {
        // One extra get-more tile is counted when paid filters are hidden, the marker is not set
        // invisible and at least one paid title exists; it sits at position mFilters.length.
        return TheApp.getInstance().isPaidMarkerStandalone() && !TheApp.getInstance().isPaidMarkerInvisible() && !TheApp.getInstance().isPaid() && sPaidFilters.size() != 0 ?
                mFilters.length + 1 : mFilters.length;
    }

    @Override
    public Object getItem(int position) {
        return mFilters[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View rowView = null;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view is reused only if it carries a ViewHolder tag; otherwise the layout is
        // inflated, fonts applied and children looked up once.
        if (convertView == null || convertView.getTag() == null) {
            rowView = inflater.inflate(TheApp.getResourceManager().get_layout_filter_item(), parent, false);
            FontManager.fontToAllTextView(rowView);
            holder = new ViewHolder();
            rowView.setTag(holder);
            holder.img = (ImageView) rowView.findViewById(TheApp.getResourceManager().get_id_img());
            holder.text = (TextView) rowView.findViewById(TheApp.getResourceManager().get_id_text());
            // A paid-marker id of -1 means the layout has no marker view.
            if (TheApp.getResourceManager().get_id_paidMarker() == -1) {
                holder.paidMarker = null;
            } else {
                holder.paidMarker = rowView.findViewById(TheApp.getResourceManager().get_id_paidMarker());
            }
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }

        // The get-more tile shows a fixed image and hides its label.
        if (position == mFilters.length && TheApp.getInstance().isPaidMarkerStandalone() && !TheApp.getInstance().isPaid() && sPaidFilters.size() != 0) {
            holder.img.setImageResource(R.drawable.get_more);
            holder.text.setText(R.string.get_more);
            holder.text.setVisibility(View.GONE);
            if (holder.paidMarker != null) {
                holder.paidMarker.setVisibility(View.GONE);
            }
        } else {
            // The first display of a position renders from a fresh copy of mBmp and caches the
            // filter's result; later calls reuse it until recycle.
            if (mBitmaps[position] == null) {
                mBitmaps[position] = ImageUtils.scaleBitmap(mBmp.copy(mBmp.getConfig(), true), w, h);
                mBitmaps[position] = mFilters[position].draw(mContext, mBitmaps[position]);
            }
            holder.img.setImageBitmap(mBitmaps[position]);
            holder.text.setText(mFilters[position].getTitle());
            holder.text.setVisibility(View.VISIBLE);
            if (holder.paidMarker != null) {
                // In the filtered mode paid filters are absent from the list, so the marker can
                // only show when all filters are listed and the app is unpaid.
                holder.paidMarker.setVisibility(!TheApp.getInstance().isPaid() && isPaidFilter(mFilters[position].getTitle()) ? View.VISIBLE : View.GONE);
            }
        }

        return rowView;
    }

    /**
     * Returns false for a paid app without touching the set. Otherwise it builds the set once from
     * the resource manager's list, a null list leaving it empty, and tests the title by exact
     * string equality.
     */
    public static boolean isPaidFilter(String title) {
        boolean res = false;
        if (!TheApp.getInstance().isPaid()) {
            if (sPaidFilters == null) {
                sPaidFilters = new HashSet<String>();
                String [] arr = TheApp.getResourceManager().getDrawersPaidFilters();
                if (arr != null) {
                    for ( String filterName : arr) {
                        sPaidFilters.add(filterName);
                    }
                }
            }
            res = sPaidFilters.contains(title);
        }

        return res;
    }
}
