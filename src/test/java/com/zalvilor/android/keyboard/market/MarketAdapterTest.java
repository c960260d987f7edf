/*
 * Tests one row of the theme tab. setUp prepares the server through Store, opens the store on the
 * theme tab, waits for the list and takes its first item and row view. Laying out the activity
 * rebinds the rows, so bindRow must fetch mRow again after any change before its views are read.
 * The tests drive the row's buttons and the detail dialog. They then check the item's download and
 * select states, the theme table, files on disk and the checkbox's drawable resource.
 */
package com.zalvilor.android.keyboard.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.download.DownloadManager;
import com.android.download.HeldServer;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.base.BaseInfo;
import com.zalvilor.android.keyboard.base.FreshProcessApplication;
import com.zalvilor.android.keyboard.colorkey.ColorKeyCenterActivity;
import com.zalvilor.android.keyboard.colorkey.Store;
import com.zalvilor.android.keyboard.market.theme.ThemeFragment;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * A package of the store's list: its detail dialog, its download, stopping it, and applying it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class MarketAdapterTest {

    private ColorKeyCenterActivity mActivity;
    private Fragment mTab;
    private ListView mListView;
    /**
     * Row view of mItem; replaced on each bindRow as the list rebinds.
     */
    private View mRow;
    /**
     * The list's first package, read once in setUp and watched for state changes.
     */
    private BaseInfo mItem;

    @Before
    public void setUp() throws Exception {
        Store.prepare();
        mActivity = Store.open(ColorKeyCenterActivity.TYPE_THEME);
        mTab = Store.tab(mActivity, ThemeFragment.class);
        Store.waitFor("theme list", () -> Store.listed(mTab));
        mListView = (ListView) mTab.getView().findViewById(R.id.lv_theme);
        mItem = Store.list(mTab).getItem(0);
        bindRow();
    }

    @Test
    public void aTapOpensTheDetailWhoseButtonDownloadsWithProgressAndStoresThePackage() throws Exception {
        // left_item opens the detail dialog, while check_layout acts on the row directly.
        mRow.findViewById(R.id.left_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(mItem.getName(), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        TextView button = (TextView) dialog.findViewById(R.id.tv_download);
        // Before the download the button reads the download string.
        assertEquals(mActivity.getString(R.string.market_item_download), button.getText().toString());

        button.performClick();
        waitUntilDownloaded();
        // Progress ends at 100 once the package is downloaded.
        assertEquals(100, ((ProgressBar) mRow.findViewById(R.id.pb_download)).getProgress());
        ThemeInfo stored = storedTheme(mItem.getNetId());
        assertNotNull("afterDownload stores the package", stored);
        assertTrue("a downloaded package gets an id above 1000", stored.getId() > 1000);
        assertTrue(new File(stored.getPreviewFilePath()).isFile());
        // Downloaded but not applied, so the checkbox shows the unchecked radio.
        assertEquals(R.drawable.ic_radio_button_unchecked, checkbox());
    }

    @Test
    public void aTapWhileItDownloadsStopsIt() throws Exception {
        // A server that sends half of the package, then waits.
        try (HeldServer slow = HeldServer.halfFile()) {
            // check_layout starts the download from the row; bindRow then takes the row that now
            // shows progress.
            mRow.findViewById(R.id.check_layout).performClick();
            bindRow();
            Store.waitFor("half the package",
                    () -> ((ProgressBar) mRow.findViewById(R.id.pb_download)).getProgress() == 50);
            assertEquals(View.VISIBLE, mRow.findViewById(R.id.download_layout).getVisibility());
            assertTrue(new File(mItem.getFilePath()).isFile());

            // Tapping the progress area stops it: the download type falls back to 0 and the
            // manager no longer has a downloader for the URL.
            mRow.findViewById(R.id.download_layout).performClick();
            assertEquals(0, mItem.getDownloadType());
            assertNull(DownloadManager.getInstance(mActivity).getDownloaderByUrl(mItem.getDownloadUrl()));
            // Releasing the server after the stop must not revive the download, and the partial
            // file must go.
            slow.letGo();
            Store.waitFor("the partial file removed", () -> !new File(mItem.getFilePath()).exists());
            assertEquals(0, mItem.getDownloadType());
            assertNull("a stopped package is not stored", storedTheme(mItem.getNetId()));
            bindRow();
            // The row is back to its download icon.
            assertEquals(R.drawable.bt_market_download, checkbox());
        }
    }

    @Test
    public void applyAsksToEnableTheKeyboardThenToChooseItThenSwitchesTheTheme() throws Exception {
        // Downloads first, so the taps that follow reach the apply steps.
        mRow.findViewById(R.id.check_layout).performClick();
        waitUntilDownloaded();

        // Keyboard neither enabled nor current: the tap opens the input method settings with an
        // activate toast.
        Store.setKeyboard(false, false);
        mRow.findViewById(R.id.check_layout).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(mActivity).getNextStartedActivity().getAction());
        assertEquals(mActivity.getString(R.string.activate_colorkey), ShadowToast.getTextOfLatestToast());
        // The user enables the keyboard in the system's settings: the store comes back.
        Store.setKeyboard(true, false);
        // Within half a second of the keyboard becoming enabled, the store is started again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent back = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ColorKeyCenterActivity.class.getName(), back.getComponent().getClassName());

        // Enabled but not current: only a choose toast, and no activity is started.
        mRow.findViewById(R.id.check_layout).performClick();
        assertEquals(mActivity.getString(R.string.choose_colorkey), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        Store.setKeyboard(true, true);
        // Enabled and current: the tap applies, setting select type 1 and making this theme the
        // table's selected one.
        mRow.findViewById(R.id.check_layout).performClick();
        assertEquals(1, mItem.getSelectType());
        assertEquals(mItem.getNetId(), ThemeDbOperator.querySelectedTheme(mActivity).getNetId());
        bindRow();
        assertEquals(R.drawable.ic_select_selected, checkbox());
    }

    /** Waits until the row shows the package downloaded: its button back, no progress bar. */
    private void waitUntilDownloaded() throws Exception {
        Store.waitFor("download", () -> {
            bindRow();
            // Download type 2 marks a finished download, and check_layout shows again once the
            // progress is gone.
            return mItem.getDownloadType() == 2 && mRow.findViewById(R.id.check_layout).getVisibility() == View.VISIBLE;
        });
    }

    /** Lays the screen out, which binds the list's rows again, and takes the first row. */
    private void bindRow() {
        Store.layout(mActivity);
        // The child index of list item 0 is the header count minus the first visible position;
        // with one header at the top, that is child 1.
        mRow = mListView.getChildAt(mListView.getHeaderViewsCount() - mListView.getFirstVisiblePosition());
    }

    private int checkbox() {
        // Compares the checkbox by the resource id its background was created from.
        return shadowOf(mRow.findViewById(R.id.img_checkbox).getBackground()).getCreatedFromResId();
    }

    private ThemeInfo storedTheme(int netId) {
        // Scans the whole theme table by net id; null means the package was never stored.
        for (ThemeInfo theme : ThemeDbOperator.queryList(mActivity)) {
            if (theme.getNetId() == netId) {
                return theme;
            }
        }
        return null;
    }
}
