/*
 * Contract for an Application class that takes objects whose lifetime should match the app's.
 */
package com.wellebex.hybrid.app;

/**
 * 由Application实现：托管需与App同生命周期的单例
 */
public interface SingletonManagerApplication {
    void addSingleton(Object singleton);
}
