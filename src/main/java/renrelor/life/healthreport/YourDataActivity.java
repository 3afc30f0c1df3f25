/*
 * Shows and edits the current person's profile record, held in MainActivity.nowPplData, with
 * weight and height units chosen by the MainActivity.isUnitKg and MainActivity.isUnitCm flags.
 * onCreate inflates the layout, stores its views in static fields through findViews, and wires
 * each field to a picker or memo dialog shown under a distinct tag. Toggling gender is the only
 * edit made here directly: it flips the flag, saves the record through WeightData, and refreshes
 * this screen and two fragments. The static updateDisplay redraws every field from nowPplData,
 * both on onResume and whenever other classes call it, and returns early once onDestroy has
 * cleared the views.
 */
package renrelor.life.healthreport;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Screen for editing the current person's profile. Its views sit in static fields so the static
 * updateDisplay can refresh them from other classes. They point at whatever views the most recent
 * onCreate found, until that screen is destroyed.
 */
public class YourDataActivity extends ActionBarActivity {
	/**
	 * These are filled by findViews and set back to null by onDestroy, and updateDisplay checks
	 * textViewYHeight alone to decide whether any of them can be used.
	 */
	private static TextView titleYUnit, titleYRefUnit, textViewYHeight,
			textViewYAge, textViewYSTD, textViewYIdeal, textViewYStepLength,
			textViewYID, textViewYStartWeight, textViewYTargetWeight,
			textViewYStartDate, textViewYTargetDate, titleSTUnit;

	private static ImageButton buttonYGender;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_yourdata);
		// This must run after setContentView and before any listener below is attached, because
		// every listener is set on these static fields and they are null until findViews fills
		// them.
		findViews();

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// getSupportActionBar is non-null here only because setSupportActionBar has just installed
		// the toolbar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setTitle(R.string.settings_yourdata);
		toolbar.setSubtitle(R.string.yourdata_navi);
		toolbar.setTitleTextColor(Color.DKGRAY);
		toolbar.setSubtitleTextColor(Color.WHITE);

		textViewYStartWeight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				// The dialog and its title are the same for both units, so only the tag, with or
				// without the US suffix, tells kg and lbs entry apart.
				PickerNumberDialog wdialog = PickerNumberDialog.newInstance(
						Utilities.NUMBER_BTN_ADD, getResources()
								.getString(R.string.picker_weight_s).toString());
				if (MainActivity.isUnitKg) {
					wdialog.show(fm, "wstartdialog");
				} else {
					wdialog.show(fm, "wstartdialogUS");
				}
			}
		});

		textViewYTargetWeight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				PickerNumberDialog dialog = PickerNumberDialog.newInstance(
						Utilities.NUMBER_BTN_ADD, getResources()
								.getString(R.string.picker_weight_t).toString());
				if (MainActivity.isUnitKg) {
					dialog.show(fm, "wtargetdialog");
				} else {
					dialog.show(fm, "wtargetdialogUS");
				}
			}
		});

		textViewYHeight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				// In cm mode the height comes from a decimal number picker, and otherwise from the
				// separate inch picker.
				if (MainActivity.isUnitCm) {
					PickerNumberDialog.newInstance(
							Utilities.NUMBER_BTN_ADD, getResources()
									.getString(R.string.picker_your_h)
									.toString()).show(fm, "heightdialog");
				} else {
					PickerInchDialog.newInstance(
							getResources().getString(R.string.picker_your_h)
									.toString()).show(fm, "heightdialogUS");
				}
			}
		});

		textViewYStepLength.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				// Step length chooses its picker by the length flag isUnitCm, the same way height
				// does, and not by the weight flag.
				if (MainActivity.isUnitCm) {
					PickerNumberDialog.newInstance(
							Utilities.NUMBER_BTN_ADD, getResources()
									.getString(R.string.length).toString())
							.show(fm, "steplengthdialog");
				} else {
					PickerInchDialog
							.newInstance(
									getResources().getString(R.string.length)
											.toString()).show(fm,
									"steplengthdialogUS");
				}
			}
		});

		textViewYAge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				PickerIntDialog dialog = PickerIntDialog.newInstance(
						getResources().getString(R.string.age).toString());
				dialog.show(fm, "agedialog");
			}
		});

		buttonYGender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This edits the shared record in place, so every holder of nowPplData sees the
				// new gender before the record is written.
				MainActivity.nowPplData.sIsFemale = !MainActivity.nowPplData.sIsFemale;
				if (MainActivity.nowPplData.sIsFemale) {
					buttonYGender.setImageResource(R.drawable.female);
				} else {
					buttonYGender.setImageResource(R.drawable.male);
				}
				// The record is saved before the three refreshes, and standard and ideal weight
				// are recomputed from sIsFemale in updateDisplay, so both values change with the
				// toggle.
				WeightData.writeOnePplData(getApplicationContext(),
						MainActivity.nowPplData);
				updateDisplay();
				RecordFragment3.updateDisplay(getApplicationContext());
				GraphFragment.updateDisplay(getApplicationContext());
			}
		});

		textViewYID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				// The memo dialog is seeded with the current sID, which may be empty or null.
				SimpleDialogs.MemoDialog.newInstance(
						getResources().getString(R.string.yourdata_id)
								.toString(), MainActivity.nowPplData.sID).show(
						fm, "iddialog");
			}
		});

		textViewYStartDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				// The start and target date fields open the same date picker with no arguments, so
				// the tag alone tells them apart.
				SimpleDialogs.DatePickerFragment.newInstance().show(fm, "yoursdatedialog");
			}
		});

		textViewYTargetDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.DatePickerFragment.newInstance().show(fm, "yourtdatedialog");
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redrawing on every resume brings back values that were changed while the screen was
		// hidden, such as by another screen.
		updateDisplay();
	}

	@Override
	protected void onDestroy() {
		// The static views are released, unless a newer screen has already taken them over.
		// updateDisplay then does nothing until the next onCreate.
		if (textViewYHeight == findViewById(R.id.textViewYHeight)) {
			titleYUnit = titleYRefUnit = textViewYHeight = textViewYAge = textViewYSTD = null;
			textViewYIdeal = textViewYStepLength = textViewYID = textViewYStartWeight = null;
			textViewYTargetWeight = textViewYStartDate = textViewYTargetDate = titleSTUnit = null;
			buttonYGender = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up from the toolbar just finishes this screen and does not build a new parent
			// screen.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void findViews() {
		titleYUnit = (TextView) findViewById(R.id.titleYUnit);
		titleYRefUnit = (TextView) findViewById(R.id.titleYRefUnit);
		textViewYHeight = (TextView) findViewById(R.id.textViewYHeight);
		textViewYAge = (TextView) findViewById(R.id.textViewYAge);
		textViewYSTD = (TextView) findViewById(R.id.textViewYSTD);
		textViewYIdeal = (TextView) findViewById(R.id.textViewYIdeal);
		buttonYGender = (ImageButton) findViewById(R.id.buttonYGender);
		textViewYStepLength = (TextView) findViewById(R.id.textViewYStepLength);
		textViewYID = (TextView) findViewById(R.id.textViewYID);

		textViewYStartWeight = (TextView) findViewById(R.id.textViewYStartWeight);
		textViewYTargetWeight = (TextView) findViewById(R.id.textViewYTargetWeight);

		textViewYStartDate = (TextView) findViewById(R.id.textViewYStartDate);
		textViewYTargetDate = (TextView) findViewById(R.id.textViewYTargetDate);

		titleSTUnit = (TextView) findViewById(R.id.titleSTUnit);
	}

	protected static void updateDisplay() {
		// This returns when no screen is alive or no person is loaded, so callers may call it at
		// any time without a check.
		if (textViewYHeight == null || MainActivity.nowPplData == null) {
			return;
		}
		String tmpStr;

		// Only the two weight titles follow isUnitKg, while the height title follows isUnitCm, so
		// the two unit flags can differ.
		if (MainActivity.isUnitKg) {
			titleYRefUnit.setText("(kg)");
			titleSTUnit.setText("(kg)");
		} else {
			titleYRefUnit.setText("(lbs)");
			titleSTUnit.setText("(lbs)");
		}

		if (MainActivity.isUnitCm) {
			titleYUnit.setText("(cm)");
		} else {
			titleYUnit.setText("(ft-in)");
		}

		// Height is formatted with ADJUST_DECI1 in cm mode and ADJUST_FEET otherwise, matching the
		// cm or ft-in title set just above.
		if (MainActivity.isUnitCm) {
			tmpStr = Utilities.convert100toStringAndAdjust(
					MainActivity.nowPplData.sStartH100, Utilities.ADJUST_DECI1, true);
		} else {
			tmpStr = Utilities.convert100toStringAndAdjust(
					MainActivity.nowPplData.sStartH100, Utilities.ADJUST_FEET, true);
		}
		textViewYHeight.setText(tmpStr);

		if (MainActivity.isUnitCm) {
			tmpStr = Utilities.convert100toStringAndAdjust(
					MainActivity.nowPplData.sStepL100, Utilities.ADJUST_DECI1, true);
		} else {
			tmpStr = Utilities.convert100toStringAndAdjust(
					MainActivity.nowPplData.sStepL100, Utilities.ADJUST_FEET, true);
		}
		textViewYStepLength.setText(tmpStr);

		// An age of 0 is shown as an empty field and not as the number 0.
		if (MainActivity.nowPplData.sAge != 0) {
			textViewYAge.setText("" + MainActivity.nowPplData.sAge);
		} else {
			textViewYAge.setText("");
		}

		if (MainActivity.nowPplData.sIsFemale) {
			buttonYGender.setImageResource(R.drawable.female);
		} else {
			buttonYGender.setImageResource(R.drawable.male);
		}

		// Standard weight is derived on every refresh from stored height, both unit flags and
		// gender, and is not read from the record.
		int tmpInt = Utilities.getStandard(MainActivity.nowPplData.sStartH100,
				MainActivity.isUnitCm, MainActivity.isUnitKg,
				MainActivity.nowPplData.sIsFemale);
		// The standard and ideal weights are both formatted with ADJUST_DECI1.
		tmpStr = Utilities.convert100toStringAndAdjust(tmpInt, Utilities.ADJUST_DECI1, true);
		textViewYSTD.setText(tmpStr);

		tmpInt = Utilities.getIdeal(MainActivity.nowPplData.sStartH100,
				MainActivity.isUnitCm, MainActivity.isUnitKg,
				MainActivity.nowPplData.sIsFemale);
		tmpStr = Utilities.convert100toStringAndAdjust(tmpInt, Utilities.ADJUST_DECI1, true);
		textViewYIdeal.setText(tmpStr);

		// Start and target weights are formatted with ADJUST_DECI2 in both unit modes, so only the
		// kg or lbs title marks which unit is shown.
		tmpStr = Utilities.convert100toStringAndAdjust(
				MainActivity.nowPplData.sStartW100, Utilities.ADJUST_DECI2, true);
		textViewYStartWeight.setText(tmpStr);
		tmpStr = Utilities.convert100toStringAndAdjust(
				MainActivity.nowPplData.sTargetW100, Utilities.ADJUST_DECI2, true);
		textViewYTargetWeight.setText(tmpStr);
		// A start date of 0 shows today's date, but only on screen, because nowPplData.sStartDate
		// stays 0 until a date is chosen.
		if (MainActivity.nowPplData.sStartDate == 0) {
			textViewYStartDate.setText(Utilities
					.getFormattedYMD(Utilities.getTodayYYYYMMDD()));
		} else {
			textViewYStartDate.setText(Utilities
					.getFormattedYMD(MainActivity.nowPplData.sStartDate));
		}
		if (MainActivity.nowPplData.sTargetDate == 0) {
			// no target date yet: show today + 30 days
			textViewYTargetDate
					.setText(Utilities.getFormattedYMD(Utilities.offsetDateYMD(
							Utilities.getTodayYYYYMMDD(), 30)));
		} else {
			// A stored target date is shown as is, with no check against the start date.
			textViewYTargetDate.setText(Utilities
					.getFormattedYMD(MainActivity.nowPplData.sTargetDate));
		}

		// With no ID the field is cleared, so an earlier ID does not stay in place.
		if (!Utilities.isNULL(MainActivity.nowPplData.sID)) {
			textViewYID.setText(MainActivity.nowPplData.sID);
		} else {
			textViewYID.setText("");
		}

	}

}
