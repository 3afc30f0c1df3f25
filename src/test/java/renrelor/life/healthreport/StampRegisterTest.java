package renrelor.life.healthreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StampRegisterTest {
	@Test
	public void registeredStampAppearsInItsCategory() throws Exception {
		Robolectric.setupContentProvider(GalleryStandIn.class, "media");
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		try (FileOutputStream os = new FileOutputStream(new File(pictures, "cake.jpg"))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
		}

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SettingsActivity settings = DataManageTest.openSettings(main);
		settings.findViewById(R.id.textViewStampRegister).performClick();
		StampRegisterActivity register = Robolectric.buildActivity(StampRegisterActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		register.findViewById(R.id.imageViewStampRegister).performClick();
		Intent gallery = shadowOf(register).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(register).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		register.findViewById(R.id.buttonCategoryFoods).performClick();
		register.findViewById(R.id.buttonRegister).performClick();
		assertEquals(register.getString(R.string.registered), ShadowToast.getTextOfLatestToast());

		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		DataManageTest.idle();
		AlertDialog picker = DataManageTest.click(main, R.id.imageViewStampMorning, "stampdialog1");
		picker.findViewById(R.id.categoryButtonFoods).performClick();
		TableRow stamps = (TableRow) ((TableLayout) picker.findViewById(R.id.tableLayoutStamps)).getChildAt(0);
		ImageView mine = (ImageView) stamps.getChildAt(stamps.getChildCount() - 1);
		assertEquals("foods/cake.png", mine.getTag());
		assertNotNull(mine.getDrawable());
		assertEquals(Utilities.IMAGE_SIZE, mine.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void registerWithoutAnImageIsRefused() {
		StampRegisterActivity register = Robolectric.buildActivity(StampRegisterActivity.class).setup().get();
		register.findViewById(R.id.buttonRegister).performClick();
		assertEquals(register.getString(R.string.err_get_file), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "HealthReport/etc").exists());
	}
}
