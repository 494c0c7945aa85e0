/*
 * Bridges a Unity game to Android through static methods that use UnityPlayer.currentActivity.
 * They schedule one local notification with AlarmManager, cancel it, show a two-button dialog that
 * reports the choice back to a Unity object, and report whether device music is playing. The alarm
 * broadcasts back to this same class, whose onReceive builds and posts the notification, first
 * creating the notification channel on API 26 and above. Scheduling and cancelling share request
 * code 1 and the channel id, so they act on one pending alarm and one channel.
 */
package com.BelvoNix.RolyPolyMonsters.gp.jkextension;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

/**
 * Registered as the target of the alarm broadcast; each delivery arrives in onReceive with the
 * title and message put in by SetNotification.
 */
public class RPMExtension extends BroadcastReceiver
{

    /**
     * The delay is counted in seconds from now on the wall clock: seconds 30 sets the trigger at
     * currentTimeMillis() + 30000. AlarmManager.RTC does not wake a sleeping device, so delivery
     * can wait until the device wakes.
     */
    public static void SetNotification(String title, String message, long seconds) {
        Log.d("get data notyfi",message);

        final Activity activity = UnityPlayer.currentActivity;
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        Intent notificationIntent = new Intent(activity,  RPMExtension.class);
        // These extras travel with the alarm into onReceive, which reads only title and message.
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("message", message);
        notificationIntent.putExtra("id", "1");
        notificationIntent.putExtra("activity", "com.unity3d.player.UnityPlayerNativeActivity");

        // Request code 1 with FLAG_UPDATE_CURRENT reuses the same PendingIntent and replaces its
        // extras. Setting an alarm with an equal PendingIntent replaces the earlier alarm, so only
        // the latest call stays scheduled.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + seconds * 1000, PendingIntent.getBroadcast(activity, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        Log.d("rpm", "test putting notifycation  message:" + notificationIntent.getExtras().toString());
    }

    /**
     * Cancels the scheduled alarm and, on API 23 and above, the notifications already shown. On
     * API 26 and above, this also removes the channel, which is created again on the next delivery.
     */
    public static void ClearNotifys() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager mNotificationManager = UnityPlayer.currentActivity.getSystemService(NotificationManager.class);
            String channelId = "RPMChannel";
            mNotificationManager.deleteNotificationChannel(channelId);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Same component and request code 1 as SetNotification. PendingIntent matching ignores
            // extras, so this matches the scheduled alarm without repeating them.
            Intent notificationIntent = new Intent(UnityPlayer.currentActivity, RPMExtension.class);
            PendingIntent broadcast = PendingIntent.getBroadcast(UnityPlayer.currentActivity, 1, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(broadcast);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager mNotificationManager = UnityPlayer.currentActivity.getSystemService(NotificationManager.class);
            mNotificationManager.cancelAll();
        }
    }

    /**
     * The method names of the dialog shown last. Each dialog's buttons send the names that it was
     * shown with.
     */
    static String methodOkstatic = "";
    static String methodNostatic = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("rpm", "got test notifycation  "+intent.getExtras().toString());

        Log.d("rpm", "show notifycation  1");
        String title = intent.getStringExtra("title");
        Log.d("rpm", "show notifycation  title:" + title);
        String message = intent.getStringExtra("message");
        Log.d("rpm", "show notifycation  message:" + message);
        // A missing or empty title or message ends the delivery without showing anything.
        if (title != null) {
            if(title.length() != 0) {
                if (message != null) {
                    if(message.length() != 0) {

                        PackageManager pm = context.getPackageManager();
                        // Tapping the notification opens the app's launcher activity; request code
                        // 1 with FLAG_UPDATE_CURRENT keeps a single content PendingIntent.
                        Intent notificationIntent = pm.getLaunchIntentForPackage(context.getPackageName());
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            NotificationManager mNotificationManager = context.getSystemService(NotificationManager.class);
                            // Falls back to the string-keyed service lookup; if both lookups give
                            // null, nothing is shown.
                            if (mNotificationManager == null) {
                                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            }
                            if (mNotificationManager == null) {
                                return;
                            }

                            String channelId = "RPMChannel";
                            String channelName = "Roly Poly Monsters";
                            int importance = NotificationManager.IMPORTANCE_DEFAULT; //Set the importance level

                            // Creating a channel whose id already exists does not reset its
                            // importance, so running this on every delivery is harmless.
                            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);

                            try {
                                mNotificationManager.createNotificationChannel(mChannel);

                                // Notification id 1 replaces any earlier one. DEFAULT_ALL asks for
                                // the default sound, vibration and lights.
                                mNotificationManager.notify(1, new NotificationCompat.Builder(context, mChannel.getId()).setSmallIcon(R.drawable.ic_stat_name).setContentTitle(title).setContentIntent(contentIntent).setContentText(message).setDefaults(NotificationCompat.DEFAULT_ALL).setAutoCancel(true).build());
                            } catch (NullPointerException e1) {
                                Log.d("rpm","nullexception in onreceive notify");
                            }

                            // Returning here means the branch below runs only below API 26.
                            return;
                        }

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            Log.d("rpm", " os < O");
                            try {
                                Log.d("rpm", " os > O 1");
                                // Below API 26 there are no channels, so the builder takes no
                                // channel id.
                                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                                if (mNotificationManager == null) {
                                    return;
                                }
                                Log.d("rpm", " os > O 2");

                                mNotificationManager.notify(1, mBuilder.setSmallIcon(R.drawable.ic_stat_name).setContentTitle(title).setContentIntent(contentIntent).setContentText(message).setDefaults(NotificationCompat.DEFAULT_ALL).setAutoCancel(true).build());
                            } catch (SecurityException e) {
                                Log.d("rpm", " SecurityException");
                                e.printStackTrace();
                            } catch (Exception other) {
                                Log.d("rpm", " Exception");
                                other.printStackTrace();
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a modal dialog whose buttons call the Unity game object InitGame with the method name
     * given for that button and an empty message. setCancelable(false) keeps back presses and
     * outside touches from dismissing it, so the game hears back only through a button.
     */
    public static void ShowNotifyAboutCloud(String title, String message, String okText, String noText, String methodOk, String methodNo) {

        // The listeners below capture the parameters themselves; these static copies only record
        // the latest call.
        methodOkstatic = methodOk;
        methodNostatic = methodNo;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UnityPlayer.currentActivity);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        UnityPlayer.UnitySendMessage("InitGame", methodOk, "");
                    }
                })
                .setNegativeButton(noText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        UnityPlayer.UnitySendMessage("InitGame", methodNo, "");
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Returns a fresh Object when the audio manager reports music as active and null otherwise, so
     * callers test the result against null as a yes or no answer. A missing audio service counts
     * as not playing.
     */
    public static Object IsIpodMusicPlaying() {

        AudioManager audioManager = (AudioManager) UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);

        if(audioManager != null && audioManager.isMusicActive()) {
            Object isPlaying = new Object();
            Log.d("rpm","device music is playing");
            return isPlaying;
        } else {
            Log.d("rpm","device music is NOT playing");
            return null;
        }
    }

}
