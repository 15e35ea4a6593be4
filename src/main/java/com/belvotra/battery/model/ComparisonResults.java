/*
 * Holds comparison results as two blocks of fourteen String arrays, one block by duration and one
 * by percent drained, with the same grouping in each: all, phone, manufacturer, aftermarket no and
 * yes, battery age, battery tech, utility no and yes, ROM no and yes, screen, OS version and
 * kernel version. Every field starts null and changes only through its setter. Getters return the
 * stored array reference and setters keep the reference they are given, so an array's contents are
 * shared with whoever passed it in. RuntimeData hands out a shared instance, creating an empty one
 * when none is set.
 */
package com.belvotra.battery.model;

public class ComparisonResults
{
    /**
     * Each duration group stays null until its setter runs, so readers must handle a missing
     * group.
     */
    private String[] byDurationAll;
    private String[] byDurationPhone;
    private String[] byDurationManufacturer;
    /**
     * Aftermarket, utility and ROM each split into a No and a Yes array instead of one array.
     */
    private String[] byDurationAftermarketNo;
    private String[] byDurationAftermarketYes;
    private String[] byDurationBatteryAge;
    private String[] byDurationBatteryTech;
    private String[] byDurationUtilNo;
    private String[] byDurationUtilYes;
    private String[] byDurationRomNo;
    private String[] byDurationRomYes;
    private String[] byDurationScreen;
    private String[] byDurationOsVersion;
    private String[] byDurationKernelVersion;

    /**
     * The percent-drain block mirrors the duration block field for field, so a grouping added to
     * one needs a matching field, getter and setter in the other.
     */
    private String[] byPercentDrainAll;
    private String[] byPercentDrainPhone;
    private String[] byPercentDrainManufacturer;
    private String[] byPercentDrainAftermarketNo;
    private String[] byPercentDrainAftermarketYes;
    private String[] byPercentDrainBatteryAge;
    private String[] byPercentDrainBatteryTech;
    private String[] byPercentDrainUtilNo;
    private String[] byPercentDrainUtilYes;
    private String[] byPercentDrainRomNo;
    private String[] byPercentDrainRomYes;
    private String[] byPercentDrainScreen;
    private String[] byPercentDrainOsVersion;
    private String[] byPercentDrainKernelVersion;

    /**
     * Returns the stored array itself; writing into it changes what every later caller sees.
     */
    public String[] getByDurationAll()
    {
        return byDurationAll;
    }

    /**
     * Stores the caller's array without copying; passing null clears the group again.
     */
    public void setByDurationAll(String[] byDurationAll)
    {
        this.byDurationAll = byDurationAll;
    }

    public String[] getByDurationPhone()
    {
        return byDurationPhone;
    }

    public void setByDurationPhone(String[] byDurationPhone)
    {
        this.byDurationPhone = byDurationPhone;
    }

    public String[] getByDurationManufacturer()
    {
        return byDurationManufacturer;
    }

    public void setByDurationManufacturer(String[] byDurationManufacturer)
    {
        this.byDurationManufacturer = byDurationManufacturer;
    }

    /**
     * The No and Yes getters return two separate arrays; nothing here ties their lengths or order
     * together.
     */
    public String[] getByDurationAftermarketNo()
    {
        return byDurationAftermarketNo;
    }

    public void setByDurationAftermarketNo(String[] byDurationAftermarketNo)
    {
        this.byDurationAftermarketNo = byDurationAftermarketNo;
    }

    public String[] getByDurationAftermarketYes()
    {
        return byDurationAftermarketYes;
    }

    public void setByDurationAftermarketYes(String[] byDurationAftermarketYes)
    {
        this.byDurationAftermarketYes = byDurationAftermarketYes;
    }

    public String[] getByDurationBatteryAge()
    {
        return byDurationBatteryAge;
    }

    public void setByDurationBatteryAge(String[] byDurationBatteryAge)
    {
        this.byDurationBatteryAge = byDurationBatteryAge;
    }

    public String[] getByDurationBatteryTech()
    {
        return byDurationBatteryTech;
    }

    public void setByDurationBatteryTech(String[] byDurationBatteryTech)
    {
        this.byDurationBatteryTech = byDurationBatteryTech;
    }

    public String[] getByDurationUtilNo()
    {
        return byDurationUtilNo;
    }

    public void setByDurationUtilNo(String[] byDurationUtilNo)
    {
        this.byDurationUtilNo = byDurationUtilNo;
    }

    public String[] getByDurationUtilYes()
    {
        return byDurationUtilYes;
    }

    public void setByDurationUtilYes(String[] byDurationUtilYes)
    {
        this.byDurationUtilYes = byDurationUtilYes;
    }

    public String[] getByDurationRomNo()
    {
        return byDurationRomNo;
    }

    public void setByDurationRomNo(String[] byDurationRomNo)
    {
        this.byDurationRomNo = byDurationRomNo;
    }

    public String[] getByDurationRomYes()
    {
        return byDurationRomYes;
    }

    public void setByDurationRomYes(String[] byDurationRomYes)
    {
        this.byDurationRomYes = byDurationRomYes;
    }

    /**
     * The screen grouping is one array, unlike the split No/Yes groupings.
     */
    public String[] getByDurationScreen()
    {
        return byDurationScreen;
    }

    public void setByDurationScreen(String[] byDurationScreen)
    {
        this.byDurationScreen = byDurationScreen;
    }

    public String[] getByDurationOsVersion()
    {
        return byDurationOsVersion;
    }

    public void setByDurationOsVersion(String[] byDurationOsVersion)
    {
        this.byDurationOsVersion = byDurationOsVersion;
    }

    public String[] getByDurationKernelVersion()
    {
        return byDurationKernelVersion;
    }

    public void setByDurationKernelVersion(String[] byDurationKernelVersion)
    {
        this.byDurationKernelVersion = byDurationKernelVersion;
    }

    /**
     * Same pattern as the duration getters: the field reference is returned, or null if never set.
     */
    public String[] getByPercentDrainAll()
    {
        return byPercentDrainAll;
    }

    public void setByPercentDrainAll(String[] byPercentDrainAll)
    {
        this.byPercentDrainAll = byPercentDrainAll;
    }

    public String[] getByPercentDrainPhone()
    {
        return byPercentDrainPhone;
    }

    public void setByPercentDrainPhone(String[] byPercentDrainPhone)
    {
        this.byPercentDrainPhone = byPercentDrainPhone;
    }

    public String[] getByPercentDrainManufacturer()
    {
        return byPercentDrainManufacturer;
    }

    public void setByPercentDrainManufacturer(String[] byPercentDrainManufacturer)
    {
        this.byPercentDrainManufacturer = byPercentDrainManufacturer;
    }

    /**
     * Percent-drain counterpart of the aftermarket No array, read and set independently of it.
     */
    public String[] getByPercentDrainAftermarketNo()
    {
        return byPercentDrainAftermarketNo;
    }

    public void setByPercentDrainAftermarketNo(String[] byPercentDrainAftermarketNo)
    {
        this.byPercentDrainAftermarketNo = byPercentDrainAftermarketNo;
    }

    public String[] getByPercentDrainAftermarketYes()
    {
        return byPercentDrainAftermarketYes;
    }

    public void setByPercentDrainAftermarketYes(String[] byPercentDrainAftermarketYes)
    {
        this.byPercentDrainAftermarketYes = byPercentDrainAftermarketYes;
    }

    public String[] getByPercentDrainBatteryAge()
    {
        return byPercentDrainBatteryAge;
    }

    public void setByPercentDrainBatteryAge(String[] byPercentDrainBatteryAge)
    {
        this.byPercentDrainBatteryAge = byPercentDrainBatteryAge;
    }

    public String[] getByPercentDrainBatteryTech()
    {
        return byPercentDrainBatteryTech;
    }

    public void setByPercentDrainBatteryTech(String[] byPercentDrainBatteryTech)
    {
        this.byPercentDrainBatteryTech = byPercentDrainBatteryTech;
    }

    public String[] getByPercentDrainUtilNo()
    {
        return byPercentDrainUtilNo;
    }

    public void setByPercentDrainUtilNo(String[] byPercentDrainUtilNo)
    {
        this.byPercentDrainUtilNo = byPercentDrainUtilNo;
    }

    public String[] getByPercentDrainUtilYes()
    {
        return byPercentDrainUtilYes;
    }

    public void setByPercentDrainUtilYes(String[] byPercentDrainUtilYes)
    {
        this.byPercentDrainUtilYes = byPercentDrainUtilYes;
    }

    public String[] getByPercentDrainRomNo()
    {
        return byPercentDrainRomNo;
    }

    public void setByPercentDrainRomNo(String[] byPercentDrainRomNo)
    {
        this.byPercentDrainRomNo = byPercentDrainRomNo;
    }

    public String[] getByPercentDrainRomYes()
    {
        return byPercentDrainRomYes;
    }

    public void setByPercentDrainRomYes(String[] byPercentDrainRomYes)
    {
        this.byPercentDrainRomYes = byPercentDrainRomYes;
    }

    public String[] getByPercentDrainScreen()
    {
        return byPercentDrainScreen;
    }

    public void setByPercentDrainScreen(String[] byPercentDrainScreen)
    {
        this.byPercentDrainScreen = byPercentDrainScreen;
    }

    public String[] getByPercentDrainOsVersion()
    {
        return byPercentDrainOsVersion;
    }

    public void setByPercentDrainOsVersion(String[] byPercentDrainOsVersion)
    {
        this.byPercentDrainOsVersion = byPercentDrainOsVersion;
    }

    public String[] getByPercentDrainKernelVersion()
    {
        return byPercentDrainKernelVersion;
    }

    /**
     * Last setter; like the rest it replaces the reference with no check on length or content.
     */
    public void setByPercentDrainKernelVersion(String[] byPercentDrainKernelVersion)
    {
        this.byPercentDrainKernelVersion = byPercentDrainKernelVersion;
    }
}
