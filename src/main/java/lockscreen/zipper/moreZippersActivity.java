/*
 * Reuses the chooser layout's grid as a one-column text list of the package names in the
 * more_zippers array; a tap passes the tapped name to MainActivity.openStoreListing with this
 * activity.
 */
package lockscreen.zipper;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.girly.lock.screen.zipper.R;

/**
 * Lists the packages of the other zipper themes; a tap opens that one's store listing.
 */
public class moreZippersActivity extends androidx.appcompat.app.AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chooser_layout);
        // Final so the anonymous click listener can read it; the adapter and the listener index
        // the same array, so position picks the tapped name.
        final String[] packages = getResources().getStringArray(R.array.more_zippers);
        GridView grid = findViewById(R.id.grid);
        grid.setNumColumns(1);
        grid.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, packages));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                MainActivity.openStoreListing(packages[position], moreZippersActivity.this);
            }
        });
    }
}
