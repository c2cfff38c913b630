/*
 * Collects the twelve fields of a credit-card update form, builds a JSON body from them and posts
 * it to the credit-card endpoint through ApiHandler, which reports back through this activity's
 * ApiResultListener methods. The country field is filled from CountryListActivity, started for
 * result with request code 1. While the user types, the expiration-year field is tinted red when
 * it holds one to three characters. The reply's status is shown as a toast through DialogHelper,
 * and onFailure does nothing.
 */
package com.soltavex.local03.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.soltavex.local03.R;
import com.soltavex.local03.phonenumberverification.activities.CountryListActivity;

import app.api.ApiHandler;
import app.api.ApiResultListener;
import model.Country;
import app.phone.ApiConstants;
import app.phone.AppUtils;
import app.phone.DialogHelper;

import org.json.JSONObject;

public class CCUpdateActivity
  extends AppCompatActivity
  implements ApiResultListener
{
  ApiHandler apiClient;
  final Activity activity = this;
  
  /**
   * Returns null when the view is absent. The EditText cast is tried first, and a view that is
   * only a TextView fails that cast and is read as a TextView instead.
   */
  private String getFieldText(int viewId)
  {
    if (findViewById(viewId) == null) {
      return null;
    }
    try
    {
      return ((EditText)findViewById(viewId)).getText().toString();
    }
    catch (Exception e)
    {
      return ((TextView)findViewById(viewId)).getText().toString();
    }
  }
  
  private void showMissingField(String fieldKey)
  {
    // The label is the JSON key with underscores turned into spaces and its first letter
    // upper-cased; the keys used here have no underscores, so a key such as "BillingAdress" is
    // shown as it is.
    String label = fieldKey.replace("_", " ");
    label = label.substring(0, 1).toUpperCase() + label.substring(1);
    Toast.makeText(this.activity, getResources().getString(R.string.missing_field) + " " + label, Toast.LENGTH_LONG).show();
  }
  
  private void submitCardUpdate()
  {
    // With no network the method returns without a message or a request.
    if (!AppUtils.isNetworkConnected(this.activity)) {
      return;
    }
    String url = ApiConstants.apiBaseUrl + ApiConstants.creditCardPath;
    this.apiClient = new ApiHandler(this.activity);
    JSONObject body = new JSONObject();
    // Each check runs only while all earlier ones passed, so at most one missing-field toast
    // appears and the POST is sent only when all twelve keys are in the body.
    boolean valid = putRequiredField(body, R.id.first_name, "FirstName");
    if (valid) {
      valid = putRequiredField(body, R.id.last_name, "LastName");
    }
    if (valid) {
      valid = putRequiredField(body, R.id.cc_number, "CCNumber");
    }
    if (valid) {
      valid = putRequiredField(body, R.id.exp_date_month, "ExpirationMonth");
    }
    if (valid) {
      valid = putRequiredField(body, R.id.exp_date_year, "ExpirationYear");
    }
    if (valid) {
      valid = putRequiredField(body, R.id.cc_code, "CCCODE");
    }
    if (valid) {
      valid = putRequiredField(body, R.id.billing_address, "BillingAdress");
    }
    if (valid) {
      valid = putRequiredField(body, R.id.city, "City");
    }
    if (valid) {
      valid = putRequiredField(body, R.id.country, "Country");
    }
    if (valid) {
      valid = putRequiredField(body, R.id.state, "State");
    }
    if (valid) {
      valid = putRequiredField(body, R.id.postal_code, "PostalCode");
    }
    if (valid) {
      valid = putRequiredField(body, R.id.billing_phone, "PhoneNumber");
    }
    if (valid) {
      this.apiClient.requestWithBody("POST", url, null, body);
    }
  }
  
  /**
   * Puts the view's text under the key and returns true when the text is non-empty; a null or
   * empty value shows the missing-field toast and returns false. An exception from the lookup or
   * the put is swallowed and also returns false, with no toast.
   */
  private boolean putRequiredField(JSONObject body, int viewId, String key)
  {
    try
    {
      String value = getFieldText(viewId);
      if ((value != null) && (value.length() > 0))
      {
        body.put(key, value);
        return true;
      }
      showMissingField(key);
    }
    catch (Exception e) {}
    return false;
  }
  
  @Override
  public void onFailure() {}
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 matches the country picker launch below. Only RESULT_FIRST_USER is taken as a
    // selection.
    if ((requestCode == 1) && (resultCode == RESULT_FIRST_USER))
    {
      // The picked Country is read from an extra keyed by the picker's class name; only its name
      // is written into the country field, which putRequiredField later reads.
      Country country = (Country)data.getExtras().getSerializable("com.soltavex.local03.phonenumberverification.activities.CountryListActivity");
      if (country != null) {
        ((TextView)findViewById(R.id.country)).setText(String.format("%s", country.name));
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ccupdate);
    ((EditText)findViewById(R.id.exp_date_year)).addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable editable)
      {
        EditText yearText = (EditText)CCUpdateActivity.this.findViewById(R.id.exp_date_year);
        // setBackgroundTintList exists only from API 21, so on older versions the tint never
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
          // Red underline while the year has between one and three digits
          ColorStateList tint;
          // Zero characters, or four and more, restore the link text colors; a year such as "202",
          // with three characters, turns red.
          if ((editable.toString().length() >= 4) || (editable.toString().length() < 1)) {
            tint = yearText.getLinkTextColors();
          } else {
            tint = ColorStateList.valueOf(Color.RED);
          }
          yearText.setBackgroundTintList(tint);
        }
      }
      
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
      
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {}
    });
    setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
    ((Button)findViewById(R.id.update_button)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        CCUpdateActivity.this.submitCardUpdate();
      }
    });
    ((TableLayout)findViewById(R.id.selected_countryTL)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Intent intent = new Intent(CCUpdateActivity.this.activity, CountryListActivity.class);
        CCUpdateActivity.this.startActivityForResult(intent, 1);
      }
    });
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null)
    {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setTitle(R.string.my_account_cc);
    }
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Cleared here; submitCardUpdate creates a new ApiHandler on each submit anyway.
    this.apiClient = null;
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
  public void onSuccess(JSONObject response)
  {
    try
    {
      // Only checked for presence: a reply without "api", "status" or, on a non-OK status, "data"
      // throws and lands in the catch, so no toast appears.
      response.getString("api");
      String message;
      // The status compare ignores case, so "ok" counts; any other status shows the error text
      // followed by the server's data string.
      if (response.getString("status").toUpperCase().contentEquals("OK"))
      {
        message = getResources().getString(R.string.cc_update_ok);
      }
      else
      {
        String details = response.getString("data");
        message = getResources().getString(R.string.cc_update_error) + "\n" + details;
      }
      DialogHelper.showToastOnUiThread(this, message);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
