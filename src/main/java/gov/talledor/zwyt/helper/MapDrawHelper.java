/*
 * Draws freehand strokes as polylines on a graphics layer of a MapView and saves or restores them
 * as JSON. startDraw begins a stroke at a screen point converted to map coordinates, and draw
 * extends the most recent stroke. paths and ids are parallel lists, so index i in both refers to
 * the same stroke. undo drops the last stroke, clearAll drops every stroke, and restoreDrawPaths
 * clears first and then rebuilds strokes from a saved array.
 */
package gov.talledor.zwyt.helper;

import android.graphics.Color;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.SimpleLineSymbol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapDrawHelper implements DrawHelper {

    private MapView mapView;

    /**
     * Created and added to the map in the constructor; every stroke graphic lives only on this
     * layer.
     */
    private GraphicsLayer drawLayer;

    private List<Graphic> paths = new ArrayList<>();

    /**
     * Layer IDs of the graphics in paths, kept in the same order; the layer is updated and emptied
     * through these IDs.
     */
    private List<Integer> ids = new ArrayList<>();

    private int color = Color.parseColor("#E50834");

    public MapDrawHelper(MapView mapView) {
        this.mapView = mapView;
        drawLayer = new GraphicsLayer();
        this.mapView.addLayer(drawLayer);
    }

    @Override
    public void setColor(int color) {
        // Only strokes started after this call use the new color; strokes already drawn keep the
        // color of their own symbol.
        this.color = color;
    }

    @Override
    public void startDraw(float x, float y) {
        Polyline line = new Polyline();
        // Screen pixels become map coordinates here, so the saved JSON holds map coordinates.
        line.startPath(mapView.toMapPoint(x, y));
        // 可以修改画笔的宽度
        Graphic graphic = new Graphic(line, new SimpleLineSymbol(color, 4));
        paths.add(graphic);
        ids.add(drawLayer.addGraphic(graphic));
    }

    @Override
    public void draw(float x, float y) {
        Point point = mapView.toMapPoint(x, y);
        // draw needs an earlier startDraw; with no stroke, paths.get(-1) throws
        // IndexOutOfBoundsException.
        Graphic graphic = paths.get(paths.size() - 1);
        Polyline polyline = (Polyline) graphic.getGeometry();
        polyline.lineTo(point);
        drawLayer.updateGraphic(ids.get(ids.size() - 1), polyline);
    }

    @Override
    public void undo() {
        // Undo with nothing drawn does nothing.
        if (paths.size() > 0 && ids.size() > 0) {
            drawLayer.removeGraphic(ids.get(ids.size() - 1));
            ids.remove(ids.size() - 1);
            paths.remove(paths.size() - 1);
        }
    }

    @Override
    public void clearAll() {
        drawLayer.removeAll();
        paths.clear();
        ids.clear();
    }

    @Override
    public String saveDrawPaths() {
        try {
            JSONArray pathsArray = new JSONArray();
            for (Graphic graphic : paths) {
                JSONObject pathJson = new JSONObject();
                // Each stroke is saved as its symbol color, its width cut to an int, and its
                // vertices flattened as x0, y0, x1, y1 and so on.
                pathJson.put("color", ((SimpleLineSymbol) graphic.getSymbol()).getColor());
                pathJson.put("size", (int) ((SimpleLineSymbol) graphic.getSymbol()).getWidth());
                Polyline polyline = (Polyline) graphic.getGeometry();
                JSONArray pointsArray = new JSONArray();
                for (int i = 0; i < polyline.getPointCount(); i++) {
                    pointsArray.put(polyline.getPoint(i).getX());
                    pointsArray.put(polyline.getPoint(i).getY());
                }
                pathJson.put("points", pointsArray);
                pathsArray.put(pathJson);
            }
            return pathsArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error yields null instead of a string.
            return null;
        }
    }

    @Override
    public void restoreDrawPaths(String jsonString) {
        // clear all paths
        clearAll();
        // read json data
        try {
            JSONArray pathsArray = new JSONArray(jsonString);
            for (int i = 0; i < pathsArray.length(); i++) {
                JSONObject pathJson = pathsArray.getJSONObject(i);
                int colorTmp = pathJson.getInt("color");
                int sizeTmp = pathJson.getInt("size");
                JSONArray pointsArray = pathJson.getJSONArray("points");
                // A stroke whose points array is empty adds no graphic, so it is dropped.
                Polyline polyline = new Polyline();
                int id = 0;
                // Points are read as x,y pairs: the first pair starts the path and adds the
                // graphic, and each later pair extends it and updates that graphic by its ID.
                for (int j = 0; j < pointsArray.length(); j += 2) {
                    if (j == 0) {
                        polyline.startPath(new Point(pointsArray.getDouble(j), pointsArray.getDouble(j + 1)));
                        Graphic graphic = new Graphic(polyline, new SimpleLineSymbol(colorTmp, sizeTmp));
                        paths.add(graphic);
                        id = drawLayer.addGraphic(graphic);
                        ids.add(id);
                    } else {
                        polyline.lineTo(new Point(pointsArray.getDouble(j), pointsArray.getDouble(j + 1)));
                        drawLayer.updateGraphic(id, polyline);
                    }
                }
            }
        } catch (JSONException e) {
            // A missing key or an odd-length points array ends the restore here; strokes built
            // before the error stay on the layer.
            e.printStackTrace();
        }
    }

    @Override
    public void finishDraw() {
        // do nothing
    }
}
