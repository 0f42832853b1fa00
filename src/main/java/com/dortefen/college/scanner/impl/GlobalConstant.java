/*
 * Holds the shared type value that selects the custom scan layout.
 */
package com.dortefen.college.scanner.impl;

public class GlobalConstant {
    /**
     * 使用定制扫描布局的类型值
     */
    public static String specialScanType = "jinjiang";
}
