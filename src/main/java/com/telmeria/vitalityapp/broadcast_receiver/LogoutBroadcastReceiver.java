/*
 * Acts on a logout broadcast only while one of the app's tasks is running. It clears the session
 * id on the application and opens AppVersionInfoActivity in a new task. A "session_expired_extra"
 * flag on the incoming intent is copied onto the launched activity's intent.
 */
package com.telmeria.vitalityapp.broadcast_receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmeria.vitalityapp.VitalityApplication;
import com.telmeria.vitalityapp.activity.AppVersionInfoActivity;

import java.util.List;

public class LogoutBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (isAppRunning(context)) {
            VitalityApplication vitalityApplication = (VitalityApplication) context.getApplicationContext();
            vitalityApplication.setSessionId("");
            
            Intent logoutHandler = new Intent(vitalityApplication, AppVersionInfoActivity.class);

            if (intent.getBooleanExtra("session_expired_extra", false)) {
                logoutHandler.putExtra("session_expired_extra", true);
            }
            // A receiver's context has no activity task of its own, so starting an activity from
            // it needs FLAG_ACTIVITY_NEW_TASK.
            logoutHandler.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            vitalityApplication.startActivity(logoutHandler);
        }
    }

    private boolean isAppRunning(Context context) {
        String packageName = context.getPackageName();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        boolean foundVitalityTask = false;

        // Each task's top activity package is checked against this app's package, ignoring case.
        // When no task matches, no logout screen is opened and the session id is left as it was.
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (isVitalityTask(packageName, task)) {
                foundVitalityTask = true;
                break;
            }
        }

        return foundVitalityTask;
    }

    private boolean isVitalityTask(String packageName, ActivityManager.RunningTaskInfo task) {
        return task.topActivity.getPackageName().equalsIgnoreCase(packageName);
    }
}
