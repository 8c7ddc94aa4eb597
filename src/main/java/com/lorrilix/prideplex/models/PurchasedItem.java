package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An item the user bought. Only the element type of a list LiveEventDetailActivity declares and
 * never fills, so it has no fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PurchasedItem implements Serializable {
}
