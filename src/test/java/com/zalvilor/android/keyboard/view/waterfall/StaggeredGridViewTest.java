package com.zalvilor.android.keyboard.view.waterfall;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaggeredGridViewTest {

    @Test
    public void eachItemGoesUnderTheShortestColumn() {
        final int[] heights = {100, 40, 40, 40};
        StaggeredGridView grid = new StaggeredGridView(RuntimeEnvironment.getApplication());
        grid.setAdapter(new ArrayAdapter<Integer>(RuntimeEnvironment.getApplication(), 0, new Integer[]{0, 1, 2, 3}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = new View(parent.getContext());
                view.setMinimumHeight(heights[position]);
                return view;
            }
        });
        grid.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 200, grid.getMeasuredHeight());

        assertEquals(120, grid.getMeasuredHeight());
        assertEquals("0,0 100,0 100,40 100,80", positions(grid));
    }

    private static String positions(ViewGroup grid) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            sb.append(i > 0 ? " " : "").append(grid.getChildAt(i).getLeft()).append(',').append(grid.getChildAt(i).getTop());
        }
        return sb.toString();
    }
}
