/*
 * Collects systolic and diastolic blood pressure and pulse for a morning or evening slot in a
 * dialog. The dialog picks the slot, seeds each field, and on OK writes the three numbers into
 * MainActivity.nowWeightData, stores them as the last input, saves the record and refreshes the
 * record and graph screens. Plus and minus buttons step a value once per click, and a TickHandler
 * that reposts itself every 100 ms keeps stepping while a long-pressed button is held. The touch,
 * click and long-click listeners talk to that loop only through static fields: btnType, the three
 * working values and the press flags.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * DialogFragment whose AlertDialog is built entirely in onCreateDialog; most state is static, so
 * it belongs to the class and is shared by any instances.
 */
public class PickerBPDialog extends DialogFragment {

	private SharedPreferences basePref;

	/**
	 * Fragment tag given when the dialog is shown; only "dialogbp" makes seeding and saving touch
	 * blood pressure data.
	 */
	String tag;
	String title;
	/**
	 * Slot request from newInstance: 0 forces the AM radio, 2 forces PM, anything else lets the
	 * clock decide.
	 */
	int buttonNo;
	/**
	 * Last values confirmed with OK, read from the preference keys prevvalbph0, prevvalbpl0 and
	 * prevvalp0.
	 */
	private int prevValueBPH;
	private int prevValueBPL;
	private int prevValueP;

	// ボタン番号定義
	private static final int BTN_NOCLICK = 0;
	/**
	 * Codes stored in btnType so the static TickHandler knows which field and direction a held
	 * button means.
	 */
	private static final int BTN_PLUSINT = 1;
	private static final int BTN_MINUSINT = 2;
	private static final int BTN_PLUSINT2 = 3;
	private static final int BTN_MINUSINT2 = 4;
	private static final int BTN_PLUSINTP = 5;
	private static final int BTN_MINUSINTP = 6;

	/**
	 * Set on ACTION_DOWN of a plus or minus button and reset to BTN_NOCLICK when its click
	 * arrives.
	 */
	private static int btnType;
	/**
	 * Working integer values behind the three fields; update, update2 and updateP keep each in
	 * step with its EditText.
	 */
	private static int tmpInt;
	private static int tmpInt2;
	private static int tmpIntP;

	/**
	 * isLongClicked is set by the long-click listeners; it enables stepping in the tick loop and
	 * makes the following click skip its own single step.
	 */
	private static boolean isDown, isUp, isLongClicked; // ボタンが押されているか、離されているか判定

	/**
	 * Static so the static update methods and TickHandler can write to them without an instance.
	 */
	private static EditText hEditInt;
	private static EditText hEditInt2;
	private static EditText hEditIntP;

	private Button hMinusInt;
	private Button hPlusInt;
	private Button hMinusInt2;
	private Button hPlusInt2;
	private Button hMinusIntP;
	private Button hPlusIntP;

	private Button buttonReset;

	/**
	 * Static so TickHandler can reschedule itself through it; onDestroyView sets it to null, which
	 * stops the rescheduling.
	 */
	private static TickHandler handler;

	/**
	 * Upper bound for all three values, set to 300 in onCreateDialog; the lower bound is 0 in
	 * every step.
	 */
	private static int maxInt;

	private RadioButton radioAM;
	private RadioButton radioPM;
	private RadioGroup radioGroupT;

	/**
	 * Stores the slot number and title in the fragment arguments, which onCreateDialog reads back.
	 */
	static PickerBPDialog newInstance(int number, String title) {
		PickerBPDialog f = new PickerBPDialog();

		Bundle args = new Bundle();
		args.putInt("number", number);
		args.putString("title", title);

		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		tag = getTag();
		title = getArguments().getString("title");
		buttonNo = getArguments().getInt("number");
		basePref = PreferenceManager.getDefaultSharedPreferences(getActivity()
				.getApplicationContext());

		LayoutInflater inflater = getActivity().getLayoutInflater();
		// ダイアログのインスタンス生成
		View view = inflater.inflate(R.layout.dialog_pickerbp, null, false);

		// Edittextの取得
		findViews(view);

		// For other numbers the hour decides: a value below 12, such as 9, checks AM; 14 checks
		// PM.
		if (buttonNo == 0) {
			radioAM.setChecked(true);
		} else if (buttonNo == 2) {
			radioPM.setChecked(true);
		} else {
			int timeNow = Utilities.getTime();
			if (timeNow < 12) {
				radioAM.setChecked(true);
			} else {
				radioPM.setChecked(true);
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Inverse background is forced only below API level 11.
		if (Build.VERSION.SDK_INT < 11) {
			builder.setInverseBackgroundForced(true);
		}
		builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					// Values are parsed from the fields at the moment OK is pressed, so typed
					// digits count even if the working values were never updated.
					public void onClick(DialogInterface dialog, int id) {
						// OKボタンが押された時の処理
						int bpHigh = Utilities.getIntFromView(hEditInt);
						int bpLow = Utilities.getIntFromView(hEditInt2);
						int pulse = Utilities.getIntFromView(hEditIntP);

						SharedPreferences.Editor editor = basePref.edit();
						// For any other tag no blood pressure value changes, but the commit, the
						// record write and the screen refresh still run.
						if (tag.equals("dialogbp")) {
							int timingID;
							// The slot is read again here because the user may have switched the
							// radio since the dialog opened: AM stores into index 0, PM into index
							// 2.
							if (radioGroupT.getCheckedRadioButtonId() == R.id.radioAM) {
								timingID = 0;
							} else {
								timingID = 2;
							}
							MainActivity.nowWeightData.sBPH[timingID] = bpHigh;
							MainActivity.nowWeightData.sBPL[timingID] = bpLow;
							MainActivity.nowWeightData.sPulse[timingID] = pulse;
							// One set of last-input keys serves both slots, so a morning entry
							// also becomes the suggested evening value next time.
							editor.putInt("prevvalbph0", bpHigh);
							editor.putInt("prevvalbpl0", bpLow);
							editor.putInt("prevvalp0", pulse);
						}

						editor.commit();

						// Saves the whole current-day record, not just the three changed entries.
						WeightData.writeOneData(getActivity()
								.getApplicationContext(),
								MainActivity.nowWeightData);

						RecordFragment1.updateDisplay(getActivity());
						GraphFragment.updateDisplay(getActivity());
					}
				});
		builder.setNegativeButton(android.R.string.cancel, null); // ダイアログをキャンセルした時の処理

		// Output array filled by getHundredToIntDeci; only element 0 is displayed.
		int[] wIntDeci = new int[] { 0, 0, 0 };
		// ▲▼ボタン長押し検知用Handler作成
		handler = new TickHandler();
		// A delay of 0 starts the loop at once; each handled message posts the next one.
		handler.sleep(0);

		// The press flags are static and can still hold values from an earlier dialog, so they are
		// cleared before any touch arrives.
		isDown = false;
		isUp = false;
		btnType = BTN_NOCLICK;
		isLongClicked = false;

		maxInt = 300;

		// 初期表示値の変数
		int value = 0;
		int value2 = 0;
		int valueP = 0;

		prevValueBPH = basePref.getInt("prevvalbph0", 0);
		prevValueBPL = basePref.getInt("prevvalbpl0", 0);
		prevValueP = basePref.getInt("prevvalp0", 0);
		// Same AM-to-0, PM-to-2 mapping as on OK, applied to the radio state just chosen above.
		int timingID;
		if (radioGroupT.getCheckedRadioButtonId() == R.id.radioAM) {
			timingID = 0;
		} else {
			timingID = 2;
		}

		// 値の更新処理
		int previnputh = prevValueBPH;
		int previnputl = prevValueBPL;
		int previnputp = prevValueP;
		int nowh = MainActivity.nowWeightData.sBPH[timingID];
		int nowl = MainActivity.nowWeightData.sBPL[timingID];
		int nowp = MainActivity.nowWeightData.sPulse[timingID];
		int prevh = MainActivity.prevWeightData.sBPH[timingID];
		int prevl = MainActivity.prevWeightData.sBPL[timingID];
		int prevp = MainActivity.prevWeightData.sPulse[timingID];

		// Each field takes the first nonzero of today's value, the last OK input, and the previous
		// day's value, else a default of 130/80/60. Example: today 0, last input 125 → 125 × 100 =
		// 12500. Other tags leave all three at 0.
		if (tag.equals("dialogbp")) {
			if (nowh != 0) {
				value = nowh * 100;
			} else if (previnputh != 0) {
				value = previnputh * 100;
			} else if (prevh != 0) {
				value = prevh * 100;
			} else {
				value = 130 * 100;
			}

			if (nowl != 0) {
				value2 = nowl * 100;
			} else if (previnputl != 0) {
				value2 = previnputl * 100;
			} else if (prevl != 0) {
				value2 = prevl * 100;
			} else {
				value2 = 80 * 100;
			}

			if (nowp != 0) {
				valueP = nowp * 100;
			} else if (previnputp != 0) {
				valueP = previnputp * 100;
			} else if (prevp != 0) {
				valueP = prevp * 100;
			} else {
				valueP = 60 * 100;
			}
		}

		Utilities.getHundredToIntDeci(value, wIntDeci);
		hEditInt.setText("" + wIntDeci[0]);
		Utilities.getHundredToIntDeci(value2, wIntDeci);
		hEditInt2.setText("" + wIntDeci[0]);
		Utilities.getHundredToIntDeci(valueP, wIntDeci);
		hEditIntP.setText("" + wIntDeci[0]);
		// The working values are re-parsed from the fields so they match exactly what is
		// displayed.
		tmpInt = Utilities.getIntFromView(hEditInt);
		tmpInt2 = Utilities.getIntFromView(hEditInt2);
		tmpIntP = Utilities.getIntFromView(hEditIntP);

		// 整数部体重編集ボックス
		hEditInt.setOnClickListener(new View.OnClickListener() {
			// Tapping a field undoes offFocus: focus, cursor and keyboard come back and the cursor
			// goes to the end of the text.
			@Override
			public void onClick(View v) {
				// フォーカス再設定
				hEditInt.setFocusable(true);
				hEditInt.setFocusableInTouchMode(true);
				hEditInt.setCursorVisible(true);
				hEditInt.requestFocus();

				// キーボード表示
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(hEditInt, 0);

				String tmp = hEditInt.getText().toString();
				// When the text is empty, the selection goes to position 0.
				if (!Utilities.isNULL(tmp)) {
					hEditInt.setSelection(tmp.length());
				} else
					hEditInt.setSelection(0);
			}
		});

		// 整数部ボタン：プラスボタン
		hPlusInt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The value is read from the field and the button recorded only on ACTION_DOWN, the
				// first event of a gesture, so every press reads the field again and picks up any
				// typed value, even after a press that ended off the button without a click.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpInt = Utilities.getIntFromView(hEditInt);
					btnType = BTN_PLUSINT;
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
				// Returning false lets the button go on to deliver its click and long-click to the
				// listeners below.
				return false;
			}
		});
		// A click ends the press. If a long click happened, the tick loop has already done the
		// stepping, so the single step is skipped and the flag cleared. Otherwise a tap adds 1
		// unless the value is at maxInt, so 300 stays 300.
		hPlusInt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;

				if (isLongClicked == false) {
					if (tmpInt < maxInt) {
						tmpInt++;
						update(tmpInt);
					}
				} else {
					isLongClicked = false;
				}
			}
		});
		// Returning false means the framework still performs the click on release, which is why
		// the click listener checks this flag.
		hPlusInt.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		// 整数部ボタン：マイナスボタン
		hMinusInt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpInt = Utilities.getIntFromView(hEditInt);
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

				// A tap subtracts 1 but never goes below 0.
				if (isLongClicked == false) {
					if (tmpInt > 0) {
						tmpInt--;
						update(tmpInt);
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

		// 整数部体重編集ボックス
		hEditInt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// フォーカス再設定
				hEditInt2.setFocusable(true);
				hEditInt2.setFocusableInTouchMode(true);
				hEditInt2.setCursorVisible(true);
				hEditInt2.requestFocus();

				// キーボード表示
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(hEditInt2, 0);

				String tmp = hEditInt2.getText().toString();
				if (!Utilities.isNULL(tmp)) {
					hEditInt2.setSelection(tmp.length());
				} else
					hEditInt2.setSelection(0);
			}
		});

		// 整数部ボタン：プラスボタン
		hPlusInt2.setOnTouchListener(new View.OnTouchListener() {
			// Same touch handling as the first field's buttons, but it reads and steps the second
			// value.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpInt2 = Utilities.getIntFromView(hEditInt2);
					btnType = BTN_PLUSINT2;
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
		// Same click rule as the first field, applied to tmpInt2 and bounded by maxInt.
		hPlusInt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;

				if (isLongClicked == false) {
					if (tmpInt2 < maxInt) {
						tmpInt2++;
						update2(tmpInt2);
					}
				} else {
					isLongClicked = false;
				}

			}
		});
		hPlusInt2.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		// 整数部ボタン：マイナスボタン
		hMinusInt2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpInt2 = Utilities.getIntFromView(hEditInt2);
					btnType = BTN_MINUSINT2;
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
		hMinusInt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;

				if (isLongClicked == false) {
					if (tmpInt2 > 0) {
						tmpInt2--;
						update2(tmpInt2);
					}
				} else {
					isLongClicked = false;
				}
			}
		});
		hMinusInt2.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		// 整数部体重編集ボックス
		hEditIntP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// フォーカス再設定
				hEditIntP.setFocusable(true);
				hEditIntP.setFocusableInTouchMode(true);
				hEditIntP.setCursorVisible(true);
				hEditIntP.requestFocus();

				// キーボード表示
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(hEditIntP, 0);

				String tmp = hEditIntP.getText().toString();
				if (!Utilities.isNULL(tmp)) {
					hEditIntP.setSelection(tmp.length());
				} else
					hEditIntP.setSelection(0);
			}
		});

		// 整数部ボタン：プラスボタン
		hPlusIntP.setOnTouchListener(new View.OnTouchListener() {
			// Same touch handling, applied to the pulse field.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpIntP = Utilities.getIntFromView(hEditIntP);
					btnType = BTN_PLUSINTP;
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
		// Same click rule, applied to the pulse value and bounded by maxInt.
		hPlusIntP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;

				if (isLongClicked == false) {
					if (tmpIntP < maxInt) {
						tmpIntP++;
						updateP(tmpIntP);
					}
				} else {
					isLongClicked = false;
				}

			}
		});
		hPlusIntP.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		// 整数部ボタン：マイナスボタン
		hMinusIntP.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					offFocus();
					tmpIntP = Utilities.getIntFromView(hEditIntP);
					btnType = BTN_MINUSINTP;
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
		hMinusIntP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;

				if (isLongClicked == false) {
					if (tmpIntP > 0) {
						tmpIntP--;
						updateP(tmpIntP);
					}
				} else {
					isLongClicked = false;
				}
			}
		});
		hMinusIntP.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClicked = true;
				return false;
			}
		});

		// Resetボタン
		buttonReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the update methods so the working values and the fields agree;
				// nothing is saved until OK.
				tmpInt = tmpInt2 = tmpIntP = 0;
				update(tmpInt);
				update2(tmpInt2);
				updateP(tmpIntP);
			}
		});

		AlertDialog dialog = builder.create(); // ダイアログの作成
		dialog.show(); // ダイアログを画面に表示
		return dialog;
	}

	/**
	 * Must run before any listener, radio choice or update method touches these fields.
	 */
	private void findViews(View v) {
		hEditInt = (EditText) v.findViewById(R.id.WeightIntView);
		hPlusInt = (Button) v.findViewById(R.id.Plus01);
		hMinusInt = (Button) v.findViewById(R.id.Minus01);

		hEditInt2 = (EditText) v.findViewById(R.id.WeightIntView2);
		hPlusInt2 = (Button) v.findViewById(R.id.Plus02);
		hMinusInt2 = (Button) v.findViewById(R.id.Minus02);


		hEditIntP = (EditText) v.findViewById(R.id.WeightIntViewP);
		hPlusIntP = (Button) v.findViewById(R.id.PlusP);
		hMinusIntP = (Button) v.findViewById(R.id.MinusP);

		radioAM = (RadioButton) v.findViewById(R.id.radioAM);
		radioPM = (RadioButton) v.findViewById(R.id.radioPM);
		radioGroupT = (RadioGroup) v.findViewById(R.id.radioGroupT);
		buttonReset = (Button) v.findViewById(R.id.buttonReset);
	}

	/**
	 * Clears focus, cursor and keyboard from all three fields so the buttons step the displayed
	 * numbers; the field click listeners restore them.
	 */
	private void offFocus() {

		// フォーカス解除
		hEditInt.setFocusable(false);
		hEditInt.setFocusableInTouchMode(false);
		hEditInt.setCursorVisible(false);
		hEditInt2.setFocusable(false);
		hEditInt2.setFocusableInTouchMode(false);
		hEditInt2.setCursorVisible(false);
		hEditIntP.setFocusable(false);
		hEditIntP.setFocusableInTouchMode(false);
		hEditIntP.setCursorVisible(false);

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(hEditInt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(hEditInt2.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(hEditIntP.getWindowToken(), 0);
	}

	/**
	 * Called from both listeners and TickHandler; the working value is set first, then the text
	 * from the same number.
	 */
	private static void update(int wInt) {
		tmpInt = wInt;
		hEditInt.setText("" + wInt);
	}

	private static void update2(int wInt2) {
		tmpInt2 = wInt2;
		hEditInt2.setText("" + wInt2);
	}

	private static void updateP(int wIntP) {
		tmpIntP = wIntP;
		hEditIntP.setText("" + wIntP);
	}

	// The dialog is gone: its tick loop stops, and the next onCreateDialog starts a new one.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeMessages(0);
		handler = null;
	}

	// -------------------------------------------------
	// long-click用のハンドラー
	private static class TickHandler extends Handler {
		// メッセージを処理
		@Override
		public void handleMessage(Message msg) {
			// Rescheduling comes first so the 100 ms cadence holds whatever happens below. A
			// button held about one second after a long click steps roughly ten times. Once
			// handler is null, this message is the last.
			if (handler != null) {
				handler.sleep(100);
			}
			// Stepping needs a long click and a press that is down without a release or cancel, so
			// plain taps never reach this switch.
			if (isLongClicked == true) {
				if (isDown == true && isUp == false) {
					switch (btnType) {
					case BTN_NOCLICK:
						break;
					case BTN_PLUSINT:
						if (tmpInt < maxInt) {
							tmpInt++;
							update(tmpInt);
						}
						break;
					case BTN_MINUSINT:
						if (tmpInt > 0) {
							tmpInt--;
							update(tmpInt);
						}
						break;
					case BTN_PLUSINT2:
						if (tmpInt2 < maxInt) {
							tmpInt2++;
							update2(tmpInt2);
						}
						break;
					case BTN_MINUSINT2:
						if (tmpInt2 > 0) {
							tmpInt2--;
							update2(tmpInt2);
						}
						break;
					case BTN_PLUSINTP:
						if (tmpIntP < maxInt) {
							tmpIntP++;
							updateP(tmpIntP);
						}
						break;
					case BTN_MINUSINTP:
						if (tmpIntP > 0) {
							tmpIntP--;
							updateP(tmpIntP);
						}
						break;
					default:
						break;
					}
				}
			}
		}

		// 一定時間待機
		public void sleep(long delayMills) {
			// Removing any pending message first keeps at most one tick queued, so calling sleep
			// again never doubles the rate.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMills);
		}

	}
}
