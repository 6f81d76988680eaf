/*
 * Runs the wallpaper engine against a plain bitmap. The shadow's surface holder is a proxy whose
 * lockCanvas returns a Canvas on screen and counts the frame. Tests set preferences, start the
 * engine through its create and surface callbacks, and then move the paused main looper forward in
 * 100 ms steps to produce frames. Colours are checked one channel at a time, allowing a difference
 * of up to 2.
 */
package zendarel.photoelectricscreenlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * NATIVE graphics makes Canvas write real pixels that the tests can read back, and the config
 * installs ShadowEngine for every engine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperTest.ShadowEngine.class)
public class WallpaperTest {

	/** Plays the wallpaper host's part: the engine's surface is the one that the test reads. */
	@Implements(WallpaperService.Engine.class)
	public static class ShadowEngine {
		static SurfaceHolder holder;

		@Implementation
		protected SurfaceHolder getSurfaceHolder() {
			return holder;
		}
	}

	private static final int W = 100, H = 200;
	/**
	 * BLANK is the expected empty background and BURST the touch effect's colour, both fully
	 * opaque.
	 */
	private static final int BLANK = 0xFF202020, BURST = 0xFF80D8FF;
	private Bitmap screen;
	/**
	 * Counts lockCanvas calls, one per drawn frame.
	 */
	private int frames;
	private WallpaperService.Engine engine;
	private SharedPreferences prefs;

	@Before
	public void surface() {
		screen = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		ShadowEngine.holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
					// Every other holder call is a no-op returning null, so the bitmap simply
					// keeps whatever was drawn last.
					if (!method.getName().equals("lockCanvas"))
						return null;
					frames++;
					// Each frame gets a new Canvas on the current screen bitmap. Swapping screen
					// therefore redirects all later frames.
					return new Canvas(screen);
				});
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Starts the service and its engine as the system does, and lets the first frame run. */
	private void start() {
		// onCreateEngine is called directly, followed by the callbacks the host would make, in the
		// same order.
		engine = Robolectric.setupService(Photo_Electric_Screen_Live_Wallpaper.class).onCreateEngine();
		engine.onCreate(ShadowEngine.holder);
		engine.onSurfaceCreated(ShadowEngine.holder);
		// The engine is told the surface is W by H, the size that the drawing fills.
		engine.onSurfaceChanged(ShadowEngine.holder, PixelFormat.RGBA_8888, W, H);
		// Runs everything posted so far, including the first frame.
		ShadowLooper.idleMainLooper();
	}

	private void nextFrame() {
		// A 100 ms step equals the frame interval, so one call adds one frame, which takes the
		// count from 2 to 3 in the first test.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	private static void assertColor(int expected, int actual) {
		// The tolerance absorbs rounding from blending. For example, 0x61 against 0x62 passes and
		// against 0x64 fails.
		int[] shifts = { 24, 16, 8, 0 };
		for (int shift : shifts)
			assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
					Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) <= 2);
	}

	/** Colour c under the mask: the blank image drawn over it at alpha 180. */
	private static int masked(int c) {
		// The factor 75 is 255 minus 180. For GREEN, the green channel is (255·75 + 32·180)/255 =
		// 24885/255 = 97 and red is 5760/255 = 22, giving rgb(22, 97, 22).
		return Color.rgb((Color.red(c) * 75 + 0x20 * 180) / 255, (Color.green(c) * 75 + 0x20 * 180) / 255,
				(Color.blue(c) * 75 + 0x20 * 180) / 255);
	}

	/** Writes an image whose left half is green and right half blue. */
	private String image() throws Exception {
		Bitmap image = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.GREEN);
		// Columns 10 to 19 become blue, so any point in the right half of a stretched copy reads
		// blue.
		for (int x = 10; x < 20; x++)
			for (int y = 0; y < 10; y++)
				image.setPixel(x, y, Color.BLUE);
		// The written file's path is what the tests store under bgImagePref.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bg.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	@Test
	public void drawsBackgroundMaskAndTheNextColourFrameEvery100ms() {
		start();
		// Starting the engine draws two frames. The first colour frame is red near the top, while
		// mid-screen stays blank.
		assertEquals(2, frames);
		assertColor(0xFFFF0000, screen.getPixel(50, 10));
		assertColor(BLANK, screen.getPixel(50, 100));
		nextFrame();
		assertEquals(3, frames);
		// The next frame is orange and sits lower, and the earlier red area is back to blank, so
		// each frame redraws the whole surface.
		assertColor(0xFFFF8000, screen.getPixel(50, 30));
		assertColor(BLANK, screen.getPixel(50, 10));
	}

	@Test
	public void tintsTheWaveFramesWithTheChosenColour() {
		// Colour choice "2" tints the frames yellow.
		prefs.edit().putString("ewcolor", "2").commit();
		start();
		assertColor(0xFFFFFF00, screen.getPixel(50, 10));
	}

	@Test
	public void drawsTheChosenImageScaledToTheCanvasUnderTheMask() throws Exception {
		prefs.edit().putString("bgImagePref", image()).commit();
		start();
		// The 20x10 image is stretched to 100x200. x=5 maps to source x=1, which is green, and
		// x=95 maps to x=19, which is blue.
		assertColor(masked(Color.GREEN), screen.getPixel(5, 100));
		assertColor(masked(Color.BLUE), screen.getPixel(95, 190));

		// Turned sideways, the image is scaled to the new surface size.
		screen = Bitmap.createBitmap(H, W, Bitmap.Config.ARGB_8888);
		engine.onSurfaceChanged(ShadowEngine.holder, PixelFormat.RGBA_8888, H, W);
		nextFrame();
		// At 200 wide, x=195 maps to source x=19.5, which falls in the blue half.
		assertColor(masked(Color.BLUE), screen.getPixel(195, 95));
	}

	@Test
	public void keepsTheBlankBackgroundWhenTheImageCannotBeRead() throws Exception {
		File notAnImage = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
		try (FileOutputStream out = new FileOutputStream(notAnImage)) {
			out.write("not an image".getBytes());
		}
		prefs.edit().putString("bgImagePref", notAnImage.getPath()).commit();
		start();
		// Text that doesn't decode as an image must leave the blank background in place.
		assertColor(BLANK, screen.getPixel(50, 100));
	}

	@Test
	public void touchPlaysTheBurstFramesOnceAndTheSound() {
		String sound = "android.resource://zendarel.photoelectricscreenlivewallpaper/" + R.raw.touch;
		// Registering the resource URI lets ShadowMediaPlayer prepare it: 150 ms long with no
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(150, 0));
		List<MediaPlayer> players = new ArrayList<>();
		// Records every player created, so the test can check afterwards that the extra ones were
		// released.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		start();
		// A touch at (30, 120), the pixel checked below.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 120, 0));
		// The burst must cover the touch point for exactly six frames.
		for (int i = 0; i < 6; i++) {
			nextFrame();
			assertColor(BURST, screen.getPixel(30, 120));
		}
		// The player kept in the static field must still be playing after the burst.
		assertTrue(Photo_Electric_Screen_Live_Wallpaper.mp.isPlaying());
		for (MediaPlayer player : players)
			if (player != Photo_Electric_Screen_Live_Wallpaper.mp)
				assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		nextFrame();
		// The seventh frame no longer shows the burst.
		assertNotEquals(BURST, screen.getPixel(30, 120));

		// With the effect off, one touch plays the sound once.
		prefs.edit().putBoolean("ewonoff", false).commit();
		players.clear();
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 120, 0));
		nextFrame();
		nextFrame();
		// With the effect off, a single touch must create exactly one player.
		assertEquals(1, players.size());
	}

	@Test
	public void followsSettingsChangedWhileRunning() throws Exception {
		start();
		// Preferences are changed while the engine runs, and a single frame later all three must
		// be applied; with maskoff false, the image shows as pure green.
		prefs.edit().putString("ewcolor", "2").putBoolean("maskoff", false).putString("bgImagePref", image())
				.commit();
		nextFrame();
		assertColor(0xFFFFFF00, screen.getPixel(50, 10));
		assertColor(Color.GREEN, screen.getPixel(5, 100));
	}

	@Test
	public void hiddenReleasesThePlayerAndADestroyedSurfaceGetsNoFramesUntilCreatedAgain() {
		start();
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 120, 0));
		nextFrame();
		MediaPlayer player = Photo_Electric_Screen_Live_Wallpaper.mp;
		// Hiding the wallpaper must release the static player and clear the field.
		engine.onVisibilityChanged(false);
		assertNull(Photo_Electric_Screen_Live_Wallpaper.mp);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		engine.onSurfaceDestroyed(ShadowEngine.holder);
		int drawn = frames;
		// One second covers ten frame intervals, yet no frame may be drawn while the surface is
		// gone.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(drawn, frames);

		engine.onSurfaceCreated(ShadowEngine.holder);
		// Creating the surface again restarts drawing, and the blank background shows mid-screen.
		ShadowLooper.idleMainLooper();
		assertColor(BLANK, screen.getPixel(50, 100));
	}
}
