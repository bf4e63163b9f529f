/*
 * Shows the fields of one media record, received as a Serializable "data" extra, as eight labelled
 * rows in a plain ListView, and uses its title as the action bar title.
 */
package com.app.discovery.media;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.discovery.BaseCompactActivity;
import com.app.discovery.R;
import com.app.discovery.model.MediaModel;

import java.util.ArrayList;

public class DetailMediaActivity extends BaseCompactActivity {
    ListView listMediaView;
    private ArrayList<String> items;
    private MediaModel mediaModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_details);
        initControl();
    }

    private void initControl() {
        // The intent must carry extras with "data"; getExtras returns null when the intent has
        // none.
        mediaModel = (MediaModel) getIntent().getExtras().getSerializable("data");
        setUpActionBar(mediaModel.getTitle());
        listMediaView = (ListView)findViewById(R.id.listMediaView);
        items = new ArrayList<String>();
        items.add("Title : "+mediaModel.getTitle());
        items.add("Type : "+mediaModel.getType());
        items.add("Event Date : "+mediaModel.getEvent_date());
        items.add("Time : "+mediaModel.getTime());
        items.add("Place : "+mediaModel.getPlace());
        items.add("Speaker : "+mediaModel.getSpeaker());
        items.add("Chair Person : "+mediaModel.getChair_person());
        items.add("Description : "+mediaModel.getDescription());
        // simple_list_item_1 shows each string as a single text row, so the order of the add calls
        // above is the order on screen.
        ArrayAdapter<String> adapt = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,items);
        listMediaView.setAdapter(adapt);
    }
}
