/*
 * Defines a freehand drawing contract: color, starting and extending strokes, undo, clearing, and
 * JSON save and restore.
 */
package gov.talledor.zwyt.helper;

public interface DrawHelper {

    void setColor(int color);

    void startDraw(float x, float y);

    void draw(float x, float y);

    void undo();

    void clearAll();

    String saveDrawPaths();

    void restoreDrawPaths(String jsonString);

    void finishDraw();
}
