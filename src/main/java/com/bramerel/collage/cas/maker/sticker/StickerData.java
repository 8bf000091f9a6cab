/*
 * Holds a sticker's placement and copies it through a Parcel, so placed stickers can travel in a
 * Bundle or Intent and be rebuilt as new objects.
 */
package com.bramerel.collage.cas.maker.sticker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A placed sticker: its resource, the bitmap's top-left (xPos, yPos) and the matrix it is drawn by.
 */
public class StickerData implements Parcelable {

    public float xPos;
    public float yPos;
    int resId;
    MyMatrix canvasMatrix;

    public StickerData(int resId) {
        this.resId = resId;
        canvasMatrix = new MyMatrix();
    }

    /**
     * Reads in the same order that writeToParcel writes: xPos, yPos, resId, then the matrix.
     * Changing one side without the other shifts every later value.
     */
    StickerData(Parcel in) {
        xPos = in.readFloat();
        yPos = in.readFloat();
        resId = in.readInt();
        canvasMatrix = new MyMatrix(in);
    }

    public MyMatrix getCanvasMatrix() {
        return canvasMatrix;
    }

    public int getResId() {
        return resId;
    }

    public static StickerData[] toStickerData(Parcelable[] parcelables) {
        if (parcelables == null)
            return null;
        StickerData[] result = new StickerData[parcelables.length];
        // Every element must really be a StickerData, otherwise System.arraycopy throws
        // ArrayStoreException; a null input gives null, not an empty array.
        System.arraycopy(parcelables, 0, result, 0, parcelables.length);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(xPos);
        dest.writeFloat(yPos);
        dest.writeInt(resId);
        canvasMatrix.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StickerData> CREATOR = new Creator<StickerData>() {
        @Override
        public StickerData createFromParcel(Parcel source) {
            return new StickerData(source);
        }

        @Override
        public StickerData[] newArray(int size) {
            return new StickerData[size];
        }
    };
}
