package config;

import android.graphics.Color;

import org.json.JSONObject;

/** The publisher's theme: its JSON (e.g. "iconsColor") and the parsed main colours. */
public class ThemeConfig {
    public JSONObject json;
    public int primaryColor;
    public int backgroundColor;

    /** Reads "primaryColor" and "backgroundColor" (#RRGGBB) of the theme JSON; absent means 0. */
    public ThemeConfig(JSONObject json) {
        this.json = json;
        primaryColor = color(json.optString("primaryColor"));
        backgroundColor = color(json.optString("backgroundColor"));
    }

    private static int color(String value) {
        return value.isEmpty() ? 0 : Color.parseColor(value);
    }
}
