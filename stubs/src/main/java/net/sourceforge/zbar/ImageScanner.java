/*
 * Stand-in for ZBar's Java API, whose native library does not load on this JVM. It hands the
 * decoding of the Y800 (greyscale) frame to zxing, which reads QR codes.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class ImageScanner {

    private SymbolSet results = new SymbolSet();

    /** zxing needs no density or symbology settings: QR codes are always read. */
    public void setConfig(int symbol, int config, int value) {
    }

    /** Returns the number of codes found in the frame. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                0, 0, image.width, image.height, false);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            results.add(new Symbol(result.getText(), Symbol.QRCODE));
        } catch (ReaderException e) {
            // no code in this frame
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
