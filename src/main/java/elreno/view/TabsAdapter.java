package elreno.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a ViewPager under a PagerSlidingTabStrip: a fragment and a title each, added as they
 * become known; the strip shows a tab per page.
 */
public class TabsAdapter extends FragmentStatePagerAdapter {

    private final PagerSlidingTabStrip mTabStrip;
    private final List<Fragment> mPages = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    /**
     * @param activity the screen that holds the pager
     * @param tabStrip the strip of the pager's tabs, or null
     */
    public TabsAdapter(FragmentActivity activity, PagerSlidingTabStrip tabStrip) {
        this(activity.getSupportFragmentManager(), tabStrip);
    }

    /**
     * @param fragment the fragment that holds the pager
     * @param tabStrip the strip of the pager's tabs, or null
     */
    public TabsAdapter(Fragment fragment, PagerSlidingTabStrip tabStrip) {
        this(fragment.getChildFragmentManager(), tabStrip);
    }

    private TabsAdapter(FragmentManager manager, PagerSlidingTabStrip tabStrip) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mTabStrip = tabStrip;
    }

    /**
     * Adds a page at the end.
     */
    public void addPage(String title, Fragment fragment) {
        mTitles.add(title);
        mPages.add(fragment);
        changed();
    }

    /**
     * Adds pages at the end, each titled by its own name (TabNameProvider).
     */
    public void addPages(List<? extends Fragment> fragments) {
        for (Fragment fragment : fragments) {
            mTitles.add(fragment instanceof TabNameProvider ? ((TabNameProvider) fragment).getTabName() : null);
            mPages.add(fragment);
        }
        changed();
    }

    /**
     * Removes every page.
     */
    public void clear() {
        mTitles.clear();
        mPages.clear();
        changed();
    }

    private void changed() {
        notifyDataSetChanged();
        if (mTabStrip != null) {
            mTabStrip.notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mPages.get(position);
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    /**
     * Pages that were removed are dropped by the pager.
     */
    @Override
    public int getItemPosition(Object page) {
        int position = mPages.indexOf(page);
        return position < 0 ? POSITION_NONE : position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
