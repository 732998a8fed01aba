package com.android.launcher3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import java.util.Map;

import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;

/**
 * The search screen. The query filters the indexed preferences of SettingsActivity.prefFragments
 * by title; each hit shows that preference's title and summary and opens the screen that owns it.
 */
public class RootSettingsFragment extends BaseFragment {

    public RootSettingsFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(requireContext()));
        showResults("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);

        SearchView searchView = new SearchView(requireContext());
        searchView.setIconifiedByDefault(false);
        Utilities.setSearchIconTint(searchView, AttributeUtils.getAttrColor(requireContext(), R.attr.colorAccent));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                showResults(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                showResults(query);
                return true;
            }
        });

        root.addView(searchView);
        root.addView(super.onCreateView(inflater, root, savedInstanceState));
        return root;
    }

    /**
     * Lists every indexed preference whose title contains the query, ignoring case. The hits are
     * copies: the indexed preferences belong to the screens that own them.
     */
    public void showResults(String query) {
        PreferenceScreen screen = getPreferenceScreen();
        screen.removeAll();
        String needle = query.toLowerCase();
        for (Map.Entry<Preference, Class> entry : SettingsActivity.prefFragments.entrySet()) {
            Preference pref = entry.getKey();
            Class owner = entry.getValue();
            // untitled preferences cannot match a title search
            if (pref.getTitle() == null || !pref.getTitle().toString().toLowerCase().contains(needle)) {
                continue;
            }
            Preference hit = new Preference(requireContext());
            hit.setTitle(pref.getTitle());
            hit.setSummary(pref.getSummary());
            hit.setOnPreferenceClickListener(preference -> {
                BaseFragment fragment = (BaseFragment) getParentFragmentManager().getFragmentFactory()
                        .instantiate(requireContext().getClassLoader(), owner.getName());
                SettingsActivity.navigateTo((SettingsActivity) requireActivity(), fragment);
                return true;
            });
            screen.addPreference(hit);
        }
    }
}
