package com.brasanix.utils;

import java.util.List;

public class DZListUtils {

    public static boolean isEmpty(List<?> list) { return list == null || list.isEmpty(); }
}
