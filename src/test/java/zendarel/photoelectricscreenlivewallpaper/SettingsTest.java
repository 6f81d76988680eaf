/*
 * Tests the settings preference screen through its list view. Rows are found by matching adapter
 * items against findPreference and are clicked as the list would click them. Results are read from
 * the default SharedPreferences or from the shadow's record of started activities. A local
 * provider answers the media store lookup that follows an image pick.
 */
package zendarel.photoelectricscreenlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Plays the gallery's part: row 7 of the media store is an image at /sdcard/DCIM/wave.jpg. */
	public static class Gallery extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// For ".../images/media/7", the last segment is "7".
			if (uri.getLastPathSegment().equals("7"))
				cursor.addRow(new Object[] { "/sdcard/DCIM/wave.jpg" });
			return cursor;
		}

		/**
		 * The remaining operations are not exercised and return neutral values.
		 */
		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private Photo_Electric_Screen_Live_Wallpaper_Settings activity;
	private SharedPreferences prefs;

	@Before
	public void open() {
		activity = Robolectric.setupActivity(Photo_Electric_Screen_Live_Wallpaper_Settings.class);
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	private int position(String key) {
		// Preferences are the adapter's items, so they are compared by identity. A key with no row
		// fails with its name.
		ListAdapter adapter = activity.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (activity.findPreference(key) == adapter.getItem(i))
				return i;
		throw new AssertionError(key);
	}

	/** The row of that key, bound as the list shows it. */
	private View row(String key) {
		// A null convertView makes the adapter inflate and bind a new row.
		return activity.getListView().getAdapter().getView(position(key), null, activity.getListView());
	}

	private void click(String key) {
		// The id passed equals the position, as the list's own click would pass it; the list hands
		// the click to the preference at that position.
		activity.getListView().performItemClick(row(key), position(key), position(key));
	}

	private ShadowActivity.IntentForResult pickImage() {
		click("bgImagePref");
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// The activity must use request code 1 for the pick, and the result below is routed back
		// under it.
		assertEquals(1, pick.requestCode);
		return pick;
	}

	@Test
	public void pickedGalleryImageStoresItsFilePath() {
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		ShadowActivity.IntentForResult pick = pickImage();
		// The added flag makes the result's toUri carry a "#Intent;...;end" part, so the path
		// lookup must strip it before querying.
		Intent picked = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"))
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// receiveResult calls onActivityResult with the original request's code.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		assertEquals("/sdcard/DCIM/wave.jpg", prefs.getString("bgImagePref", null));
	}

	@Test
	public void cancelledOrUnresolvedPickKeepsTheStoredPath() {
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		prefs.edit().putString("bgImagePref", "/sdcard/old.png").commit();
		// Id 8 has no row in Gallery, so the lookup yields null and nothing may be stored.
		Intent unknownRow = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"));
		// A cancelled pick must not store anything, even though it carries the valid row 7.
		shadowOf(activity).receiveResult(pickImage().intent, Activity.RESULT_CANCELED,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		shadowOf(activity).receiveResult(pickImage().intent, Activity.RESULT_OK, unknownRow);
		assertEquals("/sdcard/old.png", prefs.getString("bgImagePref", null));
	}

	@Test
	public void shareRowShowsItsIconAndTitleAndSendsTheAppLink() {
		View share = row("sharing");
		assertEquals(activity.getString(R.string.title_for_share),
				((TextView) share.findViewById(R.id.appnamelist)).getText().toString());
		ImageView icon = (ImageView) share.findViewById(R.id.iconlist);
		assertEquals(R.drawable.share, shadowOf(icon.getDrawable()).getCreatedFromResId());

		click("sharing");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(activity.getString(R.string.title_for_share), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://play.google.com/store/apps/details?id=zendarel.photoelectricscreenlivewallpaper",
				send.getStringExtra(Intent.EXTRA_TEXT));
		// The share row opens a chooser and must write no value under its key.
		assertNull(prefs.getString("sharing", null));
	}

	/** Picks an item of that list row's dialog; the dialog's own dismissal is posted to its window. */
	private void choose(String key, int item) {
		click(key);
		// This is the dialog the list row's click just opened.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(item);
		dialog.dismiss();
		// Idling runs the posted dismissal, so the values asserted below are read after the dialog
		// has closed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void effectSettingsAreStoredUnderTheEnginesKeys() {
		// "0" is already stored before any choice, so default values are in place once the
		// activity has been created.
		assertEquals("0", prefs.getString("ewcolor", null));
		choose("ewcolor", 5);
		choose("touchsize", 2);
		// Each check row is clicked once and must store false afterwards; a missing value would
		// fall back to true and fail.
		click("ewonoff");
		click("soundoff");
		click("maskoff");
		assertEquals("5", prefs.getString("ewcolor", null));
		assertEquals("2", prefs.getString("touchsize", null));
		assertFalse(prefs.getBoolean("ewonoff", true));
		assertFalse(prefs.getBoolean("soundoff", true));
		assertFalse(prefs.getBoolean("maskoff", true));
	}
}
