package com.zaldenia.wisdomfh;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.zaldenia.wisdomfh.activity.StartTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, as the host runs the app: both stand-in servers on 127.0.0.1 with the settings
 * pointed at them (AppTest and FCodesServer.start), the permissions an installed app holds, the
 * launcher activity from the manifest, and each screen followed to the next: the splash, the
 * guide on this first start, then home. Each screen is saved to target/start-N.png and its
 * title printed. Not part of the test run; README gives the command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

	private static int shot;

	private static void show(Activity a) throws Exception {
		idleFor(1500);
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		String file = "target/start-" + (++shot) + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String title = a.getTitle().toString();
		View bar = a.getActionBar() == null ? null : a.getActionBar().getCustomView();
		if (bar != null && bar.findViewById(R.id.tv1) != null) {
			title = ((TextView) bar.findViewById(R.id.tv1)).getText() + "" + ((TextView) bar.findViewById(R.id.tv2)).getText();
		}
		System.out.println("screen " + shot + ": " + a.getClass().getSimpleName() + ", title \"" + title + "\", " + file);
	}

	private static Activity open(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		new StartTest().asInstalled();
		Application app = RuntimeEnvironment.getApplication();

		Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		show(splash);
		Activity guide = open(StartTest.next(splash));
		show(guide);
		StartTest.tapLastPage(guide);
		Activity home = open(StartTest.next(guide));
		waitFor(() -> home.findViewById(R.id.viewflow) != null);
		show(home);
	}
}
