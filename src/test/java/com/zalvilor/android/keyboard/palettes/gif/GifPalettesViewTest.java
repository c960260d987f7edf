/*
 * Robolectric tests of the GIF palette against a local HTTP server. setUp starts the server and
 * resets Glide's process-wide state. Each test then starts the keyboard, opens the GIF palette,
 * and clicks tags, GIFs, back, tabs and refresh. Loads run on worker threads, so waitFor polls a
 * condition while draining the main looper. Pages are not tagged here, so currentPage() finds the
 * shown page by its position in the pager.
 */
package com.zalvilor.android.keyboard.palettes.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.latin.ImeHarness;
import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.ixlefen.coolkey.R;
import com.sun.net.httpserver.HttpServer;
import com.zalvilor.android.keyboard.base.FreshProcessApplication;
import com.zalvilor.android.keyboard.palettes.PalettesCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AppServer;
import standin.GifService;

/**
 * The GIF palette as the keyboard shows it, loading from the GIF service's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class GifPalettesViewTest {

    private ImeHarness keyboard;
    private View palettes;

    @Before
    public void setUp() throws Exception {
        // Starts the server, which also publishes its base URL in the coolkey.server property that
        // the tests compare against.
        AppServer.startDefault();
        // Glide is process-wide: as in a new process, it starts without the last test's loads,
        // whose answers to that test's main thread never came and would hold the same URLs here.
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        // The retriever caches an application-wide request manager. Clearing the field makes the
        // next request build a new one.
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
    }

    @Test
    public void theTagsLoadATagOpensItsGifsUnderItsTitleAndBackReturns() throws Exception {
        start(null);
        openGifs();
        List<View> tags = cells();
        // The tag titles of the service, in order, joined by spaces.
        assertEquals("#cats #dance #happy", titles(tags));

        tags.get(0).performClick();
        // Opening a tag is a network load, so the test polls until its three GIFs are listed.
        waitFor(() -> cells().size() == 3);
        // Inside a tag, the tab bar is hidden, the header shows the tag title, and the GIF cells
        // show no titles.
        assertEquals(View.GONE, palettes.findViewById(R.id.gif_tablayout).getVisibility());
        assertEquals("#cats", ((TextView) palettes.findViewById(R.id.gif_type_name)).getText().toString());
        assertEquals("", titles(cells()));

        // Back hides the tag header, shows the tab bar again, and lists the tags.
        palettes.findViewById(R.id.gif_back).performClick();
        idle();
        assertEquals(View.VISIBLE, palettes.findViewById(R.id.gif_tablayout).getVisibility());
        assertEquals(View.GONE, palettes.findViewById(R.id.gif_type_layout).getVisibility());
        assertEquals("#cats #dance #happy", titles(cells()));
    }

    @Test
    public void aTappedGifIsTypedAsItsUrlAndThenShowsInRecents() throws Exception {
        start(null);
        openGifs();
        cells().get(0).performClick();
        waitFor(() -> cells().size() == 3);
        cells().get(0).performClick();
        // In an ordinary editor the tap types the GIF's URL on the server.
        assertEquals(System.getProperty("coolkey.server") + "/gif/cats/1.gif", keyboard.text());

        palettes.findViewById(R.id.gif_back).performClick();
        idle();
        // Tab 0 is the recent GIFs, which now hold one entry.
        selectTab(0);
        assertEquals(1, recentCount());
    }

    @Test
    public void anImAppGetsTheDownloadedGifSharedAndItShowsInRecents() throws Exception {
        // The editor is reported as belonging to this package, so the palette takes the share path
        // instead of typing.
        start("com.tencent.mm");
        // Registers an activity in that package for ACTION_SEND of images, so resolving the share
        // intent finds it.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        ResolveInfo share = new ResolveInfo();
        share.activityInfo = new ActivityInfo();
        share.activityInfo.packageName = "com.tencent.mm";
        share.activityInfo.name = "com.tencent.mm.ui.tools.ShareImgUI";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(send, share);

        openGifs();
        cells().get(0).performClick();
        // The test also waits for the cell's loading view to be gone, so the GIF has been
        // downloaded before it is tapped.
        waitFor(() -> cells().size() == 3
                && cells().get(0).findViewById(R.id.gif_child_loading).getVisibility() == View.GONE);
        cells().get(0).performClick();

        // The share starts the registered activity with the local file in EXTRA_STREAM.
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", shared.getComponent().getClassName());
        File gif = new File(((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared file is a .gif that is not empty.
        assertTrue(gif.getName().endsWith(".gif") && gif.length() > 0);
        // Sharing types nothing into the editor.
        assertEquals("", keyboard.text());

        palettes.findViewById(R.id.gif_back).performClick();
        idle();
        selectTab(0);
        assertEquals(1, recentCount());
    }

    @Test
    public void withNoNetworkTheRecentTabShowsTheNoNetworkViewAndRefreshLoadsAgain() throws Exception {
        start(null);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back later in the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the palette opens on the recent tab and shows the no-network
        // text.
        shadowOf(cm).setActiveNetworkInfo(null);
        tab(PalettesCategory.GIF);
        waitFor(() -> texts(R.id.palettes_load_failed_content).contains(app().getString(R.string.gif_no_network)));
        assertEquals(0, ((TabLayout) palettes.findViewById(R.id.gif_tablayout)).getSelectedTabPosition());

        // The network is back, but the service has no tags yet: the tag page offers a refresh.
        shadowOf(cm).setActiveNetworkInfo(network);
        String server = System.getProperty("coolkey.server");
        // Port 0 binds a free port on the loopback address.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handlers serve from a cache directory with no GIFs, so the tag request returns none.
        GifService.register(empty, new File(app().getCacheDir(), "no-gifs"));
        empty.start();
        try {
            // The palette reads the property when it loads, so the next load goes to the empty
            // server.
            System.setProperty("coolkey.server", "http://127.0.0.1:" + empty.getAddress().getPort());
            // Leaving the GIF palette and coming back makes it load the tags again.
            tab(PalettesCategory.EMOJI);
            tab(PalettesCategory.GIF);
            waitFor(() -> texts(R.id.palettes_load_failed_content).contains(app().getString(R.string.gif_load_failed)));
        } finally {
            System.setProperty("coolkey.server", server);
            empty.stop(0);
        }
        // Refresh loads again from the restored server, and the three tags appear.
        shown(R.id.gif_load_failed_refresh).get(0).performClick();
        waitFor(() -> "#cats #dance #happy".equals(titles(cells())));
    }

    /** Starts the keyboard, on an editor of the given app or of this one, shown on the screen. */
    private void start(String editorPackage) {
        keyboard = ImeHarness.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_NULL);
        // Only when a package is given: the EditorInfo is filled from the edit text, its package
        // is replaced, and input is restarted on the IME with that connection.
        if (editorPackage != null) {
            EditorInfo editorInfo = new EditorInfo();
            InputConnection connection = keyboard.editText.onCreateInputConnection(editorInfo);
            editorInfo.packageName = editorPackage;
            ((InputMethod) keyboard.ime.onCreateInputMethodInterface()).startInput(connection, editorInfo);
        }
        View input = keyboard.inputView;
        ((ViewGroup) input.getParent()).removeView(input);
        ((Activity) keyboard.editText.getContext()).addContentView(input,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        palettes = KeyboardSwitcher.getInstance().getExpressionPalettes();
        // Unlike the other palette tests, start() here opens the palettes at once.
        keyboard.tap(Keyboard.CODE_EMOJI);
        idle();
    }

    /** Opens the GIF tab and waits for the tags. */
    private void openGifs() throws Exception {
        tab(PalettesCategory.GIF);
        waitFor(() -> cells().size() == 3);
    }

    private void tab(int category) {
        ((ViewGroup) palettes.findViewById(R.id.palettes_action_bar)).getChildAt(category).performClick();
        idle();
    }

    private void selectTab(int position) {
        ((TabLayout) palettes.findViewById(R.id.gif_tablayout)).getTabAt(position).select();
        idle();
    }

    /** The cells of the GIF page showing now. */
    private List<View> cells() {
        List<View> cells = new ArrayList<>();
        RecyclerView list = currentPage().findViewById(R.id.gif_recyclerView);
        // The list != null check covers the blank view from currentPage(), whose findViewById
        // finds nothing.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            cells.add(list.getChildAt(i));
        }
        return cells;
    }

    private int recentCount() {
        RecyclerView list = currentPage().findViewById(R.id.gif_recyclerView);
        // Counts adapter items, not laid-out children. A hidden list or one with no adapter counts
        // as 0.
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    private View currentPage() {
        ViewPager pager = palettes.findViewById(R.id.gif_keyboard_pager);
        if (pager.getAdapter() == null) {
            // A detached blank view stands in while the pager has no adapter, so callers find no
            // children.
            return new View(app());
        }
        int current = pager.getCurrentItem();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The pager places pages side by side one width apart. With a width of 1080 and
            // current item 1, the shown page is the one whose left is 1080.
            if (page.getLeft() == current * pager.getWidth()) {
                return page;
            }
        }
        return new View(app());
    }

    private static String titles(List<View> cells) {
        StringBuilder titles = new StringBuilder();
        for (View cell : cells) {
            TextView title = cell.findViewById(R.id.gif_type);
            if (title.getVisibility() == View.VISIBLE) {
                // Only visible titles count, joined by single spaces. GIF cells hide theirs, so a
                // page of GIFs gives "".
                titles.append(titles.length() > 0 ? " " : "").append(title.getText());
            }
        }
        return titles.toString();
    }

    /** The texts of the views with the id that the palette shows. */
    private List<String> texts(int id) {
        List<String> texts = new ArrayList<>();
        // Each view found by shown() is cast to TextView, so the id must belong to text views.
        for (View view : shown(id)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** The views with the id that the palette shows. */
    private List<View> shown(int id) {
        List<View> views = new ArrayList<>();
        // Walks the whole palette view tree, so views in every pager page are reached.
        collect(palettes, id, views);
        return views;
    }

    private static void collect(View view, int id, List<View> views) {
        // isShown requires the view and all its ancestors to be visible, which leaves out pages
        // that are laid out but hidden.
        if (view.getId() == id && view.isShown()) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, views);
            }
        }
    }

    /** Lets the main thread run until the condition holds, as the worker threads load. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 15 s real-time deadline, after which the test fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Results that workers post to the main thread only run when the looper is drained.
            // The 20 ms sleep gives the worker threads and the server real time to progress.
            idle();
            Thread.sleep(20);
        }
    }

    private static void idle() {
        // Runs only tasks on the main looper that are already due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
