/*
 * Lets the user build a number from three fields (a 0–99 part and two single digits), pick one of
 * ten time slots, and on OK store that number times 100 into the chosen slot of
 * MainActivity.nowWeightData, save the record and refresh two screens. onCreateDialog picks the
 * slot list from the fragment tag and preselects a slot from the creation argument or from
 * Utilities.getTime(). It then seeds the fields from stored data and wires every button. Plus and
 * minus buttons step one field per tap. Holding a button lets the static TickHandler, which
 * reschedules itself every 100 ms, keep stepping while the touch and long-click listeners set the
 * shared static flags isDown, isUp, isLongClicked and btnType. The views and tmpInt values are
 * static so the handler and the static update methods can reach them, and the field texts and
 * tmpInt1..3 must be kept in step.
 */
package renrelor.life.healthreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public class PickerSugarBADialog extends DialogFragment {
	/**
	 * Codes for which step button is held. Each touch listener sets btnType on ACTION_DOWN and
	 * TickHandler switches on it. BTN_NOCLICK, set by every click, makes the tick loop return
	 * without stepping.
	 */
	private static final int BTN_NOCLICK = 0;
	private static final int BTN_PLUSINT1 = 1;
	private static final int BTN_MINUSINT1 = 2;
	private static final int BTN_PLUSINT2 = 3;
	private static final int BTN_MINUSINT2 = 4;
	private static final int BTN_PLUSINT3 = 5;
	private static final int BTN_MINUSINT3 = 6;

	/**
	 * Default shared preferences that keep the last stored value of each list under
	 * "prevvalbefore0" and "prevvalafter0".
	 */
	private SharedPreferences basePref;

	/**
	 * The first field holds 0..maxInt1, the other two hold one digit 0..maxInt23. Together they
	 * encode f1*100 + f2*10 + f3, so fields 1, 2, 5 mean 125, which is stored as 12500.
	 */
	private static EditText hEditInt1;
	private static EditText hEditInt2;
	private static EditText hEditInt3;
	/**
	 * Last stored value of each list, read from basePref. There is one key per list, shared by all
	 * slots of that list.
	 */
	private int prevValueBefore;
	private int prevValueAfter;

	private static TextView hSugarDiaplay;

	private Button hPlusInt1;
	private Button hMinusInt1;
	private Button hPlusInt2;
	private Button hMinusInt2;
	private Button hPlusInt3;
	private Button hMinusInt3;
	private Button buttonReset;
	private RadioButton radioB4BKFAST;
	private RadioButton radioB4LUNCH;
	private RadioButton radioB4DINNER;
	private RadioButton radioB4SLEEP;
	private RadioButton radioMIDNIGHT;
	private RadioButton radioERLYMORN;
	private RadioButton radioAFBKFAST;
	private RadioButton radioAFLUNCH;
	private RadioButton radioAFDINNER;
	private RadioButton radioAFSNACKS;
	private LinearLayout layoutBEFORE;
	private LinearLayout layoutAFTER;

	/**
	 * Upper bounds set in onCreateDialog: 99 for field 1, which stops at its ends, and 9 for
	 * fields 2 and 3, which wrap around.
	 */
	private static int maxInt1;
	private static int maxInt23;

	/**
	 * Working values of the three fields. Steps change these and then write them to the fields. On
	 * ACTION_DOWN they are reread from the field text, so digits typed by hand are not lost.
	 */
	private static int tmpInt1;
	private static int tmpInt2;
	private static int tmpInt3;

	/**
	 * Press state shared with TickHandler. ACTION_DOWN sets isDown and clears isUp and
	 * isLongClicked, ACTION_UP or ACTION_CANCEL sets isUp, and the long-press listener sets
	 * isLongClicked. The handler steps only while isLongClicked && isDown && !isUp.
	 */
	private static boolean isDown;
	private static boolean isUp;
	private static int btnType;
	private static boolean isLongClicked;
	/**
	 * Selected slot. 0..5 index sBEFORESugar directly, and 6..9 index sAFTERSugar after
	 * subtracting 6.
	 */
	private int timing;

	private static TickHandler handler;

	int buttonNo;
	String tag;
	String title;

	/**
	 * Puts the preset slot number and the title into the fragment arguments, which onCreateDialog
	 * reads back. The tag given when the dialog is shown decides which slot list is used.
	 */
	static PickerSugarBADialog newInstance(int number, String title) {
		PickerSugarBADialog f = new PickerSugarBADialog();

		Bundle args = new Bundle();
		args.putInt("number", number);
		args.putString("title", title);
		f.setArguments(args);

		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		tag = this.getTag();
		title = getArguments().getString("title");
		buttonNo = getArguments().getInt("number");

		basePref = PreferenceManager
				.getDefaultSharedPreferences(getActivity().getApplicationContext());
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_pickersugarba, null,
				false);
		findViews(view);

		// Tag "dialogbeforesugar" shows the six-slot list with timing 0..5. Any other tag shows
		// the four-slot list with timing 6..9.
		if (tag.equals("dialogbeforesugar")) {
			layoutBEFORE.setVisibility(View.VISIBLE);
			layoutAFTER.setVisibility(View.GONE);

			if (buttonNo == 0) {
				radioB4BKFAST.setChecked(true);
				timing = 0;
			} else if (buttonNo == 1) {
				radioB4LUNCH.setChecked(true);
				timing = 1;
			} else if (buttonNo == 2) {
				radioB4DINNER.setChecked(true);
				timing = 2;
			} else if (buttonNo == 3) {
				radioB4SLEEP.setChecked(true);
				timing = 3;
			} else if (buttonNo == 4) {
				radioMIDNIGHT.setChecked(true);
				timing = 4;
			} else if (buttonNo == 5) {
				radioERLYMORN.setChecked(true);
				timing = 5;
			} else {
				// A number outside 0..5 lets Utilities.getTime() choose: ≤3 gives slot 4, ≤10 slot
				// 0, ≤15 slot 1, ≤21 slot 2, otherwise slot 3. For example, 12 gives slot 1. Slot
				// 5 is only reachable by number or by tapping.
				int time = Utilities.getTime();
				if (time <= 3) {
					radioMIDNIGHT.setChecked(true);
					timing = 4;
				} else if (time <= 10) {
					radioB4BKFAST.setChecked(true);
					timing = 0;
				} else if (time <= 15) {
					radioB4LUNCH.setChecked(true);
					timing = 1;
				} else if (time <= 21) {
					radioB4DINNER.setChecked(true);
					timing = 2;
				} else {
					radioB4SLEEP.setChecked(true);
					timing = 3;
				}
			}

		} else { // dialogaftersugar
			layoutBEFORE.setVisibility(View.GONE);
			layoutAFTER.setVisibility(View.VISIBLE);

			if (buttonNo == 0) {
				radioAFBKFAST.setChecked(true);
				timing = 6;
			} else if (buttonNo == 1) {
				radioAFLUNCH.setChecked(true);
				timing = 7;
			} else if (buttonNo == 2){
				radioAFDINNER.setChecked(true);
				timing = 8;
			} else if (buttonNo == 3){
				radioAFSNACKS.setChecked(true);
				timing = 9;
			} else {
				// Only 0..3 are presets here. Otherwise ≤10 gives slot 6, ≤15 slot 7, and anything
				// else slot 8, so slot 9 is never chosen by time.
				int time = Utilities.getTime();
				if (time <= 10) {
					radioAFBKFAST.setChecked(true);
					timing = 6;
				} else if (time <= 15) {
					radioAFLUNCH.setChecked(true);
					timing = 7;
				} else {
					radioAFDINNER.setChecked(true);
					timing = 8;
				}
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			builder.setInverseBackgroundForced(true);
		}
		builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The stored value is (f1*100 + f2*10 + f3)*100. Fields 1, 2, 5 give 12500, and
				// the largest, 99, 9, 9, gives 999900.
				int sugarInt1 = Utilities.getIntFromView(hEditInt1);
				int sugarInt2 = Utilities.getIntFromView(hEditInt2);
				int sugarInt3 = Utilities.getIntFromView(hEditInt3);

				SharedPreferences.Editor editor = basePref.edit();

				// The same number goes to the record slot and to the list's preference, which
				// seeds the next dialog of that list. commit writes it synchronously before the
				// record is saved.
				if (tag.equals("dialogbeforesugar")) {
					MainActivity.nowWeightData.sBEFORESugar[timing] = 
							(sugarInt1 * 100 + sugarInt2 * 10 + sugarInt3) * 100;
					editor.putInt("prevvalbefore0", 
							(sugarInt1 * 100 + sugarInt2 * 10 + sugarInt3) * 100);

				} else {
					MainActivity.nowWeightData.sAFTERSugar[timing - 6] = 
							(sugarInt1 * 100 + sugarInt2 * 10 + sugarInt3) * 100;
					editor.putInt("prevvalafter0", 
							(sugarInt1 * 100 + sugarInt2 * 10 + sugarInt3) * 100);

				}
				editor.commit();

				// Saves the whole record, then redraws the two screens that show it.
				WeightData.writeOneData(getActivity().getApplicationContext(),
						MainActivity.nowWeightData);
				RecordFragment1.updateDisplay(getActivity());
				GraphFragment.updateDisplay(getActivity());
			}
		});
		// Cancel only closes the dialog. Neither the record nor the preference changes.
		builder.setNegativeButton(android.R.string.cancel, null);

		// Starts the tick loop at once. It keeps rescheduling every 100 ms until onDestroyView
		// clears handler.
		handler = new TickHandler();
		handler.sleep(0);
		// These fields are static and keep values from an earlier dialog. If they were not reset,
		// leftover long-press flags could make the first tick step a field.
		isDown = false;
		isUp = false;
		btnType = BTN_NOCLICK;
		isLongClicked = false;
		maxInt1 = 99;
		maxInt23 = 9;
		prevValueBefore = basePref.getInt("prevvalbefore0", 0);
		prevValueAfter = basePref.getInt("prevvalafter0", 0);
		// Seed order: this record's slot if nonzero, else the list's last stored value if nonzero,
		// else the previous record's same slot if nonzero, else 9000, which shows as 90. The
		// branch on initValue only keeps the preference value.
		int initValue;
		if (tag.equals("dialogbeforesugar")) {
			initValue = prevValueBefore;
			if (MainActivity.nowWeightData.sBEFORESugar[timing] != 0) {
				initValue = MainActivity.nowWeightData.sBEFORESugar[timing];

			} else if (initValue != 0) {
				initValue = prevValueBefore;

			} else if (MainActivity.prevWeightData.sBEFORESugar[timing] != 0) {
				initValue = MainActivity.prevWeightData.sBEFORESugar[timing];

			} else {
				initValue = 90 * 100;
			}
		} else {
			initValue = prevValueAfter;
			if (MainActivity.nowWeightData.sAFTERSugar[timing - 6] != 0) {
				initValue = MainActivity.nowWeightData.sAFTERSugar[timing - 6];

			} else if (initValue != 0) {
				initValue = prevValueAfter;

			} else if (MainActivity.prevWeightData.sAFTERSugar[timing - 6] != 0) {
				initValue = MainActivity.prevWeightData.sAFTERSugar[timing - 6];

			} else {
				initValue = 90 * 100;
			}
		}

		// Splits the value back into fields. For 12500: 12500/10000 = 1, (12500%10000)/1000 = 2,
		// (12500%1000)/100 = 5. Leading zero parts stay empty, and a zero after a nonzero part
		// shows "0", so 9000 gives "", "9", "0".
		if (initValue/10000 != 0) {
			hEditInt1.setText("" + initValue / 10000);
		} else {
			hEditInt1.setText("");
		}
		if (((initValue % 10000) / 1000) != 0) {
			hEditInt2.setText("" + ((initValue % 10000) / 1000));
		} else if ((initValue / 10000) != 0) {
			hEditInt2.setText("0");						
		} else {
			hEditInt2.setText("");
		}
		if (((initValue % 1000) / 100) != 0) {
			hEditInt3.setText("" + ((initValue % 1000) / 100));
		} else if ((initValue / 1000) != 0) {
			hEditInt3.setText("0");						
		} else {
			hEditInt3.setText("");
		}

		// The working values start from the seeded text, so the first step counts from what is
		// shown.
		tmpInt1 = Utilities.getIntFromView(hEditInt1);
		tmpInt2 = Utilities.getIntFromView(hEditInt2);
		tmpInt3 = Utilities.getIntFromView(hEditInt3);

		// Each slot button checks itself, unchecks the other buttons of its list, and sets timing.
		// Only the slot selected when OK is pressed receives the value.
		radioB4BKFAST.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				radioB4BKFAST.setChecked(true);
				radioB4LUNCH.setChecked(false);
				radioB4DINNER.setChecked(false);
				radioB4SLEEP.setChecked(false);
				radioMIDNIGHT.setChecked(false);
				radioERLYMORN.setChecked(false);
				timing = 0;
			}
		});
		radioB4LUNCH.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				radioB4BKFAST.setChecked(false);
				radioB4LUNCH.setChecked(true);
				radioB4DINNER.setChecked(false);
				radioB4SLEEP.setChecked(false);
				radioMIDNIGHT.setChecked(false);
				radioERLYMORN.setChecked(false);
				timing = 1;
			}
		});
		radioB4DINNER.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				radioB4BKFAST.setChecked(false);
				radioB4LUNCH.setChecked(false);
				radioB4DINNER.setChecked(true);
				radioB4SLEEP.setChecked(false);
				radioMIDNIGHT.setChecked(false);
				radioERLYMORN.setChecked(false);
				timing = 2;
			}
		});
		radioB4SLEEP.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				radioB4BKFAST.setChecked(false);
				radioB4LUNCH.setChecked(false);
				radioB4DINNER.setChecked(false);
				radioB4SLEEP.setChecked(true);
				radioMIDNIGHT.setChecked(false);
				radioERLYMORN.setChecked(false);
				timing = 3;
			}
		});
		radioMIDNIGHT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				radioB4BKFAST.setChecked(false);
				radioB4LUNCH.setChecked(false);
				radioB4DINNER.setChecked(false);
				radioB4SLEEP.setChecked(false);
				radioMIDNIGHT.setChecked(true);
				radioERLYMORN.setChecked(false);
				timing = 4;
			}
		});
		radioERLYMORN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				radioB4BKFAST.setChecked(false);
				radioB4LUNCH.setChecked(false);
				radioB4DINNER.setChecked(false);
				radioB4SLEEP.setChecked(false);
				radioMIDNIGHT.setChecked(false);
				radioERLYMORN.setChecked(true);
				timing = 5;
			}
		});
		radioAFBKFAST.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				radioAFBKFAST.setChecked(true);
				radioAFLUNCH.setChecked(false);
				radioAFDINNER.setChecked(false);
				radioAFSNACKS.setChecked(false);
				timing = 6;
			}
		});
		radioAFLUNCH.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				radioAFBKFAST.setChecked(false);
				radioAFLUNCH.setChecked(true);
				radioAFDINNER.setChecked(false);
				radioAFSNACKS.setChecked(false);
				timing = 7;
			}
		});
		radioAFDINNER.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				radioAFBKFAST.setChecked(false);
				radioAFLUNCH.setChecked(false);
				radioAFDINNER.setChecked(true);
				radioAFSNACKS.setChecked(false);
				timing = 8;
			}
		});
		radioAFSNACKS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				radioAFBKFAST.setChecked(false);
				radioAFLUNCH.setChecked(false);
				radioAFDINNER.setChecked(false);
				radioAFSNACKS.setChecked(true);
				timing = 9;
			}
		});
		// Tapping a field undoes offFocus: focus and cursor return, the keyboard opens, and the
		// cursor goes to the end of the text, or to 0 when Utilities.isNULL reports the text
		// empty.
		hEditInt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hEditInt1.setFocusable(true);
				hEditInt1.setFocusableInTouchMode(true);
				hEditInt1.setCursorVisible(true);
				hEditInt1.requestFocus();

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(hEditInt1, 0);

				String tmp = hEditInt1.getText().toString();
				if (!Utilities.isNULL(tmp)) {
					hEditInt1.setSelection(tmp.length());
				} else {
					hEditInt1.setSelection(0);
				}
			}
		});
		hEditInt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hEditInt2.setFocusable(true);
				hEditInt2.setFocusableInTouchMode(true);
				hEditInt2.setCursorVisible(true);
				hEditInt2.requestFocus();

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(hEditInt2, 0);

				String tmp = hEditInt2.getText().toString();
				if (!Utilities.isNULL(tmp)) {
					hEditInt2.setSelection(tmp.length());
				} else {
					hEditInt2.setSelection(0);
				}
			}
		});
		hEditInt3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hEditInt3.setFocusable(true);
				hEditInt3.setFocusableInTouchMode(true);
				hEditInt3.setCursorVisible(true);
				hEditInt3.requestFocus();

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(hEditInt3, 0);

				String tmp = hEditInt3.getText().toString();
				if (!Utilities.isNULL(tmp)) {
					hEditInt3.setSelection(tmp.length());
				} else {
					hEditInt3.setSelection(0);
				}
			}
		});
		hPlusInt1.setOnTouchListener(new View.OnTouchListener() {

			// The first event of a gesture (ACTION_DOWN) copies the field's current text into
			// tmpInt1, so digits typed by hand become the base for stepping. Later events of the
			// same gesture skip this. Returning false lets the button still raise click and
			// long-click.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpInt1 = Utilities.getIntFromView(hEditInt1);
					btnType = BTN_PLUSINT1;
				}
				int i = event.getAction();

				if (i == MotionEvent.ACTION_DOWN) {
					isDown = true;
					isUp = false;
					isLongClicked = false;

				} else if (i == MotionEvent.ACTION_UP || i == MotionEvent.ACTION_CANCEL) {
					isUp = true;
				}
				return false;
			}
		});
		// Same sequence as the field 1 listener, for field 2: reread tmpInt2, set btnType and the
		// press flags, and return false.
		hPlusInt2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpInt2 = Utilities.getIntFromView(hEditInt2);
					btnType = BTN_PLUSINT2;
				}
				int i = event.getAction();

				if (i == MotionEvent.ACTION_DOWN) {
					isDown = true;
					isUp = false;
					isLongClicked = false;

				} else if (i == MotionEvent.ACTION_UP || i == MotionEvent.ACTION_CANCEL) {
					isUp = true;
				}
				return false;
			}
		});
		hPlusInt3.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpInt3 = Utilities.getIntFromView(hEditInt3);
					btnType = BTN_PLUSINT3;
				}
				int i = event.getAction();

				if (i == MotionEvent.ACTION_DOWN) {
					isDown = true;
					isUp = false;
					isLongClicked = false;

				} else if (i == MotionEvent.ACTION_UP || i == MotionEvent.ACTION_CANCEL) {
					isUp = true;
				}
				return false;
			}
		});
		// Runs on release. A tap adds one to field 1 and stops at maxInt1 (99) without wrapping.
		// After a long press the tick loop has already stepped, so the click only clears the flag.
		// Clearing isDown and btnType stops further ticks from stepping.
		hPlusInt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if (!isLongClicked) {
					if (tmpInt1 < maxInt1) {
						tmpInt1++;
						update1(tmpInt1);
						updateAll();
					}
				} else {
					isLongClicked = false;
				}
			}
		});
		// Field 2 wraps on a tap: 9 goes to 0. updateAll then refreshes the combined display.
		hPlusInt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if (!isLongClicked) {
					if (tmpInt2 >= maxInt23) {
						tmpInt2 = 0;
					} else {
						tmpInt2++;
					}
					update2(tmpInt2);
					updateAll();
				} else {
					isLongClicked = false;
				}
			}
		});
		hPlusInt3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if (!isLongClicked) {
					if (tmpInt3 >= maxInt23) {
						tmpInt3 = 0;
					} else {
						tmpInt3++;
					}
					update3(tmpInt3);
					updateAll();
				} else {
					isLongClicked = false;
				}
			}
		});
		// Fires after the long-press delay, and from then on the tick loop steps every 100 ms.
		// Returning false lets the release still call onClick, which clears the flag so the
		// release adds no extra step.
		hPlusInt1.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});
		hPlusInt2.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});
		hPlusInt3.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});
		hMinusInt1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpInt1 = Utilities.getIntFromView(hEditInt1);
					btnType = BTN_MINUSINT1;
				}
				int i = event.getAction();

				if (i == MotionEvent.ACTION_DOWN) {
					isDown = true;
					isUp = false;
					isLongClicked = false;

				} else if (i == MotionEvent.ACTION_UP || i == MotionEvent.ACTION_CANCEL) {
					isUp = true;
				}
				return false;
			}
		});
		hMinusInt2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpInt2 = Utilities.getIntFromView(hEditInt2);
					btnType = BTN_MINUSINT2;
				}
				int i = event.getAction();

				if (i == MotionEvent.ACTION_DOWN) {
					isDown = true;
					isUp = false;
					isLongClicked = false;

				} else if (i == MotionEvent.ACTION_UP || i == MotionEvent.ACTION_CANCEL) {
					isUp = true;
				}
				return false;
			}
		});
		hMinusInt3.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpInt3 = Utilities.getIntFromView(hEditInt3);
					btnType = BTN_MINUSINT3;
				}
				int i = event.getAction();

				if (i == MotionEvent.ACTION_DOWN) {
					isDown = true;
					isUp = false;
					isLongClicked = false;

				} else if (i == MotionEvent.ACTION_UP || i == MotionEvent.ACTION_CANCEL) {
					isUp = true;
				}
				return false;
			}
		});
		// A tap takes one from field 1 and stops at 0 without wrapping. A release after a long
		// press only clears the flag.
		hMinusInt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if (!isLongClicked) {
					if (tmpInt1 > 0) {
						tmpInt1--;
						update1(tmpInt1);
						updateAll();
					}
				} else {
					isLongClicked = false;
				}
			}
		});
		// Field 2 wraps downward on a tap: 0 goes to maxInt23 (9).
		hMinusInt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if (!isLongClicked) {
					if (tmpInt2 <= 0) {
						tmpInt2 = maxInt23;
					} else {
						tmpInt2--;
					}
					update2(tmpInt2);
					updateAll();
				} else {
					isLongClicked = false;
				}
			}
		});
		hMinusInt3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if (!isLongClicked) {
					if (tmpInt3 <= 0) {
						tmpInt3 = maxInt23;
					} else {
						tmpInt3--;
					}
					update3(tmpInt3);
					updateAll();
				} else {
					isLongClicked = false;
				}
			}
		});
		hMinusInt1.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});
		hMinusInt2.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});
		hMinusInt3.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});
		// Sets all three fields to "0" and refreshes the combined display. Nothing is stored until
		// OK.
		buttonReset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tmpInt1 = tmpInt2 = tmpInt3 = 0;
				update1(tmpInt1);
				update2(tmpInt2);
				update3(tmpInt3);
				updateAll();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();

		return dialog;
	}

	/**
	 * Binds every view from the inflated layout. It must run before anything else in
	 * onCreateDialog touches these fields.
	 */
	private void findViews(View v) {
		hEditInt1 = (EditText) v.findViewById(R.id.SugarIntView01);
		hPlusInt1 = (Button) v.findViewById(R.id.SugarPlus01);
		hMinusInt1 = (Button) v.findViewById(R.id.SugarMinus01);
		hEditInt2 = (EditText) v.findViewById(R.id.SugarIntView02);
		hPlusInt2 = (Button) v.findViewById(R.id.SugarPlus02);
		hMinusInt2 = (Button) v.findViewById(R.id.SugarMinus02);
		hEditInt3 = (EditText) v.findViewById(R.id.SugarIntView03);
		hPlusInt3 = (Button) v.findViewById(R.id.SugarPlus03);
		hMinusInt3 = (Button) v.findViewById(R.id.SugarMinus03);
		hSugarDiaplay = (TextView) v.findViewById(R.id.SugarDiaplay);
		radioB4BKFAST = (RadioButton) v.findViewById(R.id.radioB4BKFAST);
		radioB4LUNCH = (RadioButton) v.findViewById(R.id.radioB4LUNCH);
		radioB4DINNER = (RadioButton) v.findViewById(R.id.radioB4DINNER);
		radioB4SLEEP = (RadioButton) v.findViewById(R.id.radioB4SLEEP);
		radioMIDNIGHT = (RadioButton) v.findViewById(R.id.radioMIDNIGHT);
		radioERLYMORN = (RadioButton) v.findViewById(R.id.radioERLYMORN);
		radioAFBKFAST = (RadioButton) v.findViewById(R.id.radioAFBKFAST);
		radioAFLUNCH = (RadioButton) v.findViewById(R.id.radioAFLUNCH);
		radioAFDINNER = (RadioButton) v.findViewById(R.id.radioAFDINNER);
		radioAFSNACKS = (RadioButton) v.findViewById(R.id.radioAFSNACKS);
		layoutBEFORE = (LinearLayout) v.findViewById(R.id.layoutBEFORE);
		layoutAFTER = (LinearLayout) v.findViewById(R.id.layoutAFTER);
		buttonReset = (Button) v.findViewById(R.id.buttonReset);
	}
	
	/**
	 * Hides the keyboard and makes the fields unfocusable while a step button is pressed. Tapping
	 * a field turns focus back on.
	 */
	private void offFocus() {
		hEditInt1.setFocusable(false);
		hEditInt1.setFocusableInTouchMode(false);
		hEditInt1.setCursorVisible(false);
		hEditInt2.setFocusable(false);
		hEditInt2.setFocusableInTouchMode(false);
		hEditInt2.setCursorVisible(false);
		hEditInt3.setFocusable(false);
		hEditInt3.setFocusableInTouchMode(false);
		hEditInt3.setCursorVisible(false);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(hEditInt1.getWindowToken(),0);
		imm.hideSoftInputFromWindow(hEditInt2.getWindowToken(),0);
		imm.hideSoftInputFromWindow(hEditInt3.getWindowToken(),0);
	}

	/**
	 * Stores and shows the new first part, then fills empty lower fields with "0" so the three
	 * texts form one number. Fields "", "", "5" (5) become "1", "0", "5" (105) after one plus on
	 * field 1.
	 */
	private static void update1(int wInt) {

		tmpInt1 = wInt;

		hEditInt1.setText("" + wInt);
		if (Utilities.isNULL(hEditInt2.getText().toString())) {
			hEditInt2.setText("0");
		}
		if (Utilities.isNULL(hEditInt3.getText().toString())) {
			hEditInt3.setText("0");
		}
	}

	/**
	 * Fills only field 3 when empty. An empty field 1 stays empty, so a zero leading part is still
	 * shown blank.
	 */
	private static void update2(int wInt) {

		tmpInt2 = wInt;

		hEditInt2.setText("" + wInt);
		if (Utilities.isNULL(hEditInt3.getText().toString())) {
			hEditInt3.setText("0");
		}
	}

	private static void update3(int wInt) {

		tmpInt3 = wInt;

		hEditInt3.setText("" + wInt);
	}

	/**
	 * Passes the three field texts to Utilities.get3PartsTo1valueString and shows the result. It
	 * runs after every tap step and after each successful tick step.
	 */
	private static void updateAll() {

		String s3[] = {hEditInt1.getText().toString(), hEditInt2.getText().toString(),
				hEditInt3.getText().toString()};

		hSugarDiaplay.setText(Utilities.get3PartsTo1valueString(s3));

	}

	// The dialog is gone: its tick loop stops, and the next onCreateDialog starts a new one.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeMessages(0);
		handler = null;
	}

	/**
	 * A static nested class, so it holds no reference to the fragment. It reads and changes state
	 * only through the static fields.
	 */
	private static class TickHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// The next tick is scheduled before anything else, so the early returns below still
			// keep the loop alive. handler is null only after onDestroyView, and then no further
			// tick is queued.
			if (handler != null) {
				handler.sleep(100);
			}

			if (isLongClicked) {
				if (isDown && !isUp) {
					switch (btnType) {
					case BTN_PLUSINT1:

						if (tmpInt1 < maxInt1) {
							tmpInt1++;
							update1(tmpInt1);
						} else {
							// At 99 (or at 0 below), field 1 stays put and this tick skips
							// updateAll.
							return;
						}
						break;

					case BTN_MINUSINT1:

						if (tmpInt1 > 0) {
							tmpInt1--;
							update1(tmpInt1);
						} else {
							return;
						}
						break;

					case BTN_PLUSINT2:

						if (tmpInt2 >= maxInt23) {
							tmpInt2 = 0;
						} else {
							tmpInt2++;
						}

						update2(tmpInt2);
						break;

					case BTN_MINUSINT2:

						if (tmpInt2 <= 0) {
							tmpInt2 = maxInt23;
						} else {
							tmpInt2--;
						}

						update2(tmpInt2);
						break;

					case BTN_PLUSINT3:

						if (tmpInt3 >= maxInt23) {
							tmpInt3 = 0;
						} else {
							tmpInt3++;
						}

						update3(tmpInt3);
						break;

					case BTN_MINUSINT3:

						if (tmpInt3 <= 0) {
							tmpInt3 = maxInt23;
						} else {
							tmpInt3--;
						}

						update3(tmpInt3);
						break;
					// BTN_NOCLICK or any other code means there is nothing to step.
					default:
						return;
					}

					updateAll();
				}
			}
		}

		/**
		 * Drops any pending what=0 message before queueing one, so at most one tick is waiting.
		 * Calling this again moves the tick instead of adding a second one.
		 */
		public void sleep(long delayMills) {
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMills);
		}

	}
}
