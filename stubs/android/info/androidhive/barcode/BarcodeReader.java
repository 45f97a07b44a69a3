// Stand-in for info.androidhive.barcode.BarcodeReader (the androidhive barcode-reader library), which no
// registry reachable here serves. Own code written from the app's caller (activities/BarcodeScanner and its
// layout activity_barcode_scanner, <fragment android:name="info.androidhive.barcode.BarcodeReader">).
// The camera is a device and is not rebuilt: the fragment shows a view saying so, and whoever drives it (a
// test) hands it a frame with scanBitmap(Bitmap); the frame's QR code is decoded with ZXing core and the
// hosting activity's BarcodeReaderListener gets onScanned(Barcode) or onScanError(message).
package info.androidhive.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.List;

public class BarcodeReader extends Fragment {

    /**
     * Here only onScanned and onScanError are ever called; the library also calls
     * onScannedMultiple, onBitmapScanned and onCameraPermissionDenied.
     */
    public interface BarcodeReaderListener {
        void onScanned(Barcode barcode);

        void onScannedMultiple(List<Barcode> barcodes);

        void onBitmapScanned(SparseArray<Barcode> sparseArray);

        void onScanError(String errorMessage);

        void onCameraPermissionDenied();
    }

    private BarcodeReaderListener listener;
    private ToneGenerator toneGenerator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BarcodeReaderListener) {
            listener = (BarcodeReaderListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText("Camera not available");
        return textView;
    }

    /** Decodes the QR code in the given frame and tells the listener what was found. */
    public void scanBitmap(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Result result;
        try {
            result = new QRCodeReader().decode(binaryBitmap);
        } catch (ReaderException e) {
            listener.onScanError("no readable QR code in the frame");
            return;
        }
        Barcode barcode = new Barcode();
        barcode.format = Barcode.QR_CODE;
        barcode.valueFormat = Barcode.TEXT;
        barcode.rawValue = result.getText();
        barcode.displayValue = result.getText();
        listener.onScanned(barcode);
    }

    public void playBeep() {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (toneGenerator != null) {
            toneGenerator.release();
        }
    }
}
