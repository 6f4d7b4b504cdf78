/*
 * Hosts the home calculator and routes the action-bar menu. onCreate adds HomeFragment to the
 * container only on a fresh start. The menu inflated in onCreateOptionsMenu supplies the ids that
 * onOptionsItemSelected matches: three of them start the other screens, and every other item is
 * handed on.
 */
package com.dalribex.jewellerycalculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dalribex.jewellerycalculator.ui.dashboard.InpriceActivity;
import com.dalribex.jewellerycalculator.ui.dashboard.WebActivity;
import com.dalribex.jewellerycalculator.ui.dashboard.oddaddActivity;
import com.dalribex.jewellerycalculator.ui.home.HomeFragment;

/**
 * The launcher: shows the home screen and opens the other screens from its menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On a re-created activity the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new HomeFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.inprice) {
            startActivity(new Intent(this, InpriceActivity.class));
        } else if (id == R.id.oddadd) {
            startActivity(new Intent(this, oddaddActivity.class));
        } else if (id == R.id.web) {
            // WebActivity loads the page named in the "Data" extra; WebTest opens it through this
            // item and checks that this address is the one that loads.
            startActivity(new Intent(this, WebActivity.class)
                    .putExtra("Data", getString(R.string.gold_price_url)));
        } else {
            // Items this activity does not match, such as the clear item HomeTest uses, get the
            // super result, normally false, so they are still offered to the fragments.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
