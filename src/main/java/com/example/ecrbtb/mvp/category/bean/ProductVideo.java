/*
 * Describes a video linked to a goods record: ids, two paths, file name, type, source, size and an
 * int hasVideo flag, all marked @Expose for Gson. It moves between Android components as a
 * Parcelable, with the constructor and writeToParcel handling the nine fields in one fixed order.
 */
package com.example.ecrbtb.mvp.category.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ProductVideo implements Parcelable {
    @Expose
    public int Id;
    @Expose
    public int GoodsId;
    @Expose
    public String VirtualPath;
    @Expose
    public String ActualPath;
    @Expose
    public String FileName;
    @Expose
    public String FileType;
    @Expose
    public int Source;
    @Expose
    public int FileSize;
    @Expose
    public int hasVideo;

    /**
     * Five ints and four strings are read in exactly the order writeToParcel writes them, so a
     * moved line shifts each later read onto the wrong value.
     */
    protected ProductVideo(Parcel in) {
        Id = in.readInt();
        GoodsId = in.readInt();
        VirtualPath = in.readString();
        ActualPath = in.readString();
        FileName = in.readString();
        FileType = in.readString();
        Source = in.readInt();
        FileSize = in.readInt();
        hasVideo = in.readInt();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ProductVideo> CREATOR = new Creator<ProductVideo>() {
        @Override
        public ProductVideo createFromParcel(Parcel in) {
            return new ProductVideo(in);
        }

        @Override
        public ProductVideo[] newArray(int size) {
            return new ProductVideo[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(Id);
        parcel.writeInt(GoodsId);
        parcel.writeString(VirtualPath);
        parcel.writeString(ActualPath);
        parcel.writeString(FileName);
        parcel.writeString(FileType);
        parcel.writeInt(Source);
        parcel.writeInt(FileSize);
        parcel.writeInt(hasVideo);
    }
}
