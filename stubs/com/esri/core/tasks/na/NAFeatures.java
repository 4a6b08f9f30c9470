/*
 * Stand-in for the map SDK's network analysis features: the features as the JSON the request sends.
 */
package com.esri.core.tasks.na;

public class NAFeatures {

    private final String json;

    public NAFeatures(String json) {
        this.json = json;
    }

    public String toJson() {
        return json;
    }
}
