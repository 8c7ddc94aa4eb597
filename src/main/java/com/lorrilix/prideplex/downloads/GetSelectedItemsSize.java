package com.lorrilix.prideplex.downloads;

import com.lorrilix.prideplex.models.OfflineModel;

import java.util.List;

/**
 * Told by the downloads list when a row's checkbox changes, with the whole list so the selection
 * can be counted.
 */
public interface GetSelectedItemsSize {
    /**
     * index is the row that changed; offlineData is the whole list, not only the checked rows.
     */
    void onClick(int index, List<OfflineModel> offlineData);
}
