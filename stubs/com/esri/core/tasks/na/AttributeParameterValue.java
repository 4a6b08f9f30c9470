/*
 * Stand-in for the map SDK's attribute parameter value: one parameter of a network attribute.
 */
package com.esri.core.tasks.na;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class AttributeParameterValue {

    private String attributeName;
    private String parameterName;
    private String value;

    /**
     * Reads one object such as {"attributeName": "Time", "parameterName": "x", "value": "1"} and
     * leaves the parser on its end.
     */
    public static AttributeParameterValue fromJson(JsonParser parser) throws Exception {
        AttributeParameterValue result = new AttributeParameterValue();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String field = parser.getCurrentName();
            parser.nextToken();
            if ("attributeName".equals(field)) {
                result.attributeName = parser.getText();
            } else if ("parameterName".equals(field)) {
                result.parameterName = parser.getText();
            } else if ("value".equals(field)) {
                result.value = parser.getText();
            } else {
                parser.skipChildren();
            }
        }
        return result;
    }

    public void toJson(JsonGenerator generator) throws Exception {
        generator.writeStartObject();
        generator.writeStringField("attributeName", attributeName);
        generator.writeStringField("parameterName", parameterName);
        generator.writeStringField("value", value);
        generator.writeEndObject();
    }
}
