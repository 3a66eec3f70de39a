/*
 * Base activity that registers a connectivity broadcast receiver in onCreate and unregisters it in
 * onDestroy, showing a toast whenever a change leaves the device without a network. It also offers
 * subclasses a GPS-provider check, a dialog that sends the user to the system location settings,
 * and a status bar height lookup. Subclasses must call super.onCreate so the receiver exists
 * before onDestroy unregisters it.
 */
package com.dranevo.taxi.official.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.dranevo.taxi.official.util.MyAlertDailog;
import com.dranevo.taxi.official.util.SystemUtil;
import com.dranevo.taxi.official.util.ToastUtil;

public class BaseActivity extends AppCompatActivity {

    /**
     * Created and registered by initNetworkIntent during onCreate; onDestroy unregisters this same
     * instance, so it must not be replaced or cleared while the activity lives.
     */
    public NetworkChangeReceiver networkChangeReceiver;
    public static String ACTION_NET = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initNetworkIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate; skipping either side would leave the
        // receiver bound to a destroyed activity.
        unregisterReceiver(networkChangeReceiver);
    }

    public boolean isOpenGPS() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // Checks only the GPS provider, so network-based location being on still counts as off
        // here.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void initNetworkIntent() {
        //监听网络连接变化
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NET);
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BaseActivity.ACTION_NET.equals(action)) {
                // Every connectivity change reaches this point, but only a change to "no network"
                // shows a toast; reconnecting is silent.
                if (!SystemUtil.getNetworkStatus(context)) {
                    ToastUtil.showToast(context, "网络已断开");
                }
            }
        }

    }

    public void setGPSDialog() {
        final MyAlertDailog dialog = new MyAlertDailog(this);
        dialog.setTitle("温馨提醒");
        dialog.setContent1("您的手机GPS未打开，将影响你的使用，请打开您的GPS！");
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("设置");
        dialog.setOnClickLeftListener(new MyAlertDailog.onClickLeftListener() {
            @Override
            public void onClickLeft() {
                dialog.dismiss();
            }
        });
        dialog.setOnClickRightListener(new MyAlertDailog.onClickRightListener() {
            @Override
            public void onClickRight() {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Request code 0 is not one that WelcomeActivity.onActivityResult handles, so
                // coming back from settings triggers nothing there.
                startActivityForResult(intent, 0); //此为设置完成后返回到获取界面
            }
        });
        dialog.show();
    }

    /**
     * 获取状态栏高度
     * @return 状态栏高度
     */
    public int getStatusBarHeight(){
        int result = 0;
        // The platform dimension is looked up by name at runtime; if it is not found the id is 0
        // and the method returns 0 pixels.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
