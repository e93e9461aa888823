package com.telberen.utils;

import com.lorreno.common.rest.utils.Base64_inside;

/**
 * Standard Base64, as Base64_inside.encode.
 */
public class Base64 extends Base64_inside {
}
