/*
 * Encodes text as an Aztec barcode and scales the result to a requested size. The public encode
 * methods read the optional hints, then hand the content to the private encode, which turns it
 * into bytes in the chosen charset and runs the ZXing Aztec encoder. toBitMatrix then enlarges
 * each symbol module into a square block of pixels and centres the symbol in the output matrix. No
 * state is kept between calls.
 */
package app.barcode;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;

import com.google.zxing.common.BitMatrix;

public final class AztecWriter implements Writer {

    private static BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Charset charset, int minECCPercent, int aztecLayers) {
        // Any format other than AZTEC is rejected before any encoding work is done.
        if(format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        } else {
            // The charset affects only how the text becomes bytes; the error-correction percent
            // and layer count are passed to Encoder unchanged.
            return toBitMatrix(Encoder.encode(contents.getBytes(charset), minECCPercent, aztecLayers), width, height);
        }
    }

    private static BitMatrix toBitMatrix(AztecCode aztec, int width, int height) {

        BitMatrix originalMatrix = aztec.getMatrix();
        if(originalMatrix == null) {
            // With no symbol matrix there is nothing to scale, so this fails instead of returning
            // an empty image.
            throw new IllegalStateException();
        } else {
            int originalWidth = originalMatrix.getWidth();
            int originalHeight = originalMatrix.getHeight();
            // Taking the max means the output is never smaller than the symbol; a width or height
            // of 0 gives the symbol's own size with scale 1.
            int resizedWidth = Math.max(width, originalWidth);
            int resizedHeight = Math.max(height, originalHeight);
            // One integer scale keeps modules square and whole. Example: a 15x15 symbol at 100x60
            // gives min(6, 4) = 4, so leftPadding is (100 - 60) / 2 = 20 and topPadding is 0.
            int scaleFactor = Math.min(resizedWidth / originalWidth, resizedHeight / originalHeight);
            int leftPadding = (resizedWidth - originalWidth * scaleFactor) / 2;
            int topPadding = (resizedHeight - originalHeight * scaleFactor) / 2;
            BitMatrix resizedMatrix = new BitMatrix(resizedWidth, resizedHeight);
            int inputY = 0;

            // Each input module moves the output position by scaleFactor, so every set module
            // fills its own scaleFactor-square block.
            for(int outputY = topPadding; inputY < originalHeight; outputY += scaleFactor) {
                int inputX = 0;

                for(int outputX = leftPadding; inputX < originalWidth; outputX += scaleFactor) {
                    if(originalMatrix.get(inputX, inputY)) {
                        resizedMatrix.setRegion(outputX, outputY, scaleFactor, scaleFactor);
                    }

                    ++inputX;
                }

                ++inputY;
            }

            return resizedMatrix;
        }
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        // Defaults when hints is null or lacks a key: ISO-8859-1, 33 percent error correction,
        // aztecLayers 0.
        Charset charset = StandardCharsets.ISO_8859_1;
        int minECCPercent = Encoder.DEFAULT_EC_PERCENT;
        int aztecLayers = Encoder.DEFAULT_AZTEC_LAYERS;

        if(hints != null) {

            if(hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                // Both a Charset and a String hint work, because the name comes from toString; an
                // unknown name makes Charset.forName throw.
                charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
            }

            if(hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // Integer and numeric String hints both parse here; any other text throws
                // NumberFormatException.
                minECCPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }

            if(hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
                aztecLayers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
            }

        }

        return encode(contents, format, width, height, charset, minECCPercent, aztecLayers);
    }
}
