/*
 * Drives ImagePreview under Robolectric. It opens the screen with an image name and a title as
 * extras, waits for the progress view to disappear, and tells the server's picture from the
 * placeholder by bitmap width. The zoom test sends built touch events to the TouchImageView and
 * reads its image matrix to check the fitted scale, the lower zoom limit and dragging. One time
 * counter makes every event later than the one before.
 */
package com.dallato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ImagePreviewTest extends AppTest {

    private long time;

    static ImagePreview open(String image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreview.class);
        // setup() runs create through resume, so the views exist when this returns.
        return Robolectric.buildActivity(ImagePreview.class, intent.putExtra("img_url", image).putExtra("title", "Malecon")).setup().get();
    }

    @Test
    public void showsTheTitleAndThePictureFromTheUploadFolder() throws Exception {
        ImagePreview preview = open("malecon.png");
        assertEquals("Malecon", title(preview));
        // A gone progress view marks the load as finished, whether it succeeded or not.
        await(() -> preview.findViewById(R.id.progressImagePreview).getVisibility() == View.GONE);
        assertEquals(64, imageWidth(preview.findViewById(R.id.imgPreview)));
    }

    @Test
    public void aMissingOrEmptyNameLeavesThePlaceholder() throws Exception {
        ImagePreview missing = open("missing.png");
        await(() -> missing.findViewById(R.id.progressImagePreview).getVisibility() == View.GONE);
        // Width 48 is the placeholder, as imageWidth notes; 64 would be the server's image.
        assertEquals(48, imageWidth(missing.findViewById(R.id.imgPreview)));
        assertEquals(48, imageWidth(open("").findViewById(R.id.imgPreview)));
    }

    @Test
    public void twoFingersZoomNotBelowTheFittedSizeAndOneFingerDragsWhileZoomed() {
        TouchImageView image = open("").findViewById(R.id.imgPreview);
        // Fitted scale and left offset, read before any gesture.
        float fitted = matrixValue(image, Matrix.MSCALE_X);
        float left = matrixValue(image, Matrix.MTRANS_X);
        // Unzoomed, a 40 px drag must leave the picture where it is.
        drag(image, 40);
        assertEquals(left, matrixValue(image, Matrix.MTRANS_X), 0.01f);
        // Spreading the fingers from 300 to 600 px apart roughly doubles the scale, well past 1.5
        // times the fitted scale.
        pinch(image, 300, 600);
        assertTrue(matrixValue(image, Matrix.MSCALE_X) > 1.5f * fitted);
        left = matrixValue(image, Matrix.MTRANS_X);
        // While zoomed, a 40 px drag to the right moves the picture exactly 40 px.
        drag(image, 40);
        assertEquals(left + 40, matrixValue(image, Matrix.MTRANS_X), 0.01f);
        // Going from 600 back to 200 px multiplies the scale by about 1/3, giving roughly 0.67
        // overall. That is below 1, so the zoom snaps back exactly to the fitted scale.
        pinch(image, 600, 200);
        assertEquals(fitted, matrixValue(image, Matrix.MSCALE_X), 0.001f);
    }

    @Test
    public void upFinishes() {
        ImagePreview preview = open("");
        shadowOf(preview).clickMenuItem(android.R.id.home);
        assertTrue(preview.isFinishing());
    }

    private static float matrixValue(TouchImageView image, int index) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[index];
    }

    private void drag(View view, float by) {
        touch(view, MotionEvent.ACTION_DOWN, 100);
        touch(view, MotionEvent.ACTION_MOVE, 100 + by);
        touch(view, MotionEvent.ACTION_UP, 100 + by);
    }

    /** Two fingers around x = 160, their distance going from one span to the other. */
    private void pinch(View view, float from, float to) {
        // Encodes pointer index 1 into the action, so the down and up events refer to the second
        // finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(view, MotionEvent.ACTION_DOWN, 160 - from / 2);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | second, 160 - from / 2, 160 + from / 2);
        for (int step = 1; step <= 4; step++) {
            // Four equal steps. For 300 to 600 the spans are 375, 450, 525 and 600.
            float span = from + (to - from) * step / 4;
            touch(view, MotionEvent.ACTION_MOVE, 160 - span / 2, 160 + span / 2);
        }
        touch(view, MotionEvent.ACTION_POINTER_UP | second, 160 - to / 2, 160 + to / 2);
        touch(view, MotionEvent.ACTION_UP, 160 - to / 2);
    }

    /**
     * Builds one pointer per x value, with ids 0, 1 and so on, all at y = 200.
     */
    private void touch(View view, int action, float... xs) {
        int[] ids = new int[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
        }
        // Gestures a second apart, so that none is taken for a double tap.
        time += action == MotionEvent.ACTION_DOWN ? 1000 : 20;
        // downTime and eventTime are both set to the current counter value.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, xs.length, ids, coords, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }
}
