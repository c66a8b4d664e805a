package com.galrero.hqunit.data;

/**
 * One expiry month of an option underlying.
 */
public class PbOptionDateItem {
    public int Date;
    public String pbCode = "";
}
