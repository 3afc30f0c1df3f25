/*
 * Lets the user pick a date span and a recipient, then builds a CSV export of the current person's
 * records and hands it to a mail app, with photos attached when asked. onCreate binds the views,
 * seeds a span that ends today and starts seven days earlier, restores the last used address and
 * wires every control. The span lives in the static startDate and endDate. The preset buttons
 * overwrite both, and the static accessors let other classes read or replace them. Addresses are
 * read from MainActivity.nowPplData and written back to it, then saved with
 * WeightData.writeOnePplData whenever one is registered or used for sending.
 */
package renrelor.life.healthreport;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class SendMailActivity extends ActionBarActivity {

	/**
	 * Rebound on every onCreate by findViews, so they always point at the newest layout, and
	 * released when that screen is destroyed.
	 */
	protected static TextView textViewSDate;
	protected static TextView textViewEDate;
	protected static TextView textViewAddress;
	
	// データ処理範囲格納用
	private static int startDate;
	/**
	 * Holds the same kind of value as startDate, produced by Utilities.getTodayYYYYMMDD or
	 * offsetDateYMD and formatted for display with getFormattedYMD.
	 */
	private static int endDate;
	
	private CheckBox checkBoxWithPic;
	private CheckBox checkBoxWithMemo;
	
	private Button buttonWeekData;
	private Button buttonMonthData;
	private Button button3MonthData;
	private Button buttonAddress1;
	private Button buttonAddress2;
	private Button buttonConfirm;
	
	/**
	 * Read only when sending, for the "isutf8" flag, which counts as false when it was never set.
	 */
	private SharedPreferences basePref;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_sendmail);

		findViews();
		
		// 種々の初期設定を取得
		basePref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		//メール送信画面表示時にはメールアドレスを優先して
		//開く
		textViewAddress.requestFocus();
		
		// ツールバー
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);			
		
        toolbar.setTitle(R.string.senddata);
        toolbar.setSubtitle(R.string.senddata_navi);
		toolbar.setTitleTextColor(Color.DKGRAY);
		toolbar.setSubtitleTextColor(Color.WHITE);				
				
		// 初期日付として、本日から7日前
		endDate = Utilities.getTodayYYYYMMDD();
		// The start is derived from the end, so endDate has to be assigned first; the preset
		// buttons below repeat this same order.
		startDate = Utilities.offsetDateYMD(endDate, -7);
		
		textViewEDate.setText(Utilities.getFormattedYMD(endDate));
		textViewSDate.setText(Utilities.getFormattedYMD(startDate));
		
		// 前回設定したアドレスを読み込む
		if (!Utilities.isNULL(MainActivity.nowPplData.sPrevAddress)) {
			// The stored previous address replaces the layout's text only when isNULL does not
			// flag it.
			textViewAddress.setText(MainActivity.nowPplData.sPrevAddress);
		}

		// 7日データ
		buttonWeekData.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each preset recomputes today instead of keeping the current end, so it also
				// replaces a span that was set through the date dialogs.
				endDate = Utilities.getTodayYYYYMMDD();
				startDate = Utilities.offsetDateYMD(endDate, -7);
				
				textViewEDate.setText(Utilities.getFormattedYMD(endDate));
				textViewSDate.setText(Utilities.getFormattedYMD(startDate));
				
			}

		});

		// 30日データ
		buttonMonthData.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				endDate = Utilities.getTodayYYYYMMDD();
				// Thirty days back from today; the 90-day button below differs only in its offset.
				startDate = Utilities.offsetDateYMD(endDate, -30);
				
				textViewEDate.setText(Utilities.getFormattedYMD(endDate));
				textViewSDate.setText(Utilities.getFormattedYMD(startDate));
				
			}

		});  

		// 90日データ
		button3MonthData.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				endDate = Utilities.getTodayYYYYMMDD();
				startDate = Utilities.offsetDateYMD(endDate, -90);
				
				textViewEDate.setText(Utilities.getFormattedYMD(endDate));
				textViewSDate.setText(Utilities.getFormattedYMD(startDate));
				
			}

		});   
		
		// アドレス1
		buttonAddress1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A stored address is copied into the field only when it passes isAddress;
				// otherwise a toast asks the user to register one, and the field keeps its text.
				if (Utilities.isAddress(MainActivity.nowPplData.sAddress1)) {				    
					textViewAddress.setText(MainActivity.nowPplData.sAddress1);
				} else {
					Toast.makeText(getApplicationContext(), 
							       getResources().getString(R.string.err_addressregister), 
							       Toast.LENGTH_SHORT)
							       .show();
				}
			}

		});
		
		// アドレス1 長押しで登録
		buttonAddress1.setOnLongClickListener(new OnLongClickListener() {
		
			@Override
			public boolean onLongClick(View v) {
				// address1として登録
				if (Utilities.isNULL(textViewAddress.getText().toString())) {
					Toast.makeText(getApplicationContext(), 
		 			       		getResources().getString(R.string.err_address), 
		 			       		Toast.LENGTH_SHORT)
		 			       		.show();				
				} else {
					// The chained assignment stores the field text both as address1 and as the
					// last used address, so it is also restored the next time this screen opens.
					MainActivity.nowPplData.sAddress1 = MainActivity.nowPplData.sPrevAddress = textViewAddress.getText().toString();
					
					// address1 を保存
					WeightData.writeOnePplData(getApplicationContext(), MainActivity.nowPplData);
				
					Toast.makeText(getApplicationContext(), 
 						       		getResources().getString(R.string.registered), 
 						       		Toast.LENGTH_SHORT)
 						       		.show();
				}
				
				// Returning false leaves the long press unconsumed.
				return false;
			}
			
		});
		
		// アドレス2
		buttonAddress2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utilities.isAddress(MainActivity.nowPplData.sAddress2)) {					
					textViewAddress.setText(MainActivity.nowPplData.sAddress2);
				} else {
					Toast.makeText(getApplicationContext(), 
							       getResources().getString(R.string.err_addressregister), 
							       Toast.LENGTH_SHORT)
							       .show();
				}
			}

		});
		
		// アドレス2 長押しで登録
		buttonAddress2.setOnLongClickListener(new OnLongClickListener() {
		
			@Override
			public boolean onLongClick(View v) {
				// address2として登録
				if (Utilities.isNULL(textViewAddress.getText().toString())) {
					Toast.makeText(getApplicationContext(), 
		 			       		getResources().getString(R.string.err_address), 
		 			       		Toast.LENGTH_SHORT)
		 			       		.show();				
				} else {
					// Same registration as for address1, but it writes sAddress2.
					MainActivity.nowPplData.sAddress2 = MainActivity.nowPplData.sPrevAddress = textViewAddress.getText().toString();
					
					// address2 を保存
					WeightData.writeOnePplData(getApplicationContext(), MainActivity.nowPplData);
				
					Toast.makeText(getApplicationContext(), 
 						       		getResources().getString(R.string.registered), 
 						       		Toast.LENGTH_SHORT)
 						       		.show();
				}
				
				return false;
			}
			
		});
		
		// 送信 このボタンでCSV作成 ＋ メール送信開始
		buttonConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sending goes ahead only when the field holds an address that passes isAddress;
				// otherwise err_address is shown, and nothing is saved, exported or sent.
				if (Utilities.isAddress(textViewAddress.getText().toString())) {
					// Address保存
					MainActivity.nowPplData.sPrevAddress = textViewAddress.getText().toString();
					// The address is saved before the export and the chooser run, so it is kept
					// even if the user never picks a mail app.
					WeightData.writeOnePplData(getApplicationContext(), MainActivity.nowPplData);
					
					// File作成
					String csvFileName = "ID_" + MainActivity.nowPplData.sID + 
	    					       "_SPAN_" + 
	    					       Utilities.getFormattedYMDWithoutSlash(startDate) + "-" + 
	    					       Utilities.getFormattedYMDWithoutSlash(endDate) + 
	    					       ".csv";
					// The file is named ID_<id>_SPAN_<start>-<end>.csv with slash-free dates. The
					// UTF-8 preference, the span and both checkbox states go straight into the
					// export, so the CSV follows what the screen shows at this moment.
					WeightData.createCSV(getApplicationContext(), 
								  csvFileName, 
								  basePref.getBoolean("isutf8", false), 
								  startDate, 
								  endDate, 
								  checkBoxWithPic.isChecked(),
								  checkBoxWithMemo.isChecked());
					
					// Send Mail Activity
					Intent intent = new Intent();
					// SEND_MULTIPLE fits even when only the CSV goes out, because EXTRA_STREAM is
					// filled as a list below.
					intent.setAction(Intent.ACTION_SEND_MULTIPLE);
					
					// Set an array of recipients
					String[] to = {MainActivity.nowPplData.sPrevAddress};
								
					// Set data
					intent.putExtra(Intent.EXTRA_EMAIL, to);
					// The subject carries the person's ID, and the body gives the span as FROM and
					// TO lines in slash-free form.
					intent.putExtra(Intent.EXTRA_SUBJECT, "ID:" + MainActivity.nowPplData.sID);
					intent.putExtra(Intent.EXTRA_TEXT,    "FROM:" + 
				                    Utilities.getFormattedYMDWithoutSlash(startDate) + "\n" +
				                    "TO:" + 
				                    Utilities.getFormattedYMDWithoutSlash(endDate) + "\n");

				    // CSVファイル			
					String csvPath = Environment.getExternalStorageDirectory().getAbsolutePath() + 
							             File.separator + "HealthReport" + 
							             File.separator + "csv" + 
							             File.separator + 
							             csvFileName;
					
					// The CSV Uri is rebuilt from the same csvFileName, under HealthReport/csv on
					// external storage, and always comes first in the attachment list.
					ArrayList<Uri> uris = new ArrayList<Uri>();
					
					File fileCSV = new File(csvPath);
					Uri uCSV = Uri.fromFile(fileCSV);
					uris.add(uCSV);
					
					// Set Images
					if (checkBoxWithPic.isChecked()) {
						// The list goes in empty and is read after getImageArray returns, so that
						// call fills it with the span's images. Each entry is a path relative to
						// the HealthReport folder.
						ArrayList<String> imageArray = new ArrayList<String>();
						WeightData.getImageArray(getApplicationContext(),
														     startDate, 
					                                         endDate,
					                                         imageArray);
						String filePath;
						for (int i = 0; i < imageArray.size(); i++) {
							filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + 
								       File.separator + "HealthReport" +
								       File.separator +
								       imageArray.get(i);
							File fileIn = new File(filePath);
							Uri u = Uri.fromFile(fileIn);
							uris.add(u);
						}	
					}

					// Every attachment, the CSV and any images alike, travels as a file Uri in
					// this one list.
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
					
					// Set Mail Mode
					intent.setType("message/rfc822");

					// Run an Activity
					try {
						// The chooser lists the apps that accept the intent. If no activity can
						// take it, ActivityNotFoundException is caught and a toast is shown.
						startActivity(Intent.createChooser(intent, getString(R.string.choosemailer)));
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(getApplicationContext(), "No email clients installed.", 
								       Toast.LENGTH_SHORT)
								       .show();
					}
				} else {
					Toast.makeText(getApplicationContext(), 
	 			       		getResources().getString(R.string.err_address), 
	 			       		Toast.LENGTH_SHORT)
	 			       		.show();
				}				
			}

		});
		
		// 開始日付表示部分をタップ
		textViewSDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The start and end date views open the same picker; they differ only in the
				// fragment tag, sdatedialog or edatedialog.
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.DatePickerFragment dialog = SimpleDialogs.DatePickerFragment.newInstance();
				dialog.show(fm, "sdatedialog");
			}

		});

		// 終了日付表示部分をタップ
		textViewEDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.DatePickerFragment dialog = SimpleDialogs.DatePickerFragment.newInstance();
				dialog.show(fm, "edatedialog");						
			}

		});

		// アドレス表示部分をタップ		
		textViewAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
		
				// The field's current text seeds the address dialog, and a value that isNULL flags
				// is passed as an empty string.
				String sAddress = textViewAddress.getText().toString();
				if (Utilities.isNULL(sAddress)) {
					sAddress = "";
				}
				FragmentManager fm = getSupportFragmentManager();
				SimpleDialogs.MemoDialog dialog = SimpleDialogs.MemoDialog.newInstance(getResources().getString(R.string.address).toString(), 
						                                   sAddress);
				dialog.show(fm, "addressdialog");
			}

		});	
			
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The static views are released, unless a newer screen has already taken them over.
		if (textViewAddress == findViewById(R.id.textViewAddress)) {
			textViewSDate = null;
			textViewEDate = null;
			textViewAddress = null;
		}
		super.onDestroy();
	}

	// メニューを実装
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		final boolean ret;
		switch (item.getItemId()) {
		// このメニュー下に独自実装メニューを追加可能 		
		case android.R.id.home:
			// The toolbar's up arrow closes this screen and returns true to mark the item as
			// handled; every other item is left to the superclass.
			finish();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}
        
	// Find Views  
	private void findViews() {
		// This must run after setContentView, because findViewById searches the current layout;
		// the three static text views are reassigned here for each new instance.
		textViewSDate  = (TextView) findViewById(R.id.textViewSDate);
		textViewEDate  = (TextView) findViewById(R.id.textViewEDate);
		textViewAddress = (TextView) findViewById(R.id.textViewAddress);
		buttonWeekData  = (Button) findViewById(R.id.buttonWeekData);
		buttonMonthData = (Button) findViewById(R.id.buttonMonthData);
		button3MonthData = (Button) findViewById(R.id.button3MonthData);
		buttonAddress1 = (Button) findViewById(R.id.buttonAddress1);
		buttonAddress2 = (Button) findViewById(R.id.buttonAddress2);
		buttonConfirm = (Button) findViewById(R.id.buttonConfirm);
		checkBoxWithPic = (CheckBox) findViewById(R.id.checkBoxWithPic);
		checkBoxWithMemo = (CheckBox) findViewById(R.id.checkBoxWithMemo);
	}
	
	// 外部からStartDateを取得
	protected static int getStartDate() {
		// Static, so other classes can read the span without holding an instance of this activity.
		return startDate;
	}
	
	// 外部からEndDateを取得
	protected static int getEndDate() {
		return endDate;
	}	
	
	// 外部からStartDateを設定
	protected static void setStartDate(int sd) {
		// These setters only store the value; the date text views on screen are not updated here.
		startDate = sd;
	}
	
	// 外部からEndDateを設定
	protected static void setEndDate(int ed) {
		endDate = ed;
	}

}
