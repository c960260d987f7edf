/*
 * Drives the shortcut menu panel: it lists suggested word shortcuts stored through
 * ShortCutProvider and lets the user adopt them. initView must run before initData and initEvent,
 * because both use the list and "more" views it looks up. The first time initData finds the table
 * empty, it seeds the table from the bundled shortcut.ini asset, then hands the rows to a
 * ShortCutAdapter. Tapping a row adds that pair to the user dictionary through ShortCutManager and
 * drops it from both the list and the table, while the "more" button opens the system user
 * dictionary settings.
 */
package com.zalvilor.android.keyboard.settingmenu.shortcut;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.common.FileUtils;
import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.utils.AnalyticsUtils;
import com.zalvilor.android.keyboard.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ShortCutController extends BaseController implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String FILE_SHORTCUT_PATH = "shortcut.ini";
    private ListView mListView;
    /**
     * Mirror of the shortcut_active preference, read in initData and true once the asset has been
     * seeded.
     */
    private boolean mIsActive;
    private ShortCutAdapter mShortcutAdapter;
    public static final String USER_DICTIONARY_SETTING_ACTION = "android.settings.USER_DICTIONARY_SETTINGS";
    private String TAG = ShortCutController.class.getSimpleName();
    private View mMoreView;
    private ImageView mMoreImageView;
    private TextView mMoreTextView;

    public ShortCutController(Context context) {
        super(context);
    }

    @Override
    public View getView(Context context) {
        return LayoutInflater.from(context).inflate(
                R.layout.common_menu_shortcut_layout, null);
    }

    @Override
    public void initData(Context context) {
        List<ShortCutBean> list = ShortCutProvider.queryAll(context);
        mIsActive = (boolean) SharedPreferencesUtils.get(
                "shortcut_active", false);
        // Seeds only when the table is empty and seeding never ran; once every suggestion has been
        // adopted the table is empty again, and only the flag stops the asset from being loaded a
        // second time.
        if (list.size() == 0 && !mIsActive) {
            String[] shortcutsArray = copyAssetAndLoad(context);
            // A failed asset read returns null, which parseShortcuts turns into an empty list. The flag
            // below is still set, so seeding is not tried again.
            list = ShortCutProvider.parseShortcuts(shortcutsArray);
            ShortCutProvider.insertAll(context, list);
            SharedPreferencesUtils.put("shortcut_active", true);
        }
        mShortcutAdapter = new ShortCutAdapter(context);
        mShortcutAdapter.setDataSource(list);
        mListView.setAdapter(mShortcutAdapter);
        mMoreImageView.setImageResource(R.drawable.ic_compose);
        mMoreTextView.setText(mContext.getResources().getString(R.string.common_menu_shortcut_item));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_more:

                AnalyticsUtils.getInstance(mContext)
                        .standardClickEvent("menu_event", "shortcut_compose_click");
                // Opens the platform user dictionary settings screen; FLAG_ACTIVITY_NEW_TASK is
                // required when starting an activity from a context that is not an Activity, which
                // mContext need not be.
                Intent intent = new Intent(USER_DICTIONARY_SETTING_ACTION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;
        }
    }

    @Override
    public void initEvent() {
        mListView.setOnItemClickListener(this);
        mMoreView.setOnClickListener(this);
    }

    /**
     * Copies the shortcut.ini asset to a file under the app's files directory, reads it back one
     * entry per line, then deletes the copy; any IOException is printed and null is returned.
     */
    private String[] copyAssetAndLoad(Context context) {
        String[] shortcutsArray = null;
        try {
            final File shortcutsFile = new File(context.getFilesDir().toString()
                    + FILE_SHORTCUT_PATH);
            FileOutputStream out = new FileOutputStream(shortcutsFile);
            FileUtils.copyFile(context.getAssets().open(FILE_SHORTCUT_PATH), out);
            shortcutsArray = FileUtils.readByLine(shortcutsFile.getAbsolutePath()).toArray(new String[0]);
            FileUtils.deleteRecursively(shortcutsFile);
        } catch (IOException e) {
            e.printStackTrace();

        }
        return shortcutsArray;
    }


    @Override
    public void initView(View rootView) {
        mListView = (ListView) rootView.findViewById(R.id.listView_shortcut);
        mMoreView = rootView.findViewById(R.id.menu_more);
        mMoreImageView = (ImageView) rootView.findViewById(R.id.menu_more_image);
        mMoreTextView = (TextView) rootView.findViewById(R.id.menu_more_text);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The item is read before removeData, since after removal this position holds the next
        // row.
        ShortCutBean shortCut = mShortcutAdapter.getItem(position);
        AnalyticsUtils.getInstance(KeyboardSwitcher.getInstance().getLatinIME()).standardClickEvent(
                "resource_event", "add_shortcut_" + shortCut.getShortCut());
        ShortCutManager.getInstance().addWord(mContext, shortCut.getShortCut(), shortCut.getWord());
        mShortcutAdapter.removeData(position);
        // Deletes by shortcut text only, so every stored row with the same shortcut goes with it.
        ShortCutProvider.delete(mContext, shortCut);
    }
}
