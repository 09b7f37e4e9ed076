/*
 * Shows a help screen with three rows: the phone's clock, a "standard" network time, and a warning
 * to keep the two within a minute. From onStart to onStop, an NTP lookup runs on an IO thread and
 * stores the phone-to-network offset on the main thread. Each call to onUpdateViewsWithTime
 * rebuilds the rows from the current phone time and that offset. It then pushes them into
 * HelpViewModel's LiveData, whose observer copies them into the table adapter. When a token is
 * valid, a SyncTimeTask is also started once the view exists.
 */
package com.tencent.authenticator.ui.fragment.help;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.quarevia.mobiletoken.helper.SyncTimeTask;
import com.quarevia.mobiletoken.service.MultiTokensManager;
import com.quarevia.utils.NtpUtil;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.tencent.authenticator.AppContext;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.basic.fragment.CommonTemplateFragment;
import com.tencent.authenticator.ui.component.DisableScrollLinearLayoutManager;
import com.tencent.authenticator.ui.component.RecycleViewForTableHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HelpFragment extends CommonTemplateFragment<HelpViewModel> {

    private MultiTokensManager mMobileTokenManager;

    // 网络时间
    private Subscription mNetTimeSubscription = null;
    // 手机时间和网络时间的偏移
    private long mTimeOffsetWithNetTime = 0;
    // 是否得到网络时间
    private boolean isGettingTimeOffsetFinished = false;

    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss ", Locale.CHINA);


    public HelpFragment() {
        // Fetched in the constructor so onViewCreated can check token validity.
        mMobileTokenManager = MultiTokensManager.getInstance(AppContext.getInstance());
    }

    @Override
    protected String getTitleStr() {
        return "帮助";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Scoped to this fragment, so the rows survive rotation through the ViewModel.
        mViewModel = ViewModelProviders.of(this).get(HelpViewModel.class);
        mTopContainerRecycleView.setLayoutManager(new DisableScrollLinearLayoutManager(getActivity()));
        mTopContainerRecycleView.setBackgroundResource(R.drawable.bg_card);
        mTopContainerRecycleView.addItemDecoration(
                new RecycleViewForTableHelper.CellItemDividerDecoration(QMUIDisplayHelper.dp2px(getActivity(), 1),
                        getActivity()));

        // Starts with the view model's current rows; on first creation these are its placeholder
        // values.
        mTopContainerRecycleView.setAdapter(new RecycleViewForTableHelper.CommonTableAdapter(mViewModel.getTimeInfos().getValue(), null));
        // 监听时间数据
        mViewModel.getTimeInfos().observe(this, timeInfos -> {
            // Guards the cast in case another adapter has been set on the view.
            if (mTopContainerRecycleView.getAdapter() instanceof RecycleViewForTableHelper.CommonTableAdapter) {
                ((RecycleViewForTableHelper.CommonTableAdapter) mTopContainerRecycleView.getAdapter())
                        .setList(timeInfos);
                mTopContainerRecycleView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The time sync task runs only when a valid mobile token exists.
        if (mMobileTokenManager.isMobileTokenValid()) {
            SyncTimeTask task = new SyncTimeTask(requireContext());
            task.execute();
        }
    }

    private void startGetNetTime() {
        // Cancels any earlier lookup first, so only one subscription writes the offset fields.
        stopGetNetTime();
        // Errors become -1L instead of ending the stream with an error. The results arrive on the
        // main thread, where they update the offset fields.
        mNetTimeSubscription = NtpUtil.getNetTime().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(throwable -> -1L).subscribe(netTimeInMillis -> {
                    // -1 means no time server answered: the standard-time row keeps "Loading".
                    if (netTimeInMillis == -1L) {
                        return;
                    }
                    // Positive when the network is ahead: network 10:00:05.000 and phone
                    // 10:00:00.000 give +5000 ms.
                    mTimeOffsetWithNetTime = netTimeInMillis - Calendar.getInstance().getTimeInMillis();
                    isGettingTimeOffsetFinished = true;
                });
    }

    /**
     * Also clears the finished flag, so "Loading" shows again until the next lookup succeeds.
     * mTimeOffsetWithNetTime keeps its last value.
     */
    private void stopGetNetTime() {
        if (mNetTimeSubscription != null) {
            mNetTimeSubscription.unsubscribe();
            mNetTimeSubscription = null;
            isGettingTimeOffsetFinished = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh lookup runs every time the fragment becomes visible.
        startGetNetTime();
    }

    @Override
    public void onStop() {
        // Unsubscribed before super.onStop so no result arrives after the fragment is stopped.
        stopGetNetTime();
        super.onStop();
    }

    @Override
    protected void onUpdateViewsWithTime() {
        long phoneTime = Calendar.getInstance().getTimeInMillis();
        String formatNetTimeString = "Loading";
        int alertTitleColorId = R.color.colorTextDefault;

        // getRawOffset excludes daylight saving, so both displayed times use the zone's standard
        // offset.
        String formatTimeString = new DateTime(phoneTime, DateTimeZone.forOffsetMillis(TimeZone.getDefault().getRawOffset()))
                .toString("yyyy-MM-dd HH:mm:ss");

        if (isGettingTimeOffsetFinished) {
            // 时间差在一秒内时直接使用手机时间
            long netTimeInMs = phoneTime;
            // Offsets from -999 to 999 ms count as zero. For example, an offset of 1500 ms shows
            // the phone time plus 1.5 s.
            if (mTimeOffsetWithNetTime > 999 || mTimeOffsetWithNetTime < -999) {
                netTimeInMs = phoneTime + mTimeOffsetWithNetTime;
            }

            DateTime netDate = new DateTime(netTimeInMs, DateTimeZone.forOffsetMillis(TimeZone.getDefault().getRawOffset()));
            formatNetTimeString = netDate.toString("yyyy-MM-dd HH:mm:ss");
        }
        // Integer division truncates toward zero, so 60999 ms gives 60 and stays the default
        // color, while 61000 ms gives 61 and turns red. The check also uses a stale or initial
        // offset before the current lookup finishes.
        if (mTimeOffsetWithNetTime / 1000 > 60 || mTimeOffsetWithNetTime / 1000 < -60) {
            alertTitleColorId = R.color.colorTextRed;
        }

        List<RecycleViewForTableHelper.CommonCellItemData> data = new ArrayList<>();
        data.add(new RecycleViewForTableHelper.CommonCellItemData(RecycleViewForTableHelper.CellViewType.LEFT_IMAGE_DOUBLE_TEXT, "您的手机时间", formatTimeString, R.drawable.ic_network, -1));
        data.add(new RecycleViewForTableHelper.CommonCellItemData(RecycleViewForTableHelper.CellViewType.LEFT_IMAGE_DOUBLE_TEXT, "标准时间", formatNetTimeString, R.drawable.ic_clock, -1));
        RecycleViewForTableHelper.CommonCellItemData alertInfoData = new RecycleViewForTableHelper.CommonCellItemData(RecycleViewForTableHelper.CellViewType.LEFT_TEXT_ONLY,
                "请调整您的手机时间与标准时间相差在 1 分钟内，保证令牌正常工作。");
        // The warning row's color is the only field set outside the constructor call.
        alertInfoData.titleColorResId = alertTitleColorId;
        data.add(alertInfoData);
        // setValue works only on the main thread, and it triggers the observer in initView, which
        // refreshes the table.
        mViewModel.getTimeInfos().setValue(data);
    }
}
