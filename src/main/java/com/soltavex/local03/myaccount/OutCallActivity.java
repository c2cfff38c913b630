/*
 * Shows and changes the number authorized for outgoing calls. onCreate sends a GET to the
 * authorized-numbers endpoint, and its reply sets both the shown number and the static
 * authorizeNumber. Tapping the update text reveals a form where a country is picked through
 * CountryListActivity (request code 1) and a number is typed. The update button shows the new
 * number at once, hides the form and sends a GET with the old and new numbers. onSuccess tells the
 * two replies apart by their "api" field.
 */
package com.soltavex.local03.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.soltavex.local03.R;
import com.soltavex.local03.phonenumberverification.activities.CountryListActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.api.ApiHandler;
import app.api.ApiResultListener;
import model.Country;
import app.phone.ApiConstants;
import app.phone.AppUtils;
import app.phone.DialogHelper;

public class OutCallActivity
  extends AppCompatActivity
  implements ApiResultListener
{
  /**
   * Set from the authorized-numbers reply and from an accepted update, and sent as the old number in
   * the update request. Being static, it is shared by every instance of this screen.
   */
  public static String authorizeNumber;
  /**
   * Null until the picker returns a country; without one the update button only hides the form.
   */
  private Country selectedCountry;
  private LinearLayout updateLayout;
  private TextView currentNumberText;
  /**
   * Created on demand for the first lookup, replaced on each update and cleared in onDestroy.
   */
  ApiHandler apiClient;
  
  @Override
  public void onFailure() {}
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if ((requestCode == 1) && (resultCode == RESULT_FIRST_USER))
    {
      Country country = (Country)data.getExtras().getSerializable("com.soltavex.local03.phonenumberverification.activities.CountryListActivity");
      if (country != null)
      {
        ((TextView)findViewById(R.id.selected_countryTV)).setText(String.format("%s (+%s)", country.name, country.dialCode));
        this.selectedCountry = country;
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_out_call);
    setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
    this.updateLayout = ((LinearLayout)findViewById(R.id.update_linear));
    // INVISIBLE, so the update form keeps its space but is hidden until the user taps the update
    // text.
    this.updateLayout.setVisibility(View.INVISIBLE);
    final Button updateButton = (Button)findViewById(R.id.update_button);
    final Activity activity = this;
    ((TableLayout)findViewById(R.id.selected_countryTL)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Intent intent = new Intent(activity, CountryListActivity.class);
        OutCallActivity.this.startActivityForResult(intent, 1);
      }
    });
    this.currentNumberText = ((TextView)findViewById(R.id.current_num_textTV));
    ((TextView)findViewById(R.id.update_num_textTV)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // The update button sets the form back to INVISIBLE after each attempt, so this tap is
        // needed every time.
        OutCallActivity.this.updateLayout.setVisibility(View.VISIBLE);
      }
    });
    updateButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        EditText numberText = (EditText)OutCallActivity.this.findViewById(R.id.phonenumber_edit_text);
        // The displayed number changes before the server answers, and back if the update fails.
        // For example, dial code "1" with "0555" shows "1555".
        if ((numberText != null) && (OutCallActivity.this.selectedCountry != null))
        {
          String typed = numberText.getText().toString();
          String localPart = typed;
          if (typed.startsWith("0")) {
            localPart = typed.substring(1);
          }
          OutCallActivity.this.currentNumberText.setText(OutCallActivity.this.selectedCountry.dialCode + localPart);
        }
        // The form hides even when the number field or the country is missing, and in that case
        // nothing is sent.
        OutCallActivity.this.updateLayout.setVisibility(View.INVISIBLE);
        if ((numberText == null) || (OutCallActivity.this.selectedCountry == null)) {
          return;
        }
        String entered = numberText.getText().toString();
        String dialCode = OutCallActivity.this.selectedCountry.dialCode;
        // A leading trunk zero is dropped before the dial code is prefixed
        String newNumber;
        // Builds the same string that was just shown, which onSuccess later reads back as the new
        // authorized number.
        if (entered.startsWith("0")) {
          newNumber = dialCode + entered.substring(1);
        } else {
          newNumber = dialCode + entered;
        }
        // With no network the new number stays shown but no request is made.
        if (AppUtils.isNetworkConnected(activity))
        {
          String url = ApiConstants.apiBaseUrl + ApiConstants.updateAuthorizedPath;
          OutCallActivity.this.apiClient = new ApiHandler(activity);
          Map<String, String> params = new HashMap<String, String>();
          // This is null until some authorized-numbers reply has set it.
          params.put("authorizeNumber", OutCallActivity.authorizeNumber);
          params.put("newAuthorizeNumber", newNumber);
          OutCallActivity.this.apiClient.request("GET", url, params);
        }
      }
    });
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null)
    {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setTitle(R.string.my_account_out_call);
    }
    if (AppUtils.isNetworkConnected(this))
    {
      String url = ApiConstants.apiBaseUrl + ApiConstants.authorizedNumbersPath;
      if (this.apiClient == null) {
        this.apiClient = new ApiHandler(this);
      }
      // The lookup takes no parameters, so an empty map is sent.
      HashMap<String, String> params = new HashMap<String, String>();
      this.apiClient.request("GET", url, params);
    }
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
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
    // The progress bar is hidden on every reply, whatever its content.
    ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
    if (progressBar != null) {
      progressBar.setVisibility(View.GONE);
    }
    try
    {
      // A reply missing "api" or "status" throws here and goes to the catch.
      String api = response.getString("api");
      String message;
      if (response.getString("status").toUpperCase().contentEquals("OK"))
      {
        // A lookup reply's data string is the authorized number, and no toast is shown for it.
        if (api.contentEquals(ApiConstants.authorizedNumbersMethod))
        {
          String number = response.getString("data");
          authorizeNumber = number;
          this.currentNumberText.setText(number);
          return;
        }
        // Replies for any other api name are ignored.
        if (!api.contentEquals(ApiConstants.updateAuthorizedMethod)) {
          return;
        }
        // The number shown since the update was sent is now the authorized one.
        authorizeNumber = this.currentNumberText.getText().toString();
        message = getResources().getString(R.string.auth_number_ok);
      }
      else
      {
        // A non-OK status for either request shows the temporary-error toast and leaves the shown
        // number unchanged.
        message = getResources().getString(R.string.temp_err);
      }
      DialogHelper.showToastOnUiThread(this, message);
    }
    catch (Exception e)
    {
      // A failed request is reported as a null reply and ends here: the number shown goes back to
      // the authorized one.
      this.currentNumberText.setText(authorizeNumber);
      e.printStackTrace();
    }
  }
}
