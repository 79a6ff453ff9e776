/*
 * Holds one printer's name and IP with a selection flag.
 */
package com.obbero.bean.vo;

public class PrinterBean {

    public String name;
    public String ip;
    public boolean isSelected = false;
}
