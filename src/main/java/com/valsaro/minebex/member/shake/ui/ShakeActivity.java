/*
 * Runs a shake-to-win screen: an accelerometer listener detects a shake, plays a sound and a hand
 * animation, and sends a shake request whose result opens a prize dialog and lowers the
 * remaining-chance count. On create it loads three ad images from the ads manager, requests a list
 * of more events, and requests an award calendar together with the chance count; AdsEvent
 * broadcasts reload the matching part. The sensor is turned off when a shake starts and is turned
 * back on one second after the request ends or when the result dialog closes, but not while the
 * page is paused. The outer scroll view and the events list hand nested scrolling to each other at
 * the bottom of the top area, and exposure events for the events list are reported on every pause.
 */
package com.valsaro.minebex.member.shake.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.common.analyse.AnalyseAgent;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.ad.AdsEvent;
import com.valsaro.minebex.ad.MineBexAdsManager;
import com.valsaro.minebex.analyse.CurrentPageTracker;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.shake.adapter.CalendarAdapter;
import com.valsaro.minebex.member.shake.dialog.ShakeDialogBase;
import com.valsaro.minebex.member.shake.dialog.ShakeDialogs;
import com.valsaro.minebex.member.shake.model.ShakeData;
import com.valsaro.minebex.member.shake.model.ShakeModel;
import com.valsaro.minebex.member.shake.model.ShakeMoreEvents;
import com.valsaro.minebex.member.shake.request.ShakeMoreEventsRequest;
import com.valsaro.minebex.member.shake.request.ShakeRefreshRequest;
import com.valsaro.minebex.member.shake.request.ShakeRequest;
import com.valsaro.minebex.member.util.MemberRouter;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;
import com.valsaro.minebex.rtlog.RtLog;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.views.EmptyView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摇一摇页面
 */
@Router(value = {"bb/user/native_shake", "native_shake"}, bundleName = "Member", login = true)
@PageTrack
public class ShakeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 主体布局，NestedScrollView布局，为适配滑动事件嵌套滑动冲突问题
     */
    private NestedScrollView scrollView;
    /**
     * 摇一摇顶部贝壳图片
     */
    private ImageView shakeShell;
    /**
     * 摇一摇规则文字
     */
    private TextView rulesText;
    /**
     * 摇一摇规则图片
     */
    private ImageView rulesImage;
    /**
     * 显示月份标题
     */
    private TextView monthText;
    /**
     * 用户摇一摇奖品日历
     */
    private RecyclerView calendarList;
    /**
     * 摇一摇剩余次数
     */
    private TextView chanceText;
    /**
     * 摇一摇感应监听
     */
    public ShakeDetector shakeDetector = null;
    /**
     * 配置管理类
     */
    private ConfigManager configManager;
    /**
     * 加载中及空数据页面
     */
    private EmptyView emptyView;
    /**
     * 摇一摇背景
     */
    private ImageView shakeBg;
    /**
     * 摇一摇圆圈图片
     */
    private ImageView shakeCircle;
    /**
     * 摇一摇的手
     */
    private ImageView shakeHand;
    /**
     * 摇一摇更多活动布局
     */
    private LinearLayout moreLayout;
    /**
     * 摇一摇更多活动列表
     */
    private RecyclerView moreEventsList;
    /**
     * 顶部贝壳布局
     */
    private RelativeLayout shellLayout;
    /**
     * 日历布局
     */
    private LinearLayout calendarLayout;
    /**
     * 更多活动入口图片
     */
    private ImageView moreEventImage;
    /**
     * 摇一摇旋转背景布局
     */
    private RelativeLayout bgLayout;
    /**
     * 更多活动列表，用于曝光统计
     */
    private List<Ads> moreEvents;
    // Current calendar request; requestRefresh finishes any earlier one before replacing it, and
    // onDestroy finishes it.
    private ShakeRefreshRequest refreshRequest;
    // Current more-events request; an unfinished one is finished before a new one is queued.
    private ShakeMoreEventsRequest moreEventsRequest;
    // Held so the spacing decoration is added to calendarList once, even when showShakeData runs
    // again after a retry.
    private RecyclerView.ItemDecoration calendarDecoration;

    /**
     * 摇一摇请求，感应到摇动后发起
     */
    ShakeRequest shakeRequest;
    /**
     * 页面是否处于暂停状态，暂停时不重新注册感应
     */
    private boolean paused;
    /**
     * 摇一摇请求监听
     */
    RequestListener<ShakeModel> shakeCallback = new RequestListener<ShakeModel>() {
        // Turns the sensor back on one second after the request ends, which spaces out shakes;
        // paused is read when the delay expires, so a page paused in between stays without sensor
        // input until onResume registers it again.
        @Override
        public void onComplete() {

            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            if (!paused) {
                                shakeDetector.registerSensor();
                            }
                        }
                    }, 1000);
        }

        @Override
        public void onSuccess(ShakeModel shakeModel) {
            // Only a successful model shows a dialog and uses up a chance; the count is clamped at
            // zero, so a result arriving with no chances left still shows 0, not -1.
            if (shakeModel.success) {
                shakeResult = shakeModel;
                showResultDialog();
                chances--;
                if(chances<0){
                    chances = 0;
                }
                chanceText.setText(String.valueOf(chances));
            } else {
                ToastUtils.showToast("返回数据失败！");
            }
        }

        @Override
        public void onError(Exception e) {
            ToastUtils.showToast("摇一摇失败，请检查网络");
        }
    };
    /**
     * 请求结果
     */
    private ShakeModel shakeResult;
    /**
     * 摇一摇结果弹框
     */
    private Dialog resultDialog;
    /**
     * 月历刷新
     */
    private RequestListener<ShakeData> refreshCallback = new RequestListener<ShakeData>() {

        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(ShakeData shakeData) {
            // A null body, missing awards and an empty awards list all count as empty; the empty
            // view then shows its text in place of the calendar.
            if (shakeData==null || shakeData.mAwards==null || shakeData.mAwards.isEmpty()) {
                emptyView.showEmptyText("暂时没有数据", -1, null);
            } else {
                emptyView.setVisibility(View.GONE);
                showShakeData(shakeData);
            }
        }

        @Override
        public void onError(Exception e) {
            // On failure the empty view offers a retry that shows loading again and reissues the
            // calendar request through requestRefresh.
            emptyView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyView.showLoading();
                    requestRefresh();
                }
            });
        }
    };
    /**
     * 更多活动请求监听
     */
    private RequestListener<ShakeMoreEvents> moreEventsCallback = new RequestListener<ShakeMoreEvents>() {
        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(ShakeMoreEvents result) {
            // The list is kept for exposure reporting in onPause; a null result or null list
            // leaves any earlier list and adapter in place.
            if (result!= null && result.mMoreEvents != null) {
                moreEvents = result.mMoreEvents;
                ShakeEventAdapter adapter = new ShakeEventAdapter(ShakeActivity.this, result.mMoreEvents);
                moreEventsList.setAdapter(adapter);
            }
        }

        @Override
        public void onError(Exception e) {
            handleException(e);
        }
    };
    // Remaining shakes shown in chanceText; set from the calendar response and lowered by one on
    // each successful shake, never below zero.
    private int chances;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_activity_shake);
        if (mActionBar != null) {
            mActionBar.setTitle(getString(R.string.member_title_shake_act));
        }
        MemberRouter.requireLogin(this);
        // Pairs with the unregister in onDestroy; ad updates arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        initViews();
        // The three ad images come from what the ads manager already holds at this point; the two
        // requests that follow fill the events list and the calendar asynchronously.
        loadTopAds();
        loadMainAds();
        loadBottomAds();
        requestMoreEvents();
        requestRefresh();
    }

    private void initViews() {
        //主内容，嵌套布局，处理在嵌套recyclerview中的滑动事件
        scrollView = (NestedScrollView) findViewById(R.id.sv_main);
        //缺省布局，加载中或无数据时显示
        emptyView = (EmptyView) findViewById(R.id.ev_empty);
        // Loading stays on screen until refreshCallback either hides this view or switches it to
        // its empty or error state.
        emptyView.showLoading();
        //顶部贝壳图片
        shakeShell = (ImageView) findViewById(R.id.iv_shake_shell);
        //摇一摇规则文字
        rulesText = (TextView) findViewById(R.id.tv_shake_rules);
        //摇一摇规则图片
        rulesImage = (ImageView) findViewById(R.id.iv_shake_rules);
        //月份标题
        monthText = (TextView) findViewById(R.id.tv_shake_month);
        //用户摇一摇奖品日历
        calendarList = (RecyclerView) findViewById(R.id.rv_shake_calender);
        //横向布局
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        calendarList.setLayoutManager(layoutManager);
        // Keeps the month title in step with the first visible calendar cell as the user scrolls
        // horizontally; nothing changes before an adapter exists or when that cell has no month.
        calendarList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstIndex = layoutManager.findFirstVisibleItemPosition();
                int lastIndex = layoutManager.findLastVisibleItemPosition();
                if(calendarAdapter!=null&& calendarAdapter.getMonth(firstIndex)!=null ) {
                    if (!TextUtils.equals(calendarAdapter.getMonth(firstIndex),monthText.getText().toString())) {
                        monthText.setText(calendarAdapter.getMonth(firstIndex) + "月");
                    }
                }
            }
        });
        //用户摇一摇次数
        chanceText = (TextView) findViewById(R.id.tv_shake_chance);
        //配置管理类
        configManager = ConfigManager.getInstance();
        shakeBg = (ImageView) findViewById(R.id.iv_shake_bg);
        shakeCircle = (ImageView) findViewById(R.id.iv_shake_circle);
        shakeHand = (ImageView) findViewById(R.id.iv_shake_hand);
        // The circle image comes from the configured URL, with a bundled drawable shown until it
        // loads.
        ImageLoader.with(this).load(configManager.getShakeBgCircle()).placeholder(R.drawable.member_img_shake_quan).into(shakeCircle);
        shakeHand.setImageResource(R.drawable.member_img_shake_hand);

        //摇动感应，摇动后播放声音和动画并发起请求
        shakeDetector = new ShakeDetector(this);
        // Each detected shake closes any earlier result, gives sound and animation feedback, then
        // turns the sensor off so further motion cannot start a second request before this one
        // ends.
        shakeDetector.setShakeListener(new ShakeDetector.OnShakeListener() {
            public void onShake() {
                dismissResultDialog();
                playShakeSound();
                startShakeAnimation();
                shakeDetector.unregisterSensor();
                requestShake();
            }
        });
        moreLayout = (LinearLayout) findViewById(R.id.ll_shake_more);
        moreEventsList = (RecyclerView) findViewById(R.id.rv_more_event);
        moreEventsList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        shellLayout = (RelativeLayout) findViewById(R.id.rl_shake_shell);
        calendarLayout = (LinearLayout) findViewById(R.id.ll_shake_calendar);
        moreEventImage = (ImageView) findViewById(R.id.iv_shake_more_event);
        bgLayout = (RelativeLayout) findViewById(R.id.rl_shake_bg);
        //背景布局高度填满屏幕剩余空间
        bgLayout.post(new Runnable() {
            @Override
            public void run() {
                bgLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (DensityUtils.getScreenHeight(ShakeActivity.this) -
                                shellLayout.getHeight() - calendarLayout.getHeight() - moreEventImage.getHeight() - mActionBar.getHeight()
                                - DensityUtils.getStatusBarHeight(ShakeActivity.this))));
            }
        });
        //更多活动列表高度为一屏减去状态栏、标题栏和入口图片
        moreEventsList.post(new Runnable() {
            @Override
            public void run() {
                moreEventsList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (DensityUtils.getScreenHeight(ShakeActivity.this) - DensityUtils.getStatusBarHeight(ShakeActivity.this) - mActionBar.getHeight() - moreEventImage.getHeight())));
            }
        });
        //滚动超过顶部区域后，把嵌套滚动交给更多活动列表
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The line is the combined height of shell, calendar and background, 400+300+777 =
                // 1477 px in the example; above it the outer view scrolls, past it the events list
                // takes over. While that list has no adapter or no items, each scroll change past
                // the line shows a toast.
                if (Math.abs(scrollY) < shellLayout.getHeight()+calendarLayout.getHeight()+ bgLayout.getHeight()) {
                    scrollView.setNestedScrollingEnabled(true);
                    moreEventsList.setNestedScrollingEnabled(false);
                } else {
                    scrollView.setNestedScrollingEnabled(false);
                    moreEventsList.setNestedScrollingEnabled(true);
                    if(moreEventsList==null || moreEventsList.getAdapter()==null || moreEventsList.getAdapter().getItemCount()<=0){
                        ToastUtils.showToast("没有更多好玩活动啦，敬请期待～");
                    }
                }
            }
        });
        // The rules text and image, and both more-events entries, all route to onClick.
        rulesText.setOnClickListener(this);
        rulesImage.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        moreEventImage.setOnClickListener(this);
    }

    /**
     * 请求更多活动列表
     */
    private void requestMoreEvents() {
        // Only one more-events request is kept; an unfinished previous one is finished before the
        // new one is created.
        if (moreEventsRequest != null && !moreEventsRequest.isFinish()) {
            moreEventsRequest.finish();
        }
        moreEventsRequest = new ShakeMoreEventsRequest();
        moreEventsRequest.setId(12);
        moreEventsRequest.setRequestListener(moreEventsCallback);
        addRequestToQueue(moreEventsRequest);
    }

    private CalendarAdapter calendarAdapter;
    /**
     * 展示月历数据
     *
     * @param calData
     */
    private void showShakeData(ShakeData calData) {
        // Item spacing of 24 dp in pixels, captured by the decoration below.
        final int spacing = DensityUtils.dip2px(mContext, 24.0F);
        try{
            // A shake count that is not a number throws and is caught, leaving chances at its
            // previous value, which is 0 on the first load.
            chances = Integer.valueOf(calData.mShakeTimes);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(chances<0){
            chances=0;
        }
        chanceText.setText(String.valueOf(chances));
        // A new adapter per call replaces the earlier calendar data entirely.
        calendarAdapter = new CalendarAdapter(this,calData.mAwards);
        calendarList.setAdapter(calendarAdapter);
        // The title takes the month of item 9 and is cleared when that item has no month; the list
        // then scrolls to position 8.
        if(calendarAdapter!=null && calendarAdapter.getMonth(9)!=null){
            monthText.setText(calendarAdapter.getMonth(9)+"月");
        }else {
            monthText.setText("");
        }
        calendarList.scrollToPosition(8);
        //间距只添加一次
        if(calendarDecoration == null) {
            calendarDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Spreads the space left after nine cells of spacing width evenly as a right
                    // offset. With a 1080 px list and 72 px spacing: (1080-72*9)/9 = 48 px; a list
                    // narrower than nine cells gets 0.
                    int leftOffSet = (calendarList.getWidth() - spacing * 9)/9;
                    outRect.set(0, 0, leftOffSet >= 0 ? leftOffSet : 0, 0);
                }
            };
            calendarList.addItemDecoration(calendarDecoration);
        }
    }

    /**
     * 摇一摇结果弹框
     */
    private void showResultDialog() {
        // Closing any open dialog first keeps at most one result dialog on screen.
        dismissResultDialog();
        // The result type selects which dialog implementation builds the prize dialog.
        ShakeDialogBase shakeDialog = ShakeDialogs.createByType(shakeResult.mType, this);
        trackResultClick(shakeResult.mType);//统计打开哪个弹框
        MobclickAgent.onEvent(getApplicationContext(), "贝壳");
        resultDialog = shakeDialog.createDialog(ShakeActivity.this, shakeResult);
        resultDialog.show();
        // 关闭弹框后才可继续摇
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!paused) {
                    shakeDetector.registerSensor();
                }
            }
        });
        // An ad_show event is sent for every result except "none"; ad type 1 also carries item and
        // page tracking data and records the item data in RtLog.
        if(!shakeResult.mType.equals("none")) {
            Map<String, Object> params = new HashMap<>();
            params.put("type", shakeResult.mType);
            params.put("router", CurrentPageTracker.getInstance().getCurrentPageInfo().router);
            if (shakeResult.mAdType == 1) {
                params.put("item_track_data", shakeResult.mItemTrackData);
                params.put("page_track_data", shakeResult.mPageTrackData);
                RtLog.getInstance().record(shakeResult.mItemTrackData);
            }
            com.minebex.common.analyse.AnalyseAgent.getInstance().trackEvent("ad_show", params);
        }
    }

    // Maps each known result type to a fixed label for the click event; any other type sends
    // nothing.
    public void trackResultClick(String type){
        if(TextUtils.equals(type, "none")) {
            MobclickAgent.onEvent(getApplicationContext(), "kShakeResultClick", "机会用光");
        } else if (TextUtils.equals(type,"martshow")) {
            MobclickAgent.onEvent(getApplicationContext(), "kShakeResultClick", "专场特卖");
        } else if (TextUtils.equals(type,"coupon")) {
            MobclickAgent.onEvent(getApplicationContext(), "kShakeResultClick","现金券");
        } else if (TextUtils.equals(type,"shell")) {
            MobclickAgent.onEvent(getApplicationContext(), "kShakeResultClick", "贝壳");
        } else if (TextUtils.equals(type,"talent")) {
            MobclickAgent.onEvent(getApplicationContext(), "kShakeResultClick","达人推荐");
        } else if (TextUtils.equals(type,"item")) {
            MobclickAgent.onEvent(getApplicationContext(), "kShakeResultClick","单品特卖");
        } else if (TextUtils.equals(type,"coupon_brand")) {
            MobclickAgent.onEvent(getApplicationContext(), "kShakeResultClick","品牌红包");
        } else if (TextUtils.equals(type,"topic")) {
            MobclickAgent.onEvent(getApplicationContext(), "kShakeResultClick", "最热话题");
        } else if (TextUtils.equals(type,"buyergood")) {
            MobclickAgent.onEvent(getApplicationContext(), "kShakeResultClick", "买手好物");
        }
    }

    /**
     * 关闭弹框
     */
    private void dismissResultDialog() {
        // Does nothing when no dialog exists or it is already closed, so callers need no checks of
        // their own.
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
    }

    /**
     * 触发摇一摇请求
     */
    private void requestShake() {
        // A previous shake request is finished before replacement; this one goes through
        // RequestBlocker, not the page's request queue.
        if (shakeRequest != null) {
            shakeRequest.finish();
        }
        shakeRequest = new ShakeRequest();
        shakeRequest.setRequestListener(shakeCallback);
        RequestBlocker.sendRequest(shakeRequest);
    }

    /**
     * 刷新月历数据
     */
    private void requestRefresh() {
        // The previous calendar request is finished and dropped before a new one is queued, so
        // retries from the error view replace rather than stack.
        if (refreshRequest != null) {
            refreshRequest.finish();
            refreshRequest = null;
        }
        refreshRequest = new ShakeRefreshRequest();
        refreshRequest.setRequestListener(refreshCallback);
        addRequestToQueue(refreshRequest);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before super.onDestroy, while the activity window still exists.
        dismissResultDialog();
        super.onDestroy();
        // The listener is cleared before unregistering, so a sensor event that still arrives has
        // no shake callback to run.
        shakeDetector.clearShakeListener();
        shakeDetector.unregisterSensor();
        if (shakeRequest != null) {
            shakeRequest.finish();
            shakeRequest = null;
        }
        if (refreshRequest != null) {
            refreshRequest.finish();
            refreshRequest = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before registering, so the delayed re-register in shakeCallback and the dialog
        // dismiss listener work again.
        paused = false;
        shakeDetector.registerSensor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set so the delayed callbacks skip registration until onResume.
        paused = true;
        shakeDetector.unregisterSensor();

        //上报更多活动曝光
        if(moreEvents!=null && !moreEvents.isEmpty()){
            // Every loaded event is reported once per pause, with its list index as its position.
            for(int i=0;i<moreEvents.size();i++){
                Ads item = moreEvents.get(i);
                Map<String, Object> params = new HashMap<>();
                params.put("router","bb/user/native_shake");
                params.put("rid",item.rid);
                params.put("sid",item.sid);
                params.put("title",item.title);
                params.put("e_name",item.e_name);
                params.put("url",item.target);
                params.put("position",i);
                params.put("item_track_data",item.item_track_data);
                params.put("page_track_data",item.page_track_data);
                AnalyseAgent.getInstance().trackEvent("ad_show", params);
                RtLog.getInstance().record(item.item_track_data);
            }
        }
    }

    private void playShakeSound() {
        // Nothing is created when sound is off.
        if (!isShakeSoundEnabled()) {
            return;
        }
        MediaPlayer mediaPlayer = null;
        try {
            // A missing raw resource is caught, leaving mediaPlayer null so no sound plays.
            mediaPlayer = MediaPlayer.create(ShakeActivity.this, R.raw.hangout_ringtone);
        } catch (Resources.NotFoundException e) {
        }
        if ((mediaPlayer != null) && (isShakeSoundEnabled())) {
            // Each shake creates its own player, released when playback completes.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (player != null) {
                        player.release();
                    }
                }
            });
            // A start failure is caught, so the shake goes on silently.
            try {
                mediaPlayer.start();
            } catch (IllegalStateException illegalStateException) {
            }
        }
    }

    // Returns true when the "setting_shake_music" preference is false or unset, so sound is on by
    // default.
    public boolean isShakeSoundEnabled() {
        return !PreferenceManager.getDefaultSharedPreferences(ShakeActivity.this).getBoolean("setting_shake_music", false);
    }

    // Loads the rotation from resources on each shake, sets a linear interpolator and runs it on
    // the hand image.
    public void startShakeAnimation() {
        AnimationUtils animationUtils = new AnimationUtils();
        Animation shakeRotate = animationUtils.loadAnimation(ShakeActivity.this, R.anim.member_anim_shake_rotate);
        shakeRotate.setInterpolator(new LinearInterpolator());
        shakeHand.startAnimation(shakeRotate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears any items before calling the base implementation.
        menu.clear();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Item id 1 opens the share dialog with a null second argument; other ids go to the
            // base class.
            case 1:
                showShareDialog(this, null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both rules views open the web view route with the rules page address and title in the
        // bundle.
        if(id == R.id.tv_shake_rules || id==R.id.iv_shake_rules){
            Bundle bundle = new Bundle();
            String url="http://mp.shop.example/hms2_page/shake/shakerule.html";
            bundle.putString("url",url);
            bundle.putString("title","摇一摇规则");
            HBRouter.open(mContext, "minebex://bb/base/webview", bundle);
        }else if(id == R.id.ll_shake_more ||id == R.id.iv_shake_more_event){
            // Scrolls to the same line the scroll listener uses, so the events list takes over
            // nested scrolling.
            int scrollY = bgLayout.getHeight()+calendarLayout.getHeight()+ shellLayout.getHeight();
            scrollView.scrollTo(0,scrollY);
        }
    }

    // EventBus calls this on the main thread; each ads type reloads only its own part, and the
    // activity ads type reissues the more-events request.
    public void onEventMainThread(AdsEvent event) {
        if (event.type == MineBexAdsManager.AdsType.CtcShakeActivityAds) {
            requestMoreEvents();
        } else if (event.type == MineBexAdsManager.AdsType.CtcShakeTopAds) {
            loadTopAds();
        } else if (event.type == MineBexAdsManager.AdsType.CtcShakeMainAds) {
            loadMainAds();
        } else if (event.type == MineBexAdsManager.AdsType.CtcShakeBottomAds) {
            loadBottomAds();
        }
    }

    /**
     * 加载广告图，没有广告时使用默认图
     */
    private void loadTopAds() {
        // Uses the first ad's image when the list, its first item and that image are all present;
        // otherwise the bundled default drawable is shown.
        List<Ads> list = MineBexAdsManager.getInstance().getAds(MineBexAdsManager.AdsType.CtcShakeTopAds);
        if (list != null && list.size() > 0 && list.get(0) != null && !TextUtils.isEmpty(list.get(0).img)) {
            ImageLoader.with(mContext)
                    .load(list.get(0).img)
                    .placeholder(R.drawable.member_shake_bg_top)
                    .into(shakeShell);
        }else {
            ImageLoader.with(mContext)
                    .loadResource(R.drawable.member_shake_bg_top)
                    .into(shakeShell);
        }
    }

    private void loadMainAds() {
        // Same fallback rule as loadTopAds, for the main background image.
        List<Ads> list = MineBexAdsManager.getInstance().getAds(MineBexAdsManager.AdsType.CtcShakeMainAds);
        if (list != null && list.size() > 0 && list.get(0) != null && !TextUtils.isEmpty(list.get(0).img)) {
            ImageLoader.with(mContext)
                    .load(list.get(0).img)
                    .placeholder(R.drawable.member_shake_img_bg)
                    .into(shakeBg);
        }else {
            ImageLoader.with(mContext)
                    .loadResource(R.drawable.member_shake_img_bg)
                    .into(shakeBg);
        }
    }

    private void loadBottomAds() {
        // Same fallback rule as loadTopAds, for the more-events entry image.
        List<Ads> list = MineBexAdsManager.getInstance().getAds(MineBexAdsManager.AdsType.CtcShakeBottomAds);
        if (list != null && list.size() > 0 && list.get(0) != null && !TextUtils.isEmpty(list.get(0).img)) {
            ImageLoader.with(mContext).load(list.get(0).img).placeholder(R.drawable.member_shake_bg_topic).into(moreEventImage);
        }else {
            ImageLoader.with(mContext)
                    .loadResource(R.drawable.member_shake_bg_topic)
                    .into(moreEventImage);
        }
    }

     /**
     * 摇一摇手机监听震动感应
     */
    public static class ShakeDetector implements SensorEventListener {
        /**
         * Axis readings from the last processed sample; they start at 0.
         */
        private float lastX;
        private float lastY;
        private float lastZ;
        /**
         * Time of the last processed sample, not of the last shake, since every sample at least
         * 100 ms later updates it.
         */
        private long lastShakeTime;
        private Sensor sensor;
        private SensorManager sensorManager;
        private OnShakeListener listener;
        private Context context;

        /**
         * Registers at once, so sensor events flow as soon as the detector is built.
         */
        public ShakeDetector(Context context) {
            this.context = context;
            registerSensor();
        }

        /**
         * 接收摇一摇震动感应监听
         */
        public void registerSensor() {
            // Fetches the manager and the default accelerometer on each call; with no
            // accelerometer nothing is registered. SENSOR_DELAY_GAME sets a fast sampling rate.
            this.sensorManager = ((SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE));
            if (this.sensorManager != null) {
                this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            if (this.sensor != null) {
                this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }

        /**
         * 停止摇一摇震动感应监听
         */
        public void unregisterSensor() {
            this.sensorManager.unregisterListener(this);
        }

        /**
         * 摇一摇手机震动监听
         */
        public void setShakeListener(OnShakeListener onShakeListener) {
            this.listener = onShakeListener;
        }

        /**
         * 清空摇一摇监听
         */
        public void clearShakeListener() {
            this.listener = null;
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent sensorEvent) {
            long now = System.currentTimeMillis();
            long elapsed = now - this.lastShakeTime;
            // Samples less than 100 ms after the last processed one are dropped.
            if (elapsed >= 100L) {
                this.lastShakeTime = now;
                // values[0..2] are the x, y and z axes of the accelerometer registered in
                // registerSensor. The first sample compares against 0, 0, 0, but its elapsed time
                // since 0 is huge, so speed stays far below the threshold.
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];
                float deltaX = x - this.lastX;
                float deltaY = y - this.lastY;
                float deltaZ = z - this.lastZ;
                this.lastX = x;
                this.lastY = y;
                this.lastZ = z;
                // Change in acceleration per millisecond, scaled by 10000. Deltas of 3, 4 and 0
                // over 100 ms give 5/100*10000 = 500; at 100 ms, reaching 3000 needs a change of
                // at least 30.
                double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / elapsed * 10000;
                // A shake is reported only at or above 3000 and only while a listener is set.
                if ((speed >= 3000) && this.listener != null) {
                    this.listener.onShake();
                }

            }

        }

        /**
         * Called on each detected shake, from the sensor callback.
         */
        public static abstract interface OnShakeListener {
            public abstract void onShake();
        }
    }

    /**
     * 更多活动列表适配器
     */
    private static class ShakeEventAdapter extends BaseRecyclerAdapter<Ads> {
        /**
         * Shows one image per event ad and opens the ad's target on tap.
         */
        public ShakeEventAdapter(Context context, List<Ads> data) {
            super(context, data);
        }

        @Override
        public int getItemViewType(int position) {
            // All rows use the same layout, so one view type is enough.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.member_item_shake_more_event,parent,false);
            return new ShakeEventViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ShakeEventViewHolder realHolder = (ShakeEventViewHolder)holder;
            final Ads cur = list.get(position);
            // Stores the position and tracking data in the ad's extra analytics info before the
            // click handler can navigate with it.
            cur.putExtraAnalyseInfo("position", position);
            cur.putExtraAnalyseInfo("page_track_data", cur.page_track_data);
            cur.putExtraAnalyseInfo("item_track_data", cur.item_track_data);
            ImageLoader.with(context).load(cur.img).into(realHolder.eventImage);
            realHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //广告跳转
                    AdsNavigator.navigate(cur,context);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list yields no rows.
            return list==null ? 0 : list.size();
        }

        private static class ShakeEventViewHolder extends RecyclerView.ViewHolder {
            ImageView eventImage;
            public ShakeEventViewHolder(View itemView) {
                super(itemView);
                // The single image view each event row binds.
                eventImage = (ImageView) itemView.findViewById(R.id.iv_shake_event);
            }
        }
    }

}
