package com.brinenia.tocomailforgmail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part of running the app under Robolectric, as Android would: starts the launcher
 * activity the manifest names, runs the main looper with its clock kept to real time, starts each
 * activity the app starts (the one below is paused and stopped), and when an activity finishes,
 * gives its result to the activity that started it for one, takes that one up again and destroys
 * the finished one. Used by the start (Launcher) and by the tests of the start.
 */
public class Host {
	private static final class Screen {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final Screen caller;
		final int requestCode;
		boolean paused;
		boolean stopped;

		Screen(ActivityController<? extends Activity> controller, Intent intent, Screen caller, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.caller = caller;
			this.requestCode = requestCode;
		}
	}

	/**
	 * An intent the app started for a result that none of its activities answers (the gallery, the
	 * phone's contact picker, ...): the device's part, which the test plays with answer().
	 */
	public static final class Outside {
		public final Intent intent;
		public final Activity from;

		Outside(Intent intent, Activity from) {
			this.intent = intent;
			this.from = from;
		}

		/** Gives the activity that asked the result, as the device's screen does when it finishes. */
		public void answer(int resultCode, Intent data) {
			shadowOf(from).receiveResult(intent, resultCode, data);
		}
	}

	/** The intents for a result that went outside the app, in order. */
	public final List<Outside> outside = new ArrayList<Outside>();
	private final List<Screen> mStack = new ArrayList<Screen>();
	/** The class names of the activities started, in order. */
	public final List<String> started = new ArrayList<String>();
	private long mLastTick;

	/** Starts the activity that the manifest names for MAIN/LAUNCHER. */
	public void launch() {
		// bindService creates the app's own service, calls its onBind and hands the binder over,
		// as Android does (Robolectric's RealBoundServices).
		System.setProperty("robolectric.bindRealServices", "true");
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		start(intent, null, -1);
		mLastTick = System.currentTimeMillis();
	}

	/** Starts the activity of the app that answers an intent from another app (a share, a mailto: link). */
	public void launch(Intent intent) {
		start(intent, null, -1);
	}

	private void start(Intent intent, Screen caller, int requestCode) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// an activity of another app (the device's camera, ...) is outside too
		if (info == null || !info.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
			System.out.println("host: no activity for " + intent);
			if (caller != null && requestCode >= 0)
				outside.add(new Outside(intent, caller.controller.get()));
			return;
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// the activity on the screen pauses first, also one that has called finish(): it is stopped
		// and destroyed only after the new one has come up
		for (Screen s : mStack)
			if (!s.paused) {
				s.controller.pause();
				s.paused = true;
			}
		Screen below = top();
		started.add(cls.getName());
		mStack.add(new Screen(Robolectric.buildActivity(cls, intent).setup(), intent, caller, requestCode));
		if (below != null) {
			below.controller.stop();
			below.stopped = true;
		}
	}

	private Screen top() {
		for (int i = mStack.size() - 1; i >= 0; i--)
			if (!mStack.get(i).controller.get().isFinishing())
				return mStack.get(i);
		return null;
	}

	/** The activity on the screen, or null when none is left. */
	public Activity current() {
		Screen s = top();
		return (s == null) ? null : s.controller.get();
	}

	/** Runs the app until the condition holds (true) or the time is up (false). */
	public boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			step();
			Thread.sleep(20);
		}
		return true;
	}

	/** Runs the app for a while. */
	public void run(long millis) throws InterruptedException {
		runUntil(() -> false, millis);
	}

	private void step() {
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - mLastTick));
		mLastTick = now;
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null)
			start(next.intent, top(), next.requestCode);
		for (Screen s : new ArrayList<Screen>(mStack)) {
			if (!s.controller.get().isFinishing())
				continue;
			boolean wasTop = s == mStack.get(mStack.size() - 1);
			mStack.remove(s);
			if (!s.stopped) {
				if (!s.paused)
					s.controller.pause();
				Screen below = top();
				if (wasTop && below != null && below.stopped) {
					below.controller.restart();
					below.stopped = false;
					below.paused = false;
					if (below == s.caller && s.requestCode >= 0) {
						ShadowActivity shadow = shadowOf(s.controller.get());
						shadowOf(below.controller.get()).receiveResult(s.intent, shadow.getResultCode(), shadow.getResultIntent());
					}
					below.controller.resume();
				}
				s.controller.stop();
			}
			s.controller.destroy();
		}
		giveSurfaces();
		drawFrame();
	}

	/**
	 * The display's part for the views (Robolectric draws no frames): each step draws the top
	 * activity's window and the windows the app put over it (menus, overlays), as the screen does,
	 * so that view animations run and call their listeners.
	 */
	private void drawFrame() {
		Activity top = current();
		List<View> below = new ArrayList<View>();
		for (Screen s : mStack)
			if (s.controller.get() != top)
				below.add(s.controller.get().getWindow().getDecorView());
		for (View root : WindowManagerGlobal.getInstance().getWindowViews())
			if (!below.contains(root) && root.getWidth() > 0 && root.getHeight() > 0)
				root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/**
	 * The display's part for SurfaceViews (Robolectric gives them no surface): each one shown on
	 * the top activity gets a surface of its size, drawn into a bitmap (surfaceCreated, then
	 * surfaceChanged), and loses it (surfaceDestroyed) when it is no longer shown there.
	 */
	private void giveSurfaces() {
		Activity top = current();
		for (SurfaceView v : new ArrayList<SurfaceView>(mSurfaces.keySet())) {
			HostSurface s = mSurfaces.get(v);
			if (s.activity != top || !v.isShown()) {
				mSurfaces.remove(v);
				for (SurfaceHolder.Callback c : s.getCallbacks())
					c.surfaceDestroyed(s);
			}
		}
		if (top != null)
			giveSurfaces(top, top.getWindow().getDecorView());
	}

	private void giveSurfaces(Activity activity, View v) {
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				giveSurfaces(activity, ((ViewGroup) v).getChildAt(i));
		if (!(v instanceof SurfaceView) || !v.isShown() || v.getWidth() == 0 || v.getHeight() == 0)
			return;
		HostSurface s = mSurfaces.get(v);
		if (s != null && s.pixels.getWidth() == v.getWidth() && s.pixels.getHeight() == v.getHeight())
			return;
		boolean created = s != null;
		try {
			ShadowSurfaceView shadow = Shadow.extract(v);
			Field f = ShadowSurfaceView.class.getDeclaredField("fakeSurfaceHolder");
			f.setAccessible(true);
			s = new HostSurface(activity, v.getWidth(), v.getHeight(), (ShadowSurfaceView.FakeSurfaceHolder) f.get(shadow));
			f.set(shadow, s);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		mSurfaces.put((SurfaceView) v, s);
		for (SurfaceHolder.Callback c : s.getCallbacks()) {
			if (!created)
				c.surfaceCreated(s);
			c.surfaceChanged(s, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
		}
	}

	/** What a SurfaceView on the screen shows now, or null if it has no surface. */
	public Bitmap surface(SurfaceView v) {
		HostSurface s = mSurfaces.get(v);
		return (s == null) ? null : s.pixels;
	}

	private final Map<SurfaceView, HostSurface> mSurfaces = new HashMap<SurfaceView, HostSurface>();

	private static final class HostSurface extends ShadowSurfaceView.FakeSurfaceHolder {
		final Activity activity;
		final Bitmap pixels;

		HostSurface(Activity activity, int width, int height, ShadowSurfaceView.FakeSurfaceHolder before) {
			this.activity = activity;
			pixels = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			for (SurfaceHolder.Callback c : before.getCallbacks())
				addCallback(c);
		}

		@Override
		public Canvas lockCanvas() {
			return new Canvas(pixels);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return new Canvas(pixels);
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, pixels.getWidth(), pixels.getHeight());
		}
	}

	/** Finishes every activity and runs until all are destroyed, as when the app is closed. */
	public void finishAll() throws InterruptedException {
		for (Screen s : new ArrayList<Screen>(mStack))
			s.controller.get().finish();
		runUntil(mStack::isEmpty, 5000);
	}

	/** The current activity's name and the texts it shows. */
	public String describe() {
		Activity a = current();
		if (a == null)
			return "no activity on the screen";
		List<String> texts = new ArrayList<String>();
		collectTexts(a.getWindow().getDecorView(), texts);
		return a.getClass().getName() + " " + texts;
	}

	private static void collectTexts(View v, List<String> texts) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect()))
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.add("\"" + ((TextView) v).getText() + "\"");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectTexts(((ViewGroup) v).getChildAt(i), texts);
	}

	/** Draws the current activity's window into a PNG file. */
	public void screenshot(File png) throws Exception {
		View root = current().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
