package app.billing;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the tag editor: one fragment and one title per tab, added in the same order.
 */
public class TabPagerAdapter extends PagerAdapter {
    public final List<Fragment> mPageFragment = new ArrayList<>();
    public final List<String> mPageTitles = new ArrayList<>();
    public final FragmentManager mFragmentManager;
    public final Context mContext;
    public Fragment mCurrentPrimaryItem;

    public TabPagerAdapter(FragmentManager fragmentManager, Context context) {
        this.mFragmentManager = fragmentManager;
        this.mContext = context;
    }

    public Fragment getItem(int position) {
        return mPageFragment.get(position);
    }

    @Override
    public int getCount() {
        return mPageFragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPageTitles.get(position);
    }

    /**
     * Pages other than the primary one start with their menu hidden, before they have a view.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
        }
        mFragmentManager.beginTransaction().add(container.getId(), fragment).commit();
        return fragment;
    }

    /**
     * A page beyond the pager's reach is removed, as the library's adapter detaches it (a resumed
     * page saves its fields on the way); instantiateItem adds it again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragmentManager.beginTransaction().remove((Fragment) object).commit();
    }

    /**
     * The page leaving the screen is told it is hidden, the new one that it is visible.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
            }
            fragment.setMenuVisibility(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
