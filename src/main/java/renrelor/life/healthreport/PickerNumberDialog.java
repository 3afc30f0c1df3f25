/*
 * Lets the user pick a number made of an integer part and up to two decimal digits, with an
 * optional second row for a fat value, and saves it to the record chosen by the fragment tag. The
 * tag sets the starting value, hides unused digits and controls, and on OK picks where the number
 * goes, which preference keeps it as the next default, what is written and which screens refresh.
 * Values move as hundredths: int*100 + deci*10 + deci2, so 65, 4, 3 gives 6543. Plus and minus
 * buttons change the static tmp counters: pressing snapshots the fields, a click adds one step,
 * and a long press lets TickHandler repeat the step every 100 ms until release. The views,
 * counters and flags are static, so they belong to the class and a second open dialog would
 * overwrite the first one's state.
 */
package renrelor.life.healthreport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class PickerNumberDialog extends DialogFragment {
	/**
	 * Fragment tag read in onCreateDialog; every branch compares it with fixed strings, so the
	 * dialog must be shown with a tag.
	 */
	String tag;
	String title;
	/**
	 * From the "number" argument: 0 checks AM, 2 checks PM, and any other value chooses by the
	 * current hour.
	 */
	int buttonNo;
	private SharedPreferences basePref;
	private TextView hTitle;
	private TextView hDot;
	private TextView hNavi;
	private Button hPlusInt;  private Button hMinusInt;
	private Button hPlusDeci;  private Button hMinusDeci;
	private Button hPlusDeci2;  private Button hMinusDeci2;
	private LinearLayout layoutF;
	private Button hPlusIntF;  private Button hMinusIntF;
	private Button hPlusDeciF;  private Button hMinusDeciF;
	private Button hPlusDeci2F;  private Button hMinusDeci2F;
	private RadioButton radioAMPicker;
	private RadioButton radioPMPicker;
	private RadioGroup radioGroupPicker;
	private Button buttonReset;
	/**
	 * Last values saved on OK, read from preferences each time the dialog is built; they are the
	 * second fallback for the starting value, after the current record.
	 */
	private int prevValue;
	private int prevValueFat;
	private int prevValueTemp;
	private int prevValueWaist;
	private int prevValueStep;
	private int prevValueTabaco;
	private int prevValueSake;
	
	/**
	 * Static so that the static update, updateF and TickHandler can write to the fields; findViews
	 * reassigns them for each new dialog.
	 */
	private static EditText hWeightInt;
	private static EditText hWeightDeci;
	private static EditText hWeightDeci2;
	private static EditText hWeightIntF;
	private static EditText hWeightDeciF;
	private static EditText hWeightDeci2F;
	/**
	 * Current digits of each row; the integer part stays within 0..maxInt (or 0..maxIntF), each
	 * decimal digit wraps within 0..maxDeci.
	 */
	private static int tmpInt, tmpDeci, tmpDeci2;
	private static int tmpIntF, tmpDeciF, tmpDeci2F;
	/**
	 * Set to a new handler in onCreateDialog and to null in onDestroyView; that null stops the
	 * tick loop from posting again.
	 */
	private static TickHandler handler;
	/**
	 * ACTION_DOWN sets isDown and clears isUp, lifting the finger or a cancelled gesture sets isUp,
	 * and the click handler clears both.
	 */
	private static boolean isDown, isUp;
	/**
	 * Set by a long press so the click that follows on release adds no extra step; that click
	 * clears it again, and so does the next ACTION_DOWN.
	 */
	private static boolean isLongClicked;
	/**
	 * Which button the current press repeats; BTN_NOCLICK makes a tick fall through to the default
	 * case and change nothing.
	 */
	private static int btnType;
	private final static int BTN_NOCLICK = 0;
	private final static int BTN_PLUSINT = 1;
	private final static int BTN_MINUSINT = 2;
	private final static int BTN_PLUSDECI = 3;
	private final static int BTN_MINUSDECI = 4;
	private final static int BTN_PLUSDECI2 = 5;
	private final static int BTN_MINUSDECI2 = 6;
	/**
	 * The fat-row codes start at 11 so they never equal a main-row code in TickHandler's switch.
	 */
	private final static int BTN_PLUSINTF = 11;
	private final static int BTN_MINUSINTF = 12;
	private final static int BTN_PLUSDECIF = 13;
	private final static int BTN_MINUSDECIF = 14;
	private final static int BTN_PLUSDECI2F = 15;
	private final static int BTN_MINUSDECI2F = 16;
	/**
	 * Reset in every onCreateDialog because the temperature and step branches raise or lower
	 * maxInt and the weight branches set maxIntF to 99.
	 */
	private static int maxDeci, maxInt, maxIntF;
	
	/**
	 * Create a new instance of PickerNumberDialog, providing "number"
	 * and "title" as arguments.
	 */
	static PickerNumberDialog newInstance(int number, String title) {
		PickerNumberDialog f = new PickerNumberDialog();

		// Supply number and title as arguments.
		Bundle args = new Bundle();
		// onCreateDialog reads these two keys back; "number" only steers the AM/PM choice.
		args.putInt("number", number);
		args.putString("title", title);
		f.setArguments(args);

		return f;
	}

	/**
	 * Builds the dialog in a fixed order: read arguments and preferences, inflate and bind views,
	 * set AM/PM, wire the OK handler, choose and show the starting digits for the tag, then attach
	 * the button listeners. findViews must run before anything touches a view field, and AM/PM
	 * must be chosen before timingID is read further down.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		tag = getTag();
		// getArguments must be non-null, so the fragment has to come from newInstance or be given
		// the same two keys.
		title = getArguments().getString("title");
		buttonNo = getArguments().getInt("number");
		basePref = PreferenceManager.getDefaultSharedPreferences(
				getActivity().getApplicationContext());

		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_pickernumber, null ,false);

		// Fills every view field used below; without it the first radio call fails on null.
		findViews(view);

		if (buttonNo==0) radioAMPicker.setChecked(true);
		else if (buttonNo==2) radioPMPicker.setChecked(true);
		else {
			// Values below 12 check AM and anything else checks PM; the chosen button decides the
			// weight slot both for the starting value and for the save.
			int timeNow = Utilities.getTime();
			if (timeNow<12) {
				radioAMPicker.setChecked(true);
			} else {
				radioPMPicker.setChecked(true);				
			}
		}

		// Only the weight dialogs show the title inside the layout; all other tags get it as the
		// dialog title instead.
		if(tag.equals("dialogweight") || tag.equals("dialogweightUS")) {
			hTitle.setText(title);
		}
		if(tag.equals("sakedialog")) {
			hNavi.setText(getResources().getString(R.string.sake_navi));
			hNavi.setVisibility(View.VISIBLE);
		}else {
			hNavi.setVisibility(View.GONE);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// On API levels below 11 the builder is asked to force the inverted background.
		if (android.os.Build.VERSION.SDK_INT < 11) builder.setInverseBackgroundForced(true);
		// The empty branch leaves the builder without a title, since the layout's own title view
		// already shows it.
		if(tag.equals("dialogweight") || tag.equals("dialogweightUS")) {
		} else builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok,
				new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// OK reads the digits from the fields, not from the tmp counters, so digits typed
				// with the keyboard are saved too.
				int weightInt   = Utilities.getIntFromView(hWeightInt);
				int weightDeci  = Utilities.getIntFromView(hWeightDeci);
				int weightDeci2 = Utilities.getIntFromView(hWeightDeci2);
				int weightIntF   = Utilities.getIntFromView(hWeightIntF);
				int weightDeciF  = Utilities.getIntFromView(hWeightDeciF);
				int weightDeci2F = Utilities.getIntFromView(hWeightDeci2F);
				Editor editor = basePref.edit();
				// Slot index into the per-timing arrays: 0 for AM, 2 for PM; no index 1 is written
				// here.
				int timingID;

				if(tag.equals("dialogweight") || tag.equals("dialogweightUS")) {
					if(radioGroupPicker.getCheckedRadioButtonId()==R.id.radioAMPicker) 
						timingID = 0;
					else
						timingID = 2;		


					// For 65, 4 and 3 the stored value is 6543; the same number becomes the next
					// default through "prevval0".
					MainActivity.nowWeightData.sWeight100[timingID] = weightInt*100 + weightDeci*10 + weightDeci2;
					editor.putInt("prevval0", weightInt*100+weightDeci*10+weightDeci2);
					MainActivity.nowWeightData.sFat100[timingID] = weightIntF*100 + weightDeciF*10 + weightDeci2F;
					editor.putInt("prevvalfat0", weightIntF*100+weightDeciF*10+weightDeci2F);

					// BMI and the fat weight are recomputed from the whole arrays, so both slots
					// are taken into account, not only the one just edited.
					MainActivity.nowWeightData.sBmi100 = Utilities.weightToBmi(MainActivity.nowWeightData.sWeight100, MainActivity.isUnitCm, MainActivity.isUnitKg);
					MainActivity.nowWeightData.sFatW100 = 
							Utilities.fatToFatW(MainActivity.nowWeightData.sFat100, MainActivity.nowWeightData.sWeight100);
				} else if(tag.equals("waistdialog")) {

					MainActivity.nowWeightData.sWaist100 = weightInt*100 + weightDeci*10 + weightDeci2;
					editor.putInt("prevvalwaist", weightInt*100+weightDeci*10+weightDeci2);

				} else if(tag.equals("tempdialog")) {

					MainActivity.nowWeightData.sTemp100 = weightInt*100 + weightDeci*10 + weightDeci2;
					editor.putInt("prevvaltemp", weightInt*100+weightDeci*10+weightDeci2);

				} else if(tag.equals("wstartdialog") || tag.equals("wstartdialogUS")) {

					// Start and target weights get no preference default; they are persisted by
					// the final else branch below through writeOnePplData.
					MainActivity.nowPplData.sStartW100 = weightInt*100 + weightDeci*10 + weightDeci2;

				} else if(tag.equals("wtargetdialog") || tag.equals("wtargetdialogUS")) {

					MainActivity.nowPplData.sTargetW100 = weightInt*100 + weightDeci*10 + weightDeci2;

				} else if(tag.equals("heightdialog")) {

					// Recomputes sBmi100 with the same call the weight branch uses, right after
					// the height has changed.
					MainActivity.nowPplData.sStartH100 = weightInt*100 + weightDeci*10 + weightDeci2;
					MainActivity.nowWeightData.sBmi100 = Utilities.weightToBmi(MainActivity.nowWeightData.sWeight100, MainActivity.isUnitCm, MainActivity.isUnitKg);

				} else if(tag.equals("steplengthdialog")) {

					MainActivity.nowPplData.sStepL100 = weightInt*100 + weightDeci*10 + weightDeci2;
					// The distance depends on the step length, so it is refreshed here and in the
					// step-count branch.
					MainActivity.nowWeightData.sDistance100 = Utilities.getWalkDistance(MainActivity.nowWeightData.sWalkSteps, MainActivity.nowPplData.sStepL100, MainActivity.isUnitCm);

				} else if(tag.equals("stepdialog")) {

					// Only the integer field counts; this tag hides the decimal fields and the
					// dot, so 5000 steps is saved as 5000.
					MainActivity.nowWeightData.sWalkSteps = weightInt;
					editor.putInt("prevvalstep", weightInt);
					MainActivity.nowWeightData.sDistance100 = Utilities.getWalkDistance(MainActivity.nowWeightData.sWalkSteps, MainActivity.nowPplData.sStepL100, MainActivity.isUnitCm);

				} else if(tag.equals("tabacodialog")) {

					MainActivity.nowWeightData.sTabaco = weightInt;
					editor.putInt("prevvaltabaco", weightInt);

				} else if(tag.equals("sakedialog")) {

					MainActivity.nowWeightData.sSake100 = weightInt*100 + weightDeci*10 + weightDeci2;
					editor.putInt("prevvalsake", weightInt*100+weightDeci*10+weightDeci2);

				} else if(tag.equals("exdialog")) {
					
					// The second decimal is dropped: digits 1, 5, 7 are saved as 150.
					MainActivity.nowWeightData.sEx100 = weightInt*100+weightDeci*10;

				}
				// commit runs for every tag, even those that put nothing into the editor.
				editor.commit();

				// The current record is written for every tag, including tags that only change
				// people data.
				WeightData.writeOneData(getActivity().getApplicationContext(), MainActivity.nowWeightData);
				// Each group refreshes the screens that show the changed value; the final else
				// covers the start and target weight tags and saves people data.
				if(tag.equals("dialogweight") || tag.equals("dialogweightUS")) {					
					RecordFragment1.updateDisplay(getActivity());
					GraphFragment.updateDisplay(getActivity());
				} else if(tag.equals("exdialog") ||
						tag.equals("stepdialog") ||
						tag.equals("waistdialog") ||
						tag.equals("tempdialog") ||
						tag.equals("tabacodialog") ||
						tag.equals("sakedialog")) {					
					RecordFragment3.updateDisplay(getActivity());
					GraphFragment.updateDisplay(getActivity());
				} else if(tag.equals("steplengthdialog")) {
					// Step length lives in people data, so it is written separately before the
					// screens refresh.
					WeightData.writeOnePplData(getActivity().getApplicationContext(), MainActivity.nowPplData);
					RecordFragment3.updateDisplay(getActivity());
					YourDataActivity.updateDisplay();
					GraphFragment.updateDisplay(getActivity());
				} else if(tag.equals("heightdialog") || tag.equals("heightdialogUS")) {
					WeightData.writeOnePplData(getActivity().getApplicationContext(), MainActivity.nowPplData);
					YourDataActivity.updateDisplay();
					RecordFragment1.updateDisplay(getActivity());
					RecordFragment3.updateDisplay(getActivity());
					GraphFragment.updateDisplay(getActivity());
				} else {
					WeightData.writeOnePplData(getActivity().getApplicationContext(), MainActivity.nowPplData);
					YourDataActivity.updateDisplay();
				}
			}}
		);
		// Cancel leaves every record and preference untouched; the changed tmp counters are simply
		// dropped.
		builder.setNegativeButton(android.R.string.cancel, null);




		/*******************************************************************************************/
		int initValue = 0, initValueF = 0;
		int[] wIntDeci = new int[3];

		// sleep(0) posts the first tick at once; each tick posts the next one 100 ms later until
		// onDestroyView sets handler to null.
		handler = new TickHandler();
		handler.sleep(0);
		// The flags are static and may still hold the state of an earlier dialog, so they are
		// cleared before any touch arrives.
		isDown = false;
		isUp = false;
		btnType = BTN_NOCLICK;
		isLongClicked = false;
		maxInt = 300;
		maxIntF = 100;
		maxDeci = 9;

		// A stored 0 means no value, so a genuine 0 saved earlier is skipped in the fallback
		// chains below.
		prevValue = basePref.getInt("prevval0", 0);
		prevValueFat = basePref.getInt("prevvalfat0", 0);
		prevValueTemp = basePref.getInt("prevvaltemp", 0);
		prevValueWaist = basePref.getInt("prevvalwaist", 0);
		prevValueStep = basePref.getInt("prevvalstep", 0);
		prevValueTabaco = basePref.getInt("prevvaltabaco", 0);
		prevValueSake = basePref.getInt("prevvalsake", 0);

		int timingID;

		// No listener is set on the radio group, so the starting digits follow the AM/PM choice
		// made at creation; switching later changes only the slot used on OK.
		if(radioGroupPicker.getCheckedRadioButtonId()==R.id.radioAMPicker) 
			timingID = 0;
		else
			timingID = 2;		


		// Fallback order: current record, then the saved default, then the previous record, then
		// 6000, shown as 60.0.0.
		if(tag.equals("dialogweight")) {
			if(MainActivity.nowWeightData.sWeight100[timingID]!=0) {
				initValue = MainActivity.nowWeightData.sWeight100[timingID];
			} else if(prevValue!=0) {
				initValue = prevValue;
			} else if(MainActivity.prevWeightData.sWeight100[timingID]!=0) {
				initValue = MainActivity.prevWeightData.sWeight100[timingID];
			} else {
				initValue = 6000;
			}
			// The fat row uses the same chain with its own default of 3000, shown as 30.0.0.
			if(MainActivity.nowWeightData.sFat100[timingID]!=0) {
				initValueF = MainActivity.nowWeightData.sFat100[timingID];
			} else if(prevValueFat!=0) {
				initValueF = prevValueFat;
			} else if(MainActivity.prevWeightData.sFat100[timingID]!=0) {
				initValueF = MainActivity.prevWeightData.sFat100[timingID];
			} else {
				initValueF = 3000;
			}
			// Caps the fat integer part at 99 for the two weight dialogs; every other tag hides
			// the fat row and keeps 100.
			maxIntF = 99;

			// With "showfat" off the fat row is hidden, but OK still saves whatever digits it
			// holds.
			if(!basePref.getBoolean("showfat", true)) {
				layoutF.setVisibility(View.GONE);
			}
		} else if(tag.equals("dialogweightUS")) {
			if(MainActivity.nowWeightData.sWeight100[timingID]!=0) {
				initValue = MainActivity.nowWeightData.sWeight100[timingID];
			} else if(prevValue!=0) {
				initValue = prevValue;
			} else if(MainActivity.prevWeightData.sWeight100[timingID]!=0) {
				initValue = MainActivity.prevWeightData.sWeight100[timingID];
			} else {
				initValue = 13000;
			}
			if(MainActivity.nowWeightData.sFat100[timingID]!=0) {
				initValueF = MainActivity.nowWeightData.sFat100[timingID];
			} else if(prevValueFat!=0) {
				initValueF = prevValueFat;
			} else if(MainActivity.prevWeightData.sFat100[timingID]!=0) {
				initValueF = MainActivity.prevWeightData.sFat100[timingID];
			} else {
				initValueF = 3000;
			}
			maxIntF = 99;
			// Hiding the second decimal does not clear it: the digit from initValue stays in the
			// field and is still read on OK.
			hWeightDeci2.setVisibility(View.GONE);
			hPlusDeci2.setVisibility(View.GONE);
			hMinusDeci2.setVisibility(View.GONE);
			
			if(!basePref.getBoolean("showfat", true)) {
				layoutF.setVisibility(View.GONE);
			}
		} else if(tag.equals("waistdialog")) {
			
			if(MainActivity.nowWeightData.sWaist100!=0) {
				initValue = MainActivity.nowWeightData.sWaist100;
			} else if(prevValueWaist!=0) {
				initValue = prevValueWaist;
			} else if(MainActivity.prevWeightData.sWaist100!=0) {
				initValue = MainActivity.prevWeightData.sWaist100;
			} else {
				initValue = 6000;
			}
			hWeightDeci2.setVisibility(View.GONE);
			hPlusDeci2.setVisibility(View.GONE);
			hMinusDeci2.setVisibility(View.GONE);

			// Every non-weight tag hides the AM/PM choice, the fat row and the layout title, so
			// timingID and the fat fields do not affect what these tags save.
			radioGroupPicker.setVisibility(View.GONE);
			layoutF.setVisibility(View.GONE); 
			hTitle.setVisibility(View.GONE);

		} else if(tag.equals("wstartdialog")) {

			// People-data tags fall back straight to a fixed default, with no saved preference or
			// previous record in between.
			if(MainActivity.nowPplData.sStartW100!=0) {
				initValue = MainActivity.nowPplData.sStartW100;
			} else {
				initValue = 6000;
			}
			radioGroupPicker.setVisibility(View.GONE);
			layoutF.setVisibility(View.GONE); 
			hTitle.setVisibility(View.GONE);

		} else if(tag.equals("wstartdialogUS")) {

			if(MainActivity.nowPplData.sStartW100!=0) {
				initValue = MainActivity.nowPplData.sStartW100;
			} else {
				initValue = 13000;
			}
			hWeightDeci2.setVisibility(View.GONE);
			hPlusDeci2.setVisibility(View.GONE);
			hMinusDeci2.setVisibility(View.GONE);

			radioGroupPicker.setVisibility(View.GONE);
			layoutF.setVisibility(View.GONE); 
			hTitle.setVisibility(View.GONE);

		} else if(tag.equals("wtargetdialog")) {

			if(MainActivity.nowPplData.sTargetW100!=0) {
				initValue = MainActivity.nowPplData.sTargetW100;
			} else {
				initValue = 6000;
			}
			radioGroupPicker.setVisibility(View.GONE);
			layoutF.setVisibility(View.GONE); 
			hTitle.setVisibility(View.GONE);

		} else if(tag.equals("wtargetdialogUS")) {

			if(MainActivity.nowPplData.sTargetW100!=0) {
				initValue = MainActivity.nowPplData.sTargetW100;
			} else {
				initValue = 13000;
			}
			hWeightDeci2.setVisibility(View.GONE);
			hPlusDeci2.setVisibility(View.GONE);
			hMinusDeci2.setVisibility(View.GONE);

			radioGroupPicker.setVisibility(View.GONE);
			layoutF.setVisibility(View.GONE); 
			hTitle.setVisibility(View.GONE);

		} else if(tag.equals("heightdialog")) {

			if(MainActivity.nowPplData.sStartH100!=0) {
				initValue = MainActivity.nowPplData.sStartH100;
			} else {
				// Default 16000 is shown as 160.0 once the second decimal is hidden.
				initValue = 16000;
			}
			hWeightDeci2.setVisibility(View.GONE);
			hPlusDeci2.setVisibility(View.GONE);
			hMinusDeci2.setVisibility(View.GONE);

			radioGroupPicker.setVisibility(View.GONE);
			layoutF.setVisibility(View.GONE);
			hTitle.setVisibility(View.GONE);

		} else if(tag.equals("steplengthdialog")) {

			if(MainActivity.nowPplData.sStepL100!=0) {
				initValue = MainActivity.nowPplData.sStepL100;
			} else {
				initValue = 6000;
			}
			hWeightDeci2.setVisibility(View.GONE);
			hPlusDeci2.setVisibility(View.GONE);
			hMinusDeci2.setVisibility(View.GONE);

			radioGroupPicker.setVisibility(View.GONE);
			layoutF.setVisibility(View.GONE);
			hTitle.setVisibility(View.GONE);

		} else if(tag.equals("tempdialog")) {
			
			if(MainActivity.nowWeightData.sTemp100!=0) {
				initValue = MainActivity.nowWeightData.sTemp100;
			} else if(prevValueTemp!=0) {
				initValue = prevValueTemp;
			} else if(MainActivity.prevWeightData.sTemp100!=0) {
				initValue = MainActivity.prevWeightData.sTemp100;
			} else {
				// Default 3650 is shown as 36.5.0; maxInt 100 caps the integer part of this tag.
				initValue = 3650;
			}
			maxInt = 100;
			radioGroupPicker.setVisibility(View.GONE);
			layoutF.setVisibility(View.GONE); 
			hTitle.setVisibility(View.GONE);

		} else if(tag.equals("stepdialog")) {
			
			// Step counts are stored as whole numbers, so they are scaled by 100 to pass through
			// the same hundredths split; 5000 steps become 500000 and show as 5000 in the integer
			// field.
			maxInt = 10000000;
			if(MainActivity.nowWeightData.sWalkSteps!=0) {
				initValue = MainActivity.nowWeightData.sWalkSteps*100;
			} else if(prevValueStep!=0) {
				initValue = prevValueStep*100;
			} else if(MainActivity.prevWeightData.sWalkSteps!=0) {
				initValue = MainActivity.prevWeightData.sWalkSteps*100;
			} else {
				initValue = 500000;
			}
			// Only the integer field and its buttons stay visible, matching OK, which reads only
			// weightInt for this tag.
			hWeightDeci.setVisibility(View.GONE);
			hWeightDeci2.setVisibility(View.GONE);
			hPlusDeci.setVisibility(View.GONE);
			hMinusDeci.setVisibility(View.GONE);
			hPlusDeci2.setVisibility(View.GONE);
			hMinusDeci2.setVisibility(View.GONE);
			hDot.setVisibility(View.GONE);

			radioGroupPicker.setVisibility(View.GONE);
			layoutF.setVisibility(View.GONE);
			hTitle.setVisibility(View.GONE);

		} else if(tag.equals("tabacodialog")) {
			
			// Cigarette counts are whole numbers, scaled by 100 like the step count, with 0 as the
			// last default.
			if(MainActivity.nowWeightData.sTabaco!=0) {
				initValue = MainActivity.nowWeightData.sTabaco*100;
			} else if(prevValueTabaco!=0) {
				initValue = prevValueTabaco*100;
			} else if(MainActivity.prevWeightData.sTabaco!=0) {
				initValue = MainActivity.prevWeightData.sTabaco*100;
			} else {
				initValue = 0;
			}
			hWeightDeci.setVisibility(View.GONE);
			hWeightDeci2.setVisibility(View.GONE);
			hPlusDeci.setVisibility(View.GONE);
			hMinusDeci.setVisibility(View.GONE);
			hPlusDeci2.setVisibility(View.GONE);
			hMinusDeci2.setVisibility(View.GONE);
			hDot.setVisibility(View.GONE);

			radioGroupPicker.setVisibility(View.GONE);
			layoutF.setVisibility(View.GONE);
			hTitle.setVisibility(View.GONE);

		} else if(tag.equals("sakedialog")) {
			
			// Keeps one decimal; the hidden second decimal still holds whatever initValue put
			// there.
			if(MainActivity.nowWeightData.sSake100!=0) {
				initValue = MainActivity.nowWeightData.sSake100;
			} else if(prevValueSake!=0) {
				initValue = prevValueSake;
			} else if(MainActivity.prevWeightData.sSake100!=0) {
				initValue = MainActivity.prevWeightData.sSake100;
			} else {
				initValue = 0;
			}
			hWeightDeci2.setVisibility(View.GONE);
			hPlusDeci2.setVisibility(View.GONE);
			hMinusDeci2.setVisibility(View.GONE);

			radioGroupPicker.setVisibility(View.GONE);
			layoutF.setVisibility(View.GONE); 
			hTitle.setVisibility(View.GONE);

		} else if(tag.equals("exdialog")) {
			// No saved preference or previous record is consulted here; a missing value starts at
			// 0.
			if(MainActivity.nowWeightData.sEx100!=0) {
				initValue = MainActivity.nowWeightData.sEx100;
			} else {
				initValue = 0;
			}
			hWeightDeci2.setVisibility(View.GONE);
			hPlusDeci2.setVisibility(View.GONE);
			hMinusDeci2.setVisibility(View.GONE);

			radioGroupPicker.setVisibility(View.GONE);
			layoutF.setVisibility(View.GONE); 
			hTitle.setVisibility(View.GONE);

		}

		// The array is filled for the main row and then reused for the fat row; its three entries
		// go into the integer, first-decimal and second-decimal fields.
		Utilities.getHundredToIntDeci (initValue, wIntDeci);

		hWeightInt.setText("" + wIntDeci[0]);
		hWeightDeci.setText("" + wIntDeci[1]);
		hWeightDeci2.setText("" + wIntDeci[2]);

		Utilities.getHundredToIntDeci (initValueF, wIntDeci);

		hWeightIntF.setText("" + wIntDeci[0]);
		hWeightDeciF.setText("" + wIntDeci[1]);
		hWeightDeci2F.setText("" + wIntDeci[2]);

		// Seeds the counters from what the fields show; every ACTION_DOWN on a step button reads
		// them again anyway.
		tmpInt  = Utilities.getIntFromView(hWeightInt);
		tmpDeci = Utilities.getIntFromView(hWeightDeci);
		tmpDeci2 = Utilities.getIntFromView(hWeightDeci2);
		tmpIntF  = Utilities.getIntFromView(hWeightIntF);
		tmpDeciF = Utilities.getIntFromView(hWeightDeciF);
		tmpDeci2F = Utilities.getIntFromView(hWeightDeci2F);

		// Tapping a field makes it editable and opens the keyboard; any step button makes every
		// field uneditable again through offFocus. The cursor is placed at the end of the text.
		hWeightInt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				setParamForEText(hWeightInt, imm, true);
				String tmp = hWeightInt.getText().toString();
				if(!Utilities.isNULL(tmp)) hWeightInt.setSelection(tmp.length());
				else 					   hWeightInt.setSelection(0);
			}
		});

		hWeightDeci.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				setParamForEText(hWeightDeci, imm, true);
				String tmp = hWeightDeci.getText().toString();
				if(!Utilities.isNULL(tmp)) hWeightDeci.setSelection(tmp.length());
				else 					   hWeightDeci.setSelection(0);
			}
		});

		hWeightDeci2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				setParamForEText(hWeightDeci2, imm, true);
				String tmp = hWeightDeci2.getText().toString();
				if(!Utilities.isNULL(tmp)) hWeightDeci2.setSelection(tmp.length());
				else 					   hWeightDeci2.setSelection(0);
			}
		});

		// Only ACTION_DOWN, the first event of a gesture, snapshots the digits and
		// records which button repeats. Returning false lets the click and long-click listeners
		// still fire.
		hPlusInt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpInt  = Utilities.getIntFromView(hWeightInt);
					tmpDeci = Utilities.getIntFromView(hWeightDeci);
					tmpDeci2 = Utilities.getIntFromView(hWeightDeci2);

					btnType = BTN_PLUSINT;
				}
				int action = event.getAction();
				if(action==MotionEvent.ACTION_DOWN) {
					isDown = true;
					isUp = false;
					isLongClicked = false;
				} else if(action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL) {
					isUp = true;
				}
				return false;
			}
		});
		// Clearing isDown and btnType stops the tick loop for this press; the integer part stops
		// at maxInt and does not wrap.
		hPlusInt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				// After a long press the repeats have already changed the value, so this click
				// only clears the flag and adds no extra step.
				if(!isLongClicked) {
					if(tmpInt<maxInt) { tmpInt++;  update(tmpInt, tmpDeci, tmpDeci2); }
				} else {
					isLongClicked = false;
				}
			}
		});
		// Returning false leaves the long press unconsumed, so the click listener still runs on
		// release and clears isLongClicked.
		hPlusInt.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		hMinusInt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpInt  = Utilities.getIntFromView(hWeightInt);
					tmpDeci = Utilities.getIntFromView(hWeightDeci);
					tmpDeci2 = Utilities.getIntFromView(hWeightDeci2);

					btnType = BTN_MINUSINT;
				}
				int action = event.getAction();
				if(action==MotionEvent.ACTION_DOWN) {
					isDown = true;
					isUp = false;
					isLongClicked = false;
				} else if(action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL) {
					isUp = true;
				}
				return false;
			}
		});
		hMinusInt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if(!isLongClicked) {
					// The integer part stops at 0; pressing minus at 0 changes nothing.
					if(tmpInt>0) { tmpInt--;  update(tmpInt, tmpDeci, tmpDeci2); }
				} else {
					isLongClicked = false;
				}
			}
		});
		hMinusInt.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		hPlusDeci.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpInt  = Utilities.getIntFromView(hWeightInt);
					tmpDeci = Utilities.getIntFromView(hWeightDeci);
					tmpDeci2 = Utilities.getIntFromView(hWeightDeci2);

					btnType = BTN_PLUSDECI;
				}
				int action = event.getAction();
				if(action==MotionEvent.ACTION_DOWN) {
					isDown = true;
					isUp = false;
					isLongClicked = false;
				} else if(action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL) {
					isUp = true;
				}
				return false;
			}
		});
		hPlusDeci.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if(!isLongClicked) {
					// The decimal wraps without carrying into the integer part: 65.9 plus one step
					// shows 65.0.
					if(tmpDeci==maxDeci) tmpDeci = 0;
					else 				 tmpDeci ++;
					update(tmpInt, tmpDeci, tmpDeci2);
				} else {
					isLongClicked = false;
				}
			}
		});
		hPlusDeci.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		hMinusDeci.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpInt  = Utilities.getIntFromView(hWeightInt);
					tmpDeci = Utilities.getIntFromView(hWeightDeci);
					tmpDeci2 = Utilities.getIntFromView(hWeightDeci2);

					btnType = BTN_MINUSDECI;
				}
				int action = event.getAction();
				if(action==MotionEvent.ACTION_DOWN) {
					isDown = true;
					isUp = false;
					isLongClicked = false;
				} else if(action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL) {
					isUp = true;
				}
				return false;
			}
		});
		hMinusDeci.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if(!isLongClicked) {
					// Wraps the other way with no borrow: 65.0 minus one step shows 65.9.
					if(tmpDeci==0) tmpDeci = maxDeci;
					else 		   tmpDeci --;
					update(tmpInt, tmpDeci, tmpDeci2);
				} else {
					isLongClicked = false;
				}
			}
		});
		hMinusDeci.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		hPlusDeci2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpInt  = Utilities.getIntFromView(hWeightInt);
					tmpDeci = Utilities.getIntFromView(hWeightDeci);
					tmpDeci2 = Utilities.getIntFromView(hWeightDeci2);

					btnType = BTN_PLUSDECI2;
				}
				int action = event.getAction();
				if(action==MotionEvent.ACTION_DOWN) {
					isDown = true;
					isUp = false;
					isLongClicked = false;
				} else if(action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL) {
					isUp = true;
				}
				return false;
			}
		});
		hPlusDeci2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if(!isLongClicked) {
					// The second decimal also wraps 9 to 0 and leaves the other digits as they
					// are.
					if(tmpDeci2==maxDeci) tmpDeci2 = 0;
					else 				  tmpDeci2 ++;
					update(tmpInt, tmpDeci, tmpDeci2);
				} else {
					isLongClicked = false;
				}
			}
		});
		hPlusDeci2.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		hMinusDeci2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpInt  = Utilities.getIntFromView(hWeightInt);
					tmpDeci = Utilities.getIntFromView(hWeightDeci);
					tmpDeci2 = Utilities.getIntFromView(hWeightDeci2);

					btnType = BTN_MINUSDECI2;
				}
				int action = event.getAction();
				if(action==MotionEvent.ACTION_DOWN) {
					isDown = true;
					isUp = false;
					isLongClicked = false;
				} else if(action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL) {
					isUp = true;
				}
				return false;
			}
		});
		hMinusDeci2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if(!isLongClicked) {
					if(tmpDeci2==0) tmpDeci2 = maxDeci;
					else 			tmpDeci2 --;
					update(tmpInt, tmpDeci, tmpDeci2);
				} else {
					isLongClicked = false;
				}
			}
		});
		hMinusDeci2.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		// The fat fields repeat the main fields' click handling and become editable on tap.
		hWeightIntF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				setParamForEText(hWeightIntF, imm, true);
				String tmp = hWeightIntF.getText().toString();
				if(!Utilities.isNULL(tmp)) hWeightIntF.setSelection(tmp.length());
				else 					   hWeightIntF.setSelection(0);
			}
		});

		hWeightDeciF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				setParamForEText(hWeightDeciF, imm, true);
				String tmp = hWeightDeciF.getText().toString();
				if(!Utilities.isNULL(tmp)) hWeightDeciF.setSelection(tmp.length());
				else 					   hWeightDeciF.setSelection(0);
			}
		});

		hWeightDeci2F.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				setParamForEText(hWeightDeci2F, imm, true);
				String tmp = hWeightDeci2F.getText().toString();
				if(!Utilities.isNULL(tmp)) hWeightDeci2F.setSelection(tmp.length());
				else 					   hWeightDeci2F.setSelection(0);
			}
		});

		// Fat-row presses snapshot only the fat fields; the main counters keep their last values.
		hPlusIntF.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpIntF  = Utilities.getIntFromView(hWeightIntF);
					tmpDeciF = Utilities.getIntFromView(hWeightDeciF);
					tmpDeci2F = Utilities.getIntFromView(hWeightDeci2F);

					btnType = BTN_PLUSINTF;
				}
				int action = event.getAction();
				if(action==MotionEvent.ACTION_DOWN) {
					isDown = true;
					isUp = false;
					isLongClicked = false;
				} else if(action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL) {
					isUp = true;
				}
				return false;
			}
		});
		hPlusIntF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if(!isLongClicked) {
					// Capped at maxIntF, which is 99 in the weight dialogs.
					if(tmpIntF<maxIntF) { tmpIntF++;  updateF(tmpIntF, tmpDeciF, tmpDeci2F); }
				} else {
					isLongClicked = false;
				}
			}
		});
		hPlusIntF.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		hMinusIntF.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpIntF  = Utilities.getIntFromView(hWeightIntF);
					tmpDeciF = Utilities.getIntFromView(hWeightDeciF);
					tmpDeci2F = Utilities.getIntFromView(hWeightDeci2F);

					btnType = BTN_MINUSINTF;
				}
				int action = event.getAction();
				if(action==MotionEvent.ACTION_DOWN) {
					isDown = true;
					isUp = false;
					isLongClicked = false;
				} else if(action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL) {
					isUp = true;
				}
				return false;
			}
		});
		hMinusIntF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if(!isLongClicked) {
					if(tmpIntF>0) { tmpIntF--;  updateF(tmpIntF, tmpDeciF, tmpDeci2F); }
				} else {
					isLongClicked = false;
				}
			}
		});
		hMinusIntF.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		hPlusDeciF.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpIntF  = Utilities.getIntFromView(hWeightIntF);
					tmpDeciF = Utilities.getIntFromView(hWeightDeciF);
					tmpDeci2F = Utilities.getIntFromView(hWeightDeci2F);

					btnType = BTN_PLUSDECIF;
				}
				int action = event.getAction();
				if(action==MotionEvent.ACTION_DOWN) {
					isDown = true;
					isUp = false;
					isLongClicked = false;
				} else if(action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL) {
					isUp = true;
				}
				return false;
			}
		});
		hPlusDeciF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if(!isLongClicked) {
					if(tmpDeciF==maxDeci) tmpDeciF = 0;
					else 				  tmpDeciF ++;
					updateF(tmpIntF, tmpDeciF, tmpDeci2F);
				} else {
					isLongClicked = false;
				}
			}
		});
		hPlusDeciF.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		hMinusDeciF.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpIntF  = Utilities.getIntFromView(hWeightIntF);
					tmpDeciF = Utilities.getIntFromView(hWeightDeciF);
					tmpDeci2F = Utilities.getIntFromView(hWeightDeci2F);

					btnType = BTN_MINUSDECIF;
				}
				int action = event.getAction();
				if(action==MotionEvent.ACTION_DOWN) {
					isDown = true;
					isUp = false;
					isLongClicked = false;
				} else if(action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL) {
					isUp = true;
				}
				return false;
			}
		});
		hMinusDeciF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if(!isLongClicked) {
					if(tmpDeciF==0) tmpDeciF = maxDeci;
					else 		   tmpDeciF --;
					updateF(tmpIntF, tmpDeciF, tmpDeci2F);
				} else {
					isLongClicked = false;
				}
			}
		});
		hMinusDeciF.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});


		hPlusDeci2F.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpIntF  = Utilities.getIntFromView(hWeightIntF);
					tmpDeciF = Utilities.getIntFromView(hWeightDeciF);
					tmpDeci2F = Utilities.getIntFromView(hWeightDeci2F);

					btnType = BTN_PLUSDECI2F;
				}
				int action = event.getAction();
				if(action==MotionEvent.ACTION_DOWN) {
					isDown = true;
					isUp = false;
					isLongClicked = false;
				} else if(action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL) {
					isUp = true;
				}
				return false;
			}
		});
		hPlusDeci2F.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if(!isLongClicked) {
					if(tmpDeci2F==maxDeci) tmpDeci2F = 0;
					else 				  tmpDeci2F ++;
					updateF(tmpIntF, tmpDeciF, tmpDeci2F);
				} else {
					isLongClicked = false;
				}
			}
		});
		hPlusDeci2F.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		hMinusDeci2F.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpIntF  = Utilities.getIntFromView(hWeightIntF);
					tmpDeciF = Utilities.getIntFromView(hWeightDeciF);
					tmpDeci2F = Utilities.getIntFromView(hWeightDeci2F);

					btnType = BTN_MINUSDECI2F;
				}
				int action = event.getAction();
				if(action==MotionEvent.ACTION_DOWN) {
					isDown = true;
					isUp = false;
					isLongClicked = false;
				} else if(action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL) {
					isUp = true;
				}
				return false;
			}
		});
		hMinusDeci2F.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if(!isLongClicked) {
					if(tmpDeci2F==0) tmpDeci2F = maxDeci;
					else 			tmpDeci2F --;
					updateF(tmpIntF, tmpDeciF, tmpDeci2F);
				} else {
					isLongClicked = false;
				}
			}
		});
		hMinusDeci2F.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});
		
		// Zeroes both rows on screen and in the counters; nothing is saved until OK.
		buttonReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tmpInt  = tmpDeci  = tmpDeci2  = tmpIntF  = tmpDeciF  = tmpDeci2F  = 0;
				update(tmpInt, tmpDeci, tmpDeci2);
				updateF(tmpIntF, tmpDeciF, tmpDeci2F);
			}
		});


		AlertDialog dialog =  builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Binds every control from dialog_pickernumber; the static fields are replaced on every call,
	 * so they always point at the newest dialog's views.
	 */
	private void findViews(View v) {
		hWeightInt  = (EditText) v.findViewById(R.id.WeightIntView);
		hWeightDeci = (EditText) v.findViewById(R.id.WeightDeciView);
		hWeightDeci2= (EditText) v.findViewById(R.id.WeightDeciView2);
		hPlusInt = (Button) v.findViewById(R.id.Plus01);
		hMinusInt = (Button) v.findViewById(R.id.Minus01);
		hPlusDeci = (Button) v.findViewById(R.id.Plus02);
		hMinusDeci = (Button) v.findViewById(R.id.Minus02);
		hPlusDeci2 = (Button) v.findViewById(R.id.Plus03);
		hMinusDeci2 = (Button) v.findViewById(R.id.Minus03);

		hWeightIntF  = (EditText) v.findViewById(R.id.WeightIntViewF);
		hWeightDeciF = (EditText) v.findViewById(R.id.WeightDeciViewF);
		hWeightDeci2F= (EditText) v.findViewById(R.id.WeightDeciView2F);
		hPlusIntF = (Button) v.findViewById(R.id.Plus01F);
		hMinusIntF = (Button) v.findViewById(R.id.Minus01F);
		hPlusDeciF = (Button) v.findViewById(R.id.Plus02F);
		hMinusDeciF = (Button) v.findViewById(R.id.Minus02F);
		hPlusDeci2F = (Button) v.findViewById(R.id.Plus03F);
		hMinusDeci2F = (Button) v.findViewById(R.id.Minus03F);

		layoutF = (LinearLayout) v.findViewById(R.id.layoutFat);

		hTitle = (TextView) v.findViewById(R.id.titlePicker);
		hDot = (TextView) v.findViewById(R.id.Dot);
		hNavi = (TextView) v.findViewById(R.id.PickGuidance);
		radioAMPicker = (RadioButton) v.findViewById(R.id.radioAMPicker);
		radioPMPicker = (RadioButton) v.findViewById(R.id.radioPMPicker);
		radioGroupPicker = (RadioGroup) v.findViewById(R.id.radioGroupPicker);
		buttonReset = (Button) v.findViewById(R.id.buttonReset);
	}

	/**
	 * Runs on each step press so the keyboard closes and no field keeps focus before the counters
	 * are read back from the text.
	 */
	private void offFocus() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		setParamForEText(hWeightInt, imm, false);
		setParamForEText(hWeightDeci, imm, false);
		setParamForEText(hWeightDeci2, imm, false);
		setParamForEText(hWeightIntF, imm, false);
		setParamForEText(hWeightDeciF, imm, false);
		setParamForEText(hWeightDeci2F, imm, false);
	}

	/**
	 * isShow true makes the field focusable and shows the keyboard for it; false removes
	 * focusability and hides the keyboard from the field's window.
	 */
	private void setParamForEText(EditText ev, InputMethodManager imm, boolean isShow) {

		ev.setFocusable(isShow);
		ev.setFocusableInTouchMode(isShow);
		ev.setCursorVisible(isShow);

		if(isShow) {
			imm.showSoftInput(ev,0);
			ev.requestFocus();			
		} else {
			imm.hideSoftInputFromWindow(ev.getWindowToken(), 0);
		}
	}

	/**
	 * Keeps the counters and the fields in step; TickHandler calls it on every repeat even when
	 * only the fat row changed.
	 */
	private static void update(int wInt, int wDeci, int wDeci2) {
		tmpInt  = wInt;
		tmpDeci = wDeci;
		tmpDeci2 = wDeci2;
		hWeightInt.setText("" + wInt);
		hWeightDeci.setText("" + wDeci);
		hWeightDeci2.setText("" + wDeci2);
	}

	/**
	 * Same as update for the fat row; both rows are rewritten together on each tick.
	 */
	private static void updateF(int wInt, int wDeci, int wDeci2) {
		tmpIntF  = wInt;
		tmpDeciF = wDeci;
		tmpDeci2F = wDeci2;
		hWeightIntF.setText("" + wInt);
		hWeightDeciF.setText("" + wDeci);
		hWeightDeci2F.setText("" + wDeci2);
	}

	// The dialog is gone: its tick loop stops, and the next onCreateDialog starts a new one.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pending ticks are removed and handler becomes null, so a tick already running sees the
		// null and does not post another.
		handler.removeMessages(0);
		handler = null;
	}

	// Ticks every 100 ms and repeats the pressed button's step while it is long-pressed.
	private static class TickHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			// The next tick is posted before any early return, so the loop keeps running while no
			// button is held or a limit is reached.
			if (handler!=null) handler.sleep(100);
			// Repeats only while a long press is active: the finger is down, has not lifted, and
			// onLongClick has set the flag.
			if(isLongClicked && isDown && !isUp) {
				switch(btnType) {
				default: return;

				case BTN_PLUSINT:
					// Returns without redrawing at the limit; held at 299 with maxInt 300, one
					// tick shows 300 and later ticks change nothing.
					if(tmpInt<maxInt) tmpInt++; else return;
					break;
				case BTN_MINUSINT:
					if(tmpInt>0) tmpInt--; else return;
					break;

				case BTN_PLUSDECI:
					if(tmpDeci==maxDeci) tmpDeci = 0;
					else 				 tmpDeci ++;
					break;
				case BTN_MINUSDECI:
					if(tmpDeci==0) tmpDeci = maxDeci;
					else 		   tmpDeci --;
					break;
				case BTN_PLUSDECI2:
					if(tmpDeci2==maxDeci) tmpDeci2 = 0;
					else 				  tmpDeci2 ++;
					break;
				case BTN_MINUSDECI2:
					if(tmpDeci2==0) tmpDeci2 = maxDeci;
					else 			tmpDeci2 --;
					break;

				case BTN_PLUSINTF:
					if(tmpIntF<maxIntF) tmpIntF++; else return;
					break;
				case BTN_MINUSINTF:
					if(tmpIntF>0) tmpIntF--; else return;
					break;
				case BTN_PLUSDECIF:
					if(tmpDeciF==maxDeci) tmpDeciF = 0;
					else 				  tmpDeciF ++;
					break;
				case BTN_MINUSDECIF:
					if(tmpDeciF==0) tmpDeciF = maxDeci;
					else 		   tmpDeciF --;
					break;
				case BTN_PLUSDECI2F:
					if(tmpDeci2F==maxDeci) tmpDeci2F = 0;
					else 				  tmpDeci2F ++;
					break;
				case BTN_MINUSDECI2F:
					if(tmpDeci2F==0) tmpDeci2F = maxDeci;
					else 			tmpDeci2F --;
					break;
				}
				update(tmpInt, tmpDeci, tmpDeci2);
				updateF(tmpIntF, tmpDeciF, tmpDeci2F);
			}
		}
		/**
		 * Removing queued ticks first keeps at most one pending tick, so calling sleep twice does
		 * not double the repeat rate.
		 */
		public void sleep(long delayMills) {
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMills);
		}
	}

}
