/*
 * Shows and edits the meal record for the day held in MainActivity.nowYYYYMMDD, split into four
 * slots (indexes 0 to 3, labelled breakfast, lunch, dinner and snack by the string resources),
 * each with a memo, a picture and a stamp. onCreateView inflates the layout, stores its views in
 * static fields, fills them through updateDisplay and then wires every listener. The date buttons
 * change the shared date, reload MainActivity.nowWeightData and prevWeightData through WeightData,
 * and then refresh this page and the static updateDisplay of RecordFragment1 and RecordFragment3.
 * Taps on a memo, picture or stamp open a dialog seeded from the current record. PickDialog either
 * starts a camera or gallery activity with a request code offset by slot, or clears the picture
 * and writes the record back.
 */
package renrelor.life.healthreport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The view fields are static so that updateDisplay and setVisibilityForFunctions can be called
 * from other fragments and from dialogs without holding an instance of this fragment.
 */
public class RecordFragment2 extends Fragment {
	
	// 文字がUIスレッドから操作されるviewたち
	private static Button textDate = null;
	/**
	 * Memo texts for slots 0 to 3 and the year label, written by updateDisplay from
	 * MainActivity.nowWeightData.
	 */
	private static TextView textViewMemoMorning, textViewMemoLunch, textViewMemoNight, textViewMemoSnack, textYear;
	/**
	 * Captions above the four stamp images; they are shown or hidden together with the stamps.
	 */
	private static TextView titleStamp1, titleStamp2, titleStamp3, titleStamp4;
	/**
	 * Protected so that PickDialog, which is nested in this class, can collect these into its
	 * viewForImage array by slot index.
	 */
	protected static ImageView imageViewPicMorning, imageViewPicLunch, imageViewPicNight, imageViewPicSnack;
	protected static ImageView imageViewStampMorning, imageViewStampLunch, imageViewStampNight, imageViewStampSnack;
	/**
	 * Date navigation buttons; they are instance fields because only the listeners built in
	 * onCreateView use them.
	 */
	private ImageButton pickDateL, pickDateEndL, pickDateR, pickDateEndR;
	
	
	static RecordFragment2 newInstance() {
		return new RecordFragment2();
    }

	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.main_record2, container, false);
		
		// findViews must run before updateDisplay, because updateDisplay returns without drawing
		// anything while textDate is still null.
		findViews(v);
		updateDisplay(MainActivity.mMainActivity.getApplicationContext());
		
		
		// Tapping the date opens the date picker dialog; the tag "datedialog2" keeps it apart from
		// the date dialogs of the other record pages.
		textDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager manager = MainActivity.mMainActivity.getSupportFragmentManager();
				SimpleDialogs.DatePickerFragment d = 
				SimpleDialogs.DatePickerFragment.newInstance();
				d.show(manager, "datedialog2");
			}
		});
		

		// Moves the shared date back by one day. The current record must be reloaded before
		// updateDisplay runs, because every view reads MainActivity.nowWeightData. This button
		// sets no lower limit on the date.
		pickDateL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.nowYYYYMMDD = Utilities.offsetDateYMD(
						MainActivity.nowYYYYMMDD, -1);
				WeightData.readOneData(MainActivity.mMainActivity.getApplicationContext(),
						MainActivity.nowYYYYMMDD, MainActivity.nowWeightData);
				WeightData.readOneDataPrev(MainActivity.mMainActivity.getApplicationContext(),
						MainActivity.nowYYYYMMDD, MainActivity.prevWeightData);

				updateDisplay(MainActivity.mMainActivity.getApplicationContext());
				
				// other fragment updates
				RecordFragment1.updateDisplay(MainActivity.mMainActivity.getApplicationContext());
				RecordFragment3.updateDisplay(MainActivity.mMainActivity.getApplicationContext());
			}
		});
		
		// Moves forward one day but never past today; the date is compared as a plain int, so the
		// date encoding must order correctly as integers.
		pickDateR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final int today = Utilities.getTodayYYYYMMDD();	

				MainActivity.nowYYYYMMDD = Utilities.offsetDateYMD(
						MainActivity.nowYYYYMMDD, 1);
				// Max today
				if (MainActivity.nowYYYYMMDD > today) {
					MainActivity.nowYYYYMMDD = today;
					
					Toast toast = Toast.makeText(MainActivity.mMainActivity.getApplicationContext(), 
							MainActivity.mMainActivity.getApplicationContext().
							getResources().getString(R.string.toast_future), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();					
				
				}
				// Reloads after the clamp, so the record read always matches the date that ends up
				// displayed.
				WeightData.readOneData(MainActivity.mMainActivity.getApplicationContext(),
						MainActivity.nowYYYYMMDD, MainActivity.nowWeightData);
				WeightData.readOneDataPrev(MainActivity.mMainActivity.getApplicationContext(),
						MainActivity.nowYYYYMMDD, MainActivity.prevWeightData);
				updateDisplay(MainActivity.mMainActivity.getApplicationContext());
				
				// other fragment updates
				RecordFragment1.updateDisplay(MainActivity.mMainActivity.getApplicationContext());
				RecordFragment3.updateDisplay(MainActivity.mMainActivity.getApplicationContext());
	
			}
		});

		
		// Jumps to the oldest stored date reported by WeightData. This listener and the one after
		// it use getActivity(), so the fragment must still be attached when they are tapped.
		pickDateEndL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.nowYYYYMMDD = WeightData.getOldestYYYYMMDD(
						getActivity().getApplicationContext());
				WeightData.readOneData(getActivity().getApplicationContext(),
						MainActivity.nowYYYYMMDD, MainActivity.nowWeightData);
				WeightData.readOneDataPrev(getActivity().getApplicationContext(),
						MainActivity.nowYYYYMMDD, MainActivity.prevWeightData);
				updateDisplay(getActivity().getApplicationContext());
				
				// other fragment updates
				RecordFragment1.updateDisplay(getActivity().getApplicationContext());
				RecordFragment3.updateDisplay(getActivity().getApplicationContext());

			}
		});
		
		// Jumps straight to today and then reloads and redraws in the same order as the step
		// buttons.
		pickDateEndR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				MainActivity.nowYYYYMMDD = Utilities.getTodayYYYYMMDD();
				WeightData.readOneData(getActivity().getApplicationContext(),
						MainActivity.nowYYYYMMDD, MainActivity.nowWeightData);
				WeightData.readOneDataPrev(getActivity().getApplicationContext(),
						MainActivity.nowYYYYMMDD, MainActivity.prevWeightData);
				updateDisplay(getActivity().getApplicationContext());
				
				// other fragment updates
				RecordFragment1.updateDisplay(getActivity().getApplicationContext());
				RecordFragment3.updateDisplay(getActivity().getApplicationContext());

			}
		});
		
		// Opens the memo editor titled with the breakfast string and prefilled with slot 0's memo;
		// each slot uses its own tag and index.
		textViewMemoMorning.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				FragmentManager manager = MainActivity.mMainActivity.getSupportFragmentManager();
				SimpleDialogs.MemoDialog d = SimpleDialogs.MemoDialog.newInstance(
						getResources().getString(R.string.breakfast).toString(), 
						MainActivity.nowWeightData.sMemo[0]);
				d.show(manager, "memodialog1");
			}
		});
		
		// The same memo editor as above, for slot 1 (lunch).
		textViewMemoLunch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				FragmentManager manager = MainActivity.mMainActivity.getSupportFragmentManager();
				SimpleDialogs.MemoDialog d = SimpleDialogs.MemoDialog.newInstance(
						getResources().getString(R.string.lunch).toString(), 
						MainActivity.nowWeightData.sMemo[1]);
				d.show(manager, "memodialog2");
			}
		});
		
		// The same memo editor for slot 2 (dinner).
		textViewMemoNight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				FragmentManager manager = MainActivity.mMainActivity.getSupportFragmentManager();
				SimpleDialogs.MemoDialog d = SimpleDialogs.MemoDialog.newInstance(
						getResources().getString(R.string.dinner).toString(), 
						MainActivity.nowWeightData.sMemo[2]);
				d.show(manager, "memodialog3");
			}
		});
		
		// The same memo editor for slot 3 (snack).
		textViewMemoSnack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				FragmentManager manager = MainActivity.mMainActivity.getSupportFragmentManager();
				SimpleDialogs.MemoDialog d = SimpleDialogs.MemoDialog.newInstance(
						getResources().getString(R.string.btmeal).toString(), 
						MainActivity.nowWeightData.sMemo[3]);
				d.show(manager, "memodialog4");
			}
		});
		
		// Passes the slot index and whether Utilities.isNULL judges its picture empty; the flag
		// decides whether PickDialog offers the remove option.
		imageViewPicMorning.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				FragmentManager manager = MainActivity.mMainActivity.getSupportFragmentManager();
				PickDialog d = 
				PickDialog.newInstance(0, Utilities.isNULL(MainActivity.nowWeightData.sPic[0]));
				d.show(manager, "picdialog1");
			}
		});

		// The same picture dialog as above, for slot 1.
		imageViewPicLunch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				FragmentManager manager = MainActivity.mMainActivity.getSupportFragmentManager();
				PickDialog d = 
				PickDialog.newInstance(1, Utilities.isNULL(MainActivity.nowWeightData.sPic[1]));
				d.show(manager, "picdialog2");
			}
		});
		
		// The same picture dialog for slot 2.
		imageViewPicNight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				FragmentManager manager = MainActivity.mMainActivity.getSupportFragmentManager();
				PickDialog d = 
				PickDialog.newInstance(2, Utilities.isNULL(MainActivity.nowWeightData.sPic[2]));
				d.show(manager, "picdialog3");
			}
		});
		
		// The same picture dialog for slot 3.
		imageViewPicSnack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				FragmentManager manager = MainActivity.mMainActivity.getSupportFragmentManager();
				PickDialog d = 
				PickDialog.newInstance(3, Utilities.isNULL(MainActivity.nowWeightData.sPic[3]));
				d.show(manager, "picdialog4");
			}
		});
		
		// Opens the stamp picker for slot 0, passing the stamp currently stored so the picker can
		// start from it.
		imageViewStampMorning.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				FragmentManager manager = MainActivity.mMainActivity.getSupportFragmentManager();
				PickerStampDialog d = 
				PickerStampDialog.newInstance(0, MainActivity.nowWeightData.sStamp[0]);
				d.show(manager, "stampdialog1");
			}
		});

		// The same stamp picker as above, for slot 1.
		imageViewStampLunch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				FragmentManager manager = MainActivity.mMainActivity.getSupportFragmentManager();
				PickerStampDialog d = 
				PickerStampDialog.newInstance(1, MainActivity.nowWeightData.sStamp[1]);
				d.show(manager, "stampdialog2");
			}
		});
		
		// The same stamp picker for slot 2.
		imageViewStampNight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				FragmentManager manager = MainActivity.mMainActivity.getSupportFragmentManager();
				PickerStampDialog d = 
				PickerStampDialog.newInstance(2, MainActivity.nowWeightData.sStamp[2]);
				d.show(manager, "stampdialog3");
			}
		});
		
		// The same stamp picker for slot 3.
		imageViewStampSnack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				FragmentManager manager = MainActivity.mMainActivity.getSupportFragmentManager();
				PickerStampDialog d = 
				PickerStampDialog.newInstance(3, MainActivity.nowWeightData.sStamp[3]);
				d.show(manager, "stampdialog4");
			}
		});
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the "showstamp" preference each time the page resumes, so a change made on
		// another screen is visible on return.
		setVisibilityForFunctions(MainActivity.mMainActivity.getApplicationContext());	
	}
	
	/**
	 * Assigns the static view fields from the layout just inflated. If this fragment is created
	 * again, the newest views replace the earlier references. The ids ending in 2 are those of
	 * this page's own navigation controls.
	 */
	private void findViews(View v) {
		
		textDate = (Button)v.findViewById(R.id.textViewToday2);
		pickDateL =	
		(ImageButton)v.findViewById(R.id.pickDateL2);
		pickDateR = 
		(ImageButton)v.findViewById(R.id.pickDateR2);
		
		imageViewPicMorning = 
		(ImageView)v.findViewById(R.id.imageViewPicMorning);
		imageViewPicLunch = 
		(ImageView)v.findViewById(R.id.imageViewPicLunch);
		imageViewPicNight = 
		(ImageView)v.findViewById(R.id.imageViewPicNight);
		imageViewPicSnack = 
		(ImageView)v.findViewById(R.id.imageViewPicSnack);
		
		imageViewStampMorning = 
		(ImageView)v.findViewById(R.id.imageViewStampMorning);
		imageViewStampLunch = 
		(ImageView)v.findViewById(R.id.imageViewStampLunch);
		imageViewStampNight = 
		(ImageView)v.findViewById(R.id.imageViewStampNight);
		imageViewStampSnack = 
		(ImageView)v.findViewById(R.id.imageViewStampSnack);

		textViewMemoMorning = 
		(TextView)v.findViewById(R.id.textViewMemoMorning);
		textViewMemoLunch = 
		(TextView)v.findViewById(R.id.textViewMemoLunch);
		textViewMemoNight = 
		(TextView)v.findViewById(R.id.textViewMemoNight);
		textViewMemoSnack = 
		(TextView)v.findViewById(R.id.textViewMemoSnack);
		
		titleStamp1 = 
		(TextView)v.findViewById(R.id.titleStampMorning);
		titleStamp2 = 
		(TextView)v.findViewById(R.id.titleStampLunch);
		titleStamp3 = 
		(TextView)v.findViewById(R.id.titleStampNight);
		titleStamp4 = 
		(TextView)v.findViewById(R.id.titleStampSnack);		
		
		textYear = 
		(TextView)v.findViewById(R.id.textYear2);
		
		pickDateEndL =
		(ImageButton)v.findViewById(R.id.pickDateEndL2);
		pickDateEndR = 
		(ImageButton)v.findViewById(R.id.pickDateEndR2);
	}
	
	/**
	 * The test on titleStamp1 and imageViewStampMorning stands in for all eight stamp views, since
	 * findViews assigns them together. Without it, a call made before any view exists would throw.
	 */
	protected static void setVisibilityForFunctions(final Context appCont) {

		if (titleStamp1 != null && imageViewStampMorning != null) {
			
			// The preference defaults to true, so stamps stay visible until the user turns them
			// off.
			boolean isShowStamp = PreferenceManager.
					getDefaultSharedPreferences(appCont).getBoolean("showstamp", true);
			
			if (isShowStamp) {
				titleStamp1.setVisibility(View.VISIBLE);
				titleStamp2.setVisibility(View.VISIBLE);
				titleStamp3.setVisibility(View.VISIBLE);
				titleStamp4.setVisibility(View.VISIBLE);
				
				imageViewStampMorning.setVisibility(View.VISIBLE);
				imageViewStampLunch.setVisibility(View.VISIBLE);
				imageViewStampNight.setVisibility(View.VISIBLE);
				imageViewStampSnack.setVisibility(View.VISIBLE);
				
			} else {
				// GONE rather than INVISIBLE, so the hidden stamp rows give up their space in the
				// layout.
				titleStamp1.setVisibility(View.GONE);
				titleStamp2.setVisibility(View.GONE);
				titleStamp3.setVisibility(View.GONE);
				titleStamp4.setVisibility(View.GONE);
				
				imageViewStampMorning.setVisibility(View.GONE);
				imageViewStampLunch.setVisibility(View.GONE);
				imageViewStampNight.setVisibility(View.GONE);
				imageViewStampSnack.setVisibility(View.GONE);
			}				
		}
	}

	
	/**
	 * Redraws every view from MainActivity.nowYYYYMMDD and nowWeightData. It does nothing while
	 * the views are not yet found or no record is loaded, which lets the other fragments call it
	 * at any time.
	 */
	protected static void updateDisplay(final Context cont) {
		
		if (textDate != null && MainActivity.nowWeightData != null) {

			// The button shows the formatted month and day, a space, and then the name of the
			// weekday; the year goes on its own label.
			textDate.setText(Utilities.getFormattedMD(MainActivity.nowYYYYMMDD) + " "
					+ Utilities.getDayName(cont, 
							MainActivity.nowYYYYMMDD));
			
			textYear.setText(Utilities.getFormattedY(MainActivity.nowYYYYMMDD));
			
			
			// memos header
			textViewMemoMorning.setText(MainActivity.nowWeightData.sMemo[0]);
			textViewMemoLunch.setText(MainActivity.nowWeightData.sMemo[1]);
			textViewMemoNight.setText(MainActivity.nowWeightData.sMemo[2]);
			textViewMemoSnack.setText(MainActivity.nowWeightData.sMemo[3]);
			
			// pic header
			if (!Utilities.isNULL(MainActivity.nowWeightData.sPic[0])) {

				Utilities.setImageToView(cont, 
						imageViewPicMorning, MainActivity.nowWeightData.sPic[0]);
				
			} else {
				
				imageViewPicMorning.setImageDrawable(null);
			}

			if (!Utilities.isNULL(MainActivity.nowWeightData.sPic[1])) {
				
				Utilities.setImageToView(cont, 
						imageViewPicLunch, MainActivity.nowWeightData.sPic[1]);
				
			} else {
				
				imageViewPicLunch.setImageDrawable(null);
			}

			if (!Utilities.isNULL(MainActivity.nowWeightData.sPic[2])) {
				
				Utilities.setImageToView(cont, 
						imageViewPicNight, MainActivity.nowWeightData.sPic[2]);
				
			} else {
				
				imageViewPicNight.setImageDrawable(null);
			}
			
			if (!Utilities.isNULL(MainActivity.nowWeightData.sPic[3])) {
				
				Utilities.setImageToView(cont, 
						imageViewPicSnack, MainActivity.nowWeightData.sPic[3]);
			} else {
				
				imageViewPicSnack.setImageDrawable(null);
			}
			
			// stamp
			if (!Utilities.isNULL(MainActivity.nowWeightData.sStamp[0])) {
				
				Utilities.setImageToView(cont, 
						imageViewStampMorning, MainActivity.nowWeightData.sStamp[0]);
				imageViewStampMorning.setBackgroundColor(cont.getResources().
						getColor(android.R.color.transparent));
			} else {
				
				imageViewStampMorning.setImageDrawable(null);
				imageViewStampMorning.setBackgroundResource(R.drawable.bg_editlikebox);
			}

			if (!Utilities.isNULL(MainActivity.nowWeightData.sStamp[1])) {
				
				Utilities.setImageToView(cont, 
						imageViewStampLunch, MainActivity.nowWeightData.sStamp[1]);
				imageViewStampLunch.setBackgroundColor(cont.getResources().
						getColor(android.R.color.transparent));
			} else {
				
				imageViewStampLunch.setImageDrawable(null);
				imageViewStampLunch.setBackgroundResource(R.drawable.bg_editlikebox);
			}

			if (!Utilities.isNULL(MainActivity.nowWeightData.sStamp[2])) {
				
				Utilities.setImageToView(cont, 
						imageViewStampNight, MainActivity.nowWeightData.sStamp[2]);
				imageViewStampNight.setBackgroundColor(cont.getResources().
						getColor(android.R.color.transparent));
			} else {
				
				imageViewStampNight.setImageDrawable(null);
				imageViewStampNight.setBackgroundResource(R.drawable.bg_editlikebox);
			}
			
			if (!Utilities.isNULL(MainActivity.nowWeightData.sStamp[3])) {
				
				Utilities.setImageToView(cont, 
						imageViewStampSnack, MainActivity.nowWeightData.sStamp[3]);
				imageViewStampSnack.setBackgroundColor(cont.getResources().
						getColor(android.R.color.transparent));
			} else {
				
				imageViewStampSnack.setImageDrawable(null);
				imageViewStampSnack.setBackgroundResource(R.drawable.bg_editlikebox);
			}
			
		}
	}

	/**
	 * Lists what can be done with one meal slot's picture: take a photo, pick one from the
	 * gallery, or remove the current one.
	 */
	public static class PickDialog extends DialogFragment {
		
		/**
		 * mNumber is the slot index from 0 to 3; mIsNullPic records whether the slot had no
		 * picture when the dialog was created.
		 */
		private int mNumber;
		private boolean mIsNullPic;

		/**
		 * Built when the dialog object is created, from the static view references current at that
		 * moment; the array index matches the slot index held in mNumber.
		 */
		ImageView[] viewForImage = new ImageView[] { 
				imageViewPicMorning, 
				imageViewPicLunch,
				imageViewPicNight,
				imageViewPicSnack }; 

		/**
		 * The values travel in the arguments Bundle, so they are still there if the system
		 * recreates the dialog and calls onCreateDialog again.
		 */
		static PickDialog newInstance(final int num,
				final boolean isNullPic) {
			
			PickDialog f = new PickDialog();

			Bundle args = new Bundle();
			args.putInt("dishnumber", num);
			args.putBoolean("isnullpic", isNullPic);
			f.setArguments(args);

			return f;
		}
		
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			
			// Reads back the values stored by newInstance; the keys must match the ones used
			// there.
			mNumber = getArguments().getInt("dishnumber");
			mIsNullPic = getArguments().getBoolean("isnullpic");

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			
			// The forced inverse background is applied only below API level 11.
			if (Build.VERSION.SDK_INT < 11) {
				// pre-Honeycomb devices only
				builder.setInverseBackgroundForced(true);
			}			
			
			final ListView listV = new ListView(getActivity());
			
			String[] data;
			// "remove" is offered only when a picture is set
			if (!mIsNullPic) {
				data = new String[] {
						getResources().getText(R.string.pick_camera).toString(), 
						getResources().getText(R.string.pick_gallery).toString(),
						getResources().getText(R.string.pick_remove).toString() };
			} else {
				data = new String[] {						
						getResources().getText(R.string.pick_camera).toString(), 
						getResources().getText(R.string.pick_gallery).toString() };
			}
			
			// Each option is shown as one plain text row, and its position matches its index in
			// data.
			ArrayAdapter<String> adapter = new ArrayAdapter<>(
					getActivity(),
					android.R.layout.simple_list_item_1, data);
						
                listV.setAdapter(adapter);
                listV.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent intent = new Intent();
						
						// The position equals the index in data, so case 2 can only be reached
						// when the remove entry was added, that is, when the slot had a picture.
						switch(position) {
							
							case 0:
								// Camera Start
								intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								// The request code is the camera base code plus the slot, so slot
								// 2 sends REQUEST_CAMERA1 + 2, and subtracting the base gives back
								// the slot when the result arrives.
								startActivityForResult(intent, mNumber + Utilities.REQUEST_CAMERA1);
								dismiss();
								break;
								
							case 1:
								// Gallery Start
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								
								// Gallery requests follow the same scheme on their own base,
								// REQUEST_GALLERY1 + slot, so a result handler can tell the two
								// sources apart.
								startActivityForResult(intent, mNumber + Utilities.REQUEST_GALLERY1);
								dismiss();
								break;
								
							case 2:
								// Clear this image data
								MainActivity.nowWeightData.sPic[mNumber] = "";
	                            WeightData.writeOneData(getActivity().getApplicationContext(), 
	                            		MainActivity.nowWeightData);
	                            viewForImage[mNumber].setImageDrawable(null);
	                            dismiss();
								break;
							
							// Any other position only closes the dialog.
							default:
								dismiss();
							break;
						}
					}
                	
                });
                
                builder.setView(listV);
			
			// The dialog is shown here and also returned, so DialogFragment manages the same
			// AlertDialog instance.
			final AlertDialog dialog = builder.create();
			dialog.show();
			
			return dialog;
		}
	}
	
}
