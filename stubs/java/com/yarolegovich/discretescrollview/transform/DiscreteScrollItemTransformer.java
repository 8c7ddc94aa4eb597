/*
 * Stands in for the item transformer interface of com.yarolegovich:discrete-scrollview (not
 * served here): DiscreteScrollView hands it each visible item with the item's offset from the
 * centre, in item widths (0 centred, -1 one item to the left, 1 one to the right).
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
