package lockscreen.zipper;

import app.data.WallpaperRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The chooser's grid over the wallpapers: a tap stores the wallpaper's index under "pref".
 */
public class WallpaperActivity extends ItemChooserActivity
{
    @Override
    List<String> items()
    {
        List<String> paths = new ArrayList<>();
        for (String name : WallpaperRepository.getWallpapers(this))
            paths.add("wallpapers/" + name);
        return paths;
    }
}
