/*
 * Handles the server's answer to a firmware update check. On a network failure it logs and, if
 * asked, posts an error toast. On a response it parses the JSON and, when code is 20000, reads the
 * package URL, size, MD5 and description from data and starts an update activity in another
 * package with them. Any other code, and any malformed or incomplete JSON, ends with only a log
 * entry and nothing shown to the user.
 */
package app.exec;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.ui.ToastRunnable;

import com.gifa.support.App;
import com.gifa.support.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OtaCheckCallback implements Callback {

    public final boolean showToast;
    public final String currentVersion;

    public OtaCheckCallback(boolean showToast, String currentVersion) {
        this.showToast = showToast;
        this.currentVersion = currentVersion;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d("FirmwareUtil", "onFailure: error_msg ==>" + e.getMessage());
        if(showToast) {
            // The toast is wrapped in a ToastRunnable and posted rather than shown directly from
            // this callback.
            App.l.post(new ToastRunnable(App.c.getString(R.string.firmware_remote_error), Toast.LENGTH_LONG));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body and closes it, so it is read once here; an I/O error at
        // this point leaves onResponse instead of reaching the JSON catch.
        String backJsonStr = response.body().string();
        try {
            JSONObject backJsonObject = new JSONObject(backJsonStr);
            int code = backJsonObject.getInt("code");
            if (code == 20000) {
                JSONObject data = backJsonObject.getJSONObject("data");
                String otaUri = data.getString("url");
                long fileSize = data.getLong("fileSize");
                String fileMd5 = data.getString("fileMd5");
                String otaDescription = data.getString("description");
                Log.d("FirmwareUtil", "onSuccess: otaUri==>" + otaUri);
                Log.d("FirmwareUtil", "onSuccess: fileSize==>" + fileSize);
                Log.d("FirmwareUtil", "onSuccess: fileMd5==>" + fileMd5);
                Log.d("FirmwareUtil", "onSuccess: otaDescription ==>" + otaDescription);

                Intent intent = new Intent();
                // The activity is addressed by explicit package and class name, and
                // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a context that
                // is not an Activity.
                intent.setComponent(new ComponentName("android.rockchip.update.service", "android.rockchip.update.service.OtaUpdateNotifyActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("uri", otaUri);
                intent.putExtra("OtaPackageLength", fileSize);
                // The package name extra is always update.zip, whatever the URL.
                intent.putExtra("OtaPackageName", "update.zip");
                // Both version extras carry the device's current firmware version taken from the
                // system property, not any version from the response.
                intent.putExtra("OtaPackageVersion", currentVersion);
                intent.putExtra("SystemVersion", currentVersion);
                intent.putExtra("description", otaDescription);
                App.c.startActivity(intent);
            } else {
                Log.d("FirmwareUtil", "onResponse: 未找到升级固件");
            }
        } catch (JSONException e) {
            // A missing field, a wrong type or a body that is not JSON all land here.
            Log.e("FirmwareUtil", "onSuccess: 解析响应数据异常 ==>" + response, e);
            e.printStackTrace();
        }
    }


}
