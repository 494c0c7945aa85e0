/*
 * Checks the plug-in's static calls through Robolectric's shadow services: alarm scheduling and
 * replacement, the notification the alarm's broadcast posts, skipping empty text, clearing, the
 * cloud dialog's callbacks and the music check. Each test starts from a freshly set-up player
 * activity and reads results through shadows of that activity's alarm and notification managers.
 * Alarms are fired by hand with alarmGoesOff.
 */
package com.BelvoNix.RolyPolyMonsters.gp.jkextension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class RPMExtensionTest
{
    private UnityPlayerNativeActivity activity;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void startPlayer() {
        // setup() runs onCreate, so this activity becomes UnityPlayer.currentActivity before any
        // RPMExtension call.
        activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Sends the scheduled alarm's own broadcast, as Android does when it goes off. */
    private void alarmGoesOff() throws Exception {
        // getNextScheduledAlarm removes the alarm as it returns it, so a test can schedule and
        // fire again; with no alarm scheduled this throws a NullPointerException.
        alarms.getNextScheduledAlarm().operation.send();
        // Drains the main looper so anything the receiver posts is finished before the asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void setNotificationSchedulesOneAlarmThatALaterCallReplaces() {
        RPMExtension.SetNotification("first", "one", 60);
        // before and after bracket the second call, so the trigger time can be checked without a
        // fixed clock: 3600 seconds is 3,600,000 ms, so with before = 1,000 the trigger must be at
        // least 3,601,000.
        long before = System.currentTimeMillis();
        RPMExtension.SetNotification("second", "two", 3600);
        long after = System.currentTimeMillis();

        // A single alarm after two calls shows that the second replaced the first instead of
        // adding one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertTrue(alarm.triggerAtTime >= before + 3600000L && alarm.triggerAtTime <= after + 3600000L);
        // The saved intent is the broadcast the alarm will send: it targets RPMExtension itself
        // and carries title, message and id as string extras.
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RPMExtension.class.getName(), sent.getComponent().getClassName());
        assertEquals("second", sent.getStringExtra("title"));
        assertEquals("two", sent.getStringExtra("message"));
        assertEquals("1", sent.getStringExtra("id"));
    }

    @Test
    public void alarmPostsNotificationThatOpensThePlayer() throws Exception {
        RPMExtension.SetNotification("Monsters", "Come back", 5);
        alarmGoesOff();

        Notification posted = notifications.getNotification(1);
        assertEquals("Monsters", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("RPMChannel", posted.getChannelId());
        assertEquals(R.drawable.ic_stat_name, posted.getSmallIcon().getResId());
        // Auto-cancel removes the notification when it is tapped.
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Tapping the notification opens the player activity.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerNativeActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void alarmWithEmptyOrMissingTextPostsNothing() throws Exception {
        // Each case is scheduled and fired in turn: an empty title, an empty message and a null
        // title must each post nothing.
        RPMExtension.SetNotification("", "message", 5);
        alarmGoesOff();
        RPMExtension.SetNotification("title", "", 5);
        alarmGoesOff();
        RPMExtension.SetNotification(null, "message", 5);
        alarmGoesOff();

        assertEquals(0, notifications.size());
    }

    @Test
    public void clearNotifysRemovesShownNotificationsAndChannel() throws Exception {
        RPMExtension.SetNotification("Monsters", "Come back", 5);
        alarmGoesOff();
        assertEquals(1, notifications.size());

        RPMExtension.ClearNotifys();

        assertEquals(0, notifications.size());
        // Clearing also deletes the RPMChannel channel, not only the shown notifications.
        assertTrue(notifications.isChannelDeleted("RPMChannel"));
    }

    @Test
    public void cloudDialogSendsTheChosenMethodToTheGame() {
        // The last two arguments name the methods sent for the positive and negative buttons.
        RPMExtension.ShowNotifyAboutCloud("Cloud", "Load the cloud save?", "Yes", "No", "LoadCloud", "KeepLocal");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cloud", shadowOf(dialog).getTitle().toString());
        assertEquals("Load the cloud save?", shadowOf(dialog).getMessage().toString());
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The dialog is not cancelable, so back or an outside touch can't close it without a
        // choice.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A fresh dialog is shown for the negative path, and getLatestAlertDialog returns this
        // newest one.
        RPMExtension.ShowNotifyAboutCloud("Cloud", "Load the cloud save?", "Yes", "No", "LoadCloud", "KeepLocal");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Both messages go to game object InitGame with an empty argument, in click order.
        assertEquals(2, ShadowLog.getLogsForTag("Unity").size());
        assertEquals("UnitySendMessage InitGame.LoadCloud(\"\")", ShadowLog.getLogsForTag("Unity").get(0).msg);
        assertEquals("UnitySendMessage InitGame.KeepLocal(\"\")", ShadowLog.getLogsForTag("Unity").get(1).msg);
    }

    @Test
    public void musicCheckFollowsTheAudioManager() {
        // IsIpodMusicPlaying returns null while the audio manager reports no music, and non-null
        // once it reports music.
        assertNull(RPMExtension.IsIpodMusicPlaying());

        shadowOf((AudioManager) UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);

        assertNotNull(RPMExtension.IsIpodMusicPlaying());
    }
}
