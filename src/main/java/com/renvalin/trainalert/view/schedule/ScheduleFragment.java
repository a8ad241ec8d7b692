/*
 * Lets the user choose a line, a departure stop, an arrival stop and a departure date and time,
 * then lists the matching trains and the line's service alerts. Saved choices are read from
 * PrefUtils when the view is built. Picker dialogs, the time and date dialogs and the switch
 * button change them, and each change leads to updateSchedule, which checks the form, saves the
 * choice, clears old results and starts both service requests. The replies fill shared lists
 * behind the schedule adapter and the alert adapter, and a request counter drops stale replies.
 * The alert panel is a child fragment swapped in through the back stack, and each row's add button
 * stores an alert on a background task.
 */
package com.renvalin.trainalert.view.schedule;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.datetimepicker.date.DatePickerDialog;
import com.android.datetimepicker.time.RadialPickerLayout;
import com.android.datetimepicker.time.TimePickerDialog;
import com.renvalin.trainalert.R;
import com.renvalin.trainalert.manager.AlertStateManager;
import com.renvalin.trainalert.manager.AnalyticsManager;
import com.renvalin.trainalert.manager.AppShareRateManager;
import com.renvalin.trainalert.model.commute.alerts.TrainInfoResponse;
import com.renvalin.trainalert.provider.alerts.Alert;
import com.renvalin.trainalert.provider.alerts.AlertInstance;
import com.renvalin.trainalert.provider.alerts.Line;
import com.renvalin.trainalert.provider.alerts.ServiceAlert;
import com.renvalin.trainalert.provider.alerts.Stop;
import com.renvalin.trainalert.service.ServiceAlertsService;
import com.renvalin.trainalert.service.TrainScheduleService;
import com.renvalin.trainalert.util.AlertNotifications;
import com.renvalin.trainalert.util.AppUtils;
import com.renvalin.trainalert.util.PrefUtils;
import com.renvalin.trainalert.util.ToastMaster;
import com.renvalin.trainalert.view.TrainAppFragment;
import com.renvalin.trainalert.view.adapters.ServAlertItemArrayAdapter;
import com.renvalin.trainalert.view.alert.dialog.CommutePickerDialogFragment;
import com.renvalin.trainalert.view.alert.dialog.CommutePickerDialogInterface;
import com.renvalin.trainalert.widget.TextTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Displays the train schedule between two selected stations of a line.
 */
public class ScheduleFragment extends TrainAppFragment
        implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener,
        FragmentManager.OnBackStackChangedListener {

    /**
     * Loader ids handed to the picker dialog, so the line list and the stop list each get their
     * own loader.
     */
    private static final int LOADER_LINES = 1;
    private static final int LOADER_STOPS = 2;
    /**
     * Station type passed into the station picker and handed back to its callbacks, which use it
     * to pick which of the departure or arrival fields to update.
     */
    private static final String DEPARTURES = "DEPARTURES";
    private static final String ARRIVALS = "ARRIVALS";

    private View mSwitchStations;

    private ListView mScheduleListView;

    private View mNoConnectionTapToRetry;

    private View mServAlertComponent;
    private View mOpenServAlertArrow;

    private TextView mLine;
    private TextView mDepartureStation;
    private TextView mArrivalStation;
    private TextTime mDepartureTimePicker;
    private TextView mDepartureDatePicker;

    /**
     * Holds the chosen departure day and time. It starts from the current moment each time the
     * view is built; only the hour and minute are persisted.
     */
    private Calendar mDepartureTime;

    /**
     * The alert list view and its adapter are set by ScheduleServAlertFragment when it opens, so
     * they stay null until then; that is why their uses are null-checked.
     */
    private ListView mServAlertListView;
    private List<ServiceAlert> mServAlertArray = new ArrayList<ServiceAlert>();
    private ServAlertItemArrayAdapter mServAlertAdapter;
    /**
     * Tracks whether the alert fragment has been pushed on the back stack, so a toggle knows
     * whether to pop it or push it.
     */
    private boolean mShowingServAlerts = false;

    /**
     * Backs the schedule adapter. Replies are added here and cleared again by clearDataList, so
     * the list always reflects one request.
     */
    private List<TrainInfoResponse> mScheduleArray = new ArrayList<TrainInfoResponse>();

    private ScheduleItemAdapter mAdapter;

    /**
     * Read from PrefUtils; a value of -1 is treated as unset, and the current hour or minute is
     * kept instead.
     */
    private int mSelectedDepHour;
    private int mSelectedDepMinute;
    private String mSelectedLineCode;
    private String mSelectedLineName;
    private String mSelectedDepStopCode;
    private String mSelectedDepStopName;
    private String mSelectedArrStopCode;
    private String mSelectedArrStopName;

    /**
     * Codes that last led to a reload. The picker handlers compare against them so that confirming
     * the same line or stop again does nothing.
     */
    private String mPrevSelectedDepStopCode;
    private String mPrevSelectedArrStopCode;
    private String mPrevSelectedLineCode;

    /**
     * Counts the schedule requests. A result or fault that arrives after a newer request began is
     * dropped, so only the latest choice is listed.
     */
    private int mScheduleRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // Must run before the views are set up, because the enabled state, the labels and the
        // departure time below all read these fields.
        readAppReferences();
        View v = inflater.inflate(R.layout.schedule_frg, container, false);
        mScheduleListView = (ListView) v.findViewById(R.id.schedule_list);

        mNoConnectionTapToRetry = v.findViewById(R.id.no_connection);

        mServAlertComponent = v.findViewById(R.id.serv_alert_view);
        mOpenServAlertArrow = v.findViewById(R.id.open_arrow_img);
        mServAlertComponent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShowServiceAlerts();
            }
        });

        mNoConnectionTapToRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSchedule();
            }
        });

        mAdapter = new ScheduleItemAdapter(getActivity(), mScheduleArray);
        mScheduleListView.setAdapter(mAdapter);
        mScheduleListView.setVerticalScrollBarEnabled(true);
        mScheduleListView.setOnCreateContextMenuListener(this);

        // Seconds and milliseconds are zeroed so the chosen departure time is a whole minute.
        mDepartureTime = Calendar.getInstance();
        mDepartureTime.set(Calendar.SECOND, 0);
        mDepartureTime.set(Calendar.MILLISECOND, 0);
        if (mSelectedDepHour != -1) {
            mDepartureTime.set(Calendar.HOUR_OF_DAY, mSelectedDepHour);
        }
        if (mSelectedDepMinute != -1) {
            mDepartureTime.set(Calendar.MINUTE, mSelectedDepMinute);
        }

        mDepartureTimePicker = (TextTime) v.findViewById(R.id.departure_time_clock);
        mDepartureTimePicker.setFormat((int) getResources().getDimension(R.dimen.alarm_label_size));
        mDepartureTimePicker.setTime(mDepartureTime.get(Calendar.HOUR_OF_DAY), mDepartureTime.get(Calendar.MINUTE));
        mDepartureTimePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showTimeEditDialog(getChildFragmentManager(),
                        mDepartureTime.get(Calendar.HOUR_OF_DAY),
                        mDepartureTime.get(Calendar.MINUTE),
                        ScheduleFragment.this,
                        DateFormat.is24HourFormat(getActivity()));
            }
        });

        mDepartureDatePicker = (TextView) v.findViewById(R.id.departure_date);
        mDepartureDatePicker.setText(AppUtils.getFormattedDateWDay(mDepartureTime));
        mDepartureDatePicker.setClickable(true);
        mDepartureDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showDateEditDialog(getChildFragmentManager(),
                        mDepartureTime.get(Calendar.YEAR),
                        mDepartureTime.get(Calendar.MONTH),
                        mDepartureTime.get(Calendar.DAY_OF_MONTH),
                        ScheduleFragment.this);
            }
        });

        mLine = (TextView) v.findViewById(R.id.choose_line);
        mLine.setContentDescription(getResources().getString(R.string.line_description));
        mLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchLinePicker();
            }
        });

        mDepartureStation = (TextView) v.findViewById(R.id.choose_departure_station);
        mDepartureStation.setContentDescription(getResources().getString(R.string.departure_station_description));
        mDepartureStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchStationPicker(DEPARTURES);
            }
        });
        // Stations can only be picked once a line is chosen, since the stop loader queries by
        // mSelectedLineCode.
        mDepartureStation.setEnabled(mSelectedLineCode != null);

        mArrivalStation = (TextView) v.findViewById(R.id.choose_arrival_station);
        mArrivalStation.setContentDescription(getResources().getString(R.string.arrival_station_description));
        mArrivalStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchStationPicker(ARRIVALS);
            }
        });
        mArrivalStation.setEnabled(mSelectedLineCode != null);

        // Switch Stations
        mSwitchStations = v.findViewById(R.id.btn_switch_stations);
        mSwitchStations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // switching the arrivals and departure stations
                String tempCode, tempName = null;
                tempCode = mSelectedArrStopCode;
                tempName = mSelectedArrStopName;
                mSelectedArrStopCode = mPrevSelectedArrStopCode = mSelectedDepStopCode;
                mSelectedArrStopName = mSelectedDepStopName;
                mSelectedDepStopCode = mPrevSelectedDepStopCode = tempCode;
                mSelectedDepStopName = tempName;
                updateSchedule();
            }
        });
        // Starts disabled; updateViewValues enables it only when isFormValid passes.
        mSwitchStations.setEnabled(false);

        // Pull-to-refresh ends up in requestDataRefresh below.
        setupSwipeRefresh(v);

        // update the schedule
        updateSchedule();

        AppShareRateManager.showAppShareOrRate();

        // Removed again in onDestroyView, so a destroyed view gets no back stack callbacks.
        getFragmentManager().addOnBackStackChangedListener(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    /**
     * When the back stack empties while the alert panel is flagged open, for example after the
     * user presses back, toggling clears the flag and turns the arrow back.
     */
    @Override
    public void onBackStackChanged() {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            if (mShowingServAlerts) {
                toggleShowServiceAlerts();
            }
        }
    }

    /**
     * Keeping the hour and minute in the fields lets saveAppReferences persist them on the next
     * valid update.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        mSelectedDepHour = hourOfDay;
        mSelectedDepMinute = minute;

        mDepartureTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mDepartureTime.set(Calendar.MINUTE, minute);
        mDepartureTimePicker.setTime(mDepartureTime.get(Calendar.HOUR_OF_DAY),
                mDepartureTime.get(Calendar.MINUTE));
        updateSchedule();
    }

    /**
     * The date goes only into mDepartureTime; unlike the time, it is not kept in a field that gets
     * persisted.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        mDepartureTime.set(Calendar.YEAR, year);
        mDepartureTime.set(Calendar.MONTH, month);
        mDepartureTime.set(Calendar.DAY_OF_MONTH, day);
        mDepartureDatePicker.setText(AppUtils.getFormattedDateWDay(mDepartureTime));
        updateSchedule();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancelling any toasts.
        ToastMaster.cancelToast();
    }

    /**
     * Called for a pull-to-refresh. With an incomplete form, updateSchedule would not start a
     * request and so would never turn the indicator off, so it is turned off here after the toast.
     */
    @Override
    protected void requestDataRefresh() {
        if (isFormValid()) {
            updateSchedule();
        } else {
            AppUtils.popToast(getActivity(), getResources().getString(R.string.schedule_missing_info));
            onRefreshingStateChanged(false);
        }
    }

    /**
     * Loads the saved selection and seeds the previous codes with it, so a picker that confirms
     * the saved value does not count as a change.
     */
    private void readAppReferences() {
        Context context = getActivity();
        mSelectedLineCode = PrefUtils.getScheduleLineCode(context);
        mSelectedLineName = PrefUtils.getScheduleLineName(context);
        mSelectedDepStopCode = PrefUtils.getScheduleDepStopCode(context);
        mSelectedDepStopName = PrefUtils.getScheduleDepStopName(context);
        mSelectedArrStopCode = PrefUtils.getScheduleArrStopCode(context);
        mSelectedArrStopName = PrefUtils.getScheduleArrStopName(context);
        mSelectedDepHour = PrefUtils.getSchDepHour(context);
        mSelectedDepMinute = PrefUtils.getSchDepMinute(context);

        mPrevSelectedLineCode = mSelectedLineCode;
        mPrevSelectedDepStopCode = mSelectedDepStopCode;
        mPrevSelectedArrStopCode = mSelectedArrStopCode;
    }

    /**
     * Called only from updateSchedule once the form is valid, so only complete selections are
     * written.
     */
    private void saveAppReferences() {
        Context context = getActivity();
        PrefUtils.setScheduleLineCode(context, mSelectedLineCode);
        PrefUtils.setScheduleLineName(context, mSelectedLineName);
        PrefUtils.setScheduleDepStopCode(context, mSelectedDepStopCode);
        PrefUtils.setScheduleDepStopName(context, mSelectedDepStopName);
        PrefUtils.setScheduleArrStopCode(context, mSelectedArrStopCode);
        PrefUtils.setScheduleArrStopName(context, mSelectedArrStopName);
        PrefUtils.setSchDepHour(context, mSelectedDepHour);
        PrefUtils.setSchDepMinute(context, mSelectedDepMinute);
    }

    /**
     * Opens a single-choice dialog over the lines cursor, preselecting the row whose line_name
     * equals the current name.
     */
    private void launchLinePicker() {
        DialogFragment linePicker = new CommutePickerDialogFragment(getResources().getString(R.string.choose_line),
                mSelectedLineName, "line_name", new CommutePickerDialogInterface() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return Line.getLinesCursorLoader(getActivity());
            }

            @Override
            public boolean selectedItemComparator(String columnValue, String value, String type) {
                boolean selectedItem = false;
                if (columnValue.equals(value)) {
                    selectedItem = true;
                }
                return selectedItem;
            }

            @Override
            public boolean selectedItemComparator(String columnValue, Alert alert, String type) {
                return false;
            }

            // Fires when a row is chosen. Only the fields change here; the effect is applied in
            // onButtonClickedHandler when the dialog is confirmed.
            @Override
            public void onSetSingleChoiceItem(Cursor selectedItem, String type) {
                mSelectedLineCode = selectedItem.getString(selectedItem.getColumnIndex("line_code"));
                mSelectedLineName = selectedItem.getString(selectedItem.getColumnIndex("line_name"));
            }

            // A new line invalidates both stops. The codes are nulled and the labels reset to
            // their prompts, so isFormValid fails and no request starts. The old results are
            // cleared, the switch button is disabled, and the previous line code is then updated
            // so choosing the same line again is a no-op.
            @Override
            public void onButtonClickedHandler(String loaderType) {
                if (mSelectedLineCode != null && !mSelectedLineCode.equals(mPrevSelectedLineCode)) {
                    mSelectedDepStopName = getResources().getString(R.string.choose_departure_station);
                    mPrevSelectedDepStopCode = mSelectedDepStopCode = null;
                    mSelectedArrStopName = getResources().getString(R.string.choose_arrival_station);
                    mPrevSelectedArrStopCode = mSelectedArrStopCode = null;
                    resetView();
                    updateViewValues();
                    mPrevSelectedLineCode = mSelectedLineCode;
                }
            }},
                LOADER_LINES, R.layout.select_dialog_line_picker);
        linePicker.show(getChildFragmentManager(), "LinePickerDialogFragment");
    }

    /**
     * Same dialog as the line picker, but over the stops of the chosen line. stationType picks
     * which current name is preselected and which fields the callbacks fill.
     */
    private void launchStationPicker(String stationType) {
        DialogFragment stationPicker = new CommutePickerDialogFragment(
                getResources().getString(R.string.choose_station),
                stationType.equals(DEPARTURES) ? mSelectedDepStopName : mSelectedArrStopName,
                "stop_name", new CommutePickerDialogInterface() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // Returns a stop loader only when the dialog passes arguments; otherwise it
                // returns null.
                Loader<Cursor> loader = null;
                if (args != null) {
                    loader = Stop.getStopsCursorLoader(getActivity(), mSelectedLineCode);
                }
                return loader;
            }

            @Override
            public boolean selectedItemComparator(String columnValue, String value, String type) {
                boolean selectedItem = false;
                if (columnValue.equals(value)) {
                    selectedItem = true;
                }
                return selectedItem;
            }

            @Override
            public boolean selectedItemComparator(String columnValue, Alert alert, String type) {
                return false;
            }

            @Override
            public void onSetSingleChoiceItem(Cursor selectedItem, String stationType) {
                if (stationType.equals(DEPARTURES)) {
                    mSelectedDepStopCode = selectedItem.getString(
                            selectedItem.getColumnIndex("stop_code"));
                    mSelectedDepStopName = selectedItem.getString(
                            selectedItem.getColumnIndex("stop_name"));
                } else {
                    mSelectedArrStopCode = selectedItem.getString(
                            selectedItem.getColumnIndex("stop_code"));
                    mSelectedArrStopName = selectedItem.getString(
                            selectedItem.getColumnIndex("stop_name"));
                }
            }

            // Equal stops only trigger a warning here. updateSchedule still runs on a change, but
            // isFormValid rejects equal codes, so it only refreshes the labels and sends no
            // request.
            @Override
            public void onButtonClickedHandler(String stationType) {
                if (mSelectedArrStopCode != null && mSelectedDepStopCode != null) {
                    if (mSelectedArrStopCode.equals(mSelectedDepStopCode)) {
                        AppUtils.popToast(getActivity(),
                                getActivity().getResources().getString(R.string.same_station_error));
                    }
                }
                if (stationType.equals(DEPARTURES)) {
                    if (mSelectedDepStopCode != null && !mSelectedDepStopCode.equals(mPrevSelectedDepStopCode)) {
                        mPrevSelectedDepStopCode = mSelectedDepStopCode;
                        updateSchedule();
                    }
                } else {
                    if (mSelectedArrStopCode != null && !mSelectedArrStopCode.equals(mPrevSelectedArrStopCode)) {
                        mPrevSelectedArrStopCode = mSelectedArrStopCode;
                        updateSchedule();
                    }
                }
            }},
                LOADER_STOPS, stationType, R.layout.select_dialog_station_picker);
        stationPicker.show(getChildFragmentManager(), "LinePickerDialogFragment");
    }

    /**
     * Main entry for every change of selection. It hides the retry view and refreshes the labels,
     * and only with a valid form does it save, show the refresh indicator, clear results and send
     * both requests.
     */
    private void updateSchedule() {
        // hiding no connectivity view
        mNoConnectionTapToRetry.setVisibility(View.GONE);
        // update the view with selected values
        updateViewValues();
        // check if the form is valid
        if (isFormValid()) {
            // writing values to SharedPref
            saveAppReferences();
            onRefreshingStateChanged(true);
            // resetting the views
            resetView();
            // Each request captures its own number. Example: requests 3 then 4 are sent; when the
            // reply for 3 arrives it sees 3 != 4 and returns, leaving the indicator and the list
            // to request 4.
            final int scheduleRequest = ++mScheduleRequest;
            TrainScheduleService.getTrainSchedule(mSelectedLineCode, mSelectedDepStopCode, mSelectedArrStopCode,
                    mDepartureTime, new TrainScheduleService.TrainScheduleServiceListener() {
                @Override
                public void onTrainScheduleResult(List<TrainInfoResponse> trainList) {
                    if (scheduleRequest != mScheduleRequest) return;
                    onRefreshingStateChanged(false);
                    // A null list just stops the indicator; the list stays as resetView left it.
                    if (trainList != null) {
                        for (TrainInfoResponse trainInfo : trainList) {
                            // Only trains that pass the AppUtils time check against the chosen
                            // departure time are listed.
                            if (AppUtils.doesTimeComesAfterHourMinute(mDepartureTime,
                                    trainInfo.getScheduledDepTime())) {
                                mScheduleArray.add(trainInfo);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onTrainScheduleFault() {
                    if (scheduleRequest != mScheduleRequest) return;
                    onRefreshingStateChanged(false);
                    // Shows the tap-to-retry view, whose click runs updateSchedule again.
                    mNoConnectionTapToRetry.setVisibility(View.VISIBLE);
                }
            });
            ServiceAlertsService.getServiceAlertsForLine(getActivity(), new ServiceAlertsService.ServiceAlertsServiceListener() {
                @Override
                public void onServiceAlertsResult(List<ServiceAlert> serviceAlertList) {
                    // Alerts are appended to the list shared with the alert fragment. If that
                    // fragment is open, its adapter is notified; otherwise the list is bound when
                    // it opens.
                    if (scheduleRequest != mScheduleRequest) return;
                    if (serviceAlertList != null && serviceAlertList.size() > 0) {
                        mServAlertComponent.setVisibility(View.VISIBLE);
                        mServAlertArray.addAll(serviceAlertList);
                        if (mServAlertAdapter != null) {
                            mServAlertAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mServAlertComponent.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onServiceAlertsResult() {

                }

                @Override
                public void onServiceAlertsFault() {
                    if (scheduleRequest != mScheduleRequest) return;
                    mServAlertComponent.setVisibility(View.GONE);
                }
            }, mSelectedLineCode);
        }
    }

    /**
     * Also sets the switch button's enabled state, so it must run after any change to the selected
     * codes.
     */
    private void updateViewValues() {
        mLine.setText(mSelectedLineName);
        mDepartureStation.setText(mSelectedDepStopName);
        mArrivalStation.setText(mSelectedArrStopName);

        setViewAlpha(mDepartureStation, mSelectedLineCode != null);
        setViewAlpha(mArrivalStation, mSelectedLineCode != null);

        mDepartureStation.setEnabled(mSelectedLineCode != null);
        mArrivalStation.setEnabled(mSelectedLineCode != null);
        mSwitchStations.setEnabled(isFormValid());
    }

    /**
     * Needs all three codes to be non-null and non-empty, with different stops. Example: departure
     * A and arrival A gives false.
     */
    private boolean isFormValid() {
        if (mSelectedLineCode != null && mSelectedDepStopCode != null && mSelectedArrStopCode != null
                && !mSelectedLineCode.isEmpty() && !mSelectedDepStopCode.isEmpty() && !mSelectedArrStopCode.isEmpty()
                && !mSelectedArrStopCode.equals(mSelectedDepStopCode)) {
            return true;
        }
        return false;
    }

    private void clearDataList() {
        mScheduleArray.clear();
        mAdapter.notifyDataSetChanged();

        mServAlertArray.clear();
        if (mServAlertAdapter != null) {
            mServAlertAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes an open alert panel before hiding its header, so the flag, the arrow and the back
     * stack stay in step.
     */
    private void resetView() {
        clearDataList();
        if (mShowingServAlerts) {
            toggleShowServiceAlerts();
        }
        mServAlertComponent.setVisibility(View.GONE);
    }

    /**
     * Opening pushes ScheduleServAlertFragment into schedule_frame on the back stack, with flip
     * animations for entering and popping. Closing pops that entry. In both cases setFillAfter
     * keeps the arrow turned after its animation ends.
     */
    private void toggleShowServiceAlerts() {
        if (mShowingServAlerts) {
            getFragmentManager().popBackStack();
            mShowingServAlerts = false;
            Animation rotateArrow = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_halfway_closed);
            rotateArrow.setFillAfter(true);
            mOpenServAlertArrow.startAnimation(rotateArrow);
        } else {
            mShowingServAlerts = true;
            Animation rotateArrow = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_halfway_open);
            rotateArrow.setFillAfter(true);
            mOpenServAlertArrow.startAnimation(rotateArrow);
            Fragment servAlertFragment = new ScheduleServAlertFragment();
            // The target fragment is how the panel reaches this fragment's alert list and sets its
            // adapter fields.
            servAlertFragment.setTargetFragment(this, 0);
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.card_flip_top_in, R.anim.card_flip_top_out,
                            R.anim.card_flip_down_in, R.anim.card_flip_down_out)
                    .replace(R.id.schedule_frame, servAlertFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Static, so the system can recreate it. It sets its target ScheduleFragment's list view and
     * adapter and binds the adapter to that fragment's mServAlertArray, so alerts loaded before it
     * opens are shown.
     */
    public static class ScheduleServAlertFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.schedule_frg_serv_alerts, container, false);
            // Relies on toggleShowServiceAlerts having set this fragment as the target before
            // adding the panel.
            ScheduleFragment schedule = (ScheduleFragment) getTargetFragment();
            schedule.mServAlertListView = (ListView) v.findViewById(R.id.service_alerts_list);
            schedule.mServAlertAdapter = new ServAlertItemArrayAdapter(getActivity(), schedule.mServAlertArray, schedule.mServAlertListView);
            schedule.mServAlertListView.setAdapter(schedule.mServAlertAdapter);
            return v;
        }
    }

    /**
     * Inner, not static, so the add-alert click reads the fragment's current line and stop fields
     * and calls asyncAddAlert.
     */
    public class ScheduleItemAdapter extends ArrayAdapter<TrainInfoResponse> {

        /**
         * Colors are resolved once per adapter and reused for every row.
         */
        private final int mColorRed;
        private final int mRendererColor;

        public ScheduleItemAdapter(Context context, List<TrainInfoResponse> trainList) {
            super(context, R.layout.schedule_item_renderer, trainList);
            mColorRed = context.getResources().getColor(R.color.alert_red);
            mRendererColor = context.getResources().getColor(R.color.item_renderer_header);
        }

        public class ItemHolder {
            TextView trainNumber;
            TextView timeDelay;
            TextView expressTrain;
            TextView runTime;

            ImageView bike;

            TextTime schDepartureTime;
            TextTime schArrivalTime;

            ImageButton addAlert;
        }

        /**
         * Uses the view-holder pattern: a new row inflates the layout and stores its child views
         * in the tag, and a recycled row takes them back from the tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TrainInfoResponse trainInfo = getItem(position);
            ItemHolder itemHolder;

            if (convertView == null) {
                itemHolder = new ItemHolder();
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.schedule_item_renderer, parent, false);

                itemHolder.trainNumber = (TextView) convertView.findViewById(R.id.train_number);
                itemHolder.expressTrain = (TextView) convertView.findViewById(R.id.express_train);
                itemHolder.timeDelay = (TextView) convertView.findViewById(R.id.sch_departure_time_delay);
                itemHolder.bike = (ImageView) convertView.findViewById(R.id.bike);
                itemHolder.schDepartureTime = (TextTime) convertView.findViewById(R.id.sch_departure_time);
                itemHolder.schArrivalTime = (TextTime) convertView.findViewById(R.id.sch_arr_time);
                itemHolder.runTime = (TextView) convertView.findViewById(R.id.run_time);
                itemHolder.addAlert = (ImageButton) convertView.findViewById(R.id.btn_add_alert);

                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            if (trainInfo.getTrainNum() != null) {
                itemHolder.trainNumber.setText(trainInfo.getTrainNum());
            }

            itemHolder.expressTrain.setVisibility(trainInfo.isExpressTrain() ? View.VISIBLE : View.GONE);
            itemHolder.bike.setVisibility(trainInfo.isBikeAllowed() ? View.VISIBLE : View.GONE);

            if (trainInfo.getScheduledDepTime() != null) {
                itemHolder.schDepartureTime.setTime(trainInfo.getScheduledDepTime().get(Calendar.HOUR_OF_DAY),
                        trainInfo.getScheduledDepTime().get(Calendar.MINUTE));
            }

            if (trainInfo.getScheduledArvTime() != null) {
                itemHolder.schArrivalTime.setTime(trainInfo.getScheduledArvTime().get(Calendar.HOUR_OF_DAY),
                        trainInfo.getScheduledArvTime().get(Calendar.MINUTE));
            }

            itemHolder.timeDelay.setText(trainInfo.getTrainStatusShort());
            // Late trains get red status text. Others get the header color, which also resets a
            // recycled row that was red.
            if (trainInfo.isLate()) {
                itemHolder.timeDelay.setTextColor(mColorRed);
            } else {
                itemHolder.timeDelay.setTextColor(mRendererColor);
            }
            itemHolder.runTime.setText(trainInfo.getRunningTimeDesc());

            itemHolder.addAlert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The alert takes its hour and minute from this train's scheduled departure.
                    // The line and stops come from the fragment at click time, not from when the
                    // list was loaded.
                    Alert alert = new Alert();

                    alert.hour = trainInfo.getScheduledDepTime().get(Calendar.HOUR_OF_DAY);
                    alert.minutes = trainInfo.getScheduledDepTime().get(Calendar.MINUTE);

                    alert.lineCode = mSelectedLineCode;
                    alert.lineName = mSelectedLineName;
                    alert.depStopCode = mSelectedDepStopCode;
                    alert.depStopName = mSelectedDepStopName;
                    alert.arrStopCode = mSelectedArrStopCode;
                    alert.arrStopName = mSelectedArrStopName;
                    alert.enabled = true;

                    asyncAddAlert(alert);
                }
            });

            return convertView;
        }
    }

    /**
     * The application context is taken here on the main thread, before the task runs. The task has
     * no onPostExecute, so its result is not used.
     */
    private void asyncAddAlert(final Alert alert) {
        final Context context = getActivity().getApplicationContext();

        // Add alert to db
        AsyncTask<Void, Void, AlertInstance> updateTask =
                new AsyncTask<Void, Void, AlertInstance>() {
                    @Override
                    protected AlertInstance doInBackground(Void... parameters) {
                        // Returns null when the context or the alert is missing, before the
                        // content resolver is touched.
                        if (context == null || alert == null) return null;
                        ContentResolver cr = context.getContentResolver();
                        // Add alert to db
                        Alert newAlert = Alert.addAlert(cr, alert);
                        // Only an enabled alert gets an instance, a setup notification and an
                        // analytics event. Alerts from the schedule are always created enabled.
                        if (newAlert.enabled) {
                            AlertInstance alertInstance = setupAlertInstance(context, newAlert);
                            AlertNotifications.showAlertSetupNotification(context, alertInstance.getAlertTime(), newAlert);
                            AnalyticsManager.sendEvent("Alert", "Add Alert", "From Schedule");
                            return alertInstance;
                        }
                        return null;
                    }
                };

        updateTask.execute();
    }

    /**
     * Builds the next instance after the current moment from the alert and stores it through the
     * content resolver. The stored instance is then registered with AlertStateManager and
     * returned, so the notification shows its time.
     */
    private static AlertInstance setupAlertInstance(Context context, Alert alert) {
        ContentResolver cr = context.getContentResolver();
        AlertInstance newInstance = alert.createInstanceAfter(Calendar.getInstance());
        AlertInstance expectedInstance = AlertInstance.addInstance(cr, newInstance);
        // Register instance to state manager
        AlertStateManager.registerInstance(context, expectedInstance, true);
        return expectedInstance;
    }

    /**
     * Inactive views are drawn at half opacity (0.5); active ones at full opacity (1).
     */
    private void setViewAlpha(View view, boolean isActive) {
        float alpha = 1f;
        if (!isActive) {
            alpha = 0.5f;
        }
        view.setAlpha(alpha);
    }
}
