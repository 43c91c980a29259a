/*
 * Checks the server for a firmware update. It reads the product model, firmware version and
 * project name from system properties. It stops early if OTA is switched off or if any of the
 * three values is empty. Otherwise it sends an asynchronous GET whose reply is handled by
 * OtaCheckCallback, given the current version and the toast flag.
 */
package app.exec;

import android.content.Context;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gifa.support.App;
import com.gifa.support.R;

public class FirmwareUtil {

    /**
     * 检查固件更新
     */
    public static void checkUpdate(boolean showToast){
        String productModel = SystemProperties.get("ro.gifa.product");
        String firmwareMainVersion = SystemProperties.get("ro.gifa.version");
        String oemName = SystemProperties.get("ro.gifa.project");
        // The OTA switch defaults to true when the property is unset, so only an explicit false
        // value stops the check.
        boolean isOtaEnable = SystemProperties.getBoolean("persist.sys.gifa.ota.en", true);

        // 判断 OTA 功能是否被关闭
        if (!isOtaEnable) {
            Log.d("FirmwareUtil", "checkUpdatePackageInfo: ota 功能已经被关闭！");
            return;
        }

        // 关键参数不可空
        if (TextUtils.isEmpty(productModel)
                || TextUtils.isEmpty(firmwareMainVersion)
                || TextUtils.isEmpty(oemName)) {
                Log.e("FirmwareUtil", App.c.getString(R.string.firmware_local_error),
                        new RuntimeException("product or version or project is null！"));
                if(showToast){
                    Context context = App.c;
                    Toast.makeText(context, context.getString(R.string.firmware_local_error), Toast.LENGTH_LONG).show();
                }
                return;
            }

        // 向服务器发送HTTP请求来获取固件信息
        String updateUrl = App.c.getString(R.string.server_base_url) + "/android/firmware/" + firmwareMainVersion + "_" + productModel + "_"  + oemName;
        // The request is only queued, so this method returns before any answer arrives; the
        // callback alone decides what the user sees.
        HttpDownloader.getInstance.enqueue2(updateUrl, new OtaCheckCallback(showToast, firmwareMainVersion));
    }

}
