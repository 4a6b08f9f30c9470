/*
 * Inflates WangGeView the way a layout would, lays it out at 48 × 48 px, draws it into a bitmap
 * and checks the colour of one pixel on a grid line.
 */
package gov.talledor.zwyt.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WangGeViewTest {

    @Test
    public void aGridFromALayoutDrawsGreyLines() {
        // a layout inflates the view through the constructor with attributes
        WangGeView grid = new WangGeView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        // An exact 48 px spec in both directions fixes the view's size, whatever its own measuring
        // would choose.
        int size = View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY);
        grid.measure(size, size);
        grid.layout(0, 0, 48, 48);
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(bitmap));
        // the first vertical line, 3 px wide around x = 12
        assertEquals(Color.parseColor("#ababab"), bitmap.getPixel(12, 30));
    }
}
