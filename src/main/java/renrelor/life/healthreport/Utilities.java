/*
 * Static helpers shared across the health-record app: code constants, preference defaults, date
 * packing, unit and body-metric maths, digit splitting for number pickers, image loading and
 * saving, and factories for table cells and buttons. Dates travel as ints packed as year*10000 +
 * month*100 + day, where the month is Calendar's zero-based index; only the string helpers add or
 * subtract 1 at the text boundary. Measurements travel as fixed-point ints in hundredths, while
 * imperial heights and step lengths are packed as feet*100 + inches. Formatting helpers split
 * these with getHundredToIntDeci, and the view factories and weightToBmi read static state on
 * MainActivity, so that activity must already be set up when they run.
 */
package renrelor.life.healthreport;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class Utilities {

	/**
	 * Colour codes stored under the "gcolN" preference keys; getColorCode turns each into an
	 * Android colour int, and GCOL_OFF is drawn as black like GCOL_BLACK.
	 */
	protected static final int GCOL_OFF		=	0;
	protected static final int GCOL_BLUE	=	1;
	protected static final int GCOL_CYAN	=	2;
	protected static final int GCOL_GREEN	=	3;
	protected static final int GCOL_RED		=	4;	
	protected static final int GCOL_MAGENTA	=	5;
	protected static final int GCOL_OLIVE	=	6;
	protected static final int GCOL_BLACK	=	7;
	protected static final int GCOL_DKGRAY	=	8;
	protected static final int GCOL_GRAY	=	9;
	protected static final int GCOL_LTGRAY	=	10;
	protected static final int GCOL_YELLOW	=	11;

	/**
	 * Measurement timing codes; getTimingStr maps each one to a string resource, and any value
	 * outside 0 to 9 falls back to the before-breakfast text.
	 */
	protected static final int TIMING_B4_BFAST	=	0;
	protected static final int TIMING_B4_LUNCH	=	1;
	protected static final int TIMING_B4_DINNER	=	2;
	protected static final int TIMING_B4_SLEEP	=	3;
	protected static final int TIMING_MIDNIGHT	=	4;
	protected static final int TIMING_ERLY_MORN	=	5;
	protected static final int TIMING_AF_BFAST	=	6;
	protected static final int TIMING_AF_LUNCH	=	7;
	protected static final int TIMING_AF_DINNER	=	8;
	protected static final int TIMING_AF_SNACKS	=	9;

	/**
	 * Button kinds for createButton; its click handler picks the input dialog from this value, and
	 * a value outside 1 to 5 makes the button do nothing when tapped.
	 */
	protected static final int BTN_WEIGHT	=	1;
	protected static final int BTN_BP		=	2;
	protected static final int BTN_BS		=	3;
	protected static final int BTN_AS		=	4;
	protected static final int BTN_US		=	5;
	
	/**
	 * Graph type codes 0 to 25, with NUM_GTYPE holding their count, so the count must be raised
	 * along with any new code. The "gcolN" and "gnumN" preference keys written below use the same
	 * suffix range 0 to 25.
	 */
	protected static final int GTYPE_AMPM	=	0;
	protected static final int GTYPE_AM		=	1;
	protected static final int GTYPE_PM		=	2;
	protected static final int GTYPE_AVE	=	3;
	protected static final int GTYPE_BMI	=	4;
	protected static final int GTYPE_FATAVE	=	5;
	protected static final int GTYPE_FATW	=	6;
	protected static final int GTYPE_WAIST	=	7;
	protected static final int GTYPE_BPH	=	8;
	protected static final int GTYPE_BPL	=	9;
	protected static final int GTYPE_EX		=	10;
	protected static final int GTYPE_STEP	=	11;
	protected static final int GTYPE_DISTANCE	=	12;
	protected static final int GTYPE_PULSE	=	13;
	protected static final int GTYPE_TEMP	=	14;
	protected static final int GTYPE_PERIOD	=	15;
	protected static final int GTYPE_AFTERSUGAR	=	16;
	protected static final int GTYPE_AFTERSUGARAVE	=	17;
	protected static final int GTYPE_USUGAR	=	18;
	protected static final int GTYPE_USUGARAVE	=	19;
	protected static final int GTYPE_BEFORESUGARAVE	=	20;
	protected static final int GTYPE_BOWEL	=	21;
	protected static final int GTYPE_TABACO	=	22;
	protected static final int GTYPE_SAKE	=	23;
	protected static final int GTYPE_ST	=	24;
	protected static final int GTYPE_EXBAR	=	25;
	protected static final int NUM_GTYPE = 26;

	protected static final String mets_file_sports = "SportMets";
	protected static final String mets_file_life = "LifeMets";

	protected static final int NUMBER_BTN_ADD	=	99999;
	
	/**
	 * Category codes; each equals the position of its name in categoryNames, so the array and
	 * these constants must stay in the same order.
	 */
	protected static final int CATEGORY_FOODS	=	0;
	protected static final int CATEGORY_FEELING	=	1;
	protected static final int CATEGORY_SPORTS	=	2;
	protected static final int CATEGORY_LIFE	=	3;
	protected static final int CATEGORY_FUN		=	4;
	protected static final int CATEGORY_ETC		=	5;

	/**
	 * The default step length is 60 cm in hundredths, the scale getWalkDistance expects in cm
	 * mode, and 2'00" packed as feet*100+inches in inch mode.
	 */
	static final int hohabaCm = 60  * 100;
	static final int hohabaInch = 2  * 100;

	protected static final String CHAR_UTF8	 = "UTF-8";
	protected static final String CHAR_SHIFT_JIS	 = "Shift-JIS";

	/**
	 * Side length in pixels of the square bitmap that centerCropBitmap produces.
	 */
	protected static final int IMAGE_SIZE = 120;

	protected static final int REQUEST_GALLERY1	= 70;
	protected static final int REQUEST_GALLERY2	= 71;
	protected static final int REQUEST_GALLERY3	= 72;
	protected static final int REQUEST_GALLERY4	= 73;
	protected static final int REQUEST_CAMERA1	= 80;
	protected static final int REQUEST_CAMERA2	= 81;
	protected static final int REQUEST_CAMERA3	= 82;
	protected static final int REQUEST_CAMERA4	= 83;
	protected static final int REQUEST_REGISTERSTAMP = 90;
	
	static protected String[] categoryNames = {
		"foods",
		"feeling",
		"sports",
		"life",
		"fun",
		"etc"
	};

	/**
	 * app_folder is the directory under external storage that saveBitmapToSD and
	 * loadOneBitmapFromSD resolve file names against; preset_folder is the leading path segment
	 * that setImageToView treats as a bundled asset rather than a stored file.
	 */
	protected static final String app_folder		=	"HealthReport";
	protected static final String csv_folder		=	"csv";
	protected static final String mets_folder	=	"mets";
	protected static final String preset_folder		=	"preset";

	/**
	 * Format codes for convert100toStringAndAdjust; any other value falls into its default branch
	 * and gives the empty or "0.0" text.
	 */
	protected static final int ADJUST_DECI1	=	1;
	protected static final int ADJUST_DECI2	=	2;
	protected static final int ADJUST_FEET	=	3;
	protected static final int ADJUST_NODECI	=	4;

	protected static final int MAX_EXES_SIZE = 15;

	/**
	 * True only for null or a zero-length string; a string of spaces counts as data here.
	 */
	protected static boolean isNULL(String strData) {
		if(strData == null || strData.length() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Only checks that an "@" appears anywhere, so "a@" passes; null and empty input return false.
	 */
	protected static boolean isAddress(String strData) {
		if(strData == null || strData.length() == 0) {
			return false;
		} else if(strData.contains("@")) {
			return true;			
		} else {
			return false;
		}
	}
	
	/**
	 *******************************************************
	 *【概要】  Preferenceを初期化する
	 *
	 *【返り値】   
	 *
	 *【注意】既に値があるものはそのまま残す
	 *******************************************************
	 */
	protected static void initializePreferences(Context appCont) {
		// Each put writes back the stored value when the key already exists and the default
		// otherwise, so calling this at every start fills in missing keys without undoing any
		// choice the user has made.
		SharedPreferences basePref = PreferenceManager.getDefaultSharedPreferences(appCont);
		SharedPreferences.Editor editor = basePref.edit();
		
		editor.putBoolean("showweight", basePref.getBoolean("showweight", true));
		
		editor.putBoolean("showfat", basePref.getBoolean("showfat", true));
		editor.putBoolean("showbp", basePref.getBoolean("showbp", true));
		editor.putBoolean("showbsugarbefore", basePref.getBoolean("showbsugarbefore", false));
		editor.putBoolean("showbsugarafter", basePref.getBoolean("showbsugarafter", false));
		editor.putBoolean("showusugar", basePref.getBoolean("showusugar", true));
		editor.putBoolean("showstamp", basePref.getBoolean("showstamp", true));
		editor.putBoolean("showex", basePref.getBoolean("showex", true));
		editor.putBoolean("showstep", basePref.getBoolean("showstep", true));
		editor.putBoolean("showwaist", basePref.getBoolean("showwaist", false));
		editor.putBoolean("showtemp", basePref.getBoolean("showtemp", true));
		editor.putBoolean("showtabaco", basePref.getBoolean("showtabaco", false));
		editor.putBoolean("showsake", basePref.getBoolean("showsake", true));
		editor.putBoolean("showperiod", basePref.getBoolean("showperiod", false));
		editor.putBoolean("showbowel", basePref.getBoolean("showbowel", true));

		// Unit flags default to metric; getBmi10, getStandard, getIdeal and getWalkDistance take
		// these as their isUnitCm and isUnitKg arguments.
		editor.putBoolean("isunitkg", basePref.getBoolean("isunitkg", true));
		editor.putBoolean("isunitcm", basePref.getBoolean("isunitcm", true));

		editor.putInt("notifySpan", basePref.getInt("notifySpan", 3));
		editor.putInt("notifyTime", basePref.getInt("notifyTime", 2000));
		
		// Graph defaults come in pairs: a gcolN colour and a gnumN flag, and every key whose
		// colour defaults to GCOL_OFF has its flag off too. These values must match
		// initializePreferencesGSettings, which writes the same pairs unconditionally.
		editor.putInt("gcol0", basePref.getInt("gcol0", GCOL_RED));
		editor.putBoolean("gnum0", basePref.getBoolean("gnum0", true));
		editor.putInt("gcol1", basePref.getInt("gcol1", GCOL_OFF));
		editor.putBoolean("gnum1", basePref.getBoolean("gnum1", false));
		editor.putInt("gcol2", basePref.getInt("gcol2", GCOL_OFF));
		editor.putBoolean("gnum2", basePref.getBoolean("gnum2", false));
		editor.putInt("gcol3", basePref.getInt("gcol3", GCOL_OFF));
		editor.putBoolean("gnum3", basePref.getBoolean("gnum3", false));
		editor.putInt("gcol4", basePref.getInt("gcol4", GCOL_OFF));
		editor.putBoolean("gnum4", basePref.getBoolean("gnum4", false));
		editor.putInt("gcol24", basePref.getInt("gcol24", GCOL_GREEN));
		editor.putBoolean("gnum24", basePref.getBoolean("gnum24", true));
		editor.putInt("gcol5", basePref.getInt("gcol5", GCOL_OFF));
		editor.putBoolean("gnum5", basePref.getBoolean("gnum5", false));
		editor.putInt("gcol6", basePref.getInt("gcol6", GCOL_OLIVE));
		editor.putBoolean("gnum6", basePref.getBoolean("gnum6", true));
		editor.putInt("gcol8", basePref.getInt("gcol8", GCOL_BLUE));
		editor.putBoolean("gnum8", basePref.getBoolean("gnum8", true));
		editor.putInt("gcol9", basePref.getInt("gcol9", GCOL_BLUE));
		editor.putBoolean("gnum9", basePref.getBoolean("gnum9", true));
		editor.putInt("gcol13", basePref.getInt("gcol13", GCOL_GREEN));
		editor.putBoolean("gnum13", basePref.getBoolean("gnum13", true));
		editor.putInt("gcol20", basePref.getInt("gcol20", GCOL_OLIVE));
		editor.putBoolean("gnum20", basePref.getBoolean("gnum20", true));
		editor.putInt("gcol16", basePref.getInt("gcol16", GCOL_OFF));
		editor.putBoolean("gnum16", basePref.getBoolean("gnum16", false));
		editor.putInt("gcol17", basePref.getInt("gcol17", GCOL_LTGRAY));
		editor.putBoolean("gnum17", basePref.getBoolean("gnum17", true));
		editor.putInt("gcol18", basePref.getInt("gcol18", GCOL_DKGRAY));
		editor.putBoolean("gnum18", basePref.getBoolean("gnum18", true));
		editor.putInt("gcol19", basePref.getInt("gcol19", GCOL_OFF));
		editor.putBoolean("gnum19", basePref.getBoolean("gnum19", false));
		editor.putInt("gcol10", basePref.getInt("gcol10", GCOL_OFF));
		editor.putBoolean("gnum10", basePref.getBoolean("gnum10", false));
		editor.putInt("gcol25", basePref.getInt("gcol25", GCOL_GREEN));
		editor.putBoolean("gnum25", basePref.getBoolean("gnum25", true));
		editor.putInt("gcol11", basePref.getInt("gcol11", GCOL_YELLOW));
		editor.putBoolean("gnum11", basePref.getBoolean("gnum11", true));
		editor.putInt("gcol12", basePref.getInt("gcol12", GCOL_OFF));
		editor.putBoolean("gnum12", basePref.getBoolean("gnum12", false));
		editor.putInt("gcol21", basePref.getInt("gcol21", GCOL_OLIVE));
		editor.putBoolean("gnum21", basePref.getBoolean("gnum21", true));
		editor.putInt("gcol15", basePref.getInt("gcol15", GCOL_RED));
		editor.putBoolean("gnum15", basePref.getBoolean("gnum15", true));
		editor.putInt("gcol7", basePref.getInt("gcol7", GCOL_MAGENTA));
		editor.putBoolean("gnum7", basePref.getBoolean("gnum7", true));
		editor.putInt("gcol14", basePref.getInt("gcol14", GCOL_MAGENTA));
		editor.putBoolean("gnum14", basePref.getBoolean("gnum14", true));
		editor.putInt("gcol22", basePref.getInt("gcol22", GCOL_OFF));
		editor.putBoolean("gnum22", basePref.getBoolean("gnum22", false));
		editor.putInt("gcol23", basePref.getInt("gcol23", GCOL_OFF));
		editor.putBoolean("gnum23", basePref.getBoolean("gnum23", false));

		// commit writes synchronously and returns a success flag, which is discarded here.
		editor.commit();
	}

	/**
	 *******************************************************
	 *【概要】  グラフ設定のPreferenceを初期値に戻す
	 *
	 *【返り値】   
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static void initializePreferencesGSettings(Context appCont) {
		// Resets only the graph colour and number keys to the same defaults initializePreferences
		// uses; show flags, unit flags and notify settings are left as they are.
		SharedPreferences basePref = PreferenceManager.getDefaultSharedPreferences(appCont);
		SharedPreferences.Editor editor = basePref.edit();

		editor.putInt("gcol0", GCOL_RED);
		editor.putBoolean("gnum0", true);
		editor.putInt("gcol1", GCOL_OFF);
		editor.putBoolean("gnum1", false);
		editor.putInt("gcol2", GCOL_OFF);
		editor.putBoolean("gnum2", false);
		editor.putInt("gcol3", GCOL_OFF);
		editor.putBoolean("gnum3", false);
		editor.putInt("gcol4", GCOL_OFF);
		editor.putBoolean("gnum4", false);
		editor.putInt("gcol24", GCOL_GREEN);
		editor.putBoolean("gnum24", true);
		editor.putInt("gcol5", GCOL_OFF);
		editor.putBoolean("gnum5", false);
		editor.putInt("gcol6", GCOL_OLIVE);
		editor.putBoolean("gnum6", true);
		editor.putInt("gcol8", GCOL_BLUE);
		editor.putBoolean("gnum8", true);
		editor.putInt("gcol9", GCOL_BLUE);
		editor.putBoolean("gnum9", true);
		editor.putInt("gcol13", GCOL_GREEN);
		editor.putBoolean("gnum13", true);
		editor.putInt("gcol20", GCOL_OLIVE);
		editor.putBoolean("gnum20", true);
		editor.putInt("gcol16", GCOL_OFF);
		editor.putBoolean("gnum16", false);
		editor.putInt("gcol17", GCOL_LTGRAY);
		editor.putBoolean("gnum17", true);
		editor.putInt("gcol18", GCOL_DKGRAY);
		editor.putBoolean("gnum18", true);
		editor.putInt("gcol19", GCOL_OFF);
		editor.putBoolean("gnum19", false);
		editor.putInt("gcol10", GCOL_OFF);
		editor.putBoolean("gnum10", false);
		editor.putInt("gcol25", GCOL_GREEN);
		editor.putBoolean("gnum25", true);
		editor.putInt("gcol11", GCOL_YELLOW);
		editor.putBoolean("gnum11", true);
		editor.putInt("gcol12", GCOL_OFF);
		editor.putBoolean("gnum12", false);
		editor.putInt("gcol21", GCOL_OLIVE);
		editor.putBoolean("gnum21", true);
		editor.putInt("gcol15", GCOL_RED);
		editor.putBoolean("gnum15", true);
		editor.putInt("gcol7", GCOL_MAGENTA);
		editor.putBoolean("gnum7", true);
		editor.putInt("gcol14", GCOL_MAGENTA);
		editor.putBoolean("gnum14", true);
		editor.putInt("gcol22", GCOL_OFF);
		editor.putBoolean("gnum22", false);
		editor.putInt("gcol23", GCOL_OFF);
		editor.putBoolean("gnum23", false);

		// Synchronous write, as in initializePreferences, so the new graph settings are on disk
		// before the method returns.
		editor.commit();
		
	}

	
	/**
	 *******************************************************
	 *【概要】  本日の日付をYYYYMMDDで返す
	 *
	 *【返り値】   日付
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static int getTodayYYYYMMDD(){

		// Calendar.MONTH is zero-based, so the packed result holds a month from 0 to 11: month
		// index 2 and day 5 pack as year*10000 + 205. Every helper here that unpacks such a value
		// assumes this form.
		Calendar c = Calendar.getInstance();

		int[] ymdEach = new int[3];
		// 現在の年月日を取得
		ymdEach[0] = c.get(Calendar.YEAR);
		ymdEach[1] = c.get(Calendar.MONTH);
		ymdEach[2] = c.get(Calendar.DAY_OF_MONTH);

		return getYyyymmdd(ymdEach[0], ymdEach[1], ymdEach[2]);

	}


	/**
	 *******************************************************
	 *【概要】  本日の時間をHH-mm-ssで返す
	 *
	 *【返り値】   時刻
	 *
	 *【注意】システムから取得した時をそのまま扱うことにする
	 *******************************************************
	 */
	protected static String getTodayHHMMSS(){

		// Fields are joined by hyphens rather than colons, and HH gives a 24-hour clock in the
		// default time zone that Calendar.getInstance uses.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("HH-mm-ss", Locale.getDefault());

		return df.format(c.getTime());

	}

	/**
	 *******************************************************
	 *【概要】  YYYYMMDDを分割して返す
	 *
	 *【返り値】YMD
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static void getEachYMD(int yyyymmdd, int[] ymd){

		// Plain decimal split with no range check: a packed value v gives year v/10000, then the
		// next two digits as month and the last two as day. The month stays zero-based exactly as
		// stored.
		int year  = yyyymmdd / 10000;
		int month = (yyyymmdd - year * 10000) / 100;
		int day   = yyyymmdd - year * 10000 - month * 100;
		
		ymd[0] = year;
		ymd[1] = month;
		ymd[2] = day;
	}

	/**
	 *******************************************************
	 *【概要】  YYYY/MM/DD文字列を分割して返す
	 *
	 *【返り値】YMD
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static void getEachYMDFromString(String yyyymmddStr, int[] ymd){

		// Null or empty input falls back to today's date, already in zero-based form.
		if(isNULL(yyyymmddStr)) {
			// 渡されたのがNULLだった時は今日を返す
			getEachYMD(getTodayYYYYMMDD(), ymd);
		} else {
			// The text carries a one-based month as "Y/M/D", so the middle field is turned into
			// Calendar's zero-based index; fewer than three parts throws from the array access,
			// and non-digits throw NumberFormatException from Integer.valueOf.
			String[] strs = yyyymmddStr.split("/");			
			ymd[0] = Integer.valueOf(strs[0]);
			ymd[1] = Integer.valueOf(strs[1]) - 1;// MONTHに対応して-1する
			ymd[2] = Integer.valueOf(strs[2]);
		}
	}
	
	/**
	 *******************************************************
	 *【概要】  YYYYMMDDをYYYY/M/D文字列に変換する
	 *
	 *【返り値】
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static String getFormattedYMD(int yyyymmdd) {

		int[] ymdEach = new int[3];
		getEachYMD(yyyymmdd, ymdEach);

		// The month is shown one-based and nothing is zero-padded, so month index 0 with day 7
		// prints as the year followed by "/1/7".
		return ymdEach[0] + "/" + (ymdEach[1]+1) + "/" + ymdEach[2];
	}

	/**
	 *******************************************************
	 *【概要】  YYYYMMDDをYYYYMMDD文字列に変換する
	 *
	 *【返り値】
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static String getFormattedYMDWithoutSlash(int yyyymmdd) {

		int[] ymdEach = new int[3];
		getEachYMD(yyyymmdd, ymdEach);
		
		String month;
		String day;
		// Month and day are padded to two digits so a four-digit year gives eight characters:
		// month index 0 with day 7 ends in "0107", the one-based form used in file names and text.
		if((ymdEach[1]+1) < 10) {
			month = "0"+(ymdEach[1]+1);
		} else {
			month = ""+(ymdEach[1]+1);
		}
		if(ymdEach[2] < 10) {
			day = "0"+(ymdEach[2]);
		} else {
			day = ""+(ymdEach[2]);
		}
		return ymdEach[0] + month + day;
	}

	/**
	 *******************************************************
	 *【概要】  YYYYMMDD(システム通常)の数値をYMD([0]year [1]month=システム値[2]day)に変換する
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static int converNormalYMDToSystemYMDInt(int yyyymmdd) {
		// The input has a one-based month; subtracting 1 gives the zero-based packed form the rest
		// of this class uses, so year*10000 + 1207 becomes year*10000 + 1107. A month of 0 would
		// go negative and borrow from the year.
		int[] ymdEach = new int[3];
		getEachYMD(yyyymmdd, ymdEach);
		
		return ymdEach[0] * 10000 + (ymdEach[1] - 1) * 100 + ymdEach[2];
	}

	/**
	 *******************************************************
	 *【概要】  YYYYMMDDをM/D文字列に変換する
	 *
	 *【返り値】
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static String getFormattedMD(int yyyymmdd) {

		int[] ymdEach = new int[3];
		getEachYMD(yyyymmdd, ymdEach);

		// Only month and day, month one-based and unpadded, so month index 11 with day 25 gives
		// "12/25".
		return (ymdEach[1]+1) + "/" + ymdEach[2];
	}

	
	/**
	 *******************************************************
	 *【概要】  YYYYMMDDをYYYY文字列に変換する
	 *
	 *【返り値】
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static String getFormattedY(int yyyymmdd) {

		int[] ymdEach = new int[3];
		getEachYMD(yyyymmdd, ymdEach);

		return ""+ymdEach[0];
	}

	
	/**
	 *******************************************************
	 *【概要】  YMD: yyyy=[0] mm=[1] dd=[2]→yyyymmddに変換して返す
	 *
	 *【返り値】 yyyymmdd
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static int getYyyymmdd(int yyyy, int mm, int dd){
		// The caller must pass a zero-based month to match getEachYMD; nothing checks ranges, so a
		// day above 99 would spill into the month digits.
		return yyyy * 10000 + mm * 100 + dd;
	}


	/**
	 *******************************************************
	 *【概要】 2つの日付(yyyymmdd)から、何日間あるかの数字を返す
	 *
	 *【返り値】 日数
	 *
	 *【注意】同じ場合は1を返す
	 *******************************************************
	 */
	protected static int getNumberOfDays(int sYMD, int eYMD) {
	    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

		int[] ymd = new int[3];

		// The same Calendar instance is reused for both dates, so only year, month and day change
		// between the two readings.
		getEachYMD(sYMD, ymd);

	    cal.set(Calendar.YEAR, ymd[0]);
	    cal.set(Calendar.MONTH, ymd[1]);
	    cal.set(Calendar.DAY_OF_MONTH, ymd[2]);
	    cal.getTimeInMillis();
	    long time1 = cal.getTimeInMillis();

		getEachYMD(eYMD, ymd);
	    cal.set(Calendar.YEAR, ymd[0]);
	    cal.set(Calendar.MONTH, ymd[1]);
	    cal.set(Calendar.DAY_OF_MONTH, ymd[2]);
	    cal.getTimeInMillis();
	    long time2 = cal.getTimeInMillis();
	 
	    // Both instants come from the same Calendar, so they share the current time of day and it
	    // cancels out. UTC has no daylight-saving shift, so integer division then yields whole
	    // days.
	    long result = (time1 - time2) / (1000L * 60L * 60L * 24L);

	    // abs makes the argument order irrelevant and +1 counts both end days: day 5 to day 7 of
	    // one month gives 2, returned as 3, and two equal dates return 1.
	    return Math.abs((int)result) + 1;
	}

	/**
	 *******************************************************
	 *【概要】  日付をずらす
	 *
	 *【返り値】
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static int offsetDateYMD(int yyyymmddIn, int days) {

		// Calendar.set takes the zero-based month as stored, and add rolls over months and years:
		// the last day of month index 11 plus 1 lands on day 1 of month index 0 in the next year.
		// Negative days move backwards the same way.
		Calendar calendar = Calendar.getInstance();

		int[] ymdEach = new int[3];
		getEachYMD(yyyymmddIn, ymdEach);
		
		calendar.set(ymdEach[0], ymdEach[1], ymdEach[2]);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		
		ymdEach[0]	= calendar.get(Calendar.YEAR);
		ymdEach[1]	= calendar.get(Calendar.MONTH);
		ymdEach[2]	= calendar.get(Calendar.DAY_OF_MONTH);
		
		return getYyyymmdd(ymdEach[0], ymdEach[1], ymdEach[2]);

	}
	

	/**
	 *******************************************************
	 *【概要】 設定されている身長からのBMI*10を返す
	 *
	 *【返り値】
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static int weightToBmi(int[] weight100, boolean isUnitCm, boolean isUnitKg) {
		// Height comes from the shared MainActivity.nowPplData, so that data must be loaded first;
		// a zero height returns 0 instead of dividing by zero in getBmi10.
		int h100 = MainActivity.nowPplData.sStartH100;
		
		if(h100 == 0) {
			return 0;
		}
		
		// Zero entries in weight100 are skipped by the average; the BMI*10 from getBmi10 is
		// multiplied by 10 so the result is in hundredths like the weights, so BMI 22.5 returns
		// 2250.
		return getBmi10(h100, getAveFromNumbers(weight100), isUnitCm, isUnitKg) * 10;		
	}
	

	/**
	 *******************************************************
	 *【概要】 脂肪率から脂肪量に変換
	 *
	 *【返り値】
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static int fatToFatW(int[] fat100, int[] weight100) {
		// Averages both arrays, ignoring zero entries in each, and hands the two averages to
		// getFatW10.
		return getFatW10(getAveFromNumbers(weight100), getAveFromNumbers(fat100));
	}
	

	/**
	 *******************************************************
	 *【概要】 身長/体重からBMIを求める
	 *
	 *【返り値】
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static int getBmi10(int h100, int w100, boolean isUnitCm, boolean isUnitKg){
		int bmi10 = 0;

		// Zero or negative height or weight returns 0, which callers can treat as no value.
		if(h100 > 0 && w100 > 0) {
			float height	= (float)h100 / (float)100;
			float weight	= (float)w100 / (float)100;
						
			// Imperial height is packed feet*100 + inches, so it goes through inchToCm from the
			// raw h100 rather than the value divided by 100.
			if(!isUnitCm) {
				height = Utilities.inchToCm(h100);
			}			
			if(!isUnitKg) {
				weight = Utilities.lbToKg(weight);
			}			
			
			// Centimetres become metres before kg/m²: h100 17000 and w100 6500 give 65 / 1.7 / 1.7
			// = 22.49, times 10 = 224.9, which rounds half up to 225.
			height = height/(float)100;
			float bmi = weight/height/height;
			
			BigDecimal a = new BigDecimal(bmi*10f);
			a = a.setScale(0, BigDecimal.ROUND_HALF_UP);
			bmi10 = a.intValue();
		}
		return bmi10;
	}


	/**
	 *******************************************************
	 *【概要】 標準体重を求める
	 *
	 *【返り値】
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static int getStandard(int h100, boolean isUnitCm, boolean isUnitKg, boolean isFemale) {
		
		// Integer division keeps whole centimetres only, so an h100 of 17050 is handled as 170 cm.
		float height = h100 / 100;
		if(!isUnitCm) {
			// inch
			height = Utilities.inchToCm(h100);
		}
		height = height/100f;
		float standard;
		// The multiplier is 22 for female and 23 otherwise; getIdeal uses 21 and 22 in the same
		// places.
		if(isFemale) {
			standard = height * height * 22f;			
		} else {
			standard = height * height * 23f;			
		}
		if(!isUnitKg) {
			//kg->lb
			standard = Utilities.kgToLb(standard);
		}

		// Rounded to one decimal, then multiplied by 10 to give hundredths with a zero last digit:
		// male metric 17000 gives 1.7 × 1.7 × 23 = 66.47, which becomes 665 and returns 6650.
		BigDecimal a = new BigDecimal(standard*10f);
		a = a.setScale(0, BigDecimal.ROUND_HALF_UP);
		int standard10 = a.intValue();

		return standard10 * 10;
	}

	/**
	 *******************************************************
	 *【概要】 理想体重を求める
	 *
	 *【返り値】
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static int getIdeal(int h100, boolean isUnitCm, boolean isUnitKg, boolean isFemale) {
		
		// Same whole-centimetre integer division as getStandard.
		float height = h100 / 100;
		if(!isUnitCm) {
			// inch
			height = Utilities.inchToCm(h100);
		}
		height = height/100f;
		float ideal;
		if(isFemale) {
			ideal = height * height * 21f;			
		} else {
			ideal = height * height * 22f;			
		}
		if(!isUnitKg) {
			//kg->lb
			ideal = Utilities.kgToLb(ideal);
		}

		// Same rounding as getStandard: female metric 16000 gives 1.6 × 1.6 × 21 = 53.76, then
		// 537.6 rounds to 538 and 5380 is returned.
		BigDecimal a = new BigDecimal(ideal*10f);
		a = a.setScale(0, BigDecimal.ROUND_HALF_UP);
		int ideal10 = a.intValue();

		return ideal10 * 10;
	}

	/**
	 *******************************************************
	 *【概要】 体重(*10)/脂肪率(*10)より脂肪量(*10)を求める
	 *
	 *【返り値】
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static int getFatW10(int weight10, int fat10){
		int fatW10 = 0;

		// Zero or negative inputs return 0.
		if(weight10 > 0 && fat10 > 0) {
			float weightKg	= (float)weight10 / 10.0f;
			float fatPercent	= (float)fat10 / 10.0f;
			// Weight times percentage over 100: weight10 650 and fat10 200 give 65 × 20 / 100 =
			// 13, which becomes 130 after rounding and returns 1300, two implied decimals with a
			// zero last digit.
			float fatWeight = weightKg * fatPercent / 100.0f;
			BigDecimal a = new BigDecimal(fatWeight*10f);
			a = a.setScale(0, BigDecimal.ROUND_HALF_UP);
			int fW10 = a.intValue();
			fatW10 = fW10 * 10;
		}
		return fatW10;
	}
	

	/**
	 *******************************************************
	 *【概要】 Kg/100をKg xx.xxの文字列で返す
	 *
	 *【返り値】Kgの文字列
	 *
	 *【注意】負の値は符号を外して扱う
	 *******************************************************
	 */
	protected static String getKgFromKg100(int kg100)
	{
		// The sign is dropped, so -6550 formats the same as 6550.
		if(kg100 < 0) {
			kg100 = -kg100;
		}

		int[] wIntDeci = new int[3];
		
		// 各桁を得る
		getHundredToIntDeci(kg100, wIntDeci);

		String wStr;
		// The split puts the whole part in slot 0: 6550 gives [65,5,0] and "65.5", 6505 gives
		// "65.05", 6500 gives "65.0", and 0 gives "0". Only a zero hundredths digit is dropped.
		if(wIntDeci[0] == 0 && wIntDeci[1] == 0 && wIntDeci[2] == 0) {
			wStr = "0";
		} else if(wIntDeci[2] == 0) {
			wStr = wIntDeci[0]+"."+wIntDeci[1];
		} else {
			wStr = wIntDeci[0]+"."+wIntDeci[1]+wIntDeci[2];
		}
		
		return wStr;
	}

	/**
	 *******************************************************
	 *【概要】 feet*100+inchを渡すとcmで返す関数
	 *
	 *【返り値】cm
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static float inchToCm(int inchX100){

		// Input is packed feet*100 + inches, with inches taken as the last two digits: 507 is 5 ft
		// 7 in, 67 in × 2.539 ≈ 170.1 cm.
		int feetX	= inchX100 / 100;
		int inchX	= inchX100 % 100;

		return (float)(feetX*12+inchX) * 2.539f;
	}

	/**
	 *******************************************************
	 *【概要】 lbを渡すとkgで返す関数
	 *
	 *【返り値】kg
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static float lbToKg(float lbX){

		// Uses 0.453 kg per pound; kgToLb divides by the same factor, so the two are inverses
		// apart from float rounding.
		return lbX * 0.453f;
	}

	/**
	 *******************************************************
	 *【概要】 kgを渡すとlbで返す関数
	 *
	 *【返り値】
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static float kgToLb(float kgX){

		return kgX / 0.453f;
	}

	/**
	 *******************************************************
	 *【概要】 3桁の数字を桁ごとに分けて配列に代入
	 *
	 *【返り値】無し
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static void getHundredToIntDeci(int data, int[] wIntDeci){


		// Negative input is clamped to zero. Slot 0 keeps every digit above the tens, so 12345
		// gives [123,4,5] and the caller gets the whole part there, not a single digit.
		if(data < 0) {
			data = 0;
		}
		wIntDeci[0] = data / 100;
		wIntDeci[1] = (data - (wIntDeci[0] * 100)) / 10;
		wIntDeci[2] = (data - (wIntDeci[0] * 100)) - (wIntDeci[1] * 10);
		
	}

	/**
	 *******************************************************
	 *【概要】 1つの数値を100,10,1の位の3つの文字列に変換
	 *
	 *【返り値】無し
	 *
	 *【注意】上の位に値がない0の位は空にする
	 *        上の位に値がある場合は0表記にする
	 *******************************************************
	 */
	protected static void get1ValueTo3Parts(int data, String[] wInt3){


		if(data < 0) {
			data = 0;
		}
		int[] w3 = new int[3];
		// Same hundreds, tens and units split as getHundredToIntDeci, with slot 0 again holding
		// every digit above the tens.
		w3[0] = data / 100;
		w3[1] = (data - (w3[0] * 100)) / 10;
		w3[2] = (data - (w3[0] * 100)) - (w3[1] * 10);
		
		boolean isExistData = false;
		// A zero is blank until a non-zero digit has appeared above it: 105 gives "1","0","5"; 50
		// gives "","5","0"; 5 gives "","","5"; 0 gives three blanks.
		if(w3[0] == 0) {
			wInt3[0] = "";
		} else {
			wInt3[0] = ""+w3[0];
			isExistData = true;
		}
		if(w3[1] == 0) {
			if(isExistData) {
				wInt3[1] = "0";
			} else {
				wInt3[1] = "";
			}
		} else {
			wInt3[1] = ""+w3[1];
			isExistData = true;
		}
		if(w3[2] == 0) {
			if(isExistData) {
				wInt3[2] = "0";
			} else {
				wInt3[2] = "";
			}
		} else {
			wInt3[2] = ""+w3[2];
		}
	}


	/**
	 *******************************************************
	 *【概要】 3つの文字を数字に変換して合成して返す
	 *
	 *【返り値】合成した値の文字列、0なら空
	 *
	 *【注意】 空の場合は = 0とする
	 *******************************************************
	 */
	protected static String get3PartsTo1valueString(String[] s3){

		// Inverse of get1ValueTo3Parts: blank parts count as 0, parts are weighted 100, 10 and 1
		// even if longer than one digit, and non-numeric text throws NumberFormatException from
		// Integer.valueOf.
		int[] i3 = new int[3];
		
		if(isNULL(s3[0])) {
			i3[0] = 0;
		} else {
			i3[0] = Integer.valueOf(s3[0]);
		}
		
		if(isNULL(s3[1])) {
			i3[1] = 0;
		} else {
			i3[1] = Integer.valueOf(s3[1]);
		}
		
		if(isNULL(s3[2])) {
			i3[2] = 0;
		} else {
			i3[2] = Integer.valueOf(s3[2]);
		}
		
		int oneValue = i3[0] * 100 + i3[1] * 10 + i3[2];

		// A zero total returns empty text, so a picker with every part blank or zero stays blank.
		if(oneValue == 0) {
			return "";
		} else {
			return ""+oneValue;
		}


	}

	/**
	 *******************************************************
	 *【概要】 4つの文字を数字に変換して合成して返す→主に歩数
	 *
	 *【返り値】合成した値の文字列、0なら空
	 *
	 *【注意】 空の場合は = 0とする
	 *******************************************************
	 */
	protected static String get4PartsTo1valueString(String[] s4){

		// Four-part version weighted 1000, 100, 10 and 1: "1","","3","" gives 1030; blanks count
		// as 0 and non-numeric text throws.
		int[] i4 = new int[4];
		
		if(isNULL(s4[0])) {
			i4[0] = 0;
		} else {
			i4[0] = Integer.valueOf(s4[0]);
		}
		
		if(isNULL(s4[1])) {
			i4[1] = 0;
		} else {
			i4[1] = Integer.valueOf(s4[1]);
		}
		
		if(isNULL(s4[2])) {
			i4[2] = 0;
		} else {
			i4[2] = Integer.valueOf(s4[2]);
		}
		
		if(isNULL(s4[3])) {
			i4[3] = 0;
		} else {
			i4[3] = Integer.valueOf(s4[3]);
		}
		
		int oneValue = i4[0] * 1000 + i4[1] * 100 + i4[2] * 10 + i4[3];

		if(oneValue == 0) {
			return "";
		} else {
			return ""+oneValue;
		}


	}

	/**
	 *******************************************************
	 *【概要】 TextViewの文字列を数値に変換する
	 *
	 *【返り値】
	 *
	 *【注意】空ならば0を返す
	 *******************************************************
	 */
	protected static int getIntFromView(TextView textV){
		// Empty text gives 0; anything else goes to parseInt, which throws NumberFormatException
		// on text that is not a whole number.
		String str = textV.getText().toString();
		if(isNULL(str)){
			return 0;
		}
		
		return Integer.parseInt(str);
	}	

	
	/**
	 *******************************************************
	 *【概要】 日付の曜日を返す
	 *
	 *【返り値】 Sun-Sat相当の文字列が返る
	 *
	 *【注意】日曜日は1
	 *******************************************************
	 */
	protected static String getDayName(Context cont, int yyyymmdd) {

		int[] ymd = new int[3];
		// The unpacked month is zero-based, which is what Calendar.set expects, so no adjustment
		// is made.
		getEachYMD(yyyymmdd, ymd);
		
		Calendar calendar = Calendar.getInstance();
		calendar.set(ymd[0], ymd[1], ymd[2]);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the default branch reuses the
		// Sunday text.
		int youbi = calendar.get(Calendar.DAY_OF_WEEK);
		
		String dayName;
		switch(youbi) {
		case Calendar.SUNDAY:
			dayName = cont.getResources().getString(
					R.string.Sunday);
			break;
		case Calendar.MONDAY:
			dayName = cont.getResources().getString(
					R.string.Monday);
			break;
		case Calendar.TUESDAY:
			dayName = cont.getResources().getString(
					R.string.Tuesday);
			break;
		case Calendar.WEDNESDAY:
			dayName = cont.getResources().getString(
					R.string.Wednesday);
			break;
		case Calendar.THURSDAY:
			dayName = cont.getResources().getString(
					R.string.Thursday);
			break;
		case Calendar.FRIDAY:
			dayName = cont.getResources().getString(
					R.string.Friday);
			break;
		case Calendar.SATURDAY:
			dayName = cont.getResources().getString(
					R.string.Saturday);
			break;
		default:
			dayName = cont.getResources().getString(
					R.string.Sunday);
		}
		return dayName;
		
	}


	/**
	 *******************************************************
	 *【概要】 100*数値を文字にして返す
	 *
	 *【返り値】調整した文字列
	 *
	 *【注意】
	 *******************************************************
	 */
	protected static String convert100toStringAndAdjust(int data100, int adjustType, boolean emptySpace)
	{
		String retStr;
		int[] wIntDeci = new int[3];

		// This first split serves every mode except ADJUST_DECI1, which re-splits a rounded value.
		// Negative input is clamped to zero and so yields the empty or zero text.
		getHundredToIntDeci(data100, wIntDeci);

		switch(adjustType) {
		case ADJUST_DECI1:
			// Rounds to tenths before splitting: 6547 becomes 654.7, rounds to 655, is scaled back
			// to 6550 and prints "65.5"; the hundredths digit never shows.
			getHundredToIntDeci((int)Math.round(data100/10.0)*10, wIntDeci);

			if(wIntDeci[0] == 0 && wIntDeci[1] == 0 && wIntDeci[2] == 0) {
				if(emptySpace) {
					retStr = "";
				} else {
					retStr = "0.0";
				}
			} else {
				retStr = ""+wIntDeci[0]+"."+wIntDeci[1];
			}
			break;

		case ADJUST_DECI2:
			if(wIntDeci[0] == 0 && wIntDeci[1] == 0 && wIntDeci[2] == 0) {
				if(emptySpace) {
					retStr = "";
				} else {
					retStr = "0.0";
				}
			} else if(wIntDeci[2] % 10 == 0) {
				retStr = ""+wIntDeci[0]+"."+wIntDeci[1];
			} else {					
				retStr = ""+wIntDeci[0]+"."+wIntDeci[1]+wIntDeci[2];
			}
			break;
		case ADJUST_FEET:
			if(wIntDeci[0] == 0 && wIntDeci[1] == 0 && wIntDeci[2] == 0) {
				if(emptySpace) {
					retStr = "";
				} else {
					retStr = "0";
				}
			} else if(wIntDeci[1] == 0) {
				retStr = ""+wIntDeci[0]+"'"+wIntDeci[2]+"\"";
			} else {
				retStr = ""+wIntDeci[0]+"'"+wIntDeci[1]+wIntDeci[2]+"\"";
			}
			break;
		case ADJUST_NODECI:
			if(wIntDeci[0] == 0 && wIntDeci[1] == 0 && wIntDeci[2] == 0) {
				if(emptySpace) {
					retStr = "";
				} else {
					retStr = "0";
				}
			} else {
				// Shows the whole part only, truncated rather than rounded, so 6599 gives "65".
				retStr = ""+wIntDeci[0];
			}
			break;
		default:
			if(emptySpace) {
				retStr = "";
			} else {
				retStr = "0.0";
			}
		}
		return retStr;		
	}

	/**
	 *******************************************************
	 *【概要】 2つの数値の平均を返す
	 *
	 *【返り値】
	 *
	 *【注意】片方が0以下の時はもう片方の値を返す
	 *******************************************************
	 */
	protected static int getAveFromTwoNumbers(int num1, int num2){
		// A non-positive num1 returns num2 clamped at 0; a positive num1 with a non-positive num2
		// returns num1; two positives give their truncated average, so 5 and 6 return 5.
		if(num1 <= 0) {
			if(num2 < 0) {
				num2 = 0;
			}
		} else {
			if(num2 <= 0){
				if(num1 < 0) {
					num2 = 0;
				} else {
					num2 = num1;
				}
			} else {
				num2 = (int)((float)(num1+num2)/(float)2);
			}
		}
		return num2;
	}
	

	/**
	 *******************************************************
	 *【概要】    引数で配列で来るやつの平均を返す
	 *
	 *【返り値】   
	 *
	 *【注意】0以外の平均、0>0は0がかえる
	 *******************************************************
	 */
	protected static int getAveFromNumbers(int[] data) {

		// Zero entries are skipped and negatives are counted; null, empty or all-zero input
		// returns 0. {6000, 0, 6200} averages the two non-zero values to 6100, and the cast
		// truncates toward zero.
		int average = 0;

		if(data != null) {
			int sum = 0;
			int cnt = 0;
			for(int k=0; k<data.length; k++) {
				if(data[k] != 0) {
					sum += data[k];
					cnt++;
				}
			}
			if(cnt != 0) {
				average = (int)((float)sum/(float)cnt);
			}
		}
		return average;
	}
	
	
	/**
	 * *******************************************************
	 * 【概要】 画像を正方形にcrop
	 * 
	 * 【返り値】
	 * 
	 * 【注意】
	 * *******************************************************
	 */
	protected static Bitmap centerCropBitmap(Bitmap bitmap, int size) {
		
		boolean landscape = false;
		// A square image is not landscape and takes the portrait branch, which crops nothing.
		if (bitmap.getWidth() > bitmap.getHeight()) {
			landscape = true;
		}

		float scale_factor;

		if (landscape) {
			// The scale brings the shorter side to IMAGE_SIZE, so the cropped square ends up
			// IMAGE_SIZE pixels on each side.
			scale_factor = (float) IMAGE_SIZE / (float) bitmap.getHeight();
		} else {
			scale_factor = (float) IMAGE_SIZE / (float) bitmap.getWidth();
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scale_factor, scale_factor);

		Bitmap croppedBitmap;

		if (landscape) {
			// The crop is centred on the longer side: 400×300 scales by 120/300 = 0.4, starts at x
			// = 50, takes a 300×300 square and returns it as 120×120 after the matrix is applied.
			int start = (bitmap.getWidth() - bitmap.getHeight()) / 2;
			croppedBitmap = Bitmap.createBitmap(bitmap, start, 0,
					bitmap.getHeight(), bitmap.getHeight(), matrix, true);
		} else {
			int start = (bitmap.getHeight() - bitmap.getWidth()) / 2;
			croppedBitmap = Bitmap.createBitmap(bitmap, 0, start,
					bitmap.getWidth(), bitmap.getWidth(), matrix, true);
		}
		return croppedBitmap;
	}

	/**
	 * *******************************************************
	 * 
	 * 【概要】 SD カードに画像をPNG形式で保存
	 * 
	 * 【返り値】
	 * 
	 * 【注意】
	 * *******************************************************
	 */
	protected static void saveBitmapToSD(Bitmap bitmap, String filename, boolean notOverwrite) {

		// The file name may include a subfolder, which is joined below the app folder on external
		// storage.
		String path = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + app_folder + File.separator + filename;
	
		File file = new File(path);
	
		// ディレクトリが存在しない場合、作成する
		if (file.getParentFile().exists() == false) {
			// mkdirs also creates the app folder, which a stamp's category folder sits in. Write
			// errors are only printed, and the caller is not told.
			file.getParentFile().mkdirs();
		}
	
		try {
			// The second FileOutputStream argument is the append flag: true writes after any
			// existing content, false replaces the file.
			OutputStream os = new FileOutputStream(file, notOverwrite);
			// PNG is lossless, so the quality argument has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * *******************************************************
	 * 【概要】 SD カードから画像を取得
	 * 
	 * 【返り値】
	 * 
	 * 【注意】
	 * *******************************************************
	 */
	protected static Drawable loadOneBitmapFromSD(String fileName) {
		// Resolves the name with the same path rule as saveBitmapToSD, so names saved there can be
		// read back unchanged.
		String path = Environment.getExternalStorageDirectory().getPath()+ File.separator + app_folder+ File.separator + fileName;
		return Drawable.createFromPath(path);
	}

	/**
	 * *******************************************************
	 * 【概要】 Uriから画像を読み込み正方形にcropする
	 * 
	 * 【返り値】
	 * 
	 * 【注意】 失敗時はnull
	 * *******************************************************
	 */      
	protected static Bitmap cropBmpFromUri(Context cont, Uri uri, int size) {
		// Any failure while opening, decoding or cropping is swallowed and null is returned; a
		// null from decodeStream also ends here, since centerCropBitmap then throws on it.
		Bitmap bitmap = null;

		try {
			// 選択された画像を取得する
			InputStream in = cont.getContentResolver().openInputStream(uri);
			Bitmap img = BitmapFactory.decodeStream(in);
			in.close();
			bitmap = Utilities.centerCropBitmap(img, size);
		} catch (Exception e) {

		}
		return bitmap;
	}


	/**
	 * *******************************************************
	 * 【概要】 Uriからファイル名取得
	 * 
	 * 【返り値】
	 * 
	 * 【注意】 filenameはすべて png固定
	 * *******************************************************
	 */      
	protected static String getFilenameFromUri(Context cont, Uri uri) {
		String uriPath;

		String fileName = "";
		int index;
		String tmp;

		uriPath = uri.getPath();

		// The first path segment, taken after the leading "/", decides which branch builds the
		// name.
		index = uriPath.substring(1).indexOf("/");
		String firstDirName = uriPath.substring(1).substring(0, index);
		// Picasa paths keep the last segment whole and just add ".png".
		if(firstDirName.equals("picasa")) {
			// Picasa
			index = uriPath.lastIndexOf("/");
			tmp = uriPath.substring(index+1);
			fileName = tmp+".png";

		} else if(uriPath.indexOf("com.dropbox.android")>=0) {
			// DropBox
			tmp = uriPath.substring(uriPath.lastIndexOf("/")+1);
			index = tmp.lastIndexOf(".");
			tmp = tmp.substring(0, index);
			fileName = tmp+".png";				

		} else {
			// 普通の写真
			String[] proj = {Media.DATA};
			// Calling loadInBackground directly runs the MediaStore query on the current thread.
			CursorLoader loader = new CursorLoader(cont, uri, proj, null, null, null);
			Cursor cursor = loader.loadInBackground();

			int column_index = 0;

			// When the DATA column is absent, the cursor is closed and the empty file name is
			// returned.
			try {
				column_index = cursor.getColumnIndexOrThrow(Media.DATA);
			} catch(Exception e) {
				if(cursor != null) {
					cursor.close();
				}
				return fileName;
			}
			cursor.moveToFirst();
			String filePath = cursor.getString(column_index);
			cursor.close();

			// Directory and extension are stripped and ".png" added, so a stored path ending
			// "IMG_1.jpg" gives "IMG_1.png".
			tmp = filePath.substring(filePath.lastIndexOf("/")+1);
			index = tmp.lastIndexOf(".");
			tmp = tmp.substring(0, index);
			fileName = tmp+".png";
		}
		return fileName;
	}


	/**
	 * *******************************************************
	 * 【概要】 ファイル名からで画像をImageViewに貼り付け
	 *          /があればプリセットとカスタムで違う処理が必要
	 * 【返り値】
	 * 
	 * 【注意】
	 * *******************************************************
	 */      
	protected static void setImageToView(Context appCont, ImageView imageV, String name) {

		// Names with a first segment of preset_folder load from the app's assets; names with any
		// other folder, or with no slash, load from the app folder on external storage. A name
		// starting with "/" matches neither and leaves the view unchanged.
		if(name.contains("/")) {

			int index = name.indexOf("/");
			if(index > 0) {
				String iParent = name.substring(0, index);
				if(iParent.equals(preset_folder)) {
					// プリセット
					try{
						// The asset path is the whole name including the preset folder; a read
						// failure clears the view instead of leaving an old image.
						InputStream in = appCont.getResources().getAssets().open(name);
						Bitmap image = BitmapFactory.decodeStream(in);
						in.close();
						imageV.setImageBitmap(image);
					} catch (IOException e) {
						imageV.setImageDrawable(null);
					}
				} else {
					//カスタム
					Drawable image = Utilities.loadOneBitmapFromSD(name);
					imageV.setImageDrawable(image);
				}
			}
		} else {
			Drawable image = Utilities.loadOneBitmapFromSD(name);
			imageV.setImageDrawable(image);
		}
	}

	/**
	 * *******************************************************
	 * 【概要】 画像に設定されたColor Preferenceを int に変換
	 * 
	 * 【返り値】
	 * 
	 * 【注意】
	 * *******************************************************
	 */      
	protected static int getColorCode(int colPref) {
		int color;

		switch(colPref) {
		case Utilities.GCOL_OFF:
			// 未使用はBLACK
			color = Color.BLACK;
			break;
		case Utilities.GCOL_BLUE:
			color = Color.BLUE;
			break;
		case Utilities.GCOL_CYAN:
			color = Color.CYAN;
			break;
		case Utilities.GCOL_GREEN:
			color = Color.GREEN;
			break;
		case Utilities.GCOL_RED:
			color = Color.RED;
			break;
		case Utilities.GCOL_MAGENTA:
			color = Color.MAGENTA;
			break;
		case Utilities.GCOL_DKGRAY:
			color = Color.DKGRAY;
			break;
		case Utilities.GCOL_GRAY:
			color = Color.GRAY;
			break;
		case Utilities.GCOL_LTGRAY:
			color = Color.LTGRAY;
			break;
		case Utilities.GCOL_YELLOW:
			color = Color.YELLOW;
			break;
		case Utilities.GCOL_OLIVE:
			// Olive has no Color constant, so it is built from RGB components.
			color = Color.rgb(128,128,0);
			break;
		case Utilities.GCOL_BLACK:
			color = Color.BLACK;
			break;
		default:
			// 不明な値はBLACK
			color = Color.BLACK;
		}
		return color;
	}

	/**
	 * *******************************************************
	 * 【概要】 歩数と歩幅(*100)から距離*100を返す
	 * 
	 * 【返り値】 距離*100 (cm単位ならkm、それ以外はマイル)
	 * 
	 * 【注意】 歩幅が0の時は既定の歩幅を使う
	 * *******************************************************
	 */
	protected static int getWalkDistance(int walkSteps, int stepLength,
			boolean isUnitCm) {
		// A zero step length falls back to the defaults, whose scale depends on the unit mode.
		if (stepLength == 0) {
			if (isUnitCm) {
				stepLength = hohabaCm;
			} else {
				stepLength = hohabaInch;
			}
		}

		float val;
		// Metric: steps times step length in hundredths of a centimetre over 10,000,000 gives
		// kilometres; 10,000 steps × 6000 / 10,000,000 = 6.0, returned as 600.
		if (isUnitCm) {
			// 歩幅は100倍の値なので10000000で割ってkmにし、その後100倍
			val = (float)(walkSteps * stepLength)
					/ (float)10000000;
		} else {
			// Imperial: inchToCm gives centimetres per step, dividing by 100,000 gives kilometres
			// and 0.6213712 turns them into miles. The default 2'0" is 60.936 cm, so 10,000 steps
			// give 6.0936 km, about 3.786 miles, returned as 378.
			val = (float)walkSteps
					* Utilities.inchToCm(stepLength) * 0.6213712f
					/ 100000f;
		}
		// The cast truncates, so distances are rounded down to the hundredth.
		return (int) (val * 100);
	}
	
	
	/**
	 * *******************************************************
	 * 【概要】 Timingの文字列を返す 
	 * 
	 * 【返り値】 タイミング文字列
	 * 
	 * 【注意】 
	 * *******************************************************
	 */
	protected static String getTimingStr(Context appContext, int timing) {
		String timingStr;
		switch(timing) {
		case Utilities.TIMING_B4_BFAST:
			timingStr = appContext.getResources().getText(R.string.timing_b4_breakfast).toString();
			break;
		case Utilities.TIMING_B4_LUNCH:
			timingStr = appContext.getResources().getText(R.string.timing_b4_lunch).toString();
			break;
		case Utilities.TIMING_B4_DINNER:
			timingStr = appContext.getResources().getText(R.string.timing_b4_dinner).toString();
			break;
		case Utilities.TIMING_B4_SLEEP:
			timingStr = appContext.getResources().getText(R.string.timing_b4_sleep).toString();
			break;
		case Utilities.TIMING_MIDNIGHT:
			timingStr = appContext.getResources().getText(R.string.timing_midnight).toString();
			break;
		case Utilities.TIMING_ERLY_MORN:
			timingStr = appContext.getResources().getText(R.string.timing_earlymorning).toString();
			break;
		case Utilities.TIMING_AF_BFAST:
			timingStr = appContext.getResources().getText(R.string.timing_af_breakfast).toString();
			break;
		case Utilities.TIMING_AF_LUNCH:
			timingStr = appContext.getResources().getText(R.string.timing_af_lunch).toString();
			break;
		case Utilities.TIMING_AF_DINNER:
			timingStr = appContext.getResources().getText(R.string.timing_af_dinner).toString();
			break;
		case Utilities.TIMING_AF_SNACKS:
			timingStr = appContext.getResources().getText(R.string.timing_af_snacks).toString();
			break;
		default:
			timingStr = appContext.getResources().getText(R.string.timing_b4_breakfast).toString();
		}
		return timingStr;
	}

	/**
	 * *******************************************************
	 * 【概要】 AMPMのtimingを返す 
	 * 
	 * 【返り値】 AM/PM文字
	 * 
	 * 【注意】 
	 * *******************************************************
	 */
	protected static String getTimingStrAMPM(Context appContext, int ampm) {

		// Only 0 means morning; every other value gives the PM text.
		if(ampm == 0) {
			return appContext.getResources().getText(R.string.am).toString();
		} else {
			return appContext.getResources().getText(R.string.pm).toString();
		}
	}

	/**
	 * *******************************************************
	 * 【概要】 URINEの記号を返す 
	 * 
	 * 【返り値】 + - など
	 * 
	 * 【注意】 
	 * *******************************************************
	 */
	protected static String getSugarMark(int urine) {
		String s;
		// Codes 1 to 5 form the strip scale from "-" to "+++"; 0 means not entered and shows
		// nothing, while any other value shows "NOSET".
		switch(urine) {
		case 0:
			s = "";
			break;
		case 1:
			s = "-";
			break;
		case 2:
			s = "+-";
			break;
		case 3:
			s = "+";
			break;
		case 4:
			s = "++";
			break;
		case 5:
			s = "+++";
			break;
		default:
			s = "NOSET";
		}
		return s;
	}

	/**
	 * *******************************************************
	 * 【概要】 文字列の値に0以外が1つでもあればtrueを返す
	 * 
	 * 【返り値】 true/false
	 * 
	 * 【注意】 
	 * *******************************************************
	 */
	protected static boolean isExistDataInStr(String sugarStr) {

		if(isNULL(sugarStr)) {
			return false;
		} else {
			// The string is read into six int slots by WeightData.getArrayFromStr, and any
			// non-zero slot makes the result true.
			int[] sugarData = new int[6];
			WeightData.getArrayFromStr(sugarData, sugarStr);
			for(int i=0; i<sugarData.length; i++) {
				if(sugarData[i] != 0) {
					return true;
				}
			}
			return false;
		}
	}
	

	/**
	 * *******************************************************
	 * 【概要】 現在時間を取得する
	 * 
	 * 【返り値】 int
	 * 
	 * 【注意】 時間のみ
	 * *******************************************************
	 */
	protected static int getTime() {
		
		// Time.hour runs from 0 to 23, read in the device's default time zone.
		Time time = new Time(TimeZone.getDefault().getID());
		time.setToNow();
		
		return time.hour;
	}


	/**
	 * *******************************************************
	 * 【概要】 booleanをすべてみて、真のときのみ真を返す
	 * 
	 * 【返り値】true/false
	 * 
	 * 【注意】 
	 * *******************************************************
	 */
	protected static boolean isAllTrue(boolean[] inData) {
		
		// An empty array returns true, since there is no false entry to find.
		for(int i=0; i<inData.length; i++) {
			if(inData[i] == false) {
				return false;
			}
		}
		return true;
	}
	

	/**
	 * *******************************************************
	 * 【概要】 表用のtextviewを作る
	 * 
	 * 【返り値】textview
	 * 
	 * 【注意】 LayoutParamなど専用の物を生成し、gravityが中央で、渡された大きさのEMSでつくる
	 * *******************************************************
	 */
	protected static TextView createTextView(int textAppearance, int textColor, String text, int ems, int lrMargin) {
		// Margins are applied on the left and right only, and only when lrMargin is non-zero.
		TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		// The context is the static MainActivity.mMainActivity, so that activity must exist before
		// any cell is built.
		TextView tv =  new TextView(MainActivity.mMainActivity);
		tv.setGravity(Gravity.CENTER);
		// An ems of 0 keeps the default width, letting the cell wrap its text.
		if(ems != 0) {
			tv.setEms(ems);
		}
		if(lrMargin != 0) {
			lp.setMargins(lrMargin, 0, lrMargin, 0);
		}
		tv.setLayoutParams(lp);
		tv.setTextAppearance(MainActivity.mMainActivity, textAppearance);
		tv.setTextColor(textColor);
		tv.setText(text);
		return tv;
	}

	
	/**
	 * *******************************************************
	 * 【概要】 運動入力ボタンを作る
	 * 
	 * 【返り値】button
	 * 
	 * 【注意】押すと運動入力ダイアログを開く
	 * *******************************************************
	 */
	protected static Button createButtonExes(int number, int textColor, String text, int lrMargin, boolean isSport) {
		// The height of 62 is in raw pixels, as LayoutParams sizes are; the width wraps content
		// but setMinEms and setMaxEms pin it to 6 ems.
		TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, 62);
		Button tv =  new Button(MainActivity.mMainActivity);
		tv.setGravity(Gravity.CENTER);
		tv.setMinHeight(28);
		// Together with horizontal scrolling this keeps the label on one line, cut with an
		// ellipsis at the end.
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setHorizontallyScrolling(true);
		if(isSport) {
			tv.setBackgroundResource(R.drawable.bg_button_p);			
		} else {
			tv.setBackgroundResource(R.drawable.bg_button_b);
		}		
		tv.setMaxEms(6);
		tv.setMinEms(6);
		if(lrMargin != 0) {
			// Top and bottom margins of 20 are added only when lrMargin is non-zero.
			lp.setMargins(lrMargin, 20, lrMargin, 20);
		}
		tv.setLayoutParams(lp);
		tv.setTextColor(textColor);
		tv.setText(text);

		// number and isSport are captured when the button is made, so every tap opens the dialog
		// for that same row and kind.
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				FragmentManager manager = MainActivity.mMainActivity.getSupportFragmentManager();
				// The dialog always gets 0 as its third argument, under the fragment tag
				// "exesdialog".
				PickerExesDialog.newInstance(number, isSport, 0).show(manager, "exesdialog");

			}			
		});

		return tv;
	}
	
	/**
	 * *******************************************************
	 * 【概要】 ボタンを作る
	 * 
	 * 【返り値】button
	 * 
	 * 【注意】押すとbtnTypeに応じた入力ダイアログを開く
	 * *******************************************************
	 */
	protected static Button createButton(int number, int textColor, String text, int lrMargin, int btnType) {
		// Same shape as the exercise button but 4 ems wide, with one background for every kind.
		TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, 62);
		Button tv =  new Button(MainActivity.mMainActivity);
		tv.setGravity(Gravity.CENTER);
		tv.setMinHeight(28);
		tv.setBackgroundResource(R.drawable.bg_button);
		tv.setMaxEms(4);
		tv.setMinEms(4);
		if(lrMargin != 0) {
			lp.setMargins(lrMargin, 20, lrMargin, 20);
		}
		tv.setLayoutParams(lp);
		tv.setTextColor(textColor);
		tv.setText(text);

		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				FragmentManager manager = MainActivity.mMainActivity.getSupportFragmentManager();

				switch(btnType) {
				case BTN_WEIGHT:
					// MainActivity.isUnitKg is read at tap time, so a unit change affects buttons
					// already built; the same dialog is shown under a different tag per unit.
					PickerNumberDialog weightDialog = PickerNumberDialog.newInstance(number, MainActivity.mMainActivity.getResources().getString(R.string.weight).toString());
					if(MainActivity.isUnitKg) {
						weightDialog.show(manager, "dialogweight");
					} else {
						weightDialog.show(manager, "dialogweightUS");
					}
					break;
					
				case BTN_BP:
					PickerBPDialog.newInstance(number, MainActivity.mMainActivity.getResources().getString(R.string.bppulse).toString()).show(manager, "dialogbp");
					break;
					
				case BTN_BS:
					// Before-meal and after-meal sugar share a dialog class and title; only the
					// fragment tag tells them apart.
					PickerSugarBADialog.newInstance(number, MainActivity.mMainActivity.getResources().getString(R.string.bsugar).toString()).show(manager, "dialogbeforesugar");
					break;
					
				case BTN_AS:
					PickerSugarBADialog.newInstance(number, MainActivity.mMainActivity.getResources().getString(R.string.bsugar).toString()).show(manager, "dialogaftersugar");
					break;
					
				case BTN_US:
					PickerSugarUDialog.newInstance(number, MainActivity.mMainActivity.getResources().getString(R.string.usugar).toString()).show(manager, "dialogurinesugar");
					break;
					
				// Unknown button kinds ignore the tap.
				default:
				}
			}
		});

		return tv;
	}	

}
