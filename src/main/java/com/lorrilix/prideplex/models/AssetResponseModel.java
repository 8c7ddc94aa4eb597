/*
 * Jackson-mapped playback response that wraps an AssetModel. It carries error and result fields,
 * the last played video id, active packs, verification and mobile operator data, a timestamp and
 * CloudFront signing values.
 */
package com.lorrilix.prideplex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetResponseModel implements Serializable {
    public AssetModel assetData;
    public String last_updated_time;
    public int error_code;
    public String error_message;
    public String result;
    public String last_video_play_id;
    public List<String> activePack;
    /**
     * Starts as "0", so the value is set even when the response omits isVerify.
     */
    public String isVerify = "0";
    public String mobile;
    /**
     * Empty, not null, when no operator list is sent.
     */
    public List<MobileModel> operator = new ArrayList<>();
    public String selected_operator;
    public String selected_operator_name;
    public String timeStamp;

    CloudFront cloud_front;

    public CloudFront getCloud_front() {
        return cloud_front;
    }

    public void setCloud_front(CloudFront cloud_front) {
        this.cloud_front = cloud_front;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class CloudFront implements Serializable {
        String cloudfront_key_pair_id;
        String cloudfront_policy;
        String cloudfront_signature;

        String cloud_url;

        public String getCloudfront_key_pair_id() {
            return cloudfront_key_pair_id;
        }

        public void setCloudfront_key_pair_id(String cloudfront_key_pair_id) {
            this.cloudfront_key_pair_id = cloudfront_key_pair_id;
        }

        public String getCloudfront_policy() {
            return cloudfront_policy;
        }

        public void setCloudfront_policy(String cloudfront_policy) {
            this.cloudfront_policy = cloudfront_policy;
        }

        public String getCloudfront_signature() {
            return cloudfront_signature;
        }

        public void setCloudfront_signature(String cloudfront_signature) {
            this.cloudfront_signature = cloudfront_signature;
        }

        public String getCloud_url() {
            return cloud_url;
        }

        public void setCloud_url(String cloud_url) {
            this.cloud_url = cloud_url;
        }
    }
}
