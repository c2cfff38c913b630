/*
 * Asks the user to confirm a call to a number passed in the launching intent, then hands the
 * answer to PhoneUtil and closes. The number and country code come from intent extras in onCreate.
 * When the callWithoutAsk extra is true, the dialog is skipped and the call is handed over as if
 * confirmed. Both dialog buttons go through handleDialogChoice to applyDecision, while the back
 * key finishes without handing anything over.
 */
package com.soltavex.local03.interception;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;

import com.soltavex.local03.R;

import app.phone.AppUtils;
import app.phone.PhoneUtil;

public class CallerAlertActivity
  extends Activity
{
  private String requestedNumber;
  private String countryCode;
  
  private void handleDialogChoice(boolean placeCall)
  {
    applyDecision(placeCall);
  }
  
  private void applyDecision(boolean placeCall)
  {
    // The requested number goes in as both the second and fourth argument, together with the
    // yes/no flag, so PhoneUtil gets the answer either way; finish follows so the screen never
    // outlives the decision.
    PhoneUtil callManager = PhoneUtil.getInstance(this);
    callManager.placeCallAsync(this, requestedNumber, placeCall, requestedNumber);
    finish();
  }
  
  public void showInterceptDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme_LightDialog));
    builder.setTitle("Local03 - " + getString(R.string.intercept_international_number_alert_title));
    String text = "\n" + getString(R.string.settings_access_number_category) + ": " + PhoneUtil.getInstance(this).getAccessNumber();
    String footer = text;
    // The country name line is added only when a non-empty country code was passed.
    if (!countryCode.equals("")) {
      footer = text + "\n\n" + AppUtils.getCountryName(countryCode);
    }
    builder.setMessage(String.format(getString(R.string.intercept_international_number_alert_message), requestedNumber) + footer);
    // Not cancelable, so back presses and outside touches leave the dialog open and one of the two
    // buttons must be used.
    builder.setCancelable(false);
    builder.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      @Override
      public void onCancel(DialogInterface dialog)
      {
        CallerAlertActivity.this.finish();
      }
    });
    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
        CallerAlertActivity.this.handleDialogChoice(true);
      }
    });
    builder.setNegativeButton("No", new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
        CallerAlertActivity.this.handleDialogChoice(false);
      }
    });
    builder.show();
  }
  
  @Override
  public void onBackPressed()
  {
    // Back closes the screen without calling applyDecision, so no call is handed to PhoneUtil.
    finish();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestedNumber = getIntent().getStringExtra("com.soltavex.local03.requestedNumber");
    countryCode = getIntent().getStringExtra("com.soltavex.local03.requestedCountryCode");
    Log.i("CallerAlertActivity", "Country code: " + countryCode);
    // A missing extra defaults to false, so showing the dialog is the normal path.
    if (!getIntent().getBooleanExtra("com.soltavex.local03.callWithoutAsk", false))
    {
      showInterceptDialog();
      return;
    }
    applyDecision(true);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return true;
  }
}
