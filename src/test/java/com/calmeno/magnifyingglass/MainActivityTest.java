/*
 * Drives MainActivity through Robolectric's lifecycle and checks what each control does to the
 * camera, the views and the saved preferences. Each test builds an activity with start(). The
 * helpers then read views by id and read the activity's private mCamera by reflection. Before
 * every test, shadow camera 0 gets a max zoom of 30, which the slider range and zoom-step checks
 * depend on. Preferences survive a second start() within one test, which is how the first-run and
 * mode tests see a relaunch.
 */
package com.calmeno.magnifyingglass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs MainActivity in Robolectric, whose shadow camera 0 is the device, with a max zoom of 30.
 */
@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void giveCameraZoomRange() {
		Camera camera = Camera.open(0);
		Camera.Parameters params = camera.getParameters();
		// Camera.Parameters.getMaxZoom reads this key, so the slider's range of 30 and the
		// plus/minus step of 30 / 5 = 6 both come from it.
		params.set("max-zoom", 30);
		camera.setParameters(params);
		camera.release();
	}

	private void start() {
		// setup runs create, start, postCreate, resume and visible, so the preview and the
		// first-run dialog already exist when it returns.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private Camera camera() {
		// Reads the field by name on every call, so after a pause and resume it returns whatever
		// camera the activity then holds.
		return ReflectionHelpers.getField(activity, "mCamera");
	}

	private SeekBar slider() {
		return (SeekBar) activity.findViewById(R.id.slider);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private ViewGroup previewLayout() {
		return (ViewGroup) activity.findViewById(R.id.cameraPreviewLayout);
	}

	@Test
	public void launchWiresViewsShowsBannerAndKeepsScreenOnAtFullBrightness() {
		start();
		for (int id : new int[] { R.id.plusBtn, R.id.minusBtn, R.id.flashRelative, R.id.switchRelative, R.id.autofocusRelative }) {
			assertTrue(activity.findViewById(id).hasOnClickListeners());
		}
		ViewGroup banner = (ViewGroup) activity.findViewById(R.id.adBanner);
		assertEquals(1, banner.getChildCount());
		// The child is the stub AdView, which loads nothing, so only its presence and type are
		// checked.
		assertTrue(banner.getChildAt(0) instanceof com.google.ads.AdView);
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// 1.0 is the maximum window brightness; a negative value would leave the user's own
		// setting in charge.
		assertEquals(1.0f, lp.screenBrightness, 0f);
		assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void firstRunDialogShowsOnceAndItsControlsAct() {
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		// Negative only dismisses. The later clicks still reach the dismissed dialog's handlers,
		// so one dialog covers all four actions.
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		dialog.findViewById(R.id.websiteText).performClick();
		assertEquals("http://app-studio.example/", shadowOf(activity).getNextStartedActivity().getDataString());
		press(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("http://app-studio.example/support/", shadowOf(activity).getNextStartedActivity().getDataString());
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		// Only the scheme is checked, so the rest of the store link may change without failing
		// here.
		assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());

		// The relaunch reads the saved first-run state and builds no new dialog, so the latest
		// dialog is still the first one.
		start();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	private void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Button clicks post their work to the main looper, so it is drained before checking
		// isShowing or started intents.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void resumeAddsOnePreviewThatRunsTheCameraWhileItsSurfaceLives() {
		start();
		assertEquals(1, previewLayout().getChildCount());
		CameraPreview preview = (CameraPreview) previewLayout().getChildAt(0);
		assertEquals(30, slider().getMax());
		assertEquals(90, shadowOf(camera()).getDisplayOrientation());
		SurfaceHolder holder = preview.getHolder();
		// Robolectric makes no real surface, so the holder's callbacks, including the preview's
		// own, are fired by hand.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		assertTrue(shadowOf(camera()).isPreviewing());
		assertSame(holder, shadowOf(camera()).getPreviewDisplay());
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		assertFalse(shadowOf(camera()).isPreviewing());
		assertTrue(shadowOf(camera()).isReleased());

		// Pause must take the preview out, and resume must add exactly one, so repeated resumes
		// never stack previews.
		controller.pause();
		assertEquals(0, previewLayout().getChildCount());
		controller.resume();
		assertEquals(1, previewLayout().getChildCount());
	}

	@Test
	public void sliderZoomsTheCameraAndSavesTheLevel() {
		start();
		// setProgress fires the slider's listener, which both zooms the camera and stores the
		// level under zoom_level.
		slider().setProgress(12);
		assertEquals(12, camera().getParameters().getZoom());
		assertEquals(12, prefs().getInt("zoom_level", -1));

		controller.pause();
		// A camera that is opened again starts at zoom 0.
		camera().getParameters().setZoom(0);
		// With the camera's zoom back at 0, the 12 expected below can only come from the saved
		// preference.
		controller.resume();
		assertEquals(12, slider().getProgress());
		assertEquals(12, camera().getParameters().getZoom());
		assertEquals(12, prefs().getInt("zoom_level", -1));
	}

	@Test
	public void sliderWithoutCameraChangesNothing() {
		// Only create runs, so no camera is open, and the slider's listener must skip both the
		// zoom and the save.
		activity = Robolectric.buildActivity(MainActivity.class).create().get();
		slider().setProgress(12);
		assertFalse(prefs().contains("zoom_level"));
	}

	@Test
	public void plusAndMinusStepByAFifthOfMaxWithinRange() {
		start();
		// With a step of 30 / 5 = 6: minus at 0 stays at 0, one plus gives 6, and five more would
		// reach 36 but stop at 30. Minus from 30 then gives 24.
		click(R.id.minusBtn);
		assertEquals(0, slider().getProgress());
		click(R.id.plusBtn);
		assertEquals(6, slider().getProgress());
		assertEquals(6, camera().getParameters().getZoom());
		for (int i = 0; i < 5; i++) {
			click(R.id.plusBtn);
		}
		assertEquals(30, slider().getProgress());
		click(R.id.minusBtn);
		assertEquals(24, slider().getProgress());
	}

	@Test
	public void lightTurnsTorchOnThenOffAndPauseWithLightOnRemovesPreview() {
		start();
		click(R.id.flashRelative);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		click(R.id.flashRelative);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
		click(R.id.flashRelative);
		// The torch is left on here, and pause must still remove the preview.
		controller.pause();
		assertEquals(0, previewLayout().getChildCount());
	}

	@Test
	public void autofocusAsksTheCameraToFocus() {
		start();
		click(R.id.autofocusRelative);
		assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
	}

	/** A camera that is missing or in use by another app. */
	@Implements(Camera.class)
	public static class BusyCameraShadow extends ShadowCamera {
		/**
		 * Every open throws, so the activity must catch this and carry on without a camera.
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCameraShadow.class)
	public void lightAndAutofocusWithoutCameraDoNothing() {
		start();
		// Without a camera no preview is added, and the clicks below must return without throwing.
		assertEquals(0, previewLayout().getChildCount());
		click(R.id.flashRelative);
		click(R.id.autofocusRelative);
	}

	@Test
	public void switchTogglesGlassAndKeepsTheModeOnNextStart() {
		start();
		ImageView glass = (ImageView) activity.findViewById(R.id.glass);
		assertEquals(View.INVISIBLE, glass.getVisibility());
		click(R.id.switchRelative);
		assertEquals(View.VISIBLE, glass.getVisibility());
		assertEquals(R.drawable.full_screen_switch, switchIcon());

		// The new activity reads the saved mode, so the glass starts visible, and the next click
		// hides it and restores the magnifier icon.
		start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.glass).getVisibility());
		assertEquals(R.drawable.full_screen_switch, switchIcon());
		click(R.id.switchRelative);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.glass).getVisibility());
		assertEquals(R.drawable.magnifier_switch, switchIcon());
	}

	private int switchIcon() {
		// getCreatedFromResId gives the resource id the drawable was loaded from, which is how the
		// icon is identified.
		return shadowOf(((ImageView) activity.findViewById(R.id.fullswitchImg)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void optionsMenuOpensMoreAppsAndSharesTheGooglePlayLink() {
		start();
		assertNotNull(activity.getActionBar());
		// RoboMenu lets onCreateOptionsMenu inflate real items that can be found by id and passed
		// to onOptionsItemSelected.
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		activity.onOptionsItemSelected(menu.findItem(R.id.moreapps));
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=pub:\"Example Studio\"", market.getDataString());
		activity.onOptionsItemSelected(menu.findItem(R.id.share));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual SEND intent in EXTRA_INTENT, so the shared text is read
		// from there.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(IConstants.GOOGLE_SHAREURL, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void everyConstantInRNamesAPackagedResourceOfItsTypeAndName() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// Walks every nested class of R and requires each constant to resolve to a resource of
		// that type and name; an id with no resource makes getResourceTypeName throw.
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int id = field.getInt(null);
				assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
				assertEquals(field.getName(), res.getResourceEntryName(id));
			}
		}
	}
}
