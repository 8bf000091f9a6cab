/*
 * Serialization writes message, xPos, yPos and imageSaveMatrix by default, then the paint's
 * colour, size and style; readObject reads them back in that order into a fresh Paint.
 */
package com.bramerel.collage.cas.maker.canvastext;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.bramerel.collage.cas.maker.sticker.MyMatrix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A text on the picture: drawn as drawText(message, xPos, yPos, textPaint) under imageSaveMatrix.
 * Paint is not Serializable, so its colour, size and font style are written by hand.
 */
public class TextData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String message;
    public float xPos;
    public float yPos;
    /**
     * Transient fields come back null and field initializers do not run on deserialization, so
     * readObject builds a new Paint.
     */
    public transient Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public MyMatrix imageSaveMatrix = new MyMatrix();

    public void setImageSaveMatrix(Matrix matrix) {
        imageSaveMatrix.set(matrix);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(textPaint.getColor());
        out.writeFloat(textPaint.getTextSize());
        Typeface typeface = textPaint.getTypeface();
        // A null typeface is written as NORMAL; only the style survives, not the font family.
        out.writeInt(typeface == null ? Typeface.NORMAL : typeface.getStyle());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(in.readInt());
        textPaint.setTextSize(in.readFloat());
        textPaint.setTypeface(Typeface.defaultFromStyle(in.readInt()));
    }
}
