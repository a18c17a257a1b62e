package com.vs.xpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {

    @Test
    public void postsANotificationWithItsTitleThatOpensTheScreen() {
        Context context = ApplicationProvider.getApplicationContext();
        Bundle bundle = new Bundle();
        bundle.putString("from", "bob@localhost");
        new NotificationUtil().publish(context, "bob: hi", bundle, Activity.class);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("bob: hi", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("bob@localhost", opened.getBundleExtra("EXTRA_NOTIFICATION_UTIL").getString("from"));
    }
}
