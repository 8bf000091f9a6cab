/*
 * Lets an android.graphics.Matrix be saved with Java serialization or passed in a Parcel by
 * writing its nine values as one float array and restoring them with setValues. writeObject pairs
 * with readObject, and writeToParcel pairs with the Parcel constructor reached through CREATOR.
 * Each pair must write and read the array in the same order.
 */
package com.bramerel.collage.cas.maker.sticker;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MyMatrix extends Matrix implements Serializable ,Parcelable{

    private static final long serialVersionUID = 6346371585195628612L;



    public MyMatrix() {
    }

    public MyMatrix(Matrix src) {
        super(src);
    }

    /**
     * readFloatArray needs an array of exactly the length written, nine here, and throws if the
     * parcel holds a different length.
     */
    public MyMatrix(Parcel in)
    {
        float[] matrixData = new float[9];
        in.readFloatArray(matrixData);
        super.setValues(matrixData);
    }

    private void readObject(ObjectInputStream in)
            throws Exception, ClassNotFoundException {
        // Reads the default fields first, then the array, matching the order writeObject uses.
        in.defaultReadObject();
        float[] matrixData = (float[]) in.readObject();
        super.setValues(matrixData);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        float[] matrixData = new float[9];
        super.getValues(matrixData);
        out.writeObject(matrixData);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        float[] matrixData = new float[9];
        super.getValues(matrixData);
        dest.writeFloatArray(matrixData);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {

        @Override
        public MyMatrix createFromParcel(Parcel source) {

            return new MyMatrix(source);
        }


        @Override
        public MyMatrix[] newArray(int size) {

            return new MyMatrix[size];
        }
    };
}
