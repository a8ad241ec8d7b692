/*
 * Contract a picker dialog's owner implements: it builds the dialog's loader, decides which loaded
 * row starts checked, and receives row taps and OK clicks, each tagged with the picker's type.
 */
package com.renvalin.trainalert.view.alert.dialog;

import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.renvalin.trainalert.provider.alerts.Alert;

//a generic dialog picker interface
public interface CommutePickerDialogInterface {
  Loader<Cursor> onCreateLoader(int id, Bundle bundle);

  boolean selectedItemComparator(String sqlValue, Alert alert, String type);

  boolean selectedItemComparator(String sqlValue, String value, String type);

  void onSetSingleChoiceItem(Cursor item, String type);

  void onButtonClickedHandler(String type);
}
