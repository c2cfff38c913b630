// Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment library), with the short member
// names the app calls, over the platform android.app.Fragment. Each lifecycle hook is called from
// the platform method of that step, so subclasses may override either.
package androidx.fragment.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    public FragmentActivity q() {
        return (FragmentActivity) getActivity();
    }

    public Context y() {
        return getContext();
    }

    public Resources M() {
        return getResources();
    }

    public Bundle w() {
        return getArguments();
    }

    public void u1(Bundle args) {
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        l0(context);
    }

    public void l0(Context context) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        i0(savedInstanceState);
    }

    public void i0(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return s0(inflater, container, savedInstanceState);
    }

    public View s0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        L0();
    }

    public void L0() {
    }

    @Override
    public void onResume() {
        super.onResume();
        J0();
    }

    public void J0() {
    }

    @Override
    public void onPause() {
        super.onPause();
        E0();
    }

    public void E0() {
    }
}
