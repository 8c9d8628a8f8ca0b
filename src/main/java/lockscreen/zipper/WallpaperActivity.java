package lockscreen.zipper;

import app.data.WallpaperRepository;

import java.util.List;

/**
 * The chooser's grid over the wallpapers: a tap stores the wallpaper's index under "pref".
 */
public class WallpaperActivity extends ItemChooserActivity
{
    @Override
    List<String> items()
    {
        return WallpaperRepository.list(this, "wallpapers", "wallpapers/");
    }
}
