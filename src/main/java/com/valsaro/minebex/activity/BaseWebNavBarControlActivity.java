/*
 * Drives the top bar of a web page activity from launch parameters and from NavBarActions and
 * LeftMenuHost calls. onCreate reads getData(), which merges app_-prefixed URL query parameters
 * into the intent extras. It then applies the status bar style and either hides the whole bar or
 * sets up a back or close icon on the left and a share icon on the right. Each side of the bar
 * holds a text child at index 1 and an icon child at index 2, and later calls switch between them
 * through setNavButtonVisible. Subclasses supply what the back and share clicks do.
 */
package com.valsaro.minebex.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.minebex.android.hbview.topbar.HBTopbar;
import com.minebex.android.hbview.topbar.Layout;
import com.valsaro.minebex.base.R;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.ImageRequest;
import com.valsaro.minebex.interfaces.LeftMenuHost;
import com.valsaro.minebex.interfaces.NavBarActions;
import com.valsaro.minebex.utils.LogoView;
import com.valsaro.minebex.utils.StatusBarUtils;

public abstract class BaseWebNavBarControlActivity extends WebBaseActivity implements NavBarActions,
        LeftMenuHost {
    /**
     * Set once in onCreate from hideRightButton or hide_share; when neither is given,
     * isRightButtonHiddenByDefault() decides.
     */
    private boolean rightButtonHidden;
    /**
     * Whether the close button is shown.
     */
    protected boolean closeButtonShown;
    /**
     * Assigned in onCreate after setContentView; the public setters check it for null before use.
     */
    public HBTopbar topbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        useToolBarHelper(false);
        setContentView(R.layout.activity_webview_page);
        // getData() falls back to an empty Bundle instead of null, so the reads after the null
        // check below still find a Bundle.
        Bundle extras = getData();

        if (extras != null) {
            String statusBarHidden = extras.getString(KEY_HIDDEN_STATUS_BAR);
            String statusBarBlackIcon = extras.getString(KEY_STATUS_BAR_BLACK_ICON);

            // Both "true" and "1" hide the status bar; statusBarStyle "0" asks for black icons,
            // and any other value or no value passes false.
            boolean hiddenStatusBar = VALUE_HIDDEN_STATUS_BAR.equals(statusBarHidden) || VALUE_HIDDEN_STATUS_BAR_2.equals(statusBarHidden);
            boolean blackIcon = VALUE_STATUS_BAR_BLACK_ICON.equals(statusBarBlackIcon);
            StatusBarUtils.setStatusBar(this, hiddenStatusBar, blackIcon);

        }
        topbar = findViewById(R.id.webview_top_bar);

        // A hidden nav bar returns early, so no buttons are configured and rightButtonHidden and
        // closeButtonShown keep their default false.
        String navigationBarHidden = extras.getString(KEY_HIDDEN_NAV_BAR);
        if (VALUE_HIDDEN_NAV_BAR.equals(navigationBarHidden) || VALUE_HIDDEN_NAV_BAR_2.equals(navigationBarHidden)) {
            topbar.setVisibility(View.GONE);
            return;
        }
        String hideRightButton;
        // hideRightButton takes precedence, and hide_share is read only when it is missing or
        // empty. For a URL with app_hide_share=1 and no hideRightButton, getData yields hide_share
        // "1", so the right button is hidden.
        hideRightButton = extras.getString("hideRightButton");
        if (TextUtils.isEmpty(hideRightButton)) {
            hideRightButton = extras.getString("hide_share");
        }
        // If the content of "hide_share" parameter is "true" or "1", then this
        // indicates that the right nav button should be hidden.
        if (TextUtils.isEmpty(hideRightButton)) {
            rightButtonHidden = isRightButtonHiddenByDefault();
        } else {
            // Only exactly "true" or "1" hide it; any other non-empty value, such as "false" or
            // "TRUE", shows it and overrides the default.
            rightButtonHidden = TextUtils.equals(hideRightButton, "true") || TextUtils.equals(hideRightButton, "1");
        }

        String isClose = extras.getString("showCloseButton");
        // A missing showCloseButton gives null, which matches neither string, so the back icon is
        // chosen.
        closeButtonShown = TextUtils.equals(isClose, "true") || TextUtils.equals(isClose, "1");
        int navIconRes = closeButtonShown ? R.drawable.ic_actbar_close : R.drawable.ic_actbar_back;
        topbar.setLeftIcon(navIconRes, new HBTopbar.OnTopbarClickListener() {
            @Override
            public void onTopbarClick(View view) {
                onTopbarBackClicked();
            }
        });
        //左右边的按钮默认显示icon，文字默认隐藏
        setNavButtonVisible(Layout.LEFT, 1, false);
        // The left side starts icon-only, with its text child hidden.
        setNavButtonVisible(Layout.LEFT, 2, true);
        topbar.setRightIcon(R.drawable.ic_actbar_share, new HBTopbar.OnTopbarClickListener() {
            @Override
            public void onTopbarClick(View view) {
                onTopbarShareClicked();
            }
        });
        //右边按钮默认显示图片，隐藏文字
        if (rightButtonHidden) {
            // Even when the right side is not hidden, only the share icon shows, never the text.
            setNavButtonVisible(Layout.RIGHT, 1, false);
            setNavButtonVisible(Layout.RIGHT, 2, false);
        } else {
            setNavButtonVisible(Layout.RIGHT, 1, false);
            setNavButtonVisible(Layout.RIGHT, 2, true);
        }


    }

    /**
     * 控制Navbar按钮显示隐藏
     *
     * @param layout 位置
     * @param index GroupView的下标，1-文本,2-图片
     * @param show 是否显示
     */
    protected final void setNavButtonVisible(Layout layout, int index, boolean show) {
        // A missing child is ignored instead of failing.
        View btn = topbar.getChildView(layout, index);
        if (btn != null) {
            btn.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setCenterTitle(String text) {
        if (topbar != null) {
            topbar.setTitleText(text);
            // Title text (index 1) and logo (index 2) share the middle slot, so showing one hides
            // the other.
            setNavButtonVisible(Layout.MIDDLE, 1, true);
            setNavButtonVisible(Layout.MIDDLE, 2, false);
        }
    }

    @Override
    public void addCenterLogoByUrl(CharSequence url) {
        if (topbar != null) {
            // The view class is set before the logo is placed, then the middle index 2 child is
            // read back; its result is used here without the null check that setNavButtonVisible
            // applies.
            topbar.centerViewClass = LogoView.class;
            topbar.setCenterLogo(url, 0);
            View logoView = topbar.getChildView(Layout.MIDDLE, 2);
            ViewGroup.LayoutParams lp = logoView.getLayoutParams();
            // getHeight() is 0 before the bar has been laid out, so a call made earlier gives the
            // logo zero height.
            lp.height = topbar.getHeight();
            logoView.setLayoutParams(lp);

            setNavButtonVisible(Layout.MIDDLE, 1, false);
            setNavButtonVisible(Layout.MIDDLE, 2, true);
        }
    }

    @Override
    public void showCustomMenuItem(final String title, final View.OnClickListener clickListener) {
        if (topbar != null) {
            if (TextUtils.isEmpty(title)) {
                // An empty title falls back to the share icon wired to the caller's listener; a
                // null listener makes the click do nothing.
                topbar.setRightIcon(R.drawable.ic_actbar_share, new HBTopbar.OnTopbarClickListener() {
                    @Override
                    public void onTopbarClick(View view) {
                        if (clickListener != null) {
                            clickListener.onClick(view);
                        }
                    }
                });
                setNavButtonVisible(Layout.RIGHT, 1, false);
                setNavButtonVisible(Layout.RIGHT, 2, true);
            } else {
                topbar.setRightText(title, new HBTopbar.OnTopbarClickListener() {
                    @Override
                    public void onTopbarClick(View view) {
                        if (clickListener != null) {
                            clickListener.onClick(view);
                        }
                    }
                });
                // A non-empty title shows text and hides the icon.
                setNavButtonVisible(Layout.RIGHT, 1, true);
                setNavButtonVisible(Layout.RIGHT, 2, false);
            }
        }
    }

    @Override
    public void setMenuGroupVisible(boolean vsible) {
        // Both right children are toggled together, so hiding then showing the group makes text
        // and icon visible at once, whichever was showing before.
        setNavButtonVisible(Layout.RIGHT, 2, vsible);
        setNavButtonVisible(Layout.RIGHT, 1, vsible);
    }

    @Override
    public void showLeftCustomMenuItem(final String title, final View.OnClickListener clickListener) {
        if (topbar != null) {
            if (TextUtils.isEmpty(title)) {
                // Same icon choice as in onCreate from showCloseButton, but the click now goes to
                // clickListener instead of onTopbarBackClicked.
                int navIconRes = closeButtonShown ? R.drawable.ic_actbar_close
                        : R.drawable.ic_actbar_back;
                topbar.setLeftIcon(navIconRes, new HBTopbar.OnTopbarClickListener() {
                    @Override
                    public void onTopbarClick(View view) {
                        if (clickListener != null) {
                            clickListener.onClick(view);
                        }
                    }
                });
                setNavButtonVisible(Layout.LEFT, 1, false);
                setNavButtonVisible(Layout.LEFT, 2, true);
            } else {
                topbar.setLeftText(title, new HBTopbar.OnTopbarClickListener() {
                    @Override
                    public void onTopbarClick(View view) {
                        if (clickListener != null) {
                            clickListener.onClick(view);
                        }
                    }
                });
                setNavButtonVisible(Layout.LEFT, 1, true);
                setNavButtonVisible(Layout.LEFT, 2, false);
            }
        }
    }

    @Override
    public void setLeftMenuGroupVisible(boolean vsible) {
        setNavButtonVisible(Layout.LEFT, 2, vsible);
        setNavButtonVisible(Layout.LEFT, 1, vsible);
    }

    @Override
    public void updateNavBarStatus(boolean isHidden) {
        if (topbar != null) {
            topbar.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Subclasses override this to hide the right button when the launch parameters say nothing
     * about it.
     */
    public boolean isRightButtonHiddenByDefault() {
        return false;
    }

    /**
     * Called from the left icon set in onCreate until showLeftCustomMenuItem replaces that
     * listener.
     */
    public abstract void onTopbarBackClicked();

    /**
     * Called from the default right share icon until showCustomMenuItem or setRightIconByUrl
     * replaces it.
     */
    public abstract void onTopbarShareClicked();

    @Override
    public final void setRightIconByUrl(final String url, final View.OnClickListener listener) {
        if (topbar != null) {
            // An empty url hides the right icon and leaves its click handler as it was.
            if (TextUtils.isEmpty(url)) {
                setNavButtonVisible(Layout.RIGHT, 2, false);
            } else {
                ImageRequest imageRequest = ImageLoader.with(mContext).url(url);
                // The outcome arrives through this listener: a failure or non-Bitmap data hides
                // the right icon.
                imageRequest.loadListener = new ImageLoadListener() {
                    @Override
                    public void onLoadStarted(View view) {

                    }

                    @Override
                    public void onLoadFailed(View view, String url, String reason) {
                        setNavButtonVisible(Layout.RIGHT, 2, false);
                    }

                    @Override
                    public void onLoadSuccessed(View view, String url, Object data) {
                        // Only a Bitmap result replaces the right icon, and its clicks go to
                        // listener when that is not null.
                        if (data instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap) data;
                            topbar.setRightBitmap(bitmap, new HBTopbar.OnTopbarClickListener() {
                                @Override
                                public void onTopbarClick(View v) {
                                    if (listener != null) {
                                        listener.onClick(v);
                                    }
                                }
                            });
                        } else {
                            setNavButtonVisible(Layout.RIGHT, 2, false);
                        }
                    }
                };
                imageRequest.load();
            }
        }
    }

}
