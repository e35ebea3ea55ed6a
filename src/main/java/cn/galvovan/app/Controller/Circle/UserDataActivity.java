/*
 * Shows one circle member in two swipeable tabs, with the member's name as the title. The member
 * is read from the intent in initData and shared with both pages by putting the same object into
 * each fragment's arguments. The tab strip takes its labels from the adapter's page titles.
 */
package cn.galvovan.app.Controller.Circle;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.CircleMembers;
import cn.galvovan.app.Controller.Circle.fragment.DataFragment;
import cn.galvovan.app.Controller.Circle.fragment.DynamicFragment;
import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.NavView;

/**
 * 圈子成员资料
 * Opened from CircleMemberActivbity with the extra "mData" (CircleMembers, its groupID set to the
 * circle). Two tabs: 资料 (DataFragment) and 动态 (DynamicFragment), both given the member as the
 * argument "circleMembers".
 */
public class UserDataActivity extends BaseActivity {

    private NavView navView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CircleMembers mData;
    /**
     * Its length sets the number of pages. Its order matches getItem: index 0 is the data page,
     * and every other index is the posts page.
     */
    private String[] titles = {"资料", "动态"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data);
        init();
    }

    @Override
    protected void initView() {
        navView = (NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType btnType) {
                if (btnType == NavView.NavBtnType.LeftBtnIcon) {
                    finish();
                }
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initData() {
        mData = (CircleMembers) getIntent().getSerializableExtra("mData");
        navView.setNavTitle(mData.getUserName());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it has no fragment for that
                // position yet, so the arguments always go on a fresh fragment.
                Fragment fragment = position == 0 ? new DataFragment() : new DynamicFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("circleMembers", mData);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Comes after setAdapter so the tabs are built from getCount and getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }
}
