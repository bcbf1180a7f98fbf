/*
 * Loads Drawables either from classpath resources found by this class's class loader or from the
 * app's assets under the "zeyu/" folder. Each is decoded with BitmapDrawable.createFromStream or
 * with DrawableDecoder.decode. Every loader opens its stream in try-with-resources so the stream
 * is closed. Any exception becomes a logged error and a null result.
 */
package com.pelrinor.alone.sdk.drawable;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.pelrinor.alone.sdk.support.Logger;

import java.io.InputStream;

public class ResourceLoader {

    public static InputStream openResource(String resourceName) {
        // Returns null when the class loader finds no resource of that name, which is why the
        // loaders check the stream before decoding.
        return ResourceLoader.class.getClassLoader().getResourceAsStream(resourceName);
    }

    public static Drawable loadDrawable(String resourceName) {
        Drawable drawable = null;
        // The resource name doubles as the source name that createFromStream attaches to the
        // decoded drawable.
        try (InputStream is = openResource(resourceName)) {
            if(is != null) {
                drawable = BitmapDrawable.createFromStream(is,resourceName);
            }
        } catch (Exception ex) {
            Logger.error("no resource :" + resourceName);
        }
        return drawable;
    }

    public static Drawable loadAssetDrawable(Context context, String resourceName) {
        Drawable drawable = null;
        // AssetManager.open throws for a missing asset rather than returning null, so a missing
        // file ends in the catch block and the method returns null.
        try (InputStream is = context.getAssets().open("zeyu/" + resourceName)) {
            drawable = (is != null) ? BitmapDrawable.createFromStream(is, resourceName) : null;
        } catch (Exception ex) {
            Logger.error("no resource file from assets:"+resourceName);
        }
        return drawable;
    }

    /**
     * Uses the same classpath lookup as loadDrawable, but decoding goes through
     * DrawableDecoder.decode instead of BitmapDrawable.createFromStream.
     */
    public static Drawable loadDrawableFromStream(String resourceName) {
        Drawable drawable = null;
        try (InputStream is = openResource(resourceName)) {
            if(is != null) {
                drawable = DrawableDecoder.decode(is);
            }
        } catch (Exception ex) {
            Logger.error("no resource:"+resourceName);
        }
        return drawable;
    }

    public static Drawable loadAssetDrawableFromStream(Context context, String resourceName) {
        Drawable drawable = null;
        // Uses the same assets path as loadAssetDrawable, with DrawableDecoder doing the decoding.
        try (InputStream is = context.getAssets().open("zeyu/" + resourceName)) {
            if(is != null) {
                drawable = DrawableDecoder.decode(is);
            }
        } catch (Exception ex) {
            Logger.error("no resource:"+resourceName);
        }
        return drawable;
    }

}
