/*
 * Edits a doodle's strokes on a full-screen custom view. The element arrives as the packed Bundle
 * extra "doodle", or from the saved state after the activity is recreated. Each touch appends
 * points to the element's stroke list, and Back or Up hands the element back, packed under the
 * same key, with RESULT_OK. The DoodleElement's stroke list is the only shared state: the view
 * changes it in onTouchEvent and draws from it in onDraw.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a doodle element by hand: each touch from down to up adds a stroke. Back (or Up)
 * returns the changed element as the Bundle extra "doodle"; Clear removes all strokes.
 */
public class DoodleEdit extends Activity {
    private DoodleElement doodle;
    /**
     * Holds the stroke being drawn as "x,y x,y ..." text. It is null from an up until the next
     * down, so moves with no down before them are ignored.
     */
    private StringBuilder stroke;
    private View area;

    public static Intent getIntent(DoodleElement doodle) {
        return new Intent().setClassName(DoodleEdit.class.getPackage().getName(), DoodleEdit.class.getName())
                .putExtra("doodle", doodle.toData(0).toBundle());
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The saved state is read before the intent, so strokes drawn before a rotation are kept.
        Bundle b = savedState != null ? savedState.getBundle("doodle") : getIntent().getBundleExtra("doodle");
        doodle = new DoodleElement(new DataBundle(b));
        ActionBarHelper.configure(this, true);
        area = new DrawArea(this);
        setContentView(area);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("doodle", doodle.toData(0).toBundle());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItems.addItem(this, 1, R.string.word_clear, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // Clearing the live list changes the element itself, and invalidate then redraws the
            // empty area.
            doodle.getStrokes().clear();
            area.invalidate();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK, so leaving the screen keeps every change.
        setResult(RESULT_OK, new Intent().putExtra("doodle", doodle.toData(0).toBundle()));
        finish();
    }

    /** The drawing area: the strokes so far, and the one being drawn. */
    private class DrawArea extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DrawArea(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setStrokeWidth(doodle.getStrokeWidth());
            canvas.drawPath(doodle.getPath(), paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Coordinates are cut down to whole pixels: a touch at 12.7, 40.2 becomes "12,40".
            String point = (int) event.getX() + "," + (int) event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                stroke = new StringBuilder(point);
                // Each down adds a new entry to the list, so the list holds one entry per stroke.
                doodle.getStrokes().add(point);
            } else if (stroke != null) {
                stroke.append(' ').append(point);
                // The whole stroke text so far replaces the last entry, which is the one the down
                // added. For example, after a down at "5,5" and one move, that entry reads "5,5
                // 9,7".
                doodle.getStrokes().set(doodle.getStrokes().size() - 1, stroke.toString());
                if (event.getActionMasked() == MotionEvent.ACTION_UP) stroke = null;
            }
            invalidate();
            return true;
        }
    }
}
