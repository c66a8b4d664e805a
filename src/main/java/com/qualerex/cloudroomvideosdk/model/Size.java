/*
 * Holds a width and height pair in public int fields, set directly or through the two-argument
 * constructor.
 */
package com.qualerex.cloudroomvideosdk.model;

import android.annotation.SuppressLint;

@SuppressLint("DefaultLocale")
public class Size {

    public int width;
    public int height;

    public Size() {
    }

    private int Size_getHeight() {
        return height;
    }

    private int Size_getWidth() {
        return width;
    }

    private void Size_setHeight( int height ) {
        this.height = height;
    }

    private void Size_setWidth( int width ) {
        this.width = width;
    }

    public String toString() {
        // Prints width then height joined by x, e.g. width 640 and height 360 give 640x360.
        return String.format( "%dx%d" , width , height );
    }

    public Size( int width , int height ) {
        this.width = width;
        this.height = height;
    }
}
