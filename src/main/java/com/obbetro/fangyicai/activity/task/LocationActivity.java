/*
 * Takes one high-accuracy location fix with an address through the AMap client started in
 * initView. It shows the coordinates and the address, or the error text. On confirm it hands
 * latitude and longitude back to the caller as strings. Both fields are set only when a fix
 * succeeds, so confirm shows a toast until then. The client is stopped and released in onDestroy.
 */
package com.obbetro.fangyicai.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obbetro.fangyicai.R;
import com.obbetro.fangyicai.activity.BaseActivity;
import com.obbetro.fangyicai.utils.ToastUtils;

/**
 * @detaile 定位：定位一次，确定后以结果码 4 返回 latitude、longitude
 */
public class LocationActivity extends BaseActivity implements AMapLocationListener {

    private TextView tv_location_info;
    private Button bt_location_confirm;
    private AMapLocationClient mLocationClient;
    private String latitude, longitude;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_location);
        tv_location_info = (TextView) findViewById(R.id.tv_location_info);
        bt_location_confirm = (Button) findViewById(R.id.bt_location_confirm);

        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once mode: the client delivers a single result, and startLocation is called only here,
        // so a failed fix is not repeated while this screen stays open.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    @Override
    protected void setListener() {
        bt_location_confirm.setOnClickListener(this);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result leaves the text as it was.
        if (aMapLocation == null) {
            return;
        }
        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            latitude = String.valueOf(aMapLocation.getLatitude());
            longitude = String.valueOf(aMapLocation.getLongitude());
            tv_location_info.setText("纬度：" + latitude + "\n经度：" + longitude + "\n" + aMapLocation.getAddress());
        } else {
            tv_location_info.setText("定位失败：" + aMapLocation.getErrorInfo());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_location_confirm:
                // latitude and longitude are always set together, so checking one covers both.
                if (latitude == null) {
                    ToastUtils.showToast(context, "未获取到位置");
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                // 4 is a custom result code; the caller has to test for 4, not RESULT_OK.
                setResult(4, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop before onDestroy releases the client; both calls run even when no fix ever arrived.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }
}
