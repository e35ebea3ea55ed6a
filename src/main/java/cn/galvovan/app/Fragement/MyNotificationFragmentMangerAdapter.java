/*
 * Supplies one MyNotificationFragement per entry of title, with page count and tab titles taken
 * from that array.
 */
package cn.galvovan.app.Fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyNotificationFragmentMangerAdapter extends FragmentPagerAdapter {
    private String[] title;

    public MyNotificationFragmentMangerAdapter(FragmentManager fm, String[] title) {
        super(fm);
        this.title=title;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for that position, so
        // each tab's fragment is built once per manager.
        Fragment fragment=new MyNotificationFragement();
        Bundle bundle=new Bundle();
        // The position becomes a 1-based category, so position 0 sends cateID "1".
        bundle.putString("tags",""+(position+1));
        bundle.putString("args", title[position]+"hjahahaha");
        fragment.setArguments(bundle);
        return fragment;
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
