package com.cyvaren.batak;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Card and table images, decoded once and scaled to the size they are drawn at: card faces to
 * the card size, the table background to the screen. Kept in memory, and on disk in a folder of
 * the external cache.
 */
public class ImageCache {

    /**
     * Only this key is scaled to the screen size; every other key is treated as a card face and
     * scaled to the card size.
     */
    private static final String BACKGROUND_KEY = "masa_background";

    private final LruCache<String, Bitmap> memoryCache;
    private final File diskCacheDir;
    private final Bitmap.CompressFormat compressFormat;
    private final int compressQuality;
    private final Resources resources;
    private final int screenWidth;
    private final int screenHeight;
    private final int cardWidth;
    private final int cardHeight;

    public ImageCache(Context context, String uniqueName, int cacheBytes, Bitmap.CompressFormat compressFormat,
                      int compressQuality, Resources resources, int screenWidth, int screenHeight,
                      int cardWidth, int cardHeight) {
        // The budget is in bytes, because sizeOf weighs each entry by its pixel byte count, not by
        // 1 per image.
        memoryCache = new LruCache<String, Bitmap>(cacheBytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
        File cacheRoot = StorageUtils.getCacheDir(context);
        // When StorageUtils gives no directory (null), the app's internal cache directory takes
        // its place.
        diskCacheDir = new File(cacheRoot != null ? cacheRoot : context.getCacheDir(), uniqueName);
        diskCacheDir.mkdirs();
        this.compressFormat = compressFormat;
        this.compressQuality = compressQuality;
        this.resources = resources;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
    }

    /**
     * The image of the drawable under the key, at its drawn size. The flag is not needed to tell
     * the images apart: the key says which is the table.
     */
    public Bitmap getBitmap(String key, int drawableId, boolean flag) {
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        int width = BACKGROUND_KEY.equals(key) ? screenWidth : cardWidth;
        int height = BACKGROUND_KEY.equals(key) ? screenHeight : cardHeight;
        // The drawn size is part of the file name, so a different screen or card size makes a new
        // file instead of reusing one at the old size, e.g. "kupa2_264x384".
        File file = new File(diskCacheDir, key + "_" + width + "x" + height);
        bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            // On a disk miss the resource is decoded, scaled and written back. A failed write is
            // only logged; the bitmap is still returned and kept in memory.
            bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, drawableId), width, height, true);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(compressFormat, compressQuality, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        memoryCache.put(key, bitmap);
        return bitmap;
    }
}
