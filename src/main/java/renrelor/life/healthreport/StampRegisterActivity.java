/*
 * Lets the user pick an image through a content picker, shows the cropped bitmap, choose one of
 * six categories, and hand the bitmap to Utilities.saveBitmapToSD under that category. onCreate
 * binds the views with findViews, makes the etc category the initial choice and wires every
 * listener. Tapping the image launches the picker, and its result arrives in onActivityResult,
 * which fills selectedBitmap and selectedFileName. The register listener reads those two fields
 * plus selectedCategory and saves only when all three are set, so a pick must succeed before
 * registering works. The category buttons act as a single-choice group: the chosen button is
 * disabled and the rest are enabled.
 */
package renrelor.life.healthreport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

public class StampRegisterActivity extends ActionBarActivity {
	/**
     * 画面フィールド
     */
	private ImageView imageViewStampRegister;
	/**
	 * findViews fills these fields on every onCreate with this instance's views.
	 */
	private ImageButton buttonCategoryFoods, buttonCategoryFeeling, buttonCategorySport, buttonCategoryLife, buttonCategoryFun, buttonCategoryEtc;
	private Button buttonRegister;
	/**
	 * Set from the picker result in onActivityResult. It is null until a pick succeeds, and a
	 * failed crop resets it to null, which blocks registration.
	 */
	private Bitmap selectedBitmap;
	/**
	 * selectedCategory starts as the etc name in onCreate. The register listener joins it to
	 * selectedFileName as category, separator, file name to form the save path.
	 */
	private String selectedFileName, selectedCategory;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_stampregister);
		
		findViews();
		
		// Etc starts as the selected category, so its button alone is disabled to mark it,
		// matching the selectedCategory assignment that follows.
		buttonCategoryFoods.setEnabled(true);
		buttonCategoryFeeling.setEnabled(true);
		buttonCategorySport.setEnabled(true);
		buttonCategoryLife.setEnabled(true);
		buttonCategoryFun.setEnabled(true);
		buttonCategoryEtc.setEnabled(false);
		selectedCategory = Utilities.categoryNames[Utilities.CATEGORY_ETC];
		// Stays empty until onActivityResult stores the name of the picked file.
		selectedFileName = "";
		
		// Toolbar設定
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
    	// The up arrow this enables arrives as android.R.id.home in onOptionsItemSelected, which
    	// finishes the activity.
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	getSupportActionBar().setDisplayShowTitleEnabled(false);
    	toolbar.setTitle(R.string.settings_stamp);
    	toolbar.setSubtitle(R.string.stampregister_navi);
    	toolbar.setTitleTextColor(Color.DKGRAY);
    	toolbar.setSubtitleTextColor(Color.WHITE);
    	
    	// 画像ImageView
    	imageViewStampRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ギャラリーを開く
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, Utilities.REQUEST_REGISTERSTAMP);
				
			}
    	});
    	
    	// カテゴリボタン(飲食)
    	buttonCategoryFoods.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each category listener sets selectedCategory from Utilities.categoryNames and
				// disables only its own button, so exactly one button is ever disabled and it
				// marks the current choice. Adding a category means updating all six listeners and
				// the initial state in onCreate.
				selectedCategory = Utilities.categoryNames[Utilities.CATEGORY_FOODS];
				buttonCategoryFoods.setEnabled(false);
				buttonCategoryFeeling.setEnabled(true);
				buttonCategorySport.setEnabled(true);
				buttonCategoryLife.setEnabled(true);
				buttonCategoryFun.setEnabled(true);
				buttonCategoryEtc.setEnabled(true);
			}
    		
    	});
    	
    	// カテゴリボタン(体調)
    	buttonCategoryFeeling.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectedCategory = Utilities.categoryNames[Utilities.CATEGORY_FEELING];
				buttonCategoryFoods.setEnabled(true);
				buttonCategoryFeeling.setEnabled(false);
				buttonCategorySport.setEnabled(true);
				buttonCategoryLife.setEnabled(true);
				buttonCategoryFun.setEnabled(true);
				buttonCategoryEtc.setEnabled(true);
			}
    		
    	});
    	
    	// カテゴリボタン(運動)
    	buttonCategorySport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectedCategory = Utilities.categoryNames[Utilities.CATEGORY_SPORTS];
				buttonCategoryFoods.setEnabled(true);
				buttonCategoryFeeling.setEnabled(true);
				buttonCategorySport.setEnabled(false);
				buttonCategoryLife.setEnabled(true);
				buttonCategoryFun.setEnabled(true);
				buttonCategoryEtc.setEnabled(true);
			}
    		
    	});
    	
    	// カテゴリボタン(生活)
    	buttonCategoryLife.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectedCategory = Utilities.categoryNames[Utilities.CATEGORY_LIFE];
				buttonCategoryFoods.setEnabled(true);
				buttonCategoryFeeling.setEnabled(true);
				buttonCategorySport.setEnabled(true);
				buttonCategoryLife.setEnabled(false);
				buttonCategoryFun.setEnabled(true);
				buttonCategoryEtc.setEnabled(true);
			}
    		
    	});
    	
    	// カテゴリボタン(娯楽)
    	buttonCategoryFun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectedCategory = Utilities.categoryNames[Utilities.CATEGORY_FUN];
				buttonCategoryFoods.setEnabled(true);
				buttonCategoryFeeling.setEnabled(true);
				buttonCategorySport.setEnabled(true);
				buttonCategoryLife.setEnabled(true);
				buttonCategoryFun.setEnabled(false);
				buttonCategoryEtc.setEnabled(true);
			}
    		
    	});
    	
    	// カテゴリボタン(その他)
    	buttonCategoryEtc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectedCategory = Utilities.categoryNames[Utilities.CATEGORY_ETC];
				buttonCategoryFoods.setEnabled(true);
				buttonCategoryFeeling.setEnabled(true);
				buttonCategorySport.setEnabled(true);
				buttonCategoryLife.setEnabled(true);
				buttonCategoryFun.setEnabled(true);
				buttonCategoryEtc.setEnabled(false);
			}
    		
    	});
    	
    	// 登録ボタンのイベント検知
    	buttonRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// On a fresh screen, or after a failed crop, selectedBitmap is null, so the check
				// falls through to the error toast below. Selecting a category alone is never
				// enough.
				if (selectedBitmap != null && !Utilities.isNULL(selectedFileName) && !Utilities.isNULL(selectedCategory)) {
					
					// SDカードに保存
					Utilities.saveBitmapToSD(selectedBitmap, selectedCategory + File.separator + selectedFileName, true);
					
					// トースト
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getText(R.string.registered), Toast.LENGTH_SHORT);
	        		// Both toasts in this listener are centred on screen instead of appearing at
	        		// the default position.
	        		toast.setGravity(Gravity.CENTER, 0, 0);
	        		toast.show();
				}
				else {
					// トースト
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getText(R.string.err_get_file), Toast.LENGTH_SHORT);
	        		toast.setGravity(Gravity.CENTER, 0, 0);
	        		toast.show();
				}
				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns a code other than RESULT_OK, and the previous bitmap and file
		// name are left untouched.
		if (resultCode == RESULT_OK) {
			if (requestCode == Utilities.REQUEST_REGISTERSTAMP) {
				// ギャラリーからの戻り
				Uri selectedImg = data.getData();
				// Each successful pick replaces both the bitmap and the file name, so a later
				// register saves the newest image.
				selectedBitmap = Utilities.cropBmpFromUri(this, selectedImg, Utilities.IMAGE_SIZE);
				selectedFileName = Utilities.getFilenameFromUri(this, selectedImg);
				// When the crop fails, the image view keeps its old picture but selectedBitmap is
				// now null. Register then fails until another pick succeeds.
				if (selectedBitmap != null) {
					imageViewStampRegister.setImageBitmap(selectedBitmap);
				}
				else {
					// トースト
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getText(R.string.err_get_file), Toast.LENGTH_SHORT);
	        		toast.setGravity(Gravity.CENTER, 0, 0);
	        		toast.show();
				}
			}
		}
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean ret = true;
    	switch (item.getItemId()) {
    	//if the home selected
    	case android.R.id.home:
    		// Ends this screen and returns to the caller. Other items go to the superclass, whose
    		// return value is passed on.
    		finish();
    		break;
    	default:
    		ret = super.onOptionsItemSelected(item);
    		break;
    	}
    	return ret;
    }
    
    /**
     * 画面フィールドへの参照を更新
     */
    private void findViews() {
    	// Must run after setContentView, because findViewById searches the layout that call
    	// inflates.
    	imageViewStampRegister = (ImageView)findViewById(R.id.imageViewStampRegister);
    	buttonCategoryFoods = (ImageButton)findViewById(R.id.buttonCategoryFoods);
    	buttonCategoryFeeling = (ImageButton)findViewById(R.id.buttonCategoryFeeling);
    	buttonCategorySport = (ImageButton)findViewById(R.id.buttonCategorySport);
    	buttonCategoryLife = (ImageButton)findViewById(R.id.buttonCategoryLife);
    	buttonCategoryFun = (ImageButton)findViewById(R.id.buttonCategoryFun);
    	buttonCategoryEtc = (ImageButton)findViewById(R.id.buttonCategoryEtc);
    	buttonRegister = (Button)findViewById(R.id.buttonRegister);
    }
}
