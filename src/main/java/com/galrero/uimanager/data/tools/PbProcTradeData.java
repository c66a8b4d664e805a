/*
 * Resolves a list of (trade code, trade market) pairs into (quote market, quote code) pairs in
 * parallel. startUp picks a thread count, slices the items into consecutive fragments and runs one
 * ProcService per fragment on a fixed pool. It then waits on a shared CountDownLatch and joins the
 * results in fragment order, giving one output pair per input pair, at the same position. Each
 * lookup goes through PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode.
 */
package com.galrero.uimanager.data.tools;

import android.util.Pair;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbTradeData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PbProcTradeData<T>
{
    /**
     * Held by reference, not copied. Elements must be android.util.Pair<String,String> with the
     * code first and the market second, or the cast in processFragment fails.
     */
    public ArrayList<T> items;
    private CountDownLatch latch;

    /**
     * One thread per full 800 items, at least 1 and at most 6: 500 items give 1, 2000 give 2, and
     * 6000 give 7, capped to 6.
     */
    private int computeThreadCount(){
        if(items==null){
            return 0;
        }
        int ret = Math.max(1,items.size()/800);
        ret = Math.min(6,ret);
        PbLog.d("FUNC_HYLB"," data size:"+items.size()+" split in "+ret);
        return ret;
    }

    /**
     * Equal slices of size/threadCount with the remainder on the last slice: 2000 items over 2
     * threads give 1000 and 1000, and 2001 give 1000 and 1001.
     */
    private ArrayList<ArrayList<T>> splitIntoFragments(int threadCount){
        if(items==null||items.size()==0){
            return null;
        }
        ArrayList<ArrayList<T>> res = new ArrayList<>();
        int perFragSize = items.size()/threadCount;
        for(int i=0;i<threadCount;i++){
            ArrayList<T> frag = new ArrayList<>();
            int start =i*perFragSize;
            int end = (i+1)*perFragSize;
            if(i==threadCount-1){
                end = items.size();
            }
            for(;start<end;start++){
                frag.add(items.get(start));
            }
            PbLog.d("FUNC_HYLB"," fragment size:"+frag.size());
            res.add(frag);
        }
        return  res;
    }

    public PbProcTradeData(ArrayList<T>items){
        this.items = items;
    }

    /**
     * Returns null for an empty list. Blocks until every worker has counted the latch down; a
     * worker that throws still counts down, leaving only the pairs it made before failing.
     */
    public ArrayList<Pair<Integer,String>> startUp()throws Exception{
        if(items==null||items.size()==0){
            return null;
        }
        int threadCount = computeThreadCount();
        latch = new CountDownLatch(threadCount);
        List<ProcService> serviceList = new ArrayList<>();
        ArrayList<ArrayList<T>> fragmentList = splitIntoFragments(threadCount);
        for (int i = 0; i < threadCount; i++) {
            ProcService service = new ProcService(latch,fragmentList.get(i));
            serviceList.add(service);
        }
        ExecutorService pool = Executors.newFixedThreadPool(serviceList.size());
        for(ProcService service:serviceList){
            pool.execute(service);
        }
        pool.shutdown();
        latch.await();
        System.out.println("all service is start up");
        ArrayList<Pair<Integer,String>> res = new ArrayList<>();
        for(ProcService service:serviceList){
            ArrayList<Pair<Integer,String>> arrayList = service.getResults();
            res.addAll(arrayList);
        }
        return res;
    }
    public class ProcService<T> implements Runnable{
        private CountDownLatch latch;
        private ArrayList<Pair<Integer,String>> results;

        private ArrayList<T> fragment;

        public ProcService(CountDownLatch latch,ArrayList<T> fragment){
            this.latch = latch;
            this.fragment = fragment;
        }

        public void processFragment(){
            results = new ArrayList<>();
            for(int i=0;i<fragment.size();i++) {
                Pair<String,String> item = (Pair<String, String>) fragment.get(i);
                String tradeCode = item.first;
                String tradeMarket = item.second;
                StringBuffer hqCode = new StringBuffer();
                // The returned market and the filled buffer are kept as they come, so an
                // unresolved item still yields a pair rather than being dropped.
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, null);
                String hqCodeStr = hqCode.toString();
                results.add(new Pair<Integer,String>(hqMarket,hqCodeStr));
            }
        }

        /**
         * Null until processFragment has run.
         */
        public ArrayList<Pair<Integer,String>> getResults(){
            return results;
        }

        @Override
        public void run() {
            try {
                processFragment();
            } finally {
                if (latch != null) {
                    latch.countDown();
                }

            }
        }
    }

}
