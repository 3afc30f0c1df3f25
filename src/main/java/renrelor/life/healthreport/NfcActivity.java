/*
 * Reads blood pressure or blood glucose records from an NFC tag and saves the blood pressure
 * readings the user picks into the stored day data. getData chooses NfcA or NfcV from the current
 * intent's tag and calls MyTask.run directly, so the tag is read on the calling thread. MyTask
 * connects, reads a header through NfcValue, and posts either a record list or glucose text to
 * handler with what 1, or what 999 on failure. The handler builds one checkbox per blood pressure
 * record in two parallel lists, and the import button walks those lists, writes each checked
 * reading into WeightData and then closes the activity.
 */
package renrelor.life.healthreport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fromtw.android.tools.WToast;
import com.norvefen.android.bgm.nfc.NfcBgmValue;
import com.norvefen.android.bpm.WrongUserException;
import com.norvefen.android.bpm.nfc.NfcBpmValue;
import com.norvefen.android.nfc.NfcValue;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRecord;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimerTask;

public class NfcActivity extends ActionBarActivity {
	
	private final static String TAG = "NFC HealthReport";
	
	/**
	 * Sent right after an NfcA connect; if it fails, the failure is only logged and the read goes
	 * on.
	 */
	static final byte[] ISO_4_CMD_RATS = { (byte) 0xE0, (byte) 0x80 }; // ISO14443-4 RATS (Request for Answer To Select)
	/**
	 * Sent only on the NfcA blood pressure path, after the records are read and before the tag is
	 * closed.
	 */
	static final byte[] ISO_4_CMD_DESELECT = { (byte) 0xC2 }; // ISO14443-4 DESELECT
	/**
	 * Set when a header of either device type is read; the glucose path uses it to show its
	 * "device found" toast only once, and what 999 clears it.
	 */
	private boolean first_found=false;
	
	/**
	 * Parallel to arrayChkBoxData: the checkbox at index i shows the record at index i. Both lists
	 * stay null until the handler gets its first record list.
	 */
	private ArrayList<CheckBox> arrayChkBox;
	private ArrayList<BPRecord> arrayChkBoxData;

	private TextView tvMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_display);
		// The prompt dialog is dismissed only when MainActivity.mMainActivity is non-null.
		if (MainActivity.mMainActivity != null) PickerNfcPromptDialog.dismissDialog();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

		arrayChkBox = null;
		arrayChkBoxData = null;

		tvMessage = (TextView) findViewById(R.id.tvMessage);
		tvMessage.setText(getResources().getText(R.string.nfc_save).toString());

		Button btnReadNFC = (Button)findViewById(R.id.readNFC);
		btnReadNFC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getIntent returns the intent last set in onNewIntent, so this button reads the
				// most recently delivered tag again.
				getData(getIntent());
			}
		});

		Button btnImportViaNFC = (Button)findViewById(R.id.BtnImportViaNFC);
		btnImportViaNFC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int savedCount = 0;
				if(arrayChkBox!=null)
				{
					for (int i = arrayChkBox.size() - 1; i >= 0; i--)
					{
						CheckBox c = arrayChkBox.get(i);
						if (c.isChecked())
						{
							BPRecord bpRecord = arrayChkBoxData.get(i);
							// Slot 0 or 2, from the reading's hour (see getTimingFromString).
							int timingID = getTimingFromString(bpRecord.getTime());
							int dateInt = Utilities.converNormalYMDToSystemYMDInt(Integer.parseInt(bpRecord.getDate()));

							// When the reading's day is the one held in
							// MainActivity.nowWeightData, that in-memory object is changed so the
							// record view can refresh from it. Any other day is loaded first, so
							// fields other than the three blood pressure values keep what
							// readOneData loaded before the day is written back.
							if (MainActivity.nowYYYYMMDD == dateInt)
							{
								MainActivity.nowWeightData.sYYYYMMDD = dateInt;
								MainActivity.nowWeightData.sBPH[timingID] = (int) bpRecord.getSystolic();
								MainActivity.nowWeightData.sBPL[timingID] = (int) bpRecord.getDiastolic();
								MainActivity.nowWeightData.sPulse[timingID] = bpRecord.getPulse();
								WeightData.writeOneData(getApplicationContext(), MainActivity.nowWeightData);
								RecordFragment1.updateDisplay(getApplicationContext());
							}
							else
							{
								WeightData wd = new WeightData();
								WeightData.readOneData(getApplicationContext(), dateInt, wd);
								wd.sYYYYMMDD = dateInt;
								wd.sBPH[timingID] = (int) bpRecord.getSystolic();
								wd.sBPL[timingID] = (int) bpRecord.getDiastolic();
								wd.sPulse[timingID] = bpRecord.getPulse();
								WeightData.writeOneData(getApplicationContext(), wd);
							}
							// Runs once for each saved reading, on both branches.
							GraphFragment.updateDisplay(getApplicationContext());
							savedCount++;
						}
					}
				}
				
				// Shows the error text when no record list was ever shown or the list was empty,
				// even though the activity closes right after.
				if (arrayChkBox == null ||arrayChkBox.size() == 0)
					tvMessage.setText(getResources().getText(R.string.nfc_err_read).toString());
				else
					tvMessage.setText(getResources().getText(R.string.nfc_save).toString());

				// A savedCount of 0 covers both "nothing was read" and "nothing was checked".
				if(savedCount==0) WToast.makeText(NfcActivity.this, getResources().getString(R.string.nfc_no_data), WToast.LENGTH_SHORT).show();	// nfc_no_data
				else WToast.makeText(NfcActivity.this, getResources().getString(R.string.nfc_saved), WToast.LENGTH_SHORT).show();	// nfc_saved

				// Always closes, whether or not anything was saved.
				finish();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reads the tag on every resume, so an activity started by a tag intent reads at once. For
		// a launch whose action is not a tag action, getData does nothing.
		getData(getIntent());
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Only stores the new intent. Android pauses the activity before delivering a new intent,
		// so onResume runs next and reads this tag.
		setIntent(intent);
	}

	public void getData(Intent intent)
	{
		String action = intent.getAction();
		// Only the tag-discovered and tech-discovered actions are handled; other actions are
		// ignored.
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action))
		{
			Tag nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			try
			{
				for (String a : nfcTag.getTechList())
				{
					Log.d(TAG,"techList = " + a);
				}
				// NfcA is tested first, so a tag that lists both NfcA and NfcV is read as NfcA.
				if (Arrays.asList(nfcTag.getTechList()).contains(NfcA.class.getName()))
				{
					NfcA nfcATag = NfcA.get(nfcTag);
					MyTask mt=new MyTask(nfcATag);
					// run is called directly, not scheduled, so the tag I/O blocks this thread.
					// Messages sent to handler are handled only after run returns.
					mt.run();
				}
				else if (Arrays.asList(nfcTag.getTechList()).contains(NfcV.class.getName()))
				{
					NfcV nfcVTag = NfcV.get(nfcTag);
					MyTask mt=new MyTask(nfcVTag);
					mt.run();
				}				
			}
			catch(Exception ex)
			{
				Message m=Message.obtain();
				m.what=999;
				handler.sendMessage(m);
				ex.printStackTrace();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret;
		switch(item.getItemId())
		{
			case android.R.id.home:
				// Leaving through the home button saves nothing and shows the no-data toast.
				WToast.makeText(this, getResources().getString(R.string.nfc_no_data), WToast.LENGTH_SHORT).show();	// nfc_no_data
				finish();
				ret = true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}	
	
    /**
     * what 1 carries a list of readings, or a glucose meter's text, to show. what 999 means the
     * read failed.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
				case 1:
				    {
					    // A String (glucose path) is shown as text and no checkboxes are built.
					    // Any other non-null object is taken to be an ArrayList of BPRecord.
					    if (msg.obj == null) break;
					    if (msg.obj instanceof String) { tvMessage.setText((String) msg.obj); break; }

						LinearLayout ll = (LinearLayout) findViewById(R.id.ResultContainer);
						// Each list message replaces the earlier checkboxes and both parallel
						// lists.
						ll.removeAllViews();
						if(arrayChkBox!=null && arrayChkBox.size()>0)
						{
							arrayChkBox.clear();
							arrayChkBox = null;
						}
						if(arrayChkBoxData!=null && arrayChkBoxData.size()>0)
						{
							arrayChkBoxData.clear();
							arrayChkBoxData = null;
						}
						arrayChkBox = new ArrayList<CheckBox>();
						arrayChkBoxData = new ArrayList<BPRecord>();

						ArrayList<BPRecord> aData=(ArrayList<BPRecord>)msg.obj;
						// Runs from the last record to the first, so the list shows in reverse
						// order and both parallel lists hold that reversed order.
						for(int i=aData.size()-1; i>=0; --i)
						{
							final BPRecord aBPMValue=aData.get(i);
							int dateInt=Utilities.converNormalYMDToSystemYMDInt(Integer.parseInt(aBPMValue.getDate()));
							String dateStr=Utilities.getFormattedYMD(dateInt);

							CheckBox chkbox=new CheckBox(getApplicationContext());
							chkbox.setButtonDrawable(R.drawable.chk_box);
							chkbox.setTextColor(0xFF000000);
							// For a record with time "08:30", systolic 120.0, diastolic 80.0 and
							// pulse 72, the text reads "<date>  08:30   120 / 80 : 72".
							chkbox.setText(dateStr + "  " + aBPMValue.getTime() + "   " + (int)aBPMValue.getSystolic() + " / " + (int)aBPMValue.getDiastolic() + " : " + aBPMValue.getPulse());
							int timingID = getTimingFromString(aBPMValue.getTime());
							// True when that day's slot already holds a nonzero systolic value.
							boolean exist=isExistBP(dateInt, timingID);
							// only preselect readings that are not stored yet
							if(exist==true) {
								chkbox.setChecked(false);
							} else {								
								chkbox.setChecked(true);
							}
							ll.addView(chkbox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

							arrayChkBox.add(chkbox);
							arrayChkBoxData.add(aBPMValue);
						}
					}
					break;
			    case 999:
					    // Clearing the flag lets the next glucose read show its toast again. This
					    // case does not change tvMessage; the senders set it when they need to.
					    first_found=false;
					    Log.i(TAG, "tag read error ,cancel timer task");
					    break;
			}
			return true;
		}
	});
		
    /**
     * Holds one tag handle from construction. In getData, run is called directly instead of being
     * scheduled on a Timer.
     */
    class MyTask extends TimerTask
    {
        TagTechnology aTag=null;
        Message m=null;
        String sData,sSingleData;
        int iIndex;
        
        private MyTask(){}
        private MyTask(TagTechnology tagTech)
        {
            this.aTag=tagTech;
        }
        
        @SuppressLint("NewApi")
		@Override
        public void run()
        {
            if (aTag != null)
            {
                try
                {
                    // Closes a handle that is still open, so the connect below starts from a
                    // closed state.
                    if(aTag.isConnected() == true) aTag.close();
					if (aTag instanceof NfcA)
					{
						((NfcA)aTag).connect();
						try { ((NfcA) aTag).transceive(ISO_4_CMD_RATS); }
						catch (Exception e){ Log.d(TAG, "Request for Answer To Select(RATS) failed!");	}
					}
					else if (aTag instanceof NfcV)
					{
						((NfcV) aTag).connect();
					}
                }
				catch (IOException e)
				{
					// This return skips the final close at the end of run.
					tvMessage.setText(getResources().getText(R.string.nfc_err_read));
					Message message = Message.obtain();
					message.what = 999;
					handler.sendMessage(message);
					return;	// cancel
				}
                
				Log.d(TAG, "tag is connected ? = " + aTag.isConnected());				
                // The header's type picks the path: BGHeader is read as glucose, BPHeader as blood
                // pressure, and anything else, null included, as an error.
                Object headerObj=NfcValue.getInstance().getHeaderObject(aTag);

                if(headerObj!=null && headerObj instanceof BGHeader)
                {
					if(first_found==false) {
						first_found=true;
						WToast.makeText(NfcActivity.this, "blood glucose device found", WToast.LENGTH_SHORT).show();
					}
					
                    BGHeader aHeader=(BGHeader)headerObj;
                    
					// Glucose records are read only over NfcV; a glucose header seen through NfcA
					// is reported as an error.
					if (aTag instanceof NfcV)
					{
						try
						{
							Log.i(TAG,"MyTask record size = "+aHeader.getRecords());
							ArrayList<BGRecord> aData = NfcBgmValue.getInstance().getDataObject((NfcV) aTag, aHeader.getRecords(), aHeader.getOffsets());
							aTag.close();
							WToast.makeText(NfcActivity.this, "close nfc tag", WToast.LENGTH_SHORT).show();
							Log.i(TAG,"close nfc tag");
							sData="";
							sSingleData="";
							iIndex=0;
							// Declared outside the loop, so a record whose ACPC is neither 1 nor 2
							// takes the previous record's label, or "" if it is the first record.
							String sACPC="";
							for(BGRecord aBGMValue : aData)
							{
								String sDate = aBGMValue.getDate();
								String sTime = aBGMValue.getTime();
								if (aBGMValue.getACPC() == 1) sACPC="AC";
								else if (aBGMValue.getACPC() == 2) sACPC="PC";

								iIndex++;
								// A MGDL of 4095 is printed as HIGH and a MGDL of 0 as LOW; any
								// other value is printed with its MMOL. For example, the first
								// record at 4095 marked AC gives "1) Date=<date>
								// <time>,MGDL=HIGH,MMOL=HIGH,ACPC=AC".
								if (aBGMValue.getMGDL() ==4095)
								{
									sSingleData= iIndex + ") Date=" + sDate + " " + sTime + ",MGDL=HIGH,MMOL=HIGH,ACPC="+sACPC;
									sData += "\n" + sSingleData;
									Log.i(TAG, sSingleData);
								}
								else if (aBGMValue.getMGDL() == 0)
								{
									sSingleData= iIndex + ") Date=" + sDate + " " + sTime + ",MGDL=LOW,MMOL=LOW,ACPC="+sACPC;
									sData += "\n" + sSingleData;
									Log.i(TAG, sSingleData);
								}
								else
								{
									sSingleData= iIndex + ") Date=" + sDate + " " + sTime + ",MGDL=" + aBGMValue.getMGDL() + ",MMOL=" + aBGMValue.getMMOL() + ",ACPC="+sACPC;
									sData += "\n" + sSingleData;
									Log.i(TAG, sSingleData);
								}
							}
                            m=Message.obtain();
                            m.what=1;
							// Passing a String means the handler shows only text, so nothing read
							// from a glucose device can be imported.
							m.obj="Data fetched!Total Records=" + aData.size() + "\n" + sData;
							handler.sendMessage(m);
						}
						catch(Exception e)
						{
							WToast.makeText(NfcActivity.this, "tag read error!cancel timer", WToast.LENGTH_SHORT).show();
                            Message message=Message.obtain();
                            message.what=999;
                            handler.sendMessage(message);
						}
                    }
                    else
                    {
                        WToast.makeText(NfcActivity.this, "tag read error or data format error !cancel timer", WToast.LENGTH_SHORT).show();
                        Message message=Message.obtain();
                        message.what=999;
                        handler.sendMessage(message);
                    }
                }
                else if(headerObj instanceof BPHeader)
				{
					if(first_found==false) {
						first_found=true;
					}
					
                    BPHeader aHeader=(BPHeader)headerObj;
                    Log.d(TAG, "iMemType=" + aHeader.getMemType() + ",index1=" + aHeader.getPersonIndex(0) + ", 1st full=" + aHeader.getPersonFull(0) + ",current user = " + aHeader.getCurrentUser());
                    try
					{
                        // Reads the records of the device's default user. WrongUserException is
                        // only logged: no message is sent and the screen does not change.
                        ArrayList<BPRecord> aData = NfcBpmValue.getInstance().getDataObjectAccrodingToDeviceDefaultUser(aTag, aHeader);
						if (aTag instanceof NfcA)
						{
							try {
								((NfcA)aTag).transceive(ISO_4_CMD_DESELECT);
								Log.d(TAG, "DESELECT");
							} catch (IOException e) {
								Log.e(TAG, "DESELECT failed");
							}
						}
						// Closed before the list is posted, so the final close below finds the tag
						// already closed.
						aTag.close();												
                        m=Message.obtain();
                        m.what=1;
                        m.obj=aData;
                        handler.sendMessage(m);
                    }
                    catch (WrongUserException e)
					{ 
						Log.e(TAG, "wrong user");
                    }
					catch(Exception e)
					{
						tvMessage.setText(getResources().getText(R.string.nfc_err_read).toString());
						Message message=Message.obtain();
						message.what=999;
						handler.sendMessage(message);
						e.printStackTrace();
					}
                }
                else
                {
                	tvMessage.setText(getResources().getText(R.string.nfc_err_read).toString());
                    Message message=Message.obtain();
                    message.what=999;
                    handler.sendMessage(message);
                }
				// Closed on every path where the read above left it open.
				try { if(aTag.isConnected() == true) aTag.close(); } catch (IOException e) { }
			}
			else
			{
				tvMessage.setText(getResources().getText(R.string.nfc_err_read).toString());
                Message message=Message.obtain();
                message.what=999;
                handler.sendMessage(message);
		    }
		}
	}

	/**
	 * The hour is the text before the first ':'. Hours below 12 give slot 0 and all later hours
	 * give slot 2, so slot 1 is never returned: "08:30" gives 0 and "14:05" gives 2. With no ':'
	 * in the text, substring is given -1 and throws.
	 */
	int getTimingFromString(String timeStr)
	{
		int timingID = 0;
		int index = timeStr.indexOf(":");
		String hourStr = timeStr.substring(0, index);
		if (!Utilities.isNULL(hourStr))
		{
			int hour = Integer.parseInt(hourStr);
			if (hour < 12) timingID = 0;
			else timingID = 2;
		}
		return timingID;
	}

	/**
	 * A stored systolic value of 0 counts as "no reading", so such a slot is preselected for
	 * import.
	 */
	boolean isExistBP(int yyyymmdd, int timingID)
	{
		WeightData wd = new WeightData();
		WeightData.readOneData(getApplicationContext(), yyyymmdd, wd);
		if (wd.sBPH[timingID] == 0) return (false); else return (true);
	}
}
