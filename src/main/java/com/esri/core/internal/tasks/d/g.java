package com.esri.core.internal.tasks.d;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;
import com.esri.core.tasks.na.AttributeParameterValue;
import com.esri.core.tasks.na.NAFeatures;
import com.esri.core.tasks.na.NAOutputLine;
import com.esri.core.tasks.na.NAOutputPolygon;
import com.esri.core.tasks.na.NATravelDirection;
import com.esri.core.tasks.na.UTurnRestriction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Service area request parameters. Each setting is sent only when set. Also reads the same
 * settings back from a JSON object.
 */
public class g extends c {
	private static final long serialVersionUID = 1L;

	private NAFeatures r = null;
	private Double[] s = null;
	private String[] t = null;
	private Boolean u = null;
	/**
	 * SERVER_DEFAULT here, and UNKNOWN for the units below, mean "not set", as null does. When one
	 * is left as is, generateRequestParams omits its key.
	 */
	private NAOutputPolygon v = NAOutputPolygon.SERVER_DEFAULT;
	private Boolean w = null;
	private Boolean x = null;
	private Boolean y = null;
	private Boolean z = null;
	private Boolean A = null;
	private Double B = null;
	private Unit.EsriUnit C = Unit.EsriUnit.UNKNOWN;
	/**
	 * Primitive, so returnFacilities is always sent, as "false" unless set.
	 */
	private boolean D = false;
	private Long E = null;
	private NATravelDirection F = NATravelDirection.SERVER_DEFAULT;

	public g() {
	}

	/**
	 * Gets the facilities.
	 * 
	 * @return the facilities
	 */
	public NAFeatures a() {
		return r;
	}

	/**
	 * Sets the facilities.
	 * 
	 * @param facilities
	 *            the new facilities
	 */
	public void a(NAFeatures facilities) {
		this.r = facilities;
	}

	/**
	 * Gets the default breaks.
	 * 
	 * @return the default breaks
	 */
	public Double[] b() {
		return s;
	}

	/**
	 * Sets the default breaks.
	 * 
	 * @param defaultBreaks
	 *            the new default breaks
	 */
	public void a(Double[] defaultBreaks) {
		this.s = defaultBreaks;
	}

	/**
	 * Gets the exclude sources from polygons.
	 * 
	 * @return the exclude sources from polygons
	 */
	public String[] c() {
		return t;
	}

	/**
	 * Sets the exclude sources from polygons.
	 * 
	 * @param excludeSourcesFromPolygons
	 *            the new exclude sources from polygons
	 */
	public void c(String[] excludeSourcesFromPolygons) {
		this.t = excludeSourcesFromPolygons;
	}

	/**
	 * Gets the merge similar polygon ranges.
	 * 
	 * @return the merge similar polygon ranges
	 */
	public Boolean d() {
		return u;
	}

	/**
	 * Sets the merge similar polygon ranges.
	 * 
	 * @param mergeSimilarPolygonRanges
	 *            the new merge similar polygon ranges
	 */
	public void b(Boolean mergeSimilarPolygonRanges) {
		this.u = mergeSimilarPolygonRanges;
	}

	/**
	 * Gets the output polygons.
	 * 
	 * @return the output polygons
	 */
	public NAOutputPolygon e() {
		return v;
	}

	/**
	 * Sets the output polygons.
	 * 
	 * @param outputPolygons
	 *            the new output polygons
	 */
	public void a(NAOutputPolygon outputPolygons) {
		this.v = outputPolygons;
	}

	/**
	 * Gets the overlap lines.
	 * 
	 * @return the overlap lines
	 */
	public Boolean f() {
		return w;
	}

	/**
	 * Sets the overlap lines.
	 * 
	 * @param overlapLines
	 *            the new overlap lines
	 */
	public void c(Boolean overlapLines) {
		this.w = overlapLines;
	}

	/**
	 * Gets the overlap polygons.
	 * 
	 * @return the overlap polygons
	 */
	public Boolean g() {
		return x;
	}

	/**
	 * Sets the overlap polygons.
	 * 
	 * @param overlapPolygons
	 *            the new overlap polygons
	 */
	public void d(Boolean overlapPolygons) {
		this.x = overlapPolygons;
	}

	/**
	 * Gets the split lines at breaks.
	 * 
	 * @return the split lines at breaks
	 */
	public Boolean h() {
		return y;
	}

	/**
	 * Sets the split lines at breaks.
	 * 
	 * @param splitLinesAtBreaks
	 *            the new split lines at breaks
	 */
	public void e(Boolean splitLinesAtBreaks) {
		this.y = splitLinesAtBreaks;
	}

	/**
	 * Gets the split polygons at breaks.
	 * 
	 * @return the split polygons at breaks
	 */
	public Boolean i() {
		return z;
	}

	/**
	 * Sets the split polygons at breaks.
	 * 
	 * @param splitPolygonsAtBreaks
	 *            the new split polygons at breaks
	 */
	public void f(Boolean splitPolygonsAtBreaks) {
		this.z = splitPolygonsAtBreaks;
	}

	/**
	 * Gets the trim outer polygon.
	 * 
	 * @return the trim outer polygon
	 */
	public Boolean j() {
		return A;
	}

	/**
	 * Sets the trim outer polygon.
	 * 
	 * @param trimOuterPolygon
	 *            the new trim outer polygon
	 */
	public void g(Boolean trimOuterPolygon) {
		this.A = trimOuterPolygon;
	}

	/**
	 * Gets the trim polygon distance.
	 * 
	 * @return the trim polygon distance
	 */
	public Double k() {
		return B;
	}

	/**
	 * Sets the trim polygon distance.
	 * 
	 * @param trimPolygonDistance
	 *            the new trim polygon distance
	 */
	public void a(Double trimPolygonDistance) {
		this.B = trimPolygonDistance;
	}

	/**
	 * Gets the trim polygon distance units.
	 * 
	 * @return the trim polygon distance units
	 */
	public Unit.EsriUnit l() {
		return C;
	}

	/**
	 * Sets the trim polygon distance units.
	 * 
	 * @param trimPolygonDistanceUnits
	 *            the new trim polygon distance units
	 */
	public void b(Unit.EsriUnit trimPolygonDistanceUnits) {
		this.C = trimPolygonDistanceUnits;
	}

	/**
	 * Checks if is return facilities.
	 * 
	 * @return true, if is return facilities
	 */
	public boolean m() {
		return D;
	}

	/**
	 * Sets the return facilities.
	 * 
	 * @param returnFacilities
	 *            the new return facilities
	 */
	public void a(boolean returnFacilities) {
		this.D = returnFacilities;
	}

	/**
	 * Gets the time of day.
	 * 
	 * @return the time of day
	 */
	public Long n() {
		return E;
	}

	/**
	 * Sets the time of day.
	 * 
	 * @param timeOfDay
	 *            the new time of day
	 */
	public void a(Long timeOfDay) {
		this.E = timeOfDay;
	}

	/**
	 * Gets the travel direction.
	 * 
	 * @return the travel direction
	 */
	public NATravelDirection o() {
		return F;
	}

	/**
	 * Sets the travel direction.
	 * 
	 * @param travelDirection
	 *            the new travel direction
	 */
	public void a(NATravelDirection travelDirection) {
		this.F = travelDirection;
	}

	@Override
	public Map<String, String> generateRequestParams() throws Exception {
		// Starts from the inherited parameters. The cast expects H() to return a LinkedHashMap, so
		// keys keep the order they are put in; any other Map type throws ClassCastException here.
		Map<String, String> params = (LinkedHashMap<String, String>) H();

		// STRAIGHT is rejected before any key of this class is added. A null value passes and just
		// leaves outputLines out.
		if (i == NAOutputLine.STRAIGHT) {
			throw new IllegalArgumentException("Service Area Task does not support straight output lines.");
		}

		if (i != null) {
			params.put("outputLines", i.toString());
		}

		if (r != null) {
			params.put("facilities", r.toJson());
		}

		if (s != null) {
			params.put("defaultBreaks", com.esri.core.internal.util.a.a(s, ","));
		}

		if (t != null) {
			params.put("excludeSourcesFromPolygons", com.esri.core.internal.util.a.a(t, ","));
		}

		if (u != null) {
			params.put("mergeSimilarPolygonRanges", u.toString());
		}

		if (v != null && v != NAOutputPolygon.SERVER_DEFAULT) {
			params.put("outputPolygons", v.toString());
		}

		if (w != null) {
			params.put("overlapLines", w.toString());
		}

		if (x != null) {
			params.put("overlapPolygons", x.toString());
		}

		if (y != null) {
			params.put("splitLinesAtBreaks", y.toString());
		}

		if (z != null) {
			params.put("splitPolygonsAtBreaks", z.toString());
		}

		if (A != null) {
			params.put("trimOuterPolygon", A.toString());
		}

		if (B != null) {
			params.put("trimPolygonDistance", B.toString());
		}

		if (C != null && C != Unit.EsriUnit.UNKNOWN) {
			params.put("trimPolygonDistanceUnits", C.toString());
		}

		// Written unconditionally, unlike the nullable settings around it.
		params.put("returnFacilities", Boolean.toString(D));

		if (E != null) {
			// Sent as a plain long number, e.g. 1500 becomes "1500".
			params.put("timeOfDay", E.toString());
		}

		if (F != null && F != NATravelDirection.SERVER_DEFAULT) {
			params.put("travelDirection", F.toString());
		}

		return params;
	}

	/**
	 * Reads one JSON object into a new instance. Returns null, and reads nothing more, when the
	 * leading check on the parser fails.
	 */
	public static g a(JsonParser parser) throws Exception {
		if (!com.esri.core.internal.util.d.c(parser))
			return null;

		g result = new g();
		JsonToken token;
		// Each pass reads a field name, then moves onto its value. Every branch must leave the
		// parser on the last token of that value so the next call lands on the following field.
		while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
			String field = parser.getCurrentName();
			token = parser.nextToken();
			if ("impedance".equals(field)) {
				// For every known field, a JSON null stores null. Otherwise the value is read from
				// the current token.
				result.k = token == JsonToken.VALUE_NULL ? null : parser.getText();
			} else if ("restrictions".equals(field)) {
				result.l = token == JsonToken.VALUE_NULL ? null : b(parser);
			} else if ("restrictUTurns".equals(field)) {
				result.m = token == JsonToken.VALUE_NULL ? null : UTurnRestriction.get(parser.getText());
			} else if ("accumulateAttributeNames".equals(field)) {
				result.j = token == JsonToken.VALUE_NULL ? null : b(parser);
			} else if ("attributeParameterValues".equals(field)) {
				if (token == JsonToken.VALUE_NULL) {
					result.d_4 = null;
				} else {
					List<AttributeParameterValue> values = new ArrayList<AttributeParameterValue>();
					// Values are collected only from an array. An empty array, like any non-array
					// value, leaves the list empty, and that stores null rather than a zero-length
					// array.
					if (parser.getCurrentToken() == JsonToken.START_ARRAY)
						while (parser.nextToken() != JsonToken.END_ARRAY)
							values.add(AttributeParameterValue.fromJson(parser));
					result.d_4 = values.isEmpty() ? null
							: values.toArray(new AttributeParameterValue[values.size()]);
				}
			} else if ("outputSpatialReference".equals(field)) {
				result.h = token == JsonToken.VALUE_NULL ? null : SpatialReference.fromJson(parser);
			} else if ("useHierarchy".equals(field)) {
				result.n = token == JsonToken.VALUE_NULL ? null : parser.getBooleanValue();
			} else if ("outputLineType".equals(field)) {
				// Both outputLineType and outputLines write the same field, so whichever comes
				// later in the object wins.
				result.i = token == JsonToken.VALUE_NULL ? null : NAOutputLine.get(parser.getText());
			} else if ("defaultBreaks".equals(field)) {
				result.s = token == JsonToken.VALUE_NULL ? null : c(parser);
			} else if ("excludeSourcesFromPolygons".equals(field)) {
				result.t = token == JsonToken.VALUE_NULL ? null : b(parser);
			} else if ("mergeSimilarPolygonRanges".equals(field)) {
				result.u = token == JsonToken.VALUE_NULL ? null : parser.getBooleanValue();
			} else if ("outputLines".equals(field)) {
				result.i = token == JsonToken.VALUE_NULL ? null : NAOutputLine.get(parser.getText());
			} else if ("outputPolygons".equals(field)) {
				// A JSON null stores null here, not SERVER_DEFAULT.
				result.v = token == JsonToken.VALUE_NULL ? null : NAOutputPolygon.get(parser.getText());
			} else if ("overlapLines".equals(field)) {
				result.w = token == JsonToken.VALUE_NULL ? null : parser.getBooleanValue();
			} else if ("overlapPolygons".equals(field)) {
				result.x = token == JsonToken.VALUE_NULL ? null : parser.getBooleanValue();
			} else if ("splitLinesAtBreaks".equals(field)) {
				result.y = token == JsonToken.VALUE_NULL ? null : parser.getBooleanValue();
			} else if ("splitPolygonsAtBreaks".equals(field)) {
				result.z = token == JsonToken.VALUE_NULL ? null : parser.getBooleanValue();
			} else if ("trimOuterPolygon".equals(field)) {
				result.A = token == JsonToken.VALUE_NULL ? null : parser.getBooleanValue();
			} else if ("trimPolygonDistance".equals(field)) {
				// getDoubleValue also takes integer JSON numbers, e.g. 100 is stored as 100.0.
				result.B = token == JsonToken.VALUE_NULL ? null : parser.getDoubleValue();
			} else if ("trimPolygonDistanceUnits".equals(field)) {
				result.C = token == JsonToken.VALUE_NULL ? null : Unit.EsriUnit.get(parser.getText());
			} else if ("travelDirection".equals(field)) {
				result.F = token == JsonToken.VALUE_NULL ? null : NATravelDirection.get(parser.getText());
			} else if ("timeOfDay".equals(field)) {
				result.E = token == JsonToken.VALUE_NULL ? null : parser.getLongValue();
			} else {
				// Unknown fields are skipped whole. skipChildren moves past a nested object or
				// array and leaves a scalar as it is.
				parser.skipChildren();
			}
		}
		return result;
	}
}
