/*
 * Lays out a list of sections as one flat RecyclerView list. To find a position, the adapter walks
 * the sections in order, skips hidden ones and adds up getTotalCount until the position falls
 * inside a section; getItemViewType, onBindViewHolder and getSectionForPosition each repeat this
 * walk. The view type carries the section's index in the list, so onCreateViewHolder finds both
 * the section and its layout from the type alone. Neither addSection nor removeAllSections tells
 * the adapter that its rows changed.
 */
package com.mm.android.lc.recommend.sectioned;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter made of sections, in the order added. A visible section shows its header
 * row (if it has one), then its content rows (or one loading or failed row, by its state), then
 * its footer row (if it has one). Each row's view type is the section's index times
 * VIEW_TYPE_COUNT plus the row's kind, which getSectionItemViewType gives back.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds. Each is what is left after dividing a view type by VIEW_TYPE_COUNT, so every kind
     * has to stay below that count.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_FOOTER = 1;
    public static final int VIEW_TYPE_ITEM_LOADED = 2;
    public static final int VIEW_TYPE_LOADING = 3;
    public static final int VIEW_TYPE_FAILED = 4;
    /**
     * The gap between the view types of neighbouring sections: section i uses types 5i up to 5i+4.
     */
    private static final int VIEW_TYPE_COUNT = 5;

    /**
     * Sections in display order. A section's index here counts hidden sections too, and that index
     * is the one encoded in its view types.
     */
    private final List<Section> sections = new ArrayList<>();

    public void addSection(Section section) {
        sections.add(section);
    }

    public void removeAllSections() {
        sections.clear();
    }

    /**
     * The section that shows the row at position, or null past the last row.
     */
    public Section getSectionForPosition(int position) {
        // start is the first flat position of the current section; a hidden section adds nothing
        // to it.
        int start = 0;
        for (Section section : sections) {
            if (!section.isVisible()) {
                continue;
            }
            int count = section.getTotalCount();
            if (position < start + count) {
                return section;
            }
            start += count;
        }
        return null;
    }

    /**
     * The kind of the row at position: VIEW_TYPE_HEADER, _FOOTER, _ITEM_LOADED, _LOADING or _FAILED.
     */
    public int getSectionItemViewType(int position) {
        // Drops the section index from the type. A type of 12 gives 12 % 5 = 2, a loaded item.
        return getItemViewType(position) % VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemCount() {
        // Hidden sections add no rows, which keeps this total equal to the sums the position walks
        // build.
        int count = 0;
        for (Section section : sections) {
            if (section.isVisible()) {
                count += section.getTotalCount();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            if (!section.isVisible()) {
                continue;
            }
            int count = section.getTotalCount();
            if (position < start + count) {
                // i also counts hidden sections, so a section's types don't shift when another
                // section is hidden. Example: A is visible with 5 rows at index 0, B is hidden at
                // 1, and C is visible at 2 with a header and 2 rows. Position 6 passes A (start
                // becomes 5), skips B, and lands in C with inSection 1. That row is not the header
                // and C is loaded, so the type is 2*5+2 = 12.
                int offset = i * VIEW_TYPE_COUNT;
                int inSection = position - start;
                // The header is tested before the footer, so a section's first row goes to its
                // header when it has one.
                if (section.hasHeader() && inSection == 0) {
                    return offset + VIEW_TYPE_HEADER;
                }
                if (section.hasFooter() && inSection == count - 1) {
                    return offset + VIEW_TYPE_FOOTER;
                }
                // Any row that is neither header nor footer takes the kind of the section's state;
                // any state other than LOADING or FAILED counts as loaded.
                switch (section.getState()) {
                    case LOADING:
                        return offset + VIEW_TYPE_LOADING;
                    case FAILED:
                        return offset + VIEW_TYPE_FAILED;
                    default:
                        return offset + VIEW_TYPE_ITEM_LOADED;
                }
            }
            start += count;
        }
        // Reached for any position at or past getItemCount.
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType / 5 removes the offset; in the example 12 / 5 = 2, so the section at index 2
        // builds the holder.
        Section section = sections.get(viewType / VIEW_TYPE_COUNT);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType % VIEW_TYPE_COUNT) {
            case VIEW_TYPE_HEADER:
                return section.createHeaderViewHolder(inflater.inflate(section.getHeaderLayoutId(), parent, false));
            case VIEW_TYPE_FOOTER:
                return section.createFooterViewHolder(inflater.inflate(section.getFooterLayoutId(), parent, false));
            case VIEW_TYPE_LOADING:
                return section.createLoadingViewHolder(inflater.inflate(section.getLoadingLayoutId(), parent, false));
            case VIEW_TYPE_FAILED:
                return section.createFailedViewHolder(inflater.inflate(section.getFailedLayoutId(), parent, false));
            default:
                return section.createContentViewHolder(inflater.inflate(section.getItemLayoutId(), parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Section section : sections) {
            if (!section.isVisible()) {
                continue;
            }
            int count = section.getTotalCount();
            if (position < start + count) {
                int inSection = position - start;
                if (section.hasHeader() && inSection == 0) {
                    section.onBindHeader(holder);
                } else if (section.hasFooter() && inSection == count - 1) {
                    section.onBindFooter(holder);
                } else {
                    // The content index leaves out the header: with a header, inSection 2 binds
                    // item 1. Loading and failed rows also arrive here with that index.
                    section.bindViewHolder(holder, section.hasHeader() ? inSection - 1 : inSection);
                }
                return;
            }
            start += count;
        }
    }

    /**
     * A holder for a row that binds nothing.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
