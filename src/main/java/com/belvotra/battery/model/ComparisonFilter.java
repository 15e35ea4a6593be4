package com.belvotra.battery.model;

/**
 * One custom-stats filter: a Constants.FILTER_KEY_* name and the value to match.
 */
public class ComparisonFilter
{
    private final String filter;
    private final String value;

    /**
     * Neither argument is checked; a null is kept as given.
     */
    public ComparisonFilter(String filter, String value)
    {
        this.filter = filter;
        this.value = value;
    }

    public String getFilter()
    {
        return filter;
    }

    public String getValue()
    {
        return value;
    }
}
