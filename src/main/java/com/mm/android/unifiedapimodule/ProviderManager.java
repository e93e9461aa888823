package com.mm.android.unifiedapimodule;

/**
 * ProviderFactory under the name some callers use; it adds nothing.
 */
public class ProviderManager extends ProviderFactory {
}
