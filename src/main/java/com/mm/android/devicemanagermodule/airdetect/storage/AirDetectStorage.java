/*
 * Keeps an air detector's detail list as JSON in preferences under the key sn + "_details", and
 * removes the per-device realtime JSON file from the app's external files directory. saveDetails
 * and loadDetails round-trip the list through Gson; clearDetails drops the stored key.
 */
package com.mm.android.devicemanagermodule.airdetect.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.android.mobilecommon.entity.AD2DataDetailsInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.File;
import java.util.List;

public class AirDetectStorage {

    public static void saveDetails(Context context, String sn, List<AD2DataDetailsInfo> details) {
        Gson gson = new Gson();
        String detailStr = gson.toJson(details);
        PreferenceHelper.getInstance(context).putString(sn + "_details", detailStr);
    }

    /**
     * Returns null when nothing is stored or the stored string is empty. Otherwise Gson rebuilds
     * the typed list from a TypeToken, since a bare List class would lose the element type.
     */
    public static List<AD2DataDetailsInfo> loadDetails(Context context, String sn) {
        String detailStr = PreferenceHelper.getInstance(context).getString(sn + "_details", (String) null);
        Log.d("AD2DataDetailsInfo", "AD2DataDetailsInfo = " + detailStr);
        List<AD2DataDetailsInfo> details = null;
        if (!TextUtils.isEmpty(detailStr)) {
            Gson gson = new Gson();
            details = gson.fromJson(detailStr, new TypeToken<List<AD2DataDetailsInfo>>() {
            }.getType());
        }
        return details;
    }

    public static void clearDetails(Context context, String sn) {
        PreferenceHelper.getInstance(context);
        PreferenceHelper.removeKey(context, sn + "_details");
    }

    /**
     * The file name is "AD2_" + sn + "_RealTimeData.json"; a missing file, or a directory with
     * that name, is left alone.
     */
    public static void deleteRealtimeFile(Context context, String sn) {
        String fileStoragePathDir = ProviderFactory.getAPPProvider().getAppContext().getExternalFilesDir(null).getAbsolutePath();
        String fileName = "AD2_" + sn + "_RealTimeData.json";
        File realTimeFile = new File(fileStoragePathDir, fileName);
        if (realTimeFile.isFile() && realTimeFile.exists()) {
            realTimeFile.delete();
        }
    }
}
