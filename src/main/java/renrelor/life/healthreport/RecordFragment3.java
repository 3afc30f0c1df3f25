/*
 * Shows and edits one day's secondary health entries: exercise (an Ex total plus a list of sport
 * and daily-life activities with energy), walking steps and distance, waist, temperature, tobacco,
 * alcohol, and period and bowel checkboxes. The current date and the current and previous-day
 * records live in static fields of MainActivity. The date buttons change that date, reload both
 * records, and then refresh this fragment and two sibling fragments through their static
 * updateDisplay methods. View references are held in static fields so updateDisplay and
 * setVisibilityForFunctions can be called from other classes; both check that the views exist
 * first. Value fields open picker dialogs, while the two checkboxes save the record at once and
 * redraw the graph; exercise entries are stored as an int[][] of mets100, minutes and a sport flag
 * and converted to and from NameMetsMinutes lists.
 */
package renrelor.life.healthreport;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class RecordFragment3 extends Fragment {
	/**
	 * Holds the "show..." switches. It is assigned in onCreateView right after findViews, so the
	 * static methods reach it only once their view null checks pass.
	 */
	private static SharedPreferences basePref;

	/**
	 * Thin divider views that are shown and hidden together with their rows in
	 * setVisibilityForFunctions.
	 */
	private static TextView textViewPeriodLine, textViewWaistLine, textViewTempLine, textViewTabacoLine, textViewSakeLine;
	private static Button textDate;
	private static TextView textYear;
	private ImageButton pickDateL, pickDateEndL;
	private ImageButton pickDateR, pickDateEndR;
	private static TextView textViewEx, textViewStep, textViewDistance, titleWalkUnit, textViewWaist, textViewTemp, 
	textViewTabaco, textViewSake;
	/**
	 * Section containers whose visibility follows the show switches.
	 */
	private static LinearLayout layoutWalk, layoutEx, layoutPeriodNext;
	private static TableRow layoutWaist, layoutTemp, layoutTabaco, layoutSake, layoutPeriod, layoutBowel;
	/**
	 * Margin views show the change from the previous record and are filled by
	 * setCmpViewColAndText.
	 */
	private static TextView textViewWaistMargin, textViewExMargin, textViewStepMargin, textViewDistanceMargin, 
	textViewTabacoMargin, textViewSakeMargin;
	private static TextView textViewTempMargin;
	private static CheckBox checkBoxPeriod, checkBoxBowel;
	private static TextView textViewPeriodNext, textViewPeriodSpan;
	private static Button buttonAddSport, buttonAddLife;
	private static TextView textViewLifeKcal, textViewSportKcal, textViewLifeEx, textViewSportEx;
	/**
	 * Rebuilt from scratch on each updateDisplay, with one row for each exercise entry that has
	 * both METs and minutes.
	 */
	private static TableLayout tableExes;
	private static TextView textViewEnergy;
	private static Button buttonStepToEx;
	private static LinearLayout layoutMisc;
	static RecordFragment3 newInstance(){
		return new RecordFragment3();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up before the preferences are loaded and before the first
		// updateDisplay, because updateDisplay does nothing until textDate is non-null.
		View v = inflater.inflate(R.layout.main_record3, container, false);
		findViews(v);
		basePref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

		updateDisplay(getActivity().getApplicationContext());

		textDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				FragmentManager manager = getActivity().getSupportFragmentManager();
				// The tag lets the fragment manager identify this date dialog.
				SimpleDialogs.DatePickerFragment.newInstance().show(manager,
						"datedialog3"); 


			}
		});

		pickDateL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each date button follows the same order. It changes MainActivity.nowYYYYMMDD,
				// reloads the current and previous records for that date into the shared objects,
				// and then redraws this fragment and the two siblings. Redrawing before the reload
				// would show the old day's data.
				MainActivity.nowYYYYMMDD = Utilities.offsetDateYMD(MainActivity.nowYYYYMMDD, -1);

				WeightData.readOneData(getActivity().getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.nowWeightData);
				WeightData.readOneDataPrev(getActivity().getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.prevWeightData);

				updateDisplay(getActivity().getApplicationContext());
				RecordFragment1.updateDisplay(getActivity().getApplicationContext());
				RecordFragment2.updateDisplay(getActivity().getApplicationContext());
			}
		});

		pickDateR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Today is captured before stepping so a step past it can be clamped back and
				// reported with a toast. The records are then reloaded for the clamped date.
				int today = Utilities.getTodayYYYYMMDD();

				MainActivity.nowYYYYMMDD = Utilities.offsetDateYMD(
						MainActivity.nowYYYYMMDD, 1);

				if (MainActivity.nowYYYYMMDD > today) {
					MainActivity.nowYYYYMMDD = today;
					Toast toast = Toast.makeText(getActivity()
							.getApplicationContext(), getActivity()
							.getApplicationContext().getResources()
							.getString(R.string.toast_future), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

				WeightData.readOneData(getActivity().getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.nowWeightData);
				WeightData.readOneDataPrev(getActivity().getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.prevWeightData);

				updateDisplay(getActivity().getApplicationContext());
				RecordFragment1.updateDisplay(getActivity().getApplicationContext());
				RecordFragment2.updateDisplay(getActivity().getApplicationContext());
			}
		});

		pickDateEndL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Jumps to the earliest stored date reported by WeightData.
				MainActivity.nowYYYYMMDD  = WeightData.getOldestYYYYMMDD(getActivity().getApplicationContext());

				WeightData.readOneData(getActivity().getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.nowWeightData);
				WeightData.readOneDataPrev(getActivity().getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.prevWeightData);

				updateDisplay(getActivity().getApplicationContext());
				RecordFragment1.updateDisplay(getActivity().getApplicationContext());
				RecordFragment2.updateDisplay(getActivity().getApplicationContext());
			}
		});

		pickDateEndR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Jumps straight to today, with no toast.
				MainActivity.nowYYYYMMDD = Utilities.getTodayYYYYMMDD();

				WeightData.readOneData(getActivity().getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.nowWeightData);
				WeightData.readOneDataPrev(getActivity().getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.prevWeightData);

				updateDisplay(getActivity().getApplicationContext());
				RecordFragment1.updateDisplay(getActivity().getApplicationContext());
				RecordFragment2.updateDisplay(getActivity().getApplicationContext());
			}
		});

		textViewEx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FragmentManager manager = getActivity().getSupportFragmentManager();
				// Opens a number picker titled with the Ex label, under its own tag.
				PickerNumberDialog.newInstance(Utilities.NUMBER_BTN_ADD, getResources().getString(R.string.ex_with_unit).toString()).show(manager, "exdialog"); 

			}
		});

		buttonAddSport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Adding is refused once the count of filled entries reaches
				// Utilities.MAX_EXES_SIZE. The count can't go above that value because
				// getExesListSize scans only that many slots, so an equality test is enough.
				if (getExesListSize() == Utilities.MAX_EXES_SIZE) {
					Toast toast = Toast.makeText(getActivity()
							.getApplicationContext(), getActivity()
							.getApplicationContext().getResources()
							.getString(R.string.toast_countover), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					FragmentManager manager = getActivity().getSupportFragmentManager();
					// The boolean picks a sport entry (true) or a daily-life entry (false); the
					// last argument is 0 here.
					PickerExesDialog.newInstance(Utilities.NUMBER_BTN_ADD, true, 0).show(manager, "exesdialog"); 
				}
			}
		});

		buttonAddLife.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getExesListSize() == Utilities.MAX_EXES_SIZE) {
					Toast toast = Toast.makeText(getActivity()
							.getApplicationContext(), getActivity()
							.getApplicationContext().getResources()
							.getString(R.string.toast_countover), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					FragmentManager manager = getActivity().getSupportFragmentManager();
					PickerExesDialog.newInstance(Utilities.NUMBER_BTN_ADD, false, 0).show(manager, "exesdialog"); 
				}
			}
		});

		buttonStepToEx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getExesListSize() == Utilities.MAX_EXES_SIZE) {
					Toast toast = Toast.makeText(getActivity()
							.getApplicationContext(), getActivity()
							.getApplicationContext().getResources()
							.getString(R.string.toast_countover), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					FragmentManager manager = getActivity().getSupportFragmentManager();
					// Works like the daily-life add button, but passes the day's distance in
					// hundredths as the last argument instead of 0, under a separate tag.
					PickerExesDialog.newInstance(Utilities.NUMBER_BTN_ADD, false, MainActivity.nowWeightData.sDistance100).show(manager, "exesdialog2");
				}
			}
		});
		
		textViewStep.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FragmentManager manager = getActivity()
						.getSupportFragmentManager();
				// Integer picker for the step count.
				PickerIntDialog.newInstance(getResources().getString(R.string.steps).toString()).show(manager, "stepdialog"); 

			}

		});


		textViewWaist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FragmentManager manager = getActivity()
						.getSupportFragmentManager();
				// Centimetre users get the decimal number picker; everyone else gets the inch
				// picker under a different tag.
				if (MainActivity.isUnitCm) {
					PickerNumberDialog.newInstance(Utilities.NUMBER_BTN_ADD,
							getResources().getString(R.string.picker_waist).toString()).show(manager, "waistdialog"); 
				} else {
					PickerInchDialog.newInstance(
							getResources().getString(R.string.picker_waist).toString()).show(manager, "waistdialogUS");
				}
			}
		});

		textViewTemp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FragmentManager manager = getActivity()
						.getSupportFragmentManager();
				PickerNumberDialog.newInstance(Utilities.NUMBER_BTN_ADD,
						getResources().getString(R.string.picker_temp).toString()).show(manager,
								"tempdialog");
			}
		});

		textViewTabaco.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				FragmentManager manager = getActivity().getSupportFragmentManager();
				PickerNumberDialog.newInstance(Utilities.NUMBER_BTN_ADD,
						getResources().getString(R.string.tabaco).toString()).show(manager,
						"tabacodialog");
			}}
				);

		textViewSake.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				FragmentManager manager = getActivity().getSupportFragmentManager();
				PickerNumberDialog.newInstance(Utilities.NUMBER_BTN_ADD,
						getResources().getString(R.string.picker_sake).toString()).show(manager,
						"sakedialog"); 

			}}
				);

		checkBoxPeriod.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The box has already toggled when onClick runs, so isChecked gives the new value.
				// That value is copied into the record and saved immediately.
				CheckBox checkBox1 = (CheckBox)v;
				boolean isChecked1  = checkBox1.isChecked();
				if (isChecked1) {
					MainActivity.nowWeightData.sPeriod = true;
				} else {
					MainActivity.nowWeightData.sPeriod = false;
				}
				WeightData.writeOneData(getActivity().getApplicationContext(), MainActivity.nowWeightData);

				// The slots start at zero. A zero year or zero day after the call is treated below
				// as "no predicted date".
				int[] ymdEach = new int[3];
				ymdEach[2] = 0;
				ymdEach[1] = 0;
				ymdEach[0] = 0;
				int span = WeightData.getPeriodSpanAndNextDate(getActivity().getApplicationContext(), ymdEach);
				if (ymdEach[0] != 0
						&& ymdEach[2] != 0) {
					// The slots are compared with today as a single integer Y*10000 + M*100 + D,
					// and past dates get the period_past suffix. The shown month is the month slot
					// plus one; because + is evaluated left to right, this is integer addition
					// before the string is joined.
					if (Utilities.getTodayYYYYMMDD() > ymdEach[0] * 10000 + ymdEach[1] * 100 + ymdEach[2]) {
						textViewPeriodNext.setText(ymdEach[1]+1 + "/" + ymdEach[2] + getResources().getString(R.string.period_past));
					} else {
						textViewPeriodNext.setText(ymdEach[1]+1 + "/" + ymdEach[2]);
					}
				} else {
					textViewPeriodNext.setText("---");
				}


				// A span of 0 is shown as "--" instead of a number.
				if (span == 0) {
					textViewPeriodSpan.setText("--");
				} else {
					textViewPeriodSpan.setText("" + span);
				}

				// The graph is redrawn because the saved flag changed.
				GraphFragment.updateDisplay(getActivity().getApplicationContext());
			}
		});

		checkBoxBowel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				CheckBox checkBox1 = (CheckBox)v;
				boolean isChecked1  = checkBox1.isChecked();
				if (isChecked1) {
					MainActivity.nowWeightData.sBowel = true;
				} else {
					MainActivity.nowWeightData.sBowel = false;
				}
				// Saved immediately like the period box, then the graph is refreshed. No next-date
				// calculation is involved here.
				WeightData.writeOneData(getActivity().getApplicationContext(), MainActivity.nowWeightData);

				GraphFragment.updateDisplay(getActivity().getApplicationContext());
			}
		});

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applied on every resume, so preference changes take effect each time the fragment
		// comes back.
		setVisibilityForFunctions();
	}

	/**
	 * Fills every static view field from the newly inflated layout, replacing any references kept
	 * from an earlier view creation.
	 */
	private void findViews(View v) {
		layoutEx = (LinearLayout)v.findViewById(R.id.layoutEx);
		layoutWalk = (LinearLayout)v.findViewById(R.id.layoutWalk);
		layoutMisc = (LinearLayout)v.findViewById(R.id.layoutMisc);
		layoutWaist = (TableRow)v.findViewById(R.id.layoutWaist);
		layoutTemp = (TableRow)v.findViewById(R.id.layoutTemp);
		layoutPeriod = (TableRow)v.findViewById(R.id.layoutPeriod);
		layoutPeriodNext = (LinearLayout)v.findViewById(R.id.layoutPeriodNext);
		layoutBowel = (TableRow)v.findViewById(R.id.layoutBowel);
		layoutTabaco = (TableRow)v.findViewById(R.id.layoutTabaco);
		layoutSake = (TableRow)v.findViewById(R.id.layoutSake);
		textViewPeriodLine = (TextView)v.findViewById(R.id.textViewPeriodLine);
		textViewWaistLine = (TextView)v.findViewById(R.id.textViewWaistLine);
		textViewTempLine = (TextView)v.findViewById(R.id.textViewTempLine);
		textViewTabacoLine = (TextView)v.findViewById(R.id.textViewTabacoLine);
		textViewSakeLine = (TextView)v.findViewById(R.id.textViewSakeLine);
		textDate = (Button) v.findViewById(R.id.textViewToday3);
		pickDateL = (ImageButton)v.findViewById(R.id.pickDateL3);
		pickDateR = (ImageButton)v.findViewById(R.id.pickDateR3);
		textViewEx = (TextView)v.findViewById(R.id.textViewEx);
		textViewStep = (TextView)v.findViewById(R.id.textViewStep);
		textViewDistance = (TextView)v.findViewById(R.id.textViewDistance);
		titleWalkUnit = (TextView)v.findViewById(R.id.titleWalkUnit);
		textViewWaist = (TextView)v.findViewById(R.id.textViewWaist);
		textViewTemp = (TextView)v.findViewById(R.id.textViewTemp);
		textViewTabaco = (TextView)v.findViewById(R.id.textViewTabaco);
		textViewSake = (TextView)v.findViewById(R.id.textViewSake);
		textViewWaistMargin = (TextView)v.findViewById(R.id.textViewWaistMargin);
		textViewTempMargin = (TextView)v.findViewById(R.id.textViewTempMargin);
		textViewExMargin = (TextView)v.findViewById(R.id.textViewExMargin);
		textViewStepMargin = (TextView)v.findViewById(R.id.textViewStepMargin);
		textViewDistanceMargin = (TextView)v.findViewById(R.id.textViewDistanceMargin);
		textViewTabacoMargin = (TextView)v.findViewById(R.id.textViewTabacoMargin);
		textViewSakeMargin = (TextView)v.findViewById(R.id.textViewSakeMargin);
		checkBoxPeriod = (CheckBox)v.findViewById(R.id.checkBoxPeriod);
		textViewPeriodNext = (TextView)v.findViewById(R.id.textViewPeriodNext);
		textViewPeriodSpan = (TextView)v.findViewById(R.id.textViewPeriodSpan);
		checkBoxBowel = (CheckBox)v.findViewById(R.id.checkBoxBowel);
		textYear = (TextView)v.findViewById(R.id.textYear3);
		pickDateEndL = (ImageButton)v.findViewById(R.id.pickDateEndL3);
		pickDateEndR = (ImageButton)v.findViewById(R.id.pickDateEndR3);
		buttonAddSport = (Button)v.findViewById(R.id.buttonAddSport);
		buttonAddLife = (Button)v.findViewById(R.id.buttonAddLife);
		buttonStepToEx = (Button)v.findViewById(R.id.buttonStepToEx);
		textViewLifeEx = (TextView)v.findViewById(R.id.textViewLifeEx);
		textViewLifeKcal = (TextView)v.findViewById(R.id.textViewLifeKcal);
		textViewSportEx = (TextView)v.findViewById(R.id.textViewSportEx);
		textViewSportKcal = (TextView)v.findViewById(R.id.textViewSportKcal);
		textViewEnergy = (TextView)v.findViewById(R.id.textViewEnergy);
		tableExes = (TableLayout)v.findViewById(R.id.tableExes);
	}

	protected static void setVisibilityForFunctions(){
		// Set when any row of the misc block (bowel, period, waist, temperature, tobacco, alcohol)
		// is shown; the steps and exercise switches don't affect it.
		boolean isMiscExist = false;
		// Each null check skips a section whose views haven't been looked up yet, so this static
		// method can run before onCreateView. Every switch defaults to true, so a missing
		// preference shows its section.
		if (layoutEx != null) {
			if (basePref.getBoolean("showex", true)) {
				layoutEx.setVisibility(View.VISIBLE);
				// The steps-to-Ex button follows the exercise switch, not the step switch.
				buttonStepToEx.setVisibility(View.VISIBLE);
			} else {
				layoutEx.setVisibility(View.GONE);
				buttonStepToEx.setVisibility(View.GONE);
			}
		}
		if (layoutWalk != null) {
			if (basePref.getBoolean("showstep", true)) {
				layoutWalk.setVisibility(View.VISIBLE);
			} else {
				layoutWalk.setVisibility(View.GONE);
			}
		}
		if (layoutBowel != null) {
			if (basePref.getBoolean("showbowel", true)) {
				layoutBowel.setVisibility(View.VISIBLE);
				textViewPeriodLine.setVisibility(View.VISIBLE);
				isMiscExist = true;
			} else {
				layoutBowel.setVisibility(View.GONE);
				textViewPeriodLine.setVisibility(View.GONE);
			}
		}
		if (layoutPeriod != null) {
			if (basePref.getBoolean("showperiod", true)) {
				layoutPeriod.setVisibility(View.VISIBLE);
				textViewPeriodLine.setVisibility(View.VISIBLE);
				layoutPeriodNext.setVisibility(View.VISIBLE);
				isMiscExist = true;
			} else {
				layoutPeriod.setVisibility(View.GONE);
				textViewPeriodLine.setVisibility(View.GONE);
				layoutPeriodNext.setVisibility(View.GONE);
			}
		}
		if (layoutWaist != null) {
			if (basePref.getBoolean("showwaist", true)) {
				layoutWaist.setVisibility(View.VISIBLE);
				textViewWaistLine.setVisibility(View.VISIBLE);
				isMiscExist = true;
			} else {
				layoutWaist.setVisibility(View.GONE);
				textViewWaistLine.setVisibility(View.GONE);
			}
		}
		if (layoutTemp != null) {
			if (basePref.getBoolean("showtemp", true)) {
				layoutTemp.setVisibility(View.VISIBLE);
				textViewTempLine.setVisibility(View.VISIBLE);
				isMiscExist = true;
			} else {
				layoutTemp.setVisibility(View.GONE);
				textViewTempLine.setVisibility(View.GONE);
			}
		}
		if (layoutTabaco != null) {
			if (basePref.getBoolean("showtabaco", true)) {
				layoutTabaco.setVisibility(View.VISIBLE);
				textViewTabacoLine.setVisibility(View.VISIBLE);
				isMiscExist = true;
			} else {
				layoutTabaco.setVisibility(View.GONE);
				textViewTabacoLine.setVisibility(View.GONE);
			}
		}
		if (layoutSake != null) {
			if (basePref.getBoolean("showsake", true)) {
				layoutSake.setVisibility(View.VISIBLE);
				textViewSakeLine.setVisibility(View.VISIBLE);
				isMiscExist = true;
			} else {
				layoutSake.setVisibility(View.GONE);
				textViewSakeLine.setVisibility(View.GONE);
			}
		}
		// Hides the whole misc container when all of its rows are hidden.
		if (layoutMisc != null) {
			if (isMiscExist) {
				layoutMisc.setVisibility(View.VISIBLE);
			} else {
				layoutMisc.setVisibility(View.GONE);
			}
		}
	}

	protected static void updateDisplay(Context cont) {
		int tmpPrev, tmpNow;
		// Nothing is drawn until the views exist and MainActivity has a current record.
		// prevWeightData is read without its own check, so it must be loaded along with
		// nowWeightData.
		if (textDate != null && MainActivity.nowWeightData != null){

			// The month/day label gets the weekday name appended; the year goes to a separate
			// view.
			textDate.setText(Utilities.getFormattedMD(MainActivity.nowYYYYMMDD) + " " + Utilities.getDayName(cont, MainActivity.nowYYYYMMDD));
			textYear.setText(Utilities.getFormattedY(MainActivity.nowYYYYMMDD));

			// Each section is filled only when its switch is on, so a hidden section keeps
			// whatever text it last had.
			if (basePref.getBoolean("showex", true)) {
				String str = Utilities.convert100toStringAndAdjust(MainActivity.nowWeightData.sEx100, Utilities.ADJUST_DECI1, true);
				textViewEx.setText(str);
				tmpPrev = MainActivity.prevWeightData.sEx100;
				tmpNow = MainActivity.nowWeightData.sEx100;
				setCmpViewColAndText(textViewExMargin, tmpPrev, tmpNow, Utilities.ADJUST_DECI1);	

				// Index 0 collects sport entries and index 1 collects daily-life entries; the
				// overall energy total comes from getSumEnergySL's return value.
				int[] sumExSL = new int[2];
				int[] sumEnergySL = new int[2];
				getSumExSL(MainActivity.nowWeightData.sExes100, sumExSL);
				int sumEnergy = getSumEnergySL(MainActivity.nowWeightData.sExes100, sumEnergySL);
				textViewSportEx.setText(Utilities.convert100toStringAndAdjust(sumExSL[0], Utilities.ADJUST_DECI1, false));
				textViewSportKcal.setText(Utilities.convert100toStringAndAdjust(sumEnergySL[0], Utilities.ADJUST_DECI1, false));
				textViewLifeEx.setText(Utilities.convert100toStringAndAdjust(sumExSL[1], Utilities.ADJUST_DECI1, false));
				textViewLifeKcal.setText(Utilities.convert100toStringAndAdjust(sumEnergySL[1], Utilities.ADJUST_DECI1, false));
				textViewEnergy.setText(Utilities.convert100toStringAndAdjust(sumEnergy, Utilities.ADJUST_DECI1, false));

				// The table is cleared first so repeated calls don't stack rows. The header row is
				// added only when at least one entry exists.
				tableExes.removeAllViews();
				if (getExesListSize() != 0) {
					createTitle(cont);
				}

				ArrayList<NameMetsMinutes> dataArray = new ArrayList<NameMetsMinutes>();
				getArrayListFromDataExes(MainActivity.nowWeightData.sExes100, MainActivity.nowWeightData.sExesName, dataArray);
				for (int i = 0; i < dataArray.size(); i++) {
					// Entries with zero METs or zero minutes get no row.
					if (dataArray.get(i).mets100 != 0
							&& dataArray.get(i).minutes != 0) {
						// Rows use the activity stored in MainActivity.mMainActivity as their
						// context, not cont.
						TableRow nowRow = new TableRow(MainActivity.mMainActivity);
						nowRow.setGravity(Gravity.CENTER);
						tableExes.addView(nowRow, new TableRow.LayoutParams(
								TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

						String buttonTitle = dataArray.get(i).name;
						// An empty name falls back to the generic exercise label.
						if (Utilities.isNULL(buttonTitle)) {
							buttonTitle = cont.getResources().getString(R.string.exname).toString();
						}
						// i is the position in the compacted list, not the slot in the stored
						// array, because getArrayListFromDataExes skips empty slots.
						Button tvName = Utilities.createButtonExes(i, 
								cont.getResources().getColor(R.color.text_brown),
								buttonTitle, 0, dataArray.get(i).isSport);
						// Per-row Ex is minutes × mets100 / 60 in integer division, so 20 minutes
						// at 350 gives 7000 / 60 = 116. Unlike the totals from getSumExSL, it is
						// not rounded to a multiple of 10.
						TextView tvEx = Utilities.createTextView(android.R.style.TextAppearance_Medium, 
								cont.getResources().getColor(R.color.text_brown), 
								"" + Utilities.convert100toStringAndAdjust(dataArray.get(i).minutes * dataArray.get(i).mets100 / 60, Utilities.ADJUST_DECI1, true),
								3, 0);
						TextView tvEnergy = Utilities.createTextView(android.R.style.TextAppearance_Medium, 
								cont.getResources().getColor(R.color.text_brown), 
								"" + Utilities.convert100toStringAndAdjust(getEnergy100(dataArray.get(i).mets100, dataArray.get(i).minutes, MainActivity.isUnitKg, MainActivity.isUnitCm), Utilities.ADJUST_DECI1, false),
								0, 0);
						nowRow.addView(tvName);
						nowRow.addView(tvEx);
						nowRow.addView(tvEnergy);
						// A divider one pixel high, in the title-bar colour, follows each entry
						// row.
						TextView line = new TextView(MainActivity.mMainActivity);
							line.setBackgroundColor(cont.getResources().getColor(R.color.titlebar_green));
							tableExes.addView(line, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, 1));	
					} 
				}

			}
			if (basePref.getBoolean("showstep", true)) {
				if (MainActivity.isUnitCm) {
					titleWalkUnit.setText("(km)");
				}else {
					titleWalkUnit.setText("(mile)");
				}
				// The step count is a whole number, so it is multiplied by 100 to fit the
				// hundredths-based formatter and shown with no decimals; 8500 steps is passed as
				// 850000.
				String str = Utilities.convert100toStringAndAdjust(MainActivity.nowWeightData.sWalkSteps * 100, Utilities.ADJUST_NODECI, true);
				textViewStep.setText(str);
				str = Utilities.convert100toStringAndAdjust(MainActivity.nowWeightData.sDistance100, Utilities.ADJUST_DECI1, true);
				textViewDistance.setText(str);
				// The comparison uses the same ×100 scaling so both sides are in hundredths.
				tmpPrev = MainActivity.prevWeightData.sWalkSteps * 100;
				tmpNow = MainActivity.nowWeightData.sWalkSteps * 100;
				setCmpViewColAndText(textViewStepMargin, tmpPrev, tmpNow, Utilities.ADJUST_NODECI);	
				
				tmpPrev = MainActivity.prevWeightData.sDistance100;
				tmpNow = MainActivity.nowWeightData.sDistance100;
				setCmpViewColAndText(textViewDistanceMargin, tmpPrev, tmpNow, Utilities.ADJUST_DECI1);	
				
			}
			if (basePref.getBoolean("showwaist", true)) {
				String str;
				if (MainActivity.isUnitCm) {
					// Waist hundredths are shown with one decimal for centimetres and in the
					// feet/inch format otherwise. In centimetres the change is shown with two
					// decimals.
					str = Utilities.convert100toStringAndAdjust(MainActivity.nowWeightData.sWaist100, Utilities.ADJUST_DECI1, true);
					textViewWaist.setText(str);
				} else {
					str = Utilities.convert100toStringAndAdjust(MainActivity.nowWeightData.sWaist100, Utilities.ADJUST_FEET, true);
					textViewWaist.setText(str);
				}
				tmpPrev = MainActivity.prevWeightData.sWaist100;
				tmpNow = MainActivity.nowWeightData.sWaist100;
				if (MainActivity.isUnitCm) {
					setCmpViewColAndText(textViewWaistMargin, tmpPrev, tmpNow, Utilities.ADJUST_DECI2);
				} else {
					setCmpViewColAndText(textViewWaistMargin, tmpPrev, tmpNow, Utilities.ADJUST_FEET);
				}			
			}
			if (basePref.getBoolean("showtemp", true)) {
				String str = Utilities.convert100toStringAndAdjust(MainActivity.nowWeightData.sTemp100, Utilities.ADJUST_DECI2, true);
				textViewTemp.setText(str);
				tmpPrev = MainActivity.prevWeightData.sTemp100;
				tmpNow = MainActivity.nowWeightData.sTemp100;
				setCmpViewColAndText(textViewTempMargin, tmpPrev, tmpNow, Utilities.ADJUST_DECI2);
			}
			if (basePref.getBoolean("showtabaco", true)) {
				// The tobacco count is an integer scaled by 100, like the steps.
				String str = Utilities.convert100toStringAndAdjust(MainActivity.nowWeightData.sTabaco * 100, Utilities.ADJUST_NODECI, false);
				textViewTabaco.setText(str);
				tmpPrev = MainActivity.prevWeightData.sTabaco * 100;
				tmpNow = MainActivity.nowWeightData.sTabaco * 100;
				setCmpViewColAndText(textViewTabacoMargin, tmpPrev, tmpNow, Utilities.ADJUST_NODECI);
			}
			if (basePref.getBoolean("showsake", true)) {
				String str = Utilities.convert100toStringAndAdjust(MainActivity.nowWeightData.sSake100, Utilities.ADJUST_DECI1, false);
				textViewSake.setText(str);
				tmpPrev = MainActivity.prevWeightData.sSake100;
				tmpNow = MainActivity.nowWeightData.sSake100;
				setCmpViewColAndText(textViewSakeMargin, tmpPrev, tmpNow, Utilities.ADJUST_DECI1);
			}
			if (basePref.getBoolean("showperiod", true)) {
				// setChecked doesn't fire the OnClickListener, so redrawing the box doesn't write
				// the record again.
				checkBoxPeriod.setChecked(MainActivity.nowWeightData.sPeriod);

				// Same next-date and span display as the period checkbox listener, but resources
				// come from cont.
				int[] ymdEach = new int[3];
				ymdEach[2] = 0;
				ymdEach[1] = 0;
				ymdEach[0] = 0;
				int span = WeightData.getPeriodSpanAndNextDate(cont, ymdEach);
				if (ymdEach[0] != 0
						&& ymdEach[2] != 0) {
					if (Utilities.getTodayYYYYMMDD() > ymdEach[0] * 10000 + ymdEach[1] * 100 + ymdEach[2]) {
						textViewPeriodNext.setText(ymdEach[1]+1 + "/" + ymdEach[2] + cont.getResources().getString(R.string.period_past));
					} else {
						textViewPeriodNext.setText(ymdEach[1]+1 + "/" + ymdEach[2]);
					}
				} else {
					textViewPeriodNext.setText("---");
				}


				if (span == 0) {
					textViewPeriodSpan.setText("--");
				} else {
					textViewPeriodSpan.setText("" + span);
				}
			}


			if (basePref.getBoolean("showbowel", true)) {
				checkBoxBowel.setChecked(MainActivity.nowWeightData.sBowel);
			}
		}
	}

	/**
	 * Shows today's value minus the previous record's, both in hundredths. A zero on either side
	 * means no reading and gives a gray "----". A rise is red with "+", and a fall is blue with
	 * "-" and the absolute difference. For example, prev 7050 and now 7120 give a red "+" before
	 * 70 formatted by adjustType.
	 */
	protected static void setCmpViewColAndText(TextView cmpView, int tmpPrev, int tmpNow, int adjustType) {
		String str;
		if (tmpPrev == 0
				|| tmpNow == 0) {
			cmpView.setTextColor(Color.GRAY);
			cmpView.setText("----");
		} else if (tmpNow - tmpPrev > 0) {
			str = Utilities.convert100toStringAndAdjust(tmpNow - tmpPrev, adjustType, true);
			cmpView.setTextColor(Color.RED);
			cmpView.setText("+" + str);
		} else if (tmpNow - tmpPrev < 0) {
			str = Utilities.convert100toStringAndAdjust(tmpPrev - tmpNow, adjustType, true);
			cmpView.setTextColor(Color.BLUE);
			cmpView.setText("-" + str);
		} else {
			cmpView.setTextColor(Color.GRAY);
			// Equal values skip the formatter and the zero text is chosen directly: "0" for no
			// decimals, 0 with an inch mark for the feet format, and "0.0" for every other type.
			if (adjustType == Utilities.ADJUST_NODECI) {
				cmpView.setText("0");
			} else if (adjustType == Utilities.ADJUST_FEET) {
				cmpView.setText("0\"");
			}else {
				cmpView.setText("0.0");	
			}
		}

	}

	/**
	 * Adds a header row with name, Ex-unit and kcal-unit columns, followed by a 2-pixel divider,
	 * thicker than the 1-pixel dividers under entries. It appends to tableExes, so the caller
	 * clears the table first.
	 */
	private static void createTitle(Context appContext) {
		TableRow nowRow = new TableRow(MainActivity.mMainActivity);
		nowRow.setGravity(Gravity.CENTER);
		tableExes.addView(nowRow, new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		TextView tvName = Utilities.createTextView(android.R.style.TextAppearance_Medium, 
				appContext.getResources().getColor(R.color.text_brown), 
				appContext.getResources().getString(R.string.open).toString() +
				appContext.getResources().getString(R.string.exname).toString() +
				appContext.getResources().getString(R.string.close).toString(), 5, 0);
		TextView tvEx = Utilities.createTextView(android.R.style.TextAppearance_Medium, 
				appContext.getResources().getColor(R.color.text_brown), 
				"" + appContext.getResources().getString(R.string.unit_ex).toString(), 3, 0);
		TextView tvEnergy = Utilities.createTextView(android.R.style.TextAppearance_Medium, 
				appContext.getResources().getColor(R.color.text_brown), 
				"" + appContext.getResources().getString(R.string.unit_kcal).toString(), 3, 0);
			nowRow.addView(tvName);
			nowRow.addView(tvEx);
			nowRow.addView(tvEnergy);
			TextView line = new TextView(MainActivity.mMainActivity);
			line.setBackgroundColor(appContext.getResources().getColor(R.color.titlebar_green));
			tableExes.addView(line, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 2));
		}

	/**
	 * One exercise entry in list form. mets100 is METs in hundredths, so 100 means 1.0. minutes is
	 * the duration, and isSport picks the sport or daily-life bucket.
	 */
	public static class NameMetsMinutes {
		protected String name;
		protected int mets100;
		protected int minutes;
		protected boolean isSport;
		public NameMetsMinutes(String name, int mets100, int minutes, boolean isSport) {
			this.name = name;
			this.mets100 = mets100;
			this.minutes = minutes;
			this.isSport = isSport;
		}
	}

	/**
	 * Reads slot i as [0] mets100, [1] minutes and [2] sport flag, and adds each slot with
	 * non-zero METs; any non-zero flag counts as sport. Entries with zero minutes are still added,
	 * so callers filter them. Both arrays need at least MAX_EXES_SIZE entries. The list is
	 * appended to, not cleared, so callers pass a fresh one.
	 */
	protected static void getArrayListFromDataExes(int[][] inData, String[] inName, ArrayList<NameMetsMinutes> list) {
		boolean isSport;
		for (int i = 0; i < Utilities.MAX_EXES_SIZE; i++) {
			if (inData[i][0] != 0
					&& inData[i][0] != 0) {
				if (inData[i][2] == 0) {
					isSport = false;
				} else {
					isSport = true;
				}
				NameMetsMinutes sa = new NameMetsMinutes(inName[i], inData[i][0], inData[i][1], isSport);
				list.add(sa);
			}
		}
	}


	/**
	 * Packs entries that have both METs and minutes into the front slots in list order with flag 1
	 * or 0, then zeroes the remaining slots and gives them empty names. For example, [A(350,20),
	 * B(0,10), C(600,30)] puts A in slot 0 and C in slot 1, and clears every slot from 2 on. The
	 * list must hold no more such entries than the arrays have slots.
	 */
	protected static void getDataExesFromArrayList(int[][] outData, String[] outName, ArrayList<NameMetsMinutes> inList) {
		int counter = 0;
		for (int i = 0; i < inList.size(); i++) {
			if (inList.get(i).mets100 != 0
					&& inList.get(i).minutes != 0) {
				outData[counter][0] = inList.get(i).mets100;
				outData[counter][1] = inList.get(i).minutes;
				if (inList.get(i).isSport) {
					outData[counter][2] = 1;
				}else {
					outData[counter][2] = 0;
				}
				outName[counter] = inList.get(i).name;
				counter++;
			}
		}

		for (int i = counter; i < Utilities.MAX_EXES_SIZE; i++ ) {
			outData[i][0] = 0;
			outData[i][1] = 0;
			outData[i][2] = 0;
			outName[i] = "";
		}
	}

	/**
	 * Counts entries in the current record with both METs and minutes non-zero. It reads
	 * MainActivity.nowWeightData without a null check.
	 */
	protected static int getExesListSize() {

		ArrayList<NameMetsMinutes> dataArray = new ArrayList<NameMetsMinutes>();
		getArrayListFromDataExes(MainActivity.nowWeightData.sExes100, MainActivity.nowWeightData.sExesName, dataArray);

		int count = 0;
		for (int i = 0; i < dataArray.size(); i++) {
			if (dataArray.get(i).mets100 != 0
					&& dataArray.get(i).minutes != 0) {
				count++;
			}
		}
		return count;

	}

	/**
	 * Sums Ex per bucket: index 0 for slots whose flag is exactly 1, and index 1 for all others,
	 * including empty slots that add 0. Each slot's mets100 × minutes / 60 is rounded to the
	 * nearest multiple of 10. For 350 and 20, 7000 / 60 ≈ 116.7, / 10 ≈ 11.67, rounds to 12, × 10
	 * = 120. Returns the two buckets added together.
	 */
	protected static int getSumExSL(int[][] exes100, int[] sumSportLife) {
		sumSportLife[1] = 0;
		sumSportLife[0] = 0;
		for (int i = 0; i < Utilities.MAX_EXES_SIZE; i++) {
			if (exes100[i][2] == 1) {
				sumSportLife[0] += Math.round(exes100[i][0] * exes100[i][1] / 60.0f /10.0f)*10;
			} else {
				sumSportLife[1] +=  Math.round(exes100[i][0] * exes100[i][1] / 60.0f /10.0f)*10;
			}
		}
		return sumSportLife[0] + sumSportLife[1];
	}

	/**
	 * Same bucketing as getSumExSL, but each slot adds getEnergy100 under the current unit
	 * settings. Empty slots add 0 because getEnergy100 returns 0 for mets100 ≤ 100 or zero
	 * minutes.
	 */
	protected static int getSumEnergySL(int[][] exes100, int[] sumEnergySL) {
		sumEnergySL[1] = 0;
		sumEnergySL[0] = 0;
		for (int i = 0; i < Utilities.MAX_EXES_SIZE; i++) {
			if (exes100[i][2] == 1) {
				sumEnergySL[0] += getEnergy100(exes100[i][0], exes100[i][1], MainActivity.isUnitKg, MainActivity.isUnitCm);
			} else {
				sumEnergySL[1] +=  getEnergy100(exes100[i][0], exes100[i][1], MainActivity.isUnitKg, MainActivity.isUnitCm);
			}
		}
		return sumEnergySL[0] + sumEnergySL[1];
	}

	/**
	 * Daily basal energy in hundredths, from weight and height in hundredths and age in years;
	 * pound and inch inputs are converted first. For a female with w100 5000, h100 16000 and age
	 * 30: 655.1 + 478 + 296 − 140.4 = 1288.7, returned as about 128870.
	 */
	private static int getBEE100PerDay(boolean isFemale, boolean isUnitKg, boolean isUnitCm, int w100, int h100, int age) {
		float bee;
		if (!isUnitKg) {
			w100 = (int)Utilities.lbToKg(w100);
		}
		if (!isUnitCm) {
			h100 = (int)Utilities.inchToCm(h100);
		}
		if (isFemale) {
			bee = (float)(655.1 + 9.56 * w100 / 100.0 + 1.85*h100/100.0 - 4.68 * age);
		} else {
			bee = (float)(66.5 + 13.75 * w100 / 100.0+ 5.00f*h100/100.0f - 6.78 * age);	
		}
		// The int cast truncates toward zero instead of rounding.
		return (int)(bee * 100.0f);
	}

	/**
	 * Energy above rest, in hundredths, for one activity. It stays 0 unless METs exceed 1.0
	 * (mets100 > 100) and minutes are non-zero.
	 */
	private static int getEnergy100(int mets100, int minutes, boolean isUnitKg, boolean isUnitCm) {
		int energy100 = 0;
		if (mets100 > 100
				&& minutes != 0) {
			// Weight is the average of today's weight readings. It falls back to the previous
			// record's average, and then to 6000 (60.00 kg) when both are zero.
			int w100 = Utilities.getAveFromNumbers(MainActivity.nowWeightData.sWeight100);
			int h100, bee100;
			if (w100 == 0) {
				w100 = Utilities.getAveFromNumbers(MainActivity.prevWeightData.sWeight100);
			}
			if (!isUnitKg) {
				w100 = (int)Utilities.lbToKg(w100);
			}
			if (w100 == 0) {
				w100 = 6000;
			}
			// The basal-energy formula is used only when age and starting height are both set;
			// otherwise the weight-only estimate below applies.
			if (MainActivity.nowPplData.sAge != 0
					&& MainActivity.nowPplData.sStartH100 != 0){
				h100 = MainActivity.nowPplData.sStartH100;
				if (!isUnitCm) {
					h100 = (int)(Utilities.inchToCm(h100) * 100);
				}
				// w100 and h100 are already in kg and cm here.
				bee100 = getBEE100PerDay(MainActivity.nowPplData.sIsFemale, true, true,
						w100, h100, MainActivity.nowPplData.sAge); 
				// Excess METs times the hourly share of basal energy times hours, times 1.2.
				// mets100 400, 30 minutes and bee100 128870 give 300 × 128870 / 100 / 24 ≈
				// 16108.75, × 0.5 ≈ 8054.4, × 1.2 ≈ 9665.
				energy100 = (int) ((mets100 - 100) * bee100 /100.0f / 24.0f * minutes / 60.0f * 1.2f);
			} else { // 簡易計算バージョン
				// Excess METs × kg × hours × 1.05. mets100 400, 30 minutes and the 6000 default
				// give 300 × 6000 / 100 = 18000, × 0.5 = 9000, × 1.05 = 9450.
				energy100 = (int) ((mets100 - 100)* w100 /100.0f * minutes / 60.0f * 1.050);
			}

		}
		return energy100;
	}






}
