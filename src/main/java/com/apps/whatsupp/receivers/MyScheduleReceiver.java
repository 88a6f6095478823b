/*
 * Passes each broadcast it receives on to Utils.startAlarm with the given context; the intent's
 * action and extras are never read.
 */
package com.apps.whatsupp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.apps.whatsupp.utils.Utils;

public class MyScheduleReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.d("MyScheduleReceiver", "onReceive");
    	
    	Utils.startAlarm(context);
    }
    
    
    
}
