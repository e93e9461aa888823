/*
 * Marker provider interface with no members beyond BaseProvider.
 */
package com.android.business.provider;

public interface SimpleProvider extends BaseProvider {
}
