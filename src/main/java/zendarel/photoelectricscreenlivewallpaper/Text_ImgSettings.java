/*
 * A preference row that shows an icon and title set by its caller. The settings activity assigns
 * apptitle and appicon after finding the row, and onBindView copies them into the row's views each
 * time it is bound.
 */
package zendarel.photoelectricscreenlivewallpaper;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Text_ImgSettings  extends Preference{

	private PreferenceActivity prfActivity;
	public String apptitle;
	public int appicon;
	private ImageView imgView;
	private TextView textView; 
		
	public Text_ImgSettings(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Text_ImgSettings(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Text_ImgSettings(Context context) {
		super(context);
	}


	void setActivity(PreferenceActivity activity) {
		this.prfActivity = activity;
	}

	/**
	 * Returning false means this row never stores a value in shared preferences.
	 */
	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);


		
		

    // The bound layout must contain iconlist and appnamelist, or these lookups return null and the
    // next two calls throw.
    imgView = view.findViewById(R.id.iconlist);
    textView = view.findViewById(R.id.appnamelist);
		
		
		imgView.setImageResource(appicon);
		textView.setText(apptitle);
	}
}
