/*
 * Lists the scans saved through DBHelper in a pull-to-refresh list. On each resume every row is
 * read into a new adapter and a copy of the list is kept in mScanHis. Tapping a row opens
 * QRCodeResultActivity for that row's value and label. The adapter's delete callback removes a row
 * by id and then reloads the whole list. Paging callbacks are attached only when there are more
 * than mPageCount rows. loadDatas writes to the views that listviewInit looks up, so those lookups
 * have to happen first.
 */
package com.wellebex.scanninggmu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.TextView;

import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.scanninggmu.QRCodeResultActivity.ScanCodeCollect;
import com.wellebex.scanninggmu.ScanningGMUActivity.DBHelper;
import com.wellebex.scanninggmu.candeleterefresh.QwCanDeleteRefreshListView;

import java.util.ArrayList;

public class QRCodeHistoryActivity extends PageBaseActivity {
    public final static String TAG = QRCodeHistoryActivity.class.getName();
    private TextView mEmptyTV;
    private Activity mThisActivity;
    private OtherOrCodeListAdapter mOrCodeListAdapter; 
    private QwCanDeleteRefreshListView mCanDeleteRefreshLv;
    private ArrayList<ScanCodeCollect> mScanHis;
    
    /**
     * mSplitePages is the page shown, counted from 1, and mPageCount is the page size used by
     * every threshold below.
     */
    private int mSplitePages = 1;
    private int mPageCount = 10;
    private QwCanDeleteRefreshListView.CanDeleteRefreshListViewPullI pullUpDownRefresh = new QwCanDeleteRefreshListView.CanDeleteRefreshListViewPullI() {

        @Override
        public void pullDownRefreshData() {
            // Acts only when the adapter holds at least a full page; with 10 rows and a page size
            // of 10 it goes on, and with 7 rows it just stops the refresh.
            int count = mOrCodeListAdapter != null ? mOrCodeListAdapter.getCount() : 0;
            if(count != 0 && count >= mPageCount){
                mCanDeleteRefreshLv.stopLoadMore();
                // getMore also needs the count to be an exact multiple of the page size. Only then
                // does the page number go up, the footer show the new page, and the adapter get
                // that page's slice.
                if(getMore()){
                    mSplitePages ++ ;
                    mCanDeleteRefreshLv.setFooterShowTxt("查看第" + mSplitePages + "页数据");
                    turnDownPage(mSplitePages);
                }else {
                    mCanDeleteRefreshLv.stopRefresh();
                }
            } else {
                mCanDeleteRefreshLv.stopRefresh();
            }
        }

        @Override
        public void pullUpRefreshData() {
            int count = mOrCodeListAdapter != null ? mOrCodeListAdapter.getCount() : 0;
            if(count != 0 && count >= mPageCount){
                mCanDeleteRefreshLv.stopRefresh();
                // The page number only steps back while it is above 1, so it never drops below the
                // first page.
                if(mSplitePages > 1){
                    mSplitePages -- ;
                    mCanDeleteRefreshLv.setFooterShowTxt("查看第" + mSplitePages + "页数据");
                    turnUpPage(mSplitePages);
                }
            } else {
                mCanDeleteRefreshLv.stopRefresh();
                mCanDeleteRefreshLv.stopLoadMore();
            }
        }
    };
    private OtherOrCodeListAdapter.ICanDeleteItem IcandeleteInter = new OtherOrCodeListAdapter.ICanDeleteItem() {
        
        @Override
        public void deleteItemDo(int id) {
            deleteItem(id);
        }
    };

    /**
     * The toast and the reload happen only when the delete reports success. The reload goes
     * through loadDatas, which builds a fresh adapter.
     */
    private void deleteItem(int id){
        if(DBHelper.getInstance(this).deleteData(id)){
            GmuUtils.showToast(getApplication(),"删除成功!");
            loadDatas();
        }
    }
    
    private void listviewInit() {
        mEmptyTV = (TextView) findViewById(R.id.empty);
        mCanDeleteRefreshLv = (QwCanDeleteRefreshListView) findViewById(R.id.refresh_list);
        
        int line = mGmuConfig.getStyleColor("seperatorLineColor");
        mGmuConfig.getStyleColor("tableCellHighlightedColor");
        // The divider and the row selector share one drawable made from the separator colour.
        ColorDrawable colorDrawable = new ColorDrawable(line);
        mCanDeleteRefreshLv.setDivider(colorDrawable);
        int height = 1;
        // The divider height is 1 dip, converted to pixels for the current screen density.
        mCanDeleteRefreshLv.setDividerHeight(GmuUtils.dip2px(getApplicationContext(), height));
        mCanDeleteRefreshLv.setSelector(colorDrawable);
    
        mCanDeleteRefreshLv.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The instanceof check skips any position whose item is not a ScanCodeCollect. For
                // a tap at position 1, adapter item 0 is opened.
                Object obj = mOrCodeListAdapter.getItem(position -1); //第一个显示头
                if(obj instanceof ScanCodeCollect){
                    ScanCodeCollect collect = (ScanCodeCollect)obj;
                    Intent intent = new Intent(); 
                    intent.putExtra("goto_page", TAG);
                    // QRCodeResultActivity.doInit reads this extra to decide what to show and
                    // whether the code is already saved.
                    intent.putExtra("scan_bar_code_result", collect.value);
                    intent.putExtra("scan_bar_code_label", collect.lable);
                    intent.setClass(QRCodeHistoryActivity.this, QRCodeResultActivity.class);
                    mThisActivity.startActivity(intent);
                }
            }
        });
        
        mCanDeleteRefreshLv.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        
    }
   

    /**
     * Rebuilds the adapter from the complete table on each call. A column that is empty leaves the
     * matching ScanCodeCollect field null. If the cursor is null, the adapter gets no list and
     * mScanHis keeps whatever it held before.
     */
    private void loadDatas(){
        Cursor dbdata = DBHelper.getInstance(this).fetchAllData();
        mOrCodeListAdapter = new OtherOrCodeListAdapter(this, this, null);
        
        if(dbdata != null){
            ArrayList<ScanCodeCollect> arrayList=new ArrayList<ScanCodeCollect>();  
            // On an empty cursor, isAfterLast is already true after moveToFirst, so the loop body
            // never runs.
            dbdata.moveToFirst();
            while(dbdata.isAfterLast()== false){  
                String value = dbdata.getString(dbdata.getColumnIndex("value"));
                String id = dbdata.getString(dbdata.getColumnIndex("_id"));
                String lable = dbdata.getString(dbdata.getColumnIndex("qr_label"));
                 ScanCodeCollect collect = new ScanCodeCollect();
                 if(!TextUtils.isEmpty(value)){
                     collect.value = value; 
                 }
                 if(!TextUtils.isEmpty(id)){
                     collect.id = id; 
                 }
                 if(!TextUtils.isEmpty(lable)){
                    collect.lable= lable; 
                 }
                 arrayList.add(collect);  
                 dbdata.moveToNext();  
            }
            // The cursor is closed here, after every row has been copied out.
            dbdata.close();
            
            mOrCodeListAdapter.setAdapters(arrayList);
            mOrCodeListAdapter.setCanDeleteItem(IcandeleteInter);
            mScanHis = arrayList;
        }
        
        mCanDeleteRefreshLv.setAdapter(mOrCodeListAdapter);
        // Paging starts only above one page: 11 rows with a page size of 10 enable pull-to-load,
        // while 10 rows disable both pulls.
        if(mScanHis != null && mScanHis.size() > 0 && mScanHis.size() > mPageCount){
            mCanDeleteRefreshLv.setPullLoadEnable(true);
            mCanDeleteRefreshLv.setCanDeleteRefreshListViewPullI(pullUpDownRefresh);
            mEmptyTV.setVisibility(View.GONE);
        }else {
            mCanDeleteRefreshLv.setPullRefreshEnable(false);
            mCanDeleteRefreshLv.setPullLoadEnable(false);
        }
    
    }
    /**
     * Replaces the adapter contents with rows from mPageCount*no up to the adapter's current
     * count. For example, no=2 with 30 rows gives rows 20 to 29. Math.min keeps the start from
     * passing the end, so an out-of-range page gives an empty list.
     */
    private void turnDownPage(int no){
        int count = mOrCodeListAdapter != null ? mOrCodeListAdapter.getCount() : 0;
        ArrayList  arrayList = new ArrayList();
        if(mScanHis != null && mScanHis.size() > 0){
            if(mPageCount*no<count){
                arrayList = new ArrayList(mScanHis.subList(mPageCount*no, count));
            }else {
                arrayList = new ArrayList(mScanHis.subList(Math.min(mPageCount*no, count), count));
            }
        }
        mOrCodeListAdapter.setAdapters(arrayList);
    }
    
    private void turnUpPage(int no){
        int count = mOrCodeListAdapter != null ? mOrCodeListAdapter.getCount() : 0;
    }
    
    /**
     * True when the adapter's count is non-zero and a whole number of pages: 20 returns true and
     * 25 returns false.
     */
    public boolean getMore(){
        boolean flag = false;
        int count = mOrCodeListAdapter != null ? mOrCodeListAdapter.getCount() : 0;
        if(count != 0 && count%mPageCount == 0){
            flag = true;
        }
        return flag;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInitPage() {
        getHeader().setTitle("扫描历史"); 
        mThisActivity = this;
        listviewInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means that rows saved or deleted on another screen show up when the user
        // comes back.
        loadDatas();
    }
    
    @Override
    public void onSetContentView(Context context, ViewGroup content) {
        // The layout is inflated into the base page's content container instead of through
        // setContentView.
        View.inflate(context, R.layout.scanninggmu_qr_code_index_activity,
                mLayout.getContent());
    }

    
    
}
