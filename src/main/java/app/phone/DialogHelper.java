/*
 * Shows the app's error dialogs, a styled toast and a shared progress dialog. Each error dialog
 * offers one action button, wired through a private handler to AppUtils, plus a cancel button with
 * no listener that just closes the dialog. The OnUiThread methods post their work to the UI thread
 * through the Activity, so the Context passed to them must be an Activity.
 */
package app.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltavex.local03.R;

public class DialogHelper {

    // Builds the dialog and shows it
    public static void showDialCallingPlanError(Context context)
    {
        // The positive button routes to onGetPlanClicked, which opens the pricing page with a
        // false flag.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_dial_without_calling_plan_error_title)
                .setMessage(R.string.dialog_dial_without_calling_plan_error_message)
                .setPositiveButton(R.string.dialog_dial_without_calling_plan_get_a_plan_button, (dialog, which) -> {
                    onGetPlanClicked(context, dialog, which);
                })
                .setNegativeButton(R.string.cancel, null);
        builder.show();
    }
    
    private static void onGetPlanClicked(Context context, DialogInterface dialogInterface, int buttonNumber) {
        AppUtils.openPricingPage(context,false);
    }

    /**
     * The cast to Activity throws ClassCastException for any other Context, such as an application
     * context.
     */
    public static void showToastOnUiThread(Context context, String msg) {
        ((Activity) context).runOnUiThread(()->{
            showStyledToast(context, msg);
        });
    }

private static void showStyledToast(Context context, String msg) {

    Toast toast =  android.widget.Toast.makeText(context, msg , Toast.LENGTH_LONG);
    toast.setGravity(Gravity.CENTER,0,0);

    // Relies on the toast's view being a LinearLayout whose first child is the message TextView;
    // both casts throw if the layout differs.
    LinearLayout toastLayout = (LinearLayout) toast.getView();
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(Color.WHITE); // Background color of the toast
    drawable.setCornerRadius(14); // Radius in pixels
    drawable.setStroke(3, context.getResources().getColor(R.color.colorPrimaryDark)); // 3px border in the primary dark color
    toastLayout.setBackground(drawable);

    TextView toastTV = (TextView) toastLayout.getChildAt(0);
    // setTextSize(float) takes scaled pixels, while the padding is 10 raw pixels on the left and
    // right only.
    toastTV.setTextSize(17);
    toastTV.setPadding(10, 0, 10, 0);
    toastTV.setTextColor(Color.BLACK); // Text color
    toast.show();
}

public static void showPhoneVerificationError(Context context) {
    AlertDialog.Builder b = new AlertDialog.Builder(context);
    b.setMessage(R.string.dialog_error_phone_verification_message);
    b.setTitle(R.string.dialog_error_title);
    b.setPositiveButton(R.string.contact_us, (dialog,which)->{
        onContactUsClicked(context, dialog, which);
    });
    b.setNegativeButton(R.string.cancel, null);
    b.show();
}

/**
 * Passes empty strings as both extra arguments to sendTroubleshootingEmail.
 */
private static void onContactUsClicked(Context context, DialogInterface dialog, int which) { AppUtils.sendTroubleshootingEmail(context,"", ""); }

public static void showProgressOnUiThread(Context context, ProgressDialog progress, boolean show) {
    ((Activity)context).runOnUiThread(()->{
        updateProgress(show, progress, context);
    });
}

/**
 * The caller keeps one ProgressDialog and toggles it with this method. Showing it sets a title and
 * message and makes it non-cancelable, so the back button cannot close it; only a later call with
 * show=false removes it.
 */
private static void updateProgress(boolean show, ProgressDialog progress, Context context)
    {
        if (show)
        {
            progress.setTitle(context.getResources().getString(R.string.progress_bar_contacting_server_title));
            progress.setMessage(context.getResources().getString(R.string.progress_bar_please_wait_message));
            progress.setCancelable(false);
            progress.show();
        } else
        {
            // The isShowing check makes a hide request harmless when the dialog is not currently
            // visible.
            if (progress.isShowing())
            {
                progress.dismiss();
            }
        }
    }

}
