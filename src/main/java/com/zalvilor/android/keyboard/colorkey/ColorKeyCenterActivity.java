/*
 * Hosts the content center: a tabbed ViewPager for themes, emoji, sounds and fonts, a side drawer,
 * and a notice about phone-state permission. The intent's "type" extra chooses the page, or opens
 * the drawer when it is TYPE_SETTINGS. This applies both at creation and through onNewIntent. The
 * drawer's open state is tracked by the side view's visibility, which openLeftLayout and
 * closeLeftLayout set and onKeyDown reads. The four *_need_fresh preference flags are set to true
 * on creation and again when back leaves the screen. onResume decides between asking for the
 * permission and showing the notice.
 */
package com.zalvilor.android.keyboard.colorkey;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.inputmethod.latin.utils.ResourceUtils;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.market.ColorCenterTabAdapter;
import com.zalvilor.android.keyboard.utils.PhoneUtil;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;
import com.zalvilor.android.keyboard.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

public class ColorKeyCenterActivity extends AppCompatActivity {
    private static final String TAG = ColorKeyCenterActivity.class.getSimpleName();
    private ViewPager mMainViewPager;
    /**
     * Intent extra read by switchCurrentPage. Values 0 to 3 are passed directly to setCurrentItem
     * as page indexes, and TYPE_SETTINGS opens the drawer.
     */
    public static final String TYPE_KEY = "type";
    public static final int REQUEST_CODE = 1;
    public static final int RESULT_CODE = 101;
    public static final int TYPE_SETTINGS = -1;
    public static final int TYPE_THEME = 0;
    public static final int TYPE_EMOJI = 1;
    public static final int TYPE_SOUND = 2;
    public static final int TYPE_FONT = 3;
    private int mType = TYPE_THEME;
    private ColorCenterTabAdapter mTabAdapter;
    private PagerSlidingTabStrip mTabs;
    private NavigationView mLeftLayout;
    private DrawerLayout mDrawerLayout;
    private TextView mSetPermissionTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_key_center);
        init();
    }

    private void init() {
        mSetPermissionTextView = (TextView) findViewById(R.id.tv_need_set_permission);
        mSetPermissionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system details page for this package so the user can grant the
                // permission by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 0);
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Init the drawer layout
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        // Init the left side view
        mLeftLayout = (NavigationView) findViewById(R.id.shop_side_view);
        ViewGroup.LayoutParams lp = mLeftLayout.getLayoutParams();
        // The drawer is five sixths of the default keyboard width, divided first in integers. For
        // example, 1080 / 6 = 180, and 180 * 5 = 900 pixels.
        lp.width = ResourceUtils.getDefaultKeyboardWidth(getResources()) / 6 * 5;

        // Init the view pager
        mMainViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild them.
        mMainViewPager.setOffscreenPageLimit(3);
        mTabAdapter = new ColorCenterTabAdapter(ColorKeyCenterActivity.this, getSupportFragmentManager());
        mMainViewPager.setAdapter(mTabAdapter);

        // Init the tabs
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mTabs.setViewPager(mMainViewPager);
        mTabs.setTabTextNormalColor(getBaseContext().getResources().getColor(R.color.market_tab_normal_color));
        mTabs.setTabTextSelectedColor(getBaseContext().getResources().getColor(R.color.market_tab_indicator_color));
        mTabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.market_tab_text_size));
        mTabs.setTextFontFamily(getString(R.string.font_family_medium));
        // Passing null makes switchCurrentPage read the launching intent.
        switchCurrentPage(null);
        // Sets the refresh flag for each of the four content kinds every time the screen is
        // created.
        SharedPreferencesUtils.put("theme_need_fresh", true);
        SharedPreferencesUtils.put("emoji_need_fresh", true);
        SharedPreferencesUtils.put("sound_need_fresh", true);
        SharedPreferencesUtils.put("font_need_fresh", true);
    }

    private void openLeftLayout() {
        mDrawerLayout.openDrawer(mLeftLayout);
        // The visibility is set together with the drawer because onKeyDown uses it to tell whether
        // the drawer is open.
        mLeftLayout.setVisibility(View.VISIBLE);
    }

    public void closeLeftLayout() {
        mDrawerLayout.closeDrawers();
        mLeftLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while the drawer is showing only closes it and consumes the key. Otherwise the
            // refresh flags are set and default handling proceeds.
            if (mDrawerLayout != null && mLeftLayout.getVisibility() == View.VISIBLE) {
                closeLeftLayout();
                return true;
            }
            SharedPreferencesUtils.put("theme_need_fresh", true);
            SharedPreferencesUtils.put("emoji_need_fresh", true);
            SharedPreferencesUtils.put("sound_need_fresh", true);
            SharedPreferencesUtils.put("font_need_fresh", true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent still returns the original intent here, so the new one is passed in
        // explicitly.
        switchCurrentPage(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Until the preference flag is true, the permission is requested through PhoneUtil. After
        // that, the notice is shown only while READ_PHONE_STATE is still denied.
        boolean isAllowedPermission = (Boolean) SharedPreferencesUtils.get(SharedPreferencesUtils.IS_ALLOWED_PERMISSION, false);
        if (isAllowedPermission) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                mSetPermissionTextView.setVisibility(View.VISIBLE);
            } else {
                mSetPermissionTextView.setVisibility(View.GONE);
            }
        } else {
            PhoneUtil.requireReadPhoneStatePermission(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The drawer is closed whenever the screen is left, so returning shows the pager.
        closeLeftLayout();
        MobclickAgent.onPause(this);
    }
    private void switchCurrentPage(Intent intent) {
        Intent current;
        if (intent != null) {
            current = intent;
        } else {
            current = getIntent();
        }
        if(current != null) {
            // A missing extra gives TYPE_THEME, so an intent without it switches back to the first
            // page.
            mType = current.getIntExtra(TYPE_KEY, TYPE_THEME);
        }
        // For TYPE_SETTINGS the pager keeps its current page and only the drawer opens.
        if (mType != TYPE_SETTINGS) {
            mMainViewPager.setCurrentItem(mType, false);
        } else {
            openLeftLayout();
        }
    }
}
