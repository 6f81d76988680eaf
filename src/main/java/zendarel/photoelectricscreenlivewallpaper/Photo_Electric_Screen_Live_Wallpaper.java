/*
 * Runs a live wallpaper that animates frame sequences on a timer and adds a touch effect and
 * sound. Its engine reads its settings from the default shared preferences in onCreate and keeps
 * them current through the change listener. Once onSurfaceCreated locks the canvas and posts the
 * first DRAW_WALLPAPER message, drawPaper draws one frame and posts the next after interval
 * milliseconds. The loop runs until a lock fails or queued frames are removed when the surface or
 * engine is destroyed. Touch events set the flag that drawPaper consumes, and surface callbacks
 * update the canvas sizes that the scaling steps read.
 */
package zendarel.photoelectricscreenlivewallpaper;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Hands the system one engine per call to onCreateEngine and keeps a field for the most recent one
 * only.
 */
public class Photo_Electric_Screen_Live_Wallpaper extends WallpaperService {
    private WallpaperEngine wallpaperEngine;
    /**
     * Shared by every engine because it is static; it is released before each new sound and when
     * an engine turns invisible, so at most one player exists at a time.
     */
    static MediaPlayer mp ; 

    @Override
    public void onCreate() {
	super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
	wallpaperEngine = new WallpaperEngine();
	return wallpaperEngine;
    }

    @Override
    public void onDestroy() {
	wallpaperEngine = null;
	super.onDestroy();
    }

    /**
     * Owns all drawing state. The gesture callbacks only record the touch point, and the
     * preference callback only updates fields that the next drawPaper call reads.
     */
    private class WallpaperEngine extends Engine implements GestureDetector.OnGestureListener,SharedPreferences.OnSharedPreferenceChangeListener {

	private static final int DRAW_WALLPAPER = 0;

	/**
	 * Set to 1 by any touch event and back to 0 when the touch frames wrap, or after one sound
	 * when the effect is off; drawPaper plays the effect and sound only while it is 1.
	 */
	int touch = 0;
	/**
	 * Delay in milliseconds between finishing one frame and starting the next.
	 */
	private int interval = 100;
	/**
	 * Frame indexes into myImageList, touchImageList and colorImageList; each advances once per
	 * drawn frame and wraps to 0 at its list's length.
	 */
	public int bgNumber = 0;
	public int touchNumber = 0;
	public int colorNumber = 0;

	/**
	 * Real surface size, taken from the locked canvas and from onSurfaceChanged; every per-frame
	 * scale uses these.
	 */
	private int canvasHeight;
	private int canvasWidth;
	
	/**
	 * Short and long screen side, seeded from display metrics and reset on each surface change;
	 * getScaleDimension reads the width.
	 */
	private int canvasDisplayWidth;
	private int canvasDisplayHeight;
	/**
	 * Path from the bgImagePref preference, or null when none is set.
	 */
	private String bgImagePath;
	/**
	 * Preference strings picking the frame set or tint ("0" to "8", anything else takes the last
	 * tint) and the touch image size ("0", "1" or other).
	 */
	private String selectwave;
	private String selectsize;



	private Bitmap backgroundImage;
	private Bitmap colorBackground;
	private Bitmap touchBackground;
	private Bitmap currentBackgroundBitmap;
	/**
	 * Drawn over the background through maskPaint, whose alpha is 180, when mask is on.
	 */
	private Bitmap blank;

	boolean touchEffectOn;
	boolean touchSoundOn;
	boolean mask;
	private int count;
	/**
	 * Last onDown position, where the touch frame is centred; both start at -1.
	 */
	private float touchX;
	private float touchY;
	private Paint paint;
	
	private GestureDetector detector;


	/**
	 * Eight frames cycled with a tint whenever selectwave is not "0".
	 */
	int[] myImageList = new int[] {R.drawable.electri_screen_1,
		R.drawable.electri_screen_2, R.drawable.electri_screen_3,
		R.drawable.electri_screen_4, R.drawable.electri_screen_6,
		R.drawable.electri_screen_7, R.drawable.electri_screen_8,
		R.drawable.electri_screen_9, };

	/**
	 * Six frames, so one touch shows six frames, about 600 ms at the 100 ms interval plus drawing
	 * time.
	 */
	int[] touchImageList = new int[] { R.drawable.electric1, R.drawable.electric2, R.drawable.electric3,
		R.drawable.electric4, R.drawable.electric5,
		R.drawable.electric6, };
	
	/**
	 * Ten frames drawn without a filter when selectwave is "0".
	 */
	int[] colorImageList = new int[] {R.drawable.color1,
		R.drawable.color2, R.drawable.color3,
		R.drawable.color4, R.drawable.color5,
		R.drawable.color6, R.drawable.color7,
		R.drawable.color8, R.drawable.color9,
		R.drawable.color10,};
	
	/**
	 * Carries the tint filter for the myImageList frames; the filter is replaced on every frame.
	 */
	Paint p = new Paint();
	Paint backgroundPaint = new Paint();
	Paint maskPaint = new Paint();
	/**
	 * User background and its draw position; mXOff and mYOff are fractions that scale the spare
	 * width and height into the pixel offsets mXOffPix and mYOffPix.
	 */
	private String mBgImageString = null;
	private Bitmap mBgBitmap = null;
	private float mXOff = 0;
	private float mYOff = 0;
	private int mXOffPix = 0;
	private int mYOffPix = 0;
	private float bgX = 0;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the engine; each
	 * DRAW_WALLPAPER message draws one frame, and drawPaper posts the next.
	 */
	private Handler wallpaperHandler = new Handler() {

	    @Override
	    public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case DRAW_WALLPAPER:
		    // A NullPointerException escaping the first call gets exactly one retry; a second one
		    // propagates out of handleMessage.
		    try {
			drawPaper();
		    }catch(NullPointerException e){
			drawPaper();
		    }
		    break;
		}
	    }
	};

	/**
	 * Seeds the screen size from display metrics so onCreate can decode the fallback background
	 * before any surface size is known.
	 */
	WallpaperEngine() {
	    DisplayMetrics display = getResources().getDisplayMetrics();
	    canvasDisplayWidth = display.widthPixels;
	    canvasDisplayHeight = display.heightPixels;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
	    super.onCreate(surfaceHolder);
	    System.out.println("Engine: onCreate");
	    // currentBackgroundBitmap is the scaled fallback background, while blank keeps the
	    // unscaled image for the mask overlay.
	    currentBackgroundBitmap = decodeSampledBitmapFromResource(getResources(), R.drawable.blank);
	    blank = BitmapFactory.decodeResource(getResources(), R.drawable.blank);
	    paint = new Paint();
	    paint.setTextSize(65);
	    maskPaint.setAlpha(180);
	    paint.setAntiAlias(true); 
	   
	    count = -1;
	    
	    // The detector reports onDown and the other gestures back to this engine; onTouchEvent
	    // feeds it each event.
	    detector = new GestureDetector(this);
		

	    touchX = -1;
	    touchY = -1;

		
		// Reads each setting once with its default; later changes arrive through
		// onSharedPreferenceChanged until onDestroy unregisters the listener.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Photo_Electric_Screen_Live_Wallpaper.this);
		pref.registerOnSharedPreferenceChangeListener(this);
		bgImagePath = pref.getString("bgImagePref", null);
		selectwave= pref.getString("ewcolor", "0");
		selectsize = pref.getString("touchsize", "0");
		touchEffectOn= pref.getBoolean("ewonoff", true);
		touchSoundOn= pref.getBoolean("soundoff", true);
		mask=pref.getBoolean("maskoff", true);
		
		// Without this the engine receives no onTouchEvent calls, so touch never becomes 1.
		setTouchEventsEnabled(true);

	}


	
	/**
	 * Decodes a resource at the size from getScaleDimension: a bounds-only pass reads its width
	 * and height, then a full decode is scaled to that size.
	 */
	public Bitmap decodeSampledBitmapFromResource(Resources res, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
	    // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
	    options.inJustDecodeBounds = true;
	    
		BitmapFactory.decodeResource(res, resId, options);
		int height = options.outHeight;
		int width = options.outWidth;
		float scaleTo = getScaleDimension(options, width, height);
		int reqWidth = (int) (width * scaleTo);
		int reqHeight = (int) (height * scaleTo);
	    
	    BitmapFactory.Options options2 = new BitmapFactory.Options();
	    options2.inDither = false;
	    options2.inPurgeable = true;
	    options2.inInputShareable = true;
	    Bitmap roughBitmap = BitmapFactory.decodeResource(res, resId, options2);
	    // Retry scaling until enough memory is available
	    while (true) {
		try {
		    return Bitmap.createScaledBitmap(roughBitmap, reqWidth, reqHeight, false);
		} catch (OutOfMemoryError e) {
		    try {
			// Waits 500 ms between attempts; the loop has no limit, so the call blocks until a
			// scale succeeds.
			Thread.sleep(500);
		    } catch (InterruptedException e1) {
			e.printStackTrace();
		    }
		}
	    }
	}

	/**
	 * Starts from screen width over image height, then raises the factor so the scaled width is at
	 * least twice the screen width. Example: screen width 1080 and a 1000x2000 image give
	 * 1080/2000 = 0.54, a width of 540 below 2160, so the factor becomes 2160/1000 = 2.16 and the
	 * result is 2160x4320.
	 */
	private float getScaleDimension(BitmapFactory.Options options, int pw, int ph) {
	    float scaleTo = (float) canvasDisplayWidth / ph;
	    Log.i("IL", pw + " " + ph + " " + scaleTo);
	    if(pw * scaleTo < canvasDisplayWidth * 2) {
		scaleTo = (float) (canvasDisplayWidth * 2)/ pw;
	    }
	    return scaleTo;
	}
	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		 
		// Hiding the wallpaper frees the shared player; the next touch sound creates a new one.
		if(!visible&& mp != null)
		{
		 
		mp.release();
		mp = null;
		}
	       }


	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
	    System.out.println("Engine: onSurfaceDestroyed");
	    // Removing queued frames stops the draw loop, since each frame only posts the next after a
	    // successful unlock.
	    wallpaperHandler.removeMessages(DRAW_WALLPAPER);
	    if (currentBackgroundBitmap != null) {
		currentBackgroundBitmap.recycle();
		currentBackgroundBitmap = null;
	    }
	    super.onSurfaceDestroyed(holder);
	}

	@Override
	public void onDestroy() {
	    System.out.println("Engine: onDestroy");
	    wallpaperHandler.removeMessages(DRAW_WALLPAPER);
  	    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Photo_Electric_Screen_Live_Wallpaper.this);
  	    pref.unregisterOnSharedPreferenceChangeListener(this);
	    super.onDestroy();
	}
	
	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		System.gc();
	    // Stores the short side as width and the long side as height whatever the orientation, so
	    // a 1920x1080 surface gives width 1080 and height 1920.
	    if(width < height) {
	    	canvasDisplayHeight = height;
	    	canvasDisplayWidth = width;
	    } else {
	    	canvasDisplayHeight = width;
	    	canvasDisplayWidth = height;
	    }
		// loadBgBitmap sizes the image from canvasWidth and canvasHeight, so they take the new
		// surface size first.
		canvasWidth = width;
		canvasHeight = height;
		// changeBgImagePref itself calls loadBgBitmap, so this path decodes the chosen image twice
		// at the new size.
		changeBgImagePref(bgImagePath);
		loadBgBitmap();

	}
	
	
	
	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
	    super.onSurfaceCreated(holder);
	    System.out.println("Engine: onSurfaceCreate");
	    // onSurfaceDestroyed recycled the background, so a surface created again loads it again.
	    if (currentBackgroundBitmap == null)
		currentBackgroundBitmap = decodeSampledBitmapFromResource(getResources(), R.drawable.blank);
	    // The canvas is locked only to read the real surface size; an exception there, including a
	    // null canvas, is swallowed, and with canvas null no first frame is posted.
	    Canvas canvas = null;
	    try {
		canvas = holder.lockCanvas();
		canvasHeight = canvas.getHeight();
		canvasWidth = canvas.getWidth();
		System.out.println("Width = " + canvasWidth + ", Height = " + canvasHeight);
				changeBgImagePref(bgImagePath);
				loadBgBitmap();
	    } catch (Exception e) {
	    } finally {
		if (canvas != null) {
		    try {
			holder.unlockCanvasAndPost(canvas);
			// Posts the first frame, which starts the drawPaper loop.
			wallpaperHandler.sendEmptyMessage(DRAW_WALLPAPER);
		    } catch (IllegalArgumentException e) {
			e.printStackTrace();
		    }
		}
	    }
	}


	
	
	/**
	 * Draws one frame in layers: black, background, optional mask, the animated frame, then the
	 * touch frame, advancing each index, and starts the touch sound. Any exception is swallowed,
	 * and the next frame is posted only after a canvas was locked and unlocked, so a null lock
	 * ends the loop.
	 */
	private void drawPaper() {
		// count runs 0 to 9999: it starts at -1 from onCreate, the first frame makes it 0, and
		// reaching 10000 resets it.
		count++;
		if(count>=10000)
			count=0;
	    SurfaceHolder holder = getSurfaceHolder();
	    Canvas canvas = null;
	    
	    try {
		System.out.println("hhhhhhhh"+canvasHeight+"wwwwwwww"+canvasWidth);
	    	holder = getSurfaceHolder();
		canvas = holder.lockCanvas();
		canvas.drawRGB(0, 0, 0);
		     drawBackground(canvas);
		     if(mask)
		     canvas.drawBitmap(blank, 0, 0, maskPaint);
		     
		 BitmapFactory.Options options=new BitmapFactory.Options();
		 options.inPurgeable=true; 
		Resources res = getResources();
		    // "0" shows the pre-coloured frames; every other value tints the shared myImageList
		    // frames.
		    if(selectwave.equals("0"))
		    {		
			colorBackground = BitmapFactory.decodeResource(res, colorImageList[colorNumber], options);
			// Each frame is decoded and stretched to the full canvas, so it takes the surface's
			// aspect ratio.
			colorBackground = Bitmap.createScaledBitmap(colorBackground, canvasWidth, canvasHeight,true);
			canvas.drawBitmap(colorBackground, 0, 0, paint);
			
			colorNumber++;
			if(colorImageList.length <= colorNumber) {
				colorNumber = 0;
				
			    }
		    }
		    else if(selectwave.equals("1"))
		    {
	    
			// LightingColorFilter multiplies each channel by this colour and adds 0; white leaves
			// the frame unchanged, and the other branches tint it.
			ColorFilter filter = new LightingColorFilter(Color.parseColor("#FFFFFF"), 0); 
			
			p.setColorFilter(filter);
			backgroundImage = BitmapFactory.decodeResource(res, myImageList[bgNumber], options);
			backgroundImage = Bitmap.createScaledBitmap(backgroundImage, canvasWidth, canvasHeight,true);
			canvas.drawBitmap(backgroundImage, 0, 0, p);
			
			bgNumber++;
			if(myImageList.length <= bgNumber) {
				bgNumber = 0;
				
			    }
		    
		    
		    }
		    else if(selectwave.equals("2"))
		    {
		    	// Same steps as the branch above with another multiply colour; bgNumber is shared
		    	// by all tint branches, so switching colours continues from the same frame.
		    	ColorFilter filter = new LightingColorFilter(Color.parseColor("#ffff00"), 0); 
				
				p.setColorFilter(filter);
			backgroundImage = BitmapFactory.decodeResource(res, myImageList[bgNumber], options);
			backgroundImage = Bitmap.createScaledBitmap(backgroundImage,canvasWidth, canvasHeight,true);
			canvas.drawBitmap(backgroundImage, 0, 0, p);
			
			bgNumber++;
			if(myImageList.length <= bgNumber) {
				bgNumber = 0;
				
			    }
		    
		    
		    }
		    else if(selectwave.equals("3"))
		    {
		    	ColorFilter filter = new LightingColorFilter(Color.parseColor("#ff0000"), 0); 
				
				p.setColorFilter(filter);
			 backgroundImage = BitmapFactory.decodeResource(res, myImageList[bgNumber], options);
			backgroundImage = Bitmap.createScaledBitmap(backgroundImage,canvasWidth, canvasHeight,true);
			canvas.drawBitmap(backgroundImage, 0, 0, p);
			
			bgNumber++;
			if(myImageList.length <= bgNumber) {
				bgNumber = 0;
				
			    }
			
		    }
	     else if(selectwave.equals("4"))
		    {
		    	ColorFilter filter = new LightingColorFilter(Color.parseColor("#00cd00"), 0); 
				
				p.setColorFilter(filter);
				 backgroundImage = BitmapFactory.decodeResource(res, myImageList[bgNumber], options);
				backgroundImage = Bitmap.createScaledBitmap(backgroundImage,canvasWidth, canvasHeight,true);
				canvas.drawBitmap(backgroundImage, 0, 0, p);
				
				bgNumber++;
				if(myImageList.length <= bgNumber) {
					bgNumber = 0;
					
				    }

		    }
		    else if(selectwave.equals("5"))
		    {
		    	ColorFilter filter = new LightingColorFilter(Color.parseColor("#1874cd"), 0); 
				
				p.setColorFilter(filter);
				 backgroundImage = BitmapFactory.decodeResource(res, myImageList[bgNumber], options);
				backgroundImage = Bitmap.createScaledBitmap(backgroundImage,canvasWidth, canvasHeight,true);
				canvas.drawBitmap(backgroundImage, 0, 0, p);
				
				bgNumber++;
				if(myImageList.length <= bgNumber) {
					bgNumber = 0;
					
				    }

		    }
		    else if(selectwave.equals("6"))
		    {
		    	ColorFilter filter = new LightingColorFilter(Color.parseColor("#ff1493"), 0); 
				
				p.setColorFilter(filter);
				 backgroundImage = BitmapFactory.decodeResource(res, myImageList[bgNumber], options);
				backgroundImage = Bitmap.createScaledBitmap(backgroundImage,canvasWidth, canvasHeight,true);
				canvas.drawBitmap(backgroundImage, 0, 0, p);
				
				bgNumber++;
				if(myImageList.length <= bgNumber) {
					bgNumber = 0;
					
				    }

		    }
		    else if(selectwave.equals("7"))
		    {
		    	ColorFilter filter = new LightingColorFilter(Color.parseColor("#d02090"), 0); 
				
				p.setColorFilter(filter);
				 backgroundImage = BitmapFactory.decodeResource(res, myImageList[bgNumber], options);
				backgroundImage = Bitmap.createScaledBitmap(backgroundImage,canvasWidth, canvasHeight,true);
				canvas.drawBitmap(backgroundImage, 0, 0, p);
				
				bgNumber++;
				if(myImageList.length <= bgNumber) {
					bgNumber = 0;
					
				    }

		    }
		       else if(selectwave.equals("8"))
		    {
		    	ColorFilter filter = new LightingColorFilter(Color.parseColor("#00f5ff"), 0); 
				
				p.setColorFilter(filter);
				 backgroundImage = BitmapFactory.decodeResource(res, myImageList[bgNumber], options);
				backgroundImage = Bitmap.createScaledBitmap(backgroundImage,canvasWidth, canvasHeight,true);
				canvas.drawBitmap(backgroundImage, 0, 0, p);
				
				bgNumber++;
				if(myImageList.length <= bgNumber) {
					bgNumber = 0;
					
				    }

		    }
		    else
		    {
		    	// Any value other than "0" to "8" lands here.
		    	ColorFilter filter = new LightingColorFilter(Color.parseColor("#63b8ff"), 0); 
				
				p.setColorFilter(filter);
				 backgroundImage = BitmapFactory.decodeResource(res, myImageList[bgNumber], options);
				backgroundImage = Bitmap.createScaledBitmap(backgroundImage,canvasWidth, canvasHeight,true);
				canvas.drawBitmap(backgroundImage, 0, 0, p);
				
				bgNumber++;
				if(myImageList.length <= bgNumber) {
					bgNumber = 0;
					
				    }

		    }
		
		// A touch plays the touchImageList frames once, centred on the last onDown point. When the
		// index wraps, touch returns to 0 and the effect stops.
		if(touchEffectOn&&touch==1)
		{
		touchBackground = BitmapFactory.decodeResource(res, touchImageList[touchNumber], options);
		   // Square sizes come from the canvas height: for a height of 1920, "0" gives 0.35x or
		   // 672 px, "1" gives 0.8x or 1536 px, and anything else height/0.35, about 2.86x or 5485
		   // px.
		   if(selectsize.equals("0"))
			touchBackground = Bitmap.createScaledBitmap(touchBackground, (int)(canvasHeight*0.35), (int)(canvasHeight*0.35),true);
		    else if(selectsize.equals("1"))
		    	touchBackground = Bitmap.createScaledBitmap(touchBackground, (int)(canvasHeight*0.8), (int)(canvasHeight*0.8),true);
		    else
		    	touchBackground = Bitmap.createScaledBitmap(touchBackground, (int)(canvasHeight/0.35), (int)(canvasHeight/0.35),true);
		    	
		// Subtracting half the size centres the frame on the touch point.
		canvas.drawBitmap(touchBackground, touchX-touchBackground.getWidth()/2, touchY-touchBackground.getHeight()/2, paint);

		touchNumber++;
		
		if (touchImageList.length <= touchNumber)
		{	touchNumber = 0;
		touch = 0;
		
		}
		}
		// Runs after the effect step, so the frame that wraps touch to 0 plays no sound; while
		// touch stays 1, each frame releases the player and starts the sound again.
		if(touchSoundOn&&touch==1){
			// Builds a resource URI for the raw touch sound from the package name and resource id.
			Uri uri = Uri.parse("android.resource://"+getApplicationContext().getPackageName()+"/"+R.raw.touch);
		if (mp != null)
			mp.release();
		// STREAM_MUSIC makes the sound follow the media volume.
		mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		
		
		try {
			mp.setDataSource(getApplicationContext(),uri);
		} catch (IllegalArgumentException e) {
		}  catch (IOException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
		} catch (IllegalStateException e) {
		}
		
		// prepare() blocks until the player is ready, so start() can follow directly.
		try {
			mp.prepare();
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
		mp.start();
		
			// Without the effect nothing else ends the touch, so the sound plays once.
			if(!touchEffectOn) {
			touch = 0;
			
			}
		
		}
	
	    } catch (Exception e) {
	    } finally {
		if (canvas != null) {
		    try {
			holder.unlockCanvasAndPost(canvas);
			// The delay counts from the end of this frame, so the real period is interval plus the
			// drawing time.
			wallpaperHandler.sendEmptyMessageDelayed(DRAW_WALLPAPER, interval);
		    } catch (IllegalArgumentException e) {
			e.printStackTrace();
				
		    }
		}
	    }
	}
	
	
	
	/**
	 * Fills the canvas with the user's image when one is loaded, otherwise with
	 * currentBackgroundBitmap stretched to the canvas size.
	 */
	private void drawBackground(Canvas c) {

	    currentBackgroundBitmap = Bitmap.createScaledBitmap(currentBackgroundBitmap, canvasWidth, canvasHeight, true);
	    	
	    // A path whose decode failed, or that was set before a size was known, is retried here on
	    // every frame until a bitmap loads.
	    if(mBgImageString != null && mBgBitmap == null) {
	    	loadBgBitmap();
	    }
	    if(mBgBitmap != null) {
	    	c.drawBitmap(mBgBitmap, mXOffPix, mYOffPix, backgroundPaint);
	    	paint.setAlpha(255);
	    } else {
	    	c.save();
	    	c.drawBitmap(currentBackgroundBitmap, 0, 0, backgroundPaint);
	    	c.restore();
	    }
	}
	/**
	 * Recomputes the pixel offsets from the stored fractions; since loadBgBitmap scales the image
	 * to the canvas size, the spare width and height are 0, and so are the offsets, unless the
	 * canvas size changed after loading.
	 */
	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
		int yPixelOffset) {
	    if(mBgBitmap != null) {	    
	    	mXOffPix = (int) (mXOff * (canvasWidth - mBgBitmap.getWidth()));
	    	mYOffPix = (int) (mYOff * (canvasHeight - mBgBitmap.getHeight()));
	    }
	    super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
	    System.out.println("xPixelOffset: " + xPixelOffset + ", yPixelOffset: " + yPixelOffset);
	    bgX = xPixelOffset;
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
	    super.onTouchEvent(event);
	    detector.onTouchEvent(event); 

	    // Every event, whether down, move or up, sets touch to 1; touchNumber is not reset, so a
	    // touch during a running effect continues from the current frame.
	    touch = 1;

	}

	@Override
	public boolean onDown(MotionEvent e) {
	    touchX = e.getX();
	    touchY = e.getY();
	    return true;
	}

	public void handleScroll(float x, float y) { }

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
	    return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	    handleScroll(distanceX, distanceY);
	    return true;
	}

	@Override
	public void onLongPress(MotionEvent e) { }

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	    return false;
	}
@Override
public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
	String key) {

	 // Updates only the field for the changed key, which the next frame reads; a new image path is
	 // reloaded at once at the current canvas size.
	 if (key.equals("ewcolor"))
		selectwave = sharedPreferences.getString(key, "0");
	else if (key.equals("touchsize"))
	    selectsize = sharedPreferences.getString(key, "0");
	else if (key.equals("bgImagePref")) {
		bgImagePath = sharedPreferences.getString("bgImagePref", null);
		changeBgImagePref(bgImagePath);
	}
	else if (key.equals("ewonoff"))
    	touchEffectOn = sharedPreferences.getBoolean(key, true);
	else if (key.equals("soundoff"))
    	touchSoundOn = sharedPreferences.getBoolean(key, true);
	else if (key.equals("maskoff"))
    	mask = sharedPreferences.getBoolean(key, true);
	}
	/**
	 * loadBgBitmap replaces mBgBitmap only when a decode succeeds, so a null path or a failed
	 * decode keeps the previous image on screen.
	 */
	private void changeBgImagePref(String value) {
		mBgImageString = value;
		loadBgBitmap();
	}
	
	private void loadBgBitmap() {
		if(mBgImageString != null) {
			// Passes the context, the path and the larger canvas side; a null result leaves
			// mBgBitmap unchanged.
			Bitmap bmp = GalleryImage.imageFilePathToBitmap(getApplicationContext(), mBgImageString, Math.max(canvasWidth, canvasHeight));
			if(bmp != null) {
				mBgBitmap = scaleBgBitmap(bmp);
			}
			if(mBgBitmap != null) {
				mXOffPix = (int) (mXOff * (canvasWidth - mBgBitmap.getWidth()));
				mYOffPix = (int) (mYOff * (canvasHeight - mBgBitmap.getHeight()));
			}
		}
	}
	/**
	 * Stretches to exactly the canvas size without filtering, so the aspect ratio follows the
	 * canvas rather than the image.
	 */
	private Bitmap scaleBgBitmap(Bitmap b) {
		return Bitmap.createScaledBitmap(b, canvasWidth, canvasHeight, false);
	}



	
  
    }

}
