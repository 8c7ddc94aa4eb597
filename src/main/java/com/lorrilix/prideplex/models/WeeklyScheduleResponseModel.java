/*
 * Jackson target for a weekly schedule response: error fields, update times and a list of
 * ShowModel entries, which starts empty rather than null.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WeeklyScheduleResponseModel {
    public String available_next;
    public String last_updated_time;
    public int error_code;
    public String error_message;
    public List<ShowModel> result=new ArrayList<>();

}
