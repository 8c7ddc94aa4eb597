/*
 * Callback the list adapter invokes when the Logout row is tapped.
 */
package com.lorrilix.prideplex.more_tab;

public interface MyOnClick {
    void myOnClick();
}
