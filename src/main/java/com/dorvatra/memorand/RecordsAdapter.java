package com.dorvatra.memorand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Resource id 0 is passed because getView inflates record_item_layout itself.
 */
public class RecordsAdapter extends ArrayAdapter<RecordItem> {
    public RecordsAdapter(Context context, ArrayList<RecordItem> records) {
       super(context, 0, records);
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get data item for this position
      RecordItem record = getItem(position);
      // Check if an existing view is being reused, otherwise inflate the view
      if (convertView == null) {
         // Inflates only when no recycled row is offered. attachToRoot is false because the list
         // attaches the row itself.
         convertView = LayoutInflater.from(getContext()).inflate(R.layout.record_item_layout, parent, false);
      }
      // Lookup view for data population
      TextView tvLabel = convertView.findViewById(R.id.records_game_type_max_count_123_tv);
      TextView tvScore = convertView.findViewById(R.id.records_high_score_123_tv);
      // Populate the data into the template view using the data object
      tvLabel.setText( record.label );
      tvScore.setText( record.score );
      // Return the completed view to render on screen
      return convertView;
	}

}
