package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The onboarding pages: one InstructionContentModel per page of InstructionScreenAdapter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstructionModel implements Serializable {
    public List<InstructionContentModel> result;

    /**
     * This is null when the reply lacks result, so check it before sizing the onboarding pages.
     */
    public List<InstructionContentModel> getResult() {
        return result;
    }
}
