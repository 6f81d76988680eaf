/*
 * Shows a full-screen start page with a banner ad, a start button that opens
 * Electri_Screen_Mainpage, and a grid of other apps. prepareList fills two parallel lists of names
 * and icons, which the Grid adapter displays. Tapping a grid item picks the store URL with the
 * same index and opens it with a view intent. The names, icons and URL branches must stay in the
 * same index order, and the lists must be built before the adapter is created.
 */
package zendarel.photoelectricscreenlivewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Photo_Electric_Screen_Live_Wallpaper_Start extends Activity {
	
	private GridView gridView;
	private Grid gridAdapter;
	private ArrayList<String> appName;
	private ArrayList<Integer> appIcon;	
	Button start;
	Uri uri;
	AdRequest  adRequest;
    int advt=0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws
        // at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.startpage);
        
        
        
        AdView adView = findViewById(R.id.adView);
	    
	    // The builder marks the emulator and one listed device as test devices, so those devices
	    // get test ads instead of live ones.
	    adRequest = new AdRequest.Builder()
	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    .addTestDevice("526EF6C77A1ECA17C80D322610C5BD92")
	    .build();
 adView.loadAd(adRequest);

	prepareList();
	    
	start=findViewById(R.id.start);
	
	start.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i=new Intent(getApplicationContext(),Electri_Screen_Mainpage.class);
			startActivity(i);
			
		}
	});

	
	// showing app list in grid view
	prepareList(); 
	// The adapter gets the lists that prepareList has just built, so grid position i shows
	// appName[i] with appIcon[i].
	gridAdapter = new Grid(this, appName, appIcon);
	gridView = findViewById(R.id.gridView);
	gridView.setAdapter(gridAdapter);

						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions 0 to 3 match the four entries from prepareList in the same order.
				if (position == 0)
					uri = Uri.parse("https://play.google.com/store/apps/details?id=examplestudio.tirupatibalajilivewallpaper");

			
				else if (position == 1)
					uri = Uri.parse("https://play.google.com/store/apps/details?id=examplestudio.naturephotolivewallpaper");

				else if (position == 2)
					uri = Uri.parse("https://play.google.com/store/apps/details?id=examplestudio.examplestudio.saibabalivewallpaper");
				
				else if (position == 3)
					uri = Uri.parse("https://play.google.com/store/apps/details?id=examplestudio.brightflashlight");


				
				// ACTION_VIEW hands the URL to whatever installed app handles it, such as a
				// browser or the store app.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
				
			}
		});
	
	}
	/**
	 * Each call replaces both lists with new instances. Index i of appName pairs with index i of
	 * appIcon.
	 */
	public void prepareList() {
		
		appName = new ArrayList<String>();
		appName.add("Tirupati Balaji Live Wallpaper");
		appName.add("Nature Photo Live Wallpaper");
		appName.add("Sai Baba Live Wallpaper");
		appName.add("Bright FlashLight");
		
		appIcon = new ArrayList<Integer>();		
		appIcon.add(R.drawable.balaji_icon);
		appIcon.add(R.drawable.nature_icon);
		appIcon.add(R.drawable.sai_icon);
		appIcon.add(R.drawable.flash_icon);
	}
}
