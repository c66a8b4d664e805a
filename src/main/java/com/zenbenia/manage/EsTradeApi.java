package com.zenbenia.manage;

import com.zenbenia.data.bean.base.AddrInfo;
import com.zenbenia.data.bean.trade.CloudTradeCompany;
import com.zenbenia.data.bean.trade.TradeLogin;

import java.util.List;

/**
 * What the data SDK knows about trade logins: the trade company of the package data that a login
 * used. The trade connection itself belongs to the trade module.
 */
public final class EsTradeApi {
    private EsTradeApi() {
    }

    private static CloudTradeCompany findCompany(String companyNo, String addrNo) {
        List<CloudTradeCompany> companies = AppDataStore.InstanceHolder.getInstance().cloudTradeCompanies;
        if (companies == null) {
            return null;
        }
        for (CloudTradeCompany company : companies) {
            if (company.getCompanyNo() != null && company.getCompanyNo().equals(companyNo)
                    && company.getAddrTypeNo() != null && company.getAddrTypeNo().equals(addrNo)) {
                return company;
            }
        }
        return null;
    }

    /** The login on the given address, null when the address is not a trade company's. */
    public static TradeLogin getTradeLoginInfo(String addrNo, String companyNo, String userNo) {
        CloudTradeCompany company = findCompany(companyNo, addrNo);
        if (company == null) {
            return null;
        }
        TradeLogin login = new TradeLogin();
        login.setAddrNo(addrNo);
        login.setCompanyNo(companyNo);
        login.setUserNo(userNo);
        login.setTradeApi(company.getTradeApi());
        return login;
    }

    /** The trade address of a company, named "company address", null when unknown. */
    public static AddrInfo getCloudAddrInfo(String addrNo, String companyNo, String userNo) {
        CloudTradeCompany company = findCompany(companyNo, addrNo);
        if (company == null) {
            return null;
        }
        AddrInfo info = new AddrInfo();
        info.setAddrNo(addrNo);
        info.setCompanyNo(companyNo);
        info.setCompanyName(company.getCompanyName());
        info.setName(company.getCompanyName() + " " + company.getAddrTypeName());
        return info;
    }
}
