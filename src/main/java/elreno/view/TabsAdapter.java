package elreno.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a ViewPager under a PagerSlidingTabStrip: a fragment and a title each, added as
 * they become known.
 */
public class TabsAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mPages = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    /**
     * @param activity the screen holding the pager
     * @param tabStrip the strip that shows the titles, which follows the pager's adapter
     */
    public TabsAdapter(FragmentActivity activity, PagerSlidingTabStrip tabStrip) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * @param fragment the fragment holding the pager, whose child fragments the pages are
     * @param tabStrip the strip that shows the titles, which follows the pager's adapter
     */
    public TabsAdapter(Fragment fragment, PagerSlidingTabStrip tabStrip) {
        super(fragment.getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Adds a page at the end.
     */
    public void addPage(String title, Fragment page) {
        mTitles.add(title);
        mPages.add(page);
        notifyDataSetChanged();
    }

    /**
     * Adds pages at the end, each titled by its TabNameProvider name.
     */
    public void addPages(List<? extends Fragment> pages) {
        for (Fragment page : pages) {
            mTitles.add(page instanceof TabNameProvider ? ((TabNameProvider) page).getTabName() : null);
            mPages.add(page);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes every page.
     */
    public void clear() {
        mTitles.clear();
        mPages.clear();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mPages.get(position);
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    /**
     * Pages are looked up again after each change, so that removed ones go.
     */
    @Override
    public int getItemPosition(Object page) {
        int position = mPages.indexOf(page);
        return position < 0 ? POSITION_NONE : position;
    }
}
