/*
 * Holds the measurements and device details of one benchmark run as plain fields with getters and
 * setters. No setter validates or derives anything: duration and percentage drained are stored as
 * given rather than computed from the start and stop times or battery levels. RecentDialogFragment
 * reads the published flag, state, phone usage, start time and duration to build and handle its
 * rows.
 */
package com.belvotra.battery.model;

import com.belvotra.battery.utils.Constants;

public class BenchmarkData
{
    /**
     * Published benchmarks are listed but not selectable in RecentDialogFragment; unpublished ones
     * can be picked.
     */
    private boolean published;
    /**
     * Compared with Constants.STOPPED to decide whether the current run joins the recent list.
     */
    private int state;
    /**
     * Epoch milliseconds, as RecentDialogFragment passes it to Date.setTime.
     */
    private long startTime;
    private long stopTime;
    private double batteryScale;
    /**
     * Shown by RecentDialogFragment with the hours text appended, so it is expected in hours.
     */
    private double duration;
    private int startBatteryLevel;
    private int stopBatteryLevel;
    /**
     * Stored as set; nothing here keeps it in step with the start and stop battery levels.
     */
    private int percentageDrained;
    /**
     * Defaults to LIGHT so a new object already maps to one of the four usage labels;
     * RecentDialogFragment shows an empty label for any other value.
     */
    private int phoneUsage = Constants.LIGHT;
    private int batteryAge;
    private String batteryTech;
    private boolean usesUtility;
    private boolean usesRom;
    private int screenBrightness;
    private boolean isAutoBrightness;
    private String osVersion;
    private String kernelVersion;
    private String phoneManufacturer;
    private String phoneModel;
    private boolean isAftermarket;

    public boolean isPublished()
    {
        return published;
    }

    /**
     * The setter is named setIsPublished while the getter is isPublished, so code that pairs
     * accessors by name must use these exact names.
     */
    public void setIsPublished(boolean published)
    {
        this.published = published;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public long getStopTime()
    {
        return stopTime;
    }

    public void setStopTime(long stopTime)
    {
        this.stopTime = stopTime;
    }

    public double getDuration()
    {
        return duration;
    }

    public void setDuration(double duration)
    {
        this.duration = duration;
    }

    public double getBatteryScale()
    {
        return batteryScale;
    }

    public void setBatteryScale(double batteryScale)
    {
        this.batteryScale = batteryScale;
    }

    public int getStartBatteryLevel()
    {
        return startBatteryLevel;
    }

    public void setStartBatteryLevel(int startBatteryLevel)
    {
        this.startBatteryLevel = startBatteryLevel;
    }

    public int getStopBatteryLevel()
    {
        return stopBatteryLevel;
    }

    public void setStopBatteryLevel(int stopBatteryLevel)
    {
        this.stopBatteryLevel = stopBatteryLevel;
    }

    public int getPercentageDrained()
    {
        return percentageDrained;
    }

    public void setPercentageDrained(int percentageDrained)
    {
        this.percentageDrained = percentageDrained;
    }

    public int getPhoneUsage()
    {
        return phoneUsage;
    }

    public void setPhoneUsage(int phoneUsage)
    {
        this.phoneUsage = phoneUsage;
    }

    public boolean isAftermarket()
    {
        return isAftermarket;
    }

    public void setIsAftermarket(boolean isAftermarket)
    {
        this.isAftermarket = isAftermarket;
    }

    public int getBatteryAge()
    {
        return batteryAge;
    }

    public void setBatteryAge(int batteryAge)
    {
        this.batteryAge = batteryAge;
    }

    public String getBatteryTech()
    {
        return batteryTech;
    }

    public void setBatteryTech(String batteryTech)
    {
        this.batteryTech = batteryTech;
    }

    /**
     * Read through usesUtility() and usesRom(), with no get or is prefix.
     */
    public boolean usesUtility()
    {
        return usesUtility;
    }

    public void setUsesUtility(boolean usesUtility)
    {
        this.usesUtility = usesUtility;
    }

    public boolean usesRom()
    {
        return usesRom;
    }

    public void setUsesRom(boolean usesRom)
    {
        this.usesRom = usesRom;
    }

    public int getScreenBrightness()
    {
        return screenBrightness;
    }

    public void setScreenBrightness(int screenBrightness)
    {
        this.screenBrightness = screenBrightness;
    }

    public boolean isAutoBrightness()
    {
        return isAutoBrightness;
    }

    public void setIsAutoBrightness(boolean isAutoBrightness)
    {
        this.isAutoBrightness = isAutoBrightness;
    }

    public String getOsVersion()
    {
        return osVersion;
    }

    public void setOsVersion(String osVersion)
    {
        this.osVersion = osVersion;
    }

    public String getKernelVersion()
    {
        return kernelVersion;
    }

    public void setKernelVersion(String kernelVersion)
    {
        this.kernelVersion = kernelVersion;
    }
    public String getPhoneManufacturer()
    {
        return phoneManufacturer;
    }

    public void setPhoneManufacturer(String phoneManufacturer)
    {
        this.phoneManufacturer = phoneManufacturer;
    }

    public String getPhoneModel()
    {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel)
    {
        this.phoneModel = phoneModel;
    }
}
