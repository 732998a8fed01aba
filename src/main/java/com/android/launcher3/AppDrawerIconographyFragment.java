package com.android.launcher3;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import projekt.launcher.R;
import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.SeekbarPreference;

/**
 * Settings screen for the app drawer icon and label options. It keeps a reference to the text
 * color picker, which is added to or removed from its category at runtime.
 */
public class AppDrawerIconographyFragment
        extends IconPreviewFragment
{
    /**
     * Each key is passed to ProFeatureManager.setProPreferenceState at the end of
     * onCreatePreferences. A key with no matching preference in the layout is skipped.
     */
    public static final String[] PREFERENCE_KEYS;

    static {
        PREFERENCE_KEYS = new String[] { "pref_enable_app_drawer_label_label", "pref_custom_icon_text_scale", "pref_custom_icon_text_color", "pref_custom_icon_text_color_toggle", "pref_enable_icon_multiple_lines" };
    }

    public ColorPickerPreference colorPreference;

    public void setTextColor(final int color) {
        // Drops the first two hex digits, the alpha byte of an opaque ARGB color. For example,
        // 0xFF112233 gives "FF112233", which becomes "#112233".
        this.colorPreference.FfxzFczncR0RbbXsqjGTFbw("#" + Integer.toHexString(color).toUpperCase().substring(2));
        // The stored color is updated, and v82iaCDY8MfzHwS1x8B called, only when the color
        // changes. The value is written to prefs every time.
        if (color != this.colorPreference.color) {
            this.colorPreference.color = color;
            this.colorPreference.v82iaCDY8MfzHwS1x8B();
        }
        PreferenceUtils.putInt(IconSettings.prefs, "editor", "pref_custom_icon_text_color", color);
    }

    /**
     * Every dependent preference takes the label switch's EC5iwci87acsRVET7lQGqWfuRSk value.
     * Always returns false.
     */
    public boolean updateTextColorPrefs(final SwitchPreference switchPreference, final SeekbarPreference seekbarPreference, final Preference preference, final SwitchPreference switchPreference2, final Preference clicked) {
        this.colorPreference.mCTNY49g6gE6sKuw3jXkGmdD(switchPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        seekbarPreference.mCTNY49g6gE6sKuw3jXkGmdD(switchPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        preference.mCTNY49g6gE6sKuw3jXkGmdD(switchPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        switchPreference2.mCTNY49g6gE6sKuw3jXkGmdD(switchPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        final ColorPickerPreference colorPreference = this.colorPreference;
        if (colorPreference != null) {
            colorPreference.mCTNY49g6gE6sKuw3jXkGmdD(switchPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        }
        return false;
    }

    /**
     * The label switch and the icon size seekbar follow switchPreference2 alone. Text scale,
     * multi-line, the color toggle and the picker need both switches.
     */
    public boolean updateCustomTextColorPrefs(final SwitchPreference switchPreference, final SwitchPreference switchPreference2, final SeekbarPreference seekbarPreference, final SeekbarPreference seekbarPreference2, final Preference preference, final SwitchPreference switchPreference3, final Preference clicked) {
        switchPreference.mCTNY49g6gE6sKuw3jXkGmdD(switchPreference2.EC5iwci87acsRVET7lQGqWfuRSk);
        seekbarPreference.mCTNY49g6gE6sKuw3jXkGmdD(switchPreference2.EC5iwci87acsRVET7lQGqWfuRSk);
        this.colorPreference.mCTNY49g6gE6sKuw3jXkGmdD(switchPreference.EC5iwci87acsRVET7lQGqWfuRSk && switchPreference2.EC5iwci87acsRVET7lQGqWfuRSk);
        seekbarPreference2.mCTNY49g6gE6sKuw3jXkGmdD(switchPreference.EC5iwci87acsRVET7lQGqWfuRSk && switchPreference2.EC5iwci87acsRVET7lQGqWfuRSk);
        preference.mCTNY49g6gE6sKuw3jXkGmdD(switchPreference.EC5iwci87acsRVET7lQGqWfuRSk && switchPreference2.EC5iwci87acsRVET7lQGqWfuRSk);
        switchPreference3.mCTNY49g6gE6sKuw3jXkGmdD(switchPreference2.EC5iwci87acsRVET7lQGqWfuRSk && switchPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        final ColorPickerPreference colorPreference = this.colorPreference;
        if (colorPreference != null) {
            colorPreference.mCTNY49g6gE6sKuw3jXkGmdD(switchPreference2.EC5iwci87acsRVET7lQGqWfuRSk && switchPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        }
        return false;
    }

    @Override
    public void onCreatePreferences(final Bundle bundle, final String s) {
        this.addPreferencesFromResource(R.xml.appdrawer_iconography_fragment);
        // Must be looked up before setTextColor, which dereferences it.
        this.colorPreference = (ColorPickerPreference)this.findPreference("pref_custom_icon_text_color");
        this.colorPreference.BKjO4bqAw3eqQMNmDmq6wN = this::onColorPickerClick;
        this.setTextColor(IconSettings.getTextColor());
        final PreferenceCategory preferenceCategory = (PreferenceCategory)this.findPreference("drawer_icon");
        final SwitchPreference preference = (SwitchPreference)this.findPreference("pref_custom_icon_text_color_toggle");
        // Adds or removes the picker as the toggle changes, and returns true either way.
        preference.gh3NVONtXr0mzy6nXlCInImges = (t, t2) -> {
            if ((Boolean)t2) {
                preferenceCategory.addPreference(this.colorPreference);
                this.colorPreference.mCTNY49g6gE6sKuw3jXkGmdD(true);
            }
            else {
                preferenceCategory.removePreference(this.colorPreference);
            }
            return true;
        };
        // The initial membership of the picker mirrors the saved toggle, as the listener does on
        // later changes.
        if (IconSettings.isTextColorToggleEnabled()) {
            preferenceCategory.addPreference(this.colorPreference);
        }
        else {
            preferenceCategory.removePreference(this.colorPreference);
        }
        final SeekbarPreference seekbarPreference = (SeekbarPreference)this.findPreference("pref_custom_icon_size");
        // Stored as a percentage, truncated by the cast. A size of 1.0f gives 100, and 0.855f
        // gives 85.
        seekbarPreference.cuG2x61jsdcviXCUWz4svIvPSox = (int)(IconSettings.getIconSize() * 100.0f);
        final SeekbarPreference seekbarPreference2 = (SeekbarPreference)this.findPreference("pref_custom_icon_text_scale");
        seekbarPreference2.cuG2x61jsdcviXCUWz4svIvPSox = (int)(IconSettings.getTextScale() * 100.0f);
        final Preference multipleLinesPreference = this.findPreference("pref_enable_icon_multiple_lines");
        final SwitchPreference switchPreference = (SwitchPreference)this.findPreference("pref_enable_app_drawer_label_label");
        switchPreference.BKjO4bqAw3eqQMNmDmq6wN = (t -> this.updateTextColorPrefs(switchPreference, seekbarPreference2, multipleLinesPreference, preference, t));
        final SwitchPreference switchPreference2 = (SwitchPreference)this.findPreference("pref_enable_custom_icon_text_color");
        switchPreference2.BKjO4bqAw3eqQMNmDmq6wN = (t -> this.updateCustomTextColorPrefs(switchPreference, switchPreference2, seekbarPreference, seekbarPreference2, multipleLinesPreference, preference, t));
        // Same rules as updateCustomTextColorPrefs, applied once so the screen starts in a
        // consistent state before any click.
        switchPreference.mCTNY49g6gE6sKuw3jXkGmdD(switchPreference2.EC5iwci87acsRVET7lQGqWfuRSk);
        seekbarPreference.mCTNY49g6gE6sKuw3jXkGmdD(switchPreference2.EC5iwci87acsRVET7lQGqWfuRSk);
        this.colorPreference.mCTNY49g6gE6sKuw3jXkGmdD(switchPreference.EC5iwci87acsRVET7lQGqWfuRSk && switchPreference2.EC5iwci87acsRVET7lQGqWfuRSk);
        seekbarPreference2.mCTNY49g6gE6sKuw3jXkGmdD(switchPreference.EC5iwci87acsRVET7lQGqWfuRSk && switchPreference2.EC5iwci87acsRVET7lQGqWfuRSk);
        multipleLinesPreference.mCTNY49g6gE6sKuw3jXkGmdD(switchPreference.EC5iwci87acsRVET7lQGqWfuRSk && switchPreference2.EC5iwci87acsRVET7lQGqWfuRSk);
        preference.mCTNY49g6gE6sKuw3jXkGmdD(switchPreference2.EC5iwci87acsRVET7lQGqWfuRSk && switchPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        final ColorPickerPreference colorPreference = this.colorPreference;
        if (colorPreference != null) {
            colorPreference.mCTNY49g6gE6sKuw3jXkGmdD(switchPreference2.EC5iwci87acsRVET7lQGqWfuRSk && switchPreference.EC5iwci87acsRVET7lQGqWfuRSk);
        }
        // Registers this fragment for shared preference changes.
        LauncherPrefs.getPrefs(this.b8khB5E5DXhl8aNPn28q()).registerOnSharedPreferenceChangeListener(this);
        final String[] preferenceKeys = AppDrawerIconographyFragment.PREFERENCE_KEYS;

        // Apply the pro feature state to each gated preference
        for (final String key : preferenceKeys) {
            final Preference gatedPreference = this.findPreference(key);
            if (gatedPreference != null) {
                final oZiIcHJ1FaVKKZKyrGQbg4rGYvw manager = this.d5GKsh5JYYI();
                final int state = ProFeatureManager.getState();
                // Fails with NullPointerException when AppConfig.instance has not been set.
                if (AppConfig.instance == null) {
                    throw null;
                }
                // Throws NumberFormatException if versionNumber is not a decimal integer.
                Integer.parseInt(AppConfig.versionNumber);
                ProFeatureManager.setProPreferenceState(manager, gatedPreference, state == state);
            }
        }
    }

    @Override
    public void ojVHueCRgJikad5fIzReuuj5Ree5(Bundle bundle) {
        // A null bundle is replaced so the class name can always be stored before the super call.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("bundle_extending_class", AppDrawerIconographyFragment.class.getSimpleName());
        super.ojVHueCRgJikad5fIzReuuj5Ree5(bundle);
    }

    /**
     * The dialog shows no presets and no alpha slider, matching setTextColor, which keeps only
     * RGB. Always returns false.
     */
    public boolean onColorPickerClick(final Preference preference) {
        final ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(this.b8khB5E5DXhl8aNPn28q(), R.string.iconography_drawer_text_color_picker);
        builder.dialogTitle = R.string.iconography_drawer_text_color_picker;
        builder.allowPresets = false;
        builder.setColor(IconSettings.getTextColor());
        builder.showAlphaSlider = false;
        // Built from the base class name, giving "IconPreviewFragment|app_drawer_icon_text_color".
        // Any code matching this tag must build the same string.
        builder.tag = IconPreviewFragment.class.getSimpleName() + "|" + "app_drawer_icon_text_color";
        builder.show(this.d5GKsh5JYYI());
        return false;
    }
}
