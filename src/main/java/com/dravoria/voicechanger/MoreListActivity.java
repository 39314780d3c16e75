/*
 * Builds the set-as list for the file passed in extra songName: each name in R.array.set_as is
 * paired by position with an icon, rows are drawn from rowlayout, and a click goes to
 * SoundSelectListener along with a ready-made done toast.
 */
package com.dravoria.voicechanger;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.looku.voicechanger2gdno.R;

/** Lists what the saved sound in extra songName can be set as. */
public class MoreListActivity extends ListActivity {
	String songName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		songName = getIntent().getStringExtra("songName");
		String[] names = getResources().getStringArray(R.array.set_as);
		// Paired with set_as by index, so that array must hold at most four names or the loop
		// reads past this one.
		int[] icons = { R.drawable.ringtone, R.drawable.keep, R.drawable.notification, R.drawable.alarm };
		EffectItem[] items = new EffectItem[names.length];
		for (int i = 0; i < names.length; i++) {
			items[i] = new EffectItem(this, names[i], getResources().getDrawable(icons[i]));
		}
		setListAdapter(new ArrayAdapter<EffectItem>(this, R.layout.rowlayout, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses convertView when the list offers one and inflates rowlayout only
				// otherwise.
				View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.rowlayout, parent, false);
				((ImageView) row.findViewById(R.id.icon_view)).setImageDrawable(getItem(position).getIcon());
				((TextView) row.findViewById(R.id.label)).setText(getItem(position).getName());
				return row;
			}
		});
		getListView().setOnItemClickListener(new SoundSelectListener(this, Toast.makeText(this, R.string.done, Toast.LENGTH_SHORT)));
	}
}
