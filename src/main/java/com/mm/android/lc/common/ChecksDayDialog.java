/*
 * Generic multi-select dialog that inherits all behaviour from ChecksDialog.
 */
package com.mm.android.lc.common;

public class ChecksDayDialog<T> extends ChecksDialog<T> {
}
