package com.dravaren.vtdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.robolectric.RuntimeEnvironment;

import com.dravaren.vtdict.entity.ExamplesEntity;
import com.dravaren.vtdict.entity.ExchangesEntity;
import com.dravaren.vtdict.entity.ExplainEntity;
import com.dravaren.vtdict.entity.PartsEntity;
import com.dravaren.vtdict.entity.VideoEntity;
import com.dravaren.vtloginsdk.login.callback.InitializeCallback;
import com.dravaren.wordscratch.CWImgUtil;
import com.garsavel.zncd.nearme.gamecenter.HomePreViewModel;
import com.garsavel.zncd.nearme.gamecenter.camera.AspectRatioFrameView;
import com.garsavel.zncd.nearme.gamecenter.camera.VTCamera1;
import com.garsavel.zncd.nearme.gamecenter.camera.VTCameraCtrl1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkManagerTest {

    /** The licence start as OCRWordActivity joins it: refused, so the camera never opens. */
    @Test
    public void refusedLicenceFailsAndKeepsCameraClosed() {
        Context ctx = RuntimeEnvironment.getApplication();
        final HomePreViewModel viewModel = new HomePreViewModel(ctx);
        final List<String> calls = new ArrayList<>();
        viewModel.setCallback((data, bytePerPixel, size) -> calls.add("frame"));
        viewModel.getSurfaceStateCallbacks().onSurfaceCreated((SurfaceHolder) null);
        SdkManager sdk = new SdkManager();
        sdk.init(ctx);
        sdk.initLicense("any-licence", new InitializeCallback() {
            @Override
            public boolean onSetupParamsBeforeSuccess() {
                return true;
            }

            @Override
            public void onInitSuccess() {
                calls.add("success");
                viewModel.setInitSuccess(true);
                viewModel.openCamera();
            }

            @Override
            public void onInitFail(long errorCode, String errorMessage) {
                calls.add("fail");
            }
        });
        assertEquals(Arrays.asList("fail"), calls);
        assertNull(viewModel.getPreviewSizes());
        assertEquals(0, VTCameraCtrl1.getPreWidth());
        sdk.destroy();
    }

    /** The crop around the fingertip: flipped upside down, turned 90 degrees, the asked size. */
    @Test
    public void cropsTheAskedRegion() {
        int w = 640, h = 480;
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // white in the camera frame's bottom-left corner (x < 100, y >= 380), black elsewhere
                nv21[y * w + x] = (byte) (x < 100 && y >= 380 ? 235 : 16);
            }
        }
        // Upside down, that corner is the top-left; turned 90 degrees clockwise it is the top-right
        // of the 480x640 result, x 380..479, y 0..99.
        byte[] jpeg = CWImgUtil.processImg(nv21, w, h, 2, 90, new int[]{430, 50, 200, 80});
        Bitmap crop = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(200, crop.getWidth());
        assertEquals(80, crop.getHeight());
        // The crop, kept inside the frame, spans x 280..479 and y 10..89.
        assertTrue(Color.red(crop.getPixel(180, 40)) > 200);
        assertTrue(Color.red(crop.getPixel(60, 40)) < 60);
    }

    /** Two preview-size switches within a second: the camera the first one opened is released. */
    @Test
    public void secondSizeSwitchReleasesTheFirstSwitchsCamera() {
        HomePreViewModel viewModel = new HomePreViewModel(RuntimeEnvironment.getApplication());
        viewModel.setCallback((data, bytePerPixel, size) -> { });
        viewModel.getSurfaceStateCallbacks().onSurfaceCreated((SurfaceHolder) null);
        viewModel.setInitSuccess(true);
        // The preview size the camera sets is shared by all tests: it is put back afterwards.
        int preWidth = VTCamera1.preWidth, preHeight = VTCamera1.preHeight;
        try {
            viewModel.openCamera();
            final Camera[] held = new Camera[1];
            viewModel.onPreviewSize(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            viewModel.onPreviewSize(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            viewModel.takePicture(null, null, (data, camera) -> held[0] = camera);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertTrue(shadowOf(held[0]).isReleased());
            viewModel.closeCamera();
        } finally {
            VTCamera1.preWidth = preWidth;
            VTCamera1.preHeight = preHeight;
        }
    }

    /** A frame whose surface gives no canvas is dropped instead of crashing the frame thread. */
    @Test
    public void frameWithoutCanvasIsDropped() throws Exception {
        AspectRatioFrameView view = new AspectRatioFrameView(RuntimeEnvironment.getApplication(), null);
        view.surfaceCreated(view.getHolder());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        view.drawFrame(jpeg.toByteArray());
        view.drawFrame(jpeg.toByteArray(), 10, 10);
        // Each frame went past the missing canvas to its end, where its bitmap is freed.
        Field frame = AspectRatioFrameView.class.getDeclaredField("frameBitmap");
        frame.setAccessible(true);
        assertTrue(((Bitmap) frame.get(view)).isRecycled());
    }

    /** A word explanation with its video, parts, examples and exchanges can be serialized. */
    @Test
    public void explanationSerializes() throws Exception {
        ExplainEntity explain = new ExplainEntity();
        explain.setWord("apple");
        explain.setVideo(new VideoEntity());
        explain.setParts(new ArrayList<>(Arrays.asList(new PartsEntity())));
        explain.setExamples(new ArrayList<>(Arrays.asList(new ExamplesEntity())));
        explain.setExchanges(new ArrayList<>(Arrays.asList(new ExchangesEntity())));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ObjectOutputStream(out).writeObject(explain);
        ExplainEntity back = (ExplainEntity) new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
        assertEquals("apple", back.getWord());
        assertEquals(1, back.getExchanges().size());
    }
}
