/*
 * Hosts a ViewPager2, built in code, inside a fragment. The adapter is kept in a field so it can
 * be set either before or after the view exists.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

/**
 * A fragment whose view is a ViewPager2. Its pages come from the adapter handed to setAdapter; a
 * FragmentTabAdapter made for this host can only be made once the host is added (it takes the
 * host's child fragment manager).
 */
public class PagerHost extends Fragment {
    private FragmentStateAdapter adapter;
    private ViewPager2 pager;

    /**
     * Shows the adapter's pages; before the view exists they are shown when it is made.
     */
    public void setAdapter(FragmentStateAdapter adapter) {
        this.adapter = adapter;
        if (pager != null) {
            pager.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pager is built from the inflater's context, so no layout resource is involved.
        pager = new ViewPager2(inflater.getContext());
        // Every new pager gets the stored adapter, possibly null, so a recreated view shows the
        // same pages again.
        pager.setAdapter(adapter);
        return pager;
    }
}
