/*
 * Shows how a finished battery benchmark ranks against other benchmarks, one comparison category
 * per page, and lets the user switch between ranking by duration and ranking by percentage
 * drained. setInfo reads the shared comparison results from RuntimeData and fills six parallel
 * lists, three per mode, where entry i of each list holds the rate, the group caption and the
 * average/best/worst text for the same category. The prev and next buttons move an index through
 * the current mode's lists and wrap at both ends. The spinner picks the mode, rewrites the
 * coloured header and goes back to the first page. Choosing filters from the options menu starts
 * GetCustomStatsService with a ThreadHandler; on success its listener calls setInfo again, and on
 * success or error it closes the progress dialog.
 */
package com.belvotra.battery;

import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.belvotra.battery.model.BenchmarkData;
import com.belvotra.battery.model.ComparisonFilter;
import com.belvotra.battery.model.ComparisonResults;
import com.belvotra.battery.model.RuntimeData;
import com.belvotra.battery.services.GetCustomStatsService;
import com.belvotra.battery.utils.Constants;
import com.belvotra.battery.utils.ThreadHandler;
import com.belvotra.battery.utils.Utilities;

import java.util.ArrayList;

/**
 * The host activity must be a BatteryCompareActivity, because the filters listener and
 * CustomStatsListener cast getActivity() to that type to show and dismiss the progress dialog.
 */
public class CompareFragment extends TabbedFragment {

    /**
     * Number of pages in the current mode. While it is 0, the prev and next buttons do nothing,
     * and a spinner change only rewrites the header.
     */
    private int                         arraySize;
    /**
     * Supplies the usage, drain, duration and device values used in the header sentence and in
     * every caption.
     */
    private BenchmarkData               benchmark;
    /**
     * True while the duration lists are shown and false for drain. Only the spinner listener sets
     * it, and it stays false until the spinner reports a selection.
     */
    private boolean                     compareByDuration;
    /**
     * Drain-mode rate strings, one per category that had data. This list stays index-aligned with
     * drainText1 (captions) and drainText2 (average/best/worst text), because every drain block
     * adds to all three together.
     */
    private ArrayList<String>           drainRates;
    private ArrayList<String>           drainText1;
    private ArrayList<String>           drainText2;
    /**
     * Duration-mode rate strings, index-aligned with durationText1 and durationText2 in the same
     * way as the drain lists.
     */
    private ArrayList<String>           durationRates;
    private ArrayList<String>           durationText1;
    private ArrayList<String>           durationText2;
    /**
     * Current page. Whenever arraySize is above 0 it stays between 0 and arraySize-1, because it
     * is reset to 0 on each mode switch and rebuild, and the buttons wrap it at both ends.
     */
    private int                         index;
    /**
     * Comparison results last read from RuntimeData by setInfo. When this is null, setInfo builds
     * no pages.
     */
    private ComparisonResults           results;
    private Spinner                     sp_compareSpinner;
    private TextView                    t_compareHeader;
    private TextView                    t_compareRate;
    private TextView                    t_compareText1;
    private TextView                    t_compareText2;
    private ViewFlipper                 v_flipper;

    /**
     * Receives the outcome of GetCustomStatsService. Its listener is set once in onCreate, and its
     * activity and paused state follow onResume, onPause and onDestroy.
     */
    private final ThreadHandler         customStatsHandler = new ThreadHandler();
    /**
     * Given to the filters dialog. The dialog hands back a starting benchmark and a filter list,
     * and this callback uses them to start a custom stats request.
     */
    private final FiltersDialogFragment.OnFiltersSelectedListener
            filtersListener = new FiltersDialogFragment.OnFiltersSelectedListener() {

        @Override
        public void onFiltersSelected(BenchmarkData initialBenchmark, ArrayList<ComparisonFilter> filters) {

            // A null or empty filter list returns at once, with no progress dialog and no service
            // call, so the comparison already on screen stays as it is.
            if ( filters != null && filters.size() > 0 ) {

                ((BatteryCompareActivity) getActivity()).showProgressDialog();

                // Stored before the request starts so that CustomStatsListener.threadSuccess
                // rebuilds the pages with this same benchmark.
                benchmark = initialBenchmark;

                GetCustomStatsService service = new GetCustomStatsService(getActivity(),
                        customStatsHandler, initialBenchmark, filters);

                // The request reports back through customStatsHandler, whose listener calls
                // setInfo or only closes the progress dialog, rather than through a return value
                // here.
                service.execute();
            }
        }
    };

    /**
     * Tag under which the filters dialog is added to the support fragment manager.
     */
    private static final String         TAG_FILTERS_DIALOG = "filtersDialog";
    /**
     * Spinner positions. DRAIN must be the second entry of R.array.compare_by_spinner and DURATION
     * the first, because the spinner listener compares the selected position with these values.
     */
    private static final int            DRAIN = 1;
    private static final int            DURATION = 0;

    /** Lifecycle **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Besides the usual fragment setup, this method prepares the empty lists, the default
        // benchmark and the handler listener. The views, spinner and buttons rely on these later,
        // and onCreateView and onPageSelected may run before any results exist.
        super.onCreate(savedInstanceState);

        // Without this call the fragment's onCreateOptionsMenu is not called, and the filters
        // entry would never appear.
        setHasOptionsMenu(true);

        // Empty lists let the spinner listener and the buttons run safely before results arrive.
        // Their size of 0 keeps arraySize at 0, so no get() is attempted.
        durationRates = new ArrayList<String>();
        durationText1 = new ArrayList<String>();
        durationText2 = new ArrayList<String>();
        drainRates = new ArrayList<String>();
        drainText1 = new ArrayList<String>();
        drainText2 = new ArrayList<String>();
        // A default instance, so that onPageSelected can call getState and the filters dialog
        // receives a non-null benchmark before setInfo has been given real data.
        benchmark = new BenchmarkData();

        // Set once here so that every outcome delivered to the handler reaches this fragment's
        // setInfo and progress-dialog handling.
        customStatsHandler.listener = new CustomStatsListener();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the compare menu, which holds the menu_filters item handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.menu_compare, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Set in each branch of the switch below and returned as the menu-handling result.
        boolean handled;

        // Only menu_filters is handled here. Any other item id is passed to the superclass, and
        // its result is returned.
        switch ( item.getItemId() ) {
            case R.id.menu_filters:
                // The dialog receives the filters listener and the current benchmark. The
                // benchmark later returns to onFiltersSelected as initialBenchmark, together with
                // the chosen filters.
                FiltersDialogFragment filtersDialog = FiltersDialogFragment
                        .newInstance(filtersListener, benchmark);

                // If newInstance returns null, no dialog is shown, but the item still counts as
                // handled.
                if ( filtersDialog != null ) {
                    filtersDialog.show(getActivity()
                            .getSupportFragmentManager(), TAG_FILTERS_DIALOG);
                }

                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the handler is given the current activity before it is
        // resumed. The activity can change between pauses, for example after recreation.
        customStatsHandler.setActivity(getActivity());
        customStatsHandler.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the handler together with the fragment. onResume resumes it, so handler state
        // follows the visible lifecycle.
        customStatsHandler.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the handler's activity reference when the fragment is destroyed, so the handler
        // stops holding the old activity.
        customStatsHandler.setActivity(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The view is not attached to the container here (attachToRoot is false), because the
        // fragment framework adds the returned root itself.
        View root = inflater.inflate(R.layout.fragment_compare, container, false);

        // The views are kept in fields because setHeader, setInfo, onPageSelected and the
        // listeners below update them long after this method returns.
        v_flipper = (ViewFlipper) root.findViewById(R.id.view_flipper);
        t_compareHeader = (TextView) root.findViewById(R.id.compare_header);
        t_compareRate = (TextView) root.findViewById(R.id.compare_rate);
        t_compareText1 = (TextView) root.findViewById(R.id.compare_text_1);
        t_compareText2 = (TextView) root.findViewById(R.id.compare_text_2);
        sp_compareSpinner = (Spinner) root.findViewById(R.id.compare_spinner);

        // Spinner items come from R.array.compare_by_spinner. Their positions are matched against
        // DURATION and DRAIN in the listener below.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.compare_by_spinner));

        // Uses the one-line platform layout for the drop-down rows, while the closed spinner uses
        // simple_spinner_item.
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        sp_compareSpinner.setAdapter(spinnerAdapter);

        // Switches between the duration and drain lists. It updates the header, page count and
        // first page, but it does not rebuild the lists themselves.
        sp_compareSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v,
                    int position, long id) {

                // Position 0 selects duration and position 1 selects drain. Any other position
                // also falls back to duration mode.
                switch ( position ) {
                    case DURATION:
                        compareByDuration = true;
                        break;
                    case DRAIN:
                        compareByDuration = false;
                        break;
                    default:
                        compareByDuration = true;
                        break;
                }

                // The header is rebuilt on every switch because its wording and coloured ranges
                // depend on compareByDuration.
                setHeader();

                // Going back to the first page on every mode switch keeps the index inside the
                // list that is now shown, and the page count follows that list.
                arraySize = compareByDuration ? durationRates.size() : drainRates.size();
                // If the chosen mode has no pages, index is not reset and the three texts keep
                // whatever they showed before. Only the header changes.
                if ( arraySize > 0 ) {
                    index = 0;

                    // Shows page 0 of the newly chosen mode, with all three texts read from the
                    // same index.
                    if ( compareByDuration ) {
                        t_compareRate.setText(durationRates.get(index));
                        t_compareText1.setText(durationText1.get(index));
                        t_compareText2.setText(durationText2.get(index));
                    } else {
                        t_compareRate.setText(drainRates.get(index));
                        t_compareText1.setText(drainText1.get(index));
                        t_compareText2.setText(drainText2.get(index));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Steps back one page, wrapping from the first page to the last.
        Button b_prev = (Button) root.findViewById(R.id.prev_button);

        b_prev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // No pages in the current mode means the click does nothing, so get() is never
                // called on an empty list.
                if ( arraySize > 0 ) {

                    // Wraps backwards. With arraySize 3, repeated clicks starting from index 0
                    // visit 2, then 1, then 0 again.
                    if ( index == 0 ) {
                        index = arraySize - 1;
                    } else {
                        index--;
                    }

                    // The three texts always come from the same index of the current mode's lists,
                    // because those lists were filled together per category.
                    if ( compareByDuration ) {
                        t_compareRate.setText(durationRates.get(index));
                        t_compareText1.setText(durationText1.get(index));
                        t_compareText2.setText(durationText2.get(index));
                    } else {
                        t_compareRate.setText(drainRates.get(index));
                        t_compareText1.setText(drainText1.get(index));
                        t_compareText2.setText(drainText2.get(index));
                    }
                }
            }

        });

        // Steps forward one page, wrapping from the last page to the first.
        Button b_next = (Button) root.findViewById(R.id.next_button);

        b_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Nothing happens while the current mode has no pages.
                if ( arraySize > 0 ) {

                    // Wraps forwards. With arraySize 3, repeated clicks starting from index 0
                    // visit 1, then 2, then 0 again.
                    if ( ( index+1 )==arraySize ) {
                        index = 0;
                    } else {
                        index++;
                    }

                    // Same three-view update as the prev button, using the index after the step.
                    if ( compareByDuration ) {
                        t_compareRate.setText(durationRates.get(index));
                        t_compareText1.setText(durationText1.get(index));
                        t_compareText2.setText(durationText2.get(index));
                    } else {
                        t_compareRate.setText(drainRates.get(index));
                        t_compareText1.setText(drainText1.get(index));
                        t_compareText2.setText(drainText2.get(index));
                    }

                }
            }

        });

        // The root returned here is the view that onPageSelected and setInfo later update through
        // the cached fields.
        return root;
    }

    /** Fragment Methods **/
    @Override
    protected void onPageSelected() {

        // Any state other than STOPPED shows child 0 of the flipper, and a stopped benchmark shows
        // child 1. setInfo may then switch back to child 0 when no duration category has data.
        if ( benchmark.getState()!=Constants.STOPPED ) {
            v_flipper.setDisplayedChild(0);
        } else {
            v_flipper.setDisplayedChild(1);
        }

        // Rebuilds from RuntimeData with the benchmark already held each time this tab is
        // selected, so newly stored results show up without a filter request.
        setInfo(benchmark);
    }

    /**
     * Builds the sentence above the pages. The usage title, the fixed condition and the user's own
     * figure each get their own colour, and their positions are found by searching the finished
     * text.
     */
    private void setHeader() {

        // If benchmark is null, the header keeps its previous text.
        if ( benchmark!=null ) {

            String usage;

            // Turns the usage level into a title string. Any value that is not one of the four
            // constants uses the light title.
            switch ( benchmark.getPhoneUsage() ) {
                case Constants.MINIMAL:
                    usage = getResources().getString(R.string.usage_title_minimal);
                    break;
                case Constants.LIGHT:
                    usage = getResources().getString(R.string.usage_title_light);
                    break;
                case Constants.MODERATE:
                    usage = getResources().getString(R.string.usage_title_moderate);
                    break;
                case Constants.HEAVY:
                    usage = getResources().getString(R.string.usage_title_heavy);
                    break;
                default:
                    usage = getResources().getString(R.string.usage_title_light);
                    break;
            }

            // In duration mode, drain is the fixed condition and duration is the user's figure.
            // The drain-mode branch below swaps the two.
            if ( compareByDuration ) {

                SpannableString headerText = new SpannableString("Among benchmarks with " + usage
                        + " usage and ~" + String.valueOf(benchmark.getPercentageDrained())
                        + "% battery drain, your performance of " + String.valueOf(benchmark.getDuration())
                        + " hours is better than or equal to:");

                // Span bounds come from searching the text, so any change to the sentence wording
                // must keep these searches and the fixed offsets below in step.
                int usageIndex = headerText.toString().indexOf(usage);
                int drainIndex = headerText.toString().indexOf(String.valueOf(benchmark
                        .getPercentageDrained()));
                // The duration search starts just after the drain number, so digits that already
                // appeared earlier in the sentence are not matched. For example, with drain "10"
                // found at index d, the search for the duration starts at d+2.
                int durationIndex = headerText.toString().indexOf(String.valueOf(benchmark
                        .getDuration()), String.valueOf(benchmark.getPercentageDrained()).length()
                        + drainIndex);

                // The usage title is coloured over exactly its own length.
                headerText.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.holo_green_light)), usageIndex, usageIndex+usage.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The purple range starts one character before the number to include the "~" and
                // ends one character after it to include the "%". For drain 25 found at index i,
                // the range [i-1, i+3) covers "~25%".
                headerText.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.holo_purple)), drainIndex-1, drainIndex+
                        String.valueOf(benchmark.getPercentageDrained()).length()+1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The orange range adds 6 to cover " hours" after the number. For duration 5.5
                // found at index j, the range [j, j+9) covers "5.5 hours".
                headerText.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.holo_orange_dark)), durationIndex, durationIndex+
                        String.valueOf(benchmark.getDuration()).length()+6,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // BufferType.SPANNABLE keeps the colour spans when the text is set.
                t_compareHeader.setText(headerText,
                        TextView.BufferType.SPANNABLE);

            } else {

                // Drain-mode sentence. The duration becomes the "~...-hour" condition, and the
                // drained percentage is the user's figure.
                SpannableString headerText = new SpannableString("Among benchmarks with " + usage
                        + " usage and ~" + String.valueOf(benchmark.getDuration())
                        + "-hour duration, your performance of " + String.valueOf(benchmark
                        .getPercentageDrained()) + "% battery drain is better than or equal to:");

                int usageIndex = headerText.toString().indexOf(usage);
                int durationIndex = headerText.toString().indexOf(String.valueOf(benchmark
                        .getDuration()));
                // The drain search starts after the duration number, for the same reason as the
                // duration search in the other branch.
                int drainIndex = headerText.toString().indexOf(String.valueOf(benchmark
                        .getPercentageDrained()), String.valueOf(benchmark.getDuration()).length()
                        + durationIndex);

                headerText.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.holo_green_light)), usageIndex, usageIndex+usage.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The range starts one character early to include the "~" and adds 5 to cover
                // "-hour". For duration 4 found at index k, the range [k-1, k+6) covers "~4-hour".
                headerText.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.holo_orange_dark)),durationIndex-1, durationIndex+
                        String.valueOf(benchmark.getDuration()).length()+5,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The purple range adds 1 so that the "%" after the drain number is coloured too.
                headerText.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.holo_purple)), drainIndex, drainIndex+
                        String.valueOf(benchmark.getPercentageDrained()).length()+1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                t_compareHeader.setText(headerText,
                        TextView.BufferType.SPANNABLE);
            }
        }
    }

    /**
     * Replaces the held benchmark every time it is called, but rebuilds the pages only when that
     * benchmark is STOPPED and RuntimeData has results. Otherwise the lists, index and views stay
     * as they were. onPageSelected and CustomStatsListener both call it.
     */
    public void setInfo(BenchmarkData newBenchmark) {

        benchmark = newBenchmark;

        // Results are read again on every call, so this picks up whatever RuntimeData holds at
        // that moment, including results stored after a filter request.
        results = RuntimeData.getInstance().getComparisonResults();

        if ( benchmark.getState()==Constants.STOPPED &&
                results!=null ) {

            // ensure we have no old/bad data
            durationRates = new ArrayList<String>();
            durationText1 = new ArrayList<String>();
            durationText2 = new ArrayList<String>();
            drainRates = new ArrayList<String>();
            drainText1 = new ArrayList<String>();
            drainText2 = new ArrayList<String>();

            // Page position and count start from zero. arraySize is set again only after every
            // category has been added.
            index = 0;
            arraySize = 0;

            String text1;
            String text2;

            // Writes the header for the new benchmark in whichever mode compareByDuration
            // currently holds.
            setHeader();

             /*
             * Comparison categories, in order:
             *
             * 0: All Phones
             * 1: Selected Phone Model
             * 2: Selected Phone Manufacturer
             * 3: Not Using Aftermarket Batteries
             * 4: Using Aftermarket Batteries
             * 5: Selected Battery Age
             * 6: Selected Battery Technology
             * 7: Not Using Utility Apps
             * 8: Using Utility Apps
             * 9: Using Stock ROM
             * 10: Using Custom ROM
             * 11: Selected Screen Brightness
             * 12: Selected OS version
             * 13: Selected Kernel version
             */
            String[] durationAll = results.getByDurationAll();

            // Every category block follows one pattern. An array the helper rejects adds nothing,
            // so pages close up without gaps and the three lists grow together. Element 1 feeds
            // the "of N" caption, and elements 3 and 6 decide between the full best/worst text and
            // the blank one.
            if ( !Utilities.strArrIsNullOrEmpty(durationAll) ) {
                durationRates.add(Utilities.getRate(durationAll));

                // all phones
                text1 = "of " + Utilities.estimateTotal(durationAll[1]) +
                        getResources().getString(R.string.newline) + "phones";

                // Elements 3 and 6 must be non-null here. If either equals "empty" in any letter
                // case, the blank text is used, even when the other element has a value.
                if ( durationAll[3].equalsIgnoreCase("empty") ||
                        durationAll[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDurationStringEmpty();
                } else {
                    // The full text reads elements 2 through 8, so an array that reaches this call
                    // must have at least nine entries.
                    text2 = getBestDurationString(durationAll);
                }

                durationText1.add(text1);
                durationText2.add(text2);
            }

            String[] durationPhone = results.getByDurationPhone();

            if ( !Utilities.strArrIsNullOrEmpty(durationPhone) ) {
                // The caption uses the benchmark's phone model name as it is.
                durationRates.add(Utilities.getRate(durationPhone));

                // selected phone model
                text1 = "of " + Utilities.estimateTotal(durationPhone[1]) +
                        getResources().getString(R.string.newline) + benchmark.getPhoneModel()
                        + " phones";

                // Same "empty" test and text choice as the all-phones block.
                if ( durationPhone[3].equalsIgnoreCase("empty") ||
                        durationPhone[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDurationStringEmpty();
                } else {
                    text2 = getBestDurationString(durationPhone);
                }

                durationText1.add(text1);
                durationText2.add(text2);
            }
            // Manufacturer category. Its caption takes the manufacturer name from the benchmark.
            String[] durationManufacturer = results.getByDurationManufacturer();
            if ( !Utilities.strArrIsNullOrEmpty(durationManufacturer) ) {
                durationRates.add(Utilities.getRate(durationManufacturer));

                // selected phone manufacturer
                text1 = "of " + Utilities.estimateTotal(durationManufacturer[1]) +
                        getResources().getString(R.string.newline) + benchmark
                        .getPhoneManufacturer() + " phones";

                if ( durationManufacturer[3].equalsIgnoreCase("empty") ||
                        durationManufacturer[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDurationStringEmpty();
                } else {
                    text2 = getBestDurationString(durationManufacturer);
                }

                durationText1.add(text1);
                durationText2.add(text2);
            }

            // Stock-battery category. Where the newline resource falls inside a caption varies
            // from block to block, which sets how each caption wraps across its two lines.
            String[] durationAftermarketNo = results.getByDurationAftermarketNo();

            if ( !Utilities.strArrIsNullOrEmpty(durationAftermarketNo) ) {
                durationRates.add(Utilities.getRate(durationAftermarketNo));

                // not using aftermarket battery
                text1 = "of " + Utilities.estimateTotal(durationAftermarketNo[1]) + " phones" +
                        getResources().getString(R.string.newline) + "using stock batteries";

                if ( durationAftermarketNo[3].equalsIgnoreCase("empty") ||
                        durationAftermarketNo[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDurationStringEmpty();
                } else {
                    text2 = getBestDurationString(durationAftermarketNo);
                }

                durationText1.add(text1);
                durationText2.add(text2);
            }
            // Aftermarket-battery category. It adds a page only when its own array passes the
            // check, independently of the stock-battery page before it.
            String[] durationAftermarketYes = results.getByDurationAftermarketYes();
            if ( !Utilities.strArrIsNullOrEmpty(durationAftermarketYes) ) {
                durationRates.add(Utilities.getRate(durationAftermarketYes));

                // using aftermarket battery
                text1 = "of " + Utilities.estimateTotal(durationAftermarketYes[1]) +
                        " phones using" + getResources().getString(R.string.newline) +
                        "aftermarket batteries";

                if ( durationAftermarketYes[3].equalsIgnoreCase("empty") ||
                        durationAftermarketYes[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDurationStringEmpty();
                } else {
                    text2 = getBestDurationString(durationAftermarketYes);
                }

                durationText1.add(text1);
                durationText2.add(text2);
            }
            // Battery-age category. getAgeString turns the age into a word, and ages outside 0 to
            // 3 give an empty word, which leaves only " batteries" after the line break.
            String[] durationBatteryAge = results.getByDurationBatteryAge();
            if ( !Utilities.strArrIsNullOrEmpty(durationBatteryAge) ) {
                durationRates.add(Utilities.getRate(durationBatteryAge));

                // selected battery age
                text1 = "of " + Utilities.estimateTotal(durationBatteryAge[1]) +
                        " phones using" + getResources().getString(R.string.newline) +
                        getAgeString(benchmark.getBatteryAge()) + " batteries";

                if ( durationBatteryAge[3].equalsIgnoreCase("empty") ||
                        durationBatteryAge[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDurationStringEmpty();
                } else {
                    text2 = getBestDurationString(durationBatteryAge);
                }

                durationText1.add(text1);
                durationText2.add(text2);
            }

            // Battery-technology category. The caption inserts the benchmark's technology string
            // between "using" and "batteries".
            String[] durationBatteryTech = results.getByDurationBatteryTech();
            if ( !Utilities.strArrIsNullOrEmpty(durationBatteryTech) ) {
                durationRates.add(Utilities.getRate(durationBatteryTech));

                // selected battery technology
                text1 = "of " + Utilities.estimateTotal(durationBatteryTech[1]) +
                        " phones" + getResources().getString(R.string.newline)
                        + "using " + benchmark.getBatteryTech() + " batteries";

                if ( durationBatteryTech[3].equalsIgnoreCase("empty") ||
                        durationBatteryTech[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDurationStringEmpty();
                } else {
                    text2 = getBestDurationString(durationBatteryTech);
                }

                durationText1.add(text1);
                durationText2.add(text2);
            }

            // Utility-app categories. The "not using" page comes before the "using" page,
            // following the category order listed above.
            String[] durationUtilNo = results.getByDurationUtilNo();

            if ( !Utilities.strArrIsNullOrEmpty(durationUtilNo) ) {
                durationRates.add(Utilities.getRate(durationUtilNo));

                // not using utility apps
                text1 = "of " + Utilities.estimateTotal(durationUtilNo[1]) +
                        " phones" + getResources().getString(R.string.newline) +
                        "not using utility apps";

                if ( durationUtilNo[3].equalsIgnoreCase("empty") ||
                        durationUtilNo[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDurationStringEmpty();
                } else {
                    text2 = getBestDurationString(durationUtilNo);
                }

                durationText1.add(text1);
                durationText2.add(text2);
            }

            String[] durationUtilYes = results.getByDurationUtilYes();
            if ( !Utilities.strArrIsNullOrEmpty(durationUtilYes) ) {
                durationRates.add(Utilities.getRate(durationUtilYes));

                // using utility apps
                text1 = "of " + Utilities.estimateTotal(durationUtilYes[1]) +
                        " phones" + getResources().getString(R.string.newline) +
                        "using utility apps";

                if ( durationUtilYes[3].equalsIgnoreCase("empty") ||
                        durationUtilYes[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDurationStringEmpty();
                } else {
                    text2 = getBestDurationString(durationUtilYes);
                }

                durationText1.add(text1);
                durationText2.add(text2);
            }

            // ROM categories, stock Android first and custom ROM second, each added only when its
            // own array has data.
            String[] durationRomNo = results.getByDurationRomNo();
            if ( !Utilities.strArrIsNullOrEmpty(durationRomNo) ) {
                durationRates.add(Utilities.getRate(durationRomNo));

                // not using custom ROM
                text1 = "of " + Utilities.estimateTotal(durationRomNo[1]) + " phones" +
                        getResources().getString(R.string.newline) + "running stock Android";

                if ( durationRomNo[3].equalsIgnoreCase("empty") ||
                        durationRomNo[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDurationStringEmpty();
                } else {
                    text2 = getBestDurationString(durationRomNo);
                }

                durationText1.add(text1);
                durationText2.add(text2);
            }

            String[] durationRomYes = results.getByDurationRomYes();

            if ( !Utilities.strArrIsNullOrEmpty(durationRomYes) ) {
                durationRates.add(Utilities.getRate(durationRomYes));

                // using custom ROM
                text1 = "of " + Utilities.estimateTotal(durationRomYes[1]) + " phones" +
                        getResources().getString(R.string.newline) + "running custom ROMs";

                if ( durationRomYes[3].equalsIgnoreCase("empty") ||
                        durationRomYes[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDurationStringEmpty();
                } else {
                    text2 = getBestDurationString(durationRomYes);
                }

                durationText1.add(text1);
                durationText2.add(text2);
            }

            // Screen category. The auto-brightness flag picks the caption; without auto
            // brightness, the brightness value is shown followed by "%".
            String[] durationScreen = results.getByDurationScreen();
            if ( !Utilities.strArrIsNullOrEmpty(durationScreen) ) {
                durationRates.add(Utilities.getRate(durationScreen));

                // selected screen brightness
                if ( benchmark.isAutoBrightness() ) {
                    text1 = "of " + Utilities.estimateTotal(durationScreen[1]) +
                            " phones with" + getResources().getString(R.string.newline) +
                            "Auto screen brightness";
                } else {
                    text1 = "of " + Utilities.estimateTotal(durationScreen[1]) + " phones with" +
                            getResources().getString(R.string.newline) +
                            "screen brightness @ " + benchmark.getScreenBrightness() + "%";
                }

                if ( durationScreen[3].equalsIgnoreCase("empty") ||
                        durationScreen[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDurationStringEmpty();
                } else {
                    text2 = getBestDurationString(durationScreen);
                }

                durationText1.add(text1);
                durationText2.add(text2);
            }

            // OS version category. The version is prefixed with "v" in the caption.
            String[] durationOsVersion = results.getByDurationOsVersion();
            if ( !Utilities.strArrIsNullOrEmpty(durationOsVersion) ) {
                durationRates.add(Utilities.getRate(durationOsVersion));

                // selected OS version
                text1 = "of " + Utilities.estimateTotal(durationOsVersion[1]) + " phones" +
                        getResources().getString(R.string.newline) + "running v" +
                        benchmark.getOsVersion();

                if ( durationOsVersion[3].equalsIgnoreCase("empty") ||
                        durationOsVersion[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDurationStringEmpty();
                } else {
                    text2 = getBestDurationString(durationOsVersion);
                }

                durationText1.add(text1);
                durationText2.add(text2);
            }

            // Kernel category, the last duration page when its array has data.
            String[] durationKernelVersion = results.getByDurationKernelVersion();
            if ( !Utilities.strArrIsNullOrEmpty(durationKernelVersion) ) {
                durationRates.add(Utilities.getRate(durationKernelVersion));

                // selected kernel version
                text1 = "of " + Utilities.estimateTotal(durationKernelVersion[1]) +
                        " phones running" + getResources().getString(R.string.newline)
                        + "kernel v" + benchmark.getKernelVersion();

                if ( durationKernelVersion[3].equalsIgnoreCase("empty") ||
                        durationKernelVersion[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDurationStringEmpty();
                } else {
                    text2 = getBestDurationString(durationKernelVersion);
                }

                durationText1.add(text1);
                durationText2.add(text2);
            }

            // The drain blocks repeat the duration blocks in the same order and wording, but they
            // fill the drain lists and use the percent-based text builders. A category may have
            // data in one mode and not in the other, so page i can be a different category in each
            // mode.
            String[] percentAll = results.getByPercentDrainAll();
            if ( !Utilities.strArrIsNullOrEmpty(percentAll) ) {
                drainRates.add(Utilities.getRate(percentAll));

                // all phones
                text1 = "of " + Utilities.estimateTotal(percentAll[1]) + getResources().getString(R.string
                        .newline) + "phones";

                // Same "empty" rule as the duration blocks: elements 3 and 6 must be non-null, and
                // either one equal to "empty" gives the blank text.
                if ( percentAll[3].equalsIgnoreCase("empty") || percentAll[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDrainStringEmpty();
                } else {
                    text2 = getBestDrainString(percentAll);
                }

                drainText1.add(text1);
                drainText2.add(text2);
            }
            String[] percentPhone = results.getByPercentDrainPhone();

            if ( !Utilities.strArrIsNullOrEmpty(percentPhone) ) {
                // Drain counterpart of the phone-model page, with the same caption.
                drainRates.add(Utilities.getRate(percentPhone));

                // selected phone model
                text1 = "of " + Utilities.estimateTotal(percentPhone[1]) +
                        getResources().getString(R.string.newline) + benchmark.getPhoneModel()
                        + " phones";

                if ( percentPhone[3].equalsIgnoreCase("empty") ||
                        percentPhone[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDrainStringEmpty();
                } else {
                    text2 = getBestDrainString(percentPhone);
                }

                drainText1.add(text1);
                drainText2.add(text2);
            }

            String[] percentManufacturer = results.getByPercentDrainManufacturer();

            if ( !Utilities.strArrIsNullOrEmpty(percentManufacturer) ) {
                // Drain counterpart of the manufacturer page.
                drainRates.add(Utilities.getRate(percentManufacturer));

                // selected phone manufacturer
                text1 = "of " + Utilities.estimateTotal(percentManufacturer[1]) +
                        getResources().getString(R.string.newline) + benchmark
                        .getPhoneManufacturer() + " phones";

                if ( percentManufacturer[3].equalsIgnoreCase("empty") ||
                        percentManufacturer[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDrainStringEmpty();
                } else {
                    text2 = getBestDrainString(percentManufacturer);
                }

                drainText1.add(text1);
                drainText2.add(text2);
            }

            String[] percentAftermarketNo = results.getByPercentDrainAftermarketNo();

            if ( !Utilities.strArrIsNullOrEmpty(percentAftermarketNo) ) {
                // Drain counterpart of the stock-battery page.
                drainRates.add(Utilities.getRate(percentAftermarketNo));

                // not using aftermarket battery
                text1 = "of " + Utilities.estimateTotal(percentAftermarketNo[1]) +
                        " phones" + getResources().getString(R.string.newline) +
                        "using stock batteries";

                if ( percentAftermarketNo[3].equalsIgnoreCase("empty") ||
                        percentAftermarketNo[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDrainStringEmpty();
                } else {
                    text2 = getBestDrainString(percentAftermarketNo);
                }

                drainText1.add(text1);
                drainText2.add(text2);
            }

            String[] percentAftermarketYes = results.getByPercentDrainAftermarketYes();

            if ( !Utilities.strArrIsNullOrEmpty(percentAftermarketYes) ) {
                // Drain counterpart of the aftermarket-battery page.
                drainRates.add(Utilities.getRate(percentAftermarketYes));

                // using aftermarket battery
                text1 = "of " + Utilities.estimateTotal(percentAftermarketYes[1]) +
                        " phones using" + getResources().getString(R.string.newline) +
                        "aftermarket batteries";

                if ( percentAftermarketYes[3].equalsIgnoreCase("empty") ||
                        percentAftermarketYes[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDrainStringEmpty();
                } else {
                    text2 = getBestDrainString(percentAftermarketYes);
                }

                drainText1.add(text1);
                drainText2.add(text2);
            }

            String[] percentBatteryAge = results.getByPercentDrainBatteryAge();

            if ( !Utilities.strArrIsNullOrEmpty(percentBatteryAge) ) {
                // Drain counterpart of the battery-age page. It has the same empty-word result for
                // ages outside 0 to 3.
                drainRates.add(Utilities.getRate(percentBatteryAge));

                // selected battery age
                text1 = "of " + Utilities.estimateTotal(percentBatteryAge[1]) +
                        " phones using" + getResources().getString(R.string.newline) +
                        getAgeString(benchmark.getBatteryAge()) + " batteries";

                if ( percentBatteryAge[3].equalsIgnoreCase("empty") ||
                        percentBatteryAge[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDrainStringEmpty();
                } else {
                    text2 = getBestDrainString(percentBatteryAge);
                }

                drainText1.add(text1);
                drainText2.add(text2);
            }

            String[] percentBatteryTech = results.getByPercentDrainBatteryTech();

            if ( !Utilities.strArrIsNullOrEmpty(percentBatteryTech) ) {
                // Drain counterpart of the battery-technology page.
                drainRates.add(Utilities.getRate(percentBatteryTech));

                // selected battery technology
                text1 = "of " + Utilities.estimateTotal(percentBatteryTech[1]) +
                        " phones" + getResources().getString(R.string.newline) +
                        "using " + benchmark.getBatteryTech() + " batteries";

                if ( percentBatteryTech[3].equalsIgnoreCase("empty") ||
                        percentBatteryTech[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDrainStringEmpty();
                } else {
                    text2 = getBestDrainString(percentBatteryTech);
                }

                drainText1.add(text1);
                drainText2.add(text2);
            }

            String[] percentUtilNo = results.getByPercentDrainUtilNo();

            if ( !Utilities.strArrIsNullOrEmpty(percentUtilNo) ) {
                // Drain counterpart of the page for phones not using utility apps.
                drainRates.add(Utilities.getRate(percentUtilNo));

                // not using utility apps
                text1 = "of " + Utilities.estimateTotal(percentUtilNo[1]) +
                        " phones" + getResources().getString(R.string.newline)
                        + "not using utility apps";

                if ( percentUtilNo[3].equalsIgnoreCase("empty") ||
                        percentUtilNo[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDrainStringEmpty();
                } else {
                    text2 = getBestDrainString(percentUtilNo);
                }

                drainText1.add(text1);
                drainText2.add(text2);
            }

            String[] percentUtilYes = results.getByPercentDrainUtilYes();

            if ( !Utilities.strArrIsNullOrEmpty(percentUtilYes) ) {
                // Drain counterpart of the page for phones using utility apps.
                drainRates.add(Utilities.getRate(percentUtilYes));

                // using utility apps
                text1 = "of " + Utilities.estimateTotal(percentUtilYes[1]) +
                        " phones" + getResources().getString(R.string.newline)
                        + "using utility apps";

                if ( percentUtilYes[3].equalsIgnoreCase("empty") ||
                        percentUtilYes[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDrainStringEmpty();
                } else {
                    text2 = getBestDrainString(percentUtilYes);
                }

                drainText1.add(text1);
                drainText2.add(text2);
            }

            String[] percentRomNo = results.getByPercentDrainRomNo();

            if ( !Utilities.strArrIsNullOrEmpty(percentRomNo) ) {
                // Drain counterpart of the stock-Android page.
                drainRates.add(Utilities.getRate(percentRomNo));

                // not using custom ROM
                text1 = "of " + Utilities.estimateTotal(percentRomNo[1]) + " phones" +
                        getResources().getString(R.string.newline) + "running stock Android";

                if ( percentRomNo[3].equalsIgnoreCase("empty") ||
                        percentRomNo[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDrainStringEmpty();
                } else {
                    text2 = getBestDrainString(percentRomNo);
                }

                drainText1.add(text1);
                drainText2.add(text2);
            }

            String[] percentRomYes = results.getByPercentDrainRomYes();

            if ( !Utilities.strArrIsNullOrEmpty(percentRomYes) ) {
                // Drain counterpart of the custom-ROM page.
                drainRates.add(Utilities.getRate(percentRomYes));

                // using custom ROM
                text1 = "of " + Utilities.estimateTotal(percentRomYes[1]) + " phones" +
                        getResources().getString(R.string.newline) + "running custom ROMs";

                if ( percentRomYes[3].equalsIgnoreCase("empty") ||
                        percentRomYes[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDrainStringEmpty();
                } else {
                    text2 = getBestDrainString(percentRomYes);
                }

                drainText1.add(text1);
                drainText2.add(text2);
            }

            String[] percentScreen = results.getByPercentDrainScreen();

            if ( !Utilities.strArrIsNullOrEmpty(percentScreen) ) {
                // Drain counterpart of the screen page, with the same auto-brightness choice of
                // caption.
                drainRates.add(Utilities.getRate(percentScreen));

                // selected screen brightness
                if ( benchmark.isAutoBrightness() ) {
                    text1 = "of " + Utilities.estimateTotal(percentScreen[1]) +
                            " phones with" + getResources().getString(R.string.newline) +
                            "Auto screen brightness";
                } else {
                    text1 = "of " + Utilities.estimateTotal(percentScreen[1]) +
                            " phones with" + getResources().getString(R.string.newline) +
                            "screen brightness @ " + benchmark.getScreenBrightness() + "%";
                }

                if ( percentScreen[3].equalsIgnoreCase("empty") ||
                        percentScreen[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDrainStringEmpty();
                } else {
                    text2 = getBestDrainString(percentScreen);
                }

                drainText1.add(text1);
                drainText2.add(text2);
            }

            String[] percentOsVersion = results.getByPercentDrainOsVersion();

            if ( !Utilities.strArrIsNullOrEmpty(percentOsVersion) ) {
                // Drain counterpart of the OS version page.
                drainRates.add(Utilities.getRate(percentOsVersion));

                // selected OS version
                text1 = "of " + Utilities.estimateTotal(percentOsVersion[1]) + " phones" +
                        getResources().getString(R.string.newline) + "running v" +
                        benchmark.getOsVersion();

                if ( percentOsVersion[3].equalsIgnoreCase("empty") ||
                        percentOsVersion[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDrainStringEmpty();
                } else {
                    text2 = getBestDrainString(percentOsVersion);
                }

                drainText1.add(text1);
                drainText2.add(text2);
            }

            String[] percentKernelVersion = results.getByPercentDrainKernelVersion();

            if ( !Utilities.strArrIsNullOrEmpty(percentKernelVersion) ) {
                // Drain counterpart of the kernel page, the last drain page when present.
                drainRates.add(Utilities.getRate(percentKernelVersion));

                // selected kernel version
                text1 = "of " + Utilities.estimateTotal(percentKernelVersion[1]) +
                        " phones running" + getResources().getString(R.string.newline)
                        + "kernel v" + benchmark.getKernelVersion();

                if ( percentKernelVersion[3].equalsIgnoreCase("empty") ||
                        percentKernelVersion[6].equalsIgnoreCase("empty") ) {
                    text2 = getBestDrainStringEmpty();
                } else {
                    text2 = getBestDrainString(percentKernelVersion);
                }

                drainText1.add(text1);
                drainText2.add(text2);
            }

            // The page count comes from the duration lists, the mode shown first; switching the
            // spinner to drain takes the count of the drain lists.
            arraySize = durationRates.size();

            // Only the duration count decides which flipper child is shown. With no duration
            // pages, child 0 is shown, whatever the drain lists hold.
            if ( arraySize>0 ) {
                v_flipper.setDisplayedChild(1);
                // Moves the spinner to duration. The first page is then written directly, because
                // the spinner callback may not fire when the selection does not change.
                sp_compareSpinner.setSelection(DURATION);
                t_compareRate.setText(durationRates.get(0));
                t_compareText1.setText(durationText1.get(0));
                t_compareText2.setText(durationText2.get(0));
            } else {
                v_flipper.setDisplayedChild(0);
            }
        }
    }

    /**
     * Connects the handler's outcome to this fragment. Success rebuilds the pages before the
     * progress dialog closes, and an error only closes it.
     */
    private class CustomStatsListener implements ThreadHandler.ThreadListener {

        @Override
        public void threadSuccess() {

            // Rebuilds using the benchmark stored in onFiltersSelected. setInfo reads the
            // comparison results from RuntimeData again.
            setInfo(benchmark);

            ((BatteryCompareActivity) getActivity()).dismissProgressDialog();
        }

        @Override
        public void threadError(Message msg) {
            ((BatteryCompareActivity) getActivity()).dismissProgressDialog();
        }

    }

    /**
     * Blank result text made of two line breaks. It is used when a category's best or worst
     * element is "empty".
     */
    private String getBestDurationStringEmpty() {
        return "\n\n";
    }

    /**
     * Builds three lines from the result array. The first line is the average, element 2 with
     * decimals trimmed, followed by hours. The second is best, element 3 in h, with elements 4 and
     * 5 in parentheses. The third is worst, element 6 in h, with elements 7 and 8 in parentheses.
     */
    private String getBestDurationString(String[] resultStringArray) {

        return getResources().getString(R.string.average) +
                Utilities.trimDecimals(resultStringArray[2]) +
                getResources().getString(R.string.hours) +
                getResources().getString(R.string.newline) +
                getResources().getString(R.string.best) +
                resultStringArray[3] +
                getResources().getString(R.string.h) +
                getResources().getString(R.string.single_space) +
                getResources().getString(R.string.open_parenthesis) +
                resultStringArray[4] +
                getResources().getString(R.string.single_space) +
                resultStringArray[5] +
                getResources().getString(R.string.close_parenthesis) +
                getResources().getString(R.string.newline) +
                getResources().getString(R.string.worst) +
                resultStringArray[6] +
                getResources().getString(R.string.h) +
                getResources().getString(R.string.single_space) +
                getResources().getString(R.string.open_parenthesis) +
                resultStringArray[7] +
                getResources().getString(R.string.single_space) +
                resultStringArray[8] +
                getResources().getString(R.string.close_parenthesis);
    }

    /**
     * Drain counterpart of the blank duration text, also two line breaks.
     */
    private String getBestDrainStringEmpty() {
        return "\n\n";
    }

    /**
     * Same three-line layout as getBestDurationString, using the same array elements. The units
     * are percent battery drain on the average line and percent for the best and worst values.
     */
    private String getBestDrainString(String[] resultStringArray) {

        return getResources().getString(R.string.average) +
                Utilities.trimDecimals(resultStringArray[2]) +
                getResources().getString(R.string.percent_battery_drain) +
                getResources().getString(R.string.newline) +
                getResources().getString(R.string.best) +
                resultStringArray[3] +
                getResources().getString(R.string.percent) +
                getResources().getString(R.string.single_space) +
                getResources().getString(R.string.open_parenthesis) +
                resultStringArray[4] +
                getResources().getString(R.string.single_space) +
                resultStringArray[5] +
                getResources().getString(R.string.close_parenthesis) +
                getResources().getString(R.string.newline) +
                getResources().getString(R.string.worst) +
                resultStringArray[6] +
                getResources().getString(R.string.percent) +
                getResources().getString(R.string.single_space) +
                getResources().getString(R.string.open_parenthesis) +
                resultStringArray[7] +
                getResources().getString(R.string.single_space) +
                resultStringArray[8] +
                getResources().getString(R.string.close_parenthesis);
    }

    /**
     * Turns a battery age into the word used in the battery-age captions: 0 gives "new", 1 and 2
     * give "1-year-old" and "2-year-old", and 3 gives "super-old".
     */
    private String getAgeString(int age) {

        String ageString = "";

        // There is no default case, so any other age, including negative values, returns the empty
        // string set above.
        switch ( age ) {
            case 0:
                ageString = "new";
                break;
            case 1:
                ageString = "1-year-old";
                break;
            case 2:
                ageString = "2-year-old";
                break;
            case 3:
                ageString = "super-old";
                break;
        }

        return ageString;
    }

}
