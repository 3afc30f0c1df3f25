/*
 * Follows a lunch photo taken from the gallery, from the click on lunch's picture on record page
 * 1, through the pick dialog, to the result arriving back. A real PNG is written to the cache and
 * handed back as the gallery's result. The test then checks that the day's stored record names the
 * new file and that the lunch view shows a square bitmap of the app's image size.
 */
package renrelor.life.healthreport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MealPhotoTest {
	@Test
	public void galleryPhotoForLunchIsStoredAndShown() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		ImageView lunch = (ImageView) activity.findViewById(R.id.imageViewPicLunch);
		lunch.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.getSupportFragmentManager().executePendingTransactions();
		RecordFragment2.PickDialog pick = (RecordFragment2.PickDialog) activity.getSupportFragmentManager().findFragmentByTag("picdialog2");
		ListView items = (ListView) shadowOf((AlertDialog) pick.getDialog()).getView();
		// Item position 1 of the pick dialog is the gallery choice, which the test confirms by
		// expecting ACTION_GET_CONTENT.
		items.performItemClick(null, 1, 1);
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

		// a real 200x100 picture in the gallery
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "meal.png");
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		// A plain red 200x100 picture, wider than it is tall, so the check on the shown size means
		// something.
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream os = new FileOutputStream(picked)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		// Sends the picture's file URI back as the result of the gallery intent, as the system
		// would when a picture is chosen.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		WeightData stored = new WeightData();
		WeightData.readOneData(activity, MainActivity.nowYYYYMMDD, stored);
		// Index 1 of sPic is the lunch slot, and its file is named after the day with the suffix
		// _2.png.
		assertEquals(MainActivity.nowYYYYMMDD + "_2.png", stored.sPic[1]);
		Bitmap shown = ((BitmapDrawable) lunch.getDrawable()).getBitmap();
		// The 200x100 source is shown as a square of IMAGE_SIZE on each side.
		assertEquals(Utilities.IMAGE_SIZE, shown.getWidth());
		assertEquals(Utilities.IMAGE_SIZE, shown.getHeight());
	}
}
