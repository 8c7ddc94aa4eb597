package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A channel's database id, sent as {"$id": "..."}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IdChannelModel implements Serializable {
    /**
     * The field is named $id so Jackson binds the "$id" key without an annotation.
     */
    public String $id;
}
