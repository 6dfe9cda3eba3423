/*
 * Shows a liveness check either as a prompt panel or as a three-step progress strip. Both panels
 * are inflated into this FrameLayout, and only one is visible at a time. Construction shows the
 * prompt and caches the step widgets. Callers then drive the strip with setStep: 0 hides the
 * prompt and resets every step, and later values advance it. Bottom dividers appear only when the
 * device seems to have an on-screen navigation bar, judged from a framework resource and a system
 * property override.
 */
package com.megvii.livenesslib.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnerex.beidai.util.FontUtils;
import com.calnerex.beidai.megvii.R;

import java.lang.reflect.Method;

public class StepView extends FrameLayout {

    public StepView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public StepView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StepView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private View promptView;
    private View stepLayout;

    /**
     * Both panels are added before the findViewById lookups because those searches walk this
     * view's children. The dividers are looked up on each panel separately because both layouts
     * use the same view_divider id.
     */
    private void initViews() {
        promptView = LayoutInflater.from(getContext()).inflate(R.layout.beidai_view_liveness_prompt, this, false);
        stepLayout = LayoutInflater.from(getContext()).inflate(R.layout.beidai_view_liveness_step, this, false);
        addView(promptView);
        addView(stepLayout);
        promptView.setVisibility(View.VISIBLE);
        stepLayout.setVisibility(View.GONE);
        // Without a detected navigation bar, the dividers keep whatever visibility their layouts
        // give them.
        if (isNavBarShown(getContext())) {
            promptView.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
            stepLayout.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
        }

        // These lookups run on the whole FrameLayout, so each id is taken from whichever panel
        // holds it, with the first match in child order winning.
        progressBar1 = findViewById(R.id.view_progress_1);
        contentView1 = findViewById(R.id.view_conteng_1);
        passView1 = findViewById(R.id.view_pass_1);
        titleView1 = findViewById(R.id.view_title_1);

        progressBar2 = findViewById(R.id.view_progress_2);
        contentView2 = findViewById(R.id.view_conteng_2);
        passView2 = findViewById(R.id.view_pass_2);
        titleView2 = findViewById(R.id.view_title_2);

        progressBar3 = findViewById(R.id.view_progress_3);
        contentView3 = findViewById(R.id.view_conteng_3);
        passView3 = findViewById(R.id.view_pass_3);
        titleView3 = findViewById(R.id.view_title_3);

        // Only the three titles get the custom typeface.
        titleView1.setTypeface(FontUtils.getTypeface(getContext()));
        titleView2.setTypeface(FontUtils.getTypeface(getContext()));
        titleView3.setTypeface(FontUtils.getTypeface(getContext()));

        pointView1 = findViewById(R.id.view_point_1);
        pointView2 = findViewById(R.id.view_point_2);
        pointView3 = findViewById(R.id.view_point_3);
        pointView4 = findViewById(R.id.view_point_4);
        pointView5 = findViewById(R.id.view_point_5);
        pointView6 = findViewById(R.id.view_point_6);
    }

    /**
     * The progress bars, the third pass view and the third title are public, so callers can change
     * them beyond what setStep does. setStep itself never shows passView3 or fills progressBar3.
     */
    public RoundProgressBar progressBar1;
    private View contentView1;
    private View passView1;
    private TextView titleView1;

    public RoundProgressBar progressBar2;
    private View contentView2;
    private View passView2;
    private TextView titleView2;

    public RoundProgressBar progressBar3;
    private View contentView3;
    public View passView3;
    public TextView titleView3;

    /**
     * Six indicator points: setStep(1) enables the first three, and any later step enables all
     * six.
     */
    private View pointView1;
    private View pointView2;
    private View pointView3;
    private View pointView4;
    private View pointView5;
    private View pointView6;

    /**
     * Steps are cumulative. 0 resets the whole strip and makes step one current. 1 fills step one
     * and makes step two current. Any other value, including 2, 3 or a negative number, fills step
     * two and makes step three current. The non-zero branches change only what differs from the
     * previous state, so calling them without a prior setStep(0) leaves the prompt panel visible
     * and earlier state untouched.
     */
    public final void setStep(int step) {

        if (step == 0) {
            promptView.setVisibility(GONE);
            stepLayout.setVisibility(VISIBLE);
            progressBar1.setProgress(0);
            progressBar2.setProgress(0);
            progressBar3.setProgress(0);

            contentView1.setEnabled(true);
            contentView2.setEnabled(false);
            contentView3.setEnabled(false);

            passView1.setVisibility(View.GONE);
            passView2.setVisibility(View.GONE);
            passView3.setVisibility(View.GONE);

            titleView1.setVisibility(View.VISIBLE);
            titleView2.setVisibility(View.VISIBLE);
            titleView3.setVisibility(View.VISIBLE);

            titleView1.setEnabled(true);
            titleView2.setEnabled(false);
            titleView3.setEnabled(false);

            pointView1.setEnabled(false);
            pointView2.setEnabled(false);
            pointView3.setEnabled(false);
            pointView4.setEnabled(false);
            pointView5.setEnabled(false);
            pointView6.setEnabled(false);
        } else if (step == 1) {
            progressBar1.setProgress(100);
            contentView2.setEnabled(true);

            passView1.setVisibility(View.VISIBLE);
            titleView1.setVisibility(View.GONE);

            titleView2.setEnabled(true);

            pointView1.setEnabled(true);
            pointView2.setEnabled(true);
            pointView3.setEnabled(true);
        } else {
            progressBar2.setProgress(100);
            contentView3.setEnabled(true);

            passView2.setVisibility(View.VISIBLE);
            titleView2.setVisibility(View.GONE);

            titleView3.setEnabled(true);

            pointView1.setEnabled(true);
            pointView2.setEnabled(true);
            pointView3.setEnabled(true);
            pointView4.setEnabled(true);
            pointView5.setEnabled(true);
            pointView6.setEnabled(true);
        }

    }

    /**
     * Reads the framework bool config_showNavigationBar by name. getIdentifier returns 0 when no
     * such resource exists, and then the lack of a permanent menu key is taken to mean an
     * on-screen bar. Example: a resource value of true with override "1" gives false.
     */
    private boolean isNavBarShown(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean result = resources.getBoolean(id);
            // the system property "qemu.hw.mainkeys" overrides the resource value
            String navBarOverride = getNavBarOverride();
            if ("1".equals(navBarOverride)) {
                result = false;
            } else if ("0".equals(navBarOverride)) {
                result = true;
            }
            return result;
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    /**
     * Reads the hidden SystemProperties.get through reflection, and only on KitKat and later. Any
     * failure is swallowed and yields null, which isNavBarShown treats as no override.
     */
    private String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

}
