/*
 * Shows the account menu: the toolbar gets an up arrow and a title, and three entries open the
 * call log, outgoing-call number and credit-card update screens. The up arrow finishes the screen.
 */
package com.soltavex.local03.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.soltavex.local03.R;

public class MyAccountActivity
  extends AppCompatActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_account);
    setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null)
    {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setTitle(R.string.action_my_acount);
    }
    // Held as a final local because inside the anonymous listener "this" refers to the listener,
    // not the activity.
    final Activity activity = this;
    ((TextView)findViewById(R.id.my_account_call_log)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Intent intent = new Intent(activity, CallLogActivity.class);
        MyAccountActivity.this.startActivity(intent);
      }
    });
    findViewById(R.id.my_account_out_call).setOnClickListener(view -> startActivity(new Intent(activity, OutCallActivity.class)));
    findViewById(R.id.my_account_cc).setOnClickListener(view -> startActivity(new Intent(activity, CCUpdateActivity.class)));
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Only the up arrow is handled here; every other item goes to the default handling.
    if (item.getItemId() != android.R.id.home) {
      return super.onOptionsItemSelected(item);
    }
    finish();
    return true;
  }
}
