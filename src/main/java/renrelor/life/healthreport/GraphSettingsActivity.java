/*
 * Lets the user pick a color for each graph series and, for most series, whether its numbers are
 * shown, and stores both in the default SharedPreferences. onCreate binds the views into static
 * fields through findViews, caches the preferences and attaches listeners. Each color button opens
 * SimpleDialogs.ColorPickerDialog with a Utilities.GTYPE_* constant, and each checkbox writes a
 * "gnumN" boolean. The static setDefaultColors reads each series' "gcolN" int and "gnumN" boolean
 * and repaints the buttons and checkboxes; onResume and the reset button call it. findViews and
 * the basePref assignment must run before any repaint.
 */
package renrelor.life.healthreport;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

/**
 * Extends ActionBarActivity, which is a FragmentActivity, so it can install the support Toolbar as
 * its action bar and supply the support FragmentManager used to show the color dialog.
 */
public class GraphSettingsActivity extends ActionBarActivity {
	/**
	 * One ImageButton per series, whose image is the swatch drawable that getColorDrawableId picks
	 * from the series' stored color number. They are static so the static setDefaultColors can
	 * reach them, and each one holds the view from the most recent onCreate.
	 */
	private static ImageButton mButtonPeriod;
	private static ImageButton mButtonWa;
	private static ImageButton mButtonPulse;
	private static ImageButton mButtonTemp;
	private static ImageButton mButtonTabaco;
	private static ImageButton mButtonSake;
	private static ImageButton mButtonEx;
	private static ImageButton mButtonExBar;
	private static ImageButton mButtonBowel;
	private static ImageButton mButtonStep;
	private static ImageButton mButtonDistance;
	private static ImageButton mButtonBMI;
	private static ImageButton mButtonST;
	private static ImageButton mButtonFAve;
	private static ImageButton mButtonFWAve;
	private static ImageButton mButtonBPH;
	private static ImageButton mButtonBPL;
	private static ImageButton mButtonBSugar;
	private static ImageButton mButtonBSugarAve;
	private static ImageButton mButtonBEFORESugarAve;
	private static ImageButton mButtonUSugar;
	private static ImageButton mButtonUSugarAve;
	private static ImageButton mButtonWAve;
	private static ImageButton mButtonWAM;
	private static ImageButton mButtonWPM;
	private static ImageButton mButtonWAMPM;
	/**
	 * Numeric-display toggles, each tied to one "gnumN" key. The key numbers do not follow the
	 * field order: mCheckST uses gnum24 and mCheckExBar uses gnum25.
	 */
	private static CheckBox mCheckWAMPM;
	private static CheckBox mCheckWAM;
	private static CheckBox mCheckWPM;
	private static CheckBox mCheckWAve;
	private static CheckBox mCheckBMI;
	private static CheckBox mCheckST;
	private static CheckBox mCheckFAve;
	private static CheckBox mCheckFWAve;
	private static CheckBox mCheckBPH;
	private static CheckBox mCheckBPL;
	private static CheckBox mCheckBSugar;
	private static CheckBox mCheckBSugarAve;
	private static CheckBox mCheckBEFORESugarAve;
	private static CheckBox mCheckUSugar;
	private static CheckBox mCheckUSugarAve;
	private static CheckBox mCheckEx;
	private static CheckBox mCheckExBar;
	private static CheckBox mCheckStep;
	private static CheckBox mCheckDistance;
	private static CheckBox mCheckWa;
	private static CheckBox mCheckPulse;
	private static CheckBox mCheckTemp;
	private static CheckBox mCheckTabaco;
	private static CheckBox mCheckSake;
	/**
	 * Restores the graph settings; its handler is attached at the end of onCreate.
	 */
	private static Button mResetButton;

	/**
	 * Protected and static, so code in the package and subclasses can reach the activity without
	 * holding an instance. onCreate points it at the newest instance, replacing any earlier one.
	 */
	protected static FragmentActivity mGraphSettingsActivityHandle;
	/**
	 * Shared by every checkbox handler and by setDefaultColors. It is null until onCreate assigns
	 * it, and onResume fetches it again each time the activity returns to the front.
	 */
	private static SharedPreferences basePref;

	/**
	 * Order matters here. The layout must be inflated before findViews can look up ids, and every
	 * listener below dereferences the static fields that findViews fills. No repaint happens in
	 * this method; the first display of stored values comes from onResume, which the lifecycle
	 * always runs after onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_graphsettings);

		findViews();

		// getDefaultSharedPreferences returns the package-wide default file, so the keys written
		// here live in the same store that any other default-preference reader in the app sees.
		basePref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// Assigned after findViews, so by the time the handle is visible the view fields already
		// belong to this instance.
		mGraphSettingsActivityHandle = this;

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The up arrow enabled here reports its clicks to onOptionsItemSelected as
		// android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setTitle(R.string.settings_graph);
		// The subtitle is the color label, a slash, and then the numerics, on and off labels
		// concatenated with no separator between them.
		toolbar.setSubtitle(getString(R.string.gsettings_color) + "/"
				+ getString(R.string.gsettings_numerics)
				+ getString(R.string.settings_on)
				+ getString(R.string.settings_off));
		toolbar.setTitleTextColor(Color.DKGRAY);
		toolbar.setSubtitleTextColor(Color.WHITE);

		// Every color button follows the same pattern: build a ColorPickerDialog for the series'
		// GTYPE constant and show it through the support FragmentManager. The buttons write no
		// preferences themselves. Within this class a button's image changes only in
		// setDefaultColors, which is protected static and so can be called from elsewhere in the
		// package.
		mButtonWAMPM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				// newInstance receives only the graph type, and a new dialog object is created on
				// every click.
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_AMPM);
				// Every dialog uses the same tag, "colordialog", so the series being edited is
				// told apart only by the constant passed to newInstance, not by the tag.
				dialog.show(fm, "colordialog");
			}

		});
		mButtonWAM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_AM);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonWPM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_PM);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonWAve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_AVE);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonBMI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_BMI);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonST.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_ST);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonFAve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_FATAVE);
				dialog.show(fm, "colordialog");
			}

		});
		// Some constants do not follow the field names: mButtonFWAve passes GTYPE_FATW and
		// mButtonBSugar passes GTYPE_AFTERSUGAR. When editing a row, check its constant against
		// the row itself rather than deriving it from the field name.
		mButtonFWAve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_FATW);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonBPH.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_BPH);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonBPL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_BPL);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonBSugar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_AFTERSUGAR);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonBSugarAve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_AFTERSUGARAVE);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonBEFORESugarAve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_BEFORESUGARAVE);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonUSugar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_USUGAR);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonUSugarAve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_USUGARAVE);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonEx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_EX);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonExBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_EXBAR);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_STEP);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonDistance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_DISTANCE);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonBowel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_BOWEL);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonPeriod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_PERIOD);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonWa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_WAIST);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonPulse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_PULSE);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonTemp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_TEMP);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonTabaco.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_TABACO);
				dialog.show(fm, "colordialog");
			}

		});
		mButtonSake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.ColorPickerDialog dialog = SimpleDialogs.ColorPickerDialog.newInstance(Utilities.GTYPE_SAKE);
				dialog.show(fm, "colordialog");
			}

		});
		// Every checkbox follows the same pattern: store the current checked state under its
		// "gnumN" key and commit. Because this is a click listener, the setChecked calls in
		// setDefaultColors do not trigger it, so a repaint never writes back into the preferences.
		mCheckWAMPM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum0";
				SharedPreferences.Editor editor = basePref.edit();
				// CompoundButton toggles its state before it invokes the click listener, so
				// isChecked already reports the new value. The two branches together amount to
				// storing isChecked().
				if (mCheckWAMPM.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				// commit writes synchronously, so a setDefaultColors call made after this handler
				// returns reads the value just stored.
				editor.commit();
			}
		});
		mCheckWAM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum1";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckWAM.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		mCheckWPM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum2";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckWPM.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		mCheckWAve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum3";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckWAve.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		mCheckBMI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum4";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckBMI.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		// mCheckST writes gnum24, not the number after gnum4. setDefaultColors reads the same
		// gnum24 key, and the two places must stay in step.
		mCheckST.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum24";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckST.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		// The fat-average box writes gnum5 and the next box writes gnum6. The blood-pressure boxes
		// continue at gnum8, because gnum7 belongs to mCheckWa further down.
		mCheckFAve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum5";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckFAve.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		mCheckFWAve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum6";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckFWAve.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		mCheckBPH.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum8";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckBPH.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		mCheckBPL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum9";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckBPL.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		// setDefaultColors reads gnum16 with a default of false, so this box shows unchecked until
		// the key is first written. gnum17 and gnum10 behave the same way.
		mCheckBSugar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum16";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckBSugar.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		mCheckBSugarAve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum17";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckBSugarAve.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		mCheckBEFORESugarAve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum20";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckBEFORESugarAve.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		mCheckUSugar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum18";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckUSugar.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		mCheckUSugarAve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum19";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckUSugarAve.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		mCheckEx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum10";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckEx.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		// gnum25 belongs to the ExBar row and is the highest key number used in this class.
		mCheckExBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum25";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckExBar.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		mCheckStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum11";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckStep.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		mCheckDistance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum12";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckDistance.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		mCheckWa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum7";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckWa.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		mCheckPulse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum13";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckPulse.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		mCheckTemp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum14";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckTemp.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		mCheckTabaco.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum22";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckTabaco.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		// gnum23 pairs with gcol23 in setDefaultColors. A new row needs an unused number for both
		// its "gcol" and its "gnum" key.
		mCheckSake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyNum = "gnum23";
				SharedPreferences.Editor editor = basePref.edit();
				if (mCheckSake.isChecked()) {
					editor.putBoolean(keyNum, true);
				} else {
					editor.putBoolean(keyNum, false);
				}
				editor.commit();
			}
		});
		// Utilities.initializePreferencesGSettings runs first and setDefaultColors second, so the
		// repaint reads whatever that call left in the preferences. In the reverse order the views
		// would keep showing the old values.
		mResetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utilities.initializePreferencesGSettings(getApplicationContext());
				GraphSettingsActivity.setDefaultColors();
			}

		});
	}

	/**
	 * Fetching the preferences again and repainting on every resume makes values written while the
	 * activity was in the background, or by other code while it was covered, appear without a
	 * restart.
	 */
	@Override
	public void onResume() {
		super.onResume();
		basePref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		setDefaultColors();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the toolbar's up arrow is handled here, and it finishes the activity. Every other
		// item id falls through to the superclass, whose result is returned.
		switch (item.getItemId()) {
		case android.R.id.home:
			// 戻るボタンの処理
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Must run after setContentView. findViewById returns null for an id that is not in
	 * main_graphsettings, and the listener setup in onCreate would then throw a
	 * NullPointerException on that field.
	 */
	private void findViews() {
		mButtonWAMPM = (ImageButton) findViewById(R.id.buttonGAMPM);
		mButtonWAM = (ImageButton) findViewById(R.id.buttonGAM);
		mButtonWPM = (ImageButton) findViewById(R.id.buttonGPM);
		mButtonWAve = (ImageButton) findViewById(R.id.buttonGAve);
		mButtonBMI = (ImageButton) findViewById(R.id.buttonGBMI);
		mButtonST = (ImageButton) findViewById(R.id.buttonGST);
		mButtonFAve = (ImageButton) findViewById(R.id.buttonGFAve);
		mButtonFWAve = (ImageButton) findViewById(R.id.buttonGFWAve);
		mButtonBPH = (ImageButton) findViewById(R.id.buttonGBPH);
		mButtonBPL = (ImageButton) findViewById(R.id.buttonGBPL);
		mButtonBSugar = (ImageButton) findViewById(R.id.buttonGBSUGAR);
		mButtonBSugarAve = (ImageButton) findViewById(R.id.buttonGBSUGARAVE);
		mButtonBEFORESugarAve = (ImageButton) findViewById(R.id.buttonGBEFORESUGARAVE);
		mButtonUSugar = (ImageButton) findViewById(R.id.buttonGUSUGAR);
		mButtonUSugarAve = (ImageButton) findViewById(R.id.buttonGUSUGARAVE);
		mButtonEx = (ImageButton) findViewById(R.id.buttonGEX);
		mButtonExBar = (ImageButton) findViewById(R.id.buttonGEXBAR);
		mButtonStep = (ImageButton) findViewById(R.id.buttonGSTEP);
		mButtonDistance = (ImageButton) findViewById(R.id.buttonGDISTANCE);
		mButtonBowel = (ImageButton) findViewById(R.id.buttonGBowel);
		mButtonPeriod = (ImageButton) findViewById(R.id.buttonGPeriod);
		mButtonWa = (ImageButton) findViewById(R.id.buttonGWa);
		mButtonPulse = (ImageButton) findViewById(R.id.buttonGPulse);
		mButtonTemp = (ImageButton) findViewById(R.id.buttonGTemp);
		mButtonTabaco = (ImageButton) findViewById(R.id.buttonGTabaco);
		mButtonSake = (ImageButton) findViewById(R.id.buttonGSake);

		// Checkbox ids mostly mirror the button ids with checkBox in place of button. The fat rows
		// differ: they use checkBoxFAVE and checkBoxFWAve, without the G.
		mCheckWAMPM = (CheckBox) findViewById(R.id.checkBoxGAMPM);
		mCheckWAM = (CheckBox) findViewById(R.id.checkBoxGAM);
		mCheckWPM = (CheckBox) findViewById(R.id.checkBoxGPM);
		mCheckWAve = (CheckBox) findViewById(R.id.checkBoxGAve);
		mCheckBMI = (CheckBox) findViewById(R.id.checkBoxGBMI);
		mCheckST = (CheckBox) findViewById(R.id.checkBoxGST);
		mCheckFAve = (CheckBox) findViewById(R.id.checkBoxFAVE);
		mCheckFWAve = (CheckBox) findViewById(R.id.checkBoxFWAve);
		mCheckBPH = (CheckBox) findViewById(R.id.checkBoxGBPH);
		mCheckBPL = (CheckBox) findViewById(R.id.checkBoxGBPL);
		mCheckBSugar = (CheckBox) findViewById(R.id.checkBoxGBSUGAR);
		mCheckBSugarAve = (CheckBox) findViewById(R.id.checkBoxGBSUGARAVE);
		mCheckBEFORESugarAve = (CheckBox) findViewById(R.id.checkBoxGBEFORESUGARAVE);
		mCheckUSugar = (CheckBox) findViewById(R.id.checkBoxGUSUGAR);
		mCheckUSugarAve = (CheckBox) findViewById(R.id.checkBoxGUSUGARAVE);
		mCheckEx = (CheckBox) findViewById(R.id.checkBoxGEX);
		mCheckExBar = (CheckBox) findViewById(R.id.checkBoxGEXBAR);
		mCheckStep = (CheckBox) findViewById(R.id.checkBoxGSTEP);
		mCheckDistance = (CheckBox) findViewById(R.id.checkBoxGDISTANCE);
		mCheckWa = (CheckBox) findViewById(R.id.checkBoxGWa);
		mCheckPulse = (CheckBox) findViewById(R.id.checkBoxGPulse);
		mCheckTemp = (CheckBox) findViewById(R.id.checkBoxGTemp);
		mCheckTabaco = (CheckBox) findViewById(R.id.checkBoxGTabaco);
		mCheckSake = (CheckBox) findViewById(R.id.checkBoxGSake);

		// Fetched last, but it is still needed before onCreate attaches the reset handler.
		mResetButton = (Button) findViewById(R.id.buttonResetGSettings);
	}

	/**
	 * Repaints every series from the preferences. For each row it reads the color number under
	 * "gcolN" and the display flag under "gnumN", maps the color through getColorDrawableId and
	 * applies both. Each row has its own default for a missing key, so a fresh install shows those
	 * defaults until a value is stored. The order of the rows has no effect, because each row
	 * reads and writes only its own keys and views.
	 */
	protected static void setDefaultColors() {
		// Only mButtonWAMPM is checked, because findViews assigns every field in one pass, so a
		// non-null first button stands for all of them. basePref is set in the same onCreate
		// before any repaint can run. Before any onCreate, this method returns without doing
		// anything.
		if (mButtonWAMPM != null) {
			String colKey = "gcol0";
			String numKey = "gnum0";
			// The color and display defaults used here must match the ones used by other readers
			// of these keys, or the screen and the graph will disagree on a fresh install.
			int colorNo = basePref.getInt(colKey, 4);// 赤をデフォルト設定でいれる
			// Most "gnumN" keys default to true; gnum16, gnum17 and gnum10 default to false.
			boolean disp = basePref.getBoolean(numKey, true);
			// Worked example: with no gcol0 stored, colorNo is 4, and getColorDrawableId returns
			// the drawable for whichever GCOL constant equals 4, or btn_col_off if none does.
			int colorDrawableId = getColorDrawableId(colorNo);
			mButtonWAMPM.setImageResource(colorDrawableId);
			mCheckWAMPM.setChecked(disp);

			colKey = "gcol1";
			numKey = "gnum1";
			// Most rows default their color number to 0. The exceptions are gcol0 (4), gcol24 and
			// gcol25 (3), gcol6 and gcol20 (6), gcol8 (1) and gcol9 (2).
			colorNo = basePref.getInt(colKey, 0);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonWAM.setImageResource(colorDrawableId);
			mCheckWAM.setChecked(disp);

			colKey = "gcol2";
			numKey = "gnum2";
			colorNo = basePref.getInt(colKey, 0);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonWPM.setImageResource(colorDrawableId);
			mCheckWPM.setChecked(disp);

			colKey = "gcol3";
			numKey = "gnum3";
			colorNo = basePref.getInt(colKey, 0);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonWAve.setImageResource(colorDrawableId);
			mCheckWAve.setChecked(disp);

			colKey = "gcol4";
			numKey = "gnum4";
			colorNo = basePref.getInt(colKey, 0);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonBMI.setImageResource(colorDrawableId);
			mCheckBMI.setChecked(disp);

			// The ST row is painted between BMI and the fat rows but uses key number 24, matching
			// the key in its checkbox handler.
			colKey = "gcol24";
			numKey = "gnum24";
			colorNo = basePref.getInt(colKey, 3);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonST.setImageResource(colorDrawableId);
			mCheckST.setChecked(disp);

			colKey = "gcol5";
			numKey = "gnum5";
			colorNo = basePref.getInt(colKey, 0);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonFAve.setImageResource(colorDrawableId);
			mCheckFAve.setChecked(disp);

			colKey = "gcol6";
			numKey = "gnum6";
			// gcol6 and gcol20 share the default 6, so those two rows show the same swatch until
			// one of them is changed.
			colorNo = basePref.getInt(colKey, 6);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonFWAve.setImageResource(colorDrawableId);
			mCheckFWAve.setChecked(disp);

			colKey = "gcol8";
			numKey = "gnum8";
			colorNo = basePref.getInt(colKey, 1);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonBPH.setImageResource(colorDrawableId);
			mCheckBPH.setChecked(disp);

			colKey = "gcol9";
			numKey = "gnum9";
			colorNo = basePref.getInt(colKey, 2);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonBPL.setImageResource(colorDrawableId);
			mCheckBPL.setChecked(disp);

			colKey = "gcol16";
			numKey = "gnum16";
			colorNo = basePref.getInt(colKey, 0);
			// A false default here leaves the box unchecked on a fresh install, while neighboring
			// rows such as gnum20 start checked.
			disp = basePref.getBoolean(numKey, false);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonBSugar.setImageResource(colorDrawableId);
			mCheckBSugar.setChecked(disp);

			colKey = "gcol17";
			numKey = "gnum17";
			colorNo = basePref.getInt(colKey, 0);
			disp = basePref.getBoolean(numKey, false);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonBSugarAve.setImageResource(colorDrawableId);
			mCheckBSugarAve.setChecked(disp);

			colKey = "gcol20";
			numKey = "gnum20";
			colorNo = basePref.getInt(colKey, 6);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonBEFORESugarAve.setImageResource(colorDrawableId);
			mCheckBEFORESugarAve.setChecked(disp);

			colKey = "gcol18";
			numKey = "gnum18";
			colorNo = basePref.getInt(colKey, 0);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonUSugar.setImageResource(colorDrawableId);
			mCheckUSugar.setChecked(disp);

			colKey = "gcol19";
			numKey = "gnum19";
			colorNo = basePref.getInt(colKey, 0);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonUSugarAve.setImageResource(colorDrawableId);
			mCheckUSugarAve.setChecked(disp);

			colKey = "gcol10";
			numKey = "gnum10";
			colorNo = basePref.getInt(colKey, 0);
			disp = basePref.getBoolean(numKey, false);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonEx.setImageResource(colorDrawableId);
			mCheckEx.setChecked(disp);

			colKey = "gcol25";
			numKey = "gnum25";
			colorNo = basePref.getInt(colKey, 3);// グリーンを設定
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonExBar.setImageResource(colorDrawableId);
			mCheckExBar.setChecked(disp);

			colKey = "gcol11";
			numKey = "gnum11";
			colorNo = basePref.getInt(colKey, 0);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonStep.setImageResource(colorDrawableId);
			mCheckStep.setChecked(disp);

			colKey = "gcol12";
			numKey = "gnum12";
			colorNo = basePref.getInt(colKey, 0);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonDistance.setImageResource(colorDrawableId);
			mCheckDistance.setChecked(disp);

			// bowel and period have no numeric-display checkbox
			colKey = "gcol21";
			numKey = "gnum21";
			colorNo = basePref.getInt(colKey, 0);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonBowel.setImageResource(colorDrawableId);

			colKey = "gcol15";
			numKey = "gnum15";
			colorNo = basePref.getInt(colKey, 0);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonPeriod.setImageResource(colorDrawableId);

			// mButtonWa and mCheckWa use gcol7 and gnum7. They are painted after the period row
			// even though their key number is lower.
			colKey = "gcol7";
			numKey = "gnum7";
			colorNo = basePref.getInt(colKey, 0);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonWa.setImageResource(colorDrawableId);
			mCheckWa.setChecked(disp);

			colKey = "gcol13";
			numKey = "gnum13";
			colorNo = basePref.getInt(colKey, 0);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonPulse.setImageResource(colorDrawableId);
			mCheckPulse.setChecked(disp);

			colKey = "gcol14";
			numKey = "gnum14";
			colorNo = basePref.getInt(colKey, 0);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonTemp.setImageResource(colorDrawableId);
			mCheckTemp.setChecked(disp);

			colKey = "gcol22";
			numKey = "gnum22";
			colorNo = basePref.getInt(colKey, 0);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonTabaco.setImageResource(colorDrawableId);
			mCheckTabaco.setChecked(disp);

			// The last row. A new series needs a button and a checkbox field, lookups in
			// findViews, a listener pair in onCreate and a block here, all using the same key
			// numbers.
			colKey = "gcol23";
			numKey = "gnum23";
			colorNo = basePref.getInt(colKey, 0);
			disp = basePref.getBoolean(numKey, true);
			colorDrawableId = getColorDrawableId(colorNo);
			mButtonSake.setImageResource(colorDrawableId);
			mCheckSake.setChecked(disp);
		}
	}

	/**
	 * Maps a stored color number to a swatch drawable. The case labels are Utilities.GCOL_*
	 * values, which must be compile-time constants for the switch to compile. Any number that
	 * matches none of them falls back to btn_col_off.
	 */
	private static int getColorDrawableId(int col) {
		int id = R.drawable.btn_col_off;
		// Each case breaks, so exactly one drawable is chosen. If two GCOL constants shared a
		// value, the duplicate case labels would not compile.
		switch (col) {
		case Utilities.GCOL_RED:
			id = R.drawable.btn_col_red;
			break;
		case Utilities.GCOL_GREEN:
			id = R.drawable.btn_col_green;
			break;
		case Utilities.GCOL_BLUE:
			id = R.drawable.btn_col_blue;
			break;
		case Utilities.GCOL_CYAN:
			id = R.drawable.btn_col_cyan;
			break;
		case Utilities.GCOL_MAGENTA:
			id = R.drawable.btn_col_magenta;
			break;
		case Utilities.GCOL_YELLOW:
			id = R.drawable.btn_col_yellow;
			break;
		case Utilities.GCOL_OLIVE:
			id = R.drawable.btn_col_olive;
			break;
		case Utilities.GCOL_BLACK:
			id = R.drawable.btn_col_black;
			break;
		case Utilities.GCOL_DKGRAY:
			id = R.drawable.btn_col_dkgray;
			break;
		case Utilities.GCOL_GRAY:
			id = R.drawable.btn_col_gray;
			break;
		case Utilities.GCOL_LTGRAY:
			id = R.drawable.btn_col_ltgray;
			break;
		}
		// Always returns a valid drawable id, because id starts at btn_col_off and is replaced
		// only when a case matches.
		return id;
	}
}
