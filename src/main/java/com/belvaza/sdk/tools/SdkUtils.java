/*
 * Static file and configuration helpers for the SDK. A tourist ID is kept as a per-package text
 * file under a BelvaZaSdk folder in external storage. Region data is cached as region.txt in the
 * app files directory, written on a background thread and read back by loadRegionCache. Asset
 * helpers read bundled text, properties and per-environment JSON; applyEnvironmentConfig pushes
 * the chosen JSON block into Functions and ServerConfig, and createPayPlugin reads
 * pay_config.properties to create the payment plugin. Most methods catch exceptions, print the
 * stack trace and return empty, null or partial results.
 */
package com.belvaza.sdk.tools;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.belvaza.payjar.baseinterface.BelvaZaIPay;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.config.ServerConfig;
import com.belvaza.sdk.model.RegionInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class SdkUtils {
    public static String readTouristId(){
        // Every line read gets a trailing newline, so a stored "abc" comes back as "abc\n";
        // callers comparing the ID must trim it.
        String result = "";
        FileInputStream fis;
        String sdCardPath = SdkUtils.getSdkDirectory()+"/"+BelvazaApi.getInstance().getContext().getPackageName()+".touristId.txt";
        File file = new File(sdCardPath);
        // A missing file gives "" rather than null; a read error returns whatever was gathered
        // before the failure.
        if (!file.exists()) {
            return "";
        }
        try {
            fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                result = result + line + "\n";
            }
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getSdkDirectory(){
        // Every call creates the folder if it is absent; mkdir creates only the last path level,
        // and its result is ignored.
        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
        sdCardPath+="BelvaZaSdk";
        File file = new File(sdCardPath);
        if (!file.exists()) {
            file.mkdir();
        }
        return sdCardPath;
    }
    public static void writeTouristId(String touristId){
        // This path must match the one in readTouristId; getBytes uses the platform default
        // charset, which is UTF-8 on Android and so matches the reader's decoding.
        String sdCardPath = SdkUtils.getSdkDirectory()+"/"+BelvazaApi.getInstance().getContext().getPackageName()+".touristId.txt";
        try {
            FileOutputStream fos = new FileOutputStream(sdCardPath);
            fos.write(touristId.getBytes());
            fos.flush();
            fos.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static Map<String,String> loadPropertiesFromAssets(Context context, String filename){
        try {
            Properties properties = new Properties();
            // try-with-resources closes the asset stream even when load throws.
            try (InputStream in = context.getAssets().open(filename)) {
                properties.load(in);
            }
            Map<String,String> result = new HashMap<>();
            for(Map.Entry<Object,Object> item:properties.entrySet()){
                String key = item.getKey().toString().trim();
                String value = item.getValue().toString().trim();
                Logger.logPair("Ys4FunFileUtils", "获取本地配置" + key + "=" + value);
                // Trimming can make two distinct raw keys equal; the first one met in the
                // Properties iteration order is kept and later ones are dropped.
                if(!result.containsKey(key)){
                    result.put(key,value);
                }

            }
            return result;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    public static List<RegionInfo.RegionDetail> loadRegionCache() {
        // With no app context there is no files directory to read, so there is no cache.
        if(BelvazaApi.getInstance().getContext()==null){
            return null;
        }
        String result = readFileText(BelvazaApi.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + "region.txt");
        // readFileText returns "" for a missing file, and that case ends up here as no cache.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        RegionInfo info;
        try {
            info = GsonUtils.GsonToBean(result, RegionInfo.class);
        } catch (Exception e) {
            return null;
        }
        return info.getData();
    }

    public static void writeRegionCache(String content) {
        String filePath = BelvazaApi.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + "region.txt";
        // The write runs in the background without waiting, so a loadRegionCache call right after
        // this may still read the previous file.
        writeFileAsync(filePath, content);
    }
    public static String readAssetText(Context context, String fileName) throws IOException {
        // Null inputs return null instead of throwing, but a missing asset still throws
        // IOException to the caller.
        if (context == null || fileName == null) {
            return null;
        }
        InputStream inputStream = context.getAssets().open(fileName);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
        outputStream.close();
        inputStream.close();
        // The collected bytes are decoded with the platform default charset.
        return outputStream.toString();
    }


    public static String applyEnvironmentConfig(Context context, String environment, String keyName) {
        // The environment string picks the asset file, e.g. "test" reads
        // belvaza_sdk_environment_test.json, and keyName then picks one block inside it.
        String sdkConfig = readAssetFile(context, "belvaza_sdk_environment_" + environment + ".json");
        JSONObject objectData;
        JSONObject object;
        try {
            // readAssetFile returns null on failure, which makes this constructor throw; the catch
            // below then leaves all settings unchanged.
            objectData = new JSONObject(sdkConfig);
            object = objectData.getJSONObject(keyName);// 获取当前使用配置
            Functions.setAppId(object.getString("BELVAZA_SDK_APPID"));
            Functions.setAppSecret(object.getString("BELVAZA_SDK_APP_SECRET"));
            // The URL field is a comma-separated list, e.g. "x,y" gives baseUrls {x, y}, and its
            // first entry becomes both baseUrl and payConfig.
            ServerConfig.baseUrls = object.getString("BELVAZA_SDK_URL").split(",");
            ServerConfig.baseUrl = ServerConfig.baseUrls[0];
            ServerConfig.payConfig = ServerConfig.baseUrl;
            Logger.debug("使用默认地址 " + ServerConfig.baseUrl+ "\n"+ object.getString("BELVAZA_SDK_APPID"));
        } catch (Exception e) {
            // A failure partway through keeps the earlier assignments; for example, the app ID and
            // secret are set even if BELVAZA_SDK_URL is missing.
            e.printStackTrace();
        }
        // Always returns "", so callers learn nothing about success from the result.
        return "";
    }
    public static String readAssetFile(Context context, String pathAndFileName) {
        String fileContent = "";
        InputStream isInputStream = null;
        InputStreamReader isisr = null;
        BufferedReader bfin = null;
        try {
            StringBuilder builder = new StringBuilder();
            isInputStream = context.getAssets().open(pathAndFileName);
            isisr = new InputStreamReader(isInputStream);
            bfin = new BufferedReader(isisr);
            String line;
            while ((line = bfin.readLine()) != null) {
                // readLine strips line breaks and the lines are joined with no separator, so
                // "a\nb" becomes "ab"; JSON text parses the same either way.
                builder.append(line);
            }
            fileContent = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null on failure instead of the initial ""; the finally block still closes
            // the readers.
            return null;
        } finally {
            if (null != bfin) {
                try {
                    bfin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != isisr) {
                try {
                    isisr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileContent;
    }
    private static String readFileText(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }
        String content = "";
        try {
            InputStream is = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                // Unlike readAssetFile, this keeps a "\n" after every line.
                content = content + line + "\n";
            }
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    private static void writeFileAsync(final String path, final String content) {
        // Every call starts a new unmanaged thread, so concurrent writes to one path race and the
        // last to finish decides the file content.
        new Thread() {
            @Override
            public void run() {
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(path);
                    fileOutputStream.write(content.getBytes());
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static BelvaZaIPay createPayPlugin(Context context){
        Map<String,String> pluginProperties = SdkUtils.loadPropertiesFromAssets(context,"pay_config.properties");
        if(pluginProperties==null){
            return null;
        }
        // The value names the plugin handed to Functions.initPlugin; if the key is missing, null
        // is passed.
        String packageName = pluginProperties.get("BELVAZA_SDK_PAY");
        return (BelvaZaIPay) Functions.initPlugin(packageName);
    }


}
