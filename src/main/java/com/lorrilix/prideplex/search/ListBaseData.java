package com.lorrilix.prideplex.search;

import java.io.Serializable;

/**
 * One row of a sectioned search list: either a ListHeader (section title) or a ListItems (result).
 */
public abstract class ListBaseData implements Serializable {
}
