package com.lorrilix.prideplex.utils;

/**
 * Values the app sends with its requests.
 */
public class AppConstants {
    public static final String catlogue = "prideplex";
    public static final String platform = "android";
}
