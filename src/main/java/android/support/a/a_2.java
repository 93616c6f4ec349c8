/*
 * Holds resource identifiers in three nested groups: int arrays of attribute ids, index constants
 * that point into those arrays, and aliases for ids from the app's R class. Each index constant is
 * a zero-based position in the array whose name begins its own name. For example,
 * ColorStateListItem_alpha is 2, which picks the third entry of ColorStateListItem, 2130903082,
 * the same number held by a_3.alpha. That shared number is what ties an array slot to a named
 * attribute.
 */
package android.support.a;

import wait.what.cleanbooster.R;

public final class a_2 {
    /**
     * Attribute arrays and their positions. A name such as FontFamilyFont_fontWeight means index 8
     * of FontFamilyFont, not a resource id.
     */
    public static final class c {
        /**
         * Three entries. Index 0 is named android_color, index 1 android_alpha and index 2 alpha.
         */
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130903082};
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        /**
         * Six entries that match, in order, the fontProvider ids in a_3. The
         * FontFamily_fontProvider constants index them as 0 to 5.
         */
        public static final int[] FontFamily = new int[]{2130903253, 2130903254, 2130903255, 2130903256, 2130903257, 2130903258};
        /**
         * Ten entries. Indices 0 to 4 carry android_ names. Indices 5 to 9 hold the same numbers
         * as a_3.font, fontStyle, fontVariationSettings, fontWeight and ttcIndex.
         */
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903251, 2130903259, 2130903260, 2130903261, 2130903506};
        /**
         * The android_ indices are not declared in array order: fontWeight is 1 and fontStyle is
         * 2. Callers must use the constant rather than count names.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Twelve entries indexed 0 to 11 by the GradientColor_android_ constants. Those constants
         * appear below in an order unrelated to their values.
         */
        public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        /**
         * The index constants for GradientColorItem sit on both sides of its array: color is 0 and
         * offset is 1. Its first entry equals ColorStateListItem's first entry, so android_color
         * is index 0 in both.
         */
        public static final int GradientColorItem_android_color = 0;
        public static final int[] GradientColorItem = new int[]{16843173, 16844052};
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
    }

    /**
     * Copies of R.id values, so code can reach them through this class. Each takes whatever value
     * R.id has at build time.
     */
    public static final class b {
        public static final int action_container = R.id.action_container;
        public static final int action_divider = R.id.action_divider;
        public static final int action_image = R.id.action_image;
        public static final int action_text = R.id.action_text;
        public static final int actions = R.id.actions;
        public static final int async = R.id.async;
        public static final int blocking = R.id.blocking;
        public static final int chronometer = R.id.chronometer;
        public static final int forever = R.id.forever;
        public static final int icon = R.id.icon;
        public static final int icon_group = R.id.icon_group;
        public static final int info = R.id.info;
        public static final int italic = R.id.italic;
        public static final int line1 = R.id.line1;
        public static final int line3 = R.id.line3;
        public static final int normal = R.id.normal;
        public static final int notification_background = R.id.notification_background;
        public static final int notification_main_column = R.id.notification_main_column;
        public static final int notification_main_column_container = R.id.notification_main_column_container;
        public static final int right_icon = R.id.right_icon;
        public static final int right_side = R.id.right_side;
        public static final int tag_transition_group = R.id.tag_transition_group;
        public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;
        public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;
        public static final int text = R.id.text;
        public static final int text2 = R.id.text2;
        public static final int time = R.id.time;
        public static final int title = R.id.title;
    }

    /**
     * Raw attribute ids. Each number here also appears as an entry in one of the arrays in c.
     */
    public static final class a_3 {
        public static final int alpha = 2130903082;
        public static final int font = 2130903251;
        public static final int fontProviderAuthority = 2130903253;
        public static final int fontProviderCerts = 2130903254;
        public static final int fontProviderFetchStrategy = 2130903255;
        public static final int fontProviderFetchTimeout = 2130903256;
        public static final int fontProviderPackage = 2130903257;
        public static final int fontProviderQuery = 2130903258;
        public static final int fontStyle = 2130903259;
        public static final int fontVariationSettings = 2130903260;
        public static final int fontWeight = 2130903261;
        public static final int ttcIndex = 2130903506;
    }
}
