/*
 * Runs the app's launcher activity under Robolectric with native graphics, against a
 * StandInServer. The server's base URL reaches the app through the festivalapp.server system
 * property. The port and the PNG path come from the port and png system properties.
 */
package com.priverix.festivalapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.StandInServer;

/**
 * The start command (README): starts the stand-in server, creates the launcher activity in
 * Robolectric as the host, writes a PNG of its screen and prints the texts on it.
 * Not a test of its own: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Integer.getInteger reads the port property and gives 0 when it is absent or not a
		// number.
		StandInServer server = StandInServer.start(Integer.getInteger("port", 0));
		// Set before the activity below is created, so any read of festivalapp.server during its
		// setup already finds the base URL.
		System.setProperty("festivalapp.server", server.baseUrl());
		System.out.println("Stand-in server: " + server.baseUrl());
		Context context = RuntimeEnvironment.getApplication();
		// Asks the package manager for the launcher entry's intent. If it were null, getComponent
		// on the next line would throw.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View root = activity.getWindow().getDecorView();
		// After setup() the decor view is laid out, so its size is the configured screen in
		// pixels. For example, 360dp at xhdpi (2x) gives 720 pixels wide.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The output path defaults to target/start.png. The quality of 100 has no effect on PNG,
		// which is lossless.
		String png = System.getProperty("png", "target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(launcher.getSimpleName() + " shown, screen written to " + png + "; texts on it:");
		printTexts(root);
		server.stop();
	}

	/**
	 * Walks depth-first in child order. A view that is not VISIBLE is skipped together with all
	 * its children, and a TextView is printed only when its text is non-empty.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
	}
}
