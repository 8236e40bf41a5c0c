/*
 * Runs a full-screen camera magnifier with flash, autofocus, zoom and a switchable glass overlay.
 * onCreate loads the layout, opens the default shared preferences, records the display size, wires
 * the click and seek-bar listeners, forces full brightness and may show a one-time dialog. Each
 * onResume opens the camera through CameraPreview, adds the preview to the frame and restores zoom
 * and overlay mode from the preferences; onPause removes the preview and clears mPreview. The plus
 * and minus buttons only move the seek bar, and its listener is the one place zoom reaches the
 * preview and the "zoom_level" preference.
 */
package com.calmeno.magnifyingglass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Suppresses warnings for the deprecated Camera API, Display getters and AlertDialog button
 * setters used below.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements View.OnClickListener {
	private FrameLayout cameraPreviewLayout;
	private RelativeLayout addBanner=null;
	private ImageView plusImg,minusImg;
	
	/**
	 * Null between onPause and a successful onResume; the flash and focus branches of onClick
	 * check this before using it.
	 */
	private CameraPreview mPreview;
	private boolean isFlashOn = false;
	private ImageView  switchImg,glassImg;
	private RelativeLayout flashRelative,autofocusRelative,swithchRelative;
	private com.google.ads.AdView adView;
	private SeekBar mSeekBar = null;
	private int mCurrentZoom = 0;
	private SharedPreferences prefs;
	private Camera mCamera;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Persists three keys: "zoom_level" (int), "ISGLASS" (overlay mode) and "ISSHOWN"
		// (one-time dialog).
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		initializeSize();
		initialize();
		openDialog();
	}

	/**
	 * Stores the display size in the static fields w and h, so they can be read without an
	 * activity instance.
	 */
	@SuppressLint("NewApi") private void initializeSize(){
		WindowManager window=getWindowManager();
			// Newer platforms fill a Point; older ones fall back to the deprecated getWidth and
			// getHeight.
			if(Build.VERSION.SDK_INT>=11){
				Point size=new Point();
				window.getDefaultDisplay().getSize(size);
				w=size.x;
				h=size.y;
			}else{
				Display display=window.getDefaultDisplay();
				w=display.getWidth();
				h=display.getHeight();
			}
	}
	
	private void initialize() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//turn off the screen saver
		addBanner=(RelativeLayout)findViewById(R.id.adBanner);
		showAdvertisement();
		flashRelative=(RelativeLayout)findViewById(R.id.flashRelative);
		switchImg=(ImageView)findViewById(R.id.fullswitchImg);
		swithchRelative=(RelativeLayout)findViewById(R.id.switchRelative);
		autofocusRelative=(RelativeLayout)findViewById(R.id.autofocusRelative);
		plusImg=(ImageView)findViewById(R.id.plusBtn);
		minusImg=(ImageView)findViewById(R.id.minusBtn);
		glassImg=(ImageView)findViewById(R.id.glass);
		plusImg.setOnClickListener(this);
		minusImg.setOnClickListener(this);
		swithchRelative.setOnClickListener(this);
		autofocusRelative.setOnClickListener(this);
		flashRelative.setOnClickListener(this);
		cameraPreviewLayout = (FrameLayout) findViewById(R.id.cameraPreviewLayout);
		mSeekBar = (SeekBar) findViewById(R.id.slider);
		// setProgress also fires onProgressChanged, so the button and resume paths reach the
		// preview through this listener too.
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// If mPreview is null, setZoom throws and the catch skips the next two lines, so
				// neither mCurrentZoom nor the stored level changes.
				try {
					mPreview.setZoom(progress);
					mCurrentZoom  = progress;
					prefs.edit().putInt("zoom_level", progress).commit();
				} catch (Exception e) {
				}
			}
		});
		try {
			// The float overload sets 1.0, full brightness; if it throws, the int overload stores
			// 255 in the same float field.
			setScreenBrightness(1.0f);
		} catch (Exception e) {
			setScreenBrightness(255);
		}
	}
	
	/**
	 * incr is one fifth of the camera's maximum zoom: with a maximum of 30, each button press
	 * moves 6, stepping 0, 6, …, 30; with a maximum below 5 it is 0 and the buttons do nothing.
	 */
	int maxZoomLevel;
	private int incr = 0;
	/**
	 * startCameraPreview must run first so mCamera is set; if opening failed, getParameters throws
	 * and onResume's catch ends the restore.
	 */
	private void loadResumeThings() {
		startCameraPreview();
		maxZoomLevel = mCamera.getParameters().getMaxZoom();
	    incr = maxZoomLevel / 5;
		// Raising the maximum before setProgress keeps the restored value from being capped at the
		// seek bar's previous maximum.
		mSeekBar.setMax(maxZoomLevel);
		// The clamp only affects the default, because a stored "zoom_level" replaces the result
		// whenever one exists.
		mCurrentZoom = Math.min(mCamera.getParameters().getMaxZoom(), mCurrentZoom);
		mCurrentZoom = prefs.getInt("zoom_level", mCurrentZoom);
		mPreview.setZoom(mCurrentZoom);
		mSeekBar.setProgress(mCurrentZoom);
		// Default false means full-screen mode: the overlay is hidden and the icon offers the
		// magnifier.
		if(prefs.getBoolean("ISGLASS", false)){
			switchImg.setImageResource(R.drawable.full_screen_switch);
			glassImg.setVisibility(View.VISIBLE);
		}else{
			switchImg.setImageResource(R.drawable.magnifier_switch);
			glassImg.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setScreenBrightness(int brightness) {
		Window mywindow = getWindow();
		WindowManager.LayoutParams lp = mywindow.getAttributes();
		// The int is widened to float, so 255 becomes 255.0f.
		lp.screenBrightness = brightness;
		// Added to the window's flags, so FLAG_KEEP_SCREEN_ON stays set.
		lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		mywindow.setAttributes(lp);
	}

	private void setScreenBrightness(float brightness) {
		Window mywindow = getWindow();
		WindowManager.LayoutParams lp = mywindow.getAttributes();
		lp.screenBrightness = brightness;
		lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		mywindow.setAttributes(lp);
	}

	private void turnOn() {
		mPreview.lightOn();
	}

	private void turnOff() {
		mPreview.lightOff();
	}
	
	/**
	 * Written only by initializeSize; static, so shared by every instance.
	 */
	static int w;
	static int h;
	
	@Override
	protected void onPause() {
		super.onPause();
		if(isFlashOn){
			isFlashOn=false;
		}
		// Dropping the view and the reference makes the flash and focus taps no-ops until onResume
		// builds a new preview.
		cameraPreviewLayout.removeAllViews();
		mPreview=null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the flag so the first flash tap after resuming calls turnOn.
		isFlashOn=false;
		// Any failure in opening the camera or reading its parameters is swallowed, leaving the
		// activity open without a working preview.
		try{
			loadResumeThings();
		}catch(Exception e){
		}
	}

	private void startCameraPreview() {
		cameraPreviewLayout.setVisibility(View.VISIBLE);
		try {
			mCamera = CameraPreview.getCameraInstance();
			// Rotates the preview output by 90 degrees before the preview view is built and added.
			mCamera.setDisplayOrientation(90);
			mPreview = new CameraPreview(MainActivity.this, mCamera);
			cameraPreviewLayout.addView(mPreview);
		} catch (Exception e) {
		}
	}
	
	private void showAdvertisement(){
		addBanner=(RelativeLayout)findViewById(R.id.adBanner);
		// Builds a smart-size banner from the publisher id string resource; the container is
		// emptied first so a repeated call does not stack banners.
		adView = new com.google.ads.AdView(this, com.google.ads.AdSize.SMART_BANNER,getString(R.string.admobpublisherID));
		addBanner.removeAllViews();
		addBanner.addView(adView);
        adView.loadAd(new com.google.ads.AdRequest());		
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in initialize; isFlashOn tracks the
		// light so each tap alternates lightOn and lightOff.
		if(v==flashRelative && mPreview!=null){
			if(isFlashOn){
				isFlashOn=false;
				turnOff();
			}else{
				isFlashOn=true;
				turnOn();
			}
		}else if(v==autofocusRelative && mPreview!=null){
			mPreview.setAutoFocus();
			mPreview.setAutoFocus();
			mPreview.setAutoFocus();
			mPreview.setAutoFocus();
		}else if(v==plusImg){
			// plus
			if (mCurrentZoom + incr <= maxZoomLevel) {
				mCurrentZoom += incr;
				mSeekBar.setProgress(mCurrentZoom);
			} 
		} else if (v == minusImg) {
			// minus
			if (mCurrentZoom - incr >= 0) {
				mCurrentZoom -= incr;
				mSeekBar.setProgress(mCurrentZoom);
			} 
		}
		else if(v==swithchRelative){
			// Flips "ISGLASS" and applies the same icon and overlay mapping that loadResumeThings
			// restores; commit writes synchronously.
			if(prefs.getBoolean("ISGLASS", false)){
				prefs.edit().putBoolean("ISGLASS", false).commit();
				switchImg.setImageResource(R.drawable.magnifier_switch);
				glassImg.setVisibility(View.INVISIBLE);
			}else{
				prefs.edit().putBoolean("ISGLASS", true).commit();
				switchImg.setImageResource(R.drawable.full_screen_switch);
				glassImg.setVisibility(View.VISIBLE);
			}	
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(R.menu.common_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids not handled here go to the superclass, whose answer is returned.
		boolean result=true;
		switch(item.getItemId()){
			case R.id.moreapps:
				showMoreApps();
				break;
			case R.id.share:
				shareWithFriends();
				break;
			default:
				result=super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
		
	private void shareWithFriends(){
		try{
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			// Shares the store link as plain text through the system chooser; any failure to start
			// it is swallowed.
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, IConstants.GOOGLE_SHAREURL);
			startActivity(Intent.createChooser(sendIntent, "Share with your friends!"));
		}catch(Exception e){	
		}	
	}
	
	private void showMoreApps(){
		try{
			// Opens a market: search for the publisher; if no app handles that scheme,
			// startActivity throws and the catch ignores it.
			Intent intent1=new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:\"Example Studio\""));
			startActivity(intent1);
		}catch(Exception e){
		}	
	}
	
	private void openDialog(){
		// The dialog appears only while "ISSHOWN" is unset.
		boolean isShown=prefs.getBoolean("ISSHOWN", false);
		if(!isShown){
			LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE);
			View view=inflater.inflate(R.layout.ratedialogtext, null);			
			AlertDialog.Builder alertBuilder=new AlertDialog.Builder(this).setView(view);		
			// The flag is stored before the dialog is shown, so leaving the app while it is open
			// still prevents it from appearing again.
			prefs.edit().putBoolean("ISSHOWN", true).commit();
			AlertDialog dialog=alertBuilder.create();
			TextView text=(TextView)view.findViewById(R.id.websiteText);
			text.setTextColor(Color.rgb(23,86,157));
			text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						Intent intent1=new Intent(Intent.ACTION_VIEW,Uri.parse("http://app-studio.example/"));
						startActivity(intent1);
					}catch(Exception e){
					}
				}
			});
			text.setMovementMethod(LinkMovementMethod.getInstance());
			// Not cancelable, so Back or an outside tap cannot close it; the user must press one
			// of the three buttons.
			dialog.setCancelable(false);
			// The deprecated setButton, setButton2 and setButton3 fill the positive, negative and
			// neutral button slots.
			dialog.setButton("More Apps",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					showMoreApps();
				}
			});
            dialog.setButton3("Help", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {             
                    try{
                        Intent intent1=new Intent(Intent.ACTION_VIEW,Uri.parse("http://app-studio.example/support/"));
                        startActivity(intent1);
                    }catch(Exception e){
                    }
                }
            });
			dialog.setButton2("Close",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();	
		}	
	}
}
