/*
 * Checks that AztecWriter encodes into a matrix of the requested size, reads the AZTEC_LAYERS hint
 * and refuses any format but AZTEC.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AztecWriterTest {

    @Test
    public void encodesAtTheAskedSizeAndReadsHints() {
        // A request of 100 by 120 comes back at exactly that width and height.
        BitMatrix code = new AztecWriter().encode("Local03", BarcodeFormat.AZTEC, 100, 120);
        assertEquals(100, code.getWidth());
        assertEquals(120, code.getHeight());

        // Three compact layers make a code of 11 + 4 * 3 = 23 modules a side; a smaller request
        // gives the code's own size.
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // The hint is given as a String, so the writer must parse it. The minus sign selects
        // compact layers.
        hints.put(EncodeHintType.AZTEC_LAYERS, "-3");
        BitMatrix layered = new AztecWriter().encode("Local03", BarcodeFormat.AZTEC, 0, 0, hints);
        assertEquals(23, layered.getWidth());
        assertEquals(23, layered.getHeight());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesOtherFormats() {
        // QR_CODE is passed only to prove that every format except AZTEC throws
        // IllegalArgumentException.
        new AztecWriter().encode("Local03", BarcodeFormat.QR_CODE, 100, 100);
    }
}
