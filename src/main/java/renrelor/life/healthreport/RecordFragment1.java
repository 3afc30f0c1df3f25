/*
 * Shows one day's health readings as tables and lets the user change the day or open entry
 * dialogs. The readings are weight, body fat, blood pressure with pulse, blood sugar before and
 * after meals, and urine sugar. The day and its data come from shared state in MainActivity:
 * nowYYYYMMDD, nowWeightData and prevWeightData. onCreateView binds the views into static fields
 * through findViews, loads the default preferences and draws once with updateDisplay. Every date
 * handler changes nowYYYYMMDD, rereads both data objects and then redraws this page and
 * RecordFragment2 and RecordFragment3. updateDisplay turns each int array into TimingAndValue or
 * BloodP lists, builds one table row per non-zero entry and fills a difference cell through
 * setCmpViewColAndText.
 */
package renrelor.life.healthreport;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A simple fragment to display record status.
 * 
 * Config parameters
 *   boolean showweight	Show/hide record weight list
 *   boolean showfat	Show/hide record fat% list
 *   boolean showbp		Show/hide record BP list
 *   boolean shownfc	Show/hide NFC button (and BP list)
 *   boolean showbsugarbefore	Show/hide record blood sugar (before) list
 *   boolean showbsugarafter	Show/hide record blood sugar (after) list
 *   boolean showusugar	Show/hide record urine sugar list
 */

public class RecordFragment1 extends Fragment {
	/**
	 * Every view reference is static, so the static updateDisplay and setVisibilityForFunctions
	 * can reach the views without an instance. They point at the views of the latest onCreateView
	 * and stay null until findViews first runs, which is what the null checks in those methods
	 * test.
	 */
	private static LinearLayout layoutRecord;
	private static LinearLayout layoutFat;
	private static LinearLayout layoutBP;
	private static LinearLayout layoutAFTERSugar;
	private static LinearLayout layoutBEFORESugar;
	private static LinearLayout layoutURINESugar;
	/**
	 * updateDisplay empties each table and refills it on every call. Each non-zero reading gets
	 * one TableRow followed by a one-pixel separator line.
	 */
	private static TableLayout tableWEIGHT;
	private static TableLayout tableFAT;
	private static TableLayout tableBP;
	private static TableLayout tableBEFORESugar;
	private static TableLayout tableAFTERSugar;
	private static TableLayout tableURINESugar;
	/**
	 * The date is shown on a Button rather than a TextView so that tapping it can open the date
	 * picker. textYear shows the year of the same nowYYYYMMDD value.
	 */
	private static Button textDate;
	private static ImageButton pickDateL;
	private static ImageButton pickDateR;
	private static Button buttonWEIGHT;
	private static Button buttonFAT;
	private static Button buttonBP;
	/**
	 * Its visibility follows the shownfc preference separately from showbp. It is set both in
	 * setVisibilityForFunctions and at the end of the blood pressure part of updateDisplay.
	 */
	private static ImageButton buttonNFC;
	private static Button buttonBEFORESugar;
	private static Button buttonAFTERSugar;
	private static Button buttonURINESugar;
	/**
	 * Both unit labels are rewritten on each refresh to "(Kg)" or "(lbs)", depending on
	 * MainActivity.isUnitKg.
	 */
	private static TextView titleRWeightUnit;
	private static TextView titleRFatWUnit;
	private static TextView textYear;
	/**
	 * The outer arrows jump to the ends of the range: left goes to the oldest stored day and right
	 * goes to today.
	 */
	private static ImageButton pickDateEndL;
	private static ImageButton pickDateEndR;
	
	/**
	 * Assigned in onCreateView and read by both static methods. Every show* key is read with a
	 * default of true, so a key that was never saved leaves its section shown.
	 */
	private static SharedPreferences basePref;
	
	/**
	 * Factory method to generate a new instance of RecordFragment1
	 * @return A new instance of RecordFragment1
	 */
	static RecordFragment1 newInstance(){
		// No arguments or Bundle are attached; all state the fragment shows comes from
		// MainActivity's static fields.
		return new RecordFragment1();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		// Only passes through to the superclass; view setup happens in onCreateView instead.
		super.onActivityCreated(savedInstanceState);
	}

	/* Current status display screen. Selectable
	 * - Show latest report with comparison
	 * - Day selection with L/R arrows
	 * - Pick a day with date dialog
	 * - Pick date with button click
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(
				R.layout.main_record1, container, false);
		
		// This must come before updateDisplay and before the listener setup below, because both
		// dereference the static fields that findViews fills.
		findViews(v);
	    // Loaded before the first updateDisplay call, which reads the show* flags from basePref
	    // for every section.
	    basePref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

		// The first draw uses whatever day and data MainActivity already holds; no data is read
		// here.
		updateDisplay(getActivity().getApplicationContext());
        // Opens the date picker under the tag "datedialog1". The chosen date is handled by code in
        // SimpleDialogs, not by this listener.
        textDate.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                FragmentManager manager = getActivity().getSupportFragmentManager();
                SimpleDialogs.DatePickerFragment newDialog = SimpleDialogs.DatePickerFragment.newInstance();
                newDialog.show(manager, "datedialog1");
            }
        });
        
        // Steps back one day. Like every date handler here, it first sets nowYYYYMMDD, then reads
        // that day and its comparison data, then redraws all three record pages. Redrawing before
        // the read would show the old day's values under the new date.
        pickDateL.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                MainActivity.nowYYYYMMDD = Utilities.offsetDateYMD(MainActivity.nowYYYYMMDD, -1);
                
                // データを読み込んでくる
                WeightData.readOneData(getActivity().getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.nowWeightData);
                // prevWeightData is the baseline for every difference cell that
                // setCmpViewColAndText fills.
                WeightData.readOneDataPrev(getActivity().getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.prevWeightData);

                updateDisplay(getActivity().getApplicationContext());
                RecordFragment2.updateDisplay(getActivity().getApplicationContext());
                RecordFragment3.updateDisplay(getActivity().getApplicationContext());
            }
        });

        // Steps forward one day but never past today.
        pickDateR.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int todayYYYYMMDD = Utilities.getTodayYYYYMMDD();
                MainActivity.nowYYYYMMDD = Utilities.offsetDateYMD(MainActivity.nowYYYYMMDD, 1);
                // If the step lands after today, the date is reset to today and a centred toast
                // explains why. The data is still reread and the pages redrawn for the reset day.
                if(MainActivity.nowYYYYMMDD > todayYYYYMMDD){
                	MainActivity.nowYYYYMMDD = todayYYYYMMDD;
                	Toast toast =  Toast.makeText(getActivity().getApplicationContext(), 
                		  getActivity().getApplicationContext().getResources().getString(R.string.toast_future), Toast.LENGTH_SHORT);
                	toast.setGravity(Gravity.CENTER, 0, 0); //position on screen
                	toast.show();
                }
                // データを読み込んでくる
                WeightData.readOneData(getActivity().getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.nowWeightData);
                WeightData.readOneDataPrev(getActivity().getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.prevWeightData);

                updateDisplay(getActivity().getApplicationContext());
                RecordFragment2.updateDisplay(getActivity().getApplicationContext());
                RecordFragment3.updateDisplay(getActivity().getApplicationContext());
            }
        });

        pickDateEndL.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Jumps straight to the oldest day that WeightData reports having stored.
                MainActivity.nowYYYYMMDD = WeightData.getOldestYYYYMMDD(getActivity().getApplicationContext());
                // データを読み込んでくる
                WeightData.readOneData(getActivity().getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.nowWeightData);
                WeightData.readOneDataPrev(getActivity().getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.prevWeightData);

                updateDisplay(getActivity().getApplicationContext());
                RecordFragment2.updateDisplay(getActivity().getApplicationContext());
                RecordFragment3.updateDisplay(getActivity().getApplicationContext());
            }
        });

        pickDateEndR.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Jumps to today without any comparison against the current date.
                MainActivity.nowYYYYMMDD = Utilities.getTodayYYYYMMDD();

                // データを読み込んでくる
                WeightData.readOneData(getActivity().getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.nowWeightData);
                WeightData.readOneDataPrev(getActivity().getApplicationContext(), MainActivity.nowYYYYMMDD, MainActivity.prevWeightData);

                updateDisplay(getActivity().getApplicationContext());
                RecordFragment2.updateDisplay(getActivity().getApplicationContext());
                RecordFragment3.updateDisplay(getActivity().getApplicationContext());
            }
        });

        // Opens the number picker in add mode, titled with the weight string. The unit only
        // changes the tag: "dialogweight" for kilograms and "dialogweightUS" otherwise.
        buttonWEIGHT.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                FragmentManager manager = getActivity().getSupportFragmentManager();
                PickerNumberDialog newDialog = PickerNumberDialog.newInstance(Utilities.NUMBER_BTN_ADD, RecordFragment1.this.getResources().getString(R.string.weight).toString());
                if(MainActivity.isUnitKg){
                    newDialog.show(manager, "dialogweight");
                }else{
                    newDialog.show(manager, "dialogweightUS");
                }
            }
        });
        // Builds the same dialog, with the same title and the same tags, as the weight button
        // above.
        buttonFAT.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                FragmentManager manager = getActivity().getSupportFragmentManager();
                PickerNumberDialog newDialog = PickerNumberDialog.newInstance(Utilities.NUMBER_BTN_ADD, RecordFragment1.this.getResources().getString(R.string.weight).toString());
                if(MainActivity.isUnitKg){
                    newDialog.show(manager, "dialogweight");
                }else{
                    newDialog.show(manager, "dialogweightUS");
                }
            }
        });
        // Opens the blood pressure and pulse picker in add mode under the tag "dialogbp".
        buttonBP.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                FragmentManager manager = getActivity().getSupportFragmentManager();
                PickerBPDialog newDialog = PickerBPDialog.newInstance(Utilities.NUMBER_BTN_ADD, RecordFragment1.this.getResources().getString(R.string.bppulse).toString());
                newDialog.show(manager, "dialogbp");
            }
        });
        // Opens the NFC prompt dialog; no mode or title is passed.
        buttonNFC.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                FragmentManager manager = getActivity().getSupportFragmentManager();
                PickerNfcPromptDialog newDialog = PickerNfcPromptDialog.newInstance();
                newDialog.show(manager, "nfcdialog");
            }
        });

        // The before-meal and after-meal buttons build the same PickerSugarBADialog with the same
        // title. Only the tag differs, "dialogbeforesugar" here and "dialogaftersugar" below.
        buttonBEFORESugar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                FragmentManager manager = getActivity().getSupportFragmentManager();
                PickerSugarBADialog newDialog = PickerSugarBADialog.newInstance(Utilities.NUMBER_BTN_ADD, RecordFragment1.this.getResources().getString(R.string.bsugar).toString());
                newDialog.show(manager, "dialogbeforesugar");
                
            }
        });
        
        buttonAFTERSugar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                FragmentManager manager = getActivity().getSupportFragmentManager();
                PickerSugarBADialog newDialog = PickerSugarBADialog.newInstance(Utilities.NUMBER_BTN_ADD, RecordFragment1.this.getResources().getString(R.string.bsugar).toString());
                newDialog.show(manager, "dialogaftersugar");
            }
        });
        
        // Opens the urine sugar picker in add mode under the tag "dialogurinesugar".
        buttonURINESugar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                FragmentManager manager = getActivity().getSupportFragmentManager();
                PickerSugarUDialog newDialog = PickerSugarUDialog.newInstance(Utilities.NUMBER_BTN_ADD, RecordFragment1.this.getResources().getString(R.string.usugar).toString());
                newDialog.show(manager, "dialogurinesugar");
            }
        });

	    // All listeners are attached before the view is returned, so the first tap already has a
	    // handler.
	    return v;
	}
    
    /**
     * Called when the fragment and its parent Activity are both going to be in the "resumed"
     * state. The fragment will be visible and on top of any other fragments
     */
    @Override
    public void onResume(){
        // Visibility is reapplied on every resume, so preference changes made while the fragment
        // was paused show up. The tables themselves are not rebuilt here.
        super.onResume();

        setVisibilityForFunctions();
    }

	/**
	 * Set subview handlers
	 * @param v generated view
	 */
	private void findViews(View v) {
		// The IDs come from the main_record1 layout. Each cast throws ClassCastException if the
		// layout declares a different widget type for that ID.
		layoutRecord = (LinearLayout)v.findViewById(R.id.layoutRWeight);
		layoutFat = (LinearLayout)v.findViewById(R.id.layoutFat);
		layoutBP = (LinearLayout)v.findViewById(R.id.layoutBP);
		layoutAFTERSugar = (LinearLayout)v.findViewById(R.id.layoutAFTERSugar);
		layoutBEFORESugar = (LinearLayout)v.findViewById(R.id.layoutBEFORESugar);
		layoutURINESugar = (LinearLayout)v.findViewById(R.id.layoutURINESugar);
		tableWEIGHT = (TableLayout)v.findViewById(R.id.tableWEIGHT);
		tableFAT = (TableLayout)v.findViewById(R.id.tableFAT);
		tableBP = (TableLayout)v.findViewById(R.id.tableBP);
		tableBEFORESugar = (TableLayout)v.findViewById(R.id.tableBEFORESugar);
		tableAFTERSugar = (TableLayout)v.findViewById(R.id.tableAFTERSugar);
		tableURINESugar = (TableLayout)v.findViewById(R.id.tableURINESugar);
        // The date display is looked up as a Button to match the click listener attached in
        // onCreateView.
        textDate = (Button)v.findViewById(R.id.textViewToday1);
        pickDateL = (ImageButton)v.findViewById(R.id.pickDateL1);
        pickDateR = (ImageButton)v.findViewById(R.id.pickDateR1);
        buttonWEIGHT = (Button)v.findViewById(R.id.buttonWEIGHT);
        buttonFAT = (Button)v.findViewById(R.id.buttonFAT);
        buttonBP = (Button)v.findViewById(R.id.buttonBP);
        buttonNFC = (ImageButton)v.findViewById(R.id.buttonNFC);
        buttonBEFORESugar = (Button)v.findViewById(R.id.buttonBEFORESugar);
        buttonAFTERSugar = (Button)v.findViewById(R.id.buttonAFTERSugar);
        buttonURINESugar = (Button)v.findViewById(R.id.buttonURINESugar);
        titleRWeightUnit = (TextView)v.findViewById(R.id.titleWeightUnit);
        titleRFatWUnit = (TextView)v.findViewById(R.id.titleRFatWUnit);
        textYear = (TextView)v.findViewById(R.id.textYear1);
        pickDateEndL = (ImageButton)v.findViewById(R.id.pickDateEndL1);
        pickDateEndR = (ImageButton)v.findViewById(R.id.pickDateEndR1);
	}

	/**
	 * Control Linear Layouts from preferences
	 */
    protected static void setVisibilityForFunctions(){
    	// 体重関連
    	if(layoutRecord != null){
	    	// Each section is set to VISIBLE or GONE. GONE also frees the space the section took,
	    	// unlike INVISIBLE.
	    	if(basePref.getBoolean("showweight", true)){
	    		layoutRecord.setVisibility(View.VISIBLE);
	    	}else{
	    		layoutRecord.setVisibility(View.GONE);
	    	}
    	}
    	// 体脂肪関連
    	if(layoutFat != null){
	    	if(basePref.getBoolean("showfat", true)){
	    		layoutFat.setVisibility(View.VISIBLE);
	    	}else{
	    		layoutFat.setVisibility(View.GONE);
	    	}
    	}
    	// 血圧・脈拍関連
    	if(layoutBP != null){
	    	// The blood pressure section stays visible when either showbp or shownfc is on. With
	    	// showbp off and shownfc on, its list is still drawn. buttonNFC is not null-checked
	    	// here; it relies on findViews having set it together with layoutBP.
	    	if(basePref.getBoolean("showbp", true) || basePref.getBoolean("shownfc", true)){
	    		layoutBP.setVisibility(View.VISIBLE);
	    	}else{
	    		layoutBP.setVisibility(View.GONE);
	    	}
	    	if(basePref.getBoolean("shownfc", true)){
	    		buttonNFC.setVisibility(View.VISIBLE);
	    	}else{
	    		buttonNFC.setVisibility(View.GONE);
	    	}
    	}
    	// 血糖(食後）関連
    	if(layoutAFTERSugar != null){
    		if(basePref.getBoolean("showbsugarafter", true)){
    			layoutAFTERSugar.setVisibility(View.VISIBLE);
    		}else{
    			layoutAFTERSugar.setVisibility(View.GONE);
    		}
    	}
    	// 血糖(食前・就寝前）関連
    	if(layoutBEFORESugar != null){
    		if(basePref.getBoolean("showbsugarbefore", true)){
    			layoutBEFORESugar.setVisibility(View.VISIBLE);
    		}else{
    			layoutBEFORESugar.setVisibility(View.GONE);
    		}
    	}
    	// 尿糖関連
    	if(layoutURINESugar != null){
    		if(basePref.getBoolean("showusugar", true)){
    			layoutURINESugar.setVisibility(View.VISIBLE);
    		}else{
    			layoutURINESugar.setVisibility(View.GONE);
    		}
    	}
            
    }


    /**
	 * Set current status to screen
	 * @param appContext target Activity context
	 */
    protected static void updateDisplay(Context appContext) {
    	// One variable is reused for every separator line that this method adds.
    	TextView line;
    	
    	// Nothing is drawn until findViews has run and MainActivity has loaded data. Calls from
    	// other pages before this fragment has a view are therefore ignored.
    	if(textDate!=null && MainActivity.nowWeightData != null){

        	// The date reads as the formatted month and day, a space, then the day name, all
        	// derived from nowYYYYMMDD.
        	textDate.setText(Utilities.getFormattedMD(MainActivity.nowYYYYMMDD) + " " + Utilities.getDayName(appContext, MainActivity.nowYYYYMMDD));
        	
        	textYear.setText(Utilities.getFormattedY(MainActivity.nowYYYYMMDD));

            
	    	//体重
	    	if(basePref.getBoolean("showweight", true)){

	    		if(MainActivity.isUnitKg){
	    			titleRWeightUnit.setText("(Kg)");
	    		}else{
	    			titleRWeightUnit.setText("(lbs)");
	    		}

	    		// The table is cleared before rebuilding, so repeated calls replace rows instead
	    		// of stacking them.
	    		tableWEIGHT.removeAllViews();
	    		// A null weight array ends updateDisplay here, after the weight table has been
	    		// emptied.
	    		if(MainActivity.nowWeightData.sWeight100 == null){return;}
	    		
	    		// 体重
	    		ArrayList<TimingAndValue> dataArray = new ArrayList<TimingAndValue>();
	    		ArrayList<TimingAndValue> dataArrayPrev = new ArrayList<TimingAndValue>();
	    		// List positions equal array indexes, and the previous-day list is read at the
	    		// same index i. The previous array must therefore be at least as long as the
	    		// current one, or get(i) throws IndexOutOfBoundsException.
	    		getArrayListFromData(MainActivity.nowWeightData.sWeight100, dataArray);
	    		getArrayListFromData(MainActivity.prevWeightData.sWeight100, dataArrayPrev);
	    		int arrItemCount = 0;
		    	// A zero value means no reading and gets no row. For example, the array {6520, 0}
		    	// yields one row for timing 0, and arrItemCount ends at 1.
		    	for (int i = 0; i < dataArray.size(); i++){
		    		if(dataArray.get(i).value != 0){
		    			TableRow nowRow = new TableRow(MainActivity.mMainActivity);
		    			tableWEIGHT.addView(nowRow,new TableRow.LayoutParams(
	    			            LayoutParams.FILL_PARENT,
	    			            LayoutParams.WRAP_CONTENT)
	    			        );
		    			
		    			// The timing cell is a button built from the row index i, the BTN_WEIGHT
		    			// type and the AM/PM label for that timing.
		    			Button tvTiming = Utilities.createButton(i, appContext.getResources().getColor(R.color.text_brown), Utilities.getTimingStrAMPM(appContext, dataArray.get(i).timing), 0, Utilities.BTN_WEIGHT);
		    			
		    			// The stored int is formatted by convert100toStringAndAdjust with
		    			// ADJUST_DECI2, the same adjust type used for the difference cell.
		    			TextView tvValue = Utilities.createTextView(android.R.style.TextAppearance_Large, appContext.getResources().getColor(R.color.text_blood), ""+Utilities.convert100toStringAndAdjust(dataArray.get(i).value, Utilities.ADJUST_DECI2, true), 3, 0);
			    		TextView tvMargin = Utilities.createTextView(android.R.style.TextAppearance_Small, appContext.getResources().getColor(R.color.text_blood), "", 3, 0);
						// The difference compares the same timing slot of the comparison data with
						// today's value.
						int tmpPrev = dataArrayPrev.get(i).value;
						int tmpNow = dataArray.get(i).value;
						setCmpViewColAndText(tvMargin, tmpPrev, tmpNow, Utilities.ADJUST_DECI2);
		    			
					    nowRow.addView(tvTiming);
					    nowRow.addView(tvValue);
					    nowRow.addView(tvMargin);
					    
					    // The separator is an empty TextView with a green background, stretched
					    // full width and one pixel tall.
					    line = new TextView(MainActivity.mMainActivity);
					    line.setBackgroundColor( appContext.getResources().getColor(R.color.titlebar_green));
					    tableWEIGHT.addView(line,new ViewGroup.LayoutParams(
				        		ViewGroup.LayoutParams.FILL_PARENT,
				        		1));
		    			
					    arrItemCount++;
		    		}
		    	}
		    	// The add button is hidden only when exactly two rows were drawn. A count of 0 or
		    	// 1 keeps it visible, so a slot is still free.
		    	if(arrItemCount ==2){
	                buttonWEIGHT.setVisibility(View.GONE);
	            }else{
	                buttonWEIGHT.setVisibility(View.VISIBLE);
	            }
		    	
	        	// The BMI row appears only for a non-zero value. A two-pixel line sets it apart
	        	// from the one-pixel row separators, and its value and difference use
	        	// ADJUST_DECI1.
	        	if(MainActivity.nowWeightData.sBmi100 != 0){

				    line = new TextView(MainActivity.mMainActivity);
				    line.setBackgroundColor( appContext.getResources().getColor(R.color.titlebar_green));
				    tableWEIGHT.addView(line,new ViewGroup.LayoutParams(
			        		ViewGroup.LayoutParams.FILL_PARENT,
			        		2));	        		

				    TableRow nowRow = new TableRow(MainActivity.mMainActivity);
					tableWEIGHT.addView(nowRow,new TableRow.LayoutParams(
    			            LayoutParams.FILL_PARENT,
    			            LayoutParams.WRAP_CONTENT)
    			    );
					// Unlike the timing rows, the label here is a TextView built from the bmi
					// string, not a button.
					TextView tvTiming = Utilities.createTextView(android.R.style.TextAppearance_Medium, appContext.getResources().getColor(R.color.text_brown), appContext.getResources().getText(R.string.bmi).toString(), 4, 0);
		    			
	    			TextView tvValue = Utilities.createTextView(android.R.style.TextAppearance_Large, appContext.getResources().getColor(R.color.text_blood), ""+Utilities.convert100toStringAndAdjust(MainActivity.nowWeightData.sBmi100, Utilities.ADJUST_DECI1, true), 3, 0);
		    		TextView tvMargin = Utilities.createTextView(android.R.style.TextAppearance_Small, appContext.getResources().getColor(R.color.text_blood), "", 3, 0);
					int tmpPrev = MainActivity.prevWeightData.sBmi100;
					int tmpNow = MainActivity.nowWeightData.sBmi100;
					setCmpViewColAndText(tvMargin, tmpPrev, tmpNow, Utilities.ADJUST_DECI1);
				    
				    nowRow.addView(tvTiming);
				    nowRow.addView(tvValue);
				    nowRow.addView(tvMargin);
	        	}
	    	}

	    	//体脂肪率
	    	if(basePref.getBoolean("showfat", true)){
	    		
	    		// The fat section repeats the weight layout: unit label, clear, null check, one
	    		// row per non-zero slot, then a summary row.
	    		if(MainActivity.isUnitKg){
	    			titleRFatWUnit.setText("(Kg)");
	    		}else{
	    			titleRFatWUnit.setText("(lbs)");
	    		}

	    		tableFAT.removeAllViews();
	    		if(MainActivity.nowWeightData.sFat100 == null){return;}

	    		ArrayList<TimingAndValue> dataArray = new ArrayList<TimingAndValue>();
	    		ArrayList<TimingAndValue> dataArrayPrev = new ArrayList<TimingAndValue>();
	    		getArrayListFromData(MainActivity.nowWeightData.sFat100, dataArray);
	    		getArrayListFromData(MainActivity.prevWeightData.sFat100, dataArrayPrev);
	    		int arrItemCount = 0;
		    	for (int i = 0; i < dataArray.size(); i++){
		    		if(dataArray.get(i).value != 0){
		    			TableRow nowRow = new TableRow(MainActivity.mMainActivity);
		    			tableFAT.addView(nowRow,new TableRow.LayoutParams(
	    			            LayoutParams.FILL_PARENT,
	    			            LayoutParams.WRAP_CONTENT)
	    			        );
		    			
		    			Button tvTiming = Utilities.createButton(i, appContext.getResources().getColor(R.color.text_brown), Utilities.getTimingStrAMPM(appContext, dataArray.get(i).timing), 0, Utilities.BTN_WEIGHT);
		    			
		    			TextView tvValue = Utilities.createTextView(android.R.style.TextAppearance_Large, appContext.getResources().getColor(R.color.text_blood), ""+Utilities.convert100toStringAndAdjust(dataArray.get(i).value, Utilities.ADJUST_DECI2, true), 3, 0);
			    		TextView tvMargin = Utilities.createTextView(android.R.style.TextAppearance_Small, appContext.getResources().getColor(R.color.text_blood), "", 3, 0);
				    	int tmpPrev = dataArrayPrev.get(i).value;
						int tmpNow = dataArray.get(i).value;
						setCmpViewColAndText(tvMargin, tmpPrev, tmpNow, Utilities.ADJUST_DECI2);

					    nowRow.addView(tvTiming);
					    nowRow.addView(tvValue);
					    nowRow.addView(tvMargin);

					    line = new TextView(MainActivity.mMainActivity);
					    line.setBackgroundColor( appContext.getResources().getColor(R.color.titlebar_green));
					    tableFAT.addView(line,new ViewGroup.LayoutParams(
				        		ViewGroup.LayoutParams.FILL_PARENT,
				        		1));
					    arrItemCount++;
		    		}
		    	}
		    	
		    	// The same rule as the weight button applies: the button is hidden only when two
		    	// rows were drawn.
		    	if(arrItemCount ==2){
	                buttonFAT.setVisibility(View.GONE);
	            }else{
	                buttonFAT.setVisibility(View.VISIBLE);
	            }
		    	
	        	// sFatW100 is divided by 100 before formatting, both for display and for the
	        	// difference. Integer division truncates, so 123456 becomes 1234.
	        	if(MainActivity.nowWeightData.sFatW100 != 0){

				    line = new TextView(MainActivity.mMainActivity);
				    line.setBackgroundColor( appContext.getResources().getColor(R.color.titlebar_green));
				    tableFAT.addView(line,new ViewGroup.LayoutParams(
			        		ViewGroup.LayoutParams.FILL_PARENT,
			        		2));	        		

				    TableRow nowRow = new TableRow(MainActivity.mMainActivity);
					tableFAT.addView(nowRow,new TableRow.LayoutParams(
    			            LayoutParams.FILL_PARENT,
    			            LayoutParams.WRAP_CONTENT)
    			    );
					TextView tvTiming = Utilities.createTextView(android.R.style.TextAppearance_Medium, appContext.getResources().getColor(R.color.text_brown), appContext.getResources().getText(R.string.fatw).toString(), 4, 0);
		    			
	    			TextView tvValue = Utilities.createTextView(android.R.style.TextAppearance_Large, appContext.getResources().getColor(R.color.text_blood), ""+Utilities.convert100toStringAndAdjust(MainActivity.nowWeightData.sFatW100/100, Utilities.ADJUST_DECI1, true), 3, 0);
		    		TextView tvMargin = Utilities.createTextView(android.R.style.TextAppearance_Small, appContext.getResources().getColor(R.color.text_blood), "", 3, 0);
					int tmpPrev = MainActivity.prevWeightData.sFatW100/100;
					int tmpNow = MainActivity.nowWeightData.sFatW100/100;
					setCmpViewColAndText(tvMargin, tmpPrev, tmpNow, Utilities.ADJUST_DECI1);
					
				    nowRow.addView(tvTiming);
				    nowRow.addView(tvValue);
				    nowRow.addView(tvMargin);
	        	}
	    	}


	    	// 血圧
	    	if(basePref.getBoolean("showbp", true) || basePref.getBoolean("shownfc", true)){

	    		tableBP.removeAllViews();
	    		// All three arrays are needed, because every row reads high, low and pulse at the
	    		// same index.
	    		if(MainActivity.nowWeightData.sBPH == null || MainActivity.nowWeightData.sBPL == null || MainActivity.nowWeightData.sPulse == null){return;}
	    		
	    		ArrayList<BloodP> bpArray = new ArrayList<BloodP>();
	    		ArrayList<BloodP> bpArrayPrev = new ArrayList<BloodP>();
	    		
	    		ArrayList<TimingAndValue> pulseArray = new ArrayList<TimingAndValue>();
	    		ArrayList<TimingAndValue> pulseArrayPrev = new ArrayList<TimingAndValue>();
	    		
	    		// High and low values are paired by index into BloodP objects, while pulse goes
	    		// into its own list. All four lists are then read at index i.
	    		getBPListFromArray(MainActivity.nowWeightData.sBPH, MainActivity.nowWeightData.sBPL, bpArray);
	    		getBPListFromArray(MainActivity.prevWeightData.sBPH, MainActivity.prevWeightData.sBPL, bpArrayPrev);
	    		getArrayListFromData(MainActivity.nowWeightData.sPulse, pulseArray);
	    		getArrayListFromData(MainActivity.prevWeightData.sPulse, pulseArrayPrev);

	    		int arrItemCount = 0;
		    	for (int i = 0; i < bpArray.size(); i++){
		    		// A row is drawn when either the high or the low value is non-zero. A zero
		    		// pulse alone does not hide the row.
		    		if(bpArray.get(i).high100 != 0 || bpArray.get(i).low100 != 0){
		    			TableRow nowRow = new TableRow(MainActivity.mMainActivity);
		    			tableBP.addView(nowRow,new TableRow.LayoutParams(
	    			            LayoutParams.FILL_PARENT,
	    			            LayoutParams.WRAP_CONTENT)
	    			        );
		    			
		    			Button tvTiming = Utilities.createButton(i, appContext.getResources().getColor(R.color.text_brown), Utilities.getTimingStrAMPM(appContext, bpArray.get(i).timing), 0, Utilities.BTN_BP);
		    			
		    			// The raw ints are joined as high, slash, low, colon, pulse. For example,
		    			// 120, 80 and 65 read "120/80 :65".
		    			TextView tvValue = Utilities.createTextView(android.R.style.TextAppearance_Large, appContext.getResources().getColor(R.color.text_blood), ""+bpArray.get(i).high100+"/" + bpArray.get(i).low100+" :" + pulseArray.get(i).value, 5, 0);
			    		// Each row holds three difference cells, for high, low and pulse,
			    		// separated by a brown slash and colon. Only the pulse cell gets the extra
			    		// argument 10.
			    		TextView tvMargin = Utilities.createTextView(android.R.style.TextAppearance_Small, appContext.getResources().getColor(R.color.text_blood), "", 0, 0);
			    		TextView tvSlash = Utilities.createTextView(android.R.style.TextAppearance_Small, appContext.getResources().getColor(R.color.text_brown), "/", 0, 0);
			    		TextView tvMargin2 = Utilities.createTextView(android.R.style.TextAppearance_Small, appContext.getResources().getColor(R.color.text_blood), "", 0, 0);
			    		TextView tvColon = Utilities.createTextView(android.R.style.TextAppearance_Small, appContext.getResources().getColor(R.color.text_brown), " :", 0, 0);
			    		TextView tvMarginPulse = Utilities.createTextView(android.R.style.TextAppearance_Small, appContext.getResources().getColor(R.color.text_blood), "", 0, 10);
			    		
			    		// The values are multiplied by 100 before comparison. For example, 118 and
			    		// 120 become 11800 and 12000, and the difference of 200 is formatted with
			    		// ADJUST_NODECI.
			    		int tmpPrev = bpArrayPrev.get(i).high100 * 100;
						int tmpNow = bpArray.get(i).high100 * 100;
						setCmpViewColAndText(tvMargin, tmpPrev, tmpNow, Utilities.ADJUST_NODECI);
						tmpPrev = bpArrayPrev.get(i).low100 * 100;
						tmpNow = bpArray.get(i).low100 * 100;
						setCmpViewColAndText(tvMargin2, tmpPrev, tmpNow, Utilities.ADJUST_NODECI);
						tmpPrev = pulseArrayPrev.get(i).value * 100;
						tmpNow = pulseArray.get(i).value * 100;
						setCmpViewColAndText(tvMarginPulse, tmpPrev, tmpNow, Utilities.ADJUST_NODECI);

						nowRow.addView(tvTiming);
					    nowRow.addView(tvValue);
					    nowRow.addView(tvMargin);
					    nowRow.addView(tvSlash);
					    nowRow.addView(tvMargin2);
					    nowRow.addView(tvColon);
					    nowRow.addView(tvMarginPulse);

					    line = new TextView(MainActivity.mMainActivity);
					    line.setBackgroundColor( appContext.getResources().getColor(R.color.titlebar_green));
					    tableBP.addView(line,new ViewGroup.LayoutParams(
				        		ViewGroup.LayoutParams.FILL_PARENT,
				        		1));

					    arrItemCount++;
		    		}
		    	}
		    	
		    	if(arrItemCount ==2){
	                buttonBP.setVisibility(View.GONE);
	            }else{
	                buttonBP.setVisibility(View.VISIBLE);
	            }
		    	
		    	// NFC button visibility is reapplied here, so a redraw alone keeps it in step with
		    	// the preference.
		    	if(basePref.getBoolean("shownfc", true)){
		    		buttonNFC.setVisibility(View.VISIBLE);
		    	}else{
					buttonNFC.setVisibility(View.GONE);
		    	}
	    	}
	    	//血糖の登録内容を画面に反映する。
	    	if(basePref.getBoolean("showbsugarbefore", true)){

	    		
	    		// Before-meal sugar uses getTimingStr with the raw index as its label key. The add
	    		// button hides once six rows are drawn.
	    		tableBEFORESugar.removeAllViews();
	    		if(MainActivity.nowWeightData.sBEFORESugar == null){return;}

	    		ArrayList<TimingAndValue> dataArray = new ArrayList<TimingAndValue>();
	    		ArrayList<TimingAndValue> dataArrayPrev = new ArrayList<TimingAndValue>();
	    		getArrayListFromData(MainActivity.nowWeightData.sBEFORESugar, dataArray);
	    		getArrayListFromData(MainActivity.prevWeightData.sBEFORESugar, dataArrayPrev);
	    		int arrItemCount = 0;
		    	for (int i = 0; i < dataArray.size(); i++){
		    		if(dataArray.get(i).value != 0){
		    			TableRow nowRow = new TableRow(MainActivity.mMainActivity);
		    			tableBEFORESugar.addView(nowRow,new TableRow.LayoutParams(
	    			            LayoutParams.FILL_PARENT,
	    			            LayoutParams.WRAP_CONTENT)
	    			        );

		    			Button tvTiming = Utilities.createButton(i, appContext.getResources().getColor(R.color.text_brown), Utilities.getTimingStr(appContext, dataArray.get(i).timing), 0, Utilities.BTN_BS);
		    			
		    			// The display divides by 100 with truncation, so 10550 shows as "105". The
		    			// difference cell gets the unscaled values with ADJUST_NODECI.
		    			TextView tvValue = Utilities.createTextView(android.R.style.TextAppearance_Large, appContext.getResources().getColor(R.color.text_blood), ""+dataArray.get(i).value/100, 3, 0);
			    		TextView tvMargin = Utilities.createTextView(android.R.style.TextAppearance_Small, appContext.getResources().getColor(R.color.text_blood), "", 3, 0);
				    	int tmpPrev = dataArrayPrev.get(i).value;
						int tmpNow = dataArray.get(i).value;
						setCmpViewColAndText(tvMargin, tmpPrev, tmpNow, Utilities.ADJUST_NODECI);
		    			
					    nowRow.addView(tvTiming);
					    nowRow.addView(tvValue);
					    nowRow.addView(tvMargin);

					    line = new TextView(MainActivity.mMainActivity);
					    line.setBackgroundColor( appContext.getResources().getColor(R.color.titlebar_green));
					    tableBEFORESugar.addView(line,new ViewGroup.LayoutParams(
				        		ViewGroup.LayoutParams.FILL_PARENT,
				        		1));

					    arrItemCount++;
		    		}
		    	}
	            if(arrItemCount ==6){
	                buttonBEFORESugar.setVisibility(View.GONE);
	            }else{
	                buttonBEFORESugar.setVisibility(View.VISIBLE);
	            }
	    	}

	    	if(basePref.getBoolean("showbsugarafter", true)){

	    		
	    		tableAFTERSugar.removeAllViews();
	    		if(MainActivity.nowWeightData.sAFTERSugar == null){return;}

	    		ArrayList<TimingAndValue> dataArray = new ArrayList<TimingAndValue>();
	    		ArrayList<TimingAndValue> dataArrayPrev = new ArrayList<TimingAndValue>();
	    		getArrayListFromData(MainActivity.nowWeightData.sAFTERSugar, dataArray);
	    		getArrayListFromData(MainActivity.prevWeightData.sAFTERSugar, dataArrayPrev);
	    		int arrItemCount = 0;
		    	for (int i = 0; i < dataArray.size(); i++){
		    		if(dataArray.get(i).value != 0){
		    			TableRow nowRow = new TableRow(MainActivity.mMainActivity);
		    			tableAFTERSugar.addView(nowRow,new TableRow.LayoutParams(
	    			            LayoutParams.FILL_PARENT,
	    			            LayoutParams.WRAP_CONTENT)
	    			        );
		    			
		    			// The label key is the index offset by TIMING_AF_BFAST, so index 0 uses
		    			// that constant's label.
		    			Button tvTiming = Utilities.createButton(i, appContext.getResources().getColor(R.color.text_brown), Utilities.getTimingStr(appContext, Utilities.TIMING_AF_BFAST+dataArray.get(i).timing), 0, Utilities.BTN_AS);
		    			
		    			TextView tvValue = Utilities.createTextView(android.R.style.TextAppearance_Large, appContext.getResources().getColor(R.color.text_blood), ""+dataArray.get(i).value/100, 3, 0);
			    		TextView tvMargin = Utilities.createTextView(android.R.style.TextAppearance_Small, appContext.getResources().getColor(R.color.text_blood), "", 3, 0);
					    int tmpPrev = dataArrayPrev.get(i).value;
						int tmpNow = dataArray.get(i).value;
						setCmpViewColAndText(tvMargin, tmpPrev, tmpNow, Utilities.ADJUST_NODECI);
						
					    nowRow.addView(tvTiming);
					    nowRow.addView(tvValue);
					    nowRow.addView(tvMargin);
					    
					    line = new TextView(MainActivity.mMainActivity);
					    line.setBackgroundColor( appContext.getResources().getColor(R.color.titlebar_green));
					    tableAFTERSugar.addView(line,new ViewGroup.LayoutParams(
				        		ViewGroup.LayoutParams.FILL_PARENT,
				        		1));

					    arrItemCount++;
		    		}
		    	}
	            // After-meal sugar hides its add button once four rows are drawn.
	            if(arrItemCount ==4){
	                buttonAFTERSugar.setVisibility(View.GONE);
	            }else{
	                buttonAFTERSugar.setVisibility(View.VISIBLE);
	            }        
	    	}
	    	// Urine sugar has no comparison list and no difference cell. Each row holds only the
	    	// timing button and the mark that getSugarMark returns for the value.
	    	if(basePref.getBoolean("showusugar", true)){

	    		tableURINESugar.removeAllViews();
	    		if(MainActivity.nowWeightData.sURINESugar == null){return;}
	    		ArrayList<TimingAndValue> dataArray = new ArrayList<TimingAndValue>();
	    		getArrayListFromData(MainActivity.nowWeightData.sURINESugar, dataArray);
	    		int arrItemCount = 0;
		    	for (int i = 0; i < dataArray.size(); i++){
		    		if(dataArray.get(i).value != 0){
		    			TableRow nowRow = new TableRow(MainActivity.mMainActivity);
		    			tableURINESugar.addView(nowRow,new TableRow.LayoutParams(
	    			            LayoutParams.FILL_PARENT,
	    			            LayoutParams.WRAP_CONTENT)
	    			        );
		    			
		    			Button tvTiming = Utilities.createButton(i, appContext.getResources().getColor(R.color.text_brown), Utilities.getTimingStr(appContext, Utilities.TIMING_AF_BFAST+dataArray.get(i).timing), 0, Utilities.BTN_US);
		    			String sugarMark = Utilities.getSugarMark(dataArray.get(i).value);
		    			TextView tvValue = Utilities.createTextView(android.R.style.TextAppearance_Large, appContext.getResources().getColor(R.color.text_blood), ""+sugarMark, 3, 0);
		    			
					    nowRow.addView(tvTiming);
					    nowRow.addView(tvValue);
					    
					    line = new TextView(MainActivity.mMainActivity);
					    line.setBackgroundColor( appContext.getResources().getColor(R.color.titlebar_green));
					    tableURINESugar.addView(line,new ViewGroup.LayoutParams(
				        		ViewGroup.LayoutParams.FILL_PARENT,
				        		1));
					    arrItemCount++;
		    		}
		    	}
	            // As with after-meal sugar, four drawn rows hide the add button.
	            if(arrItemCount ==4){
	                buttonURINESugar.setVisibility(View.GONE);
	            }else{
	                buttonURINESugar.setVisibility(View.VISIBLE);
	            }   
	    		
	    	}

    	}
	}

	/**
	 * Set difference color
	 * @param cmpView
	 * @param tmpPrev
	 * @param tmpNow
	 * @param adjustType
	 */
	protected static void setCmpViewColAndText(TextView cmpView, int tmpPrev, int tmpNow, int adjustType) {
    	// The cell's colour and sign come from the sign of now minus previous. The converter
    	// always receives the magnitude, and "+" or "-" is added here.
    	String str;
    	// A zero on either side means one reading is missing, so a grey "----" is shown instead of
    	// a difference. For example, previous 0 and now 6500 gives "----".
    	if(tmpPrev == 0 || tmpNow == 0){
			cmpView.setTextColor(Color.GRAY);
			cmpView.setText("----");
		}else if(tmpNow - tmpPrev > 0){
			str = Utilities.convert100toStringAndAdjust(tmpNow - tmpPrev, adjustType, true);
			if(Utilities.isNULL(str)){
				cmpView.setTextColor(Color.GRAY);
				cmpView.setText("0.0");
			}else{
				cmpView.setTextColor(Color.RED);
				cmpView.setText("+" + str);
			}
		}else{
			// A fall passes previous minus now, so the converter never sees a negative number. The
			// result is shown in blue with "-".
			if(tmpNow - tmpPrev < 0){
				str = Utilities.convert100toStringAndAdjust(tmpPrev - tmpNow, adjustType, true);
				if(Utilities.isNULL(str)){
					cmpView.setTextColor(Color.GRAY);
					cmpView.setText("0.0");
				}else{
					cmpView.setTextColor(Color.BLUE);
					cmpView.setText("-" + str);
				}
			}else{
				// Equal values are shown in grey, with the zero text chosen by adjust type: "0"
				// for ADJUST_NODECI, "0\"" for ADJUST_FEET and "0.0" for any other type.
				cmpView.setTextColor(Color.GRAY);
				if(adjustType == Utilities.ADJUST_NODECI){
					cmpView.setText("0");
				}else{
					if(adjustType == Utilities.ADJUST_FEET){
						cmpView.setText("0\"");
					}else{
						cmpView.setText("0.0");
					}
				}
			}
		}
    	
	}

	/**
	 * Internal table class
	 * 
	 */
	public static class TimingAndValue{
		/**
		 * timing is the index of the value in its source array. The private fields are still
		 * readable by RecordFragment1 because it encloses this class.
		 */
		private int timing;
		private int value;
		
		public TimingAndValue(int timing, int value){
			this.timing = timing;
			this.value = value;
		}
	}
	
	/**
	 * Get data from serial data
	 * @param inData	Input serial data
	 * @param list	converted data
	 */
	protected static void getArrayListFromData(int[] inData, ArrayList<TimingAndValue> list){
		TimingAndValue timingAndValue;
        // Appends to the list without clearing it, so callers pass a new list each time. A null
        // inData throws NullPointerException at inData.length.
        for (int i = 0; i < inData.length; i++) {
        	timingAndValue = new TimingAndValue(i, inData[i]);
        	list.add(timingAndValue);
        }
	}

	/**
	 * Blood pressure (high/low) at one timing
	 */
	public static class BloodP{
		/**
		 * Holds the high and low values that share one timing index; pulse is kept in a separate
		 * TimingAndValue list.
		 */
		private int timing;
		private int high100;
		private int low100;
		
		public BloodP(int timing, int high100, int low100){
			this.timing = timing;
			this.high100 = high100;
			this.low100 = low100;
		}
	}

	/**
	 * Get data from serial data
	 * @param inDataH	Input serial data high
	 * @param inDataL	Input serial data low
	 * @param list	converted data
	 */
	protected static void getBPListFromArray(int[] inDataH, int[] inDataL, ArrayList<BloodP> list){
		BloodP bloodP;
        // The loop length comes from inDataH. inDataL must be at least as long, or inDataL[i]
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < inDataH.length; i++) {
        	bloodP = new BloodP(i, inDataH[i], inDataL[i]);
        	list.add(bloodP);
        }
	}

	/**
	 * Orders TimingAndValue entries by timing
	 */
	public static class SugarComparator implements Comparator<TimingAndValue> {
		@Override
		public int compare(TimingAndValue lhs, TimingAndValue rhs) {
			// Sorts by timing in ascending order. For timings 3 and 1 it returns +1, so the entry
			// with timing 1 comes first, and equal timings return 0.
			int no1 = lhs.timing;
			int no2 = rhs.timing;
			return no1 > no2 ? +1 : no1 == no2 ? 0 : -1;		//order asc.
		}
	}
			
}
