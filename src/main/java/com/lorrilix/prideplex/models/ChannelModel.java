/*
 * Jackson-mapped live channel entry with ids, name, code, image, availability and type fields. It
 * derives a one-letter section label from the name and a comma-joined pack string.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChannelModel implements Serializable {
    public IdChannelModel _id;
    public String epg_id;
    public String channel_name;
    public String channel_code;
    public String code;
    public String image_public_id;
    public String channel_image;
    public String livetv_content_availability;
    public String livetv_type;

    public List<String> pack;

    /**
     * Trims the name and upper-cases its first character, so "  news one" gives "N". A null name
     * throws NullPointerException and a blank one throws StringIndexOutOfBoundsException.
     */
    public String getChannelSection() {
        return channel_name.trim().substring(0, 1).toUpperCase();
    }

    /**
     * Same comma join as AssetModel.getPacks: ["A", "B"] gives "A,B", and a null or empty list
     * gives "".
     */
    public String getPacks() {
        String tempPacks = "";
        if(pack!=null){

            for (int i = 0; i < pack.size(); i++) {
                if(pack.size()-1>i){
                    tempPacks = tempPacks+pack.get(i)+",";
                }else {
                    tempPacks = tempPacks+pack.get(i);
                }
            }

        }
        return tempPacks;
    }
}
