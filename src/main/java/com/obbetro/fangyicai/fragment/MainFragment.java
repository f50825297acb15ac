/*
 * Builds the home screen: a title bar with search and add icons, a TabLayout of three custom tab
 * labels, and a ViewPager whose three child fragments follow the same order as the tabs. initView
 * finds the views. processLogic then fills the fragment list, sets the adapter and adds the tabs,
 * in that order. Two listeners keep tab and page in step in both directions. changeconfig lets
 * outside code jump to the second page and refresh its fragment through the shared
 * inSurveyFragment field.
 */
package com.obbetro.fangyicai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.task.AddHousesActivity;
import com.obbetro.fangyicai.activity.task.SearchActivity;
import com.obbetro.fangyicai.fragment.mainfragment.HaveSurveyFragment;
import com.obbetro.fangyicai.fragment.mainfragment.InSurveyFragment;
import com.obbetro.fangyicai.fragment.mainfragment.ToSurveyFragment;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    private ImageView img_main_search, img_main_add;
    private TextView tv_main_title;
    public TabLayout homeTablayout;
    private ViewPager homeViewpager;
    private InSurveyFragment inSurveyFragment;
    private List<String> mTitleList;    //页卡标题集合
    private List<Fragment> mFragments;
    private SimpleFragmentPagerAdapter pagerAdapter;

    private TextView tab_textview1, tab_textview2, tab_textview3;
    private Intent intent;
    private static final String TAG = "MainFragment";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_main);
        img_main_search = (ImageView) mContentView.findViewById(R.id.img_main_search);
        tv_main_title = (TextView) mContentView.findViewById(R.id.tv_main_title);
        img_main_add = (ImageView) mContentView.findViewById(R.id.img_main_add);
        homeTablayout = (TabLayout) mContentView.findViewById(R.id.home_tablayout);
        homeViewpager = (ViewPager) mContentView.findViewById(R.id.home_viewpager);
        // Created once and kept in a field, so changeconfig refreshes the same instance that
        // initFragment places at page 1.
        inSurveyFragment = new InSurveyFragment();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        img_main_search.setVisibility(View.VISIBLE);
        tv_main_title.setText(getResources().getString(R.string.title_home));
        img_main_add.setVisibility(View.VISIBLE);
        img_main_search.setOnClickListener(this);
        img_main_add.setOnClickListener(this);

        // Order matters: configViews builds the adapter from mFragments, so initFragment must run
        // first, and initTabLayout adds the tabs that the page listener later looks up by index.
        initFragment();
        configViews();
        initTabLayout();

    }


    /**
     * Switches to page 1 and refreshes inSurveyFragment; moving inSurveyFragment to another index
     * in initFragment would break this pairing.
     */
    public void changeconfig() {
        Log.d(TAG, "changeconfig: 你为什么不跳转");
        // Changing the page fires onPageSelected, which selects tab 1 and so restyles the labels
        // through the tab listener.
        homeViewpager.setCurrentItem(1);
        inSurveyFragment.autoRefresh();
    }


    private void initTabLayout() {

        //标签1
        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_title1, null);
        tab_textview1 = (TextView) view1.findViewById(R.id.tab_textview1);
        tab_textview1.setText(getResources().getString(R.string.toSurveyFragment));
        // The first tab starts highlighted (white, size 18) by hand: the first addTab on an empty
        // TabLayout selects it before the listener below is attached, so no callback styles it.
        tab_textview1.setTextColor(0xffffffff);
        tab_textview1.setTextSize(18);
        homeTablayout.addTab(homeTablayout.newTab().setCustomView(view1));

        //标签2
        View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_title2, null);
        tab_textview2 = (TextView) view2.findViewById(R.id.tab_textview2);
        tab_textview2.setText(getResources().getString(R.string.inSurveyFragment));
        // The 0xAA alpha dims unselected labels; size 16 versus 18 also marks the selection.
        tab_textview2.setTextColor(0xAAffffff);
        tab_textview2.setTextSize(16);
        homeTablayout.addTab(homeTablayout.newTab().setCustomView(view2));

        //标签3
        View view3 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_title3, null);
        tab_textview3 = (TextView) view3.findViewById(R.id.tab_textview3);
        tab_textview3.setText(getResources().getString(R.string.haveSurveyFragment));
        tab_textview3.setTextColor(0xAAffffff);

        tab_textview3.setTextSize(16);
        homeTablayout.addTab(homeTablayout.newTab().setCustomView(view3));


        // Tab to page: selecting a tab moves the pager, and the page listener's select() on the
        // already chosen tab only reaches the empty onTabReselected, so the two listeners do not
        // loop.
        homeTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                homeViewpager.setCurrentItem(tab.getPosition());

                // Only the chosen label is brightened here; dimming the others is left to
                // onTabUnselected, which TabLayout reports for the old tab before it reports the
                // new one.
                switch (tab.getPosition()) {
                    case 0:
                        tab_textview1.setTextSize(18);
                        tab_textview1.setTextColor(0xffffffff);

                        break;

                    case 1:
                        Log.e(TAG, "onTabSelected: 选中我了");
                        tab_textview2.setTextSize(18);
                        tab_textview2.setTextColor(0xffffffff);

                        break;

                    case 2:
                        tab_textview3.setTextSize(18);
                        tab_textview3.setTextColor(0xffffffff);
                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Resets all three labels rather than just the given tab, so the result does not
                // depend on which tab was left.
                tab_textview1.setTextColor(0xAAffffff);
                tab_textview1.setTextSize(16);
                tab_textview2.setTextColor(0xAAffffff);
                tab_textview2.setTextSize(16);
                tab_textview3.setTextColor(0xAAffffff);
                tab_textview3.setTextSize(16);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }


    private void initFragment() {

        mFragments = new ArrayList<>();

        //初始化标题
        mTitleList = new ArrayList<>();
        mTitleList.add(getResources().getString(R.string.toSurveyFragment));
        mTitleList.add(getResources().getString(R.string.inSurveyFragment));
        mTitleList.add(getResources().getString(R.string.haveSurveyFragment));


        mFragments.add(new ToSurveyFragment());
        mFragments.add(inSurveyFragment);
        mFragments.add(new HaveSurveyFragment());


    }

    public void configViews() {

        // Uses the child fragment manager because the pages live inside this fragment; the adapter
        // keeps the same list objects, not copies.
        pagerAdapter = new SimpleFragmentPagerAdapter(getChildFragmentManager(), mFragments, mTitleList);

        homeViewpager.setAdapter(pagerAdapter);


        homeViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page to tab: swiping selects the matching tab; getTabAt would return null if
                // there were fewer tabs than pages, so both counts must stay at three.
                homeTablayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {


        private List<Fragment> mFragments;
        private List<String> mTitleList;

        public SimpleFragmentPagerAdapter(FragmentManager fm, List<Fragment> mFragments, List<String> mTitleList) {
            super(fm);
            this.mFragments = mFragments;
            this.mTitleList = mTitleList;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance at the index; FragmentPagerAdapter asks for it only
            // when that page's fragment is not already attached.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        /**
         * 控制标题的输出
         *
         * @param position
         * @return
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Wraps the title at the same index, so mTitleList must be at least as long as
            // mFragments.
            return new StringBuffer(mTitleList.get(position));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onUserVisible() {


    }


    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each icon opens its own activity; the intent field is overwritten on every click.
        switch (v.getId()) {
            case R.id.img_main_search:
                intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;

            case R.id.img_main_add:
                intent = new Intent(getActivity(), AddHousesActivity.class);
                startActivity(intent);
                break;
        }
    }
}
