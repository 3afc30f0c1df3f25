/*
 * Builds the graph screen and wires its controls to shared static state in GraphView: span, newest
 * date, data flag, zoom matrix and scale. findViews must run before any listener is attached,
 * because every handler reads the fields it fills. Span, today and resume actions store a date and
 * span in GraphView, call prepareGraph, and then invalidate the view to redraw. The 30- and 90-day
 * spans prepare data on the UI thread. The 180- and 360-day spans use PrepareGraphAsync, which
 * shows a progress dialog while prepareGraph runs on a worker thread.
 */
package renrelor.life.healthreport;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ZoomControls;

public class GraphFragment extends Fragment {
	/**
	 * Holds the latest async task so onPause can dismiss its dialog. Only the 180- and 360-day
	 * handlers assign it.
	 */
	PrepareGraphAsync mThreadPrepareGraph;

	/**
	 * These fields are static so the static updateDisplay can reach the current view. Each
	 * onCreateView replaces them with the newest inflated views.
	 */
	protected static GraphView graphView;
	protected static FrameLayout graphFrame;
	/**
	 * The zoom step per click: zoom in multiplies the scale by 1.04 and zoom out multiplies it by
	 * 0.96.
	 */
	protected static final float RATE = 0.04f;
	protected static ZoomControls hZoomControll;

	private Button hSpanButton30;
	private Button hSpanButton90;
	private Button hSpanButton180;
	private Button hSpanButton360;
	private Button hTodayButton;
	private ImageButton hUpButton;
	private ImageButton hOrientationButton;

	public GraphFragment() {
		// required empty constructor
	};

	/**
	 * Returns a new fragment on every call; nothing is cached.
	 */
	static GraphFragment getInstance() {
		return new GraphFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.graph_view, container, false);

		// find views
		findViews(v);

		hZoomControll.setZoomSpeed(2);
		// ZOOM IN
		hZoomControll.setOnZoomInClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hZoomControll.clearAnimation();
				hZoomControll.setVisibility(View.VISIBLE);

				// Zoom in is allowed while the scale is below 4 and scales about the origin (0,0),
				// so the top-left corner stays fixed. The check runs before the multiply, so the
				// scale can pass 4 slightly; for example, 3.99 becomes about 4.15.
				if (GraphView.nowScale < 4) {
					hZoomControll.setIsZoomOutEnabled(true);
					GraphView.matrix.postScale(1 + RATE, 1 + RATE, 0, 0);
					GraphView.nowScale *= (1 + RATE);
					graphView.invalidate();
				} else {
					// At the limit only zoom in is disabled. The zoom-out handler re-enables it.
					hZoomControll.setIsZoomInEnabled(false);
				}
			}
		});
		// ZOOM OUT
		hZoomControll.setOnZoomOutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hZoomControll.clearAnimation();
				hZoomControll.setVisibility(View.VISIBLE);

				// The lower bound is 0.5. Starting from 1.0, it takes 17 clicks at 0.96 each to
				// reach about 0.4996, after which the next click disables zoom out.
				if (GraphView.nowScale > .5) {
					hZoomControll.setIsZoomInEnabled(true);
					GraphView.matrix.postScale(1 - RATE, 1 - RATE, 0, 0);
					GraphView.nowScale *= (1 - RATE);
					graphView.invalidate();
				} else {
					hZoomControll.setIsZoomOutEnabled(false);
				}
			}
		});

		// Span 30days
		hSpanButton30.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The chosen span's button is disabled so its enabled state marks the current
				// span. All span buttons then collapse, and the up button is shown so they can be
				// reopened.
				GraphView.gSpan = GraphView.GSPAN_30;
				hSpanButton30.setEnabled(false);
				hSpanButton90.setEnabled(true);
				hSpanButton180.setEnabled(true);
				hSpanButton360.setEnabled(true);
				hSpanButton30.setVisibility(View.GONE);
				hSpanButton90.setVisibility(View.GONE);
				hSpanButton180.setVisibility(View.GONE);
				hSpanButton360.setVisibility(View.GONE);
				hUpButton.setVisibility(View.VISIBLE);

				// The graph is reset to end today. prepareGraph runs synchronously here, and its
				// result tells the drawing code whether data exists.
				GraphView.newestYMDInGraph = Utilities.getTodayYYYYMMDD();
				GraphView.flgDataExist = GraphView.prepareGraph(getActivity(), GraphView.newestYMDInGraph, GraphView.gSpan);
				graphView.invalidate();
			}
		});

		// Span 90days
		hSpanButton90.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GraphView.gSpan = GraphView.GSPAN_90;
				hSpanButton30.setEnabled(true);
				hSpanButton90.setEnabled(false);
				hSpanButton180.setEnabled(true);
				hSpanButton360.setEnabled(true);
				hSpanButton30.setVisibility(View.GONE);
				hSpanButton90.setVisibility(View.GONE);
				hSpanButton180.setVisibility(View.GONE);
				hSpanButton360.setVisibility(View.GONE);
				hUpButton.setVisibility(View.VISIBLE);

				GraphView.newestYMDInGraph = Utilities.getTodayYYYYMMDD();
				GraphView.flgDataExist = GraphView.prepareGraph(getActivity(), GraphView.newestYMDInGraph, GraphView.gSpan);
				graphView.invalidate();
			}
		});

		// Span 180days
		hSpanButton180.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GraphView.gSpan = GraphView.GSPAN_180;
				hSpanButton30.setEnabled(true);
				hSpanButton90.setEnabled(true);
				hSpanButton180.setEnabled(false);
				hSpanButton360.setEnabled(true);
				hSpanButton30.setVisibility(View.GONE);
				hSpanButton90.setVisibility(View.GONE);
				hSpanButton180.setVisibility(View.GONE);
				hSpanButton360.setVisibility(View.GONE);
				hUpButton.setVisibility(View.VISIBLE);

				GraphView.newestYMDInGraph = Utilities.getTodayYYYYMMDD();
				// The anonymous subclass redraws once loading ends. The super call then dismisses
				// the progress dialog, so the redraw happens before the dialog closes.
				mThreadPrepareGraph = new PrepareGraphAsync(getActivity()) {
					@Override
					protected void onPostExecute(String result) {
						graphView.invalidate();
						super.onPostExecute(result);
					}
				};
				// An AsyncTask can execute only once, which is why each click builds a new task.
				mThreadPrepareGraph.execute();
			}
		});

		// Span 360days
		hSpanButton360.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GraphView.gSpan = GraphView.GSPAN_360;
				hSpanButton30.setEnabled(true);
				hSpanButton90.setEnabled(true);
				hSpanButton180.setEnabled(true);
				hSpanButton360.setEnabled(false);
				hSpanButton30.setVisibility(View.GONE);
				hSpanButton90.setVisibility(View.GONE);
				hSpanButton180.setVisibility(View.GONE);
				hSpanButton360.setVisibility(View.GONE);
				hUpButton.setVisibility(View.VISIBLE);

				GraphView.newestYMDInGraph = Utilities.getTodayYYYYMMDD();
				// Same async path as the 180-day span, differing only in the gSpan value set
				// above.
				mThreadPrepareGraph = new PrepareGraphAsync(getActivity()) {
					@Override
					protected void onPostExecute(String result) {
						graphView.invalidate();
						super.onPostExecute(result);
					}
				};
				mThreadPrepareGraph.execute();
			}
		});

		// UP Button
		hUpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reopens the span choices and hides itself; the span handlers reverse this.
				hSpanButton30.setVisibility(View.VISIBLE);
				hSpanButton90.setVisibility(View.VISIBLE);
				hSpanButton180.setVisibility(View.VISIBLE);
				hSpanButton360.setVisibility(View.VISIBLE);
				hUpButton.setVisibility(View.GONE);
			}
		});

		// Default
		hSpanButton30.setEnabled(false);
		// The initial button state marks the 30-day span as current, with the choices collapsed.
		// gSpan itself is not set here, so the graph uses whatever value GraphView already holds.
		hSpanButton90.setEnabled(true);
		hSpanButton180.setEnabled(true);
		hSpanButton360.setEnabled(true);
		hSpanButton30.setVisibility(View.GONE);
		hSpanButton90.setVisibility(View.GONE);
		hSpanButton180.setVisibility(View.GONE);
		hSpanButton360.setVisibility(View.GONE);
		hUpButton.setVisibility(View.VISIBLE);

		hTodayButton.setOnClickListener(new View.OnClickListener() {

			// Keeps the current span but moves the newest date to today. It also sets a white
			// background and scrolls to the right end before the data is prepared synchronously.
			@Override
			public void onClick(View v) {
				// get today date
				GraphView.newestYMDInGraph = Utilities.getTodayYYYYMMDD();
				// white background
				graphView.setBackgroundColor(Color.WHITE);
				// scroll view to right
				graphView.scrollToRight();
				// prepare data
				GraphView.flgDataExist = GraphView.prepareGraph(getActivity(), GraphView.newestYMDInGraph, GraphView.gSpan);
				// redraw
				graphView.invalidate();
			}
		});

		// 画面回転ボタン設定
		hOrientationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between portrait and landscape. Any other orientation value leaves the
				// request unchanged.
				int iConfActivity = getResources().getConfiguration().orientation;
				if (iConfActivity == Configuration.ORIENTATION_LANDSCAPE) {
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (iConfActivity == Configuration.ORIENTATION_PORTRAIT) {
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		});

		return v;
	}

	private void findViews(View v) {
		// These lookups must complete before onCreateView attaches listeners, because every
		// handler uses these fields.
		graphFrame = (FrameLayout) v.findViewById(R.id.frameGraph);
		graphView = (GraphView) v.findViewById(R.id.viewGraph);
		hZoomControll = (ZoomControls) v.findViewById(R.id.zoomControls);
		hSpanButton30 = (Button) v.findViewById(R.id.buttonDay30);
		hSpanButton90 = (Button) v.findViewById(R.id.buttonDay90);
		hSpanButton180 = (Button) v.findViewById(R.id.buttonDay180);
		hSpanButton360 = (Button) v.findViewById(R.id.buttonDay360);
		hTodayButton = (Button) v.findViewById(R.id.buttonToday);
		hUpButton = (ImageButton) v.findViewById(R.id.buttonUp);
		hOrientationButton = (ImageButton) v.findViewById(R.id.buttonOrientation);
	}

	@Override
	public void onResume() {
		super.onResume();
		// prepare adaptor for Graph View
		if (graphView != null) {
			// Rebuilds the data with the stored date and span each time the fragment resumes, so
			// changes made elsewhere appear on return.
			GraphView.flgDataExist = GraphView.prepareGraph(getActivity(), GraphView.newestYMDInGraph, GraphView.gSpan);
			graphView.invalidate();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismiss dialog if is exist
		if (mThreadPrepareGraph != null && mThreadPrepareGraph.mProgressDialog != null && mThreadPrepareGraph.mProgressDialog.isShowing()) {
			mThreadPrepareGraph.mProgressDialog.dismiss();
		}

	}

	/**
	 * Update chart display
	 */
	protected static void updateDisplay(Context appContext) {
		// prepare adaptor for Graph View
		if (graphView != null) {
			// Lets other classes refresh the graph using their own context. It does nothing when
			// no view has been created yet, and it runs prepareGraph on the calling thread.
			GraphView.flgDataExist = GraphView.prepareGraph(appContext, GraphView.newestYMDInGraph, GraphView.gSpan);
			graphView.invalidate();
		}
	}

	/** AsyncTask for prepare chart */
	public class PrepareGraphAsync extends AsyncTask<Void, Void, String> {
		private Activity mActivity;
		public ProgressDialog mProgressDialog;

		public PrepareGraphAsync(Activity activity) {
			mActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so the dialog is created and shown there before
			// the background work starts.
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setMessage("Wait for a munites...");
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// This runs on a worker thread and writes the shared static data flag. The returned
			// string only signals that the work has finished.
			GraphView.flgDataExist = GraphView.prepareGraph(mActivity, GraphView.newestYMDInGraph, GraphView.gSpan);
			return "Finished";
		}

		@Override
		protected void onPostExecute(String result) {
			// The isShowing check matters because onPause may already have dismissed this dialog.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// onPostExecute does not run after a cancel, so the dialog is dismissed here instead.
			super.onCancelled();
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}
}
