package com.dradetra.istudy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.dradetra.istudy.bean.Advertise;
import com.dradetra.istudy.bean.CurrType;
import com.dradetra.istudy.bean.InsRecommendInfo;

/**
 * Starts the app as Android does, on Robolectric as its host, with the backend stand-in running:
 * LexueApplication, then the launcher LexueMainActivity. Prints what the home screen shows and saves
 * it as target/home.png. Run with: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/**
	 * A Robolectric test needs its JUnit runner, so main runs this class through JUnitCore instead
	 * of starting activities itself.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		// The exit code is 0 only when the test passed, so a build step can act on it.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		BackendServer server = AppTestSupport.startBackend();
		try {
			LexueMainActivity main = Robolectric.buildActivity(LexueMainActivity.class).setup().get();
			ListView schools = (ListView) main.findViewById(R.id.org_list);
			// The recommended-schools adapter is set only after the home data has arrived, so this
			// is the sign that printing can start.
			AppTestSupport.waitFor(() -> schools.getAdapter() != null);
			System.out.println("title: " + ((TextView) main.findViewById(R.id.title_txt)).getText());
			System.out.println("area: " + ((TextView) main.findViewById(R.id.text_curr_dist)).getText());
			for (Object banner : main.getAdvertiseList()) {
				System.out.println("banner: " + ((Advertise) banner).getHomePageIconUrl());
			}
			for (Object type : main.getCurrTypeList()) {
				System.out.println("course type: " + ((CurrType) type).getCurrName());
			}
			for (int i = 0; i < schools.getAdapter().getCount(); i++) {
				InsRecommendInfo school = (InsRecommendInfo) schools.getAdapter().getItem(i);
				System.out.println("recommended school: " + school.getName() + " (" + school.getSchoolArea() + ")");
			}
			View screen = main.getWindow().getDecorView();
			// NATIVE graphics mode makes draw() produce real pixels. The bitmap takes the size the
			// decor view was laid out at.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/home.png");
			try (OutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
