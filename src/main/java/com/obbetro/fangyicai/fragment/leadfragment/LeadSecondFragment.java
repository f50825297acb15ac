/*
 * Shows the second guide page; it only inflates its layout in initView and leaves the processLogic
 * and onUserVisible hooks of BaseFragment empty.
 */
package com.obbetro.fangyicai.fragment.leadfragment;

import android.os.Bundle;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.fragment.BaseFragment;

public class LeadSecondFragment extends BaseFragment{
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_lead_second);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onUserVisible() {

    }
}
