package com.cyvaren.batak;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /**
     * Harici önbellek dizinini döndürür.
     */
    public static File getCacheDir(Context context) {
        // From Froyo on the platform supplies the path, which may still be null if external
        // storage is unavailable.
        if (supportsExternalCacheDir()) {
            return context.getExternalCacheDir();
        }

        // Before Froyo we need to construct the external cache dir ourselves
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        // Builds the same layout the platform uses, e.g. <storage>/Android/data/<package>/cache/.
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    /**
     * Returns {@code true} if {@link android.content.Context#getExternalCacheDir()} is
     * available.
     */
    public static boolean supportsExternalCacheDir() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }


    /**
     * Harici depolamanın çıkartılabilir olup olmadığını döndürür.
     * Eski sürümlerde her zaman {@code true} döner.
     */
    public static boolean isStorageRemovable() {
        // The removable check is only available from Gingerbread; older devices are assumed to
        // have removable storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

}
