/*
 * Collects the app's small dialog fragments, each built in onCreateDialog from its arguments plus
 * the tag the caller passed to show(), and that tag decides what the dialog reads and where its
 * result goes. Results are written straight into static state held by MainActivity (nowYYYYMMDD,
 * nowWeightData, prevWeightData, nowPplData), into SendMailActivity's static fields, or into
 * default shared preferences. After writing, the code calls the static updateDisplay or
 * setVisibilityForFunctions methods of the record, graph and profile screens so they show the new
 * values. CSV saving and loading run in AsyncTasks that show ProgressDialogFragment in
 * onPreExecute and dismiss it in onPostExecute. The two list-menu dialogs only open other dialogs,
 * choosing the mode through the tag or a boolean argument.
 */
package renrelor.life.healthreport;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.util.Linkify;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 簡単なダイアログを集めたクラスです
public class SimpleDialogs {

	///////////////////////////////////////////////////////////////
	// 共通メッセージダイアログ
	public static class MessageDialog extends DialogFragment {

		/**
		 * Copied from the arguments bundle on every onCreateDialog call, so they are only valid
		 * after the dialog has been created.
		 */
		String title;
		String message;
		boolean isEmailLink;
		boolean hasCancel;
		/**
		 * Tag given to show(); only "deletedialog" gives the OK button any work beyond closing the
		 * dialog.
		 */
		String tag;

		public MessageDialog() {
			super();
		}
		
		/**
		 * Values go into the arguments Bundle rather than fields, because the framework keeps a
		 * fragment's arguments when it re-creates the fragment, while plain fields would be lost.
		 */
		static MessageDialog newInstance(String title, String message, boolean isEmailLink, boolean hasCancel) {
			MessageDialog f = new MessageDialog();

			// Supply input arguments as an argument.
			Bundle args = new Bundle();
			args.putString("title", title);
			args.putString("message", message);
			args.putBoolean("isemail", isEmailLink);
			args.putBoolean("hascancel", hasCancel);
			
			f.setArguments(args);

			return f;
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			tag = getTag();
			title = getArguments().getString("title");
			message = getArguments().getString("message");
			isEmailLink = getArguments().getBoolean("isemail");
			hasCancel = getArguments().getBoolean("hascancel");

			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());

			// The inverse background is forced only on platform versions older than Honeycomb;
			// newer versions use the builder's default.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				builder.setInverseBackgroundForced(true);
			}

			if (!Utilities.isNULL(title)) {
				builder.setTitle(title);
			}

			TextView textV;
			// A body view is created only for a non-empty message; with a null or empty message
			// the dialog shows just the title and buttons.
			if (!Utilities.isNULL(message)) {
				textV = new TextView(getActivity());
				
				// With isEmailLink set, e-mail addresses inside the message become tappable links;
				// other text stays plain.
				if (isEmailLink) {
					textV.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
				}
				
				textV.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
				textV.setText(message);
				// Padding is given in raw pixels, so the visible gap changes with screen density.
				textV.setPadding(10, 10, 10, 10);
				
				
			} else {
				textV = null;
			}
			
			if (textV != null) {
				builder.setView(textV);
			}

			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Order matters here: the database is emptied first, then the shared
							// current-day, previous-day and people objects are re-read so they no
							// longer hold the deleted values, and only then are the screens
							// refreshed from those objects.
							if (tag.equals("deletedialog")) {
								Context cont = getActivity();
								
								// 全データを削除
								WeightData.deleteAllWeightDB(cont);
								
								// nowYYYYMMDDのデータを読み直す
								WeightData.readOneData(cont.getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.nowWeightData);
							    WeightData.readOneDataPrev(cont.getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.prevWeightData);
							    
							    WeightData.readOnePeopleData(cont.getApplicationContext(), MainActivity.nowPplData);

							    // ビューの表示を更新
								RecordFragment1.updateDisplay(cont.getApplicationContext());
								RecordFragment2.updateDisplay(cont.getApplicationContext());
								RecordFragment3.updateDisplay(cont.getApplicationContext());
								YourDataActivity.updateDisplay();
								GraphFragment.updateDisplay(cont.getApplicationContext());
							}
						}
					});
			// The cancel button exists only when requested; its listener is empty, so a click
			// simply closes the dialog with nothing changed.
			if (hasCancel) {
				builder.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
			}

			AlertDialog dialog = builder.create();
			dialog.show();

			return dialog;

		}
	}

	///////////////////////////////////////////////////////////////
	// 日付選択ダイアログ
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		/**
		 * Tag passed to show(); it picks both the date the picker opens on and where onDateSet
		 * stores the chosen date.
		 */
		String tag;

		static DatePickerFragment newInstance() {
			DatePickerFragment f = new DatePickerFragment();

			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			tag = getTag();

			// Filled in place by getEachYMD as year, month, day; a tag that matches none of the
			// branches below leaves all three at 0.
			int[] ymd = new int[3];

			// The three record-screen tags all open on the shared current record date, so each
			// record tab edits the same day.
			if (tag.equals("datedialog1") || tag.equals("datedialog2")
					|| tag.equals("datedialog3")) {
				Utilities.getEachYMD(MainActivity.nowYYYYMMDD, ymd);
			} else if (tag.equals("sdatedialog")) {
				Utilities.getEachYMD(SendMailActivity.getStartDate(), ymd);
			} else if (tag.equals("edatedialog")) {
				Utilities.getEachYMD(SendMailActivity.getEndDate(), ymd);
			} else if (tag.equals("yoursdatedialog")) {
				// A stored start date of 0 means none has been set yet, so the picker opens on
				// today instead.
				if (MainActivity.nowPplData.sStartDate == 0) {
					Utilities.getEachYMD(Utilities.getTodayYYYYMMDD(), ymd);
				} else {
					Utilities.getEachYMD(MainActivity.nowPplData.sStartDate, ymd);
				}
			} else if (tag.equals("yourtdatedialog")) {
				// With no target date stored (0), the picker opens 30 days after today, computed
				// by offsetDateYMD from today's date.
				if (MainActivity.nowPplData.sTargetDate == 0) {
					Utilities.getEachYMD(Utilities.offsetDateYMD(Utilities.getTodayYYYYMMDD(), 30), ymd);
				} else {
					Utilities.getEachYMD(MainActivity.nowPplData.sTargetDate, ymd);
				}
			}

			// DatePickerDialog numbers months 0 to 11; onDateSet receives the month in the same
			// form and passes it on unchanged to getYyyymmdd.
			return new DatePickerDialog(getActivity(), this, ymd[0], ymd[1], ymd[2]);
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {

			// The chosen date is packed into one int and compared with today's packed value as
			// plain integers, so a larger value counts as a later date.
			int selectDate = Utilities.getYyyymmdd(year, month, day);
			int today = Utilities.getTodayYYYYMMDD();
			
			if (tag.equals("datedialog1") || tag.equals("datedialog2")
					|| tag.equals("datedialog3")) {
				
				// 未来日付エラーチェック
				if (selectDate > today) {
					MainActivity.nowYYYYMMDD = today;
					
					// 画面中央にToastを表示
			        final Toast toast = Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.toast_future), Toast.LENGTH_SHORT);
			        toast.setGravity(Gravity.CENTER, 0, 0);  
			        toast.show();
					
				} else {
					MainActivity.nowYYYYMMDD = selectDate;
				}
				
				// Both the chosen day and the record before it are reloaded into the shared
				// objects before the record tabs redraw from them.
				WeightData.readOneData(getActivity().getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.nowWeightData);
			    WeightData.readOneDataPrev(getActivity().getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.prevWeightData);
				
			    if (tag.equals("datedialog1") || tag.equals("datedialog2")
			    	|| tag.equals("datedialog3")) {
			    	RecordFragment1.updateDisplay(getActivity().getApplicationContext());
			    	RecordFragment2.updateDisplay(getActivity().getApplicationContext());
			    	RecordFragment3.updateDisplay(getActivity().getApplicationContext());
			    }
				
			}
			else if (tag.equals("sdatedialog")) {
				// Report start and end dates are kept only in SendMailActivity's static fields and
				// label; unlike the profile dates they are not written to the database here.
				SendMailActivity.setStartDate(selectDate);
				SendMailActivity.textViewSDate.setText(Utilities.getFormattedYMD(selectDate));
			}
			else if (tag.equals("edatedialog")) {
				SendMailActivity.setEndDate(selectDate);
				SendMailActivity.textViewEDate.setText(Utilities.getFormattedYMD(selectDate));
			}
			else if (tag.equals("yoursdatedialog")) {
				// The profile start date is saved to the database at once, then the profile screen
				// is redrawn from the shared people object.
				MainActivity.nowPplData.sStartDate = selectDate;
			    WeightData.writeOnePplData(getActivity().getApplicationContext(), MainActivity.nowPplData);
			    YourDataActivity.updateDisplay();
			}
			else if (tag.equals("yourtdatedialog")) {
				// Same path as the start date, but for the target date.
				MainActivity.nowPplData.sTargetDate = selectDate;
				// 入力した目標達成日をDBに保存
			    WeightData.writeOnePplData(getActivity().getApplicationContext(), MainActivity.nowPplData);
			    YourDataActivity.updateDisplay();
			}
		}
	}

	///////////////////////////////////////////////////////////////
	// IDとMEMOテキスト入力ダイアログ
	public static class MemoDialog extends DialogFragment {

		String tag;
		String title;
		String text;
		/**
		 * Kept as a field so the OK listener, which runs after onCreateDialog returns, can read
		 * what the user typed.
		 */
		private EditText textV;

		/**
		 * Title and starting text travel in the arguments Bundle so they survive re-creation of
		 * the fragment.
		 */
		static MemoDialog newInstance(String title, String text) {
			MemoDialog f = new MemoDialog();

			// Supply input arguments as an argument.
			Bundle args = new Bundle();
			args.putString("title", title);
			args.putString("text", text);
			f.setArguments(args);

			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			tag = getTag();
			title = getArguments().getString("title");
			text = getArguments().getString("text");

			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());

			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				builder.setInverseBackgroundForced(true);
			}

			if (!Utilities.isNULL(title)) {
				builder.setTitle(title);
			}

			// A single-line EditText is used, so the Enter key cannot put line breaks into a memo,
			// ID or address.
			textV = new EditText(getActivity());
			textV.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
			textV.setPadding(10, 10, 10, 10);
			textV.setSingleLine();

			builder.setView(textV);

			// The box is pre-filled with the current value, so pressing OK without edits writes
			// the same text back.
			textV.setText(text);

			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// Tags memodialog1 to memodialog4 map to memo slots 0 to 3 of the
							// current day's record, and iddialog maps to the profile ID;
							// addressdialog changes no stored data.
							if (tag.equals("memodialog1")) {
								MainActivity.nowWeightData.sMemo[0] = textV
										.getText().toString();
							} else if (tag.equals("memodialog2")) {
								MainActivity.nowWeightData.sMemo[1] = textV
										.getText().toString();
							} else if (tag.equals("memodialog3")) {
								MainActivity.nowWeightData.sMemo[2] = textV
										.getText().toString();
							} else if (tag.equals("memodialog4")) {
								MainActivity.nowWeightData.sMemo[3] = textV
										.getText().toString();
							} else if (tag.equals("iddialog")) {
								MainActivity.nowPplData.sID = textV
										.getText().toString();
							}

							// Saving depends on the tag: the ID is saved with the people data, the
							// address only goes into SendMailActivity's field and takes focus, and
							// every other tag, the memo tags included, saves the whole current-day
							// record and redraws the second record tab.
							if (tag.equals("iddialog")) {
							    WeightData.writeOnePplData(getActivity().getApplicationContext(), MainActivity.nowPplData);
							    YourDataActivity.updateDisplay();
							} else if (tag.equals("addressdialog")) {
								SendMailActivity.textViewAddress.setText(textV.getText().toString());
								SendMailActivity.textViewAddress.requestFocus();
							} else {
							    WeightData.writeOneData(getActivity().getApplicationContext(), MainActivity.nowWeightData);
							    RecordFragment2.updateDisplay(getActivity().getApplicationContext());
							}

						}
					});
			// A null listener means Cancel only closes the dialog; nothing typed is kept.
			builder.setNegativeButton(android.R.string.cancel, null);

			// The soft input mode is set on the created dialog before show(), so the keyboard is
			// already open when the window appears.
			AlertDialog dialog = builder.create();
			
			// キーボードを表示する
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			dialog.show();

			return dialog;

		}

	}

	///////////////////////////////////////////////////////////////
	// CSVリスト表示ダイアログ
	public static class CSVListDialog extends DialogFragment {

		/**
		 * Tag passed to show(): "csvloaddialog" selects load mode and any other tag selects delete
		 * mode.
		 */
		String tag;

		ArrayAdapter<String> adapter;
		ListView listView;
		
		/**
		 * Directory named HealthReport/csv under external storage; the listing, the deletion code
		 * and the load task all build paths from this one value.
		 */
		String pathSd;

		/**
		 * Load task started from the OK button; kept as a field but not read again after
		 * execute().
		 */
		LoadDataAsyncCSV mThreadLoadCSV;

		static CSVListDialog newInstance() {
			CSVListDialog f = new CSVListDialog();

			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			tag = getTag();

			listView = new ListView(getActivity());
			adapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_multiple_choice);

			pathSd = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ "HealthReport"
					+ File.separator + "csv";

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				builder.setInverseBackgroundForced(true);
			}

			String okStr;
			String cancelStr;

			// Load mode allows a single selection with OK and Cancel, while delete mode allows
			// multiple selections with Delete and Done labels.
			if (tag.equals("csvloaddialog")) {
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				builder.setTitle(getResources().getText(
						R.string.settings_csv_load).toString());
				okStr = getResources().getText(android.R.string.ok)
						.toString();
				cancelStr = getResources().getText(
						android.R.string.cancel).toString();
			} else {
				listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				builder.setTitle(getResources().getText(
						R.string.settings_csv_del).toString());
				okStr = getResources().getText(R.string.del).toString();
				cancelStr = getResources().getText(R.string.done)
						.toString();
			}

			// listFiles returns null when the directory is missing or cannot be read, which leaves
			// the list empty; otherwise every entry is added in the order listFiles returns, with
			// no sorting.
			File dir = new File(pathSd);
			File files[] = dir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					adapter.add(file.getName());
				}
			}

			listView.setAdapter(adapter);
			listView.setItemsCanFocus(false);

			builder.setView(listView);

			// Both buttons get null listeners here; the positive button's own click listener is
			// replaced after show(), because a listener set on the builder always closes the
			// dialog, and delete mode must stay open to allow further deletions.
			builder.setPositiveButton(okStr, null);
			builder.setNegativeButton(cancelStr, null);

			final AlertDialog dialog = builder.create();
			dialog.show();

			// getButton only returns the button after show() has created the dialog's views, which
			// is why this step comes after show().
			Button buttonOK = dialog.getButton(Dialog.BUTTON_POSITIVE);
			buttonOK.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					if (tag.equals("csvloaddialog")) {
						// The chosen file name and the directory reach the task as params[0] and
						// params[1].
						String loadFile = (String) listView.getItemAtPosition(listView
								.getCheckedItemPosition());

						// 読み込みスレッド実行
						mThreadLoadCSV = new LoadDataAsyncCSV((ActionBarActivity) getActivity());
						mThreadLoadCSV.execute(loadFile, pathSd);

						// The fragment closes at once; the load task keeps its own reference to
						// the activity for the progress dialog, context and toast.
						dismiss();
					} else {
						// 選択しているものを調べる
						SparseBooleanArray checked = listView
								.getCheckedItemPositions();

						// 選択されている項目を集める
						List<String> delStrs = new ArrayList<String>();

						// Names are gathered first and removed afterwards, because removing items
						// from the adapter while walking positions would shift the later
						// positions.
						for (int i = 0; i < checked.size(); i++) {
							if (checked.valueAt(i) == true) {
								delStrs.add(adapter.getItem(checked.keyAt(i)));
							}
						}

						// リストの各項目を削除
						String delfile;
						String delPath;
						File file;
						Iterator<String> ite = delStrs.iterator();
						while (ite.hasNext()) {
							delfile = ite.next();
							// Each selected name is joined to the CSV directory, the file is
							// deleted and its row is taken out of the list.
							delPath = pathSd + File.separator + delfile;
							file = new File(delPath);
							file.delete();
							adapter.remove(delfile);
						}

						// 選択状態をクリア
						listView.clearChoices();
					}
				}
			});

			return dialog;

		}

		///////////////////////////////////////////////////////////////
		// CSVファイル読み込みAsyncTask
		public class LoadDataAsyncCSV extends AsyncTask<String, Void, String> {

			/**
			 * Activity used for the fragment manager, the application context and the toast; it is
			 * passed in because this task is started from a fragment that closes right after.
			 */
			private ActionBarActivity mActivity;
			ProgressDialogFragment progressDialogFragment;

			public LoadDataAsyncCSV(ActionBarActivity activity) {
				mActivity = activity;
			}

			@Override
			protected void onPreExecute() {
				// onPreExecute runs on the UI thread before doInBackground, so the progress dialog
				// is visible for the whole load; it is shown under the tag "progressload".
				progressDialogFragment = ProgressDialogFragment
						.newInstance();
				progressDialogFragment.show(mActivity
						.getSupportFragmentManager(), "progressload");
			}

			@Override
			protected String doInBackground(String... params) {
				String fileName;
				String path;
				String ret;
				
				ret = "";
				fileName = params[0];
				path = params[1];

				if (fileName != null) {
					// The "isutf8" preference, false when never set, is passed to the CSV loader
					// as its encoding flag.
					SharedPreferences basePref = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
					WeightData.loadWeightFromCSV(mActivity.getApplicationContext(), path + File.separator + fileName, basePref.getBoolean("isutf8", false));
					ret = "Finished";
				}

				return ret;
			}

			@Override
			protected void onPostExecute(String result) {

				// MainActivityの最初のデータ読み込みと同様の処理にする
				MainActivity.nowPplData = new PeopleData();
				MainActivity.nowWeightData = new WeightData();
				MainActivity.prevWeightData = new WeightData();
				
				MainActivity.setInitialData(mActivity.getApplicationContext());
				
				// ビューの表示を更新
				RecordFragment1.updateDisplay(mActivity.getApplicationContext());
				RecordFragment2.updateDisplay(mActivity.getApplicationContext());
				RecordFragment3.updateDisplay(mActivity.getApplicationContext());

				// グラフのデータを再読み込み
				GraphFragment.updateDisplay(mActivity.getApplicationContext());
				
				Toast.makeText(mActivity,
						mActivity.getResources().getText(
								R.string.settings_csv_loaded).toString(),
						Toast.LENGTH_SHORT).show();

				// The progress dialog is dismissed last, after every screen has been redrawn with
				// the loaded data.
				progressDialogFragment.dismiss();
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

		}

	}

	///////////////////////////////////////////////////////////////
	// 保存・読み込み・削除のリストメニューダイアログ(CSV用)
	public static class ListMenuDialog extends DialogFragment {

		/**
		 * Save task started from the first menu item; kept as a field but not read again after
		 * execute().
		 */
		SaveDataAsyncCSV mThreadSaveCSV;

		static ListMenuDialog newInstance() {
			ListMenuDialog f = new ListMenuDialog();

			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				builder.setInverseBackgroundForced(true);
			}

			// タイトル設定
			builder.setTitle(getResources().getText(
					R.string.settings_datamanage).toString());

			ListView listV = new ListView(getActivity());
			// The order of this array fixes the positions used in the switch below: 0 save, 1
			// load, 2 delete.
			final String[] data = { getResources()
					.getText(R.string.settings_csv_save).toString(),
					getResources()
							.getText(R.string.settings_csv_load).toString(),
					getResources()
							.getText(R.string.settings_csv_del).toString() };

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_1, data);
			listV.setAdapter(adapter);
			listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The activity's fragment manager is fetched before dismiss(), so the next
					// dialog is attached to the activity and not to this closing fragment.
					FragmentManager manager = getActivity()
							.getSupportFragmentManager();

					switch (position) {
					case 0:
						// CSV形式で保存
						mThreadSaveCSV = new SaveDataAsyncCSV((ActionBarActivity) getActivity());
						mThreadSaveCSV.execute();

						dismiss();
						break;
					case 1:
						// ファイル読み込み
						CSVListDialog.newInstance().show(
								manager, "csvloaddialog");
						
						dismiss();
						break;
					case 2:
						// ファイル削除
						CSVListDialog.newInstance().show(
								manager, "csvdeldialog");
						
						dismiss();
						break;
					default:
						dismiss();
						break;
					}

				}
			});
			builder.setView(listV);

			AlertDialog dialog = builder.create();
			dialog.show();

			return dialog;
		}

		///////////////////////////////////////////////////////////////
		// CSVファイル保存AsyncTask
		public class SaveDataAsyncCSV extends AsyncTask<String, Void, String> {

			/**
			 * Activity used for the fragment manager, preferences, the CSV writer and the toast,
			 * since the menu fragment has already closed.
			 */
			private ActionBarActivity mActivity;
			ProgressDialogFragment progressDialogFragment;

			public SaveDataAsyncCSV(ActionBarActivity activity) {
				mActivity = activity;
			}

			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before the save starts; the progress dialog is shown under
				// the tag "progresssave".
				progressDialogFragment = ProgressDialogFragment.newInstance();
				progressDialogFragment.show(mActivity.getSupportFragmentManager(), "progresssave");
			}

			@Override
			protected String doInBackground(String... params) {

				SharedPreferences basePref = PreferenceManager.getDefaultSharedPreferences(mActivity);
				// The file name is today's date without slashes, a dash, the current time and
				// ".csv", so saves made at different moments get different files.
				String csvFileName = Utilities.getFormattedYMDWithoutSlash(Utilities.getTodayYYYYMMDD()) + "-" + Utilities.getTodayHHMMSS() + ".csv";
				// The "isutf8" preference, false when never set, chooses the encoding flag; the
				// remaining arguments are fixed values passed through to createCSV.
				WeightData.createCSV(mActivity, csvFileName, basePref.getBoolean("isutf8", false), 0, 0, true, true);
				
				// The same string is always returned, and onPostExecute does not look at it.
				return "Finished";
			}

			@Override
			protected void onPostExecute(String result) {

				// Runs on the UI thread once the save has returned; the toast is shown before the
				// progress dialog is closed.
				Toast.makeText(mActivity,
						mActivity.getResources().getText(
								R.string.settings_csv_saved).toString(),
						Toast.LENGTH_SHORT).show();

				progressDialogFragment.dismiss();
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

		}

	}

	///////////////////////////////////////////////////////////////
	// METSリスト選択ダイアログ
	public static class ListMenuDialogMets extends DialogFragment {

		/**
		 * Takes no arguments; the menu's item positions alone decide which dialog opens next.
		 */
		static ListMenuDialogMets newInstance() {
			ListMenuDialogMets f = new ListMenuDialogMets();

			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				builder.setInverseBackgroundForced(true);
			}

			// タイトル設定
			builder.setTitle(getResources().getText(
					R.string.settings_mets_manage).toString());

			ListView listV = new ListView(getActivity());
			// The array order fixes the positions in the switch: 0 and 1 open the picker for
			// sports and daily life, 2 and 3 open deletion for the same two lists.
			final String[] data = {
					getResources().getText(
							R.string.settings_mets_sports).toString(),
					getResources().getText(
							R.string.settings_mets_life).toString(),
					getResources().getText(
							R.string.settings_metsdel_sports).toString(),
					getResources().getText(
							R.string.settings_metsdel_life).toString() };

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_1, data);
			listV.setAdapter(adapter);
			listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					FragmentManager manager = getActivity()
							.getSupportFragmentManager();

					// The boolean passed on is true for the sports list and false for the
					// daily-life list, matching DelMetsDialog's isSport argument.
					switch (position) {
					case 0:
						// Both picker cases share the tag "metsdialog_manage"; only the boolean
						// differs.
						PickerMetsDialog.newInstance(true).show(manager, "metsdialog_manage");
						dismiss();
						break;
					case 1:
						PickerMetsDialog.newInstance(false).show(manager, "metsdialog_manage");
						dismiss();
						break;
					case 2:
						DelMetsDialog.newInstance(true).show(manager, "delmetsdialog");
						dismiss();
						break;
					case 3:
						DelMetsDialog.newInstance(false).show(manager, "delmetsdialog");
						dismiss();
						break;
					default:
						dismiss();
						break;
					}

				}
			});
			builder.setView(listV);

			AlertDialog dialog = builder.create();
			dialog.show();

			return dialog;
		}
	}

	///////////////////////////////////////////////////////////////
	// METS削除ダイアログ
	public static class DelMetsDialog extends DialogFragment {

		/**
		 * List of entries read from the chosen file; its rows are removed when deleted and what is
		 * left is written back.
		 */
		ListView listV;
		/**
		 * Stays null when the file does not exist, which is how the Delete handler knows there is
		 * nothing to work on.
		 */
		ArrayAdapter<String> adapter;
		File fileCSV;
		/**
		 * Holds the raw lines that were not shown in the list, each ending in a newline, so
		 * deleting entries does not drop them from the file.
		 */
		StringBuilder unlistedLines = new StringBuilder();

		boolean isSport;
		
		static DelMetsDialog newInstance(boolean isSport) {
			DelMetsDialog f = new DelMetsDialog();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putBoolean("issport", isSport);
			f.setArguments(args);

			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// true selects the sports file and false the daily-life file.
			isSport = getArguments().getBoolean("issport");
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				builder.setInverseBackgroundForced(true);
			}

			listV = new ListView(getActivity());
			listV.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			// Directory named HealthReport/mets under external storage, holding the two METs list
			// files.
			String pathSd = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ "HealthReport"
					+ File.separator + "mets";
			
			if (isSport) {
				fileCSV = new File(pathSd + File.separator + "SportMets.csv");
			} else {
				fileCSV = new File(pathSd + File.separator + "LifeMets.csv");
			}
			
			// ファイルが存在する場合のみリストに読み込む
			if (fileCSV.exists() && fileCSV.isFile()) {
				adapter = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_list_item_multiple_choice);
				try {
					BufferedReader br = new BufferedReader(new FileReader(fileCSV));
					String line;
					
					String[] partStrs;
					
					// Only lines that split into exactly two fields are listed. split drops
					// trailing empty fields, so a line like "3.5," yields one field and is
					// skipped. Skipped lines are kept to be written back unchanged.
					while ((line = br.readLine()) != null) {
						partStrs = line.split(",");

						if (partStrs.length == 2) {
							// A line like ",walking" splits into an empty value and "walking"; the
							// empty value is listed as "0.0".
							if (Utilities.isNULL(partStrs[0])) {
								partStrs[0] = "0.0";
							}
							if (Utilities.isNULL(partStrs[1])) {
								partStrs[1] = "";
							}

							// Each row reads as value, unit text, " :" and name, so a line
							// "3.5,walking" is listed as 3.5 followed by the unit and " :walking";
							// the write-back code relies on this layout.
							adapter.add(partStrs[0]
										+ getResources().getString(R.string.unit_mets)
										+ " :" + partStrs[1]);
						} else {
							unlistedLines.append(line).append("\n");
						}
						
					}
					
					br.close();
				} catch (IOException e) {
				}
				
				// The adapter is attached after the whole file has been read.
				listV.setAdapter(adapter);
				listV.setItemsCanFocus(false);
			}
			
			builder.setView(listV);
			// As in the CSV list, the buttons start with null listeners and the positive one is
			// replaced after show(), so deleting leaves the dialog open for more choices.
			builder.setPositiveButton(R.string.del, null);
			builder.setNegativeButton(R.string.done, null);
			
			final AlertDialog dialog = builder.create();
			dialog.show();

			Button buttonOK = dialog.getButton(Dialog.BUTTON_POSITIVE);
			buttonOK.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// ファイルが無くリストが空の場合は何もしない
					if (adapter == null) {
						return;
					}

					// 選択しているものを調べる
					SparseBooleanArray checked = listV.getCheckedItemPositions();
					
					// Selected rows are collected as text first; ArrayAdapter.remove then deletes
					// the first row equal to each string, so the positions shifting during removal
					// does no harm.
					List<String> delStrs = new ArrayList<String>();
					int i;
					for (i = 0; i < checked.size(); i++) {
						if (checked.valueAt(i) == true) {
							delStrs.add(adapter.getItem(checked.keyAt(i)));
						}
					}

					String delDataStr;
					Iterator<String> ite = delStrs.iterator();
					
					// リストの各項目を削除
					while (ite.hasNext()) {
						delDataStr = ite.next();
						
						adapter.remove(delDataStr);
					}

					// 選択状態をクリア
					listV.clearChoices();
					
					// 残った項目をCSV形式にまとめる
					StringBuilder csvStringBuilder;
					String item;
					String[] partStrs;
					
					csvStringBuilder = new StringBuilder();
					// The items left in the adapter are written back, followed by the lines
					// skipped when the file was read (not exactly two comma fields).
					for (i = 0; i < adapter.getCount(); i++) {
						// Rows come back from the list view in adapter order, so the remaining
						// entries keep their original order in the file.
						item = (String) listV.getItemAtPosition(i);
						
						partStrs = new String[2];
						
						// The value is read back as the text before the unit, since the shown item
						// was built as value + unit + " :" + name ("10.5" as well as "3.5").
						partStrs[0] = item.substring(0, item.indexOf(getResources().getString(R.string.unit_mets)));
						// An empty value is written back as "0".
						if (Utilities.isNULL(partStrs[0])) {
							partStrs[0] = "0";		
						}
						// The name is everything after the first colon, so a row ending in "
						// :walking" gives "walking" and the CSV line "3.5,walking".
						partStrs[1] = item.substring(item.indexOf(":") + 1);
						if (Utilities.isNULL(partStrs[1])) {
							partStrs[1] = "";
						}

						csvStringBuilder.append(partStrs[0]).append(",").append(partStrs[1]).append("\n");
						
					}
					// Lines that were never listed go after the listed entries, so they end up at
					// the end of the rewritten file.
					csvStringBuilder.append(unlistedLines);
					
					try {
						// 書き込みができるか
						if (fileCSV.exists() && fileCSV.isFile() && fileCSV.canWrite()) {
							// Opening a FileOutputStream without append empties the file before
							// the new text is written, and the writer uses the platform's default
							// character encoding.
							OutputStreamWriter objOsr = new OutputStreamWriter(new FileOutputStream(fileCSV));
				            BufferedWriter bw = new BufferedWriter(objOsr, 10);
				         
				            try {
				            	// The finally block closes the writer, and with it the underlying
				            	// stream, even if the write fails.
				            	bw.write(new String(csvStringBuilder));
				            } finally {
				            	bw.close();
				            }
						}

					} catch (IOException e) {
					}
						        
				}
			});
			
			return dialog;

		}
	}

	///////////////////////////////////////////////////////////////
	// カラーピッカーダイアログ
	public static class ColorPickerDialog extends DialogFragment {

		/**
		 * Twelve swatch buttons; tapping one stores a fixed index from 0 (Off) to 11 (Yellow)
		 * under this dialog's colour key.
		 */
		private ImageButton buttonOff;
		private ImageButton buttonBlue;
		private ImageButton buttonCyan;
		private ImageButton buttonGreen;
		private ImageButton buttonRed;
		private ImageButton buttonMagenta;
		private ImageButton buttonOlive;
		private ImageButton buttonBlack;
		private ImageButton buttonDKGray;
		private ImageButton buttonGray;
		private ImageButton buttonLTGray;
		private ImageButton buttonYellow;

		/**
		 * Default shared preferences of the application, where the chosen colour index is stored.
		 */
		private SharedPreferences basePref;

		/**
		 * gtype chooses which colour key is changed: the key is "gcol" followed by the number, so
		 * gtype 2 writes "gcol2".
		 */
		static ColorPickerDialog newInstance(int gtype) {
			ColorPickerDialog f = new ColorPickerDialog();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("gtype", gtype);
			f.setArguments(args);

			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.dialog_colorpicker, null,  false);
			
			basePref = PreferenceManager.getDefaultSharedPreferences(getActivity()
					.getApplicationContext());

			// Binds the swatch buttons from the inflated layout; it has to run before any listener
			// below is set, or the fields would still be null.
			findViews(view);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				builder.setInverseBackgroundForced(true);
			}

			builder.setView(view);

			final String keyCol = "gcol" + getArguments().getInt("gtype");

			// Only a Cancel button is offered; a colour is picked by tapping a swatch, which saves
			// it and closes the dialog itself.
			builder.setNegativeButton(android.R.string.cancel, null);

			final AlertDialog dialog = builder.create();

			// Each swatch commits its index synchronously, closes the dialog and then asks
			// GraphSettingsActivity to redraw its colour settings; Off stores 0.
			buttonOff.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					SharedPreferences.Editor editor = basePref.edit();
					editor.putInt(keyCol, 0);
					editor.commit();

					dismiss();

					GraphSettingsActivity.setDefaultColors();
				}
			});

			// Blue stores 1.
			buttonBlue.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					SharedPreferences.Editor editor = basePref.edit();
					editor.putInt(keyCol, 1);
					editor.commit();

					dismiss();

					GraphSettingsActivity.setDefaultColors();
				}
			});

			// Cyan stores 2.
			buttonCyan.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					SharedPreferences.Editor editor = basePref.edit();
					editor.putInt(keyCol, 2);
					editor.commit();

					dismiss();

					GraphSettingsActivity.setDefaultColors();
				}
			});

			// Green stores 3.
			buttonGreen.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					SharedPreferences.Editor editor = basePref.edit();
					editor.putInt(keyCol, 3);
					editor.commit();

					dismiss();

					GraphSettingsActivity.setDefaultColors();
				}
			});

			// Red stores 4.
			buttonRed.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					SharedPreferences.Editor editor = basePref.edit();
					editor.putInt(keyCol, 4);
					editor.commit();

					dismiss();

					GraphSettingsActivity.setDefaultColors();
				}
			});

			// Magenta stores 5.
			buttonMagenta.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					SharedPreferences.Editor editor = basePref.edit();
					editor.putInt(keyCol, 5);
					editor.commit();

					dismiss();

					GraphSettingsActivity.setDefaultColors();
				}
			});

			// Olive stores 6.
			buttonOlive.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					SharedPreferences.Editor editor = basePref.edit();
					editor.putInt(keyCol, 6);
					editor.commit();

					dismiss();

					GraphSettingsActivity.setDefaultColors();
				}
			});

			// Black stores 7.
			buttonBlack.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					SharedPreferences.Editor editor = basePref.edit();
					editor.putInt(keyCol, 7);
					editor.commit();

					dismiss();

					GraphSettingsActivity.setDefaultColors();
				}
			});

			// Dark gray stores 8.
			buttonDKGray.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					SharedPreferences.Editor editor = basePref.edit();
					editor.putInt(keyCol, 8);
					editor.commit();

					dismiss();

					GraphSettingsActivity.setDefaultColors();
				}
			});

			// Gray stores 9.
			buttonGray.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					SharedPreferences.Editor editor = basePref.edit();
					editor.putInt(keyCol, 9);
					editor.commit();

					dismiss();

					GraphSettingsActivity.setDefaultColors();
				}
			});

			// Light gray stores 10.
			buttonLTGray.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					SharedPreferences.Editor editor = basePref.edit();
					editor.putInt(keyCol, 10);
					editor.commit();

					dismiss();

					GraphSettingsActivity.setDefaultColors();
				}
			});

			// Yellow stores 11.
			buttonYellow.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					SharedPreferences.Editor editor = basePref.edit();
					editor.putInt(keyCol, 11);
					editor.commit();

					dismiss();

					GraphSettingsActivity.setDefaultColors();
				}
			});

			// The swatch listeners are all attached before the dialog is shown.
			dialog.show();

			return dialog;

		}

		/**
		 * Looks up the twelve swatches by id in the dialog_colorpicker layout.
		 */
		private void findViews(View v) {

			buttonOff = (ImageButton) v.findViewById(R.id.buttonCPOff);
			buttonBlue = (ImageButton) v.findViewById(R.id.buttonCPBlue);
			buttonCyan = (ImageButton) v.findViewById(R.id.buttonCPCyan);
			buttonGreen = (ImageButton) v.findViewById(R.id.buttonCPGreen);
			buttonRed = (ImageButton) v.findViewById(R.id.buttonCPRed);
			buttonMagenta = (ImageButton) v.findViewById(R.id.buttonCPMagenta);
			buttonOlive = (ImageButton) v.findViewById(R.id.buttonCPOlive);
			buttonBlack = (ImageButton) v.findViewById(R.id.buttonCPBlack);
			buttonDKGray = (ImageButton) v.findViewById(R.id.buttonCPDKGray);
			buttonGray = (ImageButton) v.findViewById(R.id.buttonCPGray);
			buttonLTGray = (ImageButton) v.findViewById(R.id.buttonCPLTGray);
			buttonYellow = (ImageButton) v.findViewById(R.id.buttonCPYellow);
		}

	}

	///////////////////////////////////////////////////////////////
	// 項目のON/OFFダイアログ
	public static class OnOffDialog extends DialogFragment {

		/**
		 * One check box per recorded item; each maps to a "show..." boolean preference that is
		 * read when the dialog opens and written on OK.
		 */
		private CheckBox cbWeight;
		private CheckBox cbFat;
		private CheckBox cbBP;
		private CheckBox cbNFC;
		private CheckBox cbBSugar;
		private CheckBox cbBSugarBEFORE;
		private CheckBox cbUSugar;
		private CheckBox cbStamp;
		private CheckBox cbEx;
		private CheckBox cbStep;
		private CheckBox cbWa;
		private CheckBox cbTemp;
		private CheckBox cbPeriod;
		private CheckBox cbBowel;
		private CheckBox cbTabaco;
		private CheckBox cbSake;

		private SharedPreferences basePref;

		static OnOffDialog newInstance() {
			OnOffDialog f = new OnOffDialog();

			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.dialog_onoff, null,  false);

			basePref = PreferenceManager.getDefaultSharedPreferences(getActivity()
					.getApplicationContext());

			findViews(view);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				builder.setInverseBackgroundForced(true);
			}

			builder.setTitle(R.string.onoff_title);
			builder.setView(view);

			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// Every key is written from its box, whether changed or not, and all
							// of them are committed together in one commit() call.
							SharedPreferences.Editor editor = basePref.edit();

							if (cbWeight.isChecked()) {
								editor.putBoolean("showweight", true);
							} else {
								editor.putBoolean("showweight", false);
							}

							if (cbFat.isChecked()) {
								editor.putBoolean("showfat", true);
							} else {
								editor.putBoolean("showfat", false);
							}

							if (cbBP.isChecked()) {
								editor.putBoolean("showbp", true);
							} else {
								editor.putBoolean("showbp", false);
							}

							if (cbNFC.isChecked()) {
								editor.putBoolean("shownfc", true);
							} else {
								editor.putBoolean("shownfc", false);
							}

							// This box is tied to "showbsugarafter", while the BEFORE box, bound
							// to the id checkBoxOnOffBSugarAT, is tied to "showbsugarbefore".
							if (cbBSugar.isChecked()) {
								editor.putBoolean("showbsugarafter", true);
							} else {
								editor.putBoolean("showbsugarafter", false);
							}

							if (cbBSugarBEFORE.isChecked()) {
								editor.putBoolean("showbsugarbefore", true);
							} else {
								editor.putBoolean("showbsugarbefore", false);
							}

							if (cbUSugar.isChecked()) {
								editor.putBoolean("showusugar", true);
							} else {
								editor.putBoolean("showusugar", false);
							}

							if (cbStamp.isChecked()) {
								editor.putBoolean("showstamp", true);
							} else {
								editor.putBoolean("showstamp", false);
							}

							if (cbEx.isChecked()) {
								editor.putBoolean("showex", true);
							} else {
								editor.putBoolean("showex", false);
							}

							if (cbStep.isChecked()) {
								editor.putBoolean("showstep", true);
							} else {
								editor.putBoolean("showstep", false);
							}

							if (cbWa.isChecked()) {
								editor.putBoolean("showwaist", true);
							} else {
								editor.putBoolean("showwaist", false);
							}

							if (cbTemp.isChecked()) {
								editor.putBoolean("showtemp", true);
							} else {
								editor.putBoolean("showtemp", false);
							}

							if (cbPeriod.isChecked()) {
								editor.putBoolean("showperiod", true);
							} else {
								editor.putBoolean("showperiod", false);
							}
							
							if (cbBowel.isChecked()) {
								editor.putBoolean("showbowel", true);
							} else {
								editor.putBoolean("showbowel", false);
							}
							
							if (cbTabaco.isChecked()) {
								editor.putBoolean("showtabaco", true);
							} else {
								editor.putBoolean("showtabaco", false);
							}
							
							if (cbSake.isChecked()) {
								editor.putBoolean("showsake", true);
							} else {
								editor.putBoolean("showsake", false);
							}

							// The three record tabs re-apply visibility only after the commit, so
							// they read the values just saved.
							editor.commit();

							// 表示更新
							RecordFragment1.setVisibilityForFunctions();
							RecordFragment2.setVisibilityForFunctions(getActivity()
									.getApplicationContext());
							RecordFragment3.setVisibilityForFunctions();
							
						}
					});
			builder.setNegativeButton(android.R.string.cancel, null);

			// A key that was never written shows as checked, except the two blood-sugar keys,
			// which show as unchecked.
			if (basePref.getBoolean("showweight", true)) {
				cbWeight.setChecked(true);
			} else {
				cbWeight.setChecked(false);
			}

			if (basePref.getBoolean("showfat", true)) {
				cbFat.setChecked(true);
			} else {
				cbFat.setChecked(false);
			}

			if (basePref.getBoolean("showbp", true)) {
				cbBP.setChecked(true);
			} else {
				cbBP.setChecked(false);
			}
			
			if (basePref.getBoolean("shownfc", true)) {
				cbNFC.setChecked(true);
			} else {
				cbNFC.setChecked(false);
			}
			
			if (basePref.getBoolean("showbsugarafter", false)) {
				cbBSugar.setChecked(true);
			} else {
				cbBSugar.setChecked(false);
			}
			
			if (basePref.getBoolean("showbsugarbefore", false)) {
				cbBSugarBEFORE.setChecked(true);
			} else {
				cbBSugarBEFORE.setChecked(false);
			}
			
			if (basePref.getBoolean("showusugar", true)) {
				cbUSugar.setChecked(true);
			} else {
				cbUSugar.setChecked(false);
			}
			
			if (basePref.getBoolean("showstamp", true)) {
				cbStamp.setChecked(true);
			} else {
				cbStamp.setChecked(false);
			}

			if (basePref.getBoolean("showex", true)) {
				cbEx.setChecked(true);
			} else {
				cbEx.setChecked(false);
			}
			
			if (basePref.getBoolean("showstep", true)) {
				cbStep.setChecked(true);
			} else {
				cbStep.setChecked(false);
			}
			
			if (basePref.getBoolean("showwaist", true)) {
				cbWa.setChecked(true);
			} else {
				cbWa.setChecked(false);
			}
			
			if (basePref.getBoolean("showtemp", true)) {
				cbTemp.setChecked(true);
			} else {
				cbTemp.setChecked(false);
			}
			
			if (basePref.getBoolean("showperiod", true)) {
				cbPeriod.setChecked(true);
			} else {
				cbPeriod.setChecked(false);
			}
			
			if (basePref.getBoolean("showbowel", true)) {
				cbBowel.setChecked(true);
			} else {
				cbBowel.setChecked(false);
			}
			
			if (basePref.getBoolean("showtabaco", true)) {
				cbTabaco.setChecked(true);
			} else {
				cbTabaco.setChecked(false);
			}
			
			if (basePref.getBoolean("showsake", true)) {
				cbSake.setChecked(true);
			} else {
				cbSake.setChecked(false);
			}

			AlertDialog dialog = builder.create();
			dialog.show();

			return dialog;

		}

		/**
		 * Binds the sixteen check boxes from the dialog_onoff layout; it must run before the boxes
		 * are set from the preferences above.
		 */
		private void findViews(View v) {

			cbWeight = (CheckBox) v.findViewById(R.id.checkBoxOnOffW);
			cbFat = (CheckBox) v.findViewById(R.id.checkBoxOnOffF);
			cbBP = (CheckBox) v.findViewById(R.id.checkBoxOnOffBP);
			cbNFC = (CheckBox) v.findViewById(R.id.checkBoxOnOffNFC);
			cbBSugar = (CheckBox) v.findViewById(R.id.checkBoxOnOffBSugar);
			cbBSugarBEFORE = (CheckBox) v.findViewById(R.id.checkBoxOnOffBSugarAT);
			cbUSugar = (CheckBox) v.findViewById(R.id.checkBoxOnOffUSugar);
			cbStamp = (CheckBox) v.findViewById(R.id.checkBoxOnOffStamp);
			cbEx = (CheckBox) v.findViewById(R.id.checkBoxOnOffEx);
			cbStep = (CheckBox) v.findViewById(R.id.checkBoxOnOffStep);
			cbWa = (CheckBox) v.findViewById(R.id.checkBoxOnOffWa);
			cbTemp = (CheckBox) v.findViewById(R.id.checkBoxOnOffTemp);
			cbPeriod = (CheckBox) v.findViewById(R.id.checkBoxOnOffPeriod);
			cbBowel = (CheckBox) v.findViewById(R.id.checkBoxOnOffBowel);
			cbTabaco = (CheckBox) v.findViewById(R.id.checkBoxOnOffTabaco);
			cbSake = (CheckBox) v.findViewById(R.id.checkBoxOnOffSake);
		}

	}

	///////////////////////////////////////////////////////////////
	// タブレット表示ダイアログ
	public static class TabletDialog extends DialogFragment {

		/**
		 * Two-choice group; only the radioOFF choice stores false.
		 */
		private RadioGroup rgTablet;

		private SharedPreferences basePref;

		static TabletDialog newInstance() {
			TabletDialog f = new TabletDialog();

			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.dialog_tablet, null,  false);

			findViews(view);

			basePref = PreferenceManager.getDefaultSharedPreferences(getActivity()
					.getApplicationContext());

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				builder.setInverseBackgroundForced(true);
			}

			builder.setView(view);
			builder.setTitle(getActivity().getApplicationContext()
					.getResources().getText(R.string.settings_tab_graph));

			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						// The lint warning is suppressed because recreate() is reached only on
						// Honeycomb or later, behind the version check below.
						@SuppressLint("NewApi")
						public void onClick(DialogInterface dialog, int id) {

							SharedPreferences.Editor editor = basePref.edit();

							// Any checked id other than radioOFF, including no choice at all,
							// stores true.
							if (rgTablet.getCheckedRadioButtonId() == R.id.radioOFF) {
								editor.putBoolean("graphTablet", false);
							} else {
								editor.putBoolean("graphTablet", true);
							}

							editor.commit();

							// 設定を反映するためMainActivityを作り直す
							if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
								Intent intent = MainActivity.mMainActivity.getIntent();
								MainActivity.mMainActivity.overridePendingTransition(0, 0);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								MainActivity.mMainActivity.finish();
								MainActivity.mMainActivity.overridePendingTransition(0, 0);
								startActivity(intent);
							} else {
								MainActivity.mMainActivity.recreate();
							}
						}
					});
			builder.setNegativeButton(android.R.string.cancel, null);

			// With no stored value the ON choice is shown, matching the default of true used when
			// reading the key.
			if (basePref.getBoolean("graphTablet", true)) {
				rgTablet.check(R.id.radioON);
			} else {
				rgTablet.check(R.id.radioOFF);
			}

			AlertDialog dialog = builder.create();
			dialog.show();

			return dialog;

		}

		private void findViews(View v) {

			rgTablet = (RadioGroup) v.findViewById(R.id.rgTablet);
		}

	}
	
	///////////////////////////////////////////////////////////////
	// プログレスダイアログ
	public static class ProgressDialogFragment extends DialogFragment {

		static ProgressDialogFragment newInstance() {
			ProgressDialogFragment f = new ProgressDialogFragment();

			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			

			// A ProgressDialog is used as the window, but its content is replaced below by a
			// layout holding only a centered spinner.
			ProgressDialog mProgressSpinner = new ProgressDialog(getActivity());

			LinearLayout ll = new LinearLayout(getActivity());
			ll.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			ll.setGravity(Gravity.CENTER);

			ProgressBar pb = new ProgressBar(getActivity());
			ll.addView(pb);

			mProgressSpinner.show();

			// The content view is replaced after show(), once the dialog's window has been set up.
			mProgressSpinner.setContentView(ll);
			// Touches outside the spinner do not close it, so it stays up until the task that
			// opened it dismisses it.
			mProgressSpinner.setCanceledOnTouchOutside(false);

			return mProgressSpinner;
		}

		/**
		 * The spinner is closed whenever the host is paused, so it is not left on screen when the
		 * user returns.
		 */
		public void onPause() {
			super.onPause();

			dismiss();
		}
	}

}
