/*
 * Stores server JSON replies as files in the device-add provider's cache directory and reads them
 * back as app entities. saveToCache writes a string under a name the caller gives. The two load
 * methods rebuild that name from the device model (and language), read the file, parse it with
 * Gson into the matching server response type and pass its data part to SaasResponseConverter. A
 * missing or blank file, a parse failure or a reply lacking the needed list all end in
 * BusinessException code 9, so a load only succeeds after the matching file was saved.
 */
package com.mm.android.saasmodule;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.telberen.client.api.client.config.DeviceModelImageInfosGetByLanguage;
import com.telberen.client.api.client.config.IntroductionInfosGetByLanguageModel;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddDetail;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DeviceModelCache {

    /**
     * Suffixes that the loaders put after the model prefix; model "X1" reads "X1_modelInfo.json",
     * and with language "en" the introduction file is "X1_en_introduction.json". They are public
     * and not final, so reassigning them changes which files every later load opens.
     */
    public static String modelInfoFileName = "modelInfo.json";
    public static String introductionFileName = "introduction.json";

    /**
     * 保存数据到缓存中
     */
    public static void saveToCache(String data, String fileName) {

        writeFile(data, ProviderFactory.getDeviceAddCustomProvider().getCachePath(), fileName);
    }

    /**
     * A blank file, a Gson failure and a null data or deviceTypeConfigs all raise the same code 9,
     * so callers cannot tell these cases apart.
     */
    public static DeviceTypeInfo loadDeviceTypeInfo(String deviceModel) throws BusinessException {

        String modelInfoJson = readFile(ProviderFactory.getDeviceAddCustomProvider().getCachePath(), deviceModel + "_" + modelInfoFileName);
        if (TextUtils.isEmpty(modelInfoJson)) {
            throw new BusinessException(9);
        }
        DeviceModelImageInfosGetByLanguage.Response response;
        try {
            response = new Gson().fromJson(modelInfoJson, DeviceModelImageInfosGetByLanguage.Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(9);
        }
        if (response != null && response.data != null && response.data.deviceTypeConfigs != null) {
            return SaasResponseConverter.toDeviceTypeInfo(response.data, deviceModel);
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * The file name carries the language too, so an introduction saved for one language is not
     * found when a different lang is passed.
     */
    public static DeviceAddDetail loadIntroduction(String deviceModel, String lang) throws BusinessException {

        String introductionJson = readFile(ProviderFactory.getDeviceAddCustomProvider().getCachePath(), deviceModel + "_" + lang + "_" + introductionFileName);
        if (TextUtils.isEmpty(introductionJson)) {
            throw new BusinessException(9);
        }
        IntroductionInfosGetByLanguageModel.Response response;
        try {
            response = new Gson().fromJson(introductionJson, IntroductionInfosGetByLanguageModel.Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(9);
        }
        if (response != null && response.data != null && response.data.introductions != null) {
            return SaasResponseConverter.toDeviceAddDetail(response.data);
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * A directory that exists or can be created is required; if mkdirs fails nothing is written
     * and nothing is reported. FileWriter replaces any earlier file with the same name.
     */
    private static void writeFile(String data, String filePath, String fileName) {
        File file1 = new File(filePath);
        BufferedWriter bufferedWriter = null;
        try {
            if (file1.exists() || file1.mkdirs()) {
                File file = new File(file1, fileName);
                bufferedWriter = new BufferedWriter(new FileWriter(file), 1024);
                bufferedWriter.write(data);
                bufferedWriter.flush();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns "" for an absent file; lines are joined with no separator and the result trimmed, so
     * a file of only whitespace also counts as empty to the loaders.
     */
    private static String readFile(String filePath, String fileName) {
        StringBuffer stringBuffer = new StringBuffer();
        File file = new File(filePath, fileName);
        BufferedReader bufferedReader = null;
        try {
            if (!file.exists()) {
                return "";
            }
            bufferedReader = new BufferedReader(new FileReader(file));
            String readText;
            while ((readText = bufferedReader.readLine()) != null) {
                stringBuffer.append(readText);
            }
        } catch (IOException e) {
            // On a read error the text read so far is still returned
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuffer.toString().trim();
    }
}
