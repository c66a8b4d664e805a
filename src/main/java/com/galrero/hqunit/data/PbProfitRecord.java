package com.galrero.hqunit.data;

/**
 * One row of an option profit table.
 */
public class PbProfitRecord {
    public double price;
    public double syl;
    public double sy;
    public double rate;
}
