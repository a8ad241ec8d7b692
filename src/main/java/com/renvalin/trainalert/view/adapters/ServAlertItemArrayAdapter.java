/*
 * Turns a list of service alerts into ListView rows that each switch between a collapsed summary
 * and an expanded details view. getView inflates or reuses a row, setNewHolder caches the row's
 * child views in an ItemHolder tag, and bindView fills in the text and wires every tappable part
 * to the same toggle. Which alerts are expanded is kept in one set of alert ids for all rows, so
 * bindView can restore a recycled row without animation, while taps animate through
 * expandServiceAlert or collapseServiceAlert. Those methods change visibility first, then read the
 * new layout in a one-shot pre-draw listener and animate height and margins from the old size to
 * the new one.
 */
package com.renvalin.trainalert.view.adapters;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvalin.trainalert.R;
import com.renvalin.trainalert.manager.AnalyticsManager;
import com.renvalin.trainalert.provider.alerts.ServiceAlert;
import com.renvalin.trainalert.util.LogUtils;

import java.util.HashSet;
import java.util.List;

/**
 * Service alert adapter
 */
public class ServAlertItemArrayAdapter extends ArrayAdapter<ServiceAlert> {
    private static final String TAG = LogUtils.makeLogTag(ServAlertItemArrayAdapter.class);

    /**
     * Durations are in milliseconds; the deceleration factors go to DecelerateInterpolator, where
     * 1.0 is its default curve and a lower value eases out less strongly.
     */
    private static final int EXPAND_DURATION = 300;
    private static final float EXPAND_DECELERATION = 1.0f;
    private static final int COLLAPSE_DURATION = 250;
    private static final float COLLAPSE_DECELERATION = 0.7f;

    private final Context mContext;
    private final int mBackgroundResource;
    private final int mBackgroundColorExpanded;
    private final int mServAlertDetailsColor;
    /**
     * Height of the collapse/expand area taken from a dimension resource; a collapse uses it
     * instead of a measured height, both as the details area's bottom margin and to work out how
     * far the hairline moves.
     */
    private final int mCollapseExpandHeight;
    /**
     * The list itself is used to find attached rows by alert id, to scroll a row into view and to
     * hook pre-draw listeners.
     */
    private final ListView mList;
    /**
     * Ids of expanded alerts, keyed by alert id rather than position, so the state follows the
     * alert when rows are recycled or reordered; adding an id twice has no effect.
     */
    private final HashSet<Long> mExpanded = new HashSet<Long>();
    private Interpolator mExpandInterpolator;
    private Interpolator mCollapseInterpolator;

    /**
     * Id of the row to scroll into view after an animated expand; -1 means none is pending, and
     * the runnable resets it to -1 after one use.
     */
    private long mScrollServiceAlertId = -1;

    /**
     * View lookups cached per row view as its tag, plus the alert last bound to it; the click
     * listeners and the scroll lookup read the alert from here.
     */
    public class ItemHolder {
        LinearLayout serviceAlertItem;
        View expandArea;
        TextView alertInfo;
        TextView alertDetails;
        TextView lineInfo;
        View collapseExpandArea;
        View arrow;
        View hairLine;
        View share;
        ServiceAlert serviceAlert;
    }

    /**
     * Scrolls the row for mScrollServiceAlertId into view. It is posted after an expand so it runs
     * once the current layout work has been queued.
     */
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScrollServiceAlertId != -1) {

                View v = getViewById(mScrollServiceAlertId);
                if (v != null) {
                    // The rectangle is in the child's own coordinates, as the list reads it.
                    Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
                    mList.requestChildRectangleOnScreen(v, r, false);
                }
                // Cleared even when the row is no longer attached, so a later post of the runnable
                // does nothing until another animated expand sets an id.
                mScrollServiceAlertId = -1;
            }
        }
    };

    public ServAlertItemArrayAdapter(Context context, List<ServiceAlert> serviceAlertList, ListView list) {
        super(context, R.layout.service_alert_item_renderer, serviceAlertList);
        mContext = context;
        mList = list;

        Resources rsrc = mContext.getResources();
        // Colours are resolved once here, while the background is kept as a resource id because
        // collapse restores it with setBackgroundResource.
        mBackgroundColorExpanded = rsrc.getColor(R.color.alert_whiteish);
        mBackgroundResource = R.drawable.service_alert_bg;
        mServAlertDetailsColor = rsrc.getColor(R.color.serv_alert_whiteish);

        mExpandInterpolator = new DecelerateInterpolator(EXPAND_DECELERATION);
        mCollapseInterpolator = new DecelerateInterpolator(COLLAPSE_DECELERATION);

        mCollapseExpandHeight = (int) rsrc.getDimension(R.dimen.collapse_expand_height_sv_alrt);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ServiceAlert serviceAlert = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.service_alert_item_renderer, parent, false);
            // Only a newly inflated view gets a holder here; a reused convertView already carries
            // one from an earlier call.
            setNewHolder(convertView);
        }

        // Now, we need to update the list item based on the ServiceAlert.
        bindView(convertView, serviceAlert);
        return convertView;
    }

    private void setNewHolder(View v) {
        ItemHolder holder = new ItemHolder();
        holder.serviceAlertItem = (LinearLayout) v.findViewById(R.id.service_alert_item);
        holder.expandArea = v.findViewById(R.id.expand_area);
        holder.alertInfo = (TextView) v.findViewById(R.id.alert_info);
        holder.alertDetails = (TextView) v.findViewById(R.id.alert_details);
        holder.lineInfo = (TextView) v.findViewById(R.id.line_info);
        holder.collapseExpandArea = v.findViewById(R.id.collapse_expand);
        holder.hairLine = v.findViewById(R.id.hairline);
        holder.arrow = v.findViewById(R.id.arrow);
        holder.share = v.findViewById(R.id.share);

        v.setTag(holder);
    }

    public void bindView(View v, final ServiceAlert serviceAlert) {
        // bindView is public and may get a view that never went through getView, so a missing tag
        // is created on demand.
        Object tag = v.getTag();
        if (tag == null) {
            setNewHolder(v);
            tag = v.getTag();
        }

        final ItemHolder itemHolder = (ItemHolder) tag;
        // The holder keeps the current alert because a recycled view's listeners and getViewById
        // must see the alert now shown, not the earlier one.
        itemHolder.serviceAlert = serviceAlert;

        if (serviceAlert.alertInfo != null && serviceAlert.alertInfo.length() != 0) {
            itemHolder.alertInfo.setText(serviceAlert.alertInfo);
            itemHolder.alertInfo.setVisibility(View.VISIBLE);
            // The spoken description prefixes a localised label to the title text.
            itemHolder.alertInfo.setContentDescription(mContext.getResources().getString(R.string.label_description) + " " + serviceAlert.alertInfo);
            // Title, line code, arrow, row and details area all get the same toggle: collapse if
            // the id is in the set, otherwise expand with animation and post the scroll. The
            // listeners are set again on every bind so they capture the current alert and holder.
            itemHolder.alertInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isServiceAlertExpanded(serviceAlert)) {
                        collapseServiceAlert(itemHolder, true);
                    } else {
                        expandServiceAlert(itemHolder, true);
                        itemHolder.serviceAlertItem.post(mScrollRunnable);
                    }
                }
            });
        } else {
            // An empty or null title hides the view but leaves the click listener from the row's
            // earlier binding; the row listener still toggles.
            itemHolder.alertInfo.setVisibility(View.GONE);
        }

        if (serviceAlert.lineCode != null && serviceAlert.lineCode.length() != 0) {
            itemHolder.lineInfo.setText(serviceAlert.lineCode);
            itemHolder.lineInfo.setVisibility(View.VISIBLE);
            itemHolder.lineInfo.setTextColor(mServAlertDetailsColor);
            itemHolder.lineInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isServiceAlertExpanded(serviceAlert)) {
                        collapseServiceAlert(itemHolder, true);
                    } else {
                        expandServiceAlert(itemHolder, true);
                        itemHolder.serviceAlertItem.post(mScrollRunnable);
                    }
                }
            });
        } else {
            itemHolder.lineInfo.setVisibility(View.GONE);
        }

        itemHolder.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isServiceAlertExpanded(serviceAlert)) {
                    collapseServiceAlert(itemHolder, true);
                } else {
                    expandServiceAlert(itemHolder, true);
                    itemHolder.serviceAlertItem.post(mScrollRunnable);
                }
            }
        });

        itemHolder.serviceAlertItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isServiceAlertExpanded(serviceAlert)) {
                    collapseServiceAlert(itemHolder, true);
                } else {
                    expandServiceAlert(itemHolder, true);
                    itemHolder.serviceAlertItem.post(mScrollRunnable);
                }
            }
        });

        // A recycled view shows this alert's own expanded or collapsed look.
        if (isServiceAlertExpanded(serviceAlert)) {
            expandServiceAlert(itemHolder, false);
        } else {
            collapseServiceAlert(itemHolder, false);
        }

        itemHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent before the chooser opens, so it counts share taps
                // rather than completed shares.
                AnalyticsManager.sendEvent("Share Action", "Service Alert", "Generic", 0L);

                Resources rsrc = mContext.getResources();

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Text is built from the title, the details and a link string from resources, one
                // per line; a missing title or details is left out.
                sendIntent.putExtra(Intent.EXTRA_TEXT, (serviceAlert.alertInfo != null ? serviceAlert.alertInfo + "\n" : "") + (serviceAlert.alertDetails != null ? serviceAlert.alertDetails + "\n" : "") + rsrc.getString(R.string.service_alert_share_backlink));
                sendIntent.setType("text/plain");
                mContext.startActivity(Intent.createChooser(sendIntent, "Choose"));
            }
        });
    }

    /**
     * Called on every expand, so the details text always matches the alert shown even when the row
     * view is reused.
     */
    private void bindExpandArea(final ItemHolder itemHolder, final ServiceAlert servAlert) {

        // Details text and colour are set only when details are non-empty; otherwise the text is
        // cleared, so a recycled row shows no other alert's details.
        if (servAlert.alertDetails != null && servAlert.alertDetails.length() > 0) {
            itemHolder.alertDetails.setText(servAlert.alertDetails);
            itemHolder.alertDetails.setTextColor(mServAlertDetailsColor);
        } else {
            itemHolder.alertDetails.setText("");
        }

        itemHolder.expandArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isServiceAlertExpanded(servAlert)) {
                    collapseServiceAlert(itemHolder, true);
                } else {
                    expandServiceAlert(itemHolder, true);
                    itemHolder.serviceAlertItem.post(mScrollRunnable);
                }
            }
        });
    }

    /**
     * The id goes into the set first, so a later rebind of this row during or after the animation
     * also shows it as expanded.
     */
    private void expandServiceAlert(final ItemHolder itemHolder, boolean animate) {
        mExpanded.add(itemHolder.serviceAlert.mId);

        bindExpandArea(itemHolder, itemHolder.serviceAlert);

        // Read before the details area is made visible, so this is the collapsed height that the
        // animation starts from.
        final int startingHeight = itemHolder.serviceAlertItem.getHeight();

        LogUtils.LOGD(TAG, "EXPAND - startingH: " + startingHeight);
        itemHolder.serviceAlertItem.setBackgroundColor(mBackgroundColorExpanded);
        itemHolder.expandArea.setVisibility(View.VISIBLE);

        if (!animate) {
            // Without animation the arrow turns at once, but the hairline offset needs measured
            // heights, so it waits for the next pre-draw.
            itemHolder.arrow.setRotation(180);

            final ViewTreeObserver observer = mList.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself, so it runs for one frame only.
                    if (observer.isAlive()) {
                        observer.removeOnPreDrawListener(this);
                    }

                    int hairlineDst = itemHolder.hairLine.getHeight();
                    // The hairline moves up by the collapse/expand area's height less its own,
                    // e.g. 48 - 1 = 47 px up.
                    final int collapseH = itemHolder.collapseExpandArea.getHeight() - hairlineDst;

                    LogUtils.LOGD(TAG, "EXPAND NOT ANIMATE onPreDraw - collapseH: " + collapseH);
                    itemHolder.hairLine.setTranslationY(-collapseH);
                    // Returning true lets this frame draw, since nothing else changed size.
                    return true;
                }
            });
        } else {
            // The row that mScrollRunnable, posted after this expand, scrolls into view.
            mScrollServiceAlertId = itemHolder.serviceAlert.mId;
            final ViewTreeObserver observer = mList.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (observer.isAlive()) {
                        observer.removeOnPreDrawListener(this);
                    }

                    // By now layout has run with the details area visible, so this is the full
                    // expanded height; e.g. starting 100 and ending 260 give distance 160.
                    final int endingHeight = itemHolder.serviceAlertItem.getHeight();
                    final int distance = endingHeight - startingHeight;
                    final int collapseH = itemHolder.collapseExpandArea.getHeight();
                    final int hairlineDst = collapseH - itemHolder.hairLine.getHeight();

                    LogUtils.LOGD(TAG, "EXPAND onPreDraw - collapseH: " + collapseH + " endingH:" + endingHeight + " dst:" + distance);

                    // The row is pushed back to its old height and the details area is moved up by
                    // the full distance, so the first frame still looks collapsed.
                    itemHolder.serviceAlertItem.getLayoutParams().height = startingHeight;
                    final FrameLayout.LayoutParams expandParams = ((FrameLayout.LayoutParams)itemHolder.expandArea.getLayoutParams());
                    expandParams.setMargins(0, -distance, 0, collapseH);
                    itemHolder.serviceAlertItem.requestLayout();

                    // As value goes 0 to 1, height grows from start to end and the top margin
                    // shrinks from -distance to 0; with 100, 160 and value 0.5 the height is 180
                    // and the margin -80.
                    ValueAnimator va = ValueAnimator.ofFloat(0, 1).setDuration(EXPAND_DURATION);
                    va.setInterpolator(mExpandInterpolator);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            // Update the layout height
                            Float value = (Float) animation.getAnimatedValue();
                            itemHolder.serviceAlertItem.getLayoutParams().height = (int) (startingHeight + distance * value);

                            FrameLayout.LayoutParams expandParams = ((FrameLayout.LayoutParams)itemHolder.expandArea.getLayoutParams());
                            expandParams.setMargins(0, (int)-((1-value) * distance), 0, collapseH);

                            itemHolder.arrow.setRotation(value * 180);
                            itemHolder.hairLine.setTranslationY(-value * hairlineDst);
                            itemHolder.serviceAlertItem.requestLayout();
                        }
                    });

                    va.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The height goes back to WRAP_CONTENT so later content changes resize
                            // the row; the final arrow and hairline values are set again in case
                            // the last update fell short of 1.
                            itemHolder.serviceAlertItem.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                            itemHolder.arrow.setRotation(180);
                            itemHolder.hairLine.setTranslationY(-hairlineDst);

                            LogUtils.LOGD(TAG, "EXPAND onAnimationEnd - collapseH: " + collapseH + " endingH:" + endingHeight + " dst:" + distance);
                            LogUtils.LOGD(TAG, "EXPAND onAnimationEnd - expandParams H: " + ((FrameLayout.LayoutParams)itemHolder.expandArea.getLayoutParams()).topMargin);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    va.start();
                    // Returning false cancels this draw, so the expanded layout measured above is
                    // never shown before the height is reset.
                    return false;
                }
            });
        }
    }

    private void collapseServiceAlert(final ItemHolder itemHolder, boolean animate) {
        // The id is removed before animating, so a rebind during the animation shows the row as
        // collapsed.
        mExpanded.remove(itemHolder.serviceAlert.mId);

        // Read while still expanded; hiding the details area next lets the coming layout report
        // the collapsed height.
        final int startingHeight = itemHolder.serviceAlertItem.getHeight();

        LogUtils.LOGD(TAG, "COLLAPSE - startingH: " + startingHeight);
        itemHolder.serviceAlertItem.setBackgroundResource(mBackgroundResource);
        itemHolder.expandArea.setVisibility(View.GONE);

        if (!animate) {
            itemHolder.arrow.setRotation(0);
            // Without animation, only the rotation and translation are reset; margins and height
            // are not touched.
            itemHolder.hairLine.setTranslationY(0);
        } else {
            final ViewTreeObserver observer = mList.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (observer.isAlive()) {
                        observer.removeOnPreDrawListener(this);
                    }

                    final int endingHeight = itemHolder.serviceAlertItem.getHeight();
                    // Distance is negative for a collapse, e.g. 260 to 100 gives -160.
                    final int distance = endingHeight - startingHeight;
                    // Uses the dimension resource rather than a measured height, so the hairline
                    // starts at the offset an expand leaves only when the two heights match.
                    final int dstHair = mCollapseExpandHeight - itemHolder.hairLine.getHeight();

                    LogUtils.LOGD(TAG, "COLLAPSE onPreDraw - hairlineDst: " + dstHair + " endingH:" + endingHeight + " dst:" + distance);
                    // The details area is shown again for the duration of the animation so its
                    // content slides up rather than vanishing at once.
                    itemHolder.expandArea.setVisibility(View.VISIBLE);

                    ValueAnimator va = ValueAnimator.ofFloat(0, 1).setDuration(COLLAPSE_DURATION);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            // Update the layout height
                            Float value = (Float) animation.getAnimatedValue();
                            // With start 260, distance -160 and value 0.5, the height becomes 180
                            // and the top margin -80, moving the details area up as the row
                            // shrinks.
                            itemHolder.serviceAlertItem.getLayoutParams().height = (int) (startingHeight + distance * value);

                            FrameLayout.LayoutParams p = ((FrameLayout.LayoutParams)itemHolder.expandArea.getLayoutParams());
                            p.setMargins(0, (int)(value * distance), 0, mCollapseExpandHeight);

                            itemHolder.arrow.setRotation((1-value) * 180);
                            itemHolder.hairLine.setTranslationY(-(1-value) * dstHair);
                            itemHolder.serviceAlertItem.requestLayout();
                        }
                    });
                    // The interpolator is set before start, so it applies even though it follows
                    // the update listener here.
                    va.setInterpolator(mCollapseInterpolator);
                    va.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The end state puts back the collapsed layout: content-sized row,
                            // zero top margin, details hidden, arrow and hairline at rest.
                            itemHolder.serviceAlertItem.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;

                            FrameLayout.LayoutParams expandParams = ((FrameLayout.LayoutParams)itemHolder.expandArea.getLayoutParams());
                            expandParams.setMargins(0, 0, 0, mCollapseExpandHeight);

                            itemHolder.expandArea.setVisibility(View.GONE);

                            itemHolder.arrow.setRotation(0);
                            itemHolder.hairLine.setTranslationY(0);

                            LogUtils.LOGD(TAG, "COLLAPSE onAnimationEnd - mCollapseExpandH: " + mCollapseExpandHeight + " endingH:" + endingHeight + " dst:" + distance);
                            LogUtils.LOGD(TAG, "COLLAPSE onAnimationEnd - expandParams H: " + itemHolder.expandArea.getLayoutParams().height);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    va.start();
                    // As in expand, this skips drawing the collapsed layout before the animation
                    // has set the starting height.
                    return false;
                }
            });
        }
    }

    @Override
    public int getViewTypeCount() {
        // Every row inflates the same layout, so any convertView can be passed to bindView.
        return 1;
    }


    private boolean isServiceAlertExpanded(ServiceAlert servAlert) {
        return mExpanded.contains(servAlert.mId);
    }

    /**
     * Child indexes run up to the adapter's item count; getChildAt gives null past the attached
     * children, and those are skipped. Returns null when no attached row holds the id.
     */
    private View getViewById(long serviceAlertId) {
        for (int i = 0; i < mList.getCount(); i++) {
            View v = mList.getChildAt(i);
            if (v != null) {
                ItemHolder h = (ItemHolder)v.getTag();
                // Compared with the holder's alert, which bindView updates, so a recycled row
                // matches only the alert it now shows.
                if (h != null && h.serviceAlert.mId == serviceAlertId) {
                    return v;
                }
            }
        }

        return null;
    }

}
