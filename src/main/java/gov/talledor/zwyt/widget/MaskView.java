/*
 * Acts as a touch layer that forwards each finger stroke to a DrawHelper and keeps a parallel list
 * of Paths, one per gesture, in step with it. Every public operation does nothing, or returns
 * false, until setDrawHelper supplies a helper. Saving writes the helper's string to a file named
 * by caption and then clears everything. Restoring reads the same location back into the helper.
 * Both methods pick the folder by the write-storage permission, so a save and a later restore only
 * meet if that permission has not changed in between.
 */
package gov.talledor.zwyt.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalrazo.starter.utils.FileUtils;

import gov.talledor.zwyt.Constants;
import gov.talledor.zwyt.helper.DrawHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MaskView extends View {
    private List<Path> paths = new ArrayList<>();//记录路径
    private DrawHelper drawHelper;

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A clickable view's default onTouchEvent returns true for ACTION_DOWN, so this view keeps
        // receiving the MOVE and UP events of the gesture.
        setClickable(true);
        setFocusable(true);
    }

    public void setDrawHelper(DrawHelper drawHelper) {
        this.drawHelper = drawHelper;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a helper no Path is recorded, so paths stays in step with a helper that does not
        // exist.
        if (drawHelper == null)
            return super.onTouchEvent(event);
        Path currentPath;
        float eventX = event.getX();
        float eventY = event.getY();
        switch (event.getAction()) {
            // Each new touch starts its own Path, which is what lets undo() remove exactly one
            // stroke.
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                paths.add(currentPath);
                currentPath.moveTo(eventX, eventY);
                drawHelper.startDraw(eventX, eventY);
                break;
            case MotionEvent.ACTION_MOVE:
                // This extends the most recent stroke and relies on a DOWN having added a Path
                // first.
                paths.get(paths.size() - 1).lineTo(eventX, eventY);
                drawHelper.draw(eventX, eventY);
                break;
            case MotionEvent.ACTION_UP:
                drawHelper.finishDraw();
                // Calling performClick on UP lets click listeners and accessibility services see
                // the gesture as a click.
                performClick();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The view paints nothing itself.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    }

    public void setColor(int drawColor) {
        if (drawHelper == null)
            return;
        drawHelper.setColor(drawColor);
    }

    public void undo() {//撤销标注
        if (drawHelper == null)
            return;
        // The guard keeps an empty list from throwing, while helper.undo() is still called either
        // way.
        if (paths.size() > 0)
            paths.remove(paths.size() - 1);//保持同步
        drawHelper.undo();
    }

    public void clearAll() {
        if (drawHelper == null)
            return;
        paths.clear();
        drawHelper.clearAll();
    }

    public boolean saveDrawPaths(String caption) throws Exception {
        if (drawHelper == null)
            return false;
        // A null or empty string from the helper writes no file and returns false.
        String currentPaths = drawHelper.saveDrawPaths();
        if (!TextUtils.isEmpty(currentPaths)) {
            File cacheFile;
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                cacheFile = new File(Constants.ROOT_DIRECTORY + File.separator + "cache" + File.separator + caption);
            } else {
                cacheFile = new File(getContext().getCacheDir(), caption);
            }
            cacheFile.mkdirs();
            if (cacheFile.exists())
                cacheFile.delete();
            cacheFile.createNewFile();
            FileUtils.writeFileFromString(cacheFile, currentPaths);
            // After a successful write both the local paths and the helper are cleared, so the
            // saved strokes disappear from the screen.
            clearAll();
            return true;
        }
        return false;
    }

    public boolean restoreDrawPaths(String caption) throws Exception {
        if (drawHelper == null)
            return false;
        File cacheFile;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            cacheFile = new File(Constants.ROOT_DIRECTORY + File.separator + "cache" + File.separator + caption);
        } else {
            cacheFile = new File(getContext().getCacheDir(), caption);
        }
        // A missing file returns false without touching the helper's current strokes.
        if (!cacheFile.exists())
            return false;
        String lastPathsStr = FileUtils.txt2String(cacheFile);
        drawHelper.restoreDrawPaths(lastPathsStr);
        return true;
    }
}
