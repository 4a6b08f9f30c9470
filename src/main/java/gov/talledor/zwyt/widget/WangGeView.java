package gov.talledor.zwyt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WangGeView extends View {


    /**
     * 用于绘制网格
     */
    private Paint paint = new Paint();

    /*
     * 网格view的长宽
     */
    private int width;
    private int height;
    /*
     * 行列数
     */
    private int row;
    private int col;


    /**
     * Every constructor ends in the last one, which styles the paint, so views inflated from XML
     * draw the same grey lines.
     */
    public WangGeView(Context context) {
        this(context, null);
    }


    public WangGeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public WangGeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#ababab"));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = getMeasuredWidth();
        this.height = getMeasuredHeight();
        // Integer division drops any remainder. For example, a width of 100 gives col 4, so
        // vertical lines are drawn at x 12, 36, 60 and 84.
        col = width / 24;
        row = height / 24;

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The start and end coordinates move together, so each line is exactly vertical or
        // horizontal and spans the full height or width.
        int startXLineX = 12;
        int endXLineX = 12;

        int startYLineY = 12;
        int endYLineY = 12;

        for (int i = 0; i < col; i++) {
            canvas.drawLine(startXLineX, 0, endXLineX, height, paint);
            startXLineX += 24;
            endXLineX += 24;
        }
        for (int i = 0; i < row; i++) {
            canvas.drawLine(0, startYLineY, width, endYLineY, paint);
            startYLineY += 24;
            endYLineY += 24;
        }
    }
}
