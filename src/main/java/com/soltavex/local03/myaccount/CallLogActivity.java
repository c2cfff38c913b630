/*
 * Loads the account's call records from the call-logs endpoint with a GET in onCreate and lists
 * them. ApiHandler reports back through onSuccess, which turns the reply's data array into a
 * MatrixCursor, swaps it into the list's CallLogAdapter and keeps it in the cursor field. A tap on
 * a row reads that same cursor to build a details dialog. A null reply, a non-OK status or a parse
 * error hides the progress bar and shows a no-call-logs toast instead.
 */
package com.soltavex.local03.myaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.soltavex.local03.R;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.CallLogAdapter;
import app.api.ApiHandler;
import app.api.ApiResultListener;
import app.phone.ApiConstants;
import app.phone.AppUtils;
import app.phone.DialogHelper;

public class CallLogActivity
  extends AppCompatActivity
  implements AdapterView.OnItemClickListener, ApiResultListener
{
  /**
   * Null until the first successful reply; the adapter is created with it in onCreate and receives
   * the filled cursor later through swapCursor.
   */
  private Cursor cursor;
  private ProgressBar progressBar;
  final Activity activity = this;
  
  private void finishLoading()
  {
    if (this.progressBar != null) {
      this.progressBar.setVisibility(View.GONE);
    }
    showNoCallLogsMessage();
  }
  
  private void showCallLogs(JSONArray calls)
  {
    // CursorAdapter needs an "_id" column, filled here with the row index, and the column order
    // must match the CallLogAdapter index constants that onItemClick reads.
    MatrixCursor callCursor = new MatrixCursor(new String[] { "_id", "contact_name", "contact_phone", "call_date", "call_duration", "call_price", "contact_avatar", "price_plan", "call_from", "direction" });
    int i = 0;
    try
    {
      while (i < calls.length())
      {
        JSONObject call = (JSONObject)calls.get(i);
        // Name, avatar and price plan are left blank, and the "T" between date and time in
        // callDate is replaced by a space.
        callCursor.addRow(new Object[] { Integer.valueOf(i), "", call.getString("forwardedTo"), call.getString("callDate").replace("T", " "), call.getString("minutes"), call.getString("cost"), null, "", call.getString("callFrom"), call.getString("direction") });
        i += 1;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    CursorAdapter adapter = (CallLogAdapter)((ListView)this.activity.findViewById(R.id.contact_list)).getAdapter();
    if (adapter != null) {
      adapter.swapCursor(callCursor);
    }
    // Kept so that positions in onItemClick index the same rows the list shows.
    this.cursor = callCursor;
    if (this.progressBar != null) {
      this.progressBar.setVisibility(View.GONE);
    }
  }
  
  private void showNoCallLogsMessage()
  {
    DialogHelper.showToastOnUiThread(this, getResources().getString(R.string.massage_no_call_logs));
  }
  
  @Override
  public void onFailure() {}
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_call_log);
    this.progressBar = ((ProgressBar)this.activity.findViewById(R.id.progressBar));
    setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null)
    {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setTitle(R.string.my_account_call_log);
    }
    ListView listView = (ListView)this.activity.findViewById(R.id.contact_list);
    // The adapter is attached only once, with this activity as its click listener.
    if (listView.getAdapter() == null)
    {
      listView.setAdapter(new CallLogAdapter(this.activity, this.cursor));
      listView.setOnItemClickListener(this);
    }
    // Without network no request is made and no message is shown.
    if (AppUtils.isNetworkConnected(this.activity)) {
      try
      {
        String url = ApiConstants.apiBaseUrl + ApiConstants.callLogsPath;
        new ApiHandler(this).request("GET", url, null);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Rows were added in array order, so the list position is the cursor row.
    this.cursor.moveToPosition(position);
    String details = getResources().getString(R.string.destination) + ": " + this.cursor.getString(CallLogAdapter.destinationIndex) + "\n";
    details = details + getResources().getString(R.string.source) + ": " + this.cursor.getString(CallLogAdapter.sourceIndex) + "\n";
    details = details + getResources().getString(R.string.date) + ": " + this.cursor.getString(CallLogAdapter.dateIndex) + "\n";
    details = details + getResources().getString(R.string.duration) + ": " + this.cursor.getString(CallLogAdapter.durationIndex) + " minutes\n";
    details = details + getResources().getString(R.string.cost) + ": " + this.cursor.getString(CallLogAdapter.costIndex) + " $";
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
    builder.setTitle(R.string.call_details).setMessage(details).setCancelable(true).setPositiveButton(R.string.ok, null).show();
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() != android.R.id.home) {
      return super.onOptionsItemSelected(item);
    }
    finish();
    return true;
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
  }
  
  @Override
  public void onSuccess(JSONObject response)
  {
    if (response == null)
    {
      finishLoading();
      return;
    }
    try
    {
      // An OK reply with an empty data array shows an empty list and no no-logs toast; any other
      // status logs the data text and ends loading.
      if (response.getString("status").toUpperCase().contentEquals("OK"))
      {
        showCallLogs(response.getJSONArray("data"));
        return;
      }
      Log.i("callLog", "handleApiResult: " + response.getString("data"));
      finishLoading();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      finishLoading();
    }
  }
}
