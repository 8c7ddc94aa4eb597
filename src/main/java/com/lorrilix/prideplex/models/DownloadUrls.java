/*
 * Jackson-mapped pair of SD and HD download links, each with a size kept as a string.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DownloadUrls implements Serializable {
    public String sd_url;
    public String sd_size;
    public String hd_url;
    public String hd_size;
}
