/*
 * Checks OCRWordActivity and its word fragment without a real camera or licence. The first test
 * grants the app's permission list, builds the activity from an explicit intent, fires every
 * surfaceCreated callback on the preview's fake holder, then reads the status text, the splash
 * view and the camera's preview width. The second installs the sample dictionaries, sets the
 * activity's oldWord, adds an OCRWordFragment to the ocr_fragment container and drives the antonym
 * link, the vocabulary button and the oral-test button through its views.
 */
package com.garsavel.zncd.nearme.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.engine.TestData;
import com.garsavel.zncd.nearme.gamecenter.camera.VTCameraCtrl1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OCRWordActivityTest {

    /** Started by an intent, as the device starts it: the licence is refused, the camera stays closed. */
    @Test
    public void refusedLicenceShowsFailureAndCameraStaysClosed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.perssions);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OCRWordActivity.class);
        OCRWordActivity activity = Robolectric.buildActivity(OCRWordActivity.class, intent).setup().get();
        SurfaceView preview = activity.findViewById(R.id.preview);
        // Robolectric never creates a surface, so the callbacks are invoked by hand to run the
        // code that waits for one.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        String status = ((TextView) activity.findViewById(R.id.ocr_status)).getText().toString();
        assertTrue(status, status.startsWith("指读授权失败"));
        assertEquals(View.VISIBLE, activity.splash.getVisibility());
        // A preview width of 0 shows the camera was never configured.
        assertEquals(0, VTCameraCtrl1.getPreWidth());
    }

    /** The word page as the activity opens it for a word found under the finger. */
    @Test
    public void theWordPageAddsAnUnsavedWordAndPassesOnOnlyTheShownWordsMeanings() throws Exception {
        TestData.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.perssions);
        OCRWordActivity activity = Robolectric.buildActivity(OCRWordActivity.class).setup().get();
        // Set before the fragment is added, so the page starts on big, whose antonym and meanings
        // are used below.
        activity.oldWord = "big";
        OCRWordFragment page = OCRWordFragment.newInstance();
        // commitNow adds the fragment synchronously, so getView is ready on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.ocr_fragment, page).commitNow();
        View root = page.getView();
        // The antonym "small" opens in place.
        ((android.view.ViewGroup) root.findViewById(R.id.fyc_content)).getChildAt(0).findViewById(R.id.text1).performClick();
        assertEquals("small", ((TextView) root.findViewById(R.id.word_name)).getText().toString());

        root.findViewById(R.id.vocab).performClick();
        ContentResolver cr = activity.getContentResolver();
        // One row for small proves the vocab tap saved the word now shown, not big.
        Cursor saved = cr.query(MyContentProvider.TABLE_EN, null, "_word = ?", new String[]{"small"}, null);
        assertEquals(1, saved.getCount());
        saved.close();

        root.findViewById(R.id.kypc).performClick();
        Intent oral;
        // Skips intents with no component, the permission requests, to reach the oral-test screen.
        while ((oral = shadowOf(activity).getNextStartedActivity()) != null && oral.getComponent() == null) { }
        String fanyi = oral.getStringExtra("fanyi");
        // The meanings passed on are small's; big's must not carry over.
        assertTrue(fanyi, fanyi.contains("小的"));
        assertFalse(fanyi, fanyi.contains("大的"));
    }
}
