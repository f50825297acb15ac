/*
 * Shows the last guide page. Its button stores is_first as false through SpUtils, then opens
 * LoginActivity and finishes the host activity; the other BaseFragment hooks stay empty.
 */
package com.obbetro.fangyicai.fragment.leadfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.LoginActivity;
import com.obbetro.fangyicai.fragment.BaseFragment;
import com.obbetro.fangyicai.utils.SpUtils;

public class LeadThirdFragment extends BaseFragment {
    private TextView at_once_experience;
    private SpUtils spUtils;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_lead_third);
        spUtils = new SpUtils(getContext());
        at_once_experience= (TextView) getmContentView(R.layout.fragment_lead_third).findViewById(R.id.at_once_experience_tv);
        at_once_experience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the new screen starts, so it is already stored when
                // the guide closes.
                spUtils.addMess("is_first",false);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Finishing the host activity takes the guide off the back stack, so pressing Back
                // on the login screen does not return here.
                getActivity().finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onUserVisible() {

    }
}
