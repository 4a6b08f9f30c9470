/*
 * Tests how an instance of g becomes a request map through generateRequestParams, and how g.a
 * builds an instance from a Jackson parser. The first test sets values through fields and methods
 * and expects exactly the listed keys in that order. The second expects one output-line value to
 * be refused. The third reads a JSON object that includes an unknown nested entry, checks the
 * values read back and the map built from them, and expects null for a top-level array. The last
 * expects keys read as JSON nulls to be left out of the map.
 */
package com.esri.core.internal.tasks.d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.esri.core.geometry.Unit;
import com.esri.core.tasks.na.NAFeatures;
import com.esri.core.tasks.na.NAOutputLine;
import com.esri.core.tasks.na.NAOutputPolygon;
import com.esri.core.tasks.na.NATravelDirection;
import com.esri.core.tasks.na.UTurnRestriction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.junit.Test;

public class ServiceAreaParametersTest {

    @Test
    public void onlyTheSetParametersAreSentInOrder() throws Exception {
        g params = new g();
        params.k = "TravelTime";
        params.m = UTurnRestriction.get("esriNFSBNoBacktrack");
        params.i = NAOutputLine.get("esriNAOutputLineTrueShape");
        params.a(new NAFeatures("{\"features\":[]}"));
        params.a(new Double[]{5.0, 10.0});
        params.a(NAOutputPolygon.get("esriNAOutputPolygonDetailed"));
        params.g(true);
        params.b(Unit.EsriUnit.get("esriMeters"));
        params.a(1500L);

        // The key set is copied into a list before comparing, so the map must iterate in the
        // expected order and not merely hold the same keys.
        Map<String, String> sent = params.generateRequestParams();
        assertEquals(Arrays.asList("impedanceAttributeName", "restrictUTurns", "outputLines", "facilities",
                "defaultBreaks", "outputPolygons", "trimOuterPolygon", "trimPolygonDistanceUnits",
                "returnFacilities", "timeOfDay"), new ArrayList<>(sent.keySet()));
        assertEquals("esriNFSBNoBacktrack", sent.get("restrictUTurns"));
        // The Double array {5.0, 10.0} is expected as comma-joined text with no spaces.
        assertEquals("5.0,10.0", sent.get("defaultBreaks"));
        assertEquals("esriNAOutputPolygonDetailed", sent.get("outputPolygons"));
        // The last test shows returnFacilities is sent even when nothing else is set, so this key
        // does not depend on any setter having been called.
        assertEquals("false", sent.get("returnFacilities"));
        assertEquals("1500", sent.get("timeOfDay"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void straightOutputLinesAreRefused() throws Exception {
        g params = new g();
        // Setting only this field is enough to make generateRequestParams throw.
        params.i = NAOutputLine.STRAIGHT;
        params.generateRequestParams();
    }

    @Test
    public void theSettingsAreReadBackFromJson() throws Exception {
        // The unknown "other" key holds a nested object with an array and comes before keys that
        // are still read, so the reader must step over a whole nested value and carry on with the
        // next key.
        g params = g.a(new JsonFactory().createJsonParser("{\"impedance\": \"Length\", \"restrictions\": [\"Oneway\"],"
                + " \"outputSpatialReference\": {\"wkid\": 4490}, \"other\": {\"a\": [1, 2]},"
                + " \"attributeParameterValues\": [{\"attributeName\": \"Oneway\", \"parameterName\": \"p\", \"value\": \"1\"}],"
                + " \"defaultBreaks\": [1, 2.5], \"trimPolygonDistance\": 100, \"overlapLines\": true,"
                + " \"outputLines\": \"esriNAOutputLineNone\", \"travelDirection\": \"esriNATravelDirectionToFacility\","
                + " \"timeOfDay\": 1500, \"useHierarchy\": null}"));
        assertEquals("Length", params.k);
        assertArrayEquals(new String[]{"Oneway"}, params.l);
        // The wkid 4490 comes back as the spatial reference ID and is later sent as outSR "4490".
        assertEquals(4490, params.h.getID());
        // One entry in attributeParameterValues gives an array of length one.
        assertEquals(1, params.d_4.length);
        // The JSON integer 1 is expected back as the Double 1.0, next to 2.5.
        assertArrayEquals(new Double[]{1.0, 2.5}, params.b());
        assertEquals(100.0, params.k(), 0);
        assertEquals(true, params.f());
        assertEquals(NATravelDirection.TO_FACILITY, params.o());
        assertEquals(1500L, (long) params.n());
        // The test expects field n to stay null after reading the JSON, which ends with a null
        // useHierarchy.
        assertNull(params.n);

        Map<String, String> sent = params.generateRequestParams();
        assertEquals("esriNAOutputLineNone", sent.get("outputLines"));
        assertEquals("4490", sent.get("outSR"));
        // The attribute parameters read from JSON are expected to be written back as compact JSON
        // with no spaces, in the same key order.
        assertEquals("[{\"attributeName\":\"Oneway\",\"parameterName\":\"p\",\"value\":\"1\"}]",
                sent.get("attributeParameterValues"));

        // A JSON array at the top level yields null rather than an exception.
        assertNull(g.a(new JsonFactory().createJsonParser("[1]")));
    }

    @Test
    public void settingsReadAsJsonNullsAreNotSent() throws Exception {
        g params = g.a(new JsonFactory().createJsonParser("{\"outputPolygons\": null,"
                + " \"trimPolygonDistanceUnits\": null, \"travelDirection\": null}"));
        // The three JSON nulls add no keys, so returnFacilities is the only key left in the map.
        assertEquals(Collections.singleton("returnFacilities"), params.generateRequestParams().keySet());
    }
}
