/*
 * Shows two stacked pagers with one page for each of contacts, phone calls and coarse location
 * that is still ungranted, then hands off to NumberVerificationActivity. onCreate checks the three
 * in that fixed order and opens verification at once when all are granted. Otherwise buildPages
 * fills parallel top and bottom fragment lists, and their size becomes the shared pageCount. The
 * pagers move together, through goToNextPage or onRequestPermissionsResult, and each of these
 * hands off to verification once nothing is left ahead.
 */
package com.soltavex.local03.permissions.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.soltavex.local03.R;
import com.soltavex.local03.phonenumberverification.activities.NumberVerificationActivity;
import com.soltavex.local03.utils.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import permissionpages.CallPermissionBottomFragment;
import permissionpages.CallPermissionTopFragment;
import permissionpages.ContactsPermissionBottomFragment;
import permissionpages.ContactsPermissionTopFragment;
import permissionpages.LocationPermissionBottomFragment;
import permissionpages.LocationPermissionTopFragment;

import androidx.core.content.PermissionChecker;

import lifecycle.ResumeHook;

public class PermissionsActivity extends AppCompatActivity {

    /**
     * Parallel lists rebuilt by buildPages: index i in each holds the top and bottom page for the
     * same permission.
     */
    private List<Fragment> topFragments;
    private List<Fragment> bottomFragments;
    /**
     * Set in onCreate from buildPages and read by goToNextPage to find the last page; it stays 0
     * when onCreate hands off straight away.
     */
    private int pageCount;

    //Determinate which permission need to ask for.
    private int computeStartPage( int perPermissionRequest ) {

        // Tests contacts (0), calls (1) and location (2) in that order and returns the first slot
        // that is ungranted and above perPermissionRequest, or 3 if none is. With -1 every
        // ungranted slot counts, so 3 means all are granted. Example: code 0 with contacts still
        // denied, calls granted and location missing gives 2. Callers only compare the result with
        // 3.
        int pageIndex = 0;

        if ( PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CONTACTS ) != PackageManager.PERMISSION_GRANTED
                && perPermissionRequest < 0 ) {

            pageIndex = 0;

        } else if ( PermissionChecker.checkSelfPermission(this, Manifest.permission.CALL_PHONE ) != PackageManager.PERMISSION_GRANTED
                && perPermissionRequest < 1 ) {

            pageIndex = 1;

        } else if ( PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED
                && perPermissionRequest < 2 ) {

            pageIndex = 2;

        } else {

            pageIndex = 3;
        }

        return pageIndex;
    }

    //Build pages with needed permission.
    private int buildPages() {

        // Appends a page pair for each ungranted permission in computeStartPage's order, so the
        // count is 0 to 3 and equals both list sizes.
        int count = 0;

        topFragments = new ArrayList<>();
        bottomFragments = new ArrayList<>();

        if ( PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CONTACTS ) != PackageManager.PERMISSION_GRANTED ) {

            topFragments.add(new ContactsPermissionTopFragment());
            bottomFragments.add(new ContactsPermissionBottomFragment());

            count++;
        }

        if ( PermissionChecker.checkSelfPermission(this, Manifest.permission.CALL_PHONE ) != PackageManager.PERMISSION_GRANTED ) {

            count++;

            topFragments.add(new CallPermissionTopFragment());
            bottomFragments.add(new CallPermissionBottomFragment());
        }

        if ( PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {

            count++;

            topFragments.add(new LocationPermissionTopFragment());
            bottomFragments.add(new LocationPermissionBottomFragment());
        }

        return count;
    }

    private class TopPagerAdapter extends FragmentPagerAdapter {

        /**
         * The constructor replaces this default; getCount must not exceed the list size, or
         * getItem would read past the end.
         */
        private int pageCount = 4;

        List<Fragment> fragments;

        public TopPagerAdapter(FragmentManager mgr, int pageCount, List<Fragment> fragments ) {
            super( mgr );

            this.pageCount = pageCount;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }
    }

    /**
     * Same as TopPagerAdapter but fed the bottom list, so position i in both pagers shows the same
     * permission.
     */
    private class BottomPagerAdapter extends FragmentPagerAdapter {

        private int pageCount = 4;

        List<Fragment> fragments;

        public BottomPagerAdapter(FragmentManager mgr, int pageCount, List<Fragment> fragments ) {
            super( mgr );

            this.pageCount = pageCount;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }
    }

    //Call to next page.
    public void goToNextPage( int nextPage ) {

        ViewPager topPager = findViewById(R.id.top_fragment_container );
        ViewPager bottomPager = findViewById(R.id.bottom_fragment_container );

        // Both pagers step by one together; on the last page, index pageCount - 1, it hands off
        // instead. Example: with 2 pages, a call on page 0 shows page 1, and the next call opens
        // verification.
        if ( topPager.getCurrentItem() != pageCount - 1 ) {
            topPager.setCurrentItem( topPager.getCurrentItem() + 1 );
            bottomPager.setCurrentItem( bottomPager.getCurrentItem() + 1 );
        } else {
            openNumberVerification();
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );

        //Check if an after check of permissions is needed.
        int startPage = computeStartPage( -1 );

        if ( startPage != 3 ) {

            //Some permissions missing so open the permissions screen.
            setContentView( R.layout.activity_permissions );

            CustomViewPager topPager = findViewById(R.id.top_fragment_container);
            CustomViewPager bottomPager = findViewById(R.id.bottom_fragment_container);

            pageCount = buildPages();

            topPager.setAdapter(new TopPagerAdapter( getSupportFragmentManager(), pageCount, topFragments));
            bottomPager.setAdapter(new BottomPagerAdapter( getSupportFragmentManager(), pageCount, bottomFragments));

            CircleIndicator pagerIndicator = findViewById( R.id.indicator );

            // A single page gets no indicator; otherwise the indicator tracks the top pager, which
            // the bottom one mirrors.
            if ( pageCount > 1 ) pagerIndicator.setViewPager( topPager );
            else pagerIndicator.setVisibility( View.GONE );

            // Paging is switched off on both pagers; the only moves made here are paired
            // setCurrentItem calls.
            topPager.setPagingEnabled( false );
            bottomPager.setPagingEnabled( false );

        } else  {

            //If all permissions granted then open the number verification screen.
            openNumberVerification();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults ) {

        // requestCode is taken as the slot just asked (0 contacts, 1 calls, 2 location), so only
        // later slots count and a denial does not hold the user on its page. Example: code 1 with
        // location missing advances one page; with location granted, verification opens even if
        // contacts is still denied.
        int startPage = computeStartPage( requestCode );

        if ( startPage != 3 ) {
            ViewPager topPager = (ViewPager) findViewById(R.id.top_fragment_container);
            ViewPager bottomPager = (ViewPager) findViewById(R.id.bottom_fragment_container);

            topPager.setCurrentItem( topPager.getCurrentItem() + 1 );
            bottomPager.setCurrentItem(bottomPager.getCurrentItem() + 1 );
        } else {

            openNumberVerification();
        }
    }

    //Call to number verification screen.
    private void openNumberVerification() {

        // setFlags clears any earlier flags before NEW_TASK is added; finish() removes this screen
        // so that Back from verification does not return to it.
        Intent intent = new Intent( this, NumberVerificationActivity.class );
        intent.setFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        overridePendingTransition( R.anim.hold, R.anim.hold );
        startActivity( intent );
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including the first one after onCreate.
        ResumeHook.onAppResumed(getApplication());
    }
}
