package com.ralnelia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.ralnelia.rightnow.eng.main.BuildConfig;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.updateapi.UpdateAPI;
import com.ralnelia.updateapi.VersionInfo;
import com.tsgoogle.inappbilling.util.IabHelper;

import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The phone's part, shared by the start and the tests: the user's answer at the permission
 * prompt, launching what the app starts, the passing of time, audio media info, and the stand-in
 * server that the named hosts point at.
 */
public final class Phone {

	/**
	 * The order fixes the order of the results array handed back at the prompt.
	 */
	public static final String[] STORAGE = {
		"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

	private static StandInServer server;

	/** Activities launched so far, oldest first, and their controllers. */
	public final List<Activity> launched = new ArrayList<Activity>();
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
	/** Started intents that no activity of this app answers (shares, market, mail...). */
	public final List<Intent> outside = new ArrayList<Intent>();

	public Phone() {
		// The server reports this build's own version, so the update check finds nothing newer.
		server().setLatestVersion(VersionInfo.versionFromString(BuildConfig.VERSION_NAME), BuildConfig.VERSION_NAME);
		server.setRefuseDownloads(false);
		freshProcess();
		// Robolectric's MediaPlayer needs media info for every data source: half a second each.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/**
	 * A new process: the app's process-wide statics that Robolectric keeps from one test to the
	 * next (it reuses the sandbox) start as they do on a phone; preferences and files are new.
	 */
	private static void freshProcess() {
		DTO.currentActivitis.clear();
		ReflectionHelpers.setStaticField(UpdateAPI.class, "s_LatestVersion", null);
		DTO.setIS_LITE_VERSION(true);
		DTO.setMode_List(true);
		IabHelper.clearPurchases();
	}

	/**
	 * The stand-in server, started once; the named hosts point at it before any app class loads.
	 * Each Robolectric sandbox (one per graphics mode) has its own Phone class and server, so the
	 * hosts are pointed again at this sandbox's server on every call.
	 */
	public static synchronized StandInServer server() {
		if (server == null) {
			// The path is relative to the working directory of the test run.
			server = new StandInServer(new File("stubs/www"));
			try {
				server.start();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		// Repeated on every call, even for a running server, because each sandbox needs its own
		// pointing.
		server.pointHostsHere();
		return server;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Launches StartMain with the launcher intent and answers the permission prompt. */
	public Activity start(boolean grant) {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName(app(), "com.ralnelia.translator.l10.main.StartMain"));
		return start(launcher, grant);
	}

	public Activity start(Intent intent, boolean grant) {
		Activity first = launch(intent);
		// The prompt is answered only if the app asked. Request code 1 has to match the app's
		// request.
		if (shadowOf(first).getLastRequestedPermission() != null) {
			int[] results = new int[STORAGE.length];
			if (grant) {
				shadowOf(app()).grantPermissions(STORAGE);
			} else {
				// Granting leaves every result at 0, PERMISSION_GRANTED, while refusing fills in
				// -1, PERMISSION_DENIED.
				java.util.Arrays.fill(results, -1);
			}
			first.onRequestPermissionsResult(1, STORAGE, results);
		}
		return follow(15000);
	}

	public Activity launch(Intent intent) {
		Class<? extends Activity> cls = activityClass(intent);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(controller);
		launched.add(controller.get());
		return controller.get();
	}

	/**
	 * Runs the app until it waits for the user: the main looper and its delayed steps, real time for
	 * the app's own threads and the stand-in server, each activity the app starts, and the end of
	 * each one that finished. Returns the activity on top.
	 */
	public Activity follow(long maxMillis) {
		// The loop ends when 1.5 s pass with no new activity, no new dialog and no app thread at
		// work, or at maxMillis at the latest.
		long end = System.currentTimeMillis() + maxMillis;
		long quietSince = System.currentTimeMillis();
		Object lastDialog = ShadowDialog.getLatestDialog();
		while (System.currentTimeMillis() < end) {
			idle(100);
			for (ActivityController<? extends Activity> c : controllers) {
				// Finished activities are destroyed through their controllers so their onPause,
				// onStop and onDestroy run.
				if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
			}
			Intent next = shadowOf(app()).getNextStartedActivity();
			if (next != null) {
				if (activityClass(next) != null) {
					launch(next);
				} else {
					// An intent is recorded as outside only if no class of this package answers
					// it.
					outside.add(next);
				}
				quietSince = System.currentTimeMillis();
			} else if (ShadowDialog.getLatestDialog() != lastDialog) {
				lastDialog = ShadowDialog.getLatestDialog();
				quietSince = System.currentTimeMillis();
			} else if (appThreadRunning()) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 1500) {
				break;
			}
			sleep(20);
		}
		return top();
	}

	/** Whether one of the app's own threads (database copy, download, search...) is still at work. */
	private static boolean appThreadRunning() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only Thread subclasses in com.ralnelia. packages are seen. A plain Thread running an
			// app Runnable is not.
			if (t.isAlive() && t.getClass().getName().startsWith("com.ralnelia.")) return true;
		}
		return false;
	}

	/** Lets the clock pass ms and runs what is due on the main looper. */
	public static void idle(long ms) {
		// idleFor moves the looper's clock forward, so delayed messages due within ms run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt flag is restored so the caller can still see it.
			Thread.currentThread().interrupt();
		}
	}

	/** The newest launched activity that is not finishing. */
	public Activity top() {
		for (int i = launched.size() - 1; i >= 0; i--) {
			if (!launched.get(i).isFinishing()) return launched.get(i);
		}
		return null;
	}

	/** The activity on screen inside tab hosts and activity groups: the innermost current one. */
	public static Activity inner(Activity a) {
		while (a instanceof ActivityGroup) {
			// A group with no current child is itself the innermost activity.
			Activity child = ((ActivityGroup) a).getCurrentActivity();
			if (child == null) break;
			a = child;
		}
		return a;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		ComponentName c = intent.getComponent();
		if (c == null) {
			// An implicit intent is resolved, and it counts only when it resolves to this package.
			ResolveInfo ri = app().getPackageManager().resolveActivity(intent, 0);
			if (ri == null || ri.activityInfo == null
					|| !app().getPackageName().equals(ri.activityInfo.packageName)) {
				return null;
			}
			c = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
		}
		try {
			return (Class<? extends Activity>) Class.forName(c.getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** The texts shown under a view, one per line, in layout order. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// GONE and INVISIBLE views are skipped with all their children.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}

	/** What the user sees: the top activity and, over it, the latest showing dialog. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity top = top();
		if (top != null) sb.append(texts(top.getWindow().getDecorView()));
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) sb.append("[dialog]\n").append(texts(d.getWindow().getDecorView()));
		return sb.toString();
	}

	/** Saves what the user sees as a PNG: the top activity and, centred over it, a showing dialog. */
	public void screenshot(File png) throws Exception {
		View root = top().getWindow().getDecorView();
		// At least 1 pixel each way, because createBitmap throws on a zero size before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			View dv = d.getWindow().getDecorView();
			// For example, a 480x800 root with a 300x200 dialog puts the dialog at (90, 300).
			canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
			dv.draw(canvas);
		}
		// Makes the parent folders so writing a PNG into a new folder does not fail.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
