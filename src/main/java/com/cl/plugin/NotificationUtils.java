/*
 * Builds and posts notifications that open MainActivity when tapped, using the channel CHANNEL_ID
 * on Android 8.0 and newer. The constructor registers that channel before anything is built, so
 * builders created with the channel ID find it. getNotification makes a NotificationCompat builder
 * used by getNotificationObj and both sendNotification overloads on older versions, while
 * getPlatformNotification makes a platform builder used only by the id overload on 8.0+. The
 * NotificationManager is looked up once and cached in mManager.
 */
package com.cl.plugin;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.cl.c3d.MainActivity;

public class NotificationUtils extends ContextWrapper {
    public static final String CHANNEL_ID = "canglang666"; //工作室
    private static final String CHANNEL_NAME = "sample.studio.Channel";//频道

    private NotificationManager mManager;

    /**
     * Static, so it is shared by every instance and cycles through 1 to 12 as the id for
     * sendNotification(title, message).
     */
    private static int count;

    public NotificationUtils(Context base) {
        super(base);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 以下类为android 8.0新添加的类
            //注册指定的 channel ID 的通知通道，如果指定的 channel ID 已存在，则会更改该通道ID相关属性
            createNotificationChannel();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        //创建一个NotificationChannel对象 构造方法中传递频道ID、频道名称以及重要等级
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        // Its result is not used; the flag itself is set by setBypassDnd further down.
        notificationChannel.canBypassDnd();//查询是否可绕过免打扰
        notificationChannel.enableLights(true);//设置闪光
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏可见性
        notificationChannel.setLightColor(Color.RED);//设置指示灯颜色
        notificationChannel.enableVibration(true);//设置是否震动
        notificationChannel.setBypassDnd(true);//设置绕过免打扰模式
        notificationChannel.setVibrationPattern(new long[]{100, 100, 200});//设置震动模式

        // On 8.0+ a notification posted to a channel ID that was never registered is not shown, so
        // this must run before any notify call.
        getManager().createNotificationChannel(notificationChannel);
    }

    /**
     * Fetches the system service on first use and returns the same cached manager afterwards.
     */
    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }




    /**
     * Bumps the shared counter before posting so ids run 1, 2, ..., 12 and wrap. After the 12th
     * call count becomes 13, is reset to 1, and the 13th notification replaces any one still shown
     * under id 1.
     */
    public void sendNotification(String title, String message){
        NotificationCompat.Builder notification = getNotification(title, message);
        count++;
        if(count > 12){
            count = 1;
        }
        getManager().notify(count, notification.build());
    }

    /**
     * Returns the same notification the title/message overload would post, leaving posting and the
     * id choice to the caller.
     */
    public Notification getNotificationObj(String title, String message){
        NotificationCompat.Builder notification = getNotification(title, message);
        return notification.build();
    }

    private NotificationCompat.Builder getNotification(String title, String message) {
        NotificationCompat.Builder notificationBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android 8.0及以上需要指定通知通道
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            //获取NotificationCompat.Builder对象，既可以兼容8.0之前的版本使用通知，也可以兼容8.0之后的版本使用通知
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        }
        // Looks the drawable named "icon" up by name through CLResourceUtil; the same id supplies
        // the small icon and the decoded large-icon bitmap.
        int id = CLResourceUtil.getDrawableId(this, "icon");

        notificationBuilder.setContentTitle(title);//标题
        notificationBuilder.setContentText(message);//内容
        notificationBuilder.setTicker("这个通知只有一句话，在通知栏上");//文字信息，只在通知启动的时候显示出来
        notificationBuilder.setSmallIcon(id);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), id));
        notificationBuilder.setAutoCancel(true);//点击时自动移除
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);//优先级
        Intent intent = new Intent(this, MainActivity.class);//设置意图
        // Request code 0 with the same intent each time means every notification built here
        // matches one PendingIntent, so all of them open MainActivity the same way.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
        notificationBuilder.setContentIntent(pi);//点击时做一个意图
        // Passing true marks the full-screen intent as high priority, so the system may show it as
        // a heads-up or launch MainActivity directly instead of only adding it to the shade.
        notificationBuilder.setFullScreenIntent(pi, true);//全屏意图
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        return notificationBuilder;
    }








    /**
     * Applies the same settings as getNotification through the platform Notification.Builder bound
     * to CHANNEL_ID; it is called only on the 8.0+ path of the id overload.
     */
    private Notification.Builder getPlatformNotification(String title, String message) {
        Notification.Builder builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 以下类为android 8.0新添加的类
            builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID);
        }
        int id = CLResourceUtil.getDrawableId(this, "icon");

        builder.setContentTitle(title);//标题
        builder.setContentText(message);//内容
        builder.setTicker("这个通知只有一句话，在通知栏上");//文字信息，只在通知启动的时候显示出来
        builder.setSmallIcon(id);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), id));
        builder.setAutoCancel(true);//点击时自动移除
        Intent intent = new Intent(this, MainActivity.class);//设置意图
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
        builder.setContentIntent(pi);//点击时做一个意图
        builder.setFullScreenIntent(pi, true);//全屏意图
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }

        return builder;
    }
    /**
     * Posts under the caller's id, so repeating an id replaces the earlier notification; this
     * overload leaves the shared counter untouched.
     */
    public void sendNotification(int id, String title, String message){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 以下类为android 8.0新添加的类
            Notification.Builder notification = getPlatformNotification(title, message);
            getManager().notify(id, notification.build());
        } else {
            //获取NotificationCompat.Builder对象，既可以兼容8.0之前的版本使用通知，也可以兼容8.0之后的版本使用通知
            NotificationCompat.Builder notification = getNotification(title, message);
            getManager().notify(id, notification.build());
        }

    }
}
