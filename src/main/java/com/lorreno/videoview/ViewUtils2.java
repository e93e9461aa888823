package com.lorreno.videoview;

/**
 * The same helpers as NullChecker, under the name the commands and page manager use.
 */
public class ViewUtils2 extends NullChecker {
}
