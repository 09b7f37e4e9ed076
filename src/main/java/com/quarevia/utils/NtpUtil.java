/*
 * Asks a fixed list of four NTP hosts for the current time, in order, and delivers the first
 * answer through an RxJava Observable.
 */
package com.quarevia.utils;

import java.io.IOException;

import rx.Observable;

public class NtpUtil {

    private static String ntpServerHost[] = {
            "ntp1.aliyun.com",      // 阿里云
            "ntp2.aliyun.com",      // 阿里云
            "ntp3.aliyun.com",      // 阿里云
            "cn.pool.ntp.org"       // 中国NTP服务器池集群
    };

    private static long getTimeFromNtpServer(String host) {
        SntpClient sntpClient = new SntpClient();
        boolean result = sntpClient.requestTime(host, 3000);
        if (result) {
            return sntpClient.getNtpTime();
        }
        // A return of -1 marks a failed request for the caller's loop.
        return -1;
    }

    public static Observable<Long> getNetTime() {
        // The loop runs on whichever thread subscribes, so the network requests block that thread.
        return Observable.create((Observable.OnSubscribe<Long>) subscriber -> {
            long time;
            for (int i = 0; i < ntpServerHost.length; i++) {
                time = getTimeFromNtpServer(ntpServerHost[i]);
                if (time != -1) {
                    subscriber.onNext(time);
                    subscriber.onCompleted();
                    // Stops at the first host that answers, so exactly one value is emitted and
                    // then the stream completes.
                    break;
                }

                // An error is raised only after the last host has also failed.
                if (i == (ntpServerHost.length - 1) && time == -1) {
                    subscriber.onError(new IOException("No time server answered"));
                }
            }
        });
    }
}
