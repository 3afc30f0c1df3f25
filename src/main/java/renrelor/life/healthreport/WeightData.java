/*
 * Keeps one day's health record as public fields and moves it between those fields and the weight
 * table behind WeightContent.CONTENT_URI_WEIGHT, which holds one row per day keyed by the integer
 * column yyyymmdd. Per-slot readings are stored as comma-joined strings, built by
 * getStringFromIntArray and getStringFromIntArrayEx and parsed back by getArrayFromStr and
 * getArrayFromStrEx. BMI, fat weight and walking distance are not stored; they are recomputed on
 * each read. The personal profile lives in the same table under the key PEOPLEKEY and reuses day
 * fields, so writeOnePplData and readOnePeopleData must keep one field mapping, and several
 * day-level queries filter that key out. Chart helpers read a date range day by day and average
 * groups of days into points, while CSV export and import use the same 47 fixed columns followed
 * by four columns per exercise.
 */
package renrelor.life.healthreport;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Every field is public and the static methods below take the instance to fill or write, so an
 * instance is a plain record with no checks of its own. Its arrays are allocated at construction
 * with fixed lengths that the string and CSV code index directly.
 */
public class WeightData {

	private static final int PERIOD = 28;	//	周期が推定できない時の既定日数
	/**
	 * Row key of the profile record. writeOnePplData and readOnePeopleData use it as sYYYYMMDD and
	 * deleteOnePplSettingsDB deletes only it. checkDataExistAll, deleteAllWeightDB,
	 * getOldestYYYYMMDD and the full CSV export exclude it, because its columns hold profile
	 * values that would otherwise look like a day's readings.
	 */
	private static final int PEOPLEKEY = 11111111;
	
	//	体重設定データ
	public int sYYYYMMDD;
	/**
	 * Four reading slots per day, sized by MAX_AMPM_W; fat, pressure, pulse, after-meal and urine
	 * sugar, pictures, memos and stamps use the same count. CSV export and import carry only slots
	 * 0 and 2 of weight, fat, pressure and pulse, and an import zeroes slots 1 and 3.
	 */
	public int[] sWeight100 = new int[MAX_AMPM_W];	//	kgの100倍
	public int[] sFat100 = new int[MAX_AMPM_W];

	public int[] sBPH = new int[MAX_AMPM_W]; //最高血圧
	public int[] sBPL = new int[MAX_AMPM_W]; //最低血圧
	public int[] sPulse = new int[MAX_AMPM_W]; //脈

	/**
	 * The array fields above may use these constants before their declaration because both are
	 * compile-time constants. Both lengths are also built into the CSV layout: six before-meal
	 * columns, and four after-meal and four urine columns.
	 */
	private static final int MAX_AMPM_W = 4; // 1日の記録回数
	private static final int MAX_AMPM_BS = 6;// 食前血糖値の1日の記録回数
	
	/**
	 * Sugar values are kept multiplied by 100. CSV export writes value / 100 with integer division
	 * and import multiplies by 100, so 12345 is exported as 123 and comes back as 12300.
	 */
	public int[] sBEFORESugar = new int[MAX_AMPM_BS];//食前
	public int[] sAFTERSugar = new int[MAX_AMPM_W];//食後
	/**
	 * Holds a mark level. CSV import maps +++ to 5, ++ to 4, + to 3, +- to 2, - to 1 and anything
	 * else to 0.
	 */
	public int[] sURINESugar = new int[MAX_AMPM_W];//尿糖

	/**
	 * In the profile row this field holds the height.
	 */
	public int sWaist100;	//	ウエストをセンチの100倍
	public int sSake100;	//	酒を杯の数の100倍
	public int sTabaco;	//	本数
	public int sTemp100;	//	体温

	/**
	 * Pictures, memos and stamps are stored as four separate columns each (pic1 to pic4 and so
	 * on), not as joined strings.
	 */
	public String[] sPic = new String[MAX_AMPM_W];
	public String[] sMemo = new String[MAX_AMPM_W];
	public String[] sStamp = new String[MAX_AMPM_W];	//	スタンプ

	/**
	 * Stored in the ex column. CSV export writes it as exsum, and the profile row reuses it for
	 * age.
	 */
	public int sEx100;
	/**
	 * The profile row reuses this field for step length. readOneData turns a day's steps into
	 * sDistance100 using the profile step length held in MainActivity.nowPplData.
	 */
	public int sWalkSteps;	//	歩数
	public int sDistance100;	//	歩数から換算した距離
	/**
	 * One row of three ints per exercise, paired by index with sExesName. Both are stored together
	 * in the exes column as the name followed by the three numbers, and clearWeightData resets
	 * both.
	 */
	public int[][] sExes100 = new int[Utilities.MAX_EXES_SIZE][3];
	public String[] sExesName = new String[Utilities.MAX_EXES_SIZE];	//	運動名

	/**
	 * Derived on read from fat percentage and weight. writeOneData stores neither this nor sBmi100
	 * nor sDistance100, so a value set here before a write is not kept.
	 */
	public int sFatW100;	//	体脂肪量
	public int sBmi100;
	
	public boolean sBowel;	//	便通あり
	/**
	 * In the profile row this flag holds the sex, with true meaning female.
	 */
	public boolean sPeriod;	//	女性周期

	/**
	 * Saves writeData as the row for its sYYYYMMDD. An update with that key is tried first, and an
	 * insert follows when it changes no row, so one call both creates and overwrites a day. Every
	 * listed column is written, so fields left at zero or empty replace stored values. Any
	 * exception from the resolver is caught and reported as false.
	 */
	public static boolean writeOneData(Context appCont, WeightData writeData){

		boolean isSuccess = false;
		ContentResolver cr = appCont.getContentResolver();
		Uri uri = WeightContent.CONTENT_URI_WEIGHT;
		String where;
		ContentValues values = new ContentValues();
		values.put("yyyymmdd", writeData.sYYYYMMDD);

		values.put("weight", getStringFromIntArray(writeData.sWeight100));// 体重
		values.put("fat", getStringFromIntArray(writeData.sFat100));// 体脂肪率

		values.put("bphigh", getStringFromIntArray(writeData.sBPH)); //最高血圧
		values.put("bplow", getStringFromIntArray(writeData.sBPL)); //最低血圧
		values.put("pulse", getStringFromIntArray(writeData.sPulse)); //脈

		values.put("beforesugar", getStringFromIntArray(writeData.sBEFORESugar));
		values.put("aftersugar", getStringFromIntArray(writeData.sAFTERSugar));
		values.put("urinesugar", getStringFromIntArray(writeData.sURINESugar));

		// Each of the four memo, picture and stamp slots is written as an empty string when
		// Utilities.isNULL reports it empty, otherwise as is. Columns memo1 to memo4 and the like
		// map to slots 0 to 3.
		if (Utilities.isNULL(writeData.sMemo[0])){
			values.put("memo1","");
		}else{
			values.put("memo1",writeData.sMemo[0]);
		}
		if (Utilities.isNULL(writeData.sMemo[1])){
			values.put("memo2","");
		}else{
			values.put("memo2",writeData.sMemo[1]);}
		if (Utilities.isNULL(writeData.sMemo[2])){
			values.put("memo3","");
		}else{
			values.put("memo3",writeData.sMemo[2]);}
		if (Utilities.isNULL(writeData.sMemo[3])){
			values.put("memo4","");
		}else{
			values.put("memo4",writeData.sMemo[3]);}


		if (Utilities.isNULL(writeData.sPic[0])){
			values.put("pic1","");
		}else{
			values.put("pic1",writeData.sPic[0]);}
		if (Utilities.isNULL(writeData.sPic[1])){
			values.put("pic2","");
		}else{
			values.put("pic2",writeData.sPic[1]);}
		if (Utilities.isNULL(writeData.sPic[2])){
			values.put("pic3","");
		}else{
			values.put("pic3",writeData.sPic[2]);}
		if (Utilities.isNULL(writeData.sPic[3])){
			values.put("pic4","");
		}else{
			values.put("pic4",writeData.sPic[3]);}


		if(Utilities.isNULL(writeData.sStamp[0])){
			values.put("stamp1","");
		}else{
			values.put("stamp1",writeData.sStamp[0]);}
		if (Utilities.isNULL(writeData.sStamp[1])){
			values.put("stamp2","");
		}else{
			values.put("stamp2",writeData.sStamp[1]);}
		if (Utilities.isNULL(writeData.sStamp[2])){
			values.put("stamp3","");
		}else{
			values.put("stamp3",writeData.sStamp[2]);}
		if (Utilities.isNULL(writeData.sStamp[3])){
			values.put("stamp4","");
		}else{
			values.put("stamp4",writeData.sStamp[3]);}


		values.put("step", writeData.sWalkSteps);//歩数
		values.put("ex", writeData.sEx100);//運動
		values.put("waist", writeData.sWaist100);//ヘソまわり
		values.put("bodytemp", writeData.sTemp100);//体温
		values.put("tabaco", writeData.sTabaco);//タバコ
		values.put("sake", writeData.sSake100);//お酒

		// Booleans go in as Boolean values. Readers fetch them with getInt and treat any non-zero
		// value as true.
		values.put("period", writeData.sPeriod);	//	女性周期
		values.put("bowel", writeData.sBowel);	//	便通

		// As a side effect, the conversion replaces exercise names that Utilities.isNULL rejects
		// with empty strings in writeData.sExesName itself.
		values.put("exes", getStringFromIntArrayEx(writeData.sExes100, writeData.sExesName));
		
		where = "yyyymmdd = " + writeData.sYYYYMMDD;
		try {
			int colNum = 0;
			// An update with no matching row returns 0, which is the signal to insert. When the
			// row exists the insert is skipped, so this method does not add a second row for a
			// day.
			colNum = cr.update(uri, values, where, null);
			if (colNum == 0) {
				cr.insert(uri, values);
			}
			isSuccess = true;
		} catch (Exception e) {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Stores the profile as a pseudo day under PEOPLEKEY by copying profile fields into unrelated
	 * day fields. Height goes into waist, sex into period, step length into steps, the ID into
	 * memo slot 3 and the three addresses into slots 0 to 2. Start and target weight go into
	 * tabaco and sake, start and target dates into after-meal sugar slots 0 and 1, and age into
	 * ex. readOnePeopleData reverses exactly this mapping, so both must change together.
	 */
	public static boolean writeOnePplData(Context appCont,
			PeopleData tmpPpl) {
		WeightData tmpW = new WeightData();
		tmpW.sYYYYMMDD = PEOPLEKEY;
		
		tmpW.sWaist100 = tmpPpl.sStartH100;//	身長
		tmpW.sPeriod = tmpPpl.sIsFemale;//	性別
		tmpW.sWalkSteps = tmpPpl.sStepL100;//	歩幅

		tmpW.sMemo[3] = tmpPpl.sID;//	ID
		tmpW.sMemo[0] = tmpPpl.sAddress1;//	住所１
		tmpW.sMemo[1] = tmpPpl.sAddress2;//	住所２
		tmpW.sMemo[2] = tmpPpl.sPrevAddress;//	住所３

		tmpW.sTabaco = tmpPpl.sStartW100;//	開始体重
		tmpW.sSake100 = tmpPpl.sTargetW100;//	目標体重
		tmpW.sAFTERSugar[0] = tmpPpl.sStartDate;	//	開始日付
		tmpW.sAFTERSugar[1] = tmpPpl.sTargetDate;//	目標日付
		tmpW.sEx100 = tmpPpl.sAge;//	年齢
		
		return writeOneData(appCont, tmpW);

	}
	
	//	読み込んだ体重デ−タから周期と次回予定日を推測
	protected static int getPeriodSpanAndNextDate(Context appCont, int[] retYMDD){

		// Estimates the average cycle length from period-flagged days of the last 365 days, writes
		// the predicted next start into retYMDD through Utilities.getEachYMD and returns the span
		// in days. Rows are read newest first. Consecutive flagged days form one run, and the
		// distance between the first days of two neighbouring runs is one span. The scan stops
		// once totalCount passes MAXCOUNT, and the pending span is still added afterwards, so at
		// most 14 spans are averaged.
		final int MAXCOUNT = 12;//一年

		int retPSpan = 0, yyyymmddStart = 0,
				yyyymmddEnd = 0, eachSpan = 0, totalSpan = 0;
		int totalCount = 0;
		int lastYMD;

		// Only rows from a year back onward are read. This bound also leaves out the profile row,
		// whose key PEOPLEKEY is far below any such date and whose period column holds the sex
		// flag.
		int limitDate = Utilities.offsetDateYMD(Utilities.getTodayYYYYMMDD(), -365);
		lastYMD = 0;
		
		ContentResolver cr = appCont.getContentResolver();
		Uri uri = WeightContent.CONTENT_URI_WEIGHT;

		String where = "yyyymmdd >= " + limitDate;
		String order = "yyyymmdd desc";
		String[] columns = { "yyyymmdd", "period"};
		
		try {
			Cursor c = cr.query(uri, columns, where, null, order);
			
			// An empty cursor goes to the else branch, and the method returns 0 with retYMDD
			// untouched.
			if (c.getCount() != 0) {
				c.moveToFirst();
				do {
					//	生理か否か取得する
					int tmpPeriodFlg = c.getInt(c.getColumnIndex("period"));
					// Only flagged days matter and unflagged rows in between are passed over, so
					// each adjacency test compares against the last flagged day seen, not the
					// previous row.
					if (tmpPeriodFlg == 1){
						int tmpYYYYMMDD = c.getInt(c.getColumnIndex("yyyymmdd"));

						// The first flagged row is the newest. yyyymmddEnd and lastYMD both start
						// there and both walk back while earlier days stay adjacent, so once the
						// newest run ends, lastYMD holds its first day, the latest period start.
						if (yyyymmddEnd == 0){
							//	直近の周期の日付
							yyyymmddEnd = tmpYYYYMMDD;
							if (lastYMD == 0){
								lastYMD = tmpYYYYMMDD;//	最後の周期開始日
							}
						}else if (Utilities.getNumberOfDays(tmpYYYYMMDD,yyyymmddEnd) == 2){
							//	前日と連続している場合は同じ周期
							yyyymmddEnd = tmpYYYYMMDD;
							// getNumberOfDays counts both ends, so a result of 2 means the two
							// days are next to each other. lastYMD follows only while it is still
							// inside the newest run.
							if (Utilities.getNumberOfDays(tmpYYYYMMDD,lastYMD) == 2){
								lastYMD = tmpYYYYMMDD;
							}
						}else {
							// A flagged day not adjacent to the current run begins an older run,
							// whose first day is found by walking yyyymmddStart back. eachSpan is
							// the gap from that first day to the first day of the newer run held
							// in yyyymmddEnd. Example: runs starting 28 days apart make
							// getNumberOfDays return 29, so eachSpan is 28.
							if (yyyymmddStart == 0){
								//	一つ前の周期
								yyyymmddStart = tmpYYYYMMDD;
								//	周期の日数を求める
								eachSpan = Utilities.getNumberOfDays(yyyymmddStart, yyyymmddEnd) - 1;
							}else{
								if (Utilities.getNumberOfDays(tmpYYYYMMDD,yyyymmddStart) ==2){
									//	前日と連続している場合は同じ周期
									yyyymmddStart = tmpYYYYMMDD;
									//	周期の日数を求める
									eachSpan = Utilities.getNumberOfDays(yyyymmddStart, yyyymmddEnd) - 1;
								}else{
									//	過去分を加える
									totalSpan += eachSpan;	//	すでに1を引いているので足すだけでOK
									// A further run begins. The finished span is banked, the older
									// run becomes the newer one, and the new run's first day is
									// tracked from here. After spans of 28 and 30 are banked,
									// totalSpan is 58 and totalCount is 2.
									totalCount++;
									//	直前の周期を一つ前にコピー
									yyyymmddEnd = yyyymmddStart;
									yyyymmddStart = tmpYYYYMMDD;
									eachSpan = Utilities.getNumberOfDays(yyyymmddStart, yyyymmddEnd) - 1;
									if (totalCount > MAXCOUNT){
										break;
									}
								}
							}
						}
					}
				} while (c.moveToNext());
				c.close();

				// The span of the last pair examined is still pending here. Adding it lets a
				// history of only two runs count as one span. Example: 28 and 30 banked plus a
				// pending 29 give 87 / 3 = 29.
				if (eachSpan != 0){
					totalSpan += eachSpan;
					totalCount++;
				}
				//	平均周期が出せない時
				if (totalCount == 0 || totalSpan == 0){
					// With only one run, or with spans summing to zero, the default PERIOD of 28
					// days is counted from the latest start. With no flagged day at all, 0 is
					// returned and retYMDD is left as passed in.
					if(lastYMD != 0){
						retPSpan = PERIOD;
						Utilities.getEachYMD(Utilities.offsetDateYMD(lastYMD,retPSpan), retYMDD);

					} else {
						//	生理の日付が記録されていない
						return 0;
					}
				} else{
					// Integer division truncates, so spans of 28 and 31 give 59 / 2 = 29. The
					// prediction is the latest start plus this mean.
					retPSpan = totalSpan/totalCount;	//	平均周期
					Utilities.getEachYMD(Utilities.offsetDateYMD(lastYMD,retPSpan), retYMDD);
				}
			}else{
				if (c != null) {
					c.close();
				}
			}
		} catch (Exception e) {
			//	読み込む環境が無い
		}
		// An exception, such as a null cursor, leaves retPSpan as it was, which is 0 unless a
		// result had already been computed.
		return retPSpan;
	}
	//	指定日の体重デ−タを読み込む
	public static boolean readOneData(Context appCont, int yyyymmdd, WeightData retWData){
		
		// Reads one day into retWData. It is cleared first, so a missing day yields zeros and ""
		// with only the date set. Returns true only when a row exists. BMI, fat weight and
		// distance are derived from MainActivity's unit flags and nowPplData. An exception here or
		// during parsing lands in the catch, which closes the cursor and returns false, keeping
		// the fields already read.
		boolean isSuccess = false;
		ContentResolver cr = appCont.getContentResolver();
		Uri uri = WeightContent.CONTENT_URI_WEIGHT;
		String where;
		
		clearWeightData(retWData);//	リターン用

		where = "yyyymmdd = " + yyyymmdd;
		//	対象の体重デ−タを読み込む
		Cursor c = null;

		try {
			// The column list is only the query projection. Every value below is fetched by name
			// through getColumnIndex, so the index notes beside each name are not relied on.
			c = cr.query(uri, new String[] {
					"yyyymmdd",//0
					"weight",//1
					"fat",//2
					"bphigh", //3 最高血圧
					"bplow", //4 最低血圧
					"pulse", //5 脈
					"beforesugar",//6
					"aftersugar",//7
					"urinesugar",//8

					"pic1",//9
					"pic2",//10
					"pic3",//11
					"pic4",//12

					"memo1",//13
					"memo2",//14
					"memo3",//15
					"memo4",//16

					"stamp1",//17
					"stamp2",//18
					"stamp3",//19
					"stamp4",//20

					"step",//21
					"ex",//22
					"exes",//23
					
					"waist",//24
					"bodytemp",//25
					"tabaco",//26
					"sake",//27

					"period",//28
					"bowel"//29
					}, 
					
					where, null, null);

			if (c.moveToFirst() && c.getCount() != 0) {
				retWData.sYYYYMMDD = c.getInt(c.getColumnIndex("yyyymmdd"));
				
				// getArrayFromStr throws on a token that is not an integer or on more tokens than
				// slots, and either exception lands in the catch below.
				getArrayFromStr(retWData.sWeight100,c.getString(c.getColumnIndex("weight")));
				getArrayFromStr(retWData.sFat100,c.getString(c.getColumnIndex("fat")));
				
				getArrayFromStr(retWData.sBPH,c.getString(c.getColumnIndex("bphigh")));//最高血圧
				getArrayFromStr(retWData.sBPL, c.getString(c.getColumnIndex("bplow")));//最低血圧
				getArrayFromStr(retWData.sPulse, c.getString(c.getColumnIndex("pulse")));//脈


				getArrayFromStr(retWData.sBEFORESugar,c.getString(c.getColumnIndex("beforesugar")));
				getArrayFromStr(retWData.sAFTERSugar,c.getString(c.getColumnIndex("aftersugar")));
				getArrayFromStr(retWData.sURINESugar,c.getString(c.getColumnIndex("urinesugar")));

				retWData.sPic[0] = c.getString(c.getColumnIndex("pic1"));
				retWData.sPic[1] = c.getString(c.getColumnIndex("pic2"));
				retWData.sPic[2] = c.getString(c.getColumnIndex("pic3"));
				retWData.sPic[3] = c.getString(c.getColumnIndex("pic4"));
				retWData.sMemo[0] = c.getString(c.getColumnIndex("memo1"));
				retWData.sMemo[1] = c.getString(c.getColumnIndex("memo2"));
				retWData.sMemo[2] = c.getString(c.getColumnIndex("memo3"));
				retWData.sMemo[3] = c.getString(c.getColumnIndex("memo4"));
				
				retWData.sStamp[0] = c.getString(c.getColumnIndex("stamp1"));
				retWData.sStamp[1] = c.getString(c.getColumnIndex("stamp2"));
				retWData.sStamp[2] = c.getString(c.getColumnIndex("stamp3"));
				retWData.sStamp[3] = c.getString(c.getColumnIndex("stamp4"));


				retWData.sWalkSteps = c.getInt(c.getColumnIndex("step"));//歩数
				retWData.sEx100 = c.getInt(c.getColumnIndex("ex"));// 運動
				retWData.sWaist100 = c.getInt(c.getColumnIndex("waist"));//= 腹回り
				retWData.sTemp100 = c.getInt(c.getColumnIndex("bodytemp"));//= 体温
				retWData.sTabaco = c.getInt(c.getColumnIndex("tabaco"));// = タバコ
				retWData.sSake100 = c.getInt(c.getColumnIndex("sake"));//= 酒

				getArrayFromStrEx(retWData.sExes100, retWData.sExesName, c.getString(c.getColumnIndex("exes")));// 運動

				// Any non-zero stored value counts as true, matching how writeOneData's Boolean
				// values are read back.
				int x = c.getInt(c.getColumnIndex("period"));//= 生理チェック
				if (x == 0) {
					retWData.sPeriod = false;
				} else {
					retWData.sPeriod = true;
				}

				if (c.getInt(c.getColumnIndex("bowel")) == 0) {
					retWData.sBowel = false;
				} else {
					retWData.sBowel = true;
				}

				//	BMIを求める
				retWData.sBmi100 = Utilities.weightToBmi(retWData.sWeight100, MainActivity.isUnitCm, MainActivity.isUnitKg);
				
				//	体脂肪量を求める
				retWData.sFatW100 = Utilities.fatToFatW(retWData.sFat100, retWData.sWeight100);

				// Distance uses the step length from MainActivity.nowPplData. If that is null, the
				// resulting exception sends the read to the catch and it returns false.
				retWData.sDistance100 = Utilities.getWalkDistance(retWData.sWalkSteps, MainActivity.nowPplData.sStepL100, MainActivity.isUnitCm);


				c.close();
				isSuccess = true;
			} else {
				// The date is still set on a missing day, so callers such as getDBArray can give
				// each averaged point a date.
				retWData.sYYYYMMDD = yyyymmdd;//=データ無しだが、日付をセットしておく
				c.close();
				isSuccess = false;
			}
		} catch (Exception e) {
			if (c != null) {
				c.close();
			}
			retWData.sYYYYMMDD = yyyymmdd;//=データ無しだが、日付をセットしておく
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	/**
	 * Fills retPData from the profile row. When that row cannot be read, the defaults (zero
	 * values, empty strings, female) are written back with writeOnePplData, so the row exists from
	 * then on. The result is always true, and the BMI and distance that readOneData derives for
	 * this pseudo day are ignored.
	 */
	public static boolean readOnePeopleData(Context appCont, PeopleData retPData){
		
		WeightData wData = new WeightData();

		clearPeopleData(retPData);
		if (readOneData(appCont, PEOPLEKEY, wData) == false) {

			retPData.sStartH100 = 0;
			retPData.sIsFemale = true;
			retPData.sAddress1 = "";
			retPData.sAddress2 = "";
			retPData.sPrevAddress = "";
			retPData.sID = "";

			retPData.sStepL100 = 0;
			retPData.sStartW100 = 0;
			retPData.sTargetW100 = 0;
			retPData.sStartDate = 0;
			retPData.sTargetDate = 0;
			retPData.sAge = 0;
			writeOnePplData(appCont, retPData);
		} else{

			retPData.sStartH100= wData.sWaist100;	//	身長
			retPData.sIsFemale = wData.sPeriod;	//	性別
			retPData.sStepL100= wData.sWalkSteps;	//	歩幅
			
			retPData.sID= wData.sMemo[3];	//	ID
			retPData.sAddress1= wData.sMemo[0];	//	住所１
			retPData.sAddress2= wData.sMemo[1];	//	住所２
			retPData.sPrevAddress= wData.sMemo[2];	//	住所３
			
			retPData.sStartW100= wData.sTabaco;	//	開始体重
			retPData.sTargetW100= wData.sSake100;	//	目標体重
			
			retPData.sStartDate= wData.sAFTERSugar[0];	//	開始日
			retPData.sTargetDate = wData.sAFTERSugar[1];//	目標日
			retPData.sAge= wData.sEx100;	//	年齢
		}
		return true;
	}

	/**
	 * Fills retWData with the latest value of each field found on up to three days before
	 * yyyymmdd, not counting yyyymmdd itself. Days are read newest first, and a field is no longer
	 * overwritten once a day supplies a non-empty value for it. Pictures, memos, stamps, exercises
	 * and the two flags are not read and stay cleared. The result is false only when an exception
	 * occurs, so finding nothing still returns true.
	 */
	public static boolean readOneDataPrev(Context appCont, int yyyymmdd, WeightData retWData){

		boolean retOK = false;
		ContentResolver cr = appCont.getContentResolver();
		Uri uri = WeightContent.CONTENT_URI_WEIGHT;
		String where;

		int arg = 0;
		int[] retYMD = new int[3];

		// One flag per field: 0 to 11 and 14 to 15 for stored values, 12 for BMI, 13 for fat
		// weight and 16 for distance. Each derived flag is set together with the field it comes
		// from.
		boolean[] isFinds = new boolean[17];	//	取れるだけとる

		for (arg = 0; arg < 17; arg++)
		{
			isFinds[arg] = false;
		}

		clearWeightData(retWData);//	リターン用
		
		Calendar cCal = Calendar.getInstance();

		//	指定日の前日へ

		Utilities.getEachYMD(yyyymmdd, retYMD);
		// The month from getEachYMD is passed straight into Calendar.MONTH, and Calendar's month
		// goes straight back to getYyyymmdd. Stepping a day therefore relies on both helpers using
		// Calendar's month numbering.
		cCal.set(Calendar.YEAR, retYMD[0]);
		cCal.set(Calendar.MONTH, retYMD[1]);
		cCal.set(Calendar.DAY_OF_MONTH, retYMD[2]);

		cCal.add(Calendar.DAY_OF_MONTH, -1);
		//	対象日
		retYMD[0] = cCal.get(Calendar.YEAR);
		retYMD[1] = cCal.get(Calendar.MONTH);
		retYMD[2] = cCal.get(Calendar.DAY_OF_MONTH);
		yyyymmdd = Utilities.getYyyymmdd(retYMD[0], retYMD[1], retYMD[2]);
		where = "yyyymmdd = " + yyyymmdd;
		Cursor c = null;

		try {
			// At most three earlier days are tried, whether or not they have rows. sYYYYMMDD ends
			// as the last day read that had a row.
			for (arg = 0; arg < 3; arg++) {
				//	対象の体重デ−タを読み込む
				c = cr
						.query(uri,
								new String[] {
										"yyyymmdd",//0
										"weight",//1
										"fat",//2
										"bphigh", //3 最高血圧
										"bplow", //4 最低血圧
										"pulse", //5 脈
										"beforesugar",//6
										"aftersugar",//7
										"urinesugar",//8
										"step",//9
										"ex",//10
										"waist",//11
										"bodytemp",//=12 体温
										"tabaco",//= 13 タバコ
										"sake"//= 14 酒
								}, where, null, null);


				if (c.moveToFirst() && c.getCount() != 0) {
					
					retWData.sYYYYMMDD = c.getInt(c.getColumnIndex("yyyymmdd"));
					
					// Each field still unfound is copied from this day before the checks below. A
					// day with an empty value therefore only rewrites the cleared zeros, and an
					// older day can still fill that field.
					if (isFinds[0] == false) {
						getArrayFromStr(retWData.sWeight100, c.getString(c.getColumnIndex("weight")));
					}
					if (isFinds[1] == false) {
						getArrayFromStr(retWData.sFat100, c.getString(c.getColumnIndex("fat")));
					}

					if (isFinds[2] == false) {
						getArrayFromStr(retWData.sBPH, c.getString(c.getColumnIndex("bphigh")));//最高血圧
					}
					if (isFinds[3] == false) {
						getArrayFromStr(retWData.sBPL, c.getString(c.getColumnIndex("bplow")));//最低血圧
					}

					if (isFinds[4] == false) {
						getArrayFromStr(retWData.sBEFORESugar, c.getString(c.getColumnIndex("beforesugar")));
					}
					if (isFinds[5] == false) {
						getArrayFromStr(retWData.sAFTERSugar, c.getString(c.getColumnIndex("aftersugar")));
					}
					if (isFinds[6] == false) {
						getArrayFromStr(retWData.sURINESugar, c.getString(c.getColumnIndex("urinesugar")));
					}

					if (isFinds[7] == false) {
						retWData.sWalkSteps = c.getInt(c.getColumnIndex("step"));
					}
					if (isFinds[8] == false) {
						retWData.sEx100 = c.getInt(c.getColumnIndex("ex"));
					}
					if (isFinds[9] == false) {
						retWData.sWaist100 = c.getInt(c.getColumnIndex("waist"));
					}

					if (isFinds[10] == false) {
						getArrayFromStr(retWData.sPulse, c.getString(c.getColumnIndex("pulse")));
					}
					if (isFinds[11] == false) {
						retWData.sTemp100 = c.getInt(c.getColumnIndex("bodytemp"));
					}

					if (isFinds[14] == false) {
						retWData.sTabaco = c.getInt(c.getColumnIndex("tabaco"));
					}
					if (isFinds[15] == false) {
						retWData.sSake100 = c.getInt(c.getColumnIndex("sake"));
					}


					// A string field counts as found when Utilities.isExistDataInStr accepts it,
					// and a single-value field counts when it is non-zero. BMI is computed once,
					// from the weights just copied, on the day weight is first found.
					if (isFinds[0] == false) {
						if (Utilities.isExistDataInStr(c.getString(c.getColumnIndex("weight")))) {
							//最初に見つかった体重がある場合
							isFinds[0] = true;
							if (isFinds[12] == false) {
								retWData.sBmi100 = Utilities.weightToBmi(retWData.sWeight100, MainActivity.isUnitCm, MainActivity.isUnitKg);
								isFinds[12] = true;
							}
						}
					}
					if (isFinds[1] == false) {
						if (Utilities.isExistDataInStr(c.getString(c.getColumnIndex("fat")))) {
							isFinds[1] = true;
							if (isFinds[13] == false) {
								retWData.sFatW100 = Utilities.fatToFatW(retWData.sFat100, retWData.sWeight100);
								isFinds[13] = true;
							}

						}
					}
					if (isFinds[2] == false) {
						if (Utilities.isExistDataInStr(c.getString(c.getColumnIndex("bphigh")))) {
							isFinds[2] = true;
						}
					}
					if (isFinds[3] == false) {
						if (Utilities.isExistDataInStr(c.getString(c.getColumnIndex("bplow")))) {
							isFinds[3] = true;
						}
					}
					if (isFinds[4] == false) {
						if (Utilities.isExistDataInStr(c.getString(c.getColumnIndex("beforesugar")))) {
							isFinds[4] = true;
						}
					}
					if (isFinds[5] == false) {
						if (Utilities.isExistDataInStr(c.getString(c.getColumnIndex("aftersugar")))) {
							isFinds[5] = true;
						}
					}
					if (isFinds[6] == false) {
						if (Utilities.isExistDataInStr(c.getString(c.getColumnIndex("urinesugar")))) {
							isFinds[6] = true;
						}
					}

					if (isFinds[7] == false) {
						if (retWData.sWalkSteps != 0) {
							isFinds[7] = true;
							if (isFinds[16] == false) {//距離計算
								retWData.sDistance100 = Utilities.getWalkDistance(retWData.sWalkSteps, MainActivity.nowPplData.sStepL100, MainActivity.isUnitCm);
								isFinds[16] = true;
							}
						}
					}
					if (isFinds[8] == false) {
						if (retWData.sEx100 != 0) {
							isFinds[8] = true;
						}
					}
					if (isFinds[9] == false) {
						if (retWData.sWaist100 != 0) {
							isFinds[9] = true;
						}
					}
					if (isFinds[10] == false) {
						if (Utilities.isExistDataInStr(c.getString(c.getColumnIndex("pulse")))) {
							isFinds[10] = true;
						}
					}
					if (isFinds[11] == false) {
						if (retWData.sTemp100 != 0) {
							isFinds[11] = true;
						}
					}
					if (isFinds[14] == false) {
						if (retWData.sTabaco != 0) {
							isFinds[14] = true;
						}
					}
					if (isFinds[15] == false) {
						if (retWData.sSake100 != 0) {
							isFinds[15] = true;
						}
					}

					// Once every flag is set, the remaining days are not queried.
					if (Utilities.isAllTrue(isFinds)) {

						c.close();
						retOK = true;
						break;
					}

				}
				c.close();

				//	さらに前日へ
				cCal.set(Calendar.YEAR, retYMD[0]);
				cCal.set(Calendar.MONTH, retYMD[1]);
				cCal.set(Calendar.DAY_OF_MONTH, retYMD[2]);
				cCal.add(Calendar.DAY_OF_MONTH, -1);
				retYMD[0] = cCal.get(Calendar.YEAR);
				retYMD[1] = cCal.get(Calendar.MONTH);
				retYMD[2] = cCal.get(Calendar.DAY_OF_MONTH);
				yyyymmdd = Utilities.getYyyymmdd(retYMD[0], retYMD[1], retYMD[2]);
				where = "yyyymmdd = " + yyyymmdd;
			}
			
			// This is reached both after the break and after three days. A day without a row costs
			// only its query.
			retOK = true;

		} catch (Exception e) {
			//	読み込む環境が無い
			if (c != null) {
				c.close();
			}
		}
		return retOK;
	}
	
	/**
	 * Deletes the row for one date. Deleting a date that has no row still returns true, because
	 * only an exception gives false.
	 */
	protected static boolean deleteOneDB(Context appCont, int deleteDate){

		boolean retOK = false;
		ContentResolver cr = appCont.getContentResolver();
		Uri uri = WeightContent.CONTENT_URI_WEIGHT;

		
		String where = "yyyymmdd = " + deleteDate;
		try {
			cr.delete(uri, where, null);
			retOK = true;
		} catch (Exception e) {
			retOK = false;
		}

		return retOK;
		
	}
	/**
	 * Deletes every row, including the profile under PEOPLEKEY. Unlike the other delete helpers it
	 * has no catch, so a resolver exception reaches the caller.
	 */
	public static void deleteAllDB(Context appCont){

		ContentResolver cr = appCont.getContentResolver();
		Uri uri = WeightContent.CONTENT_URI_WEIGHT;

		cr.delete(uri, null, null);
	}
	/**
	 * Removes only the profile row. The next readOnePeopleData then writes the defaults back.
	 */
	protected static boolean deleteOnePplSettingsDB(Context appCont){

		boolean retOK = false;
		ContentResolver cr = appCont.getContentResolver();
		Uri uri = WeightContent.CONTENT_URI_WEIGHT;
		//	個人設定データだけを削除

		String where = "yyyymmdd = " + PEOPLEKEY;
		try {
			cr.delete(uri, where, null);
			retOK = true;
		} catch (Exception e) {
			retOK = false;
		}

		return retOK;
	}
	/**
	 * Removes every day row and keeps the profile row.
	 */
	protected static boolean deleteAllWeightDB(Context appCont){

		boolean retOK = false;
		ContentResolver cr = appCont.getContentResolver();
		Uri uri = WeightContent.CONTENT_URI_WEIGHT;
		//	個人設定データ以外を削除

		String where = "yyyymmdd != " + PEOPLEKEY;
		try {
			cr.delete(uri, where, null);
			retOK = true;
		} catch (Exception e) {
			retOK = false;
		}

		return retOK;
	}
	/**
	 * Resets every field to zero, empty string or false, including the derived values and exercise
	 * entries. Strings become empty rather than null, unlike a new instance, whose string arrays
	 * start as null.
	 */
	protected static void clearWeightData(WeightData wData){
		
		wData.sYYYYMMDD = 0;
		int i=0;
		for (i=0;i<MAX_AMPM_W;i++)
		{
			wData.sWeight100[i] = 0;
			wData.sFat100[i] = 0;
			wData.sBPH[i] = 0; //最高血圧
			wData.sBPL[i] = 0; //最低血圧
			wData.sPulse[i] = 0; //脈
			wData.sAFTERSugar[i] = 0;
			wData.sURINESugar[i] = 0;
			wData.sPic[i] = "";
			wData.sMemo[i] = "";
			wData.sStamp[i] = "";
		}
		for (i=0;i<MAX_AMPM_BS;i++)
		{
			wData.sBEFORESugar[i] = 0;
		}
		wData.sWaist100 = 0;
		wData.sSake100 = 0;
		wData.sTabaco = 0;
		wData.sTemp100 = 0;
		wData.sEx100 = 0;
		wData.sWalkSteps = 0;
		wData.sDistance100 = 0;
		wData.sFatW100 = 0;
		wData.sBmi100 = 0;
		wData.sBowel = false;
		wData.sPeriod = false;
		
		for(i=0;i<Utilities.MAX_EXES_SIZE;i++){
			wData.sExes100[i][2] = 0;
			wData.sExes100[i][1] = 0;
			wData.sExes100[i][0] = 0;
			wData.sExesName[i] = "";
		}
	}
	/**
	 * Resets the profile to the same defaults that readOnePeopleData writes for a missing row,
	 * with the sex defaulting to female.
	 */
	protected static void clearPeopleData(PeopleData pData){

		pData.sAge = 0;
		pData.sTargetDate = 0;
		pData.sStartDate = 0;
		pData.sTargetW100 = 0;
		pData.sStepL100 = 0;
		pData.sStartW100 = 0;
		pData.sStartH100 = 0;
		pData.sIsFemale = true;
		pData.sID = "";
		pData.sPrevAddress = "";
		pData.sAddress2 = "";
		pData.sAddress1 = "";
	}
	/**
	 * True when any stored reading is non-zero, or when Utilities.isNULL does not reject a picture
	 * or memo. Stamps, exercises, the period and bowel flags and the derived fields are not
	 * checked, so a day holding only those counts as empty.
	 */
	protected static boolean isExist(WeightData wData){
		
		boolean isFinds = true;
		
		int i=0;
		for (i=0;i<MAX_AMPM_W;i++){
			if (wData.sWeight100[i] != 0)
			{ return isFinds;}
			if (wData.sFat100[i] != 0)
			{ return isFinds;}
			if (wData.sBPH[i] != 0) //最高血圧
			{ return isFinds;}
			if (wData.sBPL[i] != 0) //最低血圧
			{ return isFinds;}
			if (wData.sPulse[i] != 0) //脈
			{ return isFinds;}
			if (wData.sAFTERSugar[i] != 0)
			{ return isFinds;}
			if (wData.sURINESugar[i] != 0)
			{ return isFinds;}
			
			if (Utilities.isNULL(wData.sPic[i]) == false)
			{ return isFinds;}
			if (Utilities.isNULL(wData.sMemo[i]) == false)
			{ return isFinds;}
		}
		for (i=0;i<MAX_AMPM_BS;i++){
			if (wData.sBEFORESugar[i] != 0) 
			{return isFinds;}
		}
		if (wData.sWalkSteps != 0)
		{ return isFinds;}
		if (wData.sEx100 != 0)
		{ return isFinds;}
		if (wData.sWaist100 != 0)
		{ return isFinds;}
		if (wData.sTemp100 != 0)
		{ return isFinds;}
		if (wData.sTabaco != 0)
		{ return isFinds;}
		if (wData.sSake100 != 0)
		{ return isFinds;}
		isFinds = false;
		return isFinds;
	}
	//	折れ線グラフ用（30点に平均化）
	protected static boolean getDBArray30Points(Context appCont,	WeightData[] WData, int startDate, int setDayCount){

		// Loads a chart of at least 30 days ending at startDate into WData, one entry per group of
		// baseDays30 / 30 days. Example: 7 days are widened to 30 at one day per point, and 60
		// days give 2 per point and 30 entries, but 45 days give 1 per point and so fill 45
		// entries. Returns false when checkDataExist finds nothing in the range, and WData is
		// filled either way.
		int[] retYMD = new int[2];//	[0]最新日、[1]最古日
		int baseDays30 = setDayCount;
		boolean retOK = true;
		if (setDayCount < 30){
			baseDays30 = 30;
		}else{
			baseDays30 = setDayCount;
		} 
		
		getNewOldDate(startDate, baseDays30, retYMD);
		getDBArray(appCont, WData, retYMD, baseDays30, baseDays30/30);

		if ((checkDataExist(appCont,retYMD)) == false){
			retOK = false;
		}
		return retOK;
	}

	//	進捗用折れ線グラフ用
	protected static boolean getDBArrayForProgressPoints(Context appCont,	WeightData[] WData, int startDate, int setDayCount){

		// Works like getDBArray30Points, but with one day per point and no minimum, so WData needs
		// setDayCount entries.
		int[] retYMD = new int[2];//	[0]最新日、[1]最古日

		boolean retOK = true;

		getNewOldDate(startDate, setDayCount, retYMD);
		getDBArray(appCont, WData, retYMD, setDayCount, 1);
		if ((checkDataExist(appCont,retYMD)) == false){
			retOK = false;
		}
		return retOK;
	}
	//	最新日から日数分さかのぼった最古日を求める
	private static void getNewOldDate(int startDate, int baseDays, int[] retYMD){

		// retYMD[0] keeps the newest day and retYMD[1] gets the day baseDays - 1 earlier, so the
		// range holds baseDays days counting both ends. For 30 days, 29 days are subtracted.
		retYMD[0] = startDate;
		Calendar cCal = Calendar.getInstance();

		int[] ymd = new int[3];
		Utilities.getEachYMD(retYMD[0], ymd);

		cCal.set(Calendar.YEAR, ymd[0]);
		cCal.set(Calendar.MONTH, ymd[1]);
		cCal.set(Calendar.DAY_OF_MONTH, ymd[2]);

		cCal.add(Calendar.DAY_OF_MONTH, - (baseDays-1));
		//	対象日
		ymd[0] = cCal.get(Calendar.YEAR);
		ymd[1] = cCal.get(Calendar.MONTH);
		ymd[2] = cCal.get(Calendar.DAY_OF_MONTH);
		retYMD[1] = Utilities.getYyyymmdd(ymd[0], ymd[1], ymd[2]);
	}

	//	最古日から daysPerPoint 日ずつ読み込み、平均を一点にする
	protected static boolean getDBArray(Context appCont, WeightData[] WData, int[] retYMD, int baseDays, int daysPerPoint){

		// Walks from the oldest date retYMD[1] to the newest retYMD[0], reading daysPerPoint days per
		// point and averaging them into one WData entry. WData needs one entry per group rounded
		// up. For example, 90 days at 3 per point fill 30 entries, while 100 days at 3 per point
		// need 34, and the last group reads past the newest date.
		Calendar cCal = Calendar.getInstance();

		int[] ymd = new int[3];
		Utilities.getEachYMD(retYMD[1], ymd);

		cCal.set(Calendar.YEAR, ymd[0]);
		cCal.set(Calendar.MONTH, ymd[1]);
		cCal.set(Calendar.DAY_OF_MONTH, ymd[2]);
		int targetDate = 0;
		int hasDate =retYMD[1];
		int getedArys = 0;
		// Scratch records reused for every group. readOneData clears each one and sets its date
		// even for a missing day.
		WeightData[] wData =  new WeightData[daysPerPoint];
		int j = 0;
		for (j=0;j<daysPerPoint;j++){
			wData[j] = new WeightData();
		}
		
		while (hasDate <= retYMD[0] && getedArys <= baseDays){
			for (j=0;j<daysPerPoint;j++){
				clearWeightData(wData[j]);//	取る度に中身は初期化
			}
			for (j=0;j<daysPerPoint;j++){
				targetDate = hasDate;
				readOneData(appCont, targetDate, wData[j]);
				getedArys++;
				// Advancing the calendar, rather than adding 1 to the integer date, keeps month
				// and year rollovers correct.
				cCal.add(Calendar.DAY_OF_MONTH, +1);	//	一日づつずらしながら日付を送る
				ymd[0] = cCal.get(Calendar.YEAR);
				ymd[1] = cCal.get(Calendar.MONTH);
				ymd[2] = cCal.get(Calendar.DAY_OF_MONTH);
				hasDate = Utilities.getYyyymmdd(ymd[0], ymd[1], ymd[2]);
			}
			// getedArys is a multiple of daysPerPoint here, so the index runs 0, 1, 2 and so on.
			createOneDataFromDevDataForPointCache(wData, daysPerPoint, WData[getedArys/daysPerPoint -1]);

		}
		return true;
	}

	private static void createOneDataFromDevDataForPointCache(final WeightData[]
	wData, int daysPerPoint, WeightData pointData){

		// Averages daysPerPoint daily records into pointData. Zero means no reading and is skipped,
		// so a missing day does not pull the mean down. A field with no non-zero day is not
		// written and keeps whatever pointData held. Integer division truncates, e.g. weights
		// 6050 and 6055 give 12105 / 2 = 6052.
		int i, j = 0, ymdd = 0;

		int[] w100 = new int[MAX_AMPM_W];
		int[] f100 = new int[MAX_AMPM_W];
		int[] bph = new int[MAX_AMPM_W]; //最高血圧
		int[] bpl = new int[MAX_AMPM_W]; //最低血圧
		int[] pulse = new int[MAX_AMPM_W]; //脈
		int[] bsT = new int[MAX_AMPM_BS];
		int[] bsS = new int[MAX_AMPM_W];
		int[] bsYou = new int[MAX_AMPM_W];

		int[] w100num = new int[MAX_AMPM_W];
		int[] f100num = new int[MAX_AMPM_W];
		int[] bphnum = new int[MAX_AMPM_W];
		int[] bplnum = new int[MAX_AMPM_W];
		int[] pulsenum = new int[MAX_AMPM_W];
		int[] bsTnum = new int[MAX_AMPM_BS];
		int[] bsSnum = new int[MAX_AMPM_W];
		int[] bsYounum = new int[MAX_AMPM_W];

		int ex = 0;
		int distance = 0;
		int exnum = 0;
		int sake = 0;
		int tabacho = 0;
		int step = 0;
		int waist = 0;
		int temp = 0;
		int bmi = 0;
		int fatw = 0;

		int distancenum = 0;
		int sakenum = 0;
		int tabachonum = 0;
		int stepnum = 0;
		int waistnum = 0;
		int tempnum = 0;
		int bminum = 0;
		int fatwnum = 0;

		for (i = 0; i < MAX_AMPM_W; i++) {
			w100[i] = 0;
			f100[i] = 0;
			bph[i] = 0;//最高血圧
			bpl[i] = 0;//最低血圧
			pulse[i] = 0; //脈
			bsS[i] = 0;
			bsYou[i] = 0;

			w100num[i] = 0;
			f100num[i] = 0;
			bphnum[i] = 0;//最高血圧
			bplnum[i] = 0;//最低血圧
			pulsenum[i] = 0; //脈
			bsSnum[i] = 0;
			bsYounum[i] = 0;
		}
		for (i = 0; i < MAX_AMPM_BS; i++) {
			bsT[i] = 0;
			bsTnum[i] = 0;
		}

		while (j < daysPerPoint) {
			// Days are read in ascending order, so the point takes the date of the newest day in
			// its group.
			ymdd = wData[j].sYYYYMMDD;	//	最後に読んだ日付を点の日付にする

			for (i = 0; i < MAX_AMPM_W; i++) {
				if (wData[j].sWeight100[i] != 0) {
					w100[i] += wData[j].sWeight100[i];
					w100num[i]++;
				}
				if (wData[j].sFat100[i] != 0) {
					f100[i] += wData[j].sFat100[i];
					f100num[i]++;
				}
				if (wData[j].sBPH[i] != 0) {
					bph[i] += wData[j].sBPH[i];//最高血圧;
					bphnum[i]++;
				}//最高血圧 
				if (wData[j].sBPL[i] != 0) {
					bpl[i] += wData[j].sBPL[i];//最低血圧;
					bplnum[i]++;
				}//最低血圧 

				if (wData[j].sPulse[i] != 0) {
					pulse[i] += wData[j].sPulse[i];//脈
					pulsenum[i]++;
				}//脈
				
				if (wData[j].sAFTERSugar[i] != 0) {
					bsS[i] += wData[j].sAFTERSugar[i];
					bsSnum[i]++;
				}
				if (wData[j].sURINESugar[i] != 0) {
					bsYou[i] += wData[j].sURINESugar[i];
					bsYounum[i]++;
				}
			}
			for (i = 0; i < MAX_AMPM_BS; i++) {
				if (wData[j].sBEFORESugar[i] != 0) {
					bsT[i] += wData[j].sBEFORESugar[i]; //血糖値
					bsTnum[i]++;
				}
			}

			if (wData[j].sWaist100 != 0) {
				waist += wData[j].sWaist100;
				waistnum++;
			}

			if (wData[j].sFatW100 != 0) {
				fatw += wData[j].sFatW100;
				fatwnum++;
			}
			if (wData[j].sBmi100 != 0) {
				bmi += wData[j].sBmi100;
				bminum++;
			}
			if (wData[j].sTemp100 != 0) {
				temp += wData[j].sTemp100;
				tempnum++;
			}
			if (wData[j].sEx100 != 0) {
				ex += wData[j].sEx100;
				exnum++;
			}

			if (wData[j].sWalkSteps != 0) {
				step += wData[j].sWalkSteps; //	歩数
				stepnum++;
			}
			if (wData[j].sDistance100 != 0) {
				distance += wData[j].sDistance100; //	距離
				distancenum++;
			}

			// Tobacco and sake are counted on every day, zero or not, so their means include empty
			// days. Values 10, 0 and 5 give 15 / 3 = 5, where any other field would give 15 / 2 =
			// 7.
			tabacho += wData[j].sTabaco;
			tabachonum++;
			sake += wData[j].sSake100;
			sakenum++;

			j++;
		}

		pointData.sYYYYMMDD = ymdd;

		for (i = 0; i < MAX_AMPM_W; i++) {
			if (w100num[i] != 0) {
				pointData.sWeight100[i] = w100[i] / w100num[i];
			}
			if (f100num[i] != 0) {
				pointData.sFat100[i] = f100[i] / f100num[i];
			}
			//最高血圧
			if (bphnum[i] != 0) {
				pointData.sBPH[i] = bph[i] / bphnum[i];
			}
			//最低血圧
			if (bplnum[i] != 0) {
				pointData.sBPL[i] = bpl[i] / bplnum[i];
			}
			//脈
			if (pulsenum[i] != 0) {
				pointData.sPulse[i] = pulse[i] / pulsenum[i];
			}
			if (bsSnum[i] != 0) {
				pointData.sAFTERSugar[i] = bsS[i] / bsSnum[i];
			}
			if (bsYounum[i] != 0) {
				pointData.sURINESugar[i] = bsYou[i] / bsYounum[i];
			}
		}
		
		for (i = 0; i < MAX_AMPM_BS; i++) {
			if (bsTnum[i] != 0) {
				pointData.sBEFORESugar[i] = bsT[i] / bsTnum[i];
			}
		}

		if (waistnum != 0) {
			pointData.sWaist100 = waist / waistnum;
		}
		if (fatwnum != 0) {
			pointData.sFatW100 = fatw / fatwnum;
		}
		if (bminum != 0) {
			pointData.sBmi100 = bmi / bminum;
		}
		if (tempnum != 0) {
			pointData.sTemp100 = temp / tempnum;
		}
		if (exnum != 0) {
			pointData.sEx100 = ex / exnum;
		}
		if (stepnum != 0) {
			pointData.sWalkSteps = step / stepnum;
		}
		if (distancenum != 0) {
			pointData.sDistance100 = distance / distancenum;
		}
		if (tabachonum != 0) {
			pointData.sTabaco = tabacho / tabachonum;
		}
		if (sakenum != 0) {
			pointData.sSake100 = sake / sakenum;
		}

		// A flag is true for the point when any day in the group has it.
		boolean isExs = false;
		for (i = 0; i < daysPerPoint; i++) {
			isExs = wData[i].sPeriod;
			if (isExs == true) {
				break;
			}
		}
		pointData.sPeriod = isExs;
		isExs = false;
		for (i = 0; i < daysPerPoint; i++) {
			isExs = wData[i].sBowel;
			if (isExs == true) {
				break;
			}
		}
		pointData.sBowel = isExs;
	}

	//	期間内にデ−タがあるか
	protected static boolean checkDataExist(Context appCont, int[] startEndDate){

		// Reports whether any row dated from startEndDate[1] to startEndDate[0], both inclusive,
		// holds a reading, with the newest date first as getNewOldDate produces it. An exception
		// is treated as no data.
		boolean somethingDatas = false;
		ContentResolver cr = appCont.getContentResolver();
		Uri uri = WeightContent.CONTENT_URI_WEIGHT;

		String where = "yyyymmdd >= " + startEndDate[1] + " AND "+
				"yyyymmdd <= " + startEndDate[0];
		Cursor c = null;
		try {

				c = cr.query(uri,
						new String[] {
								"weight",
								"fat",
								"bphigh", //最高血圧
								"bplow", //最低血圧
								"pulse", //脈
								"beforesugar",
								"aftersugar",
								"urinesugar",


								"waist",
								"bodytemp",
								"period",
								"bowel",
								"tabaco",
								"sake",
								"ex",
								"step"
						},
						where, null, null);
				somethingDatas = findAndReturnFlg(c);
		} catch (Exception e) {
			//	読み込む環境が無い
			if (c != null) {
				c.close();
			}
		}
		return somethingDatas;
	}
	/**
	 * Runs the same test over the whole table except the profile row. That row is kept out because
	 * its waist, tabaco, sake, ex and period columns hold profile values that findAndReturnFlg
	 * would count.
	 */
	protected static boolean checkDataExistAll(Context appCont){

		boolean somethingDatas = false;
		ContentResolver cr = appCont.getContentResolver();
		Uri uri = WeightContent.CONTENT_URI_WEIGHT;
		Cursor c = null;
		try {

			c = cr.query(uri,
					new String[] {
							"weight",
							"fat",
							"bphigh", //最高血圧
							"bplow", //最低血圧
							"pulse", //脈
							"beforesugar",
							"aftersugar",
							"urinesugar",


							"waist",
							"bodytemp",
							"period",
							"bowel",
							"tabaco",
							"sake",
							"ex",
							"step"
					},
					"yyyymmdd != ?", new String[] { "" + PEOPLEKEY }, null);
			somethingDatas = findAndReturnFlg(c);
		} catch (Exception e) {
			//	読み込む環境が無い
			if (c != null) {
				c.close();
			}
		}
		return somethingDatas;
	}
	private static boolean findAndReturnFlg(Cursor c){

		// True at the first row with a non-zero value in a list column or a positive numeric
		// column, where the scan stops. The cursor is always closed.
		boolean somethingDatas = false;

		int cCount = 0;
		cCount = c.getCount();
		if (cCount != 0) {
			boolean isFind = false;
			c.moveToFirst();

			do {

				if (Utilities.isExistDataInStr(c
						.getString(c.getColumnIndex("weight")))) {
					isFind = true;
				} else if (Utilities.isExistDataInStr(c
						.getString(c.getColumnIndex("fat")))) {
					isFind = true;

				} else if (Utilities.isExistDataInStr(c
						.getString(c.getColumnIndex("bphigh")))) { //最高血圧
					isFind = true;
				} else if (Utilities.isExistDataInStr(c
						.getString(c.getColumnIndex("bplow")))) { //最低血圧
					isFind = true;
				} else if (Utilities.isExistDataInStr(c
						.getString(c.getColumnIndex("pulse")))) { //脈
					isFind = true;

				} else if (Utilities.isExistDataInStr(c
						.getString(c.getColumnIndex("beforesugar")))) {
					isFind = true;
				} else if (Utilities.isExistDataInStr(c
						.getString(c.getColumnIndex("aftersugar")))) {
					isFind = true;
				} else if (Utilities.isExistDataInStr(c
						.getString(c.getColumnIndex("urinesugar")))) {
					isFind = true;
				} else if (c.getInt(
						c.getColumnIndex("waist")) > 0) {
					isFind = true;
				} else if (c.getInt(
						c.getColumnIndex("bodytemp")) > 0) {
					isFind = true;
				} else if (c.getInt(
						c.getColumnIndex("ex")) > 0) {
					isFind = true;
				} else if (c.getInt(
						c.getColumnIndex("step")) > 0) {
					isFind = true;
				} else if (c.getInt(
						c.getColumnIndex("period")) > 0) {
					isFind = true;
				} else if (c.getInt(
						c.getColumnIndex("bowel")) > 0) {
					isFind = true;
				} else if (c.getInt(
						c.getColumnIndex("tabaco")) > 0) {
					isFind = true;
				} else if (c.getInt(
						c.getColumnIndex("sake")) > 0) {
					isFind = true;
				}
			} while (isFind == false && c.moveToNext());
			c.close();

			if (isFind != false) {
				somethingDatas = true;
			} else {
				somethingDatas = false;
			}
		} else {
			if (c != null) {
				c.close();
			}
			somethingDatas = false;
		}
		return somethingDatas;
	}
	protected static void getMaxMin100(WeightData[] wData, int[] nowW, int[] nowF, int[] nowBph, int[] nowBs, int[] nowAs, int[] nowBmi, int[] nowFatW, int [] nowWaist, int[] nowPulse, int[] nowTemp, int[] nowEx, int[] nowStep, int[] nowDistance, int[] nowTabaco, int[] nowSake){

		// In each out-array, [0] is the maximum and [1] the minimum over all slots and records.
		// Zeros are left out of the minimum as no reading, so a minimum still at 999999 means no
		// value was found. nowBph takes both high and low pressure so they share one range. nowBs
		// gets before-meal sugar and nowAs after-meal sugar; urine sugar is not included.
		int i = 0, k = 0;
		nowW[0] = 0;
		nowW[1] = 999999;
		nowF[0] = 0;
		nowF[1] = 999999;
		//血圧（最高・最低共通）
		nowBph[0] = 0;
		nowBph[1] = 999999;
		nowBs[0] = 0;
		nowBs[1] = 999999;
		nowAs[0] = 0;
		nowAs[1] = 999999;

		nowFatW[0] = 0;
		nowFatW[1] = 999999;
		nowBmi[0] = 0;
		nowBmi[1] = 999999;
		nowWaist[0] = 0;
		nowWaist[1] = 999999;
		
		//PULSE
		nowPulse[0] = 0;
		nowPulse[1] = 999999;

		nowTemp[0] = 0;
		nowTemp[1] = 999999;
		nowEx[0] = 0;
		nowEx[1] = 999999;
		nowStep[0] = 0;
		nowStep[1] = 999999;
		nowDistance[0] = 0;
		nowDistance[1] = 999999;
		nowTabaco[0] = 0;
		nowTabaco[1] = 999999;
		nowSake[0] = 0;
		nowSake[1] = 999999;

		for (k = 0; k < wData.length; k++) {
			for (i = 0; i < MAX_AMPM_W; i++) {

				// The maximum starts at 0, so any positive reading replaces it. Example: weights
				// 6050 and 6100 in one record and all zeros in another give [6100, 6050].
				if (wData[k].sWeight100[i] > nowW[0]) {
					nowW[0] = wData[k].sWeight100[i];
				}
				if (wData[k].sWeight100[i] != 0
						&& wData[k].sWeight100[i] < nowW[1]) {
					nowW[1] = wData[k].sWeight100[i];
				}

				if (wData[k].sFat100[i] > nowF[0]) {
					nowF[0] = wData[k].sFat100[i];
				}
				if (wData[k].sFat100[i] != 0 && wData[k].sFat100[i] < nowF[1]) {
					nowF[1] = wData[k].sFat100[i];
				}

				if (wData[k].sBPH[i] > nowBph[0]) {
					nowBph[0] = wData[k].sBPH[i]; //最高血圧
				}
				if (wData[k].sBPH[i] != 0 && wData[k].sBPH[i] < nowBph[1]) {
					nowBph[1] = wData[k].sBPH[i];
				}
				
				//最低血圧;
				if (wData[k].sBPL[i] > nowBph[0]) {
					nowBph[0] = wData[k].sBPL[i];
				}
				if (wData[k].sBPL[i] != 0 && wData[k].sBPL[i] < nowBph[1]) {
					nowBph[1] = wData[k].sBPL[i];
				}

				
				//PULSE
				if (wData[k].sPulse[i] > nowPulse[0]) {
					nowPulse[0] = wData[k].sPulse[i]; //脈;
				}
				if (wData[k].sPulse[i] != 0 && wData[k].sPulse[i] < nowPulse[1]) {
					nowPulse[1] = wData[k].sPulse[i];
				}

				
				if (wData[k].sAFTERSugar[i] > nowAs[0]) {
					nowAs[0] = wData[k].sAFTERSugar[i];
				}
				if (wData[k].sAFTERSugar[i] != 0
						&& wData[k].sAFTERSugar[i] < nowAs[1]) {
					nowAs[1] = wData[k].sAFTERSugar[i];
				}
			}

			// Before-meal sugar has six slots, so it is scanned apart from the four-slot arrays.
			for (i = 0; i < MAX_AMPM_BS; i++) {
				if (wData[k].sBEFORESugar[i] > nowBs[0]) {
					nowBs[0] = wData[k].sBEFORESugar[i];
				}
				if (wData[k].sBEFORESugar[i] != 0
						&& wData[k].sBEFORESugar[i] < nowBs[1]) {
					nowBs[1] = wData[k].sBEFORESugar[i];
				}
			}
			if (wData[k].sBmi100 > nowBmi[0]) {

				nowBmi[0] = wData[k].sBmi100;
			}
			if (wData[k].sBmi100 != 0 && wData[k].sBmi100 < nowBmi[1]) {
				nowBmi[1] = wData[k].sBmi100;
			}

			if (wData[k].sFatW100 > nowFatW[0]) {
				nowFatW[0] = wData[k].sFatW100;
			}
			if (wData[k].sFatW100 != 0 && wData[k].sFatW100 < nowFatW[1]) {
				nowFatW[1] = wData[k].sFatW100;
			}
			
			if (wData[k].sWaist100 > nowWaist[0]) {
				nowWaist[0] = wData[k].sWaist100;
			}
			if (wData[k].sWaist100 != 0 && wData[k].sWaist100 < nowWaist[1]) {
				nowWaist[1] = wData[k].sWaist100;
			}

			if (wData[k].sTemp100 > nowTemp[0]) {
				nowTemp[0] = wData[k].sTemp100;
			}
			if (wData[k].sTemp100 != 0 && wData[k].sTemp100 < nowTemp[1]) {
				nowTemp[1] = wData[k].sTemp100;
			}

			if (wData[k].sEx100 > nowEx[0]) {
				nowEx[0] = wData[k].sEx100;
			}
			if (wData[k].sEx100 != 0 && wData[k].sEx100 < nowEx[1]) {
				nowEx[1] = wData[k].sEx100;
			}

			if (wData[k].sWalkSteps > nowStep[0]) {
				nowStep[0] = wData[k].sWalkSteps;
			}
			if (wData[k].sWalkSteps != 0 && wData[k].sWalkSteps < nowStep[1]) {
				nowStep[1] = wData[k].sWalkSteps;
			}
			
			if (wData[k].sDistance100 > nowDistance[0]) {
				nowDistance[0] = wData[k].sDistance100;
			}
			if (wData[k].sDistance100 != 0 && wData[k].sDistance100 < nowDistance[1]) {
				nowDistance[1] = wData[k].sDistance100;
			}
			
			if (wData[k].sTabaco> nowTabaco[0]) {
				nowTabaco[0] = wData[k].sTabaco;
			}
			if (wData[k].sTabaco != 0 && wData[k].sTabaco < nowTabaco[1]) {
				nowTabaco[1] = wData[k].sTabaco;
			}

			if (wData[k].sSake100 > nowSake[0]) {
				nowSake[0] = wData[k].sSake100;
			}
			if (wData[k].sSake100 != 0 && wData[k].sSake100 < nowSake[1]) {
				nowSake[1] = wData[k].sSake100;
			}
		}

	}
	protected static boolean getImageArray(Context appCont, int startDate, int endDate, ArrayList<String> aStrImage){

		// Appends every non-empty pic1 to pic4 for days from startDate to endDate inclusive, in the
		// provider's default order. Returns true when any row is in range, even if no picture was
		// added.
		boolean tmpIsFinished = false;
		ContentResolver cr = appCont.getContentResolver();
		Uri uri = WeightContent.CONTENT_URI_WEIGHT;

		String where = "yyyymmdd >= " + startDate + " AND "
				+ "yyyymmdd <= " + endDate;
		try {
			Cursor c = cr.query(uri, new String[] {
					"pic1",//0
					"pic2",//1
					"pic3",//2
					"pic4",//3
			}, where, null, null);

			if (c.getCount() != 0) {
				c.moveToFirst();
				do {
					String tmpStr = "";
					tmpStr = c
							.getString(c
									.getColumnIndex("pic1"));
					if (Utilities.isNULL(tmpStr) == false) {
						aStrImage.add(tmpStr);
					}
					tmpStr = c
							.getString(c
									.getColumnIndex("pic2"));
					if (Utilities.isNULL(tmpStr) == false) {
						aStrImage.add(tmpStr);
					}
					tmpStr = c
							.getString(c
									.getColumnIndex("pic3"));
					if (Utilities.isNULL(tmpStr) == false) {
						aStrImage.add(tmpStr);
					}
					tmpStr = c
							.getString(c
									.getColumnIndex("pic4"));
					if (Utilities.isNULL(tmpStr) == false) {
						aStrImage.add(tmpStr);
					}

				} while (c.moveToNext());
				c.close();
				tmpIsFinished = true;
			} else {
				if (c != null) {
					c.close();
				}
				tmpIsFinished = false;
			}
		} catch (Exception e) {
			//	読み込む環境が無い
		}

		return tmpIsFinished;
	}
	// region データ変換ヘルパー
	private static String getStringFromIntArray(int[] intArray) {
		// Joins the values with commas and drops the final comma, so {6050, 0, 6100, 0} becomes
		// 6050,0,6100,0. A null array gives an empty string, which getArrayFromStr reads back as
		// all zeros when Utilities.isNULL rejects it.
		String tmpStr = "";
		if (intArray == null) {
			tmpStr = "";

		} else {
			tmpStr = "";
			for (int i = 0; i < intArray.length; i++) {
				tmpStr += intArray[i] + ",";
			}
			tmpStr = tmpStr.substring(0, tmpStr.length() - 1);
		}
		return tmpStr;
	}
	/**
	 * Parses a string from getStringFromIntArray into intArray in place. A value that
	 * Utilities.isNULL rejects zeroes every slot. Otherwise token i goes to slot i, so fewer
	 * tokens leave the later slots as they were, and more tokens than slots throw
	 * ArrayIndexOutOfBoundsException. A non-integer token throws NumberFormatException, which
	 * propagates to the caller.
	 */
	protected static void getArrayFromStr(int[] intArray, String exStr) {
		if (intArray != null) {
			if (Utilities.isNULL(exStr)) {
				for (int i = 0; i < intArray.length; i++) {
					intArray[i] = 0;
				}
			} else {
				String[] arrStr = exStr.split(",");
				for (int i = 0; i < arrStr.length; i++) {
					intArray[i] = Integer.valueOf(arrStr[i]);
				}
			}
		}
	}
	/**
	 * Writes all MAX_EXES_SIZE groups, each as a name and three numbers, so the fixed stride of
	 * four in getArrayFromStrEx lines up. For example, an entry with 300, 30 and 0 adds
	 * name,300,30,0.
	 */
	private static String getStringFromIntArrayEx(int[][] exsInt,
												  String[] exsStr) {
		String tmpStr = "";
		if (exsInt == null || exsStr == null) {
			tmpStr = "";
		} else {
			for (int i = 0; i < Utilities.MAX_EXES_SIZE; i++) {

				if (Utilities.isNULL(exsStr[i])) {
					exsStr[i]="";
				}
				tmpStr += exsStr[i] + "," + exsInt[i][0] + "," + exsInt[i][1]
						+ "," + exsInt[i][2] + ",";
			}
			tmpStr = tmpStr.substring(0, tmpStr.length() - 1);
		}

		return tmpStr;
	}
	/**
	 * Reads group i from tokens 4i to 4i+3. Each group written by getStringFromIntArrayEx ends
	 * with a number, so String.split's dropping of trailing empty fields cannot shorten the list.
	 * A string with fewer than 4 × MAX_EXES_SIZE tokens throws ArrayIndexOutOfBoundsException, and
	 * a non-integer number throws NumberFormatException.
	 */
	protected static void getArrayFromStrEx(int[][] exsInt, String[] exsStr,
											String exStr) {

		String[] arrStr;

		if (exsInt != null) {
			if (Utilities.isNULL(exStr)) {
				for (int i = 0; i < Utilities.MAX_EXES_SIZE; i++) {
					exsInt[i][2] = 0;
					exsInt[i][1] = 0;
					exsInt[i][0] = 0;
					exsStr[i] = "";
				}
			} else {
				arrStr = exStr.split(",");
				for (int i = 0; i < Utilities.MAX_EXES_SIZE; i++) {
					//	名前と3つの数値で1組
					exsStr[i] = arrStr[i * 4];
					exsInt[i][0] = Integer.valueOf(arrStr[i * 4 + 1]);
					exsInt[i][1] = Integer.valueOf(arrStr[i * 4 + 2]);
					exsInt[i][2] = Integer.valueOf(arrStr[i * 4 + 3]);
				}
			}
		}
	}
	// endregion

	protected static int getOldestYYYYMMDD(Context appCont){
		//	記録のある最古の日付を返す（無ければ本日）
		
		int retDate = Utilities.getTodayYYYYMMDD();
		// Walks days in ascending order and returns the first whose full record passes isExist, so
		// rows with only stamps or flags are passed over. With no such day, today is returned. An
		// empty cursor throws at getInt, and the catch closes it and also returns today.
		boolean isFound = false;
		int readInt = 0;

		ContentResolver cr = appCont.getContentResolver();
		Uri uri = WeightContent.CONTENT_URI_WEIGHT;
		
		WeightData wData = new WeightData();
		clearWeightData(wData);

		// The profile row is left out: its key sorts before real dates, so it would be checked
		// first, and its reused columns would make isExist count it as a day.
		String where = "yyyymmdd != " + PEOPLEKEY;
		String order = "yyyymmdd asc";
		Cursor c = null;
		
		try {
			c = cr.query(uri,new String[] {
					"yyyymmdd",
					},where, null, order);
			c.moveToFirst();

				do {
					readInt = c.getInt(c.getColumnIndex("yyyymmdd"));
					// Each candidate day is read again in full, because isExist inspects parsed
					// fields, not the single column queried here.
					readOneData(appCont, readInt, wData);
				if (isExist(wData) == true){
					retDate = c.getInt(c.getColumnIndex("yyyymmdd"));
					isFound = true;

				}
			} while (isFound == false && c.moveToNext());

				c.close();

		} catch (Exception e) {
			if (c != null) {
				c.close();
			}
			retDate = Utilities.getTodayYYYYMMDD();//	本日を最古とする
		}

		return retDate;
	}

	// region CSVインポートエクスポート
	protected static boolean createCSV(Context appCont, String fileName, boolean isUTF8, int startDate, int endDate, boolean isPhotoSaved, boolean isMemoSaved) {

		// Writes to HealthReport/csv/fileName under external storage, replacing any file of that
		// name. The charset chosen here must be given again to loadWeightFromCSV.
		File fileCSV;
		OutputStreamWriter objOsr = null;
		BufferedWriter bw = null;
		String pathSd = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "HealthReport"
				+ File.separator
				+ "csv";
		boolean tmpIsFinished = false;

		try {
			//	フォルダの有無をチェックして、なければ作る
			fileCSV = new File(pathSd);
			// mkdirs creates any missing parent folders. Its result is not checked; a folder that
			// still does not exist surfaces as an IOException from createNewFile.
			fileCSV.mkdirs();

			fileCSV = new File(pathSd + File.separator + fileName);	//	書く
			fileCSV.createNewFile();
			if (fileCSV.exists() && fileCSV.isFile() && fileCSV.canWrite()) {

				if (isUTF8 == true) {
					objOsr = new OutputStreamWriter(
							new FileOutputStream(fileCSV), "UTF-8");
				} else {
					objOsr = new OutputStreamWriter(
							new FileOutputStream(fileCSV), "Shift-JIS");
				}

				bw = new BufferedWriter(objOsr, 10);

				// writeBuffer returns false when the range has no rows. The file is still kept
				// with its header line, and this method then reports false.
				if (writeBuffer(appCont, bw, startDate, endDate, isPhotoSaved, isMemoSaved) == false){
					tmpIsFinished = false;
				}else {
					tmpIsFinished = true;
				}

				bw.close();

			}

		} catch (IOException e) {
			tmpIsFinished = false;

		}
		return tmpIsFinished;
	}
	/**
	 * Writes the header, then one line per row in header order, with four columns per exercise
	 * after exsum. Every data line ends with a comma, so its last field is empty. Returns false
	 * when the range is empty or when an exception occurs after the writer is handed in.
	 */
	private static boolean writeBuffer(Context appCont, BufferedWriter bw, int startDate, int endDate, boolean isPhotoSaved, boolean isMemoSaved) throws IOException {


		boolean tmpIsFinished = false;
		ContentResolver cr = appCont.getContentResolver();
		Uri uri = WeightContent.CONTENT_URI_WEIGHT;
		String where;
		// startDate is the lower bound and endDate the upper bound, both inclusive. When
		// either is 0, every day except the profile row is exported.
		if (startDate != 0 && endDate != 0) {
			where = "yyyymmdd >= " + startDate + " AND "
					+ "yyyymmdd <= " + endDate;
		} else {
			where = "yyyymmdd != " + PEOPLEKEY;
		}

		try {
			Cursor c = cr.query(uri, new String[]{
					"yyyymmdd",
					"weight",
					"fat",
					"bphigh", //最高血圧
					"bplow", //最低血圧
					"pulse", //脈
					"beforesugar",
					"aftersugar",
					"urinesugar",
					"step",
					"ex",
					"exes",
					"waist",
					"bodytemp",
					"tabaco",
					"sake",

					"period",
					"bowel",
					"pic1",
					"pic2",
					"pic3",
					"pic4",
					"stamp1",
					"stamp2",
					"stamp3",
					"stamp4",
					"memo1",
					"memo2",
					"memo3",
					"memo4",

			}, where, null, null);

			// The header has 51 names, but a data line has 47 fixed columns and then four columns
			// for each entry getArrayListFromDataExes returns. The last four names therefore label
			// only the first exercise.
			bw.write("date,weight1,weight2,fat1,fat2,high1,low1,high2,low2,pulse1,pulse2,beforeS1,beforeS2,beforeS3,beforeS4,beforeS5,beforeS6,afterS1,afterS2,afterS3,afterS4,urineS1,urineS2,urineS3,urineS4,step,waist,temperature,tabaco,sake,period,bowel,pic1,pic2,pic3,pic4,stamp1,stamp2,stamp3,stamp4,memo1,memo2,memo3,memo4,exsport,exlife,exsum,name,mets,minutes,issport");

			bw.newLine();
			if (c.getCount() != 0) {

				c.moveToFirst();

				do {
					String tmpBufStr;
					int[] asWeight100 = new int[MAX_AMPM_W];
					int[] asFat100 = new int[MAX_AMPM_W];

					int[] asBloodH = new int[MAX_AMPM_W];//=血圧
					int[] asBloodL = new int[MAX_AMPM_W];//=血圧
					int[] asPulse = new int[MAX_AMPM_W];//=脈

					int[] asBEFORESugar = new int[MAX_AMPM_BS]; //食前
					int[] asAFTERSugar = new int[MAX_AMPM_W];//食後
					int[] asUrineSugar = new int[MAX_AMPM_W];//尿糖

					int[][] asExes100 = new int[Utilities.MAX_EXES_SIZE][3];
					String[] asExesName = new String[Utilities.MAX_EXES_SIZE];

					int i = 0;

					getArrayFromStr(asWeight100, c.getString(c
							.getColumnIndex("weight")));// = 体重
					getArrayFromStr(asFat100, c.getString(c
							.getColumnIndex("fat")));// = 体脂肪率

					getArrayFromStr(asBloodH, c.getString(c.getColumnIndex("bphigh"))); //最高血圧;
					getArrayFromStr(asBloodL, c.getString(c.getColumnIndex("bplow"))); //最低血圧;
					getArrayFromStr(asPulse, c.getString(c.getColumnIndex("pulse"))); //脈;

					getArrayFromStr(asBEFORESugar, c.getString(c
							.getColumnIndex("beforesugar")));// 食前
					getArrayFromStr(asAFTERSugar, c.getString(c
							.getColumnIndex("aftersugar")));// 食後
					getArrayFromStr(asUrineSugar, c.getString(c
							.getColumnIndex("urinesugar")));// 尿糖

					getArrayFromStrEx(asExes100, asExesName, c.getString(c
							.getColumnIndex("exes")));

					//	日付
					tmpBufStr = Utilities.getFormattedYMDWithoutSlash(c.getInt(c
							.getColumnIndex("yyyymmdd")))
							+ ",";
					
					// Only slots 0 and 2 of weight, fat, pressure and pulse are written, as the
					// first and second reading. setWeightDataFromCSVLine puts them back into the
					// same slots.
					tmpBufStr += Utilities.convert100toStringAndAdjust(asWeight100[0],	Utilities.ADJUST_DECI2, false)
							+ ","
							+ Utilities.convert100toStringAndAdjust(asWeight100[2],	Utilities.ADJUST_DECI2, false)
							+ ","
							+ Utilities.convert100toStringAndAdjust(asFat100[0], Utilities.ADJUST_DECI2, false)
							+ ","
							+ Utilities.convert100toStringAndAdjust(asFat100[2], Utilities.ADJUST_DECI2, false) + ",";

					tmpBufStr += asBloodH[0] + "," + asBloodL[0] + "," + asBloodH[2] + "," + asBloodL[2] + ",";

					tmpBufStr += asPulse[0] + "," + asPulse[2] + ",";//

					for (i = 0; i < MAX_AMPM_BS; i++) {
						// Integer division drops the hundredths, so a stored 12345 is written as
						// 123.
						tmpBufStr += (asBEFORESugar[i]/100 ) + ",";
					}
				
					for (i = 0; i < MAX_AMPM_W; i++) {
						tmpBufStr += (asAFTERSugar[i]/100 )	+ ",";
					}
					for (i = 0; i < MAX_AMPM_W; i++) {
						// Text fields are wrapped in double quotes so that the import split keeps
						// commas inside them.
						tmpBufStr += "\"" + Utilities.getSugarMark(asUrineSugar[i])	+ "\"" + ",";
					}
					
					tmpBufStr += c.getInt(c.getColumnIndex("step"))
							+ ","
							+ Utilities.convert100toStringAndAdjust(c.getInt(c	.getColumnIndex("waist")),Utilities.ADJUST_DECI1, false)
							+ ","
							+ Utilities.convert100toStringAndAdjust(c.getInt(c	.getColumnIndex("bodytemp")), Utilities.ADJUST_DECI2, false)
							+ "," + c.getInt(c.getColumnIndex("tabaco")) + "," + Utilities.convert100toStringAndAdjust(c.getInt(c.getColumnIndex("sake")), Utilities.ADJUST_DECI1, false) + ",";

					if (c.getInt(	c.getColumnIndex("period")) == 1) {
						tmpBufStr += "1" + ",";
					} else {
						tmpBufStr += "0" + ",";
					}

					if (c.getInt(c.getColumnIndex("bowel")) == 1) {
						tmpBufStr += "1" + ",";
					} else {
						tmpBufStr += "0" + ",";
					}

					//写真
					if (isPhotoSaved == true){
						tmpBufStr += "\"" + c.getString(c.getColumnIndex("pic1"))	+ "\"" + ",";
						tmpBufStr += "\"" + c.getString(c.getColumnIndex("pic2"))	+ "\"" + ",";
						tmpBufStr += "\"" + c.getString(c.getColumnIndex("pic3"))	+ "\"" + ",";
						tmpBufStr += "\"" + c.getString(c.getColumnIndex("pic4"))	+ "\"" + ",";
					}else {
						// Four empty columns keep the later columns at their fixed positions when
						// pictures or memos are left out.
						tmpBufStr += "" + "," + "" + "," + "" + "," + "" + "," ;
					}


					//	スタンプ
					tmpBufStr += "\"" + c.getString(c.getColumnIndex("stamp1"))	+ "\"" + ",";
					tmpBufStr += "\"" + c.getString(c.getColumnIndex("stamp2"))	+ "\"" + ",";
					tmpBufStr += "\"" + c.getString(c.getColumnIndex("stamp3"))	+ "\"" + ",";
					tmpBufStr += "\"" + c.getString(c.getColumnIndex("stamp4"))	+ "\"" + ",";

					if (isMemoSaved == true) {
						tmpBufStr += "\"" + c.getString(c.getColumnIndex("memo1")) + "\"" + ",";
						tmpBufStr += "\"" + c.getString(c.getColumnIndex("memo2")) + "\"" + ",";
						tmpBufStr += "\"" + c.getString(c.getColumnIndex("memo3")) + "\"" + ",";
						tmpBufStr += "\"" + c.getString(c.getColumnIndex("memo4")) + "\"" + ",";
					}else {
						tmpBufStr += "" + "," + "" + "," + "" + "," + "" + ",";
					}
					
					//	スポーツ・生活活動・合計
					int[] sumSL = new int[2];
					// sumSL receives two totals, written as the exsport and exlife columns. They
					// are followed by the stored ex value as exsum.
					RecordFragment3.getSumExSL(asExes100, sumSL);
					tmpBufStr += Utilities.convert100toStringAndAdjust(sumSL[0], Utilities.ADJUST_DECI1,false)+ ","
							+ Utilities.convert100toStringAndAdjust(sumSL[1], Utilities.ADJUST_DECI1,false)+ ","
							+ Utilities.convert100toStringAndAdjust(c.getInt(c.getColumnIndex("ex")), Utilities.ADJUST_DECI1, false)+ ",";

					//	運動ごとの名前、メッツ、時間、スポーツか否か
					ArrayList<RecordFragment3.NameMetsMinutes> aAddVals = new ArrayList<> ();
					RecordFragment3.getArrayListFromDataExes(asExes100, asExesName, aAddVals);
					for(i=0;i<aAddVals.size();i++){
						tmpBufStr +=	"\"" + aAddVals.get(i).name + "\"" + "," +
								Utilities.convert100toStringAndAdjust(aAddVals.get(i).mets100,Utilities.ADJUST_DECI1,false) + "," +
								aAddVals.get(i).minutes + ",";

						if (aAddVals.get(i).isSport == true){
							tmpBufStr +=	1 +",";
						}else {
							tmpBufStr +=	0 +",";
						}
					}

					bw.write(tmpBufStr);
					bw.newLine();

				} while (c.moveToNext());

				c.close();

				tmpIsFinished = true;
			} else {
				if (c != null) {
					c.close();
				}
				tmpIsFinished = false;
			}
		} catch (Exception e) {
			//	読み込む環境が無い
		}



		return tmpIsFinished;
	}

	// region CSVインポートエクスポートサブ

	// CSV読み込み
	protected static boolean loadWeightFromCSV(Context appCont,String strRead, boolean isUTF8) {

		// Imports a file written by createCSV, given the same charset flag. The first line is
		// skipped as the header. Each later line with a valid date is parsed into a fresh instance
		// and written with writeOneData, so it replaces the whole stored row for that day,
		// including slots and columns the file does not carry. Failed writes of single lines are
		// ignored. The result is true once the file has been read through, and false when it is
		// missing or reading fails.
		boolean isFinished = false;

		File fileCSV;
		InputStreamReader objIsr;
		BufferedReader br;

		try {
			fileCSV = new File(strRead);
			if (fileCSV.exists() && fileCSV.isFile()) {
				if (isUTF8 == true) {
					objIsr = new InputStreamReader(new FileInputStream(fileCSV),
							"UTF-8");
				} else {
					objIsr = new InputStreamReader(new FileInputStream(fileCSV),
							"Shift-JIS");
				}
				br = new BufferedReader(objIsr);
				String tempsRead = "";
				tempsRead = br.readLine();	// ヘッダー読み飛ばし
				WeightData tmpW;

				while ((tempsRead = br.readLine()) != null) {

					tmpW = new WeightData();
					if (setWeightDataFromCSVLine(tmpW, tempsRead)) {//	すでにあるものは書き換える
						writeOneData(appCont, tmpW);
					}
				}
				br.close();
				isFinished = true;
			}
		} catch (IOException e) {

		}

		return isFinished;
	}
	/**
	 * Fills tmpW from one line in writeBuffer's column order. Returns false only when the date is
	 * missing or not an integer. Otherwise it fills columns group by group and returns true as
	 * soon as the line is too short for the next group, leaving later fields at their defaults. A
	 * value that fails to parse zeroes only the values in its try block, which is one group or one
	 * slot, instead of rejecting the line.
	 */
	protected static boolean setWeightDataFromCSVLine(
			WeightData tmpW, String strRead) {

		// Splits only on commas outside quotes, so a quoted text holding a comma stays one field.
		// String.split also drops trailing empty fields, so a line ending in empty columns reads
		// as shorter.
		String[] readStr = strRead.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
		//　外側のクォーテーションを取る
		int i = 0, arrendb;
		// A field is stripped only when it both starts and ends with a quote. A lone quote becomes
		// empty, and unquoted fields pass unchanged.
		for (i = 0; i < readStr.length; i++) {
			String str = readStr[i];
			if (Utilities.isNULL(str) == false) {
				if (str.startsWith("\"") && str.endsWith("\"")) {
					if (str.length() > 1) {
						readStr[i] = str.substring(1, str.length() - 1);
					} else {
						readStr[i] = "";
					}
				}
			}
		}

		if (Utilities.isNULL(readStr[0])) {//	年月日だけはかならずいる
			return false;
		}

		try {
			// The file's date goes through converNormalYMDToSystemYMDInt before it becomes the row
			// key.
			tmpW.sYYYYMMDD = Utilities.converNormalYMDToSystemYMDInt(Integer
					.valueOf(readStr[0]));
		} catch (NumberFormatException e) {
			return false;
		}

		//	arrendb は次の項目を読むのに必要な列数
		arrendb = 3;
		// arrendb is the number of fields a group needs. A line with only a date and two weights
		// has 3 fields: it passes this check, fills the weights and returns at the next check.
		if (readStr.length < arrendb) {
			return true;
		}

		try {
			// Float times 100 is rounded: "60.5" gives 6050, and "65.02", whose product falls just
			// below 6502, still gives 6502.
			tmpW.sWeight100[0] = Math.round(Float.valueOf(readStr[1]) * 100);
			tmpW.sWeight100[2] = Math.round(Float.valueOf(readStr[2]) * 100);
			tmpW.sWeight100[3] = 0;
			tmpW.sWeight100[1] = 0;
		} catch (NumberFormatException e) {
			tmpW.sWeight100[0] = 0;
			tmpW.sWeight100[1] = 0;
			tmpW.sWeight100[2] = 0;
			tmpW.sWeight100[3] = 0;
		}
		arrendb = 5;
		if (readStr.length < arrendb) {
			return true;
		}

		try {
			tmpW.sFat100[0] = Math.round(Float.valueOf(readStr[3]) * 100);
			tmpW.sFat100[2] = Math.round(Float.valueOf(readStr[4]) * 100);
			tmpW.sFat100[3] = 0;
			tmpW.sFat100[1] = 0;
		} catch (NumberFormatException e) {
			tmpW.sFat100[0] = 0;
			tmpW.sFat100[1] = 0;
			tmpW.sFat100[2] = 0;
			tmpW.sFat100[3] = 0;
		}
		arrendb = 9;
		if (readStr.length < arrendb) {
			return true;
		}

		try {
			// One try block covers both pressures, so any bad value zeroes all eight pressure
			// slots.
			tmpW.sBPH[0] = Integer.valueOf(readStr[5]);
			tmpW.sBPH[2] = Integer.valueOf(readStr[7]);//最高血圧
			tmpW.sBPH[3] = 0;
			tmpW.sBPH[1] = 0;

			tmpW.sBPL[0] = Integer.valueOf(readStr[6]);
			tmpW.sBPL[2] = Integer.valueOf(readStr[8]);//最低血圧
			tmpW.sBPL[3] = 0;
			tmpW.sBPL[1] = 0;
		} catch (NumberFormatException e) {
			tmpW.sBPH[0] = 0;
			tmpW.sBPH[1] = 0;
			tmpW.sBPH[2] = 0;
			tmpW.sBPH[3] = 0;//最高血圧 = 0;

			tmpW.sBPL[0] = 0;
			tmpW.sBPL[1] = 0;
			tmpW.sBPL[2] = 0;
			tmpW.sBPL[3] = 0;//最低血圧 = 0;
		}

		arrendb = 11;
		if (readStr.length < arrendb) {
			return true;
		}

		try {
			tmpW.sPulse[0] = Integer.valueOf(readStr[9]);
			tmpW.sPulse[2] = Integer.valueOf(readStr[10]);//脈
			tmpW.sPulse[3] = 0;
			tmpW.sPulse[1] = 0;
		} catch (NumberFormatException e) {
			tmpW.sPulse[0] = 0;
			tmpW.sPulse[1] = 0;
			tmpW.sPulse[2] = 0;
			tmpW.sPulse[3] = 0;
		}


		arrendb = 17;
		if (readStr.length < arrendb) {
			return true;
		}
		for (i = 0; i < MAX_AMPM_BS; i++) {
			try {
				// Sugar must be a whole number. A value such as 123.5 fails Integer.valueOf and
				// gives 0 for that slot only.
				tmpW.sBEFORESugar[i] = Integer.valueOf(readStr[i + 11]) * 100 ;//	百倍に直接変換
			} catch (NumberFormatException e) {
				tmpW.sBEFORESugar[i] = 0;
			}
		}
		arrendb = 21;
		if (readStr.length < arrendb) {
			return true;
		}
		for (i = 0; i < MAX_AMPM_W; i++) {
			try {
				tmpW.sAFTERSugar[i] = Integer.valueOf(readStr[i + 17]) * 100;
			} catch (NumberFormatException e) {
				tmpW.sAFTERSugar[i] = 0;
			}
		}
		arrendb = 25;
		if (readStr.length < arrendb) {
			return true;
		}
		for (i = 0; i < MAX_AMPM_W; i++) {
			// Quotes are already stripped at this point, so each comparison sees the bare mark.
			if (readStr[i + 21].equals("+++")) {
				tmpW.sURINESugar[i] = 5;
			} else if (readStr[i + 21].equals("++")) {
				tmpW.sURINESugar[i] = 4;
			} else if (readStr[i + 21].equals("+")) {
				tmpW.sURINESugar[i] = 3;
			} else if (readStr[i + 21].equals("+-")) {
				tmpW.sURINESugar[i] = 2;
			} else if (readStr[i + 21].equals("-")) {
				tmpW.sURINESugar[i] = 1;
			} else {
				tmpW.sURINESugar[i] = 0;
			}
		}

		arrendb = 26;
		if (readStr.length < arrendb) {
			return true;
		}
		try {
			tmpW.sWalkSteps = Integer.valueOf(readStr[25]);//	歩数
		} catch (NumberFormatException e) {
			tmpW.sWalkSteps = 0;
		}
		arrendb = 27;
		if (readStr.length < arrendb) {
			return true;
		}
		try {
			tmpW.sWaist100 = Math.round(Float.valueOf(readStr[26]) * 100);
		} catch (NumberFormatException e) {
			tmpW.sWaist100 = 0;
		}

		arrendb = 28;
		if (readStr.length < arrendb) {
			return true;
		}
		try {
			tmpW.sTemp100 = Math.round(Float.valueOf(readStr[27]) * 100);
		} catch (NumberFormatException e) {
			tmpW.sTemp100 = 0;
		}
		arrendb = 29;
		if (readStr.length < arrendb) {
			return true;
		}
		try {
			tmpW.sTabaco = Integer.valueOf(readStr[28]);
		} catch (NumberFormatException e) {
			tmpW.sTabaco = 0;
		}

		arrendb = 30;
		if (readStr.length < arrendb) {
			return true;
		}
		try {
			tmpW.sSake100 = Math.round(Float.valueOf(readStr[29]) * 100);
		} catch (NumberFormatException e) {
			tmpW.sSake100 = 0;
		}
		arrendb = 31;
		if (readStr.length < arrendb) {
			return true;
		}
		try {
			if (Integer.valueOf(readStr[30]) == 1) {
				tmpW.sPeriod = true;
			} else {
				tmpW.sPeriod = false;
			}
		} catch (NumberFormatException e) {
			tmpW.sPeriod = false;
		}
		arrendb = 32;
		if (readStr.length < arrendb) {
			return true;
		}
		try {
			if (Integer.valueOf(readStr[31]) == 1) {
				tmpW.sBowel = true;
			} else {
				tmpW.sBowel = false;
			}
		} catch (NumberFormatException e) {
			tmpW.sBowel = false;
		}

		arrendb = 36;//写真
		if (readStr.length < arrendb) {
			return true;
		}
		// Picture, stamp and memo text is taken as is once quotes are removed, including an empty
		// field.
		for (i = 0; i < 4; i++) {
			tmpW.sPic[i] = readStr[i + 32];
		}

		arrendb = 40;//スタンプ
		if (readStr.length < arrendb) {
			return true;
		}
		for (i = 0; i < 4; i++) {
			tmpW.sStamp[i] = readStr[i + 36];
		}

		arrendb = 44;//メモ
		if (readStr.length < arrendb) {
			return true;
		}
		for (i = 0; i < 4; i++) {
			tmpW.sMemo[i] = readStr[i + 40];
		}

		arrendb = 47;
		if (readStr.length < arrendb) {
			return true;
		}
		try {
			tmpW.sEx100 = Math.round(Float.valueOf(readStr[46])*100);
		} catch (NumberFormatException e) {
			tmpW.sEx100 = 0;
		}

		//	運動ごとに4列
		arrendb = Math.min((readStr.length - 47)/4, tmpW.sExesName.length);
		// The exercise count is the number of complete four-field groups after column 46, capped
		// at the array size. Example: 55 fields give (55 - 47) / 4 = 2 entries. A bad number in a
		// group clears that entry only.
		for (i = 0; i < arrendb; i++) {
			try {
				tmpW.sExesName[i] = readStr[i * 4 + 47];
				tmpW.sExes100[i][0] = Math.round(Float.valueOf(readStr[i * 4 + 48])*100);
				tmpW.sExes100[i][1] = Integer.valueOf(readStr[i * 4 + 49]);
				tmpW.sExes100[i][2] = Integer.valueOf(readStr[i * 4 + 50]);
			} catch (NumberFormatException e) {
				tmpW.sExes100[i][2] = 0;
				tmpW.sExes100[i][1] = 0;
				tmpW.sExes100[i][0] = 0;
				tmpW.sExesName[i] = "";
			}
		}

		return true;
	}

	// endregion
	// endregion
}
