/*
 * Enumerates the asset categories a caller can enable. Each category is tied to one bit of an int
 * mask plus a display label, and None (-1) is the not-found result. fromValueMask expands a
 * combined mask into its categories, fromValue maps one exact value back, and fromName matches
 * constant names ignoring case. SdkIntentProtocol stores the mask and uses fromValueMask to render
 * labels.
 */
package com.lanlaza.app.assetlibrary.config;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * UI类型
 *
 */
public enum UISet {

    Template(0x0001, "template"),
    Audio(0x0008, "bgm"),
    TextEffect(0x0200, "text_style"),
    IntegratedCollage(0x1000, "integrated_collage"),
    StaticCollage(0x2000, "static_collage"),
    DynamicCollage(0x4000, "dynamic_collage"),
    Effect(0x0002, "Effect"),
    Transition(0x0004, "Transition"),
    Filter(0x0010, "Filter"),
    Background(0x0020, "Background"),
    Overlay(0x0040, "Overlay"),
    RenderItem(0x0080, "RenderItem"),
    Font(0x0100, "Font"),
    /**
     * Both lookups return None when nothing matches. fromValueMask never adds None to its list.
     */
    None(-1, "none");
    private final int value;
    private final String label;
    /**
     * Binary digits of value, e.g. "1000000000" for TextEffect's 0x0200.
     */
    private final String binary;

    private UISet(int value, String name) {
        this.value = value;
        this.label = name;
        this.binary = Integer.toBinaryString(value);
    }

    @Override
    public String toString() {
        // Prints the constant name and numeric value, not the label.
        return "UISet{" +
                "name=" + name() +
                ", value=" + getValue() +
                '}';
    }

    /**
     * 从名称中获取类型
     *
     * @param uiSet 名称
     * @return UI类型
     */
    public static UISet fromName(String uiSet) {
        // Compares against the enum constant name, not the label. So "audio" gives Audio, while
        // its label "bgm" gives None, and null also gives None.
        if (uiSet != null) {
            if (uiSet.equalsIgnoreCase(Template.name())) {
                return Template;
            }
            if (uiSet.equalsIgnoreCase(Audio.name())) {
                return Audio;
            }
            if (uiSet.equalsIgnoreCase(TextEffect.name())) {
                return TextEffect;
            }
            if (uiSet.equalsIgnoreCase(Effect.name())) {
                return Effect;
            }
            if (uiSet.equalsIgnoreCase(Transition.name())) {
                return Transition;
            }
            if (uiSet.equalsIgnoreCase(Filter.name())) {
                return Filter;
            }
            if (uiSet.equalsIgnoreCase(Background.name())) {
                return Background;
            }
            if (uiSet.equalsIgnoreCase(Overlay.name())) {
                return Overlay;
            }
            if (uiSet.equalsIgnoreCase(RenderItem.name())) {
                return RenderItem;
            }
            if (uiSet.equalsIgnoreCase(Font.name())) {
                return Font;
            }
            if (uiSet.equalsIgnoreCase(IntegratedCollage.name())) {
                return IntegratedCollage;
            }
            if (uiSet.equalsIgnoreCase(StaticCollage.name())) {
                return StaticCollage;
            }
            if (uiSet.equalsIgnoreCase(DynamicCollage.name())) {
                return DynamicCollage;
            }
        }
        return None;
    }

    /**
     * 获取UI类型所对应的值
     *
     * @return 值
     */
    public int getValue() {
        return value;
    }


    /**
     * UI 类型的显示名称
     *
     * @return 类型名称
     */
    public String getLabel() {
        return label;
    }


    /**
     * 从UI类型的值拿到所有支持的类型
     *
     * @param uiSetValueMask UI类型的值Mask
     * @return UI类型列表
     */
    public static List<UISet> fromValueMask(int uiSetValueMask) {
        List<UISet> uiSet = new ArrayList<>();
        // A category is included when all of its bits are set in the mask. The checks run in this
        // fixed order rather than by bit value, so the list follows that order. For example,
        // 0x0209 gives [Template, Audio, TextEffect], a mask of -1 gives all thirteen categories,
        // and 0 gives an empty list.
        if ((Template.value & uiSetValueMask) == Template.value) {
            uiSet.add(Template);
        }

        if ((Audio.value & uiSetValueMask) == Audio.value) {
            uiSet.add(Audio);
        }

        if ((TextEffect.value & uiSetValueMask) == TextEffect.value) {
            uiSet.add(TextEffect);
        }

        if ((Effect.value & uiSetValueMask) == Effect.value) {
            uiSet.add(Effect);
        }

        if ((Transition.value & uiSetValueMask) == Transition.value) {
            uiSet.add(Transition);
        }

        if ((Filter.value & uiSetValueMask) == Filter.value) {
            uiSet.add(Filter);
        }
        if ((Background.value & uiSetValueMask) == Background.value) {
            uiSet.add(Background);
        }
        if ((Overlay.value & uiSetValueMask) == Overlay.value) {
            uiSet.add(Overlay);
        }
        if ((RenderItem.value & uiSetValueMask) == RenderItem.value) {
            uiSet.add(RenderItem);
        }
        if ((Font.value & uiSetValueMask) == Font.value) {
            uiSet.add(Font);
        }
        if ((IntegratedCollage.value & uiSetValueMask) == IntegratedCollage.value) {
            uiSet.add(IntegratedCollage);
        }
        if ((StaticCollage.value & uiSetValueMask) == StaticCollage.value) {
            uiSet.add(StaticCollage);
        }
        if ((DynamicCollage.value & uiSetValueMask) == DynamicCollage.value) {
            uiSet.add(DynamicCollage);
        }
        // Logs the resulting list on every call.
        Log.i("UISet", "find UiSet : " + uiSet);
        return uiSet;
    }


    /**
     * 从值中拿到所对应的类型
     *
     * @param value 值
     * @return 类型
     */
    public static UISet fromValue(int value) {
        // Only an exact single value matches, so a combined mask such as 0x0009 falls through to
        // None.
        if (Template.value == value) {
            return Template;
        }
        if (Audio.value == value) {
            return Audio;
        }
        if (TextEffect.value == value) {
            return TextEffect;
        }
        if (Effect.value == value) {
            return Effect;
        }
        if (Transition.value == value) {
            return Transition;
        }
        if (Filter.value == value) {
            return Filter;
        }
        if (Background.value == value) {
            return Background;
        }
        if (Overlay.value == value) {
            return Overlay;
        }
        if (RenderItem.value == value) {
            return RenderItem;
        }
        if (Font.value == value) {
            return Font;
        }
        if (IntegratedCollage.value == value) {
            return IntegratedCollage;
        }
        if (StaticCollage.value == value) {
            return StaticCollage;
        }
        if (DynamicCollage.value == value) {
            return DynamicCollage;
        }
        return None;
    }
}
