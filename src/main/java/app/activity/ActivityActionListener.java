/*
 * Single-method callback interface; onAction takes no arguments and returns nothing.
 */
package app.activity;

public interface ActivityActionListener {
    void onAction();
}
