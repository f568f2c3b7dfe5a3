/*
 * Supplies the date TextView for rows of the shared categorized list adapter by finding it in the
 * row view under an id from the app's resource map.
 */
package com.brinenia.tocomailforgmail.localstore;

import android.view.View;
import android.widget.TextView;

import com.brinenia.tocoboxcommon.localstore.BrineniaCategorizedListAdapter;
import com.brinenia.tocomailforgmail.TFGMainApp;

public abstract class MyBrineniaCategorizedListAdapter extends BrineniaCategorizedListAdapter {
	@Override
	public TextView getDateTextView(View convertView) {
		return  ((TextView)convertView.findViewById(TFGMainApp.RM().get_id_date()));
	}
}
