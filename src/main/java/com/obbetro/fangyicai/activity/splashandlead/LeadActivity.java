/*
 * Shows a three-page guide as three fragments in a ViewPager, with three image buttons acting as
 * page indicator dots. onCreate finds the views and then calls initFragment before configViews,
 * because the pager adapter is built from the fragment list that initFragment creates. A
 * page-change listener keeps exactly one dot selected, matching the current page.
 */
package com.obbetro.fangyicai.activity.splashandlead;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageButton;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.fragment.leadfragment.LeadFirstFragment;
import com.obbetro.fangyicai.fragment.leadfragment.LeadSecondFragment;
import com.obbetro.fangyicai.fragment.leadfragment.LeadThirdFragment;

import java.util.ArrayList;
import java.util.List;

public class LeadActivity extends AppCompatActivity {
    private ViewPager leadViewPager;
    private SimpleFragmentPagerAdapter pagerAdapter;
    private List<Fragment> mFragments;
    private ImageButton lead_dot1;
    private ImageButton lead_dot2;
    private ImageButton lead_dot3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使用该Activity的layout布局文件
        setContentView(R.layout.activity_lead);

        leadViewPager = (ViewPager) findViewById(R.id.lead_view_pager);
        lead_dot1 = (ImageButton) findViewById(R.id.lead_dot1);
        lead_dot2 = (ImageButton) findViewById(R.id.lead_dot2);
        lead_dot3 = (ImageButton) findViewById(R.id.lead_dot3);

        // This call must come before configViews, or the adapter would be built with a null list.
        initFragment();
        configViews();
    }


    /**
     * 创建需要在ViewPager中加载的Fragment的List
     */
    private void initFragment() {
        mFragments = new ArrayList<>();
        mFragments.add(new LeadFirstFragment());
        mFragments.add(new LeadSecondFragment());
        mFragments.add(new LeadThirdFragment());
    }

    /**
     * 配置控件
     */
    private void configViews() {
        pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(), mFragments);

        //设置Adapter
        leadViewPager.setAdapter(pagerAdapter);
        // The first dot starts selected to match page 0, the page shown when the adapter is set.
        lead_dot1.setSelected(true);
        lead_dot2.setSelected(false);
        lead_dot3.setSelected(false);

        leadViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //更新指示点状态
                if (position == 0) {
                    lead_dot1.setSelected(true);
                    lead_dot2.setSelected(false);
                    lead_dot3.setSelected(false);
                } else if (position == 1) {
                    lead_dot1.setSelected(false);
                    lead_dot2.setSelected(true);
                    lead_dot3.setSelected(false);
                } else if (position == 2) {
                    lead_dot1.setSelected(false);
                    lead_dot2.setSelected(false);
                    lead_dot3.setSelected(true);
                }
            }
        });
    }

    /**
     * Serves the fragments created in initFragment by index; its count is the size of that list,
     * which is 3.
     */
    class SimpleFragmentPagerAdapter extends FragmentPagerAdapter{
        private List<Fragment> mFragments;

        public SimpleFragmentPagerAdapter(FragmentManager fm,List<Fragment> mFragments) {
            super(fm);
            this.mFragments = mFragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment instance that was created up front instead of building a new
            // one for each call.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
