/*
 * Holds one shared, mutable static display limit, set to 50.
 */
package com.ksyun.ts.skin.util;

public class Constant {
    public static int MAX_LOAD_NUM = 50; //最大显示个数
}
