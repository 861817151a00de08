/*
 * Holds the list of per-view records that EasyTransitionHelper animates from. Each ViewAttrs
 * stores a view id, its screen position and its size, and can be written to and read from a
 * Parcel.
 */
package com.elnenor.album2.tool;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EasyTransitionOptions {

    /**
     * This may be null, and startTransition checks for both null and empty.
     */
    private ArrayList<ViewAttrs> viewAttrs;

    public ArrayList<ViewAttrs> getViewAttrs() {
        return viewAttrs;
    }

    public static class ViewAttrs implements Parcelable {
        //view 位置和大小
        public int viewId;
        /**
         * These are screen coordinates in pixels, compared against getLocationOnScreen when the
         * transition starts.
         */
        public float x;
        public float y;
        public float width;
        public float height;

        /**
         * Fields are read in the same order that writeToParcel writes them, so a change to either
         * method must be made in both.
         */
        protected ViewAttrs(Parcel in) {
            viewId = in.readInt();
            x = in.readFloat();
            y = in.readFloat();
            width = in.readFloat();
            height = in.readFloat();
        }

        public static final Creator<ViewAttrs> CREATOR = new Creator<ViewAttrs>() {
            @Override
            public ViewAttrs createFromParcel(Parcel in) {
                return new ViewAttrs(in);
            }

            @Override
            public ViewAttrs[] newArray(int size) {
                return new ViewAttrs[size];
            }
        };

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(viewId);
            dest.writeFloat(x);
            dest.writeFloat(y);
            dest.writeFloat(width);
            dest.writeFloat(height);
        }
    }
}
