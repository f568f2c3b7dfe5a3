package com.brinenia.tocoboxcommon.localstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.R;
import com.brinenia.tocoboxcommon.utils.FontManager;

public abstract class BrineniaCategorizedListAdapter extends BrineniaListAdapter {

    /**
     * @param position that is under control
     * @return string which is unique for this category
     */
    public abstract String getCategoryForThis(int position);
    
    /**
     * @param position 
     * This function look like getType(position), but will guarantee that 
     * getView will show you category view or usual view.
     * @return true if this view is you category title view, 
     * false if it is usual list item
     */
    public abstract boolean isCategoryView(int position);
    
    public abstract TextView getDateTextView(View v);
    
    /**
     * Always inflates a new view, ignoring v. Fonts are applied before the text is set.
     */
    public View getCategoryView(Context c, int position, View v, ViewGroup parent, int res, String dateSign){
        LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = vi.inflate(res, parent, false);
        FontManager.fontToAllTextView(convertView);
        // getDateTextView must find a TextView in the layout res, or this fails.
        TextView tv = getDateTextView(convertView);
        tv.setText(dateSign);
        // Category headers are marked so they cannot be side-swiped.
        convertView.setTag(R.id.IS_SIDESWIPABLE, Boolean.valueOf(false));
        return convertView;
    }
}
