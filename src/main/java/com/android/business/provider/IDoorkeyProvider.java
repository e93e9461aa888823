package com.android.business.provider;

public interface IDoorkeyProvider {
}
