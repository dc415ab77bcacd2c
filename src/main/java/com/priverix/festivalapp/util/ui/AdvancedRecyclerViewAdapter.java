/*
 * Flattens a list of sections into RecyclerView positions and routes each position to a holder
 * type. Positions run in this order: an optional header row, then for each section an optional
 * title row followed by one row per element (or a single no-results row when the section is
 * empty), and finally an optional footer row. getItemCount, getItemViewType and getIndexPath must
 * agree on that layout, so a change to how one of them counts rows has to be made in all three.
 * Subclasses supply the content holders and their binding, and override the header and footer
 * hooks when they enable those rows.
 */
package com.priverix.festivalapp.util.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.viewholder.FooterViewHolder;
import com.priverix.festivalapp.viewholder.HeaderViewHolder;
import com.priverix.festivalapp.viewholder.NoResultsViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class AdvancedRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter {

    /**
     * The five built-in view types; any custom type returned from getContentItemViewType must
     * differ from these, since onCreateViewHolder matches them first.
     */
    private final static int VIEWTYPE_HEADER = 314;
    private final static int VIEWTYPE_NO_RESULTS = 1984;
    private final static int VIEWTYPE_SECTION_HEADER = 1337;
    private final static int VIEWTYPE_CONTENT = 11111;
    private final static int VIEWTYPE_FOOTER = 31415;

    boolean supportsHeader;
    boolean supportsFooter = false;
    private boolean scrolling;

    List<AdapterSection<T>> sections = new ArrayList<>();

    public AdvancedRecyclerViewAdapter(boolean supportsHeader) {
        this.supportsHeader = supportsHeader;
    }

    public void setSupportsFooter(boolean supportsFooter) {
        this.supportsFooter = supportsFooter;
    }

    public void setSupportsHeader(boolean supportsHeader) {
        this.supportsHeader = supportsHeader;
    }

    public void setScrolling(boolean newValue) {
        scrolling = newValue;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * With supportsHeader on, a subclass must override this and onBindHeaderViewHolder, because
     * the base versions throw; -1 is returned only when no header row is ever created.
     */
    public int getHeaderLayout() {
        if (supportsHeader) {
            throw new RuntimeException("supportsHeader is true, but getHeaderLayout() is not implemented");
        } else {
            return -1;
        }
    }

    public int getFooterLayout() {
        if (supportsFooter) {
            throw new RuntimeException("supportsFooter is true, but getFooterLayout() is not implemented");
        } else {
            return -1;
        }
    }

    public int getNoResultsLayout() {
        return R.layout.list_item_no_results;
    }

    public int getSectionHeaderLayout() {
        return R.layout.list_item_header;
    }

    public void onBindHeaderViewHolder(HeaderViewHolder holder) {
        if(supportsHeader) {
            throw new RuntimeException("supportsHeader is true, but onBindHeaderViewHolder() is not implemented");
        }
    }

    public void onBindFooterViewHolder(FooterViewHolder holder) {
        if(supportsFooter) {
            throw new RuntimeException("supportsFooter is true, but onBindFooterViewHolder() is not implemented");
        }
    }

    public void onBindSectionHeaderViewHolder(final SectionHeaderViewHolder holder,
                                              final AdapterSection<T> section) {
        holder.fillWith(section.getTitle());
    }

    public void onBindNoResultsViewHolder(NoResultsViewHolder holder) {

    }

    public boolean isDebug() {
        return false;
    }

    public int getContentItemViewType(T element) {
        return VIEWTYPE_CONTENT;
    }

    /**
     * Lets code outside the adapter recognise section header rows without access to the private
     * constant.
     */
    public static boolean isViewTypeSectionHeader(int viewType){
        return viewType == VIEWTYPE_SECTION_HEADER;
    }

    /**
     * The footer is checked first, against the unshifted position, because it is always the last
     * row; the header check then shifts position so that later steps index into the sections
     * alone.
     */
    final public int getItemViewType(int position) {
        if (supportsFooter && position == getItemCount() - 1) {
            return VIEWTYPE_FOOTER;
        }

        if (supportsHeader) {
            if (position == 0) {
                return VIEWTYPE_HEADER;
            } else {
                position = position - 1;
            }
        }

        if (sections.isEmpty()) {
            // No sections, show 'no results'
            return VIEWTYPE_NO_RESULTS;
        }

        // Trace with a header, section A titled with two elements, and untitled empty section B:
        // position 4 becomes 3, getIndexPath passes A's three rows and returns B at row 0, and B's
        // empty list gives VIEWTYPE_NO_RESULTS.
        IndexPath indexPath = getIndexPath(position);
        if (indexPath.section == null) {
            // Non-existing section: show 'no results'
            return VIEWTYPE_NO_RESULTS;
        }

        int indexPathRow = indexPath.rowIndex;
        // Row 0 of a titled section is its header, so element rows are shifted down by one before
        // indexing the elements.
        if (indexPath.section.getTitle() != null) {
            if (indexPathRow == 0) {
                // Header row
                return VIEWTYPE_SECTION_HEADER;
            }
            indexPathRow--;
        }

        if (indexPath.section.getElements().isEmpty()) {
            // No results (no elements in section)
            return VIEWTYPE_NO_RESULTS;
        }

        T element = indexPath.section.getElements().get(indexPathRow);
        return getContentItemViewType(element);
    }

    class IndexPath {

        AdapterSection<T> section;
        int rowIndex;

        IndexPath(AdapterSection<T> section, int rowIndex) {
            this.section = section;
            this.rowIndex = rowIndex;
        }

    }

    /**
     * Walks the sections, adding each one's row count (title plus elements, or one no-results row)
     * until the running total passes position. Empty sections that hide no-results are skipped, as
     * in getItemCount. A position beyond all rows gives a null section.
     */
    AdvancedRecyclerViewAdapter<VH, T>.IndexPath getIndexPath(final int position) {
        int currentRow = 0;
        for (AdapterSection<T> section : sections) {
            if (section.getElements().isEmpty() && !section.hasNoResults()) {
                continue;
            }
            int rows = getNumberOfRowsInSection(section) + (section.getTitle() == null ? 0 : 1);
            if (currentRow + rows > position) {
                return new IndexPath(section, position - currentRow);
            } else {
                currentRow += rows;
            }
        }

        return new IndexPath(null, 0);
    }

    /**
     * The list is kept as given, not copied, and every row is rebound; changing the list
     * afterwards needs another notify call.
     */
    public void setSections(List<AdapterSection<T>> sections) {
        this.sections = sections;
        notifyDataSetChanged();
    }

    @Override
    final public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                            final int viewType) {
        // VIEWTYPE_CONTENT goes to the abstract factory. Any other value comes from a
        // getContentItemViewType override and goes to onCreateCustomContentViewHolder, which must
        // then be overridden, since its base version returns null.
        switch (viewType) {
            case VIEWTYPE_HEADER:
                return new HeaderViewHolder(parent, getHeaderLayout());
            case VIEWTYPE_FOOTER:
                return new FooterViewHolder(parent, getFooterLayout());
            case VIEWTYPE_NO_RESULTS:
                return new NoResultsViewHolder(parent, getNoResultsLayout());
            case VIEWTYPE_SECTION_HEADER:
                return new SectionHeaderViewHolder(parent, getSectionHeaderLayout());
            case VIEWTYPE_CONTENT:
                return onCreateContentViewHolder(parent);
            default:
                return onCreateCustomContentViewHolder(parent, viewType);
        }
    }

    public RecyclerView.ViewHolder onCreateCustomContentViewHolder(final ViewGroup parent,
                                                                   final int viewType) {
        return null;
    }

    public abstract VH onCreateContentViewHolder(ViewGroup parent);

    final public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                       final int position) {
        if (holder instanceof NoResultsViewHolder) {
            onBindNoResultsViewHolder((NoResultsViewHolder) holder);
            return;
        }

        if (holder instanceof HeaderViewHolder) {
            onBindHeaderViewHolder((HeaderViewHolder) holder);
            return;
        }

        if (holder instanceof FooterViewHolder) {
            onBindFooterViewHolder((FooterViewHolder) holder);
            return;
        }

        if (holder instanceof SectionHeaderViewHolder) {
            onBindSectionHeaderViewHolder((SectionHeaderViewHolder) holder, getIndexPath(position).section);
            return;
        }

        // Only content rows reach here, so the header offset is removed again before resolving the
        // section and row.
        int adjustedPosition = supportsHeader ? position-1 : position;
        IndexPath indexPath = getIndexPath(adjustedPosition);
        countElementsInPreviousSections(indexPath.section);
        int indexPathRow = indexPath.rowIndex;
        if (indexPath.section.getTitle() != null) {
            indexPathRow--;
        }
        // Because VH is erased, this cast checks nothing; a holder of another class raises
        // ClassCastException when a subclass's typed override receives it, which sends custom
        // holders to onBindCustomContentViewHolder instead.
        try {
            onBindContentViewHolder((VH) holder, indexPath.section.getElements().get(indexPathRow));
        } catch (ClassCastException e) {
            onBindCustomContentViewHolder(holder, indexPath.section.getElements().get(indexPathRow));
        }
    }

    public void onBindCustomContentViewHolder(final RecyclerView.ViewHolder holder,
                                              final T element) {

    }

    public abstract void onBindContentViewHolder(VH holder, T element);

    int countElementsInPreviousSections(AdapterSection<T> section) {
        int previousElements = 0;
        for (AdapterSection<T> sectionToTest : sections) {
            if (sectionToTest == section) {
                break;
            }
            previousElements += sectionToTest.getElements().size();
        }

        return previousElements;
    }

    private int getNumberOfRowsInSection(AdapterSection<T> section) {
        // An empty section still takes one row for its no-results view; callers skip the empty
        // sections that hide it before asking.
        if (section.getElements().isEmpty()) {
            return 1; // NoResults
        } else {
            return section.getElements().size();
        }
    }

    @Override
    public final int getItemCount() {
        // Trace: with the header on, a titled section with two elements, an untitled empty section
        // with hasNoResults true and no footer, the count is 1 + (1 + 2) + 1 = 5.
        int itemCount = supportsHeader ? 1 : 0;

        if (sections.isEmpty()) {
            itemCount++; // Show 'no results'
        } else {
            for (AdapterSection<T> section : sections) {
                if (section.getElements().isEmpty() && !section.hasNoResults()) {
                    continue;
                }
                if (section.getTitle() != null) {
                    itemCount++; // Title row
                }
                itemCount += getNumberOfRowsInSection(section);
            }
        }

        if (supportsFooter) {
            itemCount++;
        }

        // When every section is skipped the count would be 0; the floor of 1 keeps one row, which
        // getItemViewType resolves to no-results through the null section from getIndexPath.
        return Math.max(1, itemCount);
    }

}
