package com.pelrinor.alone.sdk.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.InputStream;

public class DrawableDecoder {

    /**
     * A compiled nine-patch image becomes a NinePatchDrawable, any other image a BitmapDrawable.
     * Returns null when the stream holds no image.
     */
    public static Drawable decode(InputStream is) {
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (bitmap == null) return null;
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(Resources.getSystem(), bitmap, chunk, new Rect(), null);
        }
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }

}
