/*
 * Supplies the cells of a twelve-key numeric keypad to a RecyclerView. Each entry pairs a label
 * with a text size. The constructor picks one of two fixed key lists by KeyBoardType. Binding
 * writes that label and size into the holder's button and disables any cell whose label is empty.
 * Each holder receives the adapter's click listener, so taps are reported through it.
 */
package com.tencent.authenticator.ui.component.keyboard;

import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.component.ClickableRecycleViewAdapter;
import com.tencent.authenticator.ui.component.ClickableViewHolder;

import java.util.Arrays;
import java.util.List;

public class KeyBoardAdaptor extends ClickableRecycleViewAdapter<KeyItemViewHolder> {

    public enum KeyBoardType {
        FOR_SETUP, FOR_VERIFY
    }

    /**
     * Index i holds the label and text size for adapter position i: digits fill positions 0 to 8
     * and 10, and positions 9 and 11 hold the non-digit keys at the smaller size.
     */
    List<Pair<String, Integer>> mKeys;

    public KeyBoardAdaptor(KeyBoardType type, ClickableViewHolder.ItemClickedListener onItemClickListener) {
        super(onItemClickListener);
        int numberTextSize = 26;
        int funcTextSize = 16;
        // This list is always replaced by one of the two branches below.
        mKeys = Arrays.asList(
                new Pair<>("1", numberTextSize), new Pair<>("2", numberTextSize), new Pair<>("3", numberTextSize),
                new Pair<>("4", numberTextSize), new Pair<>("5", numberTextSize), new Pair<>("6", numberTextSize),
                new Pair<>("7", numberTextSize), new Pair<>("8", numberTextSize), new Pair<>("9", numberTextSize),
                new Pair<>("上一步", funcTextSize), new Pair<>("0", numberTextSize), new Pair<>("清除", funcTextSize));

        // FOR_SETUP keeps the "上一步" key at position 9, beside "清除" at position 11.
        if (type == KeyBoardType.FOR_SETUP) {
            mKeys = Arrays.asList(
                    new Pair<>("1", numberTextSize), new Pair<>("2", numberTextSize), new Pair<>("3", numberTextSize),
                    new Pair<>("4", numberTextSize), new Pair<>("5", numberTextSize), new Pair<>("6", numberTextSize),
                    new Pair<>("7", numberTextSize), new Pair<>("8", numberTextSize), new Pair<>("9", numberTextSize),
                    new Pair<>("上一步", funcTextSize), new Pair<>("0", numberTextSize), new Pair<>("清除", funcTextSize));
        } else {
            // FOR_VERIFY puts an empty label at position 9, which onBindViewHolder turns into a
            // disabled blank cell.
            mKeys = Arrays.asList(
                    new Pair<>("1", numberTextSize), new Pair<>("2", numberTextSize), new Pair<>("3", numberTextSize),
                    new Pair<>("4", numberTextSize), new Pair<>("5", numberTextSize), new Pair<>("6", numberTextSize),
                    new Pair<>("7", numberTextSize), new Pair<>("8", numberTextSize), new Pair<>("9", numberTextSize),
                    new Pair<>("", funcTextSize), new Pair<>("0", numberTextSize), new Pair<>("清除", funcTextSize));
        }
    }

    @Override
    public KeyItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_center_text_for_key, parent,
                false);
        // Every holder gets the adapter's inherited listener, so a key tap is reported with its
        // position, which indexes mKeys.
        return new KeyItemViewHolder(itemView, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(KeyItemViewHolder holder, int position) {
        holder.mKeyBtn.setText(mKeys.get(position).first);
        holder.mKeyBtn.setTextSize(mKeys.get(position).second);
        // An empty label disables the cell: with FOR_VERIFY, position 9 has label "", so isEmpty
        // is true and the key cannot be pressed.
        holder.mKeyBtn.setEnabled(!TextUtils.isEmpty(mKeys.get(position).first));
    }

    @Override
    public int getItemCount() {
        // Both branches build twelve entries, so this is always 12.
        return mKeys.size();
    }

}
