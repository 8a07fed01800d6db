package com.lanlaza.app.assetlibrary;

/**
 * The resource ids the library code uses, by kind. Each constant is the R id of the same name.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class ColorIds {
    }

    public static final class DimenIds {
    }

    public static final class DrawableIds {
    }

    public static final class IntegerIds {
    }

    public static final class LayoutIds {
    }

    public static final class MenuIds {
    }

    public static final class StringIds {
    }

    public static final class StyleableIds {
    }

    public static final class ViewIds {
    }

    public static final class XmlIds {
    }
}
