/*
 * Holds a process-wide list of ISchemeCallBack registrations and a lazily made singleton.
 * addCallBack ignores null and anything the list already contains; getmCallBackList returns the
 * live list, or null before the first registration.
 */
package com.wellebex.gmubase.utils;

import com.wellebex.gmubase.Interface.ISchemeCallBack;

import java.util.ArrayList;

public class SchemeUtils {
    private static SchemeUtils mInstance;

    private static ArrayList<ISchemeCallBack> mCallBackList;

    public static void addCallBack(ISchemeCallBack callBack){
        if(mCallBackList ==null){
            mCallBackList = new ArrayList<ISchemeCallBack>();
        }
        if(callBack!=null && !mCallBackList.contains(callBack)){
            mCallBackList.add(callBack);
        }
    }

    public static SchemeUtils getInstance(){
        if(mInstance == null){
            mInstance = new SchemeUtils();
        }

        return mInstance;
    }

    public static ArrayList<ISchemeCallBack> getmCallBackList() {
        return mCallBackList;
    }
}
