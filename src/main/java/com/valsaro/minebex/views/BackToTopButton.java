/*
 * Keeps the button's visibility in step with how far the bound list has scrolled, and brings the
 * list back to its first row when tapped. setTarget is the single place where the list changes: it
 * moves the scroll listeners from the old list to the new one and sets the starting visibility. A
 * RecyclerView is heard through its own scroll listener. Any other list is heard through the view
 * tree's scroll-changed callback, which is registered only while the button is attached to a
 * window. Every scroll event reruns updateVisibility, which compares the first visible position
 * with the threshold.
 */
package com.valsaro.minebex.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valsaro.minebex.base.R;

/**
 * 回到顶部按钮：列表滚过若干条后出现，点击滚回第一条。
 *
 * Works with an AbsListView or a RecyclerView. attachTo names the list;
 * without it, the first such list found under the button's parent is used once the button is
 * attached to a window.
 */
public class BackToTopButton extends TextView {

    /**
     * Used until attachTo sets a different threshold.
     */
    private static final int DEFAULT_THRESHOLD = 10;

    private View target;
    private int threshold = DEFAULT_THRESHOLD;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    updateVisibility();
                }
            };

    private final RecyclerView.OnScrollListener recyclerWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateVisibility();
        }
    };

    public BackToTopButton(Context context) {
        this(context, null);
    }

    public BackToTopButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackToTopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values given through XML or a style are kept; the default background and text apply only
        // when none were given.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.minebex_back_to_top_bg);
        }
        if (getText() == null || getText().length() == 0) {
            setText(R.string.minebex_back_to_top);
        }
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Converts 44dp to pixels for the screen density, giving 88 px at a density of 2.0. This
        // is used as the minimum width and height.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        setMinWidth(size);
        setMinHeight(size);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    /**
     * @param scrollable the list, or a view that holds it (e.g. a pull-to-refresh wrapper)
     * @param threshold  number of rows scrolled past before the button shows
     */
    public void attachTo(View scrollable, int threshold) {
        this.threshold = threshold;
        setTarget(findList(scrollable));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With no list yet, the parent's subtree is searched, and setTarget registers the watcher
        // because the view is attached by now. If attachTo already set a list, only the
        // tree-observer watcher needs adding here, since setTarget added a RecyclerView's listener
        // directly.
        if (target == null) {
            ViewParent parent = getParent();
            if (parent instanceof View) {
                setTarget(findList((View) parent));
            }
        } else if (!(target instanceof RecyclerView)) {
            getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Matches onAttachedToWindow: the tree-observer watcher is removed on detach and added
        // again on the next attach. A RecyclerView's listener stays in place across detach.
        if (target != null && !(target instanceof RecyclerView)) {
            getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        }
        super.onDetachedFromWindow();
    }

    private void setTarget(View list) {
        // The old list's listeners are removed first, so switching lists through attachTo does not
        // leave the button reacting to two lists.
        if (target != null) {
            getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
            if (target instanceof RecyclerView) {
                ((RecyclerView) target).removeOnScrollListener(recyclerWatcher);
            }
        }
        target = list;
        if (target != null) {
            if (target instanceof RecyclerView) {
                ((RecyclerView) target).addOnScrollListener(recyclerWatcher);
            } else if (isAttachedToWindow()) {
                // A list view has room for one scroll listener only, which load-more uses; the
                // tree observer hears its scrolls as well. It is added on attach otherwise.
                getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
            }
            // Sets the state at once, so a list that is already scrolled past the threshold shows
            // the button without waiting for a scroll.
            updateVisibility();
        }
    }

    private void updateVisibility() {
        if (target == null) {
            return;
        }
        // With the threshold at 10, a first visible row of 9 hides the button and a first visible
        // row of 10 shows it. GONE also frees the button's layout space.
        setVisibility(firstVisiblePosition() >= threshold ? View.VISIBLE : View.GONE);
    }

    private int firstVisiblePosition() {
        if (target instanceof AbsListView) {
            return ((AbsListView) target).getFirstVisiblePosition();
        }
        if (target instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) target;
            // Uses the adapter position of the first child on screen, and an empty list counts as
            // being at the top.
            return recycler.getChildCount() == 0 ? 0 : recycler.getChildAdapterPosition(recycler.getChildAt(0));
        }
        return 0;
    }

    private void scrollToTop() {
        if (target instanceof AbsListView) {
            ((AbsListView) target).setSelection(0);
        } else if (target instanceof RecyclerView) {
            ((RecyclerView) target).scrollToPosition(0);
        }
        // Hides the button straight away instead of waiting for a scroll callback to report
        // position 0.
        setVisibility(View.GONE);
    }

    private static boolean isList(View view) {
        return view instanceof AbsListView
                || view instanceof RecyclerView;
    }

    /**
     * Depth-first search for the first list at or under view.
     */
    private static View findList(View view) {
        // The given view is checked before its children, so passing the list itself returns it,
        // and a null view returns null.
        if (view == null || isList(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each child's whole subtree is searched before its next sibling, so the first list in
            // child order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
