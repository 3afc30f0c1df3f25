/*
 * Shows an NFC transfer prompt made of an animated phone image, a button that opens an information
 * message dialog, and a checkbox bound to the "shownfc" preference. The checkbox starts from the
 * stored value, which is true when unset, and each change is written back at once. dismissDialog
 * closes whatever fragment is registered under the tag "nfcdialog" in the main activity's fragment
 * manager.
 */
package renrelor.life.healthreport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

public class PickerNfcPromptDialog extends DialogFragment {
	private Button btnUseNFC;
	private CheckBox cbUseNFC;
	private ImageView imgPhone;
	
	private SharedPreferences basePref;
	String tag;
	
	static PickerNfcPromptDialog newInstance() {
		PickerNfcPromptDialog f = new PickerNfcPromptDialog();
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		tag = this.getTag();
		
		View viewInflate = getActivity().getLayoutInflater().inflate(
				R.layout.nfc_prompt, null, false);

		btnUseNFC = (Button) viewInflate.findViewById(R.id.btn_usenfc);
		cbUseNFC = (CheckBox) viewInflate.findViewById(R.id.cb_usenfc);
		imgPhone = (ImageView) viewInflate.findViewById(R.id.img_phone);

		// Slides the image horizontally from -0.5 to -0.9 of its own width with no vertical move;
		// it starts after 1 s, lasts 1 s, slows toward the end and stays at its end position.
		TranslateAnimation translate = new TranslateAnimation(
		        Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, -0.9f,
		        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

		translate.setDuration(1000);
		translate.setStartOffset(1000);
		translate.setInterpolator(new DecelerateInterpolator()); // Effect
		translate.setFillAfter(true);
		
		imgPhone.startAnimation(translate);
				
		basePref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Set before the listener is attached, so loading the stored value doesn't write it back.
		if(basePref.getBoolean("shownfc", true) == true)
		{
			cbUseNFC.setChecked(true);
		}
		else
		{
			cbUseNFC.setChecked(false);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
			builder.setInverseBackgroundForced(true);
		}

		builder.setTitle(this.getResources().getString(R.string.nfc_transfer_title));
		
		builder.setView(viewInflate);

		builder.setNegativeButton(R.string.closewindow, null);
		
		btnUseNFC.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) 
					{
						FragmentManager fmanager = getActivity()
								.getSupportFragmentManager();
						SimpleDialogs.MessageDialog.newInstance(
								getResources().getString(R.string.bppulsenfc),
								getResources().getString(R.string.nfc_machine),
								false, false).show(fmanager, "nfcinfodialog");
						
					}});
		

		cbUseNFC.setOnCheckedChangeListener(
				new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SharedPreferences.Editor editor = basePref.edit();
						if (isChecked) {
							//do when checkBox is true
							editor.putBoolean("shownfc", true);
						} else {
							//do when checkBox is false
							editor.putBoolean("shownfc", false);
						}
						// commit writes synchronously, so the choice is saved before the dialog
						// can close.
						editor.commit();
					}
				});
		
        AlertDialog dialog = builder.create();
        dialog.show();
		
		return dialog;
	}
	
	/**
	 * Needs no instance: it looks up the fragment by tag through the static main activity
	 * reference and does nothing if no fragment is registered under that tag.
	 */
	public static void dismissDialog()
	{
        Fragment prev = MainActivity.mMainActivity.getSupportFragmentManager().findFragmentByTag("nfcdialog");
        if (prev != null) {
            DialogFragment df = (DialogFragment)prev;
            df.dismiss();
        }
	}
	
}
