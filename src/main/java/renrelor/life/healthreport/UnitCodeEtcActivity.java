/*
 * Edits settings (notification span, weight and height units, a text encoding flag and a daily
 * notification time) and stores them in the default SharedPreferences. onResume loads the current
 * values into the radio groups and the time label. onPause calls applyChanges to write every
 * choice back, copy the unit choices into MainActivity's static flags and refresh two record
 * fragments. The notifyTime field is shared by onResume, the time picker callback and
 * applyChanges, so the picker opens at whatever time onResume last loaded or the user last set.
 */
package renrelor.life.healthreport;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

public class UnitCodeEtcActivity extends ActionBarActivity {

	private TextView tvNotifyTime;
	private RadioGroup rgSpan, rgUnitW, rgUnitH, rgChar;
	private SharedPreferences basePref;
	/**
	 * Packs hour and minute as hour*100+minute. For example, 20:05 is stored as 2005, so /100
	 * gives the hour and %100 gives the minute.
	 */
	private int notifyTime;
	private Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the anonymous click listener can pass this activity as the dialog's context.
		mActivity = this;
		setContentView(R.layout.main_unitcodeetc);
		basePref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		findViews();
		
		// Toolbar設定
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	getSupportActionBar().setDisplayShowTitleEnabled(false);
    	
    	tvNotifyTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TimePickerDialog timePickerDialog = new TimePickerDialog(mActivity, 
				new TimePickerDialog.OnTimeSetListener() {
		        	  @Override
		        	  public void onTimeSet(TimePicker view, int hourOfDay, int minute) {                  
		        		  SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		        		  
		        		  // Minutes under 10 get a leading zero. 9:05 packs to 905, and 905%100 is
		        		  // 5, so it is shown as 9:05. 21:30 packs to 2130 and is shown as 21:30.
		        		  // Hours are never padded.
		        		  notifyTime = hourOfDay * 100 + minute;
		        		  if (notifyTime % 100 < 10) {
		        			  tvNotifyTime.setText(notifyTime/100 + ":0" + notifyTime%100);
		        		  }
		        		  else {
		        			  tvNotifyTime.setText(notifyTime/100 + ":" + notifyTime%100);
		        		  }
		        		  
		        		  // Saved at once, then written again with every other setting by
		        		  // applyChanges on pause.
		        		  editor.putInt("notifyTime", notifyTime);
		        		  editor.commit();
		        	  }
		        	}, notifyTime/100, notifyTime%100, true);
				timePickerDialog.setTitle(getResources().getString(R.string.hour)); // TimePickerにタイトル
				
				timePickerDialog.show();
			}
    	});
    	 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The span is stored in days: 0 for none, 1, 3 or 7. A missing key or any other value
		// selects 3 days, the same fallback applyChanges writes.
		switch (basePref.getInt("notifySpan", 3))
        {
        case 0:
        	// なし
        	rgSpan.check(R.id.rbNone);
        	break;
        case 1:
        	// 1日
        	rgSpan.check(R.id.rb1Day);
        	break;
        case 3:
        	// 3日
        	rgSpan.check(R.id.rb3Days);
        	break;
        case 7:
        	// 1週間
        	rgSpan.check(R.id.rb1Week);
        	break;
        default:
        	rgSpan.check(R.id.rb3Days);
        	break;
        }
		
        // kg or lbs
        if (MainActivity.isUnitKg) {
        	rgUnitW.check(R.id.rbKg);
        }
        else {
        	rgUnitW.check(R.id.rbLbs);
        }
        
        // cm or ft/in
        if (MainActivity.isUnitCm) {
        	rgUnitH.check(R.id.rbCm);
        }
        else {
        	rgUnitH.check(R.id.rbFtIn);
        }
        
        // UTF-8 or Shift_JIS
        if (basePref.getBoolean("isutf8", false)) {
        	rgChar.check(R.id.rbUtf8);
        }
        else {
        	rgChar.check(R.id.rbShiftJis);
        }
        
        // 通知時刻
        notifyTime = basePref.getInt("notifyTime", 2000);
		
		if (notifyTime % 100 < 10) {
			tvNotifyTime.setText(notifyTime/100 + ":0" + notifyTime%100);
		}
		else {
			tvNotifyTime.setText(notifyTime/100 + ":" + notifyTime%100);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Saving on pause keeps the choices whether the user leaves by the up arrow, the back key
		// or by switching apps. The screen has no separate save button.
		applyChanges();
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean ret = true;
    	switch (item.getItemId()) {
    	//if the home selected
    	case android.R.id.home:
    		finish();
    		break;
    	default:
    		ret = super.onOptionsItemSelected(item);
    		break;
    	}
    	return ret;
    }
    
    // 変更をアプリに反映
    void applyChanges() {
    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
    	
    	// 通知頻度
    	int checkedRadio = rgSpan.getCheckedRadioButtonId();
        // The reverse of the mapping in onResume, turning radio ids back into day counts. If no
        // radio is checked, 3 is stored.
        switch (checkedRadio)
        {
        case R.id.rbNone:
        	// なし
        	editor.putInt("notifySpan", 0);
        	break;
        case R.id.rb1Day:
        	// 1日
        	editor.putInt("notifySpan", 1);
        	break;
        case R.id.rb3Days:
        	// 3日
        	editor.putInt("notifySpan", 3);
        	break;
        case R.id.rb1Week:
        	// 1週間
        	editor.putInt("notifySpan", 7);
        	break;
        default:
        	editor.putInt("notifySpan", 3);
        }
    	
    	// kg or lbs
        if (rgUnitW.getCheckedRadioButtonId() == R.id.rbKg) {
        	editor.putBoolean("isunitkg", true);
        	MainActivity.isUnitKg = true;
        }
        else {
        	editor.putBoolean("isunitkg", false);
        	MainActivity.isUnitKg = false;
        }
        
        // cm or ft/in
        if (rgUnitH.getCheckedRadioButtonId() == R.id.rbCm) {
        	editor.putBoolean("isunitcm", true);
        	MainActivity.isUnitCm = true;
        }
        else {
        	editor.putBoolean("isunitcm", false);
        	MainActivity.isUnitCm = false;
        }
        
        // UTF-8 or Shift_JIS
        if (rgChar.getCheckedRadioButtonId() == R.id.rbShiftJis) {
        	editor.putBoolean("isutf8", false);
        }
        else {
        	editor.putBoolean("isutf8", true);
        }
    	
    	// 通知時刻
        editor.putInt("notifyTime", notifyTime);
    	
    	// すべて保存
        editor.commit();
        
        // ディスプレイ更新
        RecordFragment1.updateDisplay(getApplicationContext());
        // Both refreshes run on every pause, even when nothing was changed.
        RecordFragment3.updateDisplay(getApplicationContext());
    }
    
    /**
     * 画面フィールドへの参照を更新
     */
    private void findViews() {
    	rgSpan = (RadioGroup)findViewById(R.id.radioGroupSpan);
    	rgUnitW = (RadioGroup)findViewById(R.id.radioGroupUnitW);
    	rgUnitH = (RadioGroup)findViewById(R.id.radioGroupUnitH);
    	rgChar = (RadioGroup)findViewById(R.id.radioGroupCode);
    	tvNotifyTime = (TextView)findViewById(R.id.tvNotifyTime);
    }
}
