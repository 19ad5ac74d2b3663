/*
 * Turns an int array into a boxed array of its distinct values; for example, [3,1,3,2] gives
 * [3,1,2].
 */
package com.dorvilin.common.utils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 数组工具
 */
public class ArrayUtils {

    /**
     * 去重, 保留首次出现的顺序
     */
    public static Integer[] ifRepeat(int[] array) {
        Set<Integer> set = new LinkedHashSet<>();
        for (int i : array) {
            set.add(i);
        }
        return set.toArray(new Integer[0]);
    }
}
