package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One mobile operator a user can choose.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileModel implements Serializable {
}
