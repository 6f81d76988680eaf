/*
 * Launches the start page the way the home screen does and checks its window flags, banner, app
 * grid and the intents fired by its clicks, using intents recorded by the shadow rather than real
 * launches.
 */
package zendarel.photoelectricscreenlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

	/** Starts the app as the launcher does, through its MAIN/LAUNCHER intent. */
	private Photo_Electric_Screen_Live_Wallpaper_Start launch() {
		Context context = RuntimeEnvironment.getApplication();
		// This resolves the manifest's MAIN/LAUNCHER entry, and the assert below requires it to be
		// the start activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Photo_Electric_Screen_Live_Wallpaper_Start.class.getName(), intent.getComponent().getClassName());
		// Passing the launch intent means getIntent inside the activity returns the one the
		// launcher would deliver.
		return Robolectric.buildActivity(Photo_Electric_Screen_Live_Wallpaper_Start.class, intent).setup().get();
	}

	@Test
	public void opensFullScreenWithBannerAndTheFourApps() {
		Photo_Electric_Screen_Live_Wallpaper_Start activity = launch();
		// A title-less window with FLAG_FULLSCREEN set must be in place once setup completes.
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The banner slot in the layout must inflate as an AdView.
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);

		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// These arrays must follow the same order as the lists the activity gives the grid
		// adapter.
		String[] names = { "Tirupati Balaji Live Wallpaper", "Nature Photo Live Wallpaper",
				"Sai Baba Live Wallpaper", "Bright FlashLight" };
		int[] icons = { R.drawable.balaji_icon, R.drawable.nature_icon, R.drawable.sai_icon, R.drawable.flash_icon };
		assertEquals(4, grid.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			// A null convertView gives a freshly inflated cell for each index.
			View item = grid.getAdapter().getView(i, null, grid);
			assertEquals(names[i], ((TextView) item.findViewById(R.id.grid_text)).getText().toString());
			ImageView icon = (ImageView) item.findViewById(R.id.grid_image);
			// getCreatedFromResId tells which drawable resource the icon was loaded from.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void startButtonOpensTheMainPage() {
		Photo_Electric_Screen_Live_Wallpaper_Start activity = launch();
		activity.findViewById(R.id.start).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Electri_Screen_Mainpage.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void gridItemOpensThatAppsStorePage() {
		Photo_Electric_Screen_Live_Wallpaper_Start activity = launch();
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// The clicked view is null because only position 3 matters. That is the fourth entry,
		// whose store link is asserted.
		grid.performItemClick(null, 3, 3);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=examplestudio.brightflashlight",
				next.getData().toString());
	}
}
