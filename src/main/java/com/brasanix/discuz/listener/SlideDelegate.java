/*
 * One-method callback an implementer answers to allow or refuse full-screen sliding.
 */
package com.brasanix.discuz.listener;

public interface SlideDelegate {
    /** 是否可以全屏滑动 */
    boolean isSlideFullScreen();
}
