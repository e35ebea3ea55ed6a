/*
 * Supplies one MyHistoryFragement per title, passing the position as the string "tags" and the
 * title as "args". MyHistoryFragement maps "0", "1" and everything else to different requests, so
 * the order of the titles decides which feed each tab shows.
 */
package cn.galvovan.app.Fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyHistoryFragmentMangerAdapter extends FragmentPagerAdapter {
    private String [] title;
    public MyHistoryFragmentMangerAdapter(FragmentManager fm ,String[] titles) {
        super(fm);
        title = titles;

    }

    @Override
    public Fragment getItem(int position) {
        MyHistoryFragement myHistoryFragement = new MyHistoryFragement();
        Bundle bundle=new Bundle();
        // Stored as a String because MyHistoryFragement casts get("tags") to String; an int would
        // fail that cast.
        bundle.putString("tags",position+"");
        bundle.putString("args",title[position]);
        myHistoryFragement.setArguments(bundle);

        return myHistoryFragement;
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
