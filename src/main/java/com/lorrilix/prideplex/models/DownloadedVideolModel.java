/*
 * Jackson-mapped record of one downloaded video's URL and file size, both held as strings.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DownloadedVideolModel {

    public String download_url;
    public String file_size;

}
