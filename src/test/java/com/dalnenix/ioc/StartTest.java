/*
 * Checks that the activity the manifest names as launcher is MainActivity and that it draws
 * something. The launch intent is resolved through the package manager, and the activity is built
 * from it. Its decor view is drawn into a bitmap under native graphics mode and saved as a PNG at
 * the start.picture system property, or target/start.png. A screen of one colour fails the final
 * check.
 */
package com.dalnenix.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalnenix.ioc.activity.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher activity the manifest names opens, and a picture of its screen is saved. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {
	@Test
	public void theLauncherOpensAndIsDrawn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is loaded from the intent's component name, so the test follows the manifest
		// rather than naming the activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		assertEquals(MainActivity.class, launcher);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		waitFor("the home page's first replies", () -> true);
		View root = activity.getWindow().getDecorView();
		// The picture takes the decor view's laid-out size.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream(System.getProperty("start.picture", "target/start.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The centre or the bottom-left pixel must differ from the top-left one; a screen filled
		// with one colour fails.
		assertTrue(picture.getPixel(root.getWidth() / 2, root.getHeight() / 2) != picture.getPixel(1, 1)
				|| picture.getPixel(1, root.getHeight() - 2) != picture.getPixel(1, 1));
	}
}
