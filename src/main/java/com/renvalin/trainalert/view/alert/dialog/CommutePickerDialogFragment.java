/*
 * Shows a single-choice list dialog whose rows come from a cursor, where the caller's callback
 * supplies the loader, picks the initially checked row and receives every choice. onCreate starts
 * the loader with the optional Alert in its arguments, and onCreateDialog builds the dialog around
 * a SimpleCursorAdapter that shows one column. When data arrives, onLoadFinished swaps the cursor
 * in and checks the first row the callback's comparator accepts. Row taps and the OK button are
 * passed back with mType, so one callback can tell several pickers apart.
 */
package com.renvalin.trainalert.view.alert.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.renvalin.trainalert.R;
import com.renvalin.trainalert.provider.alerts.Alert;

public class CommutePickerDialogFragment extends DialogFragment
    implements LoaderManager.LoaderCallbacks<Cursor> {
  private SimpleCursorAdapter mAdapter;
  private Loader<Cursor> mCursorLoader = null;
  private String mColumn;
  private ListView mListView;
  /**
   * The value -1 means no custom row layout, and onCreateDialog then uses the platform
   * single-choice row.
   */
  private int mCustomLayout = -1;
  /**
   * When this is non-null, onLoadFinished matches rows against it through the Alert comparator,
   * and mValue is ignored.
   */
  private Alert mAlert;
  /**
   * Used as the match target only when mAlert is null.
   */
  private String mValue;
  private String mtitle;
  final CommutePickerDialogInterface mCallback;
  private int mLoaderId;
  /**
   * Passed unchanged to every selection, OK and comparator callback.
   */
  private String mType;

  /**
   * All public constructors chain here, so title, column, callback and loader id are always set
   * together.
   */
  private CommutePickerDialogFragment(String title, String column, CommutePickerDialogInterface callback, int id) {
    mtitle = title;
    mColumn = column;
    mCallback = callback;
    mLoaderId = id;
  }

  /**
   * Used by the system when it recreates the dialog, after a rotation or a process restore. The
   * callback can't be restored with it, so onCreate closes the recreated dialog.
   */
  public CommutePickerDialogFragment() {
    this(null, null, null, -1);
  }

  public CommutePickerDialogFragment(String title, Alert alert, String column,
                                     CommutePickerDialogInterface callback, int loaderId) {
    this(title, column, callback, loaderId);
    mAlert = alert;
  }

  public CommutePickerDialogFragment(String title, Alert alert, String column,
                                     CommutePickerDialogInterface callback, int loaderId, int resId) {
    this(title, alert, column, callback, loaderId);
    mCustomLayout = resId;
  }

  public CommutePickerDialogFragment(String title, Alert alert, String column,
                                     CommutePickerDialogInterface callback, int loaderId, String type) {
    this(title, alert, column, callback, loaderId);
    mType = type;
  }

  public CommutePickerDialogFragment(String title, Alert alert, String column,
                                     CommutePickerDialogInterface callback, int loaderId, String type, int resId) {
    // Chains through the resId overload for the layout, then adds the type.
    this(title, alert, column, callback, loaderId, resId);
    mType = type;
  }

  public CommutePickerDialogFragment(String title, String value, String column,
                                     CommutePickerDialogInterface callback, int loaderId) {
    this(title, column, callback, loaderId);
    mValue = value;
  }

  public CommutePickerDialogFragment(String title, String value, String column,
                                     CommutePickerDialogInterface callback, int loaderId, int resId) {
    this(title, value, column, callback, loaderId);
    mCustomLayout = resId;
  }

  public CommutePickerDialogFragment(String title, String value, String column,
                                     CommutePickerDialogInterface callback, int loaderId, String type) {
    this(title, value, column, callback, loaderId);
    mType = type;
  }

  public CommutePickerDialogFragment(String title, String value, String column,
                                     CommutePickerDialogInterface callback, int loaderId, String type, int resId) {
    this(title, value, column, callback, loaderId, resId);
    mType = type;
  }


  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setShowsDialog(false) stops onCreateDialog from running with a null callback, and the return
    // skips the loader, whose onCreateLoader would also call the callback.
    if (mCallback == null) {
      setShowsDialog(false);
      dismiss();
      return;
    }

    //initialize the loaderManager
    Bundle loaderManagerBundle = new Bundle();
    // The callback's onCreateLoader reads this to build its query, and it is null when a value
    // constructor was used.
    loaderManagerBundle.putParcelable("KEY_ALERT", mAlert);
    mCursorLoader = getLoaderManager().initLoader(mLoaderId, loaderManagerBundle, this);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // A caller-supplied layout must still contain android.R.id.text1, because that is the only
    // view the adapter fills.
    int dialogLayout = (mCustomLayout != -1) ? mCustomLayout : android.R.layout.select_dialog_singlechoice;
    // The adapter starts with no cursor, and onLoadFinished swaps in real rows, so the list is
    // empty until the first load.
    mAdapter = new SimpleCursorAdapter(
        getActivity(),
        dialogLayout,
        null,
        new String[]{mColumn},
        new int[]{android.R.id.text1},
        0
    );

    // Use the Builder class for convenient dialog construction
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(mtitle)
        .setPositiveButton(R.string.lbl_picker_ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            // OK reports only the type, because the chosen row was already delivered by the
            // single-choice listener.
            mCallback.onButtonClickedHandler(mType);
          }
        })
        .setNegativeButton(R.string.lbl_picker_cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
          }
        });

    // Nothing is checked at first, and onLoadFinished checks the matching row once data exists.
    builder.setSingleChoiceItems(mAdapter, -1, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        // getItem moves the adapter's cursor to that row and returns it, so the callback must read
        // the row during the call.
        Cursor item = (Cursor) mAdapter.getItem(id);
        mCallback.onSetSingleChoiceItem(item, mType);
      }
    });

    // Create the AlertDialog object and return it
    AlertDialog dialog = builder.create();

    // This is kept so onLoadFinished can check a row, so the dialog must be created before a load
    // finishes.
    mListView = dialog.getListView();

    return dialog;
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    return mCallback.onCreateLoader(id, args);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    //swap in the refreshed cursor data
    mAdapter.swapCursor(data);

    // This stays INVALID_POSITION when no row matches.
    int checkItemPosition = AdapterView.INVALID_POSITION;

    // The first accepted row wins; for example, if rows 0 to 2 are read and row 1 matches,
    // position 1 is checked and row 2 is never compared.
    for (int i = 0; i < mAdapter.getCount(); i++) {
      Cursor item = (Cursor) mAdapter.getItem(i);
      if (mAlert == null) {
        if (mCallback.selectedItemComparator(item.getString(item.getColumnIndex(mColumn)), mValue, mType)) {
          checkItemPosition = i;
          break;
        }
      } else {
        if (mCallback.selectedItemComparator(item.getString(item.getColumnIndex(mColumn)), mAlert, mType)) {
          checkItemPosition = i;
          break;
        }
      }
    }

    mListView.setItemChecked(checkItemPosition, true);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Dropping the cursor keeps the adapter from reading one the loader is about to close.
    mAdapter.swapCursor(null);
  }

  public String getType() {
    return mType;
  }
}
