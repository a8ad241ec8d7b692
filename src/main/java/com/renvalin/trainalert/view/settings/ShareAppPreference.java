/*
 * Settings preference with up to three share buttons, each of which builds a send intent for the
 * app's share text and shows it through a system chooser. The constructor only installs the share
 * layout and makes the row unselectable. All the work happens in onBindView, which finds the SMS,
 * email and generic buttons, hides the SMS one on devices without telephony, and attaches a click
 * handler to each. Each handler first logs an analytics event naming its channel, then reads its
 * message from string resources at click time.
 */
package com.renvalin.trainalert.view.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.Preference;
import android.provider.Telephony;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renvalin.trainalert.R;
import com.renvalin.trainalert.manager.AnalyticsManager;
import com.renvalin.trainalert.util.Utils;

public class ShareAppPreference extends Preference
{
    private Context mContext;
    private ImageView mShareWithSms;
    private ImageView mShareWithEmail;
    private ImageView mShareWithGeneric;

    public ShareAppPreference(Context context)
    {
        this(context, null);
    }

    public ShareAppPreference(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ShareAppPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // The layout must provide ImageButtons with ids btn_sms, btn_email and btn_share, since
        // onBindView looks up and casts each one.
        setLayoutResource(R.layout.preference_share_app);

        // This will make it unselectable
        setSelectable(false);

        mContext = context;
    }

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);

        PackageManager pm = getContext().getPackageManager();
        // The telephony feature decides whether SMS is offered; without it the button is set to
        // GONE, so it takes no space in the row.
        boolean hasSMS = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        mShareWithSms = (ImageButton) view.findViewById(R.id.btn_sms);
        mShareWithSms.setVisibility(hasSMS ? View.VISIBLE : View.GONE);
        mShareWithSms.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsManager.sendEvent("Share Action", "App", "Sms", 0L);
                String smsTextBody = mContext.getResources().getString(R.string.share_w_sms_msg);
                Intent sendIntent;
                // From KitKat on, a plain-text ACTION_SEND is built and tied to the user's default
                // SMS app when there is one.
                if (Utils.isKitKatOrLater()) {
                    String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(getContext());
                    sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, smsTextBody);
                    // When no default SMS package is reported, the intent is left open to any app
                    // that accepts plain-text sends.
                    if (defaultSmsPackageName != null)
                    {
                        sendIntent.setPackage(defaultSmsPackageName);
                    }

                } else {
                    // Before KitKat, the code falls back to ACTION_VIEW with an "sms_body" extra
                    // and the SMS/MMS directory MIME type.
                    sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.putExtra("sms_body", smsTextBody);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                }
                // The chooser titled "Choose" lists every matching target, so the user picks the
                // app instead of the system applying a stored default.
                getContext().startActivity(Intent.createChooser(sendIntent, "Choose"));
            }
        });

        mShareWithEmail = (ImageButton) view.findViewById(R.id.btn_email);

        mShareWithEmail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsManager.sendEvent("Share Action", "App", "Email", 0L);
                Resources res = mContext.getResources();
                // The email text is stored as HTML in resources; fromHtml turns it into a Spanned,
                // so its formatting can reach mail apps that render styled text.
                Spanned sp = Html.fromHtml(res.getString(R.string.share_w_email_msg));
                final Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The subject line is the app's label string.
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.app_label));
                sendIntent.putExtra(Intent.EXTRA_TEXT, sp);
                // The message/rfc822 type narrows the chooser to apps that handle email messages.
                sendIntent.setType("message/rfc822");
                getContext().startActivity(Intent.createChooser(sendIntent, "Choose"));
            }
        });

        mShareWithGeneric = (ImageButton) view.findViewById(R.id.btn_share);
        mShareWithGeneric.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsManager.sendEvent("Share Action", "App", "Generic", 0L);
                Resources res = mContext.getResources();
                final Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Unlike the email path, there is no subject and the text is plain, so any
                // ACTION_SEND handler qualifies.
                sendIntent.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.share_generic_msg));
                sendIntent.setType("text/plain");
                getContext().startActivity(Intent.createChooser(sendIntent, "Choose"));
            }
        });
    }
}
