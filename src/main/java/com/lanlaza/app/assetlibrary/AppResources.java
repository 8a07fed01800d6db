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
        public static final int server_maintaince_message = R.string.server_maintaince_message;
        public static final int ERROR_TOKEN_RESPONSE_BAD = R.string.ERROR_TOKEN_RESPONSE_BAD;
        public static final int ERROR_TOKEN_EXPIRATION_TOO_SHORT = R.string.ERROR_TOKEN_EXPIRATION_TOO_SHORT;
        public static final int ERROR_CLIENT_NO_TOKEN = R.string.ERROR_CLIENT_NO_TOKEN;
        public static final int recommend = R.string.recommend;
    }

    public static final class StyleableIds {
    }

    public static final class ViewIds {
    }

    public static final class XmlIds {
    }
}
