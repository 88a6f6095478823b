/*
 * Starts FindUpdateService for every broadcast it receives, whatever the action; each start runs
 * one update check that ends by stopping the service for that start.
 */
package com.apps.whatsupp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.apps.whatsupp.services.FindUpdateService;

public class MyStartServiceReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.d("MyStartServiceReceiver", "onReceive");
        Intent service = new Intent(context, FindUpdateService.class);
        context.startService(service);
    }
    
    

}
