/*
 * Checks that EffectChain, given a MediaSource whose name picks an effect, installs an EffectPass
 * as its first filter, and that drawing it sets that effect's uniforms. The RecordingGl shadow
 * stands in for GLES20, so each test reads uniform values back by name and counts glDrawElements
 * calls. setUp clears that shared static state and sizes the output to 400 by 200 before each
 * test, and the pixelation expectations depend on that size.
 */
package app.filter.engine.gpu.core.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.video.core.render.preview.effect.EffectChain;
import effects.ui.ContrastFilter;
import effects.ui.LutFilter;
import effects.ui.PixelationFilter;
import effects.ui.SaturationFilter;
import effects.ui.TemperatureFilter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGl.class)
public class EffectFiltersTest {
    private final EffectChain chain = new EffectChain();

    @Before
    public void setUp() {
        // RecordingGl keeps its lists in static fields that outlive a single test, so they are
        // emptied here; otherwise uniform locations, values and the draw count would carry over
        // from the previous test.
        RecordingGl.names.clear();
        RecordingGl.values.clear();
        RecordingGl.draws = 0;
        // 400x200 is what the pixelation test reads back as uWidth 400, uLeftTopY 200 and uCenterX
        // 200.
        chain.onOutputSizeChanged(400, 200);
    }

    private EffectPass choose(String name) {
        // Setting a new source rebuilds the chain's filters, so the effect chosen by the name
        // argument is read back from index 0.
        chain.setSource(RuntimeEnvironment.getApplication(), new MediaSource(1, 0, name, null));
        return (EffectPass) chain.getFilters().get(0);
    }

    @Test
    public void theFilterListNameChoosesTheEffectAndItDrawsWithItsParameters() {
        EffectPass pass = choose("Temperature");
        TemperatureFilter temperature = (TemperatureFilter) pass.effect;
        temperature.setTemperature(0.3f);
        temperature.setTint(-0.1f);
        chain.drawToTexture(5);

        assertEquals(1, RecordingGl.draws);
        assertEquals(0.3f, RecordingGl.values.get("uTemperature"), 0f);
        assertEquals(-0.1f, RecordingGl.values.get("uTint"), 0f);
        // uTexture0 is set through glUniform1i, which the shadow stores as a float, so texture
        // unit 0 reads back as 0f.
        assertEquals(0f, RecordingGl.values.get("uTexture0"), 0f);
    }

    @Test
    public void eachNameHasItsOwnProgramAndUniforms() {
        assertTrue(choose("Contrast").effect instanceof ContrastFilter);
        chain.drawToTexture(5);
        assertEquals(1f, RecordingGl.values.get("uContrast"), 0f);
        assertTrue(choose("Saturation").effect instanceof SaturationFilter);
        chain.drawToTexture(5);
        assertEquals(1f, RecordingGl.values.get("uSaturation"), 0f);
        // The draw count is not reset between the two choices inside one test, so the two
        // drawToTexture calls add up to 2.
        assertEquals(2, RecordingGl.draws);
        assertNull(FilterManager.createEffect("Sepia"));
        // A source carrying NO_FILTER_ID yields no filter even though its name, Contrast, matches
        // an effect.
        assertNull(FilterManager.INSTANCE.createFilter(null, new MediaSource(FilterManager.NO_FILTER_ID, 0, "Contrast", null)));
    }

    @Test
    public void pixelationGetsItsQuadInPixelsWithYFromTheBottom() {
        PixelationFilter pixelation = (PixelationFilter) choose("Pixelation").effect;
        pixelation.setPixelSize(8f);
        chain.drawToTexture(5);
        assertEquals(8f, RecordingGl.values.get("uPixelation"), 0f);
        assertEquals(400f, RecordingGl.values.get("uWidth"), 0f);
        // With y measured from the bottom, the top-left corner of a 200-high output sits at 200
        // and the bottom-left at 0.
        assertEquals(200f, RecordingGl.values.get("uLeftTopY"), 0f);
        assertEquals(0f, RecordingGl.values.get("uLeftBottomY"), 0f);
        assertEquals(200f, RecordingGl.values.get("uCenterX"), 0f);
    }

    @Test
    public void theChainStrengthIsTheLookupIntensity() {
        LutFilter lut = (LutFilter) choose("LUT").effect;
        // A chain strength of 40 reaches the filter as an intensity of 0.4; the 1e-6 tolerance
        // absorbs float rounding.
        chain.setStrength(40);
        chain.drawToTexture(5);
        assertEquals(0.4f, lut.intensity, 1e-6f);
        assertEquals(0.4f, RecordingGl.values.get("uIntensity"), 1e-6f);
    }
}
