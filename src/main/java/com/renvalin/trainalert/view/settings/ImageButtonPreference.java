/*
 * Settings preference that shows one image button and, when tapped, opens a web address taken from
 * its XML attributes. The constructor reads the image, the background and the address from the
 * styled attributes and installs a custom layout. onBindView then finds the button in that layout,
 * applies both drawables and attaches a click handler. The handler logs an analytics event before
 * launching an ACTION_VIEW intent.
 */
package com.renvalin.trainalert.view.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renvalin.trainalert.R;
import com.renvalin.trainalert.manager.AnalyticsManager;

public class ImageButtonPreference extends Preference
{

    private Context mContext;
    private Drawable mImgSrc;
    private Drawable mImgBackground;
    private String mImgUrl;
    private ImageView mImageButton;

    public ImageButtonPreference(Context context)
    {
        this(context, null);
    }

    public ImageButtonPreference(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ImageButtonPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        // The lookup uses defStyle as the default style attribute, and recycle sits in finally so
        // the TypedArray is released even if a read throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageButtonPreference, defStyle, 0);
        try
        {
            mImgSrc = a.getDrawable(R.styleable.ImageButtonPreference_imgSrc);
            mImgBackground = a.getDrawable(R.styleable.ImageButtonPreference_imgBackground);
            mImgUrl = a.getString(R.styleable.ImageButtonPreference_imgUrl);
        }
        finally
        {
            a.recycle();
        }

        // The layout must contain an ImageButton with id img_btn, because onBindView casts the
        // view it finds there.
        setLayoutResource(R.layout.preference_image);

        // This will make it unselectable
        setSelectable(false);
    }

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);

        mImageButton = (ImageButton) view.findViewById(R.id.img_btn);

        // Unset imgSrc or imgBackground attributes give null drawables, which leave the image or
        // background empty.
        mImageButton.setImageDrawable(mImgSrc);
        mImageButton.setBackground(mImgBackground);

        mImageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsManager.sendEvent("Settings", "About Us", "Img Btn");
                // If no imgUrl attribute was given, a tap only logs the event and opens nothing.
                if (mImgUrl != null)
                {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mImgUrl));
                    mContext.startActivity(browserIntent);
                }

            }
        });
    }
}
