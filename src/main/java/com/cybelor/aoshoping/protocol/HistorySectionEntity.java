package com.cybelor.aoshoping.protocol;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * Adapts GoodsBean to SectionEntity: the first constructor builds a header row with a title, and
 * the second wraps one goods item.
 */
public class HistorySectionEntity  extends SectionEntity<GoodsBean>{
    public HistorySectionEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public HistorySectionEntity(GoodsBean item) {
        super(item);
    }
}
