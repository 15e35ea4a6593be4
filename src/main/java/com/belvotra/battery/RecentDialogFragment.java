/*
 * Shows a dialog listing saved benchmarks, plus the current one when it is stopped and
 * unpublished, and hands an unpublished pick to a caller-supplied listener. newInstance stores
 * that listener in a static field before building the fragment. onCreateDialog reads recent and
 * current data from SharedPrefs and fills a ListView through an inner ArrayAdapter, or shows a
 * placeholder text when nothing is listed. Each row's click handler either shows a toast for a
 * published benchmark or calls the listener and dismisses the dialog kept in the dialog field.
 */
package com.belvotra.battery;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotra.battery.model.BenchmarkData;
import com.belvotra.battery.utils.Constants;
import com.belvotra.battery.utils.SharedPrefs;
import com.belvotra.battery.utils.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RecentDialogFragment extends DialogFragment
{
    /**
     * This is static, so every instance of the fragment shares it and it survives recreation of
     * the fragment, though not of the process. Each call to newInstance replaces it.
     */
    private static OnBenchmarkSelectedListener listener = null;

    /**
     * Kept so the row click handlers inside the adapter can dismiss the same dialog that
     * onCreateDialog built and returned.
     */
    private Dialog dialog;

    /**
     * The listener must be stored here before the fragment exists, because onCreate dismisses at
     * once when the static field is still null.
     */
    public static RecentDialogFragment newInstance(OnBenchmarkSelectedListener benchmarkListener)
    {
        listener = benchmarkListener;
        return new RecentDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A retained fragment is not destroyed and rebuilt with its activity on a configuration
        // change such as rotation.
        setRetainInstance(true);
        // Restored by the system in a new process, it has no listener to hand a pick to, so it
        // closes; the menu opens it again with one.
        if (listener == null) dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // set up the dialog
        dialog = new Dialog(getActivity());
        dialog.setTitle(R.string.dialog_benchmarks_title);
        dialog.setContentView(R.layout.dialog_benchmark_list);

        // Both views belong to the dialog_benchmark_list layout set as the dialog's content just
        // above, so they are looked up on the dialog.
        ListView list = (ListView) dialog.findViewById(R.id.list_benchmarks);
        TextView noBenchmarks = (TextView) dialog.findViewById(R.id.no_benchmarks);

        // get previous benchmark data, if it exists
        ArrayList<BenchmarkData> benchmarkList = SharedPrefs.getInstance(getActivity()).getRecentBenchmarkData();

        // get current benchmark data
        BenchmarkData current = SharedPrefs.getInstance(getActivity()).getBenchmarkData();

        // if current is still running and unpublished, add it to benchmark list
        if (current.getState() == Constants.STOPPED && !current.isPublished())
        {
            // The current run is appended after the saved ones, so it is the last row shown.
            benchmarkList.add(current);
        }

        // With at least one entry the placeholder is hidden and an adapter is attached; otherwise
        // no adapter is set and only the placeholder shows.
        if (benchmarkList != null && benchmarkList.size() > 0)
        {
            noBenchmarks.setVisibility(View.GONE);
            list.setAdapter(new BenchmarkListAdapter(getActivity(), R.layout.row_benchmark, benchmarkList));
        }

        else
        {
            noBenchmarks.setVisibility(View.VISIBLE);
        }

        return dialog;
    }

    public interface OnBenchmarkSelectedListener
    {
        public void onBenchmarkSelected(BenchmarkData benchmark);
    }

    /**
     * Builds each row from the resId layout and reuses recycled rows through a BenchmarkHolder
     * stored as the row's tag.
     */
    private class BenchmarkListAdapter extends ArrayAdapter<BenchmarkData>
    {
        private final int resId;

        public BenchmarkListAdapter(Context context, int resourceId, ArrayList<BenchmarkData> rows)
        {
            super(context, resourceId, rows);
            resId = resourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = convertView;
            BenchmarkHolder holder;

            final BenchmarkData benchmark = getItem(position);

            // A null convertView means no recycled row is available, so one is inflated and its
            // three TextViews are looked up once and cached in the tag.
            if (row == null)
            {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                // Passing the parent with attachToRoot false applies its layout params while
                // leaving the ListView to add the row itself.
                row = inflater.inflate(resId, parent, false);

                holder = new BenchmarkHolder();
                holder.usage = (TextView) row.findViewById(R.id.usage);
                holder.date = (TextView) row.findViewById(R.id.date);
                holder.duration = (TextView) row.findViewById(R.id.duration);

                row.setTag(holder);
            }

            else
            {
                // A recycled row carries the holder set when it was first inflated, so no
                // findViewById is needed.
                holder = (BenchmarkHolder) row.getTag();
            }

            // set usage level
            String usage = "";

            // Any value other than the four usage constants leaves the label empty; a new
            // BenchmarkData defaults to LIGHT.
            switch (benchmark.getPhoneUsage())
            {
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
            }

            // set values
            if (benchmark.isPublished())
            {
                holder.usage.setText(usage);
                holder.usage.setTextColor(getResources().getColor(R.color.holo_green_trans));
            }

            else
            {
                holder.usage.setText(getResources().getString(R.string.current));
                holder.usage.setTextColor(getResources().getColor(R.color.holo_red_trans));
            }

            Date startDate = new Date();
            // The start time is read as epoch milliseconds.
            startDate.setTime(benchmark.getStartTime());

            Calendar startCal = Calendar.getInstance();
            startCal.setTime(startDate);

            // Calendar.HOUR runs 0 to 11, so 0 is shown as 12: a start at 00:05 or 12:05 displays
            // as 12:05, with the AM or PM text coming from Calendar.AM_PM.
            int startHour = startCal.get(Calendar.HOUR);
            startHour = startHour == 0 ? 12 : startHour;

            // Builds the start label, the month name from Calendar's zero-based month index, day,
            // year, hour, the minute passed through Utilities.padZero, then the AM/PM text.
            holder.date.setText(getResources().getString(R.string.start_colon) +
                    Utilities.getMonth(startCal.get(Calendar.MONTH)) + " " +
                    startCal.get(Calendar.DATE) + ", " +
                    startCal.get(Calendar.YEAR) + " " +
                    startHour + ":" + Utilities.padZero(startCal.get(Calendar.MINUTE)) + " " +
                    Utilities.getAmPm(startCal.get(Calendar.AM_PM)));

            // The duration is a double joined straight into the string, so 7.5 prints as "7.5" and
            // 8 prints as "8.0", followed by the hours text.
            holder.duration.setText(getResources().getString(R.string.duration_colon) +
                    benchmark.getDuration() + getResources().getString(R.string.hours));

            // A fresh click listener is set on every getView call so a recycled row acts on the
            // benchmark now at its position, not the one it showed before.
            row.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Published benchmarks are not returned to the listener; the toast shows and
                    // the dialog stays open.
                    if (benchmark.isPublished())
                    {
                        // show "Pro" version message
                        Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.pro_msg), Toast.LENGTH_LONG);
                        toast.show();
                    }

                    else
                    {
                        // The listener is called before dismiss, so it receives the pick while the
                        // dialog is still showing.
                        v.setSelected(true);
                        listener.onBenchmarkSelected(benchmark);
                        dialog.dismiss();
                    }
                }
            });

            return row;
        }

        /**
         * Caches a row's three TextViews so getView can fill recycled rows without looking them up
         * again.
         */
        private class BenchmarkHolder
        {
            public TextView usage;
            public TextView date;
            public TextView duration;
        }
    }
}
