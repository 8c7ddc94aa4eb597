/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorrilix.prideplex.adapters;

public class SearchMoreListAdapter {}
