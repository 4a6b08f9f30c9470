/*
 * Draws a rounded download bar whose fill and centred label follow a status code and a progress
 * value set from outside. Both setters call postInvalidate, so they can be called off the main
 * thread and the next onDraw picks up the new values. The constructor overrides the field defaults
 * with any XML attributes. A single Paint is restyled step by step during each draw, so the order
 * of the set calls in drawRectProgressBar decides what each shape looks like.
 */
package gov.talledor.zwyt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import gov.talledor.zwyt.R;

/**
 * 自定义进度条
 */
public class DownloadProgressBar extends View {
    /**
     * 异常状态，一般表示未下载
     */
    public static final byte invalid = -1;
    /**
     * 等待下载
     */
    public static final byte pending = 0;
    /**
     * 下载中
     */
    public static final byte downloading = 1;
    /**
     * 暂停(继续下载)
     */
    public static final byte paused = 2;
    /**
     * 下载异常(继续下载)
     */
    public static final byte error = 3;
    /**
     * 已完成
     */
    public static final byte completed = 4;

    private Paint mPaint;

    /**
     * These defaults are used only when the matching styled attribute is absent. The numeric ones
     * are then taken as raw pixels.
     */
    private int percentTextSize = 18;//进度文字字体大小
    private int percentTextColor = 0xff4285f4;//进度文字字体颜色
    private int progressBarBgColor = 0x66e0e0e0;//进度条背景颜色
    private int progressColor = 0xffd6e9fc;//进度颜色
    private int rectRound = 5;//进度条圆角
    private int strokeWidth = 1;//进度条描边宽度

    private int max = 100;
    private int progress = 0;
    private int centerX;//中心X坐标
    private int centerY;//中心Y坐标
    private int status;

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressBar);
        percentTextColor = typedArray.getColor(R.styleable.DownloadProgressBar_percentTextColor, percentTextColor);//进度文字字体颜色
        progressBarBgColor = typedArray.getColor(R.styleable.DownloadProgressBar_progressBarBgColor, progressBarBgColor);//进度条背景颜色
        progressColor = typedArray.getColor(R.styleable.DownloadProgressBar_progressColor, progressColor);
        // getDimension returns pixels, which are truncated to int. For example, an attribute that
        // resolves to 18.7px becomes 18.
        percentTextSize = (int) typedArray.getDimension(R.styleable.DownloadProgressBar_percentTextSize, percentTextSize);
        rectRound = (int) typedArray.getDimension(R.styleable.DownloadProgressBar_rectRound, rectRound);
        strokeWidth = (int) typedArray.getDimension(R.styleable.DownloadProgressBar_strokeWidth, strokeWidth);

        typedArray.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Until setStatus is called, only the grey background and the invalid label are drawn,
        // with no white inner area or fill.
        status = invalid;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The centre is recomputed on every draw, so the rectangles below follow the current size.
        // With width 300, centerX is 150 and the background spans x 0 to 300.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        drawRectProgressBar(canvas, mPaint);
    }

    private void drawRectProgressBar(Canvas canvas, Paint mPaint) {
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(progressBarBgColor);
        // Integer division of the centre can shift this by half a pixel. For example, width 101
        // gives centerX 50, so left = 50 - 50.5 = -0.5.
        RectF rectProgressBarBg = new RectF(centerX - getWidth() / 2f, centerY - getHeight() / 2f, centerX + getWidth() / 2f, centerY + getHeight() / 2f);
        canvas.drawRoundRect(rectProgressBarBg, rectRound, rectRound, mPaint);

        // For every status other than invalid, a white area inset by strokeWidth is painted over
        // the background. The progress fill is then drawn on top, starting from the left edge.
        if (status != invalid) {
            canvas.save();
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.FILL);
            RectF rectProgressBarBg2;
            rectProgressBarBg2 = new RectF(centerX - getWidth() / 2f + strokeWidth, centerY - getHeight() / 2f + strokeWidth, centerX + getWidth() / 2f - strokeWidth, centerY + getHeight() / 2f - strokeWidth);
            canvas.drawRoundRect(rectProgressBarBg2, rectRound, rectRound, mPaint);

            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setColor(progressColor);
            // The right edge is progress/100 of the view width. For example, progress 40 on a
            // 300px view gives a fill from 0 to 120.
            RectF rectProgressBar = new RectF(centerX - getWidth() / 2f, centerY - getHeight() / 2f, progress * getWidth() / 100f, centerY + getHeight() / 2f);
            canvas.drawRoundRect(rectProgressBar, rectRound, rectRound, mPaint);
            canvas.restore();
        }

        String percentText;
        switch (status) {
            case invalid:
                percentText = "缓存";
                break;
            case pending:
                percentText = "等待";
                break;
            case downloading:
                // Integer arithmetic truncates here. For example, progress 37 with max 100 gives
                // "37%".
                percentText = progress * 100 / max + "%";
                break;
            case paused:
                percentText = "继续";
                break;
            case error:
                percentText = "出错";
                break;
            case completed:
                percentText = "完成";
                break;
            // A status value outside the six constants draws no text, but the bar fill is still
            // painted.
            default:
                percentText = "";
                break;
        }
        //绘制文本
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(percentTextColor);
        mPaint.setTextSize(percentTextSize);
        Rect rect = new Rect();
        mPaint.getTextBounds(percentText, 0, percentText.length(), rect);
        float textWidth = rect.width();
        // The width is capped at the view width so the text's left x never goes past the view's
        // left edge.
        textWidth = textWidth >= getWidth() ? getWidth() : textWidth;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // This centres the text box vertically. With height 60, fm.top -20 and fm.bottom 5, the
        // baseline is (60 - 5 - 20)/2 + 20 = 37.5.
        float baseline = (this.getMeasuredHeight() - fm.bottom + fm.top) / 2 - fm.top;
        canvas.drawText(percentText, centerX - textWidth / 2f, baseline, mPaint);
    }

    public void setProgress(int progress) {
        // Values above max are stored as max, so 150 becomes 100. Smaller values are stored
        // unchanged.
        this.progress = progress > this.max ? this.max : progress;
        postInvalidate();
    }

    /**
     * Any int is accepted. Callers are expected to pass one of the byte constants above.
     */
    public void setStatus(int status) {
        this.status = status;
        postInvalidate();
    }
}
