/*
 * Handles the server reply to a package upgrade query. It parses the JSON body and, when code is
 * 20000, hands the download URL and expected MD5 from data to PackageDownloader.download. Other
 * codes, failed requests and JSON errors are logged and the upgrade is dropped.
 */
package app.exec;

import android.util.Log;

import java.io.IOException;

import upgrade.PackageDownloader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageUpgradeCallback implements Callback{


    public PackageUpgradeCallback(int flag){

    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d("PackageUpgradeUtil", "onFailure: " + e.getMessage());
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String downloadUrl;
        String fileMd5;
        String description;
        JSONObject packageInfo;
        // The body is consumed by string(), so it is read once and kept; an IOException here
        // leaves onResponse before any JSON handling.
        String resBody = response.body().string();

        try {
            packageInfo = new JSONObject(resBody);
            Log.d("PackageUpgradeUtil", "onResponse: packageInfo ==>" + packageInfo);
            int code = packageInfo.getInt("code");
            if(code == 20000){
                // All four data fields are read before the download starts, so a missing fileSize
                // or description also aborts it through JSONException.
                JSONObject data = packageInfo.getJSONObject("data");
                downloadUrl = data.getString("url");
                long fileSize = data.getLong("fileSize");
                fileMd5 = data.getString("fileMd5");
                description = data.getString("description");
                Log.d("PackageUpgradeUtil", "onResponse: downloadUrl ==>" + downloadUrl);
                PackageDownloader.download(downloadUrl,fileMd5);
            }else {
                Log.d("PackageUpgradeUtil", "onResponse: 解析业务响应码错误！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
