/*
 * Wraps either a header string or one SortDetailContentBean as a row for a sectioned list built on
 * BaseRecyclerViewAdapterHelper's SectionEntity.
 */
package com.cybelor.aoshoping.protocol;

import com.chad.library.adapter.base.entity.SectionEntity;

public class SortDetailSectionEntity extends SectionEntity<SortDetailBean.SortDetailContentBean> {
    /**
     * Builds a header row from the header text.
     */
    public SortDetailSectionEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * Builds an item row from one leaf entry.
     */
    public SortDetailSectionEntity(SortDetailBean.SortDetailContentBean item) {
        super(item);
    }
}
