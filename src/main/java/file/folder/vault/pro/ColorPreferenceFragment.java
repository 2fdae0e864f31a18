/*
 * Theme settings screen that passes each new actionBarColor or themeStyle value to the hosting
 * ThemeActivity and restarts the activity when the style changes.
 */
package file.folder.vault.pro;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

public class ColorPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("color head");
        addPreferencesFromResource(R.xml.theme_preference);


        final Preference actionBarColor = findPreference("actionBarColor");
        actionBarColor.setOnPreferenceChangeListener(this);

        Preference themeStyle = findPreference("themeStyle");
        themeStyle.setOnPreferenceChangeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(R.color.theme_list_background));
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, Object newValue) {
        System.out.println(Integer.valueOf(newValue.toString())+"---Event---"+newValue.toString());

        ((ThemeActivity) getActivity()).setThemeValue(Integer.valueOf(newValue.toString()));

        if (preference.getKey().contains("themeStyle")) {
            if(isAdded()){
                System.out.println("Activity Name--"+getActivity().getClass().getSimpleName());
            }
            System.out.println("1Activity Name--"+getActivity().getClass().getSimpleName());
            // Only a style change restarts: the activity is recreated, finished and started again
            // from its own intent so the new theme applies.
            this.getActivity().recreate();
            getActivity().finish();
            startActivity(getActivity().getIntent());
        }
        // Returning true lets the preference store the new value.
        return true;
    }
}
