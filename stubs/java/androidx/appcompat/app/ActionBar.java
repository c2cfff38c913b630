// Stand-in for androidx.appcompat.app.ActionBar (AndroidX AppCompat library), with the short member
// names the app calls, over the platform android.app.ActionBar.
package androidx.appcompat.app;

public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    // setDisplayHomeAsUpEnabled
    public void s(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    // setDisplayShowTitleEnabled
    public void t(boolean showTitle) {
        actionBar.setDisplayShowTitleEnabled(showTitle);
    }

    // setTitle
    public void v(int resId) {
        actionBar.setTitle(resId);
    }

    // setTitle
    public void w(CharSequence title) {
        actionBar.setTitle(title);
    }
}
