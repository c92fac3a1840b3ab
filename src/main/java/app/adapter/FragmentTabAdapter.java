package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import ui.PagerHost;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentStateAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    public final ArrayList<String> titles = new ArrayList<>();

    public FragmentTabAdapter(PagerHost host) {
        super(host);
    }

    /**
     * Fragments and titles are appended together, so index i in both lists is the same tab.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * Returns a new instance of the stored fragment's class with its arguments, since the pager
     * makes a page again after removing it. Position must be below getItemCount.
     */
    @Override
    public Fragment createFragment(int position) {
        Fragment stored = fragments.get(position);
        Fragment fragment = new FragmentFactory().instantiate(stored.getClass().getClassLoader(), stored.getClass().getName());
        fragment.setArguments(stored.getArguments());
        return fragment;
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    public String getTitle(int position) {
        return titles.get(position);
    }
}
