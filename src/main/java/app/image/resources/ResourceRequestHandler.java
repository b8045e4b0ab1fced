package app.image.resources;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

/**
 * Loads bitmaps from Android resources, matched either by a nonzero resource id or by an
 * android.resource URI.
 */
class ResourceRequestHandler extends RequestHandler{
    private static Bitmap decodeBitmap(Resources res, int id, Request data) {
        BitmapFactory.Options options = RequestHandler.createBitmapOptions(data);
        // When a sample size is needed, the same options object is decoded twice; the second
        // decode reuses the sample size computed from the bounds.
        if (RequestHandler.requiresInSampleSize(options)) {
            // first pass only reads the bounds to pick a sample size
            BitmapFactory.decodeResource(res, id, options);
            RequestHandler.calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
        }
        return BitmapFactory.decodeResource(res, id, options);
    }

    private final Context context;

    ResourceRequestHandler(Context context) {
        this.context = context;
    }

    @Override public boolean canHandleRequest(Request data) {
        // A nonzero id is accepted without looking at the URI, so data.uri is only read when
        // resourceId is 0.
        if (data.resourceId != 0) {
            return true;
        }
        return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(data.uri.getScheme());
    }

    @Override public RequestHandler.Result load(Request data, int networkPolicy) throws FileNotFoundException {
        Resources res = Utils.getResources(context, data);
        int id = Utils.getResourceId(res, data);

        Bitmap bitmap = decodeBitmap(res, id, data);
        // Resources are reported as loaded from disk.
        return new RequestHandler.Result(bitmap, ImageLoader.LoadedFrom.DISK);
    }
}
