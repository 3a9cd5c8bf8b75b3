/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived reads a
 * fixed set of payload keys and copies them into a Bundle. That Bundle travels in a PendingIntent
 * that opens PushNotifications. MsgFormatFlag then picks the style: a plain text notification for
 * "0", or a big-picture notification built by setBigPictureStyleNotification for "1" and "2". The
 * big-picture path downloads the image and opens MainActivity instead. For "2", a fixed message
 * text also stores a restriction through Datavalues before posting.
 */
package dalnevio.com.salesfokuz.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.manager.PushNotifications;
import dalnevio.com.salesfokuz.utils.LogUtils;

public class MyFcmListenerService extends FirebaseMessagingService {
    /**
     * These fields are overwritten from each incoming payload. They hold only the values of the
     * most recent message.
     */
    String v_name, v_code, push_no;

    public MyFcmListenerService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Datavalues dv = new Datavalues(getApplicationContext());
        String from = remoteMessage.getFrom();
        // Every key below is read with toString(), so a payload that lacks any of them throws
        // NullPointerException before a notification is posted.
        Map data = remoteMessage.getData();

        LogUtils.d("FROM", from);
        String sample = remoteMessage.getData().get("time");
        System.out.println("sample3"+sample);

        LogUtils.d("Data",data.get("message").toString());
        String message = data.get("message").toString();
        String flag = data.get("MsgFormatFlag").toString();
        String msgType = data.get("Type").toString();
        System.out.println("PUSH RECEIVED FLAG:::" + flag);
        String pk_id = data.get("PK_ID").toString();
        System.out.println("PUSH RECEIVED PKID IS:::::::" + pk_id);
        push_no = pk_id;
        String sample2 = data.get("time").toString();
        System.out.println("PUSH RECEIVED TIME:::" + sample2);
        String imageUrl = data.get("image").toString();
        System.out.println("PUSH RECEIVED IMAGE:::" + imageUrl);
        v_name = data.get("Version_Name").toString();
        v_code = data.get("Version_Code").toString();
        System.out.println("VERSION NAME::" + v_name + "VERSION CODE::" + v_code);


        // The Bundle repeats every payload value as an extra, so the screen opened from a plain
        // notification receives the whole message.
        Bundle extras = new Bundle();
        extras.putString("message", message);
        extras.putString("MsgFormatFlag", flag);
        extras.putString("Type", msgType);
        extras.putString("PK_ID", pk_id);
        extras.putString("time", sample2);

        extras.putString("image", imageUrl);
        extras.putString("Version_Name", v_name);
        extras.putString("Version_Code", v_code);


        Intent intent = new Intent(this, PushNotifications.class);
        // The Type value is sent twice: under "push" and again inside the Bundle.
        intent.putExtra("push", msgType);
        intent.putExtras(extras);

        // The current time in milliseconds is cast to int and used as the request code. Each
        // message therefore gets its own PendingIntent and does not pick up the extras of an
        // earlier one.
        int requestID = (int) System.currentTimeMillis();

        // With flags 0 there is no update or one-shot behaviour. Distinct requests rely on the
        // request code alone.
        int PRIVATE_MODE = 0;
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestID,
                intent, PRIVATE_MODE);


        int msg_flag;


        // Flag "0" maps to 0, "1" to 1 and "2" to 2. Any other text maps to -1, which no case
        // handles, so nothing is posted for it.
        if (flag != null) {
            switch (flag) {
                case "0":
                    msg_flag = 0;
                    break;
                case "1":
                    msg_flag = 1;
                    break;
                case "2":
                    msg_flag = 2;
                    break;
                default:
                    msg_flag = -1;
                    break;
            }

            switch (msg_flag){
                case 0:
                    System.out.println("NO PICTURE");

                    Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    Notification mNotification;

                    // Only this plain notification carries contentIntent, so only it opens
                    // PushNotifications with the payload extras.
                    Notification.Builder builder = new Notification.Builder(this)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(message)
                            .setSound(defaultSoundUri)
                            .setSmallIcon(R.drawable.fokuz)
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true);

                    mNotification = builder.build();

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // The notification id also comes from the clock, so each message adds a new
                    // notification instead of replacing the previous one.
                    notificationManager.notify((int) System.currentTimeMillis(), mNotification);
                    break;
                case 1:
                    System.out.println("BIG PICTURE");
                    NotificationManager notificationBigPicture = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // The big-picture notification uses its own MainActivity intent, so the
                    // payload extras are not delivered when it is tapped.
                    notificationBigPicture.notify((int) System.currentTimeMillis(), setBigPictureStyleNotification(imageUrl, message));
                    break;
                case 2:
                    // Only an exact match of this text stores "Alert" through setrestrict. The
                    // notification is posted afterwards either way.
                    if (message != null && message.equals("Sorry,We can't support you")){
                        dv.setrestrict("Alert");
                    }
                    NotificationManager notificationBigText = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationBigText.notify((int) System.currentTimeMillis(), setBigPictureStyleNotification(imageUrl, message));
                    break;
            }
        }


    }


    /**
     * Downloads the image at url on the calling thread and decodes it into the big-picture style.
     * It builds a notification that opens MainActivity on top of its parent stack. If the download
     * or decode fails, remote_picture stays null and the notification is still built with the
     * title and message.
     */
    private Notification setBigPictureStyleNotification(String url,String msg){
        NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
        notiStyle.setBigContentTitle(getResources().getString(R.string.app_name));
        notiStyle.setSummaryText(msg);

        Bitmap remote_picture = null;
        InputStream in = null;

        try {
            in = (InputStream) new URL(url).getContent();
            remote_picture = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so it is released whether decoding succeeded or
            // threw.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        notiStyle.bigPicture(remote_picture);

        Intent resultIntent = new Intent(this, MainActivity.class);

        // The synthetic back stack means Back from the opened MainActivity goes through its
        // declared parent activities.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every big-picture notification share one
        // PendingIntent. Each new one updates it.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder=new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.fokuz)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(getResources().getString(R.string.app_name)).setContentText(msg)
                .setStyle(notiStyle);

        Notification notification;

        notification = mBuilder.build();
        return notification;
    }


}
