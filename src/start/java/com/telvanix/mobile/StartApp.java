package com.telvanix.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.telvanix.stub.TelvaNixWebService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the app. Its host is Android, here Robolectric: this starts the stand-in web
 * service from stubs/ on loopback, points TelvaNixService at it, starts Main as the launcher does
 * and writes a picture of its screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 takes a free port; the URL must be set before Main starts, because Main asks the
		// service for its data while starting.
		TelvaNixWebService service = TelvaNixWebService.start(0);
		TelvaNixService.BaseServiceUrl = service.url();

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
		// Runs the work queued on the main looper, so the screen holds its data before it is
		// drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View root = main.getWindow().getDecorView().getRootView();
		// The decor view has a size only after setup; native graphics mode makes draw produce real
		// pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File picture = new File("target/main-screen.png");
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Main's screen: " + picture.getAbsolutePath());
		service.stop();
	}
}
