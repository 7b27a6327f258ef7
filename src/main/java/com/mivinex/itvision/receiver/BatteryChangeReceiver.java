/*
 * Turns system power and battery broadcasts into short toasts. For battery-level changes it also
 * picks an icon index and a shared icon array. It then rebroadcasts the level on an app-specific
 * action.
 */
package com.mivinex.itvision.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.mivinex.itvision.data.config.WSConfig;
import com.mivinex.itvision.util.Utility;

public class BatteryChangeReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()))
        {
            Utility.showToastInfo(context, "已接通电源,正在充电!");
        }
        else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction()))
        {
            Utility.showToastInfo(context, "已断开电源,失去充电!");
        }
        else if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction()))
        {
            Utility.showToastInfo(context, "电池电量过低,请接通电源!");
        }
        else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
        {
            // A missing level extra reads as 0, which yields icon index 0 in either branch.
            int value = intent.getIntExtra("level", 0);

            int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING);

            int whatIcon;
            // Charging uses coarser steps than discharging, and the index sent as batteryInterval
            // pairs with the array stored in WSConfig here. For a level of 60, charging gives 60 /
            // 25 = 2 and discharging gives 60 / 10 = 6.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING)
            {
                whatIcon = value / 25;
                WSConfig.currentBatteryImgArr = WSConfig.batteryImageChargingyes;
            }
            else
            {
                whatIcon = value / 10;
                WSConfig.currentBatteryImgArr = WSConfig.batteryImageChargingnot;
            }

            // 更新电池电量
            Intent batteryIntent = new Intent("com.mivinex.itvision.batterychange.broadcast");
            batteryIntent.putExtra("batteryInterval", whatIcon);
            // The percent is sent as ready-made text, for example "60%".
            batteryIntent.putExtra("batteryPercent", value + "%");
            context.sendBroadcast(batteryIntent);
        }
    }

}
