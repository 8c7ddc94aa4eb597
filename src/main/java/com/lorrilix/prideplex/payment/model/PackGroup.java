package com.lorrilix.prideplex.payment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of packs: its name, description lines, channel list and the packs it offers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PackGroup implements Serializable {
    public String name;
    public ArrayList<String> GROUP_DESCRIPTION;
    public String PMV_CHANNEL_LIST;
    /**
     * Starts empty, so a reply without a PACKS key leaves an empty list rather than null.
     */
    public ArrayList<PackItem> PACKS = new ArrayList<>();
}
