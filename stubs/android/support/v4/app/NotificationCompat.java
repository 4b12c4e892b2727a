package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Replacement for the support library's NotificationCompat (served only as an AAR): the builder
 * calls that showLocalNotificationNow makes, under their shrunk names, handed on to the platform's
 * Notification.Builder on the given channel.
 */
public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** Category. */
        public Builder a(String category) {
            builder.setCategory(category);
            return this;
        }

        /** Priority. */
        public Builder a(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** Auto-cancel. */
        public Builder a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Content intent. */
        public Builder a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Builds the notification. */
        public Notification a() {
            return builder.build();
        }

        /** Defaults. */
        public Builder b(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        /** Content text. */
        public Builder b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Small icon. */
        public Builder c(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Content title. */
        public Builder c(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Visibility. */
        public Builder d(int visibility) {
            builder.setVisibility(visibility);
            return this;
        }

        /** Ticker. */
        public Builder d(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        public Builder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }
    }
}
