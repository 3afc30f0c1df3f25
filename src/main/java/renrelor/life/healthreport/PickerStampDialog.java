/*
 * Shows a dialog with a grid of stamp images sorted into categories. When the user taps one, it
 * stores the stamp's path into the current weight record for one time slot, updates a
 * recent-stamps list in the default shared preferences, and refreshes the matching image view on
 * the record screen. newInstance packs the slot number into the fragment arguments, and
 * onCreateDialog reads it back, binds the views and wires one listener per category button. Each
 * category listener sets selectedCategory, disables only its own button so it reads as selected,
 * and rebuilds the grid through addStamps. addStamps loads images from the app assets and from a
 * folder on external storage, then hands each one to addItemToTable, which places four per row and
 * attaches the selection listener.
 */
package renrelor.life.healthreport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PickerStampDialog extends DialogFragment {
    /**
     * Assigned in onCreateDialog. Under the key "recentstamps" it holds a comma-separated list of
     * stamp paths, newest first.
     */
    private SharedPreferences basePref;
    private ImageButton categoryButtonRecent,categoryButtonFoods,categoryButtonFeeling,categoryButtonSports
            ,categoryButtonLife ,categoryButtonFun,categoryButtonEtc;
    private TableLayout tableLayoutStamps;
    /**
     * An empty string means the recent-stamps view. Otherwise it holds one of
     * Utilities.categoryNames, which also serves as the subfolder name under both the "preset"
     * assets and the external-storage stamp folder.
     */
    private String selectedCategory;
    String tag;
    String stampName;
    /**
     * Used directly as the index into sStamp, and it picks which record-screen view to update; any
     * value outside 0 to 3 updates the morning view.
     */
    private int timeNumber;//0:朝 1:昼 2:夜 3:おやつ

    /**
     * The argument keys "stampname" and "timenumber" must match the ones read in onCreateDialog.
     * Because they are fragment arguments, they are still there if the fragment is re-created.
     */
    static PickerStampDialog newInstance(int number,String sName) {
        PickerStampDialog f = new PickerStampDialog();

        // Supply stamp name and time number as arguments.
        Bundle args = new Bundle();
        args.putString("stampname", sName);
        args.putInt("timenumber",number);
        f.setArguments(args);

        return f;
    }

    /**
     * スタンプ選択ダイアログを作成します
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Expects the fragment to have been built through newInstance; otherwise getArguments
        // returns null and the reads below fail.
        tag=getTag();
        stampName=getArguments().getString("stampname");
        timeNumber=getArguments().getInt("timenumber");
        basePref = PreferenceManager
                .getDefaultSharedPreferences(getActivity().getApplicationContext());

        //システムのインフレータを取得
        LayoutInflater inflater = getActivity().getLayoutInflater();
        //レイアウトを流し込む
        View view = inflater.inflate(R.layout.dialog_stamppicker, null, false);
        // Must run before any category button or the table is touched, because those fields stay
        // null until findViews assigns them.
        findViews(view);

        //ダイアログ作成
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Applied only on API levels below 11; newer levels skip it.
        if(Build.VERSION.SDK_INT<11){
            builder.setInverseBackgroundForced(true);
        }
        //流し込んだレイアウトをセット
        builder.setView(view);

        final AlertDialog dialog = builder.create();

        // The dialog opens in the recent view, so the category is empty, the recent button is
        // disabled to mark it as current, and all other buttons are enabled.
        selectedCategory="";
        categoryButtonRecent.setEnabled(false);
        categoryButtonFoods.setEnabled(true);
        categoryButtonFeeling.setEnabled(true);
        categoryButtonSports.setEnabled(true);
        categoryButtonLife.setEnabled(true);
        categoryButtonFun.setEnabled(true);
        categoryButtonEtc.setEnabled(true);

        // Must follow the assignment of selectedCategory, since addStamps branches on it.
        addStamps();

        dialog.show();

        categoryButtonRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recent view is detected with isNULL rather than equals, because it is stored
                // as an empty string. The guard avoids rebuilding the grid when that view is
                // already shown.
                if(!Utilities.isNULL(selectedCategory)){
                    selectedCategory="";
                    categoryButtonRecent.setEnabled(false);
                    categoryButtonFoods.setEnabled(true);
                    categoryButtonFeeling.setEnabled(true);
                    categoryButtonSports.setEnabled(true);
                    categoryButtonLife.setEnabled(true);
                    categoryButtonFun.setEnabled(true);
                    categoryButtonEtc.setEnabled(true);
                    addStamps();
                }
            }
        });

        // The buttons map to category indexes in this order: Foods 0, Feeling 1, Sports 2, Life 3,
        // Fun 4, Etc 5. Each listener below has the same shape and differs only in its index and
        // the button it disables.
        categoryButtonFoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!selectedCategory.equals(Utilities.categoryNames[0])){
                    selectedCategory=Utilities.categoryNames[0];
                    categoryButtonRecent.setEnabled(true);
                    categoryButtonFoods.setEnabled(false);
                    categoryButtonFeeling.setEnabled(true);
                    categoryButtonSports.setEnabled(true);
                    categoryButtonLife.setEnabled(true);
                    categoryButtonFun.setEnabled(true);
                    categoryButtonEtc.setEnabled(true);
                    addStamps();
                }
            }
        });

        categoryButtonFeeling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!selectedCategory.equals(Utilities.categoryNames[1])){
                    selectedCategory=Utilities.categoryNames[1];
                    categoryButtonRecent.setEnabled(true);
                    categoryButtonFoods.setEnabled(true);
                    categoryButtonFeeling.setEnabled(false);
                    categoryButtonSports.setEnabled(true);
                    categoryButtonLife.setEnabled(true);
                    categoryButtonFun.setEnabled(true);
                    categoryButtonEtc.setEnabled(true);
                    addStamps();
                }
            }
        });

        categoryButtonSports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!selectedCategory.equals(Utilities.categoryNames[2])){
                    selectedCategory=Utilities.categoryNames[2];
                    categoryButtonRecent.setEnabled(true);
                    categoryButtonFoods.setEnabled(true);
                    categoryButtonFeeling.setEnabled(true);
                    categoryButtonSports.setEnabled(false);
                    categoryButtonLife.setEnabled(true);
                    categoryButtonFun.setEnabled(true);
                    categoryButtonEtc.setEnabled(true);
                    addStamps();
                }
            }
        });

        categoryButtonLife.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!selectedCategory.equals(Utilities.categoryNames[3])){
                    selectedCategory=Utilities.categoryNames[3];
                    categoryButtonRecent.setEnabled(true);
                    categoryButtonFoods.setEnabled(true);
                    categoryButtonFeeling.setEnabled(true);
                    categoryButtonSports.setEnabled(true);
                    categoryButtonLife.setEnabled(false);
                    categoryButtonFun.setEnabled(true);
                    categoryButtonEtc.setEnabled(true);
                    addStamps();
                }
            }
        });

        categoryButtonFun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!selectedCategory.equals(Utilities.categoryNames[4])){
                    selectedCategory=Utilities.categoryNames[4];
                    categoryButtonRecent.setEnabled(true);
                    categoryButtonFoods.setEnabled(true);
                    categoryButtonFeeling.setEnabled(true);
                    categoryButtonSports.setEnabled(true);
                    categoryButtonLife.setEnabled(true);
                    categoryButtonFun.setEnabled(false);
                    categoryButtonEtc.setEnabled(true);
                    addStamps();
                }
            }
        });

        categoryButtonEtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!selectedCategory.equals(Utilities.categoryNames[5])){
                    selectedCategory=Utilities.categoryNames[5];
                    categoryButtonRecent.setEnabled(true);
                    categoryButtonFoods.setEnabled(true);
                    categoryButtonFeeling.setEnabled(true);
                    categoryButtonSports.setEnabled(true);
                    categoryButtonLife.setEnabled(true);
                    categoryButtonFun.setEnabled(true);
                    categoryButtonEtc.setEnabled(false);
                    addStamps();
                }
            }
        });

        return dialog;
    }

    /**
     * Each cast assumes the layout declares that id with this widget type; a different type would
     * throw ClassCastException.
     */
    private void findViews(View v){
        categoryButtonRecent=(ImageButton)v.findViewById(R.id.categoryButtonRecent);
        categoryButtonFoods=(ImageButton)v.findViewById(R.id.categoryButtonFoods);
        categoryButtonFeeling=(ImageButton)v.findViewById(R.id.categoryButtonFeeling);
        categoryButtonSports=(ImageButton)v.findViewById(R.id.categoryButtonSports);
        categoryButtonLife=(ImageButton)v.findViewById(R.id.categoryButtonLife);
        categoryButtonFun=(ImageButton)v.findViewById(R.id.categoryButtonFun);
        categoryButtonEtc=(ImageButton)v.findViewById(R.id.categoryButtonEtc);
        tableLayoutStamps=(TableLayout)v.findViewById(R.id.tableLayoutStamps);
    }

    /**
     * Rebuilds the whole grid for the current category. nowItemNo counts only the items actually
     * placed, so a skipped image leaves no gap, and addItemToTable uses that count to decide when
     * to start a new row.
     */
    private void addStamps(){
        // Root folder for user-made stamps. Paths stored for these stamps are relative to it.
        String stampDir= Environment.getExternalStorageDirectory()
                .getPath() +File.separator +"HealthReport";
        int nowItemNo=0;
        // Clearing here keeps a category switch from appending to the old grid. It also guarantees
        // that item 0 starts a fresh first row.
        tableLayoutStamps.removeAllViews();

        // In the recent view, cell 0 is always the empty stamp, tagged with the path "". Choosing
        // it stores "" in the slot and clears the image on the record screen.
        if(Utilities.isNULL(selectedCategory)){
            // 最近使用したスタンプのカテゴリを選択したときは最初に「空」を入れる
            InputStream is=null;
            try {
                is = getActivity().getApplicationContext().getResources().getAssets().open("preset/stampempty.png");
            } catch (IOException e) {
                //ここでエラー
            }
            Bitmap image = BitmapFactory.decodeStream(is);
            try {
                if(is!=null) is.close();
            } catch (IOException e) {
            }
            Drawable d = new BitmapDrawable(getResources(), image);
            addItemToTable(d, nowItemNo,timeNumber,"");
            nowItemNo++;

            // Entries containing "preset" are asset paths such as "preset/<category>/a.png". All
            // other entries have the form "<category>/a.png" and are resolved under stampDir.
            String stampSet=basePref.getString("recentstamps", "");
            if(!Utilities.isNULL(stampSet)){
                String stampList[]=stampSet.split(",");
                for(int i=0;i<stampList.length;i++){
                    if(!Utilities.isNULL(stampList[i])){
                        //スタンプの表示処理（カテゴリのアセット取り出し）
                        if(stampList[i].contains("preset")){
                            // 既存スタンプのとき
                            InputStream stream=null;
                            try {
                                stream = getActivity().getApplicationContext().getResources().getAssets().open(stampList[i]);
                            } catch (IOException e) {
                                //ここでエラー
                                continue;
                            }
                            Bitmap image2 = BitmapFactory.decodeStream(stream);
                            try {
                                stream.close();
                            } catch (IOException e) {
                            }
                            d = new BitmapDrawable(getResources(), image2);
                        }else{
                            // 独自スタンプのとき
                            d = Drawable.createFromPath(stampDir +File.separator +stampList[i]);
                        }
                        addItemToTable(d, nowItemNo,timeNumber,stampList[i]);
                        nowItemNo++;
                    }
                }
            }
        }else{
            //プリセットスタンプのアセット取り出し
            AssetManager asset=getActivity().getApplicationContext().getResources().getAssets();
            String[] list = null;
            try {
                // Lists the asset folder "preset/<category>". If this throws, the method returns
                // before the external-storage stamps below are read.
                list=asset.list("preset" +File.separator +selectedCategory);
            } catch (IOException e) {
                //ここでエラー
                return;
            }
            if(list==null){
                return;
            }else{
                for(String path:list){
                    if(!Utilities.isNULL(path)){
                        InputStream stream=null;
                        try {
                            stream = getActivity().getApplicationContext().getResources().getAssets().open("preset" +File.separator +selectedCategory +File.separator +path);
                        } catch (IOException e) {
                            //ここでエラー
                            continue;
                        }
                        Bitmap image = BitmapFactory.decodeStream(stream);
                        try {
                            stream.close();
                        } catch (IOException e) {
                        }
                        Drawable d = new BitmapDrawable(getResources(), image);
                        // The tag keeps the full asset path, including "preset". That word is how
                        // the recent branch later tells preset stamps from user-made ones.
                        addItemToTable(d,nowItemNo,timeNumber, "preset" +File.separator +selectedCategory +File.separator +path);
                        nowItemNo++;
                    }
                }
            }

            //独自スタンプのディレクトリ取り出し
            File categoryDir=new File(stampDir +File.separator +selectedCategory);
            // listFiles returns null when the folder is missing or is not a directory. In that
            // case no user-made stamps are added.
            File[] files=categoryDir.listFiles();

            if(files!=null){
                for(File file:files){
                    if(file.exists()){
                        if(!file.isDirectory()){
                            Drawable d = Drawable.createFromPath(file.getPath());
                            // The tag joins the category with the file name, including its leading
                            // separator. For example, "<category>" and "/a.png" give
                            // "<category>/a.png", which the recent branch later resolves against
                            // stampDir.
                            addItemToTable(d, nowItemNo,timeNumber, selectedCategory +file.getPath().substring(file.getPath().lastIndexOf(File.separator)));
                            nowItemNo++;
                        }
                    }
                }
            }
        }


    }


    /**
     * Builds one 100 by 100 pixel cell with 10 pixel margins. It stores the stamp path in the view
     * tag so the click listener can read it back, then places the cell in the grid.
     */
    private void addItemToTable(Drawable stamp,int itemNo,int tNumber,String path){
        // Copied into a final local so the anonymous listener below can capture the slot number.
        final int number=tNumber;
        TableRow nowRow;
        ImageView stampView=new ImageView(getActivity());
        stampView.setImageDrawable(stamp);
        TableRow.LayoutParams lp = new TableRow.LayoutParams(100, 100);
        lp.setMargins(10, 10, 10, 10);
        stampView.setLayoutParams(lp);
        stampView.setTag(path);

        stampView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iv=(ImageView)v;
                Drawable d=iv.getDrawable();
                String path=(String)iv.getTag();

                // 選択したスタンプを体重データに上書き保存する
                MainActivity.nowWeightData.sStamp[number]=path;
                WeightData.writeOneData(getActivity().getApplicationContext(), MainActivity.nowWeightData);

                // 最近使用したスタンプに保存する（最大20件）
                String stampSet=basePref.getString("recentstamps", "");
                if(Utilities.isNULL(stampSet)){
                    stampSet=path;
                }else{
                    if(!Utilities.isNULL(path) && !("," +stampSet +",").contains("," +path +",")){
                        stampSet=path +"," +stampSet;
                    }
                    String stampList[]=stampSet.split(",");
                    if(stampList.length>20){
                        stampSet=stampSet.substring(0,stampSet.lastIndexOf(","));
                    }
                }
                SharedPreferences.Editor editor = basePref.edit();
                editor.putString("recentstamps",stampSet);
                // commit writes the preference synchronously before the view update continues.
                editor.commit();

                // メイン画面に表示を反映
                if(Utilities.isNULL(path)){
                    d=null;
                }
                // With no drawable, the slot gets the edit-box background so it still looks like
                // an input. When a stamp is shown, the background becomes transparent.
                switch(number){
                    case 0:
                        RecordFragment2.imageViewStampMorning.setImageDrawable(d);
                        if(d==null){
                            RecordFragment2.imageViewStampMorning.setBackgroundResource(R.drawable.bg_editlikebox);
                        }else{
                            RecordFragment2.imageViewStampMorning.setBackgroundColor(Color.TRANSPARENT);
                        }
                        break;
                    case 1:
                        RecordFragment2.imageViewStampLunch.setImageDrawable(d);
                        if(d==null){
                            RecordFragment2.imageViewStampLunch.setBackgroundResource(R.drawable.bg_editlikebox);
                        }else{
                            RecordFragment2.imageViewStampLunch.setBackgroundColor(Color.TRANSPARENT);
                        }
                        break;
                    case 2:
                        RecordFragment2.imageViewStampNight.setImageDrawable(d);
                        if(d==null){
                            RecordFragment2.imageViewStampNight.setBackgroundResource(R.drawable.bg_editlikebox);
                        }else{
                            RecordFragment2.imageViewStampNight.setBackgroundColor(Color.TRANSPARENT);
                        }
                        break;
                    case 3:
                        RecordFragment2.imageViewStampSnack.setImageDrawable(d);
                        if(d==null){
                            RecordFragment2.imageViewStampSnack.setBackgroundResource(R.drawable.bg_editlikebox);
                        }else{
                            RecordFragment2.imageViewStampSnack.setBackgroundColor(Color.TRANSPARENT);
                        }
                        break;
                    default:
                        RecordFragment2.imageViewStampMorning.setImageDrawable(d);
                        if(d==null){
                            RecordFragment2.imageViewStampMorning.setBackgroundResource(R.drawable.bg_editlikebox);
                        }else{
                            RecordFragment2.imageViewStampMorning.setBackgroundColor(Color.TRANSPARENT);
                        }
                        break;
                }
                // The dialog closes right after any selection, so only one stamp is applied per
                // opening.
                dismiss();
            }
        });

        // Every fourth item starts a new row: items 0 to 3 fill row one, and item 4 opens row two.
        // Other items go into the last row, which depends on the table having been cleared and
        // numbering starting at 0; otherwise getChildAt(cnt-1) would get no row.
        if(itemNo%4==0){
            nowRow=new TableRow(getActivity());
            tableLayoutStamps.addView(nowRow,new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
        }else{
            int cnt=tableLayoutStamps.getChildCount();
            nowRow=(TableRow)tableLayoutStamps.getChildAt(cnt-1);
        }
        nowRow.addView(stampView);
    }
}
