/*
 * Custom dislike dialog attached to banner ads; it lists the ad's filter words and reports the one
 * the user picks. The constructor flattens nested filter words into a single list of leaf words.
 * FilterAdapter shows each word as a centered black TextView inside the list view whose id
 * getTTDislikeListViewIds reports to the base class. Tapping a row dismisses the dialog and then
 * passes the word to the FilterSelectListener, if one has been set. The listener must be set
 * before the user taps a row, or the choice goes unreported.
 */
package com.elnodor.twelve.pfour.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.elnodor.twelve.pfour.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义样式dialog
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    final DislikeInfo dislikeInfo;
    final List<FilterWord> filterWords;
    final PersonalizationPrompt personalizationPrompt;
    private FilterSelectListener filterListener;

    public DislikeDialog(Context context, DislikeInfo info) {
        super(context);
        this.dislikeInfo = info;
        // Example: [A, B with options [B1, B2], C] becomes [A, B1, B2, C]. A word that has second
        // options is replaced by its options and cannot be chosen itself. The recursion goes as
        // deep as the nesting.
        this.filterWords = flattenFilterWords(info.getFilterWords());
        this.personalizationPrompt = info.getPersonalizationPrompt();
    }

    private List<FilterWord> flattenFilterWords(List<FilterWord> words) {
        List<FilterWord> result = new ArrayList<>();
        // A null list gives an empty result, so the adapter shows no rows.
        if (words != null) {
            for (FilterWord fw : words) {
                if (fw.hasSecondOptions()) {
                    result.addAll(flattenFilterWords(fw.getOptions()));
                } else {
                    result.add(fw);
                }
            }
        }
        return result;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // These ids tell the base class which list views hold the dislike options.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView lvDislike = findViewById(R.id.lv_dislike_custom);
        lvDislike.setAdapter(new FilterAdapter());
        lvDislike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener runs, whether or not a listener is
                // set.
                DislikeDialog.this.dismiss();
                if (filterListener != null) {
                    FilterWord fw = null;
                    // If the lookup or cast throws, fw stays null and the listener receives null.
                    try {
                        fw = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable ignored) {
                    }
                    filterListener.onSelect(fw);
                }
            }
        });
    }

    public void setFilterListener(FilterSelectListener filterListener) {
        this.filterListener = filterListener;
    }

    public void setDismissListener(DismissListener listener) {
    }

    class FilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord filterWord = (FilterWord) getItem(position);
            // A new TextView is built on every call; convertView is not reused.
            TextView textView = new TextView(getContext());
            // setPadding takes pixel values, so each side gets 40 px.
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(filterWord.getName());
            return textView;
        }
    }

    public interface FilterSelectListener {
        void onSelect(FilterWord filterWord);
    }

    /**
     * Declares no methods, and setDismissListener keeps no reference to its argument.
     */
    public interface DismissListener {
    }

}
