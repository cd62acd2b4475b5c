/*
 * Image metadata for the picker, passed between screens as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order. equals and hashCode use the path alone, so an
 * image is matched in lists and sets by path, whatever its selected flag or other fields hold.
 */
package com.hk01.widget.ddimagepicker.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One picked or pickable image. Two images are equal when their paths match.
 */
public class Image implements Parcelable {
    public String name;          //图片的名字
    public String path;          //图片的路径
    public long size;            //图片的大小
    public int width;            //图片的宽度
    public int height;           //图片的高度
    public String mimeType;      //图片的类型
    public long addTime;         //图片的创建时间
    public long modifiedTime;    //图片的修改时间
    public long dateAdded;       //加入媒体库的时间
    public String folderName;    //所在文件夹的名字
    public boolean selected;     //是否被选中

    public Image() {
    }

    /**
     * The reading order mirrors writeToParcel exactly; adding or moving a field on one side alone
     * shifts every value read after it.
     */
    protected Image(Parcel in) {
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        mimeType = in.readString();
        addTime = in.readLong();
        modifiedTime = in.readLong();
        dateAdded = in.readLong();
        folderName = in.readString();
        // selected travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(mimeType);
        dest.writeLong(addTime);
        dest.writeLong(modifiedTime);
        dest.writeLong(dateAdded);
        dest.writeString(folderName);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Image)) return false;
        // TextUtils.equals treats two null paths as equal, and hashCode gives 0 for a null path,
        // so the two stay consistent.
        return TextUtils.equals(path, ((Image) o).path);
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
