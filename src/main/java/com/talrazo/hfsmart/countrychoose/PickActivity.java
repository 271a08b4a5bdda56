/*
 * Builds the pick list from one string array, filling countries and the display strings in the
 * same order, so a list position indexes both. Tapping a row returns that Country as JSON under
 * the extra "country" and closes the screen. Leaving with the back key keeps the default cancelled
 * result.
 */
package com.talrazo.hfsmart.countrychoose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrazo.hfsmart.R;

import java.util.ArrayList;

/**
 * 选择国家/地区：列表项为 R.array.country_list 的“名称|区号”，选中后以JSON（extra "country"）返回
 */
public class PickActivity extends Activity {
    private final ArrayList<Country> countries = new ArrayList<Country>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_country_layout);
        ArrayList<String> names = new ArrayList<String>();
        for (String item : getResources().getStringArray(R.array.country_list)) {
            // The pipe is escaped because split takes a regular expression; an item "Name|86"
            // shows as "Name  +86". An item without a pipe, or with a non-numeric code, throws
            // here and stops onCreate.
            String[] parts = item.split("\\|");
            countries.add(new Country(parts[0], Integer.parseInt(parts[1])));
            names.add(parts[0] + "  +" + parts[1]);
        }
        ListView list = (ListView) findViewById(R.id.pick_country_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("country", countries.get(position).toJson()));
                finish();
            }
        });
    }
}
