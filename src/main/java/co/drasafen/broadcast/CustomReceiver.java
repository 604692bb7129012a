/*
 * Handles broadcasts whose action is co.drasafen.newMessage and which carry a push payload. It
 * forwards the raw payload inside the app, logs every key, then posts a notification whose text is
 * the payload's alert field and whose tap opens MainActivity. Any other action is ignored. A
 * JSONException, from parsing or from a missing alert, ends the handling; if the payload parsed,
 * the forward has already gone out.
 */
package co.drasafen.broadcast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import co.drasafen.R;
import co.drasafen.activity.MainActivity;

import com.android.wave.annotation.utils.DLog;
import com.avos.avoscloud.AVOSCloud;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        Log.e("Receive", "Get Broadcat");

        try {
            if (intent.getAction().equals("co.drasafen.newMessage")) {

                String action = intent.getAction();
                String channel = intent.getExtras().getString(
                        "com.avos.avoscloud.Channel");
                // The Data extra is parsed before the forward, so a payload that is not valid JSON
                // is never forwarded.
                JSONObject json = new JSONObject(intent.getExtras()
                        .getString("com.avos.avoscloud.Data"));
                String data = intent.getExtras().getString("com.avos.avoscloud.Data");
                // forward the push payload to in-app listeners
                context.sendBroadcast(new Intent().setAction("newMessage")
                        .setPackage(context.getPackageName()).putExtra("newMsg", data));
                DLog.e("Receive", "Receive got action " + action + " on channel "
                        + channel + " with:   msg:" + data);
                Iterator itr = json.keys();
                String alert = json.getString("alert");
                while (itr.hasNext()) {
                    String key = (String) itr.next();
                    DLog.e("Receive",
                            "Receive:" + key + " => " + json.getString(key));
                }

                Intent i = new Intent(AVOSCloud.applicationContext, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 0 and flags 0 make repeated calls return the same PendingIntent,
                // and SINGLE_TOP reuses MainActivity when it is already on top.
                PendingIntent contentIntent = PendingIntent.getActivity(AVOSCloud.applicationContext,
                        0, i, 0);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(
                        AVOSCloud.applicationContext)
                        .setSmallIcon(R.mipmap.akka)
                        .setContentTitle(AVOSCloud.applicationContext.getResources().getString(R.string.app_name))
                        .setContentText(alert)
                        .setTicker(alert);
                builder.setContentIntent(contentIntent);
                // Auto-cancel removes the notification once the user taps it.
                builder.setAutoCancel(true);
                NotificationManager manager = (NotificationManager) AVOSCloud.applicationContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 10086 makes each new message replace the previous notification
                // rather than add another.
                manager.notify(10086, builder.build());
            }
        } catch (JSONException e) {
            Log.e("", "JSONException: " + e.getMessage());
        }
    }

}
