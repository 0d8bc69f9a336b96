/*
 * Builds the main screen: it loads the page titles from resources, gives a ViewPager an adapter
 * that creates one fragment per position, and inflates the options menu, whose settings item opens
 * SettingsActivity. The titles array sets the page count, and the switch in getItem sets which
 * fragment sits behind each title, so the two must stay in the same order.
 */
package com.lordania.eg_caller_dialer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher: the dial pad, call log, contacts and favourites as swipeable pages.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Final so the anonymous adapter can read it; its length is the page count and its order
        // must match the switch below.
        final String[] titles = getResources().getStringArray(R.array.page_titles);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // All four pages stay alive, so each loads once at start.
        viewPager.setOffscreenPageLimit(3);
        // FragmentPagerAdapter calls getItem only for a position whose fragment the manager
        // doesn't hold yet, so each page's fragment is created once and then reused.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new DialBadFragment();
                    case 1:
                        return new CallLogFragment();
                    case 2:
                        return new ContactsFragment();
                    // Position 3 and any higher position land here, so a longer titles array would
                    // add more favourites pages.
                    default:
                        return new FavouriteFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the click as handled; every other item goes to the superclass.
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
