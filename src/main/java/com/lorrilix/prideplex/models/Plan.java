package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The playback limits of a user's plan: on which kinds of device, on how many at once, and how
 * often (ms) the player reports to DEVICE_RESTRICTION.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Plan implements Serializable {
    public List<String> allowed_os;
    public int allowed_device;
    /**
     * Milliseconds. For example, 30000 means a report every 30 seconds. A missing key reads 0, as
     * does allowed_device.
     */
    public long api_duration;
}
