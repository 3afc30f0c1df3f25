/*
 * A settings hub in which each text view of the layout works as a button that opens another
 * activity, a dialog fragment, a help page or a mail composer. onCreate binds the views through
 * findViews, sets up the toolbar with an up arrow, and then gives each view its own click
 * listener. The listeners share no state apart from the activity's fragment manager. Most screens
 * opened here use FLAG_ACTIVITY_NO_HISTORY, so they leave the back stack once the user navigates
 * away from them; the stamp screen uses FLAG_ACTIVITY_SINGLE_TOP instead.
 */
package renrelor.life.healthreport;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

public class SettingsActivity extends ActionBarActivity {
	
	/**
	 * These fields are filled in findViews and used only as click targets.
	 */
	private TextView mButtonInfo;
	private TextView mButtonSendData;
	private TextView mButtonYourData;
	private TextView mButtonDataManage;
	private TextView mButtonSettings;
	private TextView mButtonStamp;
	private TextView mButtonDelData;
	private TextView mButtonGraphSettings;
	private TextView mButtonOnOff;
	private TextView mButtonContact;
	private TextView mButtonMetsManage;
	private TextView mButtonTablet;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
    	super.onCreate(savedInstanceState);
    	
        setContentView(R.layout.main_settings);

        // Must follow setContentView, and every listener below needs the fields it fills.
        findViews();

		// ツールバー
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);			

        // 送信
        mButtonSendData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent i = new Intent(getApplicationContext(), SendMailActivity.class);
   				// setFlags replaces any flags already set; NO_HISTORY keeps the mail screen out of
   				// the back stack once the user moves on from it.
   				i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i);
            }
        });
                
        // 結果 
        mButtonYourData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent i = new Intent(getApplicationContext(), YourDataActivity.class);
            	// The results screen is launched the same way as the send screen, without history.
            	i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i);
            }
        });

        // On/Off
        mButtonOnOff.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
		        FragmentManager fm = getSupportFragmentManager();
		        // Each dialog is shown through the support fragment manager under its own fixed
		        // tag.
		        SimpleDialogs.OnOffDialog dialog = SimpleDialogs.OnOffDialog.newInstance();
		        dialog.show(fm, "onoffdialog");  
            }
        });       
               
        // グラフ設定
        mButtonGraphSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
     		    Intent i2 = new Intent(getApplicationContext(), GraphSettingsActivity.class);
       			// The graph settings and the region and unit settings screens below are also
       			// opened without history.
       			i2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i2);
            }
        });

        // データ管理
        mButtonDataManage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
		        FragmentManager fm = getSupportFragmentManager();
		        SimpleDialogs.ListMenuDialog dialog = SimpleDialogs.ListMenuDialog.newInstance();
		        // The data management choices are kept in a list dialog rather than a separate
		        // activity.
		        dialog.show(fm, "listdialog");          	
            }
        });    
        
        // 地域・単位・その他
        mButtonSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
     		    Intent i2 = new Intent(getApplicationContext(), UnitCodeEtcActivity.class);
       			i2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i2);
            }
        });     
        
        // 使い方
        mButtonInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
     		    Uri uri = Uri.parse("http://help.example/ja/faq");
		   	    // Hands the help page to whichever app handles ACTION_VIEW for that URI.
		   	    Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
            }
        });    
        
        // お問い合わせ
        mButtonContact.setOnClickListener(new OnClickListener() {
           @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_SEND with message/rfc822 offers mail apps in the chooser. The recipient
                // and subject are fixed, and no body text is set.
                intent.setAction(Intent.ACTION_SEND);
                          
                // Set an array of recipients
                String[] to = {"contact@support.example"};
						
                // Set data
                intent.putExtra(Intent.EXTRA_EMAIL, to);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Health Report Android");
						
                // Set Mail Mode
                intent.setType("message/rfc822");

                // Run an Activity
    	        try {
		            // If no mail app can take the intent, a toast is shown instead of the chooser.
		            startActivity(Intent.createChooser(intent, getString(R.string.choosemailer)));
		        } catch (ActivityNotFoundException ex) {
			        Toast.makeText(getApplicationContext(), "No email clients installed.", 
			        		       Toast.LENGTH_SHORT)
			        		       .show();
		        }
           	}            
        });       
        
        // ボタン操作
        mButtonStamp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), StampRegisterActivity.class);
   				// SINGLE_TOP rather than NO_HISTORY, so an instance of the stamp screen that is
   				// already on top is reused instead of stacked again.
   				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            }
        });
 
        // データ削除
        mButtonDelData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
		        FragmentManager fm = getSupportFragmentManager();
		        // Nothing is deleted here; the click only shows a MessageDialog with the delete
		        // title and the confirmation text.
		        SimpleDialogs.MessageDialog dialog = SimpleDialogs.MessageDialog.newInstance(
		        		getResources().getString(R.string.settings_deldata), 
		        		getResources().getString(R.string.settings_deldata_confirm), 
		        		false, 
		        		true);
		        dialog.show(fm, "deletedialog"); 
            }
        });      
        
        // 管理種目
        mButtonMetsManage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
		        FragmentManager fm = getSupportFragmentManager();
		        // Managing the tracked activity types also goes through a list dialog.
		        SimpleDialogs.ListMenuDialogMets dialog = SimpleDialogs.ListMenuDialogMets.newInstance();
		        dialog.show(fm, "listdialogmets");          	
            }
        });         
        
        // タブレット
        mButtonTablet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
		        FragmentManager fm = getSupportFragmentManager();
		        SimpleDialogs.TabletDialog dialog = SimpleDialogs.TabletDialog.newInstance();
		        // Tablet settings are handled in a dialog of their own.
		        dialog.show(fm, "tabletdialog");          	        	
            }
        });        
    }

	@Override
	public void onPause() {
		super.onPause();
	}
  
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; this screen does not act on results from the activities it launches.
        super.onActivityResult(requestCode, resultCode, data);           
    }
      
	// メニューを実装
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		final boolean ret;
		switch (item.getItemId()) {
		// このメニュー下に独自実装メニューを追加可能 		
		case android.R.id.home:
			// The toolbar's up arrow closes the hub, and any other item goes to the superclass.
			finish();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

    private void findViews() {
    	// Each layout ID is paired with a field under a different name, for example
    	// textViewStampRegister with mButtonStamp; a field left null here would make its
    	// setOnClickListener call in onCreate fail.
    	mButtonSendData       = (TextView) findViewById(R.id.textViewSendData);
    	mButtonYourData       = (TextView) findViewById(R.id.textViewYourData);
    	mButtonOnOff          = (TextView) findViewById(R.id.textViewOnOff);
    	mButtonGraphSettings  = (TextView) findViewById(R.id.textViewGraphSettings);
    	mButtonSettings       = (TextView) findViewById(R.id.textViewSettings);
    	mButtonInfo           = (TextView) findViewById(R.id.textViewInfo);
    	mButtonContact        = (TextView) findViewById(R.id.textViewContact);
    	mButtonDataManage     = (TextView) findViewById(R.id.textViewDataManage);
    	mButtonStamp          = (TextView) findViewById(R.id.textViewStampRegister);
    	mButtonDelData        = (TextView) findViewById(R.id.textViewDeleteData);
    	mButtonMetsManage     = (TextView) findViewById(R.id.textViewManageMets);
    	mButtonTablet         = (TextView) findViewById(R.id.textViewTabletSetting);
    }
}
