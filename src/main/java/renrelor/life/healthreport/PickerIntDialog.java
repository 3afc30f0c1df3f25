/*
 * Shows a dialog with four digit fields, each with plus and minus buttons, and writes the composed
 * number back as the current record's walking steps or the person's age, depending on the fragment
 * tag. onCreateDialog fills the fields from current, saved or previous data, wires the listeners
 * and starts a TickHandler loop. The OK button reads the fields, combines them into one number,
 * saves it and redraws the other screens. A tap steps one digit through the click listener, while
 * a held press steps it every 100 ms through the handler. Static press flags, set by the touch,
 * click and long-click listeners, coordinate the two, and onDestroyView stops the loop.
 */
package renrelor.life.healthreport;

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
import android.widget.TextView;

public class PickerIntDialog extends DialogFragment {

	private LinearLayout layoutInt01, layoutInt02;
	/**
	 * Static, so the static update methods and TickHandler can write to them; findViews reassigns
	 * them in each onCreateDialog, so they point at the views of the dialog built last.
	 */
	private static EditText hEditInt1, hEditInt2, hEditInt3, hEditInt4;
	private Button hPlusInt1, hPlusInt2, hPlusInt3, hPlusInt4;
	private Button hMinusInt1, hMinusInt2, hMinusInt3, hMinusInt4;
	private Button buttonReset;
	private static TextView textViewInteger;
	private SharedPreferences basePref;
	/**
	 * Working values of the four digits, from left to right. They are re-read from the text on
	 * creation and on each ACTION_DOWN, so digits typed with the keyboard become the base for the
	 * next step.
	 */
	private static int tmpInt1 = 0;
	private static int tmpInt2 = 0;
	private static int tmpInt3 = 0;
	private static int tmpInt4 = 0;
	/**
	 * Field 1 is clamped to 0..maxInt1 and stops at either end. Fields 2 to 4 wrap within
	 * 0..maxInt234, so 9 plus one gives 0 and 0 minus one gives 9. Both limits are reset in
	 * onCreateDialog.
	 */
	private static int maxInt1 = 99;
	private static int maxInt234 = 9;

	/**
	 * These identify which button is held, so the tick loop knows which digit to step and in which
	 * direction; BTN_NOCLICK makes it do nothing.
	 */
	private static final int BTN_PLUSINT1 = 1;
	private static final int BTN_MINUSINT1 = 2;
	private static final int BTN_PLUSINT2 = 3;
	private static final int BTN_MINUSINT2 = 4;
	private static final int BTN_PLUSINT3 = 5;
	private static final int BTN_MINUSINT3 = 6;
	private static final int BTN_PLUSINT4 = 7;
	private static final int BTN_MINUSINT4 = 8;
	private static final int BTN_NOCLICK = 0;
	/**
	 * Press state for the button being held. btnType and the digit snapshot are taken on
	 * ACTION_DOWN, the first touch event of a gesture, which also clears isLongClicked; ACTION_UP or
	 * ACTION_CANCEL ends the press, and the click listener clears all three flags on release.
	 */
	private static int btnType;
	private static boolean isLongClicked;
	/**
	 * isDown is set on ACTION_DOWN and isUp on ACTION_UP or ACTION_CANCEL; the tick loop steps
	 * only between the two, and only after a long click.
	 */
	private static boolean isDown, isUp;
	/**
	 * The single running tick loop. onDestroyView sets it to null, and handleMessage then stops
	 * rescheduling itself.
	 */
	private static TickHandler handler;

	/**
	 * Keeps the title in the arguments Bundle, which the framework restores when the fragment is
	 * recreated, rather than in a field.
	 */
	static PickerIntDialog newInstance(String titleStr){
		PickerIntDialog f = new PickerIntDialog();

		Bundle args = new Bundle();
		args.putString("title", titleStr);
		f.setArguments(args);

		return f;
	}

	/**
	 * The fragment tag picks the mode. "stepdialog" uses all four digits and "agedialog" only the
	 * last two; with any other tag the fields are not filled in and OK writes nothing.
	 */
	String tag;
	String title;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		tag = getTag();
		title = getArguments().getString("title");
		basePref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_pickerint, null, false);
		findViews(view);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (Build.VERSION.SDK_INT < 11) {
			builder.setInverseBackgroundForced(true);
			}
		builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
			//handle positive button
			@Override
			public void onClick(DialogInterface dialog, int id){
				// Each digit is read from its text rather than from tmpIntN, so digits typed with
				// the keyboard count too.
				int int1 = Utilities.getIntFromView(hEditInt1);
				int int2 = Utilities.getIntFromView(hEditInt2);
				int int3 = Utilities.getIntFromView(hEditInt3);
				int int4 = Utilities.getIntFromView(hEditInt4);

				SharedPreferences.Editor editor = basePref.edit();

				if (tag.equals("stepdialog")){

					// Field 1 holds the thousands and can reach 99, so digits 12, 3, 4, 5 give
					// 12*1000 + 300 + 40 + 5 = 12345 steps.
					MainActivity.nowWeightData.sWalkSteps = int1*1000 + int2*100 + int3*10 + int4;
					// Saved so the next step dialog can start from this value when the current
					// record has no steps yet.
					editor.putInt("prevvalstep", int1*1000 + int2*100 + int3*10 + int4);
					// Distance is recomputed from the new step count, the stride length and the
					// unit flag before the record is written, so both are stored together.
					MainActivity.nowWeightData.sDistance100 = Utilities.getWalkDistance(MainActivity.nowWeightData.sWalkSteps, MainActivity.nowPplData.sStepL100, MainActivity.isUnitCm);
					editor.commit();
					WeightData.writeOneData(getActivity().getApplicationContext(), MainActivity.nowWeightData);
					// The other screens read the shared MainActivity data, so they are redrawn
					// after it changes.
					RecordFragment3.updateDisplay(getActivity());
					GraphFragment.updateDisplay(getActivity());

				} else if (tag.equals("agedialog")){

					// Only fields 3 and 4 are shown in this mode, so age is tens and ones: 3 and 5
					// give 35.
					MainActivity.nowPplData.sAge = int3*10 + int4;

					WeightData.writeOnePplData(getActivity().getApplicationContext(), MainActivity.nowPplData);
					YourDataActivity.updateDisplay();
					RecordFragment3.updateDisplay(getActivity());
					GraphFragment.updateDisplay(getActivity());
				}

			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);

		// Starts the tick loop at once; it then reschedules itself every 100 ms for the life of
		// the dialog.
		handler = new TickHandler();
		handler.sleep(0);
		// The press flags and limits are static and outlive any earlier dialog, so they are
		// cleared before any touch arrives.
		isDown = false;
		isUp = false;
		btnType = BTN_NOCLICK;
		isLongClicked = false;
		maxInt1 = 99;
		maxInt234 = 9;
		int initValue;
		if (tag.equals("stepdialog")){
			// Starting value, in order: the current record's steps, then the last value confirmed
			// here, then the previous record, then 5000.
			if (MainActivity.nowWeightData.sWalkSteps != 0){
				// Multiplying by 100 lines the digits up with the divisors below: 12345 steps
				// gives 1234500, so field 1 = 1234500/100000 = 12, field 2 = 34500/10000 = 3,
				// field 3 = 4500/1000 = 4 and field 4 = 500/100 = 5.
				initValue = MainActivity.nowWeightData.sWalkSteps * 100;
			} else if (basePref.getInt("prevvalstep", 0) != 0) {
				initValue = basePref.getInt("prevvalstep", 0) * 100;
			} else if (MainActivity.prevWeightData.sWalkSteps != 0) {
				initValue = MainActivity.prevWeightData.sWalkSteps * 100;
			} else {
				// The default of 5000 steps puts 5 in field 1 and 0 in each of the other three.
				initValue = 500000;
			}

			if (initValue/100000 != 0){
				hEditInt1.setText("" + initValue/100000);
			} else {
				hEditInt1.setText("");
			}
			// A zero digit shows "0" only when a higher place is non-zero, so leading zeros stay
			// blank: 40 steps gives 4000, which leaves fields 1 and 2 empty and shows 4 and 0.
			if (initValue%100000/10000 != 0){
				hEditInt2.setText("" + initValue%100000/10000);
			} else if (initValue/100000 != 0) {
				hEditInt2.setText("0");
			} else {
				hEditInt2.setText("");
			}
			if (initValue%10000/1000 != 0){
				hEditInt3.setText("" + initValue%10000/1000);
			} else if (initValue/10000 != 0) {
				hEditInt3.setText("0");
			} else {
				hEditInt3.setText("");
			}
			if (initValue%1000/100 != 0){
				hEditInt4.setText("" + initValue%1000/100);
			} else if (initValue/1000 != 0) {
				hEditInt4.setText("0");
			} else {
				hEditInt4.setText("");
			}

		} else if (tag.equals("agedialog")) {
			// Age 35 becomes 3500, so field 3 = 3500/1000 = 3 and field 4 = 3500%1000/100 = 5;
			// with no age set, the dialog starts at 30.
			if (MainActivity.nowPplData.sAge != 0){
				initValue = MainActivity.nowPplData.sAge * 100;
			} else {
				initValue = 3000;
			}

			if (initValue/1000 != 0){
				hEditInt3.setText("" + initValue/1000);
			} else {
				hEditInt3.setText("");
			}
			if (initValue%1000/100 != 0){
				hEditInt4.setText("" + initValue%1000/100);
			} else if (initValue/1000 != 0) {
				hEditInt4.setText("0");
			} else {
				hEditInt4.setText("");
			}

			// Hides the first two digit rows, since the age mode reads only fields 3 and 4.
			layoutInt01.setVisibility(View.GONE);
			layoutInt02.setVisibility(View.GONE);
		}

		// Syncs the working values with the text just written, so the first step starts from the
		// digits on screen.
		tmpInt1 = Utilities.getIntFromView(hEditInt1);
		tmpInt2 = Utilities.getIntFromView(hEditInt2);
		tmpInt3 = Utilities.getIntFromView(hEditInt3);
		tmpInt4 = Utilities.getIntFromView(hEditInt4);
		updateAll();

		// Tapping a field turns the keyboard back on after offFocus turned it off when a button
		// was pressed.
		hEditInt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				setEditTextSelected(hEditInt1);
			}
		});

		hEditInt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				setEditTextSelected(hEditInt2);
			}

		});

		hEditInt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				setEditTextSelected(hEditInt3);
			}
		});

		hEditInt4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				setEditTextSelected(hEditInt4);
			}

		});

		// Runs before the click and long-click listeners. Returning false leaves the event
		// unconsumed, so the button's own handling still runs and delivers onClick and
		// onLongClick.
		hPlusInt1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On press, hides the keyboard, snapshots the digit from its text and records
				// which button is held, for the tick loop.
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					offFocus();
					tmpInt1 = Utilities.getIntFromView(hEditInt1);
					btnType = BTN_PLUSINT1;
				}

				final int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN){
					isDown = true;
					isUp = false;
					isLongClicked = false;
				}
				else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
					// Release or cancel ends auto-repeat, and a cancelled press gets no onClick,
					// so this is the only flag that stops the loop in that case.
					isUp = true;
				}
				return false;
			}
		});

		// Same touch logic as the first plus button, for field 2.
		hPlusInt2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					offFocus();
					tmpInt2 = Utilities.getIntFromView(hEditInt2);
					btnType = BTN_PLUSINT2;
				}

				final int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN){
					isDown = true;
					isUp = false;
					isLongClicked = false;
				}
				else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
					isUp = true;
				}
				return false;
			}
		});

		hPlusInt3.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					offFocus();
					tmpInt3 = Utilities.getIntFromView(hEditInt3);
					btnType = BTN_PLUSINT3;
				}

				final int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN){
					isDown = true;
					isUp = false;
					isLongClicked = false;
				}
				else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
					isUp = true;
				}
				return false;
			}
		});

		hPlusInt4.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					offFocus();
					tmpInt4 = Utilities.getIntFromView(hEditInt4);
					btnType = BTN_PLUSINT4;
				}

				final int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN){
					isDown = true;
					isUp = false;
					isLongClicked = false;
				}
				else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
					isUp = true;
				}
				return false;
			}
		});

		hPlusInt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Runs on release. Clearing the flags stops the tick loop from stepping.
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				// A long press that started auto-repeat still reaches onClick on release, because
				// the long-click listener returns false; isLongClicked makes that release skip the
				// extra step.
				if (!isLongClicked){
					// Field 1 stops at maxInt1 instead of wrapping.
					if (tmpInt1 < maxInt1){
						tmpInt1++;
						update1(tmpInt1);
						updateAll();
					}
				} else {
					isLongClicked = false;
				}
			}

		});

		hPlusInt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if (!isLongClicked){
					// Fields 2 to 4 wrap, so 9 becomes 0.
					if (tmpInt2 >= maxInt234){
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
			public void onClick(View v){
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if (!isLongClicked){
					if (tmpInt3 >= maxInt234){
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

		hPlusInt4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if (!isLongClicked){
					if (tmpInt4 >= maxInt234){
						tmpInt4 = 0;
					} else {
						tmpInt4++;
					}
					update4(tmpInt4);
					updateAll();
				} else {
					isLongClicked = false;
				}
			}

		});

		// Returning false leaves the long click unhandled, so the click still fires on release.
		// The flag both arms the tick loop and tells that click to do nothing.
		hPlusInt1.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		hPlusInt2.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		hPlusInt3.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		hPlusInt4.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		// The minus buttons share the plus buttons' touch logic and differ only in btnType.
		hMinusInt1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					offFocus();
					tmpInt1 = Utilities.getIntFromView(hEditInt1);
					btnType = BTN_MINUSINT1;
				}

				final int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN){
					isDown = true;
					isUp = false;
					isLongClicked = false;
				}
				else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
					isUp = true;
				}
				return false;
			}
		});

		hMinusInt2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					offFocus();
					tmpInt2 = Utilities.getIntFromView(hEditInt2);
					btnType = BTN_MINUSINT2;
				}

				final int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN){
					isDown = true;
					isUp = false;
					isLongClicked = false;
				}
				else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
					isUp = true;
				}
				return false;
			}
		});

		hMinusInt3.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					offFocus();
					tmpInt3 = Utilities.getIntFromView(hEditInt3);
					btnType = BTN_MINUSINT3;
				}

				final int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN){
					isDown = true;
					isUp = false;
					isLongClicked = false;
				}
				else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
					isUp = true;
				}
				return false;
			}
		});

		hMinusInt4.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					offFocus();
					tmpInt4 = Utilities.getIntFromView(hEditInt4);
					btnType = BTN_MINUSINT4;
				}

				final int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN){
					isDown = true;
					isUp = false;
					isLongClicked = false;
				}
				else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
					isUp = true;
				}
				return false;
			}
		});

		hMinusInt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if (!isLongClicked){
					// Field 1 stops at 0 instead of wrapping.
					if (tmpInt1 > 0){
						tmpInt1--;
						update1(tmpInt1);
						updateAll();
					}
				} else {
					isLongClicked = false;
				}
			}
		});

		hMinusInt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if (!isLongClicked){
					// Wraps 0 to maxInt234, so 0 minus one gives 9.
					if (tmpInt2 <= 0){
						tmpInt2 = maxInt234;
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
			public void onClick(View v){
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if (!isLongClicked){
				if (tmpInt3 <= 0){
					tmpInt3 = maxInt234;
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

		hMinusInt4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if (!isLongClicked){
					if (tmpInt4 <= 0){
						tmpInt4 = maxInt234;
					} else {
						tmpInt4--;
					}
					update4(tmpInt4);
					updateAll();
				} else {
					isLongClicked = false;
				}
			}
		});

		hMinusInt1.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		hMinusInt2.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		hMinusInt3.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		hMinusInt4.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		// Sets every field to "0" rather than blank, along with the working values.
		buttonReset.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				tmpInt1 = tmpInt2 = tmpInt3 = tmpInt4 = 0;
				update1(tmpInt1);
				update2(tmpInt2);
				update3(tmpInt3);
				update4(tmpInt4);
				updateAll();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show(); //AlertDialog show()
		return dialog;
	}

	/**
	 * Undoes offFocus for one field: makes it focusable again, opens the keyboard and places the
	 * cursor after the last character, or at 0 when isNULL flags the text.
	 */
	private void setEditTextSelected(EditText eText){
		eText.setFocusable(true);
		eText.setFocusableInTouchMode(true);
		eText.setCursorVisible(true);
		eText.requestFocus();
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(eText, 0);
		String tmp = eText.getText().toString();
		if (!Utilities.isNULL(tmp)){
			eText.setSelection(tmp.length());
		} else {
			eText.setSelection(0);
		}
	}

	/**
	 * Assigns the static view fields, so it must run before anything that reads them, including
	 * the update methods and TickHandler.
	 */
	private void findViews(View v){
		layoutInt01 = (LinearLayout)v.findViewById(R.id.layoutInt01);
		layoutInt02 = (LinearLayout)v.findViewById(R.id.layoutInt02);
		hEditInt1 = (EditText)v.findViewById(R.id.WeightIntView01);
		hPlusInt1 = (Button)v.findViewById(R.id.Plus01);
		hMinusInt1 = (Button)v.findViewById(R.id.Minus01);
		hEditInt2 = (EditText)v.findViewById(R.id.WeightIntView02);
		hPlusInt2 = (Button)v.findViewById(R.id.Plus02);
		hMinusInt2 = (Button)v.findViewById(R.id.Minus02);
		hEditInt3 = (EditText)v.findViewById(R.id.WeightIntView03);
		hPlusInt3 = (Button)v.findViewById(R.id.Plus03);
		hMinusInt3 = (Button)v.findViewById(R.id.Minus03);
		hEditInt4 = (EditText)v.findViewById(R.id.WeightIntView04);
		hPlusInt4 = (Button)v.findViewById(R.id.Plus04);
		hMinusInt4 = (Button)v.findViewById(R.id.Minus04);
		textViewInteger = (TextView)v.findViewById(R.id.textViewInteger);
		buttonReset = (Button)v.findViewById(R.id.buttonReset);
	}

	/**
	 * Called on every button press. It takes focus and the cursor away from all four fields and
	 * hides the keyboard, so typing and stepping do not overlap.
	 */
	private void offFocus(){
		hEditInt1.setFocusable(false);
		hEditInt1.setFocusableInTouchMode(false);
		hEditInt1.setCursorVisible(false);
		hEditInt2.setFocusable(false);
		hEditInt2.setFocusableInTouchMode(false);
		hEditInt2.setCursorVisible(false);
		hEditInt3.setFocusable(false);
		hEditInt3.setFocusableInTouchMode(false);
		hEditInt3.setCursorVisible(false);
		hEditInt4.setFocusable(false);
		hEditInt4.setFocusableInTouchMode(false);
		hEditInt4.setCursorVisible(false);

		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(hEditInt1.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(hEditInt2.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(hEditInt3.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(hEditInt4.getWindowToken(), 0);
	}

	/**
	 * Writes field 1 and fills blank fields 2 and 3 with "0", so a number started from the
	 * thousands shows zeros in the places after it. From all blank, one plus tap gives 1, 0, 0 and
	 * a blank field 4.
	 */
	private static void update1(int wInt){
		tmpInt1 = wInt;
		hEditInt1.setText("" + wInt );
		if (Utilities.isNULL(hEditInt2.getText().toString())){
			hEditInt2.setText("0");
		}
		if (Utilities.isNULL(hEditInt3.getText().toString())){
			hEditInt3.setText("0");
		}
	}

	/**
	 * Works like update1 one place lower: fills a blank field 3 with "0".
	 */
	private static void update2(int wInt){
		tmpInt2 = wInt;
		hEditInt2.setText("" + wInt );
		if (Utilities.isNULL(hEditInt3.getText().toString())){
			hEditInt3.setText("0");
		}
	}

	/**
	 * Fills a blank field 4 with "0".
	 */
	private static void update3(int wInt){
		tmpInt3 = wInt;
		hEditInt3.setText("" + wInt );
		if (Utilities.isNULL(hEditInt4.getText().toString())){
			hEditInt4.setText("0");
		}
	}

	/**
	 * This is the last place, so there is nothing lower to fill.
	 */
	private static void update4(int wInt){
		tmpInt4 = wInt;
		hEditInt4.setText("" + wInt );
	}

	/**
	 * Redraws the summary line from the four texts in place order. Callers run it after each
	 * change, but the tick loop skips it when field 1 sits at a limit.
	 */
	private static void updateAll(){
		String sInt1 = hEditInt1.getText().toString();
		String sInt2 = hEditInt2.getText().toString();
		String sInt3 = hEditInt3.getText().toString();
		String sInt4 = hEditInt4.getText().toString();

		textViewInteger.setText(Utilities.get4PartsTo1valueString(new String[] { sInt1, sInt2, sInt3, sInt4 }) );
	}

	// The dialog is gone: its tick loop stops, and the next onCreateDialog starts a new one.
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// removeMessages drops the pending tick, and the null check in handleMessage keeps another
		// from being scheduled.
		handler.removeMessages(0);
		handler = null;
	}

	// Ticks every 100 ms and repeats the pressed button's step while it is held after a long click
	private static class TickHandler extends Handler{

		@Override
		public void handleMessage(Message msg){
			// Reschedules first, so the loop keeps running even when this tick returns early or
			// does nothing; it ends only once onDestroyView clears handler.
			if( handler != null){
				handler.sleep(100);
			}
			// Steps only after a long click, while the button is down and not yet released.
			if (isLongClicked && isDown && !isUp){
				switch (btnType){
				// Field 1 stops at its limits. The return skips updateAll and waits for the next
				// tick, which repeats the check.
				case BTN_PLUSINT1:
					if (tmpInt1 < maxInt1){
						tmpInt1++;
						update1(tmpInt1);
					} else {
						return;
					}
					break;
				case BTN_MINUSINT1:
					if (tmpInt1 > 0){
						tmpInt1--;
						update1(tmpInt1);
					} else {
						return;
					}
					break;
				// Fields 2 to 4 wrap, so holding plus on 8 shows 9, 0, 1 at 100 ms intervals.
				case BTN_PLUSINT2:
					if (tmpInt2 >= maxInt234){
						tmpInt2 = 0;
					} else {
						tmpInt2++;
					}
					update2(tmpInt2);
					break;
				case BTN_MINUSINT2:
					if (tmpInt2 <= 0){
						tmpInt2 = maxInt234;
					} else {
						tmpInt2--;
					}
					update2(tmpInt2);
					break;
				case BTN_PLUSINT3:
					if (tmpInt3 >= maxInt234){
						tmpInt3 = 0;
					} else {
						tmpInt3++;
					}
					update3(tmpInt3);
					break;
				case BTN_MINUSINT3:
					if (tmpInt3 <= 0){
						tmpInt3 = maxInt234;
					} else {
						tmpInt3--;
					}
					update3(tmpInt3);
					break;
				case BTN_PLUSINT4:
					if (tmpInt4 >= maxInt234){
						tmpInt4 = 0;
					} else {
						tmpInt4++;
					}
					update4(tmpInt4);
					break;
				case BTN_MINUSINT4:
					if (tmpInt4 <= 0){
						tmpInt4 = maxInt234;
					} else {
						tmpInt4--;
					}
					update4(tmpInt4);
					break;
				// BTN_NOCLICK or any unknown value leaves nothing to step.
				default:
					return;
				}
				updateAll();
			}
		}

			/**
			 * Keeps at most one tick pending by removing any queued message 0 before queueing a
			 * new one after delayMills.
			 */
			public void sleep(long delayMills){
				removeMessages(0);
				sendMessageDelayed(obtainMessage(0), delayMills);
			}
	}
}
