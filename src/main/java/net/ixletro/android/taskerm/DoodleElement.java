/*
 * Holds a doodle as a list of stroke strings on top of the scene element's numbered arguments. It
 * turns the strokes into a Path for the editor's view and into a stroke-styled ShapeDrawable for
 * display. The list read from the Bundle key "strokes" is kept as it is, and toData writes it back
 * under that same key.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * A doodle: strokes drawn by hand on the element's area (each "x,y x,y ..." in portrait
 * pixels), in the stroke width of argument 2. DoodleEdit draws them.
 */
public class DoodleElement extends SceneElements implements ImageSource {
    private final ArrayList<String> strokes;

    DoodleElement(Bundle b) {
        super(SceneElement.DOODLE, b);
        ArrayList<String> packed = b == null ? null : b.getStringArrayList("strokes");
        // A null Bundle or a missing key gives an empty list, so getPath and getDrawable never
        // meet a null list.
        strokes = packed == null ? new ArrayList<>() : packed;
    }

    /** The doodle DoodleEdit returns. */
    public DoodleElement(DataBundle data) {
        this(data.toBundle());
    }

    public ArrayList<String> getStrokes() {
        return strokes;
    }

    public void setStrokeWidth(int width) {
        setIntArg(2, width);
    }

    public int getStrokeWidth() {
        return getIntArg(2).getValue();
    }

    public double getAspectRatio() {
        // The height is taken as at least 1, which avoids dividing by zero: a 200 by 0 shape gives
        // 200.0.
        return (double) getShapeWidth() / Math.max(1, getShapeHeight());
    }

    /** The strokes as one path. */
    public Path getPath() {
        Path path = new Path();
        for (String stroke : strokes) {
            // Each stroke starts a new subpath: its first point is a moveTo and every later point
            // a lineTo. For example, "0,0 10,5" moves to 0,0 and draws a line to 10,5.
            String[] points = stroke.trim().split(" ");
            for (int i = 0; i < points.length; i++) {
                String[] xy = points[i].split(",");
                // Points without a comma are skipped. Only index 0 moves, so when the first point
                // is skipped, the stroke's next point is joined by a line.
                if (xy.length < 2) continue;
                float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
        }
        return path;
    }

    @Override
    public Drawable getDrawable(Context context) {
        // With no strokes, null is returned instead of an empty shape.
        if (strokes.isEmpty()) return null;
        // PathShape scales the path from the shape's own width and height to the drawable's
        // bounds.
        ShapeDrawable d = new ShapeDrawable(new PathShape(getPath(), getShapeWidth(), getShapeHeight()));
        d.getPaint().setStyle(Paint.Style.STROKE);
        d.getPaint().setStrokeWidth(getStrokeWidth());
        d.setIntrinsicWidth(getShapeWidth());
        d.setIntrinsicHeight(getShapeHeight());
        return d;
    }

    @Override
    public DataBundle toData(int flags) {
        DataBundle data = super.toData(flags);
        // The strokes are added to the Bundle after the superclass has packed the arguments.
        data.toBundle().putStringArrayList("strokes", strokes);
        return data;
    }
}
