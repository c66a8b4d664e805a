package com.wellebex.gmubase.event;

/**
 * 可接收GMU事件的页面
 */
public interface IGMUEvent {
}
