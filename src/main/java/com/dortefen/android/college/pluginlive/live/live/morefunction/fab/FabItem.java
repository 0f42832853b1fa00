/*
 * FabItem keeps a reference to the builder that made it rather than copying its values, so later
 * writes to the builder's public fields show through the item. Callers set the fields directly and
 * then call build.
 */
package com.dortefen.android.college.pluginlive.live.live.morefunction.fab;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public final class FabItem {
    FabItemBuilder config;

    private FabItem(FabItemBuilder builder) {
        config = builder;
    }

    public static final class FabItemBuilder {

        public Drawable icon;

        public int count;

        public Object tag;

        /**
         * The default background, used unless the caller overrides it as MoreFunctionLayout does.
         */
        public int backgroundColor = Color.parseColor("#FF6633");

        public int padding = 0;

        public int position = 0;

        public int size = 0;

        public FabItem build() {
            return new FabItem(this);
        }
    }
}
