/*
 * Identifies a page by a user ID string and a short page ID, with equality and hashing over both
 * fields.
 */
package com.qualerex.cloudroomvideosdk.model;

public class SubPage {

    public String userID = null;
    public short pageID = 0;

    private short SubPage_getPageID() {
        return pageID;
    }

    private String SubPage_getUserID() {
        return userID;
    }

    private void SubPage_setPageID( short pageID ) {
        this.pageID = pageID;
    }

    private void SubPage_setUserID( String userID ) {
        this.userID = userID;
    }

    @Override
    public boolean equals(Object o) {
        if ( o instanceof SubPage ) {
            SubPage page = (SubPage) o;
            // A null user ID matches only another null user ID.
            return pageID == page.pageID && ( userID == null ? page.userID == null : userID.equals( page.userID ) );
        }
        return super.equals( o );
    }

    @Override
    public int hashCode() {
        // Hashes the user ID and page joined as text, so a null user with page 3 hashes "null3";
        // equal pages give equal strings.
        return (this.userID + ((int) this.pageID)).hashCode() ;
    }

    @Override
    public String toString() {
        return userID + "_" + pageID;
    }
}
