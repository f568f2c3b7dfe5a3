/*
 * A fixed-palette color picker: a GridView shows the 20 preset colors, and tapping one returns it
 * at once. It uses ActivityColorSelect's request code and result key, so the caller reads its
 * result the same way as from the full picker. ColorAdapter binds each array entry to a
 * ColorCircle in an inflated cell and uses a view holder for recycled cells.
 */
package com.brinenia.tocoboxcommon.drawer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.ui.BrineniaButton;
import com.brinenia.tocoboxcommon.ui.BrineniaCommonActivity;
import com.brinenia.tocoboxcommon.utils.FontManager;

public class ActivitySimplifiedColorSelect extends BrineniaCommonActivity {
    /**
     * No starting color is passed, because this picker has no selection to restore.
     */
    public static void Show(Activity context) {
        Intent i = new Intent(context, ActivitySimplifiedColorSelect.class);
        context.startActivityForResult(i, ActivityColorSelect.REQUEST_ID);
    }

    /**
     * Grid position indexes straight into this array, so array order is grid order. Adding or
     * removing entries resizes the grid, because getCount uses the array length.
     */
    private final static int[] colors = new int[]{0xff111111, 0xff888888, 0xffaa5544, 0xffee1122, 0xffee7711, 0xffffee00, 0xff009944,
            0xffbbcc11, 0xff66ccdd, 0xff00aaee, 0xff333388, 0xffdd99bb, 0xffee0077, 0xffaa2288, 0xff776677, 0xff557777, 0xffffaa44,
            0xffffaa77, 0xffff8888, 0xffffffff};

    private ColorAdapter mAdapter;
    private GridView gvColors;

    @Override
    protected Dialog createProgressDialog(CharSequence msg) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(TheApp.getResourceManager().getActivitySimplifiedColorSelectLayout());

        FontManager.fontToAllTextView(findViewById(TheApp.getResourceManager().get_id_rootview()));

        gvColors = (GridView) findViewById(TheApp.getResourceManager().getActivitySimplifiedColorSelectLayout_gvColors());

        // The adapter gets the same array that onItemClick reads, so a tapped position always maps
        // to the color shown in that cell.
        mAdapter = new ColorAdapter(this, colors);
        gvColors.setAdapter(mAdapter);
        gvColors.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TheApp.getInstance().playSound();
                Intent intent = new Intent();
                // The result is an int under COLOR_RESOURCE_ID with RESULT_OK, the same shape
                // ActivityColorSelect returns.
                intent.putExtra(ActivityColorSelect.COLOR_RESOURCE_ID, colors[position]);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        BrineniaButton btnCancel = findViewById(TheApp.getResourceManager().get_id_btnCancel());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TheApp.getInstance().playSound();
                // Finishing without setResult gives the caller the default cancelled result.
                finish();
            }
        });

    }

    /**
     * Feeds the palette to the grid. Each item is one int color, and its id is its position.
     */
    private static class ColorAdapter extends BaseAdapter {
        private Context mContext;
        private int[] mData;

        public ColorAdapter(Context c, int[] data) {
            mData = data;
            mContext = c;
        }

        public int getCount() {
            return mData.length;
        }

        public Object getItem(int position) {
            return mData[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;
            ViewHolder newH;
            // The inflater is looked up on every call, whether or not a cell is recycled.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A recycled view with no holder tag is treated as new and inflated again. Otherwise
            // its holder is reused, so findViewById runs only once per inflated cell.
            if (convertView == null || convertView.getTag() == null) {
                rowView = inflater.inflate(R.layout.color_item, parent, false);
                FontManager.fontToAllTextView(rowView);
                newH = new ViewHolder();
                rowView.setTag(newH);
                newH.color = (ColorCircle) rowView.findViewById(R.id.color);
            } else {
                rowView = convertView;
                newH = (ViewHolder) rowView.getTag();
            }
            // The color is set on every call, because a recycled cell still shows the color of the
            // position it last held.
            newH.color.setColor(mData[position]);
            return rowView;
        }

        static class ViewHolder {
            ColorCircle color;
        }
    }

}
