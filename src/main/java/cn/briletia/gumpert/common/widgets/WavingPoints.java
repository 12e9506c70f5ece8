/*
 * Draws pointCount filled circles in a row and, once started, makes them rise and fall one after
 * another as a sine wave whose phase shifts by intervalRadian per point. start() arms two static
 * frames and the animator, whose updates only invalidate. draw() then chooses drawStatic or
 * drawWave, and drawWave times the run from startTime and clears running itself when the last
 * point has finished. Sizes and timing come from styled attributes, and onMeasure derives the view
 * size from them alone.
 */
package cn.briletia.gumpert.common.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WavingPoints extends View implements ValueAnimator.AnimatorUpdateListener {


    public static final float PI = (float)Math.PI;
    public static final float TWO_PI =  2 * (float)Math.PI;
    public float pointRadius = 30;//半径
    public float pointSpacing = 40;//点的间隔
    public float waveAmplitude = 100;//最大振幅
    public int pointCount = 3;//点的个数
    public int pointColor = Color.WHITE;//点的颜色
    public int waveTime;//一次振动过程耗时多久（默认1秒）
    public float intervalRadian; //相邻两个点之间的波的相位差
    public boolean running = false;//是否动画中
    /**
     * Frames still to draw static after start(); draw() counts it down before any wave frame is
     * drawn.
     */
    public int delayFrames=-1;
    public Paint paint;

    public long startTime;
    public ValueAnimator animator;

    public WavingPoints(Context context) {
        super(context);
        init(context,null);
    }

    public WavingPoints(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public WavingPoints(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs){
        paint = new Paint();
        paint.setAntiAlias(true);

        if(attrs == null){
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, cn.briletia.gumpert.common.R.styleable.WavingPoints, 0, 0);
        pointRadius = a.getDimension(cn.briletia.gumpert.common.R.styleable.WavingPoints_WPPointRadius, 1);
        pointCount = a.getInt(cn.briletia.gumpert.common.R.styleable.WavingPoints_WPPointNum, 1);
        pointSpacing = a.getDimension(cn.briletia.gumpert.common.R.styleable.WavingPoints_WPPointIntervalSpace, 0);
        intervalRadian = a.getFloat(cn.briletia.gumpert.common.R.styleable.WavingPoints_WPPointIntervalRadianTime, 0);
        pointColor = a.getColor(cn.briletia.gumpert.common.R.styleable.WavingPoints_WPPointColor, Color.WHITE);
        waveAmplitude = a.getDimension(cn.briletia.gumpert.common.R.styleable.WavingPoints_WPWaveAmplitude, 1);
        waveTime = a.getInteger(cn.briletia.gumpert.common.R.styleable.WavingPoints_WPWaveTime,1000);
        a.recycle();

        paint.setColor(pointColor);
        paint.setStrokeWidth(pointRadius);

        // Serves only as a frame clock: its values are ignored and each update just invalidates,
        // while wave progress comes from System.currentTimeMillis in drawWave.
        animator = ValueAnimator.ofInt(0,1);
        animator.setDuration(1000);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(this);
    }

    public void start() {
        if(running){//防止多次调用

            return ;
        }
        running = true;
        // A new wave times itself from its own first frame, not from a stopped one.
        startTime = -1;
        delayFrames = 2;
        animator.start();
    }

    public void stop(){
        running = false;
        animator.cancel();
        invalidate();
    }

    private void drawStatic(Canvas canvas){
        canvas.translate(getPaddingLeft(), getPaddingTop());
        float ph = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = pointRadius;
        // Resting points sit at the bottom edge. With no padding and the height from onMeasure (ph
        // = 2r + amplitude), this equals the wave's lowest position ph/2 + amplitude/2, so
        // switching between drawStatic and drawWave does not move the points.
        float y = ph - pointRadius;
        paint.setColor(pointColor);
        for(int i=0;i<pointCount;i++){
            canvas.drawCircle(x,y,pointRadius,paint);
            x += pointRadius*2 + pointSpacing;
        }
    }

    private void drawWave(Canvas canvas){
        canvas.translate(getPaddingLeft(), getPaddingTop());
        float ph = getHeight() - getPaddingTop() - getPaddingBottom();
        // Whole run length is one period for the first point plus one phase step for each later
        // point, e.g. waveTime 1000, three points and intervalRadian π/2 give 3π and t = 1500 ms.
        float radian = TWO_PI  + intervalRadian * (pointCount-1);
        long t = (long) (waveTime * radian / TWO_PI);
        long now = System.currentTimeMillis();
        if(startTime <= 0){
            startTime = now;
        }
        if(running && now - startTime > t){
            startTime = -1;
            running = false;
        }
        // Elapsed time as a phase, one full turn per waveTime; the tiny addend keeps a zero
        // waveTime from dividing by zero.
        float r = (now - startTime) * TWO_PI/(waveTime + 0.00005f);
        float x = pointRadius;
        float y = ph / 2;
        paint.setColor(pointColor);
        for(int i=0;i<pointCount;i++){
            // Point i moves only while r lies within its own 2π window starting at i *
            // intervalRadian. The -π/2 shift makes sin start and end at -1, the lowest position,
            // and reach +1, the top, halfway through.
            float offsetPercent = (float) Math.sin(r - i*intervalRadian - PI/2);
            float r1 = i*intervalRadian;
            if(!running || r < r1 || r > r1 + TWO_PI){
                offsetPercent = -1;
            }
            // The offset is at most waveAmplitude / 2 either side of the centre, so the full swing
            // equals waveAmplitude.
            canvas.drawCircle(x,y - offsetPercent*waveAmplitude/2,pointRadius,paint);
            x += pointRadius*2 + pointSpacing;
        }
        // The frame that clears running still draws, but then stops requesting further frames.
        if(running){
            invalidate();
        }
    }

    public boolean isRunning(){
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if(delayFrames > 0){
            delayFrames--;
            drawStatic(canvas);
        }else if( !running ){
            drawStatic(canvas);
        } else{
            drawWave(canvas);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs: three points, radius 30 and spacing 40 give 3 * 60 + 2 * 40
        // = 260 wide and, with amplitude 100, 60 + 100 = 160 high.
        float w = pointCount*pointRadius*2 + (pointCount-1)*pointSpacing;
        float h = pointRadius*2 + waveAmplitude;
        super.setMeasuredDimension((int)(w+0.5f),(int)h);
    }

    /**
     * Both draw methods reapply pointColor to the paint, so the new colour shows on the next
     * redraw.
     */
    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
    }
}
