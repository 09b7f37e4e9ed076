/*
 * Runs in the background to measure how far the device clock is from network time. It queries the
 * NTP servers listed in resources in order, stops at the first that answers within 5000 ms, and
 * stores the difference in SyncedTime. The task result says whether any server answered, and
 * onPostExecute does nothing with it.
 */
package com.quarevia.mobiletoken.helper;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.quarevia.mobiletoken.R;
import com.quarevia.utils.SntpClient;
import com.quarevia.utils.SyncedTime;

import java.util.Calendar;

public class SyncTimeTask extends AsyncTask<Integer, Integer, Boolean> {

    private Context context;

    public SyncTimeTask(Context context) {
        // Keeps the application context so the task does not hold on to the caller's activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Integer... integers) {

        String[] ntpServers;
        long now;
        Resources resource = context.getResources();
        ntpServers = resource.getStringArray(R.array.ntp_servers);
        boolean isSynced = false;
        for (String ntpServer : ntpServers) {
            SntpClient client = new SntpClient();

            if (client.requestTime(ntpServer, 5000)) {
                // Adds the elapsed-realtime ticks since the reply to the server time, e.g. NTP
                // time 1000000 with reference 500 and elapsed 800 gives 1000300.
                now = client.getNtpTime() + SystemClock.elapsedRealtime() - client.getNtpTimeReference();
                final long localCurrentTime = Calendar.getInstance().getTimeInMillis();
                // A positive drift means the local clock is behind network time.
                final long drift = now - localCurrentTime;
                SyncedTime.getInstance().setDrift(drift);
                isSynced = true;
                break;
            }

        }


        return isSynced;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
    }
}
