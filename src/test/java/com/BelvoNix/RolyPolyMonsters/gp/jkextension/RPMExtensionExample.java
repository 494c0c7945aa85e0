/*
 * Drives the plug-in's static calls the way the game would, under Robolectric, and prints what
 * each one produced. It schedules a notification, fires its alarm and reads the posted
 * notification. It then answers the cloud dialog and reads the message the game got, checks the
 * music state and clears notifications. Every step needs the player activity from the first setup,
 * which makes itself UnityPlayer.currentActivity.
 */
package com.BelvoNix.RolyPolyMonsters.gp.jkextension;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays Unity's part against the plug-in under Robolectric and prints what came back.
 * Run it with: mvn -B test -Dtest=RPMExtensionExample
 */
@RunWith(RobolectricTestRunner.class)
public class RPMExtensionExample
{
    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to stdout, while ShadowLog also keeps it, so the line
        // UnitySendMessage logs can be read back below.
        ShadowLog.stream = System.out;
        // setup() runs onCreate, which sets UnityPlayer.currentActivity; without it the next line
        // reads null.
        Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        Context player = UnityPlayer.currentActivity;

        RPMExtension.SetNotification("Roly Poly Monsters", "Your monsters miss you!", 10);
        // Robolectric never fires alarms by itself, so sending the stored PendingIntent delivers
        // the broadcast the alarm carries.
        shadowOf((AlarmManager) player.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        // Runs the queued main-thread work so the notification is posted before it is read.
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null if nothing was posted under id 1, and the print below would then throw.
        Notification posted = shadowOf(notifications).getNotification(1);
        System.out.println("posted: title=" + posted.extras.getString(Notification.EXTRA_TITLE)
                + " text=" + posted.extras.getString(Notification.EXTRA_TEXT) + " channel=" + posted.getChannelId());

        RPMExtension.ShowNotifyAboutCloud("Cloud save", "Load your cloud save?", "Load", "Keep", "OnCloudOk", "OnCloudNo");
        // The positive button should send the fifth argument, OnCloudOk, to the game.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // get(0) is the first message logged under tag Unity and throws if the click sent nothing.
        System.out.println("Unity got: " + ShadowLog.getLogsForTag("Unity").get(0).msg);

        System.out.println("IsIpodMusicPlaying: " + RPMExtension.IsIpodMusicPlaying());
        RPMExtension.ClearNotifys();
        // size() counts the notifications still posted.
        System.out.println("notifications left after ClearNotifys: " + shadowOf(notifications).size());
    }
}
