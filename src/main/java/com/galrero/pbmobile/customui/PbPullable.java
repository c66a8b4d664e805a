/*
 * Reports whether the implementing view currently allows pulling down and pulling up.
 */
package com.galrero.pbmobile.customui;

/**
 * 可下拉/上拉的视图
 */
public interface PbPullable {

    boolean canPullDown();

    boolean canPullUp();
}
