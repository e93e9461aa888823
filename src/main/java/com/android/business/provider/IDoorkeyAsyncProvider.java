package com.android.business.provider;

public interface IDoorkeyAsyncProvider {
}
