/*
 * Tests what ImeApplication installs into its database at start. The first start installs each
 * theme and sound named in default_theme and default_sound, with the selection taken from field 5
 * of each item. FreshProcessApplication.restart runs onCreate again over the same files. A later
 * start installs no defaults again unless the package version code has grown.
 */
package com.zalvilor.android.keyboard.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;

import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.db.IdUtils;
import com.zalvilor.android.keyboard.sound.SoundDbOperator;
import com.zalvilor.android.keyboard.sound.SoundInfo;
import com.zalvilor.android.keyboard.theme.ThemeDbOperator;
import com.zalvilor.android.keyboard.theme.ThemeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: what ImeApplication installs on the first run, and what later runs leave alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class ImeApplicationTest {

    @Test
    public void firstStartInstallsDefaultsAndSelectsTheMarkedOnes() {
        ImeApplication app = ImeApplication.getInstance();
        Resources res = app.getResources();
        // Each item names another string array in the resources. Field 0 is the id, field 1 the
        // name and field 5 the select type.
        for (String item : res.getStringArray(R.array.default_theme)) {
            String[] fields = res.getStringArray(res.getIdentifier(item, "array", app.getPackageName()));
            int id = Integer.parseInt(fields[0]);
            ThemeInfo row = ThemeDbOperator.queryThemeById(app, id);
            assertNotNull("theme " + item + " installed", row);
            assertEquals(fields[1], row.getName());
            assertEquals("theme " + item + " selected as marked", Integer.parseInt(fields[5]), row.getSelectType());
        }
        // Equal counts show that nothing beyond the listed defaults was installed.
        assertEquals(res.getStringArray(R.array.default_theme).length, ThemeDbOperator.queryList(app).size());
        for (String item : res.getStringArray(R.array.default_sound)) {
            String[] fields = res.getStringArray(res.getIdentifier(item, "array", app.getPackageName()));
            // Sounds are looked up by id through the full list, using find.
            SoundInfo row = find(SoundDbOperator.queryList(app), Integer.parseInt(fields[0]));
            assertNotNull("sound " + item + " installed", row);
            assertEquals("sound " + item + " selected as marked", Integer.parseInt(fields[5]), row.getSelectType());
        }
        assertEquals(res.getStringArray(R.array.default_sound).length, SoundDbOperator.queryList(app).size());
    }

    @Test
    public void secondStartInstallsNothingAndKeepsTheUsersChoice() {
        ImeApplication app = ImeApplication.getInstance();
        int themeCount = ThemeDbOperator.queryList(app).size();
        SoundInfo downloaded = new SoundInfo();
        downloaded.setId(IdUtils.getDBId());
        downloaded.setName("downloaded");
        SoundDbOperator.insert(app, downloaded);
        // The user's choice is made before the restart, so the test can check it survives.
        SoundDbOperator.setSelected(app, downloaded.getId());
        // A built-in theme is deleted to see whether a restart installs it again.
        ThemeInfo builtIn = ThemeDbOperator.queryList(app).getFirst();
        ThemeDbOperator.deleteByThemeId(app, builtIn.getId());

        // restart runs onCreate again, dropping the singletons but keeping the database and
        // preferences.
        FreshProcessApplication.restart();

        assertNull("a removed theme is not installed again", ThemeDbOperator.queryThemeById(app, builtIn.getId()));
        assertEquals(themeCount - 1, ThemeDbOperator.queryList(app).size());
        assertEquals(downloaded.getId(), SoundDbOperator.querySelectedSound(app).getId());
        // The id generator must go on above ids already given out, or new rows could clash with
        // old ones.
        assertTrue("ids given after a restart stay above the old ones", IdUtils.getDBId() > downloaded.getId());
    }

    @Test
    public void startAfterTheVersionCodeGrewInstallsTheThemesAgain() {
        ImeApplication app = ImeApplication.getInstance();
        ThemeInfo builtIn = ThemeDbOperator.queryList(app).getFirst();
        ThemeDbOperator.deleteByThemeId(app, builtIn.getId());
        // Sets the package's version code in the shadow package info to 2; the test relies on this
        // being higher than the one recorded at the first start.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);

        FreshProcessApplication.restart();

        assertNotNull(ThemeDbOperator.queryThemeById(app, builtIn.getId()));
        ThemeDbOperator.deleteByThemeId(app, builtIn.getId());
        // A second restart with the same version code must leave the deleted theme absent.
        FreshProcessApplication.restart();
        assertNull("the same version code installs nothing", ThemeDbOperator.queryThemeById(app, builtIn.getId()));
    }

    /**
     * Returns null when no row has the id, which the assertNotNull checks report.
     */
    private static SoundInfo find(Iterable<SoundInfo> rows, int id) {
        for (SoundInfo row : rows) {
            if (row.getId() == id) {
                return row;
            }
        }
        return null;
    }
}
