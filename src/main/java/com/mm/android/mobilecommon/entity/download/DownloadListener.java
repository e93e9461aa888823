package com.mm.android.mobilecommon.entity.download;

/**
 * Listens to the download store: told of the download tasks added to it.
 */
public interface DownloadListener<T> extends EntityQuery<T> {

}
