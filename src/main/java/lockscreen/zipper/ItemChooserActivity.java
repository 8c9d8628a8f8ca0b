package lockscreen.zipper;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import app.data.WallpaperRepository;
import app.ui.SettingsStore;

import com.bumptech.glide.Glide;
import com.girly.lock.screen.zipper.R;

import java.util.List;

/**
 * A grid of the zippers (useDefaultSource) or of the row previews. A tap stores the item's index
 * under the setting named by the "pref" extra and closes the grid.
 */
public class ItemChooserActivity extends androidx.appcompat.app.AppCompatActivity
{
    public static boolean useDefaultSource = true;

    /**
     * Asset paths of the items, in the order their indexes are stored.
     */
    List<String> items()
    {
        return useDefaultSource ? WallpaperRepository.getZippers(this) : WallpaperRepository.getRows(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chooser_layout);
        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, items())
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels / 2));
                Glide.with(image).load("file:///android_asset/" + getItem(position)).into(image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                SettingsStore.put(getIntent().getStringExtra("pref"), "" + position, ItemChooserActivity.this);
                finish();
            }
        });
    }
}
