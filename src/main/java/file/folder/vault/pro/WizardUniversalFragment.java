/*
 * Builds one page of a swipeable intro. newInstance stores a section number in the fragment's
 * arguments, onCreate reads it back, and onCreateView uses it to pick the title, description and
 * image for a shared layout. The saved language is applied before any string is read, and the
 * title takes the current theme color.
 */
package file.folder.vault.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import file.folder.vault.pro.Values.Constants;

public class WizardUniversalFragment extends Fragment {
    /**
     * Key for the section number in the arguments Bundle; newInstance writes it and onCreate reads
     * it.
     */
    private static final String ARG_SECTION_NUMBER = Constants.ARG_SECTION_NUMBER;
    private int sectionNumber;

    /**
     * The framework re-creates fragments through this public no-argument constructor and then
     * restores the arguments Bundle.
     */
    public WizardUniversalFragment() {
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static WizardUniversalFragment newInstance(int sectionNumber) {
        // Passing the number through setArguments rather than a field lets it survive the fragment
        // being destroyed and re-created.
        WizardUniversalFragment fragment = new WizardUniversalFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless arguments were set, so instances must come from
        // newInstance.
        sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The language code lives under "La" in the "MODE" preferences and defaults to "en"; it is
        // applied before inflating so the fetched strings follow it.
        SharedPreferences prefs = getActivity().getSharedPreferences("MODE", Context.MODE_PRIVATE);
        String langmode = prefs.getString("La", "en");
        Constants.setLanguage(getActivity(), langmode);

        final View view = inflater.inflate(
                R.layout.activity_calculator_mobile, container, false);
        TextView firsttext = (TextView) view
                .findViewById(R.id.textModeTitle);
        TextView secondtext = (TextView) view
                .findViewById(R.id.textModeDescription);

        firsttext.setTextColor(ThemeActivity.getThemeColor(getContext()));

        ImageView imageicon = (ImageView) view
                .findViewById(R.id.imageTab);
        // Sections 0, 1 and 2 each pair a title, a description and an image; 3 or any other value,
        // such as -1, reaches the final else.
        if (sectionNumber == 0) {
            String t = getString(R.string.tutorial_thride_titile);
            firsttext.setText(t);
            String t1 = getString(R.string.keep_private_title);
            secondtext.setText(t1);
            imageicon
                    .setImageResource(R.drawable.vault_wizzard);
        } else if (sectionNumber == 1) {
            String t = getString(R.string.tutorial_fourth_titile);
            firsttext.setText(t);
            String t1 = getString(R.string.fifth_detail);
            secondtext.setText(t1);
            imageicon
                    .setImageResource(R.drawable.wizzared_vault_el);

        } else if (sectionNumber == 2) {
            String t = getString(R.string.tutorial_five_titile);
            firsttext.setText(t);
            String t1 = getString(R.string.sixth_detail);
            secondtext.setText(t1);
            imageicon
                    .setImageResource(R.drawable.highlight_el);
        } else {
            String t = getString(R.string.tutorial_six_titile);
            firsttext.setText(t);
            String t1 = getString(R.string.seven_detail);
            secondtext.setText(t1);
            imageicon
                    .setImageResource(R.drawable.view_for_different_files);
        }

        ViewCompat.setElevation(view, (float) 50);
        return view;
    }
}
