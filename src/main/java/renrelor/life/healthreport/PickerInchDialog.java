/*
 * Shows a dialog for entering a value in feet and inches, stored as feet * 100 + inches, and saves
 * it as waist, height or step length depending on the fragment tag. onCreateDialog picks a
 * starting value and splits it across two edit fields, and touch, click and long-click listeners
 * step the numbers through shared static state. A static TickHandler re-posts itself every 100 ms
 * and keeps stepping while a button is long-pressed. The OK button clamps the inches, writes the
 * value into MainActivity's current records and saves them, then refreshes the screens that show
 * them.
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

public class PickerInchDialog extends DialogFragment {
	/**
	 * The edit fields are static so that the static update() and TickHandler, which hold no
	 * fragment reference, can write to them.
	 */
	private static EditText hEditInt; //変数定義
	private static EditText hEditDeci;
	private Button hPlusInt;
	private Button hMinusInt;
	private Button hPlusDeci;
	private Button hMinusDeci;
	private Button buttonReset;

	String tag;
	String title;
	private SharedPreferences basePref;
	private int prevValueWaist;

	private static int maxInt; //入力最大値
	private static int maxDeci; //入力最大値
	
	/**
	 * The single repeating tick loop; set to null in onDestroyView so handleMessage stops
	 * re-posting.
	 */
	private static TickHandler handler;
	/**
	 * isDown and isUp track the current press, and btnType records which button it is on; the tick
	 * loop steps only while a long press is held.
	 */
	private static boolean isDown;
	private static boolean isUp;
	private static int btnType;
	private static boolean isLongClicked;
	
	/**
	 * Working copies of the shown feet and inches; touch events refresh them from the fields, and
	 * every step writes them back through update().
	 */
	private static int tmpInt; // 一時退避バッファ
	private static int tmpDeci; // 一時退避バッファ
	//以下btnTypeの値
	private static final int BTN_NOCLICK = 0;
	private static final int BTN_PLUSINT = 1;
	private static final int BTN_MINUSINT = 2;
	private static final int BTN_PLUSDECI = 3;
	private static final int BTN_MINUSDECI = 4;

	// DialogFragmentを継承しているので必須、引数で消すとエラー
	// Fragmentのインスタンスが破棄された時に再生成させるためにデフォルトコンストラクタは
	// 必ずpublic宣言しておかないといけない。
	// newInstanceメソッドを使用して、PickerInchDialogのインスタンスを生成させる。
	static PickerInchDialog newInstance(String title) {
		PickerInchDialog f = new PickerInchDialog();
		Bundle args = new Bundle();
		// The title travels in the arguments Bundle, which the framework keeps when it recreates
		// the fragment.
		args.putString("title", title);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The tag given when the dialog is shown selects what the value means: "heightdialogUS",
		// "waistdialogUS" or "steplengthdialogUS".
		tag = getTag();
		title = getArguments().getString("title");
		basePref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_pickerinch, null, false);
		findViews(view);

		//ダイアログを作成する
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (Build.VERSION.SDK_INT < 11) {
            builder.setInverseBackgroundForced(true); /* 背景色を指定 */
        }
		builder.setTitle(title);
		builder.setView(view);

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				int feet = Utilities.getIntFromView(hEditInt);
				// Feet are not clamped here, but inches are capped at maxDeci: typing 5 and 14
				// gives min(14, 11) = 11, so 511 is stored.
				int inches = Math.min(Utilities.getIntFromView(hEditDeci), maxDeci);
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
				boolean isDialogStartWH = false;
				// Height also recomputes BMI from the stored weight, and step length recomputes
				// walk distance from the step count, so each must be set before its recompute.
				if (tag.equals("heightdialogUS")) {
					MainActivity.nowPplData.sStartH100 = feet * 100 + inches;
					MainActivity.nowWeightData.sBmi100 = Utilities.weightToBmi(
							MainActivity.nowWeightData.sWeight100, MainActivity.isUnitCm, MainActivity.isUnitKg);
					isDialogStartWH = true;
				}
				if (tag.equals("waistdialogUS")) {
					MainActivity.nowWeightData.sWaist100 = feet * 100 + inches;
					// Saved so that the next waist dialog can start from it when the current
					// record has no waist.
					editor.putInt("prevvalwaist", feet * 100 + inches);
					isDialogStartWH = false;
				}
				if (tag.equals("steplengthdialogUS")) {
					MainActivity.nowPplData.sStepL100 = feet * 100 + inches;
					MainActivity.nowWeightData.sDistance100 = Utilities.getWalkDistance(
							MainActivity.nowWeightData.sWalkSteps, MainActivity.nowPplData.sStepL100, MainActivity.isUnitCm);
					isDialogStartWH = true;
				}
				editor.commit();
				WeightData.writeOneData(getActivity().getApplicationContext(), MainActivity.nowWeightData);
				// Height and step length belong to the person data, so that is saved too and more
				// screens refresh; waist refreshes only the record and graph screens.
				if (isDialogStartWH) {
					WeightData.writeOnePplData(getActivity().getApplicationContext(), MainActivity.nowPplData);
					YourDataActivity.updateDisplay();
					RecordFragment1.updateDisplay(getActivity());
					RecordFragment3.updateDisplay(getActivity());
					GraphFragment.updateDisplay(getActivity());
				} else {
					RecordFragment3.updateDisplay(getActivity());
					GraphFragment.updateDisplay(getActivity());
				}
			}
		});

		builder.setNegativeButton(android.R.string.cancel, null);

		//ダイアログ初期化、必要な箇所をpreviousの値に変更
		int[] wIntDeci = new int[3];
		handler = new TickHandler();
		// A zero delay starts the tick loop at once; after that each tick re-posts itself every
		// 100 ms.
		handler.sleep(0);
		isDown = false;
		isUp = false;
		btnType = BTN_NOCLICK;
		isLongClicked = false;
		int initValue = 0;
		maxInt = 300; //整数部の上限
		maxDeci = 11; //小数部は0～11で循環

		prevValueWaist = basePref.getInt("prevvalwaist", 0);
		// Waist tries the current record, then the saved "prevvalwaist", then the previous record,
		// and otherwise 200 (2 ft 0 in); an unknown tag leaves 0.
		if (tag.equals("waistdialogUS")) {
			if (MainActivity.nowWeightData.sWaist100 != 0) {
				initValue = MainActivity.nowWeightData.sWaist100;
			} else if (prevValueWaist != 0) {
				initValue = prevValueWaist;
			} else if (MainActivity.prevWeightData.sWaist100 != 0) {
				initValue = MainActivity.prevWeightData.sWaist100;
			} else {
				initValue = 200;
			}
		} else if (tag.equals("heightdialogUS")) {
			if (MainActivity.nowPplData.sStartH100 != 0) {
				initValue = MainActivity.nowPplData.sStartH100;
			} else {
				// Default height 505 means 5 ft 5 in.
				initValue = 505;
			}
		} else if (tag.equals("steplengthdialogUS")) {
			if (MainActivity.nowPplData.sStepL100 != 0) {
				initValue = MainActivity.nowPplData.sStepL100;
			} else {
				initValue = 200;
			}
		}
		Utilities.getHundredToIntDeci(initValue, wIntDeci);
		hEditInt.setText(""+wIntDeci[0]);
		// When element 1 is zero only element 2 is shown; otherwise both are joined as text.
		if (wIntDeci[1] == 0) {
			hEditDeci.setText(""+wIntDeci[2]);
		} else {
			hEditDeci.setText(""+wIntDeci[1]+wIntDeci[2]);
		}
		// Seeds the working copies from the shown text.
		tmpInt = Utilities.getIntFromView(hEditInt);
		tmpDeci = Utilities.getIntFromView(hEditDeci);

		// アクション処理の設定
		hEditInt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping a field makes it focusable again after offFocus() turned that off, shows
				// the keyboard and puts the cursor at the end.
				hEditInt.setFocusable(true);
				hEditInt.setFocusableInTouchMode(true);
				hEditInt.setCursorVisible(true);
				hEditInt.requestFocus();
				InputMethodManager imm = 
					      (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(hEditInt, 0);
				String tmp = hEditInt.getText().toString();
				if (!Utilities.isNULL(tmp)) {
					// 表示文字列が存在する場合のみ、カーソルを最後尾に変更
					hEditInt.setSelection(tmp.length());
				} else {
					hEditInt.setSelection(0);
				}
			}
		});

		hEditDeci.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hEditDeci.setFocusable(true);
				hEditDeci.setFocusableInTouchMode(true);
				hEditDeci.setCursorVisible(true);
				hEditDeci.requestFocus();
				InputMethodManager imm = 
					      (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(hEditDeci, 0);
				String tmp = hEditDeci.getText().toString();
				if (!Utilities.isNULL(tmp)) {
					// 表示文字列が存在する場合のみ、カーソルを最後尾に変更
					hEditDeci.setSelection(tmp.length());
				} else {
					hEditDeci.setSelection(0);
				}
			}
		});
		
		// Returning false lets the button's own click and long-click handling run after this
		// listener records the press.
		hPlusInt.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN, the first event of a gesture, takes a snapshot of the shown
				// values and the button type. ACTION_UP or ACTION_CANCEL ends the gesture.
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					offFocus();
					tmpInt = Utilities.getIntFromView(hEditInt);
					tmpDeci = Utilities.getIntFromView(hEditDeci);
					btnType = BTN_PLUSINT;
				}
				switch (event.getAction()){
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
		
		// One tap steps feet up by one, stopping at maxInt with no wrap, so 300 stays 300;
		// clearing isDown and btnType also keeps the tick loop idle.
		hPlusInt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if(!isLongClicked) {
					//通常のクリック処理
					if (tmpInt < maxInt) {
						tmpInt++;
						update(tmpInt, tmpDeci);
					}
				} else {
					//ロングクリックを開始したときのボタンを離してもここに来るので制御
					isLongClicked = false;
				}
			}
		});
		
		// Setting the flag lets the tick loop start stepping every 100 ms until ACTION_UP or
		// ACTION_CANCEL sets isUp; returning false means onClick still fires on release.
		hPlusInt.setOnLongClickListener(new View.OnLongClickListener(){
			public boolean onLongClick(View v) {
				//ロングクリック処理
				isLongClicked = true;
				return false;
			}
		});
		
		// Same press handling as the feet-plus button, tagged BTN_MINUSINT.
		hMinusInt.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				// 体重に入力中の場合、フォーカスを外す
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					offFocus();
					tmpInt = Utilities.getIntFromView(hEditInt);
					tmpDeci = Utilities.getIntFromView(hEditDeci);
					btnType = BTN_MINUSINT;
				}
				switch (event.getAction()){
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

		// Feet stop at 0; a tap at 0 changes nothing.
		hMinusInt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if(!isLongClicked) {
					//通常のクリック処理
					if (tmpInt > 0) {
						tmpInt--;
						update(tmpInt, tmpDeci);
					}
				} else {
					//ロングクリックを開始したときのボタンを離してもここに来るので制御
					isLongClicked = false;
				}
			}
		});
		
		hMinusInt.setOnLongClickListener(new View.OnLongClickListener(){
			public boolean onLongClick(View v) {
				//ロングクリック処理
				isLongClicked = true;
				return false;
			}
		});

		// Same press handling, tagged BTN_PLUSDECI.
		hPlusDeci.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					offFocus();
					tmpInt = Utilities.getIntFromView(hEditInt);
					tmpDeci = Utilities.getIntFromView(hEditDeci);
					btnType = BTN_PLUSDECI;
				}
				switch (event.getAction()){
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
		
		// Inches wrap: 11 goes to 0 and anything else goes up by one, without carrying into feet.
		hPlusDeci.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if(!isLongClicked) {
					//通常のクリック処理
					if (tmpDeci >= maxDeci) {
						tmpDeci = 0;
					} else {
						tmpDeci++;
					}
					update(tmpInt, tmpDeci);
				} else {
					//ロングクリックを開始したときのボタンを離してもここに来るので制御
					isLongClicked = false;
				}
			}
		});
		
		hPlusDeci.setOnLongClickListener(new View.OnLongClickListener(){
			public boolean onLongClick(View v) {
				//ロングクリック処理
				isLongClicked = true;
				return false;
			}
		});
		
		// Same press handling, tagged BTN_MINUSDECI.
		hMinusDeci.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					offFocus();
					tmpInt = Utilities.getIntFromView(hEditInt);
					tmpDeci = Utilities.getIntFromView(hEditDeci);
					btnType = BTN_MINUSDECI;
				}
				switch (event.getAction()){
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

		// Inches wrap the other way: 0 goes to 11 without borrowing from feet.
		hMinusDeci.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isDown = false;
				isUp = false;
				btnType = BTN_NOCLICK;
				if(!isLongClicked) {
					//通常のクリック処理
					if (tmpDeci == 0) {
						tmpDeci = maxDeci;
					} else {
						tmpDeci--;
					}
					update(tmpInt, tmpDeci);
				} else {
					//ロングクリックを開始したときのボタンを離してもここに来るので制御
					isLongClicked = false;
				}
			}
		});
		
		hMinusDeci.setOnLongClickListener(new View.OnLongClickListener(){
			public boolean onLongClick(View v) {
				//ロングクリック処理
				isLongClicked = true;
				return false;
			}
		});

		// Reset clears only the shown value; nothing is saved until OK.
		buttonReset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//リセット処理
				tmpInt = tmpDeci = 0;
				update(tmpInt, tmpDeci);
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();

		return dialog;
	}

	/**
	 * Must run before any listener or update() touches the fields, as onCreateDialog does.
	 */
	private void findViews(View v) {
		hEditInt = (EditText)v.findViewById(R.id.WeightIntView);
		hEditDeci = (EditText)v.findViewById(R.id.WeightDeciView);
		hPlusInt = (Button)v.findViewById(R.id.Plus01);
		hMinusInt = (Button)v.findViewById(R.id.Minus01);
		hPlusDeci = (Button)v.findViewById(R.id.Plus02);
		hMinusDeci = (Button)v.findViewById(R.id.Minus02);
		buttonReset  = (Button)v.findViewById(R.id.buttonReset);
	}

	/**
	 * Called on every ACTION_DOWN so the buttons step from the shown text, including typed text,
	 * with the keyboard closed.
	 */
	private void offFocus() {
		// 体重入力欄のフォーカスを無効にする
		hEditInt.setFocusable(false);
		hEditInt.setFocusableInTouchMode(false);
		hEditInt.setCursorVisible(false);
		hEditDeci.setFocusable(false);
		hEditDeci.setFocusableInTouchMode(false);
		hEditDeci.setCursorVisible(false);
		// キーボードを非表示にする
		InputMethodManager imm = 
			      (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(hEditInt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(hEditDeci.getWindowToken(), 0);
	}

	/**
	 * Keeps the working copies and the fields in step; inches are shown as plain numbers, so 5
	 * shows as "5".
	 */
	private static void update(int wInt, int wDeci) {
		tmpInt = wInt;
		tmpDeci = wDeci;
		hEditInt.setText(""+wInt);
		hEditDeci.setText(""+wDeci);
		return;
	}
	
	// The dialog is gone: its tick loop stops, and the next onCreateDialog starts a new one.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the pending tick and the reference stops the loop, because handleMessage
		// re-posts only while handler is non-null.
		handler.removeMessages(0);
		handler = null;
	}

	  /**
	   * Each message re-posts the next tick before checking the press, so the loop keeps running
	   * even when a step hits a limit and returns early.
	   */
	  private static class TickHandler extends Handler {
		    @Override
		    public void handleMessage(Message msg) {
		      if (handler!=null) {
		        // 100ミリ秒後に、handlerにメッセージを送る
		    	  handler.sleep(100); //msec
		      }
		      
		      // Steps only during a held long press: the long-click flag is set, ACTION_DOWN was
		      // seen and no ACTION_UP or ACTION_CANCEL yet.
		      if(isLongClicked && isDown && !isUp) {
		    	  switch(btnType){
		    	  case BTN_PLUSINT:
		    		  // Feet stop at the limits without calling update; inches wrap between 0 and
		    		  // 11 as in the tap handlers.
		    		  if (tmpInt < maxInt) {
		    			  tmpInt++;
		    		  } else {
		    			  return;
		    		  }
		    		  break;
		    	  case BTN_MINUSINT:
		    		  if (tmpInt > 0) {
		    			  tmpInt--;
		    		  } else {
		    			  return;
		    		  }
		    		  break;
		    	  case BTN_PLUSDECI:
						if (tmpDeci >= maxDeci) {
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
		     * Removing message 0 before posting keeps at most one tick pending.
		     */
		    public void sleep(long delayMills) {
		      removeMessages(0);
		      sendMessageDelayed(obtainMessage(0), delayMills);
		    }
		  }

}
