package com.brasanix.discuz.activity.constant;

/**
 * 常量接口。
 */
public interface FinalConstant {
}
