/*
 * Robolectric run of the normal start-up: the welcome screen, then the home screen against the
 * test server. It waits until the product grid has items and the advert pager has an adapter. It
 * then prints each product and the pager and dot counts, and renders the window to
 * target/home.png. Native graphics mode lets decor.draw produce real pixels.
 */
package com.taldator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.taldator.activity.MainActivity;
import com.taldator.activity.R;
import com.taldator.modle.Product;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a person would (README: the start command): WelcomeActivity, then the home
 * screen, against the stand-in server. Prints what the home screen shows and writes a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {
	@Test
	public void start() throws Exception {
		MainActivity main = startApp();
		final GridView grid = (GridView) main.findViewById(R.id.index_listview);
		final ViewPager pager = (ViewPager) main.findViewById(R.id.vp_ad);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_point_ad);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() > 0 && pager.getAdapter() != null;
			}
		});
		// Lets further pending background results arrive before the output is read.
		settle();
		for (int i = 0; i < grid.getCount(); i++) {
			Product product = (Product) grid.getItemAtPosition(i);
			System.out.println("product: " + product.getName() + " | " + product.getTitle() + " | ￥" + product.getPrice());
		}
		System.out.println("advert pages: " + pager.getAdapter().getCount() + ", dots: " + dots.getChildCount());
		View decor = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; FileOutputStream needs the target
		// folder to exist already.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/home.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/home.png");
	}
}
