/*
 * Builds a full-screen dialog of collapsible filter lists for comparing benchmarks. newInstance
 * stores a listener and a benchmark in static fields. onCreateDialog then reads the benchmark to
 * pick a flipper page and reads the available filter lists from RuntimeData to fill radio groups.
 * Each list becomes a RadioGroup with ids 0 to n-1 and its first button checked, paired with a
 * header button that toggles the group between GONE and VISIBLE and swaps its drawable. Three
 * yes/no groups are always built; the other groups hide their header when their list is missing or
 * empty, and the apply button only shows a toast.
 */
package com.belvotra.battery;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.belvotra.battery.model.BenchmarkData;
import com.belvotra.battery.model.ComparisonFilter;
import com.belvotra.battery.model.RuntimeData;
import com.belvotra.battery.utils.Constants;

import java.util.ArrayList;
import java.util.Map;

public class FiltersDialogFragment extends SherlockDialogFragment 
{   
	
	/**
	 * Callback contract for a chosen benchmark and its filters; newInstance keeps the supplied
	 * implementation in the static listener field.
	 */
	public interface OnFiltersSelectedListener {
        public void onFiltersSelected(BenchmarkData b, ArrayList<ComparisonFilter> filters);
    }
	
	/**
	 * Both fields are static, so every instance shares them and each newInstance call overwrites
	 * what the previous one stored. They must be set before onCreateDialog runs, because it reads
	 * benchmarkData directly; a dialog that the system restores in a new process finds them null.
	 */
	private static OnFiltersSelectedListener listener;
	private static BenchmarkData benchmarkData;
	
	/**
	 * Stores both arguments in the shared static fields and returns a fragment with no arguments
	 * bundle, so the data travels only through those fields. A second call made before the first
	 * dialog is created replaces the listener and benchmark that dialog will see.
	 */
	public static FiltersDialogFragment newInstance(OnFiltersSelectedListener l, BenchmarkData benchmark)
    {
		listener = l;
		benchmarkData = benchmark;
        return new FiltersDialogFragment();
    }
   
	/**
	 * Set retain instance to true so the fragment instance is kept across configuration changes.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * Builds the filters dialog, with one collapsible radio group per available filter.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
    	// The dialog is built by hand rather than from a fragment view, so every lookup below goes
    	// through dialog.findViewById. Its window is then stretched to MATCH_PARENT both ways,
    	// giving the scrolling filter list the full screen.
    	final Dialog dialog = new Dialog(getActivity());
    	dialog.setTitle(R.string.dialog_filters_title);
    	dialog.setContentView(R.layout.dialog_compare_filters);
    	dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
    	
    	ViewFlipper v_flipper = (ViewFlipper)dialog.findViewById(R.id.view_flipper);
    	// Final because the OS and kernel click handlers capture it to scroll after a group opens.
    	final ScrollView scrollView = (ScrollView)dialog.findViewById(R.id.scroll_view);
    	// State 2 shows the second flipper child and any other state, or no benchmark after a
    	// restore, shows the first. The child order in the layout has to match this.
    	if(benchmarkData == null || benchmarkData.getState() != Constants.STOPPED)
    	{
    		v_flipper.setDisplayedChild(0);
    	}
    	else
    	{
    		v_flipper.setDisplayedChild(1);
    	}
    	
		// One LayoutParams object is shared by every radio button added below, giving each
		// wrap-content sizing in both directions.
		ViewGroup.LayoutParams childViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Read once, by fixed keys: models, manufacturers, batteryAge, batteryTech,
		// screenBrightness, osVersions and kernelVersions. A key that is absent gives null, which
		// each block handles the same way as an empty list.
		Map<String, ArrayList<String>> availableFilters = RuntimeData.getInstance().getAvailableFilters();
		
		final RadioGroup r_modelGroup = (RadioGroup) dialog.findViewById(R.id.model_group);
		final Button b_filterModel = (Button) dialog.findViewById(R.id.filter_models);
		
		ArrayList<String> models = availableFilters.get("models");
		// With no models, the header button is hidden and the group gets no children, so the user
		// has no way to open it.
		if(models != null && models.size() > 0)
		{	
			for(int i = 0; i < models.size(); i++)
		    {
		    	RadioButton r_model = new RadioButton(getActivity());
		    	// Ids are list positions, and the same ids repeat in every group. RadioGroup.check
		    	// searches only its own children, so ids need to be unique only within one group.
		    	r_model.setId(i);
		    	r_model.setText(models.get(i));
		    	
		    	r_modelGroup.addView(r_model, childViewParams);
		    }
		    
		    // The first button has id 0, so check(0) selects the first model and a filled group
		    // always starts with one choice made.
		    r_modelGroup.check(0);
		    
		    b_filterModel.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v)
				{
					// Visibility itself is the open or closed state. A GONE group opens and gets
					// the selected drawable; VISIBLE or INVISIBLE closes it to GONE with the plain
					// dropdown drawable.
					if(r_modelGroup.getVisibility() == View.GONE)
					{
						r_modelGroup.setVisibility(View.VISIBLE);
						b_filterModel.setBackgroundResource(R.drawable.btn_dropdown_selected);
					}
					else
					{
						r_modelGroup.setVisibility(View.GONE);
						b_filterModel.setBackgroundResource(R.drawable.btn_dropdown);
					}
				}
			});
		}
		else
		{
			b_filterModel.setVisibility(View.GONE);
		}
		
	    final RadioGroup r_manufacturerGroup = (RadioGroup) dialog.findViewById(R.id.manufacturer_group);
	    final Button b_filterManufacturer = (Button) dialog.findViewById(R.id.filter_manufacturers);
	    ArrayList<String> manufacturers = availableFilters.get("manufacturers");
	    // Same pattern as models: positions are ids, the first entry is checked, and the header is
	    // hidden when the list is null or empty.
	    if(manufacturers != null && manufacturers.size() > 0)
		{
		    for(int i = 0; i < manufacturers.size(); i++)
		    {
		    	RadioButton r_manufacturer = new RadioButton(getActivity());
		    	r_manufacturer.setId(i);
		    	r_manufacturer.setText(manufacturers.get(i));
		    	r_manufacturerGroup.addView(r_manufacturer, childViewParams);
		    }
		    
		    r_manufacturerGroup.check(0);
		    b_filterManufacturer.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v)
				{
					if(r_manufacturerGroup.getVisibility() == View.GONE)
					{
						r_manufacturerGroup.setVisibility(View.VISIBLE);
						b_filterManufacturer.setBackgroundResource(R.drawable.btn_dropdown_selected);
					}
					else
					{
						r_manufacturerGroup.setVisibility(View.GONE);
						b_filterManufacturer.setBackgroundResource(R.drawable.btn_dropdown);
					}
				}
			});		    
		}
	    else
	    {
	    	b_filterManufacturer.setVisibility(View.GONE);
	    }
	    
	    final RadioGroup r_aftermarketGroup = (RadioGroup) dialog.findViewById(R.id.aftermarket_group);
	    final Button b_filterAftermarket = (Button) dialog.findViewById(R.id.filter_aftermarket);
	    // Aftermarket has no data list. It is always built with No as id 0 and Yes as id 1,
	    // check(0) starts it at No, and its header button is never hidden.
	    RadioButton r_aftermarketNo = new RadioButton(getActivity());
	    r_aftermarketNo.setId(0);
	    r_aftermarketNo.setText(getResources().getString(R.string.no));
	    r_aftermarketGroup.addView(r_aftermarketNo, childViewParams);
	    RadioButton r_aftermarketYes = new RadioButton(getActivity());
	    r_aftermarketYes.setId(1);
	    r_aftermarketYes.setText(getResources().getString(R.string.yes));
	    r_aftermarketGroup.addView(r_aftermarketYes, childViewParams);
	    r_aftermarketGroup.check(0);
		
	    b_filterAftermarket.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v)
			{
				if(r_aftermarketGroup.getVisibility() == View.GONE)
				{
					r_aftermarketGroup.setVisibility(View.VISIBLE);
					b_filterAftermarket.setBackgroundResource(R.drawable.btn_dropdown_selected);
				}
				else
				{
					r_aftermarketGroup.setVisibility(View.GONE);
					b_filterAftermarket.setBackgroundResource(R.drawable.btn_dropdown);
				}
			}
		});

	    final RadioGroup r_batteryAgeGroup = (RadioGroup) dialog.findViewById(R.id.battery_age_group);
	    final Button b_filterBatteryAge = (Button) dialog.findViewById(R.id.filter_battery_age);
	    // Only the size of the batteryAge list is used. The labels come from getAgeString by
	    // position, not from the strings in the list.
	    ArrayList<String> ages = availableFilters.get("batteryAge");
	    if(ages != null && ages.size() > 0)
		{
		    for(int i = 0; i < ages.size(); i++)
		    {
		    	RadioButton r_age = new RadioButton(getActivity());
		    	r_age.setId(i);
		    	// Position 0 gives New and 3 gives Totes old; a fifth or later entry gets an empty
		    	// label.
		    	r_age.setText(getAgeString(i));
		    	r_batteryAgeGroup.addView(r_age, childViewParams);
		    }
		    
		    r_batteryAgeGroup.check(0);
		    
		    b_filterBatteryAge.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v)
				{
					if(r_batteryAgeGroup.getVisibility() == View.GONE)
					{
						r_batteryAgeGroup.setVisibility(View.VISIBLE);
						b_filterBatteryAge.setBackgroundResource(R.drawable.btn_dropdown_selected);
					}
					else
					{
						r_batteryAgeGroup.setVisibility(View.GONE);
						b_filterBatteryAge.setBackgroundResource(R.drawable.btn_dropdown);
					}
				}
			});
		} 
	    else
	    {
	    	b_filterBatteryAge.setVisibility(View.GONE);
	    }
	    
	    final RadioGroup r_batteryTypeGroup = (RadioGroup) dialog.findViewById(R.id.battery_type_group);
	    final Button b_filterBatteryType = (Button) dialog.findViewById(R.id.filter_battery_type);
	    // The batteryTech list fills the battery type group, with the same null or empty handling
	    // as the groups above.
	    ArrayList<String> types = availableFilters.get("batteryTech");
	    if(types != null && types.size() > 0)
		{
		    for(int i = 0; i < types.size(); i++)
		    {
		    	RadioButton r_type = new RadioButton(getActivity());
		    	r_type.setId(i);
		    	r_type.setText(types.get(i));
		    	r_batteryTypeGroup.addView(r_type, childViewParams);
		    }
		    
		    r_batteryTypeGroup.check(0);
		    b_filterBatteryType.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v)
				{
					if(r_batteryTypeGroup.getVisibility() == View.GONE)
					{
						r_batteryTypeGroup.setVisibility(View.VISIBLE);
						b_filterBatteryType.setBackgroundResource(R.drawable.btn_dropdown_selected);
					}
					else
					{
						r_batteryTypeGroup.setVisibility(View.GONE);
						b_filterBatteryType.setBackgroundResource(R.drawable.btn_dropdown);
					}
				}
			});
		}
	    else
	    {
	    	b_filterBatteryType.setVisibility(View.GONE);
	    }
	    
	    // Utility is a fixed No/Yes pair like aftermarket, starting at No, and its header is
	    // always shown.
	    final RadioGroup r_utilityGroup = (RadioGroup) dialog.findViewById(R.id.utility_group);
	    final Button b_filterUtility = (Button) dialog.findViewById(R.id.filter_utility);
	    RadioButton r_utilityNo = new RadioButton(getActivity());
	    r_utilityNo.setId(0);
	    r_utilityNo.setText(getResources().getString(R.string.no));
	    r_utilityGroup.addView(r_utilityNo, childViewParams);
	    RadioButton r_utilityYes = new RadioButton(getActivity());
	    r_utilityYes.setId(1);
	    r_utilityYes.setText(getResources().getString(R.string.yes));
	    r_utilityGroup.addView(r_utilityYes, childViewParams);
	    r_utilityGroup.check(0);
		
	    b_filterUtility.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v)
			{
				if(r_utilityGroup.getVisibility() == View.GONE)
				{
					r_utilityGroup.setVisibility(View.VISIBLE);
					b_filterUtility.setBackgroundResource(R.drawable.btn_dropdown_selected);
				}
				else
				{
					r_utilityGroup.setVisibility(View.GONE);
					b_filterUtility.setBackgroundResource(R.drawable.btn_dropdown);
				}
			}
		});
	    
	    // Rom is the third fixed No/Yes pair, also checked to No with an always-visible header.
	    final RadioGroup r_romGroup = (RadioGroup) dialog.findViewById(R.id.rom_group);
	    final Button b_filterRom = (Button) dialog.findViewById(R.id.filter_rom);
	    RadioButton r_romNo = new RadioButton(getActivity());
	    r_romNo.setId(0);
	    r_romNo.setText(getResources().getString(R.string.no));
	    r_romGroup.addView(r_romNo, childViewParams);
	    RadioButton r_romYes = new RadioButton(getActivity());
	    r_romYes.setId(1);
	    r_romYes.setText(getResources().getString(R.string.yes));
	    r_romGroup.addView(r_romYes, childViewParams);
	    r_romGroup.check(0);
		
	    b_filterRom.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v)
			{
				if(r_romGroup.getVisibility() == View.GONE)
				{
					r_romGroup.setVisibility(View.VISIBLE);
					b_filterRom.setBackgroundResource(R.drawable.btn_dropdown_selected);
				}
				else
				{
					r_romGroup.setVisibility(View.GONE);
					b_filterRom.setBackgroundResource(R.drawable.btn_dropdown);
				}
			}
		});

	    final RadioGroup r_screenGroup = (RadioGroup) dialog.findViewById(R.id.screen_group);
	    final Button b_filterScreen = (Button) dialog.findViewById(R.id.filter_screens);
	    ArrayList<String> screens = availableFilters.get("screenBrightness");
	    if(screens != null && screens.size() > 0)
		{
		    for(int i = 0; i < screens.size(); i++)
		    {
		    	RadioButton r_screen = new RadioButton(getActivity());
		    	r_screen.setId(i);
		    	// An entry equal to the auto string, ignoring case, is shown as is. Any other
		    	// entry, for example 50, is shown with the R.string.percent text appended directly
		    	// after it, with no space.
		    	if(screens.get(i).equalsIgnoreCase(getResources().getString(R.string.auto)))
		    	{
		    		r_screen.setText(screens.get(i));
		    	}
		    	else
		    	{
		    		r_screen.setText(screens.get(i) + getResources().getString(R.string.percent));
		    	}
		    	r_screenGroup.addView(r_screen, childViewParams);
		    }
		    
		    r_screenGroup.check(0);
		
		    b_filterScreen.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v)
				{
					if(r_screenGroup.getVisibility() == View.GONE)
					{
						r_screenGroup.setVisibility(View.VISIBLE);
						b_filterScreen.setBackgroundResource(R.drawable.btn_dropdown_selected);
					}
					else
					{
						r_screenGroup.setVisibility(View.GONE);
						b_filterScreen.setBackgroundResource(R.drawable.btn_dropdown);
					}
				}
			});
		}
	    else
	    {
	    	b_filterScreen.setVisibility(View.GONE);
	    }
	    
	    final RadioGroup r_osGroup = (RadioGroup) dialog.findViewById(R.id.os_group);
	    final Button b_filterOs = (Button) dialog.findViewById(R.id.filter_os);
	    // The kernel group is looked up here, before the OS block, because the OS click handler
	    // reads its visibility.
	    final RadioGroup r_kernelGroup = (RadioGroup) dialog.findViewById(R.id.kernel_group);
	    ArrayList<String> osVersions = availableFilters.get("osVersions");
	    if(osVersions != null && osVersions.size() > 0)
	    {
		    for(int i = 0; i < osVersions.size(); i++)
		    {
		    	RadioButton r_os = new RadioButton(getActivity());
		    	r_os.setId(i);
		    	r_os.setText(osVersions.get(i));
		    	r_osGroup.addView(r_os, childViewParams);
		    }
		    
		    r_osGroup.check(0);
		    
		    b_filterOs.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v)
				{
					if(r_osGroup.getVisibility() == View.GONE)
					{
						r_osGroup.setVisibility(View.VISIBLE);
						b_filterOs.setBackgroundResource(R.drawable.btn_dropdown_selected);
						// Opening the OS list scrolls only while the kernel list is closed; if the
						// kernel list is already open, the view does not move.
						if(r_kernelGroup.getVisibility() == View.GONE)
						{
							// Posting defers the scroll until the pending layout pass has measured
							// the newly visible group. ScrollView clamps scrollTo to the current
							// content height, so scrolling at once could stop short.
							scrollView.post(new Runnable() {
							    @Override
							    public void run() {
							    	// Moves 96 pixels down from the current position, for example
							    	// from 120 to 216, limited by the bottom of the content.
							    	scrollView.scrollTo(0, scrollView.getScrollY() + 48*2);
							    }
							});
						}
					}
					else
					{
						r_osGroup.setVisibility(View.GONE);
						b_filterOs.setBackgroundResource(R.drawable.btn_dropdown);
					}
				}
			});
	    }
	    else
	    {
	    	b_filterOs.setVisibility(View.GONE);
	    }
		
	    final Button b_filterKernel = (Button) dialog.findViewById(R.id.filter_kernel);
	    ArrayList<String> kernelVersions = availableFilters.get("kernelVersions");
	    // Kernel versions fill the group found before the OS block. If this list is empty, only
	    // the header is hidden, and the OS handler still reads this group's visibility.
	    if(kernelVersions != null && kernelVersions.size() > 0)
		{
		    for(int i = 0; i < kernelVersions.size(); i++)
		    {
		    	RadioButton r_kernel = new RadioButton(getActivity());
		    	r_kernel.setId(i);
		    	r_kernel.setText(kernelVersions.get(i));
		    	r_kernelGroup.addView(r_kernel, childViewParams);
		    }
		    
		    r_kernelGroup.check(0);
		    b_filterKernel.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v)
				{
					if(r_kernelGroup.getVisibility() == View.GONE)
					{
						r_kernelGroup.setVisibility(View.VISIBLE);
						b_filterKernel.setBackgroundResource(R.drawable.btn_dropdown_selected);
						// Unlike the OS handler, opening the kernel list always schedules the
						// 96-pixel scroll, without checking any other group.
						scrollView.post(new Runnable() {
						    @Override
						    public void run() {
						    	scrollView.scrollTo(0, scrollView.getScrollY() + 48*2);
						    }
						});
					}
					else
					{
						r_kernelGroup.setVisibility(View.GONE);
						b_filterKernel.setBackgroundResource(R.drawable.btn_dropdown);
					}
				}
			});
	    }
	    else
	    {
	    	b_filterKernel.setVisibility(View.GONE);
	    }
	    
	    // Applying filters is not available here; only the pro message is shown.
	    Button b_setFilters = (Button) dialog.findViewById(R.id.set_filters);
		b_setFilters.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v)
			{
				// getActivity is read when the click happens, so the toast uses whichever activity
				// the retained fragment is attached to at that moment.
				Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.pro_msg), Toast.LENGTH_LONG);
				toast.show();
			}
		});
	    
		// The DialogFragment shows and dismisses this dialog. Each time the fragment asks for a
		// dialog, the groups are rebuilt from the current static benchmark and RuntimeData.
		return dialog;
    }
    
    /**
     * Maps a batteryAge position to a fixed English literal rather than a string resource, so
     * these labels are the same in every locale. For example, 0 gives New and 2 gives 2 years; a
     * value outside 0 to 3 matches no case and returns the empty string it started with.
     */
    private String getAgeString(int age)
    {
    	String ageString = "";
    	
    	switch(age)
    	{
    		case 0:
    			ageString = "New";
    			break;
    		case 1:
    			ageString = "1 year";
    			break;
    		case 2:
    			ageString = "2 years";
    			break;
    		case 3:
    			ageString = "Totes old";
    			break;
    	}
    	
    	return ageString;
    }
    
}
