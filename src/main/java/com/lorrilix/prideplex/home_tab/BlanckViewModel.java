/*
 * Empty class that implements the GenericInterface marker and holds no state or behaviour.
 */
package com.lorrilix.prideplex.home_tab;

public class BlanckViewModel implements GenericInterface {
}
