/*
 * Pull-to-refresh header with a Lottie animation and a prompt line. The prompt is picked once,
 * when the view is built, at random from the configured list under beidai_down_refresh_prompt;
 * without one, the slogan string resource is used. reset hides the view and rewinds the animation.
 * The constructors call reset, so the header starts hidden at progress zero.
 */
package com.calnerex.beidai.borrow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.calnerex.beidai.R;
import com.google.gson.reflect.TypeToken;
import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.config.ConfigManager;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Random;

public class BorrowRefreshView extends FrameLayout {

    private LinearLayout innerLayout;
    public LottieAnimationView lottieView;

    public BorrowRefreshView(@NonNull Context context) {
        super(context);
        initView();
    }

    public BorrowRefreshView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BorrowRefreshView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.beidai_borrow_refresh_header, this);

        innerLayout = findViewById(R.id.fl_inner);
        lottieView = findViewById(R.id.lottie_view);

        TextView promptText = findViewById(R.id.tv_prompt);
        promptText.setText(getDownRefreshPrompt());

        reset();
    }

    private String getDownRefreshPrompt() {
        ConfigManager configManager = ConfigManager.getInstance();
        // Without a config manager, or with no configured prompts, the method falls through to the
        // slogan resource.
        if (configManager != null) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // The TypeToken passes List<String> to the config lookup so the stored value is read
            // as a list of strings.
            List<String> prompts = (List<String>) configManager.getValueForKey("beidai_down_refresh_prompt", type);
            if (prompts != null && prompts.size() > 0) {
                // nextInt(size) gives an index from 0 to size minus 1; with three prompts that is
                // 0, 1 or 2, each equally likely.
                return prompts.get(new Random().nextInt(prompts.size()));
            }
        }

        return AppContextHolder.get().getResources().getString(R.string.beidai_slogan_text);
    }

    public final void reset() {
        setVisibility(GONE);
        lottieView.loop(false);
        // The asset is loaded again with a weak cache, so the parsed composition can be freed
        // under memory pressure. Looping was switched off just before, so a replay stops at its
        // end.
        lottieView.setAnimation("beidai_refresh_white1.json", LottieAnimationView.CacheStrategy.Weak);
        lottieView.setProgress(0.0f);
    }
}
