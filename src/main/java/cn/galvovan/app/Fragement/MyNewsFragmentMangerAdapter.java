/*
 * Pager adapter over a fixed list of fragments built elsewhere, with titles from a parallel list;
 * each page object is the fragment's root view. instantiateItem adds the fragment to the manager
 * if needed and runs the transaction at once so its view exists. It then places that view in the
 * pager. destroyItem only removes the view, so the fragment stays added and is reused when the
 * page returns.
 */
package cn.galvovan.app.Fragement;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

 public class MyNewsFragmentMangerAdapter extends PagerAdapter {
    private Context context;
    private FragmentManager fragmentManager;
    private List<String> strings;//Tab
    private List<Fragment> fragments;


    public MyNewsFragmentMangerAdapter(List<Fragment> fragmentList, List<String> tabList,
                                       FragmentManager fragmentManager, Context context) {
        this.strings = tabList;
        this.context = context;
        this.fragments = fragmentList;
        this.fragmentManager = fragmentManager;

    }

    @Override
    public int getCount() {
        // The count comes from the titles, so the fragments list must be at least as long.
        return strings.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Holds because instantiateItem returns the fragment's view itself as the page object.
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return strings.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            //添加碎片
            transaction.add(fragment, fragment.getClass().getSimpleName());
            transaction.commitAllowingStateLoss();
            // Runs the add now, so onCreateView has run and getView below is not null.
            fragmentManager.executePendingTransactions();

        }
        // Skips a view that is already attached; adding a view that has a parent would throw.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }

        return fragment.getView();
    }
    //销毁
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the fragment stays added, so the next instantiateItem skips
        // the transaction.
        container.removeView(fragments.get(position).getView());
    }
}
