/*
 * Empty marker interface with no methods; BlanckViewModel implements it.
 */
package com.lorrilix.prideplex.home_tab;

public interface GenericInterface {
}
