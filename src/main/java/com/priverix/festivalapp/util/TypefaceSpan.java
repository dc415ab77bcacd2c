package com.priverix.festivalapp.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.collection.LruCache;

/**
 * Span that applies a typeface loaded from assets. typefaceName is the asset path.
 */
public class TypefaceSpan extends MetricAffectingSpan
{
        /** An <code>LruCache</code> for previously loaded typefaces. */
        private static LruCache<String, Typeface> sTypefaceCache =
                        new LruCache<String, Typeface>(12);

        private Typeface mTypeface;

        /**
         * Load the {@link Typeface} from the assets, using the cache when possible.
         */
        public TypefaceSpan(Context context, String typefaceName) {
                // The cache is static and shared by all spans, holding up to 12 typefaces keyed by
                // name.
                mTypeface = sTypefaceCache.get(typefaceName);

                if (mTypeface == null) {
                        // createFromAsset throws when the asset does not exist. The "%s" format
                        // leaves the name unchanged.
                        mTypeface = Typeface.createFromAsset(context.getApplicationContext()
                                        .getAssets(), String.format("%s", typefaceName));

                        // Cache the loaded Typeface
                        sTypefaceCache.put(typefaceName, mTypeface);
                }
        }

        @Override
        public void updateMeasureState(TextPaint p) {
                // Measure and draw set the same typeface and subpixel flag, so measured widths
                // match what is rendered.
                p.setTypeface(mTypeface);

                p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        @Override
        public void updateDrawState(TextPaint tp) {
                tp.setTypeface(mTypeface);

                tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
}
