/*
 * Draws a pannable, pinch-zoomable chart of 30 days of health records (weight, body fat, blood
 * pressure, blood sugar, exercise, steps, temperature and more), and switches to an older or newer
 * span when the chart is dragged past a screen edge. prepareGraph loads a page of WeightData into
 * the static graphWData array and turns each series' max/min into rounded top/bottom axis bounds.
 * onDraw then applies the shared static matrix and draws weekend shading, grid, scale, dates,
 * legend and every enabled series in fixed content units (cells of 20 by 60); setColors rereads
 * the colour, label and visibility preferences on each draw. onSizeChanged sets the view size, the
 * fitted scale and the nowRect bounds that drawing and touch handling rely on. Touch moves rebuild
 * matrix from savedMatrix, and ACTION_UP reloads data and realigns the chart when a page turn is
 * triggered.
 */
package renrelor.life.healthreport;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

/**
 * Acts as its own touch and long-click listener (registered in init), so drag, pinch, page turning
 * and the zoom-control popup are all handled inside this class.
 */
public class GraphView extends View implements View.OnTouchListener, View.OnLongClickListener
{
	
	/**
	 * Default shared preferences, held statically because the static setColors reads every colour,
	 * label and visibility flag from it; init assigns it before setColors first runs.
	 */
	private static SharedPreferences basePref;

	/**
	 * Content-to-screen transform set on the canvas in onDraw and changed by every gesture; being
	 * static, all GraphView instances and other classes in the package share this one transform.
	 */
	protected static Matrix matrix;
    /**
     * Copy of matrix taken when a gesture starts or a page turn finishes; every ACTION_MOVE
     * restarts from it, so drag and zoom offsets are measured from the gesture start instead of
     * piling up per event.
     */
    Matrix savedMatrix;
    /**
     * Gesture state: DRAG after the first finger goes down, ZOOM once a second finger joins, NONE
     * after a finger lifts; ACTION_MOVE does nothing in NONE.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;
    /**
     * Screen position of the tracked finger at drag start; drag offsets are measured from here,
     * and it moves to the remaining finger when the tracked one lifts.
     */
    private PointF startP = new PointF();
    /**
     * Midpoint of the first two fingers when the pinch began; used as the pivot for postScale
     * during zoom.
     */
    private PointF midP = new PointF();
    /**
     * Finger spacing in pixels when the pinch began; the current spacing divided by this gives the
     * zoom factor.
     */
    private float oldDist = 1f;
    //マルチタッチ対策
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * Marks that no pointer is tracked; ACTION_UP and ACTION_CANCEL reset mActivePointerId to it.
     */
    private static final int INVALID_POINTER_ID = -1;

    /**
     * Scratch path shared by the grid and line-series drawers; each of them rewinds it after
     * drawing so the next caller starts from an empty path.
     */
    private Path path;
    /**
     * Thick grid stroke; most other paints are copies of it taken in init, so they inherit its
     * anti-aliasing, black colour and stroke style before their own changes.
     */
    private Paint paintGridL;
    private Paint paintGridS;
    /**
     * Line and dot paints are recoloured by each series drawer right before use, so their colour
     * at any moment is that of the last series drawn.
     */
    private Paint paintGLine;
    /**
     * Fill and outline for bar shapes (urine sugar and exercise bars); the fill gets alpha 125 in
     * each bar drawer so underlying lines stay visible.
     */
    private Paint paintGRect;
    private Paint paintGRectLine;
    private Paint paintGPoint;
    /**
     * Larger text for scale labels, dates, legend and most value labels; recoloured per series
     * like the line paints.
     */
    private Paint paintCharM;//パラメーター文字用
    /**
     * Smaller text, used only for the per-reading urine sugar grade labels.
     */
    private Paint paintCharS;//記録文字用
    private Paint paintWeekend1;
    private Paint paintWeekend2;
    
    //zoom
    protected static float nowScale;
    // 画像の領域
    private RectF nowRect;
    
    /**
     * Number of days one page turn moves newestYMDInGraph by; init sets GSPAN_30, and onDraw
     * shades weekends only while it still equals GSPAN_30.
     */
    protected static int gSpan;
    
    /**
     * Content-space cell size copied from CELLH/CELLW in onSizeChanged; every drawing coordinate
     * is a multiple of these before the matrix scales it to the screen.
     */
    private int cellH;
    private int cellW;
    /**
     * View size in pixels from onSizeChanged, used to right-align the chart and to test the 100 px
     * page-turn thresholds.
     */
    private int dispW;
    private int dispH;
    /**
     * On-screen y of the chart top at the fitted zoom; onSizeChanged sets 20 for portrait or
     * landscape and then subtracts 30, leaving -10.
     */
    private int initialGapT;
    
    /**
     * Horizontal slot of a daily point inside its two-cell day column, passed to
     * drawOneValueOneday as posi.
     */
    final int POSI_CENTER = 0;
    final int POSI_LEFT = 1;
    final int POSI_RIGHT = 2;
    /**
     * Page counter: incremented when paging to older data and decremented when paging newer; only
     * its parity is read, to alternate the weekend fill colour.
     */
    private int nowPage; //0から始まる整数
    
    /**
     * Per-series pair with [0] the maximum and [1] the minimum on the current page, filled by
     * WeightData.getMaxMin100 and then adjusted in prepareGraph before setTopBottom turns it into
     * axis bounds.
     */
    protected static int[] maxMinW = new int[2];
    protected static int[] maxMinBMI = new int[2];
    protected static int[] maxMinFat= new int[2];
    protected static int[] maxMinFatW = new int[2];
    protected static int[] maxMinWaist = new int[2];
    protected static int[] maxMinBP = new int[2];
    protected static int[] maxMinBEFORESugar = new int[2];
    protected static int[] maxMinAFTERSugar = new int[2];
    protected static int[] maxMinEx= new int[2];
    protected static int[] maxMinStep= new int[2];
    protected static int[] maxMinDistance= new int[2];
    protected static int[] maxMinPulse= new int[2];
    protected static int[] maxMinTemp= new int[2];
    protected static int[] maxMinTabaco= new int[2];
    protected static int[] maxMinSake= new int[2];
    /**
     * Per-series axis bounds, [0] top and [1] bottom, derived from the matching maxMin pair by
     * setTopBottomEach. Drawers map a value v to y = cellH*11 - (v - bottom) / ((top - bottom)/10)
     * * cellH, so bottom sits on the line at 11 cells and top ten cells higher.
     */
    protected static float[] topBottomW= new float[2];
    protected static float[] topBottomBMI= new float[2];
    protected static float[] topBottomFat= new float[2];
    protected static float[] topBottomFatW= new float[2];
    protected static float[] topBottomWaist= new float[2];
    protected static float[] topBottomBP= new float[2];
    protected static float[] topBottomBEFORESugar= new float[2];
    protected static float[] topBottomAFTERSugar= new float[2];
    protected static float[] topBottomEx= new float[2];
    protected static float[] topBottomStep= new float[2];
    protected static float[] topBottomDistance= new float[2];
    protected static float[] topBottomPulse= new float[2];
    protected static float[] topBottomTemp= new float[2];
    protected static float[] topBottomTabaco= new float[2];
    protected static float[] topBottomSake= new float[2];
    
    /**
     * Candidate page spans in days; only GSPAN_30 is assigned in this class, and the grid always
     * draws GSPAN_30 day columns whatever gSpan holds.
     */
    protected static final int GSPAN_30 = 30;
    protected static final int GSPAN_90 = 90;
    protected static final int GSPAN_180 = 180;
    protected static final int GSPAN_360 = 360;
    
    /**
     * Days per page and length of graphWData; several loops use GSPAN_30 instead, which has the
     * same value of 30.
     */
    protected static final int POINTNUM = 30;
    /**
     * Date of the right-most day column, from Utilities.getTodayYYYYMMDD and shifted by
     * Utilities.offsetDateYMD on page turns; the page-turn code here never leaves it after today.
     */
    protected static int newestYMDInGraph;
    /**
     * The page's daily records with index 0 in the left column; drawDate treats a drop in
     * day-of-month from index i-1 to i as a new month, so dates run from oldest on the left to
     * newest on the right.
     */
    protected static WeightData graphWData[]; 
    /**
     * Result of the last prepareGraph call; when false, onDraw draws only the frame (weekends,
     * grid, scale, dates, legend, start/target lines) and no data series.
     */
    protected static boolean flgDataExist;
    
    //color_num
    protected static int colAmPm;
    /**
     * Colour code per series read in setColors; a value of 0 makes every drawer and its legend
     * entry skip that series, any other value is turned into a real colour by
     * Utilities.getColorCode.
     */
    protected static int colAm;
    protected static int colPm;
    protected static int colAve;
    protected static int colBmi;
    protected static int colST;
    protected static int colFat;
    protected static int colFatW;
    protected static int colWa;
    protected static int colBPH;
    protected static int colBPL;
    protected static int colAFTERSugar;
    protected static int colUSugar;
    protected static int colEx;
    protected static int colStep;
    protected static int colDistance;
    protected static int colPulse;
    protected static int colTemp;
    protected static int colPeriod;
    protected static int colBEFORESugarAve;
    protected static int colAFTERSugarAve;
    protected static int colUSugarAve;
    protected static int colBowel;
    protected static int colExBar;
    protected static int colTabaco;
    protected static int colSake;
    
    private static boolean numAmPm;
    /**
     * Whether a series prints values next to its points or bars, read from the matching gnumN
     * preference key.
     */
    private static boolean numAm;
    private static boolean numPm;
    private static boolean numAve;
    private static boolean numBmi;
    private static boolean numST;
    private static boolean numFat;
    private static boolean numFatW;
    private static boolean numWa;
    private static boolean numBPH;
    private static boolean numBPL;
    private static boolean numAFTERSugar;
    private static boolean numUSugar;
    private static boolean numEx;
    private static boolean numStep;
    private static boolean numDistance;
    private static boolean numPulse;
    private static boolean numTemp;
    private static boolean numBEFORESugarAve;
    private static boolean numAFTERSugarAve;
    private static boolean numUSugarAve;
    private static boolean numExBar;
    private static boolean numTabaco;
    private static boolean numSake;
    
    /**
     * Group visibility switches from the show* preferences; one switch can gate several series,
     * e.g. showWeight covers the AM/PM line, the morning, evening and average lines and BMI, plus
     * their legend entries.
     */
    private static boolean showWeight;
    private static boolean showFat;
    private static boolean showBP;
    private static boolean showAFTERSugar;
    private static boolean showBEFORESugar;
    private static boolean showUSugar;
    private static boolean showEx;
    private static boolean showStep;
    private static boolean showPeriod;
    private static boolean showBowel;
    private static boolean showWaist;
    private static boolean showTemp;
    private static boolean showTabaco;
    private static boolean showSake;
    
	public GraphView(Context ctx) {
		this(ctx, null);
	}

	public GraphView(Context ctx, AttributeSet attrs) {
		this(ctx, attrs, 0);
	}
	
	/**
	 * Every constructor chains here, so init runs once per instance after the View superclass is
	 * set up.
	 */
	public GraphView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		init(ctx);
	}
	
	/**
	 * Base cell size in content units: the chart is laid out on a 68 by 12 grid of these cells,
	 * 1360 by 720 units before the matrix scales it.
	 */
	private static final int CELLH = 60;
	private static final int CELLW = 20;
	
	/**
	 * Creates the paints, matrices, rectangle and path, registers the listeners, and loads the
	 * page ending today, so static data and colours exist before the first onSizeChanged and
	 * onDraw.
	 */
	private void init(Context ctx)
	{
		// Uses the application context for the preferences so the stored static reference does not
		// hold on to the view's own context.
		basePref = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
		// Registering itself routes touches to onTouch; because onTouch returns false, the view's
		// default handling still runs and can raise onLongClick.
		setOnTouchListener(this);
        setOnLongClickListener(this);

		nowPage = 0;
	
		paintGridL = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintGridL.setStyle(Paint.Style.STROKE);
		paintGridL.setColor(Color.BLACK);
		paintGridL.setStrokeWidth(2);
		
		// Stroke width 0 is Android's one-pixel hairline, used for the fine half-day lines inside
		// each day column.
		paintGridS = new Paint(paintGridL); //copy
		paintGridS.setStrokeWidth(0);
		
		paintGLine = new Paint(paintGridL);
		paintGLine.setStyle(Paint.Style.STROKE);
		paintGLine.setStrokeWidth(3);
		
		paintGPoint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintGPoint.setStyle(Paint.Style.FILL);
		paintGPoint.setColor(Color.BLACK);
		
		paintCharM = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintCharM.setColor(Color.BLACK);
		paintCharM.setTextSize(20);
		
		paintCharS = new Paint(paintCharM);
		paintCharS.setTextSize(15);
		
		paintWeekend1 = new Paint();
		paintWeekend1.setColor(getResources().getColor(R.color.weekendpink));
    	paintWeekend1.setStyle(Paint.Style.FILL);
    	// The copy is taken before the second setColor, so paintWeekend2 keeps weekendpink while
    	// paintWeekend1 ends as weekendblue; drawWeekend picks between them by page parity.
    	paintWeekend2 = new Paint(paintWeekend1);
    	paintWeekend1.setColor(getResources().getColor(R.color.weekendblue));

    	paintGRect = new Paint(paintGridL);
    	paintGRect.setStyle(Paint.Style.FILL);
    	
    	paintGRectLine = new Paint(paintGridL);
    	paintGRectLine.setStrokeWidth(0);
		
		// Placeholder only; onSizeChanged recomputes it from the view height before the first
		// draw.
		nowScale = 1.0f;

		path = new Path();

		//Matrix
		matrix = new Matrix();
		savedMatrix = new Matrix();
		
		//rect
		nowRect = new RectF();
		
		// One page covers 30 days, so each page turn moves the end date by 30 days.
		gSpan = GSPAN_30;
		
		// The first page ends today, and onSizeChanged places that newest day at the right edge.
		newestYMDInGraph = Utilities.getTodayYYYYMMDD();
		
		//この時点ですべてのデータがないとき
		if(WeightData.checkDataExistAll(ctx)==false){
			flgDataExist = false;
		}
		
		//set_colors
		setColors();
		
		//グラフ用データの準備
		flgDataExist = prepareGraph(ctx,newestYMDInGraph,gSpan);
		
	}
	
	/**
	 * Fits the chart's 12-cell height to the view and places the newest day at the right edge; it
	 * runs on every size change, including rotation, and discards any current pan or zoom. It also
	 * hides the zoom control.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		
		//ズームコントロールを非表示
		GraphFragment.hZoomControll.setVisibility(View.INVISIBLE);
		
		//サイズ取得
		dispH = h;
		dispW = w;
		
		//text for toast
		Toast toast;
		
		// Orientation picks the top gap and, on API levels below 11, an extra top margin; the
		// portrait branch also shows a hint toast when the page has records.
		switch (getResources().getConfiguration().orientation) {
        case Configuration.ORIENTATION_PORTRAIT:
        	
        	initialGapT = 20;
            
        	if (Build.VERSION.SDK_INT < 11) {
        		//Android 3.0未満
                topAdjustment = 100; //上部に余計にスペースを開ける
            } else {
        		//Android 3.0以降
                topAdjustment = 0;
            }
        	
        	// The hint toast appears only in portrait and only when prepareGraph found records.
        	if(flgDataExist){
        		toast = Toast.makeText(getContext().getApplicationContext(), getResources().getString(R.string.toast_port), Toast.LENGTH_SHORT);
            	toast.setGravity(Gravity.CENTER, 0, 0);
    			toast.show();
           }
        	break;
        	
        case Configuration.ORIENTATION_LANDSCAPE:
        	
            initialGapT = 20;
            if (Build.VERSION.SDK_INT < 11) {
        		//Android 3.0未満
                topAdjustment = 140; //上部に余計にスペースを開ける
            } else {
        		//Android 3.0以降
                topAdjustment = 0;
            }
        	break;
        	
        case Configuration.ORIENTATION_UNDEFINED:
            break;
		}

		cellH = CELLH;
		cellW = CELLW;
		
		// ずれ補正
		matrix.reset();
		
		// Both orientation branches set 20, so the chart starts 10 px above the view top at the
		// fitted zoom.
		initialGapT = initialGapT - 30;
		cellH = CELLH;
		
		cellW = CELLW;
		// Scale so the 12-cell content height fills the view exactly, e.g. h = 1440 gives 1440 /
		// (60*12) = 2.
		nowScale = ((float)dispH/(cellH*12));
		
		//一番新しい日が右端に来るように配置する
		matrix.postTranslate(-(float)cellW*34f*2f + dispW , initialGapT);  //offset the content to the top
		// The translate first moves content x = 1360 (68 cells, the right end) onto the view's
		// right edge; scaling about (dispW, initialGapT) then keeps that edge and the top fixed,
		// so the newest day stays right-aligned at any height.
		matrix.postScale(nowScale, nowScale, dispW, initialGapT);
		// nowRect is rebuilt from the matrix's translation and scale as the screen bounds of the
		// 1360 by 720 content; page turning and the vertical drag lock both read it, so it is
		// refreshed after every matrix change.
		float[] values = new float[9];
		matrix.getValues(values);
		
		// 画像の領域を取得
		nowRect.set(values[Matrix.MTRANS_X],values[Matrix.MTRANS_Y],values[Matrix.MTRANS_X]+(values[Matrix.MSCALE_X]*cellW*68F),values[Matrix.MTRANS_Y]+(values[Matrix.MSCALE_Y]*cellH*12F));	
	}
	
	/**
	 * Extra top margin added to every y coordinate; non-zero only below API 11, where portrait
	 * reserves 100 and landscape 140 content units.
	 */
	private int topAdjustment; //上部余白
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// From here on everything is drawn in content units and the canvas matrix maps them to the
		// current pan and zoom.
		canvas.save();
		canvas.setMatrix(matrix);
		
		//すべてのデータがないとき
		if(graphWData == null || graphWData[0] == null)
		{
			// With no data array, or an empty first slot, nothing is drawn at all, not even the
			// grid.
			canvas.restore(); //Matrixを元に戻す
		}else
		{
		
			// Preferences are reread on every draw, so changes made in the settings screen show on
			// the next invalidate without reloading data.
			setColors();
			
			// Weekend bands are painted before the grid and the series so everything else lies on
			// top of them.
			if (gSpan == GSPAN_30)
			{
				drawWeekend(canvas);
			}
			
			drawGrid(canvas);
			drawMemori(canvas);
			drawDate(canvas);
			drawFootNote(canvas);

			// Start and target weight lines share the gcol24 colour and label flag; drawFlatWeight
			// skips a weight of 0 or less, so an unset value draws nothing.
			drawFlatWeight(canvas, MainActivity.nowPplData.sStartW100, colST, numST);
			drawFlatWeight(canvas, MainActivity.nowPplData.sTargetW100, colST, numST);

			// Without records on this page only the frame drawn above remains.
			if(flgDataExist==false){
				
				canvas.restore(); //Matrixを元に戻す
				
			}else{
				
				// 運動
		        if (showEx)
		        {
		            // Exercise bars are drawn before all line series, so lines and dots sit over
		            // the translucent bars.
		            drawBarGraph(canvas,colExBar,numExBar,Utilities.GTYPE_EXBAR,Utilities.ADJUST_DECI1,0); //ExBar
		            // hosei 0.8 divides the top bound by 0.8, so with a bottom of 0 the highest
		            // value reaches 8 of the 10 plot cells.
		            drawOneValueOneday(canvas,colEx,numEx,Utilities.GTYPE_EX,Utilities.ADJUST_DECI1, 0.8f,0,true,POSI_CENTER); //Ex
		        }
		        
				 // 体重
		        if (showWeight)
		        {  
		        	// Weight group: the interleaved morning/evening line first, then single-value
		        	// lines placed in the left, right and centre slots of each day column.
		        	drawTwoValues(canvas,colAmPm, numAmPm, Utilities.GTYPE_AMPM,Utilities.ADJUST_DECI2, 1.0f, 0);
		            drawOneValueOneday(canvas,colAm, numAm, Utilities.GTYPE_AM,Utilities.ADJUST_DECI2, 1.0f, 0, true, POSI_LEFT);
		        	drawOneValueOneday(canvas,colPm, numPm, Utilities.GTYPE_PM,Utilities.ADJUST_DECI2, 1.0f, 0, true, POSI_RIGHT);
		        	drawOneValueOneday(canvas,colAve, numAve, Utilities.GTYPE_AVE,Utilities.ADJUST_DECI2, 1.0f, 0, true, POSI_CENTER);
		            drawOneValueOneday(canvas,colBmi, numBmi, Utilities.GTYPE_BMI,Utilities.ADJUST_DECI1, 1.0f, 0, true, POSI_CENTER);
		        }

		        // 体脂肪
		        if (showFat)
		        {
		        	drawTwoValues(canvas,colFat, numFat, Utilities.GTYPE_FATAVE,Utilities.ADJUST_DECI2, 1.0f, 0);
		            // upCell 2 lifts this line two cells above where its values would map,
		            // separating it from other lines sharing the grid.
		            drawOneValueOneday(canvas, colFatW, numFatW, Utilities.GTYPE_FATW,Utilities.ADJUST_DECI1, 0.8f, 2, true, POSI_CENTER);
		        }

		        // ウエスト
		        if (showWaist)
		        {
		            drawOneValueOneday(canvas,colWa, numWa, Utilities.GTYPE_WAIST,Utilities.ADJUST_DECI1,1.0f, 0, true, POSI_CENTER);
		        }

		        // 血圧
		        if (showBP)
		        {
		        	// Blood pressure and pulse use whole-number labels; drawTwoValues multiplies
		        	// their data and bounds by 100 so they fit the shared hundredths mapping.
		        	drawTwoValues(canvas,colBPH, numBPH, Utilities.GTYPE_BPH,Utilities.ADJUST_NODECI, 1.0f, 0);
		        	drawTwoValues(canvas,colBPL, numBPL, Utilities.GTYPE_BPL,Utilities.ADJUST_NODECI, 1.0f, 0);
		        	drawTwoValues(canvas,colPulse, numPulse, Utilities.GTYPE_PULSE,Utilities.ADJUST_NODECI, 1.0f, 0);
		        }
		        
		        //食前血糖
		        if (showBEFORESugar)
		        {
		        	// hosei 0.5 doubles the top bound, keeping this average in the lower half of
		        	// the plot before the two-cell lift.
		        	drawOneValueOneday(canvas,colBEFORESugarAve, numBEFORESugarAve, Utilities.GTYPE_BEFORESUGARAVE,Utilities.ADJUST_NODECI, 0.5f,2,true,POSI_CENTER);
		        }

		        //食後血糖
		        if (showAFTERSugar)
		        {
		        	// Individual after-meal readings first, then the daily average line over them.
		        	drawAfterSugar(canvas,colAFTERSugar, numAFTERSugar);
		        	drawOneValueOneday(canvas,colAFTERSugarAve, numAFTERSugarAve, Utilities.GTYPE_AFTERSUGARAVE,Utilities.ADJUST_NODECI, 0.5f,2,true,POSI_CENTER);
		        }
		        
		        // 尿糖
		        if (showUSugar)
		        {
		        	// Per-reading urine sugar bars, then one wider bar per day for the average
		        	// grade.
		        	drawUSugar(canvas,colUSugar, numUSugar);
		        	drawUSugarAve(canvas,colUSugarAve, numUSugarAve);
		        }

		        //体温
		        if (showTemp)
		        {
		            drawOneValueOneday(canvas,colTemp, numTemp, Utilities.GTYPE_TEMP,Utilities.ADJUST_DECI2, 0.9f, 2, true,POSI_CENTER);
		        }
		        
		        // 歩数・距離
		        if (showStep)
		        {
		        	drawOneValueOneday(canvas,colStep, numStep, Utilities.GTYPE_STEP,Utilities.ADJUST_NODECI, 0.7f,2,true,POSI_CENTER);
		        	drawOneValueOneday(canvas,colDistance, numDistance, Utilities.GTYPE_DISTANCE,Utilities.ADJUST_DECI1, 0.9f,1,true,POSI_CENTER);
		        }

		        // 生理
		        if (showPeriod)
		        {
		            drawPeriod(canvas,colPeriod);	
		        }

		        //排便
		        if (showBowel)
		        {
		            drawBowel(canvas,colBowel);
		        }

		        // たばこ
		        if (showTabaco)
		        {
		            // throughZero false: a day with a count of 0 is still drawn as a point instead
		            // of being skipped.
		            drawOneValueOneday(canvas,colTabaco, numTabaco, Utilities.GTYPE_TABACO,Utilities.ADJUST_NODECI, 0.8f, 2, false, POSI_CENTER);
		        }
		        
		        // お酒
		        if (showSake)
		        {
		        	drawOneValueOneday(canvas,colSake, numSake, Utilities.GTYPE_SAKE,Utilities.ADJUST_DECI1, 0.9f, 1, false, POSI_CENTER);
		        }

				}
		}

	}

	// ズームメニュー
	public boolean onLongClick(View v)
	{
		// Long press shows the zoom control with a fade-in when it is hidden; returning true marks
		// the long click as handled.
		if (GraphFragment.hZoomControll.getVisibility() == View.INVISIBLE)
		{
			GraphFragment.hZoomControll.setAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.fade_in));
			GraphFragment.hZoomControll.setVisibility(View.VISIBLE);
		}
		
		return true;
	}
	
	// マルチタッチ制御、左右端でのページ切り替え
    public boolean onTouch(View v, MotionEvent ev)
    {
		// Drag pans, a two-finger pinch zooms, and lifting the last finger after an edge has been
		// pulled more than 100 px inside the view turns the page; each event ends with invalidate.
		int action = ev.getAction();

        // getAction packs the pointer index into its upper bits, so the action is masked with
        // ACTION_MASK before the switch.
        switch (action & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN: // ドラッグ開始
            mode = DRAG;
            startP.set(ev.getX(), ev.getY());
            // Gesture baseline; ACTION_MOVE rebuilds matrix from this snapshot plus the offset
            // from startP.
            savedMatrix.set(matrix);

            // 最初のpointerIdを保存
            mActivePointerId = ev.getPointerId(0);
            break;
        case MotionEvent.ACTION_POINTER_DOWN: // ズーム開始
            mode = ZOOM;
            // culcDistance and culcMidP read pointers 0 and 1, so the pinch follows the first two
            // fingers in the event.
            oldDist = culcDistance(ev); // 指間の距離
            culcMidP(midP, ev); // 中点
            // Zoom also restarts from a fresh snapshot, so a pinch following a drag starts from
            // the dragged position.
            savedMatrix.set(matrix);
            break;
        case MotionEvent.ACTION_POINTER_UP:
	        // Lifting any finger ends both drag and zoom; further moves do nothing until a new
	        // ACTION_DOWN.
	        mode = NONE;

	        // 離れた指がアクティブポインターなら切り替える
	        int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            // If the lifted finger was the tracked one, tracking passes to the other of the first
            // two pointers (index 1 when index 0 lifts, otherwise 0) and startP jumps to its
            // position.
            final int pointerId = ev.getPointerId(pointerIndex);
            if (pointerId == mActivePointerId)
            {
                // 新たなアクティブポインターを取得
                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                startP.x = ev.getX(newPointerIndex);
                startP.y = ev.getY(newPointerIndex);
                mActivePointerId = ev.getPointerId(newPointerIndex);
            }

	        // ズームコントロールを非表示
	        if (GraphFragment.hZoomControll.getVisibility() == View.VISIBLE)
	        {
	        	// Any finger lift also fades out the zoom control if it is visible.
	        	GraphFragment.hZoomControll.setAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.fade_out));
	        	GraphFragment.hZoomControll.setVisibility(View.INVISIBLE);
	        }
	        break;
        case MotionEvent.ACTION_UP: // ドラッグ or ズーム終了
        {

            mode = NONE;
            // Ends tracking so a later gesture starts from a new ACTION_DOWN.
            mActivePointerId = INVALID_POINTER_ID;

            // ズームコントロールを非表示
	        if (GraphFragment.hZoomControll.getVisibility() == View.VISIBLE)
	        {
	        	GraphFragment.hZoomControll.setAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.fade_out));
	        	GraphFragment.hZoomControll.setVisibility(View.INVISIBLE);
	        }
            
            // 左端・右端を超えたらページを切り替える
            float[] values = new float[9];
            // Chart pulled right so its left edge is more than 100 px inside the view: load the
            // previous gSpan days and right-align the new page so its newest day meets the edge.
            if(nowRect.left>100f)
            {
            	
            	for(int i=0; i<POINTNUM; i++)
            	{
            			graphWData[i] = new WeightData();
            	}
            	// offsetDateYMD with -gSpan moves the end date back one page, 30 days when gSpan
            	// is GSPAN_30.
            	newestYMDInGraph = Utilities.offsetDateYMD(newestYMDInGraph,-(gSpan)); //gSpan日分さかのぼる
            	flgDataExist = prepareGraph(getContext(), newestYMDInGraph, gSpan);
            	// Shifting by dispW - right puts the content's right edge on the view edge; after
            	// this, nowRect.right equals dispW, so the newer-page test below cannot also fire
            	// on the same release.
            	matrix.postTranslate(-nowRect.right+dispW, 0f); // 右揃え
            	
            	nowPage++;

            	// nowRect and savedMatrix are refreshed after each realignment so the next
            	// threshold test and the next drag start from the new position.
            	matrix.getValues(values);
                nowRect.set(values[Matrix.MTRANS_X],values[Matrix.MTRANS_Y],values[Matrix.MTRANS_X]+(values[Matrix.MSCALE_X]*cellW*68F),values[Matrix.MTRANS_Y]+(values[Matrix.MSCALE_Y]*cellH*12F));	
                savedMatrix.set(matrix);
                
                
            }
            // Chart pulled left so its right edge is more than 100 px inside the view: try loading
            // the next gSpan days.
            if(nowRect.right< dispW-100f)
            {

            	for(int i=0; i<POINTNUM; i++)
            	{
            			graphWData[i] = new WeightData();
            	}
            	newestYMDInGraph = Utilities.offsetDateYMD(newestYMDInGraph,gSpan); //gSpan日分進める
            	flgDataExist = prepareGraph(getContext(), newestYMDInGraph, gSpan);
            	// The newer page is kept only if its end date is not after today; otherwise the
            	// previous date and data are restored and the chart snaps back to right alignment
            	// without changing nowPage.
            	if(newestYMDInGraph<=Utilities.getTodayYYYYMMDD())
            	{
            		//先頭を過ぎないときはこのまま
            		matrix.postTranslate(-nowRect.left, 0f); //左揃え
            		// Left-aligning shows the oldest day of the newly loaded, newer page at the
            		// left edge.
            		nowPage--;
            	}else
            	{
            		//先頭を過ぎるときは元のページに戻す
            		newestYMDInGraph = Utilities.offsetDateYMD(newestYMDInGraph,-gSpan); //gSpan日分さかのぼる
        			flgDataExist = prepareGraph(getContext(), newestYMDInGraph, gSpan);
            		matrix.postTranslate(dispW-nowRect.right, 0f); // 右揃え
            	}
            	
            	matrix.getValues(values);
                nowRect.set(values[Matrix.MTRANS_X],values[Matrix.MTRANS_Y],values[Matrix.MTRANS_X]+(values[Matrix.MSCALE_X]*cellW*68F),values[Matrix.MTRANS_Y]+(values[Matrix.MSCALE_Y]*cellH*12F));	
                savedMatrix.set(matrix);

            	
            }
            
            break;
        }
        case MotionEvent.ACTION_CANCEL:
            // Cancel stops pointer tracking and hides the zoom control.
            mActivePointerId = INVALID_POINTER_ID;

            // ズームコントロールを非表示
	        if (GraphFragment.hZoomControll.getVisibility() == View.VISIBLE)
	        {
	        	GraphFragment.hZoomControll.setAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.fade_out));
	        	GraphFragment.hZoomControll.setVisibility(View.INVISIBLE);
	        }
	        
            break;
        case MotionEvent.ACTION_MOVE: // ドラッグ or ズーム中
            // Drag rebuilds matrix from savedMatrix plus the total offset from startP, so rounding
            // or skipped events never accumulate between moves.
            if (mode == DRAG)
            {
            	matrix.set(savedMatrix);
            	
            	// The tracked pointer's index is looked up by id, because indices of remaining
            	// fingers can change when another finger lifts.
            	int pointIndex = ev.findPointerIndex(mActivePointerId);
                float dx = ev.getX(pointIndex) - startP.x; // x軸の移動距離
                float dy = ev.getY(pointIndex) - startP.y; // y軸の移動距離
                
                // 上下端が画面に合っているときは縦方向に移動させない
                if(nowRect.bottom > dispH+initialGapT-10 && nowRect.bottom < dispH+initialGapT+10 &&
                		 nowRect.top > initialGapT-10 && nowRect.top < initialGapT+10){

                	// Vertical panning is blocked while the chart's top and bottom are both within
                	// 10 px of initialGapT and dispH + initialGapT, which is the scale
                	// onSizeChanged fitted; once zoomed the chart can also move vertically.
                	dy = 0f;
                }

                // 移動行列をセットして画像を移動
                float[] values = new float[9];

                // Apply the offset, then read back the matrix values to rebuild the on-screen
                // bounds.
                matrix.postTranslate(dx, dy);
                matrix.getValues(values);
                
                // 画像の領域を再設定
                nowRect.set(values[Matrix.MTRANS_X],values[Matrix.MTRANS_Y],values[Matrix.MTRANS_X]+(values[Matrix.MSCALE_X]*cellW*68F),values[Matrix.MTRANS_Y]+(values[Matrix.MSCALE_Y]*cellH*12F));	

            } else if (mode == ZOOM)
            {
                // 距離を測定
                float newDist = culcDistance(ev);

                // 拡大縮小のScaleを設定
                nowScale = newDist / oldDist;

                // 拡大縮小行列をセットして画像を拡大縮小
                matrix.set(savedMatrix);
                // Zoom scales savedMatrix by current over starting finger distance around the
                // starting midpoint, e.g. fingers going from 200 to 300 px apart give a factor of
                // 1.5.
                matrix.postScale(nowScale, nowScale, midP.x, midP.y);

                // 画像の領域を再設定
                float[] values = new float[9];
                matrix.getValues(values);
                // Bounds are refreshed during the pinch so page-turn tests on release see the
                // zoomed size.
                nowRect.set(values[Matrix.MTRANS_X],values[Matrix.MTRANS_Y],values[Matrix.MTRANS_X]+(values[Matrix.MSCALE_X]*cellW*68F),values[Matrix.MTRANS_Y]+(values[Matrix.MSCALE_Y]*cellH*12F));

            }
            break;
        } 
        // Every event, including ones that change nothing, triggers a redraw.
        invalidate();
        // Returning false lets the view's default touch handling run afterwards, which long-click
        // detection needs.
        return false;
    }	
	
	/**
	  * 指が2つ離れている距離を計算して返すメソッド
	  */
	private float culcDistance(MotionEvent ev)
	{
		// Straight-line distance between pointers 0 and 1; the event must contain at least two
		// pointers.
		float x = ev.getX(0) - ev.getX(1);
		float y = ev.getY(0) - ev.getY(1);
		
		return (float)Math.sqrt(x * x + y * y);
	}
	/**
	  * 指が2つの時の中点を計算するメソッド
	  */
	private void culcMidP(PointF midPoint, MotionEvent ev){
		// Averages the positions of pointers 0 and 1 and writes the result into the midP field.
		float x = ev.getX(0) + ev.getX(1);
		float y = ev.getY(0) + ev.getY(1);
		
		midP.set(x/2, y/2);
	}
	
	/**
	 * Moves the chart horizontally so its right edge meets the view's right edge at the current
	 * zoom, refreshes nowRect and stores the result as the new drag baseline.
	 */
	protected void scrollToRight()
	{
		float[] values = new float[9];
		
		matrix.postTranslate(dispW-nowRect.right, 0f); // 右揃え
    	matrix.getValues(values);
        nowRect.set(values[Matrix.MTRANS_X],values[Matrix.MTRANS_Y],values[Matrix.MTRANS_X]+(values[Matrix.MSCALE_X]*cellW*68F),values[Matrix.MTRANS_Y]+(values[Matrix.MSCALE_Y]*cellH*12F));	
        savedMatrix.set(matrix);
        
	}
	
	/** 
	 * flgDataExistを返す
	 */
	protected static boolean prepareGraph(Context ctx, int newestymd, int gspan)
	{
		// Loads the page ending on newestymd into a fresh graphWData and sets axis bounds; returns
		// true when getDBArray30Points reports records and false otherwise, and the caller stores
		// the result in flgDataExist.
		boolean existW = true;
		boolean toReturn;
		
		// A new array of empty records is built each call, so fields read by the drawers start
		// from the WeightData defaults before loading.
		graphWData = new WeightData[POINTNUM];
		for(int i=0; i<POINTNUM; i++)
	    {
			graphWData[i] = new WeightData();
	    }
	    if(WeightData.getDBArray30Points(ctx, graphWData, newestymd, gspan)==true)
	    {
	    	WeightData.getMaxMin100(graphWData, maxMinW, maxMinFat, maxMinBP, maxMinBEFORESugar, maxMinAFTERSugar, maxMinBMI, maxMinFatW, maxMinWaist, maxMinPulse, maxMinTemp, maxMinEx, maxMinStep, maxMinDistance, maxMinTabaco, maxMinSake);
	    	
	    	// A maximum of 0 or a minimum of 999999 is taken as no weight on this page, and the
	    	// fixed default range is used instead.
	    	if(maxMinW[0]==0||maxMinW[1]==999999){
	    		existW=false;
	    		maxMinW[0] = 6400;
	    		maxMinW[1] = 5700;
	    		topBottomW[0] = 6500;
	    		topBottomW[1] = 5500;
	    	}
	    	// Tobacco and sake minima are forced to 0, so their axis bottom starts at 0 whenever
	    	// their maximum is above 0.
	    	maxMinTabaco[1] = 0;
	    	maxMinSake[1] = 0;
	    	//開始体重や目標体重が一番上や一番下の目盛りを超えないようにMax,Minを修正する
	    	if(colST != 0){
	    		int startW = MainActivity.nowPplData.sStartW100;
	    		int targetW = MainActivity.nowPplData.sTargetW100;
	    		if(existW){
    				if(startW>maxMinW[0])maxMinW[0]=startW;
    				if(targetW>maxMinW[0])maxMinW[0]=targetW;
    				// A start or target of 0 counts as unset and cannot pull the minimum down to
    				// 0.
    				if(startW!=0)if(startW<maxMinW[1])maxMinW[1]=startW;
    				if(targetW!=0)if(targetW<maxMinW[1])maxMinW[1]=targetW;
    			}else{
    				// Without weight data the range comes from the settings alone: both set and
    				// different gives their span, both 0 keeps the default, otherwise a 700-wide
    				// range is built up from the target, or down from the start when only the
    				// start is set.
    				if(startW!=0&&targetW!=0&&startW!=targetW){
        				maxMinW[0] = Math.max(startW, targetW);
        				maxMinW[1] = Math.min(startW, targetW);
    				}else{
        				if(startW==0&&targetW==0){
        					maxMinW[0] = 6400;
            	    		maxMinW[1] = 5700;
        				}else if(targetW!=0){
            				maxMinW[0] = targetW+700;
            				maxMinW[1] = targetW;
            			}else{
            				maxMinW[0] = startW;
            				maxMinW[1] = startW-700;
            			}
    				}
    			}

	    	}
	    	
	    	// Recomputes every top/bottom pair, weight included, from the adjusted maxima and
	    	// minima.
	    	setTopBottom();
	    	toReturn =  true;
	    	
	    }else //データが一つもないとき
	    {
	    	
    		// No records at all: weight gets the default bounds, replaced by the start/target rule
    		// below when that line is enabled; every other series keeps its bounds from the
    		// previous page.
    		maxMinW[0] = 6400;
    		maxMinW[1] = 5700;
    		topBottomW[0] = 6500;
    		topBottomW[1] = 5500;
    		
    		//開始体重や目標体重が一番上や一番下の目盛りを超えないようにMax,Minを修正する
	    	if(colST != 0){
	    		int startW = MainActivity.nowPplData.sStartW100;
	    		int targetW = MainActivity.nowPplData.sTargetW100;
	    		if(startW!=0&&targetW!=0&&startW!=targetW){
    				maxMinW[0] = Math.max(startW, targetW);
    				maxMinW[1] = Math.min(startW, targetW);
				}else{
    				if(startW==0&&targetW==0){
    					maxMinW[0] = 6400;
        	    		maxMinW[1] = 5700;
    				}else if(targetW!=0){
        				maxMinW[0] = targetW+700;
        				maxMinW[1] = targetW;
        			}else{
        				maxMinW[0] = startW;
        				maxMinW[1] = startW-700;
        			}
				}
    			
    			// Only the weight axis is rebuilt here, since the start/target lines are the only
    			// values that can be drawn without records.
    			setTopBottomEach(topBottomW,maxMinW, 100f,1f,2f);
		    	}
	    	
	    	
	    	toReturn = false;
	    }

		return (toReturn);
	}
	
	//color_num
    private static void setColors()
    {
    	
    	//color_num
    	String colName = "gcol0";
    	String numName = "gnum0";
    	// Each series has a gcolN colour key and a gnumN label key; the second argument of each
    	// get call is the value used until the user stores a setting.
    	colAmPm = basePref.getInt(colName,Utilities.GCOL_RED);
    	numAmPm = basePref.getBoolean(numName,true);
    	
    	colName = "gcol1";
    	numName = "gnum1";
    	colAm = basePref.getInt(colName,Utilities.GCOL_OFF);
    	numAm = basePref.getBoolean(numName,false);
    	
    	colName = "gcol2";
    	numName = "gnum2";
    	colPm = basePref.getInt(colName,Utilities.GCOL_OFF);
    	numPm = basePref.getBoolean(numName,false);
    	
    	colName = "gcol3";
    	numName = "gnum3";
    	colAve = basePref.getInt(colName,Utilities.GCOL_OFF);
    	numAve = basePref.getBoolean(numName,false);
    	
    	colName = "gcol4";
    	numName = "gnum4";
    	colBmi = basePref.getInt(colName,Utilities.GCOL_OFF);
    	numBmi = basePref.getBoolean(numName,false);
    	
    	// gcol24 controls the start/target weight lines, and prepareGraph also uses it to decide
    	// whether those weights widen the weight range.
    	colName = "gcol24";
    	numName = "gnum24";
    	colST = basePref.getInt(colName,Utilities.GCOL_GREEN);
    	numST = basePref.getBoolean(numName,true);
    	
    	colName = "gcol5";
    	numName = "gnum5";
    	colFat = basePref.getInt(colName,Utilities.GCOL_OFF);
    	numFat = basePref.getBoolean(numName,false);
    	
    	colName = "gcol6";
    	numName = "gnum6";
    	colFatW = basePref.getInt(colName,Utilities.GCOL_OLIVE);
    	numFatW = basePref.getBoolean(numName,true);
    	
    	colName = "gcol7";
    	numName = "gnum7";
    	colWa = basePref.getInt(colName,Utilities.GCOL_MAGENTA);
    	numWa = basePref.getBoolean(numName,true);
    	
    	colName = "gcol8";
    	numName = "gnum8";
    	colBPH = basePref.getInt(colName,Utilities.GCOL_BLUE);
    	numBPH = basePref.getBoolean(numName,true);
    	
    	colName = "gcol9";
    	numName = "gnum9";
    	colBPL = basePref.getInt(colName,Utilities.GCOL_BLUE);
    	numBPL = basePref.getBoolean(numName,true);
    	
    	colName = "gcol16";
    	numName = "gnum16";
    	colAFTERSugar = basePref.getInt(colName,Utilities.GCOL_OFF);
    	numAFTERSugar = basePref.getBoolean(numName,false);
    	
    	colName = "gcol17";
    	numName = "gnum17";
    	colAFTERSugarAve = basePref.getInt(colName,Utilities.GCOL_LTGRAY);
    	numAFTERSugarAve = basePref.getBoolean(numName,true);
    	
    	colName = "gcol18";
    	numName = "gnum18";
    	colUSugar = basePref.getInt(colName,Utilities.GCOL_DKGRAY);
    	numUSugar = basePref.getBoolean(numName,true);
    	
    	colName = "gcol19";
    	numName = "gnum19";
    	colUSugarAve = basePref.getInt(colName,Utilities.GCOL_OFF);
    	numUSugarAve = basePref.getBoolean(numName,false);
    	
    	colName = "gcol20";
    	numName = "gnum20";
    	colBEFORESugarAve = basePref.getInt(colName,Utilities.GCOL_OLIVE);
    	numBEFORESugarAve = basePref.getBoolean(numName,true);
    	
    	colName = "gcol10";
    	numName = "gnum10";
    	colEx = basePref.getInt(colName,Utilities.GCOL_OFF);
    	numEx = basePref.getBoolean(numName,false);
    	
    	colName = "gcol25";
    	numName = "gnum25";
    	colExBar = basePref.getInt(colName,Utilities.GCOL_GREEN);
    	numExBar = basePref.getBoolean(numName,true);
    	
    	colName = "gcol11";
    	numName = "gnum11";
    	colStep = basePref.getInt(colName,Utilities.GCOL_YELLOW);
    	numStep = basePref.getBoolean(numName,true);
    	
    	colName = "gcol12";
    	numName = "gnum12";
    	colDistance = basePref.getInt(colName,Utilities.GCOL_OFF);
    	numDistance = basePref.getBoolean(numName,false);
    	
    	colName = "gcol13";
    	numName = "gnum13";
    	colPulse = basePref.getInt(colName,Utilities.GCOL_GREEN);
    	numPulse = basePref.getBoolean(numName,true);
    	
    	colName = "gcol14";
    	numName = "gnum14";
    	colTemp = basePref.getInt(colName,Utilities.GCOL_MAGENTA);
    	numTemp = basePref.getBoolean(numName,true);
    	
    	// Period and bowel marks are dots without values, so only a colour is read for them.
    	colName = "gcol15";
    	colPeriod = basePref.getInt(colName,Utilities.GCOL_RED);

    	colName = "gcol21";
    	colBowel = basePref.getInt(colName,Utilities.GCOL_OLIVE);
    	
    	colName = "gcol22";
    	numName = "gnum22";
    	colTabaco = basePref.getInt(colName,Utilities.GCOL_OFF);
    	numTabaco = basePref.getBoolean(numName,false);
    	
    	colName = "gcol23";
    	numName = "gnum23";
    	colSake = basePref.getInt(colName,Utilities.GCOL_OFF);
    	numSake = basePref.getBoolean(numName,false);
    	
    	// Every show* key defaults to true, so each group is visible until the user turns it off.
    	showWeight = basePref.getBoolean("showweight",true);
    	showFat = basePref.getBoolean("showfat",true);
    	showBP = basePref.getBoolean("showbp",true);
    	showAFTERSugar = basePref.getBoolean("showbsugarafter",true);
    	showUSugar = basePref.getBoolean("showusugar",true);
    	showBEFORESugar = basePref.getBoolean("showbsugarbefore",true);
    	showEx = basePref.getBoolean("showex",true);
    	showStep = basePref.getBoolean("showstep",true);
    	showWaist = basePref.getBoolean("showwaist",true);
    	showTemp = basePref.getBoolean("showtemp",true);   	
    	showPeriod = basePref.getBoolean("showperiod",true);
    	showBowel = basePref.getBoolean("showbowel",true);
    	showTabaco = basePref.getBoolean("showtabaco",true);
    	showSake = basePref.getBoolean("showsake",true);
    }
    
    /**
     * Weight is computed with topAdj 1 and bottomAdj 2 for a flat series, every other series with
     * 5 and 10.
     */
    private static void setTopBottom()
    {
    	//各項目の最大値・最小値からグラフの上端・下端を決める
    	
    	setTopBottomEach(topBottomW,maxMinW, 100f,1f,2f);
    	setTopBottomEach(topBottomBMI,maxMinBMI, 100f, 5f, 10f);
    	setTopBottomEach(topBottomFat,maxMinFat, 100f, 5f, 10f);
    	setTopBottomEach(topBottomFatW,maxMinFatW, 100f, 5f, 10f);
    	setTopBottomEach(topBottomWaist,maxMinWaist, 100f, 5f, 10f);
    	setTopBottomEach(topBottomBP,maxMinBP, 100f, 5f, 10f);
    	setTopBottomEach(topBottomEx,maxMinEx, 100f, 5f, 10f);
    	setTopBottomEach(topBottomStep,maxMinStep, 100f, 5f, 10f);
    	setTopBottomEach(topBottomDistance,maxMinDistance, 100f, 5f, 10f);
    	setTopBottomEach(topBottomAFTERSugar,maxMinAFTERSugar, 100f, 5f, 10f); 
    	setTopBottomEach(topBottomBEFORESugar,maxMinBEFORESugar, 100f, 5f, 10f); 
    	setTopBottomEach(topBottomPulse,maxMinPulse, 100f, 5f, 10f);
    	setTopBottomEach(topBottomTemp,maxMinTemp, 100f, 5f, 10f);
    	setTopBottomEach(topBottomTabaco,maxMinTabaco, 100f, 5f, 10f);
    	setTopBottomEach(topBottomSake,maxMinSake, 100f, 5f, 10f);
    	
    }
    
    
    /**
     * Rounds the maximum up and the minimum down to whole hundreds, e.g. max 6423 and min 5789
     * give top 6500 and bottom 5700.
     */
    private static void setTopBottomEach(float[] topBottom, int[] maxMin, float scaleFactor, float topAdj, float bottomAdj){

    	
    	topBottom[0] = (float)Math.ceil(maxMin[0]/100f); //100単位に切り上げ
    	topBottom[1] = (float)Math.floor(maxMin[1]/100f); //100単位に切り捨て
    	// A flat series (max equal to min) would have zero height, so a window is placed around
    	// the value: weight's arguments turn 6000 into top 61 and bottom 59 (6100 and 5900), and 5
    	// and 10 turn 12000 into 12500 and 11500.
    	if(maxMin[0]==maxMin[1]){
    		topBottom[0] = maxMin[0]/scaleFactor+topAdj;
    		topBottom[1] = topBottom[0] - bottomAdj;
    	}
    	// Back to the data's scale, since the steps above worked in hundreds.
    	topBottom[0] = topBottom[0]*100f; //元の位に変換
    	topBottom[1] = topBottom[1]*100f;

    }

	/**
	 * Draws in content units: 31 thick vertical lines every two cells from x = 80 to 1280, thick
	 * horizontal lines at y = 60, 180 ... 660 and 720, and hairlines through the middle of each
	 * day column, all shifted down by topAdjustment.
	 */
	private void drawGrid(Canvas canvas)
	{
		// 縦線
		int i, sx, sy, ex, ey;
		
		sx = cellW*4;
		sy = cellH+topAdjustment;
		ex = cellW*4;
		ey = cellH*12+topAdjustment;
		path.moveTo(sx, sy);
		// GSPAN_30 + 1 boundaries enclose 30 day columns, each two cells wide.
		for (i = 0; i < GSPAN_30+1; i++)
		{
			path.lineTo(ex, ey);
			ex = ex + cellW*2; 
			path.moveTo(ex , sy);
		}
		
		// 横線
		sx = cellW*4;
		sy = cellH+topAdjustment;
		ex = cellW*4+cellW*2*GSPAN_30;
		ey = cellH+topAdjustment;
		path.moveTo(sx, sy);
		// Six lines two cells apart mark the plot from the top bound (60) to the bottom bound
		// (660), matching the six scale labels.
		for (i = 0; i < 6; i++)
		{
			path.lineTo(ex, ey);
			ey = ey + cellH*2;
			path.moveTo(sx, ey);
		}
		// Closing line at 12 cells, below the date row.
		sx = cellW*4;
		sy = cellH*12+topAdjustment;
		ex = cellW*4+cellW*2*GSPAN_30;
		ey = cellH*12+topAdjustment;
		path.moveTo(sx, sy);
		path.lineTo(ex, ey);
		canvas.drawPath(path, paintGridL);
		path.rewind();

		// 細かい縦線
		sx = cellW*4;
		sy = cellH+topAdjustment;
		ex = cellW*4;
		ey = cellH*11+topAdjustment;
		// Hairlines start one cell in (x = 100) and stop at 11 cells, splitting each day into the
		// halves used for morning and evening points.
		path.moveTo(sx + cellW, sy);
		for (i = 0; i < GSPAN_30; i++)
		{
			path.lineTo(ex + cellW, ey);
			ex = ex + cellW*2;
			path.moveTo(ex + cellW, sy);
		}
		canvas.drawPath(path, paintGridS);

		path.rewind();
	}

	/**
	 * Fills the column of each Saturday and Sunday on the page by comparing the localized day name
	 * from Utilities.getDayName with the Saturday and Sunday string resources.
	 */
	private void drawWeekend(Canvas canvas)
	{
		int sx, sy, ex, ey;
		
		sx = cellW*4;
		ex = cellW*6; 
		sy = cellH+topAdjustment;
		ey = cellH*12+topAdjustment;
		for (int i=0; i<POINTNUM; i++)
		{
			// Stops at the first missing record, leaving later columns unshaded.
			if (graphWData[i] == null)
				break;

			String dayName = Utilities.getDayName(getContext(), graphWData[i].sYYYYMMDD);
			if (dayName.equals(getResources().getString(R.string.Saturday)))
			{
				// Page parity picks the fill paint, so neighbouring pages show different weekend
				// colours.
				if (nowPage % 2 == 0)
					canvas.drawRect(sx, sy, ex, ey, paintWeekend1);
				else
					canvas.drawRect(sx, sy, ex, ey, paintWeekend2);
			}

			if (dayName.equals(getResources().getString(R.string.Sunday)))
			{
				if (nowPage % 2 == 0)
					canvas.drawRect(sx, sy, ex, ey, paintWeekend1);
				else
					canvas.drawRect(sx, sy, ex, ey, paintWeekend2);
			}

			// Move to the next two-cell day column.
			sx = sx + cellW*2;
			ex = ex + cellW*2;
		}

	}
	
	/**
	 * Writes six weight labels on both sides of the grid, one per thick horizontal line, from the
	 * bottom bound upward.
	 */
	private void drawMemori(Canvas canvas)
	{	
		// 目盛り: 体重
		float pntX;
		float pntY;
		paintCharM.setColor(Color.BLACK);
		int[] wIntDeci = new int[3];
		
		pntX = cellW*1.5f;
		
		// Step between labels is a fifth of the range, e.g. top 6500 and bottom 5500 give 200 and
		// labels 5500, 5700 ... 6500.
		float weightOffset = (topBottomW[0]-topBottomW[1])/5f;
		
		for(int i = 0; i<6; i++)
		{
			// i = 0 lands just below the line at 11 cells and i = 5 at 1.1 cells, the same heights
			// the series mapping gives the bottom and top bounds.
			pntY = cellH*(11-2*i+0.1f)+topAdjustment;
			Utilities.getHundredToIntDeci((int)((topBottomW[1]+i*weightOffset)),wIntDeci);
			// Only wIntDeci[0] and wIntDeci[1] are joined, so the labels show one digit after the
			// point.
			String ww = wIntDeci[0] + "." + wIntDeci[1];
			
			//左目盛り文字
			canvas.drawText(ww, pntX, pntY, paintCharM);
			//右目盛り文字
			canvas.drawText(ww, pntX + cellW*(GSPAN_30*2f+3f), pntY, paintCharM);
		}

	}
	
	/**
	 * Writes the day of month under each column, and the month above it in the first column and
	 * wherever the day number drops, marking a new month.
	 */
	private void drawDate(Canvas canvas)
	{
		float pntX, pntY;
		pntX = cellW*2.5f;
		int[] ymd = new int[3], ymdYesterday = new int[3];
		paintCharM.setColor(Color.BLACK);
		pntY = cellH*11.9f+topAdjustment;
		for (int i = 0; i < POINTNUM; i++)
		{
			// The x step comes before the skip, so a day without a date leaves its column blank
			// and later dates stay aligned.
			pntX = pntX + cellW*2;
			if(graphWData[i] == null || graphWData[i].sYYYYMMDD == 0){
				continue;
			}else{
				Utilities.getEachYMD(graphWData[i].sYYYYMMDD, ymd);
				
				if(i==0){
					String ww;
					// The month is shown plus one, so that slot is treated as zero-based; months
					// below 10 get a leading space to keep the same width.
					if(ymd[1]+1>=10){
						ww = (ymd[1]+1)+"/";
					}else{
						ww = " "+(ymd[1]+1)+"/";
					}
					canvas.drawText(ww,pntX-cellW/5,pntY-cellH/2.3f, paintCharM);					
				}else{
					Utilities.getEachYMD(graphWData[i-1].sYYYYMMDD, ymdYesterday);
					// A smaller day than in the previous column means the month changed between
					// them, e.g. 31 followed by 1.
					if(ymdYesterday[2]>ymd[2]){
						String ww;
						if(ymd[1]+1>=10){
							ww = (ymd[1]+1)+"/";
						}else{
							ww = " "+(ymd[1]+1)+"/";
						}
						canvas.drawText(ww,pntX-cellW/5,pntY-cellH/2.3f, paintCharM);
					}
				}
			
				String ww;
				// Single-digit days get an extra leading space so the numbers line up under their
				// columns.
				if(ymd[2]>=10){
					ww = " " + ymd[2];
				}else{
					ww = "  " + ymd[2];
				}

				canvas.drawText(ww,pntX,pntY, paintCharM);
			}
		}
	}
	
	/**
	 * Draws a horizontal line across the whole 30-day grid at a fixed weight, optionally with its
	 * value near the right end.
	 */
	private void drawFlatWeight(Canvas canvas, int weight, int col, boolean dispNum) 
	{
		if (col == 0 || weight <= 0)
			return;
		
		paintGLine.setColor(Utilities.getColorCode(col));
		paintGPoint.setColor(Utilities.getColorCode(col));
		paintCharM.setColor(Utilities.getColorCode(col));

		float pntX = cellW*4;
		// Value per cell height: top 6500 and bottom 5500 give 100, so a weight of 6000 sits 5
		// cells above the bottom line, at y = 660 - 300 = 360 before topAdjustment.
		float cellWH = (topBottomW[0]-topBottomW[1])/10f;
		float pntY = (cellH * 11) - ((weight - topBottomW[1]) / cellWH * cellH)+topAdjustment;
		canvas.drawLine(pntX,pntY,pntX+cellW*2*GSPAN_30,pntY, paintGLine);
		
		// 開始体重・目標体重の数値をグラフ右端に表示
		if(dispNum){
			int[] wIntDeci = new int[3];          
			Utilities.getHundredToIntDeci(weight,wIntDeci);
			String ww;
			// The second digit after the point is printed only when it is not 0.
			if(wIntDeci[2]==0){
				ww = wIntDeci[0] + "." + wIntDeci[1];
			}else{
				ww = wIntDeci[0] + "." + wIntDeci[1]+wIntDeci[2];
			}
			
			// The label sits in the last day column, just above the line.
			canvas.drawText(ww,pntX+cellW*2*(GSPAN_30-1),pntY-2f, paintCharM);
		}

	}
	
	/**
	 * Plots two readings per day, indices 0 and 2 of the source array, as one connected line with
	 * dots and optional value labels.
	 */
	private void drawTwoValues(Canvas canvas, int col, boolean dispNum, int gType, int deciType, float hosei, int upCell)
	{
		if (col == 0)
			return;
		
		paintGLine.setColor(Utilities.getColorCode(col));
		paintGPoint.setColor(Utilities.getColorCode(col));
		paintCharM.setColor(Utilities.getColorCode(col));
		
		float[] topBottom = new float[2];
		switch (gType)
		{
		case Utilities.GTYPE_AMPM:
			topBottom[0] = topBottomW[0];
			topBottom[1] = topBottomW[1];
			break;
		case Utilities.GTYPE_FATAVE:
			topBottom[0] = topBottomFat[0];
			topBottom[1] = topBottomFat[1];
			break;
		case Utilities.GTYPE_BPH:
		case Utilities.GTYPE_BPL:
			// Blood pressure and pulse bounds, like their data below, are multiplied by 100 so one
			// hundredths-based mapping serves every type.
			topBottom[0] = topBottomBP[0]*100f;
			topBottom[1] = topBottomBP[1]*100f;
			break;
		case Utilities.GTYPE_PULSE:
			topBottom[0] = topBottomPulse[0]*100f;
			topBottom[1] = topBottomPulse[1]*100f;
			break;
		}
		
		// hosei below 1 raises only the top bound, squeezing the line toward the bottom; 1.0
		// leaves the bounds unchanged.
		topBottom[0] = topBottom[0] / hosei;
	
		float pntX, pntY;
		int flg = 0, taniFlg = 0;
		// Starting at 70, the first pair lands at 90 and 110, the left and right halves of the
		// first day column, and every later slot is one cell further.
		pntX = cellW*3.5f;
		// Morning readings go to even indices and evening readings to odd ones; slots of missing
		// days stay 0.
		int[] dataAMPM = new int[POINTNUM*2];
		
		for (int i = 0; i < POINTNUM; i++)
		{
			//朝・夜の値を順に並べる
			if (graphWData[i] != null)
			{
				switch (gType)
				{
				case Utilities.GTYPE_AMPM:
					dataAMPM[i*2] = graphWData[i].sWeight100[0];
					dataAMPM[i*2+1] = graphWData[i].sWeight100[2];
					break;
				case Utilities.GTYPE_FATAVE:
					dataAMPM[i*2] = graphWData[i].sFat100[0];
					dataAMPM[i*2+1] = graphWData[i].sFat100[2];
					break;
				case Utilities.GTYPE_BPH:
					dataAMPM[i*2] = graphWData[i].sBPH[0]*100;
					dataAMPM[i*2+1] = graphWData[i].sBPH[2]*100;
					break;
				case Utilities.GTYPE_BPL:
					dataAMPM[i*2] = graphWData[i].sBPL[0]*100;
					dataAMPM[i*2+1] = graphWData[i].sBPL[2]*100;
					break;
				case Utilities.GTYPE_PULSE:
					dataAMPM[i*2] = graphWData[i].sPulse[0]*100;
					dataAMPM[i*2+1] = graphWData[i].sPulse[2]*100;
					break;
				}
			}
		}
		
		float cellWH = (topBottom[0]-topBottom[1])/10f;
		
		for(int i= 0; i<POINTNUM*2; i++)
		{
			pntX = pntX + cellW;
			// upCell lifts the whole line by that many cells.
			pntY = cellH*11 - ((dataAMPM[i]-topBottom[1])/cellWH*cellH)+topAdjustment - cellH*upCell;
				
			// A 0 entry means no reading: no dot is drawn and the path continues from the last
			// reading to the next one.
			if(dataAMPM[i]!=0){
				
				if(i == 0)
				{
					flg = 1;
					path.moveTo(pntX , pntY);
				} else
				{
					if (flg == 0)
					{
						flg = 1;
						path.moveTo(pntX , pntY);
					} else
					{
						path.lineTo(pntX , pntY);
						// Compared only with the previous slot, so a reading right after a gap
						// (previous slot 0) counts as rising.
						if (dataAMPM[i] < dataAMPM[i-1])
							taniFlg = 1;
					}
				}
				canvas.drawCircle(pntX , pntY, 3f, paintGPoint);
				
				if (dispNum)
				{
					String ww = "";
					int[] wIntDeci = new int[3];
					
					switch (deciType)
					{
					//deciType => 1: 小数点以下1ケ, 2: 小数点以下2ケ, 4: 小数点以下ナシ
					case Utilities.ADJUST_DECI1:
						Utilities.getHundredToIntDeci(dataAMPM[i],wIntDeci);
						ww = wIntDeci[0] + "." + wIntDeci[1];
						break;
					case Utilities.ADJUST_DECI2:
						Utilities.getHundredToIntDeci(dataAMPM[i],wIntDeci);
						if(wIntDeci[2]==0){
							ww = wIntDeci[0] + "." + wIntDeci[1];
						}else{
							ww = wIntDeci[0] + "." + wIntDeci[1]+wIntDeci[2];
						}
						
						break;
					case Utilities.ADJUST_NODECI:
						// Whole units by integer division, e.g. 12850 is labelled 128.
						ww = "" + dataAMPM[i]/100;
						break;
					}
					
					float txtX = pntX-15f;
					float txtY = pntY-5f;
					
					// 前より下がったときは数値を点の下に表示
					if (taniFlg == 1)
						txtY = pntY + 15f;
					canvas.drawText(ww, txtX, txtY, paintCharM);
				}
				
				taniFlg = 0;
			}
			
		}
		
		// The whole line is stroked once after all dots are drawn, then the shared path is
		// cleared.
		canvas.drawPath(path, paintGLine);
		path.rewind();

	}
	
	/**
	 * Plots up to four after-meal readings per day as one connected line with optional
	 * whole-number labels.
	 */
	private void drawAfterSugar(Canvas canvas, int col, boolean dispNum)
	{
		if (col == 0)
			return;
		
		paintGLine.setColor(Utilities.getColorCode(col));
		paintGPoint.setColor(Utilities.getColorCode(col));
		paintCharM.setColor(Utilities.getColorCode(col));
		
		float pntX, pntY;
		int flg = 0, taniFlg = 0;
		// With the half-cell step below, a day's four readings land at about 83, 93, 103 and 113,
		// inside the day column from 80 to 120.
		pntX = cellW*3.32f + cellW/3f;

		int[] data4 = new int[POINTNUM*4]; 

		for (int i = 0; i < POINTNUM; i++)
		{
			if (graphWData[i] != null)
			{
				data4[i*4] = graphWData[i].sAFTERSugar[0];
				data4[i*4+1] = graphWData[i].sAFTERSugar[1];
				data4[i*4+2] = graphWData[i].sAFTERSugar[2];
				data4[i*4+3] = graphWData[i].sAFTERSugar[3];
			}
		}
		
		for(int i = 0; i<POINTNUM*4; i++)
		{
			pntX = pntX + cellW * 0.5f;
			float cellWH = (topBottomAFTERSugar[0]-topBottomAFTERSugar[1])/10f;
			pntY = cellH * 11 - ((data4[i]-topBottomAFTERSugar[1])/cellWH*cellH)+topAdjustment;
			
			// Zero readings are skipped and the line bridges them, as in drawTwoValues.
			if(data4[i]!=0){
				if(i == 0)
				{
					flg = 1;
					path.moveTo(pntX , pntY);
				} else
				{
					if (flg == 0)
					{
						flg = 1;
						path.moveTo(pntX , pntY);
					} else
					{
						path.lineTo(pntX , pntY);
						if (data4[i] < data4[i-1])
							taniFlg = 1;
					}
				}
				canvas.drawCircle(pntX , pntY, 3f, paintGPoint);
				
				if (dispNum)
				{
					float txtX = pntX-15f;
					float txtY = pntY-5f;
					
					if (taniFlg == 1)
						txtY = pntY + 15f;
					
					// Labels are whole units, e.g. 14500 prints as 145.
					canvas.drawText(data4[i]/100+"", txtX, txtY, paintCharM);
				}
				
				taniFlg = 0;
			}
			
		}

		canvas.drawPath(path, paintGLine);
		path.rewind();
	}

	
	/**
	 * Plots one value per day for the series chosen by gType. posi picks start x 50, 70 or 60 so
	 * day 0 lands at 90, 110 or 100; throughZero skips zero days, upCell lifts the line and hosei
	 * stretches the top bound.
	 */
	private void drawOneValueOneday(Canvas canvas, int col, boolean dispNum, int gType, int deciType, float hosei, int upCell, boolean throughZero, int posi)
	{
		if (col == 0)
			return;
		
		paintGLine.setColor(Utilities.getColorCode(col));
		paintGPoint.setColor(Utilities.getColorCode(col));
		paintCharM.setColor(Utilities.getColorCode(col));
		
		float[] topBottom = new float[2];
		switch (gType)
		{
		case Utilities.GTYPE_AM:
		case Utilities.GTYPE_PM:
		case Utilities.GTYPE_AVE:
			topBottom[0] = topBottomW[0];
			topBottom[1] = topBottomW[1];
			break;
		case Utilities.GTYPE_BMI:
			topBottom[0] = topBottomBMI[0];
			topBottom[1] = topBottomBMI[1];
			break;
		case Utilities.GTYPE_FATW:
			// Fat weight bounds and values are both divided by 100, keeping them in the same
			// scale.
			topBottom[0] = topBottomFatW[0]/100f; 
			topBottom[1] = topBottomFatW[1]/100f;
			break;
		case Utilities.GTYPE_WAIST:
			topBottom[0] = topBottomWaist[0];
			topBottom[1] = topBottomWaist[1];
			break;
		case Utilities.GTYPE_EX:
			topBottom[0] = topBottomEx[0];
			// The exercise axis always starts at 0.
			topBottom[1] = 0;
			break;
		case Utilities.GTYPE_STEP:
			// Step bounds and values are both multiplied by 100 to fit the hundredths mapping.
			topBottom[0] = topBottomStep[0]*100f;
			topBottom[1] = topBottomStep[1]*100f;
			break;
		case Utilities.GTYPE_DISTANCE:
			topBottom[0] = topBottomDistance[0];
			topBottom[1] = topBottomDistance[1];
			break;
		case Utilities.GTYPE_TEMP:
			topBottom[0] = topBottomTemp[0];
			topBottom[1] = topBottomTemp[1];
			break;
		case Utilities.GTYPE_AFTERSUGARAVE:
			topBottom[0] = topBottomAFTERSugar[0];
			topBottom[1] = topBottomAFTERSugar[1];
			break;
		case Utilities.GTYPE_BEFORESUGARAVE:
			topBottom[0] = topBottomBEFORESugar[0];
			topBottom[1] = topBottomBEFORESugar[1];
			break;
		case Utilities.GTYPE_TABACO:
			topBottom[0] = topBottomTabaco[0]*100f;
			topBottom[1] = topBottomTabaco[1]*100f;
			break;
		case Utilities.GTYPE_SAKE:
			topBottom[0] = topBottomSake[0];
			topBottom[1] = topBottomSake[1];
			break;
		}
		
		topBottom[0] = topBottom[0] / hosei;
	
		float pntX, pntY;
		int avePrev, ave;
		avePrev = 0;
		ave = 0;
		int flg = 0, taniFlg = 0;
		
		// 点の位置: 1=左寄せ, 2=右寄せ, それ以外=中央
		if (posi == POSI_LEFT)
			pntX = cellW*2.5f;
		else if (posi == POSI_RIGHT)
			pntX = cellW*3.5f;
		else
			pntX = cellW*3f;
			
		float cellWH = (topBottom[0]-topBottom[1])/10f;
		
		// GSPAN_30 equals POINTNUM, so this loop covers all 30 days.
		for(int i= 0; i<GSPAN_30; i++)
		{
			pntX = pntX + cellW * 2;
			
			if (graphWData[i] != null)
			{
				
				switch (gType)
				{
				case Utilities.GTYPE_AM:
					ave = graphWData[i].sWeight100[0];
					// avePrev is the previous day's value and only decides whether the label goes
					// below the point; day 0 compares with itself and is labelled above.
					if (i == 0)
						avePrev = ave;
					else
						avePrev = graphWData[i-1].sWeight100[0];
					break;
				case Utilities.GTYPE_PM:
					ave = graphWData[i].sWeight100[2];
					if (i == 0)
						avePrev = ave;
					else
						avePrev = graphWData[i-1].sWeight100[2];
					break;
				case Utilities.GTYPE_AVE:
					// The daily average comes from the morning and evening readings through
					// Utilities.getAveFromTwoNumbers.
					ave = Utilities.getAveFromTwoNumbers(graphWData[i].sWeight100[0],graphWData[i].sWeight100[2]);
					if (i == 0)
						avePrev = ave;
					else
						avePrev = Utilities.getAveFromTwoNumbers(graphWData[i-1].sWeight100[0],graphWData[i-1].sWeight100[2]);
					break;
				case Utilities.GTYPE_BMI:
					ave = graphWData[i].sBmi100;
					if (i == 0)
						avePrev = ave;
					else
						avePrev = graphWData[i-1].sBmi100;
					break;
				case Utilities.GTYPE_FATW:
					ave = graphWData[i].sFatW100/100;
					if (i == 0)
						avePrev = ave;
					else
						avePrev = graphWData[i-1].sFatW100/100;
					break;
				case Utilities.GTYPE_WAIST:
					ave = graphWData[i].sWaist100;
					if (i == 0)
						avePrev = ave;
					else
						avePrev = graphWData[i-1].sWaist100;
					break;
				case Utilities.GTYPE_EX:
					ave = graphWData[i].sEx100;
					if (i == 0)
						avePrev = ave;
					else
						avePrev = graphWData[i-1].sEx100;
					break;
				case Utilities.GTYPE_STEP:
					ave = graphWData[i].sWalkSteps*100;
					if (i == 0)
						avePrev = ave;
					else
						avePrev = graphWData[i-1].sWalkSteps*100;
					break;
				case Utilities.GTYPE_DISTANCE:
					ave = graphWData[i].sDistance100;
					if (i == 0)
						avePrev = ave;
					else
						avePrev = graphWData[i-1].sDistance100;
					break;
				case Utilities.GTYPE_TEMP:
					ave = graphWData[i].sTemp100;
					if (i == 0)
						avePrev = ave;
					else
						avePrev = graphWData[i-1].sTemp100;
					break;
				case Utilities.GTYPE_AFTERSUGARAVE:
					ave = Utilities.getAveFromNumbers(graphWData[i].sAFTERSugar);
					if (i == 0)
						avePrev = ave;
					else
						avePrev = Utilities.getAveFromNumbers(graphWData[i-1].sAFTERSugar);
					break;
				case Utilities.GTYPE_BEFORESUGARAVE:
					ave = Utilities.getAveFromNumbers(graphWData[i].sBEFORESugar);
					if (i == 0)
						avePrev = ave;
					else
						avePrev = Utilities.getAveFromNumbers(graphWData[i-1].sBEFORESugar);
					break;
				case Utilities.GTYPE_TABACO:
					ave = graphWData[i].sTabaco*100;
					if (i == 0)
						avePrev = ave;
					else
						avePrev = graphWData[i-1].sTabaco*100;
					break;
				case Utilities.GTYPE_SAKE:
					ave = graphWData[i].sSake100;
					if (i == 0)
						avePrev = ave;
					else
						avePrev = graphWData[i-1].sSake100;
					break;
				}
				
				pntY = cellH * 11 - ((ave-topBottom[1])/cellWH*cellH)+topAdjustment - cellH*upCell;
				
					// With throughZero a zero day is skipped and the line bridges it; without it,
					// zero is drawn as a real point at its mapped height.
					if(throughZero && ave == 0){
						//とばす
					}else{
						if(i == 0)
						{
							flg = 1;
							path.moveTo(pntX , pntY);
						} else{
							if (flg == 0)
							{
								flg = 1;
								path.moveTo(pntX , pntY);
							}else
							{
								path.lineTo(pntX , pntY);
								if (ave < avePrev)
									taniFlg = 1;
							}
						}
							
						canvas.drawCircle(pntX , pntY, 3.0f, paintGPoint);
						
						if (dispNum)
						{
							String ww = "";
							int[] wIntDeci = new int[3];					
							switch (deciType)
							{
							//deciType => 1: 小数点以下1ケ, 2: 小数点以下2ケ, 4: 小数点以下ナシ
							case Utilities.ADJUST_DECI1:
								Utilities.getHundredToIntDeci(ave,wIntDeci);
								ww = wIntDeci[0] + "." + wIntDeci[1];
								break;
							case Utilities.ADJUST_DECI2:
								Utilities.getHundredToIntDeci(ave,wIntDeci);
								if(wIntDeci[2]==0){
									ww = wIntDeci[0] + "." + wIntDeci[1];
								}else{
									ww = wIntDeci[0] + "." + wIntDeci[1]+wIntDeci[2];
								}
								break;
							case Utilities.ADJUST_NODECI:
								// Whole units by integer division, as in drawTwoValues.
								ww = "" + ave/100;
								break;
							}
							float txtX = pntX-15f;
							float txtY = pntY-5f;
							
							if (taniFlg == 1)
								txtY = pntY + 15f;
							canvas.drawText(ww, txtX, txtY, paintCharM);
						}
						
						taniFlg = 0;
					}
			}
		}
		
		canvas.drawPath(path, paintGLine);
		path.rewind();
	}

	/**
	 * Draws up to four urine sugar readings per day as narrow bars rising from the bottom plot
	 * line, each bar's height set by its grade.
	 */
	private void drawUSugar(Canvas canvas, int col, boolean dispNum)
	{
		if (col == 0)
			return;
		
		paintGRectLine.setColor(Utilities.getColorCode(col));
		paintGRect.setColor(Utilities.getColorCode(col));
		paintCharS.setColor(Utilities.getColorCode(col));
		// Half-transparent fill, with the outline drawn separately by paintGRectLine.
		paintGRect.setAlpha(125);
		float pntX, pntY;
		// Starting at 70 with half-cell steps, the first bar spans 80 to 90 and four bars fill
		// each 40-unit day column.
		pntX = cellW*3.5f;
		pntY = cellH*11 + topAdjustment;
		int[] data4 = new int[POINTNUM*4]; 
		for (int i = 0; i < POINTNUM; i++)
		{
			if (graphWData[i] != null)
			{
				data4[i*4] = graphWData[i].sURINESugar[0];
				data4[i*4+1] = graphWData[i].sURINESugar[1];
				data4[i*4+2] = graphWData[i].sURINESugar[2];
				data4[i*4+3] = graphWData[i].sURINESugar[3];
			}
		}
		
		int score = 0;
		String ww ="";
		for(int i = 0; i<POINTNUM*4; i++)
		{
			pntX += cellW / 2.0f;
			
			// 0 means no reading; grades 1 to 4 and anything above 4 map to scores 1 to 5, each
			// score adding a fifth of a cell (12 units) to the bar height.
			if (data4[i] == 0)
				continue;
			
			else if (data4[i] > 0 && data4[i] <= 1)
			{
				score = 1;
				// Score 1 is labelled with a minus sign and scores 2 to 5 with 0, 1, 2 and 3.
				ww = "\u2212";
			}
			else if (data4[i] > 1 && data4[i] <= 2)
			{
				score = 2;
				ww = "0";
			}
			else if (data4[i] > 2 && data4[i] <= 3)
			{
				score = 3;
				ww = "1";
			}
			else if (data4[i] > 3 && data4[i] <= 4)
			{
				score = 4;
				ww = "2";
			}
			else if (data4[i] > 4)
			{
				score = 5;
				ww = "3";
			}
			
			RectF r = new RectF();
			r.set(pntX, pntY - (cellH/5.0f * score), pntX + cellW / 2.0f, pntY);
			canvas.drawRect(r, paintGRect);
			canvas.drawRect(r, paintGRectLine);
		
			if (dispNum)
			{
				
				float txtX = pntX + 3f;
				float txtY = pntY;
				
				// Scores of 3 and above also get a plus sign above the digit, giving +1, +2 and
				// +3.
				if (score >= 3)
					canvas.drawText("+",txtX-1f, txtY - 17f, paintCharS);
				
				// The minus label is moved left and down relative to the digit labels.
				if(score == 1)
					canvas.drawText(ww,txtX-5f, txtY + 1f, paintCharS);
				else
					canvas.drawText(ww,txtX-1f, txtY - 3f, paintCharS);
			}
		}
	}
	
/**
 * Draws one bar per day for the average urine sugar grade, a full column wide, using the same
 * score and label rules as drawUSugar.
 */
private void drawUSugarAve(Canvas canvas, int col, boolean dispNum)
{
	if (col == 0)
		return;
	paintGRectLine.setColor(Utilities.getColorCode(col));
	paintGRect.setColor(Utilities.getColorCode(col));
	paintCharM.setColor(Utilities.getColorCode(col));
	paintGRect.setAlpha(125);

	float pntX, pntY;
	// Starting at 40 with two-cell steps, the first bar spans the first day column from 80 to 120.
	pntX = cellW*2f;
	pntY = cellH*11 + topAdjustment;

	int score = 0;
	String ww ="";
	for(int i = 0; i<POINTNUM; i++)
	{

		pntX += cellW * 2;
		int ave = 0;
		
		if (graphWData[i] != null)
		{
			// The day's average grade comes from Utilities.getAveFromNumbers over its readings.
			ave = Utilities.getAveFromNumbers(graphWData[i].sURINESugar);

			if (ave == 0)
				continue;
			
			else if (ave > 0 && ave <= 1)
			{
				score = 1;
				ww = "\u2212";
			}
			else if (ave > 1 && ave <= 2)
			{
				score = 2;
				ww = "0";
			}
			else if (ave > 2 && ave <= 3)
			{
				score = 3;
				ww = "1";
			}
			else if (ave > 3 && ave <= 4)
			{
				score = 4;
				ww = "2";
			}
			else if (ave > 4)
			{
				score = 5;
				ww = "3";
			}
			
			RectF r = new RectF();
			r.set(pntX, pntY - (cellH/5.0f * score), pntX + cellW * 2.0f, pntY);
			canvas.drawRect(r, paintGRect);
			canvas.drawRect(r, paintGRectLine);
			
			if (dispNum)
			{
				
				float txtX = pntX + 3f;
				float txtY = pntY;
				
				// Labels are shifted a third of the way into the 40-unit bar (cellW*2/3) so they
				// sit near its middle.
				if (score >= 3)
					canvas.drawText("+",txtX-1f + cellW * 2.0f/3, txtY - 17f, paintCharM);
				
				if(score == 1)
					canvas.drawText(ww,txtX-1f + cellW * 2.0f/3, txtY + 1f, paintCharM);
				else
					canvas.drawText(ww,txtX-1f + cellW * 2.0f/3, txtY - 3f, paintCharM);
				}	
		}
		
	}
}
	
	/**
	 * Draws one bar per day from the bottom line up to the value, for the series chosen by gType;
	 * only GTYPE_EXBAR is handled.
	 */
	private void drawBarGraph(Canvas canvas, int col, boolean dispNum, int gType, int deciType, int upCell)
	{
		if (col == 0)
			return;

		paintGRectLine.setColor(Utilities.getColorCode(col));
		paintGRect.setColor(Utilities.getColorCode(col));
		paintCharM.setColor(Utilities.getColorCode(col));
		paintGRect.setAlpha(125);

		float[] topBottom = new float[2];
		switch (gType)
		{
		case Utilities.GTYPE_EXBAR:
			topBottom[0] = topBottomEx[0];
			topBottom[1] = 0f;
			break;
		}
	
		// Dividing by 0.8 leaves a fifth of the height free above the tallest bar, e.g. top 1000
		// becomes 1250 and the maximum bar reaches 8 of 10 cells.
		topBottom[0] = (float) (topBottom[0] / 0.8); //上に余白を持たせる

		float pntX, pntY, baseY;
		pntX = cellW*2f;
		pntY = cellH*11 + topAdjustment - cellH*upCell;
		baseY = cellH*11 + topAdjustment - cellH*upCell;

		float cellWH = (topBottom[0]-topBottom[1])/10f;

		for(int i = 0; i<POINTNUM; i++)
		{
			pntX += cellW * 2;
			int ave = 0;

			if (graphWData[i] != null)
			{
				switch (gType)
				{
				case Utilities.GTYPE_EXBAR:
					ave = graphWData[i].sEx100;
					break;
				}
				// Days with a value of 0 draw no bar and no label.
				if (ave == 0)
					continue;

				// e.g. top 1250 gives cellWH 125, so a value of 500 rises 4 cells, 240 units above
				// baseY.
				pntY = baseY - (((ave - topBottom[1])/cellWH)*cellH) ;

				RectF r = new RectF();
				r.set(pntX, pntY, pntX + cellW * 2.0f, baseY);
				canvas.drawRect(r, paintGRect);
				canvas.drawRect(r, paintGRectLine);

				if (dispNum)
				{
					String ww = "";
					int[] wIntDeci = new int[3];					
					switch (deciType)
					{
					//deciType => 1: 小数点以下1ケ, 2: 小数点以下2ケ, 4: 小数点以下ナシ
					case Utilities.ADJUST_DECI1:
						Utilities.getHundredToIntDeci(ave,wIntDeci);
						ww = wIntDeci[0] + "." + wIntDeci[1];
						break;
					case Utilities.ADJUST_DECI2:
						Utilities.getHundredToIntDeci(ave,wIntDeci);
						if(wIntDeci[2]==0){
							ww = wIntDeci[0] + "." + wIntDeci[1];
						}else{
							ww = wIntDeci[0] + "." + wIntDeci[1]+wIntDeci[2];
						}
						break;
					case Utilities.ADJUST_NODECI:
						ww = "" + ave/100;
						break;
					}
						
					float txtX = pntX + 3f;
					float txtY = pntY;
					// The label sits just above the top of the bar.
					canvas.drawText(ww, txtX+2f, txtY - 6f, paintCharM);
				}
			}
		}	
		
	}

	/**
	 * Marks days whose sPeriod flag is set with a dot in the left half of the column, just below
	 * the plot at 11.2 cells; drawBowel uses the right half, so both marks can show on one day.
	 */
	private void drawPeriod(Canvas canvas, int col)
	{
		if (col == 0)
			return;
		
		paintGLine.setColor(Utilities.getColorCode(col));
		paintGPoint.setColor(Utilities.getColorCode(col));
		paintCharM.setColor(Utilities.getColorCode(col));
		
		float pntX, pntY;
		pntX = cellW*2.5f;
		pntY = cellH*11.2f + topAdjustment;

		for (int i = 0; i < POINTNUM; i++)
		{
			pntX += cellW * 2;
			
			if((graphWData[i] != null) && (graphWData[i].sPeriod == true))
			{
				canvas.drawCircle(pntX, pntY, 5f, paintGPoint);
			
			}
		}

	}
	
	/**
	 * Same row as drawPeriod but in the right half of each column, at x = 110 for the first day.
	 */
	private void drawBowel(Canvas canvas, int col)
	{
		if (col == 0)
			return;

		paintGLine.setColor(Utilities.getColorCode(col));
		paintGPoint.setColor(Utilities.getColorCode(col));
		paintCharM.setColor(Utilities.getColorCode(col));
		
		float pntX, pntY;
		pntX = cellW*3.5f;
		pntY = cellH*11.2f + topAdjustment;

		for (int i = 0; i < POINTNUM; i++)
		{
			pntX += cellW * 2;
			
			if((graphWData[i] != null) && (graphWData[i].sBowel == true))
			{
				canvas.drawCircle(pntX, pntY, 5.0f, paintGPoint);
			}
		}

	}
	
	/**
	 * Draws the legend along the top at half a cell height: for each visible, coloured series a
	 * short line (a dot for bowel and period) followed by its name.
	 */
	private void drawFootNote(Canvas canvas)
	{	
		// 凡例を上部に横並びで描画する
		float x,y;
		float xCell;
		x = cellW*2f;
		y= cellH/2f + topAdjustment;
		String ww;
		
        // 体重
        if (showWeight && colAmPm != 0)
        {
    		// Line and text take the series' colour so each legend entry matches its plot.
    		paintGLine.setColor(Utilities.getColorCode(colAmPm));
    		paintCharM.setColor(Utilities.getColorCode(colAmPm));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.gsettings_wampm).toString();
    		xCell = 8;
    		canvas.drawText(ww, cellW*2.5f+x , y+6.0f, paintCharM);
    		
    		// x accumulates, so each entry's position depends on which earlier entries are shown,
    		// and the order of these blocks sets the legend order.
    		x = x + cellW*xCell;
        }
        
        // 朝
        if (showWeight && colAm != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colAm));
    		paintCharM.setColor(Utilities.getColorCode(colAm));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.gsettings_wam).toString();
    		xCell = 6.5f;
    		canvas.drawText(ww, cellW*2.5f +x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }

        // 夜
        if (showWeight && colPm != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colPm));
    		paintCharM.setColor(Utilities.getColorCode(colPm));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.gsettings_wpm).toString();
    		xCell = 6.5f;
    		canvas.drawText(ww, cellW*2.5f +x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }
        
        // 平均
        if (showWeight && colAve != 0)
        {

    		paintGLine.setColor(Utilities.getColorCode(colAve));
    		paintCharM.setColor(Utilities.getColorCode(colAve));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.gsettings_wave).toString();
    		xCell = 7;
    		canvas.drawText(ww, cellW*2.5f +x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }
        
        // 肥満度
        if (showWeight && colBmi != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colBmi));
    		paintCharM.setColor(Utilities.getColorCode(colBmi));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.gsettings_bmi).toString();
    		xCell = 4.5f;
    		canvas.drawText(ww, cellW*2.5f +x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }
        
        if (showFat && colFat != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colFat));
    		paintCharM.setColor(Utilities.getColorCode(colFat));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.gsettings_fave).toString();
    		xCell = 7;
    		canvas.drawText(ww, cellW*2.5f +x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }
        
        if (showFat && colFatW != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colFatW));
    		paintCharM.setColor(Utilities.getColorCode(colFatW));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.gsettings_fwave).toString();
    		xCell = 7;
    		canvas.drawText(ww, cellW*2.5f +x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }
        
        if (showBP && colBPH != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colBPH));
    		paintCharM.setColor(Utilities.getColorCode(colBPH));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.bph).toString();
    		xCell = 4;
    		canvas.drawText(ww, cellW*2.5f +x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }
    
        if (showBP && colBPL != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colBPL));
    		paintCharM.setColor(Utilities.getColorCode(colBPL));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.bpl).toString();
    		xCell = 4;
    		canvas.drawText(ww, cellW*2.5f +x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }
        
        if (showBP && colPulse != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colPulse));
    		paintCharM.setColor(Utilities.getColorCode(colPulse));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.pulse).toString();
    		xCell = 5;
    		canvas.drawText(ww, cellW*2.5f+x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }
        
        if (showBEFORESugar && colBEFORESugarAve != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colBEFORESugarAve));
    		paintCharM.setColor(Utilities.getColorCode(colBEFORESugarAve));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.bsugar_ave_b4meal).toString();
    		xCell = 10;
    		canvas.drawText(ww, cellW*2.5f +x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }
        
        if (showAFTERSugar && colAFTERSugar != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colAFTERSugar));
    		paintCharM.setColor(Utilities.getColorCode(colAFTERSugar));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.bsugar_aftermeal).toString();
    		xCell = 7;
    		canvas.drawText(ww, cellW*2.5f +x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }
        
        if (showAFTERSugar && colAFTERSugarAve != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colAFTERSugarAve));
    		paintCharM.setColor(Utilities.getColorCode(colAFTERSugarAve));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.bsugar_ave).toString();
    		// Widths are chosen per label length in cells, e.g. 10-1 gives 9 cells, 180 units.
    		xCell = 10-1;
    		canvas.drawText(ww, cellW*2.5f +x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }

        if (showUSugar && colUSugar != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colUSugar));
    		paintCharM.setColor(Utilities.getColorCode(colUSugar));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.usugar).toString();
    		xCell = 7;
    		canvas.drawText(ww, cellW*2.5f +x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }

        if (showUSugar && colUSugarAve != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colUSugarAve));
    		paintCharM.setColor(Utilities.getColorCode(colUSugarAve));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.usugar_ave).toString();
    		xCell = 10-1;
    		canvas.drawText(ww, cellW*2.5f +x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }
        
        if (showEx && colExBar != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colExBar));
    		paintCharM.setColor(Utilities.getColorCode(colExBar));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.ex_bar).toString();
    		xCell = 10-3;
    		canvas.drawText(ww, cellW*2.5f +x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }

        if (showEx && colEx != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colEx));
    		paintCharM.setColor(Utilities.getColorCode(colEx));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.ex).toString();
    		xCell = 8-2;
    		canvas.drawText(ww, cellW*2.5f +x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }

        if (showStep && colStep != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colStep));
    		paintCharM.setColor(Utilities.getColorCode(colStep));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.step).toString();
    		xCell = 7-2;
    		canvas.drawText(ww, cellW*2.5f +x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }
        
        if (showStep && colDistance != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colDistance));
    		paintCharM.setColor(Utilities.getColorCode(colDistance));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.distance).toString();
    		xCell = 10-5;
    		canvas.drawText(ww, cellW*2.5f+x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }

        if (showBowel && colBowel != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colBowel));
    		paintCharM.setColor(Utilities.getColorCode(colBowel));
    		
    		paintGPoint.setColor(Utilities.getColorCode(colBowel));
    		// Bowel and period are dot marks in the chart, so their legend shows a dot and the
    		// name starts one cell in instead of 2.5.
    		canvas.drawCircle(x+5f, y, 5f, paintGPoint);
    		
    		ww = getResources().getString(R.string.bowel).toString();
    		xCell = 4.5f;
    		canvas.drawText(ww,  cellW*1f+x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }
        
        if (showPeriod && colPeriod != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colPeriod));
    		paintCharM.setColor(Utilities.getColorCode(colPeriod));
    		
    		paintGPoint.setColor(Utilities.getColorCode(colPeriod));
    		canvas.drawCircle(x+5f, y, 5f, paintGPoint);
    		
    		ww = getResources().getString(R.string.period).toString();
    		xCell = 3.5f;
    		canvas.drawText(ww, cellW*1f+x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }
        
        if (showWaist && colWa != 0)
        {

    		paintGLine.setColor(Utilities.getColorCode(colWa));
    		paintCharM.setColor(Utilities.getColorCode(colWa));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.waist).toString();
    		xCell = 10-5;
    		canvas.drawText(ww, cellW*2.5f +x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }
        
        if (showTemp && colTemp != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colTemp));
    		paintCharM.setColor(Utilities.getColorCode(colTemp));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.temp).toString();
    		xCell = 10-5;
    		canvas.drawText(ww, cellW*2.5f +x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }

        if (showTabaco && colTabaco != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colTabaco));
    		paintCharM.setColor(Utilities.getColorCode(colTabaco));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.tabaco).toString();
    		xCell = 8-2;
    		canvas.drawText(ww, cellW*2.5f+x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }
        
        if (showSake && colSake != 0)
        {
    		paintGLine.setColor(Utilities.getColorCode(colSake));
    		paintCharM.setColor(Utilities.getColorCode(colSake));
    		
    		canvas.drawLine(x,y,x+cellW*2,y, paintGLine);
    		
    		ww = getResources().getString(R.string.sake).toString();
    		xCell = 8-2;
    		canvas.drawText(ww, cellW*2.5f +x, y+6.0f, paintCharM);
    		
    		x = x + cellW*xCell;
        }
       
	}
}
