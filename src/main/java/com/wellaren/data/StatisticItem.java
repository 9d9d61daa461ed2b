package com.wellaren.data;

/**
 * A row of the statistics card.
 */
public class StatisticItem {
    public String label;
    public String value;
}
