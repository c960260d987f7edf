/*
 * Opens the GIF palette and walks through it: the tag grid, one tag's GIFs, and one GIF typed into
 * the editor. Every grid read waits in waitForGrid. That method re-lays out the input view and
 * polls until the pager's visible page has a grid with children and no loading indicator showing.
 * The input view must be in a window first (PalettesStep.show), or the pager builds no pages.
 */
package com.zalvilor.android.keyboard.example;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.inputmethod.keyboard.Keyboard;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.palettes.PalettesCategory;

import java.io.IOException;

/**
 * The GIF palette of the running keyboard (KeyboardStep), loading from the GIF service's stand-in:
 * the GIF tab shows the tags, a tag opens its GIFs, and a tapped GIF is typed as its URL.
 */
class GifStep {

    static void run() throws Exception {
        PalettesStep.show();
        KeyboardStep.tap(Keyboard.CODE_EMOJI);
        PalettesStep.idle();
        PalettesStep.tab(PalettesCategory.GIF);
        RecyclerView tags = waitForGrid();
        StringBuilder names = new StringBuilder();
        // RecyclerView children are only the rows laid out on screen, so the names printed are the
        // visible tags, not the whole list.
        for (int i = 0; i < tags.getChildCount(); i++) {
            names.append(' ').append(((TextView) tags.getChildAt(i).findViewById(R.id.gif_type)).getText());
        }
        System.out.println("[gif] the GIF tab loaded the tags:" + names);
        System.out.println("[gif] tags: " + PalettesStep.screenshot("gif_tags.png"));

        // A click on the first tag replaces the page, so the new grid is waited for again.
        tags.getChildAt(0).performClick();
        RecyclerView gifs = waitForGrid();
        String title = ((TextView) PalettesStep.palettes().findViewById(R.id.gif_type_name)).getText().toString();
        // getItemCount counts every GIF in the adapter, including those not laid out.
        System.out.println("[gif] the tag " + title + " opened " + gifs.getAdapter().getItemCount() + " GIFs");
        System.out.println("[gif] tag: " + PalettesStep.screenshot("gif_tag.png"));

        gifs.getChildAt(0).performClick();
        // Newlines are escaped so the editor's text prints on one line.
        System.out.println("[gif] tapped the first GIF, the editor holds \""
                + PalettesStep.text().replace("\n", "\\n") + "\"");
        PalettesStep.palettes().findViewById(R.id.gif_back).performClick();
        PalettesStep.tab(PalettesCategory.ALPHABET);
        System.out.println("[gif] back to the tags, then ABC to the letters");
    }

    /** Waits for the GIF page on show to load its grid and the grid's pictures. */
    private static RecyclerView waitForGrid() throws Exception {
        // The poll runs for up to 20 seconds in 50 ms sleeps. Each pass requests a layout and
        // idles the main looper so new items get built, and the method throws
        // IllegalStateException if the time runs out.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            PalettesStep.layout();
            RecyclerView grid = currentGrid();
            if (grid != null && grid.getChildCount() > 0 && loaded(grid)) {
                return grid;
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException("the GIF palette did not load");
    }

    private static boolean loaded(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A single child still showing its loading view means the grid is not ready.
            if (grid.getChildAt(i).findViewById(R.id.gif_child_loading).getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    private static RecyclerView currentGrid() {
        ViewPager pager = PalettesStep.palettes().findViewById(R.id.gif_keyboard_pager);
        // Without an adapter the pager has no pages, and null is returned.
        for (int i = 0; pager.getAdapter() != null && i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A ViewPager lays its pages side by side at left = position × width. With width 1080
            // and current item 2, the page on show is the one whose left is 2160.
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return page.findViewById(R.id.gif_recyclerView);
            }
        }
        return null;
    }
}
