/*
 * Keeps comparison data for the whole process: results, available filters, the filter list and
 * model and kernel rankings. All five data fields are static, so every RuntimeData instance reads
 * and writes the same values. Each getter creates an empty container on first read if none is set,
 * and each setter replaces the stored reference.
 */
package com.belvotra.battery.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RuntimeData
{
    private static RuntimeData instance;

    private static ComparisonResults results;
    private static Map<String, ArrayList<String>> availableFilters;
    private static ArrayList<ComparisonFilter> filterList;
    private static ArrayList<Ranking> modelRankings;
    private static ArrayList<Ranking> kernelRankings;

    /**
     * Builds the single instance on the first call and returns that same object afterwards.
     */
    public static RuntimeData getInstance()
    {
        if (instance == null)
        {
            instance = new RuntimeData();
        }

        return instance;
    }

    public void reset()
    {
        instance = new RuntimeData();
    }

    /**
     * Creates an empty ComparisonResults on first read, so callers never receive null even before
     * any results are set.
     */
    public ComparisonResults getComparisonResults()
    {
        if (results == null)
        {
            results = new ComparisonResults();
        }

        return results;
    }

    /**
     * Passing null here makes the next getComparisonResults call create a fresh empty object.
     */
    public void setComparisonResults(ComparisonResults comparisonResults)
    {
        results = comparisonResults;
    }

    public Map<String, ArrayList<String>> getAvailableFilters()
    {
        if (availableFilters == null)
        {
            availableFilters = new HashMap<String, ArrayList<String>>();
        }

        return availableFilters;
    }

    /**
     * Takes a HashMap though the getter returns a Map; after a null is set, the next read creates
     * an empty HashMap.
     */
    public void setAvailableFilters(HashMap<String, ArrayList<String>> filters)
    {
        availableFilters = filters;
    }

    /**
     * The returned list is the shared static one, so adding to it changes what every later caller
     * sees.
     */
    public ArrayList<ComparisonFilter> getFilterList()
    {
        if (filterList == null)
        {
            filterList = new ArrayList<ComparisonFilter>();
        }

        return filterList;
    }

    public void setFilterList(ArrayList<ComparisonFilter> filters)
    {
        filterList = filters;
    }

    public ArrayList<Ranking> getModelRankings()
    {
        if (modelRankings == null)
        {
            modelRankings = new ArrayList<Ranking>();
        }

        return modelRankings;
    }

    public void setModelRankings(ArrayList<Ranking> rankings)
    {
        modelRankings = rankings;
    }

    public ArrayList<Ranking> getKernelRankings()
    {
        if (kernelRankings == null)
        {
            kernelRankings = new ArrayList<Ranking>();
        }

        return kernelRankings;
    }

    public void setKernelRankings(ArrayList<Ranking> rankings)
    {
        kernelRankings = rankings;
    }    
}
