package com.lorrilix.prideplex.search;

/**
 * Parser of search replies. SearchFragment creates one and parses the replies itself with
 * Jackson and Gson, so it holds nothing.
 */
public class SearchResultsJsonParser {
}
