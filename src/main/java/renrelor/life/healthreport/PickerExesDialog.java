/*
 * Edits one exercise entry of the current day's record held in MainActivity.nowWeightData. The
 * dialog shows a name, a METs value and a duration; the user changes them with a time picker, a
 * list read from a CSV file, or a separate METs dialog. OK writes them back, recomputes the day's
 * total, drops empty entries, saves and refreshes the other screens. Working values sit in static
 * fields so the nested list dialog can write them and call the static updateDisplay, which needs
 * findViews to have run first.
 */
package renrelor.life.healthreport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

// PickerExesDialog
// 　-- PickerMetsDialog.java
// 　-- PickerItemListDialog

public class PickerExesDialog extends DialogFragment {

	/**
	 * Static because updateDisplay is static; they point at the views of the most recently created
	 * dialog.
	 */
	private static TextView textViewHour;
	private static TextView textViewResult;
	private Button buttonItemList;
	private Button buttonItemEach;
	private Button buttonHour;
	private static TextView textViewMetsName;
	private static TextView textViewMets;
	private Button buttonReset;
	
	/**
	 * Index into the sExes arrays of the entry being edited, or 99999 for a new entry.
	 */
	int buttonNo;
	String tag;

	/**
	 * Working copy of the entry, written by this dialog and its picker dialogs and stored only
	 * when OK is tapped.
	 */
	protected static String tmpMetsName;
	protected static boolean isSport;
	/**
	 * METs times 100, so 3.5 METs is held as 350.
	 */
	protected static int tmpMets100;
	protected static int tmpMinutes;
	/**
	 * Used only for the exesdialog2 preset, where it sets the starting minutes.
	 */
	int distance100;

	/**
	 * Values go through the arguments Bundle so a fragment recreated by the system reads the same
	 * ones in onCreateDialog.
	 */
	static PickerExesDialog newInstance(int number, boolean isSport, int distance100) {
		PickerExesDialog f = new PickerExesDialog();
		
        Bundle args = new Bundle();
        args.putInt("number", number);
        args.putBoolean("issport", isSport);
        args.putInt("distance", distance100);
        f.setArguments(args);

		return f;
    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    
        // The tag chosen by the caller selects the walking preset below.
        tag = getTag();
	    
        buttonNo = getArguments().getInt("number");
        isSport = getArguments().getBoolean("issport");
        distance100 = getArguments().getInt("distance");

        View view =  getActivity().getLayoutInflater()
    			.inflate(R.layout.dialog_pickerexes, null, false);

        findViews(view);

		// New entry: 20 empty minutes, or for exesdialog2 walking at 300 (3.00 METs) with minutes
		// = distance100 * 10 / 67; distance100 = 500 gives 5000 / 67 = 74 after integer division.
		if(buttonNo == 99999){
			tmpMetsName = "";
			tmpMets100 = 0;
			tmpMinutes = 20;
			if(tag.equals("exesdialog2")){
				tmpMetsName = getActivity().getApplicationContext().getText(R.string.walking).toString();
				tmpMets100 = 300;
				tmpMinutes = distance100 * 10/ 67; //0.07km / 分
			}
		}else{
	        // Existing entry: rebuild the list from the parallel arrays and copy the entry at
	        // buttonNo, which must be below the list size.
	        ArrayList<RecordFragment3.NameMetsMinutes> dataArray = new ArrayList<RecordFragment3.NameMetsMinutes>();
		    RecordFragment3.getArrayListFromDataExes(MainActivity.nowWeightData.sExes100, MainActivity.nowWeightData.sExesName, dataArray);
	        tmpMinutes = dataArray.get(buttonNo).minutes;
	        tmpMetsName = dataArray.get(buttonNo).name;
	        tmpMets100 = dataArray.get(buttonNo).mets100;
		}
		// Must follow findViews, since updateDisplay writes to the static views it sets.
		updateDisplay();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// Inverse background is forced only below API 11.
		if(Build.VERSION.SDK_INT < 11){
			builder.setInverseBackgroundForced(true);
		}
		
		if(isSport){
			builder.setTitle(getResources().getString(R.string.add_sports));
		}else{
			builder.setTitle(getResources().getString(R.string.add_life));
		}
		builder.setView(view);

		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// OKをタップした時の処理をここに記述します
				if(buttonNo == 99999){
					// A new entry takes the index equal to the current entry count, the slot after
					// the last one.
					buttonNo = RecordFragment3.getExesListSize();
				}
				MainActivity.nowWeightData.sExesName[buttonNo] = tmpMetsName;
				MainActivity.nowWeightData.sExes100[buttonNo][0] = tmpMets100;
				MainActivity.nowWeightData.sExes100[buttonNo][1] = tmpMinutes;
				// Third column is the category flag: 1 for sport, 0 for life.
				if(isSport){
					MainActivity.nowWeightData.sExes100[buttonNo][2] = 1;
				}else{
					MainActivity.nowWeightData.sExes100[buttonNo][2] = 0;
				}
		        int[] sumSL = new int[2];
		        // getSumExSL fills two partial sums; their total becomes the day's sEx100.
		        RecordFragment3.getSumExSL(MainActivity.nowWeightData.sExes100, sumSL);
				MainActivity.nowWeightData.sEx100 = sumSL[0] + sumSL[1];

				// Entries with zero METs or zero minutes, such as one left by Reset, are removed
				// before saving.
				clearZeroExes(MainActivity.nowWeightData.sExes100);

				// Save first, then refresh the record and graph screens so they show the stored
				// data.
				WeightData.writeOneData(getActivity().getApplicationContext(), MainActivity.nowWeightData);

			    RecordFragment3.updateDisplay(getActivity().getApplicationContext());
			    GraphFragment.updateDisplay(getActivity());
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);

		buttonHour.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                // タイムピッカーダイアログのインスタンス化

                TimePickerDialog timePickerDialog = new TimePickerDialog(MainActivity.mMainActivity, new TimePickerDialog.OnTimeSetListener() {

                    // 選択後(OKを押した)場合の処理を記述（選択後のデータを使う場合はここ）
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The picked time is a duration, so 1:30 becomes 90 minutes; it opens at
                        // tmpMinutes split into hours and minutes, in 24-hour mode.
                        tmpMinutes = hourOfDay * 60 + minute;
                        updateDisplay();
                    }
                }, (tmpMinutes/60), tmpMinutes%60, true);

				timePickerDialog.setTitle(MainActivity.mMainActivity.getApplicationContext().getResources().getString(R.string.hour));

                timePickerDialog.show();
            }
        });

		buttonItemList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager manager = MainActivity.mMainActivity.getSupportFragmentManager();
		        // The list dialog writes the chosen name and METs into the static fields and
		        // refreshes this dialog.
		        PickerItemListDialog.newInstance(isSport).show(manager, "itemlistdialog");
			}
		});

		buttonItemEach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager manager = MainActivity.mMainActivity.getSupportFragmentManager();
		        PickerMetsDialog.newInstance(isSport).show(manager, "metsdialog");
			}
		});
		
		// Zeroes all three values; tapping OK afterwards makes clearZeroExes drop the entry.
		buttonReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tmpMets100 = 0;
				tmpMinutes = 0;
				tmpMetsName = "";
				updateDisplay();
			}
		});
		
		AlertDialog dialog = builder.create();
	    dialog.show();

	    return dialog;
	}

	/**
	 * Works on nowWeightData directly: converts the arrays to a list, removes entries with zero
	 * METs or minutes, then writes the list back through getDataExesFromArrayList.
	 */
	private void clearZeroExes(int[][] exes100) {
        ArrayList<RecordFragment3.NameMetsMinutes> dataArray = new ArrayList<RecordFragment3.NameMetsMinutes>();
	    RecordFragment3.getArrayListFromDataExes(MainActivity.nowWeightData.sExes100, MainActivity.nowWeightData.sExesName, dataArray);
		
	    for(int i=0; i<dataArray.size(); i++){
	    	if(dataArray.get(i).mets100 == 0 || dataArray.get(i).minutes == 0){
	    		dataArray.remove(i);
	    	}
	    }

	    RecordFragment3.getDataExesFromArrayList(MainActivity.nowWeightData.sExes100, MainActivity.nowWeightData.sExesName, dataArray);
	}
	
	
	private void findViews(View v){
		textViewHour = (TextView) v.findViewById(R.id.textViewHour);
		textViewResult = (TextView) v.findViewById(R.id.textViewResult);
		buttonItemList = (Button) v.findViewById(R.id.buttonItemList);
		buttonItemEach = (Button) v.findViewById(R.id.buttonItemEach);
		buttonHour = (Button) v.findViewById(R.id.buttonHour);
		textViewMetsName = (TextView) v.findViewById(R.id.textViewMetsName);
		textViewMets = (TextView) v.findViewById(R.id.textViewMets);
		buttonReset = (Button) v.findViewById(R.id.buttonReset);
	}

	/**
	 * Shows the name, the METs and the duration as h:mm. The result is METs times hours, still
	 * scaled by 100: 350 METs-100 for 90 minutes gives 350 * 90 / 60 = 525.
	 */
	protected static void updateDisplay() {
		textViewMetsName.setText(tmpMetsName);
		textViewMets.setText(Utilities.convert100toStringAndAdjust(tmpMets100, 1, false));
		
		int h = tmpMinutes/60;
		int m = tmpMinutes%60;
		String str_m;
		// Pads single-digit minutes, so 65 minutes shows as "1:05".
		if(m>9){
			str_m = "" + m;
		}else{
			str_m = "0" + m;
		}
		
		textViewHour.setText(h+":" + str_m);
		
		textViewResult.setText(Utilities.convert100toStringAndAdjust(tmpMets100 * tmpMinutes /60, 1, false));
	}
	
	
    /**
     * Lists METs items from HealthReport/mets/SportMets.csv or LifeMets.csv on external storage,
     * one "mets,name" pair per line. Choosing one sets the outer dialog's name and METs.
     */
    public static class PickerItemListDialog extends DialogFragment {
    	
    	boolean isSport;
    	
		static PickerItemListDialog newInstance(boolean isSport) {
			
	        Bundle args = new Bundle();
	        args.putBoolean("issport", isSport);
			
			PickerItemListDialog f = new PickerItemListDialog();
			f.setArguments(args);
			return f;
		}

		@Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

        	isSport = getArguments().getBoolean("issport");
    		
        	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			if(Build.VERSION.SDK_INT<11) builder.setInverseBackgroundForced(true);

	        ListView listV = new ListView(getActivity());
			String pathSd = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator + "HealthReport" + File.separator + "mets";
			File fileCSV;
			if(isSport){
				fileCSV = new File(pathSd + File.separator + "SportMets.csv");
			}else{
				fileCSV = new File(pathSd + File.separator + "LifeMets.csv");
			}

			// If the file is missing, the list gets no adapter and stays empty.
			if(fileCSV.exists() && fileCSV.isFile()){
		        ArrayAdapter<String> adapter =  new ArrayAdapter<String>(getActivity(),
		        		android.R.layout.simple_list_item_1);
		        try {
					BufferedReader br = new BufferedReader(new FileReader(fileCSV));
					String line;
					while ((line = br.readLine()) != null) {
						String[] partStrs = line.split(",");
						// Lines that do not split into exactly two fields are skipped; empty
						// fields fall back to "0.0" and an empty name.
						if(partStrs.length == 2){
							if(Utilities.isNULL(partStrs[0])) partStrs[0] = "0.0";
							if(Utilities.isNULL(partStrs[1])) partStrs[1] = "";
							// The click handler parses this text back: the mets before the unit
							// ("10.5" as well as "3.5"), the name after the first ':'.
							adapter.add(partStrs[0] + getResources().getString(R.string.unit_mets) + " :" + partStrs[1]);
						}
					}
					// An IOException is caught and ignored, so the list keeps whatever lines were
					// read before it.
					br.close();
				} catch (IOException e1) {
				}
		        listV.setAdapter(adapter);
			}
			
			listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			        ListView listView = (ListView) parent;

			        // クリックされたアイテムを取得します
			        String item = (String) listView.getItemAtPosition(position);
					String[] partStrs = new String[2];
					// The METs text is everything before the unit string, the name everything
					// after the first colon.
					partStrs[0] = item.substring(0, item.indexOf(getResources().getString(R.string.unit_mets)));
					if(Utilities.isNULL(partStrs[0])) partStrs[0] = "0";
					partStrs[1] = item.substring(item.indexOf(":")+1);
					if(Utilities.isNULL(partStrs[1])) partStrs[1] = "";
					
					tmpMetsName = partStrs[1];
					// Scales to hundredths, so "3.5" becomes 350.
					tmpMets100 = (int) (100 * Float.valueOf(partStrs[0]));
					// Copies this list's category to the outer dialog, so OK stores the matching
					// sport flag.
					PickerExesDialog.isSport = PickerItemListDialog.this.isSport;
					updateDisplay();
					
					// Closes only this list; the outer dialog stays open showing the new values.
					dismiss();
		        }
		    });

			builder.setView(listV);
			AlertDialog dialog = builder.create();
		    dialog.show();

	        return dialog;
        }
    }
	
    
	
	
    
}
