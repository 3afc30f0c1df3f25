/*
 * Records a lunch memo and stamp on the second record page and checks that they belong to that
 * day, that the stamp can be cleared on its own, and how recently used stamps are ordered in the
 * picker. The stamp helper maps a flat index onto the picker's four-column grid of rows. Stamps
 * are told apart by their view tag: a bundled asset path beginning with preset/, or a path for a
 * file under HealthReport on external storage. The test works in one run, moving between days with
 * the page's arrow buttons.
 */
package renrelor.life.healthreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static renrelor.life.healthreport.RecordBodyTest.click;
import static renrelor.life.healthreport.RecordBodyTest.first;
import static renrelor.life.healthreport.RecordBodyTest.ok;
import static renrelor.life.healthreport.RecordBodyTest.open;
import static renrelor.life.healthreport.RecordBodyTest.start;
import static renrelor.life.healthreport.RecordBodyTest.text;

import android.app.Dialog;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: a meal's memo and stamp on page 2, kept for the day. */
@RunWith(RobolectricTestRunner.class)
public class RecordMealTest {

	/** The stamp at position i of the picker's grid. */
	static ImageView stamp(Dialog d, int i) {
		// Four stamps per row: index 5 is row 1, column 1.
		TableRow row = (TableRow) ((TableLayout) d.findViewById(R.id.tableLayoutStamps)).getChildAt(i / 4);
		return (ImageView) row.getChildAt(i % 4);
	}

	@Test
	public void memoAndStampKeptForLunch() throws Exception {
		MainActivity a = start();
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		Dialog d = open(a, R.id.textViewMemoLunch, "memodialog2");
		// The memo dialog's text field is found as the first EditText in its window.
		first(d.getWindow().getDecorView(), EditText.class).setText("rice and fish");
		ok(d);

		d = open(a, R.id.imageViewStampLunch, "stampdialog2");
		click(d.findViewById(R.id.categoryButtonFoods));
		// Bundled stamps are tagged with their asset path.
		assertEquals("preset/foods/foods1.png", stamp(d, 0).getTag());
		// Picking a stamp sets it for lunch right away, without an OK press.
		click(stamp(d, 0));

		// On the day before, lunch has no memo and no stamp.
		click(a.findViewById(R.id.pickDateL2));
		assertEquals("", text(a, R.id.textViewMemoLunch));
		assertNull(((ImageView) a.findViewById(R.id.imageViewStampLunch)).getDrawable());
		// the empty stamp shows its box again, as after clearing it in the picker
		assertEquals(R.drawable.bg_editlikebox, shadowOf(a.findViewById(R.id.imageViewStampLunch).getBackground()).getCreatedFromResId());
		click(a.findViewById(R.id.pickDateR2));
		assertEquals("rice and fish", text(a, R.id.textViewMemoLunch));
		assertNotNull(((ImageView) a.findViewById(R.id.imageViewStampLunch)).getDrawable());
		// Only the lunch slot got the stamp; the morning slot stays empty.
		assertNull(((ImageView) a.findViewById(R.id.imageViewStampMorning)).getDrawable());

		// The picker opens on the recent stamps, led by the empty one that clears the meal's stamp.
		d = open(a, R.id.imageViewStampLunch, "stampdialog2");
		// Index 0 is the empty stamp and index 1 the one used last.
		assertEquals("preset/foods/foods1.png", stamp(d, 1).getTag());
		// Picking the empty stamp clears lunch's stamp but not its memo.
		click(stamp(d, 0));
		// Jumps forward to today, whose lunch is then checked.
		click(a.findViewById(R.id.pickDateEndR2));
		assertNull(((ImageView) a.findViewById(R.id.imageViewStampLunch)).getDrawable());
		assertEquals("rice and fish", text(a, R.id.textViewMemoLunch));

		// A custom stamp named like a preset one joins the recent stamps as well.
		File mine = new File(Environment.getExternalStorageDirectory(), "HealthReport/foods/foods1.png");
		// The folder is made first, because Files.copy needs the parent to exist.
		mine.getParentFile().mkdirs();
		try (InputStream in = a.getAssets().open("preset/foods/foods1.png")) {
			Files.copy(in, mine.toPath());
		}
		d = open(a, R.id.imageViewStampLunch, "stampdialog2");
		click(d.findViewById(R.id.categoryButtonFoods));
		// The custom file is tagged with its path under HealthReport, with no preset/ prefix, so
		// it differs from the bundled stamp of the same name.
		assertEquals("foods/foods1.png", stamp(d, 1).getTag());
		click(stamp(d, 1));
		d = open(a, R.id.imageViewStampLunch, "stampdialog2");
		assertEquals("foods/foods1.png", stamp(d, 1).getTag());
		// Having different tags, both stamps stay in the recent list, the newest right after the
		// empty stamp.
		assertEquals("preset/foods/foods1.png", stamp(d, 2).getTag());
	}
}
