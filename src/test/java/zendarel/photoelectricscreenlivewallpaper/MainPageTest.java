/*
 * Robolectric tests for the main page. Each test clicks one button on a freshly created activity
 * and checks the intent the activity tried to start, read from the shadow's record rather than a
 * real launch.
 */
package zendarel.photoelectricscreenlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

	private Intent click(int buttonId) {
		// setupActivity runs create through resume, so onCreate has attached both listeners before
		// the click.
		Electri_Screen_Mainpage activity = Robolectric.setupActivity(Electri_Screen_Mainpage.class);
		activity.findViewById(buttonId).performClick();
		// This is null when the click started nothing, so the caller's assertions then fail.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void setWallpaperOpensTheLiveWallpaperPreviewForThisService() {
		Intent next = click(R.id.setwallpaper);
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, next.getAction());
		ComponentName component = next.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(Photo_Electric_Screen_Live_Wallpaper.class.getName(), component.getClassName());
		// The package check confirms the component was built from this app's own context.
		assertEquals("zendarel.photoelectricscreenlivewallpaper", component.getPackageName());
	}

	@Test
	public void settingsOpensTheSettingsScreen() {
		Intent next = click(R.id.settings);
		assertEquals(Photo_Electric_Screen_Live_Wallpaper_Settings.class.getName(), next.getComponent().getClassName());
	}
}
