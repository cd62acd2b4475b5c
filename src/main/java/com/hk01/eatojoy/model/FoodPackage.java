/*
 * Holds one food package read from JSON, together with its option tags, and passes it between
 * Android components through a Parcel. fastjson fills the annotated fields from the snake_case
 * keys in their @JSONField annotations. The two selection flags carry no key mapping, but they are
 * still parcelled. FoodPackage writes its scalar fields, then the tag list, where each tag writes
 * itself through PackageTagsModel.writeToParcel. Reading walks the same order back through the two
 * CREATOR objects, so the writer and reader of each class must change together.
 */
package com.hk01.eatojoy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FoodPackage implements BaseModel {

    @JSONField(name = "package_id")
    private int packageId;

    @JSONField(name = "package_name")
    private String packageName;

    @JSONField(name = "package_type")
    private int packageType;

    /**
     * Written with writeTypedList and read back with createTypedArrayList using
     * PackageTagsModel.CREATOR, so a null list comes back null and an empty list comes back empty.
     */
    @JSONField(name = "package_tags")
    private List<PackageTagsModel> packageTags;

    /**
     * 是否满足准入条件
     */
    private boolean isSatisfy = false;

    /**
     * 是否重复选中
     */
    private boolean isChooseAgain = false;

    /**
     * Leaves every field at its default: id and type 0, name and tags null, and both flags false.
     */
    public FoodPackage() {

    }

    /**
     * A Parcel stores no field names, so values are read in exactly the order writeToParcel wrote
     * them: id, name, type, tags, then the two flags. Moving one read shifts every later value.
     */
    protected FoodPackage(Parcel in) {
        packageId = in.readInt();
        packageName = in.readString();
        packageType = in.readInt();
        packageTags = in.createTypedArrayList(PackageTagsModel.CREATOR);
        // Each flag was stored as a single byte, 1 or 0; any non-zero byte reads back as true.
        isSatisfy = in.readByte() != 0;
        isChooseAgain = in.readByte() != 0;
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling, so it must stay public,
     * static and named CREATOR. newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<FoodPackage> CREATOR = new Parcelable.Creator<FoodPackage>() {
        @Override
        public FoodPackage createFromParcel(Parcel in) {
            return new FoodPackage(in);
        }

        @Override
        public FoodPackage[] newArray(int size) {
            return new FoodPackage[size];
        }
    };

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public List<PackageTagsModel> getPackageTags() {
        return packageTags;
    }

    public void setPackageTags(List<PackageTagsModel> packageTags) {
        this.packageTags = packageTags;
    }

    public boolean isSatisfy() {
        return isSatisfy;
    }

    public void setSatisfy(boolean satisfy) {
        isSatisfy = satisfy;
    }

    public boolean isChooseAgain() {
        return isChooseAgain;
    }

    public void setChooseAgain(boolean chooseAgain) {
        isChooseAgain = chooseAgain;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor above. Booleans go out as one byte each, 1
     * for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(packageId);
        dest.writeString(packageName);
        dest.writeInt(packageType);
        dest.writeTypedList(packageTags);
        dest.writeByte((byte) (isSatisfy ? 1 : 0));
        dest.writeByte((byte) (isChooseAgain ? 1 : 0));
    }

    /**
     * One selectable option inside a package, such as a dish with its price and stock. Its parcel
     * layout sits nested inside FoodPackage's layout, one entry per list element.
     */
    public static class PackageTagsModel implements BaseModel {

        public PackageTagsModel() {

        }

        /**
         * Field initializers such as limitedStock = -1 and isEnable = true run before this body,
         * so the parcelled values always replace them. The reads mirror writeToParcel one for one.
         */
        protected PackageTagsModel(Parcel in) {
            tagName = in.readString();
            tagPrice = in.readDouble();
            tagId = in.readString();
            foodId = in.readString();

            status = in.readString();
            foodNo = in.readString();
            limitedStock = in.readInt();
            stock = in.readInt();
            packageType = in.readInt();
            packageId = in.readInt();
            isChecked = in.readByte() != 0;

            isEnable = in.readByte() != 0;
        }

        public static final Parcelable.Creator<PackageTagsModel> CREATOR = new Parcelable.Creator<PackageTagsModel>() {
            @Override
            public PackageTagsModel createFromParcel(Parcel in) {
                return new PackageTagsModel(in);
            }

            @Override
            public PackageTagsModel[] newArray(int size) {
                return new PackageTagsModel[size];
            }
        };

        @JSONField(name = "tag_name")
        private String tagName;

        @JSONField(name = "tag_price")
        private double tagPrice;

        @JSONField(name = "tag_id")
        private String tagId;

        /**
         * 菜品id
         */
        @JSONField(name = "food_id")
        private String foodId;

        private String status;

        @JSONField(name = "food_no")
        private String foodNo;

        /**
         * 当前套餐是否有限购      -1：不限购  0：已售完  大于0：剩余数量
         */
        @JSONField(name = "limited_stock")
        private int limitedStock = -1;

        /**
         * 当前tag的库存
         */
        private int stock;

        /**
         * 套餐类型
         * 0：不选择   1：单选 2：多选
         */
        private int packageType;

        /**
         * 套餐id
         */
        private int packageId;

        /**
         * 是否已勾选
         */
        private boolean isChecked = false;


        /**
         * 是否可操作
         */
        private boolean isEnable = true;

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public double getTagPrice() {
            return tagPrice;
        }

        public void setTagPrice(double tagPrice) {
            this.tagPrice = tagPrice;
        }

        public String getTagId() {
            return tagId;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public String getFoodId() {
            return foodId;
        }

        public void setFoodId(String foodId) {
            this.foodId = foodId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Stays at -1 when JSON deserialization never sets limited_stock, because the no-arg
         * constructor keeps the initializer. For example, limited_stock 3 returns 3 and
         * limited_stock 0 returns 0.
         */
        public int getLimitedStock() {
            return limitedStock;
        }

        public void setLimitedStock(int limitedStock) {
            this.limitedStock = limitedStock;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public int getPackageType() {
            return packageType;
        }

        public void setPackageType(int packageType) {
            this.packageType = packageType;
        }

        public int getPackageId() {
            return packageId;
        }

        public void setPackageId(int packageId) {
            this.packageId = packageId;
        }

        /**
         * Starts false on a new instance. After unparcelling, it holds whatever value was set when
         * the tag was written.
         */
        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        /**
         * Starts true, so a tag built with the no-arg constructor stays operable until
         * setEnable(false) is called.
         */
        public boolean isEnable() {
            return isEnable;
        }

        public void setEnable(boolean enable) {
            isEnable = enable;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all twelve fields in the order the Parcel constructor reads them. tagPrice goes
         * out as a full double, and the two booleans take one byte each at the end.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tagName);
            dest.writeDouble(tagPrice);
            dest.writeString(tagId);
            dest.writeString(foodId);
            dest.writeString(status);
            dest.writeString(foodNo);
            dest.writeInt(limitedStock);
            dest.writeInt(stock);
            dest.writeInt(packageType);
            dest.writeInt(packageId);
            dest.writeByte((byte) (isChecked ? 1 : 0));
            dest.writeByte((byte) (isEnable ? 1 : 0));
        }
    }
}
