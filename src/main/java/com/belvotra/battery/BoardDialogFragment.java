/*
 * Shows two ranking tables, one for models and one for kernels, in a full-screen dialog that is
 * kept across activity recreation. Building the dialog starts a GetRankingsService that reports
 * back through a ThreadHandler. On success, RankingsListener reads both lists from the RuntimeData
 * singleton, builds the table rows and flips to child 1. On error it flips to the EMPTY child. The
 * lifecycle methods attach and detach the current activity and pause or resume the handler, so
 * results reach the UI only while an activity is attached.
 */
package com.belvotra.battery;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belvotra.battery.model.Ranking;
import com.belvotra.battery.model.RuntimeData;
import com.belvotra.battery.services.GetRankingsService;
import com.belvotra.battery.utils.ThreadHandler;

import java.util.ArrayList;

/*
 * A fragment containing a big rankings board view.
 */

public class BoardDialogFragment extends DialogFragment {

	// constants
	private final static int EMPTY = 2;
	/**
	 * Each data row holds five cells: rank, divider, name, divider, drain. The full-width divider
	 * row spans this many columns so that its single view stretches across all five.
	 */
	private final static int TABLE_ROW_SPAN = 5; // number of cells per row
	
	// UI elements
	private ViewFlipper v_flipper;
	/**
	 * Both tables stay empty until threadSuccess fills them, one data row per ranking.
	 */
	private TableLayout ta_modelTable, ta_kernelTable;
	
	// program data
	private Dialog dialog;
	/**
	 * Because the instance is retained, this handler and its listener live on when the activity is
	 * recreated.
	 */
	private final ThreadHandler rankingsHandler = new ThreadHandler();
	
	// methods
	public static BoardDialogFragment newInstance() { return new BoardDialogFragment(); }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the fragment retained, onCreate runs only once, while onCreateDialog runs each time
		// the dialog is rebuilt.
		setRetainInstance(true);
		// The handler is given the current activity here and in onStart, and cleared in onStop, so
		// results are delivered only while an activity is attached.
		rankingsHandler.setActivity(getActivity());
		// The listener has to be set before onCreateDialog starts the service, and onCreate always
		// runs before onCreateDialog.
		rankingsHandler.listener = new RankingsListener();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity());
		dialog.setTitle(R.string.dialog_board_title);
		dialog.setContentView(R.layout.dialog_big_board);
		// The window is resized after the content view is set, so the dialog fills the screen.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// The views are looked up on the dialog rather than on a fragment view, because this
		// fragment supplies its own Dialog.
		v_flipper = (ViewFlipper) dialog.findViewById(R.id.view_flipper);
		ta_modelTable = (TableLayout) dialog.findViewById(R.id.model_table);
		ta_kernelTable = (TableLayout) dialog.findViewById(R.id.kernel_table);
		
		// The service starts each time a dialog is created, so a rebuilt dialog fetches the
		// rankings again into its new, empty tables.
		GetRankingsService rankingsService = new GetRankingsService(rankingsHandler);
		rankingsService.hideErrors(true);
		rankingsService.execute();

		return dialog;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A retained instance doesn't run onCreate again, so the activity is set here each time,
		// and a result kept while stopped is delivered.
		rankingsHandler.setActivity(getActivity());
		rankingsHandler.resume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pausing keeps a late service result until onStart instead of letting it touch a stopped
		// activity.
		rankingsHandler.pause();
		// Clearing the activity means the handler holds no stopped activity until onStart sets the
		// new one.
		rankingsHandler.setActivity(null);
	}

	/*
	 * thread handler listener. fills the ranking tables or shows the empty view
	 */
	private class RankingsListener implements ThreadHandler.ThreadListener {
		/**
		 * The rankings come from RuntimeData rather than from a message, so this shows whatever
		 * lists that singleton holds when it is called.
		 */
		@Override
		public void threadSuccess() {
			// modify view order
			v_flipper.setDisplayedChild(1);
			
			// The same index variable serves both the model loop and the kernel loop.
			int i;
			
			// params to define how rows divide space
			TableRow.LayoutParams row_params = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// One params object is shared by every text cell, and another by every vertical
			// divider, across both tables.
			TableRow.LayoutParams tableCell_params = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT);
			// getDimension returns pixels as a float, and the cast drops the fraction. For
			// example, 1.5 becomes 1.
			TableRow.LayoutParams divider_params = new TableRow.LayoutParams((int) getResources().getDimension(R.dimen.table_divider_width), LayoutParams.MATCH_PARENT);
			// The row's height equals the divider width, so the horizontal rule is as thick as the
			// vertical dividers.
			TableRow.LayoutParams fullRow_params = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.table_divider_width));
			fullRow_params.span = TABLE_ROW_SPAN;
			
			// draw model rankings table
			ArrayList<Ranking> list = RuntimeData.getInstance().getModelRankings();
			// Each ranking adds two rows: a divider and then the data. Three rankings give six
			// rows, with a rule above every entry and none below the last. An empty list leaves
			// the table without rows.
			for (i = 0; i < list.size(); i++) {
				
				// row divider
				TableRow dividerRow = new TableRow(getActivity());
				View dView = new View(getActivity());
				dView.setLayoutParams(fullRow_params);
				dView.setBackgroundColor(getResources().getColor(R.color.table_divider));
				dividerRow.addView(dView);
				ta_modelTable.addView(dividerRow);
				
				// ranking data
				TableRow row = new TableRow(getActivity());
				row.setLayoutParams(row_params);
				
				TextView l_rankText = new TextView(getActivity());
				l_rankText.setLayoutParams(tableCell_params);
				l_rankText.setPadding((int) getResources().getDimension(R.dimen.padding_medium), (int) getResources().getDimension(R.dimen.padding_medium), (int) getResources().getDimension(R.dimen.padding_medium), (int) getResources().getDimension(R.dimen.padding_medium));
				l_rankText.setGravity(Gravity.CENTER_HORIZONTAL);
				// The rank is converted to a string so that the CharSequence form of setText is
				// used.
				l_rankText.setText(String.valueOf(list.get(i).getRank()));
				row.addView(l_rankText);
				
				dView = new View(getActivity());
				dView.setLayoutParams(divider_params);
				dView.setBackgroundColor(getResources().getColor(R.color.table_divider));
				row.addView(dView);
				
				TextView l_modelText = new TextView(getActivity());
				l_modelText.setLayoutParams(tableCell_params);
				l_modelText.setPadding((int) getResources().getDimension(R.dimen.padding_medium), (int) getResources().getDimension(R.dimen.padding_medium), (int) getResources().getDimension(R.dimen.padding_medium), (int) getResources().getDimension(R.dimen.padding_medium));
				l_modelText.setGravity(Gravity.CENTER);
				l_modelText.setText(list.get(i).getName());
				row.addView(l_modelText);
				
				dView = new View(getActivity());
				dView.setLayoutParams(divider_params);
				dView.setBackgroundColor(getResources().getColor(R.color.table_divider));
				row.addView(dView);
				
				TextView l_modelDrainText = new TextView(getActivity());
				l_modelDrainText.setLayoutParams(tableCell_params);
				l_modelDrainText.setPadding((int) getResources().getDimension(R.dimen.padding_medium), (int) getResources().getDimension(R.dimen.padding_medium), (int) getResources().getDimension(R.dimen.padding_medium), (int) getResources().getDimension(R.dimen.padding_medium));
				l_modelDrainText.setGravity(Gravity.CENTER_HORIZONTAL);
				l_modelDrainText.setText(list.get(i).getDrainPer8());
				row.addView(l_modelDrainText);

				// The row is added after its five cells, so it ends with exactly TABLE_ROW_SPAN
				// children.
				ta_modelTable.addView(row);
			}
			
			// draw kernel rankings table
			list = RuntimeData.getInstance().getKernelRankings();
			// As in the model loop, each kernel ranking adds a divider row and then a data row.
			for (i = 0; i < list.size(); i++) {
				
				// row divider
				TableRow dividerRow = new TableRow(getActivity());
				View dView = new View(getActivity());
				dView.setLayoutParams(fullRow_params);
				dView.setBackgroundColor(getResources().getColor(R.color.table_divider));
				dividerRow.addView(dView);
				ta_kernelTable.addView(dividerRow);
				
				// ranking data
				TableRow row = new TableRow(getActivity());
				row.setLayoutParams(row_params);
				
				TextView l_rankText = new TextView(getActivity());
				l_rankText.setLayoutParams(tableCell_params);
				l_rankText.setPadding((int) getResources().getDimension(R.dimen.padding_medium), (int) getResources().getDimension(R.dimen.padding_medium), (int) getResources().getDimension(R.dimen.padding_medium), (int) getResources().getDimension(R.dimen.padding_medium));
				l_rankText.setGravity(Gravity.CENTER_HORIZONTAL);
				l_rankText.setText(String.valueOf(list.get(i).getRank()));
				row.addView(l_rankText);
				
				dView = new View(getActivity());
				dView.setLayoutParams(divider_params);
				dView.setBackgroundColor(getResources().getColor(R.color.table_divider));
				row.addView(dView);
				
				TextView l_kernelText = new TextView(getActivity());
				l_kernelText.setLayoutParams(tableCell_params);
				l_kernelText.setPadding((int) getResources().getDimension(R.dimen.padding_medium), (int) getResources().getDimension(R.dimen.padding_medium), (int) getResources().getDimension(R.dimen.padding_medium), (int) getResources().getDimension(R.dimen.padding_medium));
				l_kernelText.setGravity(Gravity.CENTER);
				l_kernelText.setText(list.get(i).getName());
				row.addView(l_kernelText);
				
				dView = new View(getActivity());
				dView.setLayoutParams(divider_params);
				dView.setBackgroundColor(getResources().getColor(R.color.table_divider));
				row.addView(dView);
				
				TextView l_kernelDrainText = new TextView(getActivity());
				l_kernelDrainText.setLayoutParams(tableCell_params);
				l_kernelDrainText.setPadding((int) getResources().getDimension(R.dimen.padding_medium), (int) getResources().getDimension(R.dimen.padding_medium), (int) getResources().getDimension(R.dimen.padding_medium), (int) getResources().getDimension(R.dimen.padding_medium));
				l_kernelDrainText.setGravity(Gravity.CENTER_HORIZONTAL);
				l_kernelDrainText.setText(list.get(i).getDrainPer8());
				row.addView(l_kernelDrainText);

				// Rows are only appended, never cleared, so filling the same tables twice would
				// list every entry twice.
				ta_kernelTable.addView(row);
			}
		}

		/**
		 * The message's content is ignored. Any error shows the EMPTY child in place of the
		 * tables.
		 */
		@Override
		public void threadError(Message message) {
			// modify view order
			v_flipper.setDisplayedChild(EMPTY);
		}
	}
}
