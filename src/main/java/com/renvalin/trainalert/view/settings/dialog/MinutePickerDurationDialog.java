/*
 * Dialog-based preference that stores a count of minutes as a persisted int and lets the user
 * change it with a NumberPicker whose bounds come from XML. The constructor reads minValue and
 * maxValue, which default to 1 and 60, plus an optional summaryInfo text, and sets both the row
 * layout and the dialog layout. The framework then loads mMinutesValue through onGetDefaultValue
 * and onSetInitialValue, and onBindView shows or hides the extra summary text. Each time the
 * dialog opens, onBindDialogView sets up the picker from the current value. Only a positive close
 * copies the picker value back, persists it and refreshes the summary.
 */
package com.renvalin.trainalert.view.settings.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.renvalin.trainalert.R;

public class MinutePickerDurationDialog extends DialogPreference
{
    private TextView mNumberPickerMinutesView;
    private NumberPicker mNumberPickerView;
    private int mMinutesValue;
    private final Context mContext;
    private CharSequence mSummaryInfo;
    private int mMinValue;
    private int mMaxValue;

    /**
     * Used when the XML default has no integer and when nothing has been persisted yet.
     */
    private static final int DEFAULT_VALUE = 10;
    private static final int DEFAULT_MIN_VALUE = 1;
    private static final int DEFAULT_MAX_VALUE = 60;

    public MinutePickerDurationDialog(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MinutePickerDurationDialog(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MinutePickerDurationDialog, defStyle, 0);
        try
        {
            mMinValue = a.getInt(R.styleable.MinutePickerDurationDialog_minValue, DEFAULT_MIN_VALUE);
            mMaxValue = a.getInt(R.styleable.MinutePickerDurationDialog_maxValue, DEFAULT_MAX_VALUE);
            mSummaryInfo = a.getString(R.styleable.MinutePickerDurationDialog_summaryInfo);
        }
        finally
        {
            a.recycle();
        }

        mContext = context;
        setLayoutResource(R.layout.preference_summary_value);
        setDialogLayoutResource(R.layout.minute_picker_duration_dialog);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);
        TextView label = (TextView) view.findViewById(R.id.summaryInfo);
        if (label != null)
        {
            // isEmpty is true for both a missing attribute (null) and an empty string, so the
            // label is hidden in either case.
            if (!TextUtils.isEmpty(mSummaryInfo))
            {
                label.setText(mSummaryInfo);
                label.setVisibility(View.VISIBLE);
            }
            else
            {
                label.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onBindDialogView(View view)
    {
        super.onBindDialogView(view);

        mNumberPickerMinutesView = (TextView)view.findViewById(R.id.title);
        mNumberPickerView = (NumberPicker) view.findViewById(R.id.minutes_picker);
        // The bounds are set before the value, so the stored minutes are fitted to this
        // preference's range and not to the picker's initial one.
        mNumberPickerView.setMinValue(mMinValue);
        mNumberPickerView.setMaxValue(mMaxValue);
        mNumberPickerView.setValue(mMinutesValue);
        // The label is set once when the dialog opens, because the listener below fires only when
        // the picker's value changes.
        updatePickerValue();
        mNumberPickerView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
                updatePickerValue();
            }
        });
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
    {
        // restoreValue means a value was already saved; if reading it yields nothing, it falls
        // back to 10.
        if (restoreValue)
        {
            mMinutesValue = getPersistedInt(DEFAULT_VALUE);
        }
        else
        {
            mMinutesValue = (Integer) defaultValue;
            // On first use the default is written at once, so later launches take the restore
            // branch.
            persistInt(mMinutesValue);
        }
        setSummary();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index)
    {
        return a.getInt(index, DEFAULT_VALUE);
    }

    private void updatePickerValue()
    {
        // The plural form is chosen by the picker's current value, for example the singular for 1
        // and the plural for 5, and the text is used with no format arguments.
        mNumberPickerMinutesView.setText(String.format(
                mContext.getResources().getQuantityText(R.plurals.minute_picker_duration_label,
                        mNumberPickerView.getValue()).toString()));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult)
    {
        // A cancel or negative close keeps the stored value and the summary unchanged.
        if (positiveResult)
        {
            // Clearing focus commits any number still being typed in the picker's edit field
            // before getValue reads it.
            mNumberPickerView.clearFocus();
            mMinutesValue = mNumberPickerView.getValue();
            persistInt(mMinutesValue);
            setSummary();
        }
    }

    public void setSummary()
    {
        // The plural summary is both selected and filled in with mMinutesValue; for example, 15
        // picks the form for 15 and inserts 15.
        setSummary(String.format(
                mContext.getResources().getQuantityText(R.plurals.minute_picker_duration,
                        mMinutesValue).toString(), mMinutesValue));
    }

    public int getCurrentValue()
    {
        return mMinutesValue;
    }
}
