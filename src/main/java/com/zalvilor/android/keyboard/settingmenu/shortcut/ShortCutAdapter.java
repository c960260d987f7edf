/*
 * List adapter for shortcut suggestions: createViewHolder inflates one shortcut_item row, and
 * bindViewHolder fills that row's text view from the ShortCutBean at its position.
 */
package com.zalvilor.android.keyboard.settingmenu.shortcut;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlefen.coolkey.R;
import com.zalvilor.android.keyboard.adapter.ABaseAdapter;

public class ShortCutAdapter extends ABaseAdapter<ShortCutBean, ABaseAdapter.BaseViewHolder> {

    public ShortCutAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int pos, ShortCutBean data) {
        TextView shortcutText = (TextView) holder.getView(R.id.tv_user_dictionary);
        // Shows the word, then the separator string resource, then the shortcut, so a bean with
        // word w and shortcut s reads as w, separator, s.
        shortcutText.setText(data.getWord()
                + getContext().getString(R.string.user_dict_shortcut_sepertor)
                + data.getShortCut());
    }

    @Override
    public BaseViewHolder createViewHolder(int pos, ViewGroup parent) {
        return new BaseViewHolder(View.inflate(getContext(), R.layout.shortcut_item, null));
    }

}
