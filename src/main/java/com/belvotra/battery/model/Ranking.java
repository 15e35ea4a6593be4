package com.belvotra.battery.model;

/**
 * One row of a rankings board: its rank, the model or kernel name and the average drain per 8
 * hours.
 */
public class Ranking
{
    private int rank;
    private String name;
    /**
     * The drain is kept as the text the board shows, such as "54.7".
     */
    private String drainPer8;

    public int getRank()
    {
        return rank;
    }

    public void setRank(int rank)
    {
        this.rank = rank;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDrainPer8()
    {
        return drainPer8;
    }

    public void setDrainPer8(String drainPer8)
    {
        this.drainPer8 = drainPer8;
    }
}
