package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Barcode formats that a loyalty card can use, looked up by name, each with the format code that
 * the barcode detector takes.
 */
public enum BarcodeType {
    AZTEC(Barcode.AZTEC),
    CODABAR(Barcode.CODABAR),
    CODE_39(Barcode.CODE_39),
    CODE_93(Barcode.CODE_93),
    CODE_128(Barcode.CODE_128),
    DATA_MATRIX(Barcode.DATA_MATRIX),
    EAN_8(Barcode.EAN_8),
    EAN_13(Barcode.EAN_13),
    ITF(Barcode.ITF),
    PDF417(Barcode.PDF417),
    QR_CODE(Barcode.QR_CODE),
    UPC_A(Barcode.UPC_A),
    UPC_E(Barcode.UPC_E);

    private final int mBarcodeType;

    BarcodeType(int barcodeType) {
        mBarcodeType = barcodeType;
    }

    /**
     * @return the detector's format code, such as Barcode.QR_CODE
     */
    public int getBarcodeType() {
        return mBarcodeType;
    }
}
