/*
 * Renders the three-bar menu icon as one stroked path and interpolates it into a back arrow as
 * progress moves from 0 to 1. The constructor pulls color, thickness, gap, lengths and size from
 * the theme through the setters. Each setter stores a value only when it changes and then
 * invalidates. draw rebuilds the shared Path every frame from progress, thickness, gap and layout
 * direction, then centres and rotates the canvas around it.
 */
package android.support.v7.c.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.appcompat.R;
import android.view.View;

/**
 * Draws the drawer toggle bars and morphs them into an arrow as the progress grows.
 */
public class b extends Drawable {
    /**
     * This is the tilt of the arrow-head bars at full progress. setBarThickness also uses it to
     * turn half the stroke width into thicknessOffset.
     */
    private static final float ARROW_ANGLE = (float) Math.toRadians(45);

    private final Paint paint;
    private final Path path;

    private final int size;

    private boolean flipped;
    private float progress;
    private float barLength;
    private float arrowHeadLength;
    private float arrowShaftLength;
    private float gap;
    /**
     * Half the stroke width times cos 45°, kept by setBarThickness; e.g. thickness 4 gives about
     * 1.41.
     */
    private float thicknessOffset;

    /**
     * Only ever 2 in this class, so draw takes its default branch and mirrors in right-to-left
     * layouts.
     */
    private int direction;

    private boolean spinBars;

    public b(Context context)
    {
        this.paint = new Paint();
        this.path = new Path();
        this.flipped = false;
        this.direction = 2;
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.MITER);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.paint.setAntiAlias(true);
        // Attributes missing from the theme fall back to the AppCompat default toggle style, and
        // every read below supplies 0 or true if still absent.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(null, R.styleable.DrawerArrowToggle, R.attr.drawerArrowStyle, R.style.Base_Widget_AppCompat_DrawerArrowToggle);
        setColor(typedArray.getColor(R.styleable.DrawerArrowToggle_color, 0));
        setBarThickness(typedArray.getDimension(R.styleable.DrawerArrowToggle_thickness, 0.0F));
        setSpinEnabled(typedArray.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
        setGapSize(Math.round(typedArray.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0.0F)));
        this.size = typedArray.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
        // Bar and head lengths are rounded to whole pixels; the shaft length is not.
        this.barLength = Math.round(typedArray.getDimension(R.styleable.DrawerArrowToggle_barLength, 0.0F));
        this.arrowHeadLength = Math.round(typedArray.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0.0F));
        this.arrowShaftLength = typedArray.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0.0F);
        // Recycle only after the last read; the TypedArray can't be used afterwards.
        typedArray.recycle();
    }

    // Sets the bar color.
    public void setColor(int color)
    {
        if (color != this.paint.getColor())
        {
            this.paint.setColor(color);
            invalidateSelf();
        }
    }

    // Sets the bar thickness.
    public void setBarThickness(float thickness)
    {
        if (this.paint.getStrokeWidth() != thickness)
        {
            this.paint.setStrokeWidth(thickness);
            // Keeping thicknessOffset in step with the stroke width lets draw trim the shaft and
            // pull the head bars together by half a stroke at 45°.
            this.thicknessOffset = (float)(thickness / 2.0F * Math.cos(ARROW_ANGLE));
            invalidateSelf();
        }
    }

    // Sets the gap between the bars.
    public void setGapSize(float gap)
    {
        if (gap != this.gap)
        {
            this.gap = gap;
            invalidateSelf();
        }
    }

    // Sets whether the bars rotate while morphing.
    public void setSpinEnabled(boolean spinBars)
    {
        if (this.spinBars != spinBars)
        {
            this.spinBars = spinBars;
            invalidateSelf();
        }
    }

    // Sets whether the rotation direction is reversed.
    public void setVerticalMirror(boolean flipped)
    {
        if (this.flipped != flipped)
        {
            this.flipped = flipped;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        Rect bounds = getBounds();
        // whether the drawing is mirrored for the layout direction
        boolean mirrored = false;
        // Chooses mirroring: 0 never, 1 always, 3 in left-to-right layouts, any other value in
        // right-to-left ones.
        switch (this.direction)
        {
            case 0:
                mirrored = false;
                break;
            case 1:
                mirrored = true;
                break;
            case 3:
                mirrored = DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_LTR;
                break;
            default:
                mirrored = DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
                break;
        }

        // At full progress each head bar runs at 45°, so its length is the diagonal of an
        // arrowHeadLength square; e.g. 8 gives about 11.31, and headWidth and headHeight below
        // both round back to 8.
        final float headDiagonal = (float) Math.sqrt(arrowHeadLength*arrowHeadLength*2);
        float headBarLength = lerp(barLength, headDiagonal, progress);

        float shaftLength = lerp(barLength,arrowShaftLength,progress);

        // The shaft loses this much at each end, growing from 0 to thicknessOffset so its tips
        // tuck under the head bars.
        float shaftCut = Math.round(lerp(0.0F,thicknessOffset,progress));

        float radians = lerp(0.0F, ARROW_ANGLE, progress);

        // Rotation spans half a turn: -180 to 0 normally, 0 to 180 when mirrored; e.g. progress
        // 0.5 gives -90 or 90.
        float canvasRotation = lerp(mirrored ? 0.0F:-180.0F,mirrored ? 180.0F:0.0F, progress);

        float headWidth = Math.round(headBarLength * Math.cos(radians));

        float headHeight = Math.round(headBarLength * Math.sin(radians));
        // Rewinding drops last frame's segments while keeping the path's storage; without it, bars
        // would pile up across frames.
        this.path.rewind();
        // The outer bars sit one gap plus one stroke above and below the middle at progress 0 (gap
        // 3, stroke 2 gives 5). They slide to -thicknessOffset so the head bars meet near the
        // shaft's left end.
        float outerBarOffset = lerp(this.gap + this.paint.getStrokeWidth(), -this.thicknessOffset, this.progress);
        // All three segments start at this x, half the current shaft length left of the origin, so
        // the shape is centred on the translated origin.
        float arrowEdge = -shaftLength / 2.0F;
        this.path.moveTo(arrowEdge + shaftCut, 0.0F);
        this.path.rLineTo(shaftLength - shaftCut * 2.0F, 0.0F);
        this.path.moveTo(arrowEdge, outerBarOffset);
        this.path.rLineTo(headWidth, headHeight);
        this.path.moveTo(arrowEdge, -outerBarOffset);
        this.path.rLineTo(headWidth, -headHeight);
        this.path.close();
        // save and restore keep the translate and rotate from affecting whatever the canvas draws
        // next.
        canvas.save();
        float strokeWidth = this.paint.getStrokeWidth();
        float freeSpace = bounds.height() - 3.0F * strokeWidth - this.gap * 2.0F;
        float middleBarOffset = (float) (strokeWidth*1.5 + this.gap);
        // The int cast and division floor freeSpace/4 before doubling. Height 24, stroke 2 and gap
        // 3 give freeSpace 12 and 12/4*2 = 6. Adding middleBarOffset 6 gives y = 12, the centre.
        // freeSpace 13 still gives 6.
        canvas.translate(bounds.centerX(), (int) freeSpace / 4 * 2 + middleBarOffset);

        if (this.spinBars)
        {
            // Spin direction flips when exactly one of mirrored and flipped is set.
            canvas.rotate(canvasRotation * ((mirrored ^ flipped) ? -1.0F:1.0F));
        }
        else if (mirrored)
        {
            // Without spinning the bars hold still, but a mirrored layout still needs the half
            // turn so the arrow points the other way.
            canvas.rotate(180.0F);
        }

        canvas.drawPath(this.path, this.paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha)
    {
        // Paint.setColor also sets alpha from the color, so a later setColor replaces this value.
        if (alpha != this.paint.getAlpha())
        {
            this.paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        // Always invalidates, even when the same filter is passed again.
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicHeight()
    {
        // Width and height both return the theme's drawableSize, so the intrinsic shape is square,
        // or 0 if the attribute is missing.
        return this.size;
    }

    @Override
    public int getIntrinsicWidth()
    {
        return this.size;
    }

    @Override
    public int getOpacity()
    {
        // Reported translucent since the anti-aliased strokes cover only part of the bounds.
        return PixelFormat.TRANSLUCENT;
    }

    // Sets the morph progress from bars to arrow.
    public void setProgress(float progress)
    {
        // No clamping: values outside 0 to 1 extrapolate every lerp in draw.
        if (this.progress != progress)
        {
            this.progress = progress;
            invalidateSelf();
        }
    }

    // Linear interpolation
    private static float lerp(float start, float end, float factor)
    {
        // Factor 0 gives start and 1 gives end; e.g. lerp(-180, 0, 0.25) = -135.
        return start + factor * (end - start);
    }

}
