package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One onboarding page: the image server's public id of its picture.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstructionContentModel implements Serializable {
    /**
     * This is a public id, not a URL. The image server builds the address from it.
     */
    public String image_public_id;
}
