package com.galrero.hqunit.data;

import java.util.ArrayList;

/**
 * An option underlying with its expiry months.
 */
public class PbOptionBDGroupDetail {
    public PbOptionBDGroupRecord m_item = new PbOptionBDGroupRecord();
    public int m_date_code_amount;
    public ArrayList<PbOptionDateItem> m_optionDateItems = new ArrayList<>();
}
