package zendarel.photoelectricscreenlivewallpaper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Preference screen for choosing a background image and sharing the app; it handles both rows'
 * clicks and listens for preference changes while created.
 */
public class Photo_Electric_Screen_Live_Wallpaper_Settings
	extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,Preference.OnPreferenceClickListener{

	private static final String imageType = "image/*"; 	
	/**
	 * Request code that onPreferenceClick passes for the image row and onActivityResult checks.
	 */
	private static final int imageSelect = 1;
	public static final String imageKey = "bgImagePref"; 	
	
	
	
	private Text_ImgSettings shareToPreference;

	AdRequest  adRequest;
    int advt=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.electric_live_wallpaper_setting);
		// set text and images setting content view for this activity
		setContentView(R.layout.wallsettings);


		
	SharedPreferences applicationPreference = PreferenceManager.getDefaultSharedPreferences(this);
	applicationPreference.registerOnSharedPreferenceChangeListener(this);
		// The XML must define a preference with this key, and one keyed "sharing" of type
		// Text_ImgSettings, or these lines fail.
		findPreference(imageKey).setOnPreferenceClickListener(this);
		shareToPreference=(Text_ImgSettings)findPreference("sharing");
		shareToPreference.setOnPreferenceClickListener(this);
		// Title and icon are set here, before the row is bound, because Text_ImgSettings reads
		// them in onBindView.
		shareToPreference.apptitle =getResources().getString(R.string.title_for_share) ;
		shareToPreference.appicon=R.drawable.share;
		
		AdView adView = findViewById(R.id.adView);
		    
		    adRequest = new AdRequest.Builder()
		    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		    .addTestDevice("524F94764DAA2F23C068D911E608F10D")
		    .build();
		adView.loadAd(adRequest);
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the listener does not outlive the activity.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {	
		{

			if(preference==shareToPreference)
			{
				shareApp();
			}
			else
			{
				Intent chooseImageIntent = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				
				// Only the image row gets code 1 and an image type; any other request keeps code
				// 0, and its result is ignored.
				int requestCode = 0;
				if(preference.getKey().equals(imageKey)){
					requestCode = imageSelect;
					chooseImageIntent.setType(imageType);
				}
				
				//start the appropriate activity with a request code
				try {
					// If no app can handle the pick, the click does nothing.
					startActivityForResult(chooseImageIntent, requestCode);
				} catch (ActivityNotFoundException anfe) {
					//if fails just ignore user action
				}
			}
			return true;
		}
	
	}
	
	
	//share the app using mail or other options
		private void shareApp() 
		{
			String share_title=getString(R.string.title_for_share);
		    String text_content=getString(R.string.share_url);
		    Intent intent = new Intent(android.content.Intent.ACTION_SEND); 
		    intent.setType("text/plain");
		    intent.putExtra(android.content.Intent.EXTRA_SUBJECT,share_title);
		    intent.putExtra(android.content.Intent.EXTRA_TEXT,text_content); 
		    startActivity(Intent.createChooser(intent, getTitle())); 
		    
		   
		    
		}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		//check whether the image choice succeeded
		if (resultCode == RESULT_OK) {
			//then check on which type of choice this is a response to
			if (requestCode == imageSelect) {
				//image has been selected
				if(data != null){
					//retrieve the URI of the image in the gallery
					String uriName = data.toUri(0);
					
					// Convert URI to PathName
					String imagePathName = GalleryImage.uriToFilePath(getBaseContext(), uriName);
					// A null path leaves the stored image preference unchanged.
					if(imagePathName != null){
						//make sure the image is available
						//store the path in shared preferences
						findPreference(imageKey).getEditor().putString(imageKey,imagePathName).commit();						
					}
				}
			}
		}
	}
	
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) { 
	}
}
