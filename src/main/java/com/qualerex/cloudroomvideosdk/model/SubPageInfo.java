/*
 * Describes a sub-page in public fields: its size, page count, current page, title, the SubPage it
 * refers to and two position values. Equality compares every field and delegates the page check to
 * SubPage.equals. The hash uses only title and page.
 */
package com.qualerex.cloudroomvideosdk.model;

public class SubPageInfo {

    public int width;
    public int height;
    public int pageCount;
    public int curPage;
    public String title;
    public SubPage page;
    public int pagePos1;
    public int pagePos2;

    private int SubPageInfo_getCurPage() {
        return curPage;
    }

    private int SubPageInfo_getHeight() {
        return height;
    }

    private SubPage SubPageInfo_getPage() {
        return page;
    }

    private int SubPageInfo_getPageCount() {
        return pageCount;
    }

    private int SubPageInfo_getPagePos1() {
        return pagePos1;
    }

    private int SubPageInfo_getPagePos2() {
        return pagePos2;
    }

    private String SubPageInfo_getTitle() {
        return title;
    }

    private int SubPageInfo_getWidth() {
        return width;
    }

    private void SubPageInfo_setCurPage( int curPage ) {
        this.curPage = curPage;
    }

    private void SubPageInfo_setHeight( int height ) {
        this.height = height;
    }

    private void SubPageInfo_setPage( SubPage page ) {
        this.page = page;
    }

    private void SubPageInfo_setPageCount( int pageCount ) {
        this.pageCount = pageCount;
    }

    private void SubPageInfo_setPagePos1( int pagePos1 ) {
        this.pagePos1 = pagePos1;
    }

    private void SubPageInfo_setPagePos2( int pagePos2 ) {
        this.pagePos2 = pagePos2;
    }

    private void SubPageInfo_setTitle( String title ) {
        this.title = title;
    }

    private void SubPageInfo_setWidth( int width ) {
        this.width = width;
    }

    @Override
    public boolean equals( Object o ) {
        if ( o instanceof SubPageInfo )
        {
            SubPageInfo info = (SubPageInfo) o;
            // A null title or page counts as equal only to another null; pages match when SubPage
            // finds the same user ID and page ID.
            return width == info.width && height == info.height &&
                    pageCount == info.pageCount &&
                    ( title == null ? info.title == null : title.equals( info.title ) ) &&
                    ( page == null ? info.page == null : page.equals( info.page ) ) &&
                    curPage == info.curPage &&
                    pagePos1 == info.pagePos1 && pagePos2 == info.pagePos2;
        }
        // Falls back to Object identity, which is false here because o is not a SubPageInfo, null
        // included.
        return super.equals( o );
    }

    @Override
    public int hashCode() {
        // Uses only title and page, which equals also compares, so equal infos still share a hash;
        // infos that differ only in size, counts or positions collide.
        return 31 * ( title == null ? 0 : title.hashCode() ) + ( page == null ? 0 : page.hashCode() );
    }

}
