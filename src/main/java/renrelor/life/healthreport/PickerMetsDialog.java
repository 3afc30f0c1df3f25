/*
 * Lets the user pick a value and a name, where the value is a whole part from 0 to 10 and one
 * tenth digit from 0 to 9. The value is either appended as a CSV line on external storage or, when
 * the dialog is shown with tag "metsdialog", handed back to PickerExesDialog. The plus and minus
 * buttons step a digit on each tap. A held long press repeats the step every 100 ms through
 * TickHandler, which polls flags set by the touch, click and long-click listeners. The digits,
 * input views, flags and handler are static, so the static handler and update() can reach them,
 * and only one dialog's state exists at a time. onCreateDialog must run before any tick, since it
 * creates the handler and resets the flags.
 */
package renrelor.life.healthreport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PickerMetsDialog extends DialogFragment {

	// editView for Input
	private static EditText hEditInt;
	private static EditText hEditDeci;
	private Button hPlusInt;
	private Button hMinusInt;
	private Button hPlusDeci;
	private Button hMinusDeci;

	private static EditText editTextNameEx;
	private Button buttonRegisterMets;
	private Button buttonReset;
	
	/**
	 * Self-rescheduling ticker; set to null once the view is destroyed, which tells handleMessage
	 * to stop rescheduling.
	 */
	private static TickHandler handler = null;

	/**
	 * isDown and isUp follow the current touch on a step button, and isLongClicked marks that the
	 * press became a long press; the ticker steps only while all three say the button is still
	 * held after a long press.
	 */
	private static boolean isDown;
	private static boolean isUp = false;
	private static boolean isLongClicked = false;
	/**
	 * Which step button the current press belongs to, one of the BTN_ codes; BTN_NOCLICK makes the
	 * ticker do nothing.
	 */
	private static int btnType = 0;

	private static final int BTN_NOCLICK = 0;
	private static final int BTN_PLUSINT = 1;
	private static final int BTN_MINUSINT = 2;
	private static final int BTN_PLUSDECI = 3;
	private static final int BTN_MINUSDECI = 4;

	/**
	 * Upper bounds for the two digits, set to 10 and 9 in onCreateDialog; the plus buttons wrap to
	 * 0 past them.
	 */
	private static int maxInt = 0;
	private static int maxDeci = 0;

	/**
	 * Working copies of the digits; every step changes these first, and update() mirrors them into
	 * the two fields.
	 */
	private static int tmpInt = 0;
	private static int tmpDeci = 0;

	boolean isSport = false;
	String tag;

	/**
	 * Stores the sport flag in the arguments so it survives fragment re-creation; the flag picks
	 * the title and which CSV file registration writes to.
	 */
	static PickerMetsDialog newInstance(boolean isSport) {
		PickerMetsDialog f = new PickerMetsDialog();
		Bundle args = new Bundle();
		args.putBoolean("issport", isSport);
		f.setArguments(args);
		return f;
	}

	// onCreateDialog
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		tag = this.getTag();
		isSport = this.getArguments().getBoolean("issport");

		View viewInflate = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_pickermets, null, false);

		findViews(viewInflate);

		// set Value
		if(tag.equals("metsdialog"))
		{
			// Splits the stored hundredths into the two shown digits and drops the last digit: 345
			// gives 3 and (45)/10 = 4.
			tmpInt = PickerExesDialog.tmpMets100 / 100;
			tmpDeci = (PickerExesDialog.tmpMets100 % 100) / 10;
			editTextNameEx.setText(PickerExesDialog.tmpMetsName);
		}
		else
		{
			// Any other tag starts from 0.0 with an empty name.
			tmpDeci = 0;
			tmpInt = 0;
			editTextNameEx.setText("");
		}
		
		hEditInt.setText("" + tmpInt);
		hEditDeci.setText("" + tmpDeci);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
			builder.setInverseBackgroundForced(true);
		}

		if (isSport)
		{
			builder.setTitle(this.getResources().getString(R.string.add_sports));
		} else {
			builder.setTitle(this.getResources().getString(R.string.add_life));
		}
		builder.setView(viewInflate);

		// Only the "metsdialog" variant returns a value to PickerExesDialog; otherwise the dialog
		// only registers items and has a single close button.
		if(tag.equals("metsdialog"))
		{
			builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						int metsInt = Utilities.getIntFromView(hEditInt);
						int metsDeci = Utilities.getIntFromView(hEditDeci);
						// Reads the fields rather than tmpInt/tmpDeci, so digits typed by hand are
						// used; 3 and 4 become 340.
						int exes100  = metsInt * 100 + metsDeci * 10;
		
						PickerExesDialog.tmpMetsName = editTextNameEx.getText().toString();
						PickerExesDialog.tmpMets100 = exes100;
						PickerExesDialog.isSport = isSport;
		
						PickerExesDialog.updateDisplay();
					}
				});
			builder.setNegativeButton(android.R.string.cancel, null);
		}
		else
		{
			builder.setNegativeButton(R.string.closewindow, null);
		}

		// TimerHandler
		handler = new TickHandler();
		// Starts the 100 ms polling loop at once; the flags are reset here so a press left over
		// from an earlier dialog cannot trigger steps.
		handler.sleep(0);
		isDown = false;
		isUp = false;
		btnType = BTN_NOCLICK;
		isLongClicked = false;
		maxInt = 10;
		maxDeci = 9;

		// set Listener for Button
		
		buttonRegisterMets.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String tmpName = editTextNameEx.getText().toString();
						tmpInt = Utilities.getIntFromView(hEditInt);
						tmpDeci = Utilities.getIntFromView(hEditDeci);
						// Checks the value shown in the fields, so typed digits count. Empty name
						// or zero value shows a toast and writes nothing.
						if (Utilities.isNULL(tmpName)
								|| (tmpInt == 0 && tmpDeci == 0)) {
							Toast toast = Toast
									.makeText(
											getActivity()
													.getApplicationContext(),
											getActivity()
													.getApplicationContext()
													.getResources()
													.getString(
															R.string.toast_nodata),
											Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {
							// Uses the same hundredths scale as the OK button, so 2 and 5 are
							// stored as 250. A failed write shows no toast.
							if (registerMetsItem(tmpInt * 100 + tmpDeci * 10,
									tmpName, isSport)) {
								Toast toast = Toast.makeText(
										getActivity()
												.getApplicationContext(),
										getActivity()
												.getApplicationContext()
												.getResources()
												.getString(
														R.string.registered),
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}
					}
				});

		// A tap makes the field focusable again after offFocus turned that off, opens the keyboard
		// and moves the cursor to the end so typing appends.
		hEditInt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				setParamForEText(hEditInt, imm, true);
				String tmp = hEditInt.getText().toString();
				if (!Utilities.isNULL(tmp)) {
					hEditInt.setSelection(tmp.length());
				} else {
					hEditInt.setSelection(0);
				}
			}
		});
		hEditDeci.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				setParamForEText(hEditDeci, imm, true);
				String tmp = hEditDeci.getText().toString();
				if (!Utilities.isNULL(tmp)) {
					hEditDeci.setSelection(tmp.length());
				} else {
					hEditDeci.setSelection(0);
				}
			}
		});

		hPlusInt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextNameEx.getWindowToken(), 0);

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					offFocus(); // Edit Focus OFF
					// Reading the fields on touch-down makes a digit typed by hand the starting
					// point for the step.
					tmpInt = Utilities.getIntFromView(hEditInt);
					tmpDeci = Utilities.getIntFromView(hEditDeci);
					btnType = BTN_PLUSINT;
				}

				// ACTION_DOWN arms the ticker and clears a long press left from a gesture that
				// ended off the button. ACTION_UP or ACTION_CANCEL stops the repeat.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isDown = true;
					isUp = false;
					isLongClicked = false;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					isUp = true;
					break;
				}

				// Returning false lets the button's own handling run, so the click and long-click
				// listeners below still fire.
				return false;
			}
		});
		hPlusInt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A release ends the press, so the ticker is disarmed here as well.
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;

				// Because the long-click listener returns false, this click still runs on release
				// after a long press; the flag makes it skip, so a hold adds no extra step after
				// the repeated ones. On a tap, 10 wraps to 0.
				if (!isLongClicked) {
					if (tmpInt == maxInt) {
						tmpInt = 0;
					} else {
						tmpInt++;
					}
					update(tmpInt, tmpDeci);
				} else {
					isLongClicked = false;
				}
			}
		});
		hPlusInt.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Arms the auto-repeat in TickHandler, which then steps every 100 ms until the
				// touch ends or is cancelled.
				isLongClicked = true;
				return false;
			}
		});

		hMinusInt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextNameEx.getWindowToken(), 0);

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					offFocus(); // Edit Focus OFF
					tmpInt = Utilities.getIntFromView(hEditInt);
					tmpDeci = Utilities.getIntFromView(hEditDeci);
					btnType = BTN_MINUSINT;
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isDown = true;
					isUp = false;
					isLongClicked = false;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					isUp = true;
					break;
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

				if (!isLongClicked) {
					// The whole part stops at 0 instead of wrapping, unlike the other three
					// buttons.
					if (tmpInt > 0) {
						tmpInt--;
						update(tmpInt, tmpDeci);
					}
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

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							editTextNameEx.getWindowToken(), 0);

					offFocus(); // Edit Focus OFF
					tmpInt = Utilities.getIntFromView(hEditInt);
					tmpDeci = Utilities.getIntFromView(hEditDeci);
					btnType = BTN_PLUSDECI;
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isDown = true;
					isUp = false;
					isLongClicked = false;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					isUp = true;
					break;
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

				if (!isLongClicked) {
					// The tenth digit wraps: 9 plus one gives 0.
					if (tmpDeci == maxDeci) {
						tmpDeci = 0;
					} else {
						tmpDeci++;
					}
					update(tmpInt, tmpDeci);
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

				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextNameEx.getWindowToken(), 0);

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					offFocus(); // Edit Focus OFF
					tmpInt = Utilities.getIntFromView(hEditInt);
					tmpDeci = Utilities.getIntFromView(hEditDeci);
					btnType = BTN_MINUSDECI;
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isDown = true;
					isUp = false;
					isLongClicked = false;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					isUp = true;
					break;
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

				if (!isLongClicked) {
					// 0 minus one gives maxDeci, which is 9.
					if (tmpDeci == 0) {
						tmpDeci = maxDeci;
					} else {
						tmpDeci--;
					}
					update(tmpInt, tmpDeci);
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

		// ResetButton
		buttonReset.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Clears the value and the name only; nothing is written and
						// PickerExesDialog is left unchanged.
						tmpInt = tmpDeci = 0;
						update(tmpInt, tmpDeci);
						editTextNameEx.setText("");
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	private void findViews(View viewInflate) {
		hEditInt = (EditText) viewInflate.findViewById(R.id.WeightIntViewEx);
		hEditDeci = (EditText) viewInflate
				.findViewById(R.id.WeightDeciViewEx);

		hPlusInt = (Button) viewInflate.findViewById(R.id.Plus01Ex);
		hMinusInt = (Button) viewInflate.findViewById(R.id.Minus01Ex);
		hPlusDeci = (Button) viewInflate.findViewById(R.id.Plus02Ex);
		hMinusDeci = (Button) viewInflate.findViewById(R.id.Minus02Ex);

		editTextNameEx = (EditText) viewInflate
				.findViewById(R.id.editTextNameEx);
		buttonRegisterMets = (Button) viewInflate
				.findViewById(R.id.buttonRegisterMets);
		buttonReset = (Button) viewInflate
				.findViewById(R.id.buttonReset);
		
	}

	/**
	 * Runs on every step press, so the keyboard closes and neither digit field keeps focus while
	 * the buttons change its text.
	 */
	private void offFocus() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		setParamForEText(hEditInt, imm, false);
		setParamForEText(hEditDeci, imm, false);
	}

	/**
	 * With isShow true the field becomes editable, the keyboard is shown and the field takes
	 * focus; with false it loses focusability and the keyboard is hidden for its window.
	 */
	private void setParamForEText(EditText ev, InputMethodManager imm,
			boolean isShow) {
		ev.setFocusable(isShow);
		ev.setFocusableInTouchMode(isShow);
		ev.setCursorVisible(isShow);
		if (isShow) {
			imm.showSoftInput(ev, 0);
			ev.requestFocus();
		} else {
			imm.hideSoftInputFromWindow(ev.getWindowToken(), 0);
		}
	}

	/**
	 * Static so TickHandler can call it; keeps tmpInt/tmpDeci and the two fields in step.
	 */
	private static void update(int wInt, int wDeci) {
		tmpInt = wInt;
		tmpDeci = wDeci;
		hEditInt.setText("" + wInt);
		hEditDeci.setText("" + wDeci);
	}

	// The dialog is gone: its tick loop stops, and the next onCreateDialog starts a new one.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeMessages(0);
		handler = null;
	}

	/**
	 * Static nested class, so it can reach only the dialog's static state.
	 */
	private static class TickHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Rescheduling first keeps the loop alive even when a step below returns early, such
			// as minus at 0; once onDestroyView sets handler to null, the current message is the
			// last one.
			if (handler != null) {
				handler.sleep(100);
			}
			// Steps only while a long press is held: isDown was set on touch-down, and release or
			// cancel has not yet set isUp.
			if (isLongClicked && isDown && !isUp) {
				switch (btnType) {
				case BTN_PLUSINT:
					if (tmpInt == maxInt) {
						tmpInt = 0;
					} else {
						tmpInt++;
					}
					break;
				case BTN_MINUSINT:
					if (tmpInt > 0)
						tmpInt--;
					else
						return;
					break;
				case BTN_PLUSDECI:
					if (tmpDeci == maxDeci) {
						tmpDeci = 0;
					} else {
						tmpDeci++;
					}
					break;
				case BTN_MINUSDECI:
					if (tmpDeci == 0) {
						tmpDeci = maxDeci;
					} else {
						tmpDeci--;
					}
					break;
				default:
					return;
				}
				update(tmpInt, tmpDeci);

			}
		}

		/**
		 * Removing pending what=0 messages first keeps at most one tick queued, even if sleep is
		 * called twice.
		 */
		public void sleep(long delayMills) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMills);
		}
	}

	// register new Item
	private boolean registerMetsItem(int mets100, String name, boolean isSport) {
		// Stays true unless the file can't be written or an I/O error occurs; the caller shows the
		// "registered" toast only on true.
		boolean registered = true;

		// append to CSV on SDcard
		String pathSd = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "HealthReport" + File.separator + "mets";
		try {
			File metsDir = new File(pathSd);
			metsDir.mkdirs();

			File fileCSV;

			if (isSport) {
				fileCSV = new File(pathSd + File.separator
						+ "SportMets.csv");
			} else {
				fileCSV = new File(pathSd + File.separator
						+ "LifeMets.csv");
			}

			if (!fileCSV.exists()) {
				fileCSV.createNewFile();
			}
			if (fileCSV.exists() && fileCSV.isFile() && fileCSV.canWrite()) {
				BufferedWriter bw = null;
				// Append mode: each registration adds one line "value,name" after the existing
				// lines, with the value formatted by Utilities.
				bw = new BufferedWriter(new FileWriter(fileCSV, true));
				String str = Utilities.convert100toStringAndAdjust(mets100, 1,
						false)
						+ "," + name;
				try {
					bw.write(str);
					bw.newLine();
				} finally {
					bw.close();
				}
			} else {
				registered = false;
			}
		} catch (IOException e) {
			registered = false;
		}

		return registered;
	}
}
