/*
 * Creates TextViews with generated ids through a small fluent builder. create is the entry point,
 * and each builder method returns the builder so calls chain. addTo attaches the view to a parent
 * only when one is given.
 */
package com.pelrinor.alone.sdk.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrinor.sdk.util.IdGenerator;

public class ViewFactory {

    public static class TextViewBuilder {

        private TextView textView;

        public TextViewBuilder(Context context) {
            textView = new TextView(context);
            // Each view takes the next id from IdGenerator as soon as it is built.
            textView.setId(IdGenerator.next());
        }

        public TextViewBuilder setBackground(Drawable drawable) {
            textView.setBackgroundDrawable(drawable);
            return this;
        }

        public TextViewBuilder addTo(ViewGroup parent) {
            // With a null parent, the view is simply not attached and the builder is still
            // returned.
            if (parent != null) {
                parent.addView(textView);
            }
            return this;
        }

    }

    public static TextViewBuilder create(Context context) {
        return new TextViewBuilder(context);
    }

}
