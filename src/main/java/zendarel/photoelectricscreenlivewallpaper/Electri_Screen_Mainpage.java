/*
 * Wires the two buttons of the main page layout to activity launches. Each click builds a fresh
 * intent, and nothing is kept between clicks.
 */
package zendarel.photoelectricscreenlivewallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Main page: sets this live wallpaper through the system's preview, or opens its settings.
 */
public class Electri_Screen_Mainpage extends Activity {

	Button setWallpaper;
	Button settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainpage);

		// The layout must contain both ids, or findViewById returns null and setting the listener
		// throws.
		setWallpaper = findViewById(R.id.setwallpaper);
		setWallpaper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The system preview is requested by this action plus the component extra. The
				// extra names the wallpaper service class, not an activity, so the preview opens
				// with that wallpaper already chosen.
				Intent i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						new ComponentName(getApplicationContext(), Photo_Electric_Screen_Live_Wallpaper.class));
				startActivity(i);
			}
		});

		settings = findViewById(R.id.settings);
		settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Photo_Electric_Screen_Live_Wallpaper_Settings.class);
				startActivity(i);
			}
		});
	}
}
