/*
 * Lists every country from CountryFactory, with factory index 0 up to TOTAL_COUNTRIES minus one as
 * the row position. A click stores that country's id and the name of its first enabled language in
 * Settings, switches the app locale to that language's code and closes the screen.
 */
package com.braroren.roof.prefs;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.braroren.roof.country.Country;
import com.braroren.roof.country.CountryFactory;
import com.braroren.roof.lang.Language;
import com.braroren.roof.utils.ActivityUtils;
import com.braroren.roof.utils.LocaleUtils;

/**
 * First run: the user picks a country, which is saved with its first language.
 */
public class FirstTimeSettingsActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.initActionBar(this);
        // Row positions equal factory indexes, which onListItemClick reuses to fetch the same
        // country.
        String[] names = new String[CountryFactory.TOTAL_COUNTRIES];
        for (int id = 0; id < names.length; id++) {
            names[id] = CountryFactory.getCountryInstance(id).getName();
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Country country = CountryFactory.getCountryInstance(position);
        // get(0) requires every country to have at least one enabled language.
        Language language = country.getEnabledLanguages().get(0);
        Settings.get().setCountry(country.getId());
        Settings.get().setLanguage(language.getName());
        LocaleUtils.changeLang(language.getCode());
        finish();
    }
}
