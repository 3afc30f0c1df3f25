/*
 * Shows a dialog for choosing a urine sugar level for one of four meal slots and saves it into
 * MainActivity.nowWeightData.sURINESugar. The chosen level is whichever of the five level buttons
 * is disabled, and each level click keeps at most one disabled. The timing field (6 to 9) picks
 * the slot and indexes the array as timing-6. It comes from the "number" argument set by
 * newInstance, or from the current hour. On OK, the level and slot are read, the record is written
 * through WeightData.writeOneData, and the record and graph displays are refreshed.
 */
package renrelor.life.healthreport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

public class PickerSugarUDialog extends DialogFragment {
	
	/**
	 * Level codes stored in sURINESugar; NOSET (0) means no level button is disabled, and the
	 * order here matches the checks in getIntFromUrineViews.
	 */
	protected static final int URINE_SUGAR_PLUS3 = 5;
	protected static final int URINE_SUGAR_PLUS2 = 4;
	protected static final int URINE_SUGAR_PLUS1 = 3;
	protected static final int URINE_SUGAR_ZERO = 2;
	protected static final int URINE_SUGAR_MINUS1 = 1;
	protected static final int URINE_SUGAR_NOSET = 0;
	int buttonNo; // 0:朝食後、1:昼食後、2:夕食後、3:間食など
	/**
	 * Slot code 6 to 9, turned into an array index as timing-6, so 6 gives 0 and 9 gives 3; radio
	 * listeners change it and the OK handler reads it.
	 */
	private int timing;
	String tag;
	String title;
	/**
	 * The level currently chosen is shown by disabling its button rather than by a checked state.
	 */
	private Button hButton0,hButtonPlus1,hButtonPlus2,hButtonPlus3,hButtonMinus; // マイナス→プラス３までのボタン
	private RadioButton radioAFBKFAST, radioAFLUNCH,radioAFDINNER,radioAFSNACKS;
	private Button buttonReset;
	
	/**
	 * onCreateDialog reads "number" and "title" from the arguments, so the dialog needs to be
	 * built here for getArguments() to return them.
	 */
	static PickerSugarUDialog newInstance(int num,String title) {
		PickerSugarUDialog f = new PickerSugarUDialog();

		Bundle args = new Bundle();
		args.putInt("number", num);
		args.putString("title",title);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The tag is compared in the OK handler; only "dialogurinesugar" stores the level, though
		// the file write and refresh run for any tag.
		tag = getTag();
		title = getArguments().getString("title");
		buttonNo = getArguments().getInt("number");
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// findViews fills every view field used below, so it has to run before the radio setup and
		// listeners.
		View view = inflater.inflate(R.layout.dialog_pickersugaru, null, false);
		
		// もろもろFindbyIDする
		findViews(view);
		
		// クリックしたボタンに合わせてラジオボタンをセット
		if ( buttonNo == 0 ) {
			radioAFBKFAST.setChecked(true);
			timing=6;
		} else if ( buttonNo == 1 ) {
			radioAFLUNCH.setChecked(true);
			timing=7;
		} else if ( buttonNo == 2 ) {
			radioAFDINNER.setChecked(true);
			timing = 8;
		} else if ( buttonNo == 3 ) {
			radioAFSNACKS.setChecked(true);
			timing = 9;
		} else {
			// Reached for any number outside 0 to 3; the hour picks the slot, e.g. 12 is above 10
			// and at most 15, so lunch and timing 7; 16 gives dinner, and the snack slot is never
			// chosen this way.
			int nowH = Utilities.getTime();
			// クリックじゃなければ時刻に応じたボタンをセット
			if ( nowH <= 10 ) {
				radioAFBKFAST.setChecked(true);
				timing=6;
			} else if ( nowH <= 15 ) {
				radioAFLUNCH.setChecked(true);
				timing=7;
			} else {
				radioAFDINNER.setChecked(true);
				timing = 8;
			}
		}
		
	
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// APILEVEL10以前はダイアログの背景を反転させる
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			builder.setInverseBackgroundForced(true); 
		}
		builder.setTitle(title);
		builder.setView(view);
		
		// OKボタンが押された
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					
					// Level and slot are both read at the moment OK is pressed, so picking a level
					// and then switching the radio stores that level under the new slot.
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// 記録対象の値
						int sugarU;
						
						// ボタンの状態から値を取得し、ラジオボタン(timing)から添字を決める 6のとき0になるような
						sugarU = getIntFromUrineViews();

						if ( tag.equals("dialogurinesugar") ) {
							// e.g. timing 8 (dinner) writes index 2.
							MainActivity.nowWeightData.sURINESugar[timing-6]= sugarU;
						}
						// ファイル書き込み
						WeightData.writeOneData(getActivity().getApplicationContext(), MainActivity.nowWeightData);
						
						// 表示更新
						RecordFragment1.updateDisplay(getActivity());
						GraphFragment.updateDisplay(getActivity());
					}
				});
		// CANCELボタンが押された
		builder.setNegativeButton(android.R.string.cancel, null);
	
		// ボタンをすべて有効にする
		hButtonPlus3.setEnabled(true);
		hButtonPlus2.setEnabled(true);
		hButtonPlus1.setEnabled(true);
		hButton0.setEnabled(true);
		hButtonMinus.setEnabled(true);
		
		// nowWeightDataから押下状態にするボタンを決める
		int savedSugarU;
		// Every button was just enabled, so at most the stored level ends up disabled; this uses
		// the slot chosen on opening, and later radio clicks do not reload the buttons.
		savedSugarU = MainActivity.nowWeightData.sURINESugar[timing-6];
		switch(savedSugarU) {
			case URINE_SUGAR_PLUS3:
				hButtonPlus3.setEnabled(false);
				break;
			case URINE_SUGAR_PLUS2:
				hButtonPlus2.setEnabled(false);
				break;
			case URINE_SUGAR_PLUS1:
				hButtonPlus1.setEnabled(false);
				break;
			case URINE_SUGAR_ZERO:
				hButton0.setEnabled(false);
				break;
			case URINE_SUGAR_MINUS1:
				hButtonMinus.setEnabled(false);
				break;
			// Any other stored value, including NOSET, leaves all buttons enabled, which reads
			// back as NOSET on OK.
			default:
		}
		// ラジオボタンそれぞれにリスナーをつける
		radioAFBKFAST.setOnClickListener(new View.OnClickListener() {
			// Each radio listener unchecks the other three itself and sets the matching timing.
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
				timing=8;
			}
		});
		radioAFSNACKS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				radioAFBKFAST.setChecked(false);
				radioAFLUNCH.setChecked(false);
				radioAFDINNER.setChecked(false);
				radioAFSNACKS.setChecked(true);
				timing=9;
			}
		});
		// ボタンそれぞれにセットしてクリック時の処理を決める
		hButtonPlus3.setOnClickListener(new View.OnClickListener() {
			// onclick when push buttons
			@Override
			public void onClick(View v) {
				// Each level button disables itself and re-enables the other four, so a later
				// click replaces the earlier choice.
				hButtonPlus3.setEnabled(false);
				hButtonPlus2.setEnabled(true);
				hButtonPlus1.setEnabled(true);
				hButton0.setEnabled(true);
				hButtonMinus.setEnabled(true);	
			}
		});
		hButtonPlus2.setOnClickListener(new View.OnClickListener() {
			// onclick when push button
			@Override
			public void onClick(View v) {
				hButtonPlus3.setEnabled(true);
				hButtonPlus2.setEnabled(false);
				hButtonPlus1.setEnabled(true);
				hButton0.setEnabled(true);
				hButtonMinus.setEnabled(true);
			}
		});
		hButtonPlus1.setOnClickListener(new View.OnClickListener() {
			// onclick when push button
			@Override
			public void onClick(View v) {
				hButtonPlus3.setEnabled(true);
				hButtonPlus2.setEnabled(true);
				hButtonPlus1.setEnabled(false);
				hButton0.setEnabled(true);
				hButtonMinus.setEnabled(true);
			}
		});
		hButton0.setOnClickListener(new View.OnClickListener() {
			// onclick when push button
			@Override
			public void onClick(View v) {
				hButtonPlus3.setEnabled(true);
				hButtonPlus2.setEnabled(true);
				hButtonPlus1.setEnabled(true);
				hButton0.setEnabled(false);
				hButtonMinus.setEnabled(true);
			}
		});
		hButtonMinus.setOnClickListener(new View.OnClickListener() {
			// onclick when push button
			@Override
			public void onClick(View v) {
				hButtonPlus3.setEnabled(true);
				hButtonPlus2.setEnabled(true);
				hButtonPlus1.setEnabled(true);
				hButton0.setEnabled(true);
				hButtonMinus.setEnabled(false);
			}
		});
		// リセットボタンもクリックにリスナー
		buttonReset.setOnClickListener(new View.OnClickListener() {
			// onclick when push button
			@Override
			public void onClick(View v) {
				// Re-enabling all five makes getIntFromUrineViews return NOSET, so OK then stores
				// 0 for the slot.
				hButtonPlus3.setEnabled(true);
				hButtonPlus2.setEnabled(true);
				hButtonPlus1.setEnabled(true);
				hButton0.setEnabled(true);
				hButtonMinus.setEnabled(true);
			}
		});
		// The dialog is shown here as well as returned to the fragment.
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		
		return alertDialog;
	}
	
	/**
	 * ViewからボタンなどをfindViewByIDする
	 * @param view ダイアログのView
	 */
	private void findViews(View view) {
		// Casts assume these IDs in R.layout.dialog_pickersugaru are Button and RadioButton views.
		hButtonPlus3 = (Button)view.findViewById(R.id.SugarButtonPlus3);
		hButtonPlus2 = (Button)view.findViewById(R.id.SugarButtonPlus2);
		hButtonPlus1 = (Button)view.findViewById(R.id.SugarButtonPlus1);
		hButton0 = (Button)view.findViewById(R.id.SugarButton0);
		hButtonMinus = (Button)view.findViewById(R.id.SugarButtonMinus1);
		radioAFBKFAST = (RadioButton)view.findViewById(R.id.radioAFBKFAST);
		radioAFLUNCH = (RadioButton)view.findViewById(R.id.radioAFLUNCH);
		radioAFDINNER = (RadioButton)view.findViewById(R.id.radioAFDINNER);
		radioAFSNACKS = (RadioButton)view.findViewById(R.id.radioAFSNACKS);
		buttonReset = (Button)view.findViewById(R.id.buttonReset);
	}
	
	/**
	 * ボタンの状態からint値を返す
	 * @return　int
	 */
	private int getIntFromUrineViews() {
		int urine5;
		// Checked from +3 down and the first disabled button wins; e.g. only hButton0 disabled
		// gives ZERO (2), and none disabled gives NOSET (0).
		if ( hButtonPlus3.isEnabled() == false )  urine5 = URINE_SUGAR_PLUS3;
		else if ( hButtonPlus2.isEnabled() == false )  urine5 = URINE_SUGAR_PLUS2;
		else if ( hButtonPlus1.isEnabled() == false )  urine5 = URINE_SUGAR_PLUS1;
		else if ( hButton0.isEnabled() == false )  urine5 = URINE_SUGAR_ZERO;
		else if ( hButtonMinus.isEnabled() == false )  urine5 = URINE_SUGAR_MINUS1;
		else urine5 = URINE_SUGAR_NOSET;
		return urine5;
	}
}
