/*
 * Stand-in for the map SDK's base of network analysis request parameters: the settings every solve
 * request shares, sent under the parameter names of the REST API when set.
 */
package com.esri.core.internal.tasks.d;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.tasks.na.AttributeParameterValue;
import com.esri.core.tasks.na.NAOutputLine;
import com.esri.core.tasks.na.UTurnRestriction;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public abstract class c implements Serializable {

    /** outSR */
    protected SpatialReference h;
    /** outputLines */
    protected NAOutputLine i;
    /** accumulateAttributeNames */
    protected String[] j;
    /** impedanceAttributeName */
    protected String k;
    /** restrictionAttributeNames */
    protected String[] l;
    /** restrictUTurns */
    protected UTurnRestriction m;
    /** useHierarchy */
    protected Boolean n;
    /** attributeParameterValues */
    protected AttributeParameterValue[] d_4;

    public abstract Map<String, String> generateRequestParams() throws Exception;

    /**
     * The shared settings that are set, in this order.
     */
    protected Map<String, String> H() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        if (k != null) {
            params.put("impedanceAttributeName", k);
        }
        if (l != null) {
            params.put("restrictionAttributeNames", com.esri.core.internal.util.a.a(l, ","));
        }
        if (m != null) {
            params.put("restrictUTurns", m.toString());
        }
        if (j != null) {
            params.put("accumulateAttributeNames", com.esri.core.internal.util.a.a(j, ","));
        }
        if (d_4 != null) {
            StringWriter writer = new StringWriter();
            JsonGenerator generator = new JsonFactory().createJsonGenerator(writer);
            generator.writeStartArray();
            for (AttributeParameterValue value : d_4) {
                value.toJson(generator);
            }
            generator.writeEndArray();
            generator.close();
            params.put("attributeParameterValues", writer.toString());
        }
        if (h != null) {
            params.put("outSR", String.valueOf(h.getID()));
        }
        if (n != null) {
            params.put("useHierarchy", n.toString());
        }
        return params;
    }

    /**
     * Reads the array of strings the parser is on and leaves it on the array's end.
     */
    protected static String[] b(JsonParser parser) throws Exception {
        List<String> values = new ArrayList<>();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            values.add(parser.getText());
        }
        return values.toArray(new String[0]);
    }

    /**
     * Reads the array of numbers the parser is on and leaves it on the array's end.
     */
    protected static Double[] c(JsonParser parser) throws Exception {
        List<Double> values = new ArrayList<>();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            values.add(parser.getDoubleValue());
        }
        return values.toArray(new Double[0]);
    }
}
