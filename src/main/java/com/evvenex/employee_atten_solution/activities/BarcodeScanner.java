/*
 * Hosts a barcode reader fragment, and every outcome (a scan, a scan error or a denied camera
 * permission) opens CheckInOptions. On a scan the display value is first saved to preferences, so
 * the next screen can read it. Multi-barcode and bitmap callbacks do nothing.
 */
package com.evvenex.employee_atten_solution.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.vision.barcode.Barcode;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.HLUtils;

import info.androidhive.barcode.BarcodeReader;

import java.util.List;

public class BarcodeScanner extends AppCompatActivity implements BarcodeReader.BarcodeReaderListener {

    String barcode_value = "";
    Context mcontext;
    private BarcodeReader barcodeReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);
        mcontext = BarcodeScanner.this;

        // The reader fragment must be declared in the layout under this id; it is used later to
        // play the beep.
        barcodeReader = (BarcodeReader) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);


    }

    @Override
    public void onScanned(Barcode barcode) {

        barcodeReader.playBeep();
        barcode_value = barcode.displayValue;

        Log.d("barcodeReader", barcode.displayValue);

        // Stored before the next activity starts, so the value is already saved when
        // CheckInOptions opens.
        HLUtils.set_scanned_data_Preference(mcontext, barcode_value);
        Intent in = new Intent(mcontext,CheckInOptions.class);
        startActivity(in);
    }

    @Override
    public void onScannedMultiple(List<Barcode> list) {

    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    @Override
    public void onScanError(String s) {
        // The error text is shown, then the flow continues to CheckInOptions without a saved scan.
        Toast.makeText(getApplicationContext(), "Error occurred while scanning " + s, Toast.LENGTH_SHORT).show();

        Intent in = new Intent(mcontext,CheckInOptions.class);
        startActivity(in);
    }

    @Override
    public void onCameraPermissionDenied() {
        Toast.makeText(getApplicationContext(), "Camera permission denied!", Toast.LENGTH_LONG).show();

        Intent in = new Intent(mcontext,CheckInOptions.class);
        startActivity(in);
    }
}
