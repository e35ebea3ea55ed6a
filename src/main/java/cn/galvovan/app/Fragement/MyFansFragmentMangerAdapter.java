/*
 * Supplies one MyFansFragement per title to a ViewPager, passing each its title and its zero-based
 * position as cateID. Page count and tab titles come from the same array.
 */
package cn.galvovan.app.Fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyFansFragmentMangerAdapter  extends FragmentPagerAdapter {
    private String [] title;
    public MyFansFragmentMangerAdapter(FragmentManager fm ,String[] titles) {
        super(fm);
        title = titles;

    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built here. FragmentPagerAdapter calls getItem only when the manager
        // has no fragment stored for that position.
        MyFansFragement myNotificationFragement = new MyFansFragement();
        Bundle bundle=new Bundle();
        bundle.putString("args",title[position]);
        bundle.putInt("cateID", position);
        myNotificationFragement.setArguments(bundle);

        return myNotificationFragement;
    }

    @Override
    public int getCount() {
        return title.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }
}
